/*
 * Downloads server documents into the store and reads them back as beans, maps or lists. Each
 * download passes HttpDownloader.downFile a folder and file name built from the request
 * parameters, and each reader rebuilds the same name, so the name helpers must match on both
 * sides. setAppNfConfig copies the stored configuration into ReaderApplication, whose server
 * addresses most other methods read, so it must run first. Form posts go through postForm and
 * HttpUtils, while file uploads use a hand-built multipart request.
 */
package com.galvovex.changannet.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.AppConfig;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.Comment;
import com.galvovex.changannet.bean.Config;
import com.galvovex.changannet.bean.NewsColumnAttBean;
import com.galvovex.changannet.bean.NewsContentImages;
import com.galvovex.changannet.bean.TopicBean;
import com.galvovex.changannet.bean.Weather;
import com.galvovex.changannet.store.StoreUtils;
import com.galvovex.changannet.util.GsonUtils;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读器帮助类：下载服务器文档（配置、栏目、稿件列表、正文、模板等）到存储，并把存储的文档读回.
 * Documents are fetched by HttpDownloader and kept under FounderReader/ in the store place
 * (FileUtils.getStorePlace()). Column lists live in FounderReader/<parent column id>/ under the
 * name getColumnFileName gives, article lists in FounderReader/<parent column id>/ under the name
 * getColumnName gives; StoreUtils reads both forms. Form posts go through HttpUtils.
 */
public class ReaderHelper {
	private static final String TAG = "ReaderHelper";

	private static final String ROOT = "FounderReader";
	private static final String CONFIG_FOLDER = ROOT + File.separator + "config";
	private static final String APP_CONFIG_FILE = "appConfig.json";
	private static final String GLOBAL_INTERFACE_FILE = "globalInterface.json";
	private static final String TEMPLATE_FOLDER = ROOT + File.separator + "localClientTemplate";
	private static final String TEMPLATE_ZIP = "localClientTemplate.zip";
	/**
	 * Written after a server template is unpacked; holds its version number as text.
	 */
	private static final String TEMPLATE_VERSION_FILE = "templateVersion.txt";
	/** 随包发布的文章模板压缩包 */
	private static final String TEMPLATE_ASSET = "fonts/FZLTXHK-GBK_YS.ttf";
	private static final String WEATHER_TEMPLATE_FOLDER = ROOT + File.separator + "localWeatherTemplate";
	private static final String WEATHER_TEMPLATE_ZIP = "localWeatherTemplate.zip";
	private static final String WEATHER_FOLDER = ROOT + File.separator + "weather";
	private static final String CITY_LIST_FILE = "cityList.json";
	private static final String COLUMN_VERSION_PREFS = "columnVersion";

	/**
	 * Type codes for Unzip: 0 is the article template, 1 the weather template.
	 */
	private static final int TEMPLATE_NEWS = 0;
	private static final int TEMPLATE_WEATHER = 1;

	/**
	 * Whether the column document that the last columnsDocGenerate fetched was already in
	 * storage before the fetch. List screens apply their city column filter only to a list that
	 * was new.
	 */
	public static boolean isExist = false;

	/**
	 * One shared Gson instance; Gson can be used from several threads.
	 */
	private static Gson gson = new Gson();

	// ---------------------------------------------------------------- 启动配置

	/**
	 * 从R.string.app_global_address下载客户端启动配置, then the splash pages it points to.
	 *
	 * @return 0 成功，-1 失败
	 */
	public static int getAppConfig(Context context, String appID, int storePlace) {
		String globalAddress = context.getString(R.string.app_global_address);
		// The return value reflects only the configuration download; the splash download's result
		// is ignored.
		int result = downAppConfigFile(context, globalAddress, appID, storePlace);
		// The stored file is read even if the download failed, so a configuration from an earlier
		// run still drives the splash fetch.
		AppConfig appConfig = getAppConfigFile(context, globalAddress, appID, storePlace);
		if (appConfig != null && !StringUtils.isBlank(appConfig.getAdConfigServer())) {
			String url = appConfig.getAdConfigServer() + "getSplashPages?siteID=" + appConfig.getSiteID()
					+ "&appID=" + encode(appID);
			// Splash pages are fetched only when the configuration names an ad server.
			new HttpDownloader().downFile(context, url, SplashUtils.SPLASH_FOLDER,
					SplashUtils.SPLASH_FILE, storePlace, null, null, true);
		}
		return result;
	}

	/**
	 * 下载客户端启动配置
	 *
	 * @return 0 成功，-1 失败
	 */
	public static int downAppConfigFile(Context context, String configServer, String appID, int storePlace) {
		String url = configServer + "getAppConfig?appID=" + encode(appID);
		int result = new HttpDownloader().downFile(context, url, CONFIG_FOLDER, APP_CONFIG_FILE,
				storePlace, null, null, true);
		Log.i(TAG, "downAppConfigFile===" + url + ", result===" + result);
		// Any downFile result other than -1 counts as success.
		return result == -1 ? -1 : 0;
	}

	/**
	 * 读取已下载的启动配置，没有时返回null. The document is the same whichever server sent it.
	 */
	public static AppConfig getAppConfigFile(Context context, String configServer, String appID,
			int storePlace) {
		return readStoredConfig(context, APP_CONFIG_FILE, AppConfig.class, storePlace);
	}

	/**
	 * 用已下载的启动配置设置全局的服务器地址和站点信息
	 *
	 * @return 本地有配置时返回true
	 */
	public static boolean setAppNfConfig(Context context, int storePlace, ReaderApplication app) {
		AppConfig config = getAppConfigFile(context, null, ReaderApplication.appID, storePlace);
		// A blank column server is treated as no configuration, since most requests are built on
		// it.
		if (config == null || StringUtils.isBlank(config.getColumnServer())) {
			Log.i(TAG, "setAppNfConfig: no local config");
			return false;
		}
		// Site values go to static fields and servers to the app instance; null optional values
		// become "" so URLs built from them contain no "null".
		ReaderApplication.siteid = config.getSiteID();
		ReaderApplication.CustomerId = orEmpty(config.getCustomerId());
		ReaderApplication.uploadForArticleServer = orEmpty(config.getUploadForArticleServer());
		app.siteName = orEmpty(config.getSiteName());
		app.columnServer = config.getColumnServer();
		app.pubServer = orEmpty(config.getPubServer());
		app.commentServer = orEmpty(config.getCommentServer());
		app.memberCenterServer = orEmpty(config.getMemberCenterServer());
		app.registServer = orEmpty(config.getRegistServer());
		app.ssoUrl = orEmpty(config.getSsoUrl());
		app.weatherServer = orEmpty(config.getWeatherServer());
		app.adConfigServer = orEmpty(config.getAdConfigServer());
		app.androidPushServer = orEmpty(config.getAndroidPushServer());
		app.eventSubmitServer = orEmpty(config.getEventSubmitServer());
		app.configServer = orEmpty(config.getConfigServer());
		app.activityServer = orEmpty(config.getActivityServer());
		app.disclosureServer = orEmpty(config.getDisclosureServer());
		app.uploadServer = orEmpty(config.getUploadServer());
		app.contentTemplate = orEmpty(config.getContentTemplate());
		app.BBSShareUrl = orEmpty(config.getBBSShareUrl());
		app.shareAppAddressesUrl = orEmpty(config.getShareAppAddressesUrl());
		app.shareJumpUrl = orEmpty(config.getShareJumpUrl());
		app.phoneNo = orEmpty(config.getPhoneNo());
		app.paperPeriods = config.getPaperPeriods();
		// Without links in the configuration, the app keeps the links it already has.
		if (config.getWebSiteLinks() != null) {
			app.webSiteLinks = config.getWebSiteLinks();
		}
		Log.i(TAG, "setAppNfConfig: columnServer===" + app.columnServer);
		return true;
	}

	/**
	 * 下载全局接口配置（报料地址等）
	 */
	public static int globalInterfaceServerConfig(Context context, String globalAddress, int storePlace) {
		String url = globalAddress + "getGlobalInterface?appID=" + encode(ReaderApplication.appID);
		int result = new HttpDownloader().downFile(context, url, CONFIG_FOLDER, GLOBAL_INTERFACE_FILE,
				storePlace, null, null, true);
		return result == -1 ? -1 : 0;
	}

	/**
	 * 读取已下载的全局接口配置，没有时返回null
	 */
	public static Config getGlobalInterface(Context context, int storePlace) {
		return readStoredConfig(context, GLOBAL_INTERFACE_FILE, Config.class, storePlace);
	}

