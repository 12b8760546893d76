package com.calritia.lehuojianzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calritia.lehuojianzhi.Base.JobApplication;
import com.calritia.lehuojianzhi.Base.JobDefines;
import com.gallabex.cmnobject.bll.DataStoreOpt;
import com.gallabex.cmnobject.bll.http.HttpRequestInfo;
import com.gallabex.cmnobject.bll.http.HttpRequestThread;
import com.gallabex.cmnobject.bll.http.IHttpRequestListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import jobserver.JobServer;

/**
 * Runs the app in Robolectric against the server stand-in, started in the same process on a free
 * port for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

	protected JobServer server;

	/** The threads alive when the test began: an earlier test's requests may still be retrying on them. */
	private final Set<Thread> mEarlierThreads = new HashSet<Thread>(Thread.getAllStackTraces().keySet());

	@Before
	public void startServer() throws Exception {
		server = JobServer.start(0);
		JobDefines.HttpUrl = server.getBaseUrl();
		// process memory outlives a test in Robolectric: log everybody out
		DataStoreOpt.getInstance().createDataStore("User_Key", "Object");
		DataStoreOpt.getInstance().createDataStore("Com_User_Key", "Object");
		DataStoreOpt.getInstance().updateDataStore("User_Key", null);
		DataStoreOpt.getInstance().updateDataStore("Com_User_Key", null);
		DataStoreOpt.getInstance().updateDataStore(JobDefines.GPSLocation_Key, null);
	}

	@After
	public void stopServer() {
		ImageLoader.getInstance().destroy();
		server.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, with its clock, until the condition holds; fails after 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits, as a user waits for a screen to load, until the replies to the requests sent so far are
	 * in and handled: a last request on the library's queue, which runs one at a time, is answered
	 * after those before it, and no async-http request of this test is still running.
	 */
	protected void repliesIn() {
		AtomicBoolean answered = new AtomicBoolean();
		IHttpRequestListener last = new IHttpRequestListener() {
			@Override
			public void onSuccess(String value) {
				answered.set(true);
			}

			@Override
			public void onFailure(String value) {
				answered.set(true);
			}
		};
		HttpRequestThread.getInstance().appendQueue(new HttpRequestInfo(JobDefines.HttpUrl, new HashMap<String, Object>(), last));
		waitFor(() -> answered.get() && !asyncRequestRunning());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean asyncRequestRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (mEarlierThreads.contains(thread.getKey())) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().equals("com.loopj.android.http.AsyncHttpRequest")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Lets pending work run for the given time of the main looper's clock. */
	protected static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent(context(), cls);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The device reports a fix at the given place, which the geocoder names. */
	protected static void locate(double lat, double lon, String city, String street) {
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		address.setAddressLine(0, street);
		address.setLatitude(lat);
		address.setLongitude(lon);
		try {
			// the app names places with its own geocoder
			Field geocoder = JobApplication.class.getDeclaredField("mGeocoder");
			geocoder.setAccessible(true);
			shadowOf((Geocoder) geocoder.get(context())).setFromLocation(Collections.singletonList(address));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that the given one started last, checked to be of the given class. */
	protected static Intent started(Activity from, Class<? extends Activity> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen that the given one started last. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		return open(cls, started(from, cls));
	}

	/** The server's answer to a request of its API, e.g. "do=member&userid=1". */
	protected JSONObject ask(String query) throws Exception {
		try (InputStream in = new URL(server.getBaseUrl() + "?action=app&" + query).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The code the SMS gateway sent last to the mobile. */
	protected static String smsCode(String mobile) {
		String code = null;
		for (String line : JobServer.log()) {
			if (line.startsWith("sms " + mobile + " ")) {
				code = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		assertNotNull("no code sent to " + mobile, code);
		return code;
	}

	protected static void loginMember(String userId) {
		DataStoreOpt.getInstance().updateDataStore("User_Key", userId);
	}

	protected static void loginCompany(String userId) {
		DataStoreOpt.getInstance().updateDataStore("Com_User_Key", userId);
	}

	/** The texts of the shown text views under a view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}
}
