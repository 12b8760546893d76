/*
 * Click callbacks for the title bar's left and right text and image views, dispatched by
 * BaseActivity and BaseFragment.
 */
package com.calritia.lehuojianzhi.Base;

import android.view.View;

public interface IBaseTitle {
	public void onLeftImageViewClicked(View v);
	public void onLeftTextViewClicked(View v);
	public void onRightImageViewClicked(View v);
	public void onRightTextViewClicked(View v);
}
