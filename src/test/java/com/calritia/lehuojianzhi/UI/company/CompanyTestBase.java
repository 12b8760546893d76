package com.calritia.lehuojianzhi.UI.company;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calritia.lehuojianzhi.JobTestBase;
import com.calritia.lehuojianzhi.R;

import org.robolectric.RuntimeEnvironment;


/** What the company screens' tests share: the HUD, list rows, popups, the next screen, the server's state. */
abstract class CompanyTestBase extends JobTestBase {

	/** Opens the company home and waits until its region refresh is done and its parts' replies are in. */
	ComHomeActivity home() {
		ComHomeActivity home = open(ComHomeActivity.class, null);
		waitFor(() -> !hudSpinning(home));
		repliesIn();
		return home;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The HUD's spinner is over the screen. */
	static boolean hudSpinning(Activity activity) {
		// The HUD is a child of the decor view whose first child is a ProgressBar. A hidden bar
		// does not count as spinning.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++) {
			View child = decor.getChildAt(i);
			if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof ProgressBar
					&& ((ViewGroup) child).getChildAt(0).getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	static boolean shows(Activity activity, String text) {
		return texts(activity).contains(text);
	}

	/** The picture shown is not the default avatar. */
	static boolean showsAvatar(ImageView icon) {
		// Each getDrawable call returns a new Drawable, so two are compared by their shared
		// constant state.
		return icon.getDrawable() != null && icon.getDrawable().getConstantState()
				!= icon.getResources().getDrawable(R.drawable.fragment_account_user_default).getConstantState();
	}

	/** The list laid out, then its row at the position. */
	static View row(AbsListView list, int position) {
		// A list creates row views only when laid out. Rows outside the 480×4000 area are not
		// children and come back null.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the field that opens a popup list, then the popup's row showing the name. */
	static void pick(View field, String name) {
		field.performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			if (texts(row(list, i)).contains(name)) {
				// Each row call lays the list out again, so the row is fetched anew for the click.
				row(list, i).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(name + " is not offered");
	}

}
