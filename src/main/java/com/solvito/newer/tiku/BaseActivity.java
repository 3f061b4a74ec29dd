/*
 * Base screen that keeps itself in ExamApplication.mActivityList from onCreate until onDestroy, so
 * finishActivitys can close every open screen. changeTheme calls recreate, which runs onCreate
 * again and so applies a changed currentTheme.
 */
package com.solvito.newer.tiku;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvito.yixue.R;

import java.util.List;

/** A screen kept in ExamApplication.mActivityList while it lives, styled by currentTheme. */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the theme is in force when the window and views are built;
		// 1 picks night, any other value picks day.
		setTheme(ExamApplication.currentTheme == 1 ? R.style.NightTheme : R.style.DayTheme);
		super.onCreate(savedInstanceState);
		ExamApplication.mActivityList.add(this);
	}

	@Override
	protected void onDestroy() {
		ExamApplication.mActivityList.remove(this);
		super.onDestroy();
	}

	public void setContentLayout(int layoutResID) {
		setContentView(layoutResID);
	}

	public void changeTheme() {
		recreate();
	}

	protected ListView setContentList(List<String> rows) {
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(listView);
		return listView;
	}
}
