/*
 * Fetches the service agreement from the server when the screen opens and displays it. The request
 * goes onto the shared HttpRequestThread queue. On a "000" reply the callback stores the title and
 * body in fields and then posts 4097, and mHandler copies them into the title bar and the text
 * view. Replies with another code post nothing, and failures post 4098, which the handler ignores,
 * so the screen keeps its static title and empty text.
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

public class RegisterClauseActivity extends BaseActivity {

    private TextView mContent = null;
    private TextView mtexttitle=null;
    /**
     * These stay empty until a successful reply; the callback writes them before posting 4097, so
     * the handler always reads the values from that reply.
     */
    private String title="";
    private String content="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_clause);
        initView();

        // Runs after initView because the handler writes into mContent once the reply arrives.
        queryAgreement();
    }

    private void initView() {
        updateTitle("服务条款");
        updateLeftImageView(R.drawable.activity_bill_com_title_back);

        mContent = (TextView) findViewById(R.id.content);

    }
    @Override
    public void onLeftImageViewClicked(View view) {
        finish();
    }

    private void queryAgreement(){
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("action", "app");
        param.put("do", "artile");
        param.put("todo", "agreement");
        HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl, param, agreementCallBack);
        HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
    }
    private IHttpRequestListener agreementCallBack = new IHttpRequestListener() {
        @Override
        public void onSuccess(String value) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                String code = jsonObject.getString("code");
                if (code.equals("000")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    title = data.getString("title");
                    // The agreement body comes from the "value" key of the "data" object.
                    content = data.getString("value");

                    Message message = new Message();
                    message.what = 4097;
                    message.obj = agreementCallBack;
                    mHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure("数据解析失败！");
            }
        }
        @Override
        public void onFailure(String value) {
            Message message = new Message();
            // The handler has no case for 4098, so failures and parse errors change nothing on
            // screen.
            message.what = 4098;
            message.obj = value;
            mHandler.sendMessage(message);
        }
    };

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 4097:
                    // Replaces the static "服务条款" title with the one the server returned.
                    updateTitle(title);
                    mContent.setText(content);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
