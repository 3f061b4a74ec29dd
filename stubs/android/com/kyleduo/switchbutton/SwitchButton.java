/*
 * Stand-in for com.kyleduo.switchbutton.SwitchButton: Maven Central serves only 2.1.0, which lacks
 * setBackMeasureRatio. A checkable switch: a rounded track and a thumb that slides over it.
 */
package com.kyleduo.switchbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ColorStateList mThumbColor = ColorUtils.generateThumbColorWithTintColor(0xFF3F51B5);
	private ColorStateList mBackColor = ColorUtils.generateBackColorWithTintColor(0xFF3F51B5);
	private long mAnimationDuration = 250, mToggleTime;
	private float mBackMeasureRatio = 1.8f, mThumbRadius;
	private int mThumbWidth, mThumbHeight;

	public SwitchButton(Context context, AttributeSet attrs) {
		// Reads none of the library's ksw XML attributes, unlike the real SwitchButton, which
		// takes its colours and sizes from them.
		super(context, attrs);
		mToggleTime = 0; // no slide for the state given at start
		setClickable(true);
		mThumbWidth = mThumbHeight = (int) (20 * getResources().getDisplayMetrics().density);
		mThumbRadius = mThumbWidth / 2f;
	}

	public void setAnimationDuration(long duration) {
		mAnimationDuration = duration;
	}

	public void setBackMeasureRatio(float ratio) {
		mBackMeasureRatio = ratio;
		requestLayout();
	}

	public void setThumbRadius(float radius) {
		mThumbRadius = radius;
		invalidate();
	}

	public void setThumbSize(int width, int height) {
		mThumbWidth = width;
		mThumbHeight = height;
		requestLayout();
	}

	public void setThumbColor(ColorStateList color) {
		mThumbColor = color;
		invalidate();
	}

	public void setBackColor(ColorStateList color) {
		mBackColor = color;
		invalidate();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		mToggleTime = SystemClock.uptimeMillis();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores both measure specs, so match_parent or a fixed size has no effect, unlike the
		// real SwitchButton, which sizes itself within the specs.
		setMeasuredDimension((int) (mThumbWidth * mBackMeasureRatio), mThumbHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] state = getDrawableState();
		float moved = Math.min(1f, (SystemClock.uptimeMillis() - mToggleTime) / (mAnimationDuration + 1f));
		if (moved < 1) postInvalidateOnAnimation();
		mPaint.setColor(mBackColor.getColorForState(state, 0));
		canvas.drawRoundRect(0, 0, getWidth(), mThumbHeight, mThumbRadius, mThumbRadius, mPaint);
		float x = (getWidth() - mThumbWidth) * (isChecked() ? moved : 1 - moved);
		mPaint.setColor(mThumbColor.getColorForState(state, 0));
		canvas.drawRoundRect(x, 0, x + mThumbWidth, mThumbHeight, mThumbRadius, mThumbRadius, mPaint);
	}
}
