/*
 * Drives the member side of the app with Robolectric against a local job server. Each test opens a
 * screen with open(), lets the background HTTP replies land with waitFor() or repliesIn(), then
 * taps views and checks lists, dialogs, toasts and started intents. Most tests call locate()
 * first, so distances and the city come from a fixed position. The helpers at the end fake
 * touches: taps on adapter rows, drags to a list's end and a pull-down. titles() reads rows back,
 * and get() asks the server directly, so a test can check that a tap changed the server's data and
 * not only the screen.
 */
package com.calritia.lehuojianzhi.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.JobTestBase;
import com.calritia.lehuojianzhi.R;
import com.calritia.lehuojianzhi.UI.Account.LoginActivity;
import com.calritia.lehuojianzhi.UI.Free.FreeJobDetailsActivity;
import com.calritia.lehuojianzhi.UI.Head.OpencityActivity;
import com.calritia.lehuojianzhi.UI.New.GaodeMapActivity;
import com.calritia.lehuojianzhi.UI.company.ComHomeActivity;
import com.calritia.lehuojianzhi.vo.City;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.func.SharedPrefsUtil;
import com.gallabex.cmnobject.bll.http.HttpRequestInfo;
import com.gallabex.cmnobject.bll.http.HttpRequestThread;
import com.gallabex.cmnobject.bll.http.IHttpRequestListener;
import com.gallabex.cmnobject.ui.PageIndicator;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The member side from the launch to the job lists, the job detail and the free services. */
public class MemberHomeJobsTest extends JobTestBase {

	// ---------------------------------------------------------------- jobs

