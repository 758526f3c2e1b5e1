/*
 * Stops any view or property animation on a view and returns its alpha, scale, translation and
 * rotation to their defaults.
 */
package com.galvovex.changannet.util;

import android.view.View;

/**
 * 控件动画
 */
public class AnimUtils {
	private static final String TAG = "AnimUtils";

	/**
	 * 停止控件上的动画，并恢复为原始的位置、大小和透明度
	 */
	public static void resetView(View view) {
		view.clearAnimation();
		view.animate().cancel();
		view.setAlpha(1f);
		view.setScaleX(1f);
		view.setScaleY(1f);
		view.setTranslationX(0f);
		view.setTranslationY(0f);
		view.setRotation(0f);
	}
}
