/*
 * Sets up the shared Universal-Image-Loader once with its default configuration, and builds
 * display options that show a placeholder while loading, for an empty URI and on failure. Options
 * are built fresh on each call; only the memory-cache and disk-cache choices differ between
 * callers.
 */
package com.galvovex.changannet.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvovex.changannet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal-Image-Loader 的初始化和显示参数
 */
public class ImageLoaderHelper {
	private static final String TAG = "ImageLoaderHelper";

	private static ImageLoaderHelper instance;

	private ImageLoaderHelper(Context context) {
		// The check skips setup when the loader was already initialised, and uses the application
		// context so no activity is held.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/**
	 * synchronized so two threads cannot both construct the instance; only the first caller's
	 * context is used.
	 */
	public static synchronized ImageLoaderHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoaderHelper(context);
		}
		return instance;
	}

	/**
	 * 列表图片的显示参数，加载中、失败时显示默认图
	 *
	 * @param cacheOnDisk 是否同时缓存到本地
	 */
	public DisplayImageOptions getDisplayOptions(boolean cacheOnDisk) {
		// Uses the list placeholder; only disk caching varies per call.
		return getOptions(R.drawable.list_image_default, cacheOnDisk);
	}

	/**
	 * 以指定图片为默认图的显示参数
	 */
	public DisplayImageOptions getDisplayOptionsID(int defaultImageId) {
		// This variant always caches on disk.
		return getOptions(defaultImageId, true);
	}

	private DisplayImageOptions getOptions(int defaultImageId, boolean cacheOnDisk) {
		// RGB_565 takes 2 bytes per pixel instead of 4 but has no alpha. Memory caching is always
		// on, and EXIF orientation is applied.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImageId)
				.showImageForEmptyUri(defaultImageId)
				.showImageOnFail(defaultImageId)
				.cacheInMemory(true)
				.cacheOnDisk(cacheOnDisk)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
