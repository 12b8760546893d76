/*
 * Runs the company side against the local job server with Robolectric: registration, login and
 * password reset, the store header, certification, job release, the job manager, a job's
 * applicants and wages, and the centre's wallet and avatar. Most tests log a company in with
 * loginCompany() or through the login screen, open ComHomeActivity with home(), drive it with
 * taps, typed text and popup picks, and follow each started intent into the next screen with
 * next(). After each flow, ask() reads the server's JSON, so the checks cover balances, orders and
 * stored fields as well as what the screens show. date() and day() give dates relative to the
 * clock, so the release test's range stays in the future on every run.
 */
package com.calritia.lehuojianzhi.UI.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calritia.lehuojianzhi.Base.MyHelper;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.UI.Account.BindPayActivity;
import com.calritia.lehuojianzhi.UI.Account.ChargeActivity;
import com.calritia.lehuojianzhi.UI.Account.FeedbackActivity;
import com.calritia.lehuojianzhi.UI.Account.ForgotPwdActivity;
import com.calritia.lehuojianzhi.UI.Account.ManagerMoneyActivity;
import com.calritia.lehuojianzhi.UI.Account.MoreActivity;
import com.calritia.lehuojianzhi.UI.Account.WithDrawCashActivity;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.squareup.timessquare.CalendarPickerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jobserver.JobServer;

/** The company side, each as its users run it. */
public class CompanyJobsTest extends CompanyTestBase {

