package com.galvovex.changannet.bean;

import android.content.Context;

import com.galvovex.changannet.ReaderApplication;

import java.io.Serializable;

/**
 * SSO服务器登录返回的信息（ssoUrl + "login"）. It is kept as JSON in
 * FounderReader/Account/<siteid>_ssologin.txt beside the saved account.
 */
public class SSOLoginStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String FILE_NAME = "_ssologin.txt";

	private String requestId;
	/** 200为成功 */
	private int code;
	private String msg;
	private String accessToken;
	private String refreshToken;
	private long refreshAt;
	/** accessToken的有效期 */
	private long expire4a;
	/** refreshToken的有效期 */
	private long expire4r;
	/** 保存时间(ms) */
	private long createTime;

	/**
	 * 读取保存的SSO登录信息. The token belongs to the signed-in user, so there is none once the
	 * account has been logged out.
	 *
	 * @return 没有时返回null
	 */
	public static SSOLoginStatus getSSOLoginStatus() {
		if (Account.checkAccountInfo() == null) {
			return null;
		}
		return Account.read(FILE_NAME, SSOLoginStatus.class);
	}

	/**
	 * 保存，替换原来的登录信息
	 */
	public boolean saveSSOLoginStatus(Context context, ReaderApplication readApp) {
		return Account.write(context, FILE_NAME, this);
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setRefreshAt(long refreshAt) {
		this.refreshAt = refreshAt;
	}

	public void setExpire4a(long expire4a) {
		this.expire4a = expire4a;
	}

	public void setExpire4r(long expire4r) {
		this.expire4r = expire4r;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
