/*
 * Wraps HttpURLConnection for GET and URL-encoded form POST, with per-instance timeouts. Each
 * request goes request, openConnection, readResponse, which gives the trimmed UTF-8 body only for
 * HTTP 200 and null otherwise. Callers turn that body into maps with JSONTokener and putAll.
 * getPartInputStream differs: it returns an open stream that the caller must close.
 */
package com.galvovex.changannet.common;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 与服务器交互的HTTP请求(GET、表单POST)，返回内容为JSON时转换成Map
 */
public class HttpUtils {
	private static final String TAG = "HttpUtils";

	/**
	 * Defaults: 10 s to connect, 20 s to read.
	 */
	private int connectTimeout = 10 * 1000;
	private int readTimeout = 20 * 1000;

	public HttpUtils() {
	}

	/**
	 * @param connectTimeout 连接超时(毫秒)
	 * @param readTimeout 读取超时(毫秒)
	 */
	public HttpUtils(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/**
	 * 表单POST，返回的JSON对象的每一项转成字符串放入Map；请求失败时返回 success=false
	 */
	public HashMap<String, String> httpPostForm(String url, List<NameValuePair> params) {
		HashMap<String, String> result = new HashMap<String, String>();
		// null covers network errors and any status other than 200.
		String body = httpPostList(url, params);
		if (body == null) {
			result.put("success", "false");
			return result;
		}
		try {
			// nextValue tells an object apart from an array or a bare value without throwing, so a
			// non-object reply becomes success "false".
			Object value = new JSONTokener(body).nextValue();
			if (value instanceof JSONObject) {
				// Every value becomes text: {"success":true,"n":3} gives "true" and "3", and a
				// JSON null gives "null".
				putAll((JSONObject) value, result, true);
			} else {
				Log.i(TAG, "httpPostForm: not a JSON object, " + body);
				result.put("success", "false");
			}
		} catch (JSONException e) {
			Log.i(TAG, "httpPostForm: " + e.toString() + ", " + body);
			result.put("success", "false");
		}
		return result;
	}

	/**
	 * 表单POST，返回响应内容(去掉首尾空白)，失败时返回null
	 */
	public String httpPostList(String url, List<NameValuePair> params) {
		return request(url, true, params);
	}

	/**
	 * GET请求，返回的JSON对象的顶层各项放入Map（数组为JSONArray，对象为JSONObject）；失败时返回空Map
	 */
	public Map<String, Object> doRequestGet(String url) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		String body = doGet(url);
		if (body == null) {
			return result;
		}
		try {
			Object value = new JSONTokener(body).nextValue();
			if (value instanceof JSONObject) {
				// Values keep their JSON types here: numbers stay numbers, and nested values stay
				// JSONObject or JSONArray.
				putAll((JSONObject) value, result, false);
			}
		} catch (JSONException e) {
			Log.i(TAG, "doRequestGet: " + e.toString() + ", " + body);
		}
		return result;
	}

	/**
	 * GET请求，返回的JSON数组中每个对象转成一个Map（值都为字符串）；失败时返回空列表
	 */
	public ArrayList<HashMap<String, String>> doRequestGet3(String url) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		String body = doGet(url);
		if (body == null) {
			return list;
		}
		try {
			Object value = new JSONTokener(body).nextValue();
			// A reply that is not an array gives an empty list; items that are not objects are
			// skipped.
			if (value instanceof JSONArray) {
				JSONArray array = (JSONArray) value;
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					if (item == null) {
						continue;
					}
					HashMap<String, String> map = new HashMap<String, String>();
					putAll(item, map, true);
					list.add(map);
				}
			}
		} catch (JSONException e) {
			Log.i(TAG, "doRequestGet3: " + e.toString() + ", " + body);
		}
		return list;
	}

	/**
	 * 断点续传：取得文件从from到to(不含)的字节流，失败时返回null
	 */
	public static InputStream getPartInputStream(String url, int from, int to) {
		try {
			HttpURLConnection conn = new HttpUtils().openConnection(url);
			// The Range end is inclusive, hence to - 1: from 0, to 1024 asks for "bytes=0-1023".
			conn.setRequestProperty("Range", "bytes=" + from + "-" + (to - 1));
			int code = conn.getResponseCode();
			// 206 is the normal answer. A plain 200 means the server ignored Range and sent the
			// whole file, which is only right for a part starting at 0.
			if (code == HttpURLConnection.HTTP_PARTIAL || (code == HttpURLConnection.HTTP_OK && from == 0)) {
				// The connection stays open for the returned stream; closing that stream is up to
				// the caller.
				return conn.getInputStream();
			}
			Log.i(TAG, "getPartInputStream: " + url + " code=" + code);
			conn.disconnect();
		} catch (IOException e) {
			Log.i(TAG, "getPartInputStream: " + url + " " + e.toString());
		}
		return null;
	}

	private String doGet(String url) {
		return request(url, false, null);
	}

	/** The answer of a GET, or of a form POST of params; null when it fails. */
	private String request(String url, boolean post, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			// The body is encoded first so its byte length is known for
			// setFixedLengthStreamingMode.
			byte[] data = post ? encodeParams(params).getBytes("UTF-8") : null;
			conn = openConnection(url);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// A fixed length sends Content-Length and streams the body instead of buffering
				// it.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			return readResponse(conn, url);
		} catch (IOException e) {
			Log.i(TAG, (post ? "httpPostList: " : "doGet: ") + url + " " + e.toString());
			return null;
		} finally {
			if (conn != null) {
				// The body has already been copied into a string, so disconnecting here loses
				// nothing.
				conn.disconnect();
			}
		}
	}

	private HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		return conn;
	}

	private String readResponse(HttpURLConnection conn, String url) throws IOException {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			Log.i(TAG, "request failed: " + url + " code=" + code);
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			return FileUtils.inputStreamToString(in).trim();
		} finally {
			in.close();
		}
	}

	/** Puts every entry of json into map, as its string when asString. */
	@SuppressWarnings("unchecked")
	private static void putAll(JSONObject json, Map map, boolean asString) throws JSONException {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// JSONObject.NULL is kept as an object when asString is false and becomes "null" when
			// it is true.
			map.put(key, asString ? String.valueOf(json.get(key)) : json.get(key));
		}
	}

	private static String encodeParams(List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				sb.append('=');
				// Names and values are percent-encoded as UTF-8, and a null value is sent empty.
				// The pair (a b, x&y) becomes "a+b=x%26y".
				sb.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
