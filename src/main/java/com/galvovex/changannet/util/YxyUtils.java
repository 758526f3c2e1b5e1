/*
 * Gathers small static helpers. getData and getBitmap both go through the private get, which
 * connects with a 10 second timeout and returns null on a non-200 reply or an IOException.
 * Otherwise get hands the body stream to a ResponseReader and closes the stream and connection
 * afterwards. The remaining helpers read a device id, convert dip to pixels, find a local weather
 * icon and mask a mobile number.
 */
package com.galvovex.changannet.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.galvovex.changannet.common.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 常用的小工具：设备号、尺寸换算、GET请求、天气图标、手机号显示
 */
public class YxyUtils {
	private static final String TAG = "YxyUtils";

	/**
	 * 设备IMEI；没有电话权限或没有电话模块时用ANDROID_ID代替
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			Log.i(TAG, "getIMEI: " + e.toString());
		}
		if (imei == null || imei.length() == 0) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}

	/**
	 * dip转成像素
	 */
	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest; for example, 3 dip at density 1.5 is
		// 4.5, plus 0.5 gives 5.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * 读取GET响应内容的方式
	 */
	private interface ResponseReader<T> {
		T read(InputStream in) throws IOException;
	}

	/**
	 * GET请求，响应内容由reader读取，失败时返回null
	 */
	private static <T> T get(String url, int readTimeout, ResponseReader<T> reader) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(readTimeout);
			// Only 200 counts as success; any other code, for example 404 or 204, returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "get: " + url + " code=" + conn.getResponseCode());
				return null;
			}
			in = conn.getInputStream();
			// The reader must finish with the stream here, because finally closes it once read
			// returns.
			return reader.read(in);
		} catch (IOException e) {
			Log.i(TAG, "get: " + url + " " + e.toString());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GET请求，返回响应内容，失败时返回null
	 */
	public static String getData(String url) {
		// Text responses get a 10 second read timeout.
		return get(url, 10 * 1000, FileUtils::inputStreamToString);
	}

	/**
	 * 下载图片，失败时返回null
	 */
	public static Bitmap getBitmap(String url) {
		// Images get a 20 second read timeout. decodeStream returns null for data that isn't an
		// image, so null covers both kinds of failure.
		return get(url, 20 * 1000, BitmapFactory::decodeStream);
	}

	/**
	 * 天气图标地址：网络地址原样返回；图标编号对应天气模板中的图片
	 * FounderReader/localWeatherTemplate/weatherFiles/images/day|night/编号.png，不存在时返回""
	 */
	public static String getWeatherIcon(Context context, boolean isDay, String icon) {
		if (icon == null || icon.trim().length() == 0) {
			return "";
		}
		// Full http or https addresses pass through unchanged; anything else is taken as an icon
		// number.
		if (icon.startsWith("http://") || icon.startsWith("https://")) {
			return icon;
		}
		String folderName = "FounderReader" + File.separator + "localWeatherTemplate" + File.separator
				+ "weatherFiles" + File.separator + "images" + File.separator + (isDay ? "day" : "night");
		// A missing icon file gives "" instead of a path.
		if (!FileUtils.isFileExist(context, folderName, icon + ".png", FileUtils.getStorePlace())) {
			return "";
		}
		File file = FileUtils.getFile(context, folderName, icon + ".png", FileUtils.getStorePlace());
		return "file://" + file.getAbsolutePath();
	}

	/**
	 * 手机号中间四位显示为*，如 138****1234；不是11位手机号时原样返回
	 */
	public static String conversionMobile(String mobile) {
		// Only 11 digits starting with 1 are masked; for example, "15900001111" gives
		// "159****1111". Null is returned as null.
		if (mobile != null && mobile.matches("1\\d{10}")) {
			return mobile.substring(0, 3) + "****" + mobile.substring(7);
		}
		return mobile;
	}
}
