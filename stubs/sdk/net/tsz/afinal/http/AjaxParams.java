// Stand-in for afinal (net.tsz.afinal.http), which no package registry serves.
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 请求参数，按加入的顺序编码成 key=value&... (UTF-8)
 */
public class AjaxParams {

	/**
	 * Parameters stay in the order they were added; afinal keeps them in a ConcurrentHashMap, so
	 * its encoded order may differ.
	 */
	private final ArrayList<String[]> params = new ArrayList<String[]>();

	/**
	 * 设置参数，替换同名的值；null的键或值不加入
	 */
	public void put(String key, String value) {
		if (key == null || value == null) {
			return;
		}
		Iterator<String[]> it = params.iterator();
		while (it.hasNext()) {
			if (it.next()[0].equals(key)) {
				it.remove();
			}
		}
		params.add(new String[] { key, value });
	}

	/**
	 * 再加一个同名的值
	 */
	public void add(String key, String value) {
		if (key == null || value == null) {
			return;
		}
		params.add(new String[] { key, value });
	}

	public String getParamString() {
		StringBuilder result = new StringBuilder();
		try {
			for (String[] param : params) {
				if (result.length() > 0) {
					result.append('&');
				}
				result.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(param[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return result.toString();
	}

	@Override
	public String toString() {
		return getParamString();
	}

}