	@Test
	public void firstLaunchShowsTheIntroAndItsStartButtonOpensTheChooser() {
		// No first-run flag is stored yet, so the welcome screen shows the intro pager instead of
		// the splash that launchRoute() checks for.
		WelcomeActivity welcome = open(WelcomeActivity.class, null);
		repliesIn();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.activity_welcome_viewpager);
		View start = welcome.findViewById(R.id.activity_welcome_imageview_startapp);
		PageIndicator indicator = (PageIndicator) welcome.findViewById(R.id.indicator);
		assertEquals(View.VISIBLE, pager.getVisibility());
		// The pager has four pages, so index 3 is the last one, and the start button shows only
		// there.
		assertEquals(4, pager.getAdapter().getCount());
		indicator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertTrue(indicator.getMeasuredWidth() > 0);
		assertEquals(View.GONE, start.getVisibility());
		// Passing false to setCurrentItem switches pages without a smooth scroll, so the
		// visibility change can be checked straight after the call.
		pager.setCurrentItem(3, false);
		assertEquals(View.VISIBLE, start.getVisibility());
		pager.setCurrentItem(2, false);
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(3, false);
		start.performClick();
		assertEquals(SelectEditActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void chooserOpensTheMemberOrTheCompanyHome() {
		SelectEditActivity chooser = open(SelectEditActivity.class, null);
		chooser.findViewById(R.id.activity_select_user_btn).performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted(chooser).getComponent().getClassName());
		assertTrue(chooser.isFinishing());
		chooser = open(SelectEditActivity.class, null);
		chooser.findViewById(R.id.activity_select_com_btn).performClick();
		assertEquals(ComHomeActivity.class.getName(), nextStarted(chooser).getComponent().getClassName());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void memberHomeShowsBannersAndTheCityJobsAndOffersANewerVersion() throws Exception {
		// Fixes the position in central Nanjing; the distances each row shows are measured from
		// this point.
		locate(32.0416, 118.7842, "南京市", "江苏省南京市秦淮区中山南路1号");
		// A server version of 1.1 differs from the app's own version, so the home offers an update
		// once the version reply arrives.
		server.setAppVersion("1.1");
		HomeActivity home = open(HomeActivity.class, null);
		View first = page(home, 0);
		ListView jobs = (ListView) first.findViewById(R.id.activity_borrow_category_recommend_listview);
		// The recommended list fills in from a reply on the request thread, so the test polls
		// until all five rows are in rather than reading it at once.
		waitFor(() -> jobs.getAdapter().getCount() == 5);
		assertEquals(Arrays.asList("车展礼仪模特", "初中数学家教", "午高峰外卖配送", "新街口商圈传单派发", "苏果超市周末促销员"),
				titles(jobs));
		ViewPager banners = (ViewPager) first.findViewById(R.id.activity_borrow_category_recommend_viewpager);
		assertEquals(3, banners.getAdapter().getCount());
		// a newer version is offered; 确定 downloads it
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本！", shadowOf(dialog).getTitle().toString());
		// In this dialog the download button is the negative one; the idle lets the click's posted
		// work reach the DownloadManager before the request count is read.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		// The request's URI is the server base URL followed by the apk path, so the download
		// follows whatever host JobDefines points at.
		assertEquals(Uri.parse(server.getBaseUrl() + "download/lehuojianzhi.apk"),
				shadowOf(shadowOf(downloads).getRequest(0)).getUri());
		// the tiles switch tabs
		ViewPager tabs = (ViewPager) home.findViewById(R.id.content);
		// Each tile on the first page moves the outer ViewPager and keeps the bottom RadioGroup in
		// step; tile renzhen goes to tab 1 (radio two) and tile shenghuo to tab 2.
		first.findViewById(R.id.id_relativelaout_renzhen).performClick();
		assertEquals(1, tabs.getCurrentItem());
		assertEquals(R.id.two, ((RadioGroup) home.findViewById(R.id.group)).getCheckedRadioButtonId());
		first.findViewById(R.id.id_relativelaout_shenghuo).performClick();
		assertEquals(2, tabs.getCurrentItem());
		// a job opens its detail, which gives the same rounded distance (6,530 m) as its row
		assertTrue(texts(jobs.getAdapter().getView(1, null, jobs)).contains("7km"));
		// Row 1 is the job with id 4; its 6,530 m distance shows as 7km because 6.53 km is rounded
		// to the nearest whole kilometre.
		tapRow(jobs, 1);
		Intent detail = nextStarted(home);
		assertEquals(JobDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("4", detail.getStringExtra("JobDetail_Key"));
		JobDetailsActivity shown = open(JobDetailsActivity.class, detail);
		// The detail page works out the distance again from its own reply and prefixes the label,
		// so both screens must round the same way to agree.
		waitFor(() -> texts(shown).contains("距离：7km"));
	}

	@Test
	public void cityPickRenamesTheTitlesAndReloadsTheLists() {
		locate(32.0416, 118.7842, "南京市", "江苏省南京市秦淮区中山南路1号");
		HomeActivity home = open(HomeActivity.class, null);
		View first = page(home, 0);
		ListView jobs = (ListView) first.findViewById(R.id.activity_borrow_category_recommend_listview);
		// Tab 1 is fetched as well, so the test can later check that a city pick reloads both
		// lists, not only the visible one.
		ListView allJobs = jobList(page(home, 1), R.id.allorderactivity_listview);
		waitFor(() -> jobs.getAdapter().getCount() == 5 && allJobs.getAdapter().getCount() == 10);
		// The left title text opens the city picker and shows the city in use.
		first.findViewById(R.id.title_textview_left).performClick();
		OpencityActivity picker = open(OpencityActivity.class, nextStarted(home));
		ListView cities = (ListView) picker.findViewById(R.id.listview);
		waitFor(() -> cities.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("南京", "苏州", "上海", "杭州"), titles(cities));
		// Row 1 of the four open cities is 苏州; picking it finishes the picker and makes both home
		// lists ask again for that city.
		tapRow(cities, 1);
		assertTrue(picker.isFinishing());
		waitFor(() -> titles(jobs).equals(Arrays.asList("观前街奶茶店服务员"))
				&& titles(allJobs).equals(Arrays.asList("园区商场手机促销", "观前街奶茶店服务员")));
		// Both pages' title texts change, so the name is not kept only in the page that launched
		// the picker.
		assertEquals("苏州", ((TextView) first.findViewById(R.id.title_textview_left)).getText().toString());
		assertEquals("苏州", ((TextView) page(home, 1).findViewById(R.id.title_textview_left)).getText().toString());
	}

	@Test
	public void jobListFiltersByCategorySortAndArea() {
		locate(32.0416, 118.7842, "南京市", "江苏省南京市秦淮区中山南路1号");
		HomeActivity home = open(HomeActivity.class, null);
		View page = page(home, 1);
		ListView jobs = jobList(page, R.id.allorderactivity_listview);
		waitFor(() -> jobs.getAdapter().getCount() == 10);
		// Each header cell opens its own drop-down; pick() taps a row in the popup shown last.
		page.findViewById(R.id.fragment_newwork_1111).performClick();
		pick("传单派送");
		// Only two jobs carry this category, so one pick narrows the ten rows to two.
		waitFor(() -> titles(jobs).equals(Arrays.asList("地铁口传单派送", "新街口商圈传单派发")));
		page.findViewById(R.id.fragment_newwork_333).performClick();
		pick("工资最高");
		// Sorting by highest wage swaps the two rows, and the category filter stays in force.
		waitFor(() -> titles(jobs).equals(Arrays.asList("新街口商圈传单派发", "地铁口传单派送")));
		page.findViewById(R.id.fragment_newwork_222).performClick();
		pick("江宁区");
		waitFor(() -> titles(jobs).equals(Arrays.asList("地铁口传单派送")));
		// The four header cells show the current city, category, area and sort, in that order,
		// once each pick is made.
		assertEquals(Arrays.asList("南京", "传单派送", "江宁区", "工资最高"), texts(page).subList(0, 4));
	}

	@Test
	public void jobDetailShowsTheJobAndSignsUpAndCollects() throws Exception {
		locate(32.0416, 118.7842, "南京市", "江苏省南京市秦淮区中山南路1号");
		loginMember("3");
		// Member 3 is logged in before the detail opens, so signing up and collecting go straight
		// to the server with no login screen.
		JobDetailsActivity detail = open(JobDetailsActivity.class, detailIntent("3"));
		waitFor(() -> texts(detail).contains("午高峰外卖配送"));
		assertTrue(texts(detail).containsAll(Arrays.asList("距离：3km", "阅读次数：19", "发布时间：2024-05-22 09:00",
				"兼职时间：2024-06-01~2024-07-31", "兼职类型：外卖配送", "招聘人数: 8", "工资待遇：150元/每天",
				"发布机构：南京乐活人力资源有限公司", "自备电动车，中午11点至14点送餐。", "兼职地址：南京市鼓楼区湖南路10号",
				"电话：025-84000001", "收藏")));
		detail.findViewById(R.id.activity_job_detail_signup).performClick();
		waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second sign-up for the same job is refused with a different toast, and the job still
		// sits once in the member's status-1 order list.
		detail.findViewById(R.id.activity_job_detail_signup).performClick();
		waitFor(() -> "已报名".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(get("myorderlist&status=1&userid=3").contains("\"goods_id\":\"3\""));
		TextView collect = (TextView) detail.findViewById(R.id.activity_job_detail_collecttext);
		// The collect control toggles: a first tap adds the job to the member's favourites and a
		// second tap removes it, and the label follows each server reply.
		detail.findViewById(R.id.activity_job_detail_collect).performClick();
		waitFor(() -> collect.getText().toString().equals("已收藏"));
		assertTrue(get("mygoodsfav&userid=3").contains("\"goods_id\":\"3\""));
		detail.findViewById(R.id.activity_job_detail_collect).performClick();
		waitFor(() -> collect.getText().toString().equals("收藏"));
		assertFalse(get("mygoodsfav&userid=3").contains("\"goods_id\":\"3\""));
	}

	@Test
	public void jobMapMarksTheJobsPlace() throws Exception {
		JobDetailsActivity detail = open(JobDetailsActivity.class, detailIntent("2"));
		waitFor(() -> texts(detail).contains("新街口商圈传单派发"));
		// The location control passes the job's position on to the map screen.
		detail.findViewById(R.id.activity_job_detail_lacation).performClick();
		Intent intent = nextStarted(detail);
		// The extra holds latitude and longitude joined by a slash, e.g. 32.041/118.784, and the
		// map screen reads the marker position from it.
		assertEquals("32.041/118.784", intent.getStringExtra("location"));
		GaodeMapActivity map = open(GaodeMapActivity.class, intent);
		AMap aMap = ((MapView) map.findViewById(R.id.activity_gaode_map_mapview)).getMap();
		// The job's place is marked with exactly one marker.
		assertEquals(1, aMap.getMapScreenMarkers().size());
		LatLng place = aMap.getMapScreenMarkers().get(0).getPosition();
		assertEquals(32.041, place.latitude, 1e-6);
		assertEquals(118.784, place.longitude, 1e-6);
		// the map library draws the marker and its buttons from its own assets, packed with the app
		map.getAssets().open("marker_default2d.png").close();
		// The camera is centred on the job as well; the looser 1e-4 tolerance leaves room for
		// rounding in the camera position.
		assertEquals(32.041, aMap.getCameraPosition().target.latitude, 1e-4);
	}

	@Test
	public void freeServicesFilterPageAndOpenTheDetail() {
		HomeActivity home = open(HomeActivity.class, null);
		repliesIn();
		// Radio button three switches to the free-services tab (page 2) before its list is read.
		home.findViewById(R.id.three).performClick();
		View page = page(home, 2);
		ListView posts = jobList(page, R.id.fragment_fee_listview);
		waitFor(() -> posts.getAdapter().getCount() == 10);
		// The first page holds ten posts; dragging to the end asks for page 2, which adds the last
		// two.
		scrollToEnd(posts);
		waitFor(() -> posts.getAdapter().getCount() == 12);
		// The category pick drops the extra pages, and only the three posts of that category are
		// left.
		page.findViewById(R.id.fragment_free_linerlaoutcate).performClick();
		pick("家政服务");
		waitFor(() -> titles(posts).equals(Arrays.asList("油烟机深度清洗", "新房开荒保洁", "钟点工日常保洁")));
		page.findViewById(R.id.fragment_free_linerlaoutsort).performClick();
		// Sorting by most viewed reorders the same three posts, so 钟点工日常保洁 comes first.
		pick("浏览最多");
		waitFor(() -> titles(posts).equals(Arrays.asList("钟点工日常保洁", "新房开荒保洁", "油烟机深度清洗")));
		// Row 0 after the sort is the post with id 1, and that id is what the detail receives.
		tapRow(posts, 0);
		Intent intent = nextStarted(home);
		assertEquals("1", intent.getStringExtra("JobDetail_Key"));
		FreeJobDetailsActivity detail = open(FreeJobDetailsActivity.class, intent);
		waitFor(() -> texts(detail).contains("钟点工日常保洁"));
		assertTrue(texts(detail).containsAll(Arrays.asList("已有36人浏览", "兼职类型： 家政服务", "玄武家政",
				"工作内容： 每周两次，每次三小时，擦窗拖地整理厨房。", "详细地址： 南京市玄武区珠江路88号", "电话： 13951000001")));
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void laterLaunchesShowTheSplashThenRouteBySavedLogin() {
		// Any stored value under this key marks the first run as done, so the welcome screen shows
		// the splash; with no saved login it routes to the chooser.
		SharedPrefsUtil.putValue(context(), "SharedPrefsId_First", "First");
		assertEquals(SelectEditActivity.class.getName(), launchRoute());
		// With only a company id saved, the route is the company home, and the id is copied into
		// DataStoreOpt for the other screens to read.
		SharedPrefsUtil.putValue(context(), "Com_User_Key", "101");
		assertEquals(ComHomeActivity.class.getName(), launchRoute());
		assertEquals("101", DataStoreOpt.getInstance().getDataStore("Com_User_Key"));
		// a saved member wins over a saved company
		SharedPrefsUtil.putValue(context(), "User_Key", "1");
		// Both ids are now saved; the member home is chosen and the member id is loaded into
		// DataStoreOpt.
		assertEquals(HomeActivity.class.getName(), launchRoute());
		assertEquals("1", DataStoreOpt.getInstance().getDataStore("User_Key"));
	}

	@Test
	public void sameVersionOffersNoDownload() {
		HomeActivity home = open(HomeActivity.class, null);
		ListView jobs = (ListView) page(home, 0).findViewById(R.id.activity_borrow_category_recommend_listview);
		// the version request goes first in the queue, so its answer is in once the jobs are
		waitFor(() -> jobs.getAdapter().getCount() == 5);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void jobListPagesOnReachingTheEndAndReloadsPageOne() {
		locate(32.0416, 118.7842, "南京市", "江苏省南京市秦淮区中山南路1号");
		HomeActivity home = open(HomeActivity.class, null);
		View page = page(home, 1);
		// Paging is driven by the pull-to-refresh wrapper, while the rows are read from the
		// ListView inside it.
		PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.allorderactivity_listview);
		ListView jobs = pull.getRefreshableView();
		waitFor(() -> jobs.getAdapter().getCount() == 10);
		scrollToEnd(jobs);
		// The server has 13 jobs for this position, so page 1 holds ten and page 2 the last three.
		waitFor(() -> jobs.getAdapter().getCount() == 13);
		assertEquals(Arrays.asList("午高峰外卖配送", "新街口商圈传单派发", "苏果超市周末促销员"), titles(jobs).subList(10, 13));
		// nothing past the last page
		scrollToEnd(jobs);
		// Settling for 300 ms gives any third-page reply time to arrive; the count staying at 13
		// shows no more rows were added.
		settle(300);
		assertEquals(13, jobs.getAdapter().getCount());
		// Pulling down reloads page 1, so the list drops back to ten rows and paging starts over.
		pullDown(pull);
		waitFor(() -> jobs.getAdapter().getCount() == 10);
		scrollToEnd(jobs);
		waitFor(() -> jobs.getAdapter().getCount() == 13);
		// a filter pick restarts the paging from page 1
		page.findViewById(R.id.fragment_newwork_333).performClick();
		pick("工资最高");
		// After the pick, the first row must be the top-paid job, and the count is back to ten, so
		// the old pages were dropped and not kept.
		waitFor(() -> jobs.getAdapter().getCount() == 10 && titles(jobs).get(0).equals("车展礼仪模特"));
		scrollToEnd(jobs);
		waitFor(() -> jobs.getAdapter().getCount() == 13);
	}

	@Test
	public void locatedCityIsPickedWhenOpened() {
		// The fix falls in 苏州, one of the open cities, so the picker can match it.
		locate(31.317, 120.629, "苏州市", "江苏省苏州市姑苏区观前街20号");
		OpencityActivity picker = openPicker();
		TextView located = (TextView) picker.findViewById(R.id.id_gps_city);
		assertEquals("苏州", located.getText().toString());
		// Tapping the located city picks it as a row tap would: the picker finishes and the stored
		// City has id 3.
		located.performClick();
		assertTrue(picker.isFinishing());
		assertEquals("3", ((City) DataStoreOpt.getInstance().getDataStore("City_Key")).getmId());
		// no fix at all
		DataStoreOpt.getInstance().updateDataStore("GPSLocation", null);
		// With no position stored, the picker shows this text in place of a city name.
		assertEquals("未定位成功", ((TextView) openPicker().findViewById(R.id.id_gps_city)).getText().toString());
	}

	@Test
	public void locatedCityNotOpenedIsRefused() {
		// Beijing is not among the four open cities, so the picker must refuse it.
		locate(39.904, 116.407, "北京市", "北京市东城区长安街1号");
		OpencityActivity picker = openPicker();
		// The tap shows a toast and leaves the picker open, without storing a city.
		picker.findViewById(R.id.id_gps_city).performClick();
		assertEquals("该城市尚未开通", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
	}

	@Test
	public void loggedOutDetailOpensTheLoginAndSignsUpAsTheMemberLoggedInThere() throws Exception {
		locate(32.0416, 118.7842, "南京市", "江苏省南京市秦淮区中山南路1号");
		JobDetailsActivity detail = open(JobDetailsActivity.class, detailIntent("2"));
		// 69 m is under a kilometre, so the distance is shown in metres instead of rounded to
		// kilometres.
		waitFor(() -> texts(detail).contains("距离：69m"));
		// With no member logged in, both collect and sign-up send the user to the login screen
		// instead of the server.
		detail.findViewById(R.id.activity_job_detail_collect).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
		detail.findViewById(R.id.activity_job_detail_signup).performClick();
		LoginActivity login = open(LoginActivity.class, nextStarted(detail));
		((EditText) login.findViewById(R.id.activity_account_login_edittext_user)).setText("13800000003");
		((EditText) login.findViewById(R.id.activity_account_login_edittext_password)).setText("abc123");
		// Logging in here as member 3 must carry over to the detail left open behind it, because
		// its later taps are sent under that member's id.
		login.findViewById(R.id.activity_account_login_btn_login).performClick();
		waitFor(login::isFinishing);
		detail.findViewById(R.id.activity_job_detail_signup).performClick();
		waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(get("myorderlist&status=1&userid=3").contains("\"goods_id\":\"2\""));
		detail.findViewById(R.id.activity_job_detail_collect).performClick();
		waitFor(() -> texts(detail).contains("已收藏"));
		assertTrue(get("mygoodsfav&userid=3").contains("\"goods_id\":\"2\""));
	}

	@Test
	public void homeLeftBeforeItsRepliesNeitherCrashesNorOffersTheVersion() throws Exception {
		server.setAppVersion("1.1");
		// the request queue is held until the user has left the home
		CountDownLatch left = new CountDownLatch(1);
		// This request is put on the shared queue before the home is built, so the home's own
		// requests wait behind it until the latch opens.
		HttpRequestThread.getInstance().appendQueue(new HttpRequestInfo(JobDefines.HttpUrl, new HashMap<String, Object>(),
				new IHttpRequestListener() {
					@Override
					public void onSuccess(String value) {
						// Both outcomes go through the same wait, so the queue stays held whether
						// the server answers or not.
						onFailure(value);
					}

					@Override
					public void onFailure(String value) {
						// The loop goes back to await after an interrupt, so only countDown() can
						// release the thread.
						while (left.getCount() > 0) {
							try {
								left.await();
							} catch (InterruptedException e) {
								// held all the same
							}
						}
					}
				}));
		// setup() runs the activity through create, start and resume, so its requests are queued.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().finish();
		// The home is torn down while its replies are still held; only then is the queue released.
		home.pause().stop().destroy();
		left.countDown();
		// The replies now land on a destroyed activity; the test passes only if no crash and no
		// version dialog follow.
		repliesIn();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void missingJobsLocationTapOpensNothing() {
		// No job on the server has id 999, so the detail loads no location.
		JobDetailsActivity detail = open(JobDetailsActivity.class, detailIntent("999"));
		repliesIn();
		// With no location loaded, the tap must start no map screen.
		detail.findViewById(R.id.activity_job_detail_lacation).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void failedNextPageEndsTheLoadingAndIsAskedAgain() throws Exception {
		locate(32.0416, 118.7842, "南京市", "江苏省南京市秦淮区中山南路1号");
		HomeActivity home = open(HomeActivity.class, null);
		home.findViewById(R.id.three).performClick();
		ListView jobs = jobList(page(home, 1), R.id.allorderactivity_listview);
		ListView posts = jobList(page(home, 2), R.id.fragment_fee_listview);
		waitFor(() -> jobs.getAdapter().getCount() == 10 && posts.getAdapter().getCount() == 10);
		// Binding port 0 takes a free port, and the try block closes the socket again, so
		// connections to that port are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			JobDefines.HttpUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		scrollToEnd(jobs);
		scrollToEnd(posts);
		// Both next-page requests fail; the toast shows that the failure reached the screen.
		repliesIn();
		assertNotNull(ShadowToast.getTextOfLatestToast());
		// The base URL is set back so the retries reach the real server.
		JobDefines.HttpUrl = server.getBaseUrl();
		scrollToEnd(jobs);
		scrollToEnd(posts);
		// Each list loads its second page on the next drag, so a failed page does not block
		// paging: 10 + 3 jobs and 10 + 2 posts.
		waitFor(() -> jobs.getAdapter().getCount() == 13 && posts.getAdapter().getCount() == 12);
	}

	// ---------------------------------------------------------------- helpers

	/** Launches WelcomeActivity after the first run: the splash for a second, then the next screen. */
	private static String launchRoute() {
		WelcomeActivity welcome = open(WelcomeActivity.class, null);
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.activity_welcome_imageview_bg).getVisibility());
		assertEquals(View.GONE, welcome.findViewById(R.id.activity_welcome_viewpager).getVisibility());
		// After 900 ms nothing has started yet and after 1100 ms the next screen has, so the
		// splash delay lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(welcome.isFinishing());
		return nextStarted(welcome).getComponent().getClassName();
	}

	private static OpencityActivity openPicker() {
		OpencityActivity picker = open(OpencityActivity.class, null);
		// Waiting for all four cities makes sure the list reply is in before a test taps the
		// located city.
		waitFor(() -> ((ListView) picker.findViewById(R.id.listview)).getAdapter().getCount() == 4);
		return picker;
	}

	private static Intent detailIntent(String goodsId) {
		return new Intent(context(), JobDetailsActivity.class).putExtra("JobDetail_Key", goodsId);
	}

	private static Intent nextStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The assertion gives a readable message where the getComponent() calls that follow would
		// otherwise fail with a null pointer.
		assertTrue("nothing started", intent != null);
		return intent;
	}

	/** The view of the home's tab at the given position. */
	private static View page(HomeActivity home, int position) {
		// FragmentPagerAdapter tags each fragment it adds as "android:switcher:<pager
		// id>:<position>", so this finds the fragment at that position, provided the pager has
		// already created it.
		return home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.content + ":" + position).getView();
	}

	private static ListView jobList(View page, int id) {
		// The id names the pull-to-refresh wrapper; rows and their count come from the ListView it
		// holds.
		return ((PullToRefreshListView) page.findViewById(id)).getRefreshableView();
	}

	/** The first text of each row. */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A fresh row is built for each position with a null convertView, so rows off screen
			// are read as well.
			out.add(texts(list.getAdapter().getView(i, null, list)).get(0));
		}
		return out;
	}

	/** Taps a row; the adapters hand the tap to the screen's handler. */
	private static void tapRow(ListView list, int position) {
		// The row is built with no parent layout, so only the click handler is exercised, not the
		// position on screen.
		list.getAdapter().getView(position, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of the open drop-down that shows the text. */
	private static void pick(String text) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.list);
		// indexOf finds the first row showing the text; the popup must close after the tap.
		tapRow(list, titles(list).indexOf(text));
		assertFalse(popup.isShowing());
	}

	/** A finger drags the list up to its last row and lifts. */
	private static void scrollToEnd(ListView list) {
		long time = SystemClock.uptimeMillis();
		int x = list.getWidth() / 2;
		int y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger moves up 20 px per event until the last row is visible; the -5000 px bound
		// ends the drag on a list that never reaches its end.
		while (list.getLastVisiblePosition() < list.getAdapter().getCount() - 1 && y > -5000) {
			y -= 20;
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// Lifting the finger ends the gesture so the list's scroll handling can ask for the next
		// page.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 2000, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A finger drags the list's top down well past the header and lifts. */
	private static void pullDown(PullToRefreshListView pull) {
		long time = SystemClock.uptimeMillis();
		int x = pull.getWidth() / 2;
		// The drag goes from 20 px to 400 px, well past the header height, so the release triggers
		// a refresh instead of springing back.
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 20, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x, 60, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x, 400, 0));
	}

	/** The server's answer to a GET of action=app&do=... */
	private String get(String doAndParams) throws Exception {
		// The whole reply is read as UTF-8, so checks see the same JSON text the app receives.
		try (InputStream in = new URL(server.getBaseUrl() + "?action=app&do=" + doAndParams).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
