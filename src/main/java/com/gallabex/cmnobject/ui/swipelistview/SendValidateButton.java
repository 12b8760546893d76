package com.gallabex.cmnobject.ui.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Button that asks for an SMS code. After startTickWork it stays disabled for DISABLE_TIME seconds
 * and shows the seconds left, then takes its own text back and can be clicked again.
 */
public class SendValidateButton extends Button {
	private static final int DISABLE_TIME = 60;

	private int mSecondsLeft = 0;

	private CharSequence mNormalText;

	private SendValidateButtonListener mListener = null;

	public SendValidateButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		mNormalText = getText();

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click during the countdown does nothing.
				if (mSecondsLeft == 0) {
					mListener.onClickSendValidateButton();
				}
			}
		});
	}

	public void setmListener(SendValidateButtonListener listener) {
		mListener = listener;
	}

	public void startTickWork() {
		removeCallbacks(mTickRunnable);

		mSecondsLeft = DISABLE_TIME;
		setEnabled(false);
		setText(mSecondsLeft + "秒后重发");

		postDelayed(mTickRunnable, 1000);
	}

	private Runnable mTickRunnable = new Runnable() {
		@Override
		public void run() {
			mSecondsLeft--;

			mListener.onTick();

			if (mSecondsLeft > 0) {
				setText(mSecondsLeft + "秒后重发");
				postDelayed(this, 1000);
			} else {
				setText(mNormalText);
				setEnabled(true);
			}
		}
	};

	public interface SendValidateButtonListener {
		public void onClickSendValidateButton();

		/**
		 * Called once a second while the countdown runs.
		 */
		public void onTick();
	}
}
