/*
 * Shows the site's live-report list. When the view is created, the list is first filled from the
 * SharedPreferences cache keyed by the site id, then refreshed from the network. The footer loads
 * further pages, and the refresh button starts again from the first page. Every request shares the
 * paging state (start, lastFileId, hasMore) and the isLoading guard, so only one request runs at a
 * time. Each refresh result replaces the list and is written back to the cache; appended pages are
 * not cached.
 */
package com.galvovex.changannet.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.SeeListItemDetailActivity;
import com.galvovex.changannet.adapter.SeeAdapter;
import com.galvovex.changannet.bean.SeeLiving;
import com.galvovex.changannet.helper.SeeHelper;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.mobile.common.InfoHelper;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 看点 tab (column style 5001): the list of live reports of the site, from the "live" interface
 * beside "liveView" (same parameters, id = site id). The last list is cached, and a row opens
 * SeeListItemDetailActivity.
 */
public class SideSeeFragment extends BaseFragment {

	private static final String TAG = "SideSeeFragment";

	private Context mContext;
	private Activity activity;
	private ReaderApplication readApp;
	private String server;

	private ListView listView;
	private ProgressBar progressBar;
	private TextView emptyView;
	private FooterView footerView;
	private SeeAdapter adapter;
	private ArrayList<SeeLiving> dataList = new ArrayList<SeeLiving>();

	/**
	 * The preferences file whose name is also the key of the cached list, one per site.
	 */
	private SharedPreferences sp_cache;
	private String key;
	/**
	 * Offset of the next page; after each success it equals the number of rows held.
	 */
	private int start = 0;
	/**
	 * File id of the last row held, sent with the next page request; it is reset to empty on
	 * refresh.
	 */
	private String lastFileId = "";
	/**
	 * Set just before a request is sent and cleared in loadFinished on success or failure. While
	 * it is set, further calls to getDataFromNet return at once.
	 */
	private boolean isLoading = false;
	/**
	 * True only when the last page came back full, with at least SeeHelper.COUNT rows; otherwise
	 * the footer click does nothing.
	 */
	private boolean hasMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		activity = getActivity();
		readApp = (ReaderApplication) activity.getApplication();
		server = readApp.getString(R.string.app_global_address);
		// The site id is part of the key, so each site keeps its own cached list.
		key = SeeHelper.cacheSPKey + "_" + ReaderApplication.siteid;
		sp_cache = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_side_see, container, false);
		listView = (ListView) view.findViewById(R.id.side_see_lv);
		progressBar = (ProgressBar) view.findViewById(R.id.side_see_progress);
		emptyView = (TextView) view.findViewById(R.id.side_see_empty);
		view.findViewById(R.id.side_see_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDataFromNet(true);
			}
		});

		footerView = FooterView.addMoreFooter(mContext, listView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasMore) {
					getDataFromNet(false);
				}
			}
		});

		adapter = new SeeAdapter(mContext, dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position past the last report, such as a footer row would have, opens nothing.
				if (position >= dataList.size()) {
					return;
				}
				Intent intent = new Intent(mContext, SeeListItemDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("seeLiving", dataList.get(position));
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});

		// 先显示缓存，再刷新
		@SuppressWarnings("unchecked")
		ArrayList<SeeLiving> cache = (ArrayList<SeeLiving>) SeeHelper.getSeeCache(sp_cache, key);
		// Cached rows show at once; the refresh below replaces them if it succeeds.
		if (cache != null) {
			dataList.addAll(cache);
			adapter.notifyDataSetChanged();
		}
		getDataFromNet(true);
		return view;
	}

	/**
	 * 读取看点列表. A refresh starts again from the first page and replaces the list.
	 */
	private void getDataFromNet(final boolean isRefresh) {
		if (isLoading) {
			return;
		}
		// Without a network the list keeps what it has, and the empty hint shows only if nothing
		// is held.
		if (!InfoHelper.checkNetWork(mContext)) {
			Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
			return;
		}
		if (isRefresh) {
			// A refresh asks for offset 0 with no last file id.
			start = 0;
			lastFileId = "";
		}
		// The current location is sent with the list request.
		double la = readApp.locationUtil.getLatitude();
		double lo = readApp.locationUtil.getLongitude();
		AjaxParams params = SeeHelper.getSeeListParams("0", "" + ReaderApplication.siteid, start,
				SeeHelper.COUNT, la, lo, lastFileId);
		Log.d(TAG, "GET URL = " + FinalHttp.getUrlWithQueryString(server + SeeHelper.ACTION_FORUM, params));
		// Set before the request, so a second click during it returns early.
		isLoading = true;
		new FinalHttp().get(server + SeeHelper.ACTION_FORUM, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// A refresh shows the centre progress bar; a further page shows the footer's
				// loading state instead.
				if (isRefresh) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					footerView.setLoading(true);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d(TAG, "live failure: " + strMsg);
				loadFinished();
				// A failed request leaves the current rows and the paging state unchanged.
				emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onSuccess(String result) {
				loadFinished();
				// Starts empty, so a blank body or one without a "list" array counts as zero rows.
				// On refresh that clears the list; otherwise it appends nothing and sets hasMore
				// to false.
				ArrayList<SeeLiving> data = new ArrayList<SeeLiving>();
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = JSONObject.parseObject(result);
					JSONArray list = jsonObject == null ? null : jsonObject.getJSONArray("list");
					if (list != null) {
						data = (ArrayList<SeeLiving>) JSONArray.parseArray(list.toJSONString(), SeeLiving.class);
					}
				}
				if (isRefresh) {
					dataList.clear();
				}
				dataList.addAll(data);
				// A full page of COUNT rows keeps the footer; a shorter page hides it.
				hasMore = data.size() >= SeeHelper.COUNT;
				// For example, after a refresh of 20 rows and then a page of 5, start becomes 25.
				start = dataList.size();
				if (!dataList.isEmpty()) {
					// Taken from the last row so the next page continues after it; an empty list
					// leaves the previous value.
					lastFileId = dataList.get(dataList.size() - 1).fileId;
				}
				if (isRefresh) {
					// Only refreshes overwrite the cache, so it holds the list as last refreshed.
					SeeHelper.saveSeeCache(sp_cache, key, dataList);
				}
				footerView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
				emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Called first in both callbacks, so the guard and the loading indicators are cleared even if
	 * parsing afterwards throws.
	 */
	private void loadFinished() {
		isLoading = false;
		progressBar.setVisibility(View.GONE);
		footerView.setLoading(false);
	}
}
