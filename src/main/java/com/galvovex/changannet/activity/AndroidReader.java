package com.galvovex.changannet.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.mobile.common.InfoHelper;

/**
 * Activity-group shell of the column screens: the app title bar (R.string.app_title_bar) on top
 * and the column screen below it as a child activity. The column screens reach the title bar
 * through the static views and progressBarDisplay; while no shell is showing these calls do
 * nothing.
 */
@SuppressWarnings("deprecation")
public class AndroidReader extends ActivityGroup {
	private static final String TAG = "AndroidReader";

	/** 标题栏 */
	public static View titleBarView = null;
	/** 标题栏刷新按钮，加载时隐藏 */
	public static View titleRefreshBtn = null;
	/** 三级栏目中返回上级栏目的按钮 */
	public static Button btnBackColumn = null;
	private static TextView titleText = null;
	private static View titleProgressView = null;

	/** Column screens call progressBarDisplay from worker threads too. */
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	private ReaderApplication readApp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.android_reader);
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(this);
		readApp.mActivityGroup = this;

		initTitleView();
		showColumnView();
	}

	private void initTitleView() {
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.android_reader_title);
		View bar = LayoutInflater.from(this).inflate(
				InfoHelper.getLayoutID(this, getString(R.string.app_title_bar)), titleLayout, false);
		titleLayout.addView(bar);

		titleBarView = bar;
		titleRefreshBtn = bar.findViewById(R.id.title_bar_refresh);
		titleProgressView = bar.findViewById(R.id.title_bar_progress_view);
		titleText = (TextView) bar.findViewById(R.id.title_bar_text);
		btnBackColumn = (Button) bar.findViewById(R.id.btn_back_columns);

		btnBackColumn.setVisibility(View.GONE);
		titleProgressView.setVisibility(View.GONE);
		titleText.setText(readApp.thisAttName);
	}

	/**
	 * Runs the column screen named by the "activity" extra (a class name; the column list when
	 * absent) for "thisAttID" (the shell's own extra, or the application's current column) inside
	 * the group.
	 */
	private void showColumnView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		if (!bundle.containsKey("thisAttID")) {
			bundle.putString("thisAttID", String.valueOf(readApp.thisAttID));
		}
		String screen = bundle.getString("activity", NewsListActivity.class.getName());
		Intent intent = new Intent().setClassName(this, screen);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity(screen, intent);

		FrameLayout content = (FrameLayout) findViewById(R.id.android_reader_content);
		content.removeAllViews();
		content.addView(window.getDecorView(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Log.i(TAG, "thisAttID===" + bundle.getString("thisAttID"));
	}

	/**
	 * 标题栏加载进度的显示与隐藏
	 * 
	 * @param isShow
	 *            true shows the progress view in place of the refresh button
	 * @param title
	 *            the title to show; null keeps the current one
	 */
	public static void progressBarDisplay(final boolean isShow, final String title) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showProgress(isShow, title);
		} else {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					showProgress(isShow, title);
				}
			});
		}
	}

	private static void showProgress(boolean isShow, String title) {
		if (titleProgressView != null) {
			titleProgressView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
		if (titleRefreshBtn != null) {
			titleRefreshBtn.setVisibility(isShow ? View.GONE : View.VISIBLE);
		}
		if (titleText != null && title != null) {
			titleText.setText(title);
		}
	}

	/**
	 * 显示二级栏目名称，并显示返回上级栏目的按钮
	 */
	public static void setColumnSecond(String columnName) {
		if (titleText != null) {
			titleText.setText(columnName);
		}
		if (btnBackColumn != null) {
			btnBackColumn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static views belong to this window; they are dropped so no screen touches them
		// after it is gone.
		titleBarView = null;
		titleRefreshBtn = null;
		btnBackColumn = null;
		titleText = null;
		titleProgressView = null;
		if (readApp.mActivityGroup == this) {
			readApp.mActivityGroup = null;
		}
	}
}
