package com.galvovex.changannet.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageButton;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程下载按钮图片，下载完成后在主线程设置到按钮上
 */
public class DownloadImageHandler extends Handler {
	private static final String TAG = "DownloadImageHandler";

	private static final int MSG_IMAGE_LOADED = 1;

	private Context mContext;
	private ImageButton imageButton;
	private String imageUrl;

	public DownloadImageHandler(Context context, ImageButton imageButton, String imageUrl) {
		super(Looper.getMainLooper());
		this.mContext = context;
		this.imageButton = imageButton;
		this.imageUrl = imageUrl;
	}

	/**
	 * 开始下载
	 */
	public void down() {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = download(imageUrl);
				if (bitmap != null) {
					obtainMessage(MSG_IMAGE_LOADED, bitmap).sendToTarget();
				}
			}
		}.start();
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_IMAGE_LOADED) {
			imageButton.setImageBitmap((Bitmap) msg.obj);
		}
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "download: " + url + " code=" + conn.getResponseCode());
				return null;
			}
			in = conn.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.i(TAG, "download: " + url + " " + e.toString());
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
}
