/*
 * Writes a map of mixed-type values through one editor and commits them together.
 */
package com.galvovex.changannet.common;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences保存工具
 */
public class SharedPreferencesUtils {
	private static final String TAG = "SharedPreferencesUtils";

	/**
	 * 按值的类型逐项保存，并提交
	 */
	public static void sharedPreferencesSave(SharedPreferences sharedPreferences, HashMap<String, Object> map) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			// Only Integer, Boolean, Long and Float get typed puts; a Double or any other object
			// is stored as its toString text and must be read back with getString.
			if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			} else if (value == null) {
				editor.remove(key);
			} else {
				editor.putString(key, value.toString());
			}
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}
