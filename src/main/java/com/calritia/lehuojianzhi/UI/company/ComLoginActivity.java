/*
 * Runs the company sign-in screen: it collects a mobile number and password, posts them to the
 * server's syslogin action, and closes itself once the server accepts them. One shared click
 * listener tells the buttons apart by view reference. login() validates the input, shows a
 * progress HUD and starts an asynchronous POST. The response callback parses the JSON reply,
 * stores the returned user id in shared preferences and in the DataStoreOpt singleton, and passes
 * the outcome to mHandler as 0x1001 or 0x1002. mHandler then updates the HUD and, on success,
 * sends the DYNAMIC broadcast and finishes.
 */
package com.calritia.lehuojianzhi.UI.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.func.SharedPrefsUtil;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.UI.Account.ForgotPwdActivity;
import com.calritia.lehuojianzhi.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司登录界面
 *
 */
public class ComLoginActivity extends BaseActivity {

    private Button mLoginBtn;
    private EditText mUserEditText;
    private EditText mPasswordEditText;
    private TextView mRegisterBtn;
    private TextView mForgetPwdBtn;
    private TextView mSuibian;

    /**
     * Hold the last submitted credentials; login() overwrites both from the text fields on every
     * attempt, and the constructor starts them empty.
     */
    private String mMobil;
    private String mPassword;

    /**
     * Created in initView before any click listener is attached, so login() and mHandler can use
     * it without a null check.
     */
    private SVProgressHUD svProgressHUD;
    /**
     * Intent action of the broadcast sent once sign-in succeeds; any receiver registered for this
     * action elsewhere is notified.
     */
    private static final String DYNAMIC = "com.byread.kjahsfkjhsa";

    /**
     * Runs before onCreate, so no layout exists yet; the view fields are filled only later by
     * initView.
     */
    public ComLoginActivity() {
        super();
        mLoginBtn = null;
        mUserEditText = null;
        mPasswordEditText = null;
        mRegisterBtn = null;
        mForgetPwdBtn = null;

        mMobil = "";
        mPassword = "";
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks are matched by view identity.
            if (v == mLoginBtn) {//登录验证
                login();
            } else if (v == mRegisterBtn) {//注册页面
                Intent it = new Intent(ComLoginActivity.this, ComRegisiterActivity.class);
                startActivity(it);
            } else if (v == mForgetPwdBtn) {
                startActivity(new Intent(ComLoginActivity.this, ForgotPwdActivity.class));
            } else if (v == mSuibian) {
                finish();
            }
        }
    };
    /**
     * The default constructor binds the handler to the thread that constructs the activity, so the
     * HTTP callbacks reach the HUD and views only through sendMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 4097 is 0x1001, the success code sent by loginResponseHandler; the HUD is
                // closed, the DYNAMIC broadcast goes out, and the screen finishes.
                case 4097:
                    svProgressHUD.dismiss();
                    Intent intent = new Intent();
                    intent.setAction(DYNAMIC);
                    sendBroadcast(intent);
                    ComLoginActivity.this.finish();
                    break;
                // 4098 is 0x1002, sent for a server refusal, a parse error or a network failure;
                // the HUD is not dismissed here but switched to its error display.
                case 4098:
                    String errorMessage=(String) msg.obj;
                    // msg.obj carries the server's "message" text, or the failure's, set in loginResponseHandler.
                    svProgressHUD.showErrorWithStatus(errorMessage);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 登录时网络访问
     */
    private AsyncHttpResponseHandler loginResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String content) {
            // Only a code of exactly "000" counts as success; any other value, including a numeric
            // 0 that getString turns into "0", takes the else branch and shows the server's
            // message.
            try {
                //将json请求的字符串转化为json对象

                JSONObject jsonObject = new JSONObject(content);
                //寻找到服务器返回的状态码
                if (jsonObject.getString("code").equals("000")) {
                    // Reads data.userid. If either key is missing, a JSONException is thrown and
                    // caught below, which reports it through 0x1002 as a failure.
                    String userid = jsonObject.getJSONObject("data").getString("userid");
                    SharedPrefsUtil.putValue(ComLoginActivity.this, "Com_User_Key", userid);
                    // The other preference key is overwritten with an empty value, so after this
                    // sign-in only the company key holds the returned id.
                    SharedPrefsUtil.putValue(ComLoginActivity.this, "User_Key","");
                    DataStoreOpt.getInstance().updateDataStore("Com_User_Key", userid);
                    //通知界面登录成功
                    Message message = new Message();
                    message.what = 0x1001;
                    mHandler.sendMessage(message);
                } else {
                    String errorMessage = jsonObject.getString("message");
                    Message message = new Message();
                    message.what = 0x1002;
                    message.obj = errorMessage;
                    mHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Passing the JSONException on to onFailure reuses its message path; the
                // instanceof check there then picks the parse-failure text instead of the network
                // one.
                onFailure(e);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            Message message = new Message();
            message.what = 0x1002;
            message.obj = error instanceof JSONException ? "数据解析失败！" : "网络请求失败！";
            mHandler.sendMessage(message);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        initView();
    }

    /**
     * Must run after setContentView, because each findViewById searches the layout set there; the
     * back icon set here is what onLeftImageViewClicked reacts to.
     */
    private void initView() {
        updateTitle("登录");
        updateLeftImageView(R.drawable.activity_bill_com_title_back);
        svProgressHUD = new SVProgressHUD(this);
        mLoginBtn = (Button) findViewById(R.id.activity_account_login_btn_login);
        mLoginBtn.setOnClickListener(this.mOnClickListener);

        mRegisterBtn = (TextView) findViewById(R.id.activity_account_login_textview_register);
        mRegisterBtn.setOnClickListener(this.mOnClickListener);

        mForgetPwdBtn = (TextView) findViewById(R.id.activity_account_login_textview_forgetpwd);
        mForgetPwdBtn.setOnClickListener(this.mOnClickListener);

        mUserEditText = (EditText) findViewById(R.id.activity_account_login_edittext_user);
        mPasswordEditText = (EditText) findViewById(R.id.activity_account_login_edittext_password);

        mSuibian = (TextView) findViewById(R.id.activity_account_login_textview_suibianguang);
        mSuibian.setOnClickListener(this.mOnClickListener);
    }

    /**
     * 登录验证
     */
    private void login() {
        // Example: user "abc" with an empty password passes the first check, stops at the second
        // with a toast, and sends nothing; only when both fields are non-empty does the HUD
        // appear.
        mMobil = mUserEditText.getText().toString();
        mPassword = mPasswordEditText.getText().toString();
        if (TextUtils.isEmpty(mMobil)) {
            Toast.makeText(this, "用户名为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(mPassword)) {
            Toast.makeText(this, "密码为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The HUD is shown only after validation passes, so an early return above leaves no HUD to
        // dismiss.
        svProgressHUD.show();
        RequestParams params = new RequestParams();
        params.put("mobile", mMobil);
        params.put("password", mPassword);
        AsyncHttpClient client = new AsyncHttpClient();
        // A new client is built for each attempt; every reply goes to the same
        // loginResponseHandler.
        client.post(JobDefines.HttpUrl + "?action=app&do=syslogin", params, loginResponseHandler);
    }

    /**
     * These lifecycle overrides only delegate to BaseActivity and add no behaviour of their own.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Closes the screen when the title bar's left image, set in initView, is tapped.
     */
    @Override
    public void onLeftImageViewClicked(View leftImageView) {
        finish();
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
