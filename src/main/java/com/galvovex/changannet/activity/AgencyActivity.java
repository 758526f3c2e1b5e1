/*
 * Shows the articles of one column passed in through the intent, and hands them to
 * AgencyColumnAdapter. onCreate reads the column, builds the views, then runs MyAsyncTask. That
 * task refreshes the sub-column list and, when the network is up, the column's article file. It
 * parses the stored list off the UI thread and installs the adapter and footer on it.
 * Pull-to-refresh runs NewsListViewPagerRefresh, which downloads the first 20 articles again and
 * rebuilds through setListView. Reaching the bottom calls getNextData, which fetches the next 20
 * on a plain thread and appends them through a Handler. The paging cursor (thisLastdocID,
 * thisRowNumber), columnVersion and isHashMore are shared fields that every load path rewrites, so
 * getNextData depends on an earlier load having set them.
 */
package com.galvovex.changannet.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.ImageAdapter;
import com.galvovex.changannet.adapter.YzyHomeAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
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
 * Activity for a single column. The fields below carry the paging state between the initial load,
 * refresh and load-more paths.
 */
public class AgencyActivity extends BaseActivity{

	/**
	 * Deserialized from the intent in getColumnInfo. It supplies the title and is the key for the
	 * version rows written through columnHelper.
	 */
	private Column currentColumn; // 当前栏目
	private TextView titleView;
	private int thisColumnID, columnType;
	/**
	 * Stays 0 in this class. It is passed as the parent column to every ReaderHelper call and
	 * forms the first half of the analytics tag.
	 */
	private int theParentColumnId = 0; // 父栏目ID
	private String theParentColumnName; // 父栏目名称
	private boolean isShow = true;
	private ListViewOfNews listView;
	private ImageButton backBtn;
	private NfProgressBar progressView;
	/**
	 * Present only while isHashMore is true. Every add checks getFooterViewsCount() != 1, so the
	 * footer is never attached twice.
	 */
	private FooterView footerView = null; // 列表底部的换一批
	public ArrayList<HashMap<String, String>> dataLists; // 每页新闻list<Map>对象
	/**
	 * Reused buffer: updateAdapterView clears and refills it on each call instead of allocating a
	 * new list.
	 */
	public ArrayList<HashMap<String, String>> newdataLists = new ArrayList<HashMap<String, String>>(); // 每页新闻list<Map>对象
	/** 记录当前栏目文章加载的最后文章的fileID */
	public int thisLastdocID;
	/** 记录当前栏目文章加载的最后文章在新闻list中的位置 */
	public int thisRowNumber;
	/** 当前栏目经过check排序后，有置顶文章的需要记录当前栏目置顶的文章总数 */
	public int thisColumnTopNum;
	/** 记录当前栏目的详细信息 checkVersion */
	public long columnVersion;
	/**
	 * Parsed from the "hasMore" entry of the last loaded map. getNextData does nothing while it is
	 * false.
	 */
	private boolean isHashMore;
	protected int oldIndex;
	/**
	 * Replaced by a new AgencyColumnAdapter on each full load (onPostExecute and setListView).
	 */
	public BaseAdapter adapter = null;

	private ColumnHelper columnHelper = null;
	/** 栏目信息list */
	public ArrayList<Column> columns = new ArrayList<Column>();
	protected boolean isAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView below, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mContext = getApplicationContext();
		// Set before ColumnHelper is built and before any later call that passes instance as the
		// context.
		instance = this;
		readApp = (ReaderApplication) this.getApplication();
		 
		// 构造辅助类对象
		columnHelper = new ColumnHelper(instance);
		
		readerMsg = instance.getSharedPreferences("readerMsg",MODE_PRIVATE );
		setContentView(R.layout.activity_agency);

		// 读取传入的栏目信息
		getColumnInfo();
		// getColumnInfo has to run first, because initView reads currentColumn for the title.
		initView();
		
