/*
 * Loads the signed-in user's resume from the server and shows it in three read-only grids.
 * onCreate reads the user id stored under "User_Key", and initData queues a "memberdetail"
 * request. UserinfoCallBack parses the reply into a Resume held in mUserInfoSearchResult, then
 * posts message 4097 to mHandler, and initView builds the grids from it. Failures arrive as
 * message 4098, which sets only the title and back button and shows a toast. The "编辑简历" (edit
 * resume) label is set only in initView, and its click handler reads the same Resume.
 */
package com.calritia.lehuojianzhi.UI.Account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.gallabex.cmnobject.adapter.SimpleTableAdapter2;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.http.HttpRequestInfo;
import com.gallabex.cmnobject.bll.http.HttpRequestThread;
import com.gallabex.cmnobject.bll.http.IHttpRequestListener;
import com.gallabex.cmnobject.vo.SimpleTableItem2;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.vo.Resume;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

    /**
     * Empty until onCreate replaces it with the stored "User_Key" value, which the cast passes
     * through as null when nothing is stored.
     */
    private String UserId = "";

    private GridView mGridView1 = null;
    private GridView mGridView2 = null;
    private GridView mGridView3 = null;
    private GridView mGridView4 = null;
    private SimpleTableAdapter2 mSimpleTableAdapter1 = null;
    private SimpleTableAdapter2 mSimpleTableAdapter2 = null;
    private SimpleTableAdapter2 mSimpleTableAdapter3 = null;
    private SimpleTableAdapter2 mSimpleTableAdapter4 = null;
    /**
     * Stays null until a reply with code "000" is parsed; initView and onRightTextViewClicked both
     * read it.
     */
    private Resume mUserInfoSearchResult = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_userinfo);
        // Must come before initData, because the request parameters copy UserId when they are
        // built.
        UserId = (String) DataStoreOpt.getInstance().getDataStore("User_Key");
        initData();
    }

    /**
     * Nothing is returned here: the request is queued on the shared HttpRequestThread with
     * UserinfoCallBack as its listener, and the result comes back through that listener.
     */
    private void initData() {
        HashMap parameter = new HashMap();
        parameter.put("action", "app");
        parameter.put("do", "memberdetail");
        parameter.put("userid",UserId);

        HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl, parameter, UserinfoCallBack);
        HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
    }

    /**
     * The Handler is created with the activity on the main thread, so handleMessage can touch
     * views even when the listener is called on another thread. Code 4097 means the resume loaded
     * and 4098 means it failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 4097 is sent only after mUserInfoSearchResult has been filled, so initView can
                // read it without a null check.
                case 4097: {
                    initView();
               }
                break;
                // On failure initView never runs, so the title and back image are set here. No
                // right-hand text is set, so the edit label does not get a caption.
                case 4098:
                    updateTitle("我的简历");
                    updateLeftImageView(R.drawable.activity_bill_com_title_back);
                    // obj is the String passed to onFailure: either the server's "message" field
                    // or the fixed parse-failure text.
                    Toast.makeText(UserInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private IHttpRequestListener UserinfoCallBack = new IHttpRequestListener() {

        @Override
        public void onSuccess(String value) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(value);
                // Only code "000" counts as success; any other code forwards the server's
                // "message" to onFailure. A missing "code" key throws a JSONException and ends in
                // the catch block.
                if (jsonObject.getString("code").equals("000")) {
                    // Each getString throws if its key is absent, so a reply missing any of these
                    // ten fields is reported as "数据解析失败！" and no 4097 is sent.
                    JSONObject data = jsonObject.getJSONObject("data");
                    mUserInfoSearchResult = new Resume();
                    mUserInfoSearchResult.setmRealName(data.getString("real_name"));
                    mUserInfoSearchResult.setmGender(data.getString("gender"));
                    mUserInfoSearchResult.setmHeight(data.getString("height"));
                    mUserInfoSearchResult.setmBirth(data.getString("birth"));
                    mUserInfoSearchResult.setmEdu(data.getString("edu"));
                    mUserInfoSearchResult.setmEmail(data.getString("email"));
                    mUserInfoSearchResult.setmQq(data.getString("qq"));
                    mUserInfoSearchResult.setmMobile(data.getString("mobile"));
                    mUserInfoSearchResult.setmWorkexp(data.getString("workexp"));
                    mUserInfoSearchResult.setmIntroduction(data.getString("introduction"));

                    Message message = new Message();
                    message.what = 4097;
                    // The handler's 4097 case does not inspect obj.
                    message.obj = UserinfoCallBack;
                    mHandler.sendMessage(message);
                } else {
                    onFailure(jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure("数据解析失败！");
            }
        }

        @Override
        public void onFailure(String value) {
            Message message = new Message();
            message.what = 4098;
            message.obj = value;
            mHandler.sendMessage(message);
        }
    };

    /**
     * The shared colours and sizes are read once and applied to each adapter. Every adapter also
     * receives mHandler.
     */
    private void initView() {
        updateTitle("我的简历");
        updateLeftImageView(R.drawable.activity_bill_com_title_back);
        updateRightTextView("编辑简历");

        int backgroundColor = getResources().getColor(R.color.color_white);
        int title1TextSize = getResources().getDimensionPixelSize(R.dimen.textsize_20px);
        int title1TextColor = getResources().getColor(R.color.textcolor_737373);
        int content1TextSize = getResources().getDimensionPixelSize(R.dimen.textsize_20px);
        int content1TextColor = getResources().getColor(R.color.textcolor_191919);

        mSimpleTableAdapter1 = new SimpleTableAdapter2(this, mHandler);
        mSimpleTableAdapter1.updateDisplay(backgroundColor, title1TextSize, title1TextColor, content1TextSize, content1TextColor);

        mSimpleTableAdapter1.addItem(new SimpleTableItem2("", "姓名：", mUserInfoSearchResult.getmRealName()));
        // Gender "0" shows as 女 (female); any other value, including an empty string, shows as 男
        // (male).
        if (mUserInfoSearchResult.getmGender().equals("0"))
            mSimpleTableAdapter1.addItem(new SimpleTableItem2("", "性别：", "女"));
        else
        mSimpleTableAdapter1.addItem(new SimpleTableItem2("", "性别：", "男"));
        mSimpleTableAdapter1.addItem(new SimpleTableItem2("", "出生日期：", mUserInfoSearchResult.getmBirth()));
        // The unit is appended as text, so a stored "170" displays as "170cm".
        mSimpleTableAdapter1.addItem(new SimpleTableItem2("", "身高：", mUserInfoSearchResult.getmHeight() + "cm"));
        mSimpleTableAdapter1.addItem(new SimpleTableItem2("", "学历：", mUserInfoSearchResult.getmEdu()));


        // Adapters 1, 3 and 4 hold the personal, contact and experience rows, and each is bound to
        // the grid with the matching number below.
        mSimpleTableAdapter3 = new SimpleTableAdapter2(this, mHandler);
        mSimpleTableAdapter3.updateDisplay(backgroundColor, title1TextSize, title1TextColor, content1TextSize, content1TextColor);
        mSimpleTableAdapter3.addItem(new SimpleTableItem2("", "QQ：", mUserInfoSearchResult.getmQq()));
        mSimpleTableAdapter3.addItem(new SimpleTableItem2("", "手机号码：", mUserInfoSearchResult.getmMobile()));
        mSimpleTableAdapter3.addItem(new SimpleTableItem2("", "Email：", mUserInfoSearchResult.getmEmail()));

        mSimpleTableAdapter4 = new SimpleTableAdapter2(this, mHandler);
        mSimpleTableAdapter4.updateDisplay(backgroundColor, title1TextSize, title1TextColor, content1TextSize, content1TextColor);
        mSimpleTableAdapter4.addItem(new SimpleTableItem2("", "工作经验：", mUserInfoSearchResult.getmWorkexp()));
        mSimpleTableAdapter4.addItem(new SimpleTableItem2("", "自我介绍：", mUserInfoSearchResult.getmIntroduction()));

        mGridView1 = (GridView) findViewById(R.id.activity_account_userinfo_gridview1);
        mGridView1.setAdapter(mSimpleTableAdapter1);

        mGridView3 = (GridView) findViewById(R.id.activity_account_userinfo_gridview3);
        mGridView3.setAdapter(mSimpleTableAdapter3);

        mGridView4 = (GridView) findViewById(R.id.activity_account_userinfo_gridview4);
        mGridView4.setAdapter(mSimpleTableAdapter4);
    }

    @Override
    public void onLeftImageViewClicked(View view) {
        finish();
    }

    @Override
    public void onRightTextViewClicked(View view) {
        // Only the mobile number is handed to the edit screen, under the extra key "tel".
        Intent it = new Intent(UserInfoActivity.this, EditResumeActivity.class);
        it.putExtra("tel",mUserInfoSearchResult.getmMobile());
        startActivity(it);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
