/*
 * Drives the member centre, the fourth tab of HomeActivity, and the screens it opens, under
 * Robolectric against the test server. Entries are checked by the intent each one starts, while a
 * screen that matters is opened with open or next and checked from what it shows. The avatar tests
 * feed gallery, camera and crop results back through the shadow activity in the order the screen
 * asks for them: choice dialog, pick or capture, then crop. Login state is checked in both
 * DataStoreOpt and SharedPrefsUtil, and the More screen is tested on the member side and on the
 * company side by the key name passed in its intent.
 */
package com.calritia.lehuojianzhi.UI.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.UI.HomeActivity;
import com.calritia.lehuojianzhi.UI.JobDetailsActivity;
import com.calritia.lehuojianzhi.UI.company.ComLoginActivity;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.func.FileOpt;
import com.gallabex.cmnobject.bll.func.SharedPrefsUtil;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The member centre and the screens its entries open. */
public class AccountJobsTest extends AccountTestBase {

	/** The member centre: the fourth tab of the member home. */
	private static HomeActivity centre() {
		// The fourth tab is clicked after the home screen is set up, and that click is what puts
		// the member centre on screen.
		HomeActivity home = open(HomeActivity.class, null);
		home.findViewById(R.id.four).performClick();
		return home;
	}

	// member centre
	@Test
	public void memberCentreShowsTheMemberAndOpensItsEntries() {
		loginMember("1");
		HomeActivity home = centre();
		ImageView avatar = home.findViewById(R.id.fragment_account_imageview_usericon);
		// The wait only ends once the avatar is a bitmap that was not made from the default avatar
		// resource, which means the member's picture was loaded.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.fragment_account_user_default);
		assertEquals("张三", text(home, R.id.fragment_account_textview_username));
		assertEquals("320.00", text(home, R.id.fragment_account_textview_money));
		ImageView gender = home.findViewById(R.id.fragment_account_imagview_sex);
		assertEquals(R.drawable.man_ico, shadowOf(gender.getDrawable()).getCreatedFromResId());
		// The loaded avatar is also written under the cache image path as avatar_<member id>.png.
		assertTrue(new File(JobDefines.Const_Cache_Image_Path + "avatar_1.png").length() > 0);

		home.findViewById(R.id.activity_receiver_new_notify).performClick();
		// The wallet entry passes the member id as an int extra, here 1 for member 1.
		assertEquals(1, started(home, ManagerMoneyActivity.class).getIntExtra("User_Key", 0));
		home.findViewById(R.id.waitforshuping).performClick();
		// The entry opens the applications screen already on the status named by this extra.
		assertEquals("已到岗", started(home, MyapileActivity.class).getStringExtra("IntentParam_User1"));
		home.findViewById(R.id.fragment_account_relativelaout_resume).performClick();
		started(home, UserInfoActivity.class);
		home.findViewById(R.id.activity_receiver_new_notify7).performClick();
		started(home, CollectActivity.class);
		home.findViewById(R.id.activity_receiver_new_notify4).performClick();
		started(home, FeedbackActivity.class);
		home.findViewById(R.id.activity_receiver_new_notify3).performClick();
		// More receives the name of the login key, "User_Key" here, which tells it the member
		// side; the company side passes "Com_User_Key".
		assertEquals("User_Key", started(home, MoreActivity.class).getStringExtra("JobDetail_Key"));
	}

	// member centre: a stored member whom the server does not know shows as no member
	@Test
	public void centreOfAMemberTheServerRefusesShowsNobody() {
		loginMember("99");
		HomeActivity home = centre();
		repliesIn();
		// A member the server refuses is shown with the logged-out label.
		assertEquals("未登录", text(home, R.id.fragment_account_textview_username));
	}

