/*
 * Lets the user fill in a résumé form and posts it as the user's member profile. onCreate reads
 * the user id from the shared store and the phone number from the starting intent, then initView
 * wires the fields, the gender group and a date-picker button. The title bar's right text calls
 * uploadResume, which validates the fields and posts them with AsyncHttpClient.
 * UploadResponseHandler forwards the server's "message", or a failure text, to mHandler, which
 * shows it in a dialog.
 */
package com.calritia.lehuojianzhi.UI.Account;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.R;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EditResumeActivity extends BaseActivity {
	private EditText mName;// 姓名
	private EditText mHeight;// 高度
	private EditText mBirth;// 出生
	private EditText mEdu;// 学历
	private EditText mEmail;// 邮箱
	private EditText mQQ;// QQ
	private EditText mMobile;// 手机
	private EditText mIntroduction;
	private EditText mWorkExp; //工作经验
	private RadioButton maleRadio;
	private RadioButton famelRadio;
	private RadioGroup genderGroup;
	/**
	 * Sent as "1" when the male button is checked and "0" otherwise.
	 */
	private String mGender;
	private Button mDatapick;
	
	private String UserId = "";
	private String mTel = "";
	
	/**
	 * Date the picker dialog opens at: set to today in initView and updated each time a date is
	 * picked.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	static final int DATE_DIALOG_ID = 0;
	
	/**
	 * Turns what 0x1001 into an alert dialog, so the success and failure paths of the upload both
	 * end in the same dialog on the handler's thread.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x1001:
				String message = (String) msg.obj;
				Dialog alertDialog = new AlertDialog.Builder(EditResumeActivity.this)
		                .setTitle("上传简历")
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
	
	/**
	 * If the body is not JSON or lacks "message", serverMessage stays null and the dialog is still
	 * shown with that null as its message.
	 */
	private AsyncHttpResponseHandler UploadResponseHandler = new AsyncHttpResponseHandler(){
		public void onSuccess(String content) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String serverMessage = null;
			if (jsonObject != null) {
				try {
					serverMessage = jsonObject.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Message message = new Message();
			message.what = 0x1001;
			message.obj = serverMessage;
			mHandler.sendMessage(message);
		};
		
		public void onFailure(Throwable error) {
			Message message = new Message();
			message.what = 0x1001;
			message.obj = "网络请求失败！";
			mHandler.sendMessage(message);
		};
		
	};
	
	//设置时间
	private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // monthOfYear is zero-based, so one is added for display: picking 5 March 2000
                // stores mMonth 2 and writes "2000-3-5".
                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    mBirth.setText(mYear+"-"+(mMonth+1)+"-"+mDay);
                }
            };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_resume);
		UserId = (String) DataStoreOpt.getInstance().getDataStore("User_Key");
		// getExtras() is null when the intent carries no extras, so whoever starts this activity
		// must put a "tel" string in it.
		mTel = this.getIntent().getExtras().getString("tel");
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView(){
		updateTitle("编辑简历");
		updateRightTextView("提交");
		updateLeftImageView(R.drawable.activity_bill_com_title_back);
		mName = (EditText) findViewById(R.id.activity_Edit_name);
		mHeight = (EditText) findViewById(R.id.activity_Edit_height);
		mBirth = (EditText) findViewById(R.id.activity_Edit_birth);
		mEdu = (EditText) findViewById(R.id.activity_Edit_edu);
		mEmail = (EditText) findViewById(R.id.activity_Edit_email);
		mQQ = (EditText) findViewById(R.id.activity_Edit_QQ);
		mMobile = (EditText) findViewById(R.id.activity_Edit_mobile);
		mMobile.setText(mTel);
		mIntroduction = (EditText) findViewById(R.id.activity_Edit_introduction);
		mWorkExp = (EditText) findViewById(R.id.activity_Edit_workexp);
		maleRadio = (RadioButton) findViewById(R.id.male);
		// The listener is registered after this call, so it does not fire for the default choice;
		// mGender is set by hand to match.
		maleRadio.setChecked(true);
		mGender = "1";
		famelRadio = (RadioButton) findViewById(R.id.female);
		genderGroup = (RadioGroup) findViewById(R.id.activity_edit_resume_sex);
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == maleRadio.getId()) {
					mGender = "1";
				}else {
					mGender = "0";
				}
			}
		});
		mDatapick = (Button) findViewById(R.id.activity_edit_resume_datapick);
		mDatapick.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first call makes onCreateDialog build the picker. The activity keeps managed
				// dialogs by id and reuses that picker on later calls.
				showDialog(DATE_DIALOG_ID);
			}
		});
		//设置当前时间
		 final Calendar c = Calendar.getInstance();
         mYear = c.get(Calendar.YEAR);
         mMonth = c.get(Calendar.MONTH);
         mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 上传简历
	 */
	private void uploadResume(){
		
		// Refused only when every field is empty. One filled field, such as the prefilled mobile
		// number, is enough to pass.
		if (TextUtils.isEmpty(mName.getText()) && TextUtils.isEmpty(mHeight.getText())
				&& TextUtils.isEmpty(mBirth.getText()) && TextUtils.isEmpty(mEdu.getText())
				&& TextUtils.isEmpty(mEmail.getText()) && TextUtils.isEmpty(mQQ.getText())
				&& TextUtils.isEmpty(mMobile.getText()) && TextUtils.isEmpty(mIntroduction.getText())
				&& TextUtils.isEmpty(mWorkExp.getText())) {
			Toast.makeText(this, "至少编辑一条", Toast.LENGTH_LONG).show();;
		}
		else if (!TextUtils.isEmpty(mEmail.getText()) && !checkEmail(mEmail.getText().toString())) {
			Toast.makeText(this, "邮箱格式错误", Toast.LENGTH_SHORT).show();
		}
		else {
			// The user id goes in the query string, while every form field, empty ones included,
			// goes in the POST body.
			String uploadURL = JobDefines.HttpUrl + "?action=app&do=editmember&userid="+UserId;
			RequestParams params = new RequestParams();
			params.put("realname", mName.getText().toString());//姓名
			params.put("gender", mGender);//性别
			params.put("height", mHeight.getText().toString());//身高
			params.put("birth", mBirth.getText().toString());//出生
			params.put("edu", mEdu.getText().toString());//学历
			params.put("email", mEmail.getText().toString());//email
			params.put("qq", mQQ.getText().toString());
			params.put("mobile", mMobile.getText().toString());
			params.put("introduction", mIntroduction.getText().toString());
			params.put("workexp", mWorkExp.getText().toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(uploadURL, params, UploadResponseHandler);
		}
	}
	
	 @Override
	    protected Dialog onCreateDialog(int id) {
	        Dialog dialog;
	        switch(id) {
	        // Only DATE_DIALOG_ID is known; any other id yields null, meaning no dialog.
	        case DATE_DIALOG_ID:
	            dialog = new DatePickerDialog(this,
	                        mDateSetListener,
	                        mYear, mMonth, mDay);
	            break;
	            default:
	            dialog = null;
	            break;
	        }
	        return dialog;
	    }
	
	/**
	 * 检查邮箱
	 * @param email
	 * @return 是否正确
	 */
	 public static boolean checkEmail(String email)   
	 {   
		 boolean flag = false;   
		 try     
		 {    
			 String check = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";    
			 Pattern regex = Pattern.compile(check);    
			 Matcher matcher = regex.matcher(email);    
			 flag = matcher.matches();   
		 }   
		 catch(Exception e)
		 {   
			 flag = false;
		 }   
		 return flag;  
	}  
	
	 
	@Override
	public void onRightTextViewClicked(View view) {
		this.uploadResume();
	}

	@Override
	public void onLeftImageViewClicked(View view) {
		finish();
	}

}
