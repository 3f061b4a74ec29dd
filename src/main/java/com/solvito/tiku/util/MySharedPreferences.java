/*
 * Thin wrapper over the private "tiku" preferences file. Every getMySharedPreferences call makes a
 * new wrapper on the application context, but all of them read and write the same file.
 */
package com.solvito.tiku.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {
	private final SharedPreferences mPrefs;

	private MySharedPreferences(Context context) {
		mPrefs = context.getSharedPreferences("tiku", Context.MODE_PRIVATE);
	}

	public static MySharedPreferences getMySharedPreferences(Context context) {
		return new MySharedPreferences(context.getApplicationContext());
	}

	public void setIntValue(String key, int value) {
		// apply updates memory at once and writes to disk in the background, so a later read sees
		// the value immediately.
		mPrefs.edit().putInt(key, value).apply();
	}

	public int getIntValue(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	public void setStringValue(String key, String value) {
		mPrefs.edit().putString(key, value).apply();
	}

	public String getStringValue(String key) {
		return mPrefs.getString(key, "");
	}
}
