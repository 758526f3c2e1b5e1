/*
 * Nested classes that mirror the path of android.provider.MediaStore.Images, so callers use the
 * same names. The content URI is copied from the platform class, and the thumbnail call is passed
 * straight through to it.
 */
package com.galvovex.mobile.system;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * 系统媒体库的访问入口（图片及其缩略图），转到android.provider.MediaStore
 */
public final class MediaStore {
	private static final String TAG = "MediaStore";

	public static final class Images {

		public static final class Media {
			/** 外部存储上的图片 */
			public static final Uri EXTERNAL_CONTENT_URI = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}

		public static final class Thumbnails {
			/**
			 * 取得图片的缩略图
			 * @param origId 图片在媒体库中的_id
			 * @param kind 缩略图类型(MINI_KIND、MICRO_KIND)
			 */
			@SuppressWarnings("deprecation")
			public static Bitmap getThumbnail(ContentResolver cr, long origId, int kind, BitmapFactory.Options options) {
				// The arguments are passed on unchanged; deprecation warnings from the platform
				// call are suppressed for this method.
				return android.provider.MediaStore.Images.Thumbnails.getThumbnail(cr, origId, kind, options);
			}
		}
	}
}
