package com.calritia.lehuojianzhi.UI.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.JobTestBase;
import com.calritia.lehuojianzhi.R;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** What the member account tests share: the screen a tap opened, rows laid out, the server's own state. */
abstract class AccountTestBase extends JobTestBase {

	/** Lays a view out as a screen of 480 wide would and gives the texts it shows. */
	static List<String> shown(View view) {
		// Exact specs at 480 by 2000 make every test lay out the same way; the right-edge check
		// below depends on the 480.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 2000);
		return texts(view);
	}

	/** Taps the row (or tab) at the position, as laid out; the tap goes through the screen's handler. */
	static void tap(ViewGroup list, int position) {
		// Only laid-out children exist, so without this getChildAt would have no row to return.
		shown(list);
		list.getChildAt(position).performClick();
		// Runs what the click posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The title's right-hand text stands at the right edge, and a finger on the back icon goes back. */
	static void titleTextRightAndBackGoesBack(BaseActivity activity) {
		View decor = activity.getWindow().getDecorView();
		shown(decor);
		int[] at = new int[2];
		activity.getRightTextView().getLocationInWindow(at);
		// Left x plus width must reach 480, the width the decor was laid out at.
		assertEquals(480, at[0] + activity.getRightTextView().getWidth());
		View back = activity.findViewById(R.id.title_imagebutton_left);
		back.getLocationInWindow(at);
		float x = at[0] + back.getWidth() / 2f;
		float y = at[1] + back.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		// A real down/up pair rather than performClick, so the touch must reach the icon through
		// the layout: a view covering it would catch the tap instead.
		decor.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// Going back finishes the screen without starting another.
		assertNull(shadowOf(activity).getNextStartedActivity());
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
		// A dialog with no message also gives "".
		CharSequence message = dialog == null ? null : shadowOf(dialog).getMessage();
		return message == null ? "" : message.toString();
	}
}
