/*
 * Shows short or long toasts from any thread, posting to the main looper when called off it;
 * resource overloads resolve their text on the calling thread.
 */
package com.galvovex.changannet.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息，可在任意线程调用
 */
public class ToastUtils {
	private static final String TAG = "ToastUtils";

	/**
	 * Bound to the main looper at class load, so posted runnables run on the UI thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void toastShow(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void toastShow(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void toastShowLong(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	private static void show(final Context context, final String msg, final int duration) {
		// Off the main thread the toast is shown later, so the context must still be usable when
		// the post runs.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, duration).show();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, duration).show();
				}
			});
		}
	}
}
