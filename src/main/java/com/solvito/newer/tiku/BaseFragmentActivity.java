/*
 * Unlike BaseActivity, it neither sets the theme nor joins mActivityList; changeTheme only
 * recreates it.
 */
package com.solvito.newer.tiku;

import android.app.Activity;

/** Base of screens that hold fragments: redrawn when the theme changes. */
public class BaseFragmentActivity extends Activity {

	public void changeTheme() {
		recreate();
	}
}
