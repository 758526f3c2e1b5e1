/*
 * Calls View.postOnAnimation, added in API 16, which runs the runnable on the next animation
 * frame; callers must check the version first.
 */
package com.galvovex.changannet.imagecontrol;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 4.1新方法的一个包装类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
