/*
 * Lets a logged-in company user fill in and submit a part-time job posting: name, category, date
 * range, daily hours, head count, price, address, region, description and contact details.
 * Category choices are fetched from the server when the screen opens, and province, city and
 * district choices are read from the local database through MyHelper. Each choice is shown in a
 * PopupWindow whose list adapter is given mHandler, and the chosen item comes back to mHandler as
 * a message. The message handler stores the item in a shared field (simplebean, privince, sort,
 * region), and releseJob later reads those fields into one POST. Replies from the HTTP calls are
 * also turned into messages, so mHandler is the one place that changes the UI.
 */
package com.calritia.lehuojianzhi.UI.company;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.ui.DensityUtil;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.calritia.lehuojianzhi.Adapter.AreaListAdapter;
import com.calritia.lehuojianzhi.Adapter.CateListAdapter;
import com.calritia.lehuojianzhi.Adapter.SimpleListAdapter;
import com.calritia.lehuojianzhi.Adapter.SortListAdapter;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.Base.MyHelper;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.vo.Cate;
import com.calritia.lehuojianzhi.vo.GpsLocation;
import com.calritia.lehuojianzhi.vo.Region;
import com.calritia.lehuojianzhi.vo.Simplebean;
import com.calritia.lehuojianzhi.vo.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseActivity extends BaseActivity {

	private CalendarPickerView calendarPickerView;
	private Button databutton;
	private EditText dateEdittext;
	private TextView selectCate;
	private Button mPicktimebutton;
	private EditText timeEdittext;
	/**
	 * Never assigned in this class, so every PopupWindow built from it starts empty and only gets
	 * its view from the setContentView call that follows.
	 */
	private View mView = null;

	private Button relesebutton;
	private EditText Jobname, numedit, priceEdit, describeEdit, telphone, contactEdit,
			addressedit;
	private SVProgressHUD svProgressHUD;
	// AsyncHttpResponseHandler keeps itself only weakly for its reply: the field holds it until then
	private AsyncHttpResponseHandler mCateResponse;
	private ArrayList<Simplebean> cateArrayList;
	private SimpleListAdapter simpleListAdapter;
	private Simplebean simplebean;

	/**
	 * Message codes for mHandler: the first two carry the result of the submit POST, and
	 * GET_CATE_ID signals that cateArrayList has been filled.
	 */
	private static final int RELEASE_SUCCEEDED = 4097;
	private static final int RELEASE_FAILED = 4098;
	private static final int GET_CATE_ID = 1;

	/**
	 * Each popup field is replaced every time its popup is opened, and mHandler dismisses the
	 * current one once a choice arrives.
	 */
	private PopupWindow datapopup, timepopup, catepopup, privincepopup,
			citypopup, districtpopup;

	private TextView privincetext, cityText, distriText;

	private LinearLayout selectcityLiner;

	private RelativeLayout locationbutton;

	private Sort sort = new Sort();// 存储当前选择的省市区，做定位;
	/**
	 * Province, city (sort) and district (region) chosen so far. Each starts as an empty object,
	 * and its id is sent as region_aid, region_bid and region_cid.
	 */
	private Cate privince = new Cate();
	private Region region = new Region();

	/**
	 * Message codes mHandler expects from the list adapters. Each such message carries the chosen
	 * item in its data bundle.
	 */
	private static final int PRIVINCE_REQUEST = 111111;
	private static final int DISTRIC_REQUEST = 222222;
	private static final int CITY_REQUEST = 333333;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release);
		// Listeners are wired before the category request starts, so the form can be used while
		// categories are still loading.
		initview();
		getcate();
	}

	private void initview() {
		updateTitle("发布兼职");
		updateLeftImageView(R.drawable.activity_bill_com_title_back);

		svProgressHUD = new SVProgressHUD(this);
		dateEdittext = (EditText) findViewById(R.id.activity_release_edittext_data);
		databutton = (Button) findViewById(R.id.activity_release_button_data);
		databutton.setOnClickListener(mOnclickListener);
		selectcityLiner = (LinearLayout) findViewById(R.id.activity_relese_selectcity);
		selectcityLiner.setOnClickListener(mOnclickListener);
		addressedit = (EditText) findViewById(R.id.activity_relese_editaddress);

		mPicktimebutton = (Button) findViewById(R.id.activity_relese_picktime);
		mPicktimebutton.setOnClickListener(mOnclickListener);
		timeEdittext = (EditText) findViewById(R.id.activity_relese_edittime);
		selectCate = (TextView) findViewById(R.id.id_edittext_cate);
		selectCate.setOnClickListener(mOnclickListener);
		relesebutton = (Button) findViewById(R.id.id_button_relese);
		relesebutton.setOnClickListener(mOnclickListener);

		Jobname = (EditText) findViewById(R.id.id_edittext_name);
		numedit = (EditText) findViewById(R.id.id_edittext_num);
		priceEdit = (EditText) findViewById(R.id.id_edit_price);
		describeEdit = (EditText) findViewById(R.id.id_edit_describe);
		telphone = (EditText) findViewById(R.id.id_edit_phone);
		contactEdit = (EditText) findViewById(R.id.id_edit_email);
		locationbutton = (RelativeLayout) findViewById(R.id.id_relativelaout_location);
		locationbutton.setOnClickListener(mOnclickListener);

		privincetext = (TextView) findViewById(R.id.id_text_privince);
		privincetext.setOnClickListener(mOnclickListener);
		cityText = (TextView) findViewById(R.id.id_text_city);
		distriText = (TextView) findViewById(R.id.id_text_distri);
		cityText.setOnClickListener(mOnclickListener);
		distriText.setOnClickListener(mOnclickListener);
	}

	/**
	 * One listener for every clickable view in the form; it picks the action by comparing the
	 * clicked view's identity.
	 */
	private OnClickListener mOnclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == databutton) {
				showdatepopup();
			} else if (v == privincetext) {
				queryprivince();
			} else if (v == mPicktimebutton) {
				showtimepopup();
			} else if (v == selectCate) {
				showcatepopup();
			} else if (v == relesebutton) {
				releseJob();
			} else if (v == locationbutton) {
				// Fills the address with the detail text of the last stored GPS fix, or with a
				// notice when no fix is stored under "GPSLocation".
				GpsLocation loca = (GpsLocation) DataStoreOpt.getInstance()
						.getDataStore("GPSLocation");
				if (loca != null) {
					addressedit.setText(loca.getmDetail());
				} else {
					addressedit.setText("未开启定位或者定位未成功");
				}
			} else if (v == cityText) {
				querycity();
			} else if (v == distriText) {
				querydistri();
			}
		}
	};

	/**
	 * Reads every row from MyHelper.select() into Cate objects and lists them in a drop-down under
	 * the province text.
	 */
	private void queryprivince() {
		MyHelper myHelper = new MyHelper(this);
		ArrayList<Cate> arrayList = new ArrayList<Cate>();
		Cursor cur = myHelper.select();
		int nameColumn = cur.getColumnIndex("catename");
		int idColumn = cur.getColumnIndex("cateid");

		// Visits the rows by position from 0 to getCount() - 1; an empty cursor gives an empty
		// list and the popup still opens.
		for (int i = 0; i < cur.getCount(); i++) {
			cur.moveToPosition(i);
			Cate cate = new Cate();
			cate.setmCateName(cur.getString(nameColumn));
			cate.setmCateId(cur.getString(idColumn));
			arrayList.add(cate);
		}
		// Cursor and helper are closed before the popup is built, so the adapter only holds the
		// copied Cate objects.
		cur.close();
		myHelper.close();

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow, null);
		contentView.setBackgroundColor(Color.WHITE);
		ListView catelist = (ListView) contentView.findViewById(R.id.list);
		CateListAdapter cateListAdapter = new CateListAdapter(this, mHandler);
		cateListAdapter.addItemArrayList(arrayList);
		catelist.setAdapter(cateListAdapter);

		// Width is DensityUtil.px2dip of 1000 and height wraps the list; the last argument makes
		// the popup focusable.
		privincepopup = new PopupWindow(contentView, DensityUtil.px2dip(this,
				1000), LayoutParams.WRAP_CONTENT, true);
		privincepopup.setContentView(contentView);
		privincepopup.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));
		privincepopup.update();
		privincepopup.showAsDropDown(privincetext);
	}

	/**
	 * Lists the rows MyHelper returns for the current province id, so the province has to be
	 * chosen first for this list to follow it.
	 */
	private void querycity() {
		MyHelper myHelper = new MyHelper(this);
		ArrayList<Sort> sortarrayList = new ArrayList<Sort>();
		Cursor cur = myHelper.select(privince.getmCateId(), 2);
		int nameColumn = cur.getColumnIndex("catename");
		int idColumn = cur.getColumnIndex("cateid");

		for (int i = 0; i < cur.getCount(); i++) {
			cur.moveToPosition(i);
			Sort sort = new Sort();
			sort.setmCateName(cur.getString(nameColumn));
			sort.setmCateId(cur.getString(idColumn));
			sortarrayList.add(sort);
		}
		cur.close();
		myHelper.close();

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow, null);
		contentView.setBackgroundColor(Color.WHITE);
		ListView catelistview = (ListView) contentView.findViewById(R.id.list);
		SortListAdapter cateListAdapter = new SortListAdapter(this, mHandler);
		cateListAdapter.addItemArrayList(sortarrayList);
		catelistview.setAdapter(cateListAdapter);

		citypopup = new PopupWindow(contentView, DensityUtil.px2dip(this, 1000),
				LayoutParams.WRAP_CONTENT, true);
		citypopup.setContentView(contentView);
		citypopup.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));
		citypopup.update();
		citypopup.showAsDropDown(cityText);
	}

	/**
	 * Lists the rows for the current city (sort) id, so the city should be chosen before the
	 * district.
	 */
	private void querydistri() {
		MyHelper myHelper = new MyHelper(this);
		ArrayList<Region> regionsarrayList = new ArrayList<Region>();
		Cursor cur = myHelper.select(sort.getmCateId(), 3);
		int nameColumn = cur.getColumnIndex("catename");
		int idColumn = cur.getColumnIndex("cateid");

		for (int i = 0; i < cur.getCount(); i++) {
			cur.moveToPosition(i);
			Region region = new Region();
			region.setmCateName(cur.getString(nameColumn));
			region.setmCateId(cur.getString(idColumn));
			regionsarrayList.add(region);
		}
		cur.close();
		myHelper.close();

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow, null);
		contentView.setBackgroundColor(Color.WHITE);
		ListView catelistview = (ListView) contentView.findViewById(R.id.list);
		AreaListAdapter areaListAdapter = new AreaListAdapter(this, mHandler);
		areaListAdapter.addItemArrayList(regionsarrayList);
		catelistview.setAdapter(areaListAdapter);

		districtpopup = new PopupWindow(contentView,
				DensityUtil.px2dip(this, 1000), LayoutParams.WRAP_CONTENT, true);
		districtpopup.setContentView(contentView);
		districtpopup.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));
		districtpopup.update();
		districtpopup.showAsDropDown(distriText);
	}

	@Override
	public void onLeftImageViewClicked(View view) {
		finish();
	}

	// 展示popuwindow datapopup(包含日历)
	private void showdatepopup() {
		// The calendar accepts dates from today up to the same day one year ahead.
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);

		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog,
				null);
		contentView.setBackgroundColor(Color.WHITE);
		Button leftbutton = (Button) contentView
				.findViewById(R.id.btn_title_left);
		Button rightbutton = (Button) contentView
				.findViewById(R.id.btn_title_right);
		rightbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datapopup.dismiss();
			}
		});
		calendarPickerView = (CalendarPickerView) contentView
				.findViewById(R.id.calendar_view);
		// Clears any cell decorators before init, so cells are drawn with the default look.
		calendarPickerView.setDecorators(Collections
				.<CalendarCellDecorator> emptyList());

		// RANGE mode allows a start and an end day to be chosen; getSelectedDates() then lists the
		// days in order.
		calendarPickerView.init(new Date(), nextYear.getTime()).inMode(
				CalendarPickerView.SelectionMode.RANGE);

		// Full width under the date button; focusable so touches outside reach the popup first.
		datapopup = new PopupWindow(mView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		datapopup.setContentView(contentView);
		datapopup.update();
		// Returning false passes every touch on to the popup's normal handling.
		datapopup.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		datapopup.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));
		datapopup.showAsDropDown(databutton);

		// Confirm button: writes the chosen range into the date field as "yyyy-MM-dd~yyyy-MM-dd";
		// the other button just closes the popup.
		leftbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is chosen yet, so the popup stays open and the field is left as it was.
				if (calendarPickerView.getSelectedDate() == null) {
					return;
				}
				// The start comes from getSelectedDate() and the end from the last entry in
				// getSelectedDates(). Date years count from 1900 and months from 0, hence the
				// +1900 and +1; with one day chosen, both halves are the same.
				String textString = ""
						+ (calendarPickerView.getSelectedDate().getYear() + 1900)
						+ "-"
						+ format(calendarPickerView.getSelectedDate()
								.getMonth() + 1)
						+ "-"
						+ format(calendarPickerView.getSelectedDate().getDate())
						+ "~"

						+ (calendarPickerView.getSelectedDates()
								.get(calendarPickerView.getSelectedDates()
										.size() - 1).getYear() + 1900)
						+ "-"
						+ format(calendarPickerView.getSelectedDates()
								.get(calendarPickerView.getSelectedDates()
										.size() - 1).getMonth() + 1)
						+ "-"
						+ format(calendarPickerView.getSelectedDates()
								.get(calendarPickerView.getSelectedDates()
										.size() - 1).getDate());
				dateEdittext.setText(textString);
				datapopup.dismiss();
			}
		});
	}

	// 展示popuwindow timepopup
	private void showtimepopup() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.timepickpop, null);
		contentView.setBackgroundColor(Color.WHITE);
		Button leftbutton = (Button) contentView
				.findViewById(R.id.btn_title_left);
		Button rightbutton = (Button) contentView
				.findViewById(R.id.btn_title_right);

		final NumberPicker hourPicker = (NumberPicker) contentView
				.findViewById(R.id.hourpicker);
		final NumberPicker minutePicker = (NumberPicker) contentView
				.findViewById(R.id.minuteicker);
		final NumberPicker endhourPicker = (NumberPicker) contentView
				.findViewById(R.id.endhourpicker);
		final NumberPicker endminuterPicker = (NumberPicker) contentView
				.findViewById(R.id.endminuteicker);
		// Both hour pickers run 0 to 24 and start at 9; both minute pickers run 0 to 59 and start
		// at 0.
		hourPicker.setMaxValue(24);
		hourPicker.setMinValue(0);
		hourPicker.setValue(9);
		endhourPicker.setMaxValue(24);
		endhourPicker.setMinValue(0);
		endhourPicker.setValue(9);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		minutePicker.setValue(0);
		endminuterPicker.setMaxValue(59);
		endminuterPicker.setMinValue(0);
		endminuterPicker.setValue(0);

		timepopup = new PopupWindow(mView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		timepopup.setContentView(contentView);
		timepopup.update();
		timepopup.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		timepopup.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));
		timepopup.showAsDropDown(mPicktimebutton);

		leftbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, start 9:0 and end 17:30 give "09:00~17:30", which releseJob later
				// splits at the tilde.
				String time = format(hourPicker.getValue()) + ":"
						+ format(minutePicker.getValue()) + "~"
						+ format(endhourPicker.getValue()) + ":"
						+ format(endminuterPicker.getValue());
				timeEdittext.setText(time);
				timepopup.dismiss();
			}
		});
		rightbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timepopup.dismiss();
			}
		});
	}

	/**
	 * Pads values under 10 with one leading zero: format(7) gives "07" and format(12) gives "12".
	 */
	public String format(int x) {
		String s = "" + x;
		if (x < 10)
			s = "0" + x;
		return s;
	}

	// 发布兼职操作
	private void releseJob() {
		// The date and time fields are also EditTexts, so their text may be typed rather than
		// produced by the pickers.
		String goodname = Jobname.getText().toString();
		String sdate = dateEdittext.getText().toString();
		String starttime = timeEdittext.getText().toString();
		String num = numedit.getText().toString();
		String price = priceEdit.getText().toString();
		String address = addressedit.getText().toString();
		String describe = describeEdit.getText().toString();
		String tel = telphone.getText().toString();
		String realname = contactEdit.getText().toString();
		// Submits only when every text field is non-empty, a category has been chosen, and both
		// the date and time texts split at "~" into at least two parts. If not, the form is left
		// as it is and an error is shown.
		if (!TextUtils.isEmpty(goodname) && !TextUtils.isEmpty(sdate)
				&& !TextUtils.isEmpty(starttime) && !TextUtils.isEmpty(num)
				&& !TextUtils.isEmpty(price) && !TextUtils.isEmpty(address)
				&& !TextUtils.isEmpty(describe) && !TextUtils.isEmpty(tel)
				&& !TextUtils.isEmpty(realname) && simplebean != null
				&& sdate.split("~").length > 1 && starttime.split("~").length > 1) {
			GpsLocation gpsLocation = (GpsLocation) DataStoreOpt.getInstance()
					.getDataStore("GPSLocation");
			String userid = (String) DataStoreOpt.getInstance().getDataStore(
					"Com_User_Key");
			// Also needs a stored GPS fix and a logged-in user id; the coordinates go into the
			// request and the user id goes into the URL.
			if (gpsLocation != null && userid != null) {
				svProgressHUD.show();
				RequestParams params = new RequestParams();
				params.add("goods_name", goodname);
				params.add("cate_id", simplebean.getmId());
				// "09:00~17:30" splits into "09:00" and "17:30"; only the first two parts are
				// sent.
				params.add("goods_sdate", sdate.split("~")[0]);
				params.add("goods_edate", sdate.split("~")[1]);
				params.add("start_time", starttime.split("~")[0]);
				params.add("end_time", starttime.split("~")[1]);
				params.add("num", num);
				params.add("price", price);
				params.add("address", address);
				params.add("description", describe);
				// Region ids are read from the stored choices, even when the address was typed or
				// filled from GPS.
				params.add("region_aid", privince.getmCateId());
				params.add("region_bid", sort.getmCateId());
				params.add("region_cid", region.getmCateId());
				params.add("tel", tel);
				params.add("real_name", realname);
				params.add("longitude", gpsLocation.getmLongitude());
				params.add("latitude", gpsLocation.getmLatitude());
				AsyncHttpClient client = new AsyncHttpClient();
				// The answer arrives in releseResponse, which only posts a message to mHandler;
				// the progress HUD stays up until mHandler shows success or an error.
				client.post(JobDefines.HttpUrl + "?action=app&do=addgoods"
						+ "&userid=" + userid, params, releseResponse);
			} else {
				svProgressHUD.showErrorWithStatus("未定位成功或未登录");
			}
		} else {
			svProgressHUD.showErrorWithStatus("请填写完整！");
		}
	}

	/**
	 * Turns the server answer to the submit POST into a RELEASE_SUCCEEDED or RELEASE_FAILED
	 * message for mHandler.
	 */
	private AsyncHttpResponseHandler releseResponse = new AsyncHttpResponseHandler() {
		public void onSuccess(String content) {
			try {
				JSONObject response = new JSONObject(content);
				// Code "000" means success; any other code sends the server's "message" text as
				// the error.
				if (response.getString("code").equals("000")) {
					Message message = new Message();
					message.what = RELEASE_SUCCEEDED;
					mHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = RELEASE_FAILED;
					message.obj = response.getString("message");
					mHandler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that cannot be parsed goes through onFailure too, where the
				// JSONException picks the parse-error text.
				onFailure(e);
			}
		};

		// Chooses the error text by exception type: JSONException gets the parse-failure message,
		// and anything else gets the network-failure message.
		public void onFailure(Throwable error) {
			Message message = new Message();
			message.what = RELEASE_FAILED;
			message.obj = error instanceof JSONException ? "数据解析失败！" : "网络请求失败！";
			mHandler.sendMessage(message);
		};
	};

	// 获取合作类型
	private void getcate() {
		// GET request with action=app and do=syscate; the result fills cateArrayList with id and
		// name pairs from the "data" array.
		RequestParams params = new RequestParams();
		params.add("action", "app");
		params.add("do", "syscate");
		AsyncHttpClient client = new AsyncHttpClient();
		// The handler is also stored in mCateResponse while the request runs.
		client.get(JobDefines.HttpUrl, params, mCateResponse = new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				try {
					JSONObject response = new JSONObject(content);
					if (response.getString("code").equals("000")) {
						JSONArray jsonArray = response.getJSONArray("data");
						// A new list is built on each successful reply, so categories from an
						// earlier reply are replaced, not added to.
						cateArrayList = new ArrayList<Simplebean>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Simplebean simplebean = new Simplebean();
							simplebean.setmId(jsonObject.getString("cate_id"));
							simplebean.setmName(jsonObject
									.getString("cate_name"));
							cateArrayList.add(simplebean);
						}
						Message message = new Message();
						message.what = GET_CATE_ID;
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					// A parse error is only printed, so cateArrayList stays as it was.
					e.printStackTrace();
				}
			};
		});
	}

	/**
	 * Builds a new adapter over the current cateArrayList on each opening, so the popup shows
	 * whatever getcate has stored by then.
	 */
	private void showcatepopup() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow, null);
		contentView.setBackgroundColor(Color.WHITE);

		ListView catelist = (ListView) contentView.findViewById(R.id.list);
		simpleListAdapter = new SimpleListAdapter(this, mHandler);
		simpleListAdapter.addItemArrayList(cateArrayList);
		catelist.setAdapter(simpleListAdapter);

		// Fixed width of 500 pixels, unlike the other list popups, which use DensityUtil for
		// theirs.
		catepopup = new PopupWindow(mView, 500, LayoutParams.WRAP_CONTENT,
				true);
		catepopup.setContentView(contentView);
		catepopup.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));
		catepopup.update();
		catepopup.showAsDropDown(selectCate);
	}

	/**
	 * Created as a field, so it is bound to the main thread's looper and every UI change from
	 * replies and list choices runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String errorMessage;
			switch (msg.what) {
			case RELEASE_SUCCEEDED:
				// Shows success and closes the screen right away.
				svProgressHUD.showSuccessWithStatus("提交成功");
				finish();
				break;
			case RELEASE_FAILED:
				errorMessage = (String) msg.obj;
				svProgressHUD.showErrorWithStatus(errorMessage);
				break;
			// Nothing to do here, since the category list is read only when its popup is opened.
			case GET_CATE_ID:
				break;
			case PRIVINCE_REQUEST:
				// Every choice message keeps its object under the same bundle key; the handler
				// casts it to the type that matches the code.
				privince = (Cate) msg.getData().getSerializable(
						"com.tutor.objecttran.ser");
				privincetext.setText(privince.getmCateName());
				privincepopup.dismiss();
				break;
			case DISTRIC_REQUEST:
				region = (Region) msg.getData().getSerializable(
						"com.tutor.objecttran.ser");
				// Choosing a district also overwrites the address with province, city and district
				// names joined without separators.
				addressedit.setText(privince.getmCateName()
						+ sort.getmCateName() + region.getmCateName());
				districtpopup.dismiss();
				break;
			case CITY_REQUEST:
				sort = (Sort) msg.getData().getSerializable(
						"com.tutor.objecttran.ser");
				cityText.setText(sort.getmCateName());
				citypopup.dismiss();
				break;
			// Carries the chosen category; it becomes simplebean, which releseJob needs before it
			// will submit.
			case 444444:
				simplebean = (Simplebean) msg.getData().getSerializable(
						"com.tutor.objecttran.ser");
				selectCate.setText(simplebean.getmName());
				catepopup.dismiss();
				break;
			default:
				break;
			}
			// Each code, handled or not, is also passed to the base Handler.
			super.handleMessage(msg);
		}
	};
}
