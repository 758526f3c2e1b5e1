// Stand-in for afinal (net.tsz.afinal), which no package registry serves.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP请求. Each request runs on a background thread with HttpURLConnection; the callback gets
 * onStart, then onSuccess with the body as a String (any 2xx answer) or onFailure, all on the
 * main thread.
 */
public class FinalHttp {
	private static final String TAG = "FinalHttp";
	private static final int TIMEOUT = 10 * 1000;

	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 把参数接在地址后面
	 */
	public static String getUrlWithQueryString(String url, AjaxParams params) {
		if (params != null) {
			String paramString = params.getParamString();
			if (paramString.length() > 0) {
				url += (url.indexOf('?') == -1 ? "?" : "&") + paramString;
			}
		}
		return url;
	}

	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send("GET", getUrlWithQueryString(url, params), null, null, null, callBack);
	}

	/**
	 * POST，参数作为表单(application/x-www-form-urlencoded)发送
	 */
	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		post(url, null, params, "application/x-www-form-urlencoded; charset=UTF-8", callBack);
	}

	/**
	 * POST，带附加的请求头(可为null)，参数编码后以contentType作为请求体发送
	 */
	public <T> void post(String url, Header[] headers, AjaxParams params, String contentType,
			AjaxCallBack<T> callBack) {
		send("POST", url, headers, params == null ? "" : params.getParamString(), contentType, callBack);
	}

	private <T> void send(final String method, final String url, final Header[] headers,
			final String form, final String contentType, final AjaxCallBack<T> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					// Uses HttpURLConnection instead of the Apache HttpClient that afinal's
					// FinalHttp wraps, so client settings such as cookies or retries made on
					// afinal's client have no counterpart here.
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method);
					if (headers != null) {
						for (Header header : headers) {
							conn.addRequestProperty(header.getName(), header.getValue());
						}
					}
					if (form != null) {
						byte[] body = form.getBytes("UTF-8");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", contentType);
						conn.setFixedLengthStreamingMode(body.length);
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
					}
					final int code = conn.getResponseCode();
					if (code >= 200 && code < 300) {
						// The whole body is read before any callback, so unlike afinal no
						// onLoading progress is ever reported.
						final String result = read(conn.getInputStream());
						Log.d(TAG, method + " " + url + " -> " + code);
						mainHandler.post(new Runnable() {
							@SuppressWarnings("unchecked")
							@Override
							public void run() {
								((AjaxCallBack<Object>) callBack).onSuccess(result);
							}
						});
					} else {
						InputStream err = conn.getErrorStream();
						String message = err == null ? conn.getResponseMessage() : read(err);
						fail(callBack, new IOException(method + " " + url + " -> " + code), code, message);
					}
				} catch (IOException e) {
					fail(callBack, e, 0, e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private void fail(final AjaxCallBack<?> callBack, final Throwable t, final int errorNo,
			final String strMsg) {
		Log.e(TAG, t.getMessage() + " " + strMsg);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}

}
