/*
 * Fragment version of the title-bar base, with the same shared click listener and the same four
 * empty IBaseTitle callbacks. A Fragment has no findViewById of its own, so each update method
 * takes the root view to search. Callers pass the inflated layout that holds the title views. A
 * view's clicks reach its callback only after its update method has run, because that is where the
 * listener is attached.
 */
package com.calritia.lehuojianzhi.Base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritia.lehuojianzhi.R;

public class BaseFragment extends Fragment implements IBaseTitle {
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Clicks from views whose id matches no case fall through and are ignored.
			switch (view.getId()) {
			case R.id.title_textview_left:
				onLeftTextViewClicked(view);
				break;
			case R.id.title_imagebutton_left:
				onLeftImageViewClicked(view);
				break;
			case R.id.title_textview_right:
				onRightTextViewClicked(view);
				break;
			case R.id.title_imagebutton_right:
				onRightImageViewClicked(view);
				break;
			}
		}
	};

	/**
	 * The view argument must contain the title ids, or the lookup returns null and setText throws.
	 */
	protected void updateTitle(View view, String title) {
		TextView titleTextView = (TextView) view
				.findViewById(R.id.title_textview_title);
		titleTextView.setText(title);
	}

	/**
	 * 如果不主动调用该方法,那么相应的ImageView将保持隐藏状态,因此必须主动调用
	 */
	protected void updateLeftImageView(View view, int resId) {
		ImageView buttonLeft = (ImageView) view
				.findViewById(R.id.title_imagebutton_left);
		// The image view stays hidden until this is called, so showing it here is what makes it
		// appear.
		buttonLeft.setVisibility(View.VISIBLE);
		buttonLeft.setImageResource(resId);
		buttonLeft.setOnClickListener(mOnClickListener);
	}

	protected void updateRightImageView(View view, int resId) {
		ImageView buttonRight = (ImageView) view
				.findViewById(R.id.title_imagebutton_right);
		buttonRight.setVisibility(View.VISIBLE);
		buttonRight.setImageResource(resId);
		buttonRight.setOnClickListener(mOnClickListener);
	}

	protected void updateLeftTextView(View view, String value) {
		TextView leftTextView = (TextView) view
				.findViewById(R.id.title_textview_left);
		leftTextView.setVisibility(View.VISIBLE);
		leftTextView.setText(value);
		leftTextView.setOnClickListener(mOnClickListener);
	}

	protected void updateRightTextView(View view, String value) {
		TextView rightTextView = (TextView) view
				.findViewById(R.id.title_textview_right);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(value);
		rightTextView.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * 该方法需要看业务逻辑: 是直接finish()还是返回到上一个界面,等
	 */
	@Override
	public void onLeftImageViewClicked(View view) {
		
	}

	@Override
	public void onRightImageViewClicked(View view) {
		
	}

	@Override
	public void onLeftTextViewClicked(View view) {
		
	}

	@Override
	public void onRightTextViewClicked(View view) {
		
	}
}
