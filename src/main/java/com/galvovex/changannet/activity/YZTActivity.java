/*
 * Shows one column's article list. The Column passed in the launching intent sets the column id,
 * name and type. MyAsyncTask then refreshes the sub-column list, downloads the first 20 articles
 * when the network is up, and reads them back from local storage into DataAdapterFactory and
 * dataLists. Pull-to-refresh runs NewsListViewPagerRefresh, which downloads again and rebuilds the
 * list through setListView, and reaching the bottom runs getNextData, which fetches the next 20 on
 * a worker thread and appends them on the UI thread. thisLastdocID and thisRowNumber carry the
 * paging position between these calls, columnVersion and the ColumnHelper store hold the column
 * version, and updateAdapterView hands only the first two rows of dataLists to the adapter.
 */
package com.galvovex.changannet.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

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
import com.galvovex.changannet.util.AnimUtils;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.mobile.common.InfoHelper;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 频道列表活动界面
 */

public class YZTActivity extends BaseActivity {

	/**
	 * Id of the column shown, set once from the intent in getColumnInfo and used for every
	 * download and read.
	 */
	private int thisColumnID;

	/**
	 * True while the last read reported hasMore; getNextData does nothing while it is false, and
	 * it also decides whether the footer stays attached.
	 */
	private boolean isHashMore;

	/**
	 * Passed to downloads, reads and the adapter as the parent column id, and joined with the
	 * column id in the analytics label.
	 */
	private int theParentColumnId = 0;

	private String theParentColumnName;

	public int thisColumnTopNum;

	/**
	 * fileId of the last loaded article, parsed as an int; getNextData sends it as the paging
	 * cursor, and MyAsyncTask resets it to 0 before the first page.
	 */
	public int thisLastdocID;

	/**
	 * Index of the last loaded row, that is the loaded count minus one, so 20 rows give 19.
	 */
	public int thisRowNumber;

	/**
	 * Column version read back from ColumnHelper after the first load; getNextData passes it to
	 * the download.
	 */
	public long columnVersion;

	/**
	 * Size of dataLists just before a page is appended, which is the index of the first new row.
	 */
	protected int oldIndex;

	private NfProgressBar progressView;

	/**
	 * All loaded rows of the column, as kept by DataAdapterFactory for this column id; pages from
	 * getNextData are appended to it.
	 */
	public ArrayList<HashMap<String, String>> dataLists;

	private ListViewOfNews listView = null;

	private boolean isShow = true;

	private ImageButton backBtn;

	private FooterView footerView = null;
	
	private int columnType;

	protected boolean isAnim;
	
	/**
	 * Holds at most the first two rows of dataLists; updateAdapterView clears and refills this
	 * same list instance.
	 */
	public ArrayList<HashMap<String, String>> newdataLists=new ArrayList<HashMap<String, String>>();
	
	private Column currentColumn;
	
	// 列表适配器
	public BaseAdapter adapter = null;
	
	private ColumnHelper columnHelper = null;
	
	/**
	 * Sub-columns of this column, reloaded on a background thread by UpdateColumnsByVersion and
	 * handed to the adapter when it is built.
	 */
	public ArrayList<Column> columns = new ArrayList<Column>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = getApplicationContext();
		instance = this;
		readApp=(ReaderApplication)getApplication();
		columnHelper = new ColumnHelper(instance);
		// Preferences the list view reads its per-column date info from in initListView.
		readerMsg = instance.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		setContentView(R.layout.activity_yzt);

		// getColumnInfo must run first, because the load task below takes currentColumn and the
		// list listeners read thisColumnID.
		getColumnInfo();
		initView();

		// Created here on the main thread, so its messages run on the UI thread; the initial load
		// sends one when it finishes so the list redraws.
		Handler updateView = new Handler(){  
		    @Override  
		    public void handleMessage(Message msg)  
		    {  
		        listView.invalidate();
		    }  
		};
		
