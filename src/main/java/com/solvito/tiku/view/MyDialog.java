/*
 * Dialog whose whole content is one padded TextView created in the constructor; setTextTip
 * replaces that text.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class MyDialog extends Dialog {
	private final TextView mTvTip;

	public MyDialog(Context context, int theme) {
		super(context, theme);
		mTvTip = new TextView(context);
		mTvTip.setPadding(48, 48, 48, 48);
		setContentView(mTvTip);
	}

	public void setTextTip(String tip) {
		mTvTip.setText(tip);
	}
}
