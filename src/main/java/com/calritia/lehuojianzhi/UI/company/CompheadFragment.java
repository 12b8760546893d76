/*
 * Shows the company home header with avatar, store name and certification state, plus entry points
 * for releasing a job and for certification. After the activity exists it registers a receiver for
 * the shared refresh action, binds views and queries the index endpoint. The JSON reply fills
 * three fields and posts 4097 or 4098 to mHandler, which updates the views on the fragment's
 * thread. Taps open ComLoginActivity instead when no "Com_User_Key" value is stored.
 */
package com.calritia.lehuojianzhi.UI.company;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.ui.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calritia.lehuojianzhi.Base.BaseFragment;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CompheadFragment extends BaseFragment {

	//常量
	private static final String DYNAMIC= "com.byread.kjahsfkjhsa";
	//控件
	private View mView = null;
	private RelativeLayout mRelease;//发布
	private RoundImageView icon;
	private TextView name;
	private Button buttonenterprise;
	//数据
	private String companyicon;
	private String companyname;
	private String mIscheck;//是否认证
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// 防止资源重复加载
		if (mView != null) {
			// The kept view is detached from its old parent before being returned again.
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = inflater.inflate(R.layout.fragment_comphead, container, false);
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initview();
		// The receiver and views are set up before the query, so the reply handler finds the views
		// assigned.
		queryIndex();
	}
	private void initview(){
		updateTitle(getView(), "脚印兼职企业端");
		mRelease = (RelativeLayout) mView.findViewById(R.id.fragment_comphead_releasejob);
		mRelease.setOnClickListener(mOnClickListener);
		icon = (RoundImageView) mView.findViewById(R.id.fragment_company_imageview_usericon);
		name = (TextView) mView.findViewById(R.id.fragment_company_text);
		buttonenterprise = (Button) mView.findViewById(R.id.id_button_enterprise);
		buttonenterprise.setOnClickListener(mOnClickListener);
	}
	private void initData(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(DYNAMIC);
		getActivity().registerReceiver(dynamic, filter);
	}
	private void queryIndex() {
		String userid = (String) DataStoreOpt.getInstance().getDataStore("Com_User_Key");
		RequestParams params = new RequestParams();
		params.add("action", "app");
		params.add("do", "sysindex");
		params.add("userid", userid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(JobDefines.HttpUrl, params, indexResponse);
	}
	//广播
	private BroadcastReceiver dynamic = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(DYNAMIC)) {
				queryIndex();
			}
		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String userid = (String) DataStoreOpt.getInstance().getDataStore("Com_User_Key");
			if(userid==null){
				startActivity(new Intent(getActivity(), ComLoginActivity.class));
			}else{
				if(v == mRelease){
					Intent it = new Intent(getActivity(), ReleaseActivity.class);
					startActivity(it);
				}else if (v == buttonenterprise){
					Intent it = new Intent(getActivity(), EnterpriseCertificationActivity.class);
					startActivity(it);
				}

			}
		}
	};
	private AsyncHttpResponseHandler indexResponse = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// Only code "000" fills the fields and posts 4097; any other code posts 4098, and
				// a JSON error is only logged.
				if (jsonObject.getString("code").equals("000")) {
					JSONObject data = jsonObject.getJSONObject("data");
					companyicon = data.getString("avatar");
					companyname = data.getString("store_name");
					mIscheck = data.getString("is_check");
					Message msg = new Message();
					msg.what=4097;
					mHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what=4098;
					mHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4097:
					ImageLoader.getInstance().displayImage(companyicon, icon, JobDefines.options);
					name.setText(companyname);
					// "0" shows the uncertified label. Any other value shows the certified label
					// and makes the button unclickable, so the certification screen is no longer
					// reachable from it.
					if(mIscheck.equals("0")){
						buttonenterprise.setText("未认证");
					}else{
						buttonenterprise.setText("已认证");
						buttonenterprise.setClickable(false);
					}
					break;
				case 4098:
					// 4098 resets the view to the default icon, the logged-out name and the
					// uncertified label.
					icon.setImageDrawable(getResources().getDrawable(R.drawable.fragment_account_user_default));
					name.setText("未登录");
					buttonenterprise.setText("未认证");
					break;
			}
			super.handleMessage(msg);
		};
	};
	@Override
	public void onDestroy() {

		// The receiver is unregistered before super.onDestroy, undoing the registration in
		// initData.
		getActivity().unregisterReceiver(dynamic);
		super.onDestroy();
	}
}
