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
 * 取消关注作者(记者)：POST columnServer + "subAuthorCancel"，返回 {"success":"true"|"false"}
 */
public class CancelFocusAuthorAsyncTask extends AsyncTask<String, Void, HashMap<String, String>> {
	private static final String TAG = "CancelFocusAuthorAsyncTask";

	/**
	 * 取消关注开始、结束的回调（在主线程）
	 */
	public interface CancelFocusAuthorListener {
		void startCancelFocusAuthor();

		void endCancelFocusAuthor(HashMap<String, String> result);
	}

	private Context mContext;
	private CancelFocusAuthorListener listener;
	private int siteId;
	private String userId;
	private String authorId;

	public CancelFocusAuthorAsyncTask(Context context, CancelFocusAuthorListener listener, int siteId,
			String userId, String authorId) {
		this.mContext = context;
		this.listener = listener;
		this.siteId = siteId;
		this.userId = userId;
		this.authorId = authorId;
	}

	@Override
	protected void onPreExecute() {
		listener.startCancelFocusAuthor();
	}

	@Override
	protected HashMap<String, String> doInBackground(String... params) {
		ReaderApplication readApp = (ReaderApplication) mContext.getApplicationContext();
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("siteID", "" + siteId));
		data.add(new BasicNameValuePair("userID", userId));
		data.add(new BasicNameValuePair("authorID", authorId));
		String url = readApp.columnServer + "subAuthorCancel";
		HashMap<String, String> result = new HttpUtils().httpPostForm(url, data);
		Log.i(TAG, "subAuthorCancel: " + url + " result=" + result);
		return result;
	}

	@Override
	protected void onPostExecute(HashMap<String, String> result) {
		listener.endCancelFocusAuthor(result);
	}
}
