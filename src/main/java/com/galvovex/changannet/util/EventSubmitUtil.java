/*
 * Builds analytics events for app start and close, article actions and column clicks, then posts
 * each event in the background. Every submit method builds a new list of name/value pairs. Most
 * lists hold the common app id, device id, timestamp and user id plus fields for that event. The
 * method appends an action name to app.eventSubmitServer and passes the URL and pairs to
 * submitEvent, which starts an EventSubmitTask that posts them through the shared HttpUtils. The
 * constructor must run first, because it sets the static app and httpUtils and stores the device
 * id that every later call reads. getRecommendURL instead builds a query string that the caller
 * requests itself.
 */
package com.galvovex.changannet.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.mobile.common.VerUpdateHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 文章情况等埋点事件提交.
 */
public class EventSubmitUtil {
	private static final String TAG = "EventSubmitUtil";
	/**
	 * Static, so it is shared by all instances; each constructor call replaces it with a client
	 * built with 10 * 1000 for both arguments, and EventSubmitTask uses whichever one was set
	 * last.
	 */
	private static HttpUtils httpUtils;

	/**
	 * Static but assigned through this in the constructor, so every instance uses the application
	 * passed to the most recent constructor call.
	 */
	private static ReaderApplication app;
	private TelephonyManager tm;

	private double latitude = 0;
	private double longitude = 0;

	public EventSubmitUtil(ReaderApplication app) {
		this.app = app;
		httpUtils = new HttpUtils(10 * 1000, 10 * 1000);
		tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Stores the device id on the application; each event's dev or userOtherID value then
		// reads app.deviceId instead of querying the telephony service again.
		app.deviceId = tm.getDeviceId();
	}

	/**
	 * 1、APP启动事件
	 */
	public void submitAppInitEvent() {
		final String action = "appinit";
		String url = app.eventSubmitServer + action;
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		addPara(para, "appid", app.appID);
		addPara(para, "dev", app.deviceId);
		addPara(para, "t", System.currentTimeMillis());
		addPara(para, "uid", getUserId());
		addPara(para, "type", getDeviceType());
		addPara(para, "net", getNetType(app));
		addPara(para, "pro", tm.getSubscriberId());
		// Both mainClass and v carry the version name from this package info.
		PackageInfo info = VerUpdateHelper.getVersionCur(app);
		addPara(para, "mainClass", info.versionName);
		addPara(para, "v", info.versionName);
		// Must run before the lon and lat pairs are added, because it copies the current
		// coordinates into the fields those pairs read; before its first call both fields are 0.
		getLocation();
		addPara(para, "lon", longitude);
		addPara(para, "lat", latitude);
		addPara(para, "h", app.screenHeight);
		addPara(para, "w", app.screenWidth);
		addPara(para, "os", "Android");
		addPara(para, "osv", Build.VERSION.RELEASE);
		submitEvent(url, para);
	}

	/**
	 * APP关闭事件
	 */
	public void submitAppCloseEvent() {
		// Close events carry only the four common pairs: app id, device id, timestamp and user id.
		final String action = "appclose";
		String url = app.eventSubmitServer + action;
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		addPara(para, "appid", app.appID);
		addPara(para, "dev", app.deviceId);
		addPara(para, "t", System.currentTimeMillis());
		addPara(para, "uid", getUserId());
		submitEvent(url, para);
	}

	/**
	 * 2、文章回退事件
	 */
	public void submitArticleReturnEvent(String fileId, String columnName) {
		final String action = "articlereturn";
		String url = app.eventSubmitServer + action;
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		addPara(para, "appid", app.appID);
		addPara(para, "dev", app.deviceId);
		addPara(para, "t", System.currentTimeMillis());
		addPara(para, "uid", getUserId());
		addPara(para, "aid", fileId);
		addPara(para, "cname", columnName);
		submitEvent(url, para);
	}

