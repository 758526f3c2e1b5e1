/*
 * Writes a bitmap as a JPEG at quality 90 into a fixed folder on external storage. It returns the
 * file's absolute path, or "" for a null bitmap or a write error.
 */
package com.galvovex.changannet.util.multiplechoicealbun.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相册图片的保存
 */
public class FileUtils {
	private static final String TAG = "FileUtils";

	/** 图片保存目录 */
	private static final String SD_PATH = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "FounderReader" + File.separator + "photo";

	/**
	 * 把图片以JPEG保存到SD卡的图片目录，返回保存的路径，失败时返回""
	 */
	public static String saveBitToSD(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return "";
		}
		File folder = new File(SD_PATH);
		if (!folder.exists()) {
			// The mkdirs result is not checked. If the folder cannot be made, opening the stream
			// throws FileNotFoundException, which is an IOException, so the caller gets "".
			folder.mkdirs();
		}
		// A file that already has this name is overwritten.
		File file = new File(folder, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.i(TAG, "saveBitToSD: " + e.toString());
			return "";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
