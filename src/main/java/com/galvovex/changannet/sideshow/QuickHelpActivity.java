/*
 * Shows the static quick-help layout without a window title; the back control only finishes this
 * activity, returning to the screen that started it.
 */
package com.galvovex.changannet.sideshow;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;

/**
 * 新手帮助：说明如何定制、管理和阅读"我的定制"。
 */
public class QuickHelpActivity extends BaseActivity {

	private static final String TAG = "QuickHelpActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quick_help);
		findViewById(R.id.quick_help_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
