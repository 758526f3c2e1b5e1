/*
 * Shows the article list of one sub-column named by the intent extras, and supports loading more
 * at the bottom and pull-to-refresh. onCreate reads the parent and column ids, resolves the
 * matching Column, builds the views, then runs MyAsyncTask, which generates and reads the first 20
 * articles, stores them in DataAdapterFactory, records the column version through ColumnHelper and
 * binds a MshdAdapter2. Reaching the bottom runs getNextData's thread and handler to append the
 * next page; a refresh runs NewsListViewPagerRefresh, which regenerates the data and rebinds
 * through setListView. All three paths share the paging fields dataList, thisLastdocID,
 * thisRowNumber and isHashMore. getParentColumnInfo must run before getCurrentColumnInfo, and both
 * must run before initView and the first task, which read the resolved column and its name.
 */
package com.galvovex.changannet.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.MshdAdapter2;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.PListTypeXmlParser;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.mobile.common.InfoHelper;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the paging cursor and list state as fields, so the background tasks and the UI-thread
 * handlers read and write the same values.
 */
public class MshdDepActivity extends BaseActivity {
	public BaseAdapter adapter;
	private FooterView footerView;
	protected int oldIndex;
	private Activity activity;

	private String theParentColumnName;

	/**
	 * fileId of the last loaded row, sent as the cursor for the next page; 0 means read from the
	 * top.
	 */
	private int thisLastdocID;
	/**
	 * Index of the last loaded row, always the row count minus one after a load.
	 */
	private int thisRowNumber;
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	private Column currentColumn;
	private int thisColumnId;
	private String thisColumnName;
	/**
	 * Version read back from ColumnHelper after the first load; 0 when no stored record exists.
	 */
	private long columnVersion;
	/**
	 * Parsed from the "hasMore" entry of each loaded map; it decides whether the footer stays and
	 * whether getNextData does any work.
	 */
	private boolean isHashMore;
	private int theParentColumnId;
	public String columnType;

	private ArrayList<Column> columns = new ArrayList<Column>();
	private ColumnHelper columnHelper = null;

