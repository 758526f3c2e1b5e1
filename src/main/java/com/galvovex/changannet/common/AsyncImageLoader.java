/*
 * Returns an image at once when the memory map or the disk cache (CacheUtils) has it. Otherwise it
 * starts a download thread and returns null, and the callback later gets the result on the main
 * thread through a Handler on the main looper. The memory map holds soft references keyed by image
 * URL, so the system may reclaim cached images under memory pressure, and a cleared reference
 * counts as a miss. Lookups and inserts both lock on the map, because download threads write to it
 * while callers read it.
 */
package com.galvovex.changannet.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.galvovex.changannet.util.YxyUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 异步加载图片：先取内存缓存和本地缓存(CacheUtils)，都没有时在后台线程下载，下载完成后在主线程回调
 */
public class AsyncImageLoader {
	private Context mContext;
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 图片下载完成的回调
	 */
	public interface ImageCallback {
		/**
		 * @param imageDrawable 下载到的图片，失败时为null
		 * @param imageUrl 调用loadDrawable时传入的标识(tag)
		 */
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public AsyncImageLoader(Context context) {
		this.mContext = context;
	}

	/**
	 * 取得图片：有缓存时直接返回；否则返回null，并在后台下载，完成后回调callback
	 *
	 * @param attId 栏目id（本地缓存目录）
	 * @param fileId 稿件/栏目id（本地缓存目录）
	 * @param imageUrl 图片地址
	 * @param tag 回调时带回的标识
	 */
	public Drawable loadDrawable(int attId, int fileId, final String imageUrl, final String tag,
			final ImageCallback callback) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			// A reference whose image was reclaimed falls through to the disk lookup.
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		Drawable cached = CacheUtils.getDrawable(mContext, attId, fileId, imageUrl);
		if (cached != null) {
			putCache(imageUrl, cached);
			return cached;
		}
		// Each miss starts its own thread, so two requests for the same URL made before either
		// finishes both download it.
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImage(imageUrl);
				if (drawable != null) {
					putCache(imageUrl, drawable);
				}
				// The callback is posted even when the download fails, with a null drawable, so a
				// caller always hears back.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The callback's imageUrl parameter receives the tag, not the image URL
						// that was downloaded.
						callback.imageLoaded(drawable, tag);
					}
				});
			}
		}.start();
		return null;
	}

	/**
	 * 同步下载图片，失败时返回null
	 */
	public Drawable loadImage(String imageUrl) {
		Bitmap bitmap = YxyUtils.getBitmap(imageUrl);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(mContext.getResources(), bitmap);
	}

	private void putCache(String imageUrl, Drawable drawable) {
		synchronized (imageCache) {
			imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
		}
	}
}
