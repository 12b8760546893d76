/*
 * Checks that the text is filled, then posts it as content to the server's feedback action.
 * feedbackResponseHandler turns the JSON reply into a message for mHandler, and the server's
 * message rides on both outcomes. On 4097 that text is toasted and the screen closes. On 4099 it
 * is shown in a dialog and the typed feedback stays for another try.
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
 * 意见反馈. Opened from the member centre and from the company centre, so the id is the member's
 * when one is logged in, else the company's.
 */
public class FeedbackActivity extends BaseActivity {
    private EditText mContent;
    private Button mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        updateTitle("意见反馈");
        updateLeftImageView(R.drawable.activity_bill_com_title_back);
        mContent = (EditText) findViewById(R.id.activity_feedback_edittext_content);
        mSubmit = (Button) findViewById(R.id.activity_feedback_btn_submit);
        mSubmit.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mSubmit) {
                feedback();
            }
        }
    };

    private void feedback() {
        String content = mContent.getText().toString();
        // Only an empty field is refused; whitespace-only text counts as filled and is sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
        } else {
            // The member id is tried first; Com_User_Key is read only when User_Key holds null.
            String userid = (String) DataStoreOpt.getInstance().getDataStore("User_Key");
            if (userid == null) {
                userid = (String) DataStoreOpt.getInstance().getDataStore("Com_User_Key");
            }
            String url = JobDefines.HttpUrl + "?action=app&do=feedback&userid=" + userid;
            RequestParams params = new RequestParams();
            params.put("content", content);
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, feedbackResponseHandler);
        }
    }

    private AsyncHttpResponseHandler feedbackResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // Read before the code is tested, so a reply without message throws on success
                // too, and nothing is sent to mHandler.
                String serverMessage = jsonObject.getString("message");
                Message message = new Message();
                if (jsonObject.getString("code").equals("000")) {
                    message.what = 4097;
                } else {
                    message.what = 4099;
                }
                // Set for both outcomes because the success toast also shows the server's text.
                message.obj = serverMessage;
                mHandler.sendMessage(message);
            } catch (JSONException e) {
                // A body that is not JSON, or lacks message or code, ends here and the screen
                // shows nothing.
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
            switch (msg.what) {
                case 4097:
                    // The toast wording comes from the server's message, not from this class.
                    Toast.makeText(FeedbackActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    FeedbackActivity.this.finish();
                    break;
                case 4099:
                    String message = (String) msg.obj;
                    Dialog alertDialog = new AlertDialog.Builder(FeedbackActivity.this).
                            setTitle("意见反馈").
                            setMessage(message).
                            setNegativeButton("确定", null).
                            create();
                    alertDialog.show();
                    break;
                // Any other what is ignored.
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onLeftImageViewClicked(View view) {
        finish();
    }
}
