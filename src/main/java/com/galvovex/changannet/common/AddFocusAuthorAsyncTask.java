/*
 * Subscribes a user to an author: it passes the subAuthor endpoint and five name-value pairs to
 * FocusAuthorAsyncTask, and reports the start and the finish to the listener. siteId is turned
 * into text by string concatenation. The listener must not be null, since both callbacks call it
 * without a check.
 */
package com.galvovex.changannet.common;

import android.content.Context;

import java.util.HashMap;

/**
 * 关注作者(记者)：POST columnServer + "subAuthor"，返回 {"success":"true"|"false"}
 */
public class AddFocusAuthorAsyncTask extends FocusAuthorAsyncTask {
	/**
	 * 关注开始、结束的回调（在主线程）
	 */
	public interface AddFocusAuthorListener {
		void startAddFocusAuthor();

		void endAddFocusAuthor(HashMap<String, String> result);
	}

	private AddFocusAuthorListener listener;

	public AddFocusAuthorAsyncTask(Context context, AddFocusAuthorListener listener, int siteId, String userId,
			String userName, String authorId, String authorName) {
		super(context, "subAuthor", "siteID", "" + siteId, "userID", userId, "userName", userName,
				"authorID", authorId, "authorName", authorName);
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.startAddFocusAuthor();
	}

	@Override
	protected void onPostExecute(HashMap<String, String> result) {
		listener.endAddFocusAuthor(result);
	}
}
