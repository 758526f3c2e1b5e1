// Stand-in for ShareSDK (cn.sharesdk.framework), which no package registry serves.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * 平台入口. Each platform is made once and kept, so its authorisation lasts while the app runs.
 */
public class ShareSDK {
	private static final String TAG = "ShareSDK";

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		// Only logs the package name here, whereas ShareSDK's initSDK sets the SDK up for the app
		// before platforms are used.
		Log.i(TAG, "initSDK " + context.getPackageName());
	}

	/**
	 * 按名称取得平台，未知的名称返回null
	 */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		// Only these eight names are known in this stub, so any other platform name gives null,
		// while ShareSDK itself serves further platforms.
		if (platform == null) {
			if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo();
			} else if (TencentWeibo.NAME.equals(name)) {
				platform = new TencentWeibo();
			} else if (QQ.NAME.equals(name)) {
				platform = new QQ();
			} else if (QZone.NAME.equals(name)) {
				platform = new QZone();
			} else if (Wechat.NAME.equals(name)) {
				platform = new Wechat();
			} else if (WechatMoments.NAME.equals(name)) {
				platform = new WechatMoments();
			} else if (Email.NAME.equals(name)) {
				platform = new Email();
			} else if (ShortMessage.NAME.equals(name)) {
				platform = new ShortMessage();
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}

}