		// The list view goes in as the task parameter and comes back to onPostExecute, where the
		// adapter and footer are set on it.
		MyAsyncTask myTask = new MyAsyncTask(currentColumn,0, updateView);
		myTask.execute(listView);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if(backBtn != null){
			AnimUtils.resetView(backBtn);
		}
	}
	
	/**
	 * 初始化View
	 */
	private void initView(){
		//加载“正在加载”提示图标
        progressView = (NfProgressBar) findViewById(R.id.progressinner);
        // The indicator stays visible until a load task hides it.
        progressView.setVisibility(View.VISIBLE);
        //加载footerView
    	footerView = new FooterView(instance);
    	footerView.setTextView(instance.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		listView = (ListViewOfNews) findViewById(R.id.yzt_home_listview);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
    	
    	// Item taps are accepted but ignored here.
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
								    int position, long id) {
			}
        });
    	
    	backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
    	
		initListView(listView);
	}

	/**
	 * 初始化列表相关配置与监听器
	 * 
	 * @param lv
	 */
	private void initListView(final ListViewOfNews lv) {
		lv.setFocusable(true);
		lv.setClipToPadding(false);
		lv.setHeaderDividersEnabled(false);
		lv.initColumnDateInfo(readerMsg, instance);
		lv.setCacheColorHint(R.color.transparent);
		lv.setFadingEdgeLength(0);
		// 刷新事件监听器
		lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh always downloads with column version 0 from offset 0, rather than with
				// the stored columnVersion.
				HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
				currentColumnData.put("columnId", thisColumnID);
				currentColumnData.put("columnVersion",0);
				NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(listView);
				mListViewRefresh.execute(currentColumnData);
			}
		});
		// 取到底部监听器
		lv.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
			@Override
			public void onGetBottom() {
				// Reaching the end of the list asks for the next page; getNextData ignores it
				// while isHashMore is false.
				getNextData(thisColumnID);
			}
		});
	}

	private void getColumnInfo() {
		// The launching intent must carry extras with a serializable Column under the key
		// currentColumn; without extras getExtras returns null and this line throws.
		currentColumn = (Column) getIntent().getExtras().getSerializable("currentColumn");
		System.out.println(currentColumn);
		thisColumnID = currentColumn.getColumnID();
		theParentColumnName = currentColumn.getColumnName();
		columnType = currentColumn.getColumnType();
	}

	/**
	 * 取更多数据的方法
	 * 
	 * @param columnId
	 */
	private void getNextData(final int columnId) {
		// Set even when there is nothing more to load.
		ReaderApplication.isManualFlush = true;
		if (isHashMore) {
			footerView.setTextView(instance.getString(R.string.newslist_more_loading_text));
			footerView.setProgressVisibility(View.VISIBLE);
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			
			// Built on the UI thread, so the worker thread below hands its result back here and
			// all list and footer changes happen on that thread.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					message.getData().getInt("messageOldColumnIndex");
					int messageColumnId = message.getData().getInt("messageColumnId");
					listView.loadingStop();
					footerView.setTextView(instance.getString(R.string.newslist_more_text));
					footerView.setProgressVisibility(View.GONE);
					AndroidReader.progressBarDisplay(false, readApp.thisAttName);
					@SuppressWarnings("unchecked")
					HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
					// new Boolean(String) is true only for the text true in any letter case, so a
					// missing key, null or any other value turns paging off.
					if ((moreMap != null) && moreMap.containsKey("hasMore")) {
						isHashMore = new Boolean(String.valueOf(moreMap.get("hasMore")));
					} else {
						isHashMore = false;
					}
					oldIndex = dataLists.size();
					// With 20 rows already loaded and a page of 20 returned, the counter becomes
					// 40, thisRowNumber 39, and thisLastdocID the fileId of the last new row.
					int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
					if (moreCounter > 0) {
						ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);
						if ((moreList != null) && (dataLists != null)) {
							dataLists.addAll(moreList);
							DataAdapterFactory.setDataList(instance, dataLists, messageColumnId);
							DataAdapterFactory.setCurrentCounter(instance,dataLists.size());
						}
						readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);
						thisRowNumber = readApp.currentCounter - 1;
						// The cursor comes from the last item of the fetched page, not from
						// dataLists.
						thisLastdocID = Integer.parseInt(moreList.get(moreCounter - 1).get("fileId"));
					}
					listView.getFirstItemIndex();
					updateAdapterView();
					// The footer is added again only when the list has no single footer, so
					// repeated pages do not stack it.
					if (isHashMore) {
						if (listView.getFooterViewsCount() != 1) {
							listView.addFooterView(footerView);
						}
					} else {
						listView.removeFooterView(footerView);
					}
				}
			};
			
			// 开线程下载列表更多数据
			new Thread() {
				public void run() {
					// Logged-in users get the subscription variant of the download, which also
					// sends the user name, password, app id and customer id.
					if (LoginActivity.isLogin) {						
						ReaderHelper.columnTextFilesDocGenerate(instance,readApp.columnServer, columnId, columnVersion,thisLastdocID, thisRowNumber, 20,
											theParentColumnId, LoginActivity.userName,	// 订阅参数
												LoginActivity.passWord, ReaderApplication.appID,ReaderApplication.CustomerId );
					}
					else
						ReaderHelper.columnTextFilesDocGenerate(instance,readApp.columnServer, columnId, columnVersion,thisLastdocID, thisRowNumber, 20,theParentColumnId);
					// Whatever the download did, the page is then read from local storage with
					// thisLastdocID as cursor and 20 as count.
					HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(instance, columnId, thisLastdocID,20, FileUtils.getStorePlace(), theParentColumnId);		
					Bundle data = new Bundle();
					// messageFinalColumnId is also set, but the handler reads only
					// messageColumnId.
					data.putInt("messageColumnId", columnId);
					data.putInt("messageFinalColumnId", columnId);
					Message message = handler.obtainMessage(0, (Object) map);
					message.setData(data);
					handler.sendMessage(message);
				}
			}.start();
		}
	}
	
	private void setListView(ListViewOfNews listView, int columnId) {
		int nDownLoadCnt = 20;
		// Reads the first page at offset 0 from local storage, which the refresh download has just
		// written.
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(instance, columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId);
		if(map != null){
			// The stored column version is replaced with the map's version, or with 0 when nothing
			// could be read.
			updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
		}else{
			updateColumnVersion(currentColumn, 0);
		}
		
		if ((map != null) && map.containsKey("hasMore"))
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
		else
			isHashMore = false;
		ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);
		DataAdapterFactory.setDataList(instance, arr, columnId);
		dataLists = DataAdapterFactory.getDataList(instance, columnId);
		DataAdapterFactory.setCurrentCounter(instance, DataAdapterFactory.getDataList(instance, columnId).size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);
		// With 20 rows the last index is 19, and that row's fileId becomes the cursor for the next
		// page.
		if ((dataLists != null) && (readApp.currentCounter > 0)) {
			thisRowNumber = readApp.currentCounter - 1;
			HashMap<String, String> lastItem = dataLists.get(thisRowNumber);
			if ((lastItem != null) && lastItem.containsKey("fileId"))
				thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
		}else{
			// No rows: the list stays visible so it can be pulled again, and the loading indicator is hidden.
			listView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.INVISIBLE);
		}
		listView.setCacheColorHint(Color.TRANSPARENT);
		
		dataLists = DataAdapterFactory.getDataList(instance, columnId);
		adapter = getColumnAdapter();			 
		// The footer is attached before setAdapter, the order ListView required before Android
		// 4.4; the count check keeps it from being added twice.
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		
		// Only the first two rows reach the adapter, as updateAdapterView trims them.
		updateAdapterView();

		if (isHashMore) {
			footerView.setTextView(instance.getString(R.string.newslist_more_text));
		} else {
			listView.removeFooterView(footerView);
		}
	}
	
	/**
	 * Runs both from MyAsyncTask's worker thread and from the UI thread; this method and
	 * getVersionByColumn both lock the activity, so their open, use and close of columnHelper
	 * never overlap.
	 */
	public synchronized void updateColumnVersion(Column column, int version){
		if(column != null){
			columnHelper.open();
			columnHelper.updateOrCreate(column, version);
			columnHelper.close();
		}
	}
	
	/**
	 * Loads the stored version of the column into columnVersion, 0 when the store has no row for
	 * it; a null column leaves columnVersion unchanged.
	 */
	public synchronized void getVersionByColumn(Column column){
		if(column != null){
			columnHelper.open();
			Column columnInfo = columnHelper.select(column);
			if(columnInfo != null){
				columnVersion = columnInfo.getColumnVersion();
			}else{
				columnVersion = 0;
			}
			columnHelper.close();
		}
	}	
	
	private BaseAdapter getColumnAdapter() {
		BaseAdapter result = null;
		// A new YzyHomeAdapter is built on each load over the current dataLists and columns, so
		// both must be set before this runs.
		result = new YzyHomeAdapter(instance, dataLists,theParentColumnId, theParentColumnName, 0, thisColumnID,columnType,currentColumn,columns);
		return result;
	}
	
	private void updateAdapterView() {
		newdataLists.clear();
		// 只显示前两条
		for(int i =0;i<dataLists.size();i++){
			if(dataLists.size()>0){
				if(i>=2){
					break;
				}
				newdataLists.add(dataLists.get(i));
			}
			
		}
		if (adapter != null) {
			if (adapter instanceof YzyHomeAdapter) {
				((YzyHomeAdapter) adapter).setData(newdataLists);
			} else if (adapter instanceof ImageAdapter) {
				((ImageAdapter) adapter).setData(newdataLists);
			} 
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Refreshes the sub-column list of a column, starting from the version stored before the call.
	 */
	class UpdateColumnsByVersion{
		private long version = 0;
		
		public UpdateColumnsByVersion(long oldVersion){
			this.version = oldVersion;
		}
		
		public void update(int columnId){
			// Offline, columns keeps its previous contents.
			if (!InfoHelper.checkNetWork(instance)) return;
            
            int newFlag = ReaderHelper.columnsDocGenerate(instance, readApp.columnServer, ReaderApplication.siteid, columnId, version);
            Log.i("AAA", "AAA-yzt-subcolumn:"+newFlag);
            // Only flags 0 and 1 reload the sub-columns from storage; any other flag leaves
            // columns untouched.
            if((newFlag == 0)||(newFlag == 1)){
            	columns = ReaderHelper.getColumnsByAttId(instance, ReaderApplication.siteid, columnId);
            	for(Column cloumn : columns){
            		Log.i("AAA", "AAA-column-info-0:"+cloumn.getColumnName()+" , "+cloumn.getColumnTopNum());
            	}
            }
		}
	}
	
	/**
	 * Pull-to-refresh: downloads the first page off the UI thread, then rebuilds the list on it.
	 */
	private class NewsListViewPagerRefresh extends
			AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		
		ListViewOfNews listView;
		int columnId;
		public NewsListViewPagerRefresh(){}
		public NewsListViewPagerRefresh(ListViewOfNews lv){
			listView = lv;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {			
			int iDownFlag = -1;
			int iSize = params.clone().length;
			
			// Without network or parameters the flag stays -1 and columnId is not set, so
			// onPostExecute will not rebuild the list.
			if (InfoHelper.checkNetWork(instance) && iSize > 0) {
				int iColumnId = 0;
				int iColumnVersion = 0;
				iColumnId = params.clone()[0].get("columnId");
				columnId = iColumnId;
				iColumnVersion = params.clone()[0].get("columnVersion");
				int nDownLoadCnt = 20;
				ReaderApplication.isManualFlush = true;
				iDownFlag = ReaderHelper.columnTextFilesDocGenerate(instance,readApp.columnServer, iColumnId, iColumnVersion,0, 0, nDownLoadCnt,theParentColumnId);	
			}
			
			try {
				// Waits one second after the download before returning, whether or not it
				// succeeded.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return iDownFlag;
		}

		@Override
		protected void onPostExecute(Integer result) {			
			// The pull-down header is released first, whatever the result.
			listView.onRefreshComplete();// 通知listView刷新完毕
			// Flags 0 and 1 rebuild the list from storage, -1 only hides the progress bar, and any
			// other value changes nothing.
			switch (result) {
			case -1:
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

    /**
     * First load of the column: the sub-column refresh, download and storage read run off the UI
     * thread, then the adapter and footer are set on it.
     */
    private class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews>{
    	
    	Column column;
    	boolean isTrue;
    	Handler updateView = null;
    	int columnId;
    	
    	public MyAsyncTask(Column column, int index, Handler hander){
    		updateView = hander;
    		this.column = column;
    		this.isTrue = false;
    	}
    	@Override
		protected void onPreExecute() {
    		// Paging cursors are reset to the start before the first page loads.
    		progressView.setVisibility(View.VISIBLE);	
    		columnId = thisColumnID;
			thisColumnTopNum = 0;
			thisLastdocID = 0;
			thisRowNumber = 0;
			// The analytics label is the parent id and column id joined by a dash, so column 12
			// under parent 0 gives 0-12.
			String columnIds =  theParentColumnId+"-"+columnId;
			MobclickAgent.onEvent(instance, "columnClick", columnIds);

		}
		
		@Override
		protected ListViewOfNews doInBackground(ListViewOfNews... params) {			
			
			params[0].setDateByColumnId(columnId);
			long oldVersion = ReaderHelper.getColumnVersionByType(instance, ReaderApplication.siteid, columnId);	
			UpdateColumnsByVersion updateColumnsByVersion = new UpdateColumnsByVersion(oldVersion);
			updateColumnsByVersion.update(columnId);
			
			System.out.println("columns====="+columns);
			int nDownLoadCnt = 20;
			ReaderApplication.isManualFlush = true;
			// The download runs only online, but the read below runs either way, so rows stored by
			// an earlier download are still shown offline.
			if(InfoHelper.checkNetWork(instance)){
					ReaderHelper.columnTextFilesDocGenerate(instance,readApp.columnServer, columnId, columnVersion,0, 0, nDownLoadCnt,theParentColumnId);
				}
			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(instance, columnId, 0,nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId);
			 if(map != null){
				 updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
			 }else{
				 updateColumnVersion(currentColumn, 0);
			 }
			if ((map != null) && map.containsKey("hasMore"))
				isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
			else
				isHashMore = false;
			ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);
		  
			DataAdapterFactory.setDataList(instance, arr, columnId);
			ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(instance,columnId);
			DataAdapterFactory.setCurrentCounter(instance, DataAdapterFactory.getDataList(instance, columnId).size());
			readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);
			if ((dataList != null) && (readApp.currentCounter > 0)) {
				thisRowNumber = readApp.currentCounter - 1;
				HashMap<String, String> lastItem = dataList.get(thisRowNumber);
				if ((lastItem != null) && lastItem.containsKey("fileId"))
					thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
			}
			
			return params[0];
		}

		@Override
		protected void onPostExecute(ListViewOfNews result) {
			result.setCacheColorHint(Color.TRANSPARENT);
			if (result.getFooterViewsCount() != 1) {
				result.addFooterView(footerView);
			}
			// dataLists is set here on the UI thread, after doInBackground has filled
			// DataAdapterFactory for this column.
			dataLists = DataAdapterFactory.getDataList(instance,columnId);
			adapter = getColumnAdapter();
			if(adapter!=null){
				result.setAdapter(adapter);
			}
			updateAdapterView();
			
			if (isHashMore) {
				footerView.setTextView(instance.getString(R.string.newslist_more_text));
			} else {
				result.removeFooterView(footerView);
			}
			// Reads back the version just stored, so later getNextData downloads send it.
			getVersionByColumn(currentColumn);
			progressView.setVisibility(View.INVISIBLE);		
			// Tells the handler from onCreate to redraw the list.
			updateView.sendEmptyMessage(1);
			
		}
    }
}
