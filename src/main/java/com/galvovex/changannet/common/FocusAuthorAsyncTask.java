/*
 * Base task that posts a fixed form to the column server's action URL on a background thread and
 * returns the answer as a string map. The form pairs are built once in the constructor. Subclasses
 * choose the action and fields and handle the main-thread callbacks.
 */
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
 * 关注、取消关注作者(记者)：POST columnServer + action 的表单，返回 {"success":"true"|"false"}
 */
abstract class FocusAuthorAsyncTask extends AsyncTask<String, Void, HashMap<String, String>> {
	private Context mContext;
	private String action;
	private ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

	/** namesAndValues: the form's fields, name then value, in the order they are sent */
	FocusAuthorAsyncTask(Context context, String action, String... namesAndValues) {
		this.mContext = context;
		this.action = action;
		// namesAndValues must have even length; with an odd length, namesAndValues[i + 1] indexes
		// past the end.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			data.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
	}

	@Override
	protected HashMap<String, String> doInBackground(String... params) {
		ReaderApplication readApp = (ReaderApplication) mContext.getApplicationContext();
		// columnServer is read when the task runs, so it must already be set, as setAppNfConfig
		// does.
		String url = readApp.columnServer + action;
		// The execute arguments are not used. A failed request yields a map with success "false"
		// from httpPostForm.
		HashMap<String, String> result = new HttpUtils().httpPostForm(url, data);
		Log.i(getClass().getSimpleName(), action + ": " + url + " result=" + result);
		return result;
	}
}
