// Stand-in for ShareSDK (cn.sharesdk.framework), which no package registry serves.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 平台的授权信息（用户ID、token等），按键保存.
 */
public class PlatformDb {

	private final HashMap<String, String> values = new HashMap<String, String>();

	/** 未保存的键返回null */
	public String get(String key) {
		return values.get(key);
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public String getToken() {
		return values.get("token");
	}

}