	/** Picks a picture from the gallery for the avatar and returns it cropped. */
	private static void cropAvatar(HomeActivity home) {
		home.findViewById(R.id.fragment_account_imageview_usericon).performClick();
		// Item 0 of the avatar dialog is the gallery, which starts an ACTION_PICK.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		// The picked Uri is only passed on to the crop, so any content Uri will do.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop result carries a 150 by 150 bitmap in its "data" extra, and that bitmap is
		// saved and uploaded.
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	// member centre: an avatar that can't be saved, or whose upload fails, ends in a message
	@Test
	public void avatarThatCanNotBeSavedOrUploadedEndsInAMessage() throws Exception {
		loginMember("2");
		HomeActivity home = centre();
		repliesIn();
		// Replacing the image folder with a plain file of the same name makes the avatar save
		// fail.
		File folder = new File(JobDefines.Const_Cache_Image_Path);
		for (File file : folder.exists() ? folder.listFiles() : new File[0]) {
			file.delete();
		}
		folder.delete();
		folder.getParentFile().mkdirs();
		try {
			assertTrue(folder.createNewFile());
			cropAvatar(home);
			assertEquals("头像保存失败", ShadowToast.getTextOfLatestToast());
		} finally {
			folder.delete();
		}
		// With the base URL on an image, the upload reply isn't the expected JSON and ends in the
		// network-failure dialog.
		JobDefines.HttpUrl = server.getBaseUrl() + "images/none.png";
		cropAvatar(home);
		waitFor(() -> dialogMessage().equals("网络请求失败！"));
	}

	/** Logs in through the login screen that the given one opened. */
	private static void logIn(Activity home, String mobile) {
		// Every member in these tests logs in with password 123456.
		LoginActivity login = next(home, LoginActivity.class);
		field(login, R.id.activity_account_login_edittext_user).setText(mobile);
		field(login, R.id.activity_account_login_edittext_password).setText("123456");
		login.findViewById(R.id.activity_account_login_btn_login).performClick();
		waitFor(login::isFinishing);
	}

	// member centre: the avatar of a member who logged in from the centre, and the first
	// avatar of an account without one, before the image folder is made
	@Test
	public void avatarFromTheGalleryOrTheCameraIsCroppedAndUploaded() throws Exception {
		// The image folder is removed first, so the avatar below is saved before any folder
		// exists.
		File folder = new File(JobDefines.Const_Cache_Image_Path);
		for (File file : folder.exists() ? folder.listFiles() : new File[0]) {
			file.delete();
		}
		folder.delete();
		HomeActivity home = centre();
		repliesIn();
		// While nobody is logged in, tapping the avatar opens the login rather than the picture
		// dialog.
		home.findViewById(R.id.fragment_account_imageview_usericon).performClick();
		logIn(home, "13800000002");
		// After the login closes, the centre refreshes on its own to member 2.
		waitFor(() -> text(home, R.id.fragment_account_textview_username).equals("李四"));
		home.findViewById(R.id.fragment_account_imageview_usericon).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
		String url = ask("do=member&userid=2").getJSONObject("data").getString("avatar");
		// Only the prefix is checked, since the server adds a varying suffix to each uploaded
		// avatar name.
		assertTrue(url, url.startsWith(server.getBaseUrl() + "images/avatar_2_"));

		// the camera writes its picture where it was asked to; that file goes to the crop
		home.findViewById(R.id.fragment_account_imageview_usericon).performClick();
		// Item 1 is the camera, which asks for its picture at the Uri passed in EXTRA_OUTPUT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// An empty file stands where the camera would write, and the result carries no data, so
		// the crop has to use the Uri that was handed to the camera.
		new FileOutputStream(output.getPath()).close();
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		crop = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(output, crop.getData());
	}

	// login and the centre logged out
	@Test
	public void loggedOutTheCentreOpensTheLoginWhichLogsInAndRefreshesIt() {
		HomeActivity home = centre();
		repliesIn();
		assertEquals("未登录", text(home, R.id.fragment_account_textview_username));
		assertEquals("0.00", text(home, R.id.fragment_account_textview_money));
		// Logged out, this entry opens the login instead of its own screen.
		home.findViewById(R.id.waitforpay1).performClick();
		started(home, LoginActivity.class);
		// The wallet entry also goes to the login, and logIn completes it from there.
		home.findViewById(R.id.activity_receiver_new_notify).performClick();
		logIn(home, "13800000001");
		// A successful login stores the member id both in memory and in shared preferences.
		assertEquals("1", DataStoreOpt.getInstance().getDataStore("User_Key"));
		assertEquals("1", SharedPrefsUtil.getValue(home, "User_Key", ""));
		waitFor(() -> text(home, R.id.fragment_account_textview_username).equals("张三"));
		assertEquals("320.00", text(home, R.id.fragment_account_textview_money));
	}

	// login: the checks before sending, the server's refusal
	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServersRefusal() {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.activity_account_login_btn_login).performClick();
		assertEquals("用户名为空", ShadowToast.getTextOfLatestToast());
		field(login, R.id.activity_account_login_edittext_user).setText("13800000001");
		login.findViewById(R.id.activity_account_login_btn_login).performClick();
		assertEquals("密码为空", ShadowToast.getTextOfLatestToast());
		field(login, R.id.activity_account_login_edittext_password).setText("654321");
		login.findViewById(R.id.activity_account_login_btn_login).performClick();
		waitFor(() -> dialogMessage().equals("密码错误"));
		assertFalse(login.isFinishing());
		// A refused login leaves no member stored.
		assertNull(DataStoreOpt.getInstance().getDataStore("User_Key"));
		JobDefines.HttpUrl = server.getBaseUrl() + "images/none.png";
		login.findViewById(R.id.activity_account_login_btn_login).performClick();
		waitFor(() -> dialogMessage().equals("网络请求失败！"));
	}