	/**
	 * Calendar.add carries over month and year ends, so one day after the last day of a month is
	 * the first of the next.
	 */
	private static Date date(int fromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, fromToday);
		return day.getTime();
	}

	/**
	 * The result is formatted as yyyy-MM-dd in the default time zone, the format expected in the
	 * release form's date field and in the stored do_date.
	 */
	private static String day(int fromToday) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date(fromToday));
	}

	@Test
	public void comHomeRefreshesRegionsUnderItsHud() throws Exception {
		// Only onCreate runs at first, so the region request is sent while the activity is not yet
		// started.
		ActivityController<ComHomeActivity> controller = Robolectric.buildActivity(ComHomeActivity.class).create();
		ComHomeActivity home = controller.get();
		// The HUD starts spinning as soon as the request is sent.
		assertTrue(hudSpinning(home));
		// the reply must still reach the screen when memory is collected before the main thread takes it
		Thread.sleep(500);
		System.gc();
		// The rest of the lifecycle runs after the reply has been waiting, so the screen must
		// still take it and stop the HUD.
		controller.start().postCreate(null).resume().visible();
		waitFor(() -> !hudSpinning(home));
		repliesIn();
		// The regions reply is written into the local database; the counts check what was stored
		// for the given arguments: 3 in all, 3 and 6 for the two filtered calls.
		MyHelper regions = new MyHelper(home);
		assertEquals(3, regions.select().getCount());
		assertEquals(3, regions.select("1", 2).getCount());
		assertEquals(6, regions.select("2", 3).getCount());
		regions.close();

		ViewPager pager = (ViewPager) home.findViewById(R.id.content);
		// Tabs and pager are linked both ways: a radio tap moves the pager, and a pager move
		// checks the matching radio.
		home.findViewById(R.id.three).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) home.findViewById(R.id.two)).isChecked());
	}

	@Test
	public void companyRegistersThenLogsIn() throws Exception {
		ComLoginActivity login = open(ComLoginActivity.class, null);
		login.findViewById(R.id.activity_account_login_textview_register).performClick();
		// next() takes the screen the tap started and opens it, so the register screen runs as its
		// own activity.
		ComRegisiterActivity register = next(login, ComRegisiterActivity.class);
		((EditText) register.findViewById(R.id.activity_account_register_edittext_user)).setText("13900000999");
		register.findViewById(R.id.activity_account_register_btn_send).performClick();
		// Polling the server log for the send makes sure the code exists before smsCode reads it.
		waitFor(() -> JobServer.log().stream().anyMatch(line -> line.startsWith("sms 13900000999 ")));
		String code = smsCode("13900000999");
		((EditText) register.findViewById(R.id.activity_account_register_edittext_password)).setText("pw9999");
		((EditText) register.findViewById(R.id.activity_account_register_edittext_password2)).setText("pw9999");
		((EditText) register.findViewById(R.id.activity_account_register_edittext_yanzhen)).setText(code);
		register.findViewById(R.id.activity_account_register_btn_login).performClick();
		// Registration finishes the register screen and leaves the login screen below it to carry
		// on.
		waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.activity_account_login_edittext_user)).setText("13900000999");
		((EditText) login.findViewById(R.id.activity_account_login_edittext_password)).setText("pw9999");
		login.findViewById(R.id.activity_account_login_btn_login).performClick();
		waitFor(login::isFinishing);
		// A successful login stores the company id under Com_User_Key; asking the server for that
		// id shows the new account is the one just registered.
		String id = (String) DataStoreOpt.getInstance().getDataStore("Com_User_Key");
		assertEquals("13900000999", ask("do=sysmember&userid=" + id).getJSONObject("data").getString("user_name"));
	}

	@Test
	public void companyForgotPasswordResetsItAndTheNewOneLogsIn() {
		ComLoginActivity login = open(ComLoginActivity.class, null);
		login.findViewById(R.id.activity_account_login_textview_forgetpwd).performClick();
		ForgotPwdActivity forgot = next(login, ForgotPwdActivity.class);
		type(forgot, R.id.activity_forgot_pwd_edittext_user, "13900000102");
		Button send = (Button) forgot.findViewById(R.id.activity_forgot_pwd_btn_send);
		send.performClick();
		// The send button is disabled once the code request goes out; waiting for that makes sure
		// the code was sent before it is read.
		waitFor(() -> !send.isEnabled());
		type(forgot, R.id.activity_forgot_pwd_edittext_yanzhen, smsCode("13900000102"));
		type(forgot, R.id.activity_forgot_pwd_edittext_password, "pw0102");
		forgot.findViewById(R.id.activity_forgot_pwd_btn_submit).performClick();
		waitFor(forgot::isFinishing);

		type(login, R.id.activity_account_login_edittext_user, "13900000102");
		type(login, R.id.activity_account_login_edittext_password, "pw0102");
		login.findViewById(R.id.activity_account_login_btn_login).performClick();
		waitFor(login::isFinishing);
		// Logging in with the new password gives the company id 102, so the reset changed this
		// account's password.
		assertEquals("102", DataStoreOpt.getInstance().getDataStore("Com_User_Key"));
	}

	@Test
	public void compheadShowsTheStoreAndSendsTheLoggedOutToLogin() {
		ComHomeActivity home = home();
		TextView name = (TextView) home.findViewById(R.id.fragment_company_text);
		Button check = (Button) home.findViewById(R.id.id_button_enterprise);
		ImageView icon = (ImageView) home.findViewById(R.id.fragment_company_imageview_usericon);
		// With no company logged in, the header shows placeholder texts.
		assertEquals("未登录", name.getText().toString());
		assertEquals("未认证", check.getText().toString());
		// The certification button sends a logged-out company to the login screen, as the release
		// button does too.
		check.performClick();
		assertEquals(ComLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.fragment_comphead_releasejob).performClick();
		ComLoginActivity login = next(home, ComLoginActivity.class);

		// The avatar is checked before login so the later check shows the image came from the
		// login.
		assertFalse(showsAvatar(icon));
		((EditText) login.findViewById(R.id.activity_account_login_edittext_user)).setText("13900000101");
		((EditText) login.findViewById(R.id.activity_account_login_edittext_password)).setText("123456");
		// The login screen is left open over the home; the home's header updates once the login
		// reply arrives.
		login.findViewById(R.id.activity_account_login_btn_login).performClick();
		waitFor(() -> name.getText().toString().equals("南京乐活人力资源有限公司"));
		assertEquals("已认证", check.getText().toString());
		// A certified store's button shows 已认证 and stops taking clicks.
		assertFalse(check.isClickable());
		waitFor(() -> showsAvatar(icon));
		// Once logged in, the release button opens the release form instead of the login.
		home.findViewById(R.id.fragment_comphead_releasejob).performClick();
		assertEquals(ReleaseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void certificationSendsEachFieldAndTheLocalRegions() throws Exception {
		// Company 103 is logged in before the form is sent, so the fields are stored under that
		// id.
		loginCompany("103");
		ComHomeActivity home = home();
		home.findViewById(R.id.id_button_enterprise).performClick();
		EnterpriseCertificationActivity form = next(home, EnterpriseCertificationActivity.class);
		((EditText) form.findViewById(R.id.id_edittext_name)).setText("杭州星火会展");
		((EditText) form.findViewById(R.id.id_edittext_tel)).setText("0571-88000003");
		((EditText) form.findViewById(R.id.id_edittext_contact)).setText("周先生");
		((EditText) form.findViewById(R.id.id_edittext_address)).setText("西湖区文三路8号");
		((EditText) form.findViewById(R.id.id_edittext_desc)).setText("会展搭建与礼仪");
		// Each pick fills the next list, so province, city and district must be chosen in this
		// order.
		pick(form.findViewById(R.id.id_edittext_privince), "浙江");
		pick(form.findViewById(R.id.id_edittext_city), "杭州");
		pick(form.findViewById(R.id.id_edittext_qu), "西湖区");
		assertEquals("西湖区", ((TextView) form.findViewById(R.id.id_edittext_qu)).getText().toString());
		// Uploading finishes the form once the server accepts it.
		form.findViewById(R.id.id_button_upload).performClick();
		waitFor(form::isFinishing);

		JSONObject store = ask("do=sysindex&userid=103").getJSONObject("data");
		assertEquals("1", store.getString("is_check"));
		assertEquals("杭州星火会展", store.getString("store_name"));
		assertEquals("0571-88000003", store.getString("tel"));
		assertEquals("周先生", store.getString("real_name"));
		assertEquals("西湖区文三路8号", store.getString("address"));
		assertEquals("会展搭建与礼仪", store.getString("description"));
		// The three region ids stored are those of the picked province, city and district, joined
		// here as 7/8/81.
		assertEquals("7/8/81", store.getString("region_aid") + "/" + store.getString("region_bid") + "/" + store.getString("region_cid"));
	}

	@Test
	public void releaseSendsANewJob() throws Exception {
		loginCompany("101");
		// The fixed address here is what the location button later copies into the address field.
		locate(32.0416, 118.7842, "南京市", "江苏省南京市玄武区中山路200号");
		ComHomeActivity home = home();
		home.findViewById(R.id.fragment_comphead_releasejob).performClick();
		ReleaseActivity release = next(home, ReleaseActivity.class);
		// The release form loads its choices from the server, so replies must be in before the
		// pickers are opened.
		repliesIn();

		release.findViewById(R.id.activity_release_button_data).performClick();
		View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		CalendarPickerView picker = (CalendarPickerView) calendar.findViewById(R.id.calendar_view);
		// Two selections give a range from tomorrow to three days on; the left title button
		// confirms it.
		picker.selectDate(date(1));
		picker.selectDate(date(3));
		calendar.findViewById(R.id.btn_title_left).performClick();
		assertEquals(day(1) + "~" + day(3), text(release, R.id.activity_release_edittext_data));

		release.findViewById(R.id.activity_relese_picktime).performClick();
		View times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((NumberPicker) times.findViewById(R.id.hourpicker)).setValue(8);
		((NumberPicker) times.findViewById(R.id.minuteicker)).setValue(30);
		((NumberPicker) times.findViewById(R.id.endhourpicker)).setValue(17);
		times.findViewById(R.id.btn_title_left).performClick();
		// The pickers give 8, 30 and 17; the end minute keeps its default, so the range reads
		// 08:30~17:00 with zero-padded hours.
		assertEquals("08:30~17:00", text(release, R.id.activity_relese_edittime));

		pick(release.findViewById(R.id.id_text_privince), "江苏");
		pick(release.findViewById(R.id.id_text_city), "南京");
		pick(release.findViewById(R.id.id_text_distri), "玄武区");
		// The three picks fill the address field with province, city and district joined with no
		// spaces.
		assertEquals("江苏南京玄武区", text(release, R.id.activity_relese_editaddress));
		release.findViewById(R.id.id_relativelaout_location).performClick();
		// The location button replaces the picked address with the located one, and the job's
		// latitude comes from the same position.
		assertEquals("江苏省南京市玄武区中山路200号", text(release, R.id.activity_relese_editaddress));

		pick(release.findViewById(R.id.id_edittext_cate), "家教");
		((EditText) release.findViewById(R.id.id_edittext_name)).setText("小学奥数家教");
		((EditText) release.findViewById(R.id.id_edittext_num)).setText("2");
		((EditText) release.findViewById(R.id.id_edit_price)).setText("200");
		((EditText) release.findViewById(R.id.id_edit_describe)).setText("每周六上午两小时");
		((EditText) release.findViewById(R.id.id_edit_phone)).setText("025-84000009");
		((EditText) release.findViewById(R.id.id_edit_email)).setText("陈经理");
		// Releasing finishes the form once the server stores the job.
		release.findViewById(R.id.id_button_relese).performClick();
		waitFor(release::isFinishing);

		// The new job is asked for by city, region, category and sort, and must be the first in
		// that list.
		JSONArray found = ask("do=goodslist&cityid=2&regionid=21&cateid=4&sort=1&page=1").getJSONArray("data");
		assertEquals("小学奥数家教", found.getJSONObject(0).getString("goods_name"));
		JSONObject job = ask("do=goodsdetail&goodsid=" + found.getJSONObject(0).getString("goods_id")).getJSONObject("data");
		assertEquals(day(1) + "~" + day(3), job.getString("do_date"));
		assertEquals("江苏省南京市玄武区中山路200号", job.getString("address"));
		assertEquals("025-84000009", job.getString("tel"));
		assertEquals("陈经理", job.getString("real_name"));
		// The stored latitude is the one from locate(), so the position of the job follows the
		// located address.
		assertEquals("32.0416", job.getString("latitude"));
	}

	@Test
	public void jobManagerListsByStatusAndOpensTheJob() {
		loginCompany("101");
		ComHomeActivity home = home();
		ListView list = (ListView) home.findViewById(R.id.activity_managermoney_listview);
		// The first status tab lists 13 jobs of company 101, and the first row shows a job still
		// recruiting.
		waitFor(() -> list.getCount() == 13);
		assertTrue(texts(row(list, 0)).contains("正在招聘"));
		// Row 1 of the tab selector switches the status, and the list reloads with the one closed
		// job.
		row((AbsListView) home.findViewById(R.id.activity_allorder_tabselector), 1).performClick();
		waitFor(() -> list.getCount() == 1);
		List<String> closed = texts(row(list, 0));
		assertTrue(closed.contains("年会活动礼仪"));
		assertTrue(closed.contains("截止报名"));
		row(list, 0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(ComJobDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The tapped row sends its job's id to the detail under the goodid key.
		assertEquals("14", opened.getStringExtra("goodid"));
	}

	@Test
	public void jobDetailShowsApplicantsTheirResumeAndPaysWages() throws Exception {
		loginCompany("101");
		ComJobDetailActivity detail = open(ComJobDetailActivity.class,
				new Intent(context(), ComJobDetailActivity.class).putExtra("goodid", "1"));
		waitFor(() -> text(detail, R.id.id_text_name).equals("苏果超市周末促销员"));
		assertEquals("兼职类型：导购促销", text(detail, R.id.id_text_catename));
		assertEquals("工作日期：2024-06-01~2024-06-30", text(detail, R.id.id_text_dodate));
		assertEquals("发布机构：南京乐活人力资源有限公司", text(detail, R.id.id_text_store));
		TextView retract = (TextView) detail.findViewById(R.id.activity_comjobdetail_shouqi);
		// The toggle hides the job's block and relabels itself; a second tap shows the block
		// again.
		retract.performClick();
		assertEquals("展开", retract.getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.activity_comjobdetail_Linerlayout).getVisibility());
		retract.performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_comjobdetail_Linerlayout).getVisibility());

		ListView applicants = (ListView) detail.findViewById(R.id.activity_borrow_category_recommend_listview);
		// Job 1 has two applicants; row 1 opens the resume of the second one.
		assertEquals(2, applicants.getCount());
		assertTrue(texts(row(applicants, 0)).contains("张三"));
		row(applicants, 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PersonalResumeActivity resume = next(detail, PersonalResumeActivity.class);
		waitFor(() -> text(resume, R.id.id_text_name).equals("姓名：李四"));
		assertEquals("性别：女", text(resume, R.id.id_text_gender));

		// The button in applicant row 0 starts the wage flow for that applicant.
		row(applicants, 0).findViewById(R.id.id_button_fagongzi).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
		// The first dialog asks for the amount and gives the fee rate.
		assertEquals("平台收取10%的服务费", shadowOf(amount).getMessage().toString());
		((EditText) amount.findViewById(R.id.id_edit)).setText("100");
		amount.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
		// For 100 yuan the fee is 10% of 100, that is 10.0, so the company is charged 110.0 in
		// all.
		assertEquals("兼职工资100元+服务费10.0元=110.0元", shadowOf(fee).getMessage().toString());
		fee.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The shows() check waits until the success text appears on the detail.
		waitFor(() -> shows(detail, "发放成功"));
		// After paying, the applicant's balance is 420.00, and the company's falls from 4538.00 by
		// 110 to 4428.00.
		assertEquals("420.00", ask("do=mymoney&userid=1").getString("data"));
		// Job 1 now appears in the applicant's status-5 order list, so the payment settled the
		// order as well.
		assertEquals("4428.00", ask("do=mymoney&userid=101").getString("data"));
		JSONArray settled = ask("do=myorderlist&userid=1&status=5").getJSONArray("data");
		assertTrue(settled.toString().contains("\"goods_id\":\"1\""));
	}

	@Test
	public void companyCentreShowsTheAccountWalletMoreFeedbackAndUploadsTheAvatar() throws Exception {
		loginCompany("101");
		ComHomeActivity home = home();
		ImageView icon = (ImageView) home.findViewById(R.id.fragment_account_imageview_usericon);
		waitFor(() -> text(home, R.id.fragment_account_textview_username).equals("乐活人力"));
		// The centre shows company 101's balance of 4538.00, and the wallet screen must give the
		// same figure.
		assertEquals("4538.00", text(home, R.id.fragment_account_textview_money));
		waitFor(() -> showsAvatar(icon));

		home.findViewById(R.id.fragment_company_center_money).performClick();
		ManagerMoneyActivity wallet = next(home, ManagerMoneyActivity.class);
		waitFor(() -> text(wallet, R.id.textView12).equals("4538.00"));
		wallet.findViewById(R.id.activity_account_managermoney_charge).performClick();
		ChargeActivity charge = next(wallet, ChargeActivity.class);
		// An empty amount is refused with a toast before any request is sent.
		charge.findViewById(R.id.activity_charge_btn).performClick();
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		((EditText) charge.findViewById(R.id.activity_charge_edittext_money)).setText("100");
		charge.findViewById(R.id.activity_charge_btn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("支付未完成，余额未变", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The server records the unpaid attempt, and the balance stays at 4538.00, so an
		// unfinished payment adds nothing.
		assertTrue(JobServer.log().contains("pay 101 100.00 unpaid"));
		assertEquals("4538.00", ask("do=mymoney&userid=101").getString("data"));

		home.findViewById(R.id.fragment_company_center_more).performClick();
		// The more screen is told through its extra which stored id to use, here the company key.
		assertEquals("Com_User_Key", next(home, MoreActivity.class).getIntent().getStringExtra("JobDetail_Key"));
		home.findViewById(R.id.fragment_company_center_feedback).performClick();
		next(home, FeedbackActivity.class);

		icon.performClick();
		// Item 0 of the avatar dialog opens the gallery picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The picked image is handed back as a content Uri, which makes the screen start the crop
		// step.
		shadowOf(home).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(home).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result comes back as a 150×150 bitmap in the data extra, and that bitmap is the
		// one uploaded.
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		waitFor(() -> shows(home, "上传成功"));
		String avatar = ask("do=sysmember&userid=101").getJSONObject("data").getString("avatar");
		// The stored avatar path holds the company id and a run of digits, so a new upload gets a
		// new file name.
		assertTrue(avatar, avatar.matches(".*/images/avatar_101_\\d+\\.png"));
	}

	@Test
	public void companyWalletBindsAnAccountAndWithdraws() throws Exception {
		loginCompany("101");
		ComHomeActivity home = home();
		waitFor(() -> text(home, R.id.fragment_account_textview_username).equals("乐活人力"));
		home.findViewById(R.id.fragment_company_center_money).performClick();
		ManagerMoneyActivity wallet = next(home, ManagerMoneyActivity.class);
		waitFor(() -> text(wallet, R.id.textView12).equals("4538.00"));
		// The right-hand title text of the wallet opens the account binding.
		wallet.getRightTextView().performClick();
		BindPayActivity bind = next(wallet, BindPayActivity.class);
		type(bind, R.id.activity_bind_pay_edittext_account, "lehuo@example.com");
		type(bind, R.id.activity_bind_pay_edittext_realname, "陈经理");
		bind.findViewById(R.id.activity_bind_pay_btn).performClick();
		waitFor(bind::isFinishing);
		wallet.findViewById(R.id.activity_account_managermoney_tixian).performClick();
		WithDrawCashActivity withdraw = next(wallet, WithDrawCashActivity.class);
		// The withdraw screen fills the account field from the binding just saved.
		waitFor(() -> text(withdraw, R.id.activity_Edit_account).equals("lehuo@example.com"));
		type(withdraw, R.id.activity_Edit_money, "500");
		type(withdraw, R.id.activity_Edit_password, "123456");
		withdraw.findViewById(R.id.activity_withdrawcash_btn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("提现申请已提交", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Withdrawing 500 takes the balance from 4538.00 to 4038.00 straight away.
		assertEquals("4038.00", ask("do=mymoney&userid=101").getString("data"));
	}

	/**
	 * Reads a view's text as a String so it can be compared with assertEquals.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
