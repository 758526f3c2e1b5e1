/*
 * Shows a forum post list for one column id, in pages of 20 read through ReaderHelper. When the
 * network is up, a page is first requested with getBBSDocList; the rows are then always taken from
 * readBBSDocList. onResume reloads from offset 0 and replaces the list. The footer loads the next
 * page from start, which each finished load sets to the number of rows held. isLoading and
 * isHashMore gate footer taps. The publish button opens login when no user is logged in, and
 * otherwise opens the publish screen with the board tag.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.BBSPublishActivity;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.adapter.MshdAdapter2;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.mobile.common.InfoHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 论坛帖子列表, hosted by SideBBSActivity with the activity's extras as arguments ("thisAttID",
 * the forum column, and "tag", the board new posts go to; both optional). Posts come from the
 * "forum" document through ReaderHelper, 20 per page; a post opens PostContentActivity, whose
 * praise count comes back here.
 */
public class SideBBSFragment extends BaseFragment {

	private static final String TAG = "SideBBSFragment";
	private static final String ACTION_FORUM = "forum";

	private Context mContext;
	private Activity activity;
	private ReaderApplication readApp;

	/**
	 * Column id passed to every ReaderHelper call and to the adapter; it is 0 when the arguments
	 * lack it.
	 */
	private int thisAttID = 0;
	private String tag = "";

	private ListView listView;
	private ProgressBar progressBar;
	private TextView emptyView;
	private FooterView footerView;
	private MshdAdapter2 adapter;
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Offset of the next page. It is kept equal to dataList.size() after each load.
	 */
	private int start = 0;
	/**
	 * True when the last page came back full (20 rows or more), meaning another page may exist.
	 */
	private boolean isHashMore = false;
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		activity = getActivity();
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		Bundle bundle = getArguments();
		if (bundle != null) {
			thisAttID = bundle.getInt("thisAttID", 0);
			// tag stays "" when the argument is absent, so the publish screen never receives a
			// null extra.
			if (bundle.getString("tag") != null) {
				tag = bundle.getString("tag");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_side_bbs, container, false);
		listView = (ListView) view.findViewById(R.id.side_bbs_lv);
		progressBar = (ProgressBar) view.findViewById(R.id.side_bbs_progress);
		emptyView = (TextView) view.findViewById(R.id.side_bbs_empty);
		view.findViewById(R.id.side_bbs_publish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A user who is not logged in is sent to login, and the tag is not passed along.
				if (!ReaderApplication.isLogin) {
					intent.setClass(mContext, LoginActivity.class);
				} else {
					intent.setClass(mContext, BBSPublishActivity.class);
					intent.putExtra("tag", tag);
				}
				startActivity(intent);
			}
		});

		footerView = FooterView.addMoreFooter(mContext, listView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while a page is loading or after a short page, so a quick
				// double tap does not request the same offset twice.
				if (isHashMore && !isLoading) {
					new ForumTask(start).execute();
				}
			}
		});

		adapter = new MshdAdapter2(activity, this, dataList, thisAttID, "", 0, thisAttID, null);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A post published meanwhile shows on return.
		new ForumTask(0).execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PostContentActivity answers 100 after a praise, with the row and the new count.
		if (requestCode == 1 && resultCode == 100 && data != null) {
			// The -1 default fails the range check, so a result without a row index changes
			// nothing.
			int currentId = data.getIntExtra("currentId", -1);
			if (currentId >= 0 && currentId < dataList.size()) {
				// The count is stored as a string because every value in a row map is a string.
				dataList.get(currentId).put("countPraise", "" + data.getIntExtra("countPraise", 0));
				adapter.notifyDataSetChanged();
			}
		}
	}

	private class ForumTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		private int pageStart;

		ForumTask(int pageStart) {
			this.pageStart = pageStart;
		}

		@Override
		protected void onPreExecute() {
			isLoading = true;
			// A first page shows the full progress bar; later pages only show the footer's loading
			// state.
			if (pageStart == 0) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				footerView.setLoading(true);
			}
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			if (InfoHelper.checkNetWork(mContext)) {
				// The return value is not used; the rows always come from readBBSDocList below.
				// Without a network this call is skipped and only what readBBSDocList finds is
				// shown.
				ReaderHelper.getBBSDocList(mContext, readApp.columnServer, thisAttID, pageStart, 20, ACTION_FORUM);
			}
			HashMap<String, Object> map = ReaderHelper.readBBSDocList(mContext, thisAttID, pageStart, 20,
					FileUtils.getStorePlace(), ACTION_FORUM);
			return ReaderHelper.getBBSArticalsList(map);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			isLoading = false;
			progressBar.setVisibility(View.GONE);
			footerView.setLoading(false);
			// Offset 0 replaces the list, so the reload from onResume does not append duplicate
			// rows.
			if (pageStart == 0) {
				dataList.clear();
			}
			if (result != null) {
				dataList.addAll(result);
			}
			// Only a full page counts as "maybe more". For example, with 40 posts the pages hold
			// 20, then 20, then 0 rows, and the empty third page hides the footer. A null result
			// also ends paging.
			isHashMore = result != null && result.size() >= 20;
			// The next offset follows the rows actually held rather than pageStart plus 20.
			start = dataList.size();
			Log.i(TAG, "forum rows===" + dataList.size());
			footerView.setVisibility(isHashMore ? View.VISIBLE : View.GONE);
			// The empty text shows only when no rows are held after the load, including a failed
			// first load.
			emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
			adapter.setData(dataList);
			adapter.notifyDataSetChanged();
		}
	}
}
