/*
 * Holds only a static phone-number check and has no instance state.
 */
package com.galvovex.changannet.activity;

import com.galvovex.mobile.common.StringUtils;

/**
 * 注册相关的校验。注册页面为NewRegisterActivity2；其它页面(活动报名、积分兑换)用这里的手机号校验。
 */
public class RegisterActivity {

	private static final String TAG = "RegisterActivity";

	/**
	 * 手机号格式：1开头，第二位为3、5、7或8，共11位
	 */
	public static boolean IsMobileFormat(String mobiles) {
		// "13812345678" passes; "12812345678" fails on its second digit. Null or blank input
		// returns false before matching.
		String telRegex = "[1][3578]\\d{9}";
		if (StringUtils.isBlank(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
}
