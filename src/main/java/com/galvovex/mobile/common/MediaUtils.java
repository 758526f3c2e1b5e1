/*
 * Maps a file extension to one of four category strings, photo, video, audio or file. It
 * normalises the extension and then does a linear search through three fixed lists, in that order.
 */
package com.galvovex.mobile.common;

/**
 * 按扩展名判断媒体类型
 */
public class MediaUtils {
	private static final String TAG = "MediaUtils";

	private static final String[] PHOTO_TYPES = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };
	private static final String[] VIDEO_TYPES = { "mp4", "3gp", "avi", "mov", "mkv", "wmv", "flv", "rmvb", "mpeg", "mpg" };
	private static final String[] AUDIO_TYPES = { "mp3", "amr", "wav", "aac", "m4a", "ogg", "wma" };

	/**
	 * 扩展名（不含"."）对应的类型：photo、video、audio，其它为file
	 */
	public static String getContentType(String fileType) {
		if (fileType == null) {
			return "file";
		}
		// Lower-cased and stripped of one leading dot, so ".JPG" becomes "jpg" and gives photo; an
		// extension found in no list gives file.
		String type = fileType.toLowerCase();
		if (type.startsWith(".")) {
			type = type.substring(1);
		}
		if (contains(PHOTO_TYPES, type)) {
			return "photo";
		}
		if (contains(VIDEO_TYPES, type)) {
			return "video";
		}
		if (contains(AUDIO_TYPES, type)) {
			return "audio";
		}
		return "file";
	}

	/**
	 * Exact string match only, so callers must pass the already normalised extension.
	 */
	private static boolean contains(String[] types, String type) {
		for (String t : types) {
			if (t.equals(type)) {
				return true;
			}
		}
		return false;
	}
}
