/*
 * Holds the app-wide state that the screens read and write: static session values such as site id,
 * login flags and chosen city, server addresses, the current column, screen size and the shared
 * helper objects. onCreate restores the saved city and night-mode flag from the "readerMsg"
 * preferences and builds the location, event and task helpers; the database helper and the
 * typeface are made lazily on first use. Screens report start and stop through appActivityResume
 * and appActivityStop, which count visible screens and send the close event when none is left. The
 * start methods pack a Bundle that also carries the current column id and name, then launch the
 * screen through startScreen.
 */
package com.galvovex.changannet;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.galvovex.changannet.activity.AdContentViewActivity;
import com.galvovex.changannet.activity.ImageViewActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.dao.SQLHelper;
import com.galvovex.changannet.common.ImageLoaderHelper;
import com.galvovex.changannet.util.EventSubmitUtil;
import com.galvovex.changannet.util.TaskSubmitUtil;
import com.galvovex.changannet.weather.LocationUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局应用：保存服务器地址（来自启动配置）、当前栏目状态、屏幕信息和全局工具.
 * The server addresses stay empty until ReaderHelper.setAppNfConfig fills them from the app
 * config document that SplashActivity downloads at start.
 */
public class ReaderApplication extends Application {
	private static final String TAG = "ReaderApplication";
	private static final String TYPEFACE_ASSET = "fonts/FZLTZHUNH_GB18030_YS.ttf";

	/**
	 * Set in onCreate, so getInstace returns null until the Application has been created.
	 */
	private static ReaderApplication instance;
	public static Context applicationContext;

	/** 站点ID */
	public static int siteid = 1;
	/** 客户端ID, R.string.app_Id */
	public static String appID = "";
	public static String CustomerId = "";
	public static boolean isLogin = false;
	public static boolean isThirdParyLogin = false;
	/** 当前选择的城市名 */
	public static String savedLocName = "";
	public static String cityCode = "";
	/** 离线下载进度, -1 when no download runs */
	public static int OfflineDownProgress = -1;
	/** 手动刷新时不使用5分钟内的栏目缓存 */
	public static boolean isManualFlush = false;
	public static long columnVersion = 0;
	public static String uploadForArticleServer = "";

	// 服务器地址
	public String columnServer = "";
	public String pubServer = "";
	public String commentServer = "";
	public String memberCenterServer = "";
	public String registServer = "";
	public String ssoUrl = "";
	public String weatherServer = "";
	public String adConfigServer = "";
	public String androidPushServer = "";
	public String eventSubmitServer = "";
	public String configServer = "";
	public String activityServer = "";
	public String disclosureServer = "";
	public String uploadServer = "";
	/** 文章模板信息地址 */
	public String contentTemplate = "";
	public String BBSShareUrl = "";
	public String shareAppAddressesUrl = "";
	public String shareJumpUrl = "";
	public String siteName = "";
	public String phoneNo = "";
	public int paperPeriods = 0;
	public ArrayList<HashMap<String, String>> webSiteLinks = new ArrayList<HashMap<String, String>>();

	// 当前栏目
	public String thisAttName = "";
	public int thisAttID = 0;
	public int thisColumnID = 0;
	public String thisColumnName = "";
	public int currentCounter = 0;
	/** 一级栏目（底部导航） */
	public ArrayList<Column> columns = new ArrayList<Column>();
	public ArrayList<Column> homeColumns = new ArrayList<Column>();
	public ArrayList<Column> otherColumns = new ArrayList<Column>();
	/** 用户订阅的栏目 */
	public ArrayList<Column> subscribeColumn = new ArrayList<Column>();
	public boolean isSubscribe = false;
	public boolean isColumnThree = false;
	public boolean isAdContiune = true;
	public boolean isNight = false;
	public boolean bNineScrollMenuPage = false;
	/** 栏目ID -> 栏目配置（ColumnType, ColumnValue） */
	public HashMap<String, HashMap<String, String>> map_map_Id_Url = new HashMap<String, HashMap<String, String>>();
	/** 栏目稿件列表文件缓存 */
	public HashMap<String, String> attColumnFilesCacheMap = new HashMap<String, String>();

