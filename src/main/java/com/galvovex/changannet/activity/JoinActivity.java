/*
 * Lets a logged-in user join an article's activity by sending a name and phone number to the
 * activity server, then stores the typed name in the local account record. onCreate reads article
 * details from the launching intent and site details from the application object, wires the
 * buttons, and fills the two inputs from the stored account, or starts LoginActivity when nobody
 * is logged in; onResume fills them again. Tapping ok checks the inputs on the UI thread, showing
 * problems through mUIHandler, then a worker thread sends everything as query parameters of a POST
 * built by groupUrl. The worker turns the reply into a code for mLoginHandler, which shows the
 * outcome, rewrites the account file through createLoginData and closes the screen.
 */
package com.galvovex.changannet.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.util.GsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 填写报名信息
 */
public class JoinActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request parameters for groupUrl: getBundlePara fills the article, device, column, site and
	 * customer values; phone and userName are overwritten from the inputs each time login passes
	 * its checks, while userId is set only by getLoginStatus when a logged-in account exists.
	 */
	private String columnSource;
	private String articleId;
	private String deviceId;
	private String articleUrl;
	private String articleTitle;
	private String siteId;
	private String siteSource;
	private String mobileType;
	private String customerId;
	private String userName;
	private String phone;
	private String userId;

	/**
	 * Serves both as the request code when starting LoginActivity and as the result code that
	 * makes onActivityResult close this screen.
	 */
	public static final int cancelLoginCode = 1;

	//登录状态
	private Boolean isLogin = false;
	/**
	 * Supplies the server addresses, site id and name, and customer id read by getBundlePara,
	 * groupUrl, taskCommentSubmit and createLoginData.
	 */
	ReaderApplication readApp = null;
	String targetUrl = null;
	//Handler在执行post操作时 处理返回的数据
	Handler mLoginHandler = null;
	//名字输入
	private EditText etname;
	//手机号输入
	private EditText phonenum;

	/**
	 * One Toast reused by showToast, so a new prompt replaces the text of the visible one instead
	 * of queueing behind it.
	 */
	private Toast toast ;
	private SharedPreferences sp;

	//手机号为空
	private final String USERNAME_ISNULL_INFO = "请输入手机号";
	//姓名为空
	private final String PASSWORD_ISNULL_INFO = "请输入姓名";
	//手机号格式错误
	private final String USERNAME_FORMATE_INFO = "手机号码格式错误";

	/**
	 * Message codes understood only by mUIHandler, each mapped to one of the three prompt strings
	 * above.
	 */
	private final int USERNAME_ISNULL = 5;
	private final int USERNAME_FORMATE_ERROR = 10;
	private final int PASSWORD_ISNULL = 6;
	private Context mContext = null;
	private String taskResult = "";

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_join);
		mContext = this;

		// Must be set before getBundlePara, which reads site and customer values from it.
		readApp =(ReaderApplication) this.getApplication();

		sp = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);

		getBundlePara();

		// initEvent creates mLoginHandler on the main thread before any click can start the worker
		// that posts to it.
		initEvent();
		//添加onclick事件
		init();
		initView();
		initParam();

	}

	private void initView() {
		//获取用户输入的名字
		etname = (EditText) findViewById(R.id.name);
		//获取用户输入的手机号
		phonenum = (EditText)findViewById(R.id.phonenum);

	}

	private void initEvent() {

		Button btLeft = (Button)findViewById(R.id.view_btn_left);
		btLeft.setOnClickListener(this);
		Button btCancel = (Button)findViewById(R.id.cancel);
		btCancel.setOnClickListener(this);

		mLoginHandler = new Handler(){
			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(android.os.Message msg) {

				// The codes come from the worker thread in login(): 1 means the success marker was
				// found, 2 means the already-joined text was found, and -1 means a non-200 status
				// with neither marker. 0 (no marker found) shows no toast but still saves the
				// account and closes. -2 means an IO failure before any status was read: a toast is
				// shown and the screen stays open so the user can try again.
				if (msg.what == 1) {
					Toast.makeText(getApplicationContext(), "成功参加活动", 2000).show();

				} else if(msg.what == 2){
					Toast.makeText(getApplicationContext(), "请不要重复参加同一活动", 2000).show();

				}
				else if (msg.what == -1) {
					Toast.makeText(getApplicationContext(), "参加失败，请重新参加", 2000).show();
				}
				else if (msg.what == -2) {
					Toast.makeText(getApplicationContext(), "参加失败，请重新参加", 2000).show();
					return;
				}

				// This runs on every outcome except an IO failure. The stored account is rewritten
				// with the name typed on this screen as its real name, then the screen closes.
				Account account = Account.checkAccountInfo();
				if (account != null) {
					createLoginData(account.getUserId(), account.getPhone(), account.getLoginName(),
							account.getNickName(), account.getUserPhoto(), account.getScore(), account.getEmail(),etname.getText().toString());
				}

				finish();
			};
		};
	}

	/**
	 * Builds the address by replacing "cms_if/" in readApp.columnServer with
	 * "activity_if/activity?", so a base ending in "/cms_if/" becomes
	 * ".../activity_if/activity?articleId=12&articleTitle=...". The title, article address, site
	 * name, column and name input are URL-encoded; the other values are appended as they are, and
	 * mobileType is always sent as android.
	 */
	private String groupUrl(){
		targetUrl="";
		targetUrl = readApp.columnServer;
		targetUrl = targetUrl.replace("cms_if/", "activity_if/activity?");

		String targetUrlPara = "";

		// If any part of this concatenation throws, the assignment never completes, so
		// targetUrlPara stays empty and only the base address ending in the question mark is
		// returned.
		try {
			targetUrlPara +="articleId="+articleId+"&articleTitle="+URLEncoder.encode(articleTitle,"utf-8")+"&deviceId="+deviceId+
					"&articleUrl="+ URLEncoder.encode(articleUrl,"utf-8")+ "&siteSource="+URLEncoder.encode(siteSource,"utf-8")+"&siteId="+siteId+
					"&columnSource="+URLEncoder.encode(columnSource,"utf-8")+"&mobileType=android"+"&customerId="+
					customerId+"&userName="+URLEncoder.encode(etname.getText().toString(),"utf-8")+"&phone="+phone+"&userId="+userId;

		} catch (Exception e) {
			e.printStackTrace();
		}

		targetUrl += targetUrlPara;
		return targetUrl;
	}
	/**
	 * The ok listener's switch only ever sees R.id.ok because that listener is attached to nothing
	 * else; the left button is given this activity as listener again.
	 */
	private void init() {
		View ibClose = findViewById(
				R.id.view_btn_left);
		ibClose.setOnClickListener(this);
		//提交报名信息
		Button	ibok = (Button) findViewById(R.id.ok);
		if(ibok != null){
			ibok.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.ok:
							login();
							break;
						default:
							break;
					}
				}
			});
		}

	}
	/**
	 * Checks run in the order phone empty, phone format, name empty, and the first failure posts
	 * its code to mUIHandler and stops; an empty phone with an empty name shows only the phone
	 * prompt. Only after all pass are phone and userName copied and the worker started, so the
	 * request carries the values typed at this click.
	 */
	private void login(){
		if(phonenum.getText().toString().equals("")){
			mUIHandler.sendEmptyMessage(USERNAME_ISNULL);
			return ;
		}else{
			if(!RegisterActivity.IsMobileFormat(phonenum.getText()
					.toString())){
				mUIHandler.sendEmptyMessage(USERNAME_FORMATE_ERROR);
				return ;
			}
		}
		if(etname.getText().toString().equals("")){
			mUIHandler.sendEmptyMessage(PASSWORD_ISNULL);
			return ;
		}
		phone = phonenum.getText().toString();
		userName = etname.getText().toString();

		Thread loginThread = new Thread() {
			public void run() {

				URL url = null;
				HttpURLConnection conn = null;
				try {
					url = new URL(groupUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					conn = (HttpURLConnection) url.openConnection();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// A connect or read that exceeds 6000 ms ends in an IOException handled below.
				conn.setConnectTimeout(6*1000);
				conn.setReadTimeout(6*1000);
				int nLoginSucc = 0;
				try {
					conn.setRequestProperty("Accept-Charset", "utf-8");
					// The method must be set before connect; the request has no body, so every
					// parameter travels in the query string.
					conn.setRequestMethod("POST"); // 设置我们用什么方式来传送
					conn.connect();
					int responseCode = conn.getResponseCode();

					// A non-200 status only presets -1; the body is still read, and a marker found
					// in it replaces that code.
					if (responseCode == HttpURLConnection.HTTP_OK) {
					} else {
						nLoginSucc = -1;
					}

					// Lines are joined without separators, which is enough because the markers are
					// searched as substrings of the whole reply.
					InputStream is = conn.getInputStream();
					StringBuilder builder = new StringBuilder();
					BufferedReader bufReader = new BufferedReader(
							new InputStreamReader(is));
					String line = bufReader.readLine();
					while (line != null) {
						builder.append(line);
						line = bufReader.readLine();
					}
					String result = builder.toString();
					if(result.indexOf("\"success\":true")!=-1){
						nLoginSucc=1;
					}
					// Checked after the success marker, so a reply holding both "success":true and
					// this text ends as 2.
					if(result.indexOf("修改您的报名信息成功")!=-1){
						nLoginSucc=2;
					}
				} catch (IOException e) {
					e.printStackTrace();
					// A timeout during connect leaves 0 and becomes -2, while an error status
					// whose body cannot be read keeps -1.
					if (nLoginSucc == 0) {
						nLoginSucc = -2;
					}
				}

				Message msg = Message.obtain();
				msg.what = nLoginSucc;
				mLoginHandler.sendMessage(msg);
			};
		};
		loginThread.start();
	}

	/**
	 * articleId comes from an int extra defaulting to 0, so a missing id is sent as "0".
	 */
	private void getBundlePara() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		articleId = bundle.getInt("articleId",0)+"";
		deviceId = bundle.getString("deviceId");
		articleUrl = bundle.getString("articleUrl");
		articleTitle = bundle.getString("articleTitle");
		siteId = readApp.siteid +"";
		siteSource= readApp.siteName;
		columnSource = bundle.getString("columnSource");
		mobileType = "android";
		customerId = readApp.CustomerId;

	}

	/**
	 * Runs from onResume, so after onCreate and again whenever the screen returns, including after
	 * LoginActivity; with a login and stored account it refills both inputs with the real name and
	 * phone and sets userId for the request, and otherwise leaves typed text alone.
	 */
	private void getLoginStatus(){
		isLogin =ReaderApplication.isLogin;
		if(isLogin){
			Account account = Account.checkAccountInfo();
			if (account != null) {
				phone = account.getPhone();
				userName = account.getRealName();;
				userId = account.getUserId();
				EditText etname = (EditText) findViewById(R.id.name);
				etname.setText(userName);
				EditText phonenum = (EditText) findViewById(R.id.phonenum);
				phonenum.setText(phone);

			}

		}
	}

	/**
	 * Same as getLoginStatus but reads the flag, phone, name and user id through
	 * LoginActivity.GetUserInfo, passing the expected type name and casting the returned object;
	 * it writes into the inputs found by initView.
	 */
	private void getLoginStatusByWeb(){
		isLogin =(Boolean) LoginActivity.GetUserInfo("islogin","Boolean",getApplicationContext());
		if(isLogin){
			phone = (String)LoginActivity.GetUserInfo("phone","String",getApplicationContext());
			userName = (String)LoginActivity.GetUserInfo("name","String",getApplicationContext());;
			userId = (String)LoginActivity.GetUserInfo("userid","String",getApplicationContext());
			etname.setText(userName);
			phonenum.setText(phone);
		}
	}

	@Override
	protected void onResume() {
			getLoginStatus();

		super.onResume();
	}

	/**
	 * Variant of initParam reading values through LoginActivity.GetUserInfo; each input is set
	 * only when its view exists and the value is not null.
	 */
	private void initParamByWeb(){

		Boolean isLogin =(Boolean) LoginActivity.GetUserInfo("islogin","Boolean",getApplicationContext());
		if(isLogin){
			EditText textView ;
			textView = (EditText)findViewById(R.id.name);
			if(textView != null){
				String name =(String) LoginActivity.GetUserInfo("name","String",getApplicationContext());
				if(name != null)
					textView.setText(name);
			}
			textView = (EditText)findViewById(R.id.phonenum);
			if(textView != null){
				String phone =(String) LoginActivity.GetUserInfo("phone","String",getApplicationContext());
				if(phone != null)
					textView.setText(phone);
			}

		}else {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			Bundle bundle = new Bundle();
			startActivityForResult(intent, JoinActivity.cancelLoginCode
					);
		}
	}


	/**
	 * Fills the inputs with the account's real name and phone, skipping nulls; without a login it
	 * starts LoginActivity and this screen waits behind it for the result.
	 */
	private void initParam(){
		Boolean isLogin =ReaderApplication.isLogin;
		if(isLogin){
			Account account = Account.checkAccountInfo();
			EditText textView ;
			textView = (EditText)findViewById(R.id.name);
			if(textView != null && account != null){
				String name =account.getRealName();
				if(name != null)
					textView.setText(name);
			}
			textView = (EditText)findViewById(R.id.phonenum);
			if(textView != null && account != null){
				String phone =account.getPhone();
				if(phone != null)
					textView.setText(phone);
			}

		}else {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, JoinActivity.cancelLoginCode
				);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 closes this screen, whatever the request code; other codes such as
		// RESULT_OK (-1) keep it open, and onResume then refills the inputs.
		if(resultCode==JoinActivity.cancelLoginCode){
			finish();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {

		// Both buttons close the screen without sending anything.
		switch (v.getId()) {
			case R.id.view_btn_left:
				finish();
				break;

			case R.id.cancel:
				finish();
				break;

			default:
				break;
		}

	}

	/**
	 * As a field initializer it binds to the thread constructing the activity, the main thread;
	 * login posts here rather than showing toasts directly.
	 */
	private Handler mUIHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case USERNAME_ISNULL:

					showToast(USERNAME_ISNULL_INFO);
					break;
				case PASSWORD_ISNULL:
					showToast(PASSWORD_ISNULL_INFO);
					break;
				case USERNAME_FORMATE_ERROR:
					showToast(USERNAME_FORMATE_INFO);
					break;
				default:
					break;
			}
		}
	};
	private void showToast(String info){
		if(toast==null){
			toast=Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT);
		}else{
			toast.setText(info);
		}
		toast.show();
	}



	/**
	 * POST请求获取数据
	 * taskEvent
	 */
	protected String taskCommentSubmit(){

		// Posts userId, eType 3 and readApp.CustomerId to registServer plus "event" on the calling
		// thread; a reply with success "true" and score "5" gives "+5积分", while score "0", a
		// missing score or no stored account give an empty string.
		Account account = Account.checkAccountInfo();
		String moreInfo = "";
		if (account != null) {
			String taskEventUrl = readApp.registServer + "event";
			ArrayList<NameValuePair> taskEventInfo = new ArrayList <NameValuePair>();
			String userId = account.getUserId();
			taskEventInfo.add(new BasicNameValuePair("userId", userId));
			String eTypeValue = String.valueOf(3);
			taskEventInfo.add(new BasicNameValuePair("eType", eTypeValue));
			String customerIdValue = readApp.CustomerId;
			taskEventInfo.add(new BasicNameValuePair("customerId", customerIdValue));

			HttpUtils httpUtils=new HttpUtils();
			HashMap result = httpUtils.httpPostForm(taskEventUrl,taskEventInfo);
			if(result.get("success").equals("true")){
				String scoreStr = (String)result.get("score");
				if (scoreStr != null) {
					int score = Integer.valueOf(scoreStr);
					if (score > 0) {
						moreInfo = "+"+score+"积分";
					}
				}
			}
		}
		return moreInfo;
	}


	/**
	 * 将用户数据保存到本地文件
	 * @param userId
	 * @param phone
	 * @param loginName
	 * @param nickName
	 * @param userPhoto
	 * @param score
	 * @param email
	 * @param realName
	 */
	private synchronized boolean createLoginData(String userId,  String phone, String loginName, String nickName, String userPhoto, String score, String email,String realName){
		// Every value comes from the caller except the third-party flag, read from
		// ReaderApplication at write time; the handler passes the stored account with only the
		// real name taken from the name input and ignores the returned write result.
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

		// The account is saved as JSON in FounderReader/Account/<siteid>_nfaccount.txt on phone
		// storage, one file per site. Writing again replaces that site's stored account.
		String accountJson = GsonUtils.object2String(account);

		String folderName = "FounderReader" + File.separator + "Account";
		String fileName = readApp.siteid + "_nfaccount.txt";
		boolean isSuccess = FileUtils.writeFile(mContext,
				folderName, fileName, accountJson.getBytes(),
				FileUtils.STORE_PLACE_PHONE);

		return isSuccess;
	}

}
