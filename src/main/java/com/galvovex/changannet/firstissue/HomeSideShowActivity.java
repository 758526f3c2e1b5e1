/*
 * Hosts the home screen in a sliding shell, with HomeLeftView as the menu and HomeMainView as the
 * content. onCreate aborts with a toast when no columns are loaded. Otherwise it resets the shared
 * fragment map, builds both views around the shell, and re-binds the menu each time it opens. The
 * launch extras are then checked for a push or splash-ad article, which opens over the home screen
 * through a posted task. Static flags, the fragment map and the carousel timer are shared with
 * other classes. Back presses, an epaper date choice and teardown are handled here too.
 */
package com.galvovex.changannet.firstissue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.galvovex.changannet.R;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.common.XmlParseUtils;
import com.galvovex.changannet.digital.epaper.ui.EpaperFragment;
import com.galvovex.changannet.digital.epaperhistory.ui.PerEpaperFragment;
import com.galvovex.changannet.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.changannet.multistyle.GlobalLabel;
import com.galvovex.mobile.common.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 首页(底部导航模式)：HomeSideShowView里左侧为栏目菜单HomeLeftView，主界面为HomeMainView。
 * Started by SplashActivity (GlobalLabel model 0) or FirstQuickCustomizeActivity with the extras
 * isTuiS, isFromGeTui, getui_title, theNewsID, getuiData, currentCounter and, for a tapped splash
 * ad, isHasAdArticalContent/AdArticalContent; a push or ad article opens above the home screen.
 */
public class HomeSideShowActivity extends BaseSlidingFragmentActivity implements PerEpaperFragment.SelectDateCallBackListener {

	private static final String TAG = "HomeSideShowActivity";

	/** 首页是否在运行(头条轮播据此继续) */
	public static boolean isRunning = false;
	/** 当前是否为主版(新闻首页) */
	public static boolean isMainView = false;
	/** 启动页广告或推送带来的稿件地址 */
	public static String tuiSURL = "";
	/** 主界面已加入的Fragment，键为栏目ID */
	public static Map<String, Fragment> addedFragments = new HashMap<String, Fragment>();
	/** 头条轮播的定时器 */
	public static ScheduledExecutorService scheduledExecutor;

	/** Back pressed twice within this time leaves the app. */
	private static final long EXIT_INTERVAL = 2000;

	private HomeSideShowView moveView;
	private HomeMainView mainView;
	private HomeLeftView leftView;
	private long lastBackTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// HomeMainView adds its fragments anew, so fragments saved by an earlier instance are not
		// restored beside them.
		if (savedInstanceState != null) {
			// Removing the key before super.onCreate matters, because the support FragmentManager
			// restores its saved state during that call.
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		// Requested before setSlidingContentView sets any content, as a window feature cannot be
		// requested after content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		readApp.addActivity(this);

		// HomeMainView shows readApp.columns; without them there is nothing to show.
		if (readApp.columns == null || readApp.columns.size() == 0) {
			Log.e(TAG, "no columns");
			Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			// Returning here leaves moveView null, which is why onKeyDown checks it before using
			// the shell.
			finish();
			return;
		}

		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			extras = new Bundle();
		}
		// Defaults to 0 when the extra is absent or the intent had no extras; the value goes both
		// to readApp and to HomeMainView.
		int currentCounter = extras.getInt("currentCounter", 0);
		readApp.currentCounter = currentCounter;

		// addedFragments is static and outlives earlier instances, so it is emptied before this
		// instance's HomeMainView is built.
		addedFragments.clear();
		ArrayList<HashMap<String, String>> itemsList = XmlParseUtils.getList(mContext, R.xml.list_toolbar, "item");
		// The first column's ID as a string; the guard above ensures index 0 exists.
		String columnId = String.valueOf(readApp.columns.get(0).getColumnID());

		moveView = getSlidingMenu();
		mainView = new HomeMainView(this, moveView, itemsList, readApp, getSupportFragmentManager(), currentCounter, columnId);
		leftView = new HomeLeftView(this, readApp, mainView, moveView);
		// No right view is given, so moveToRight returns early and no drag can open a right side.
		moveView.setViews(leftView, mainView.getView(), null);
		moveView.setOnStateChangeListener(new HomeSideShowView.OnStateChangeListener() {
			@Override
			public void onStateChange(int state) {
				// The listener fires only on a real state change, so the rows re-bind once each
				// time the left menu opens.
				if (state == HomeSideShowView.STATE_LEFT) {
					leftView.refresh();
				}
			}
		});
		setSlidingContentView(moveView);

