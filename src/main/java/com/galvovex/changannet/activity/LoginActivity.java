/*
 * Signs a user in with a phone number and password in two steps on a worker thread: a form post to
 * the SSO login endpoint, whose answer is saved as SSOLoginStatus, then a GET of the user profile
 * using the returned access token, saved as an Account. The worker sets the static login flags and
 * sends a success or failure code to a Handler built on the main thread. The Handler restores the
 * button, copies the profile into the "user_info" preferences and closes the screen. GetUserInfo
 * then lets other screens read the saved account.
 */
package com.galvovex.changannet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.SSOLoginStatus;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.firstissue.HomeMainView;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.util.MD5Util;
import com.galvovex.mobile.common.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录：手机号和密码登录SSO server(ssoUrl + "login")，再取用户信息(ssoUrl + "api/user")，
 * 保存SSOLoginStatus和Account。登录成功返回RESULT_OK；放弃登录(返回键)返回
 * JoinActivity.cancelLoginCode，打开它的报名页随之关闭。
 */
public class LoginActivity extends BaseActivity {

	private static final String TAG = "LoginActivity";

	/** 是否已登录 */
	public static boolean isLogin = false;
	/** 登录的用户名(手机号)，随栏目请求发送 */
	public static String userName = "";
	/** 登录密码(MD5) */
	public static String passWord = "";

	/**
	 * Sent as "cid" both in the login form and in the user-info query, so both requests name the
	 * same client.
	 */
	private static final String SSO_CLIENT_ID = "YOUR_SSO_CLIENT_ID";

	/**
	 * Codes the worker thread sends to handler; handleMessage tests only for LOGIN_SUCCESS, so any
	 * other code takes the failure branch.
	 */
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_FAIL = 2;

	private EditText usernameEdit;
	private EditText passwordEdit;
	private Button loginBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		readApp.addActivity(this);

		usernameEdit = (EditText) findViewById(R.id.login_username);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		loginBtn = (Button) findViewById(R.id.login_btn);
		// Prefills the phone of an account saved by an earlier login, so only the password has to
		// be typed.
		Account account = Account.checkAccountInfo();
		if (account != null && !StringUtils.isBlank(account.getPhone())) {
			usernameEdit.setText(account.getPhone());
		}

