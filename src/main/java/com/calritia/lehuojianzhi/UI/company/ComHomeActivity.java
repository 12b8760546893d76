/*
 * Shows a progress indicator and asks the server for the region list, sending the date of the last
 * successful sync kept in shared preferences. A non-empty list is written to the local database
 * through MyHelper, and today's date is stored for the next request. The response callback then
 * posts a message that makes the handler dismiss the indicator. The screen hosts three fragments
 * in a ViewPager kept in step with a RadioGroup: checking a button selects its page, and selecting
 * a page checks its button.
 */
package com.calritia.lehuojianzhi.UI.company;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.gallabex.cmnobject.bll.func.SharedPrefsUtil;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.Base.MyHelper;
import com.calritia.lehuojianzhi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComHomeActivity extends FragmentActivity {

	private ViewPager mPager;// 页卡内容
	private RadioGroup mGroup;
	private SVProgressHUD svProgressHUD;
	// AsyncHttpResponseHandler keeps itself only weakly for its reply: the field holds it until then
	private AsyncHttpResponseHandler mRegionResponse;

	/**
	 * Built in creatDb before the request starts, so the response callback can format the sync
	 * date.
	 */
	private SimpleDateFormat matter ;
	private String mode = "yyyy-MM-dd";
	/**
	 * Empty on first run, since "time_key" has no stored value yet, so the request goes out with
	 * an empty "date=" parameter.
	 */
	private String time = "";

	/**
	 * Messages 4097 (response parsed) and 4098 (empty or placeholder response) both come from the
	 * region-list callback and both only dismiss the indicator.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 4097:
				svProgressHUD.dismiss();
				break;
			case 4098:
				svProgressHUD.dismiss();
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_home);
		// The request is started before the fragments are built, so the indicator covers the
		// screen while the pages are set up.
		creatDb();

		initfragment();
	}

	private void creatDb() {
		svProgressHUD = new SVProgressHUD(this);
		svProgressHUD.show();
		matter = new SimpleDateFormat(mode);

		time = SharedPrefsUtil.getValue(this, "time_key", "");
		AsyncHttpClient client = new AsyncHttpClient();
		String regionUrl = JobDefines.HttpUrl + "?action=app&do=regionlist&date="+time;
		client.get(regionUrl, mRegionResponse = new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// An empty body, the literal text "null" or an empty object "{}" all count
						// as no data and go to the 4098 branch.
						if (!TextUtils.isEmpty(content)&&!content.equals("null")&&!content.equals("{}")) {
							try {
								JSONObject jsonObject = new JSONObject(content);
								JSONArray jsonArray = jsonObject.getJSONArray("list");
								if (jsonArray.length()>0) {
									MyHelper myHelper = new MyHelper(ComHomeActivity.this);
									// Calls the helper's upgrade directly, from version 1 to 1, on
									// the writable database before the new rows are inserted.
									myHelper.onUpgrade(myHelper.getWritableDatabase(), 1, 1);
									myHelper.insertAll(jsonArray);
									myHelper.close();
									Date d=new Date();
									// The date is recorded only when the list had rows, so an
									// empty list leaves the old sync date in place for the next
									// request.
									String date=matter.format(d);
									SharedPrefsUtil.putValue(ComHomeActivity.this, "time_key", date);
								}
								// Sent even when the list is empty, so the indicator is still
								// dismissed.
								Message  message = new Message();
								message.what=4097;
								mHandler.sendMessage(message);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Message  message = new Message();
							message.what=4098;
							mHandler.sendMessage(message);
						}
						
					}
				});
	}

	//Fragment容器
	ArrayList<Fragment> listFragments;

	private void initfragment() {
		listFragments = new ArrayList<Fragment>();
		listFragments.add(new CompheadFragment());
		listFragments.add(new JobManagerFragment());
		listFragments.add(new CompanyCenterFragment());

		mPager = (ViewPager) findViewById(R.id.content);

		mGroup = (RadioGroup) findViewById(R.id.group);
		// The listener is attached before check(), so checking the first button already runs the
		// listener.
		mGroup.setOnCheckedChangeListener(new CheckedChangeListener());
		mGroup.check(R.id.one);

		FragAdapter myFragmentPagerAdapter = new FragAdapter(getSupportFragmentManager(), listFragments);
		mPager.setAdapter(myFragmentPagerAdapter);
		mPager.setOnPageChangeListener(new PageChangeListener());
		// With three pages, a limit of 3 keeps every fragment alive instead of rebuilding it when
		// the user swipes back.
		mPager.setOffscreenPageLimit(3);
		mPager.setCurrentItem(0);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * The position passed in is used directly as an index into the list of fragments given to the
	 * constructor.
	 */
	public class FragAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public FragAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * Maps buttons one, two and three to pages 0, 1 and 2; any other id leaves the page as it is.
	 */
	private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int id) {
			switch (id) {
			case R.id.one:
				mPager.setCurrentItem(0);
				break;
			case R.id.two:
				mPager.setCurrentItem(1);
				break;
			case R.id.three:
				mPager.setCurrentItem(2);
				break;
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int postion) {
			// Stays 0 for any position other than 0 to 2, and the check below skips that case.
			int id = 0;
			switch (postion) {
			case 0:
				id = R.id.one;
				break;
			case 1:
				id =R.id.two;
				break;
			case 2:
				id = R.id.three;
				break;
			}
			// 只在已知页时切换选中按钮
			if (id != 0) {
				mGroup.check(id);
			}
		}

	}
}
