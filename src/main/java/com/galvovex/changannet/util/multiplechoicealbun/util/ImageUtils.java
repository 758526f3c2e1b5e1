/*
 * Decodes an image from a content Uri in two passes. The first pass reads only the size, through
 * decode with inJustDecodeBounds. The second reads the pixels with a power-of-two sample size.
 * Each pass opens its own stream, and close releases it in both.
 */
package com.galvovex.changannet.util.multiplechoicealbun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取
 */
public class ImageUtils {
	private static final String TAG = "ImageUtils";

	/**
	 * 按Uri读取图片，按2的倍数缩小到不超过maxWidth×maxHeight附近，读取失败时返回null
	 */
	public static Bitmap getUriBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if (!decode(context, uri, options)) {
			return null;
		}
		int sampleSize = 1;
		// The loop doubles the sample size while both halved sides stay at or above their limits.
		// For a 4000x3000 image with limits 1000x1000, halving once gives 2000x1500, so the size
		// becomes 2. Halving again gives 1000x750, which is too short, so the image is decoded at
		// 2000x1500.
		while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
			sampleSize *= 2;
		}
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inSampleSize = sampleSize;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			// decodeStream gives null for data that is not an image, so null covers that case too.
			return BitmapFactory.decodeStream(in, null, decodeOptions);
		} catch (IOException e) {
			Log.i(TAG, "getUriBitmap: " + uri + " " + e.toString());
			return null;
		} finally {
			close(in);
		}
	}

	private static boolean decode(Context context, Uri uri, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			return true;
		} catch (IOException e) {
			Log.i(TAG, "getUriBitmap: " + uri + " " + e.toString());
			return false;
		} finally {
			close(in);
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
