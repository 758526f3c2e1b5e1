/*
 * Serves as the shared base of the member-center list pages. A subclass supplies the request
 * address, the empty-state text and three row keys; this class fetches, parses and shows the rows.
 * onCreateView either shows a tap-to-log-in prompt when no user id is known or starts a ListTask.
 * onResume starts the load once a later login supplies an id. ListTask downloads off the UI thread
 * and parses the rows into string maps. On the UI thread it refills dataList, which the adapter
 * shares, and shows either the list, a network error, or the subclass's empty text.
 */
package com.galvovex.changannet.firstissue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.HolderAdapter;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.common.DateUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.util.YxyUtils;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The list pages of the member center (我的消息, 我的百宝库, 我的报料). Each subclass names its
 * interface and the keys of its rows; the answer is a JSON object whose "list" holds the rows.
 * Without an account the page asks the user to log in.
 */
abstract class MemberCenterListFragment extends BaseFragment {

	private static final String TAG = "MemberCenterListFragment";

	protected Context mContext;
	protected Activity activity;
	protected ReaderApplication readApp;
	protected String userId;

	private ListView listView;
	private TextView emptyView;
	private ProgressBar progressBar;
	private ListAdapter adapter;
	/**
	 * ListAdapter holds this same instance, so the list is only cleared and refilled, never
	 * replaced.
	 */
	protected ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	/** 数据接口地址 */
	protected abstract String getDataUrl();

	/** 没有数据时的提示 */
	protected abstract int getEmptyText();

	/** 行的标题、内容、时间对应的键 */
	protected abstract String[] getRowKeys();

	/** 点击一行 */
	protected void onRowClick(HashMap<String, String> row) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		activity = getActivity();
		readApp = (ReaderApplication) activity.getApplication();
		// The account is read only when the app-wide login flag is set; otherwise userId stays
		// null and the page shows the login prompt.
		Account account = ReaderApplication.isLogin ? Account.checkAccountInfo() : null;
		if (account != null) {
			userId = account.getUserId();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A non-null emptyView means onCreateView has already run. This path therefore only covers
		// a login that finished after the prompt was shown, such as on return from LoginActivity.
		if (StringUtils.isBlank(userId) && ReaderApplication.isLogin && emptyView != null) {
			Account account = Account.checkAccountInfo();
			if (account != null && !StringUtils.isBlank(account.getUserId())) {
				userId = account.getUserId();
				// Removes the link to LoginActivity so that a later empty or error text does not
				// open the login page.
				emptyView.setOnClickListener(null);
				emptyView.setVisibility(View.GONE);
				new ListTask().execute();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.member_center_list_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.member_center_list_lv);
		emptyView = (TextView) view.findViewById(R.id.member_center_list_empty);
		progressBar = (ProgressBar) view.findViewById(R.id.member_center_list_progress);
		adapter = new ListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes dataList directly, the same list ListAdapter draws.
				onRowClick(dataList.get(position));
			}
		});
		if (StringUtils.isBlank(userId)) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(R.string.member_center_login_first);
			emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
			});
		} else {
			// A known user id skips the prompt and loads at once; the empty text stays hidden
			// until onPostExecute decides.
			new ListTask().execute();
		}
		return view;
	}

	private class ListTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			String url = getDataUrl();
			Log.i(TAG, "url===" + url);
			String json = YxyUtils.getData(url);
			// A null result means no usable answer and is shown as network_error. An empty list
			// instead shows the page's own empty text.
			if (json == null || StringUtils.isBlank(json)) {
				return null;
			}
			try {
				JSONObject object = JSONObject.parseObject(json);
				JSONArray list = object == null ? null : object.getJSONArray("list");
				// A valid object without a "list" array counts as zero rows, not as an error.
				if (list == null) {
					return new ArrayList<HashMap<String, String>>();
				}
				// The array is written back to text and parsed again with the target type, giving
				// one HashMap<String, String> per row.
				return JSONArray.parseObject(list.toJSONString(),
						new TypeReference<ArrayList<HashMap<String, String>>>() {
						});
			} catch (Exception e) {
				// Any parse failure, such as malformed JSON, is logged and reported as null.
				Log.i(TAG, "parse", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			progressBar.setVisibility(View.GONE);
			// Cleared before refilling, so a reload replaces the rows instead of appending to
			// them.
			dataList.clear();
			if (result != null) {
				dataList.addAll(result);
			}
			adapter.notifyDataSetChanged();
			if (dataList.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				// Example: an unreachable server gives null and network_error. An answer with an
				// empty or missing "list" gives getEmptyText.
				emptyView.setText(result == null ? R.string.network_error : getEmptyText());
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	class ListAdapter extends HolderAdapter<HashMap<String, String>, View> {
		ListAdapter() {
			// Passes dataList itself, so notifyDataSetChanged after a refill is enough to redraw.
			super(mContext, MemberCenterListFragment.this.dataList, R.layout.member_center_list_item);
		}

		@Override
		protected void bind(View convertView, HashMap<String, String> row, int position) {
			// keys[0] is the title, keys[1] the body and keys[2] the time, so getRowKeys must
			// return at least three keys in that order.
			String[] keys = getRowKeys();
			((TextView) convertView.findViewById(R.id.member_center_item_title)).setText(MapUtils.getString(row, keys[0]));
			TextView content = (TextView) convertView.findViewById(R.id.member_center_item_content);
			String contentStr = MapUtils.getString(row, keys[1]);
			// Visibility is set on every bind, hiding the body view when the text is blank and
			// showing it otherwise.
			content.setVisibility(StringUtils.isBlank(contentStr) ? View.GONE : View.VISIBLE);
			content.setText(contentStr);
			((TextView) convertView.findViewById(R.id.member_center_item_time))
					.setText(DateUtils.transRelativeTime(MapUtils.getString(row, keys[2])));
		}
	}
}
