package com.calritia.lehuojianzhi.UI.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calritia.lehuojianzhi.JobTestBase;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jobserver.JobServer;

/** What the member account tests share: the screen a tap opened, rows laid out, the server's own state. */
abstract class AccountTestBase extends JobTestBase {

	/** The screen that the given one started last, checked to be of the given class. */
	static Intent started(Activity from, Class<? extends Activity> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen that the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	/** Lays a view out as a screen of 480 wide would and gives the texts it shows. */
	static List<String> shown(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 2000);
		return texts(view);
	}

	/** Taps the row (or tab) at the position, as laid out; the tap goes through the screen's handler. */
	static void tap(ViewGroup list, int position) {
		shown(list);
		list.getChildAt(position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static TextView field(Activity activity, int id) {
		return activity.findViewById(id);
	}

	static String text(Activity activity, int id) {
		return field(activity, id).getText().toString();
	}

	/** The message of the alert dialog shown last, "" when none was. */
	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence message = dialog == null ? null : shadowOf(dialog).getMessage();
		return message == null ? "" : message.toString();
	}

	/** The code the SMS gateway sent last to the mobile. */
	static String smsCode(String mobile) {
		String code = null;
		for (String line : JobServer.log()) {
			if (line.startsWith("sms " + mobile + " ")) {
				code = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		assertNotNull("no code sent to " + mobile, code);
		return code;
	}

	/** The server's answer to a request of its API, e.g. "do=member&userid=1". */
	JSONObject ask(String query) throws Exception {
		try (InputStream in = new URL(server.getBaseUrl() + "?action=app&" + query).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
