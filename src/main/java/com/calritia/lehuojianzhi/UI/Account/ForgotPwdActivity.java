/*
 * Runs two separate posts. The send button posts the typed mobile to the code action. The submit
 * button posts mobile, code and the new password to the forgetpwd action. Each reply is parsed by
 * its own response handler into a message for mHandler, which does all UI work. Only an accepted
 * code request starts the send button's countdown, and only an accepted reset closes the screen.
 * The code sets no order between the two posts: a submit is sent even if no code was requested.
 */
package com.calritia.lehuojianzhi.UI.Account;

import android.app.AlertDialog;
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
import com.gallabex.cmnobject.ui.swipelistview.SendValidateButton;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password for a mobile. A text code is requested first, as on the register screen,
 * then mobile, code and the new password are posted together. Handler codes: 4097 the password
 * was set, 0 it was refused, 4099 the code was sent, 4100 the code request was refused.
 */
public class ForgotPwdActivity extends BaseActivity {
    /**
     * Its taps reach onClickSendValidateButton below; startTickWork is called only from mHandler
     * after the server accepts the code request.
     */
    private SendValidateButton mSend;

    private EditText mUserIdEditText;
    private EditText mYanZhenMa;
    private EditText mPasswordEditText;
    private Button mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        initview();
    }

    private void initview() {
        updateTitle("忘记密码");
        updateLeftImageView(R.drawable.activity_bill_com_title_back);

        mSubmit = (Button) findViewById(R.id.activity_forgot_pwd_btn_submit);
        mSubmit.setOnClickListener(mOnClickListener);

        mSend = (SendValidateButton) findViewById(R.id.activity_forgot_pwd_btn_send);
        // The listener is set before the edit texts are looked up, but it reads mUserIdEditText
        // only on a tap, and by then initview has finished.
        mSend.setmListener(new SendValidateButton.SendValidateButtonListener() {
            @Override
            public void onTick() {

            }

            @Override
            public void onClickSendValidateButton() {
                String mMobil = mUserIdEditText.getText().toString();
                // An empty mobile stops here with a toast, so no request is sent and the countdown
                // does not start.
                if (TextUtils.isEmpty(mMobil)) {
                    Toast.makeText(ForgotPwdActivity.this, "请填写手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    send();
                }
            }
        });
        mUserIdEditText = (EditText) findViewById(R.id.activity_forgot_pwd_edittext_user);
        mYanZhenMa = (EditText) findViewById(R.id.activity_forgot_pwd_edittext_yanzhen);
        mPasswordEditText = (EditText) findViewById(R.id.activity_forgot_pwd_edittext_password);
    }

    @Override
    public void onLeftImageViewClicked(View view) {
        finish();
    }

    /**
     * Only the mobile is posted; the reply goes to yanzhenResponseHandler.
     */
    private void send() {
        String mMobil = mUserIdEditText.getText().toString();
        RequestParams params = new RequestParams();
        params.put("mobile", mMobil);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(JobDefines.HttpUrl + "?action=app&do=code", params, yanzhenResponseHandler);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mSubmit) {
                resetPassword();
            }
        }
    };

    private void resetPassword() {
        String mMobil = mUserIdEditText.getText().toString();
        String yanzhenma = mYanZhenMa.getText().toString();
        String password = mPasswordEditText.getText().toString();

        // All three fields must be non-empty; if any is blank, one toast covers them all and
        // nothing is posted.
        if (TextUtils.isEmpty(mMobil) || TextUtils.isEmpty(yanzhenma) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请填写完整！", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.put("mobile", mMobil);
            // code is the text-message code typed into mYanZhenMa, not the reply's code field.
            params.put("code", yanzhenma);
            params.put("password", password);
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(JobDefines.HttpUrl + "?action=app&do=forgetpwd", params, forgetpwdResponseHandler);
        }
    }

    private AsyncHttpResponseHandler forgetpwdResponseHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String code = jsonObject.getString("code");
                // A success carries no payload. Only a refusal reads message, so a refusal reply
                // without it throws and shows nothing.
                if (code.equals("000")) {
                    Message message = new Message();
                    message.what = 4097;
                    mHandler.sendMessage(message);
                } else {
                    String serverMessage = jsonObject.getString("message");
                    Message message = new Message();
                    // Password refusals use what 0, kept apart from 4100 so the dialog title tells
                    // which request failed.
                    message.what = 0;
                    message.obj = serverMessage;
                    mHandler.sendMessage(message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(Throwable error) {
        }
    };
    private AsyncHttpResponseHandler yanzhenResponseHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String code = jsonObject.getString("code");
                // An accepted code request reads no message; what 4099 alone starts the countdown.
                if (code.equals("000")) {
                    Message message = new Message();
                    message.what = 4099;
                    mHandler.sendMessage(message);
                } else {
                    String serverMessage = jsonObject.getString("message");
                    Message message = new Message();
                    // A refused code request carries the server's message for the 短信验证 dialog.
                    message.what = 4100;
                    message.obj = serverMessage;
                    mHandler.sendMessage(message);
                }

            } catch (JSONException e) {
                // A reply that is not JSON, or lacks code or, on refusal, message, ends here, so
                // the countdown does not start and no dialog shows.
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(Throwable error) {
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created with the activity on the main thread, so replies from both requests are
            // handled on the UI thread.
            switch (msg.what) {
                case 4097:
                    Toast.makeText(ForgotPwdActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                    ForgotPwdActivity.this.finish();
                    break;
                case 0:
                    String message = (String) msg.obj;
                    AlertDialog alertDialog = new AlertDialog.Builder(ForgotPwdActivity.this).setTitle("忘记密码").setMessage(message).setNegativeButton("确定", null).create();
                    alertDialog.show();
                    break;
                case 4099:
                    // The countdown starts only here, once the server has accepted the request; a
                    // refusal goes to 4100 instead.
                    mSend.startTickWork();
                    break;
                case 4100:
                    String codeMessage = (String) msg.obj;
                    // Code refusals show under 短信验证 and password refusals under 忘记密码, so the two
                    // failures are told apart by title.
                    AlertDialog codeDialog = new AlertDialog.Builder(ForgotPwdActivity.this).setTitle("短信验证").setMessage(codeMessage).setNegativeButton("确定", null).create();
                    codeDialog.show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
}
