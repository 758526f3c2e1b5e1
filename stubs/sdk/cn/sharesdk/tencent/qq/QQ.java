// Stand-in for ShareSDK (cn.sharesdk.tencent.qq), which no package registry serves.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * QQ好友
 */
public class QQ extends Platform {

	public static final String NAME = "QQ";

	@Override
	public String getName() {
		return NAME;
	}

}
