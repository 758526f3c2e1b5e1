/*
 * Converts JSON text for callers. toHashMap and json2Map flatten one JSON object into string
 * values, and fromJson maps text onto a class through one shared Gson instance. Each logs and
 * swallows its parse exception instead of throwing.
 */
package com.galvovex.changannet.digital.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * JSON转换工具
 */
public class JsonUtils {
	private static final String TAG = "JsonUtils";

	private static Gson gson = new Gson();

	/**
	 * JSON对象字符串转成Map，值都转为字符串；不是JSON对象时返回空Map. An array, as the stored
	 * article lists keep extproperty ("[{...}]"), gives its first object.
	 */
	public static HashMap<String, String> toHashMap(String json) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (json == null) {
			return map;
		}
		try {
			// Only the first element of an array is used, and an empty array throws JSONException,
			// which yields an empty map.
			JSONObject obj = json.trim().startsWith("[") ? new org.json.JSONArray(json).getJSONObject(0)
					: new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = obj.get(key);
				// JSON null becomes "", and nested objects or arrays become their JSON text
				// through String.valueOf.
				map.put(key, value == JSONObject.NULL ? "" : String.valueOf(value));
			}
		} catch (JSONException e) {
			Log.i(TAG, "toHashMap: " + e.toString() + ", " + json);
		}
		return map;
	}

	/**
	 * 同toHashMap，但不是JSON对象时返回null
	 */
	public static HashMap<String, String> json2Map(String json) {
		if (json == null) {
			return null;
		}
		try {
			// Parsed only as a check, so an array string returns null here even though toHashMap
			// would accept it.
			new JSONObject(json);
		} catch (JSONException e) {
			Log.i(TAG, "json2Map: " + e.toString() + ", " + json);
			return null;
		}
		return toHashMap(json);
	}

	/**
	 * JSON字符串转成指定类的对象，格式不对时返回null
	 */
	public static Object fromJson(String json, Class<?> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (JsonSyntaxException e) {
			Log.i(TAG, "fromJson: " + e.toString());
			return null;
		}
	}
}
