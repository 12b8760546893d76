/*
 * Shows one applicant's resume to a company user. The applicant id arrives as the "applyid" intent
 * extra and is sent as "mid" in a GET request, along with the stored company user id. A "000"
 * reply fills a Resume object, and a message to mHandler makes updataUI copy its fields into the
 * text views on the UI thread.
 */
package com.calritia.lehuojianzhi.UI.company;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.vo.Resume;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalResumeActivity extends BaseActivity {

    private TextView textname,texxtage,textgender,textheight,textJInyan,textSchool,textResume,textExp;
    private String applyid;
    private Resume resume;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_resume);
        // The activity must be started with an extras bundle holding "applyid"; without any extras
        // getExtras() returns null and this line throws.
        applyid = getIntent().getExtras().getString("applyid");
        initview();
        getdata();
    }
    private void initview(){
        updateTitle("个人简历");
        textname = (TextView) findViewById(R.id.id_text_name);
        texxtage = (TextView) findViewById(R.id.id_text_age);
        textgender = (TextView) findViewById(R.id.id_text_gender);
        textheight = (TextView) findViewById(R.id.id_text_height);
        textSchool = (TextView) findViewById(R.id.id_text_city);
        textResume = (TextView) findViewById(R.id.id_text_resume);
        textExp     = (TextView) findViewById(R.id.id_text_jinli);
    }
    /**
     * The query carries action, do, userid and mid. All of these go in the URL of the GET request.
     */
    private void getdata(){
        String userid = (String) DataStoreOpt.getInstance().getDataStore("Com_User_Key");
        RequestParams params = new RequestParams();
        params.add("action","app");
        params.add("do","mlookemberdetail");
        params.add("userid",userid);
        params.add("mid",applyid);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(JobDefines.HttpUrl, params, responseHandler);
    }
    private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // Only code "000" builds the resume and triggers the UI update. Any other code, or
                // a parse error, leaves the screen unfilled.
                if (jsonObject.getString("code").equals("000") ){
                    JSONObject data =  jsonObject.getJSONObject("data");
                    resume = new Resume();
                    resume.setmRealName(data.getString("real_name"));
                    resume.setmGender(data.getString("gender"));
                    resume.setmHeight(data.getString("height"));
                    resume.setmBirth(data.getString("birth"));
                    resume.setmEdu(data.getString("edu"));
                    resume.setmEmail(data.getString("email"));
                    resume.setmQq(data.getString("qq"));
                    resume.setmMobile(data.getString("mobile"));
                    resume.setmIntroduction(data.getString("introduction"));
                    resume.setmWorkexp(data.getString("workexp"));
                    Message message = new Message();
                    message.what = 0x1001;
                    mHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Runs on the UI thread, so view updates from the network callback go through here.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0x1001:
                    updataUI();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Reads the resume set in onSuccess, so it must only run after the 0x1001 message.
     */
    private void updataUI(){
        textname.setText("姓名："+resume.getmRealName());
        // The age view shows the raw birth value.
        texxtage.setText("出身年月:"+resume.getmBirth());
        textgender.setText("性别："+resume.getmGender());
        // Gender "0" shows female and any other value shows male, replacing the raw text set on
        // the line above.
        if (resume.getmGender().equals("0")){
            textgender.setText("性别：女");
        }else {
            textgender.setText("性别：男");
        }
        textheight.setText("身高："+resume.getmHeight());
        textSchool.setText("学校："+resume.getmEdu());
        textResume.setText(resume.getmIntroduction());
        textExp.setText(resume.getmWorkexp());
    }
}
