/*
 * Drives the company screens under Robolectric against the test server set up by the base classes.
 * Each test fills fields with type, taps a button and waits for the expected refusal, shown as a
 * toast, an alert dialog or text on screen. Several tests then call serverFails and check that the
 * HUD spinner stops and the screen stays open. Last, ask queries the server directly to confirm
 * that nothing was stored: no login, no posted job, no certification and no moved money.
 */
package com.calritia.lehuojianzhi.UI.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.gallabex.cmnobject.bll.DataStoreOpt;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The company forms' checks, the server's refusals and the logged-out routes. */
public class CompanyRulesTest extends CompanyTestBase {

	/**
	 * Reads the newest AlertDialog and fails with a NullPointerException if none has been shown,
	 * so callers must first wait for one to appear.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** From now on the server answers every request with 404. */
	private void serverFails() {
		// Tests call this only after the checks that need working replies, because every later
		// request is built on this base URL.
		JobDefines.HttpUrl = server.getBaseUrl() + "images/none";
	}

	@Test
	public void companyLoginRefusesEmptyFieldsAndAWrongPassword() {
		// The login checks run in order, so each tap fills one more field: an empty user name is
		// refused first, then an empty password.
		ComLoginActivity login = open(ComLoginActivity.class, null);
		login.findViewById(R.id.activity_account_login_btn_login).performClick();
		assertEquals("用户名为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.activity_account_login_edittext_user, "13900000101");
		login.findViewById(R.id.activity_account_login_btn_login).performClick();
		assertEquals("密码为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.activity_account_login_edittext_password, "654321");
		login.findViewById(R.id.activity_account_login_btn_login).performClick();
		// The wrong password is judged by the server, so the test waits for the asynchronous reply
		// instead of reading a toast at once.
		waitFor(() -> shows(login, "密码错误"));
		serverFails();
		login.findViewById(R.id.activity_account_login_btn_login).performClick();
		// When the request fails, the spinner must still stop, the screen must stay open and
		// nothing may be stored under the user key.
		waitFor(() -> !hudSpinning(login));
		assertFalse(login.isFinishing());
		assertNull(DataStoreOpt.getInstance().getDataStore("Com_User_Key"));
	}

	@Test
	public void companyRegisterChecksTheFormAndShowsTheServersRefusals() {
		ComRegisiterActivity register = open(ComRegisiterActivity.class, null);
		register.findViewById(R.id.activity_account_register_btn_send).performClick();
		assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
		// "12345" gets past the empty check but fails the format check, and that message comes in
		// a dialog, not a toast.
		type(register, R.id.activity_account_register_edittext_user, "12345");
		register.findViewById(R.id.activity_account_register_btn_send).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("手机号码格式不正确", dialogMessage());

		// The blank form is refused by a local toast before any request is sent.
		register.findViewById(R.id.activity_account_register_btn_login).performClick();
		assertEquals("请填写完整！", ShadowToast.getTextOfLatestToast());
		type(register, R.id.activity_account_register_edittext_user, "13900000998");
		type(register, R.id.activity_account_register_edittext_password, "pw1");
		type(register, R.id.activity_account_register_edittext_password2, "pw2");
		type(register, R.id.activity_account_register_edittext_yanzhen, "000000");
		register.findViewById(R.id.activity_account_register_btn_login).performClick();
		// The mismatched passwords pw1 and pw2 are caught locally. With matching passwords the
		// code "000000" reaches the server, which refuses it.
		assertEquals("二次密码不一致", ShadowToast.getTextOfLatestToast());
		type(register, R.id.activity_account_register_edittext_password2, "pw1");
		register.findViewById(R.id.activity_account_register_btn_login).performClick();
		// An earlier dialog already exists here, so dialogMessage cannot hit a null dialog while
		// this waits for the newer message.
		waitFor(() -> dialogMessage().equals("验证码错误"));
		assertFalse(register.isFinishing());
	}

	@Test
	public void releaseChecksTheFormTheLocationAndTheServersRefusal() throws Exception {
		loginCompany("103");
		ReleaseActivity release = open(ReleaseActivity.class, null);
		repliesIn();
		release.findViewById(R.id.activity_release_button_data).performClick();
		// The date button opens a calendar popup. Stepping left and then right through it picks no
		// date, so the date field stays empty.
		View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		calendar.findViewById(R.id.btn_title_left).performClick();
		calendar.findViewById(R.id.btn_title_right).performClick();
		assertEquals("", ((EditText) release.findViewById(R.id.activity_release_edittext_data)).getText().toString());
		release.findViewById(R.id.id_button_relese).performClick();
		waitFor(() -> shows(release, "请填写完整！"));
		// Tapping the location row without a fix writes the failure text into the address field
		// itself.
		release.findViewById(R.id.id_relativelaout_location).performClick();
		assertEquals("未开启定位或者定位未成功",
				((EditText) release.findViewById(R.id.activity_relese_editaddress)).getText().toString());

		pick(release.findViewById(R.id.id_edittext_cate), "传单派送");
		type(release, R.id.id_edittext_name, "商场传单");
		type(release, R.id.activity_release_edittext_data, "2026-07-01~2026-07-02");
		type(release, R.id.activity_relese_edittime, "09:00~17:00");
		type(release, R.id.id_edittext_num, "3");
		type(release, R.id.id_edit_price, "80");
		type(release, R.id.activity_relese_editaddress, "南京市玄武区中山路1号");
		type(release, R.id.id_edit_describe, "发传单");
		type(release, R.id.id_edit_phone, "13900000103");
		type(release, R.id.id_edit_email, "周先生");
		release.findViewById(R.id.id_button_relese).performClick();
		// Even a complete form is refused while there is no location fix.
		waitFor(() -> shows(release, "未定位成功或未登录"));

		// With a fix, a single date with no "~" range is refused by the local check, which is why
		// no waitFor is needed before the assertion.
		locate(32.0416, 118.7842, "南京市", "江苏省南京市玄武区中山路1号");
		type(release, R.id.activity_release_edittext_data, "2026-07-01");
		release.findViewById(R.id.id_button_relese).performClick();
		assertTrue(shows(release, "请填写完整！"));
		type(release, R.id.activity_release_edittext_data, "2026-07-01~2026-07-02");
		release.findViewById(R.id.id_button_relese).performClick();
		// A valid range reaches the server, which refuses user 103 because the company is not
		// certified.
		waitFor(() -> shows(release, "请先完成企业认证"));
		serverFails();
		release.findViewById(R.id.id_button_relese).performClick();
		waitFor(() -> !hudSpinning(release));
		assertFalse(release.isFinishing());
		// No job with status 1 was stored for user 103 by either attempt.
		assertEquals(0, ask("do=sysorderlist&userid=103&status=1").getJSONArray("data").length());
	}

	@Test
	public void certificationWithoutAStoreNameIsRefused() throws Exception {
		loginCompany("103");
		EnterpriseCertificationActivity form = open(EnterpriseCertificationActivity.class, null);
		type(form, R.id.id_edittext_tel, "0571-88000003");
		form.findViewById(R.id.id_button_upload).performClick();
		waitFor(() -> shows(form, "请填写企业名称"));
		assertFalse(form.isFinishing());
		// The refused upload leaves the user's is_check flag at "0".
		assertEquals("0", ask("do=sysindex&userid=103").getJSONObject("data").getString("is_check"));
	}

	/** Pays the first applicant of the job the amount, through both dialogs. */
	private static ComJobDetailActivity pay(String goodsId, String amount) {
		ComJobDetailActivity detail = enterWage(goodsId, amount);
		// This second dialog's negative button confirms the payment that enterWage set up.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		return detail;
	}

	/** Enters the amount for the first applicant of the job and confirms it. */
	private static ComJobDetailActivity enterWage(String goodsId, String amount) {
		ComJobDetailActivity detail = open(ComJobDetailActivity.class,
				new Intent(context(), ComJobDetailActivity.class).putExtra("goodid", goodsId));
		ListView applicants = (ListView) detail.findViewById(R.id.activity_borrow_category_recommend_listview);
		waitFor(() -> applicants.getCount() > 0);
		// row lays the list out first; without that layout the first applicant's row would not
		// exist.
		row(applicants, 0).findViewById(R.id.id_button_fagongzi).performClick();
		// Runs the main looper so the amount dialog is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.id_edit)).setText(amount);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	@Test
	public void wagesLeftEmptyBeyondTheBalanceOrAlreadySettledAreRefused() throws Exception {
		loginCompany("101");
		// An empty amount is refused by a toast before any second dialog appears.
		enterWage("1", "");
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		ComJobDetailActivity tooMuch = pay("1", "5000");
		waitFor(() -> shows(tooMuch, "余额不足，请先充值"));
		ComJobDetailActivity settled = pay("2", "80");
		waitFor(() -> shows(settled, "工资已结算"));
		// The balances are checked after the refused payments: 320.00 for user 1 and 4538.00 for
		// company 101.
		assertEquals("320.00", ask("do=mymoney&userid=1").getString("data"));
		assertEquals("4538.00", ask("do=mymoney&userid=101").getString("data"));
	}

	/** Picks a picture for the avatar from the gallery; the crop returns the result. */
	private static void cropAvatar(ComHomeActivity home, Intent result) {
		// Choosing item 0 starts a picker activity. Its result, a media URI, then starts the crop
		// activity, whose result is the given intent. getNextStartedActivity reads the started
		// intents in order, so the two results must come in this order.
		home.findViewById(R.id.fragment_account_imageview_usericon).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, result);
	}

	@Test
	public void avatarCropWithoutPictureUnsavableOrUnsentLeavesNoSpinner() {
		loginCompany("101");
		ComHomeActivity home = home();
		// The crop result carries only an "output" URI and no "data" bitmap, so no upload starts
		// and no spinner stays up.
		cropAvatar(home, new Intent().putExtra("output", Uri.parse("content://media/external/images/media/8")));
		assertFalse(hudSpinning(home));
		Intent picture = new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
		// Making a directory under the PNG's name keeps the cropped picture from being saved.
		// Deleting that empty directory afterwards lets the last crop save the file and reach the
		// failing server.
		File unwritable = new File(JobDefines.Const_Cache_Image_Path + "UserIcon.png");
		unwritable.delete();
		unwritable.mkdirs();
		cropAvatar(home, picture);
		unwritable.delete();
		waitFor(() -> !hudSpinning(home));
		serverFails();
		cropAvatar(home, picture);
		waitFor(() -> !hudSpinning(home));
	}

	@Test
	public void companyCentreLoggedOutSendsEveryEntryToTheLogin() {
		ComHomeActivity home = home();
		assertEquals("未登录", ((android.widget.TextView) home.findViewById(R.id.fragment_account_textview_username)).getText().toString());
		int[] entries = {R.id.fragment_company_center_money, R.id.fragment_company_center_feedback,
				R.id.fragment_company_center_more, R.id.fragment_account_imageview_usericon};
		// getNextStartedActivity takes each intent off the queue, so every pass checks only the
		// activity started by its own click.
		for (int entry : entries) {
			home.findViewById(entry).performClick();
			assertEquals(ComLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
