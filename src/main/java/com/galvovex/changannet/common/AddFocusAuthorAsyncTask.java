package com.galvovex.changannet.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.galvovex.changannet.ReaderApplication;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 关注作者(记者)：POST columnServer + "subAuthor"，返回 {"success":"true"|"false"}
 */
public class AddFocusAuthorAsyncTask extends AsyncTask<String, Void, HashMap<String, String>> {
	private static final String TAG = "AddFocusAuthorAsyncTask";

	/**
	 * 关注开始、结束的回调（在主线程）
	 */
	public interface AddFocusAuthorListener {
		void startAddFocusAuthor();

		void endAddFocusAuthor(HashMap<String, String> result);
	}

	private Context mContext;
	private AddFocusAuthorListener listener;
	private int siteId;
	private String userId;
	private String userName;
	private String authorId;
	private String authorName;

	public AddFocusAuthorAsyncTask(Context context, AddFocusAuthorListener listener, int siteId, String userId,
			String userName, String authorId, String authorName) {
		this.mContext = context;
		this.listener = listener;
		this.siteId = siteId;
		this.userId = userId;
		this.userName = userName;
		this.authorId = authorId;
		this.authorName = authorName;
	}

	@Override
	protected void onPreExecute() {
		listener.startAddFocusAuthor();
	}

	@Override
	protected HashMap<String, String> doInBackground(String... params) {
		ReaderApplication readApp = (ReaderApplication) mContext.getApplicationContext();
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("siteID", "" + siteId));
		data.add(new BasicNameValuePair("userID", userId));
		data.add(new BasicNameValuePair("userName", userName));
		data.add(new BasicNameValuePair("authorID", authorId));
		data.add(new BasicNameValuePair("authorName", authorName));
		String url = readApp.columnServer + "subAuthor";
		HashMap<String, String> result = new HttpUtils().httpPostForm(url, data);
		Log.i(TAG, "subAuthor: " + url + " result=" + result);
		return result;
	}

	@Override
	protected void onPostExecute(HashMap<String, String> result) {
		listener.endAddFocusAuthor(result);
	}
}
