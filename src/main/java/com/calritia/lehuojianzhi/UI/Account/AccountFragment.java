/*
 * Shows the member's account page: name, balance, gender icon and avatar, plus taps that open
 * other screens. Once the activity exists it registers a refresh receiver, binds the views and
 * queues a member-info request. Each network callback posts a coded message to mHandler, which
 * redraws the views. A member-info redraw also queues an avatar download, and that download's
 * completion redraws again. Tapping the avatar runs a chain through onActivityResult: pick or
 * capture, crop, save, upload. The user field and the "User_Key" entry in DataStoreOpt are the
 * shared state that every redraw and request reads.
 */
package com.calritia.lehuojianzhi.UI.Account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.http.HttpDownLoadInfo;
import com.gallabex.cmnobject.bll.http.HttpDownLoadThread;
import com.gallabex.cmnobject.bll.http.HttpRequestInfo;
import com.gallabex.cmnobject.bll.http.HttpRequestThread;
import com.gallabex.cmnobject.bll.http.IHttpDownLoadListener;
import com.gallabex.cmnobject.bll.http.IHttpRequestListener;
import com.gallabex.cmnobject.ui.CmnUi;
import com.calritia.lehuojianzhi.Base.BaseFragment;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.vo.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up once in initView and kept in fields, so click handling can compare the
 * tapped view by identity.
 */
public class AccountFragment extends BaseFragment {

	private TextView mMoney;
	private ImageView mUserSex;

	private String UserId = "";
	private View mMyCollection = null;
	private View mMessage = null;
	private View mAboutUs = null;
	private View mWaitForPay = null;
	private View mWaitForGet = null;
	private View mWaitForPing = null;
	private View mWaitReturn = null;
	private View mManagerMoney = null;
	private TextView mUserNameTextView = null;
	private ImageView mUserIconImageView = null;
	private RelativeLayout resumerelativeLayout = null;
	/** 给主页选择布局的变量 */
	private View mView = null;
	/** 头像文件保存路径 */
	private String UserIconFilePath = JobDefines.Const_Cache_Image_Path
			+ "UserIcon.png";
	/**
	 * Created in initView as a progress dialog the user cannot cancel; shown just before an upload
	 * and hidden by mHandler cases 0 and 4.
	 */
	private Dialog mLoadingDialog = null;

