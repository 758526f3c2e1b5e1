/*
 * Collects a name, phone and address to redeem an article, posts them to the server and, on
 * success, opens GetExchangeCodeActivity with the returned code. onCreate loads the account and
 * any name and address saved on the phone for that user, reads the article fields from the intent,
 * then initView prefills the form. A tap on the confirm button runs submitCheck, builds the
 * request with getIntegralMap and hands it to dealIntegralMallArticle. Its AsyncTask first saves
 * the name and address back to the same per-user file, then posts on a background thread and
 * handles the reply on the UI thread.
 */
package com.galvovex.changannet.integralmall;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.RegisterActivity;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.mobile.common.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FillInfoActivity extends BaseActivity {

	private Context context;
	private Button back;
	private EditText name;
	private EditText phone;
	private EditText address;
	private Button affirm;

	/**
	 * Reassigned by the background request; onPostExecute reads it through its argument.
	 */
	private HashMap<String, String> result = new HashMap<String, String>();
	private HashMap<String, String> userData = new HashMap<String, String>();

	private ProgressDialog progressdialog;

	private String userPhone;
	private String userId;
	private ReaderApplication readApp;
	private Account accountInfo;

	private String theNewsID;
	private String columnId;
	private String theContentUrl;
	private String theTitle;
	private String realName;
	private String userAddress;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		readApp = (ReaderApplication) getApplication();
		// With no account, userId and userPhone stay null and userData stays an empty map; later
		// saves then use the file name null_realName_address.txt.
		accountInfo = Account.checkAccountInfo();
		if (accountInfo != null) {
			userId = accountInfo.getUserId();
			userPhone = accountInfo.getPhone();
			userData = getUserData(userId);
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Missing keys fall back to "-1" for the two IDs and "" for URL and title; without any
			// extras all four stay null.
			theNewsID = bundle.getString("theNewsID", "-1");
			columnId = bundle.getString("columnId", "-1");
			theContentUrl = bundle.getString("theContentUrl", "");
			theTitle = bundle.getString("theTitle", "");
		}

		// The layout must be set before initView, whose findViewById calls depend on it.
		setContentView(R.layout.integralmall_fillinfo_activity);
		initView();
	}

	private void initView() {
		back = (Button) findViewById(R.id.integralmall_fillinfo_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FillInfoActivity.this.finish();
			}
		});
		name = (EditText) findViewById(R.id.integralmall_fillinfo_name);
		phone = (EditText) findViewById(R.id.integralmall_fillinfo_phone);
		if (!StringUtils.isBlank(userPhone)) {
			phone.setText(userPhone);
		}
		address = (EditText) findViewById(R.id.integralmall_fillinfo_address);
		// userData is null when getUserData found no file or a blank one, so each key is checked
		// before use.
		if (userData != null && userData.containsKey("realName")) {
			name.setText(userData.get("realName"));
		}
		if (userData != null && userData.containsKey("address")) {
			address.setText(userData.get("address"));
		}
		affirm = (Button) findViewById(R.id.integralmall_fillinfo_affirm);
		affirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (submitCheck()) {
					dealIntegralMallArticle(readApp.columnServer,
							getIntegralMap());
				}
			}
		});

	}

	/**
	 * Reads the file written by saveUserData, formatted as realName:NAME,address:ADDR. Pairs split
	 * on commas and then on colons, so a value holding a colon is cut there, e.g. address:Room 3:2
	 * gives Room 3, and a part without a colon is dropped. Returns null when the file is missing
	 * or blank.
	 */
	private HashMap<String, String> getUserData(String userId) {

		// get userinfo
		String folderName = "FounderReader" + File.separator + "Account";
		String fileName = userId + "_realName_address.txt";
		File accountInfo = FileUtils.getFile(context, folderName, fileName,
				FileUtils.STORE_PLACE_PHONE);

		HashMap<String, String> result = new HashMap<String, String>();
		if (accountInfo != null && accountInfo.exists()) {
			String info = FileUtils.readJS(accountInfo);
			if (info != null && !StringUtils.isBlank(info)) {
				String[] str = info.split(",");
				for (int i = 0; i < str.length; i++) {
					String[] temp = str[i].split(":");
					if (temp.length > 1) {
						result.put(temp[0], temp[1]);
					}
				}
				return result;
			}
		}
		return null;
	}

	// 提交兑换的网络请求
	protected void dealIntegralMallArticle(final String server,
			final ArrayList<NameValuePair> IntegralInfoMap) {
		new AsyncTask<Void, Void, HashMap<String, String>>() {

			protected void onPreExecute() {
				// Runs on the UI thread before the request, so the entered name and address are
				// saved even if the exchange then fails.
				progressdialog = ProgressDialog.show(context, "", "正在兑换...");
				// save userinfo 兑换按钮按下之后就将数据保存到手机
				saveUserData(userId, name.getText().toString(), address
						.getText().toString());
			};

			protected HashMap<String, String> doInBackground(Void... params) {
				String integralServer = "";

				// With a blank server or no params the request is skipped and success is set to
				// false, which ends in the generic failure toast.
				if (server != null && !StringUtils.isBlank(server)
						&& IntegralInfoMap != null) {
					integralServer = server + "commitIntegral";
					HttpUtils httpUtils = new HttpUtils();
					result = httpUtils.httpPostForm(integralServer,
							IntegralInfoMap);
				} else {
					result.put("success", "false");
				}
				return result;

			};

			protected void onPostExecute(HashMap<String, String> result) {
				progressdialog.dismiss();
				// A null or empty result means no usable reply and gives the generic failure
				// message.
				if (result != null && result.size() > 0) {
					String success = MapUtils.getString(result, "success");
					String info = MapUtils.getString(result, "errorInfo");
					// Only the exact string true counts as success; the code is read from uuId and
					// this form finishes, so Back does not return to it.
					if (success != null && success.equals("true")) {
						String exchangeCode = MapUtils.getString(result,
								"uuId");
						Intent intent = new Intent(context,
								GetExchangeCodeActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("exchangeCode", exchangeCode);
						intent.putExtras(bundle);
						startActivity(intent);
						FillInfoActivity.this.finish();

					} else {
						// The server's errorInfo is shown when present, otherwise a generic
						// failure text.
						if (!StringUtils.isBlank(info)) {
							Toast.makeText(context, info, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(context, "兑换失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

				} else {
					Toast.makeText(context, "兑换失败", Toast.LENGTH_SHORT).show();
				}

			};

		}.execute();

	}

	// 校验填写项输入是否规范
	private boolean submitCheck() {
		// Checks run in order: name present, phone present, phone format via
		// RegisterActivity.IsMobileFormat, address present; the first failure shows one toast and
		// returns false.
		boolean checkRet = true;
		String userName = name.getText().toString();
		String uPhone = phone.getText().toString();
		String userAddress = address.getText().toString();

		if (StringUtils.isBlank(userName)) {// 检验用户名是否为空

			Toast.makeText(context, "请输入姓名", Toast.LENGTH_SHORT).show();
			checkRet = false;
			return checkRet;
		}
		if (StringUtils.isBlank(uPhone)) {// 检验电话号码是否为空

			Toast.makeText(context, "请输入电话号码", Toast.LENGTH_SHORT).show();
			checkRet = false;
			return checkRet;
		}

		if (!StringUtils.isBlank(uPhone)) {// 检验电话号码是否为空
			if (!RegisterActivity.IsMobileFormat(uPhone)) {// 校验电话号码正确性

				Toast.makeText(context, "电话格式不正确", Toast.LENGTH_SHORT)
						.show();
				checkRet = false;
				return checkRet;
			}
		}

		if (StringUtils.isBlank(userAddress)) {// 检验地址是否为空

			Toast.makeText(context, "请输入住址", Toast.LENGTH_SHORT).show();
			checkRet = false;
			return checkRet;
		}
		return checkRet;
	}

	// 提交兑换文章网络请求所需要的参数
	private ArrayList<NameValuePair> getIntegralMap() {

		// Reads the fields at tap time, after submitCheck passed; articleId and columnId are "-1"
		// when the intent lacked them.
		String realName = name.getText().toString();
		ArrayList<NameValuePair> loginInfo = new ArrayList<NameValuePair>();

		loginInfo.add(new BasicNameValuePair("userId", userId));
		loginInfo.add(new BasicNameValuePair("articleId", theNewsID));
		loginInfo.add(new BasicNameValuePair("customerId",
				ReaderApplication.CustomerId));
		loginInfo.add(new BasicNameValuePair("columnId", columnId));
		loginInfo.add(new BasicNameValuePair("address", address.getText()
				.toString()));
		loginInfo.add(new BasicNameValuePair("phone", phone.getText()
				.toString()));
		loginInfo.add(new BasicNameValuePair("realName", realName));
		loginInfo.add(new BasicNameValuePair("articleUrl", theContentUrl));
		loginInfo.add(new BasicNameValuePair("articleTitle", theTitle));
		return loginInfo;
	}

	// 保存用户信息文件到手机
	private boolean saveUserData(String userId, String realName, String address) {
		// Same realName:...,address:... layout that getUserData parses, so a comma or colon typed
		// into either field changes how it reads back.
		String accountJson = "realName:" + realName + "," + "address:" + address;
		// 保存文件到本地
		String folderName = "FounderReader" + File.separator + "Account";
		String fileName = userId + "_realName_address.txt";
		boolean isSuccess = FileUtils.writeFile(context, folderName, fileName,
				accountJson.getBytes(), FileUtils.STORE_PLACE_PHONE);
		return isSuccess;
	}
}
