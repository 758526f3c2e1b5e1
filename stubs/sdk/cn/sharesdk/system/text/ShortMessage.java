// Stand-in for ShareSDK (cn.sharesdk.system.text), which no package registry serves.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

/**
 * 短信
 */
public class ShortMessage extends Platform {

	public static final String NAME = "ShortMessage";

	@Override
	public String getName() {
		return NAME;
	}

}