	/** A downloaded configuration document read as type; null when there is none or it can't be read. */
	private static <T> T readStoredConfig(Context context, String fileName, Class<T> type, int storePlace) {
		// readStored gives "" for a missing file, so isBlank covers both missing and empty.
		String json = readStored(context, CONFIG_FOLDER, fileName, storePlace);
		if (StringUtils.isBlank(json)) {
			return null;
		}
		try {
			// Catching Exception also covers Gson's unchecked syntax errors, so a damaged file
			// reads as null.
			return gson.fromJson(json, type);
		} catch (Exception e) {
			Log.e(TAG, "readStoredConfig " + fileName + ": " + e.toString());
			return null;
		}
	}

	/**
	 * 检查网络，没有网络时提示
	 */
	public static boolean netWorkCheck(Context context) {
		boolean connected = InfoHelper.checkNetWork(context);
		if (!connected) {
			// Shows a Toast, so call this on the main thread.
			Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
		return connected;
	}

	/**
	 * 检查要发送的文字：不能为空、不超过max个字，且有网络；不行时提示并返回false
	 */
	public static boolean sendCheck(Context context, String content, int max, String emptyTip, String longTip) {
		// Emptiness is checked before length. With max 140, a 141-character text gets longTip;
		// length counts UTF-16 units.
		String tip = StringUtils.isBlank(content) ? emptyTip : content.length() > max ? longTip : null;
		if (tip != null) {
			Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
			return false;
		}
		return netWorkCheck(context);
	}

	/**
	 * 会员积分
	 *
	 * @return 积分，取不到时返回"0"
	 */
	public static String getAccountScore(String source, String userId) {
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("source", source));
		data.add(new BasicNameValuePair("uid", userId));
		// The member server address is read at call time; it is set by setAppNfConfig.
		String url = ReaderApplication.getInstace().memberCenterServer + "amuc/api/member/getScore";
		HashMap<String, String> result = new HttpUtils().httpPostForm(url, data);
		String score = result.get("score");
		// A failed post returns only success "false", so no score is found and the result is "0".
		return StringUtils.isBlank(score) ? "0" : score;
	}

