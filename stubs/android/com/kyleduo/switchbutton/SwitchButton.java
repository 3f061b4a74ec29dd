/*
 * Stand-in for com.kyleduo.switchbutton.SwitchButton: Maven Central serves only 2.1.0, which lacks
 * setBackMeasureRatio. A checkable switch drawn as a rounded track with a thumb that slides over it.
 */
package com.kyleduo.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ColorStateList mThumbColor = ColorUtils.generateThumbColorWithTintColor(0xFF3F51B5);
	private ColorStateList mBackColor = ColorUtils.generateBackColorWithTintColor(0xFF3F51B5);
	private long mAnimationDuration = 250;
	private float mBackMeasureRatio = 1.8f, mThumbRadius, mThumbPosition;
	private int mThumbWidth, mThumbHeight;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		mThumbWidth = mThumbHeight = (int) (20 * getResources().getDisplayMetrics().density);
		mThumbRadius = mThumbWidth / 2f;
		mThumbPosition = isChecked() ? 1 : 0;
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
		if (mPaint == null) {
			return; // called by the super constructor, before the fields exist
		}
		ValueAnimator animator = ValueAnimator.ofFloat(mThumbPosition, checked ? 1 : 0).setDuration(mAnimationDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mThumbPosition = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension((int) (mThumbWidth * mBackMeasureRatio) + getPaddingLeft() + getPaddingRight(),
				mThumbHeight + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] state = getDrawableState();
		float left = getPaddingLeft(), top = getPaddingTop();
		float backWidth = mThumbWidth * mBackMeasureRatio;
		mPaint.setColor(mBackColor.getColorForState(state, 0));
		canvas.drawRoundRect(left, top, left + backWidth, top + mThumbHeight, mThumbRadius, mThumbRadius, mPaint);
		float x = left + (backWidth - mThumbWidth) * mThumbPosition;
		mPaint.setColor(mThumbColor.getColorForState(state, 0));
		canvas.drawRoundRect(x, top, x + mThumbWidth, top + mThumbHeight, mThumbRadius, mThumbRadius, mPaint);
	}
}