		findViewById(R.id.login_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelLogin();
			}
		});
		findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, NewRegisterActivity2.class);
				startActivity(intent);
				// finish() without setResult leaves the caller with the default RESULT_CANCELED,
				// unlike cancelLogin.
				finish();
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// The phone is trimmed but the password is kept as typed, so spaces in or around it count.
		final String uid = usernameEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString();
		if (StringUtils.isBlank(uid) || StringUtils.isBlank(password)) {
			Toast.makeText(mContext, getString(R.string.login_input_blank), Toast.LENGTH_SHORT).show();
			return;
		}
		// The button stays disabled until the handler answers, which blocks a second login while
		// one is running.
		loginBtn.setEnabled(false);
		loginBtn.setText(R.string.login_running);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only the MD5 of the password goes to the server and into the static passWord.
				String md5Password = MD5Util.md5(password);
				boolean result = loginSSOAndGetUserInfo(uid, md5Password);
				Message msg = handler.obtainMessage(result ? LOGIN_SUCCESS : LOGIN_FAIL);
				// The static fields are written before sendToTarget, so when handleMessage runs,
				// passWord already holds the hash it stores in preferences.
				if (result) {
					isLogin = true;
					userName = uid;
					passWord = md5Password;
					ReaderApplication.isLogin = true;
					ReaderApplication.isThirdParyLogin = false;
				}
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and may touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loginBtn.setEnabled(true);
			loginBtn.setText(R.string.login_button);
			if (msg.what == LOGIN_SUCCESS) {
				// Reads back the Account that saveLoginUserInfo just stored; if it can't be read,
				// the preferences and drawer are skipped but the login still counts as successful.
				Account account = Account.checkAccountInfo();
				if (account != null) {
					SharedPreferences userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
					userInfo.edit().putString("nickName", account.getNickName())
							.putString("userPhoto", account.getUserPhoto()).putString("password", passWord).commit();
					// The drawer header of the home screen, when it runs, shows the user.
					if (HomeSideShowActivity.isRunning) {
						HomeMainView.refreshMainLoginSucess(account.getNickName(), account.getUserPhoto(), account.getUserId());
					}
				}
				// The login task shows "登录成功！" with the points it earned.
				taskSubmit(0);
				// The caller gets RESULT_OK only on this path; a failure keeps the screen open
				// with a toast.
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(mContext, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 登录SSO server并取用户信息，两者都保存成功时返回true
	 */
	private boolean loginSSOAndGetUserInfo(String uid, String md5Password) {
		// Both answers must carry code "200". The login status is saved before the second request
		// because that request needs its accessToken. Example: a login answer with code "401"
		// returns false at once, and nothing is saved.
		ArrayList<NameValuePair> loginInfo = new ArrayList<NameValuePair>();
		loginInfo.add(new BasicNameValuePair("uid", uid));
		loginInfo.add(new BasicNameValuePair("password", md5Password));
		loginInfo.add(new BasicNameValuePair("cid", SSO_CLIENT_ID));
		HttpUtils httpUtils = new HttpUtils();
		HashMap<String, String> loginResult = httpUtils.httpPostForm(readApp.ssoUrl + "login", loginInfo);
		Log.i(TAG, "login result===" + loginResult);
		// "200".equals also fails on a missing code without needing a null check.
		if (!"200".equals(loginResult.get("code"))) {
			return false;
		}
		if (!saveLoginSSOStatus(loginResult)) {
			return false;
		}
		String requestUrl = readApp.ssoUrl + "api/user?token=" + StringUtils.StringToString(loginResult.get("accessToken"))
				+ "&cid=" + SSO_CLIENT_ID;
		Map<String, Object> userResult = httpUtils.doRequestGet(requestUrl);
		Log.i(TAG, "user result===" + userResult);
		// valueOf turns the code into a string, so a numeric 200 still matches "200", and a
		// missing code becomes "" and fails.
		if (!"200".equals(valueOf(userResult, "code"))) {
			return false;
		}
		return saveLoginUserInfo(userResult);
	}

	/**
	 * 保存SSO登录的返回信息
	 */
	private boolean saveLoginSSOStatus(HashMap<String, String> loginResult) {
		// code, refreshAt, expire4a and expire4r must parse as numbers. A missing or malformed one
		// throws NumberFormatException (parseInt and parseLong do so for null too), and the method
		// returns false without saving.
		try {
			SSOLoginStatus ssoLoginStatus = new SSOLoginStatus();
			ssoLoginStatus.setRequestId(loginResult.get("requestId"));
			ssoLoginStatus.setCode(Integer.parseInt(loginResult.get("code")));
			ssoLoginStatus.setMsg(loginResult.get("msg"));
			ssoLoginStatus.setAccessToken(loginResult.get("accessToken"));
			ssoLoginStatus.setRefreshToken(loginResult.get("refreshToken"));
			ssoLoginStatus.setRefreshAt(Long.parseLong(loginResult.get("refreshAt")));
			ssoLoginStatus.setExpire4a(Long.parseLong(loginResult.get("expire4a")));
			ssoLoginStatus.setExpire4r(Long.parseLong(loginResult.get("expire4r")));
			// The creation time is the device clock at the moment of saving, not a server value.
			ssoLoginStatus.setCreateTime(System.currentTimeMillis());
			return ssoLoginStatus.saveSSOLoginStatus(mContext, readApp);
		} catch (NumberFormatException e) {
			Log.e(TAG, "saveLoginSSOStatus: " + e.toString());
			return false;
		}
	}

	/**
	 * 保存用户登录信息
	 */
	private boolean saveLoginUserInfo(Map<String, Object> userResult) {
		Account account = new Account();
		// Missing fields become "", so this path never stores null strings in the account.
		account.setAddress(valueOf(userResult, "address"));
		account.setEmail(valueOf(userResult, "email"));
		account.setUserPhoto(valueOf(userResult, "avatar"));
		account.setUserId(valueOf(userResult, "uid"));
		// The mobile number serves as both the login name and the phone.
		account.setLoginName(valueOf(userResult, "mobile"));
		account.setPhone(valueOf(userResult, "mobile"));
		account.setNickName(valueOf(userResult, "nickname"));
		account.setThirdPartyLogin(false);
		return account.saveAccount(mContext, readApp);
	}

	/**
	 * Example: {"uid": 42} gives "42" for "uid" and "" for an absent "email".
	 */
	private static String valueOf(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? "" : value.toString();
	}

	private void cancelLogin() {
		// A code of its own, rather than RESULT_CANCELED, lets the caller tell an abandoned login
		// apart from other returns.
		setResult(JoinActivity.cancelLoginCode);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and takes the same path as the back button, so it never reaches
		// the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelLogin();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 取已登录用户的信息：key为name、phone、userid(type "String")或islogin(type "Boolean")。
	 * 没有登录时name、phone、userid为null，islogin为false。
	 */
	public static Object GetUserInfo(String key, String type, Context context) {
		// The account is read only while ReaderApplication.isLogin is true; otherwise every lookup
		// behaves as logged out.
		Account account = ReaderApplication.isLogin ? Account.checkAccountInfo() : null;
		// For "Boolean", only the key "islogin" can give true, and only when the saved account has
		// a non-blank user id; any other key gives FALSE.
		if ("Boolean".equals(type)) {
			if ("islogin".equals(key)) {
				return Boolean.valueOf(account != null && !StringUtils.isBlank(account.getUserId()));
			}
			return Boolean.FALSE;
		}
		// Any type other than "Boolean" is treated as a string lookup.
		if (account == null) {
			return null;
		}
		if ("name".equals(key)) {
			// The real name when one was given (event sign-up), else the nickname.
			return !StringUtils.isBlank(account.getRealName()) ? account.getRealName() : account.getNickName();
		} else if ("phone".equals(key)) {
			return account.getPhone();
		} else if ("userid".equals(key)) {
			return account.getUserId();
		}
		// Unknown keys give null even when a user is logged in.
		return null;
	}
}
