// Stand-in for the progress HUD library com.bigkoo.svprogresshud (Android-SVProgressHUD by
// Sai-Bigkoo), which no package registry serves. Only the members this app calls are here.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dark box in the middle of the activity's window, holding a spinner and/or a status text.
 * Success and error messages dismiss themselves after a moment.
 */
public class SVProgressHUD {
	private static final long DISMISS_DELAY = 1500;

	private Context mContext;
	private LinearLayout mBox;
	private ProgressBar mProgressBar;
	private TextView mStatusText;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mDismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public SVProgressHUD(Context context) {
		mContext = context;
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);

		mBox = new LinearLayout(context);
		mBox.setOrientation(LinearLayout.VERTICAL);
		mBox.setGravity(Gravity.CENTER);
		mBox.setPadding(padding, padding, padding, padding);
		mBox.setMinimumWidth((int) (100 * density));
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		background.setCornerRadius(8 * density);
		mBox.setBackground(background);

		mProgressBar = new ProgressBar(context);
		mBox.addView(mProgressBar);

		mStatusText = new TextView(context);
		mStatusText.setTextColor(Color.WHITE);
		mStatusText.setTextSize(14);
		mStatusText.setGravity(Gravity.CENTER);
		mBox.addView(mStatusText);
	}

	public void show() {
		showBox(true, null);
	}

	public void showWithStatus(String status) {
		showBox(true, status);
	}

	public void showSuccessWithStatus(String status) {
		// Unlike the library, which shows a success icon with the text, this stub hides the
		// spinner and shows the text alone; the error variant does the same.
		showBox(false, status);
		mHandler.postDelayed(mDismissRunnable, DISMISS_DELAY);
	}

	public void showErrorWithStatus(String status) {
		showBox(false, status);
		mHandler.postDelayed(mDismissRunnable, DISMISS_DELAY);
	}

	public void dismiss() {
		mHandler.removeCallbacks(mDismissRunnable);
		ViewGroup parent = (ViewGroup) mBox.getParent();
		if (parent != null) {
			parent.removeView(mBox);
		}
	}

	private void showBox(boolean progress, String status) {
		mHandler.removeCallbacks(mDismissRunnable);
		mProgressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
		mStatusText.setText(status);
		mStatusText.setVisibility(status == null ? View.GONE : View.VISIBLE);
		if (mBox.getParent() == null) {
			ViewGroup decor = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
			decor.addView(mBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}
}
