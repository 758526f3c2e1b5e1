/*
 * Resolves files under a store root and reads, writes, copies and measures them. The store root is
 * the app's files directory for the phone place and external storage for the SD card place, and
 * getStorePlace always returns the phone place. Writes go through writeFile, which creates missing
 * parent folders. Reads go through readJS and toBytes, and streams are closed in finally blocks
 * through closeQuietly.
 */
package com.galvovex.changannet.common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

/**
 * 文件读写工具类：应用的文件都存放在 存储位置/文件夹/文件名 下
 */
public class FileUtils {
	private static final String TAG = "FileUtils";

	/** 存储在手机内部（应用的files目录） */
	public static final int STORE_PLACE_PHONE = 1;
	/** 存储在SD卡 */
	private static final int STORE_PLACE_SDCARD = 2;

	/** 电子报下载目录 */
	public static final String DIR_DOWNLOAD = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "FounderReader" + File.separator + "download";

	/**
	 * 当前的存储位置，应用数据放在手机内部
	 */
	public static int getStorePlace() {
		return STORE_PLACE_PHONE;
	}

	private static File getStoreRoot(Context context, int storePlace) {
		if (storePlace == STORE_PLACE_SDCARD) {
			return Environment.getExternalStorageDirectory();
		}
		// Any place other than the SD card, including unknown values, maps to the app's files
		// directory.
		return context.getFilesDir();
	}

	/**
	 * 取得文件，所在文件夹不存在时创建
	 */
	public static File getFile(Context context, String folderName, String fileName, int storePlace) {
		// The folder is created even when the caller only wants to read. fileName may itself
		// contain folders, for example a zip entry path, which this call does not create.
		File folder = new File(getStoreRoot(context, storePlace), folderName);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new File(folder, fileName);
	}

	public static boolean isFileExist(Context context, String folderName, String fileName, int storePlace) {
		// Unlike getFile, this creates no folders.
		File file = new File(new File(getStoreRoot(context, storePlace), folderName), fileName);
		return file.exists();
	}

	/**
	 * 写文件，已存在时覆盖
	 */
	public static boolean writeFile(Context context, String folderName, String fileName, byte[] data, int storePlace) {
		return writeFile(context, getFile(context, folderName, fileName, storePlace), data);
	}

	public static boolean writeFile(Context context, File file, byte[] data) {
		FileOutputStream out = null;
		try {
			// Needed because getFile creates only the named folder, not any folders inside
			// fileName.
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			// true only after the whole array is written and flushed. An IOException gives false,
			// and the stream is still closed in finally.
			return true;
		} catch (IOException e) {
			Log.i(TAG, "writeFile: " + file + " " + e.toString());
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	public static boolean delete(Context context, String folderName, String fileName, int storePlace) {
		File file = new File(new File(getStoreRoot(context, storePlace), folderName), fileName);
		// false both when the file is missing and when deletion fails.
		return file.exists() && file.delete();
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.exists() && file.delete();
	}

	public static void copyFile(File sourceFile, File targetFile) throws IOException {
		File parent = targetFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileInputStream in = new FileInputStream(sourceFile);
		FileOutputStream out = new FileOutputStream(targetFile);
		try {
			// Copies in 8 KB chunks, writing only the len bytes each read returned.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * 读取文本文件（js、json、版本号等）的全部内容，读不到时返回""
	 */
	public static String readJS(File file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The whole file is decoded as UTF-8; toBytes cannot return null here because in is
			// not null.
			return new String(toBytes(in), "UTF-8");
		} catch (IOException e) {
			Log.i(TAG, "readJS: " + file + " " + e.toString());
			return "";
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * 按路径读取文本文件，文件不存在时返回null
	 */
	public static String readFile(String path) {
		File file = new File(path);
		// A missing file gives null, while a file that exists but cannot be read gives "" from
		// readJS.
		if (!file.exists()) {
			return null;
		}
		return readJS(file);
	}

	/**
	 * 读取输入流的全部字节，流为null时返回null
	 */
	public static byte[] toBytes(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		// read returns -1 at end of stream; a read may return fewer bytes than the buffer holds,
		// hence write(buffer, 0, len).
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/**
	 * 输入流转成字符串(UTF-8)，流为null或读取失败时返回""
	 */
	public static String inputStreamToString(InputStream in) {
		try {
			byte[] data = toBytes(in);
			return data == null ? "" : new String(data, "UTF-8");
		} catch (IOException e) {
			Log.i(TAG, "inputStreamToString: " + e.toString());
			return "";
		}
	}

	/**
	 * 按行读取文件流，行之间以换行分隔
	 */
	public static String fileInputStreamToString(FileInputStream in) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The separator is added only before the second and later lines, so there is no
				// trailing newline and "\r\n" endings come back as "\n".
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(line);
			}
		} catch (IOException e) {
			Log.i(TAG, "fileInputStreamToString: " + e.toString());
		} finally {
			// Closing the reader also closes the caller's stream.
			closeQuietly(reader);
		}
		return sb.toString();
	}

	/**
	 * 文件扩展名（不含"."，小写），没有扩展名时返回""
	 */
	public static String getFileFormat(String path) {
		if (path == null) {
			return "";
		}
		String name = getFileName(path);
		// Only the last dot counts: "dir/a.tar.GZ" gives "gz".
		int index = name.lastIndexOf('.');
		if (index < 0) {
			return "";
		}
		return name.substring(index + 1).toLowerCase();
	}

	/**
	 * 路径中的文件名
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		// Only '/' separates. For "a/b/c.txt" the result is "c.txt", and a path without '/' is
		// returned whole because lastIndexOf gives -1.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 字节数转成可读的大小，如 1.25MB
	 */
	public static String getFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Powers of 1024 with two decimals: 1536 gives "1.50KB", 1310720 gives "1.25MB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 文件或文件夹（含子目录）的总大小
	 */
	public static long getFilesAndFolderSize(File file) {
		// Recurses through subfolders. A null or missing file counts 0, and so does a folder whose
		// listing fails.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFilesAndFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * SD卡剩余空间是否够存放size字节
	 */
	public static boolean isSDFreeSizeEnough(int size) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// false when external storage is not mounted; the free bytes must be strictly greater than
		// size.
		return stat.getAvailableBytes() > size;
	}

	/**
	 * A close failure is printed and not rethrown.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
