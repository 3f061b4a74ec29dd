/*
 * Shows the app name followed by the installed version name in a padded TextView built in code. If
 * the package lookup fails, only the name is shown.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.yixue.R;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("关于");
		TextView tvAbout = new TextView(this);
		tvAbout.setPadding(48, 48, 48, 48);
		try {
			tvAbout.setText(getString(R.string.app_name) + " 版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			tvAbout.setText(R.string.app_name);
		}
		setContentView(tvAbout);
	}
}
