/* Stand-in for SwitchButton's ColorUtils: Maven Central's 2.1.0 keeps it package-private. */
package com.kyleduo.switchbutton;

import android.content.res.ColorStateList;

public class ColorUtils {

	/** Colours for checked, unchecked and disabled. */
	public static ColorStateList generateThumbColorWithTintColor(int tintColor) {
		return of(tintColor, 0xFFFFFFFF, faded(tintColor, 0x66));
	}

	public static ColorStateList generateBackColorWithTintColor(int tintColor) {
		return of(faded(tintColor, 0x99), 0xFFDDDDDD, faded(tintColor, 0x40));
	}

	private static int faded(int color, int alpha) {
		return alpha << 24 | color & 0xFFFFFF;
	}

	/**
	 * No pressed or disabled-checked colours, unlike the library's ColorUtils, which has both.
	 */
	private static ColorStateList of(int checked, int unchecked, int disabled) {
		return new ColorStateList(new int[][] { { -android.R.attr.state_enabled }, { android.R.attr.state_checked }, {} },
				new int[] { disabled, checked, unchecked });
	}
}
