// Stand-in for ShareSDK (cn.sharesdk.tencent.weibo), which no package registry serves.
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

/**
 * 腾讯微博
 */
public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	@Override
	public String getName() {
		return NAME;
	}

}
