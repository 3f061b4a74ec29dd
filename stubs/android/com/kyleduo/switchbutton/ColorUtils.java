/*
 * Stand-in for com.kyleduo.switchbutton.ColorUtils: Maven Central serves only SwitchButton 2.1.0,
 * which lacks SwitchButton.setBackMeasureRatio and keeps ColorUtils package-private.
 */
package com.kyleduo.switchbutton;

import android.content.res.ColorStateList;

public class ColorUtils {

	/** Thumb: the tint when checked, white when not, the tint faded when disabled. */
	public static ColorStateList generateThumbColorWithTintColor(int tintColor) {
		return of(tintColor, 0xFFFFFFFF, faded(tintColor, 0x66));
	}

	/** Track: the tint half faded when checked, light grey when not, a quarter of it when disabled. */
	public static ColorStateList generateBackColorWithTintColor(int tintColor) {
		return of(faded(tintColor, 0x99), 0xFFDDDDDD, faded(tintColor, 0x40));
	}

	private static int faded(int color, int alpha) {
		return alpha << 24 | color & 0xFFFFFF;
	}

	private static ColorStateList of(int checked, int unchecked, int disabled) {
		return new ColorStateList(new int[][] { { -android.R.attr.state_enabled }, { android.R.attr.state_checked }, {} },
				new int[] { disabled, checked, unchecked });
	}
}
