/*
 * Keeps two local files, both placed via FileUtils.getStorePlace(): the weather data file, a JSON
 * object wrapped as a JavaScript assignment, and the city list JSON. getNetWeatherInfo fetches
 * weather and writes the first; getLocalWeatherInfo reads back its cityName. isHeadVersion
 * compares the server city list version with the local one and caches the fetched text in
 * serverCityList, which getCityListFromNet then writes without a second request, so the expected
 * order is isHeadVersion, then getCityListFromNet when it returned false.
 */
package com.galvovex.changannet.weather;

import android.content.Context;
import android.util.Log;

import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Weather;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.util.YxyUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 天气数据：从天气服务(readApp.weatherServer)取天气写入天气模板的数据文件
 * FounderReader/localWeatherTemplate/weatherFiles/weather.js（var weatherJson = {...};），
 * 以及城市列表(weatherServer + "getCityList")的更新
 */
public class DataService {
	private static final String TAG = "DataService";

	private static final String WEATHER_FOLDER = "FounderReader" + File.separator + "localWeatherTemplate"
			+ File.separator + "weatherFiles";
	private static final String WEATHER_FILE = "weather.js";
	/**
	 * Lets the file be loaded as a script; getLocalWeatherInfo strips it again by searching for
	 * braces.
	 */
	private static final String WEATHER_PREFIX = "var weatherJson = ";
	/** 城市列表，与ReaderHelper.initWeatherTemplate下载的是同一文件 */
	private static final String CITY_FOLDER = "FounderReader" + File.separator + "weather";
	private static final String CITY_LIST_FILE = "cityList.json";

	private ReaderApplication readApp;
	private Context mContext;
	/** isHeadVersion时取得的服务器城市列表 */
	private String serverCityList;

	/**
	 * Takes the application context, so an instance holds no activity.
	 */
	public DataService() {
		readApp = ReaderApplication.getInstace();
		mContext = readApp.getApplicationContext();
	}

	/**
	 * 取城市cityCode的天气并保存到天气模板，返回城市名；取不到时返回null
	 */
	public String getNetWeatherInfo(String cityCode) {
		Weather weather = ReaderHelper.getLocalWeather(readApp.weatherServer, cityCode);
		// Nothing is written on null, so the previous weather file stays in place.
		if (weather == null) {
			Log.i(TAG, "getNetWeatherInfo: no weather for " + cityCode);
			return null;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("cityCode", cityCode);
			json.put("cityName", weather.getCityName());
			json.put("icon", weather.getIcon());
			json.put("temperature", weather.getTemperature());
			json.put("weather", weather.getWeather());
			// Produces text of the form var weatherJson = {...}; with the five keys above.
			String js = WEATHER_PREFIX + json.toString() + ";";
			FileUtils.writeFile(mContext, WEATHER_FOLDER, WEATHER_FILE, js.getBytes("UTF-8"), FileUtils.getStorePlace());
		} catch (Exception e) {
			// A failed write is only logged; the city name is still returned, so the caller treats
			// the change as done even though the file may hold the old city.
			Log.i(TAG, "getNetWeatherInfo: " + e.toString());
		}
		return weather.getCityName();
	}

	/**
	 * 天气模板中当前保存的天气的城市名，没有时返回null
	 */
	public String getLocalWeatherInfo() {
		if (!FileUtils.isFileExist(mContext, WEATHER_FOLDER, WEATHER_FILE, FileUtils.getStorePlace())) {
			return null;
		}
		String js = FileUtils.readJS(FileUtils.getFile(mContext, WEATHER_FOLDER, WEATHER_FILE, FileUtils.getStorePlace()));
		// Takes the text from the first '{' to the last '}', so the prefix and trailing ';' fall
		// away: var weatherJson = {"cityName":"A"}; gives {"cityName":"A"}.
		int start = js.indexOf('{');
		int end = js.lastIndexOf('}');
		// start < 0 means no '{'; end < start covers a missing '}' (lastIndexOf gives -1) or one
		// found only before the first '{'.
		if (start < 0 || end < start) {
			return null;
		}
		try {
			// Returns null, not "", when the key is absent.
			return new JSONObject(js.substring(start, end + 1)).optString("cityName", null);
		} catch (JSONException e) {
			Log.i(TAG, "getLocalWeatherInfo: " + e.toString());
			return null;
		}
	}

	/**
	 * 本地的城市列表是否与服务器上的版本相同；取不到服务器的城市列表时视为最新
	 */
	public boolean isHeadVersion() {
		// Fetched on each call and kept for getCityListFromNet.
		serverCityList = YxyUtils.getData(readApp.weatherServer + "getCityList");
		if (serverCityList == null) {
			// An unreachable server counts as up to date, so no download is tried.
			return true;
		}
		String serverVersion;
		try {
			serverVersion = new JSONObject(serverCityList).optString("version");
		} catch (JSONException e) {
			Log.i(TAG, "isHeadVersion: " + e.toString());
			// Cleared so getCityListFromNet fetches again instead of writing text that does not
			// parse.
			serverCityList = null;
			return true;
		}
		if (!FileUtils.isFileExist(mContext, CITY_FOLDER, CITY_LIST_FILE, FileUtils.getStorePlace())) {
			// No local file means not current, so the caller downloads.
			return false;
		}
		// Both sides fall back to "" (optString without a key, getCityListVersion without a file
		// version), so a server list and a local list that both lack a version compare equal and
		// return true.
		return serverVersion.equals(getCityListVersion());
	}

	/**
	 * 下载城市列表 {version, cities:[{name, code}]} 到 FounderReader/weather/cityList.json
	 */
	public void getCityListFromNet() {
		if (serverCityList == null) {
			// Reuses the text cached by isHeadVersion; fetches only when it is absent.
			serverCityList = YxyUtils.getData(readApp.weatherServer + "getCityList");
		}
		// An empty response is not written, so an existing list is not replaced by an empty file.
		if (serverCityList == null || serverCityList.length() == 0) {
			return;
		}
		try {
			FileUtils.writeFile(mContext, CITY_FOLDER, CITY_LIST_FILE, serverCityList.getBytes("UTF-8"),
					FileUtils.getStorePlace());
		} catch (java.io.UnsupportedEncodingException e) {
			Log.i(TAG, "getCityListFromNet: " + e.toString());
		}
	}

	/**
	 * 本地城市列表的版本，没有时返回""
	 */
	public String getCityListVersion() {
		if (!FileUtils.isFileExist(mContext, CITY_FOLDER, CITY_LIST_FILE, FileUtils.getStorePlace())) {
			return "";
		}
		String json = FileUtils.readJS(FileUtils.getFile(mContext, CITY_FOLDER, CITY_LIST_FILE,
				FileUtils.getStorePlace()));
		try {
			return new JSONObject(json).optString("version");
		} catch (JSONException e) {
			// "" differs from any non-empty server version, so isHeadVersion then reports the list
			// as out of date.
			return "";
		}
	}
}
