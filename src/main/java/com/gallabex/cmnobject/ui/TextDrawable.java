package com.gallabex.cmnobject.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A filled circle with a line of text centred on it, made through builder():
 * builder().beginConfig().textColor(..).fontSize(..).endConfig().buildRound(text, color).
 */
public class TextDrawable extends ShapeDrawable {
	private final Paint mTextPaint;
	private final String mText;
	private final int mFontSize;

	private TextDrawable(Builder builder) {
		super(new OvalShape());

		getPaint().setColor(builder.mColor);

		mText = builder.mText;
		mFontSize = builder.mFontSize;

		mTextPaint = new Paint();
		mTextPaint.setColor(builder.mTextColor);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setFakeBoldText(builder.mBold);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setTypeface(builder.mFont);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * No size of its own (-1, not 0, which an ImageView would skip): it fills its bounds.
	 */
	@Override
	public int getIntrinsicWidth() {
		return -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return -1;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		Rect r = getBounds();
		// Without a font size the text takes half the circle's height.
		int fontSize = mFontSize > 0 ? mFontSize : Math.min(r.width(), r.height()) / 2;
		mTextPaint.setTextSize(fontSize);
		canvas.drawText(mText, r.centerX(), r.centerY() - ((mTextPaint.descent() + mTextPaint.ascent()) / 2), mTextPaint);
	}

	public static class Builder {
		private String mText = "";
		private int mColor = 0xFF9E9E9E;
		private int mTextColor = Color.WHITE;
		private Typeface mFont = Typeface.DEFAULT;
		private int mFontSize = -1;
		private boolean mBold = false;

		public Builder beginConfig() {
			return this;
		}

		public Builder textColor(int color) {
			mTextColor = color;
			return this;
		}

		public Builder useFont(Typeface font) {
			mFont = font;
			return this;
		}

		/**
		 * The size is in pixels.
		 */
		public Builder fontSize(int size) {
			mFontSize = size;
			return this;
		}

		public Builder bold() {
			mBold = true;
			return this;
		}

		public Builder endConfig() {
			return this;
		}

		public TextDrawable buildRound(String text, int color) {
			mText = text;
			mColor = color;
			return new TextDrawable(this);
		}
	}
}
