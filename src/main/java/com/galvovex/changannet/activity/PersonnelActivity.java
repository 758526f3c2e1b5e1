/*
 * Searches run on an AsyncTask that URL-encodes the key, requests the matching columns and stores
 * each result's parent column before returning. The results then replace dataList in place on the
 * main thread. Because DepAdapter holds that same list, notifyDataSetChanged is enough to redraw
 * it. A tap reads the row from dataList and passes its parent and own column ids to
 * MshdDepActivity, which finds the department in the parent data stored during the search. The
 * screen opens with a search for the empty key.
 */
package com.galvovex.changannet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.HolderAdapter;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查找部门: searches the site's columns by name with "getSubcribeCols" (as the column search
 * does, colID 0 for the whole site) and opens a department's question list.
 */
public class PersonnelActivity extends BaseActivity {

	private static final String TAG = "PersonnelActivity";

	private EditText searchEdit;
	private ListView listView;
	private TextView emptyView;
	private ProgressBar progressBar;
	private DepAdapter adapter;
	/**
	 * Shared by reference with DepAdapter and the click listener, so it is only cleared and
	 * refilled, never replaced.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personnel_activity);
		// Must be set before the DepAdapter below is built, since its constructor inflates rows
		// with mContext.
		mContext = this;

		findViewById(R.id.personnel_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchEdit = (EditText) findViewById(R.id.personnel_search_edit);
		progressBar = (ProgressBar) findViewById(R.id.personnel_progress);
		emptyView = (TextView) findViewById(R.id.personnel_empty);
		listView = (ListView) findViewById(R.id.personnel_lv);
		adapter = new DepAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter draws from this same list, so position indexes the tapped department
				// directly.
				HashMap<String, String> dep = dataList.get(position);
				Intent intent = new Intent(mContext, MshdDepActivity.class);
				Bundle bundle = new Bundle();
				// MshdDepActivity finds the department among the stored children of its parent.
				bundle.putInt("theParentColumnId", MapUtils.getInteger(dep, "parentColumnId"));
				bundle.putInt("thisColumnId", MapUtils.getInteger(dep, "columnId"));
				bundle.putString("theParentColumnName", MapUtils.getString(dep, "columnName"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		findViewById(R.id.personnel_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is closed first, and the key is trimmed, so "  tax " searches for
				// "tax".
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				search(searchEdit.getText().toString().trim());
			}
		});
		// A first search with an empty key fills the list as soon as the screen opens.
		search("");
	}

	private void search(final String key) {
		// Without a network no task starts: the list keeps whatever it showed, and only the empty
		// view shows the error.
		if (!InfoHelper.checkNetWork(mContext)) {
			emptyView.setText(R.string.network_error);
			emptyView.setVisibility(View.VISIBLE);
			return;
		}
		new AsyncTask<Void, Void, ArrayList<HashMap<String, String>>>() {
			@Override
			protected void onPreExecute() {
				// Shown here on the main thread; onPostExecute hides it again.
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
				String encodedKey = key;
				try {
					// Spaces become "+" and non-ASCII characters are percent-encoded. If the
					// encoding failed, the raw key would be sent.
					encodedKey = URLEncoder.encode(key, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.i(TAG, "encode", e);
				}
				String url = readApp.columnServer + "getSubcribeCols?siteID=" + ReaderApplication.siteid
						+ "&colID=0&key=" + encodedKey;
				Log.i(TAG, "url===" + url);
				ArrayList<HashMap<String, String>> found = new HttpUtils().doRequestGet3(url);
				// The departments' parent columns are stored for MshdDepActivity to find them in.
				for (HashMap<String, String> dep : found) {
					ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, ReaderApplication.siteid,
							MapUtils.getInteger(dep, "parentColumnId"), 0);
				}
				return found;
			}

			@Override
			protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
				progressBar.setVisibility(View.GONE);
				// Cleared even when result is null, so a failed search shows an empty list rather
				// than the old results.
				dataList.clear();
				if (result != null) {
					dataList.addAll(result);
				}
				adapter.notifyDataSetChanged();
				// Set on every result, replacing a network-error text left by an earlier search.
				// It is shown only when the list ends up empty.
				emptyView.setText(R.string.personnel_no_result);
				emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}.execute();
	}

	/**
	 * The row view itself is the holder (the HolderAdapter default), so bind looks its text views
	 * up on each call.
	 */
	class DepAdapter extends HolderAdapter<HashMap<String, String>, View> {
		DepAdapter() {
			super(mContext, PersonnelActivity.this.dataList, R.layout.personnel_item);
		}

		@Override
		protected void bind(View convertView, HashMap<String, String> dep, int position) {
			((TextView) convertView.findViewById(R.id.personnel_item_name)).setText(MapUtils.getString(dep, "columnName"));
			TextView description = (TextView) convertView.findViewById(R.id.personnel_item_description);
			String descriptionStr = MapUtils.getString(dep, "description");
			// Set on every bind because rows are recycled: a reused row that showed a description
			// must hide it for a department without one.
			description.setVisibility(StringUtils.isBlank(descriptionStr) ? View.GONE : View.VISIBLE);
			description.setText(descriptionStr);
		}
	}
}
