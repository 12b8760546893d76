/*
 * Shows the signed-in company account's name, avatar and balance, and lets the user replace the
 * avatar. Once the activity exists, a broadcast receiver is registered, views are bound and the
 * profile is fetched. The JSON reply is parsed into a UserInfo on the HTTP callback and handed
 * through mHandler to updatastate for display. Tapping the avatar picks a gallery or camera image,
 * passes it through the system crop screen, saves the 150x150 result to UserIconFilePath and
 * uploads it. The upload result comes back through mHandler as a HUD message, and any tap opens
 * ComLoginActivity instead when no "Com_User_Key" value is stored.
 */
package com.calritia.lehuojianzhi.UI.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.ui.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calritia.lehuojianzhi.Base.BaseFragment;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.UI.Account.FeedbackActivity;
import com.calritia.lehuojianzhi.UI.Account.ManagerMoneyActivity;
import com.calritia.lehuojianzhi.UI.Account.MoreActivity;
import com.calritia.lehuojianzhi.vo.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyCenterFragment extends BaseFragment {

	//常量
	private static final int PHOTO_REQUEST = 1;
	/**
	 * These request codes, with PHOTO_REQUEST, let onActivityResult tell the gallery pick, camera
	 * capture and crop results apart, so the three values must differ from one another.
	 */
	private static final int CAMERA_REQUEST = 2;
	private static final int PHOTO_CLIP = 3;
	/**
	 * Broadcast action that makes this fragment run querycenter again; CompheadFragment listens
	 * for the same string, so one broadcast refreshes both screens.
	 */
	private static final String DYNAMIC= "com.byread.kjahsfkjhsa";
	//控件
	private View mView = null;

	private RoundImageView usericon;
	private TextView username; // 用户名
	/**
	 * Fixed path under the image cache, set in the constructor. saveBitmap writes the cropped PNG
	 * here and uploadUserIcon reads it back, so each new avatar overwrites the previous file.
	 */
	private String UserIconFilePath; // 图像保存的地址
	private RelativeLayout moreRelative;// 更多
	private SVProgressHUD svProgressHUD;
	private RelativeLayout mymoneyRelative;//我的余额
	private RelativeLayout feedbackRelative;//意见反馈
	private RelativeLayout helpRelative;//帮助
	//数据
	private UserInfo user;
	private TextView usermoney;//账户余额

	public CompanyCenterFragment() {
		UserIconFilePath = JobDefines.Const_Cache_Image_Path + "UserIcon.png";
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// 防止资源重复加载
		if (mView != null) {
			// The inflated view is kept across onCreateView calls, so it is detached from its old
			// parent before being returned, since a view can have only one parent.
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = inflater.inflate(R.layout.fragment_companycenter, container, false);
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver is registered and the views are bound before the first query, so the
		// reply's path to updatastate always finds the views assigned.
		initData();
		initView();
		querycenter();
	}

	private void initView() {
		updateTitle(getView(), "企业中心");
		usericon = (RoundImageView) mView.findViewById(R.id.fragment_account_imageview_usericon);
		username = (TextView) mView.findViewById(R.id.fragment_account_textview_username);
		moreRelative = (RelativeLayout) mView.findViewById(R.id.fragment_company_center_more);
		moreRelative.setOnClickListener(mOnclick);
		usericon.setOnClickListener(mOnclick);
		// One HUD serves both the upload spinner and the later success or error status posted
		// through mHandler.
		svProgressHUD = new SVProgressHUD(getActivity());
		mymoneyRelative = (RelativeLayout) mView.findViewById(R.id.fragment_company_center_money);
		mymoneyRelative.setOnClickListener(mOnclick);
		feedbackRelative = (RelativeLayout) mView.findViewById(R.id.fragment_company_center_feedback);
		feedbackRelative.setOnClickListener(mOnclick);
		usermoney = (TextView) mView.findViewById(R.id.fragment_account_textview_money);

	}
	private void initData() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(DYNAMIC);
		getActivity().registerReceiver(dynamic, filter);
	}

	private void querycenter() {
		String userid = (String) DataStoreOpt.getInstance().getDataStore("Com_User_Key");
		// With no stored user id no request is sent, and the views keep their layout defaults.
		if (userid!=null){
		RequestParams params = new RequestParams();
		params.add("action", "app");
		params.add("do", "sysmember");
		params.add("userid", userid);
		AsyncHttpClient client = new AsyncHttpClient();
		// Only onSuccess is overridden in centerRespone, so a failed request changes nothing on
		// screen.
		client.get(JobDefines.HttpUrl, params, centerRespone);

	}
	}
	/**
	 * Copies the fields of user into the views. A null or empty field leaves that view as it was,
	 * and with no stored id the logged-out label and default icon are shown. It is reached from
	 * mHandler's 4097 case after centerRespone has set user.
	 */
	private void updatastate(){
		String userid = (String) DataStoreOpt.getInstance().getDataStore(
				"Com_User_Key");
		if (userid != null) {
			if (!TextUtils.isEmpty(user.getmUseName())) {
				username.setText(user.getmUseName());
			}
			if (!TextUtils.isEmpty(user.getmAvatar())) {
				ImageLoader.getInstance().displayImage(user.getmAvatar(), usericon, JobDefines.options);
			}
			if (!TextUtils.isEmpty(user.getmUserMoney())){
				usermoney.setText(user.getmUserMoney());
			}

		} else {
			username.setText("未登录");
			usericon.setImageDrawable(getResources().getDrawable(
					R.drawable.fragment_account_user_default));
		}
	}
	//广播
	private BroadcastReceiver dynamic = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(DYNAMIC)) {
				querycenter();
			}
		}
	};
	private AsyncHttpResponseHandler centerRespone = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// Only code "000" counts as success; any other code posts 4098, which mHandler
				// ignores. A missing key throws JSONException, which is only logged.
				if (jsonObject.getString("code").equals("000")) {
					JSONObject data = jsonObject.getJSONObject("data");
					user = new UserInfo();
					user.setmAvatar(data.getString("avatar"));
					user.setmGender(data.getString("gender"));
					user.setmUseName(data.getString("user_name"));
					user.setmUserMoney(data.getString("user_money"));


					// The view update is posted to mHandler, a Handler built with the fragment's
					// thread looper, so updatastate runs there rather than in the HTTP callback.
					// The obj field is not read by the 4097 case.
					Message msg = new Message();
					msg.what=4097;
					msg.obj = centerRespone;
					mHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what=4098;
					msg.obj = centerRespone;
					mHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};
	/**
	 * Message codes used in this file: 4097 means the profile was parsed, 4098 means the server
	 * rejected the query and nothing is done, 0 means the avatar upload succeeded, and 4 means it
	 * failed, with msg.obj holding the text to show.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4097:
					updatastate();
					break;
				case 4098:

					break;
				case 0:
					svProgressHUD.showSuccessWithStatus("上传成功");
					break;
				case 4:
					String errorMessage = (String) msg.obj;
					svProgressHUD.showErrorWithStatus(errorMessage);
					break;
			}
			super.handleMessage(msg);
		};
	};
	private View.OnClickListener mOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The login check runs on every tap, so while signed out every bound view leads to the
			// login screen.
			String userid = (String)DataStoreOpt.getInstance().getDataStore("Com_User_Key");
			if(userid==null){
				startActivity(new Intent(getActivity(), ComLoginActivity.class));
			}else{
				if(v == moreRelative){
					Intent it = new Intent(getActivity(), MoreActivity.class);
					it.putExtra("JobDetail_Key","Com_User_Key");
					startActivity(it);
				} else if (v == usericon) {
					new AlertDialog.Builder(getActivity()).setTitle("上传头像")
							.setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									// which is the index into the items array: 0 opens the gallery
									// and 1 opens the camera.
									switch (which) {
										case 0:
											getPicFromPhoto();
											break;
										case 1:
											getPicFromCamera();
											break;
									}
								}
							}).setNegativeButton("取消", null).show();
				}else if(v == mymoneyRelative){
					Intent it = new Intent (getActivity(),ManagerMoneyActivity.class);
					it.putExtra("User_Key", 2);
					startActivity(it);
				}else if (v == feedbackRelative){
					Intent it = new Intent (getActivity(),FeedbackActivity.class);
					startActivity(it);
				}

			}
		}
	};
	private void uploadUserIcon(String filePath) {
		String userid = (String) DataStoreOpt.getInstance().getDataStore("Com_User_Key");
		if (userid != null) {
			// The user id and action go in the query string, while the file goes into the
			// multipart POST body built from params.
			String uploadUrl = JobDefines.HttpUrl + "?action=app&do=updateavatar&userid="
					+ userid;
			RequestParams params = new RequestParams();
			try {
				// If the file is missing, the exception is only logged and the post is still sent
				// without the avatar part.
				params.put("avatar", new File(filePath));
			} catch(FileNotFoundException e) {
				e.printStackTrace();
			}
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(uploadUrl, params, UploadResponseHandler);
		}

	}
	private AsyncHttpResponseHandler UploadResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content){
			try {
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.getString("code").equals("000")) {

					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
				} else {
					String errorMessage = jsonObject.getString("message");
					Message msg = new Message();
					msg.what = 4;
					msg.obj = errorMessage;
					mHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error is routed to onFailure, whose instanceof check turns it into the
				// data-parse message; other errors get the network message.
				onFailure(e);
			}
		}

		@Override
		public void onFailure(Throwable error) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = error instanceof JSONException ? "数据解析失败！" : "网络请求失败！";
			mHandler.sendMessage(msg);
		}

	};
	/**
	 * 从相册获取
	 */
	private void getPicFromPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// The result returns under PHOTO_REQUEST, and its URI is passed on to photoClip.
		startActivityForResult(intent, PHOTO_REQUEST);
	}

	/**
	 * 从相机获取
	 */
	private void getPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to usericon.jpg on external storage. The CAMERA_REQUEST
		// branch rebuilds the same path, because with EXTRA_OUTPUT the result intent may carry no
		// data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "usericon.jpg")));
		startActivityForResult(intent, CAMERA_REQUEST);
	}

	/**
	 * 裁剪图片方法实现
	 */
	private void photoClip(Uri uri) {
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// return-data asks the crop screen to return the bitmap in the "data" extra, which the
		// PHOTO_CLIP branch reads. Together with the 1:1 aspect ratio this yields a 150x150
		// square.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_CLIP);
	}

	/**
	 * 保存裁剪之后的图片数据
	 *
	 * @param bm
	 */
	public void saveBitmap(Bitmap bm) {
		File f = new File(UserIconFilePath);
		// mkdirs creates the cache directory when absent. A createNewFile failure is only logged,
		// because FileOutputStream creates the file anyway.
		f.getParentFile().mkdirs();
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// PNG is lossless, so the quality value of 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case PHOTO_REQUEST:
				// Only the presence of data is checked here, not resultCode.
				if (data != null) {
					Uri uri = data.getData();
					photoClip(uri);
				}
				break;
			case CAMERA_REQUEST:
				switch (resultCode) {
					case Activity.RESULT_OK:
						File file = new File(Environment
								.getExternalStorageDirectory()
								+ "/usericon.jpg");
						// Cropping starts only on RESULT_OK and only when the captured file
						// exists.
						if (file.exists()) {
							Uri uri = Uri.fromFile(file);
							photoClip(uri);
						}
						break;
				}
				break;
			case PHOTO_CLIP:
				if (data != null) {
					Bundle pic = data.getExtras();
					// The bitmap is written to disk first because uploadUserIcon sends a file
					// path. The spinner stays until mHandler shows the success or error status.
					if (pic != null && pic.getParcelable("data") != null) {
						Bitmap photo = pic.getParcelable("data");
						saveBitmap(photo);
						svProgressHUD.showWithStatus("上传头像");
						uploadUserIcon(UserIconFilePath);
					}
				}
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in initData.
		getActivity().unregisterReceiver(dynamic);
	}

}