		// Created on the main thread, so the message sent from onPostExecute invalidates the list
		// on the UI thread.
		final Handler updateView = new Handler() {
			public void handleMessage(Message msg) {
				listView.invalidate();
			}
		};
		
	
		// The list view goes in as the AsyncTask parameter and comes back as the result, which
		// onPostExecute then configures.
		MyAsyncTask getListDataTask = new MyAsyncTask(currentColumn, 0,
		updateView);
		getListDataTask.execute(listView);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		progressView = (NfProgressBar) findViewById(R.id.progressinner);
		progressView.setVisibility(View.VISIBLE);
		// 初始化 footView
		footerView = new FooterView(instance);
		footerView.setTextView(instance
				.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		listView = (ListViewOfNews) findViewById(R.id.yzt_home_listview);
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(currentColumn.getColumnName());
		backBtn = (ImageButton) findViewById(R.id.bottom_backBtn);

		// The top back button and the red line are hidden, and navigation goes through the bottom
		// back button instead.
		View goneView = ( View) findViewById(R.id.backBtn);
		goneView.setVisibility(View.GONE);
		View invisibleView = ( View) findViewById(R.id.red_line);
		invisibleView.setVisibility(View.GONE);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View v) {
				  // Behaves exactly like the system back key.
				  onBackPressed();
			}
		});
		initListView(listView);

	}
	/**
	 * 初始化listview
	 * 
	 * @param lv
	 */
	private void initListView(final ListViewOfNews lv) {
		lv.setFocusable(true);
		// 间距
		lv.setClipToPadding(false);
		lv.setHeaderDividersEnabled(false);
		// Gives the list the shared preferences so it can keep per-column date information.
		// setDateByColumnId later selects the column.
		lv.initColumnDateInfo(readerMsg, instance);
		// 将cacehhinet设置为透明
		lv.setCacheColorHint(R.color.transparent);
		lv.setFadingEdgeLength(0);
		lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always sends version 0, not the stored columnVersion.
				HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
				currentColumnData.put("columnId", thisColumnID);
				currentColumnData.put("columnVersion", 0);

				NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(
						listView);
				mListViewRefresh.execute(currentColumnData);

			}
		});
		lv.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
			@Override
			public void onGetBottom() {
				// Bottom-reached requests always use the current column, whatever column an
				// earlier load used.
				getNextData(thisColumnID);
				 
			}
		});

	}
	
	
	/**
	 * 传参数
	 */
	private void getColumnInfo() {
		// The intent must carry a Serializable "currentColumn" extra. Without it, getExtras() or
		// currentColumn is null and the calls below throw.
		currentColumn = ((Column) getIntent().getExtras().getSerializable("currentColumn"));
		System.out.println(currentColumn);
 
		thisColumnID = currentColumn.getColumnID();
		theParentColumnName = currentColumn.getColumnName();
		columnType = currentColumn.getColumnType();
	}

	/**
	 * 取当前栏目指定文章之后的文章列表，可以实现换一批的功能
	 * 
	 * @param columnId
	 *            栏目 ID
	 */
	private void getNextData(final int columnId) {
		ReaderApplication.isManualFlush = true;

		// When no more pages exist, nothing is requested and the footer is left as it is.
		if (isHashMore) {
			footerView.setTextView(instance
					.getString(R.string.newslist_more_loading_text));
			footerView.setProgressVisibility(View.VISIBLE);
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			// The Handler binds to the looper of the calling thread. The worker thread's result is
			// therefore handled back on the thread that called getNextData.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					message.getData().getInt(
							"messageOldColumnIndex");
					int messageColumnId = message.getData().getInt(
							"messageColumnId");
					listView.loadingStop();
					footerView.setTextView(instance
							.getString(R.string.newslist_more_text));
					footerView.setProgressVisibility(View.GONE);
					AndroidReader.progressBarDisplay(false, readApp.thisAttName);
					HashMap<String, Object> moreMap = (HashMap<String, Object>) message
							.obj;
					// Boolean of the string form gives true only for "true", ignoring case. Any
					// other value, or a missing map or key, stops further paging.
					if (moreMap != null && moreMap.containsKey("hasMore"))
						isHashMore = new Boolean(String.valueOf(moreMap
								.get("hasMore")));
					else
						isHashMore = false;

					// oldIndex keeps the list size from before the new page is appended.
					oldIndex = dataLists.size();
					// Example: with 20 items shown and 20 more returned, dataLists grows to 40.
					// currentCounter becomes 40, thisRowNumber 39, and thisLastdocID takes the
					// fileId of the last new item. These two values are the cursor for the next
					// request.
					int moreCounter = ReaderHelper
							.getColumnArticalsCount(moreMap);
					if (moreCounter > 0) {
						ArrayList<HashMap<String, String>> moreList = ReaderHelper
								.getColumnArticalsList(moreMap);

						if ((moreList != null) && (dataLists != null)) {
							dataLists.addAll(moreList);
							DataAdapterFactory
									.setDataList(instance,
											dataLists,
											messageColumnId);
							DataAdapterFactory.setCurrentCounter(instance,
									dataLists.size());
						}
						readApp.currentCounter = DataAdapterFactory
								.getCurrentCounter(instance);
						thisRowNumber = readApp.currentCounter - 1;
						// This assumes the list holds moreCounter entries, each with a numeric
						// "fileId" string. Otherwise get or parseInt throws.
						thisLastdocID = Integer.parseInt(moreList.get(
								moreCounter - 1).get("fileId"));

					}
					listView.getFirstItemIndex();
					updateAdapterView();
					// The footer is removed once the server reports no more, and re-added if it
					// was missing while more remain.
					if (!isHashMore)
						listView.removeFooterView(footerView);
					else {
						if (listView.getFooterViewsCount() != 1)
							listView.addFooterView(footerView);
					}

				}
			};// 刷新界面handler
			// 更新数据
			new Thread() {
				public void run() {
					// Logged-in requests also send the credentials and the app and customer ids.
					// Both branches ask for 20 items after the current cursor.
					if (LoginActivity.isLogin) {
						ReaderHelper
								.columnTextFilesDocGenerate(instance,
										readApp.columnServer, columnId,
										columnVersion, thisLastdocID,
										thisRowNumber, 20, theParentColumnId,
										LoginActivity.userName,
										LoginActivity.passWord,
										ReaderApplication.appID,
										ReaderApplication.CustomerId);
						 
					} else {
						ReaderHelper
								.columnTextFilesDocGenerate(instance,
										readApp.columnServer, columnId,
										columnVersion, thisLastdocID,
										thisRowNumber, 20, theParentColumnId);
					}

					// point 把List文件解析出List对象的过程整合在一起
					HashMap<String, Object> map = ReaderHelper
							.getColumnAtricalsMap(instance, columnId,
									thisLastdocID, 20,
									FileUtils.getStorePlace(), theParentColumnId);
					Bundle data = new Bundle();
					data.putInt("messageColumnId", columnId);
					data.putInt("messageFinalColumnId", columnId);
					Message message = handler.obtainMessage(0, map);
					message.setData(data);
					handler.sendMessage(message);
				}
			}.start();
		}

	}

	/**
	 * 为指定栏目设置ListView
	 * 
	 * @param listView
	 * @param columnId
	 */
	private void setListView(ListViewOfNews listView, int columnId) {
		// Rebuilds the list from the first 20 stored articles. Refresh calls it on the UI thread
		// after a successful download.
		int nDownLoadCnt = 20;
		HashMap<String, Object> map = ReaderHelper
				.getColumnAtricalsMap(instance, columnId, 0, nDownLoadCnt,
						FileUtils.getStorePlace(), theParentColumnId);

		// Saves the list's version for the column, or 0 when nothing could be read.
		if (map != null)
			updateColumnVersion(currentColumn,
					MapUtils.getInteger(map, "version"));
		else
			updateColumnVersion(currentColumn, 0);

		if (map != null && map.containsKey("hasMore"))
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
		else
			isHashMore = false;

		ArrayList<HashMap<String, String>> arr = ReaderHelper
				.getColumnArticalsList(map);
		DataAdapterFactory.setDataList(instance, arr, columnId);
		// Read back from DataAdapterFactory, so dataLists is whatever the factory now holds for
		// this column.
		dataLists = DataAdapterFactory.getDataList(instance, columnId);

		DataAdapterFactory.setCurrentCounter(instance, DataAdapterFactory
				.getDataList(instance, columnId).size());
		readApp.currentCounter = DataAdapterFactory
				.getCurrentCounter(instance);
		// With no items the list stays visible so it can be pulled again, and the progress bar is
		// hidden. The cursor then keeps its previous values.
		if ((dataLists != null) && (readApp.currentCounter > 0)) {
			// Example: 20 items give thisRowNumber 19. That item's "fileId" becomes thisLastdocID,
			// the starting point for getNextData.
			thisRowNumber = readApp.currentCounter - 1;
			HashMap<String, String> lastItem = (HashMap<String, String>) dataLists
					.get(thisRowNumber);
			if (lastItem != null && lastItem.containsKey("fileId"))
				thisLastdocID = Integer.parseInt((lastItem.get("fileId")
						.toString()));
		} else {
			listView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.INVISIBLE);
		}
		listView.setCacheColorHint(0);
		dataLists = DataAdapterFactory.getDataList(instance, columnId);
		adapter = getColumnAdapter();
		// 添加换一批
		if (listView.getFooterViewsCount() != 1)
			listView.addFooterView(footerView);

		// The adapter is set again even when one exists already. updateAdapterView then pushes the
		// data into it.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}

		// 更新adapter
		updateAdapterView();

		if (isHashMore) // 如果有更多
			footerView.setTextView(instance
					.getString(R.string.newslist_more_text));
		else // 若没更多
			listView.removeFooterView(footerView);

	}

	/**
	 * 根据column更新栏目version
	 * 
	 * @param c
	 *            栏目对象
	 * @param iVersion
	 *            栏目version
	 */
	 public synchronized void updateColumnVersion(Column c, int iVersion) {
		if (c != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(c, iVersion);
			columnHelper.close();
		}
	}

	/**
	 * 获取栏目的更新支持version需要
	 */
	public synchronized void getVersionByColumn(Column c) {
		if (c != null) {
			columnHelper.open();
			Column column = columnHelper.select(c);
			if (column != null)
				columnVersion = column.getColumnVersion();
			else
				columnVersion = 0;
			columnHelper.close();
		}
	}

	/**
	 * 获取栏目对应的adapter
	 * 
	 * @return 输出栏目对应的adapter
	 */
	private BaseAdapter getColumnAdapter() {
		 
		 // The adapter receives the sub-column list filled by UpdateColumnsByVersion, not
		 // dataLists.
		 BaseAdapter result = new AgencyColumnAdapter(instance, columns, thisColumnID,currentColumn);
		 return result;
	 
	}
 
	/**
	 * Initial load task. onPreExecute resets the cursor, doInBackground downloads and parses the
	 * list, and onPostExecute installs the adapter and footer.
	 */
	private class MyAsyncTask extends AsyncTask<ListViewOfNews, Void,
	ListViewOfNews> {
		Handler updateView = null;

		int columnId;

		Column column;

		boolean isTrue;

		public MyAsyncTask(Column column, int index, Handler hander) {
			this.updateView = hander;
			this.column = column;
			this.isTrue = false;

		}

		@Override
		protected void onPreExecute() {
			// The cursor is reset to zero before loading, so the first page always starts from the
			// top. The tag for column 12 would be "0-12".
			progressView.setVisibility(View.VISIBLE);
			columnId = thisColumnID;
			thisColumnTopNum = 0;
			thisLastdocID = 0;
			thisRowNumber = 0;
			// 统计 栏目单击次数
			String tag = theParentColumnId + "-" + columnId;
			MobclickAgent.onEvent(instance, "columnClick", tag);

		}

		@Override
		protected ListViewOfNews doInBackground(ListViewOfNews... params) {

			params[0].setDateByColumnId(columnId); // 设置ListView数据
			// 获取栏目的更新支持version
			 
			long oldVersion = ReaderHelper.getColumnVersionByType(instance,
					readApp.siteid, columnId);
			// 将columns加入表格中
			UpdateColumnsByVersion updateColumnsByVersion = new UpdateColumnsByVersion(
					oldVersion);
			updateColumnsByVersion.update(columnId);
			
			
			System.out.println("columns====="+ columns);
			int nDownLoadCnt = 20;
			ReaderApplication.isManualFlush = true;

			// 如果网络可用,从服务器获取列表内容
			if (InfoHelper.checkNetWork(instance)) {
				// point 前期数据的获取过程，未考虑权限的状态
				ReaderHelper.columnTextFilesDocGenerate(instance,
						readApp.columnServer, columnId, columnVersion, 0, 0,
						nDownLoadCnt, theParentColumnId);
			}

			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
					instance, columnId, 0, nDownLoadCnt,
					FileUtils.getStorePlace(), theParentColumnId);
			if (map != null)
				updateColumnVersion(currentColumn,
						MapUtils.getInteger(map, "version"));
			else
				updateColumnVersion(currentColumn, 0);

			if (map != null && map.containsKey("hasMore"))
				isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
			else
				isHashMore = false;

			ArrayList<HashMap<String, String>> arr = ReaderHelper
					.getColumnArticalsList(map);
			DataAdapterFactory
					.setDataList(instance, arr, columnId);
			ArrayList<HashMap<String, String>> dataList = DataAdapterFactory
					.getDataList(instance, columnId);
			DataAdapterFactory
					.setCurrentCounter(
							instance,
							DataAdapterFactory
									.getDataList(instance, columnId).size());
			readApp.currentCounter = DataAdapterFactory
					.getCurrentCounter(instance);
			// Same cursor derivation as in setListView. Here, though, an empty list leaves the
			// cursor at the zeros set in onPreExecute.
			if ((dataList != null) && (readApp.currentCounter > 0)) {
				thisRowNumber = readApp.currentCounter - 1;
				HashMap<String, String> lastItem = (HashMap<String, String>) dataList
						.get(thisRowNumber);
				if (lastItem != null && lastItem.containsKey("fileId"))
					thisLastdocID = Integer.parseInt((lastItem.get("fileId")
							.toString()));
			}
			// Returns the same list view it received, so onPostExecute works on it on the UI
			// thread.
			return params[0];
		}

		@Override
		protected void onPostExecute(ListViewOfNews result) {
			result.setCacheColorHint(0);
			// Added before setAdapter, then removed again below if there are no more pages.
			if (result.getFooterViewsCount() != 1)
				result.addFooterView(footerView);
			dataLists = DataAdapterFactory.getDataList(instance,
					columnId);

			adapter = getColumnAdapter();
			if (adapter != null) {
				result.setAdapter(adapter);
			}

			// 更新adapter
			updateAdapterView();
			if (isHashMore) // 如果有更多
				footerView.setTextView(instance
						.getString(R.string.newslist_more_text));
			else
				// 若没更多
				result.removeFooterView(footerView);

			// Loads the version just saved by updateColumnVersion, so later getNextData requests
			// send it.
			getVersionByColumn(currentColumn);
			progressView.setVisibility(View.INVISIBLE);
			// Triggers the invalidate Handler from onCreate.
			updateView.sendEmptyMessage(1);
		}

	}
	/**
	 * 更新adapter
	 */
	private void updateAdapterView() {
		// Copies at most the first two entries. For example, 20 loaded items leave newdataLists
		// with two. dataLists must not be null here.
		newdataLists.clear();
		for (int i = 0,count = 0; i < dataLists.size(); i++) {
			if (dataLists.size()>0) {
				if(count == 2){
					break;
				}
				newdataLists.add(dataLists.get(i));
				count ++;
			}
		}

		// Only YzyHomeAdapter and ImageAdapter receive the trimmed list. Any other adapter is only
		// notified.
		if (adapter != null) {
			if (adapter instanceof YzyHomeAdapter)
			   ((YzyHomeAdapter) adapter).setData(newdataLists);
			else if (adapter instanceof ImageAdapter)
				 ((ImageAdapter) adapter).setData(newdataLists);
			adapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * Refreshes the sub-column list from the server when the network is available, comparing
	 * against the version it was given.
	 */
	class UpdateColumnsByVersion {
		private long version = 0;

		public UpdateColumnsByVersion(long oldVersion) {
			super();
			this.version = oldVersion;
		}

		public void update(int columnId) {
			// 如果网络可用,从服务器获取列表内容
			if (InfoHelper.checkNetWork(instance)) {              
				int newFlag = ReaderHelper.columnsDocGenerate(instance,
						readApp.columnServer, readApp.siteid, columnId,
						version);
				// Only flags 0 and 1 reload columns from storage. Any other result leaves the
				// previous list in place. This runs on the background thread, and onPostExecute
				// reads the result later.
				if (newFlag == 0 || newFlag == 1) {
					columns = ReaderHelper.getColumnsByAttId(instance, readApp.siteid,columnId);
 
					for (Column column : columns) {  
					}
				}
			}
		}
	}

	/**
	 * 刷新功能 异步任务，防止卡顿现象
	 */
	private class NewsListViewPagerRefresh extends
	AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		/**
		 * Kept so onPostExecute can end the pull-to-refresh and rebuild this view. The no-argument
		 * constructor leaves it unset.
		 */
		ListViewOfNews listView;
		int columnId;

		public NewsListViewPagerRefresh(ListViewOfNews lv) {
			this.listView = lv;
		}

		public NewsListViewPagerRefresh() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * 主要负责实时的刷新数据的功能
		 */
		@Override
		protected Integer doInBackground(final HashMap<String, Integer>... params) {
			// Stays -1 when offline or when no parameter map was passed. onPostExecute then only
			// hides the progress bar.
			int iDownFlag = -1;
			// Each clone of the varargs array yields the same single map that onRefresh passed in.
			int iSize = ((HashMap<String, Integer>[]) params.clone()).length;
			if (InfoHelper.checkNetWork(instance) && iSize > 0) {
				int iColumnId = ((HashMap<String, Integer>[]) params.clone())[0]
						.get("columnId"); // 栏目ID
				columnId = iColumnId;
				int iColumnVersion = ((HashMap<String, Integer>[]) params
						.clone())[0].get("columnVersion");
				int nDownLoadCnt = 20;
				ReaderApplication.isManualFlush = true;
				iDownFlag = ReaderHelper.columnTextFilesDocGenerate(instance,
						readApp.columnServer, iColumnId, iColumnVersion, 0, 0,
						nDownLoadCnt, theParentColumnId);
			}
			try {
				// Waits one second before returning, after the download or immediately when
				// offline.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return iDownFlag;
		}

		/**
		 * 用来更新展示页面实时的刷新
		 */
		@Override
		protected void onPostExecute(Integer result) {
			// The refresh header always completes. Only results 0 and 1 rebuild the list, and any
			// other value changes nothing else.
			listView.onRefreshComplete();
			switch (result) {
			// 网络访问失败
			case -1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				break;
			// 不需要从服务器端获取数据
			case 0:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(listView, columnId);
				break;
			// 从服务器端获取到相关数据
			case 1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(listView, columnId);
				break;
			}
		}

	}




}
