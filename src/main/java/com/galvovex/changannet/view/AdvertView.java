package com.galvovex.changannet.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AdContentViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 栏目广告条. showAdInfoByColumnId asks the ad server (readApp.adConfigServer + "getAdv") for the
 * column's ad at a slot (0 top, 1 bottom) and shows its picture across the full width; a tap opens
 * the ad detail screen. Without an ad the bar is hidden. Answers are kept per column and slot, and
 * asked again only when isRefresh is true.
 */
public class AdvertView extends LinearLayout {
	private static final String TAG = "AdvertView";

	/** The last ad shown for each "columnId_slot", kept for the life of the process. */
	private static final HashMap<String, HashMap<String, String>> adCache = new HashMap<String, HashMap<String, String>>();

	private AdaptWidthImageView imageView;
	/** The slot asked for last; an older answer that arrives later is dropped. */
	private String currentKey = "";
	private int currentColumnId = 0;

	public AdvertView(Context context) {
		super(context);
		init(context);
	}

	public AdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		imageView = new AdaptWidthImageView(context);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setVisibility(GONE);
	}

	/**
	 * @param columnId  the column whose ad is shown
	 * @param position  0 top slot, 1 bottom slot
	 * @param isRefresh true asks the server again even if the slot's ad is known
	 */
	public void showAdInfoByColumnId(Activity activity, int columnId, int position, boolean isRefresh) {
		String key = columnId + "_" + position;
		currentKey = key;
		currentColumnId = columnId;
		synchronized (adCache) {
			if (!isRefresh && adCache.containsKey(key)) {
				showAd(activity, adCache.get(key));
				return;
			}
		}
		ReaderApplication readApp = (ReaderApplication) activity.getApplication();
		if (readApp.adConfigServer == null || readApp.adConfigServer.length() == 0) {
			setVisibility(GONE);
			return;
		}
		String url = readApp.adConfigServer + "getAdv?siteID=" + ReaderApplication.siteid + "&columnId=" + columnId
				+ "&position=" + position;
		new LoadAdTask(activity, key).execute(url);
	}

	private void showAd(final Activity activity, final HashMap<String, String> ad) {
		if (ad == null || value(ad, "imageUrl").length() == 0) {
			setVisibility(GONE);
			return;
		}
		final String imageUrl = fullUrl(activity, value(ad, "imageUrl"));
		setVisibility(VISIBLE);
		Glide.with(activity).load(imageUrl).into(imageView);
		final int columnId = currentColumnId;
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, AdContentViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("columnId", columnId);
				bundle.putInt("adColumnId", number(ad, "columnId"));
				bundle.putInt("adFileId", number(ad, "fileId"));
				bundle.putString("adTitle", value(ad, "title"));
				bundle.putString("adAbstract", value(ad, "attAbstract"));
				bundle.putString("adPublishtime", value(ad, "publishtime"));
				bundle.putString("adImageUrl", value(ad, "imageUrl"));
				bundle.putString("ContentUrl", value(ad, "contentUrl"));
				bundle.putString("adShareUrl", value(ad, "shareUrl"));
				bundle.putString("adContentVersion", value(ad, "version"));
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 203);
			}
		});
	}

	/** Pictures without "http" are relative to pubServer, as in the ad detail screen. */
	private static String fullUrl(Activity activity, String url) {
		if (url.indexOf("http") < 0) {
			return ((ReaderApplication) activity.getApplication()).pubServer + url;
		}
		return url;
	}

	private static String value(HashMap<String, String> map, String key) {
		String value = map.get(key);
		return value == null ? "" : value;
	}

	private static int number(HashMap<String, String> map, String key) {
		try {
			return Integer.parseInt(value(map, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * GETs the ad list, {"list":[{fileId, columnId, title, attAbstract, publishtime, imageUrl,
	 * contentUrl, shareUrl, version}, ...]}, and keeps its first entry (null for none or an error).
	 */
	private class LoadAdTask extends AsyncTask<String, Void, HashMap<String, String>> {
		private final Activity activity;
		private final String key;

		LoadAdTask(Activity activity, String key) {
			this.activity = activity;
			this.key = key;
		}

		@Override
		protected HashMap<String, String> doInBackground(String... urls) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(urls[0]).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				in.close();
				JSONArray list = new JSONObject(out.toString("UTF-8")).optJSONArray("list");
				if (list == null || list.length() == 0) {
					return null;
				}
				JSONObject first = list.getJSONObject(0);
				HashMap<String, String> ad = new HashMap<String, String>();
				Iterator<String> keys = first.keys();
				while (keys.hasNext()) {
					String name = keys.next();
					ad.put(name, first.optString(name));
				}
				return ad;
			} catch (Exception e) {
				Log.i(TAG, "广告获取失败: " + e);
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(HashMap<String, String> ad) {
			synchronized (adCache) {
				adCache.put(key, ad);
			}
			if (key.equals(currentKey) && !activity.isFinishing()) {
				showAd(activity, ad);
			}
		}
	}
}
