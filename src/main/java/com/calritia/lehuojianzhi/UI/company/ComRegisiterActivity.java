/*
 * Runs company registration: the user requests an SMS code for a mobile number, then submits the
 * number, a password, the repeated password and the code. Both actions post form data
 * asynchronously to the server, each with its own response handler. Both handlers report through
 * one mHandler, so dialogs, toasts and the send button's countdown run on the activity's thread.
 * The countdown starts only when the server accepts the SMS request. A successful registration
 * shows a toast and closes the screen, while refusals and failures appear as dialogs.
 */
package com.calritia.lehuojianzhi.UI.company;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gallabex.cmnobject.ui.swipelistview.SendValidateButton;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业注册
 */
public class ComRegisiterActivity extends BaseActivity {
    private EditText mUserIdEditText;
    private EditText mPasswordEditText;
    private TextView mRegister;
    private EditText mPassword2;
    private EditText mYanZhenMa;

    /**
     * Custom send button; it calls back through the listener set in initview and runs its
     * countdown only when mHandler calls startTickWork.
     */
    private SendValidateButton mSend;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 0 is a registration refusal, 0x1001 is registration success, 0x1003 means the
            // SMS request was accepted, and 0x1004 is an SMS refusal. For 0 and 0x1004, obj holds
            // the server text, or the failure's.
            switch (msg.what) {
                // The dialog's only button has a null listener, so tapping it just closes the
                // dialog and leaves the form filled in for another try.
                case 0:
                    String errorMessage=(String)msg.obj;
                    Dialog alertDialog = new AlertDialog.Builder(ComRegisiterActivity.this).
                            setTitle("注册").
                            setMessage(errorMessage).
                            setNegativeButton("确定",null).
                            create();
                    alertDialog.show();
                    break;
                case 0x1001:
                    Toast.makeText(ComRegisiterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                    ComRegisiterActivity.this.finish();
                    break;
                case 0x1004:
                    String smsErrorMessage=(String)msg.obj;
                    Dialog smsDialog = new AlertDialog.Builder(ComRegisiterActivity.this).
                            setTitle("短信验证").
                            setMessage(smsErrorMessage).
                            setNegativeButton("确定",null).
                            create();
                    smsDialog.show();

                    break;
                // The countdown begins only after the server accepted the SMS request, not when
                // the button is tapped, so a refusal or a failure starts no countdown.
                case 0x1003:
                    mSend.startTickWork();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the register view uses this listener; the send button gets its own listener in
            // initview.
            if (v == mRegister) {
                register();
            }

        }

    };
    /**
     * 注册时访问网络
     */
    private AsyncHttpResponseHandler RegisterResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String content) {
            // Only a code of exactly "000" counts as success; any other code shows the server's
            // message text in a dialog.
            try {
                //将json请求的字符串转化为json对象
                JSONObject jsonObject = new JSONObject(content);
                //寻找到服务器返回的状态码
                if (jsonObject.getString("code").equals("000")) {
                    //通知界面注册成功
                    Message message = new Message();
                    message.what = 0x1001;
                    mHandler.sendMessage(message);
                } else {
                    String errorMessage = jsonObject.getString("message");
                    Message message = new Message();
                    message.what = 0;
                    message.obj = errorMessage;
                    mHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Reusing onFailure with the JSONException makes it pick the parse-failure text;
                // both paths send code 0.
                onFailure(e);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            Message message = new Message();
            message.what = 0;
            message.obj = error instanceof JSONException ? "数据解析失败！" : "网络请求失败！";
            mHandler.sendMessage(message);
        }
    };
    /**
     * 验证码访问网络
     */
    private AsyncHttpResponseHandler yanzhenResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String content) {
            // Follows the same "000" rule as registration, but a success carries no text and only
            // triggers the countdown.
            try {
                //将json请求的字符串转化为json对象
                JSONObject jsonObject = new JSONObject(content);
                //寻找到服务器返回的状态码
                if (jsonObject.getString("code").equals("000")) {
                    //通知界面开始倒计时
                    Message message = new Message();
                    message.what = 0x1003;
                    mHandler.sendMessage(message);
                } else {
                    String errorMessage = jsonObject.getString("message");
                    Message message = new Message();
                    message.what = 0x1004;
                    message.obj = errorMessage;
                    mHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse errors go through onFailure and are reported as 0x1004, so they appear in
                // the SMS dialog and not the registration one.
                onFailure(e);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            Message message = new Message();
            message.what = 0x1004;
            message.obj = error instanceof JSONException ? "数据解析失败！" : "网络请求失败！";
            mHandler.sendMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_register);
        initview();
    }

    private void initview() {
        updateTitle("新用户注册");

        updateLeftImageView(R.drawable.activity_bill_com_title_back);
        mRegister = (TextView) findViewById(R.id.activity_account_register_btn_login);
        mRegister.setOnClickListener(mOnClickListener);
        mSend = (SendValidateButton) findViewById(R.id.activity_account_register_btn_send);
        // The listener reads mUserIdEditText, which is assigned a few lines below; this works
        // because the callback runs only on a tap, after initview has finished.
        mSend.setmListener(new SendValidateButton.SendValidateButtonListener() {
            @Override
            public void onClickSendValidateButton() {
                String mMobil = mUserIdEditText.getText().toString();
                // Example: an empty number field shows a toast and sends nothing; any non-empty
                // text, even one not shaped like a phone number, goes to send().
                if (TextUtils.isEmpty(mMobil)) {
                    Toast.makeText(ComRegisiterActivity.this, "请填写手机号码", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    send();
                }
            }

            @Override
            public void onTick() {

            }
        });
        mYanZhenMa = (EditText) findViewById(R.id.activity_account_register_edittext_yanzhen);
        mUserIdEditText = (EditText) findViewById(R.id.activity_account_register_edittext_user);
        mPasswordEditText = (EditText) findViewById(R.id.activity_account_register_edittext_password);
        mPassword2 = (EditText) findViewById(R.id.activity_account_register_edittext_password2);
    }

    /**
     * Tapping the title bar's left image, set in initview, closes the form without registering.
     */
    @Override
    public void onLeftImageViewClicked(View leftImageView) {
        finish();
    }

    /**
     * 请求发送短信验证码
     */
    private void send() {

        // send() does not check the number itself; the emptiness check is in the button listener,
        // its only caller here.
        String mMobil = mUserIdEditText.getText().toString();

        RequestParams params = new RequestParams();
        params.put("mobile", mMobil);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(JobDefines.HttpUrl + "?action=app&do=code", params, yanzhenResponseHandler);
    }

    /**
     * 注册
     */
    private void register() {
        String mMobil = mUserIdEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        String yanzhenma = mYanZhenMa.getText().toString();
        String password2 = mPassword2.getText().toString();
        // All four fields must be non-empty before the passwords are compared; for example "abc"
        // and "abd" pass this check and stop at the mismatch toast.
        if (TextUtils.isEmpty(mMobil) || TextUtils.isEmpty(password) || TextUtils.isEmpty(yanzhenma) || TextUtils.isEmpty(password2)) {
            Toast.makeText(this, "请填写完整！", Toast.LENGTH_SHORT).show();
            return;
        } else if (!(password.equals(password2))) {
            Toast.makeText(this, "二次密码不一致", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Only the first password is sent, because the repeat serves just the equality check
            // above; no progress indicator is shown while the request runs.
            RequestParams params = new RequestParams();
            params.put("mobile", mMobil);
            params.put("password", password);
            params.put("code", yanzhenma);
            AsyncHttpClient client = new AsyncHttpClient();
            // A new client is created for each submission, and its reply goes to
            // RegisterResponseHandler.
            client.post(JobDefines.HttpUrl + "?action=app&do=sysreg", params, RegisterResponseHandler);
        }

    }

}