		// Runs last, so the shell is already built when an article is launched over it.
		openPushedArticle(extras);
	}

	/**
	 * 推送、启动页广告带来的稿件在首页之上打开。
	 */
	private void openPushedArticle(Bundle extras) {
		boolean isTuiS = extras.getBoolean("isTuiS", false);
		boolean isFromGeTui = extras.getBoolean("isFromGeTui", false);
		boolean isHasAdArticalContent = extras.getBoolean("isHasAdArticalContent", false);
		String getuiTitle = extras.getString("getui_title");
		int theNewsID = extras.getInt("theNewsID", -1);
		Log.i(TAG, "isTuiS===" + isTuiS + ",isFromGeTui===" + isFromGeTui + ",isHasAdArticalContent==="
				+ isHasAdArticalContent + ",getuiData===" + extras.getString("getuiData"));

		Bundle bundle = null;
		// Branches are tried in order and only the first match builds a bundle: a push with a
		// positive news ID, then a non-blank splash-ad article, then the push address in tuiSURL.
		if (isFromGeTui && theNewsID > 0) {
			// NewsContentViewActivity builds the article address from theNewsID.
			bundle = new Bundle();
			bundle.putBoolean("isFromGeTui", true);
			bundle.putBoolean("isTuiS", true);
			bundle.putString("getui_title", getuiTitle);
			bundle.putInt("theNewsID", theNewsID);
			bundle.putString("getuiData", extras.getString("getuiData"));
		} else if (isHasAdArticalContent && !StringUtils.isBlank(extras.getString("AdArticalContent"))) {
			bundle = adArticleBundle(extras.getString("AdArticalContent"));
		} else if (isTuiS && GlobalLabel.IsStartTuisongActivity() && !StringUtils.isBlank(tuiSURL)) {
			// The article id is the text after the first '=' of the address.
			String newsId = tuiSURL.substring(tuiSURL.indexOf("=") + 1);
			bundle = new Bundle();
			// Example: for an address ending in "?fileId=123" the id text is "123" and fileId is
			// 123. With no '=', indexOf gives -1, the whole address is parsed, and parseInt yields
			// 0.
			bundle.putInt("fileId", parseInt(newsId));
			bundle.putString("imageUrl", "");
			bundle.putInt("thisParentColumnId", 0);
			bundle.putString("thisParentColumnName", "");
			bundle.putString("theTitle", getuiTitle);
			bundle.putString("theAbstract", getuiTitle);
			bundle.putString("theShareUrl", "");
			bundle.putString("theContentUrl", tuiSURL);
			bundle.putBoolean("isCollect", false);
			bundle.putBoolean("isTuiS", true);
		}
		// Cleared on every path, including when no bundle was built, so a later start does not
		// reopen the same address.
		tuiSURL = "";
		if (bundle == null) {
			return;
		}
		// Passed as a ready query fragment, e.g. "&columnId=7" when thisColumnID is 7, and added
		// to whichever bundle was built.
		bundle.putString("columnId", "&columnId=" + readApp.thisColumnID);
		bundle.putInt("totalCounter", 1);
		bundle.putInt("currentID", 0);
		final Intent intent = new Intent(this, NewsContentViewActivity.class);
		intent.putExtras(bundle);
		// Posted so the home screen is in place below the article.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Skips the launch if this activity began finishing before the posted task ran.
				if (!isFinishing()) {
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * The splash ad's article info is a JSON object with title, fileId and contentUrl.
	 */
	private Bundle adArticleBundle(String adArticalContent) {
		try {
			// Malformed JSON goes to the catch and yields null, so no article opens.
			JSONObject json = new JSONObject(adArticalContent);
			String contentUrl = json.optString("contentUrl", "");
			// A missing or blank contentUrl also yields null, which the caller treats as no
			// article.
			if (StringUtils.isBlank(contentUrl)) {
				return null;
			}
			Bundle bundle = new Bundle();
			bundle.putBoolean("isHasAdArticalContent", true);
			bundle.putBoolean("isTuiS", true);
			bundle.putString("title", json.optString("title", ""));
			// Uses fileId, falling back to articleId and then 0 when a key is absent or not
			// numeric.
			bundle.putInt("theNewsID", json.optInt("fileId", json.optInt("articleId", 0)));
			bundle.putString("contentUrl", contentUrl);
			return bundle;
		} catch (JSONException e) {
			Log.e(TAG, "AdArticalContent: " + e.toString());
			return null;
		}
	}

	/**
	 * Trims the text and turns non-numeric input into 0 instead of throwing.
	 */
	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume and cleared only in onDestroy, not in onPause.
		isRunning = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && moveView != null) {
			// An open menu closes first; on the main view a second back within two seconds leaves.
			if (moveView.getNowState() != HomeSideShowView.STATE_MAIN) {
				moveView.moveToMain(true);
				return true;
			}
			long now = System.currentTimeMillis();
			// lastBackTime starts at 0, so the first back always prompts. Example: a back at 10000
			// ms after one at 9000 ms is within 2000 ms and exits. A back at 12500 ms only prompts
			// again and becomes the new reference.
			if (now - lastBackTime > EXIT_INTERVAL) {
				lastBackTime = now;
				Toast.makeText(mContext, getString(R.string.exit_again_prompt), Toast.LENGTH_SHORT).show();
				return true;
			}
			// onCreate registered this activity with readApp through addActivity; finish is still
			// called directly afterwards.
			readApp.finishAll();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 数字报选择日期后刷新数字报页面
	 */
	@Override
	public void onSelectDateListener(String str) {
		Log.i(TAG, "onSelectDateListener===" + str);
		// Only added fragments that are EpaperFragment instances reload for the chosen date
		// string; all others are left untouched.
		for (Fragment fragment : addedFragments.values()) {
			if (fragment instanceof EpaperFragment) {
				((EpaperFragment) fragment).refreshView(str);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
		// The executor is static, so shutting it down and nulling it leaves the next instance
		// starting without it.
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
			scheduledExecutor = null;
		}
	}
}
