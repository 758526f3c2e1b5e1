// Stand-in for ShareSDK (cn.sharesdk.framework), which no package registry serves.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

/**
 * 一个分享平台. The stand-in reaches no platform: authorising gives a local account (a new user
 * id and token), and a share is logged and reported as done. Results reach the listener on the
 * main thread.
 */
public abstract class Platform {
	private static final String TAG = "Platform";

	/** 授权 */
	public static final int ACTION_AUTHORIZING = 1;
	/** 分享 */
	public static final int ACTION_SHARE = 9;

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * 授权. The first call makes the account; later calls report the same one.
	 */
	public void authorize() {
		if (db.get("userID") == null) {
			String token = UUID.randomUUID().toString().replace("-", "");
			db.put("userID", getName() + "_" + token.substring(0, 10));
			db.put("token", token);
		}
		Log.i(TAG, getName() + " authorized, userID=" + db.get("userID"));
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("userID", db.get("userID"));
		res.put("token", db.getToken());
		complete(ACTION_AUTHORIZING, res);
	}

	/**
	 * 分享. The result map holds the shared fields.
	 */
	public void share(ShareParams params) {
		Log.i(TAG, getName() + " share: " + params);
		complete(ACTION_SHARE, new HashMap<String, Object>(params.toMap()));
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		});
	}

	/**
	 * 分享的内容，按字段名保存.
	 */
	public static class ShareParams {

		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public String getText() {
			return (String) params.get("text");
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public HashMap<String, Object> toMap() {
			return params;
		}

		@Override
		public String toString() {
			return params.toString();
		}
	}

}