	// my applications
	@Test
	public void myApplicationsOpenOnTheTabAskedForAndARowOpensTheJob() {
		loginMember("1");
		MyapileActivity applications = open(MyapileActivity.class,
				new Intent(context(), MyapileActivity.class).putExtra("IntentParam_User1", "已到岗"));
		ListView list = applications.findViewById(R.id.allorderactivity_listview);
		waitFor(() -> shown(list).contains("德基广场餐厅服务员"));
		assertEquals(1, list.getCount());
		// Tab 0 lists all five applications.
		tap(applications.findViewById(R.id.activity_allorder_tabselector), 0);
		waitFor(() -> shown(list).containsAll(Arrays.asList("德基广场餐厅服务员", "午高峰外卖配送", "苏果超市周末促销员",
				"新街口商圈传单派发", "年会活动礼仪")));
		assertEquals(5, list.getCount());
		tap(list, 1);
		// Row 1 is the second application, whose job id 3 is passed on to the detail screen.
		assertEquals("3", started(applications, JobDetailsActivity.class).getStringExtra("JobDetail_Key"));
	}

	// my applications: opened on a tab or tapped, a tab asks for its own status
	@Test
	public void eachTabAsksForItsOwnStatus() {
		loginMember("1");
		MyapileActivity applications = open(MyapileActivity.class,
				new Intent(context(), MyapileActivity.class).putExtra("IntentParam_User1", "已结算"));
		ListView list = applications.findViewById(R.id.allorderactivity_listview);
		waitFor(() -> shown(list).containsAll(Arrays.asList("新街口商圈传单派发", "年会活动礼仪")));
		assertEquals(2, list.getCount());
		// Index 0 is left empty so that tabs 1 to 3 index the array directly.
		String[] jobs = {"", "苏果超市周末促销员", "午高峰外卖配送", "德基广场餐厅服务员"};
		for (int tab = 1; tab <= 3; tab++) {
			String job = jobs[tab];
			tap(applications.findViewById(R.id.activity_allorder_tabselector), tab);
			// The lambda uses job, the copy made in each pass of the loop.
			waitFor(() -> shown(list).contains(job));
			assertEquals(1, list.getCount());
		}
	}

	// wallet
	@Test
	public void walletShowsTheBalanceIncomeAndExpenseAndOpensItsSettings() {
		loginMember("1");
		ManagerMoneyActivity wallet = open(ManagerMoneyActivity.class,
				new Intent(context(), ManagerMoneyActivity.class).putExtra("User_Key", 1));
		ListView list = wallet.findViewById(R.id.activity_managermoney_listview);
		// The first tab lists the income rows, and the balance is filled from a separate reply.
		waitFor(() -> shown(list).containsAll(Arrays.asList("兼职工资-年会活动礼仪", "+340.00", "兼职工资-新街口商圈传单派发", "+80.00")));
		assertEquals(2, list.getCount());
		waitFor(() -> text(wallet, R.id.textView12).equals("320.00"));
		// Tab 1 lists the expense rows, here the one withdrawal.
		tap(wallet.findViewById(R.id.activity_allorder_tabselector), 1);
		waitFor(() -> shown(list).containsAll(Arrays.asList("提现到支付宝13800000001", "-100.00")));
		assertEquals(1, list.getCount());
		assertEquals(View.GONE, wallet.findViewById(R.id.activity_account_managermoney_charge).getVisibility());
		wallet.getRightTextView().performClick();
		started(wallet, BindPayActivity.class);
		wallet.findViewById(R.id.activity_account_managermoney_tixian).performClick();
		started(wallet, WithDrawCashActivity.class);
		titleTextRightAndBackGoesBack(wallet);
	}

