package com.gallabex.cmnobject.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import com.gallabex.cmnobject.R;

/**
 * Shows the pages of a ViewPager: one dot a page with the current one filled, or "n/m" for
 * FRACTION. It reads the pager's page count and current page whenever the window is about to draw,
 * so it never takes the pager's one OnPageChangeListener.
 */
public class PageIndicator extends View {
	public enum IndicatorType {
		CIRCLE, FRACTION
	}

	private ViewPager mViewPager = null;

	private IndicatorType mIndicatorType = IndicatorType.CIRCLE;

	private int mSpacing = 0;

	private Drawable mSolidDrawable;

	private Drawable mStrokeDrawable;

	private Drawable mFractionBgDrawable;

	private Paint mTextPaint;

	private int mFractionPadding = 0;

	private int mLastCount = 0;

	private int mLastItem = 0;

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator);
		mSpacing = a.getDimensionPixelSize(R.styleable.PageIndicator_indicator_spacing, DensityUtil.dip2px(context, 6));
		// The enum gives circle 0 and fraction 1.
		if (a.getInt(R.styleable.PageIndicator_indicator_type, 0) == 1) {
			mIndicatorType = IndicatorType.FRACTION;
		}
		a.recycle();

		mSolidDrawable = getResources().getDrawable(R.drawable.circle_indicator_solid);
		mStrokeDrawable = getResources().getDrawable(R.drawable.circle_indicator_stroke);
		mFractionBgDrawable = getResources().getDrawable(R.drawable.fraction_indicator_bg);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

		mFractionPadding = DensityUtil.dip2px(context, 6);
	}

	/**
	 * May be called again after the pages are rebuilt.
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;

		requestLayout();
		invalidate();
	}

	public void setIndicatorType(IndicatorType indicatorType) {
		mIndicatorType = indicatorType;

		requestLayout();
		invalidate();
	}

	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnPreDrawListener(mOnPreDrawListener);
		super.onDetachedFromWindow();
	}

	/**
	 * A swipe or a changed page list makes the window draw again; this notices a new count or page
	 * and redraws the indicator with it.
	 */
	private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			int count = getCount();
			int item = count > 0 ? mViewPager.getCurrentItem() : 0;
			if (count != mLastCount) {
				mLastCount = count;
				mLastItem = item;
				requestLayout();
				invalidate();
			} else if (item != mLastItem) {
				mLastItem = item;
				invalidate();
			}
			return true;
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = 0;
		int height = 0;

		if (mIndicatorType == IndicatorType.CIRCLE) {
			int d = mSolidDrawable.getIntrinsicWidth();
			if (count > 0) {
				width = count * d + (count - 1) * mSpacing;
			}
			height = mSolidDrawable.getIntrinsicHeight();
		} else {
			Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
			width = (int) mTextPaint.measureText(count + "/" + count) + 2 * mFractionPadding;
			height = fm.descent - fm.ascent + mFractionPadding;
		}

		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();

		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		int current = mViewPager.getCurrentItem();

		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();

		if (mIndicatorType == IndicatorType.CIRCLE) {
			int d = mSolidDrawable.getIntrinsicWidth();
			int total = count * d + (count - 1) * mSpacing;
			int left = getPaddingLeft() + (contentWidth - total) / 2;
			int top = getPaddingTop() + (contentHeight - d) / 2;
			for (int i = 0; i < count; i++) {
				Drawable dot = i == current ? mSolidDrawable : mStrokeDrawable;
				dot.setBounds(left, top, left + d, top + d);
				dot.draw(canvas);
				left += d + mSpacing;
			}
		} else {
			mFractionBgDrawable.setBounds(getPaddingLeft(), getPaddingTop(),
					getPaddingLeft() + contentWidth, getPaddingTop() + contentHeight);
			mFractionBgDrawable.draw(canvas);

			float x = getPaddingLeft() + contentWidth / 2f;
			float y = getPaddingTop() + contentHeight / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
			canvas.drawText((current + 1) + "/" + count, x, y, mTextPaint);
		}
	}
}
