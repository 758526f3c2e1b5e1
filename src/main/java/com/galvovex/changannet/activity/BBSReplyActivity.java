/*
 * Lets the user write one reply in a forum thread. The extras give the thread root, the parent
 * reply and its author, plus an optional hint. submit checks the text, disables the send button
 * and builds the form: site, thread ids, text with tags removed, account or anonymous user, device
 * id and location. It then posts the form through ReaderHelper.submitComment on a background task.
 * A "true" result shows a success toast, gives logged-in users the comment task and closes the
 * screen; any other result keeps the text so the user can send again.
 */
package com.galvovex.changannet.activity;

import android.os.AsyncTask;
import android.os.Bundle;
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
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.util.TaskSubmitUtil;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 论坛回复: a reply to a forum post ("rootID") or to one of its replies ("parentID", whose author
 * is "parentUserID"). It is submitted like a comment (ReaderHelper.submitComment on pubServer)
 * with sourceType 2, the forum's type in the praise interface.
 */
public class BBSReplyActivity extends BaseActivity {

	private static final String TAG = "BBSReplyActivity";
	/** 论坛稿件的来源类型 */
	private static final String SOURCE_TYPE_FORUM = "2";

	private int rootID;
	private int parentID;
	private int parentUserID;
	private EditText contentEdit;
	private Button sendBtn;
	/**
	 * Set before the request starts and cleared in onPostExecute, so repeated taps cannot send the
	 * same reply twice.
	 */
	private boolean isSubmitting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bbs_reply_activity);
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(this);

		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 for an absent key, so a missing parentID or parentUserID is sent as 0.
		// The extras bundle itself must exist.
		rootID = bundle.getInt("rootID");
		parentID = bundle.getInt("parentID");
		parentUserID = bundle.getInt("parentUserID");
		String hintText = bundle.getString("hintText");

		((TextView) findViewById(R.id.bbs_reply_title)).setText(R.string.bbs_reply_title);
		findViewById(R.id.bbs_reply_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentEdit = (EditText) findViewById(R.id.bbs_reply_content);
		// The hint is replaced only when one is given; otherwise the layout's hint stays.
		if (!StringUtils.isBlank(hintText)) {
			contentEdit.setHint(hintText);
		}
		contentEdit.requestFocus();
		// Resize mode shrinks the layout when the keyboard opens, so the send button stays
		// visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		sendBtn = (Button) findViewById(R.id.bbs_reply_send);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String content = contentEdit.getText().toString().trim();
		// sendCheck runs first and handles empty or too-long text (over 140 characters),
		// presumably with the messages it is given; the isSubmitting test then drops taps while a
		// send is in progress.
		if (!ReaderHelper.sendCheck(mContext, content, 140, "不能发表空评论!", "评论字数不能超过140个字符") || isSubmitting) {
			return;
		}
		isSubmitting = true;
		sendBtn.setEnabled(false);

		// No account means an anonymous post: userID "0" and the fixed default user name.
		Account account = Account.checkAccountInfo();
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("siteID", "" + ReaderApplication.siteid));
		params.add(new BasicNameValuePair("rootID", "" + rootID));
		params.add(new BasicNameValuePair("parentID", "" + parentID));
		params.add(new BasicNameValuePair("parentUserID", "" + parentUserID));
		// Tag-like text is dropped, as for article comments.
		params.add(new BasicNameValuePair("content", content.replaceAll("</?[^<]+>", "")));
		params.add(new BasicNameValuePair("sourceType", SOURCE_TYPE_FORUM));
		params.add(new BasicNameValuePair("type", "0"));
		params.add(new BasicNameValuePair("userID", account != null ? account.getUserId() : "0"));
		params.add(new BasicNameValuePair("userName", account != null ? account.getNickName() : "手机用户"));
		params.add(new BasicNameValuePair("userOtherID", readApp.deviceId));
		params.add(new BasicNameValuePair("longitude", String.valueOf(readApp.locationUtil.getLongitude())));
		params.add(new BasicNameValuePair("latitude", String.valueOf(readApp.locationUtil.getLatitude())));
		// String.valueOf turns a null location string into the text "null".
		params.add(new BasicNameValuePair("location", String.valueOf(readApp.locationUtil.getLocationStr())));
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				// The network call runs off the main thread; its String result is checked against
				// "true" in onPostExecute.
				return ReaderHelper.submitComment(mContext, readApp.pubServer, params);
			}

			@Override
			protected void onPostExecute(String result) {
				// The button is enabled again for both outcomes, so a failed send can be retried.
				isSubmitting = false;
				sendBtn.setEnabled(true);
				if ("true".equals(result)) {
					Toast.makeText(mContext, getString(R.string.commit_success), Toast.LENGTH_SHORT).show();
					// Only logged-in users get the comment task reported.
					if (ReaderApplication.isLogin) {
						readApp.taskSubmitUtil.submitTask(mContext, TaskSubmitUtil.TaskType.COMMETN);
					}
					// The screen closes only on success; on failure it stays open with the text
					// still in the box.
					finish();
				} else {
					Toast.makeText(mContext, "评论失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}