	/**
	 * 菜单XML的param属性（key=value&key2=value2）转成Map
	 */
	public static HashMap<String, String> getParamMap(String param) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (StringUtils.isBlank(param)) {
			return map;
		}
		for (String pair : param.split("&")) {
			// Only the first '=' splits, so "u=a=b" maps u to "a=b". Pairs without '=' or with an
			// empty name are skipped, values are not URL-decoded, and a repeated name keeps its
			// last value.
			int index = pair.indexOf("=");
			if (index > 0) {
				map.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
			}
		}
		return map;
	}

	// ---------------------------------------------------------------- 模板

	/**
	 * 按版本下载文章模板. The template information at templateUrl names the server's template
	 * version and its archive. When it is newer than version (the bundled template's), the
	 * server template is used: downloaded and unpacked into FounderReader/localClientTemplate
	 * unless that version is installed already.
	 *
	 * @return 1 服务器模板已安装，0 服务器模板不比随包的新（用随包模板），-1 失败
	 */
	public static int downClientTemplateByVersion(Context context, int appID, int siteID, int storePlace,
			String templateUrl, int version) {
		// Adds parameters with '&' if the URL already has a query, otherwise with '?'.
		String url = templateUrl + (templateUrl.contains("?") ? "&" : "?") + "appID=" + appID + "&siteID=" + siteID;
		String body = getString(url);
		if (StringUtils.isBlank(body)) {
			return -1;
		}
		try {
			JSONObject info = new JSONObject(body);
			// A missing version reads as 0, which is never newer than a non-negative bundled
			// version, so the bundled template is used.
			int serverVersion = info.optInt("version", 0);
			String zipUrl = info.optString("url");
			if (serverVersion <= version) {
				return 0;
			}
			boolean installed = FileUtils.isFileExist(context, TEMPLATE_FOLDER, "content_template.html", storePlace);
			// content_template.html marks an installed template. If the server has 5 and 5 is
			// installed, the result is 1 with no download.
			if (installed && getTemplateVersion(context, storePlace) == serverVersion) {
				return 1;
			}
			// Here 0 means the archive was downloaded; anything else fails the update.
			int down = new HttpDownloader().downFileByWeibo(context, zipUrl, ROOT, TEMPLATE_ZIP, storePlace);
			if (down != 0) {
				return -1;
			}
			if (Unzip(context, storePlace, TEMPLATE_NEWS) != 0) {
				return -1;
			}
			// The version is recorded only after a successful unpack, so a failed unpack leaves
			// the old number and the next call tries again.
			FileUtils.writeFile(context, TEMPLATE_FOLDER, TEMPLATE_VERSION_FILE,
					String.valueOf(serverVersion).getBytes(), storePlace);
			return 1;
		} catch (JSONException e) {
			Log.e(TAG, "downClientTemplateByVersion: " + e.toString());
			return -1;
		}
	}

	private static int getTemplateVersion(Context context, int storePlace) {
		// A missing version file reads as "", which fails parseInt and gives 0.
		String ver = readStored(context, TEMPLATE_FOLDER, TEMPLATE_VERSION_FILE, storePlace);
		try {
			return Integer.parseInt(ver.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 解压模板压缩包. type 0 is the article template (into FounderReader/localClientTemplate),
	 * type 1 the weather template (into FounderReader/localWeatherTemplate).
	 *
	 * @return 0 成功，-1 失败
	 */
	public static int Unzip(Context context, int storePlace, int type, InputStream in) {
		// Any type other than 1 unpacks into the article template folder.
		String folder = type == TEMPLATE_WEATHER ? WEATHER_TEMPLATE_FOLDER : TEMPLATE_FOLDER;
		ZipInputStream zip = new ZipInputStream(in);
		int count = 0;
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				String name = entry.getName();
				// Folder entries are skipped because writeFile creates parent folders for files;
				// names containing ".." are not written.
				if (entry.isDirectory() || name.contains("..")) {
					continue;
				}
				// toBytes on a ZipInputStream reads only up to the end of the current entry.
				byte[] data = FileUtils.toBytes(zip);
				// The entry name may hold sub-folders; writeFile creates them.
				File target = FileUtils.getFile(context, folder, name, storePlace);
				if (!FileUtils.writeFile(context, target, data)) {
					return -1;
				}
				count++;
			}
		} catch (IOException e) {
			Log.e(TAG, "Unzip: " + e.toString());
			return -1;
		}
		Log.i(TAG, "Unzip: " + count + " files into " + folder);
		// An archive with no files counts as a failure.
		return count > 0 ? 0 : -1;
	}

	/**
	 * 解压已下载的模板压缩包；文章模板没有下载过时解压随包的模板
	 */
	public static int Unzip(Context context, int storePlace, int type) {
		String zipName = type == TEMPLATE_WEATHER ? WEATHER_TEMPLATE_ZIP : TEMPLATE_ZIP;
		InputStream in = null;
		try {
			// A downloaded archive takes precedence. Without one, the article template falls back
			// to the bundled asset, while the weather template fails with -1.
			if (FileUtils.isFileExist(context, ROOT, zipName, storePlace)) {
				in = new FileInputStream(FileUtils.getFile(context, ROOT, zipName, storePlace));
			} else if (type == TEMPLATE_NEWS) {
				in = context.getAssets().open(TEMPLATE_ASSET);
			} else {
				return -1;
			}
			return Unzip(context, storePlace, type, in);
		} catch (IOException e) {
			Log.e(TAG, "Unzip: " + e.toString());
			return -1;
		} finally {
			// The stream opened here is closed here, after the entry-by-entry unpack has finished.
			closeQuietly(in);
		}
	}

	/**
	 * 加载文章模板：模板不在存储中时解压
	 *
	 * @return 0 模板可用，-1 失败
	 */
	public static int initNewsTemplate(Context context, int storePlace) {
		// content_template.html marks the template as installed, so an existing install is never
		// unpacked again here.
		if (FileUtils.isFileExist(context, TEMPLATE_FOLDER, "content_template.html", storePlace)) {
			return 0;
		}
		return Unzip(context, storePlace, TEMPLATE_NEWS);
	}

	/**
	 * 加载天气模板和城市列表（天气服务器提供），模板已在存储中时不再下载
	 */
	public static int initWeatherTemplate(Context context, int storePlace) {
		String weatherServer = ReaderApplication.getInstace().weatherServer;
		// The city list is fetched on every call, and the result is ignored; getWeatherCode reads
		// the stored copy.
		new HttpDownloader().downFile(context, weatherServer + "getCityList", WEATHER_FOLDER,
				CITY_LIST_FILE, storePlace, null, null, true);
		// weatherFiles/phone_small.html marks the weather template as installed.
		if (FileUtils.isFileExist(context, WEATHER_TEMPLATE_FOLDER,
				"weatherFiles" + File.separator + "phone_small.html", storePlace)) {
			return 0;
		}
		int down = new HttpDownloader().downFileByWeibo(context, weatherServer + "getWeatherTemplate", ROOT,
				WEATHER_TEMPLATE_ZIP, storePlace);
		if (down == -1) {
			return -1;
		}
		return Unzip(context, storePlace, TEMPLATE_WEATHER);
	}

	// ---------------------------------------------------------------- 天气

	/**
	 * 当前是否为白天（6点到18点）
	 */
	public static Boolean getCurrentIsDay(Activity activity) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours 6 to 17 count as day, so 18:00 is already night.
		return hour >= 6 && hour < 18;
	}

	/**
	 * 城市名对应的天气编码，从天气服务器的城市列表中查找. A trailing "市" is ignored; a blank name
	 * gives the first city of the list, and an unknown name or no list gives "".
	 */
	public static String getWeatherCode(String cityName) {
		Context context = ReaderApplication.applicationContext;
		// Without a stored list, new JSONObject("") throws and the catch returns "".
		String json = readStored(context, WEATHER_FOLDER, CITY_LIST_FILE, FileUtils.getStorePlace());
		try {
			JSONArray cities = new JSONObject(json).getJSONArray("cities");
			String name = cityName == null ? "" : cityName.trim();
			// A trailing 市 is dropped so the name matches the list's entries written without it.
			if (name.endsWith("市")) {
				name = name.substring(0, name.length() - 1);
			}
			for (int i = 0; i < cities.length(); i++) {
				JSONObject city = cities.getJSONObject(i);
				if (!StringUtils.isBlank(name) && name.equals(city.optString("name"))) {
					return city.optString("code");
				}
			}
			// A blank name never matches in the loop and falls back to the first city; an unknown
			// name gives "".
			return cities.length() > 0 && StringUtils.isBlank(name) ? cities.getJSONObject(0).optString("code") : "";
		} catch (Exception e) {
			Log.i(TAG, "getWeatherCode: no city list, " + e.toString());
			return "";
		}
	}

	/**
	 * 获取城市的天气，失败时返回null. The answer is also kept for the local weather pages as
	 * weatherFiles/weather.js (var weatherJson = {cityCode, cityName, icon, temperature, weather};).
	 */
	public static Weather getLocalWeather(String weatherServer, String cityCode) {
		String body = getString(weatherServer + "getWeather?cityCode=" + encode(cityCode));
		if (StringUtils.isBlank(body)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(body);
			// cityCode is added before writing, so weather.js carries it too.
			json.put("cityCode", cityCode);
			// The write result is ignored; a failed write still returns the Weather.
			FileUtils.writeFile(ReaderApplication.applicationContext, WEATHER_TEMPLATE_FOLDER + File.separator
					+ "weatherFiles", "weather.js", ("var weatherJson = " + json.toString() + ";").getBytes("UTF-8"),
					FileUtils.getStorePlace());
			Weather weather = new Weather();
			weather.setCityName(json.optString("cityName"));
			weather.setIcon(json.optString("icon"));
			weather.setTemperature(json.optString("temperature"));
			weather.setWeather(json.optString("weather"));
			return weather;
		} catch (JSONException | UnsupportedEncodingException e) {
			Log.e(TAG, "getLocalWeather: " + e.toString());
			return null;
		}
	}

	// ---------------------------------------------------------------- 栏目

	/**
	 * 栏目文档的文件名, e.g. getColumns_siteID_1_parentColumnId_0
	 */
	public static String getColumnFileName(String action, int siteID, int parentColumnId) {
		return action + "_siteID_" + siteID + "_parentColumnId_" + parentColumnId;
	}

	/**
	 * 稿件列表文档的文件名, e.g. getArticles_columnId_12_lastFileId_0_count_20
	 */
	public static String getColumnName(String action, int columnId, int lastFileId, int count) {
		return action + "_columnId_" + columnId + "_lastFileId_" + lastFileId + "_count_" + count;
	}

	/**
	 * 下载栏目下的子栏目文档 {version, columns:[...]}
	 *
	 * @return 0 栏目有更新，1 与本地相同，-1 失败
	 */
	public static int columnsDocGenerate(Context context, String columnServer, int siteID, int parentColumnId,
			long version) {
		String folder = ROOT + File.separator + parentColumnId;
		String fileName = getColumnFileName("getColumns", siteID, parentColumnId);
		// Captured before the download because downFile overwrites the stored document.
		boolean existed = FileUtils.isFileExist(context, folder, fileName, FileUtils.getStorePlace());
		// Read from the stored document before the download replaces it.
		long oldVersion = getServiceColumnVer(context, siteID, parentColumnId);
		String url = columnServer + "getColumns?siteID=" + siteID + "&parentColumnId=" + parentColumnId
				+ "&version=" + version;
		int result = new HttpDownloader().downFile(context, url, folder, fileName, FileUtils.getStorePlace(),
				null, null, true);
		// Set before the result is checked, so it records the earlier state even when the download
		// fails.
		isExist = existed;
		if (result == -1) {
			Log.i(TAG, "columnsDocGenerate failed: " + url);
			return -1;
		}
		long newVersion = getServiceColumnVer(context, siteID, parentColumnId);
		// If the document existed with version 7 and still has 7, the result is 1. A first
		// download gives 0.
		return existed && newVersion == oldVersion ? 1 : 0;
	}

	/**
	 * 父栏目下的栏目：有网络时先下载栏目文档，再读取（getColumnsByAttId）
	 */
	public static ArrayList<Column> columnsFetched(Context context, String columnServer, int siteID,
			int parentColumnId) {
		if (InfoHelper.checkNetWork(context)) {
			// Downloads with version 0 and ignores the result; without a network the stored
			// document is read as it is.
			columnsDocGenerate(context, columnServer, siteID, parentColumnId, 0);
		}
		return getColumnsByAttId(context, siteID, parentColumnId);
	}

	/**
	 * 读取栏目文档中的子栏目，并记下该文档的版本
	 */
	public static ArrayList<Column> getColumnsByAttId(Context context, int siteID, int parentColumnId) {
		JSONObject doc = readColumnDoc(context, siteID, parentColumnId);
		ArrayList<Column> columns = parseColumns(doc);
		// The adopted version, later read by getColumnVersionByType, is saved only when the
		// document lists at least one column.
		if (doc != null && columns.size() > 0) {
			saveColumnVersion(context, siteID, parentColumnId, doc.optLong("version", 0));
		}
		return columns;
	}

	/**
	 * 本地采用的栏目（同getColumnsByAttId）
	 */
	public static ArrayList<Column> getColumns(Context context, int siteID, int parentColumnId) {
		return getColumnsByAttId(context, siteID, parentColumnId);
	}

	/**
	 * 读取服务器最新栏目文档中的子栏目，不记录版本
	 */
	public static ArrayList<Column> getServiceColumns(Context context, int siteID, int parentColumnId) {
		return parseColumns(readColumnDoc(context, siteID, parentColumnId));
	}

	/**
	 * 已下载的栏目文档的版本，没有时为0
	 */
	public static long getServiceColumnVer(Context context, int siteID, int parentColumnId) {
		JSONObject doc = readColumnDoc(context, siteID, parentColumnId);
		return doc == null ? 0 : doc.optLong("version", 0);
	}

	/**
	 * 本地已采用的栏目版本
	 */
	public static long getColumnVersionByType(Context context, int siteID, int parentColumnId) {
		SharedPreferences sp = context.getSharedPreferences(COLUMN_VERSION_PREFS, Context.MODE_PRIVATE);
		// The key is "siteID_parentColumnId", for example "1_0", and a key never saved gives 0.
		return sp.getLong(siteID + "_" + parentColumnId, 0);
	}

	/**
	 * 更新本地采用的栏目版本
	 */
	public static void upColumnVersionByType(Context context, NewsColumnAttBean bean, long version) {
		// The bean's getNewsColumnAttType value fills the parent column id part of the key.
		saveColumnVersion(context, bean.getNewsSiteId(), bean.getNewsColumnAttType(), version);
	}

	private static void saveColumnVersion(Context context, int siteID, int parentColumnId, long version) {
		SharedPreferences sp = context.getSharedPreferences(COLUMN_VERSION_PREFS, Context.MODE_PRIVATE);
		// commit writes synchronously.
		sp.edit().putLong(siteID + "_" + parentColumnId, version).commit();
	}

	private static JSONObject readColumnDoc(Context context, int siteID, int parentColumnId) {
		String json = readStored(context, ROOT + File.separator + parentColumnId,
				getColumnFileName("getColumns", siteID, parentColumnId), FileUtils.getStorePlace());
		if (StringUtils.isBlank(json)) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			Log.e(TAG, "readColumnDoc: " + e.toString());
			return null;
		}
	}

	private static ArrayList<Column> parseColumns(JSONObject doc) {
		ArrayList<Column> columns = new ArrayList<Column>();
		// A missing document or "columns" array gives an empty list.
		JSONArray array = doc == null ? null : doc.optJSONArray("columns");
		if (array == null) {
			return columns;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				// Items that are not objects are skipped.
				columns.add(parseColumn(item));
			}
		}
		return columns;
	}

	private static Column parseColumn(JSONObject item) {
		Column column = new Column();
		column.setColumnID(item.optInt("columnId"));
		column.setColumnName(item.optString("columnName"));
		column.setColumnImgUrl(item.optString("phoneIcon"));
		column.setHighColumnImgUrl(item.optString("phoneRetinaIcon"));
		column.setColumnTopNum(item.optInt("topArticleNum"));
		column.setColumnStyle(item.optInt("columnStyle"));
		column.setColumnType(item.optInt("columnType"));
		column.setColumnValue(item.optString("columnValue"));
		column.setLinkUrl(item.optString("linkUrl"));
		column.setColumnVersion(item.optLong("version"));
		column.setDescription(item.optString("description"));
		column.setForbidden(item.optBoolean("isForbidden"));
		column.setShowcolumn(item.optBoolean("hidden"));
		// fullNodeName falls back to the column's own name.
		column.setFullNodeName(item.optString("fullNodeName", column.getColumnName()));
		column.setCityCode(item.optString("cityCode"));
		column.setSortLetters(item.optString("sortLetters"));
		column.setRssCount(item.optInt("rssCount"));
		return column;
	}

	/**
	 * 用户选择显示的栏目（<parent>/CustomColumn/chosenColumn），没有时为空列表
	 */
	public static ArrayList<Column> getCustomChosenColumns(Context context, int parentColumnId) {
		return readCustomColumns(context, parentColumnId, "chosenColumn");
	}

	/**
	 * 用户未选的栏目（<parent>/CustomColumn/unChosenColumn），没有时为空列表
	 */
	public static ArrayList<Column> getCustomUnChosenColumns(Context context, int parentColumnId) {
		return readCustomColumns(context, parentColumnId, "unChosenColumn");
	}

	private static ArrayList<Column> readCustomColumns(Context context, int parentColumnId, String fileName) {
		// This folder has no root-folder prefix and is always in phone storage, whatever
		// getStorePlace returns.
		String json = readStored(context, parentColumnId + File.separator + "CustomColumn", fileName,
				FileUtils.STORE_PLACE_PHONE);
		ArrayList<Column> columns = null;
		if (!StringUtils.isBlank(json)) {
			try {
				columns = GsonUtils.string2arrayList(json);
			} catch (Exception e) {
				Log.e(TAG, "readCustomColumns: " + e.toString());
			}
		}
		// Never null: a missing or unparsable file gives an empty list.
		return columns == null ? new ArrayList<Column>() : columns;
	}

	/**
	 * 是否为图片栏目（按栏目名）
	 */
	public static boolean isImageColumn(Context context, String columnName) {
		if (columnName == null) {
			return false;
		}
		// Matches these words anywhere in the name.
		return columnName.contains("图片") || columnName.contains("图集") || columnName.contains("组图")
				|| columnName.contains("摄影");
	}

	/**
	 * 下载栏目信息（专题头图、简介） {column:{padIcon, description, ...}}
	 */
	public static int readColumnInfoYX5(Context context, String columnServer, int siteID, int columnId) {
		String url = columnServer + "getColumn?siteID=" + siteID + "&columnId=" + columnId;
		// Stored as columnInfo under the column's own folder, not its parent's.
		return new HttpDownloader().downFile(context, url, ROOT + File.separator + columnId, "columnInfo",
				FileUtils.getStorePlace(), null, null, true) == -1 ? -1 : 0;
	}

	/**
	 * 读取栏目信息，没有时返回null
	 */
	public static HashMap<String, String> getColumnInfoXY5(Context context, int columnId) {
		String json = readStored(context, ROOT + File.separator + columnId, "columnInfo", FileUtils.getStorePlace());
		try {
			// A missing file reads as "", which throws and gives null; nested values become their
			// JSON text.
			return toStringMap(new JSONObject(json).getJSONObject("column"));
		} catch (Exception e) {
			Log.i(TAG, "getColumnInfoXY5: " + e.toString());
			return null;
		}
	}

	// ---------------------------------------------------------------- 稿件列表

	/**
	 * 下载栏目的一页稿件 {version, hasMore, articles:[...]}
	 *
	 * @return 0 新数据，1 五分钟内已下载过或版本未变，-1 失败
	 */
	public static int columnTextFilesDocGenerate(Context context, String columnServer, int columnId, long version,
			int lastFileId, int rowNumber, int count, int parentColumnId) {
		// Anonymous request: no account fields.
		return columnTextFilesDocGenerate(context, columnServer, columnId, version, lastFileId, rowNumber, count,
				parentColumnId, null, null, null, null);
	}

	/**
	 * 下载栏目的一页稿件，登录用户带上账号信息
	 */
	public static int columnTextFilesDocGenerate(Context context, String columnServer, int columnId, long version,
			int lastFileId, int rowNumber, int count, int parentColumnId, String userName, String passWord,
			String appID, String customerId) {
		String url = articlesUrl(columnServer + "getArticles", columnId, version, lastFileId, rowNumber, count);
		// Account fields are added only when userName is not null, and null values in the others
		// are sent as "".
		if (userName != null) {
			url += "&userName=" + encode(userName) + "&passWord=" + encode(passWord) + "&appID=" + encode(appID)
					+ "&customerId=" + encode(customerId);
		}
		// The file name leaves out the account, so anonymous and signed-in pages of a column share
		// one file.
		return downArticles(context, url, parentColumnId, getColumnName("getArticles", columnId, lastFileId, count),
				version);
	}

	/**
	 * 下载栏目所有子栏目的稿件（合并为一页）
	 */
	public static int subColumnTextFilesDocGenerate(Context context, String columnServer, int columnId, long version,
			int lastFileId, int rowNumber, int count, int parentColumnId) {
		return subColumnTextFilesDocGenerate(context, columnServer, columnId, version, lastFileId, rowNumber, count,
				parentColumnId, null);
	}

	/**
	 * 下载栏目所有子栏目中某一类型（如 depArticle）的稿件
	 */
	public static int subColumnTextFilesDocGenerate(Context context, String columnServer, int columnId, long version,
			int lastFileId, int rowNumber, int count, int parentColumnId, String type) {
		String url = articlesUrl(columnServer + "getSubColumnArticles", columnId, version, lastFileId, rowNumber,
				count);
		if (type != null) {
			url += "&type=" + encode(type);
		}
		// A type is appended to the file name, so each type has its own stored page.
		return downArticles(context, url, parentColumnId, articlesFileName(columnId, lastFileId, count, type),
				version);
	}

	/**
	 * 下载个性化推荐的稿件，存为栏目第一页的稿件列表
	 */
	public static int recommendColumnTextFilesDocGenerate(Context context, String columnServer, int columnId,
			String columnName, long version, int parentColumnId, ReaderApplication app, int start, int count) {
		// The recommendation URL is built by eventSubmitUtil from the base action, column id and
		// encoded column name.
		String url = app.eventSubmitUtil.getRecommendURL(new StringBuffer(columnServer + "getRecommendArticles"),
				columnId, encode(columnName)) + "&columnId=" + columnId + "&version=" + version + "&start=" + start
				+ "&count=" + count;
		// Stored under the getArticles name with start in place of lastFileId, so with start 0 it
		// replaces the column's regular first page.
		return downArticles(context, url, parentColumnId, getColumnName("getArticles", columnId, start, count),
				version);
	}

	/**
	 * 下载栏目的热门稿件
	 */
	public static int hotColumnTextFilesDocGenerate(Context context, String columnServer, int columnId, int siteID,
			int lastFileId, int rowNumber, int count, int parentColumnId) {
		String url = columnServer + "getHotArticles?siteID=" + siteID + "&columnId=" + columnId + "&lastFileId="
				+ lastFileId + "&rowNumber=" + rowNumber + "&count=" + count;
		// Version 0 turns off the unchanged-version check in downArticles.
		return downArticles(context, url, parentColumnId, getColumnName("getHotArticles", columnId, lastFileId, count),
				0);
	}

	/**
	 * 取下一页稿件（不保存），为空表示没有更多
	 */
	public static ArrayList<HashMap<String, String>> getColumnArticleMore(Context context, String columnServer,
			int columnId, long version, int lastFileId, int rowNumber, int count, int parentColumnId) {
		// The page is fetched into memory and not stored.
		return getArticlesNow(articlesUrl(columnServer + "getArticles", columnId, version, lastFileId, rowNumber,
				count));
	}

	/**
	 * 取下一页热门稿件（不保存），为空表示没有更多
	 */
	public static ArrayList<HashMap<String, String>> getHotColumnArticleMore(Context context, String columnServer,
			int columnId, int siteID, int lastFileId, int rowNumber, int count, int parentColumnId) {
		return getArticlesNow(columnServer + "getHotArticles?siteID=" + siteID + "&columnId=" + columnId
				+ "&lastFileId=" + lastFileId + "&rowNumber=" + rowNumber + "&count=" + count);
	}

	/**
	 * 读取已下载的一页稿件：version, hasMore, articles
	 */
	public static HashMap<String, Object> getColumnAtricalsMap(Context context, int columnId, int lastFileId,
			int count, int storePlace, int parentColumnId) {
		return StoreUtils.getColumnAtricalsMap(context, columnId, lastFileId, count, storePlace, parentColumnId);
	}

	/**
	 * 读取已下载的一页某类型的子栏目稿件
	 */
	public static HashMap<String, Object> getColumnAtricalsMap(Context context, int columnId, int lastFileId,
			int count, int storePlace, int parentColumnId, String type) {
		return readArticlesMap(context, parentColumnId, articlesFileName(columnId, lastFileId, count, type),
				storePlace);
	}

	/**
	 * 读取已下载的一页热门稿件
	 */
	public static HashMap<String, Object> getHotColumnAtricalsMap(Context context, int columnId, int lastFileId,
			int count, int storePlace, int parentColumnId) {
		return readArticlesMap(context, parentColumnId, getColumnName("getHotArticles", columnId, lastFileId, count),
				storePlace);
	}

	public static ArrayList<HashMap<String, String>> getColumnArticalsList(HashMap mapArticles) {
		return StoreUtils.getColumnArticalsList(mapArticles);
	}

	/**
	 * 栏目第一页的稿件(count条)：有网络时先下载；本地没有时返回null
	 */
	public static ArrayList<HashMap<String, String>> columnFirstPage(Context context, String columnServer,
			int columnId, int count, int parentColumnId) {
		if (InfoHelper.checkNetWork(context)) {
			// Downloads with version, lastFileId and rowNumber all 0 and ignores the result; the
			// stored page is read either way.
			columnTextFilesDocGenerate(context, columnServer, columnId, 0, 0, 0, count, parentColumnId);
		}
		HashMap<String, Object> jsonCells = getColumnAtricalsMap(context, columnId, 0, count,
				FileUtils.getStorePlace(), parentColumnId);
		return jsonCells == null ? null : getColumnArticalsList(jsonCells);
	}

	public static int getColumnArticalsCount(HashMap mapArticles) {
		return getColumnArticalsList(mapArticles).size();
	}

	/**
	 * JSON对象字符串转成Map（值都为字符串），失败时返回null
	 */
	public static HashMap<String, String> getArticleMapFromString(String json) {
		try {
			return toStringMap(new JSONObject(json));
		} catch (Exception e) {
			Log.e(TAG, "getArticleMapFromString: " + e.toString());
			return null;
		}
	}

	private static String articlesUrl(String action, int columnId, long version, int lastFileId, int rowNumber,
			int count) {
		// For example "getArticles?columnId=12&version=0&lastFileId=0&rowNumber=0&count=20".
		return action + "?columnId=" + columnId + "&version=" + version + "&lastFileId=" + lastFileId
				+ "&rowNumber=" + rowNumber + "&count=" + count;
	}

	private static String articlesFileName(int columnId, int lastFileId, int count, String type) {
		String name = getColumnName("getArticles", columnId, lastFileId, count);
		// With type "depArticle": "getArticles_columnId_12_lastFileId_0_count_20_depArticle".
		return type == null ? name : name + "_" + type;
	}

	/**
	 * @return 0 新数据，1 未重新下载或版本未变，-1 失败
	 */
	private static int downArticles(Context context, String url, int parentColumnId, String fileName, long version) {
		String folder = ROOT + File.separator + parentColumnId;
		int result = new HttpDownloader().downFile(context, url, folder, fileName, FileUtils.getStorePlace(), null,
				null, true);
		Log.i(TAG, "downArticles===" + fileName + ", result===" + result);
		// The stored version is checked only after a fresh download, and only when the caller
		// passed a version. Both sides are compared as text, so 42 and "42" match and give 1.
		if (result == 0 && version != 0) {
			HashMap<String, Object> map = readArticlesMap(context, parentColumnId, fileName, FileUtils.getStorePlace());
			if (String.valueOf(version).equals(String.valueOf(map.get("version")))) {
				return 1;
			}
		}
		return result;
	}

	private static HashMap<String, Object> readArticlesMap(Context context, int parentColumnId, String fileName,
			int storePlace) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// A missing or empty file gives an empty map.
		String json = readStored(context, ROOT + File.separator + parentColumnId, fileName, storePlace);
		if (StringUtils.isBlank(json)) {
			return map;
		}
		try {
			JSONObject doc = new JSONObject(json);
			// version is kept as text, hasMore defaults to false, and articles is the raw JSON
			// value or null.
			map.put("version", doc.optString("version"));
			map.put("hasMore", doc.optBoolean("hasMore", false));
			map.put("articles", doc.opt("articles"));
		} catch (JSONException e) {
			Log.e(TAG, "readArticlesMap: " + e.toString());
		}
		return map;
	}

	private static ArrayList<HashMap<String, String>> getArticlesNow(String url) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String body = getString(url);
		if (!StringUtils.isBlank(body)) {
			try {
				// Only "articles" is taken; on failure the map has no articles and the conversion
				// gets nothing to list.
				map.put("articles", new JSONObject(body).opt("articles"));
			} catch (JSONException e) {
				Log.e(TAG, "getArticlesNow: " + e.toString());
			}
		}
		return getColumnArticalsList(map);
	}

	// ---------------------------------------------------------------- 订阅

	/**
	 * 下载用户订阅的栏目及各栏目的最新稿件 {columns:[...], articles:{"<columnId>":[...]}}
	 */
	public static int downloadUserSubscribeInfo(Context context, int parentColumnId, int siteID, String userId,
			String device) {
		String url = ReaderApplication.getInstace().columnServer + "getUserSubscribe?siteID=" + siteID
				+ "&parentColumnId=" + parentColumnId + "&userID=" + encode(userId) + "&device=" + encode(device);
		// The file name comes from the user and device, so each pair has its own stored document.
		return new HttpDownloader().downFile(context, url, ROOT + File.separator + parentColumnId,
				subscribeFileName(userId, device), FileUtils.getStorePlace(), null, null, true);
	}

	public static ArrayList<Column> getUserSubscribeColumnInfo(Context context, int parentColumnId, int siteID,
			String userId, String device) {
		return parseColumns(readSubscribeDoc(context, parentColumnId, userId, device));
	}

	/**
	 * 订阅栏目ID -> 该栏目稿件(JSONArray)
	 */
	public static HashMap<Integer, Object> getUserSubscribeColumnArticleInfo(Context context, int parentColumnId,
			int siteID, String userId, String device) {
		JSONObject doc = readSubscribeDoc(context, parentColumnId, userId, device);
		JSONObject articles = doc == null ? null : doc.optJSONObject("articles");
		if (articles == null) {
			// No document, or no "articles" object, gives null rather than an empty map.
			return null;
		}
		HashMap<Integer, Object> map = new HashMap<Integer, Object>();
		Iterator<String> keys = articles.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				// Keys are column ids as text; a key that is not a number is logged and skipped.
				map.put(Integer.valueOf(key), articles.get(key));
			} catch (Exception e) {
				Log.e(TAG, "getUserSubscribeColumnArticleInfo: " + e.toString());
			}
		}
		return map;
	}

	public static ArrayList<HashMap<String, String>> getSubscribeColumnArticalsList(HashMap<Integer, Object> map,
			int columnId) {
		HashMap<String, Object> articles = new HashMap<String, Object>();
		// columnId is boxed to an Integer, which matches the keys built above.
		articles.put("articles", map.get(columnId));
		return getColumnArticalsList(articles);
	}

	private static String subscribeFileName(String userId, String device) {
		// A blank user becomes "-1", and the device keeps only letters and digits: "a-b:c" gives
		// "abc", and a null device gives "null".
		return "getUserSubscribe_userID_" + (StringUtils.isBlank(userId) ? "-1" : userId) + "_device_"
				+ String.valueOf(device).replaceAll("[^A-Za-z0-9]", "");
	}

	private static JSONObject readSubscribeDoc(Context context, int parentColumnId, String userId, String device) {
		String json = readStored(context, ROOT + File.separator + parentColumnId, subscribeFileName(userId, device),
				FileUtils.getStorePlace());
		try {
			// A missing file reads as "", which throws and gives null.
			return new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 订阅快报定制专题
	 */
	public static boolean subTopic(String columnServer, List<NameValuePair> data) {
		// success must be the text "true"; a failed post carries "false".
		return "true".equals(postForm(columnServer + "topicSub", data).get("success"));
	}

	/**
	 * 下载快报定制的专题 {topics:[...]}
	 */
	public static int topicDocGenerate(Activity activity) {
		ReaderApplication app = (ReaderApplication) activity.getApplication();
		// Without a signed-in user, "-1" is sent.
		String url = app.columnServer + "getTopics?siteID=" + ReaderApplication.siteid + "&userID="
				+ encode(userIdOrDefault()) + "&device=" + encode(app.deviceId);
		return new HttpDownloader().downFile(activity, url, ROOT + File.separator + "topic", "topics",
				FileUtils.getStorePlace(), null, null, true);
	}

	public static List<TopicBean> getTopicList(Activity activity) {
		return readTopics(activity, "topics");
	}

	/**
	 * 下载用户定制的专题
	 */
	public static int getMyTopicDocGenerate(Activity activity, String userId, int start) {
		ReaderApplication app = (ReaderApplication) activity.getApplication();
		// Fixed page size of 20, stored as one myTopics file that each page overwrites.
		String url = app.columnServer + "getMyTopics?siteID=" + ReaderApplication.siteid + "&userID=" + encode(userId)
				+ "&start=" + start + "&count=20";
		return new HttpDownloader().downFile(activity, url, ROOT + File.separator + "topic", "myTopics",
				FileUtils.getStorePlace(), null, null, true);
	}

	public static List<TopicBean> getMyTopicList(Activity activity) {
		return readTopics(activity, "myTopics");
	}

	private static List<TopicBean> readTopics(Context context, String fileName) {
		ArrayList<TopicBean> topics = new ArrayList<TopicBean>();
		String json = readStored(context, ROOT + File.separator + "topic", fileName, FileUtils.getStorePlace());
		try {
			// An exception stops the loop but keeps the topics parsed before it.
			JSONArray array = new JSONObject(json).getJSONArray("topics");
			for (int i = 0; i < array.length(); i++) {
				topics.add(gson.fromJson(array.get(i).toString(), TopicBean.class));
			}
		} catch (Exception e) {
			Log.i(TAG, "readTopics: " + e.toString());
		}
		return topics;
	}

	// ---------------------------------------------------------------- 正文

	/**
	 * 正文地址中的版本号（"version="之后），没有时为"0"
	 */
	public static String getArticleVersion(String contentUrl) {
		if (contentUrl == null) {
			return "0";
		}
		// "x?version=17&id=3" gives "17", and a URL ending in "version=" gives "".
		int index = contentUrl.indexOf("version=");
		if (index < 0) {
			return "0";
		}
		String version = contentUrl.substring(index + "version=".length());
		int end = version.indexOf("&");
		return end < 0 ? version : version.substring(0, end);
	}

	/**
	 * 正文文档的文件名
	 */
	public static String getNewsFileName(int attId, int newsId) {
		return "getArticleContent_attId_" + attId + "_articleId_" + newsId;
	}

	/**
	 * 下载正文到FounderReader/<attId>/，同时生成模板读取的articleJson
	 *
	 * @return 0 成功，1 未重新下载，-1 失败
	 */
	public static int downLoadNewsContent(Context context, int attId, int newsId, String contentUrl,
			Map<String, String> mapAddToContent) {
		String fileName = getNewsFileName(attId, newsId);
		// The article JSON is stored under the content name, and a companion script named with
		// "_articleJson.js" is written for the template; mapAddToContent is passed through to
		// HttpDownloader.
		return new HttpDownloader().downFile(context, contentUrl, ROOT + File.separator + attId, fileName,
				FileUtils.getStorePlace(), fileName + "_articleJson.js", mapAddToContent, true);
	}

	/**
	 * 已下载的正文JSON，没有时为""
	 */
	public static String getNewsContentJson(int attId, int newsId, int storePlace) {
		// Uses the application context, since callers pass none.
		return readStored(ReaderApplication.applicationContext, ROOT + File.separator + attId,
				getNewsFileName(attId, newsId), storePlace);
	}

	/**
	 * 正文中的图片地址（images[].imageUrl）
	 */
	public static ArrayList<String> parseImageUrls(String contentJson) {
		ArrayList<String> urls = new ArrayList<String>();
		try {
			JSONArray images = new JSONObject(contentJson).optJSONArray("images");
			if (images != null) {
				for (int i = 0; i < images.length(); i++) {
					// Blank URLs are skipped; an item that is not an object throws and ends the
					// list there.
					String url = images.getJSONObject(i).optString("imageUrl");
					if (!StringUtils.isBlank(url)) {
						urls.add(url);
					}
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "parseImageUrls: " + e.toString());
		}
		return urls;
	}

	/**
	 * 正文的图片列表
	 */
	public static ArrayList<NewsContentImages> getNewsContentImages(Context context, int attId, int newsId,
			int storePlace) {
		ArrayList<NewsContentImages> list = new ArrayList<NewsContentImages>();
		try {
			JSONArray images = new JSONObject(getNewsContentJson(attId, newsId, storePlace)).optJSONArray("images");
			if (images != null) {
				for (int i = 0; i < images.length(); i++) {
					list.add(gson.fromJson(images.get(i).toString(), NewsContentImages.class));
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "getNewsContentImages: " + e.toString());
		}
		return list;
	}

	/**
	 * 按组（team）整理图片：组名 -> 图片列表
	 */
	public static HashMap<String, ArrayList> getImagesDataByMap(Object images) {
		HashMap<String, ArrayList> map = new HashMap<String, ArrayList>();
		try {
			// Accepts a JSONArray or its text; anything else fails to parse and gives an empty
			// map. Images without a team go into the "" group.
			JSONArray array = images instanceof JSONArray ? (JSONArray) images : new JSONArray(String.valueOf(images));
			for (int i = 0; i < array.length(); i++) {
				JSONObject image = array.getJSONObject(i);
				String team = image.optString("team");
				ArrayList<NewsContentImages> teamList = map.get(team);
				if (teamList == null) {
					teamList = new ArrayList<NewsContentImages>();
					map.put(team, teamList);
				}
				teamList.add(gson.fromJson(image.toString(), NewsContentImages.class));
			}
		} catch (Exception e) {
			Log.i(TAG, "getImagesDataByMap: " + e.toString());
		}
		return map;
	}

	/**
	 * 下载正文图片到FounderReader/<attId>/<newsId>/
	 *
	 * @return 本地路径，失败时为""
	 */
	public static String downLoadImageInfo(Context context, int attId, int newsId, String imageUrl) {
		// The file name comes from imageFileName.
		return new HttpDownloader().downLoadImage(context, imageUrl, ROOT + File.separator + attId + File.separator
				+ newsId, imageFileName(imageUrl), FileUtils.getStorePlace());
	}

	/**
	 * 离线下载列表缩略图到FounderReader/<attId>/thumbnail/
	 */
	public static String downLoadThumbnailImage(Context context, int attId, int newsId, String imageUrl,
			String columnId) {
		// columnId is appended only to the download URL; the file name comes from the bare
		// imageUrl.
		return new HttpDownloader().downLoadImage(context, imageUrl + columnId, ROOT + File.separator + attId
				+ File.separator + "thumbnail", imageFileName(imageUrl), FileUtils.getStorePlace());
	}

	/**
	 * 离线下载列表缩略图到稿件目录FounderReader/<attId>/<newsId>/
	 */
	public static String downLoadThumbnailImageOld(Context context, int attId, int newsId, String imageUrl,
			String columnId) {
		// Unlike downLoadThumbnailImage, the file name here also includes columnId, because the
		// combined URL is passed on.
		return downLoadImageInfo(context, attId, newsId, imageUrl + columnId);
	}

	/**
	 * 离线下载正文图片并生成fileMapping.js
	 */
	public static void createFileMappingJs(ArrayList<String> imageUrls, Context context, int attId, int newsId,
			String columnId) {
		new HttpDownloader().createFileMappingJs(context, attId, newsId, imageUrls, columnId);
	}

	private static String imageFileName(String imageUrl) {
		// The scheme is dropped and anything outside [A-Za-z0-9._-] becomes '_':
		// "host/p/q.jpg?w=1" gives "host_p_q.jpg_w_1".
		String name = String.valueOf(imageUrl).replaceAll("^https?://", "").replaceAll("[^A-Za-z0-9._-]", "_");
		// Long names keep their last 120 characters, so the extension survives.
		return name.length() > 120 ? name.substring(name.length() - 120) : name;
	}

	/**
	 * 下载快报定制专题的订阅信息，生成模板读取的topicuser.js
	 */
	public static int downLoadQuickSubInfo(Context context, String url) {
		return new HttpDownloader().downQuickSubInfoFile(context, url, ROOT + File.separator + "topic",
				"topicSubView", FileUtils.getStorePlace(), "topicuser.js");
	}

	/**
	 * 打开稿件正文，列表只含这一篇
	 */
	public static void openNewsContentView(Context context, HashMap<String, String> dataMap, Column column) {
		ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		// The viewer gets a one-item list positioned at index 0.
		dataList.add(dataMap);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromMainTop", true);
		bundle.putSerializable("dataList", dataList);
		bundle.putInt("currentID", 0);
		bundle.putInt("totalCounter", 1);
		bundle.putInt("theNewsID", MapUtils.getInteger(dataMap, "fileId"));
		bundle.putString("imageUrl", MapUtils.getString(dataMap, "picBig"));
		// columnId is passed as a ready query fragment, "&columnId=12".
		bundle.putString("columnId", "&columnId=" + column.getColumnID());
		bundle.putInt("thisParentColumnId", column.getColumnID());
		bundle.putString("thisParentColumnName", column.getColumnName());
		bundle.putString("fullNodeName", column.getFullNodeName());
		Intent intent = new Intent(context, NewsContentViewActivity.class);
		intent.putExtras(bundle);
		// Starting an activity from a non-activity context, such as the application context,
		// requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// ---------------------------------------------------------------- 评论、点赞、作者

	/**
	 * 提交评论
	 *
	 * @return "true" 成功
	 */
	public static String submitComment(Context context, String server, List<NameValuePair> data) {
		// A missing success value becomes "null" through String.valueOf; a failed post gives
		// "false".
		return String.valueOf(postForm(server + "submitComment", data).get("success"));
	}

	/**
	 * 点赞（event, eventType 1）
	 */
	public static HashMap<String, String> clickPrise(String columnServer, List<NameValuePair> data) {
		return postForm(columnServer + "event", data);
	}

	/**
	 * 稿件的点赞数
	 */
	public static int getGreatCount(String columnServer, int articleId) {
		// getJsonInt returns 0 on any failure.
		return getJsonInt(columnServer + "getPraiseCount?id=" + articleId + "&type=0", "countPraise");
	}

	/**
	 * 稿件的评论数
	 */
	public static int getCommentCountOfNews(String commentServer, int articleId, int type, int source, int count) {
		return getJsonInt(commentServer + "discussView?id=" + articleId + "&type=" + type + "&source=" + source
				+ "&start=0&count=" + count, "countDiscuss");
	}

	/**
	 * 稿件的评论数（type 0）或追问数（type 1）
	 */
	public static int getCommentCountOfNewsYX5(String commentServer, int articleId, int type, int source) {
		// count 1 keeps the list short; only the total is used.
		return getCommentCountOfNews(commentServer, articleId, type, source, 1);
	}

	/**
	 * 下载评论的回复 {list:[...]}
	 *
	 * @return 0 成功，-1 失败
	 */
	public static int readCommentReplyYX5(Context context, String commentServer, int siteID, int parentId, int start,
			int count, String lastFileId) {
		String url = commentServer + "discussReply?siteID=" + siteID + "&parentID=" + parentId + "&start=" + start
				+ "&count=" + count + "&lastFileId=" + encode(lastFileId);
		int result = new HttpDownloader().downFile(context, url, ROOT + File.separator + "comment",
				replyFileName(siteID, parentId, start, count), FileUtils.getStorePlace(), null, null, true);
		// Any result other than -1 counts as success.
		return result == -1 ? -1 : 0;
	}

	/**
	 * 读取已下载的评论回复：comments -> ArrayList<Comment>
	 */
	public static HashMap<String, Object> getCommentReplyXY5(Context context, int siteID, int parentId, int start,
			int count) {
		String json = readStored(context, ROOT + File.separator + "comment", replyFileName(siteID, parentId, start,
				count), FileUtils.getStorePlace());
		return parseComments(json);
	}

	private static String replyFileName(int siteID, int parentId, int start, int count) {
		return "discussReply_siteID_" + siteID + "_parentID_" + parentId + "_start_" + start + "_count_" + count;
	}

	/**
	 * 读取缓存的我的评论（FounderReader/MyCommentData/<uid>_type<type>_mycomment.txt）
	 */
	public static HashMap<String, Object> getmemberCenterMyCommentMap(Context context, String userId, int type,
			int storePlace) {
		// For example "42_type0_mycomment.txt" in the MyCommentData folder.
		String json = readStored(context, ROOT + File.separator + "MyCommentData",
				userId + "_type" + type + "_mycomment.txt", storePlace);
		return parseComments(json);
	}

	public static HashMap<String, Object> getmemberCenterMyCommentMapFromString(Context context, String json) {
		return parseComments(json);
	}

	private static HashMap<String, Object> parseComments(String json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (StringUtils.isBlank(json)) {
			return map;
		}
		try {
			JSONArray list = new JSONObject(json).optJSONArray("list");
			ArrayList<Comment> comments = new ArrayList<Comment>();
			if (list != null) {
				// The TypeToken keeps the list's element type for Gson. With no "list" the map
				// holds an empty list, and a parse error leaves the map without "comments".
				comments = gson.fromJson(list.toString(), new TypeToken<ArrayList<Comment>>() {
				}.getType());
			}
			map.put("comments", comments);
		} catch (Exception e) {
			Log.e(TAG, "parseComments: " + e.toString());
		}
		return map;
	}

	/**
	 * 是否已关注作者
	 *
	 * @return "true" 或 "false"，失败时为null
	 */
	public static String getIsSubAuthor(Context context, List<NameValuePair> data) {
		// A failed post returns only success, so isSub is null then.
		return postForm(ReaderApplication.getInstace().columnServer + "isSubAuthor", data).get("isSub");
	}

	/**
	 * 作者的稿件数和粉丝数 {countArticle, countFan}
	 */
	public static String getAuthorCount(Activity activity, String authorId) {
		String body = getString(ReaderApplication.getInstace().columnServer + "getAuthorCount?authorID="
				+ encode(authorId));
		// A failed request gives "" instead of null.
		return body == null ? "" : body;
	}

	/**
	 * 作者的稿件（从start开始的20篇）
	 */
	public static ArrayList<HashMap<String, String>> getAuthorArticles(Activity activity, String authorId, int start) {
		return getAuthorArticlesForLastFileId(activity, authorId, start, 0);
	}

	/**
	 * 作者在lastFileId之后的稿件
	 */
	public static ArrayList<HashMap<String, String>> getAuthorArticlesForLastFileId(Activity activity,
			String authorId, int start, int lastFileId) {
		// Fetched into memory in pages of 20, not stored.
		return getArticlesNow(ReaderApplication.getInstace().columnServer + "getAuthorArticles?authorID="
				+ encode(authorId) + "&start=" + start + "&count=20&lastFileId=" + lastFileId);
	}

	// ---------------------------------------------------------------- 论坛

	/**
	 * 下载帖子及回复 {list:[帖子, 回复...]}
	 *
	 * @return 0 成功，-1 失败
	 */
	public static int getBBSDocList(Context context, String columnServer, int id, int start, int count, String type) {
		// type is both the server action and the start of the stored file name.
		String url = columnServer + type + "?id=" + id + "&start=" + start + "&count=" + count;
		int result = new HttpDownloader().downFile(context, url, ROOT + File.separator + "BBS",
				bbsFileName(id, start, count, type), FileUtils.getStorePlace(), null, null, true);
		return result == -1 ? -1 : 0;
	}

	/**
	 * 读取已下载的帖子：list
	 */
	public static HashMap<String, Object> readBBSDocList(Context context, int id, int start, int count, int storePlace,
			String type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String json = readStored(context, ROOT + File.separator + "BBS", bbsFileName(id, start, count, type),
				storePlace);
		try {
			// A missing file reads as "", which throws and leaves the map empty.
			map.put("list", new JSONObject(json).opt("list"));
		} catch (Exception e) {
			Log.i(TAG, "readBBSDocList: " + e.toString());
		}
		return map;
	}

	public static ArrayList<HashMap<String, String>> getBBSArticalsList(HashMap<String, Object> map) {
		HashMap<String, Object> articles = new HashMap<String, Object>();
		// Reuses the article list conversion by renaming "list" to "articles".
		articles.put("articles", map.get("list"));
		return getColumnArticalsList(articles);
	}

	private static String bbsFileName(int id, int start, int count, String type) {
		return type + "_id_" + id + "_start_" + start + "_count_" + count;
	}

	// ---------------------------------------------------------------- 报料、问政

	/**
	 * 提交问政稿件
	 */
	public static HashMap<String, String> subWritting(String columnServer, List<NameValuePair> data) {
		return postForm(columnServer + "commitWriting", data);
	}

	/**
	 * 报料：可带一张拍摄的图片
	 */
	public static boolean subBLInfo(String disclosureServer, String uploadServer, ArrayList<NameValuePair> info,
			String filePath, Bitmap bitmap, String fileName, String imei) {
		ArrayList<String> urls = new ArrayList<String>();
		if (bitmap != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The bitmap is sent as JPEG at quality 90.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			// A failed upload ends the report before the form is posted.
			String url = uploadFile(uploadServer, out.toByteArray(), fileName, imei, String.valueOf(ReaderApplication.siteid));
			if (url == null) {
				return false;
			}
			urls.add(url);
		}
		// With no bitmap, mediaType is "" and no attachment fields are added.
		return submitWithAttachments(disclosureServer + "tipoff", info, urls, bitmap != null ? "picture" : "");
	}

	/**
	 * 报料：带一个本地图片或视频文件
	 */
	public static boolean subBLInfo2(String disclosureServer, String uploadServer, ArrayList<NameValuePair> info,
			String filePath, Bitmap bitmap, String fileName, String imei) {
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(filePath);
		ArrayList<String> names = new ArrayList<String>();
		names.add(fileName);
		// Chosen by file extension only.
		String mediaType = isVideo(filePath) ? "video" : "picture";
		return subBLInfo3(mediaType, null, disclosureServer, uploadServer, info, paths, names, imei,
				String.valueOf(ReaderApplication.siteid), "tipoff");
	}

	/**
	 * 提交稿件并上传多个附件
	 */
	public static boolean subBLInfo3(String server, String uploadServer, ArrayList<NameValuePair> info,
			ArrayList<String> paths, ArrayList<String> names, String imei, String siteID, String action) {
		return subBLInfo3("picture", null, server, uploadServer, info, paths, names, imei, siteID, action);
	}

	/**
	 * 提交稿件并上传多个附件. Each file goes to uploadServer first; the upload progress (0-100) is
	 * sent to handler as what 1 with the int "uploadProgress". The form then goes to
	 * server + action with the uploaded addresses as repeated "imgUrl" (or one "videoUrl").
	 */
	public static boolean subBLInfo3(String mediaType, Handler handler, String server, String uploadServer,
			ArrayList<NameValuePair> info, ArrayList<String> paths, ArrayList<String> names, String imei,
			String siteID, String action) {
		ArrayList<String> urls = new ArrayList<String>();
		int total = paths == null ? 0 : paths.size();
		for (int i = 0; i < total; i++) {
			String path = paths.get(i);
			File file = new File(path);
			// Missing files are skipped without a progress message, so progress can stop short of
			// 100.
			if (!file.exists()) {
				continue;
			}
			// The given name is used if present and not blank; otherwise the file's own name.
			String name = names != null && i < names.size() && !StringUtils.isBlank(names.get(i)) ? names.get(i)
					: file.getName();
			try {
				// Each file is read whole into memory before upload; one failed upload stops the
				// submission.
				String url = uploadFile(uploadServer, FileUtils.toBytes(new FileInputStream(file)), name, imei, siteID);
				if (url == null) {
					return false;
				}
				urls.add(url);
			} catch (IOException e) {
				Log.e(TAG, "subBLInfo3: " + e.toString());
				return false;
			}
			// With 3 files, the messages carry 33, 66 and 100.
			sendProgress(handler, (i + 1) * 100 / total);
		}
		return submitWithAttachments(server + action, info, urls, mediaType);
	}

	private static void sendProgress(Handler handler, int progress) {
		if (handler != null) {
			Message msg = handler.obtainMessage(1);
			Bundle data = new Bundle();
			data.putInt("uploadProgress", progress);
			msg.setData(data);
			msg.sendToTarget();
		}
	}

	private static boolean submitWithAttachments(String url, ArrayList<NameValuePair> info, ArrayList<String> urls,
			String mediaType) {
		// A copy, so the caller's info list is not changed.
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>(info);
		for (String attachment : urls) {
			// For video every address goes out as videoUrl; otherwise as repeated imgUrl.
			data.add(new BasicNameValuePair("video".equals(mediaType) ? "videoUrl" : "imgUrl", attachment));
		}
		return "true".equals(postForm(url, data).get("success"));
	}

	/**
	 * multipart上传一个文件
	 *
	 * @return 文件地址，失败时为null
	 */
	private static String uploadFile(String uploadServer, byte[] data, String fileName, String imei, String siteID) {
		// The time in the boundary makes it unlikely to occur inside the file bytes.
		String boundary = "----changannet" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uploadServer).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			writeField(out, boundary, "siteID", siteID);
			writeField(out, boundary, "device", imei);
			// siteID and device come first, then the file part with its name and a generic binary
			// type.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(data);
			// The closing boundary ends with "--", which marks the end of the multipart body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			// The status code is not checked; a reply that is not JSON throws and gives null.
			String body = FileUtils.inputStreamToString(conn.getInputStream());
			JSONObject json = new JSONObject(body);
			// The uploaded file's address is returned only when success is "true".
			return "true".equals(json.optString("success")) ? json.optString("url") : null;
		} catch (Exception e) {
			Log.e(TAG, "uploadFile: " + e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void writeField(DataOutputStream out, String boundary, String name, String value) throws IOException {
		// A null value is sent as an empty field.
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
	}

	/**
	 * 附件是否为视频（按扩展名）
	 */
	private static boolean isVideo(String path) {
		String lower = String.valueOf(path).toLowerCase();
		return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".avi") || lower.endsWith(".mov");
	}

	// ---------------------------------------------------------------- 工具

	private static HashMap<String, String> postForm(String url, List<NameValuePair> data) {
		return new HttpUtils().httpPostForm(url, data);
	}

	/**
	 * GET并返回响应内容，失败时为null
	 */
	private static String getString(String url) {
		// HttpDownloader gives null when the request fails.
		InputStream in = new HttpDownloader().getInputStreamFromUrl(url);
		if (in == null) {
			return null;
		}
		try {
			return FileUtils.inputStreamToString(in);
		} finally {
			closeQuietly(in);
		}
	}

	private static int getJsonInt(String url, String key) {
		String body = getString(url);
		try {
			// A null body makes the JSONObject constructor throw, so any failure gives 0.
			return new JSONObject(body).optInt(key, 0);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String readStored(Context context, String folder, String fileName, int storePlace) {
		// "" for a missing file, so readers can test with isBlank.
		if (!FileUtils.isFileExist(context, folder, fileName, storePlace)) {
			return "";
		}
		return FileUtils.readJS(FileUtils.getFile(context, folder, fileName, storePlace));
	}

	private static HashMap<String, String> toStringMap(JSONObject json) throws JSONException {
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Nested values become their JSON text.
			map.put(key, json.get(key).toString());
		}
		return map;
	}

	private static String userIdOrDefault() {
		Account account = Account.checkAccountInfo();
		// "-1" when no account is signed in or its user id is blank.
		return account == null || StringUtils.isBlank(account.getUserId()) ? "-1" : account.getUserId();
	}

	private static String encode(String value) {
		try {
			// null becomes "" before encoding.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				Log.i(TAG, "close: " + e.toString());
			}
		}
	}
}
