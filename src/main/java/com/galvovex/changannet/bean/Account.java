/*
 * Holds the signed-in user's profile and stores it as JSON in a per-site file. checkAccountInfo
 * reads that file back into an Account, and saveAccount writes this object over it. Both go
 * through the package-level read and write, which build the file name from
 * ReaderApplication.siteid plus a suffix, so each site keeps its own account. read returns null
 * when the file is missing, blank or cannot be parsed, which stands for signed out.
 */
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
	/**
	 * A fixed serialVersionUID keeps Java-serialized copies compatible when fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private static final String TAG = "Account";

	private static final String FOLDER_NAME = "FounderReader" + File.separator + "Account";
	/**
	 * With siteid 3, for example, the file is named "3_nfaccount.txt".
	 */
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
		return read(FILE_NAME, Account.class);
	}

	/**
	 * 读取保存在FounderReader/Account/<siteid><fileName>中的JSON
	 *
	 * @return 没有保存或读不出时返回null
	 */
	static <T> T read(String fileName, Class<T> type) {
		// siteid is read on every call, so the file always follows the current site value.
		File file = FileUtils.getFile(ReaderApplication.applicationContext, FOLDER_NAME,
				ReaderApplication.siteid + fileName, FileUtils.STORE_PLACE_PHONE);
		if (!file.exists()) {
			return null;
		}
		String json = FileUtils.readJS(file);
		// A blank file counts the same as a missing one.
		if (StringUtils.isBlank(json)) {
			return null;
		}
		try {
			// Any parse failure is logged and turned into null, so a damaged file reads as signed
			// out instead of throwing.
			return GsonUtils.string2Object(json, type);
		} catch (Exception e) {
			Log.e(TAG, "read " + fileName + ": " + e.toString());
			return null;
		}
	}

	/**
	 * 保存为当前登录用户，替换原来保存的账号
	 */
	public boolean saveAccount(Context context, ReaderApplication readApp) {
		// The result is the success flag from FileUtils.writeFile.
		return write(context, FILE_NAME, this);
	}

	/**
	 * 以JSON保存到FounderReader/Account/<siteid><fileName>，替换原来保存的
	 */
	static boolean write(Context context, String fileName, Object object) {
		String json = GsonUtils.object2String(object);
		// getBytes() uses the platform default charset, which is UTF-8 on Android.
		return FileUtils.writeFile(context, FOLDER_NAME, ReaderApplication.siteid + fileName,
				json.getBytes(), FileUtils.STORE_PLACE_PHONE);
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

	/**
	 * address and invitationCode have setters but no getters in this class.
	 */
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
