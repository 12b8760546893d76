/*
 * Shows a job posted by the current company together with its applicants, and lets the company pay
 * an applicant. onCreate reads the job id from the intent, finds the views and requests the
 * detail. The response fills comJobDetail and its ApplyInfo list, then posts 4097 so the handler
 * fills the views, or 4098 so it shows the server's message. The list adapter is given the same
 * handler. Its messages 1 and 4 carry an ApplyInfo and either open that applicant's resume or
 * start payment. Payment asks for an amount, then confirms it together with a service fee at the
 * job's "bili" percentage, and finally posts to the towages action.
 */
package com.calritia.lehuojianzhi.UI.company;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.func.UiUtil;
import com.calritia.lehuojianzhi.Adapter.ComApplyInfoAdapter;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.vo.ApplyInfo;
import com.calritia.lehuojianzhi.vo.ComJobDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComJobDetailActivity extends BaseActivity {
    /**
     * Comes from the "goodid" intent extra and is sent as "goodsid" in both the detail query and
     * the payment.
     */
    private String mGoodid;
    
    private ListView myListView;
    private SVProgressHUD svProgressHUD;
    private ComApplyInfoAdapter comApplyInfoAdapter;
    private TextView mRetract;
    private LinearLayout mLinearlayout;
    
    private TextView name,addtime,catename,hittext,storename,dodate,pricetext,describe,address,numText;
    
    /**
     * Stays null until the detail response is parsed; the payment dialogs read its fee rate from
     * here.
     */
    private ComJobDetail comJobDetail;

	/**
	 * Messages 1 and 4 carry an ApplyInfo in the bundle under "com.tutor.objecttran.ser". Messages
	 * 4097 and 4098 are posted by querydetail, and 4098 carries the error text in obj.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:// 点击付给人工资
				ApplyInfo applyInfo = (ApplyInfo) msg.getData()
						.getSerializable("com.tutor.objecttran.ser");
				// The applicant's user id, later sent as "mid" in the payment request.
				final String mid = applyInfo.getmUserid();
				final String userid = (String) DataStoreOpt.getInstance()
						.getDataStore("Com_User_Key");
				// The inflated view holds the EditText read when the amount is confirmed, so it is
				// kept final for the click listener.
				final View view = getLayoutInflater().inflate(R.layout.edittext, null);
				// The negative button carries the confirm action and the positive button just
				// closes the dialog.
				new AlertDialog.Builder(ComJobDetailActivity.this)
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										EditText editText = (EditText) view
												.findViewById(R.id.id_edit);
										final String money = editText.getText()
												.toString();
										// showdialog parses both the amount and the rate with
										// Double.valueOf. An empty or non-numeric entry throws
										// NumberFormatException there, and the toast asks for an
										// amount.
										try {
											showdialog(money, mid, userid);
										} catch (NumberFormatException e) {
											Toast.makeText(ComJobDetailActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
										}
									}
								})
						.setPositiveButton("取消", null)
						.setTitle("请输入金额")
						.setMessage("平台收取" + comJobDetail.getmBili() + "%的服务费")
						.setView(view).show();
				break;
			case 1:// 点击个人简历
				ApplyInfo applicant = (ApplyInfo) msg.getData()
						.getSerializable("com.tutor.objecttran.ser");
				Intent it = new Intent(ComJobDetailActivity.this,
						PersonalResumeActivity.class);
				it.putExtra("applyid",applicant.getmUserid() );
				startActivity(it);
				break;
			case 4097:
				updataUI();
				break;
			case 4098:
				svProgressHUD.showErrorWithStatus((String) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Worked example: money "200" and bili "5" give a fee of 200*5/100 = 10.0 and a total of
	 * 210.0. The message then reads 兼职工资200元+服务费10.0元=210.0元, because the doubles print with ".0".
	 */
	private void showdialog(final String money, final String mid,
			final String userid) {
		new AlertDialog.Builder(ComJobDetailActivity.this)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The payment request is sent only after this second confirmation.
						paytoapply(money, mid, userid);
					}
				})
				.setPositiveButton("取消", null)
				.setMessage(
						"兼职工资"
								+ money
								+ "元+服务费"
								+ Double.valueOf(money)
										* Double.valueOf(comJobDetail.getmBili()) / 100
								+ "元="
								+ (Double.valueOf(money) + Double
										.valueOf(money)
										* Double.valueOf(comJobDetail
												.getmBili()) / 100) + "元").show();
	}

	/**
	 * Sends the amount exactly as typed, not the total with the fee. goodsid, money and mid go in
	 * the form body, and the company's user id goes in the query string.
	 */
	private void paytoapply(String money, String mid, String userid) {
		RequestParams params = new RequestParams();
		params.add("goodsid", mGoodid);
		params.add("money", money);
		params.add("mid", mid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(this, JobDefines.HttpUrl + "?action=app&do=towages&userid=" + userid,
				params, PayforapplyResponseHandler);
	}

	/**
	 * A "code" of "000" means the payment was made; any other code shows the server's "message"
	 * text.
	 */
	private AsyncHttpResponseHandler PayforapplyResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.getString("code").equals("000")) {
					svProgressHUD.showSuccessWithStatus("发放成功");
				}else{
					String errorMessage = jsonObject.getString("message");
					svProgressHUD.showErrorWithStatus(errorMessage);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Throwable error) {

		}

	};
	
	/**
	 * The label "收起" means the section is currently shown, so a click hides it and switches the
	 * label, and the reverse.
	 */
	private View.OnClickListener mOnClicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v==mRetract){
				if ("收起".equals(mRetract.getText().toString())) {
					mLinearlayout.setVisibility(View.GONE);
					mRetract.setText("展开");
				}else{
					mLinearlayout.setVisibility(View.VISIBLE);
					mRetract.setText("收起");
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_job_detail);
		
		// The launching intent must carry extras with "goodid"; the id is used by queryapply right
		// after.
		Bundle b = this.getIntent().getExtras();
		mGoodid = b.getString("goodid");
		
		initview();
		queryapply();
	}

	private void initview() {
		updateTitle("管理兼职");
		mRetract = (TextView) findViewById(R.id.activity_comjobdetail_shouqi);
		mRetract.setOnClickListener(mOnClicklistener);
		mLinearlayout = (LinearLayout) findViewById(R.id.activity_comjobdetail_Linerlayout);
		
		// The adapter gets mHandler so that actions on its rows reach the handler as messages 1
		// and 4.
		comApplyInfoAdapter = new ComApplyInfoAdapter(this, mHandler);
		myListView = (ListView) findViewById(R.id.activity_borrow_category_recommend_listview);
		myListView.setAdapter(comApplyInfoAdapter);
	
		name = (TextView) findViewById(R.id.id_text_name);
		addtime = (TextView) findViewById(R.id.id_text_addtime);
		catename = (TextView) findViewById(R.id.id_text_catename);
		hittext = (TextView) findViewById(R.id.id_text_hit);
		storename = (TextView) findViewById(R.id.id_text_store);
		dodate = (TextView) findViewById(R.id.id_text_dodate);
		pricetext = (TextView) findViewById(R.id.id_text_price);
		describe = (TextView) findViewById(R.id.activity_job_detail_discrition);
		address = (TextView) findViewById(R.id.activity_job_detail_address);
		numText = (TextView) findViewById(R.id.id_text_num);
		svProgressHUD = new SVProgressHUD(this);
	}
	
	
	/**
	 * Every parameter, including action and do, is passed through RequestParams on a GET to the
	 * base URL.
	 */
	private void queryapply() {
		// The logged-in company's id, stored under "Com_User_Key", is also the one read for
		// payment.
		String userid = (String) DataStoreOpt.getInstance().getDataStore(
				"Com_User_Key");
		RequestParams params = new RequestParams();
		params.put("action", "app");
		params.put("do", "sysgoodsdetail");
		params.put("goodsid", mGoodid);
		params.put("userid", userid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(JobDefines.HttpUrl, params, querydetail);
	}

	private AsyncHttpResponseHandler querydetail = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				String mcode = jsonObject.getString("code");
				// Any code other than "000" skips parsing and sends the server's message on as
				// 4098.
				if (mcode.equals("000")) {
					JSONObject object = jsonObject.getJSONObject("data");
					comJobDetail = new ComJobDetail();
					comJobDetail.setmGoodName(object.getString("goods_name"));
					comJobDetail.setmGoodId(object.getString("goods_id"));
					comJobDetail.setmCateid(object.getString("cate_id"));
					comJobDetail.setmHit(object.getString("hit"));
					comJobDetail.setmPrice(object.getString("price"));
					comJobDetail.setmLat(object.getString("latitude"));
					comJobDetail.setmLon(object.getString("longitude"));
					comJobDetail.setmNum(object.getString("num"));
					comJobDetail.setmRealname(object.getString("real_name"));
					comJobDetail.setmTel(object.getString("tel"));
					comJobDetail.setmDescri(object.getString("description"));
					comJobDetail.setmAddress(object.getString("address"));
					comJobDetail.setmAddtime(object.getString("add_time"));
					comJobDetail.setmStoreName(object.getString("store_name"));
					comJobDetail.setmCateName(object.getString("cate_name"));
					comJobDetail.setmDodate(object.getString("do_date"));
					// The service fee percentage used by both payment dialogs.
					comJobDetail.setmBili(object.getString("bili"));
					JSONArray jsonArray = object.getJSONArray("memberlist");
					ArrayList<ApplyInfo> applyInfoslist = new ArrayList<ApplyInfo>();
					// Each "memberlist" entry becomes one ApplyInfo; an empty array gives an empty
					// applicant list.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject member = jsonArray.getJSONObject(i);
						ApplyInfo applyInfo = new ApplyInfo();
						applyInfo.setmName(member.getString("user_name"));
						applyInfo.setmApplyTime(member
								.getString("add_time"));
						applyInfo.setmUserid(member.getString("user_id"));
						applyInfo.setmStatus(member.getString("status"));
						applyInfo.setmMoney(member.getString("money"));
						applyInfoslist.add(applyInfo);
					}
					comJobDetail.setApplyInfoslist(applyInfoslist);
					
					// The views are updated through the handler rather than from inside this
					// callback.
					Message message = new Message();
					message.what = 4097;
					mHandler.sendMessage(message);
				}else{
					String errorMessage = jsonObject.getString("message");
					Message message = new Message();
					message.what = 4098;
					message.obj = errorMessage;
					mHandler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error) {

		}

	};
	
	/**
	 * Runs when the handler receives 4097, after comJobDetail has been set.
	 */
	private void updataUI(){
		addtime.setText("发布时间："+ comJobDetail.getmAddtime());
		hittext.setText("浏览量：" + comJobDetail.getmHit());
		pricetext.setText("工资待遇：" + comJobDetail.getmPrice());
		name.setText(comJobDetail.getmGoodName());
		catename.setText("兼职类型：" + comJobDetail.getmCateName());
		storename.setText("发布机构：" + comJobDetail.getmStoreName());
		describe.setText(comJobDetail.getmDescri());
		address.setText("兼职地址：" + comJobDetail.getmAddress());
		dodate.setText("工作日期：" + comJobDetail.getmDodate());
		// The applicant rows are handed to the adapter before the list is resized below.
		comApplyInfoAdapter.addItemArrayList(comJobDetail.getApplyInfoslist());
		numText.setText("招聘人数:"+comJobDetail.getmNum());
		// Resized after the rows are added, so the measurement covers the filled list.
		UiUtil.setListViewHeightBasedOnChildren(myListView);
	}
}
