package com.calritia.lehuojianzhi.UI.Account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calritia.lehuojianzhi.JobTestBase;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import jobserver.JobServer;

/** What the member account tests share: the screen a tap opened, rows laid out, the server's own state. */
abstract class AccountTestBase extends JobTestBase {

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
}