	/** 调用系统相册-选择图片 */
	private static final int PHOTO_REQUEST = 1;
	/** 调用系统相机-拍照 */
	private static final int CAMERA_REQUEST = 2;
	/** 用来标识请求裁剪图片后的结果 */
	private static final int PHOTO_CLIP = 3;
	/** 动态通知 */
	private static final String DYNAMIC = "com.byread.kjahsfkjhsa";
	/** 用户实体 */
	private UserInfo user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/** 判断主页布局是否存在，如果存在就不实例化 */
		if (mView != null) {
			// The cached view may still be attached to the container from an earlier onCreateView;
			// a View can have only one parent, so returning it without detaching would make the
			// fragment manager's add fail.
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			// attachToRoot is false because the fragment manager attaches the returned view
			// itself.
			mView = inflater.inflate(R.layout.fragment_account, container,
					false);
		}

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UserId = (String) DataStoreOpt.getInstance().getDataStore(
				"User_Key");
		// initView must bind the views before queryUerinfo, because the response path ends in
		// updataUI, which writes to those fields.
		initData();
		initView();
		queryUerinfo();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		/** 加入数据刷新的广播 */
		IntentFilter filter = new IntentFilter();
		filter.addAction(DYNAMIC);
		// Registered on the host activity; onDestroy unregisters the same receiver object.
		getActivity().registerReceiver(dynamic, filter);
	}

	/**
	 * 初始化主页view
	 */
	private void initView() {
		updateTitle(getView(), "个人中心");

		mUserNameTextView = (TextView) mView
				.findViewById(R.id.fragment_account_textview_username);
		mUserIconImageView = (ImageView) mView
				.findViewById(R.id.fragment_account_imageview_usericon);
		mUserIconImageView.setOnClickListener(mOnClickListener);
		mAboutUs = mView.findViewById(R.id.activity_receiver_new_notify3);
		mAboutUs.setOnClickListener(mOnClickListener);

		mMessage = mView.findViewById(R.id.activity_receiver_new_notify4);
		mMyCollection = mView.findViewById(R.id.activity_receiver_new_notify7);
		mMyCollection.setOnClickListener(mOnClickListener);
		mMessage.setOnClickListener(mOnClickListener);

		/** 获取布局的对象 */
		mWaitForPay = mView.findViewById(R.id.waitforpay1);
		mWaitForPay.setOnClickListener(mOnClickListener);

		mWaitForGet = mView.findViewById(R.id.waitforget1);
		mWaitForGet.setOnClickListener(mOnClickListener);

		mWaitForPing = mView.findViewById(R.id.waitforshuping);
		mWaitForPing.setOnClickListener(mOnClickListener);

		mWaitReturn = mView.findViewById(R.id.waitfortuikuan);
		mWaitReturn.setOnClickListener(mOnClickListener);

		mManagerMoney = mView.findViewById(R.id.activity_receiver_new_notify);
		mManagerMoney.setOnClickListener(mOnClickListener);

		mUserSex = (ImageView) mView
				.findViewById(R.id.fragment_account_imagview_sex);
		mMoney = (TextView) mView
				.findViewById(R.id.fragment_account_textview_money);

		resumerelativeLayout = (RelativeLayout) mView
				.findViewById(R.id.fragment_account_relativelaout_resume);
		resumerelativeLayout.setOnClickListener(mOnClickListener);
		mLoadingDialog = CmnUi.createUnCanelableProgressDialog(getActivity());
	}

	/** 点击事件处理 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The login state is read on every tap rather than from the cached UserId, so a login
			// made after this page opened is honoured; while no id is stored, every view leads to
			// the login screen.
			String userid = (String) DataStoreOpt.getInstance().getDataStore(
					"User_Key");
			if (userid == null) {
				Intent it = new Intent(getActivity(), LoginActivity.class);
				startActivity(it);
			} else

			if (view == mManagerMoney) {
				/** 钱管理 */
				Intent it = new Intent(getActivity(), ManagerMoneyActivity.class);
				it.putExtra("User_Key", 1);
				startActivity(it);
			} else if (view == mWaitForPay) {
				/** 已报名 */
				Intent it = new Intent(getActivity(), MyapileActivity.class);
				// The four status entries all open the same activity and differ only in the status
				// text passed under IntentParam_User1.
				it.putExtra("IntentParam_User1", "已报名");
				startActivity(it);
			} else if (view == mWaitForGet) {
				/** 已录用 */
				Intent it = new Intent(getActivity(), MyapileActivity.class);
				it.putExtra("IntentParam_User1", "已录用");
				startActivity(it);
			} else if (view == mWaitForPing) {
				/** 已到岗 */
				Intent it = new Intent(getActivity(), MyapileActivity.class);
				it.putExtra("IntentParam_User1", "已到岗");
				startActivity(it);
			} else if (view == mWaitReturn) {
				/** 已结算 */
				Intent it = new Intent(getActivity(), MyapileActivity.class);
				it.putExtra("IntentParam_User1", "已结算");
				startActivity(it);
			} else if (view == mMessage) {
				Intent intent = new Intent(getActivity(),
						FeedbackActivity.class);
				startActivity(intent);
			} else if (view == mAboutUs) {
				Intent it = new Intent(getActivity(), MoreActivity.class);
				it.putExtra("JobDetail_Key", "User_Key");
				startActivity(it);
			} else if (view == mMyCollection) {
				/** 收藏我的 */
				Intent it = new Intent(getActivity(), CollectActivity.class);
				startActivity(it);
			} else if (view == mUserIconImageView) {
				/** 上传头像 */
				new AlertDialog.Builder(getActivity())
						.setTitle("上传头像")
						.setItems(new String[] { "相册", "拍照" },
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The index follows the order of the items array: 0 is the
										// album, 1 is the camera; the cancel button reaches
										// neither case.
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
			} else if (view == resumerelativeLayout) {
				/** 简历 */
				Intent it = new Intent(getActivity(), UserInfoActivity.class);
				startActivity(it);
			}
		}
	};

	/**
	 * 广播接收者
	 */
	private BroadcastReceiver dynamic = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with this action re-queries the member and so redraws the page.
			if (intent.getAction().equals(DYNAMIC)) {

				// 获取用户信息
				queryUerinfo();

			}

		}

	};

	/**
	 * 查询个人信息
	 */
	private void queryUerinfo() {
		// The request is queued even when no id is stored; a reply whose code is not "000" sets
		// user to null, which updataUI draws as logged out.
		String useri = (String) DataStoreOpt.getInstance().getDataStore("User_Key");
		HashMap param = new HashMap();
		param.put("action", "app");
		param.put("do", "member");
		param.put("userid", useri);

		HttpRequestInfo httpRequestInfo = new HttpRequestInfo(
				JobDefines.HttpUrl, param, UserinfoCallBack);
		// The queue thread later calls UserinfoCallBack with the raw response text.
		HttpRequestThread.getInstance().appendQueue(httpRequestInfo);
	}

	/**
	 * 下载用户头像
	 */
	private void downloadUserIconimage() {
		String useri = (String) DataStoreOpt.getInstance().getDataStore(
				"User_Key");
		// Nothing is downloaded while logged out, before member info has arrived, or when the
		// server gave an empty avatar.
		if (useri == null || user == null || user.getmAvatar().equals("")) {
			return;

		}
		// The cache file name is the last path segment of the avatar URL; for example,
		// ".../upload/7/42.png" becomes Const_Cache_Image_Path + "42.png".
		String UserIconfilepath = JobDefines.Const_Cache_Image_Path
				+ user.getmAvatar().split("/")[user.getmAvatar().split("/").length - 1];
		// The path is stored before the download starts, so the redraw triggered by 4099 can find
		// the file.
		user.setmUserIconPath(UserIconfilepath);
		HttpDownLoadInfo httpDownLoadInfo = new HttpDownLoadInfo(
				user.getmAvatar(), UserIconfilepath, Usericondowncallbak);
		HttpDownLoadThread.getInstance().appendQueue(httpDownLoadInfo);
	}

	/**
	 * 更新个人中心数据
	 */
	private void updataUI() {
		String useri = (String) DataStoreOpt.getInstance().getDataStore(
				"User_Key");
		// Both a stored id and a parsed user are needed; otherwise the page shows the logged-out
		// defaults.
		if (useri != null && user != null) {
			mUserNameTextView.setText(user.getmUseName());
			// 设置性别和头像
			if (user.getmGender().equals("1")) {
				mUserSex.setImageResource(R.drawable.man_ico);
			}
			mMoney.setText(user.getmUserMoney());
			File file = new File(user.getmUserIconPath());
			// On the redraw right after member info arrives, the file usually does not exist yet,
			// so the default icon shows until the download's 4099 message redraws the page.
			if (file.exists()) {
				mUserIconImageView.setImageBitmap(BitmapFactory
						.decodeFile(user.getmUserIconPath()));
			} else {
				mUserIconImageView
						.setImageResource(R.drawable.fragment_account_user_default);
			}
		} else {
			mUserNameTextView.setText("未登录");
			mMoney.setText("0.00");
			mUserIconImageView
					.setImageResource(R.drawable.fragment_account_user_default);
		}
	}

	/**
	 * 个人信息回调
	 */
	private IHttpRequestListener UserinfoCallBack = new IHttpRequestListener() {
		@Override
		public void onSuccess(String value) {

			try {
				JSONObject jsonObject = new JSONObject(value);
				// "000" is the success code; any other code discards the member.
				if (jsonObject.getString("code").equals("000")) {
					JSONObject data = jsonObject.getJSONObject("data");
					user = new UserInfo();
					user.setmAvatar(data.getString("avatar"));
					user.setmGender(data.getString("gender"));
					user.setmUseName(data.getString("user_name"));
					user.setmUserMoney(data.getString("user_money"));
				} else {
					user = null;
				}
				// Parsing finishes here, and the view work is handed to mHandler rather than done
				// in the callback; for 4097 the handler does not read obj.
				Message message = new Message();
				message.what = 4097;
				message.obj = UserinfoCallBack;
				mHandler.sendMessage(message);

			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error becomes a 4098 message, which mHandler ignores, so no redraw
				// happens.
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
	 * 用户头像下载回调
	 */
	private IHttpDownLoadListener Usericondowncallbak = new IHttpDownLoadListener() {

		@Override
		public void onSuccess(String value) {
			Message message = new Message();
			message.what = 4099;
			message.obj = Usericondowncallbak;

			Bundle bundle = new Bundle();
			// The handler's 4099 case does not read this bundle; it redraws from the icon path
			// already stored on user.
			bundle.putString("BundleId_Normal", value);
			message.setData(bundle);
			mHandler.sendMessage(message);
		}

		@Override
		public void onFailure(String value) {
			Message message = new Message();
			// mHandler ignores 4100, so the default or previous icon stays.
			message.what = 4100;
			message.obj = value;
			mHandler.sendMessage(message);
		}

	};

	/**
	 * 上传头像网络请求
	 */
	private void uploadUserIcon(String url) {
		// the member logged in now, who may have logged in after the centre opened
		UserId = (String) DataStoreOpt.getInstance().getDataStore("User_Key");
		// The member id goes in the query string, and the image goes as the multipart field
		// "avatar".
		String uploadURL = JobDefines.HttpUrl + "?action=app&do=updateavatar&userid="
				+ UserId;
		RequestParams params = new RequestParams();
		try {
			// If the file is missing, the error is printed and the post is still sent, without the
			// avatar part.
			params.put("avatar", new File(url));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(uploadURL, params, UploadResponseHandler);
	}

	/** 创建一个Handler事件 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 4097 and 4098 are member-info success and failure, 4099 and 4100 are
			// avatar download success and failure, 0 and 4 are upload success and failure.
			switch (msg.what) {
			// 个人信息获取成功
			case 4097:
				// The redraw comes first, then the download; the download's own completion redraws
				// again with the icon.
				updataUI();
				downloadUserIconimage();
				break;
			case 4098:

				break;
			// 头像下载成功
			case 4099:
				updataUI();
				break;
			case 4100:

				break;
			// 头像上传成功
			case 0:
				mLoadingDialog.hide();
				Toast.makeText(getActivity(), "上传头像成功", Toast.LENGTH_LONG).show();
				break;
			// 头像上传失败
			case 4:
				mLoadingDialog.hide();
				// obj holds either the server's message text or the fixed text chosen in the
				// upload handler's onFailure.
				String message = (String) msg.obj;
				Dialog alertDialog = new AlertDialog.Builder(getActivity())
						.setTitle("头像上传").setMessage(message)
						.setNegativeButton("确定", null).create();
				alertDialog.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 上传头像回调
	 */
	private AsyncHttpResponseHandler UploadResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// Only "000" counts as success; otherwise the server's "message" field is shown in
				// a dialog.
				if (jsonObject.getString("code").equals("000")) {
					Message message = new Message();
					message.what = 0;
					mHandler.sendMessage(message);
				} else {
					String serverMessage = jsonObject.getString("message");
					Message message = new Message();
					message.what = 4;
					message.obj = serverMessage;
					mHandler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Routing the parse error through onFailure lets one place choose the text: a
				// JSONException gives "数据解析失败！", and any other Throwable gives "网络请求失败！".
				onFailure(e);
			}
		}

		@Override
		public void onFailure(Throwable error) {
			Message message = new Message();
			message.what = 4;
			message.obj = error instanceof JSONException ? "数据解析失败！" : "网络请求失败！";
			mHandler.sendMessage(message);
		}

	};

	/**
	 * 保存图片2SD卡
	 */
	public boolean saveBitmap(Bitmap bm) {
		// The file name is always the same, so each save overwrites the previous avatar, and
		// mkdirs creates the cache folder on first use. The method returns false only when the
		// stream cannot be opened; flush or close errors are printed and still return true.
		File f = new File(UserIconFilePath);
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
			Toast.makeText(getActivity(), "头像保存失败", Toast.LENGTH_LONG).show();
			return false;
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
		return true;
	}

	/**
	 * 从相册获取
	 */
	private void getPicFromPhoto() {
		// The chosen image's URI comes back in onActivityResult under PHOTO_REQUEST.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PHOTO_REQUEST);
	}

	/**
	 * 从相机获取
	 */
	private void getPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full photo to this fixed file; onActivityResult reads the same
		// path back, so both places must name the same file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), "userIcon.jpg")));
		startActivityForResult(intent, CAMERA_REQUEST);
	}

	/**
	 * 裁剪图片方法实现
	 */
	private void photoClip(Uri uri) {
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The crop result is a square of 150 by 150, and with return-data true the bitmap comes
		// back in the "data" extra that the PHOTO_CLIP case reads.
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可剪裁
		intent.putExtra("crop", "true");
		// aspectX 和 aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_CLIP);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both picking routes end in photoClip, and the crop result leads to save and upload, so
		// the order is request, crop, save, upload.
		switch (requestCode) {
		case PHOTO_REQUEST:
			// The album route checks only for returned data, not resultCode; a cancelled pick
			// normally returns no data.
			if (data != null) {
				Uri uri = data.getData();
				photoClip(uri);
			}
			break;
		case CAMERA_REQUEST:
			switch (resultCode) {
			// With EXTRA_OUTPUT set, the camera result carries no image, so the saved file is
			// checked instead of data.
			case Activity.RESULT_OK:
				File tempFile = new File(
						Environment.getExternalStorageDirectory()
								+ "/userIcon.jpg");
				if (tempFile.exists()) {
					Uri uri = Uri.fromFile(tempFile);
					photoClip(uri);
				}
				break;
			default:
				break;
			}
			break;
		case PHOTO_CLIP:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = (Bitmap) extras.getParcelable("data");
					// The cropped image is shown at once, before the upload result is known.
					mUserIconImageView.setImageBitmap(photo);
					if (saveBitmap(photo)) {
						mLoadingDialog.show();
						// The saved PNG is what is uploaded, not the camera's JPEG.
						uploadUserIcon(UserIconFilePath);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in initData.
		getActivity().unregisterReceiver(dynamic);
	}
}
