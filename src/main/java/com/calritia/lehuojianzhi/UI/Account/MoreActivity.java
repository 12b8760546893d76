/*
 * Shows a "more" screen: a three-item list (service terms, about, clear cache) and one button that
 * logs out or opens a login screen. The button label depends on whether either user id is in
 * DataStoreOpt and is set on create and on every resume. Logging out clears both ids in
 * DataStoreOpt and in shared prefs, sets the label again and sends a broadcast with the DYNAMIC
 * action. While logged out, the "JobDetail_Key" extra picks the company or the user login screen.
 */
package com.calritia.lehuojianzhi.UI.Account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.func.FileOpt;
import com.gallabex.cmnobject.bll.func.SharedPrefsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.UI.company.ComLoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreActivity extends BaseActivity{
	private ListView mListView =null;
	private String mFilepath = Environment.getExternalStorageDirectory()+"/Job/download/image/";
	private Button mLoginOut;
	/**
	 * Action string of the broadcast sent after logout.
	 */
	private static final String  DYNAMIC="com.byread.kjahsfkjhsa";
	private String mCashsize="";
	private String source;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		// Must be non-null whenever the button reads 登录, because its click calls source.equals.
		source = (String) getIntent().getExtras().get("JobDetail_Key");
		initView();
		updatabutton();
	}

	private void initView() {
		updateTitle("更多");
		updateLeftImageView(R.drawable.activity_bill_com_title_back);
		mLoginOut=(Button) findViewById(R.id.activity_account_login_btn_loginout);
		mLoginOut.setOnClickListener(mOnClicklistener);
		mListView=(ListView) findViewById(R.id.activtty_more_listview);
		List<Map<String,Object>> data = new   ArrayList<Map<String,Object>>();
		Map<String,Object> clauseItem = new HashMap<String,Object>();
		clauseItem.put("nametext", "注册服务条款");
		clauseItem.put("iconid", R.drawable.listadapteritem_more);
		Map<String,Object> aboutItem = new HashMap<String,Object>();
		aboutItem.put("nametext", "关于乐活兼职");
		aboutItem.put("iconid", R.drawable.listadapteritem_more);
		Map<String,Object> cacheItem = new HashMap<String,Object>();
		cacheItem.put("nametext", "清除缓存");
		cacheItem.put("iconid", R.drawable.listadapteritem_more);
		data.add(clauseItem);
		data.add(aboutItem);
		data.add(cacheItem);
		// The item maps go in as "nametext" to R.id.tv and "iconid" to R.id.iv. The order they
		// were added sets the positions the click switch relies on: 0 terms, 1 about, 2 cache.
		mListView.setAdapter(new SimpleAdapter(this, data, R.layout.moreactivity_listitem_,new String[]{"nametext","iconid"},new int[]{R.id.tv,R.id.iv}));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it;
				switch (position) {
				case 0:
					it = new Intent(MoreActivity.this,RegisterClauseActivity.class);
					startActivity(it);
					break;
				case 1:
					it =new Intent(MoreActivity.this, AboutUsActivity.class);
					startActivity(it);
					break;
				case 2:
					try {
						// The size is measured again on each tap; if this throws, mCashsize keeps
						// its last value (empty at first) and the dialog still opens.
						File myfile=new File(ImageLoader.getInstance().getDiskCache().getDirectory().getPath());
						mCashsize=FileOpt.formetFileSize(FileOpt.getFileSize(myfile));
					} catch (Exception e) {
						e.printStackTrace();
					}
					new AlertDialog.Builder(MoreActivity.this).setTitle("清除缓存").setMessage("缓存大小"+mCashsize).setPositiveButton("确认",new DialogInterface.OnClickListener(){    
						 public void onClick(DialogInterface dialog, int whichButton){
							 // Only the ImageLoader disk cache is cleared, and only when the user
							 // confirms.
							 ImageLoader.getInstance().clearDiskCache();
					        }    
					    }).setNegativeButton("取消",null).show();  
				// Case 2 has no break and falls into default, which only breaks.
				default:
					break;
				}
			}
		});
		
	}
	private View.OnClickListener mOnClicklistener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v==mLoginOut) {
				// The branch is chosen by the label text, so it must match exactly the string set
				// in updatabutton.
				if (mLoginOut.getText().toString().equals("退出登录")) {
					// Both ids are cleared whichever kind of user was logged in; the prefs hold an
					// empty string rather than having the key removed.
					DataStoreOpt.getInstance().updateDataStore("User_Key",null);
					DataStoreOpt.getInstance().updateDataStore("Com_User_Key",null);
					SharedPrefsUtil.putValue(MoreActivity.this, "User_Key", "");
					SharedPrefsUtil.putValue(MoreActivity.this, "Com_User_Key", "");
					// With both ids now null, the label becomes 登录.
					updatabutton();
					Intent intent = new Intent(); 
					intent.setAction(DYNAMIC); 
					MoreActivity.this.sendBroadcast(intent);
				}else{
					if(source.equals("Com_User_Key")){
						startActivity(new Intent(MoreActivity.this, ComLoginActivity.class));
					}else{
						Intent it=new Intent(MoreActivity.this,LoginActivity.class);
						startActivity(it);
					}
				}

			}
		}
	};

	private void updatabutton() {
		String userid=(String) DataStoreOpt.getInstance().getDataStore("User_Key");
		String comuserid=(String) DataStoreOpt.getInstance().getDataStore("Com_User_Key");
		// The user counts as logged out only when both ids are null; if either one is set, the
		// button offers logout.
		if (userid==null&&comuserid==null) {
			mLoginOut.setText("登录");
		} else {
			mLoginOut.setText("退出登录");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// a login opened from here may have finished
		updatabutton();
	}
	@Override
	public void onLeftImageViewClicked(View v) {
		finish();
	}
}