	/**
	 * 文章点击计数事件（eventType 0）
	 * userID：用户登录的id
	 * userOtherID：用户标识（设备ID）
	 */
	public void submitArticleClickEvent(String fileId, String columnName) {
		// This posts to the shared "event" endpoint with raw pairs and bypasses addPara, so a null
		// fileId stays null.
		String url = app.eventSubmitServer + "event";
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("id", fileId));
		values.add(new BasicNameValuePair("type", "0"));
		values.add(new BasicNameValuePair("eventType", "0"));
		String userId = getUserId();
		values.add(new BasicNameValuePair("userID", userId));
		String deviceId = app.deviceId;
		values.add(new BasicNameValuePair("userOtherID", deviceId));
		values.add(new BasicNameValuePair("siteID", String.valueOf(app.siteid)));
		submitEvent(url, values);
	}

	/**
	 * 2、文章浏览事件
	 */
	public void submitArticleViewEvent(String fileId, String columnName) {
		final String action = "articleview";
		String url = app.eventSubmitServer + action;
		Log.i(TAG, "文章浏览事件===columnName：" + columnName);
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		addPara(para, "appid", app.appID);
		addPara(para, "dev", app.deviceId);
		addPara(para, "t", System.currentTimeMillis());
		addPara(para, "uid", getUserId());
		addPara(para, "aid", fileId);
		addPara(para, "cname", columnName);
		addPara(para, "rt", "testa");
		submitEvent(url, para);
	}

	/**
	 * 3、文章评论事件
	 */
	public void submitArticleCommentEvent(String fileId, String columnName) {
		final String action = "articlecomment";
		String url = app.eventSubmitServer + action;
		Log.i(TAG, "文章评论事件===columnName：" + columnName);
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		addPara(para, "appid", app.appID);
		addPara(para, "dev", app.deviceId);
		addPara(para, "t", System.currentTimeMillis());
		addPara(para, "uid", getUserId());
		addPara(para, "aid", fileId);
		addPara(para, "cname", columnName);
		submitEvent(url, para);
	}

	/**
	 * 4、文章分享事件
	 */
	public void submitArticleShareEvent(String fileId, String columnName) {
		// Same request shape as submitArticleClickEvent except eventType is "2" instead of "0";
		// columnName is not sent.
		String url = app.eventSubmitServer + "event";
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("id", fileId));
		values.add(new BasicNameValuePair("type", "0"));
		values.add(new BasicNameValuePair("eventType", "2"));
		String userId = getUserId();
		values.add(new BasicNameValuePair("userID", userId));
		String deviceId = app.deviceId;
		values.add(new BasicNameValuePair("userOtherID", deviceId));
		values.add(new BasicNameValuePair("siteID", String.valueOf(app.siteid)));
		submitEvent(url, values);
	}

	/**
	 * 5、文章收藏事件
	 */
	public void submitArticleFavoriteEvent(String fileId, String columnName) {
		final String action = "articlefavorite";
		String url = app.eventSubmitServer + action;
		Log.i(TAG, "文章收藏事件===columnName：" + columnName);
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		addPara(para, "appid", app.appID);
		addPara(para, "dev", app.deviceId);
		addPara(para, "t", System.currentTimeMillis());
		addPara(para, "uid", getUserId());
		addPara(para, "aid", fileId);
		addPara(para, "cname", columnName);
		submitEvent(url, para);
	}

	/**
	 * 6、栏目点击事件
	 */
	public void submitColumnClickEvent(String columnName) {
		final String action = "columnclick";
		String url = app.eventSubmitServer + action;
		Log.i(TAG, "栏目点击事件===columnName：" + columnName);
		ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
		addPara(para, "appid", app.appID);
		addPara(para, "dev", app.deviceId);
		addPara(para, "t", System.currentTimeMillis());
		addPara(para, "uid", getUserId());
		addPara(para, "cname", columnName);
		submitEvent(url, para);
	}

	/**
	 * 7、个性化阅读请求
	 */
	public String getRecommendURL(StringBuffer urlSB, int columnID, String columnName) {
		// Appends to the caller's buffer, so urlSB is modified as well as read, and the leading
		// "?" means it should hold a base URL with no query yet; values go in as raw text, uid is
		// "-1" with no account, and rule is empty, giving "...&rule=&rule_view=true...".
		urlSB.append("?siteId=").append(app.siteid);
		urlSB.append("&appid=").append(app.appID)
				.append("&dev=").append(app.deviceId)
				.append("&t=").append(System.currentTimeMillis())
				.append("&uid=").append(getUserId())
				.append("&bid=").append("YOUR_BID")
				.append("&cname=").append(columnName)
				.append("&rule=").append("")
				.append("&rule_view=").append("true")
				.append("&param_view=").append("true")
				.append("&attrs=").append("aid,title")
				.append("&debug=").append("false".toString());
		return urlSB.toString();
	}

	/**
	 * Copies the coordinates from the application's location helper into the fields that
	 * submitAppInitEvent sends.
	 */
	private void getLocation() {
		longitude = app.locationUtil.getLongitude();
		latitude = app.locationUtil.getLatitude();
	}

	/**
	 * Null becomes an empty value, and anything else is sent as it is; HttpUtils encodes the form
	 * once and the server decodes it once.
	 */
	private void addPara(ArrayList<NameValuePair> para, String key, String value) {
		if (value == null) {
			value = "";
		}
		BasicNameValuePair kvPair = new BasicNameValuePair(key, value);
		para.add(kvPair);
	}

	/**
	 * The numeric overloads turn the value into its decimal text, for example a long timestamp
	 * becomes its digits and a double 0 becomes "0.0"; they never see null.
	 */
	private void addPara(ArrayList<NameValuePair> para, String key, int value) {
		BasicNameValuePair kvPair = new BasicNameValuePair(key, "" + value);
		para.add(kvPair);
	}

	private void addPara(ArrayList<NameValuePair> para, String key, long value) {
		BasicNameValuePair kvPair = new BasicNameValuePair(key, "" + value);
		para.add(kvPair);
	}

	private void addPara(ArrayList<NameValuePair> para, String key, double value) {
		BasicNameValuePair kvPair = new BasicNameValuePair(key, "" + value);
		para.add(kvPair);
	}

	public static String getNetType(Context context) {
		String type = null;
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			// getTypeName gives names such as "WIFI", which become "wifi" here.
			type = networkInfo.getTypeName().toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no active network, getActiveNetworkInfo returns null and the resulting exception is
		// caught, so null comes back; addPara then sends net as an empty value.
		return type;
	}

	/**
	 * Each event gets its own task; under AsyncTask's default executor these tasks run one after
	 * another off the main thread.
	 */
	private void submitEvent(String url, ArrayList<NameValuePair> para) {
		EventSubmitTask task = new EventSubmitTask(para, url);
		task.execute();

	}

	/**
	 * Inner class, so it holds a reference to its EventSubmitUtil; its pairs and URL are fixed
	 * when it is created.
	 */
	class EventSubmitTask extends AsyncTask<Object, Object, Boolean> {
		private ArrayList<NameValuePair> para;
		private String url;

		EventSubmitTask(ArrayList<NameValuePair> para, String url) {
			this.para = para;
			this.url = url;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			String resultCode = httpUtils.httpPostList(url, para);
			boolean isOk = false;
			// Success only for the exact, case-sensitive response "ok"; any other text, null
			// included, yields false.
			if ("ok".equals(resultCode)) {
				isOk = true;
			} else {
				isOk = false;
			}
			return isOk;
		}

	}

	private String getDeviceType() {
		return Build.MODEL;
	}

	private String getUserId() {
		// Stays "-1" when no account is stored or reading its id throws, so anonymous events are
		// sent with uid -1.
		String userID = "-1";
		Account account = Account.checkAccountInfo();
		if (account != null) {
			try {
				userID = account.getUserId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userID;
	}
}
