/*
 * Withdrawal screen. onCreate binds the input fields and the button, then queryaccountmoney queues
 * a "withdraw" lookup. The lookup's listener stores the real name, the bound account and the
 * balance, and posts 4097 so mHandler either fills the account and balance fields or warns that no
 * Alipay account is bound. Pressing the button runs withdraw, which checks the amount and password
 * and then POSTs them with AsyncHttpClient. That reply returns as 4099 and is shown in a dialog,
 * while lookup failures return as 4098 toasts.
 */
package com.calritia.lehuojianzhi.UI.Account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.http.HttpRequestInfo;
import com.gallabex.cmnobject.bll.http.HttpRequestThread;
import com.gallabex.cmnobject.bll.http.IHttpRequestListener;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawCashActivity extends BaseActivity {
    private EditText mAccount,mBlance,mMoney,mPassword;
    private Button mTixian;
    /**
     * These three fields are filled by queryCallBack and stay empty until a lookup succeeds; an
     * empty maccount is read as "no account bound".
     */
    private String mrealname = "";
    private String maccount = "";
    private String money = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_cash);
        initView();
        queryaccountmoney();
    }

    private void initView(){
        updateTitle("提现");
        updateLeftImageView(R.drawable.activity_bill_com_title_back);
        mAccount = (EditText) findViewById(R.id.activity_Edit_account);
        mBlance = (EditText) findViewById(R.id.activity_Edit_balance);
        mMoney = (EditText) findViewById(R.id.activity_Edit_money);
        mPassword = (EditText) findViewById(R.id.activity_Edit_password);
        mTixian = (Button) findViewById(R.id.activity_withdrawcash_btn);
        mTixian.setOnClickListener(mOnClickListener);
    }

    /**
     * 4097 means the lookup is done, 4098 means the lookup failed (toast), and 4099 carries the
     * withdrawal result (dialog).
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 4097:{
                    // obj identifies the sender; only queryCallBack posts 4097 in this class.
                    if(msg.obj == queryCallBack){
                        // If the server returns an empty account, a dialog is shown and the
                        // balance field is left unfilled.
                        if(maccount.equals("")){
                            Dialog alertDialog = new AlertDialog.Builder(WithDrawCashActivity.this).
                                    setTitle("提醒").
                                    setMessage("尚未绑定支付宝").
                                    setNegativeButton("确定",null).
                                    create();
                            alertDialog.show();
                        }else {
                            mAccount.setText(maccount);
                            mBlance.setText(money);
                        }
                    }
                }
                break;
                case 4099:{
                    String message = (String) msg.obj;
                    Dialog alertDialog = new AlertDialog.Builder(WithDrawCashActivity.this).
                            setTitle("提现").
                            setMessage(message).
                            setNegativeButton("确定",null).
                            create();
                    alertDialog.show();
                }
                break;
                case 4098:
                    Toast.makeText(WithDrawCashActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void withdraw(){
        // This local money is the amount typed by the user and hides the balance field of the same
        // name.
        String money = mMoney.getText().toString();
        String password = mPassword.getText().toString();
        // Empty amount or password stops before any request is made; the amount is not otherwise
        // checked here.
        if(TextUtils.isEmpty(money)){
            Toast.makeText(this,"请输入金额",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(password)){
            Toast.makeText(this,"密码为空",Toast.LENGTH_SHORT).show();
        }else{
            // Falls back to "Com_User_Key" when "User_Key" is unset, so either kind of stored id
            // is used; queryaccountmoney applies the same rule.
            String userid = (String) DataStoreOpt.getInstance().getDataStore("User_Key");
            if (userid == null) {
                userid = (String) DataStoreOpt.getInstance().getDataStore("Com_User_Key");
            }
            // The user id travels in the query string, while the amount and password go in the
            // POST body as "nomoney" and "password".
            String url = JobDefines.HttpUrl + "?action=app&do=towithdraw&userid=" + userid;

            RequestParams params = new RequestParams();
            params.put("nomoney",money);
            params.put("password",password);

            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, withdrawResponseHandler);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
           if(v == mTixian){
               withdraw();
           }
        }
    };

    private AsyncHttpResponseHandler withdrawResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String content) {
            try {
                // Any reply that has a "message" key is shown, whatever its code; a missing key
                // goes to the catch block.
                JSONObject jsonObject = new JSONObject(content);
                String serverMessage = jsonObject.getString("message");
                Message message = new Message();
                message.what = 4099;
                message.obj = serverMessage;
                mHandler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
                // Passing the JSONException itself lets onFailure's instanceof test choose the
                // parse-failure text.
                onFailure(e);
            }
        }
        @Override
        public void onFailure(Throwable error) {
            Message message = new Message();
            message.what = 4099;
            // A JSONException yields "数据解析失败！" (data parse failed); any other Throwable, such as a
            // network error, yields "网络请求失败！".
            message.obj = error instanceof JSONException ? "数据解析失败！" : "网络请求失败！";
            mHandler.sendMessage(message);
        }
    };

    /**
     * Queued on the shared HttpRequestThread; the balance arrives later through queryCallBack and
     * is not returned here.
     */
    private void queryaccountmoney(){
        String userid = (String) DataStoreOpt.getInstance().getDataStore("User_Key");
        if (userid == null) {
            userid = (String) DataStoreOpt.getInstance().getDataStore("Com_User_Key");
        }

        HashMap parameter = new HashMap();
        parameter.put("action","app");
        parameter.put("do","withdraw");
        parameter.put("userid",userid);

        HttpRequestInfo httpRequestInfo = new HttpRequestInfo(JobDefines.HttpUrl,parameter,queryCallBack);
        HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
    }

    private IHttpRequestListener queryCallBack = new IHttpRequestListener() {
        @Override
        public void onSuccess(String value) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(value);
                // As in the resume lookup, only code "000" is treated as success; other codes
                // forward the server's message as a 4098 toast.
                if(jsonObject.getString("code").equals("000")){
                    JSONObject data = jsonObject.getJSONObject("data");
                    mrealname = data.getString("real_name");
                    maccount = data.getString("account");
                    money = data.getString("user_money");
                    Message message = new Message();
                    message.what = 4097;
                    message.obj = queryCallBack;
                    mHandler.sendMessage(message);
                }else{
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

    @Override
    public void onLeftImageViewClicked(View view) {
        finish();
    }
}
