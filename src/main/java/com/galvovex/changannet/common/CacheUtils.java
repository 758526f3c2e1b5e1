/*
 * Keeps article images in an on-device cache and measures the news cache. getDrawable and
 * saveDrawable find the same file because both build the folder with getImageFolder and the file
 * name from the MD5 of the image URL. cachedNewsFiles walks the numeric column folders under the
 * root folder and uses isCollected to leave out files of saved articles. getCacheNewSize adds up
 * the sizes of what it returns.
 */
package com.galvovex.changannet.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.galvovex.changannet.bean.Collect;
import com.galvovex.changannet.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 新闻缓存：栏目(attId)下的稿件、图片缓存在 FounderReader/栏目id/ 下，
 * 稿件的图片在 FounderReader/栏目id/稿件id/images/ 下，以图片地址的MD5为文件名
 */
public class CacheUtils {
	private static final String TAG = "CacheUtils";

	private static final String ROOT_FOLDER = "FounderReader";

	private static String getImageFolder(int attId, int fileId) {
		// For attId 12 and fileId 345 this gives ROOT_FOLDER/12/345/images, relative to the store
		// root.
		return ROOT_FOLDER + File.separator + attId + File.separator + fileId + File.separator + "images";
	}

	/**
	 * 取本地缓存的图片，没有时返回null
	 */
	public static Drawable getDrawable(Context context, int attId, int fileId, String imageUrl) {
		if (imageUrl == null) {
			return null;
		}
		String folderName = getImageFolder(attId, fileId);
		// The name is the MD5 of the whole URL, so the same image under a different query string
		// is cached twice.
		String fileName = MD5Util.md5(imageUrl);
		// Checking with isFileExist first lets a miss return before getFile, which would create
		// the images folder.
		if (!FileUtils.isFileExist(context, folderName, fileName, FileUtils.getStorePlace())) {
			return null;
		}
		File file = FileUtils.getFile(context, folderName, fileName, FileUtils.getStorePlace());
		// decodeFile returns null for a damaged or non-image file, so such an entry counts as a
		// miss.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * 图片保存到本地缓存(PNG)
	 */
	public static void saveDrawable(Context context, Resources res, int attId, int fileId, String imageUrl,
			Drawable drawable) {
		if (imageUrl == null || drawable == null) {
			return;
		}
		Bitmap bitmap;
		// A BitmapDrawable that already holds a bitmap is compressed as it is; any other drawable
		// is first drawn into a new ARGB_8888 bitmap.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Drawables without an intrinsic size report -1, so Math.max clamps each side to 1,
			// because createBitmap rejects a width or height of 0 or less.
			int width = Math.max(drawable.getIntrinsicWidth(), 1);
			int height = Math.max(drawable.getIntrinsicHeight(), 1);
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// writeFile overwrites an existing entry, and a failed write is only logged.
		boolean saved = FileUtils.writeFile(context, getImageFolder(attId, fileId), MD5Util.md5(imageUrl),
				out.toByteArray(), FileUtils.getStorePlace());
		Log.i(TAG, "saveDrawable: " + imageUrl + " saved=" + saved);
	}

	/**
	 * 新闻缓存的大小：FounderReader下各栏目(数字名称)目录的大小，不含收藏的稿件
	 *
	 * @param appID 当前集团站id
	 * @param collects 收藏的稿件
	 */
	public static long getCacheNewSize(Context context, String appID, ArrayList<Collect> collects) {
		long size = 0;
		for (File file : cachedNewsFiles(context, collects)) {
			size += FileUtils.getFilesAndFolderSize(file);
		}
		Log.i(TAG, "getCacheNewSize: appID=" + appID + " size=" + size);
		return size;
	}

	/**
	 * 新闻缓存的文件：FounderReader下各栏目(数字名称)目录中的文件和稿件目录，不含收藏的稿件
	 */
	public static ArrayList<File> cachedNewsFiles(Context context, ArrayList<Collect> collects) {
		ArrayList<File> cached = new ArrayList<File>();
		// With an empty folder name, getFile resolves to storeRoot/ROOT_FOLDER and creates it if
		// it is missing. listFiles gives null when the path cannot be listed.
		File[] columnDirs = FileUtils.getFile(context, "", ROOT_FOLDER, FileUtils.getStorePlace()).listFiles();
		if (columnDirs == null) {
			return cached;
		}
		for (File columnDir : columnDirs) {
			// 只有以栏目id命名的目录是新闻缓存，模板、配置等不算
			if (!columnDir.isDirectory() || !columnDir.getName().matches("-?\\d+")) {
				continue;
			}
			File[] files = columnDir.listFiles();
			if (files == null) {
				continue;
			}
			for (File file : files) {
				if (!isCollected(columnDir.getName(), file.getName(), collects)) {
					cached.add(file);
				}
			}
		}
		return cached;
	}

	/**
	 * 栏目目录attDir下的文件(或稿件目录)fileName是否属于收藏的稿件
	 */
	private static boolean isCollected(String attDir, String fileName, ArrayList<Collect> collects) {
		if (collects == null) {
			return false;
		}
		for (Collect collect : collects) {
			if (!attDir.equals(String.valueOf(collect.getAttId()))) {
				continue;
			}
			// A match is either a folder named by the article id (its images) or a file whose name
			// starts with the article's content name. For attId 12 and newsId 345 that name is
			// "getArticleContent_attId_12_articleId_345", which also covers its "_articleJson.js"
			// companion.
			if (fileName.equals(String.valueOf(collect.getNewsId()))
					|| fileName.startsWith(ReaderHelper.getNewsFileName(collect.getAttId(), collect.getNewsId()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 头像地址加上按小时变化的参数，使头像缓存每小时更新一次；地址为空时返回""
	 */
	public static String transformHeadUrlCacheKeyByHour(String url) {
		if (url == null || url.trim().length() == 0) {
			return "";
		}
		// The hour stamp has ten digits, so the key changes once per clock hour.
		// "img/head.png?s=1" becomes "img/head.png?s=1&t=" plus the stamp.
		String hour = new SimpleDateFormat("yyyyMMddHH", Locale.CHINA).format(new Date());
		return url + (url.contains("?") ? "&" : "?") + "t=" + hour;
	}
}
