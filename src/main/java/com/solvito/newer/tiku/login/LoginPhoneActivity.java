/*
 * Screen reached after logout; it only sets its title and takes theme and registration from
 * BaseActivity.
 */
package com.solvito.newer.tiku.login;

import android.os.Bundle;

import com.solvito.newer.tiku.BaseActivity;

/** Where logout lands; the login flow is not part of this project. */
public class LoginPhoneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("手机号登录");
	}
}
