// Stand-in for ShareSDK (cn.sharesdk.tencent.qzone), which no package registry serves.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * QQ空间
 */
public class QZone extends Platform {

	public static final String NAME = "QZone";

	@Override
	public String getName() {
		return NAME;
	}

}