	// favourites
	@Test
	public void favouritesListTheCollectedJobsAndARowOpensTheJob() {
		loginMember("1");
		CollectActivity favourites = open(CollectActivity.class, null);
		ListView list = favourites.findViewById(R.id.allorderactivity_listview);
		waitFor(() -> shown(list).containsAll(Arrays.asList("新街口商圈传单派发", "车展礼仪模特")));
		assertEquals(2, list.getCount());
		tap(list, 1);
		assertEquals("7", started(favourites, JobDetailsActivity.class).getStringExtra("JobDetail_Key"));
	}

	// More: terms, about, the image cache
	@Test
	public void moreShowsTheTermsAndAboutAndClearsTheImageCache() throws Exception {
		MoreActivity more = open(MoreActivity.class, new Intent(context(), MoreActivity.class).putExtra("JobDetail_Key", "User_Key"));
		ListView list = more.findViewById(R.id.activtty_more_listview);
		assertEquals(Arrays.asList("注册服务条款", "关于乐活兼职", "清除缓存"), shown(list));
		// Clicking a row needs its child view, which is laid out by the time the screen is set up.
		list.performItemClick(list.getChildAt(0), 0, 0);
		RegisterClauseActivity terms = next(more, RegisterClauseActivity.class);
		waitFor(() -> text(terms, R.id.content).startsWith("欢迎使用乐活兼职。"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		AboutUsActivity about = next(more, AboutUsActivity.class);
		waitFor(() -> text(about, R.id.title_textview_title).equals("关于我们"));
		assertTrue(text(about, R.id.content).startsWith("乐活兼职是一个连接大学生"));

		DiskCache cache = ImageLoader.getInstance().getDiskCache();
		// 2560 bytes are saved under a banner URL, and 2560 / 1024 gives the "2.50KB" shown in the
		// confirm dialog.
		cache.save(server.getBaseUrl() + "images/banner1.png", new ByteArrayInputStream(new byte[2560]), null);
		list.performItemClick(list.getChildAt(2), 2, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("缓存大小2.50KB", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming clears the image disk cache, checked by its folder size reaching zero.
		waitFor(() -> FileOpt.getFileSize(cache.getDirectory()) == 0);
	}

	// More: logging out refreshes the centre; the login opened follows the side that opened the screen;
	// back from a login, the button logs out
	@Test
	public void moreLogsOutAndItsLoginFollowsTheSide() {
		loginMember("1");
		HomeActivity home = centre();
		waitFor(() -> text(home, R.id.fragment_account_textview_username).equals("张三"));
		home.findViewById(R.id.activity_receiver_new_notify3).performClick();
		// The controller is kept so that the screen can be paused and resumed around the login.
		ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class,
				started(home, MoreActivity.class)).setup();
		MoreActivity more = controller.get();
		Button button = more.findViewById(R.id.activity_account_login_btn_loginout);
		assertEquals("退出登录", button.getText().toString());
		button.performClick();
		assertEquals("登录", button.getText().toString());
		assertNull(DataStoreOpt.getInstance().getDataStore("User_Key"));
		// The default of "1" makes the empty result prove that the key was overwritten with an
		// empty value, not simply missing.
		assertEquals("", SharedPrefsUtil.getValue(more, "User_Key", "1"));
		// Logging out from More also refreshes the centre still open behind it.
		waitFor(() -> text(home, R.id.fragment_account_textview_username).equals("未登录"));
		// Logged out, the same button opens the member login.
		button.performClick();
		// Pausing before the login and resuming after it lets the button label refresh, as it does
		// when the user returns from the login.
		controller.pause();
		logIn(more, "13800000001");
		controller.resume();
		assertEquals("退出登录", button.getText().toString());

		loginCompany("101");
		// Opened with "Com_User_Key", the screen acts for the logged-in company.
		MoreActivity company = open(MoreActivity.class, new Intent(context(), MoreActivity.class).putExtra("JobDetail_Key", "Com_User_Key"));
		Button companyButton = company.findViewById(R.id.activity_account_login_btn_loginout);
		companyButton.performClick();
		assertNull(DataStoreOpt.getInstance().getDataStore("Com_User_Key"));
		// Once the company has logged out, the button opens the company login, not the member one.
		companyButton.performClick();
		started(company, ComLoginActivity.class);
	}
}
