/*
 * Checks that the amount field is filled, then posts it as money to the server's recharge action,
 * with the id read from Com_User_Key. chargeResponseHandler turns the JSON reply into a message
 * for mHandler. Code "000" becomes what 4097, which toasts, sets the result and closes. Any other
 * code becomes 4099, which carries the server's message into a dialog.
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
 * 充值 of the company wallet, started for a result. The amount goes through the server's payment;
 * only a paid charge sets RESULT_OK and closes, an unpaid one shows the server's message.
 */
public class ChargeActivity extends BaseActivity {
    private EditText mMoney;
    private Button mCharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        initView();
    }

    private void initView() {
        updateTitle("充值");
        updateLeftImageView(R.drawable.activity_bill_com_title_back);
        mMoney = (EditText) findViewById(R.id.activity_charge_edittext_money);
        mCharge = (Button) findViewById(R.id.activity_charge_btn);
        mCharge.setOnClickListener(mOnClickListener);
    }

    /**
     * Created with the activity on the main thread, so the toast, setResult and dialog run on the
     * UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4097:
                    Toast.makeText(ChargeActivity.this, "充值成功", Toast.LENGTH_LONG).show();
                    // Set before finish so the starting screen gets RESULT_OK; leaving by the back
                    // arrow keeps the default RESULT_CANCELED.
                    setResult(RESULT_OK);
                    ChargeActivity.this.finish();
                    break;
                case 4099: {
                    String message = (String) msg.obj;
                    Dialog alertDialog = new AlertDialog.Builder(ChargeActivity.this).
                            setTitle("充值").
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

    private void charge() {
        String money = mMoney.getText().toString();
        // Only an empty field is rejected here; the typed text is sent unchanged as money.
        if (TextUtils.isEmpty(money)) {
            Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
        } else {
            // Only the company id is read here, with no fallback to a member id.
            String userid = (String) DataStoreOpt.getInstance().getDataStore("Com_User_Key");
            String url = JobDefines.HttpUrl + "?action=app&do=recharge&userid=" + userid;

            RequestParams params = new RequestParams();
            params.put("money", money);

            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, chargeResponseHandler);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mCharge) {
                charge();
            }
        }
    };

    private AsyncHttpResponseHandler chargeResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                Message message = new Message();
                // Only the exact string "000" is success; any other code, including "0", goes to
                // the dialog branch.
                if (jsonObject.getString("code").equals("000")) {
                    message.what = 4097;
                } else {
                    message.what = 4099;
                    // The message is read only on failure, so a success reply need not contain
                    // one.
                    message.obj = jsonObject.getString("message");
                }
                mHandler.sendMessage(message);
            } catch (JSONException e) {
                // A reply that is not JSON, or lacks code or, on failure, message, stops here and
                // sends nothing to mHandler.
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
