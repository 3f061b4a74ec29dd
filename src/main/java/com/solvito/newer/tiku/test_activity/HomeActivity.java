/*
 * Main screen with a single button that opens SettingsActivity; its title is the current subject
 * name. SActivity lets other code reach the live instance and call changeSubjectType after a
 * subject is picked.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;

public class HomeActivity extends BaseActivity {
	public static HomeActivity SActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SActivity = this;
		Button btnSetting = new Button(this);
		btnSetting.setText("设置");
		btnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
			}
		});
		setContentView(btnSetting);
		changeSubjectType();
	}

	public void changeSubjectType() {
		setTitle(ExamApplication.subjectParentName);
	}

	@Override
	protected void onDestroy() {
		// Cleared only while it still points here, because a recreated instance may already have
		// set itself.
		if (SActivity == this) {
			SActivity = null;
		}
		super.onDestroy();
	}
}
