/*
 * Base Activity that drives a shared title bar. Subclasses call the update methods once their
 * layout holds the title views; each method finds a view by id, shows it and attaches one shared
 * click listener. That listener routes clicks by view id to the four IBaseTitle callbacks. The
 * callbacks are empty here, so a subclass overrides only the ones it needs. Every lookup goes
 * through findViewById, so these calls only work after the content view has been set.
 */
package com.calritia.lehuojianzhi.Base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritia.lehuojianzhi.R;

/**
 * 封装一个Activity的基类,统一处理标题栏
 * 
 */
public class BaseActivity extends Activity implements IBaseTitle {

	/**
	 * One listener serves all four title views. It is attached only inside the update methods, so
	 * a view whose update method never ran sends no callback.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks from views whose id matches no case are ignored.
			switch (v.getId()) {
			case R.id.title_textview_left:
				onLeftTextViewClicked(v);
				break;
			case R.id.title_imagebutton_left:
				onLeftImageViewClicked(v);
				break;
			case R.id.title_textview_right:
				onRightTextViewClicked(v);
				break;
			case R.id.title_imagebutton_right:
				onRightImageViewClicked(v);
				break;
			}
		}
	};

	/**
	 * Sets only the text and leaves visibility and listener alone, so the title view's visibility
	 * comes from the layout.
	 */
	protected void updateTitle(String title) {
		TextView titleTextView = (TextView) findViewById(R.id.title_textview_title);
		titleTextView.setText(title);
	}

	/**
	 * 如果不主动调用该方法,那么相应的ImageView将保持隐藏状态,因此必须主动调用
	 */
	protected void updateLeftImageView(int resId) {
		// Made visible here because the layout keeps it hidden until this is called.
		ImageView buttonLeft = (ImageView) findViewById(R.id.title_imagebutton_left);
		buttonLeft.setVisibility(View.VISIBLE);
		buttonLeft.setImageResource(resId);
		buttonLeft.setOnClickListener(mOnClickListener);
	}

	protected void updateRightImageView(int resId) {
		ImageView buttonRight = (ImageView) findViewById(R.id.title_imagebutton_right);
		buttonRight.setVisibility(View.VISIBLE);
		buttonRight.setImageResource(resId);
		buttonRight.setOnClickListener(mOnClickListener);
	}

	protected void updateLeftTextView(String value) {
		TextView leftTextView = (TextView) findViewById(R.id.title_textview_left);
		leftTextView.setVisibility(View.VISIBLE);
		leftTextView.setText(value);
		leftTextView.setOnClickListener(mOnClickListener);
	}

	protected void updateRightTextView(String value) {
		TextView rightTextView = (TextView) findViewById(R.id.title_textview_right);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(value);
		rightTextView.setOnClickListener(mOnClickListener);
	}

	/**
	 * Returns the view without changing its visibility or listener, so callers can read or restyle
	 * it; findViewById gives null if the layout lacks this id.
	 */
	public TextView getLeftTextView() {
		TextView leftTextView = (TextView) findViewById(R.id.title_textview_left);
		return leftTextView;
	}

	public TextView getRightTextView() {
		TextView rightTextView = (TextView) findViewById(R.id.title_textview_right);
		return rightTextView;
	}

	/**
	 * 该方法需要看业务逻辑: 是直接finish()还是返回到上一个界面,等
	 */
	@Override
	public void onLeftImageViewClicked(View v) {

	}

	@Override
	public void onRightImageViewClicked(View v) {

	}

	@Override
	public void onLeftTextViewClicked(View v) {

	}

	@Override
	public void onRightTextViewClicked(View v) {

	}

}
