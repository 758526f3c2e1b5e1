/*
 * Shows a channel page: a strip of the channel's sub-columns above its own article list, which
 * loads 20 rows at a time. ChannelTask(true) runs each time the view is created. It reads the
 * sub-columns, requests and reads the first page, and builds a new NewsAdapter with the strip.
 * ChannelTask(false), started from the footer, continues from the fileId of the last row held.
 * Each task sets isLoading and isHashMore when it ends, and these two flags gate the footer.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.NewsAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.mobile.common.InfoHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 频道页 (column style 209) in the news pager: the strip of the channel's sub-columns
 * (NewsAdapter's ChannelHeaderView row) above the channel's own articles, 20 per page.
 */
public class SideChannelFragment extends BaseFragment {

	private static final String TAG = "SideChannelFragment";

	private Context mContext;
	private Activity activity;
	private ReaderApplication readApp;
	private HomeSideShowView myMoveView;

	private int theParentColumnId;
	private String theParentColumnName;
	private int thisColumnID;
	private Column currentColumn;

	private ListView listView;
	private ProgressBar progressBar;
	private FooterView footerView;
	private NewsAdapter adapter;
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private ArrayList<Column> channelColumns = new ArrayList<Column>();
	private boolean isHashMore = false;
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		activity = getActivity();
		readApp = (ReaderApplication) activity.getApplication();
		Bundle bundle = getArguments();
		// getArguments is used without a null check, so the fragment has to be created with
		// arguments.
		theParentColumnId = bundle.getInt("theParentColumnID", 0);
		theParentColumnName = bundle.getString("theParentColumnName");
		thisColumnID = bundle.getInt("thisAttID", 0);
		currentColumn = (Column) bundle.getSerializable("column");
		myMoveView = (HomeSideShowView) bundle.getParcelable("myMoveView");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_side_channel, container, false);
		listView = (ListView) view.findViewById(R.id.side_channel_lv);
		progressBar = (ProgressBar) view.findViewById(R.id.side_channel_progress);

		footerView = FooterView.addMoreFooter(mContext, listView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isHashMore && !isLoading) {
					new ChannelTask(false).execute();
				}
			}
		});

		// Every new view starts a full first load, so returning to the page rebuilds both the
		// strip and the list.
		new ChannelTask(true).execute();
		return view;
	}

	/**
	 * 读取频道的子栏目和稿件. The first load also reads the sub-columns; a later one asks for the
	 * page after the last row held.
	 */
	private class ChannelTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
		private boolean isFirst;
		private ArrayList<Column> columns;
		/**
		 * Both values stay 0 on a first load, which asks for the list from its beginning.
		 */
		private int lastFileId = 0;
		private int rowNumber = 0;

		ChannelTask(boolean isFirst) {
			this.isFirst = isFirst;
		}

		@Override
		protected void onPreExecute() {
			isLoading = true;
			if (isFirst) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				// Paging cursor: the fileId of the last row held and that row's index. For
				// example, with 20 rows this is row 19's fileId and rowNumber 19.
				lastFileId = MapUtils.getInteger(dataList.get(dataList.size() - 1), "fileId");
				rowNumber = dataList.size() - 1;
				footerView.setLoading(true);
			}
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			if (isFirst) {
				// Sub-columns are read only on the first load; later pages keep channelColumns as
				// it is.
				columns = ReaderHelper.columnsFetched(mContext, readApp.columnServer, ReaderApplication.siteid,
						thisColumnID);
			}
			// The generate call's result is unused. Without a network it is skipped, and the rows
			// come only from what getColumnAtricalsMap reads.
			if (InfoHelper.checkNetWork(mContext)) {
				ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer,
						thisColumnID, 0, lastFileId, rowNumber, 20, theParentColumnId);
			}
			return ReaderHelper.getColumnAtricalsMap(mContext, thisColumnID, lastFileId, 20,
					FileUtils.getStorePlace(), theParentColumnId);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> map) {
			isLoading = false;
			progressBar.setVisibility(View.GONE);
			footerView.setLoading(false);
			if (isFirst) {
				// A first load replaces both the rows and the strip columns instead of appending
				// to them.
				dataList.clear();
				channelColumns.clear();
				if (columns != null) {
					channelColumns.addAll(columns);
				}
			}
			if (map != null) {
				ArrayList<HashMap<String, String>> list = ReaderHelper.getColumnArticalsList(map);
				if (list != null) {
					dataList.addAll(list);
				}
				// hasMore is compared as text, so a Boolean true and the string "true" both count.
				// Anything else, including an absent key (which becomes "null"), stops paging.
				isHashMore = "true".equals(String.valueOf(map.get("hasMore")));
			} else {
				isHashMore = false;
			}
			Log.i(TAG, "thisColumnID===" + thisColumnID + ",rows===" + dataList.size());
			DataAdapterFactory.setDataList(activity, dataList, thisColumnID);
			footerView.setVisibility(isHashMore ? View.VISIBLE : View.GONE);
			// Built on each first load, once the sub-columns are known, because the strip row is made
			// only once; on return the page's ListView is a new one.
			if (isFirst) {
				adapter = new NewsAdapter(activity, dataList, theParentColumnId, theParentColumnName, 0,
						thisColumnID, 209, currentColumn);
				adapter.setChannelColumns(channelColumns);
				adapter.setMyMoveView(myMoveView);
				listView.setAdapter(adapter);
			} else {
				// Later pages keep the adapter and its strip and only give it the longer list.
				adapter.setData(dataList);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
