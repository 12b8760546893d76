/*
 * Drives each member form through its screen in Robolectric and checks it end to end. Each test
 * fills fields, clicks, then reads the result from the latest toast, a dialog message or the
 * screen finishing. Checks made before sending are asserted straight after the click, while
 * anything that waits on the server is wrapped in waitFor. Where a form changes data, the test
 * asks the test server directly with a query string and compares the JSON reply, so it proves what
 * was stored, not only what was shown. Some tests point JobDefines.HttpUrl at an image file to
 * force the network-failure message.
 */
package com.calritia.lehuojianzhi.UI.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The member's forms: register, forgotten password, withdrawal account, withdrawal, resume, feedback. */
public class AccountFormsTest extends AccountTestBase {

	/**
	 * Reads the text of the newest toast. The form checks run on the click itself, so callers can
	 * compare this at once with no wait.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// register
	@Test
	public void registerSendsTheCodeCountsDownAndRegisters() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.activity_account_login_textview_register).performClick();
		RegisiterActivity register = next(login, RegisiterActivity.class);
		field(register, R.id.activity_account_register_edittext_user).setText("13800000009");
		Button send = register.findViewById(R.id.activity_account_register_btn_send);
		send.performClick();
		// The send button turning disabled marks that the code request went out and the countdown
		// began.
		waitFor(() -> !send.isEnabled());
		assertEquals("60秒后重发", send.getText().toString());
		// Advancing the main looper by one second moves the label from 60 to 59 without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒后重发", send.getText().toString());
		// A further 59 seconds makes 60 in all, so the countdown is over, the button is enabled
		// again and its first label is back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertTrue(send.isEnabled());
		assertEquals("获取验证码", send.getText().toString());

		// smsCode gives the code that the server issued for this number, so the registration can
		// pass the server's check.
		field(register, R.id.activity_account_register_edittext_yanzhen).setText(smsCode("13800000009"));
		field(register, R.id.activity_account_register_edittext_password).setText("abc123");
		field(register, R.id.activity_account_register_edittext_password2).setText("abc123");
		register.findViewById(R.id.activity_account_register_btn_login).performClick();
		waitFor(register::isFinishing);
		assertEquals("注册成功", toast());
		// Logging in directly with the new password and getting code "000" proves the account was
		// stored with that password.
		assertEquals("000", ask("do=login&mobile=13800000009&password=abc123").getString("code"));
	}

	// register: the checks before sending, the server refusing the code and the registration
	@Test
	public void registerChecksTheFormAndShowsTheServersRefusals() {
		RegisiterActivity register = open(RegisiterActivity.class, null);
		Button send = register.findViewById(R.id.activity_account_register_btn_send);
		send.performClick();
		assertEquals("请填写手机号码", toast());
		field(register, R.id.activity_account_register_edittext_user).setText("1380000");
		send.performClick();
		// A seven-digit number gets past the empty check but is refused by the server in a dialog,
		// and since no code was sent the button stays enabled.
		waitFor(() -> dialogMessage().equals("手机号码格式不正确"));
		assertTrue(send.isEnabled());

		// With every field empty, the register button stops at the completeness toast before any
		// password comparison.
		register.findViewById(R.id.activity_account_register_btn_login).performClick();
		assertEquals("请填写完整！", toast());
		field(register, R.id.activity_account_register_edittext_user).setText("13800000001");
		field(register, R.id.activity_account_register_edittext_yanzhen).setText("123456");
		field(register, R.id.activity_account_register_edittext_password).setText("abc123");
		// The second password differs by one character, which the local check catches before
		// anything is sent.
		field(register, R.id.activity_account_register_edittext_password2).setText("abc12");
		register.findViewById(R.id.activity_account_register_btn_login).performClick();
		assertEquals("二次密码不一致", toast());
		field(register, R.id.activity_account_register_edittext_password2).setText("abc123");
		register.findViewById(R.id.activity_account_register_btn_login).performClick();
		// 13800000001 is already known to the server, so this request goes out and is refused, and
		// the screen stays open.
		waitFor(() -> dialogMessage().equals("该手机号已注册"));
		assertFalse(register.isFinishing());
	}

	// forgotten password, with a wrong code refused first
	@Test
	public void forgotPasswordSetsANewPasswordWithTheSmsCode() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.activity_account_login_textview_forgetpwd).performClick();
		ForgotPwdActivity forgot = next(login, ForgotPwdActivity.class);
		field(forgot, R.id.activity_forgot_pwd_edittext_user).setText("13800000002");
		Button send = forgot.findViewById(R.id.activity_forgot_pwd_btn_send);
		send.performClick();
		waitFor(() -> !send.isEnabled());
		String code = smsCode("13800000002");
		forgot.findViewById(R.id.activity_forgot_pwd_btn_submit).performClick();
		assertEquals("请填写完整！", toast());
		field(forgot, R.id.activity_forgot_pwd_edittext_password).setText("newpass");
		// Picks a code that can't equal the issued one: "111111" when the real code is "000000",
		// otherwise "000000".
		field(forgot, R.id.activity_forgot_pwd_edittext_yanzhen).setText(code.equals("000000") ? "111111" : "000000");
		forgot.findViewById(R.id.activity_forgot_pwd_btn_submit).performClick();
		waitFor(() -> dialogMessage().equals("验证码错误"));
		field(forgot, R.id.activity_forgot_pwd_edittext_yanzhen).setText(code);
		// With the real code in place, the same submit succeeds and closes the screen.
		forgot.findViewById(R.id.activity_forgot_pwd_btn_submit).performClick();
		waitFor(forgot::isFinishing);
		assertEquals("密码修改成功", toast());
		assertEquals("000", ask("do=login&mobile=13800000002&password=newpass").getString("code"));
	}

	// withdrawal account
	@Test
	public void bindPayChecksItsFieldsAndBindsTheAccount() throws Exception {
		loginMember("2");
		BindPayActivity bind = open(BindPayActivity.class, null);
		// The two fields are checked in order, account first and then real name, one toast per
		// click.
		bind.findViewById(R.id.activity_bind_pay_btn).performClick();
		assertEquals("请输入支付宝账号", toast());
		field(bind, R.id.activity_bind_pay_edittext_account).setText("lisi@example.com");
		bind.findViewById(R.id.activity_bind_pay_btn).performClick();
		assertEquals("请输入真实姓名", toast());
		field(bind, R.id.activity_bind_pay_edittext_realname).setText("李四");
		bind.findViewById(R.id.activity_bind_pay_btn).performClick();
		waitFor(bind::isFinishing);
		assertEquals("绑定成功", toast());
		// The withdraw query returns the bound account, which shows what the bind screen sent.
		JSONObject data = ask("do=withdraw&userid=2").getJSONObject("data");
		assertEquals("lisi@example.com", data.getString("account"));
		assertEquals("李四", data.getString("real_name"));
	}

	// withdrawal
	@Test
	public void withdrawShowsTheAccountChecksTheFormAndShowsTheServersMessage() throws Exception {
		loginMember("1");
		WithDrawCashActivity withdraw = open(WithDrawCashActivity.class, null);
		// The account field is filled from the server reply, so the test waits for it before
		// reading the balance.
		waitFor(() -> text(withdraw, R.id.activity_Edit_account).equals("13800000001"));
		assertEquals("320.00", text(withdraw, R.id.activity_Edit_balance));
		withdraw.findViewById(R.id.activity_withdrawcash_btn).performClick();
		assertEquals("请输入金额", toast());
		field(withdraw, R.id.activity_Edit_money).setText("100");
		withdraw.findViewById(R.id.activity_withdrawcash_btn).performClick();
		assertEquals("密码为空", toast());
		field(withdraw, R.id.activity_Edit_password).setText("654321");
		withdraw.findViewById(R.id.activity_withdrawcash_btn).performClick();
		// A wrong withdrawal password is sent and refused by the server in a dialog.
		waitFor(() -> dialogMessage().equals("密码错误"));
		field(withdraw, R.id.activity_Edit_password).setText("123456");
		withdraw.findViewById(R.id.activity_withdrawcash_btn).performClick();
		waitFor(() -> dialogMessage().equals("提现申请已提交"));
		// 320.00 minus the 100 withdrawn leaves 220.00 on the server.
		assertEquals("220.00", ask("do=mymoney&userid=1").getString("data"));
		// Pointing the base URL at an image makes the next request get a reply that isn't the
		// expected JSON, which ends in the network-failure dialog.
		JobDefines.HttpUrl = server.getBaseUrl() + "images/none.png";
		withdraw.findViewById(R.id.activity_withdrawcash_btn).performClick();
		waitFor(() -> dialogMessage().equals("网络请求失败！"));
	}

	// withdrawal: a member without a bound account
	@Test
	public void withdrawWithoutABoundAccountSaysSo() {
		loginMember("2");
		WithDrawCashActivity withdraw = open(WithDrawCashActivity.class, null);
		// For member 2 the server reports no bound account, so a dialog shows and the account
		// field is left empty.
		waitFor(() -> dialogMessage().equals("尚未绑定支付宝"));
		assertEquals("", text(withdraw, R.id.activity_Edit_account));
	}

	// resume: the work experience is sent from its own field
	@Test
	public void resumeShowsTheMemberAndItsEditingSendsEachField() throws Exception {
		loginMember("1");
		UserInfoActivity resume = open(UserInfoActivity.class, null);
		// The work experience appearing on screen marks that the resume reply has been shown,
		// after which every other field can be checked.
		waitFor(() -> shown(resume.getWindow().getDecorView()).contains("做过两年超市促销"));
		assertTrue(shown(resume.getWindow().getDecorView()).containsAll(Arrays.asList("张三", "男", "1998-5-12", "175cm",
				"南京大学", "100001", "13800000001", "zhangsan@example.com", "性格开朗，能吃苦")));
		resume.getRightTextView().performClick();
		EditResumeActivity edit = next(resume, EditResumeActivity.class);
		assertEquals("13800000001", text(edit, R.id.activity_Edit_mobile));
		edit.findViewById(R.id.activity_edit_resume_datapick).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 1 is February and the field shows "2001-2-3"
		// without padding.
		picker.updateDate(2001, 1, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(edit, R.id.activity_Edit_birth).equals("2001-2-3"));
		// Choosing female is sent as gender "0", as the assertions below check.
		edit.findViewById(R.id.female).performClick();
		field(edit, R.id.activity_Edit_email).setText("zhang.san@example.com");
		field(edit, R.id.activity_Edit_workexp).setText("餐厅服务员半年");
		field(edit, R.id.activity_Edit_introduction).setText("认真负责，守时");
		edit.getRightTextView().performClick();
		waitFor(() -> dialogMessage().equals("修改成功"));
		JSONObject data = ask("do=memberdetail&userid=1").getJSONObject("data");
		assertEquals("餐厅服务员半年", data.getString("workexp"));
		assertEquals("认真负责，守时", data.getString("introduction"));
		assertEquals("2001-2-3", data.getString("birth"));
		assertEquals("0", data.getString("gender"));
		assertEquals("zhang.san@example.com", data.getString("email"));
		// The real name was not edited, and the server still holds it afterwards.
		assertEquals("张三", data.getString("real_name"));
		titleTextRightAndBackGoesBack(edit);
		titleTextRightAndBackGoesBack(resume);
	}

	// resume: a stored member whom the server does not know gets its message and the title
	@Test
	public void resumeOfAMemberTheServerRefusesSaysSo() {
		loginMember("99");
		UserInfoActivity resume = open(UserInfoActivity.class, null);
		// Member 99 is stored locally but unknown to the server, which answers with a toast; the
		// title and back button are still set.
		waitFor(() -> "请先登录".equals(toast()));
		assertEquals("我的简历", text(resume, R.id.title_textview_title));
		assertEquals(View.VISIBLE, resume.findViewById(R.id.title_imagebutton_left).getVisibility());
	}

	// resume: at least one field, a well-formed e-mail; nothing is sent otherwise; an empty
	// e-mail is left alone, and the gender shown checked is sent
	@Test
	public void resumeEditingWantsAFieldAndAWellFormedEmail() throws Exception {
		loginMember("2");
		EditResumeActivity edit = open(EditResumeActivity.class,
				new Intent(context(), EditResumeActivity.class).putExtra("tel", ""));
		// With no field filled, saving stops at the toast asking for at least one field.
		edit.getRightTextView().performClick();
		assertEquals("至少编辑一条", toast());
		field(edit, R.id.activity_Edit_height).setText("165");
		field(edit, R.id.activity_Edit_email).setText("lisi@example");
		edit.getRightTextView().performClick();
		assertEquals("邮箱格式错误", toast());
		// After a short settle the height on the server is still 162, so the malformed e-mail kept
		// the whole edit from being sent.
		settle(300);
		assertEquals("162", ask("do=memberdetail&userid=2").getJSONObject("data").getString("height"));
		// An empty e-mail passes the format check, so the edit is sent now.
		field(edit, R.id.activity_Edit_email).setText("");
		edit.getRightTextView().performClick();
		waitFor(() -> dialogMessage().equals("修改成功"));
		JSONObject data = ask("do=memberdetail&userid=2").getJSONObject("data");
		assertEquals("165", data.getString("height"));
		// Gender was never touched, yet "1" is stored: the radio shown checked for member 2 is
		// sent with the edit.
		assertEquals("1", data.getString("gender"));
	}

	// feedback, first refused by the server while nobody is logged in
	@Test
	public void feedbackIsCheckedAndSent() {
		FeedbackActivity feedback = open(FeedbackActivity.class, null);
		feedback.findViewById(R.id.activity_feedback_btn_submit).performClick();
		assertEquals("请输入反馈内容", toast());
		field(feedback, R.id.activity_feedback_edittext_content).setText("希望多一些周末的兼职");
		feedback.findViewById(R.id.activity_feedback_btn_submit).performClick();
		// Nobody is logged in, so the server refuses the feedback with a dialog and the screen
		// stays open for the retry below.
		waitFor(() -> dialogMessage().equals("请先登录"));
		loginMember("1");
		// After logging in, the same content already in the field is sent again and accepted.
		feedback.findViewById(R.id.activity_feedback_btn_submit).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("提交成功，感谢您的反馈", toast());
	}
}
