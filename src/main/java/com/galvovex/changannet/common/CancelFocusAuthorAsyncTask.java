/*
 * Cancels following an author by posting siteID, userID and authorID to the column server's
 * subAuthorCancel action through FocusAuthorAsyncTask. It reports the start and the answer map to
 * the listener on the main thread.
 */
package com.galvovex.changannet.common;

import android.content.Context;

import java.util.HashMap;

/**
 * 取消关注作者(记者)：POST columnServer + "subAuthorCancel"，返回 {"success":"true"|"false"}
 */
public class CancelFocusAuthorAsyncTask extends FocusAuthorAsyncTask {
	/**
	 * 取消关注开始、结束的回调（在主线程）
	 */
	public interface CancelFocusAuthorListener {
		void startCancelFocusAuthor();

		void endCancelFocusAuthor(HashMap<String, String> result);
	}

	private CancelFocusAuthorListener listener;

	public CancelFocusAuthorAsyncTask(Context context, CancelFocusAuthorListener listener, int siteId,
			String userId, String authorId) {
		// The arguments after the action are name/value pairs in send order, and siteId is turned
		// into text.
		super(context, "subAuthorCancel", "siteID", "" + siteId, "userID", userId, "authorID", authorId);
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		// The listener must not be null; it runs before doInBackground starts.
		listener.startCancelFocusAuthor();
	}

	@Override
	protected void onPostExecute(HashMap<String, String> result) {
		listener.endCancelFocusAuthor(result);
	}
}
