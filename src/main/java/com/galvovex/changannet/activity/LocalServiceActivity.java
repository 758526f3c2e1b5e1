/*
 * Shows a parent column's sub-columns as a grid, with the articles of the first column listed
 * beside it, and handles opening a column from the grid. onCreate reads the parent column id from
 * the intent and the grid layout from the toolbar XML, then fills views from locally stored
 * columns, or downloads them on a background thread when none are stored. Background runnables
 * write shared fields (columns, childColumns, currentColumn, columnVersion, the download flags)
 * and then post to handler or handlerRefreash, which rebuild views on the main thread. A visible
 * grid means grid mode; an INVISIBLE grid means sub-column mode, where a tab bar, columnClick and
 * setListView drive a paged article list. The paging cursor thisLastdocID/thisRowNumber is reset
 * by columnClick, set by setListView or setTopView, and advanced by getNextData.
 */
package com.galvovex.changannet.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.LocalGridAdapter;
import com.galvovex.changannet.adapter.LocalTopAdapter;
import com.galvovex.changannet.adapter.NewsAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.PListTypeXmlParser;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.XmlParseUtils;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.view.AdvertView;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.mobile.common.InfoHelper;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalServiceActivity extends BaseActivity 
{	
	private static final String TAG = "LocalServiceActivity";
	
	private ImageView logImageView = null;	
	private ListViewOfNews listView = null;
	
	private NewsAdapter newsAdapter = null;
	private LocalTopAdapter topAdapter = null;
	private GridView localGride = null;
	private LocalGridAdapter  gridAdapter = null;
	
	
	private FooterView footerView = null;
	/**
	 * Set by ColumnsDownThread after its network path finishes; handler rebuilds the grid only
	 * while this is true, then clears it.
	 */
	private boolean isDownColumns = false;
	/**
	 * Set by ColumnsAndDocsDownThread; handler's sub-column branch rebuilds the tab bar only while
	 * this is true, then clears it.
	 */
	private boolean isDownChildColumns = false;
	private View progressView = null;
	private View columnView = null;
	/**
	 * Grid-mode list: entry 0 feeds the article list in setTopView, and the grid click handler
	 * maps grid position p to entry p+1.
	 */
	private ArrayList<Column> columns = null;		
	/**
	 * Sub-column list used by the tab bar and initColumnList; refreshed from local storage by the
	 * update runnables.
	 */
	private ArrayList<Column> childColumns = null;		

	private ColumnHelper columnHelper = null;

	private Column currentColumn = null;	
	
	/**
	 * Version of the current column, read by getVersionByColumn and passed to article downloads;
	 * full downloads reset it to 0 before fetching.
	 */
	private long columnVersion = 0;
	private Toast oToast = null;
	
	/**
	 * True while the download started by onCreate is pending, so onResume does not start a second
	 * ColumnsDownThread; handler clears it on any message.
	 */
	private boolean isCreateDownLoad = false;
	
	private int siteID =0;			
	private int theParentColumnId =0;
	private String theParentColumnName ="";
	/**
	 * lastColumnID and lastColumnIndex remember the selection across rebuilds of the tab bar or
	 * grid.
	 */
	private int lastColumnID =0;			
	private int lastColumnIndex =0;	
	private int thisColumnID =0;			
	private int thisColumnIndex =0;		
	private String thisColumnName ="";				
	/**
	 * Paging cursor: thisLastdocID is the fileId of the last loaded article and thisRowNumber its
	 * row index; both go into the next-page request and are reset to 0 by columnClick.
	 */
	private int thisLastdocID = 0;
	private int thisColumnTopNum = 0;
	private int thisRowNumber = 0;
	/**
	 * Copied from the "hasMore" entry of the last loaded page; decides whether the footer stays
	 * and loads more on click.
	 */
	private boolean isHashMore = false;
	/** 是否正在加载下一页 */
	private boolean isLoadingMore = false;
	
	private NewsListViewRefresh mListViewRefresh = null;	

	private AdvertView mAdverView = null;
	
	private HomeSideShowView myMoveView;
	
	private ArrayList<HashMap<String, String>> itemsList = null;		
	/**
	 * Grid column count; 4 unless GetItemListPara finds a toolbar entry for the parent column.
	 */
	private int m_ColumnNum = 4;
	/**
	 * Null leaves the grid adapter's default; "vertical" selects vertical items and any other
	 * value horizontal ones.
	 */
	private String m_ItemOrizontation = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		Log.i(TAG, "onCreate");
				
		// Runs before setContentView so the window is full screen from the first layout.
		this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
						
		setContentView(R.layout.activity_local_service);
		
		
		// Must run first: it assigns mContext, readApp and readerMsg, which every later step
		// reads.
		initView();			
		
		siteID = readApp.siteid;	
		
		// The parent id must be known before the toolbar lookup and the column queries below,
		// which are keyed on it.
		getParentColumnInfo();	
		
		GetItemListPara(theParentColumnId);
		GridView gv = (GridView)findViewById(R.id.main_local_gridview);
		if(null != gv){
			gv.setNumColumns(m_ColumnNum);
		}
		
		initTitleView();
		
		//初始化所有数据：使用栏目ID获取所属栏目信息		
		columns = ReaderHelper.getColumnsByAttId(this.mContext, siteID,theParentColumnId);		
		// No stored columns: show progress and download on a background thread; handler finishes
		// with initlLocalGride and setTopView once isDownColumns is set.
		if (columns == null || columns.size() == 0) 				
		{
			//若没有本地栏目信息，则重新获取
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			setProgressBar(true);
			
			isCreateDownLoad = true;
			
			Thread thread = new Thread(new ColumnsDownThread());
			thread.start();
			
		} 
		else 
		{				
			//若有本地栏目信息则直接显示
			initlLocalGride();	
			setTopView();
			setProgressBar(false);
		}
		
		listView.setSelection(0);
		
	}

	/**
	 * Parses the "item" entries of list_toolbar once (cached in itemsList) and stops at the first
	 * entry whose "id" equals id, taking its numColumn and itemOrizontation. Example: id 12 and an
	 * entry {id=12, numColumn=3, itemOrizontation=vertical} gives a three-column vertical grid. An
	 * entry whose id or numColumn is not a number throws; the exception is printed, m_ColumnNum is
	 * reset to 4 only if it is not positive, and the loop moves to the next entry.
	 */
	private void GetItemListPara(int id) {
		if(null == itemsList){
			itemsList = XmlParseUtils.getList(mContext, R.xml.list_toolbar, "item");
		}
		 
		if(null != itemsList){
			for(int i=0; i<itemsList.size(); i++){
				HashMap<String, String> hm = itemsList.get(i);
				if(null != hm){
					try{
						int nid = Integer.parseInt(hm.get("id"));
						if(id == nid){
							String strNumColumn = hm.get("numColumn");								
							m_ColumnNum = Integer.valueOf(strNumColumn);
							
							m_ItemOrizontation = hm.get("itemOrizontation");
							
							return;
						}								
					}catch(Exception e){
						e.printStackTrace();
						if(m_ColumnNum<=0){
							m_ColumnNum = 4;
						}
					}
				}
			}
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();	
		
		Log.i(TAG, "onResume");
		

		MobclickAgent.onResume(this);//友盟统计
		
		//当前为本地栏目
		if(localGride.getVisibility() == View.VISIBLE)
		{
			//获取本地栏目信息
			columns = ReaderHelper.getColumnsByAttId(this.mContext, siteID,theParentColumnId);		
			// Stored columns exist: check for newer ones in the background using the stored
			// version; on success handlerRefreash rebuilds the grid.
			if (columns != null && columns.size() > 0)
			{		
				long oldVersion = ReaderHelper.getColumnVersionByType(mContext, readApp.siteid, theParentColumnId);
				Thread threadColumns = new Thread(new DownLoadColumnsByVersion(oldVersion, thisColumnIndex));
				threadColumns.start();	
			} 
			
			else 
			{				
				//重新获取数据		
				setProgressBar(true);
					
				columns = ReaderHelper.getColumnsByAttId(this.mContext, siteID,theParentColumnId);		
				if (columns == null || columns.size() == 0) 				
				{
					//若没有本地栏目信息，则重新获取
					
					if(InfoHelper.checkNetWork(mContext))
					{
						// Skips starting a download while the one from onCreate has not yet
						// reported to handler.
						if(!isCreateDownLoad)
						{
							Thread threadColumns = new Thread(new ColumnsDownThread());
							threadColumns.start();	
						}
					}
					else
					{
						// Offline: drop the progress view again before telling the user.
						setProgressBar(false);		
						//无网络连接，请连接网络
						Toast.makeText(this.mContext, R.string.network_error, Toast.LENGTH_SHORT).show();										
					}
				} 
					
				else //若有本地栏目信息则直接显示
				{		
					initlLocalGride();	
					setTopView();	
				}		
				
			}			
			
		}
	
	}
	
	/*
	 * 暂停时取消提示
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		Log.i(TAG, "onPause");
		
		MobclickAgent.onPause(this);//友盟统计
		
		if(oToast!=null)
			oToast.cancel();
	}	
	
	/**
	 * 视图初始化
	 */
	private void initView() 
	{
		// Assigns the base-class fields that later methods and the runnables share, and registers
		// the activity with the application.
		instance = this;
		mContext = this;		
		readApp = (ReaderApplication) this.getApplication();			
		readApp.addActivity(instance);
		readerMsg = getSharedPreferences("readerMsg", MODE_PRIVATE);	
		
		mTabBarView = (TabBarView) this.findViewById(R.id.main_column);
		listView = (ListViewOfNews) this.findViewById(R.id.main_newslist);	
		listView.initColumnDateInfo(readerMsg, mContext);
		localGride = (GridView)this.findViewById(R.id.main_local_gridview);
		
		columnView = this.findViewById(R.id.main_column);				
		progressView = this.findViewById(R.id.progressinner);		
		// Created once; setListView and getNextData add or remove this same footer as paging
		// allows.
		footerView =new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));		
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		
		columnHelper = new ColumnHelper(mContext);
		
		
		localGride.setOnItemClickListener(new  AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				// Grid position p opens columns[p+1]; columns[0] is the column whose articles
				// setTopView shows.
				currentColumn = columns.get(position + 1);
				thisColumnID = currentColumn.getColumnID();
				
				if(null != mContext){
					// A column with a non-empty URL in the application's id-to-URL map opens in
					// OutWebViewActivity and returns; otherwise it falls through to
					// NewsListActivity.
					String url = PListTypeXmlParser.GetValueById(thisColumnID+"", "ColumnValue", mContext, readApp.map_map_Id_Url);
					if(null != url && !url.equals("")){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("thisAttID",String.valueOf(thisColumnID));
						bundle.putString("notAgainShowTitleBar", "true");
						intent.putExtras(bundle);
						intent.setClass(LocalServiceActivity.this,OutWebViewActivity.class);
						// In the isColumnThree setup, CLEAR_TOP removes activities above an
						// existing OutWebViewActivity instead of stacking a new one.
						if (readApp.isColumnThree) 
						{
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						}
						// The column name is stored in the application before launching either
						// screen.
						readApp.thisAttName = currentColumn.getColumnName();
						startActivity(intent);	
						
						return;
					}
				}
				
				
				Intent it = new Intent();
				Bundle bdl = new Bundle();
				bdl.putString("thisAttID",""+thisColumnID);	
				bdl.putString("notAgainShowTitleBar", "true");
				it.putExtras(bdl);
				it.setClass(getBaseContext(), NewsListActivity.class);
				
				readApp.thisAttName = currentColumn.getColumnName();
				startActivity(it);				
			}			
		});
		
	}
	
	/**
	 * 标题栏初始化
	 */
	private void initTitleView() 
	{
		// 设置标题栏点击事件
		if (AndroidReader.titleBarView != null)
		{
			AndroidReader.titleBarView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Selects the list row by the clicked view's index among the currently visible
					// children, when their ids match.
					for (int i = 0; i < listView.getChildCount(); i++) 
					{
						if (listView.getChildAt(i).getId() == v.getId()) 
						{
							listView.setSelection(i);
						}
					}

				}
			});
		}
				
		int nId = -1;
		try {
			// Resolves "backhome" by name at run time; the listener is attached only when a view
			// is found.
			nId = getResources().getIdentifier("backhome", "id", "com.galvovex.changannet");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView backhome = (ImageView) AndroidReader.titleBarView.findViewById(nId);
		if (backhome != null) {
			backhome.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					finish();
				}
			});
		}
		
		logImageView = (ImageView) AndroidReader.titleBarView.findViewById(R.id.title_bar_image);
		// The logo click repeats the back-key logic: in sub-column mode it returns to grid mode by
		// showing the grid, clearing and hiding the tab bar, disabling pull refresh and reloading
		// the parent's first column; in grid mode it closes the activity.
		logImageView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				
				//当前为子栏目
				if(localGride.getVisibility() == View.INVISIBLE)
				{
					localGride.setVisibility(View.VISIBLE);
					mTabBarView.clearTabBarView();
					mTabBarView.setVisibility(android.view.View.GONE);
					listView.setVisibility(android.view.View.VISIBLE);
					listView.setRefreshable(false);
					getParentColumnInfo();
					setTopView();		
					
					
				}
				
				else
				{
					//退出
					finish();
				}
			}
		});
	}
	
	/**
	 * 栏目列表视列表视图
	 */
	private void initColumnList(int columnIndex) 
	{
		// Clamps the index into range before loading, e.g. index 7 with 5 sub-columns loads index
		// 4; an empty or null list loads nothing.
		if (childColumns == null || childColumns.size() == 0) 
		{
			return;
		}
		else 
		{		
			if(columnIndex <0)
				columnIndex = 0;
			else if(columnIndex >=childColumns.size())
				columnIndex = childColumns.size()-1;
			columnClick(childColumns,columnIndex);
		}
	}
	
	/**
	 * 栏目标签视图
	 */
	private void initColumnTab() 
	{
		// Keeps the previous selection across a rebuild; if the list shrank it is clamped to the
		// last entry, e.g. old index 6 with 4 sub-columns becomes 3, and lastColumnID is rewritten
		// to the id of the chosen column.
		lastColumnIndex= thisColumnIndex;		
		if (childColumns == null || childColumns.size() == 0) 
		{
			return;
		} 
		else 
		{
			if(lastColumnID !=0)
				thisColumnID = lastColumnID;
			else
			{
				currentColumn = childColumns.get(0);
				thisColumnID = currentColumn.getColumnID();				
			}
			
			if(lastColumnIndex>=childColumns.size())
			{
				thisColumnIndex = childColumns.size()-1;
				currentColumn = childColumns.get(thisColumnIndex);
				lastColumnID = currentColumn.getColumnID();	
			}
			else
			{
				thisColumnIndex = lastColumnIndex;
				currentColumn = childColumns.get(thisColumnIndex);
				lastColumnID = currentColumn.getColumnID();	
			}
			
			
			// A single sub-column is loaded directly without a tab bar; with more, each tab press
			// loads that sub-column and scrolls to the top.
			if (childColumns.size() == 1) 
			{
				columnClick(childColumns, 0);
				listView.setSelection(0);
			}
			
			
			else 
			{

				mTabBarView.setTabBar(mContext,childColumns,
						thisColumnIndex, theParentColumnId,
						new ColumnCallBack() 
				{
							public void callBack(int index) 
							{
								
								columnClick(childColumns, index);
								
								listView.setSelection(0);
							}
						});
				
					
							
			}
		}
	}
	
	private void initlLocalGride() 
	{
		// With lastColumnIndex reset to 0 and a non-empty list, thisColumnIndex becomes 0 and
		// currentColumn is columns[0].
		lastColumnIndex= 0;		
		if (columns == null || columns.size() == 0) 
		{
			return;
		} 
		else 
		{
			if(lastColumnID !=0)
				thisColumnID = lastColumnID;
			else
			{
				currentColumn = columns.get(0);
				thisColumnID = currentColumn.getColumnID();				
			}
			
			if(lastColumnIndex>=columns.size())
			{
				thisColumnIndex = columns.size()-1;
				currentColumn = columns.get(thisColumnIndex);
				lastColumnID = currentColumn.getColumnID();	
			}
			else
			{
				thisColumnIndex = lastColumnIndex;
				currentColumn = columns.get(thisColumnIndex);
				lastColumnID = currentColumn.getColumnID();	
			}
			
			// A new adapter gets the full column list and the selected index; the orientation is
			// applied afterwards only when the toolbar entry gave one.
			gridAdapter = new LocalGridAdapter(mContext,columns,thisColumnIndex);
			localGride.setAdapter(gridAdapter);	
			
			if(null != m_ItemOrizontation){
				if("vertical".equals(m_ItemOrizontation)){
					gridAdapter.setHorizontalItem(false);
				}else{
					gridAdapter.setHorizontalItem(true);
				}
			}
			
		}
	}

	/**
	 * Makes columns[index] current, copies its id, name and top count to fields and to the
	 * application, resets the paging cursor, logs an analytics event tagged "parentId-index" (e.g.
	 * "12-2"), shows stored articles, then downloads fresh ones. index must be within columns;
	 * initColumnList clamps it for its callers.
	 */
	private void columnClick(ArrayList<Column> columns, int index) 
	{
		if (columns != null) 
		{
			currentColumn = columns.get(index);
			thisColumnID = columns.get(index).getColumnID();
			thisColumnName =columns.get(index).getColumnName();
			thisColumnTopNum = columns.get(index).getColumnTopNum();
			thisColumnIndex = index;
			
			readApp.thisColumnID = thisColumnID;
			readApp.thisColumnName = thisColumnName;
			thisLastdocID = 0;
			thisRowNumber = 0;
			AndroidReader.progressBarDisplay(true,readApp.thisAttName);
			//友盟自定义事件统计
			String tag = theParentColumnId+"-"+thisColumnIndex;
			MobclickAgent.onEvent(mContext, "columnClick", tag);
			
			listView.setDateByColumnId(thisColumnID);
			// setListView writes the stored page's version into ColumnHelper before
			// getVersionByColumn reads it, so the download below uses the stored version.
			setListView();	
			getVersionByColumn(currentColumn);
			
			// DocsDownThread posts -2 when done, and handler then calls setListView again to show
			// the downloaded page.
			Thread thread = new Thread(new DocsDownThread(thisColumnID, columnVersion));
			thread.start();	

			
		}
	}

	/**
	 * Shares the activity lock with updateColumnVersion, so their open/close pairs on the helper
	 * do not interleave; a column with no stored row gives version 0, and a null column leaves
	 * columnVersion unchanged.
	 */
	public synchronized void getVersionByColumn(Column column) 
	{
		if (column != null) 
		{
			// 开启数据库
			columnHelper.open();
			Column columnInfo = columnHelper.select(column);
			if (columnInfo != null) 
			{
				columnVersion = columnInfo.getColumnVersion();
			} 
			else 
			{
				columnVersion = 0;
			}
			columnHelper.close();
		}
	}

	/**
	 * Stores iVersion for column through updateOrCreate, so a first call for a column adds its
	 * row.
	 */
	public synchronized void updateColumnVersion(Column column, int iVersion) 
	{
		if (column != null) 
		{
			// 开启数据库
			columnHelper.open();	
			columnHelper.updateOrCreate(column, iVersion);
			// 关闭数据库
			
			columnHelper.close();
		}
	}
	
	/*
	 * 取出该父栏目ID号与父栏目名称
	 */
	private void getParentColumnInfo() 
	{
		// Two intent formats: with isColumnThree an int "parentColumnId" (default 0) plus a name;
		// otherwise a string "thisAttID" parsed to int, 0 when absent, and a non-numeric string
		// throws NumberFormatException.
		if(readApp.isColumnThree)
		{
			Intent intent = getIntent();
			if (intent != null) 
			{
				Bundle bundle = intent.getExtras();		
				theParentColumnId =  bundle.getInt("parentColumnId", 0);	
				theParentColumnName = bundle.getString("parentColumnName");
			}
		}
		else
		{
			Intent intent = getIntent();
			if (intent != null) 
			{
				Bundle bundle = intent.getExtras();
				theParentColumnId = (bundle.containsKey("thisAttID")) ? Integer.parseInt(bundle.getString("thisAttID")) : 0;					
			}
		}
	}

	/**
	 * Shows the first stored page (offset 0, 20 items) of thisColumnID: saves its version, takes
	 * hasMore, stores the list in DataAdapterFactory under this activity and the parent id, and
	 * sets the paging cursor from the last item. Example: 20 stored articles ending with fileId
	 * 5531 give thisRowNumber 19 and thisLastdocID 5531. With no articles the list is hidden and
	 * the progress view shown.
	 */
	private void setListView() 
	{
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext,thisColumnID, 0, 20,FileUtils.getStorePlace(), theParentColumnId);
		if (map != null) 
		{
			int version = MapUtils.getInteger(map, "version");
			updateColumnVersion(currentColumn, version);
		} 
		else 
		{
			updateColumnVersion(currentColumn, 0);
		}
		if (map != null && map.containsKey("hasMore")) 
		{
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
		} else 
		{
			isHashMore = false;
		}
		DataAdapterFactory.setDataList(instance,ReaderHelper.getColumnArticalsList(map),theParentColumnId);
		
		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(instance, theParentColumnId);	
		DataAdapterFactory.setCurrentCounter(instance, DataAdapterFactory.getDataList(instance,theParentColumnId).size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);
		if (dataList != null && readApp.currentCounter>0) 
		{
			thisRowNumber = readApp.currentCounter -1;
			HashMap<String, String> lastItem = dataList.get(thisRowNumber);
			if(lastItem != null && lastItem.containsKey("fileId")){
				thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
			}			
		}	
		else
		{		
			listView.setVisibility(android.view.View.GONE);		
			progressView.setVisibility(android.view.View.VISIBLE);
		}
		listView.setCacheColorHint(0);
		newsAdapter = new NewsAdapter(this,DataAdapterFactory.getDataList(instance, theParentColumnId),theParentColumnId,theParentColumnName,thisColumnTopNum,theParentColumnId,null);
		// The footer is added only when absent, so repeated calls do not stack footers, and it is
		// added before setAdapter, as older platform ListView versions require.
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}
		listView.setAdapter(newsAdapter);
		newsAdapter.setData(DataAdapterFactory.getDataList(instance,theParentColumnId));
		
		
		newsAdapter.notifyDataSetChanged();
		// With more pages the footer loads the next one on click unless a load is running;
		// without, it is removed.
		if (isHashMore) 
		{
			footerView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) 
				{
					if (!isLoadingMore)
						getNextData();
				}
			});
			footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		} 
		else{
			listView.removeFooterView(footerView);
		}
	}
	
	/**
	 * Like setListView but always for columns[0], with the LocalTopAdapter and no footer or
	 * paging; columns must be non-empty.
	 */
	private void setTopView() 
	{
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext,columns.get(0).getColumnID(), 0, 20,FileUtils.getStorePlace(), theParentColumnId);
		if (map != null) 
		{
			int version = MapUtils.getInteger(map, "version");
			updateColumnVersion(columns.get(0), version);
		} 
		else 
		{
			updateColumnVersion(columns.get(0), 0);
		}
		
		DataAdapterFactory.setDataList(instance,ReaderHelper.getColumnArticalsList(map),theParentColumnId);
		
		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(instance, theParentColumnId);	
		DataAdapterFactory.setCurrentCounter(instance, DataAdapterFactory.getDataList(instance,theParentColumnId).size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);
		if (dataList != null && readApp.currentCounter>0) 
		{
			thisRowNumber = readApp.currentCounter -1;
			HashMap<String, String> lastItem = dataList.get(thisRowNumber);
			if(lastItem != null && lastItem.containsKey("fileId")){
				thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
			}		
		}	
		else
		{		
			listView.setVisibility(android.view.View.GONE);		
			progressView.setVisibility(android.view.View.VISIBLE);
		}
		listView.setCacheColorHint(0);
		
		
		topAdapter = new LocalTopAdapter(this,DataAdapterFactory.getDataList(instance, theParentColumnId),
				theParentColumnId,theParentColumnName,columns.get(0).getColumnID());
		topAdapter.setMyMoveView(myMoveView);
		listView.setAdapter(topAdapter);		
		listView.removeFooterView(footerView);
		topAdapter.setData(DataAdapterFactory.getDataList(instance,theParentColumnId));
		topAdapter.notifyDataSetChanged();
	}

	/**
	 * 从网络获取更多文章信息
	 */
	private void getNextData() 
	{
		// isLoadingMore blocks repeat footer clicks until the handler below runs; the footer shows
		// its loading text meanwhile.
		ReaderApplication.isManualFlush = true;
		isLoadingMore = true;
		footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(android.view.View.VISIBLE);
		AndroidReader.progressBarDisplay(true,readApp.thisAttName);

		// Created on the main thread during the footer click, so handleMessage runs there and may
		// touch views.
		final Handler handler = new Handler() 
		{
			@Override
			public void handleMessage(Message message) 
			{
				isLoadingMore = false;
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(android.view.View.GONE);
				AndroidReader.progressBarDisplay(false,readApp.thisAttName);
				setProgressBar(false);
				HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
				if (moreMap != null && moreMap.containsKey("hasMore")) {
					isHashMore = new Boolean(String.valueOf(moreMap.get("hasMore")));
				} else {
					isHashMore = false;
				}
				// Appends the new page to the stored list and moves the cursor to its end.
				// Example: 20 loaded plus 15 new ending with fileId 4410 gives counter 35,
				// thisRowNumber 34 and thisLastdocID 4410.
				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory.getDataList(instance,theParentColumnId);
				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
				if (moreCounter > 0) 
				{
					ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);
					if (moreList != null && currentList!=null) 
					{
						currentList.addAll(moreList);
						
						DataAdapterFactory.setDataList(instance, currentList, theParentColumnId);
						DataAdapterFactory.setCurrentCounter(instance, currentList.size());
					}
					readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);
					thisRowNumber = readApp.currentCounter -1;
					thisLastdocID = Integer.parseInt(moreList.get(moreCounter - 1).get("fileId"));
				}
				newsAdapter.setData(currentList);
				newsAdapter.notifyDataSetChanged();

				// The footer is re-added only when more pages remain and it is not already
				// attached.
				if (!isHashMore) {
					listView.removeFooterView(footerView);
				} else {
					if (listView.getFooterViewsCount() != 1) {
						listView.addFooterView(footerView);
					}
				}
			}
		};
		new Thread() 
		{
			public void run() 
			{
				// Downloads the page after the cursor (20 items), with credentials when logged in,
				// then reads that page back from local storage starting after thisLastdocID and
				// posts it to the handler.
				if(LoginActivity.isLogin)
				{
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer,thisColumnID, columnVersion, thisLastdocID,thisRowNumber, 20, theParentColumnId, LoginActivity.userName, LoginActivity.passWord,readApp.appID,ReaderApplication.CustomerId);
				}
				else
				{
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer,thisColumnID, columnVersion, thisLastdocID,thisRowNumber, 20, theParentColumnId);
				}
				
				HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, thisColumnID, thisLastdocID, 20,FileUtils.getStorePlace(), theParentColumnId);
				Message message = handler.obtainMessage(0, map);
				handler.sendMessage(message);
			}
		}.start();
	}	
	
	/**
	 * true hides the list and column bar behind the progress view; false reverses it.
	 */
	private void setProgressBar(boolean doing) 
	{
		if (doing)
		{
			listView.setVisibility(android.view.View.GONE);
			columnView.setVisibility(android.view.View.GONE);			
			progressView.setVisibility(android.view.View.VISIBLE);	
			
		} 
		else 
		{
			listView.setVisibility(android.view.View.VISIBLE);
			columnView.setVisibility(android.view.View.VISIBLE);	
			progressView.setVisibility(android.view.View.GONE);
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Request code 201: redraws the list rows so changes made by the launched screen show.
		if (201 == requestCode) 
		{
			if (newsAdapter != null) 
			{
				newsAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();		
	}	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Back in sub-column mode returns to grid mode and consumes the key; in grid mode, and
		  // for other keys, the default handling runs.
		  if (keyCode == KeyEvent.KEYCODE_BACK ) {
			  if(localGride.getVisibility() == View.INVISIBLE)
					{
						localGride.setVisibility(View.VISIBLE);
						mTabBarView.clearTabBarView();
						mTabBarView.setVisibility(android.view.View.GONE);
						listView.setVisibility(android.view.View.VISIBLE);
						listView.setRefreshable(false);
						getParentColumnInfo();
						setTopView();				
						
					}   
	            else {
	            	return super.onKeyDown(keyCode, event);	
	            }
	     return true;  
		     }
		    
		    return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Pull-to-refresh task: downloads the first page for the given column, refreshes the
	 * sub-column list, then rebuilds the article list on the main thread.
	 */
	class NewsListViewRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer> 
	{

		@Override
		protected void onPreExecute() 
		{
			AndroidReader.progressBarDisplay(true,readApp.thisAttName);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) 
		{
			int flag = -1;
			// The result is -1 when offline or when no parameters were passed, otherwise the
			// download's own flag.
			int iSize = params.clone().length;
			if (InfoHelper.checkNetWork(mContext) && iSize > 0) 
			{
				int iColumnId = params.clone()[0].get("columnId");
				int iColumnVersion = params.clone()[0].get("columnVersion");	
				if(LoginActivity.isLogin)
				{
					flag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer,iColumnId, iColumnVersion, 0, 0, 20, theParentColumnId, LoginActivity.userName, LoginActivity.passWord,readApp.appID,ReaderApplication.CustomerId);
				}
				else
				{
					flag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer,iColumnId, iColumnVersion, 0, 0, 20, theParentColumnId);
				}
				
			}	
			
			// Runs the column update synchronously on this background thread, then re-reads the
			// sub-columns to take the top count of the current index.
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext, readApp.siteid,theParentColumnId);
			new UpdateColumnsByVersion(oldVersion, thisColumnIndex).update();	
			
			childColumns = ReaderHelper.getColumnsByAttId(mContext,siteID,theParentColumnId);	
			thisColumnTopNum = childColumns.get(thisColumnIndex).getColumnTopNum();			
			
			try 
			{
				// The one-second pause keeps the refresh indicator visible before onPostExecute
				// closes it.
				Thread.sleep(1000);	//1秒钟后刷新完成	
								
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			listView.onRefreshComplete();			
			// Flags 0 and 1 rebuild the list from storage; -1 only hides the title progress, and
			// other values do neither.
			switch (result) 
			{
			case -1:
				AndroidReader.progressBarDisplay(false,readApp.thisAttName);
				break;
			case 0:
				AndroidReader.progressBarDisplay(false,readApp.thisAttName);
				setListView();			
				break;	
			case 1:
				AndroidReader.progressBarDisplay(false,readApp.thisAttName);
				setListView();				
				break;
			default:
				break;
			}
		}
	}	
	
	/**
	 * Synchronous column update: when online, asks the server for columns newer than version and,
	 * on flag 0, re-reads childColumns.
	 */
	class UpdateColumnsByVersion 
	{
		private long version = 0;
		private int index = 0;

		public UpdateColumnsByVersion(long oldVersion, int index) 
		{
			this.version = oldVersion;
			this.index = index;
		}

		public void update() 
		{
			if (InfoHelper.checkNetWork(mContext)) 
			{
				int newFlag = ReaderHelper.columnsDocGenerate(mContext,readApp.columnServer, siteID, theParentColumnId,version);
				if (newFlag == 0) 
				{
					childColumns = ReaderHelper.getColumnsByAttId(mContext,siteID,theParentColumnId);
				}
			}
		}
	}	
	
	/**
	 * Background column update: on flag 0 it re-reads columns in grid mode or childColumns
	 * otherwise, then posts index to handlerRefreash. Offline or on any other flag nothing is
	 * posted.
	 */
	class DownLoadColumnsByVersion implements Runnable 
	{
		private long version = 0;
		private int index = 0;

		public DownLoadColumnsByVersion(long oldVersion ,int index) 
		{
			this.version = oldVersion;
			this.index = index;
		}

		public void run() 
		{
			if (InfoHelper.checkNetWork(mContext)) 
			{
				int newFlag = ReaderHelper.columnsDocGenerate(mContext,readApp.columnServer, siteID, theParentColumnId, version);
				if (newFlag == 0) 
				{					
					if(localGride.getVisibility() == View.VISIBLE)
					{
						columns = ReaderHelper.getColumnsByAttId(mContext, siteID,theParentColumnId);		
					}
					else
					{
						childColumns = ReaderHelper.getColumnsByAttId(mContext,siteID,theParentColumnId);	
						if(childColumns !=null)
						{
							Log.i("aoa", "childColumns-------"+childColumns.size());
							
						}
					}					
					handlerRefreash.sendEmptyMessage(index);
				}
			}
		}
	}
	
	/**
	 * First-time download for grid mode: fetches columns with version 0, then the first 20
	 * articles of columns[0]; posts 1 on success, -1 when no columns came back, and 0 when offline
	 * without setting isDownColumns.
	 */
	class ColumnsDownThread implements Runnable 
	{
		int flag = 0;
		public void run()
		{
			if(InfoHelper.checkNetWork(mContext))
			{
				long oldVersion =0;

				//获取栏目信息
				ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,readApp.siteid, theParentColumnId,oldVersion);
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID,theParentColumnId);		
				if (columns != null && columns.size() !=0)
				{ 
					currentColumn = columns.get(0);
					int columnID	 = currentColumn.getColumnID();
					
					columnVersion = 0;
					//获取栏目对应文章信息
					if(LoginActivity.isLogin)
					{
						ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnID, columnVersion, 0, 0, 20, theParentColumnId, LoginActivity.userName, LoginActivity.passWord,readApp.appID,ReaderApplication.CustomerId);
					}
					else
					{
						ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnID, columnVersion, 0, 0, 20, theParentColumnId);
					}
					
					flag =1;
				}else {
					flag =-1;
				}
				
				isDownColumns = true;
			}
			handler.sendEmptyMessage(flag);
		}		
	} 
	
	/**
	 * Same sequence as ColumnsDownThread but fills childColumns and sets isDownChildColumns, so
	 * handler rebuilds the tab bar instead of the grid.
	 */
	class ColumnsAndDocsDownThread implements Runnable 
	{
		public void run() 
		{
			int flag = 0;
			if(InfoHelper.checkNetWork(mContext))
			{
				long oldVersion =0;

				//获取栏目信息
				ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,readApp.siteid, theParentColumnId,oldVersion);				
				childColumns = ReaderHelper.getColumnsByAttId(mContext,siteID,theParentColumnId);	
				
				if (childColumns != null && childColumns.size() !=0)
				{ 
					currentColumn = childColumns.get(0);
					int columnID	 = currentColumn.getColumnID();
					
					columnVersion = 0;
					//获取栏目对应文章信息
					if(LoginActivity.isLogin)
					{
						ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnID, columnVersion, 0, 0, 20, theParentColumnId, LoginActivity.userName, LoginActivity.passWord,readApp.appID,ReaderApplication.CustomerId);
					}
					else
					{
						ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnID, columnVersion, 0, 0, 20, theParentColumnId);
					}
					
					flag =1;
				}else {
					flag =-1;
				}	
				isDownChildColumns = true;
			}
			handler.sendEmptyMessage(flag);
		}
	}
	
	/**
	 * Captures the column id and version at creation, so later changes to the activity's fields do
	 * not change this download; it posts -2 when done, online or not.
	 */
	class DocsDownThread implements Runnable 
	{
		private int columnID;
		private long columnVersion;

		public DocsDownThread(int columnID, long columnVersion) 
		{
			this.columnID = columnID;
			this.columnVersion = columnVersion;
		}

		public void run() 
		{
			if(InfoHelper.checkNetWork(mContext))
			{				
				if(LoginActivity.isLogin)
				{
					Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnID, columnVersion, 0, 0, 20, theParentColumnId, LoginActivity.userName, LoginActivity.passWord,readApp.appID,ReaderApplication.CustomerId);
				}
				else
				{
					Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnID, columnVersion, 0, 0, 20, theParentColumnId);
				}

			}
			handler.sendEmptyMessage(-2);
		}
	}	
	
	/**
	 * Runs on the main thread for every download runnable: each message hides the title progress
	 * and clears isCreateDownLoad. In sub-column mode it rebuilds the tabs after a column download
	 * or otherwise reloads the list; in grid mode it acts only when isDownColumns is set; -1 drops
	 * the progress view and, in sub-column mode, hides the list.
	 */
	Handler handler = new Handler() 
	{
		public void handleMessage(Message m) 
		{
			AndroidReader.progressBarDisplay(false,readApp.thisAttName);
			isCreateDownLoad = false;
			
			if (m.what != -1) 
			{				
				if(localGride.getVisibility() == View.INVISIBLE)
				{
					if(isDownChildColumns)
					{
						initColumnTab();
						isDownChildColumns = false;
					}
					else
					{
						setListView();	
						setProgressBar(false);	
					}
				}
				else
				{					
						if(isDownColumns)
						{
							initlLocalGride();	
							setTopView();	
							isDownColumns = false;
							setProgressBar(false);	
						}
					
				}
			} 
			// 栏目下载失败
			else 
			{
				setProgressBar(false);
				
				if(localGride.getVisibility() == View.INVISIBLE)
				{
					listView.setVisibility(android.view.View.GONE);
				}
			}
		}
	};
	
	@Override
	protected void onStart() 
	{
		super.onStart();		
		Log.i(TAG, "onStart");	
		
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		Log.i(TAG, "onStop");	
	}
	
	/**
	 * Receives from DownLoadColumnsByVersion after new columns were stored; msg.what is not read,
	 * and it rebuilds the grid in grid mode or clears and rebuilds the tab bar otherwise.
	 */
	Handler handlerRefreash = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			//刷新本地栏目
			if(localGride.getVisibility() == View.VISIBLE)
			{
				initlLocalGride();
			}
			//刷新子栏目
			else
			{
				mTabBarView.clearTabBarView();
				initColumnTab();		
				
				
			}		
			
		}
	};
	
}