	private ListViewOfNews listView;
	private NfProgressBar progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mshd_dep, R.layout.title_back_progress);
		mContext = getApplicationContext();
		instance = this;
		activity = this;
		readApp = (ReaderApplication) getApplication();
		readerMsg = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		
		columnHelper = new ColumnHelper(mContext);
		// theParentColumnId must be set first, because the column lookup below is keyed by it.
		getParentColumnInfo();
		getCurrentColumnInfo();

		initView();

		// Created on the main thread, so the invalidate runs there when MyAsyncTask posts its
		// message.
		Handler updateView = new Handler() {
			public void handleMessage(Message msg) {
				listView.invalidate();
			}
		};

		// The list view is passed to execute and handed back by doInBackground, so onPostExecute
		// binds the adapter to that same view.
		MyAsyncTask getListDataTask = new MyAsyncTask(currentColumn, 0, updateView);
		getListDataTask.execute(listView);

	}

	private void initView() {
		initTitleView(thisColumnName);

		listView = (ListViewOfNews) findViewById(R.id.dep_listview);

		progressView = (NfProgressBar) findViewById(R.id.progressinner);
		progressView.setVisibility(View.VISIBLE);

		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);

		listView.setFocusable(true);
		listView.setClipToPadding(false);
		
		
		/****************专属读者设置时间************************/
        
		listView.initColumnDateInfo(readerMsg, activity);
		/****************专属读者设置时间结束**********************/
	
		listView.setCacheColorHint(R.color.transparent);
		listView.setFadingEdgeLength(0);
		
		listView.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
			@Override
			public void onRefresh() {
				// Only the column id in this map drives the reload; the refresh task reads it as
				// the column to regenerate.
				HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
				currentColumnData.put("columnId", thisColumnId);
				currentColumnData.put("columnVersion", 0);
				NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(listView);
				mListViewRefresh.execute(currentColumnData);
			}
		});

		listView.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
			@Override
			public void onGetBottom() {
				getNextData(thisColumnId);
			}
		});

	}

	private void getParentColumnInfo() {
		Bundle bundle = getIntent().getExtras();
		// A missing parent name becomes "", and missing ids default to 0.
		theParentColumnName = bundle.containsKey("theParentColumnName") ? bundle.getString("theParentColumnName") : "";
		theParentColumnId = bundle.getInt("theParentColumnId", 0);
		thisColumnId = bundle.getInt("thisColumnId", 0);
	}

	private void getCurrentColumnInfo() {
		// If no column matches thisColumnId, currentColumn and thisColumnName stay null, and
		// MyAsyncTask.onPreExecute then calls getColumnName on null.
		columns = ReaderHelper.getColumnsByAttId(mContext, readApp.siteid, theParentColumnId);

		for (Column cloumn : columns) {
			if (cloumn.getColumnID() == thisColumnId) {
				currentColumn = cloumn;
				thisColumnName = currentColumn.getColumnName();
				break;
			}
		}
	}

	/**
	 * Synchronized so the background task and UI-thread callers cannot interleave open and close
	 * on the single shared ColumnHelper.
	 */
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}

	/**
	 * Writes the stored version into columnVersion, which the later generate calls send to the
	 * server.
	 */
	public synchronized void getVersionByColumn(Column column) {
		if (column != null) {
			Column columnInfo = null;
			columnHelper.open();
			columnInfo = columnHelper.select(column);
			if (columnInfo != null) {
				columnVersion = columnInfo.getColumnVersion();
			} else {
				columnVersion = 0;
			}
			columnHelper.close();
		}
	}

	/**
	 * Runs on the UI thread after a refresh and repeats MyAsyncTask's load-and-bind steps from the
	 * files already generated.
	 */
	private void setListView(ListViewOfNews listView, int columnId) {
		int nDownLoadCnt = 20;

		// columnType is looked up by the parent id, not the column id, and is passed on to the
		// adapter.
		columnType = PListTypeXmlParser.GetValueById("" + theParentColumnId, "ColumnType", mContext,
				readApp.map_map_Id_Url);
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, nDownLoadCnt,
				FileUtils.getStorePlace(), theParentColumnId);
		ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);
		DataAdapterFactory.setDataList(activity, arr, columnId);
		dataList = DataAdapterFactory.getDataList(activity, columnId);
		if (map != null) {
			updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
		} else {
			updateColumnVersion(currentColumn, 0);
		}
		if (map != null && map.containsKey("hasMore")) {
			// The value goes through String.valueOf and then Boolean, so only a case-insensitive
			// "true" gives true; a missing key gives false.
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
		} else {
			isHashMore = false;
		}
		DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());

		readApp.currentCounter = dataList == null ? 0 : dataList.size();

		if (dataList != null && readApp.currentCounter > 0) {
			// For example, 20 loaded rows give thisRowNumber 19, and thisLastdocID is parsed from
			// row 19's "fileId".
			thisRowNumber = readApp.currentCounter - 1;
			HashMap<String, String> lastItem = dataList.get(thisRowNumber);
			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
			}
		}

		listView.setCacheColorHint(0);
		adapter = new MshdAdapter2(activity, dataList, theParentColumnId, theParentColumnName, 0, thisColumnId,columnType);
		// The footer is added only when exactly one is not already present, which avoids a
		// duplicate; adding it before setAdapter lets the list wrap the adapter with it.
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}

		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		if (isHashMore) {
			footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		} else {
			listView.removeFooterView(footerView);
		}
	}

	private void getNextData(int columnId) {
		ReaderApplication.isManualFlush = true;

		// When the last load reported no more pages, reaching the bottom does nothing.
		if (isHashMore) {
			footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
			footerView.setProgressVisibility(View.VISIBLE);
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);

			final int finalColumnId = columnId;
			// Built on the UI thread by the bottom listener, so its view updates run there when
			// the worker thread posts the page.
			Handler handler = new Handler() {
				public void handleMessage(Message message) {
					message.getData().getInt("messageOldColumnIndex");
					int gotMessageColumnId = message.getData().getInt("messageColumnId");
					listView.loadingStop();
					footerView.setTextView(mContext.getString(R.string.newslist_more_text));
					footerView.setProgressVisibility(View.GONE);
					AndroidReader.progressBarDisplay(false, readApp.thisAttName);

					// get news
					HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
					// The same hasMore parsing as the first load; a null map ends paging.
					if (moreMap != null && moreMap.containsKey("hasMore")) {
						isHashMore = new Boolean(String.valueOf(moreMap.get("hasMore")));
					} else {
						isHashMore = false;
					}

					// Size before appending; for example 20, so the new rows begin at index 20.
					oldIndex = dataList.size();

					ArrayList<HashMap<String, String>> moreList = null;
					// Only a non-empty page moves the cursor: 20 rows plus 20 more gives a counter
					// of 40, thisRowNumber 39, and thisLastdocID from the last row of the new
					// page.
					int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
					if (moreCounter > 0) {
						moreList = ReaderHelper.getColumnArticalsList(moreMap);
						if (moreList != null && dataList != null) {
							// Appends to the same list object that was bound to the adapter, and
							// the factory copy and counter are refreshed to match.
							dataList.addAll(moreList);
							DataAdapterFactory.setDataList(activity, dataList, gotMessageColumnId);
							DataAdapterFactory.setCurrentCounter(activity, dataList.size());
						}
						readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
						thisRowNumber = readApp.currentCounter - 1;
						thisLastdocID = Integer.parseInt(moreList.get(moreCounter - 1).get("fileId"));
					}

					listView.getFirstItemIndex();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}

					// The footer is re-added only when none is present, so repeated pages do not
					// stack footers.
					if (!isHashMore) {
						listView.removeFooterView(footerView);
					} else {
						if (listView.getFooterViewsCount() != 1) {
							listView.addFooterView(footerView);
						}
					}
				}
			};

			// Network and file work run off the UI thread; the resulting map travels back as the
			// message's obj.
			new Thread() {
				public void run() {
					// Asks the server to generate the page after thisLastdocID, then reads 20
					// articles starting from that id.
					ReaderHelper.subColumnTextFilesDocGenerate(mContext, readApp.columnServer, finalColumnId,
							columnVersion, thisLastdocID, thisRowNumber, 20, theParentColumnId);
					HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, finalColumnId,
							thisLastdocID, 20, FileUtils.getStorePlace(), theParentColumnId);
					Bundle data = new Bundle();
					data.putInt("messageColumnId", finalColumnId);
					data.putInt("messageFinalColumnId", finalColumnId);

					Message message = handler.obtainMessage(0, map);
					message.setData(data);
					handler.sendMessage(message);
				}
			}.start();

		}
	}

	// 服务器上对应的最新栏目的更新
	class UpdateColumnsByVersion {
		/**
		 * Version sent to the server when asking it to regenerate the column tree.
		 */
		private long version = 0;

		public UpdateColumnsByVersion(long oldVersion) {
			version = oldVersion;
		}

		public void update() {
			// 如果网络可用，则请求后台服务重新生成栏目数据
			if (InfoHelper.checkNetWork(mContext)) {
				// Runs only with a network connection; a result of 0 is taken as success, and the
				// column list is then reloaded from the service data.
				int newFlag = ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, readApp.siteid,
						theParentColumnId, version);
				// 更新栏目
				if (newFlag == 0) {
					columns = ReaderHelper.getServiceColumns(mContext, readApp.siteid, theParentColumnId);
				}
			}

		}
	}

	/**
	 * 刷新数据页面
	 */
	class NewsListViewPagerRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer> {

		ListViewOfNews listView;
		int columnId;

		public NewsListViewPagerRefresh() {
			super();
		}

		public NewsListViewPagerRefresh(ListViewOfNews lv) {
			super();
			this.listView = lv;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			// Stays -1 when there is no network or no parameters, so onPostExecute only hides the
			// progress bar and keeps the current list.
			int iDownFlag = -1;
			int iSize = params.clone().length;
			if (InfoHelper.checkNetWork(mContext) && iSize > 0) {
				int iColumnId = ((HashMap<String, Integer>[]) params.clone())[0].get("columnId");
				columnId = iColumnId;
				((HashMap<String, Integer>[]) params.clone())[0].get("columnVersion").intValue();

				int nDownLoadCnt = 20;
				// 判断是否手动刷新，否则不更新版本
				ReaderApplication.isManualFlush = true;
				// Logged-in users send credentials and the application-wide column version; others
				// send this activity's columnVersion.
				if (LoginActivity.isLogin) {
					Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId,
							ReaderApplication.columnVersion, 0, 0, nDownLoadCnt,theParentColumnId, LoginActivity.userName,
							LoginActivity.passWord, readApp.appID, readApp.CustomerId);
				} else {
					Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId,
							columnVersion, 0, 0, nDownLoadCnt, theParentColumnId);
				}
			}

			ReaderHelper.getColumnVersionByType(mContext, readApp.siteid, theParentColumnId);

			// Regenerates the columns from version 0 and re-resolves currentColumn, so later
			// version writes use the fresh Column object.
			new UpdateColumnsByVersion(0).update();
			columns = ReaderHelper.getServiceColumns(mContext, readApp.siteid, theParentColumnId);
			for (Column cloumn : columns) {
				if (cloumn.getColumnID() == thisColumnId) {
					currentColumn = cloumn;
					System.out.println(currentColumn.getColumnValue());
					
					break;
				}
			}
			try {
				// Holds the worker thread for one second before returning, which delays
				// onPostExecute.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return iDownFlag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 通知列表数据已经加载完毕
			listView.onRefreshComplete();
			// Results 0 and 1 rebind through setListView; -1 only hides progress; any other value
			// just ends the refresh animation.
			switch (result) {
			case -1:
				// 网络无法链接
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				break;
			case 0:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(listView, columnId);
				break;
			case 1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(listView, columnId);
				break;

			}
		}

	}

	class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews> {

		Handler updateView = null;
		Column column;
		int columnId;
		boolean isTrue;

		/**
		 * Only the column and the handler are kept; the column's name becomes the title state in
		 * onPreExecute.
		 */
		public MyAsyncTask(Column column, int index, Handler hander) {
			this.updateView = hander;
			this.column = column;
			this.isTrue = false;
		}

		@Override
		protected void onPreExecute() {
			progressView.setVisibility(View.VISIBLE);
			// The id comes from thisColumnId rather than from the passed column.
			columnId = thisColumnId;

			thisColumnName = column.getColumnName();
			// Resets the cursor so the first page is read from the top.
			thisLastdocID = 0;
			thisRowNumber = 0;
			// 事件统计
			String tag = theParentColumnId + "-" + columnId;
			MobclickAgent.onEvent(mContext, "columnClick", tag);

		}

		@Override
		protected ListViewOfNews doInBackground(ListViewOfNews... params) {
			params[0].setDateByColumnId(columnId);

			int nDownLoadCnt = 20;

			if (LoginActivity.isLogin) {
				Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
				ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId,
						ReaderApplication.columnVersion, 0, 0, nDownLoadCnt, theParentColumnId,LoginActivity.userName, LoginActivity.passWord,
						readApp.appID,readApp.CustomerId);

			} else {
				Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
				ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, 0, 0,
						nDownLoadCnt, theParentColumnId);
			}

			// Reads the first 20 articles, starting from position 0, out of the files that were
			// just generated.
			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, nDownLoadCnt,
					FileUtils.getStorePlace(), theParentColumnId);

			if (map != null) {
				updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
			} else {
				updateColumnVersion(currentColumn, 0);
			}

			if (map != null && map.containsKey("hasMore")) {
				isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
			} else {
				isHashMore = false;
			}

			ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);

			DataAdapterFactory.setDataList(activity, arr, columnId);

			dataList = DataAdapterFactory.getDataList(activity, columnId);
			// A null list counts as 0 rows and leaves the cursor at its reset values.
			readApp.currentCounter = dataList == null ? 0 : dataList.size();

			if (dataList != null && readApp.currentCounter > 0) {
				thisRowNumber = readApp.currentCounter - 1;
				HashMap<String, String> lastItem = dataList.get(thisRowNumber);
				if (lastItem != null && lastItem.containsKey("fileId")) {
					thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
				}
			}

			return params[0];
		}

		@Override
		protected void onPostExecute(ListViewOfNews result) {
			result.setCacheColorHint(0);
			if (result.getFooterViewsCount() != 1) {
				result.addFooterView(footerView);
			}

			// Reloads the list the factory stored in doInBackground before binding it on the UI
			// thread.
			dataList = DataAdapterFactory.getDataList(activity, columnId);
			System.out.println("dataList+++++++ " + dataList);

			adapter = new MshdAdapter2(activity, dataList, theParentColumnId, theParentColumnName, 0, thisColumnId,columnType);
			if (adapter != null) {
				result.setAdapter(adapter);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			if (isHashMore) {
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
			} else {
				result.removeFooterView(footerView);
			}

			// Loads the stored version into columnVersion only after the version was written in
			// doInBackground, so later refresh and paging calls send it.
			getVersionByColumn(currentColumn);
			progressView.setVisibility(View.INVISIBLE);
			// Triggers the handler from onCreate, which invalidates the list.
			updateView.sendEmptyMessage(1);
		}

	}
}
