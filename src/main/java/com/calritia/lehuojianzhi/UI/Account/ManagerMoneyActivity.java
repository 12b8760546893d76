/*
 * Shows a wallet screen with a balance and a list of income or expense entries, picked by a
 * two-tab selector. On create it reads the user type from the intent, sets up the views and tabs,
 * then queues one balance request and one list request for the current tab on the shared
 * HttpRequestThread queue. Each listener parses the JSON reply into fields (mMoney,
 * moneyarraylist) and posts a numbered message to mHandler, which copies those fields into the
 * views. User type 1 sends the "User_Key" id from DataStoreOpt; any other type sends
 * "Com_User_Key". Returning from the charge screen reruns both requests.
 */
package com.calritia.lehuojianzhi.UI.Account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.http.HttpRequestInfo;
import com.gallabex.cmnobject.bll.http.HttpRequestThread;
import com.gallabex.cmnobject.bll.http.IHttpRequestListener;
import com.gallabex.cmnobject.ui.TabSelectorView;
import com.calritia.lehuojianzhi.Adapter.MoneyOutAndInAdapter;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.vo.MoneyOutandIn;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerMoneyActivity extends BaseActivity {
	private Button mWithDrawCash = null;
	private Button mChargeBtn = null;

	// tabselectorview
	private TabSelectorView mTabSelectorView = null;
	private ArrayList<String> mTabSelectorArrayList = null;
	/**
	 * Zero-based tab index; the server type is index + 1, so tab 0 (income, added first) sends
	 * type 1 and tab 1 (expense) sends type 2.
	 */
	private int mCurrentTab = 0;
	public static final String Outmoney = "支出明细";
	public static final String Inmoney = "收入明细";

	private ListView moneyListView;
	// 填充
	private MoneyOutandIn moneyOutandIn;
	/** 余额 */
	private String mMoney;

	private TextView moneytext;
	private ArrayList<MoneyOutandIn> moneyarraylist = new ArrayList<MoneyOutandIn>();
	private MoneyOutAndInAdapter moneyOutAndInAdapter;
	private int mUserType;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_managermoney);
		// getExtras() must not be null here; an absent "User_Key" gives getInt's default 0, which
		// takes the "Com_User_Key" branches below.
		mUserType=getIntent().getExtras().getInt("User_Key");
		// Views and the adapter are set up before the queries below, because the handler writes to
		// moneytext and moneyOutAndInAdapter when the replies arrive.
		initView();
		initdate();
		querymonry();
		queryMoneyOutandIn(mCurrentTab + 1);
	}

	private void initdate() {
		mTabSelectorArrayList = new ArrayList<String>();
		// The order they are added fixes the indexes: income is index 0 and expense is index 1,
		// which sets the type each tab sends.
		mTabSelectorArrayList.add(Inmoney);
		mTabSelectorArrayList.add(Outmoney);
		int bgColor = getResources().getColor(R.color.color_white);
		int normalTextColor = getResources().getColor(R.color.color_black);
		int selectTextColor = getResources().getColor(R.color.colorPrimaryDark);
		int indicatorColor = getResources().getColor(R.color.colorPrimaryDark);
		int textSize = getResources().getDimensionPixelSize(R.dimen.textsize_20px);
		mTabSelectorView = (TabSelectorView) findViewById(R.id.activity_allorder_tabselector);
		mTabSelectorView.setSelectorArray(mTabSelectorArrayList, bgColor, textSize, normalTextColor, selectTextColor,
				indicatorColor);
		mTabSelectorView.setSelectorIndex(mCurrentTab);
		mTabSelectorView.setOnTabSelectorClickListener(mOnTabSelectorClickListener);
	}

	private void initView() {
		updateTitle("我的钱包");
		updateLeftImageView(R.drawable.activity_bill_com_title_back);
		updateRightTextView("设置");

		mWithDrawCash = (Button) findViewById(R.id.activity_account_managermoney_tixian);
		mWithDrawCash.setOnClickListener(mOnClickListener);
		mChargeBtn = (Button) findViewById(R.id.activity_account_managermoney_charge);
		// Only mUserType 2 shows the charge button; for other values the layout's own visibility
		// stays in force.
		if (mUserType==2){
			mChargeBtn.setVisibility(View.VISIBLE);
		}
		mChargeBtn.setOnClickListener(mOnClickListener);
		// The adapter also gets mHandler, so it can post to the same handler that refreshes this
		// screen.
		moneyOutAndInAdapter = new MoneyOutAndInAdapter(this, mHandler);
		moneyListView = (ListView) findViewById(R.id.activity_managermoney_listview);
		moneyListView.setAdapter(moneyOutAndInAdapter);
		moneytext = (TextView) findViewById(R.id.textView12);
	}

	/** 按钮点击跳转 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mWithDrawCash) {
				Intent it = new Intent(ManagerMoneyActivity.this, WithDrawCashActivity.class);
				startActivity(it);
			} else if (v == mChargeBtn) {
				Intent it = new Intent(ManagerMoneyActivity.this, ChargeActivity.class);
				// 12345 is matched in onActivityResult; the result code is not checked there, so
				// the balance and list reload even if the charge screen was closed without
				// charging.
				startActivityForResult(it, 12345);
			}

		}
	};

	@Override
	public void onLeftImageViewClicked(View v) {
		finish();
	}

	@Override
	public void onRightTextViewClicked(View v) {
		Intent it = new Intent(this, BindPayActivity.class);
		startActivity(it);
	}

	/** tab选项点击查询明细 */
	private TabSelectorView.OnTabSelectorClickListener mOnTabSelectorClickListener = new TabSelectorView.OnTabSelectorClickListener() {
		@Override
		public void onSelected(int selectorIndex) {
			// Stored so that onActivityResult reloads the same tab; tapping the second tab (index
			// 1) sends type 2.
			mCurrentTab = selectorIndex;
			queryMoneyOutandIn(selectorIndex + 1);
		}
	};

	/** 查询余额 */
	private void querymonry() {
		String userid;
		// Both branches build the same "mymoney" request and differ only in which data-store key
		// supplies userid.
		if (mUserType==1) {
			userid=(String) DataStoreOpt.getInstance().getDataStore("User_Key");
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("action", "app");
			param.put("do", "mymoney");
			param.put("userid", userid);
			HttpRequestInfo request = new HttpRequestInfo(JobDefines.HttpUrl, param, UsermoneyCallBack);
			HttpRequestThread.getInstance().appendQueue(request);
		}else{
			userid = (String)DataStoreOpt.getInstance().getDataStore("Com_User_Key");
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("action", "app");
			param.put("do", "mymoney");
			param.put("userid", userid);
			HttpRequestInfo request = new HttpRequestInfo(JobDefines.HttpUrl, param, UsermoneyCallBack);
			HttpRequestThread.getInstance().appendQueue(request);
		}
 
	}

	/** 明细列表 */
	private void queryMoneyOutandIn(int type) {
		String userid;
		if (mUserType==1) {
			userid=(String) DataStoreOpt.getInstance().getDataStore("User_Key");
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("action", "app");
			param.put("do", "myfinancelist");
			param.put("userid",userid );
			// Server type for the list: 1 for the income tab, 2 for the expense tab (mCurrentTab +
			// 1).
			param.put("type", type);
			HttpRequestInfo request = new HttpRequestInfo(JobDefines.HttpUrl, param, MoneyListCallBack);
			HttpRequestThread.getInstance().appendQueue(request);
		}else{
			userid = (String) DataStoreOpt.getInstance().getDataStore("Com_User_Key");
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("action", "app");
			param.put("do", "myfinancelist");
			param.put("userid", userid);
			param.put("type", type);
			HttpRequestInfo request = new HttpRequestInfo(JobDefines.HttpUrl, param, MoneyListCallBack);
			HttpRequestThread.getInstance().appendQueue(request);
		}
		
	}

	private IHttpRequestListener UsermoneyCallBack = new IHttpRequestListener() {

		@Override
		public void onSuccess(String getdate) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(getdate);
				// Only code "000" posts a message; any other code posts nothing, so the balance on
				// screen stays as it was.
				if (jsonObject.getString("code").equals("000")) {
					// Stored in a field and shown later by mHandler on message 4099; the "data"
					// string is shown as is.
					mMoney = jsonObject.getString("data");
					Message message = new Message();
					message.what = 4099;
					message.obj = UsermoneyCallBack;
					mHandler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON parse error is reported as a failure, which posts message 4098 with the
				// text as obj.
				onFailure("数据解析失败！");
			}
		}

		@Override
		public void onFailure(String result) {
			Message message = new Message();
			message.what = 4098;
			message.obj = result;
			mHandler.sendMessage(message);

		}

	};
	private IHttpRequestListener MoneyListCallBack = new IHttpRequestListener() {

		@Override
		public void onSuccess(String getdate) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(getdate);
				if (jsonObject.getString("code").equals("000")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// Cleared before filling, so the list holds only the latest reply. If an item
					// fails to parse partway through, the entries already added stay, and message
					// 4097 is not sent.
					moneyarraylist.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						moneyOutandIn = new MoneyOutandIn();
						// Each item needs "change_desc", "change_time" and "user_money"; if any is
						// missing, getString throws and the whole reply goes to onFailure.
						moneyOutandIn.setmChange_desc(item.getString("change_desc"));
						moneyOutandIn.setmChange_time(item.getString("change_time"));
						moneyOutandIn.setmUser_money(item.getString("user_money"));
						moneyarraylist.add(moneyOutandIn);
					} 
					Message message = new Message();
					message.what = 4097;
					message.obj = MoneyListCallBack;
					mHandler.sendMessage(message);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure("数据解析失败！");
			}
		}

		@Override
		public void onFailure(String result) {
			Message message = new Message();
			message.what = 4098;
			message.obj = result;
			mHandler.sendMessage(message);

		}

	};

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4097:

				// The adapter is emptied before the new list is added, so switching tabs replaces
				// the entries rather than appending to them.
				moneyOutAndInAdapter.removeAll();
				moneyOutAndInAdapter.addItemArrayList(moneyarraylist);
				moneyOutAndInAdapter.notifyDataSetChanged();
				break;
			// This case has no break; it falls into default, which only breaks.
			case 4099:
				moneytext.setText(mMoney);
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 12345:
			// Rerun after the charge screen returns, because a charge can change the balance.
			querymonry();
			// Reloads the list of the tab that is showing.
			queryMoneyOutandIn(mCurrentTab + 1);
			break;

		default:
			break;
		}

	}
}
