package com.calritia.lehuojianzhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.calritia.lehuojianzhi.Base.JobDefines;
import com.calritia.lehuojianzhi.UI.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import jobserver.JobServer;

/**
 * The start command (see README), not part of the test suite: the server stand-in on the port
 * that jobserver.port gives, then WelcomeActivity launched against it. Each screen that opens is
 * saved as a PNG in target/screens and its texts are printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends JobTestBase {

	/**
	 * Counts the screens shown so far; it numbers the files so they sort in the order the screens
	 * opened, e.g. 01_WelcomeActivity.png.
	 */
	private int mScreen = 0;

	@Before
	@Override
	public void startServer() throws Exception {
		// The port comes from jobserver.port and is 8765 when that is unset; a value that is not a
		// number fails here, before any screen opens.
		server = JobServer.start(Integer.parseInt(System.getProperty("jobserver.port", "8765")));
		// This is set before WelcomeActivity is built, so every request the app makes goes to this
		// server.
		JobDefines.HttpUrl = server.getBaseUrl();
		System.out.println("server: " + JobDefines.HttpUrl);
	}

	@Test
	public void start() throws Exception {
		locate(32.0416, 118.7842, "南京市", "江苏省南京市秦淮区中山南路1号");
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		settle(1500);
		show(activity);
		// the first run shows the intro: its last page holds the start button
		ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_welcome_viewpager);
		if (pager != null && pager.getVisibility() == View.VISIBLE) {
			// Jumps straight to the last page with no smooth scroll, so there is no animation to
			// wait for. With three pages this is item 2.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			settle(200);
			show(activity);
			activity.findViewById(R.id.activity_welcome_imageview_startapp).performClick();
		}
		// next returns the same screen when nothing was started, so the steps below also run when
		// the welcome screen does not move on.
		activity = next(activity);
		// The user choice screen does not always come; when it is absent the lookup gives null and
		// this step is skipped.
		if (activity.findViewById(R.id.activity_select_user_btn) != null) {
			activity.findViewById(R.id.activity_select_user_btn).performClick();
			activity = next(activity);
		}
		// the city's first job, then its place on the map
		ListView jobs = (ListView) activity.findViewById(R.id.activity_borrow_category_recommend_listview);
		// getView builds a fresh row for the first job and clicks that row itself. Nothing happens
		// when the city has no jobs.
		if (jobs != null && jobs.getAdapter().getCount() > 0) {
			jobs.getAdapter().getView(0, null, jobs).performClick();
			settle(200);
			activity = next(activity);
			activity.findViewById(R.id.activity_job_detail_lacation).performClick();
			activity = next(activity);
		}
	}

	/** Opens the screen that the given one started, lets it load and shows it. */
	private Activity next(Activity from) throws Exception {
		// Robolectric removes the intent from its queue when it hands it over, so each started
		// screen is opened only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return from;
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// The screen is built with the intent that started it, so its extras reach it.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle(3000);
		show(activity);
		return activity;
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Nothing lays out the window here, so it is measured and laid out by hand at 480x800.
		// Without this the view would have no size to draw into.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("user.dir"), "target/screens");
		dir.mkdirs();
		// Pre-increment makes the first file 01. %02d pads to two digits and grows to three past
		// 99.
		File file = new File(dir, String.format("%02d_%s.png", ++mScreen, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
		for (String text : texts(activity)) {
			System.out.println("   " + text);
		}
	}
}
