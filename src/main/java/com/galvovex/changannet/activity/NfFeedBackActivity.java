/*
 * Collects feedback text and an optional contact, then checks the text with ReaderHelper.sendCheck
 * against a length limit. It posts the text in the background together with the site, the user and
 * the device id. A flag and the disabled button together stop a second submit from starting while
 * one is pending. Both are reset when the answer arrives, whatever it is.
 */
package com.galvovex.changannet.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈: the user's text and an optional contact (phone or e-mail), posted as a form to
 * columnServer "feedback". The answer's "success" decides the toast; on success the screen closes.
 */
public class NfFeedBackActivity extends BaseActivity {

	private static final String TAG = "NfFeedBackActivity";
	/**
	 * The longest accepted feedback, passed to sendCheck along with the empty and too-long
	 * messages.
	 */
	private static final int MAX_LENGTH = 500;

	private EditText contentEdit;
	private EditText contactEdit;
	private Button submitBtn;
	/**
	 * Set while a post is pending; it is set in submit and cleared in onPostExecute, and both run
	 * on the main thread.
	 */
	private boolean isSubmitting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nf_feedback_activity);
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(this);

		((TextView) findViewById(R.id.feedback_title)).setText(R.string.feedback_title);
		findViewById(R.id.feedback_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentEdit = (EditText) findViewById(R.id.feedback_content);
		contactEdit = (EditText) findViewById(R.id.feedback_contact);
		// Prefills the contact with the saved account's phone, which the user may edit or clear.
		Account account = Account.checkAccountInfo();
		if (account != null && !StringUtils.isBlank(account.getPhone())) {
			contactEdit.setText(account.getPhone());
		}
		submitBtn = (Button) findViewById(R.id.feedback_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String content = contentEdit.getText().toString().trim();
		// sendCheck runs first, so an invalid text is still refused while a post is pending, and a
		// valid one is dropped if isSubmitting is set.
		if (!ReaderHelper.sendCheck(mContext, content, MAX_LENGTH, getString(R.string.feedback_content_empty),
				getString(R.string.feedback_content_long)) || isSubmitting) {
			return;
		}
		isSubmitting = true;
		submitBtn.setEnabled(false);

		// The parameters are built on the main thread from the fields as they are now, so later
		// edits don't change what is sent.
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		Account account = Account.checkAccountInfo();
		params.add(new BasicNameValuePair("siteID", "" + ReaderApplication.siteid));
		// A visitor without a saved account is sent as user "0" with the name "手机用户".
		params.add(new BasicNameValuePair("userID", account != null ? account.getUserId() : "0"));
		params.add(new BasicNameValuePair("userName", account != null ? account.getNickName() : "手机用户"));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("contact", contactEdit.getText().toString().trim()));
		params.add(new BasicNameValuePair("device", readApp.deviceId));
		new AsyncTask<Void, Void, HashMap<String, String>>() {
			@Override
			protected HashMap<String, String> doInBackground(Void... voids) {
				return new HttpUtils().httpPostForm(readApp.columnServer + "feedback", params);
			}

			@Override
			protected void onPostExecute(HashMap<String, String> result) {
				// Reset in both outcomes, so the user can retry after a failure.
				isSubmitting = false;
				submitBtn.setEnabled(true);
				// A null answer, or any "success" value other than "true", counts as failure and
				// keeps the screen open with its text.
				if (result != null && "true".equals(result.get("success"))) {
					Toast.makeText(mContext, R.string.feedback_success, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(mContext, R.string.feedback_fail, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}
