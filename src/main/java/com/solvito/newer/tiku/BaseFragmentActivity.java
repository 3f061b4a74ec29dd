package com.solvito.newer.tiku;

import android.app.Activity;
import android.os.Bundle;

import com.solvito.yixue.R;

/** BaseActivity's tracking and theming for screens that hold fragments. */
public class BaseFragmentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ExamApplication.currentTheme == 1 ? R.style.NightTheme : R.style.DayTheme);
		super.onCreate(savedInstanceState);
		ExamApplication.mActivityList.add(this);
	}

	@Override
	protected void onDestroy() {
		ExamApplication.mActivityList.remove(this);
		super.onDestroy();
	}

	public void changeTheme() {
		recreate();
	}
}
