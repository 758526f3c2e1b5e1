// Stand-in for ShareSDK (cn.sharesdk.framework), which no package registry serves.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 平台操作（授权、分享）的回调。The stand-in calls it on the main thread.
 */
public interface PlatformActionListener {

	public void onComplete(Platform platform, int action, HashMap<String, Object> res);

	public void onError(Platform platform, int action, Throwable t);

	public void onCancel(Platform platform, int action);

}
