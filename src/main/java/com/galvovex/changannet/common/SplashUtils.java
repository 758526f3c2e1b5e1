/*
 * Reads the downloaded splash-page JSON from a fixed relative folder and file, resolved by
 * FileUtils with storePlace, and builds a SplashPage from its first entry only. A missing file,
 * bad JSON or no pages all give null, so callers treat null as no splash to show.
 */
package com.galvovex.changannet.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.galvovex.changannet.bean.SplashPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 启动页广告：读取存储中的启动页文档 FounderReader/splash/splash.json
 * ({"pages":[{pageType, fileUrl, residenceTime, webLinkURL, articleId, adArticalInfo}]})
 */
public class SplashUtils {
	private static final String TAG = "SplashUtils";

	public static final String SPLASH_FOLDER = "FounderReader" + File.separator + "splash";
	public static final String SPLASH_FILE = "splash.json";

	/**
	 * 系统版本是否为API 17(4.2)及以上
	 */
	public static boolean isAPI17() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	/**
	 * 读取已下载的启动页，取第一页；没有文档或没有启动页时返回null
	 */
	public static SplashPage getSplashPages(Context context, int storePlace) {
		if (!FileUtils.isFileExist(context, SPLASH_FOLDER, SPLASH_FILE, storePlace)) {
			Log.i(TAG, "getSplashPages: no splash document");
			return null;
		}
		String json = FileUtils.readJS(FileUtils.getFile(context, SPLASH_FOLDER, SPLASH_FILE, storePlace));
		try {
			// optJSONArray returns null when "pages" is absent or not an array, which joins the
			// empty case.
			JSONArray pages = new JSONObject(json).optJSONArray("pages");
			if (pages == null || pages.length() == 0) {
				return null;
			}
			// Throws JSONException if the first entry is not an object, caught below.
			JSONObject page = pages.getJSONObject(0);
			SplashPage splashPage = new SplashPage();
			// Missing keys give defaults instead of throwing: 0 for ints, "" for strings.
			splashPage.setPageType(page.optInt("pageType"));
			splashPage.setFileUrl(page.optString("fileUrl"));
			splashPage.setResidenceTime(page.optInt("residenceTime"));
			splashPage.setWebLinkURL(page.optString("webLinkURL"));
			splashPage.setArticleId(page.optInt("articleId"));
			Object info = page.opt("adArticalInfo");
			// A JSON null or missing adArticalInfo becomes a Java null; an object or array is kept
			// as its JSON text.
			splashPage.setAdArticalInfo(info == null || info == JSONObject.NULL ? null : info.toString());
			return splashPage;
		} catch (JSONException e) {
			Log.i(TAG, "getSplashPages: " + e.toString());
			return null;
		}
	}
}
