/*
 * Keeps a single file cache under the app's cache directory, one file per key, each named by the
 * key's MD5 digest plus a suffix. Strings are stored as UTF-8 in ".txt" files and serialized
 * objects in ".obj" files, so one key can hold one of each without collision. Each write replaces
 * the key's previous file. Read and write failures are logged, and reads then return null.
 */
package com.galvovex.changannet.digital.model;

import android.content.Context;
import android.util.Log;

import com.galvovex.changannet.util.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地缓存：每个键一个文件，存放在应用缓存目录的ACache下
 */
public class ACache {
	private static final String TAG = "ACache";

	private static ACache instance;

	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * Created once per process on first use and synchronized so that concurrent first calls share
	 * one instance. Only the first caller's context decides the directory.
	 */
	public static synchronized ACache get(Context context) {
		if (instance == null) {
			instance = new ACache(new File(context.getCacheDir(), "ACache"));
		}
		return instance;
	}

	/**
	 * 保存字符串
	 */
	public void put(String key, String value) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(keyFile(key, ".txt"));
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.i(TAG, "put: " + key + " " + e.toString());
		} finally {
			close(out);
		}
	}

	/**
	 * 保存对象
	 */
	public void put(String key, Serializable value) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(keyFile(key, ".obj")));
			out.writeObject(value);
		} catch (IOException e) {
			Log.i(TAG, "put: " + key + " " + e.toString());
		} finally {
			close(out);
		}
	}

	/**
	 * 取字符串，没有时返回null
	 */
	public String getAsString(String key) {
		File file = keyFile(key, ".txt");
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// Reads in a loop because read may return fewer bytes than asked for. If the file
			// shrinks meanwhile, only the offset bytes actually read are decoded.
			byte[] data = new byte[(int) file.length()];
			int offset = 0;
			while (offset < data.length) {
				int len = in.read(data, offset, data.length - offset);
				if (len < 0) {
					break;
				}
				offset += len;
			}
			return new String(data, 0, offset, "UTF-8");
		} catch (IOException e) {
			Log.i(TAG, "getAsString: " + key + " " + e.toString());
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 取对象，没有或读取失败时返回null
	 */
	public Object getAsObject(String key) {
		File file = keyFile(key, ".obj");
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			Log.i(TAG, "getAsObject: " + key + " " + e.toString());
			return null;
		} finally {
			close(in);
		}
	}

	private File keyFile(String key, String suffix) {
		// Hashing keeps any key a valid file name: key "list" with suffix ".txt" maps to
		// md5("list") + ".txt".
		return new File(cacheDir, MD5Util.md5(key) + suffix);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
