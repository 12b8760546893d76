/*
 * Checks that both fields are filled, then posts the account and name to the server's bindpay
 * action. bindpayResponseHandler turns the JSON reply into a message for mHandler, which does all
 * UI work. Code "000" becomes what 4097, which toasts and closes. Anything else becomes 4099,
 * which carries the server's message into a dialog and leaves the screen open.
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
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定支付宝: the withdrawal account and its holder's name. Opened by 设置 in both wallets, so the
 * id is the member's when one is logged in, else the company's.
 */
public class BindPayActivity extends BaseActivity {
    private EditText mAccount, mRealName;
    private Button mBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_pay);
        initView();
    }

    private void initView() {
        updateTitle("绑定支付宝");
        updateLeftImageView(R.drawable.activity_bill_com_title_back);
        mAccount = (EditText) findViewById(R.id.activity_bind_pay_edittext_account);
        mRealName = (EditText) findViewById(R.id.activity_bind_pay_edittext_realname);
        mBind = (Button) findViewById(R.id.activity_bind_pay_btn);
        mBind.setOnClickListener(mOnClickListener);
    }

    /**
     * Built during field initialisation on the main thread, so its messages are handled on the UI
     * thread, where toasts, dialogs and finish belong.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4097:
                    Toast.makeText(BindPayActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
                    BindPayActivity.this.finish();
                    break;
                // Unlike 4097 this does not finish, so the typed account and name stay in place
                // for another try.
                case 4099: {
                    String message = (String) msg.obj;
                    Dialog alertDialog = new AlertDialog.Builder(BindPayActivity.this).
                            setTitle("绑定支付宝").
                            setMessage(message).
                            setNegativeButton("确定", null).
                            create();
                    alertDialog.show();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    private void bindpay() {
        String account = mAccount.getText().toString();
        String realname = mRealName.getText().toString();
        // The account is checked first, so with both fields empty only the account prompt shows.
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(realname)) {
            Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
        } else {
            // The member id is tried first; Com_User_Key is read only when User_Key holds null.
            String userid = (String) DataStoreOpt.getInstance().getDataStore("User_Key");
            if (userid == null) {
                userid = (String) DataStoreOpt.getInstance().getDataStore("Com_User_Key");
            }
            // The user id travels in the query string, while account and real_name go in the POST
            // body.
            String url = JobDefines.HttpUrl + "?action=app&do=bindpay&userid=" + userid;

            RequestParams params = new RequestParams();
            params.put("account", account);
            params.put("real_name", realname);

            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, bindpayResponseHandler);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mBind) {
                bindpay();
            }
        }
    };

    private AsyncHttpResponseHandler bindpayResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                Message message = new Message();
                // Only the exact text "000" counts as success. getString also returns a numeric
                // code as text, so a bare number 0 would read as "0" and take the failure branch.
                if (jsonObject.getString("code").equals("000")) {
                    message.what = 4097;
                } else {
                    message.what = 4099;
                    // message is read only on failure, so a success reply need not carry one.
                    message.obj = jsonObject.getString("message");
                }
                mHandler.sendMessage(message);
            } catch (JSONException e) {
                // A body that is not JSON, lacks code, or is a failure without message ends here,
                // and no message reaches mHandler, so the screen shows nothing.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error) {
        }
    };

    @Override
    public void onLeftImageViewClicked(View view) {
        finish();
    }
}
