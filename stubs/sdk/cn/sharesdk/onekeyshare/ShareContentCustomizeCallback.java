// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), which no package registry serves.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;

/**
 * 分享前按平台修改分享内容
 */
public interface ShareContentCustomizeCallback {

	public void onShare(Platform platform, ShareParams paramsToShare);

}
