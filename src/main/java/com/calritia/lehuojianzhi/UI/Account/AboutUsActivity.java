/*
 * Loads the about-us article from the server and shows it. onCreate binds the views, then
 * queryAboutUs queues a request whose listener parses the reply. On a "000" code the listener
 * stores the title and text in fields and posts what 4097 to mHandler, which puts them on the
 * title bar and the content view on the main thread. A failure posts 4098, which the handler
 * ignores, so the screen stays unfilled.
 */
package com.calritia.lehuojianzhi.UI.Account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.gallabex.cmnobject.bll.http.HttpRequestInfo;
import com.gallabex.cmnobject.bll.http.HttpRequestThread;
import com.gallabex.cmnobject.bll.http.IHttpRequestListener;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity {


    private TextView mContent;
    private TextView mtexttitle;
    private String  title   =   "";
    private String content  =   "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
        queryAboutUs();
    }


    private void initView(){
        updateLeftImageView(R.drawable.activity_bill_com_title_back);
        mContent = (TextView) findViewById(R.id.content);
    }

    /**
     * Requests article "aboutus" through the shared request queue. The reply comes back on
     * aboutUsCallBack, off the UI thread, and is handed to mHandler.
     */
    private void queryAboutUs(){
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("action", "app");
        param.put("do", "artile");
        param.put("todo","aboutus");
        HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl, param, aboutUsCallBack);
        HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so it
     * is bound to the main looper and handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only 4097 updates the screen. The listener wrote title and content just before
                // posting this message, so both hold the fresh reply.
                case 4097:
                    updateTitle(title);
                       mContent.setText(content);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private IHttpRequestListener aboutUsCallBack = new IHttpRequestListener() {
        @Override
        public void onSuccess(String value) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                String code = jsonObject.getString("code");
                // Any other code posts no message at all, so nothing on screen changes.
                if(code.equals("000"))
                {
                    //data有一个存了一个对象
                    JSONObject data = jsonObject.getJSONObject("data");
                    title =   data.getString("title");
                    content= data.getString("value");
                    Message message = new Message();
                    message.what = 4097;
                    message.obj = aboutUsCallBack;
                    mHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse errors are passed on to onFailure, which posts 4098. The handler's default
                // case drops that message.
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
    @Override
    public void onLeftImageViewClicked(View view) {
        // Tapping the left title image closes this screen.
        finish();
    }
}
