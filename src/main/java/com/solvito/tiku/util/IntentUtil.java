/*
 * Opens LoginPhoneActivity from whatever context the caller holds, with no extras or flags.
 */
package com.solvito.tiku.util;

import android.content.Context;
import android.content.Intent;

import com.solvito.newer.tiku.login.LoginPhoneActivity;

public class IntentUtil {
	public static void startLoginPhoneActivity(Context context) {
		context.startActivity(new Intent(context, LoginPhoneActivity.class));
	}
}
