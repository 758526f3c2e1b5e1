/*
 * Opens one tapped headline row through a single static entry point, open. It reads the row's
 * string fields, builds a Bundle of extras for the image viewer, the article screen, a video
 * player or the in-app web view, and hands the Intent to start. value and number turn missing keys
 * into "" and 0, so no branch sees null. imageOf picks the largest picture the row has. start
 * sends the launch from the tab-host parent when there is one.
 */
package com.galvovex.changannet.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galvovex.changannet.activity.ImageViewActivity;
import com.galvovex.changannet.activity.InnerWebView;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opens a tapped headline slide the way the news lists open their rows: articleType "61" opens the
 * image viewer, a contentUrl calling getArticleContent opens the article screen, anything else is
 * an ad (its video in an outside player, or its page in the in-app web view). While the side menu
 * is open a tap only closes it.
 */
final class HeaderArticleOpener {
	private static final String TAG = "HeaderArticleOpener";

	/**
	 * Not instantiable; every member is static.
	 */
	private HeaderArticleOpener() {
	}

	/**
	 * @param currentID index of map in dataList
	 * @param columnId  "&columnId=N" form, as the lists pass it
	 * @param column    the list's column, for fullNodeName; may be null
	 */
	static void open(Context context, HashMap<String, String> map, int currentID,
			ArrayList<HashMap<String, String>> dataList, int parentColumnId, String parentColumnName,
			String columnId, Column column, HomeSideShowView myMoveView) {
		if (myMoveView != null) {
			// A state of 1 or 2 is treated as the side menu being open. The tap only moves the
			// view back to main, and no screen is started.
			int nowState = myMoveView.getNowState();
			if (nowState == 1 || nowState == 2) {
				myMoveView.moveToMain(true);
				return;
			}
		}
		String articleType = value(map, "articleType");
		String contentUrl = value(map, "contentUrl");
		// A null column gives an empty fullNodeName instead of failing.
		String fullNodeName = column == null ? "" : column.getFullNodeName();
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		if ("61".equals(articleType)) {
			bundle.putString("shareUrl", value(map, "shareUrl"));
			bundle.putString("theContentUrl", contentUrl);
			bundle.putBoolean("isCollect", false);
			bundle.putString("fileId", value(map, "fileId"));
			bundle.putString("columnId", columnId);
			bundle.putInt("theParentColumnId", parentColumnId);
			bundle.putString("theParentColumnName", parentColumnName);
			bundle.putString("version", value(map, "version"));
			bundle.putString("title", value(map, "title"));
			bundle.putString("articleType", articleType);
			bundle.putString("fullNodeName", fullNodeName);
			intent.setClass(context, ImageViewActivity.class);
			intent.putExtras(bundle);
			start(context, intent, -1);
		} else if (contentUrl.contains("getArticleContent")) {
			bundle.putString("imageUrl", imageOf(map));
			bundle.putString("columnId", columnId);
			bundle.putBoolean("isScore", false);
			bundle.putBoolean("isMyFocus", false);
			bundle.putBoolean("isSearchResult", false);
			bundle.putInt("totalCounter", dataList.size());
			bundle.putInt("currentID", currentID);
			// A missing or non-numeric fileId is sent as 0.
			bundle.putInt("theNewsID", number(map, "fileId"));
			bundle.putString("picSmall", value(map, "picSmall"));
			bundle.putInt("thisParentColumnId", parentColumnId);
			bundle.putInt("countPraise", number(map, "countPraise"));
			bundle.putString("thisParentColumnName", parentColumnName);
			bundle.putString("fullNodeName", fullNodeName);
			intent.setClass(context, NewsContentViewActivity.class);
			intent.putExtras(bundle);
			// Request code 201 lets the launching activity's onActivityResult recognise a return
			// from the article screen.
			start(context, intent, 201);
		} else {
			String videoUrl = value(map, "videoUrl");
			// A row with a videoUrl is played externally and never reaches the web view branch. If
			// no player app is installed, a toast is shown instead.
			if (videoUrl.length() > 0) {
				Uri uri = Uri.parse(videoUrl);
				Intent video = new Intent(Intent.ACTION_VIEW);
				video.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				video.setDataAndType(uri, "video/*");
				try {
					start(context, video, 202);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context, "该视频无法播放", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			if (contentUrl.startsWith("HTTP://")) {
				contentUrl = "http" + contentUrl.substring(4);
			} else if (contentUrl.startsWith("HTTPS://")) {
				contentUrl = "https" + contentUrl.substring(5);
			}
			intent.setClass(context, InnerWebView.class);
			intent.putExtra("URL", contentUrl);
			bundle.putString("shareUrl", contentUrl);
			bundle.putInt("fileId", number(map, "fileId"));
			bundle.putString("title", value(map, "title"));
			bundle.putString("imageUrl", value(map, "picSmall"));
			bundle.putString("fullNodeName", fullNodeName);
			// Passed as the string "true", not a boolean extra.
			bundle.putString("isHasShare", "true");
			intent.putExtras(bundle);
			try {
				start(context, intent, -1);
			} catch (ActivityNotFoundException e) {
				// The failure is only logged, and the tap then does nothing.
				Log.w(TAG, "Nothing available to handle " + intent);
			}
		}
	}

	private static void start(Context context, Intent intent, int requestCode) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// Inside a tab host the parent receives the result, as in the news lists.
			if (activity.getParent() != null) {
				activity = activity.getParent();
			}
			activity.startActivityForResult(intent, requestCode);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** The biggest picture of the row. */
	static String imageOf(HashMap<String, String> map) {
		// Tries picBig, then picMiddle, picSmall and imageUrl, and returns "" if all are empty.
		String url = value(map, "picBig");
		if (url.length() == 0) {
			url = value(map, "picMiddle");
		}
		if (url.length() == 0) {
			url = value(map, "picSmall");
		}
		if (url.length() == 0) {
			url = value(map, "imageUrl");
		}
		return url;
	}

	static String value(HashMap<String, String> map, String key) {
		// A null map and a missing key both read as "".
		String value = map == null ? null : map.get(key);
		return value == null ? "" : value;
	}

	static int number(HashMap<String, String> map, String key) {
		try {
			// Trimming lets " 12 " parse as 12. An empty value, text, or a number beyond int range
			// throws NumberFormatException and yields 0.
			return Integer.parseInt(value(map, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