	// 屏幕
	public int screenWidth = 0;
	public int screenHeight = 0;
	/** "宽*高", e.g. "1080*1920" */
	public String screenResolution = "";
	public float mainViewRatio = 2.0f;

	public String deviceId = "";
	public String[] shareTargetNameArr;
	public String[] shareTargetTitleArr;

	public EventSubmitUtil eventSubmitUtil;
	public TaskSubmitUtil taskSubmitUtil;
	public LocationUtil locationUtil;
	public ActivityGroup mActivityGroup;

	/**
	 * Every screen registered through addActivity, kept so that finishAll can close them all on
	 * exit.
	 */
	private ArrayList<Activity> activityList = new ArrayList<Activity>();
	/** ActivityGroup中依次打开的页面 */
	private ArrayList<View> groupViews = new ArrayList<View>();
	private SQLHelper sqlHelper;
	private Typeface typeface;
	/** 前台的界面数，降为0时应用进入后台 */
	private int resumedCount = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		applicationContext = getApplicationContext();
		// The same preferences file that saveNightMode writes, so the night flag survives a
		// restart.
		SharedPreferences readerMsg = getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		savedLocName = readerMsg.getString("savedCity", "");
		isNight = readerMsg.getBoolean("isNight", false);
		locationUtil = new LocationUtil(this);
		eventSubmitUtil = new EventSubmitUtil(this);
		taskSubmitUtil = new TaskSubmitUtil();
		// The lists use ImageLoader.getInstance() directly, so the loader is set up here.
		ImageLoaderHelper.getInstance(this);
		Log.i(TAG, "onCreate deviceId===" + deviceId);
	}

	public static ReaderApplication getInstace() {
		return instance;
	}

	/**
	 * Synchronized so that callers on different threads share one SQLHelper; the first call
	 * creates it and later calls return the same object.
	 */
	public synchronized SQLHelper getSQLHelper() {
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(this);
		}
		return sqlHelper;
	}

	/**
	 * 正文及列表使用的字体（assets/fonts/FZLTZHUNH_GB18030_YS.ttf）
	 */
	public Typeface getTypeface() {
		// A failed asset load falls back to Typeface.DEFAULT and caches it, so the asset is tried
		// only once per process.
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(getAssets(), TYPEFACE_ASSET);
			} catch (Exception e) {
				Log.e(TAG, "getTypeface: " + e.toString());
				typeface = Typeface.DEFAULT;
			}
		}
		return typeface;
	}

	public void addActivity(Activity activity) {
		// The contains check keeps a screen that registers twice from appearing twice in the list.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 退出应用：关闭所有打开过的界面
	 */
	public void finishAll() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after the loop so a later finishAll does not touch screens that are already
		// closed.
		activityList.clear();
		// The group pages are dropped too, so getGroupCount returns 0 after an exit.
		groupViews.clear();
	}

	public void appActivityResume() {
		// Pairs with appActivityStop; BaseFragmentActivity calls it from onStart.
		resumedCount++;
	}

	/**
	 * When the last visible screen stops, the app has gone to the background and the close event
	 * is sent.
	 */
	public void appActivityStop() {
		resumedCount--;
		// Clamped at zero so that extra stop calls cannot drive the count negative. For example, a
		// count of 1 becomes 0 on stop, the close event is sent, and the next start brings it back
		// to 1.
		if (resumedCount <= 0) {
			resumedCount = 0;
			eventSubmitUtil.submitAppCloseEvent();
		}
	}

	/**
	 * 夜间模式：在界面上盖一层半透明遮罩. The mask is added after the caller's onCreate has set
	 * its content, so window features requested there are not disturbed.
	 */
	public void nightModeOn(final Activity activity, final View maskView) {
		saveNightMode(true);
		// Posted to the main looper so the mask is added only after the current message, such as
		// the caller's onCreate, has run.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The parent check keeps the same mask from being added twice, which addView would
				// reject. A screen that is already finishing gets no mask.
				if (maskView.getParent() == null && !activity.isFinishing()) {
					ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
					decor.addView(maskView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
		});
	}

	public void nightModeOff(Activity activity, View maskView) {
		saveNightMode(false);
		// Removing the mask is skipped when it is not attached, but the off flag is still saved.
		if (maskView.getParent() != null) {
			((ViewGroup) maskView.getParent()).removeView(maskView);
		}
	}

	private void saveNightMode(boolean night) {
		isNight = night;
		// commit writes the flag synchronously on the calling thread before returning.
		getSharedPreferences("readerMsg", Context.MODE_PRIVATE).edit().putBoolean("isNight", night).commit();
	}

	public int getGroupCount() {
		return groupViews.size();
	}

	/**
	 * Returns null for an index outside the group.
	 */
	public View getViewByIndex(int index) {
		// Any index outside 0..size-1, including a negative one, gives null instead of an
		// exception.
		if (index < 0 || index >= groupViews.size()) {
			return null;
		}
		return groupViews.get(index);
	}

	public void removeViewById(int index) {
		// An out-of-range index is ignored silently.
		if (index >= 0 && index < groupViews.size()) {
			groupViews.remove(index);
		}
	}

	/**
	 * 打开定制专题或相关稿件的正文
	 */
	public void startNewsContent(Context context, String contentUrl, int articleID, String articleUrl,
			String title, int fileId) {
		// Opens the article as an ordinary quick-column article, with isRelatedArticle false.
		startNewsContent(context, contentUrl, articleID, articleUrl, title, fileId, false);
	}

	/**
	 * 打开正文. The article is loaded straight from contentUrl; fileId is the quick-subscription
	 * topic id (-1 when the article is not from a topic).
	 */
	public void startNewsContent(Context context, String contentUrl, int articleID, String articleUrl,
			String title, int fileId, boolean isRelatedArticle) {
		Bundle bundle = new Bundle();
		// Both overloads set isQuickColumn to true. The parent column is the application's current
		// column at the moment of the call.
		bundle.putBoolean("isQuickColumn", true);
		bundle.putBoolean("isRelatedArticle", isRelatedArticle);
		bundle.putString("quick_item_title", title);
		bundle.putInt("theNewsID", articleID);
		bundle.putString("articleIDUrl", articleUrl);
		bundle.putString("theContentUrl", contentUrl);
		bundle.putInt("quickFileId", fileId);
		bundle.putInt("thisParentColumnId", thisColumnID);
		bundle.putString("thisParentColumnName", thisColumnName);
		startScreen(context, NewsContentViewActivity.class, bundle);
	}

	/**
	 * 打开图集
	 */
	public void startImageContent(Context context, String contentUrl, int articleID, String title,
			int parentColumnId) {
		Bundle bundle = new Bundle();
		bundle.putString("theContentUrl", contentUrl);
		// The article id is sent as a String. columnId is a ready-made query fragment, so parent
		// column 12 gives "&columnId=12".
		bundle.putString("fileId", String.valueOf(articleID));
		bundle.putString("title", title);
		bundle.putString("articleType", "1");
		bundle.putBoolean("isCollect", false);
		bundle.putInt("theParentColumnId", parentColumnId);
		bundle.putString("columnId", "&columnId=" + parentColumnId);
		startScreen(context, ImageViewActivity.class, bundle);
	}

	/**
	 * 打开广告稿件
	 */
	public void startAdContent(Activity activity, String relId, int articleID, String contentUrl,
			String title) {
		Bundle bundle = new Bundle();
		// The current column is sent both as the list column and as the ad column.
		bundle.putInt("columnId", thisColumnID);
		bundle.putInt("adColumnId", thisColumnID);
		// A null or non-numeric relId falls back to articleID: for example, "abc" with articleID 5
		// gives 5, while "88" gives 88.
		bundle.putInt("adFileId", parseInt(relId, articleID));
		bundle.putString("adTitle", title);
		bundle.putString("ContentUrl", contentUrl);
		startScreen(activity, AdContentViewActivity.class, bundle);
	}

	private void startScreen(Context context, Class<?> screen, Bundle bundle) {
		Intent intent = new Intent(context, screen);
		intent.putExtras(bundle);
		// Android requires FLAG_ACTIVITY_NEW_TASK when the start comes from a non-Activity
		// context, such as the application context.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static int parseInt(String value, int defaultValue) {
		// Integer.parseInt throws NumberFormatException for null, empty and out-of-range text, and
		// all of these return defaultValue.
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
