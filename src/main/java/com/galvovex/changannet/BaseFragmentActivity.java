package com.galvovex.changannet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * FragmentActivity基类，与BaseActivity对应：提供instance、mContext、readApp，
 * 夜间模式遮罩和页面切换特效，并向ReaderApplication报告前后台。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	private static final String TAG = "BaseFragmentActivity";

	protected FragmentActivity instance;

	protected Context mContext;

	protected ReaderApplication readApp = null;

	/** 夜间模式遮罩 */
	protected View maskView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		instance = this;
		if (readApp == null) {
			readApp = (ReaderApplication) getApplication();
		}

		maskView = new View(this);
		maskView.setId(R.id.view_nightmode_mask);
		// Black at alpha 0x80, as in BaseActivity.
		maskView.setBackgroundColor(Integer.MIN_VALUE);
		if (readApp.isNight) {
			readApp.nightModeOn(this, maskView);
		}

		//设置页面切换显示特效
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	/**
	 * Subclasses overriding onStart or onStop must call super so the application keeps getting
	 * appActivityResume and appActivityStop in pairs.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		readApp.appActivityResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		readApp.appActivityStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
