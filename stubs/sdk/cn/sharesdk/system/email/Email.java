// Stand-in for ShareSDK (cn.sharesdk.system.email), which no package registry serves.
package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

/**
 * 邮件
 */
public class Email extends Platform {

	public static final String NAME = "Email";

	@Override
	public String getName() {
		return NAME;
	}

}
