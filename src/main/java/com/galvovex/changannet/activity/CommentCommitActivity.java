/*
 * Collects a comment from the user and posts it to the server on a background thread, then closes
 * the screen. onCreate runs initParams to read the intent extras and resolve the author name,
 * picks the user id and name from the stored account, and then wires the views and the submit
 * button. A submit click checks the network and the isSubmitting flag, and commitNewData validates
 * the text, builds the form pairs and starts a thread that calls ReaderHelper.submitComment. A
 * Handler made on the UI thread gets the outcome, shows a toast and finishes the activity. The
 * back button and the back key share one path, which asks for confirmation when text has been
 * typed; onPause also finishes the activity.
 */
package com.galvovex.changannet.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.NewsBean;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.provider.NewsHelper;
import com.galvovex.changannet.util.TaskSubmitUtil;
import com.galvovex.mobile.common.DialogUtils;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentCommitActivity extends BaseActivity implements
		View.OnClickListener {

	private String TAG = "CommentCommitActivity";
	/**
	 * Sent as parentID only when greater than 0; a missing extra reads as 0, so the comment is
	 * posted without a parent.
	 */
	private int parentID;
	private String hintText;
	/**
	 * Forwarded unchanged as the "type" form field.
	 */
	private int type;
	/**
	 * Only the value "1" is forwarded as is; any other value is replaced by a code derived from
	 * isPdf.
	 */
	private String sourceType;

	private EditText comment_edit;// 评论内容信息框
	private boolean isMore = false;
	private boolean isPdf = false;
	private Button Comments_btn; // 评论提交按钮
	private boolean isTopCommentBtn = false;
	private boolean isFromImage;
	private int theNewsID;
	public NewsHelper newsHelper = null;
	public NewsBean oNewsBean = null;
	public int newsVersion = 0;
	private String theNewsTitle;
	private String theTitle = "";
	private SharedPreferences sharedPreferences = null;
	private String CommentAuthor = null;

	boolean isCommentStatus = false;
	private EditText name_edit;
	private TextView name_text;
	private TextView title_text;
	private SharedPreferences sp;
	private Button backBtn;
	/**
	 * Blocks double taps while a post is in flight; it is reset only when validation fails,
	 * because both server outcomes finish the activity.
	 */
	private boolean isSubmitting;
	private Account accountInfo;
	private String userId = "";
	private String userName;

	private String fullNodeName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_view);
		setTheme(R.style.Transparent);
		MobclickAgent.onEvent(mContext, "newsView");
		// initParams must come before initView, which reads hintText and CommentAuthor.
		initParams();

		accountInfo = Account.checkAccountInfo();

		// Without an account the comment is posted with user id "0" and a fixed guest name.
		if (accountInfo != null) {
			userId = accountInfo.getUserId();
			userName = accountInfo.getNickName();
		} else {
			userId = "0";
			userName = "手机用户";
		}
		initView();
		initComment();
	}

	private void initParams() {
		instance = this;
		mContext = this;

		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(instance);

		sharedPreferences = getSharedPreferences("readerMsg",
				Context.MODE_PRIVATE);

		// Picks the author name from the login-specific store, falling back to the default name
		// below when the result is null or empty.
		if (!ReaderApplication.isLogin) {
			CommentAuthor = getApplicationContext().getString(
					R.string.defaultUserName);

		} else {
			String signal_login = getString(R.string.login);
			if (signal_login != null && signal_login.equals("xdkb")) {
				CommentAuthor = (String) LoginActivity.GetUserInfo(
						"name", "String", getApplicationContext());
			} else {
				sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
				CommentAuthor = sp
						.getString("nickName", "");
			}

		}
		if (CommentAuthor == null || CommentAuthor.length() == 0) {
			CommentAuthor = getApplicationContext().getString(
					R.string.defaultUserName);
		}

		// A key missing from the extras reads as false, 0 or null, which is why the optional flags
		// give explicit false defaults.
		Bundle bundle = this.getIntent().getExtras();
		isMore = bundle.getBoolean("isMore");
		isPdf = bundle.getBoolean("isPdf", false);
		theNewsID = bundle.getInt("newsid");
		theNewsTitle = bundle.getString("newsTitle");
		isTopCommentBtn = bundle.getBoolean("isTopCommentBtn", false);
		isFromImage = bundle.getBoolean("isFromImage", false);
		parentID = bundle.getInt("parentID");
		hintText = bundle.getString("hintText");
		type = bundle.getInt("type");
		sourceType = bundle.getString("sourceType");

	}

	private void initView() {
		backBtn = (Button) findViewById(R.id.comment_btn_left);
		title_text = (TextView) findViewById(R.id.comment_title_text);
		comment_edit = (EditText) findViewById(R.id.comment_init_edit);
		// The input is capped at 1000 characters, but commitNewData rejects anything over 140, so
		// 141 to 1000 characters can be typed but not sent.
		comment_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1000) });
		if (!StringUtils.isBlank(hintText)) {
			comment_edit.setHint(hintText);
		}

		name_text = (TextView) findViewById(R.id.set_comment_textview);
		name_edit = (EditText) findViewById(R.id.set_comment_edittext);
		if (CommentAuthor != "") {
			name_edit.setText(CommentAuthor);
		}
		comment_edit.requestFocus();
		// Resizes the layout so the open keyboard does not cover the input box.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		backBtn.setOnClickListener(this);
	}

	private void initComment() {

		Comments_btn = (Button) findViewById(R.id.comment_btn_right);
		Comments_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network a toast is shown and isSubmitting stays unchanged, so the user
				// can retry.
				if (InfoHelper.checkNetWork(mContext)) {
					if (!isSubmitting) {
						isSubmitting = true;
						commitNewData();
					}
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * 点击提交评论，提交到服务器
	 */
	private void commitNewData() {
		String strComment = comment_edit.getText().toString();

		// Blank and length checks run on the raw text, before the tags are stripped.
		if (StringUtils.isBlank(strComment)) {
			Toast.makeText(mContext, "不能发表空评论!", Toast.LENGTH_SHORT).show();
			isSubmitting = false;
			return;
		} else if (strComment.length() > 140) {
			Toast.makeText(mContext, "评论字数不能超过140个字符", Toast.LENGTH_SHORT).show();
			isSubmitting = false;
			return;
		}
		// Removes tag-like runs made of "<", an optional "/", non-"<" characters and then ">"; for
		// example "a<b>c</b>" becomes "ac".
		strComment = strComment.replaceAll("</?[^<]+>", "");

		final ArrayList<NameValuePair> commentitem = new ArrayList<NameValuePair>();
		final String siteIdStr = String.valueOf(ReaderApplication.siteid);
		commentitem.add(new BasicNameValuePair("siteID", siteIdStr));
		if (parentID > 0) {
			final String parentIdStr = String.valueOf(parentID);
			commentitem.add(new BasicNameValuePair("parentID", parentIdStr));
		}
		final String newsIdStr = String.valueOf(theNewsID);
		commentitem.add(new BasicNameValuePair("rootID", newsIdStr));
		commentitem.add(new BasicNameValuePair("content", strComment));
		final String longitudeStr = String.valueOf(readApp.locationUtil.getLongitude());
		commentitem.add(new BasicNameValuePair("longitude", longitudeStr));
		final String latitudeStr = String.valueOf(readApp.locationUtil.getLatitude());
		commentitem.add(new BasicNameValuePair("latitude", latitudeStr));
		final String locationStr = String.valueOf(readApp.locationUtil.getLocationStr());
		commentitem.add(new BasicNameValuePair("location", locationStr));
		// If sourceType is "1" it is sent as is; otherwise "3" is sent for a PDF and "0" for
		// anything else, so sourceType "2" with isPdf false sends "0".
		if("1".equals(sourceType)){
			commentitem.add(new BasicNameValuePair("sourceType", sourceType));
		}else{
			if(isPdf) {
				commentitem.add(new BasicNameValuePair("sourceType",
						"3"));
			} else {
				commentitem.add(new BasicNameValuePair("sourceType",
						"0"));
			}
		}
		commentitem.add(new BasicNameValuePair("type", "" + type));
		commentitem.add(new BasicNameValuePair("userID", userId));
		commentitem.add(new BasicNameValuePair("userName", userName));
		// Sends the device id alongside the user fields.
		commentitem.add(new BasicNameValuePair("userOtherID", readApp.deviceId));//设备号

		// Because commitNewData runs from a click, this Handler is bound to the main thread, so
		// handleMessage can safely show toasts and change views.
		final Handler commentHandler = new Handler() {
			public void handleMessage(Message msg) {
				// what 1 is sent only for a "true" reply, so this branch shows the success text,
				// clears the box and may report the task; every branch then finishes.
				if (msg.what == 1) {
					String taskResult = (String) msg.obj;
					if (taskResult != null && "true".equals(taskResult)) {
						Log.i(TAG, "taskResult===" + taskResult);
						taskResult = getResources().getString(R.string.commit_success);

					
					} else {
						taskResult = getResources().getString(R.string.commit_success);
					}
					comment_edit.setText("");// 提交成功后，文本框清空
					Toast.makeText(mContext, taskResult, Toast.LENGTH_SHORT).show();
					if(ReaderApplication.isLogin){
						// The comment task is reported only for logged-in users.
						readApp.taskSubmitUtil.submitTask(mContext,TaskSubmitUtil.TaskType.COMMETN);
					}
					if (isTopCommentBtn) {
						setBackCommentListView();
					} else {
						setBackContentView();
					}
				} else {
					Toast.makeText(mContext, "评论失败！", Toast.LENGTH_SHORT).show();
				}
				finish();

			}
		};
		// The network call runs off the main thread, and its result returns through
		// commentHandler.
		new Thread() {
			public void run() {
				String strResult = ReaderHelper.submitComment(mContext,
						readApp.pubServer, commentitem);// 提交内容

				// Only the exact string "true" counts as success; null, blank or any other reply
				// sends what 0.
				if (!StringUtils.isBlank(strResult) && strResult != null
						&& strResult.equals("true")) {
					Message msg = commentHandler.obtainMessage(1, strResult);
					msg.sendToTarget();
				} else {
					commentHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	// 评论评论提交任务
	protected String taskCommentSubmit() {
		// Posts an event with eType 1 to registServer plus "event" and builds a bonus message; for
		// example, a score of "5" returns "+5积分". It returns an empty string when there is no
		// account, the call does not succeed, or the score is 0 or less.
		Account account = Account.checkAccountInfo();
		String moreInfo = "";
		if (account != null) {
			String taskEventUrl = readApp.registServer + "event";
			ArrayList<NameValuePair> taskEventInfo = new ArrayList<NameValuePair>();
			final String userId = account.getUserId();
			taskEventInfo.add(new BasicNameValuePair("userId", userId));
			final String eTypeStr = String.valueOf(1);
			taskEventInfo.add(new BasicNameValuePair("eType", eTypeStr));
			taskEventInfo.add(new BasicNameValuePair("customerId", ReaderApplication.CustomerId));
			HttpUtils httpUtils = new HttpUtils();
			HashMap result = httpUtils.httpPostForm(taskEventUrl,taskEventInfo);
			if (result.get("success").equals("true")) {
				String scoreStr = (String) result.get("score");
				int score = 0;
				if (scoreStr != null) {
					score = Integer.valueOf(scoreStr);
					if (score > 0) {
						moreInfo = "+"+score+"积分";
					}
				}
			}
		}

		return moreInfo;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Finishing on pause means that leaving the screen, for example by pressing home, discards
		// the draft.
		finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_btn_left:

			// With text typed, leaving needs confirmation; otherwise the screen closes straight
			// away.
			if (isTextFill()) {
				dialog();
			} else {
				Log.i(TAG, "CommentCommitActivity===isTopCommentBtn==="
						+ isTopCommentBtn);
				if (isTopCommentBtn) {
					// 回评论列表
					setBackCommentListView();
				} else {
					// 回内容
					setBackContentView();
				}
			}
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count check makes a held key act only once, and returning true stops the
		// default back handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (this.isTextFill()) {
				dialog();
			} else {
				Log.i(TAG, "CommentCommitActivity===isTopCommentBtn==="
						+ isTopCommentBtn);
				if (isTopCommentBtn) {
					// 回评论列表
					setBackCommentListView();
				} else {
					// 回内容
					setBackContentView();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Whether the box counts as filled is decided by StringUtils.isBlank on its current text.
	 */
	private boolean isTextFill() {
		boolean isTextFill = false;
		if (!StringUtils.isBlank(comment_edit.getText().toString())) {
			isTextFill = true;
		}
		return isTextFill;
	}

	private void dialog() {
		String message = getString(R.string.back_dialog_message);

		// The callback leaves the screen the same way an empty back press does.
		dialogBuilder(CommentCommitActivity.this,getString(R.string.back_dialog_title), message,
				new DialogUtils.DialogCallBack() {
					@Override
					public void callBack() {
						if (isTopCommentBtn) {
							// 回评论列表
							setBackCommentListView();
						} else {
							// 回内容
							setBackContentView();
						}
					}
				});
	}

	/**
	 * Both branches end the activity, so the caller's screen shows again.
	 */
	private void setBackContentView() {
		if (isFromImage) {
			finish();
		} else {
			finish();
		}
	}

	/**
	 * The branches differ only in the log message; each one finishes the activity.
	 */
	private void setBackCommentListView() {
		if (isFromImage) {
			Log.i(TAG, "进入图片的评论列表");
			finish();
		} else {
			Log.i(TAG, "进入新闻的评论列表");
			finish();
		}
	}

}
