package com.galvovex.changannet.bean;

import android.content.Context;
import android.util.Log;

import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.util.GsonUtils;
import com.galvovex.mobile.common.StringUtils;

import java.io.File;
import java.io.Serializable;

/**
 * 登录用户. The signed-in account is kept as JSON in FounderReader/Account/<siteid>_nfaccount.txt
 * on phone storage; logging out deletes that file (SettingActivity, HomeMainView).
 */
public class Account implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "Account";

	private static final String FOLDER_NAME = "FounderReader" + File.separator + "Account";
	private static final String FILE_NAME = "_nfaccount.txt";

	private String userId;
	private String phone;
	private String loginName;
	private String nickName;
	private String userPhoto;
	private String score;
	private String email;
	private String realName;
	private String address;
	/** 抽奖码/邀请码 */
	private String invitationCode;
	/** 是否为第三方平台登录 */
	private boolean thirdPartyLogin;

	/**
	 * 读取保存的登录用户
	 *
	 * @return 未登录（没有保存的账号）时返回null
	 */
	public static Account checkAccountInfo() {
		File file = FileUtils.getFile(ReaderApplication.applicationContext, FOLDER_NAME,
				ReaderApplication.siteid + FILE_NAME, FileUtils.STORE_PLACE_PHONE);
		if (!file.exists()) {
			return null;
		}
		String json = FileUtils.readJS(file);
		if (StringUtils.isBlank(json)) {
			return null;
		}
		try {
			return (Account) GsonUtils.string2Object(json, Account.class);
		} catch (Exception e) {
			Log.e(TAG, "checkAccountInfo: " + e.toString());
			return null;
		}
	}

	/**
	 * 保存为当前登录用户，替换原来保存的账号
	 */
	public boolean saveAccount(Context context, ReaderApplication readApp) {
		String accountJson = GsonUtils.object2String(this);
		return FileUtils.writeFile(context, FOLDER_NAME, readApp.siteid + FILE_NAME,
				accountJson.getBytes(), FileUtils.STORE_PLACE_PHONE);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public boolean isThirdPartyLogin() {
		return thirdPartyLogin;
	}

	public void setThirdPartyLogin(boolean thirdPartyLogin) {
		this.thirdPartyLogin = thirdPartyLogin;
	}

}
