// Stand-in for the MobTools library of ShareSDK (com.mob.tools.utils), which no package registry serves.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 把消息交给主线程上的Handler.Callback处理
 */
public class UIHandler {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static boolean sendMessage(final Message msg, final Handler.Callback callback) {
		return mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.handleMessage(msg);
			}
		});
	}

}
