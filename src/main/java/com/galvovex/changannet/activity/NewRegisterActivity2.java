/*
 * Drives a phone-number sign-up screen: the user requests an SMS code through SMSSDK, and once the
 * SDK confirms the code (or reports smart verification) a background RegistThread checks the
 * passwords, posts the registration form and, on success, logs in to the SSO server and stores the
 * returned status and account. Worker threads and the SDK callback never touch widgets for
 * feedback directly but send codes to mUIHandler, which shows toasts, re-enables the register
 * button or refreshes the home view. The phone field value, the smart flag and the button's
 * clickable state are shared between the click listeners, the SDK callback and the worker thread.
 * onCreate must initialise the SDK and register eh before either button is used, and onDestroy
 * unregisters it.
 */
package com.galvovex.changannet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.SSOLoginStatus;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.firstissue.HomeMainView;
import com.galvovex.changannet.util.GsonUtils;
import com.galvovex.changannet.util.MD5Util;
import com.galvovex.mobile.common.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NewRegisterActivity2 extends BaseActivity {

	private ReaderApplication readApp;
	private final String TAG = "NewRegisterActivity2";
	private String phone;
	private String deviceId;

	private Button btnRegister;

	/**
	 * Message codes for mUIHandler; each non-login code has a matching *_INFO text below that
	 * handleMessage shows as a toast.
	 */
	private final int SERVER_ERROR = 3;
	private final int NET_ERROR = 4;
	private final int USERNAME_OR_PASSWORD_ISNULL = 5;
	private final int EMAIL_FORMATE_ERROR = 6;
	private final int PASSWORD_LENTH_ERROR = 7;
	private final int PASSWORD_CONFIRM_ERROR = 8;
	private final int REGIST_SUCCESS = 9;
	private final int REGIST_FAIL = 10;
	private final int LOGIN_SUCCESS = 11;
	private final int LOGIN_ERROR = 12;
	private final int TIME_COUNT = 13;

	private final String SERVER_ERROR_INFO = "服务器连接失败";
	private final String NET_ERROR_INFO = "网络连接失败";
	private final String USERNAME_OR_PASSWORD_ISNULL_INFO = "必填信息不能为空";
	private final String EMAIL_FORMATE_ERROR_INFO = "手机号码格式错误";
	private final String PASSWORD_LENTH_ERROR_INFO = "密码长度须在6~15位之间";
	private final String PASSWORD_CONFIRM_ERROR_INFO = "密码不一致";
	private final String REGIST_SUCCESS_INFO = "注册成功";
	private final String REGIST_FAIL_INFO = "注册失败";
	private final String LOGIN_SUCCESS_INFO = "登录成功";

	private EditText regist_phone;
	private EditText register_sms_code;
	private EditText register_username;
	private EditText register_zone;
	private EditText register_unit;
	private EditText register_job;
	private EditText first_password;
	private EditText twice_password;

	/**
	 * Filled by RegistThread from the two password fields on every register attempt.
	 */
	public String PASSWORD;
	public String PASSWORD_CONFIRM;
	/**
	 * Points at the same "user_info" preferences file as sp; after a successful login the MD5 of
	 * the password is written here.
	 */
	private SharedPreferences user_info = null;

	private Button registGetSms;

	private SharedPreferences smsVerifCodeMsg = null;

	public String tip;
	public Toast toast;
	private LinearLayout back;
	private Context context;

	/**
	 * Set from the SDK's get-code result; when true, BtnRegistListener skips submitting the code
	 * and starts RegistThread at once.
	 */
	private boolean smart;
	private TimeCount timeCount;
	private SharedPreferences phoneMsg;
	private SharedPreferences sp;
	public static String cookieString = "";
	/**
	 * Set to true only after registration and the SSO login both succeed.
	 */
	public static boolean isLogin = false;

	/**
	 * Read back from storage in the LOGIN_SUCCESS case to refresh the home view.
	 */
	private Account mAccount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		readApp = (ReaderApplication) this.getApplication();
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newregister2);
		sp = getSharedPreferences("user_info", MODE_PRIVATE);
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Sent as deviceId in the registration, member-login and SSO forms.
		deviceId = tm.getDeviceId();

		// The SDK must be initialised before registering eh and before getVerificationCode is
		// called from the get-code button.
		SMSSDK.initSDK(context, context.getString(R.string.login_appkey),
				context.getString(R.string.login_appsecret), false);
		SMSSDK.registerEventHandler(eh);

		// 60-second countdown ticking each second, started through TIME_COUNT once a code has been
		// sent.
		timeCount = new TimeCount(60000, 1000);
		InitView();
		user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	private void InitView() {
		back = (LinearLayout) findViewById(R.id.regist_back);
		// Back returns to LoginActivity and closes this screen rather than popping the stack.
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		regist_phone = (EditText) findViewById(R.id.regist_phone);
		register_sms_code = (EditText) findViewById(R.id.register_sms_code);
		register_username = (EditText) findViewById(R.id.register_username);
		register_zone = (EditText) findViewById(R.id.register_zone);
		register_unit = (EditText) findViewById(R.id.register_unit);
		register_job = (EditText) findViewById(R.id.register_job);
		this.first_password = (EditText) this
				.findViewById(R.id.regist_password);
		this.twice_password = (EditText) this
				.findViewById(R.id.regist_two_password);

		this.btnRegister = (Button) this.findViewById(R.id.registBtn);
		this.btnRegister.setOnClickListener(new BtnRegistListener());

		registGetSms = (Button) findViewById(R.id.regist_get_sms);
		registGetSms.setOnClickListener(new RegistGetSmsListener());

	}

	/**
	 * Runs on RegistThread and blocks on the network. A 200 reply has its top-level JSON keys
	 * copied into the map as strings, e.g. {"code":1,"msg":"ok"} gives code="1", msg="ok". A
	 * non-200 status or any exception posts SERVER_ERROR or NET_ERROR and returns an empty map,
	 * which RegistThread then also reports as REGIST_FAIL; the second toast replaces the first
	 * because showToast reuses one Toast.
	 */
	private HashMap<String, String> regist() {
		// The button stays disabled until a REGIST_FAIL or a validation failure re-enables it,
		// blocking duplicate submissions.
		btnRegister.setClickable(false);
		btnRegister.setFocusable(false);
		ReaderApplication readApp = (ReaderApplication) this.getApplication();

		String url = readApp.memberCenterServer + "amuc/api/member/registerEx";

		Log.i(TAG, "AAA--zhuce--url--" + url);

		HttpPost httpPost = new HttpPost(url);

		httpPost.setEntity(makeEntity());

		HttpClient httpClient = new DefaultHttpClient();
		HashMap<String, String> strResult = new HashMap<String, String>();

		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			Log.i(TAG, "register状态--"
					+ httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String response = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);
				Log.i(TAG, "AAA-regester--response--" + response);
				JSONObject jsonResult = new JSONObject(response);
				Iterator iterator = jsonResult.keys();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					// Nested objects or arrays become their JSON text through toString.
					strResult.put(key, jsonResult.get(key).toString());
				}
			} else {
				mUIHandler.sendEmptyMessage(SERVER_ERROR);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mUIHandler.sendEmptyMessage(NET_ERROR);
		}
		return strResult;
	}

	/**
	 * A null or blank server, or a null form list, returns success=false without any request;
	 * otherwise the result map comes straight from HttpUtils.httpPostForm.
	 */
	private HashMap<String, String> login(String loginServer,
			ArrayList<NameValuePair> loginInfoMap) {
		HashMap<String, String> result = new HashMap<String, String>();
		if (loginServer == null || StringUtils.isBlank(loginServer)
				|| loginInfoMap == null) {
			result.put("success", "false");
		} else {

			String url = loginServer + "amuc/api/member/Login";
			HttpUtils httpUtils = new HttpUtils();
			result = httpUtils.httpPostForm(url, loginInfoMap);

		}
		return result;
	}

	/**
	 * Builds the member-login form: the phone number fills nickname, loginName and mobile, and the
	 * password is sent as the MD5 of the first password field.
	 */
	private ArrayList<NameValuePair> getLoginMap() {
		ArrayList<NameValuePair> loginInfo = new ArrayList<NameValuePair>();
		loginInfo.add(new BasicNameValuePair("nickname", StringUtils
				.StringToString(phone)));
		loginInfo.add(new BasicNameValuePair("loginName", StringUtils
				.StringToString(phone)));
		loginInfo.add(new BasicNameValuePair("mobile", StringUtils
				.StringToString(phone)));
		loginInfo.add(new BasicNameValuePair("password", StringUtils
				.StringToString(MD5Util.md5(first_password.getText()
						.toString()))));
		loginInfo.add(new BasicNameValuePair("customerId",
				ReaderApplication.CustomerId));
		loginInfo.add(new BasicNameValuePair("deviceType", "2"));
		loginInfo.add(new BasicNameValuePair("deviceId", deviceId));
		loginInfo.add(new BasicNameValuePair("appId", ReaderApplication.appID));
		loginInfo.add(new BasicNameValuePair("siteId", String
				.valueOf(ReaderApplication.siteid)));
		return loginInfo;
	}

	/**
	 * Registration form with the same field set as getLoginMap: the phone fills nickname,
	 * loginName and mobile, the password goes as its MD5 hash, and deviceType is fixed at "2". If
	 * UTF-8 encoding throws, the error is printed and null is returned.
	 */
	private UrlEncodedFormEntity makeEntity() {
		String nickname = phone;
		String loginName = phone;
		String mobile = phone;
		String password = MD5Util.md5(first_password.getText().toString());
		
		String customerId = ReaderApplication.CustomerId;
		int siteid = ReaderApplication.siteid;
		String appId = ReaderApplication.appID;
		String deviceType = "2";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("loginName", loginName));

		params.add(new BasicNameValuePair("nickname", nickname));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("customerId", ReaderApplication.CustomerId));
		params.add(new BasicNameValuePair("appId", appId));
		params.add(new BasicNameValuePair("siteId", String
				.valueOf(ReaderApplication.siteid)));

		params.add(new BasicNameValuePair("deviceType", deviceType));
		params.add(new BasicNameValuePair("deviceId", deviceId));
		UrlEncodedFormEntity mUrlEncodedFormEntity = null;

		try {
			mUrlEncodedFormEntity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
			System.out.println(e.getMessage());
		}
		return mUrlEncodedFormEntity;
	}

	/**
	 * Only runs when a stored account exists; it posts userId, eType and customerId to
	 * registServer + "event". It returns a newline plus the server's errorInfo only when success
	 * is "true" and score parses above zero, and an empty string in every other case.
	 */
	private String loginTaskSubmit(int eType) {
		String returnInfo = "";
		Account account = Account.checkAccountInfo();
		if (account != null) {
			String taskEventUrl = readApp.registServer + "event";
			ArrayList<NameValuePair> taskEventInfo = new ArrayList<NameValuePair>();
			String userId = account.getUserId();
			taskEventInfo.add(new BasicNameValuePair("userId", userId));
			String eTypeString = String.valueOf(eType);
			taskEventInfo.add(new BasicNameValuePair("eType", eTypeString));
			String customerId = readApp.CustomerId;
			taskEventInfo.add(new BasicNameValuePair("customerId", customerId));
			HttpUtils httpUtils = new HttpUtils();
			HashMap<String, String> taskResult = httpUtils.httpPostForm(
					taskEventUrl, taskEventInfo);

			if (taskResult.get("success").equals("true")) {
				String scoreStr = taskResult.get("score");
				if (scoreStr != null) {
					int score = Integer.valueOf(scoreStr);
					if (score > 0) {
						returnInfo = "\n" + taskResult.get("errorInfo");
					}
				}
			}
		}

		return returnInfo;
	}

	public static boolean EmailFormat(String str) {
		String check = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(str);
		return matcher.matches();
	}

	/**
	 * One Toast is kept and its text replaced, so rapid messages overwrite each other instead of
	 * queueing.
	 */
	private void showToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	/**
	 * Re-reads the phone field, which is locked after a code is requested. A blank code only shows
	 * a toast. Otherwise, with smart verification RegistThread starts at once; without it the code
	 * goes to SMSSDK and eh starts RegistThread when the submit succeeds.
	 */
	class BtnRegistListener implements OnClickListener {

		public void onClick(View arg0) {
			phone = regist_phone.getText().toString();
			String smsCode = register_sms_code.getText().toString();

			if (!StringUtils.isBlank(smsCode)) {

				if (smart) {
					new Thread(new RegistThread()).start();
				} else {
					SMSSDK.submitVerificationCode("+86", phone, smsCode);
				}
			} else {
				showToast("请输入验证码");
			}

		}

	}

	/**
	 * Blank input returns false without the regex. Otherwise it needs exactly 11 digits: a 1, then
	 * 3, 5, 7 or 8, then nine more; "13812345678" passes, "12812345678" fails on the second digit
	 * and "1381234567" fails on length.
	 */
	public static boolean IsMobileFormat(String mobiles) {
		String telRegex = "[1][3578]\\d{9}";
		if (StringUtils.isBlank(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);

	}

	/**
	 * Checks in order: empty, length outside 6 to 15 (e.g. "abc12" at 5 fails), then mismatch with
	 * the confirm field; each failure re-enables the button. Only when all pass does it call
	 * regist on this thread.
	 */
	private class RegistThread implements Runnable {
		@Override
		public void run() {
			PASSWORD = first_password.getText().toString();
			PASSWORD_CONFIRM = twice_password.getText().toString();
			
			if (PASSWORD.equals("")) {
				mUIHandler.sendEmptyMessage(USERNAME_OR_PASSWORD_ISNULL);
				btnRegister.setClickable(true);
				btnRegister.setFocusable(true);
			} else if (PASSWORD.length() < 6 || PASSWORD.length() > 15) {
				mUIHandler.sendEmptyMessage(PASSWORD_LENTH_ERROR);
				btnRegister.setClickable(true);
				btnRegister.setFocusable(true);
			} else if (!PASSWORD.equals(PASSWORD_CONFIRM)) {
				mUIHandler.sendEmptyMessage(PASSWORD_CONFIRM_ERROR);
				btnRegister.setClickable(true);
				btnRegister.setFocusable(true);
			} else {
				Log.i("NewRegisterActivity2", "AAA---NewRegisterActivity2--2:");
				HashMap<String, String> reback = regist();
				Log.i("NewRegisterActivity2", "regist===reback===" + reback);
				if (reback != null && reback.containsKey("code")) {
					// The server reports success with code "1"; any other code is a failure that
					// carries the server's msg.
					if (reback.get("code").equals("1")) {
						mUIHandler.sendEmptyMessage(REGIST_SUCCESS);
						if (RegisterActivity.IsMobileFormat(phone)) {
							ReaderApplication.isThirdParyLogin = false;
							// Blocking SSO login plus user-info fetch; true only if both responses
							// were saved.
							boolean result = loginSSOAndGetUserInfo();
							if (result) {
								isLogin = true;
								ReaderApplication.isLogin = true;
								String re = "登录成功！";
								user_info.edit().putString("password",
										MD5Util.md5(first_password.getText().toString())).commit();
								Message msg = new Message();
								msg.what = LOGIN_SUCCESS;
								// Both login outcomes use LOGIN_SUCCESS with arg1 1 or 0;
								// handleMessage reads only obj and then checks whether an account
								// was stored.
								msg.arg1 = 1;
								msg.obj = re;
								mUIHandler.sendMessage(msg);
							} else {
								String re = "登录失败，请重试！";
								Message msg = new Message();
								msg.what = LOGIN_SUCCESS;
								msg.arg1 = 0;
								msg.obj = re;
								mUIHandler.sendMessage(msg);
							}

						} else {
							Message msg = new Message();
							msg.what = LOGIN_ERROR;
							msg.obj = "注册成功请登陆";
							mUIHandler.sendMessage(msg);
						}

						// The screen closes after any code-"1" reply, whether or not the login
						// that followed succeeded.
						finish();
					} else {
						// Falls back to a default failure text when the server sends no usable
						// msg.
						String errorInfo = reback.get("msg");
						if (StringUtils.isBlank(errorInfo)) {
							errorInfo = "注册失败";
						}
						Message msg = new Message();
						msg.what = REGIST_FAIL;
						msg.obj = errorInfo;
						mUIHandler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = REGIST_FAIL;
					msg.obj = "注册失败";
					mUIHandler.sendMessage(msg);
				}

			}
		}

	}

	/**
	 * Created by the field initialiser on the main thread, so the no-argument Handler runs
	 * handleMessage there; worker threads and the SDK callback send codes here for all UI work.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SERVER_ERROR:
				showToast(SERVER_ERROR_INFO);
				break;
			case NET_ERROR:
				showToast(NET_ERROR_INFO);
				break;
			case USERNAME_OR_PASSWORD_ISNULL:
				showToast(USERNAME_OR_PASSWORD_ISNULL_INFO);
				break;
			case EMAIL_FORMATE_ERROR:
				showToast(EMAIL_FORMATE_ERROR_INFO);
				break;
			case PASSWORD_LENTH_ERROR:
				showToast(PASSWORD_LENTH_ERROR_INFO);
				break;
			case PASSWORD_CONFIRM_ERROR:
				showToast(PASSWORD_CONFIRM_ERROR_INFO);
				break;
			case REGIST_SUCCESS:
				showToast(REGIST_SUCCESS_INFO);
				break;
			case REGIST_FAIL:
				// The screen stays open, so the button is enabled again for another try.
				showToast(msg.obj.toString());
				btnRegister.setClickable(true);
				btnRegister.setFocusable(true);
				break;
			case LOGIN_ERROR:
				showToast(msg.obj.toString());
				break;
			case LOGIN_SUCCESS:
				String re = msg.obj.toString();
				showToast(re);
				// Reads the account that saveLoginUserInfo stored; if none is found the toast
				// shows but the screen is not closed here.
				mAccount = Account.checkAccountInfo();
				if (mAccount != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String nickName = mAccount.getNickName();
							String userPhoto = mAccount.getUserPhoto();
							String userId = mAccount.getUserId();
							HomeMainView.refreshMainLoginSucess(nickName, userPhoto, userId);

							finish();
						}
					});
				}
				break;
			// Routed through the handler so the countdown is started from the main thread rather
			// than from the SDK callback.
			case TIME_COUNT:
				timeCount.start();
				break;
			}
		}
	};

	/**
	 * Serialises an Account to JSON with Gson and writes it to
	 * FounderReader/Account/<siteid>_nfaccount.txt in phone storage, e.g. "3_nfaccount.txt" for
	 * site 3; returns the write result.
	 */
	private boolean createLoginData(String userId, String phone,
			String loginName, String nickName, String userPhoto, String score,
			String email, String realName) {
		Account account = new Account();
		account.setUserId(userId);
		account.setPhone(phone);
		account.setLoginName(loginName);
		account.setNickName(nickName);
		account.setUserPhoto(userPhoto);
		account.setScore(score);
		account.setEmail(email);
		account.setRealName(realName);
		account.setThirdPartyLogin(ReaderApplication.isThirdParyLogin);

		String accountJson = GsonUtils.object2String(account);

		String folderName = "FounderReader" + File.separator + "Account";
		String fileName = readApp.siteid + "_nfaccount.txt";
		boolean isSuccess = FileUtils.writeFile(context, folderName, fileName,
				accountJson.getBytes(), FileUtils.STORE_PLACE_PHONE);
		return isSuccess;
	}

	/**
	 * 登录SSO server
	 */
	private HashMap<String, String> loginSSO(String loginServer,
			ArrayList<NameValuePair> loginInfoMap) {
		// A null or blank server, or a null form list, returns success=false without sending a
		// request.
		HashMap<String, String> result = new HashMap<String, String>();
		if (loginServer == null || StringUtils.isBlank(loginServer)
				|| loginInfoMap == null) {
			result.put("success", "false");
		} else {

			String url = loginServer + "login";
			HttpUtils httpUtils = new HttpUtils();
			result = httpUtils.httpPostForm(url, loginInfoMap);

		}
		return result;
	}

	/**
	 * 获得用户数据
	 */
	private HashMap<String, Object> getUserData(String loginServer,
			HashMap<String, String> userInfoMap) {

		// Issues a GET to ssoUrl + "api/user" with token and cid appended as raw query values,
		// e.g. token "abc" and client "x" give ".../api/user?token=abc&cid=x"; a null token
		// appears as the text "null".
		HashMap<String, Object> result = new HashMap<String, Object>();
		if (loginServer == null || StringUtils.isBlank(loginServer)
				|| userInfoMap == null) {
			result.put("success", "false");
		} else {

			String apiUrl = loginServer + "api/user";
			String token = userInfoMap.get("token");
			String client_id = userInfoMap.get("client_id");
			String requestUrl = apiUrl + "?token=" + token + "&cid="
					+ client_id;

			HttpUtils httpUtils = new HttpUtils();
			result = (HashMap<String, Object>) httpUtils
					.doRequestGet(requestUrl);
		}
		return result;
	}

	/**
	 * 登录SSO server相关
	 */
	private boolean loginSSOAndGetUserInfo() {
		// Returns true only when both saveLoginSSOStatus and saveLoginUserInfo report success; any
		// non-200 code or a missing code key leaves it false.
		HashMap<String, String> loginResult = new HashMap<String, String>();
		HashMap<String, Object> userResult = new HashMap<String, Object>();
		boolean isResult = false;
		boolean isLoginResult = false;
		boolean isUserResult = false;
		loginResult = loginSSO(readApp.ssoUrl, getLoginSSOMap());
		if (loginResult != null && loginResult.size() > 0
				&& loginResult.containsKey("code")) {
			int code = Integer.parseInt(loginResult.get("code"));
			if (200 == code) {
				// 保存登录信息
				isLoginResult = saveLoginSSOStatus(loginResult);
				// 获得用户信息
				HashMap<String, String> userInfo = new HashMap<String, String>();
				userInfo.put("token",
						StringUtils.StringToString(loginResult
								.get("accessToken")));
				// Uses the same client id string that getLoginSSOMap sends as cid.
				userInfo.put("client_id", "YOUR_SSO_CLIENT_ID");
				userResult = getUserData(readApp.ssoUrl, userInfo);
				if (userResult != null && userResult.containsKey("code")) {
					// Values in the GET result are Objects, so the code is converted to text
					// before parsing.
					int userCode = Integer.parseInt(userResult.get("code")
							.toString());
					if (200 == userCode) {
						isUserResult = saveLoginUserInfo(userResult);
					}
				}
			}
		}
		if (isLoginResult && isUserResult) {
			isResult = true;
		}
		return isResult;

	}

	/**
	 * 保存SSO登录的返回信息
	 */
	private boolean saveLoginSSOStatus(HashMap<String, String> loginResult) {
		// 保存sso登录返回信息
		SSOLoginStatus ssoLoginStatus = new SSOLoginStatus();
		// The code was already parsed as an integer by the caller, so only the timestamp fields
		// below can fail here.
		ssoLoginStatus.setRequestId(loginResult.get("requestId"));
		ssoLoginStatus.setCode(Integer.parseInt(loginResult.get("code")));
		ssoLoginStatus.setMsg(loginResult.get("msg"));
		ssoLoginStatus.setAccessToken(loginResult.get("accessToken"));
		ssoLoginStatus.setRefreshToken(loginResult.get("refreshToken"));
		try {
			// A missing or non-numeric refreshAt, expire4a or expire4r makes parseLong throw, and
			// the method returns false without saving anything.
			ssoLoginStatus.setRefreshAt(Long.parseLong(loginResult.get("refreshAt")));
			ssoLoginStatus.setExpire4a(Long
					.parseLong(loginResult.get("expire4a")));
			ssoLoginStatus.setExpire4r(Long
					.parseLong(loginResult.get("expire4r")));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
		// Records the local save time in milliseconds.
		ssoLoginStatus.setCreateTime(System.currentTimeMillis());
		return ssoLoginStatus.saveSSOLoginStatus(context, readApp);
	}

	/**
	 * 保存用户登录信息
	 */
	private boolean saveLoginUserInfo(HashMap<String, Object> userResult) {
		// The mobile value fills both loginName and phone; absent keys stay null through
		// objToString.
		Account account = new Account();
		account.setAddress(objToString(userResult.get("address")));
		account.setEmail(objToString(userResult.get("email")));
		account.setUserPhoto(objToString(userResult.get("avatar")));
		account.setUserId(objToString(userResult.get("uid")));
		account.setLoginName(objToString(userResult.get("mobile")));
		account.setPhone(objToString(userResult.get("mobile")));
		account.setNickName(objToString(userResult.get("nickname")));
		account.setThirdPartyLogin(ReaderApplication.isThirdParyLogin);
		return account.saveAccount(context, readApp);
	}

	/**
	 * Keeps null as null, unlike String.valueOf, which would turn it into the text "null".
	 */
	private String objToString(Object value) {
		return value == null ? null : value.toString();
	}

	/**
	 * SSO login form: uid is the entered phone number and the password is the MD5 of the first
	 * password field.
	 */
	private ArrayList<NameValuePair> getLoginSSOMap() {
		ArrayList<NameValuePair> loginInfo = new ArrayList<NameValuePair>();
		loginInfo.add(new BasicNameValuePair("uid", StringUtils
				.StringToString(phone)));
		loginInfo.add(new BasicNameValuePair("password", StringUtils
				.StringToString(MD5Util.md5(first_password.getText()
						.toString()))));
		loginInfo.add(new BasicNameValuePair("cid", "YOUR_SSO_CLIENT_ID"));
		return loginInfo;
	}
	
	/**
	 * SDK callback for code requests and submissions. A completed code request starts the
	 * countdown and stores the smart flag; a completed submission starts RegistThread. Any other
	 * result treats data as a Throwable and only prints it, so the user gets no feedback.
	 */
	EventHandler eh = new EventHandler() {

		@Override
		public void afterEvent(int event, int result, Object data) {

			Log.e(TAG, event + "  " + result + "  " + data);

			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 服务器验证码发送成功
					mUIHandler.sendEmptyMessage(TIME_COUNT);
					// For this event data carries the smart-verification flag as a Boolean.
					smart = (Boolean) data;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// When smart verification applies, the code field is filled and
							// locked, so BtnRegistListener's non-blank check passes and it goes
							// straight to RegistThread.
							if (smart) {
								register_sms_code.setText("已通过智能验证");
								// 设置文本框不可编辑
								register_sms_code.setFocusable(false);
								register_sms_code.setKeyListener(null);
							} else {
								// 若没通过智能验证，显示验证码已发送
								showToast("验证码已发送");
							}
						}
					});
				} else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
					new Thread(new RegistThread()).start();

				}
			} else {
				((Throwable) data).printStackTrace();
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerEventHandler in onCreate so SDK callbacks stop reaching this activity
		// after it is destroyed.
		SMSSDK.unregisterEventHandler(eh);
	}

	/**
	 * 获取验证码点击事件
	 */
	private class RegistGetSmsListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			phone = regist_phone.getText().toString();

			// A valid number is locked and greyed so it cannot change between requesting and
			// submitting the code; the lock is not lifted on this screen.
			if (IsMobileFormat(phone)) {
				regist_phone.setFocusable(false);
				regist_phone.setKeyListener(null);
				regist_phone.setTextColor(getResources().getColor(
						R.color.text_color_666));
				SMSSDK.getVerificationCode("+86", phone);
			} else {
				showToast("输入的电话号码不正确");
			}
		}

	}
	
	/**
	 * 定义一个倒计时的内部类
	 */
	private class TimeCount extends CountDownTimer {
		/**
		 * The countdown length and tick interval are passed straight to CountDownTimer.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button label and makes it clickable again once the 60 seconds run out.
			registGetSms.setText("获取");
			registGetSms.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示(millisUntilFinished/1000)+"s"
			// Keeps the button unclickable while counting; integer division truncates, so 45999 ms
			// left shows "45s".
			registGetSms.setClickable(false);
			registGetSms.setText(millisUntilFinished / 1000 + "s");
		}
	}
}
