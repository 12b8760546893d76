/*
 * Signs a user in with a mobile number and password and keeps the returned user id for the other
 * screens. login() checks the two fields, shows a progress dialog and posts them. On success,
 * loginResponseHandler stores the id in shared preferences and in DataStoreOpt under "User_Key",
 * then sends a message code to mHandler. The handler then dismisses the dialog, sends a broadcast
 * with the DYNAMIC action and closes the screen. On any failure it hides the dialog and shows the
 * reason in an alert.
 */
package com.calritia.lehuojianzhi.UI.Account;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.func.SharedPrefsUtil;
import com.gallabex.cmnobject.ui.CmnUi;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * Button 登陆
     */
    private Button mLoginBtn = null;

    /**
     * EditText 用户名
     */
    private EditText mUserEditText = null;

    /**
     * EditText 密码
     */
    private EditText mPasswordEditText = null;
    
    /**
     * TextView 注册
     */
    private TextView mRegisterBtn = null;

    /**
     * TextView 忘记密码
     */
    private TextView mForgetPwdBtn = null;
    
    /**
     * 随便逛逛
     */
    private TextView mSuibian;
    
    /**
     * 帐号信息
     */
    private String mMobil = "";
    /**
     * Both values are read fresh from the fields on each login attempt.
     */
    private String mPassword = "";

    /**
     * 等待对话框
     */
    private Dialog mLoadingDialog = null;
    
    
    
    /**
     * 动态注册广播接收
     */
    private static final String DYNAMIC="com.byread.kjahsfkjhsa";

    /**
     * 匿名内部类 - 控件点击监听
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The views are matched by identity, so one listener serves all four clickable views.
            // The browse-only link simply closes this screen.
            if (view == mLoginBtn) {
            	login();
            }
            else if(view == mRegisterBtn){
            	Intent it = new Intent(LoginActivity.this,RegisiterActivity.class);
            	startActivity(it);
            }
            else if(view == mForgetPwdBtn){
            	startActivity(new Intent(LoginActivity.this,ForgotPwdActivity.class));
            }
            else if(view == mSuibian){
            	finish();
            }
        }
    };

    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x1001:
                    // The loading dialog is dismissed for good, because the activity finishes
                    // right after announcing the login.
                    mLoadingDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction(DYNAMIC);
                    LoginActivity.this.sendBroadcast(intent);
                    LoginActivity.this.finish();
                    break;
                case 0x1002:
                	// hide keeps the dialog for reuse, so a later attempt can show it again after
                	// this error.
                	mLoadingDialog.hide();
                	String message = (String) msg.obj;
    				Dialog alertDialog = new AlertDialog.Builder(LoginActivity.this)
    	                .setTitle("登录")
    	                .setMessage(message)
    	                .setNegativeButton("确定", null)
    	                .create();
    				alertDialog.show();
                	break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
    
    private AsyncHttpResponseHandler loginResponseHandler = new AsyncHttpResponseHandler(){
		public void onSuccess(String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// Only code "000" counts as success; any other code passes the server's "message"
				// to the alert. A reply that is not JSON, or that lacks "code", "data", "userid"
				// or "message", throws and is routed to onFailure.
				if (jsonObject.getString("code").equals("000")) {
					JSONObject object = jsonObject.getJSONObject("data");
					String userid = object.getString("userid");
					// The id is saved to preferences and to the in-memory store that the other
					// account screens read. "Com_User_Key" is cleared to an empty string at the
					// same time.
					SharedPrefsUtil.putValue(LoginActivity.this, "User_Key", userid);
					SharedPrefsUtil.putValue(LoginActivity.this, "Com_User_Key", "");
					DataStoreOpt.getInstance().updateDataStore("User_Key", userid);
					Message message = new Message();
					message.what = 0x1001;
					mHandler.sendMessage(message);
				}else {
					String serverMessage = jsonObject.getString("message");
					Message message = new Message();
					message.what = 0x1002;
					message.obj = serverMessage;
					mHandler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// onFailure is called directly with the JSONException. It recognises that type and
				// picks the parse-failure text instead of the network one.
				onFailure(e);
			}
		}
		
		public void onFailure(Throwable error) {
			Message message = new Message();
			message.what = 0x1002;
			message.obj = error instanceof JSONException ? "数据解析失败！" : "网络请求失败！";
			mHandler.sendMessage(message);
		};
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);

        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        updateTitle("登录");
        updateLeftImageView(R.drawable.activity_bill_com_title_back);
        mLoginBtn = (Button)findViewById(R.id.activity_account_login_btn_login);
        mLoginBtn.setOnClickListener(mOnClickListener);
        mRegisterBtn = (TextView)findViewById(R.id.activity_account_login_textview_register);
        mRegisterBtn.setOnClickListener(mOnClickListener);
        mForgetPwdBtn = (TextView)findViewById(R.id.activity_account_login_textview_forgetpwd);
        mForgetPwdBtn.setOnClickListener(mOnClickListener);
        mUserEditText = (EditText)findViewById(R.id.activity_account_login_edittext_user);
        mPasswordEditText = (EditText)findViewById(R.id.activity_account_login_edittext_password);
        mLoadingDialog = CmnUi.createCanelableProgressDialog(this);
        mSuibian = (TextView) findViewById(R.id.activity_account_login_textview_suibianguang);
        mSuibian.setOnClickListener(mOnClickListener);

    }

    /**
     * 登录
     */
    private void login() {
        // The fields are checked in order, so an empty user name is reported before the password
        // is looked at. The request goes out only when both are non-empty.
        mMobil = mUserEditText.getText().toString();
        mPassword = mPasswordEditText.getText().toString();
        if(TextUtils.isEmpty(mMobil)){
        	Toast.makeText(this, "用户名为空", Toast.LENGTH_SHORT).show();
        }
        else if(TextUtils.isEmpty(mPassword)){
        	Toast.makeText(this, "密码为空", Toast.LENGTH_SHORT).show();;
        }
        else{
        	mLoadingDialog.show();
             RequestParams params = new RequestParams();
             params.put("mobile", mMobil);
             params.put("password", mPassword);
             AsyncHttpClient client = new AsyncHttpClient();
             // The action is in the query string; the credentials travel as POST form fields.
             client.post(JobDefines.HttpUrl + "?action=app&do=login", params, loginResponseHandler);
        }
    }

    /**
     * The lifecycle overrides below only call the superclass.
     */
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

    @Override
    public void onLeftImageViewClicked(View view) {
        this.finish();
    }
}
