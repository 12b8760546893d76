/*
 * Shows one listing's details. The info id passed in the starting intent is sent as an infodetail
 * request, the listener parses the reply into freeJobDetail and posts 4097, and the handler then
 * copies its fields into the text views. Failures, including unparsable replies, arrive as 4098
 * and are shown as a toast.
 */
package com.calritia.lehuojianzhi.UI.Free;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallabex.cmnobject.bll.http.HttpRequestInfo;
import com.gallabex.cmnobject.bll.http.HttpRequestThread;
import com.gallabex.cmnobject.bll.http.IHttpRequestListener;
import com.gallabex.cmnobject.ui.DensityUtil;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.vo.FreeJobDetail;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeJobDetailsActivity extends BaseActivity {

	private TextView mGoodName, mAddress, mTel, mAddTime, mHit;
	private TextView mCateName, mPrice, mNum, mStoreName, mDoTime, mDescription;
	private RelativeLayout mShare, mCollect;
	private TextView mDistance;
	private ImageView mLocation;
	private Button mSignUp;
	FreeJobDetail freeJobDetail;
	private String InfoID = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freejob_details);
		// Requires the "JobDetail_Key" extra, which FreeFragment sets from the tapped row's info
		// id. If the intent carries no extras, this line throws.
		InfoID = (String) getIntent().getExtras().get(
				"JobDetail_Key");

		// Views must be bound before the request is queued, because the reply's handler writes
		// into them.
		initview();
		queryjobdetail();
	}

	private void initview() {
		updateTitle("免费详情");
		updateLeftImageView(R.drawable.activity_bill_com_title_back);
		mGoodName = (TextView) findViewById(R.id.activity_job_detail_title);
		mDistance = (TextView) findViewById(R.id.activity_job_detail_range);
		mHit = (TextView) findViewById(R.id.activity_job_detail_readtime);
		mAddTime = (TextView) findViewById(R.id.activity_job_detail_addtime);
		mDoTime = (TextView) findViewById(R.id.activity_job_detail_dotime);
		mCateName = (TextView) findViewById(R.id.activity_freejob_type);
		mNum = (TextView) findViewById(R.id.activity_job_detail_zhaopinrenshu);
		mPrice = (TextView) findViewById(R.id.activity_job_detail_fabujigou);
		mStoreName = (TextView) findViewById(R.id.activity_job_detail_fabujigou);
		mDescription = (TextView) findViewById(R.id.activity_job_detail_discrition);
		mAddress = (TextView) findViewById(R.id.activity_job_detail_address);
		// Caps the address width at the screen width in pixels less the value DensityUtil.dip2px
		// returns for 76.
		mAddress.setMaxWidth(getResources().getDisplayMetrics().widthPixels
				- DensityUtil.dip2px(this, 76));
		mTel = (TextView) findViewById(R.id.activity_job_detail_phone);
		mSignUp = (Button) findViewById(R.id.activity_job_detail_signup);
		mLocation = (ImageView) findViewById(R.id.activity_job_detail_lacation);
		mShare = (RelativeLayout) findViewById(R.id.activity_job_detail_share);
		mCollect = (RelativeLayout) findViewById(R.id.activity_job_detail_collect);

	}

	/**
	 * The reply goes to jobdetailCallBack.
	 */
	private void queryjobdetail() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("action", "app");
		param.put("do", "infodetail");
		param.put("infoid", InfoID);
		HttpRequestInfo httpRequestInfo = new HttpRequestInfo(
				JobDefines.HttpUrl, param, jobdetailCallBack);
		HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// 4097 is the parsed detail; 4098 is a failure, whose text is shown.
			switch (msg.what) {

                // updataUI runs only after the listener has built freeJobDetail.
                case 4097: {
                    updataUI();
                }
                break;
                case 4098:
                    Toast.makeText(FreeJobDetailsActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;

            }
            super.handleMessage(msg);
        }
    };

	private View.OnClickListener mOnClicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * 招聘详情的回调方法
	 */
	private IHttpRequestListener jobdetailCallBack = new IHttpRequestListener() {

		@Override
		public void onSuccess(String value) {
			try {
				JSONObject jsonObject = new JSONObject(value);
				String code = jsonObject.getString("code");
				// Any code other than "000" is reported as a failure with the server's message;
				// updataUI() never runs and freeJobDetail stays null.
				if (code.equals("000")) {
					// All nine fields are required strings. A missing one throws JSONException,
					// and the parse-failure text is shown instead.
					JSONObject data = jsonObject.getJSONObject("data");
					freeJobDetail = new FreeJobDetail();
					freeJobDetail.setmCateId(data.getString("cate_id"));
					freeJobDetail.setmAddTime(data.getString("add_time"));
					freeJobDetail.setmTitle(data.getString("title"));
					freeJobDetail.setmAddress(data.getString("address"));
					freeJobDetail.setmHit(data.getString("hit"));
					freeJobDetail.setmTel(data.getString("tel"));
					freeJobDetail.setmDescription(data.getString("description"));
					freeJobDetail.setmStoreName(data.getString("store_name"));
					freeJobDetail.setmCateName(data.getString("cate_name"));
					Message message = new Message();
					message.what = 4097;
					message.obj = jobdetailCallBack;
					mHandler.sendMessage(message);
				} else {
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
	/**
	 * Expects freeJobDetail to be non-null, which holds only after a "000" reply. Each value gets
	 * a label in front, for example a hit of 12 shows as 已有12人浏览. The store name is shown without
	 * a label.
	 */
	private void updataUI() {

		mGoodName.setText(freeJobDetail.getmTitle());
		mHit.setText("已有"+freeJobDetail.getmHit()+"人浏览");
		mAddTime.setText("发布时间： "+freeJobDetail.getmAddTime());
		mCateName.setText("兼职类型： "+freeJobDetail.getmCateName());
		mStoreName.setText(freeJobDetail.getmStoreName());
		mDescription.setText("工作内容： "+freeJobDetail.getmDescription());
		mAddress.setText("详细地址： "+freeJobDetail.getmAddress());
		mTel.setText("电话： "+freeJobDetail.getmTel());
	}

	@Override
	public void onLeftImageViewClicked(View view) {
		finish();
	}

}
