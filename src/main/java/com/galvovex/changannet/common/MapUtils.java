/*
 * Reads typed values from loosely typed maps, such as those HttpUtils builds, and returns a
 * default instead of throwing when the map, key or value is missing or of the wrong kind.
 */
package com.galvovex.changannet.common;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Map;

/**
 * 从Map中按类型取值
 */
public class MapUtils {
	private static final String TAG = "MapUtils";

	/**
	 * 取字符串，没有该键或值为null时返回""
	 */
	public static String getString(Map<?, ?> map, String key) {
		if (map == null) {
			return "";
		}
		Object value = map.get(key);
		// Any non-null value is returned as its toString, so numbers come back as text.
		return value == null ? "" : value.toString();
	}

	/**
	 * 取整数，没有该键或不是数字时返回0
	 */
	public static int getInteger(Map<?, ?> map, String key) {
		if (map == null) {
			return 0;
		}
		Object value = map.get(key);
		if (value instanceof Number) {
			// Numbers are truncated: 3.9 gives 3.
			return ((Number) value).intValue();
		}
		if (value == null) {
			return 0;
		}
		String str = value.toString().trim();
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			try {
				// The double fallback accepts text such as "12.0", giving 12. Out-of-range
				// "3000000000" fails parseInt and clamps to Integer.MAX_VALUE through the cast.
				return (int) Double.parseDouble(str);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/**
	 * 取JSON数组，值是数组的字符串形式时解析后返回，取不到时返回null
	 */
	public static JSONArray getJSONArray(Map<?, ?> map, String key) {
		if (map == null) {
			return null;
		}
		Object value = map.get(key);
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		if (value instanceof String) {
			try {
				// A string holding array text such as "[1,2]" is parsed again on every call.
				return new JSONArray((String) value);
			} catch (JSONException e) {
				return null;
			}
		}
		return null;
	}
}
