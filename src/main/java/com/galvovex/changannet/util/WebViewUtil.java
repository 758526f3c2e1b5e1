/*
 * Picks a default zoom from densityDpi with inclusive bounds: 120 dpi gives CLOSE, 160 dpi gives
 * MEDIUM, and 240 dpi gives FAR.
 */
package com.galvovex.changannet.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.webkit.WebSettings.ZoomDensity;

/**
 * WebView设置
 */
public class WebViewUtil {
	private static final String TAG = "WebViewUtil";

	/**
	 * 按屏幕密度取WebView的默认缩放：低密度屏为CLOSE，中密度为MEDIUM，高密度及以上为FAR
	 */
	public static ZoomDensity getWebViewZoomDensity(Context context) {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		if (dpi <= DisplayMetrics.DENSITY_LOW) {
			return ZoomDensity.CLOSE;
		} else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
			return ZoomDensity.MEDIUM;
		}
		return ZoomDensity.FAR;
	}
}
