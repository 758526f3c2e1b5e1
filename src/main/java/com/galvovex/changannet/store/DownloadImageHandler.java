/*
 * Downloads one image on a new thread and sets it on the button. Because the handler is bound to
 * the main looper, handleMessage runs on the main thread. Call down() once per image; a failed
 * download leaves the button unchanged.
 */
package com.galvovex.changannet.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageButton;

import com.galvovex.changannet.util.YxyUtils;

/**
 * 在后台线程下载按钮图片，下载完成后在主线程设置到按钮上
 */
public class DownloadImageHandler extends Handler {
	private static final int MSG_IMAGE_LOADED = 1;

	private Context mContext;
	private ImageButton imageButton;
	private String imageUrl;

	public DownloadImageHandler(Context context, ImageButton imageButton, String imageUrl) {
		// Binding to the main looper lets the handler update the button whichever thread
		// constructs it.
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
				Bitmap bitmap = YxyUtils.getBitmap(imageUrl);
				// A null bitmap, from a failed request or undecodable data, sends no message.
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
}
