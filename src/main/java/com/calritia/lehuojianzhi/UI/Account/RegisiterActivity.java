/*
 * Registers a new account from a phone number, an SMS verification code and a password typed
 * twice. The send button's listener asks the server to text a code, and the register button checks
 * the fields before posting the registration. Each request uses a fresh AsyncHttpClient with its
 * own response handler, and both handlers turn the result into a message for mHandler. There, 4097
 * means registration succeeded and closes the screen, 0 shows a registration error dialog, 4099
 * starts the send button's countdown, and 4100 shows a code error dialog.
 */
package com.calritia.lehuojianzhi.UI.Account;

import android.app.AlertDialog;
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

public class RegisiterActivity extends BaseActivity {
    private SendValidateButton mSend;

    private EditText mYanZhenMa;
    private EditText mUserIdEditText;
    private EditText mPasswordEditText;
    private TextView mRegister;
    private EditText mPassword2;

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
        // The listener reads mUserIdEditText, which is assigned further down; this works because
        // it only runs on a click, after initview has returned.
        mSend.setmListener(new SendValidateButton.SendValidateButtonListener() {
            @Override
            public void onTick() {

            }

            @Override
            public void onClickSendValidateButton() {
                String mMobil = mUserIdEditText.getText().toString();
                // Only emptiness is checked here; the number's format is left to the server.
                if (TextUtils.isEmpty(mMobil)) {
                    Toast.makeText(RegisiterActivity.this, "请填写手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    send();
                }
            }
        });
        mYanZhenMa = (EditText) findViewById(R.id.activity_account_register_edittext_yanzhen);
        mUserIdEditText = (EditText) findViewById(R.id.activity_account_register_edittext_user);
        mPasswordEditText = (EditText) findViewById(R.id.activity_account_register_edittext_password);
        mPassword2 = (EditText) findViewById(R.id.activity_account_register_edittext_password2);

    }

    @Override
    public void onLeftImageViewClicked(View view) {
        finish();
    }

    private void send() {
        String mMobil = mUserIdEditText.getText().toString();
        RequestParams params = new RequestParams();
        params.put("mobile", mMobil);
        AsyncHttpClient client = new AsyncHttpClient();
        // The action goes in the query string while the phone number is sent as a form field.
        client.post(JobDefines.HttpUrl + "?action=app&do=code", params, yanzhenResponseHandler);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mRegister) {
                register();
            }
        }
    };

    private void register() {
        String mMobil = mUserIdEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        String yanzhenma = mYanZhenMa.getText().toString();
        String password2 = mPassword2.getText().toString();


        // All four fields are required; any one that is empty stops the request before the
        // password check runs.
        if (TextUtils.isEmpty(mMobil) || TextUtils.isEmpty(password) || TextUtils.isEmpty(yanzhenma) || TextUtils.isEmpty(password2)) {
            Toast.makeText(this, "请填写完整！", Toast.LENGTH_SHORT).show();
        } else {
            // The two passwords must match exactly, character for character, or no request is
            // sent.
            if (!password.equals(password2)) {
                Toast.makeText(this, "二次密码不一致", Toast.LENGTH_SHORT).show();
            } else {
                RequestParams params = new RequestParams();
                params.put("mobile", mMobil);
                params.put("password", password);
                params.put("code", yanzhenma);
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(JobDefines.HttpUrl + "?action=app&do=reg", params, RegisterResponseHandler);
            }
        }
    }

    private AsyncHttpResponseHandler RegisterResponseHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String code = jsonObject.getString("code");
                // "000" is the only success code; for any other code the server's "message" text
                // is shown in the "注册" dialog.
                if (code.equals("000")) {
                    Message message = new Message();
                    message.what = 4097;
                    mHandler.sendMessage(message);
                } else {
                    String serverMessage = jsonObject.getString("message");
                    Message message = new Message();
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
            Message message = new Message();
            // Network failures share what 0 with server rejections, so both appear in the same
            // dialog.
            message.what = 0;
            message.obj = "网络请求失败！";
            mHandler.sendMessage(message);
        }
    };
    private AsyncHttpResponseHandler yanzhenResponseHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String code = jsonObject.getString("code");
                if (code.equals("000")) {
                    Message message = new Message();
                    // The countdown starts only once the server accepts the code request, so a
                    // rejected or failed request leaves the button as it was.
                    message.what = 4099;
                    mHandler.sendMessage(message);
                } else {
                    String serverMessage = jsonObject.getString("message");
                    Message message = new Message();
                    message.what = 4100;
                    message.obj = serverMessage;
                    mHandler.sendMessage(message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(Throwable error) {
            Message message = new Message();
            // Uses 4100, not 0, so code-request failures get the "短信验证" dialog title instead of
            // the registration one.
            message.what = 4100;
            message.obj = "网络请求失败！";
            mHandler.sendMessage(message);
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4097:
                    Toast.makeText(RegisiterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                    // Closing the activity returns the user to the screen that opened it.
                    RegisiterActivity.this.finish();
                    break;
                case 0:
                    String message = (String) msg.obj;
                    AlertDialog alertDialog = new AlertDialog.Builder(RegisiterActivity.this).setTitle("注册").setMessage(message).setNegativeButton("确定", null).create();
                    alertDialog.show();
                    break;
                case 4099:
                    mSend.startTickWork();
                    break;
                case 4100:
                    String codeMessage = (String) msg.obj;
                    AlertDialog codeDialog = new AlertDialog.Builder(RegisiterActivity.this).setTitle("短信验证").setMessage(codeMessage).setNegativeButton("确定", null).create();
                    codeDialog.show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
}
