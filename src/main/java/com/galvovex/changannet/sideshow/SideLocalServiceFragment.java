/*
 * Shows a service page: a grid of sub-columns under one parent column, with a list of articles for
 * the first column above it. Column lists and article files are downloaded from
 * readApp.columnServer into local storage. The cached copies are then read back through
 * ReaderHelper and handed to adapters. Background threads and AsyncTasks do the downloads and
 * report back through the handler fields or onPostExecute, which rebuild the grid or list on the
 * handler's thread. Shared fields such as columns, currentColumn, columnVersion and the paging
 * cursor (thisRowNumber, thisLastdocID) are read and written by both the UI code and those
 * workers.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AndroidReader;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.LocalTopAdapter;
import com.galvovex.changannet.adapter.NewsAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.XmlParseUtils;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.firstissue.MaintainService;
import com.galvovex.changannet.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.view.AdvertView;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.mobile.common.InfoHelper;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Expects its arguments to hold a parcelable "myMoveView" and, depending on readApp.isColumnThree,
 * either "parentColumnId"/"parentColumnName" or "thisAttID". It may also hold "activitytype".
 */
public class SideLocalServiceFragment extends BaseFragment{

	// 标志，回退到首页的时候是否应该停止切换焦点图
	public static boolean isLocalTopRunning = false;
	
	/**
	 * Static, so one executor is shared by every instance; onDestroy shuts it down if it was set.
	 */
	public static ScheduledExecutorService scheduledExecutor;
	private View view;
	private Context mContext;
	private Activity activity;
	/** 为了方法控制滑动菜单 **/
	private HomeSideShowView myMoveView;
	
	/** 应该从activity，过来的activity类型，SquaredPage:3宫格,SquaredPage4:4宫格,其他:列表 */
	private String activitytype;
	/**
	 * Log tag used by the lifecycle log lines.
	 */
	private String TAG = "SideLocalServiceFragment";

	/**
	 * Copied from readApp.siteid in onCreateView and passed to every column lookup and download.
	 */
	private int siteID = 0;
	/** 存储共用的首选项 */
	private SharedPreferences readerMsg;
	// 记录最后一次选中的Column的ID，到了新的界面还是要选中前面的Column
	private int lastColumnID = 0;
	/**
	 * initlLocalGride resets this to 0 on each call, while initColumnTab copies thisColumnIndex
	 * into it. So the saved index only carries over in the tab path.
	 */
	private int lastColumnIndex = 0;
	// 记录当前列表显示的Column 的ID
	private int thisColumnID = 0;
	private int thisColumnIndex = 0;

	private String thisColumnName = "";
	/**
	 * Paging cursor: the fileId of the last loaded article, passed as the start point when the
	 * next page is fetched. Reset to 0 by columnClick.
	 */
	private int thisLastdocID = 0;
	// 下一页时，当前的行数
	private int thisRowNumber = 0;
	// 是否还有更多数据
	private boolean isHashMore = false;
	// 是否正在加载下一页
	private boolean isLoadingMore = false;

	/**
	 * Not read or written in the methods shown here.
	 */
	private ImageView logImageView = null;
	// 新闻列表
	private ListViewOfNews listView = null;
	// 样式为SquaredPage模式 3宫格的时候显示的view
	private GridView localGride = null;
	/**
	 * Built by setListView for the tab/list path; getNextData appends pages to its data.
	 */
	private NewsAdapter newsAdapter = null;
	// 样式为SquaredPage模式 3宫格的时候显示的配置页点击后每个条目
	private LocalTopAdapter topAdapter = null; 
	// 宫格样式
	private SideLocalGridAdapter gridAdapter = null;
	// 列表样式
	private SideListColumnPageLocalAdapter listColumnPageAdapter = null;
	



	/**
	 * "More" footer added under the list only while the server reports more data; clicking it
	 * loads the next page.
	 */
	private FooterView footerView = null;
	/**
	 * Set by ColumnsDownThread after a download attempt with network. handler then rebuilds the
	 * grid once and clears it.
	 */
	private boolean isDownColumns = false;
	/**
	 * When true, handler rebuilds the tab bar through initColumnTab instead of re-rendering the
	 * list. No shown code sets it to true.
	 */
	private boolean isDownChildColumns = false;
	private View progressView = null;
	private View columnView = null;
	
	/**
	 * Columns of the parent shown in the grid. Index 0 also feeds the top article list in
	 * setTopView.
	 */
	private ArrayList<Column> columns = null;
	/**
	 * Columns shown as tabs in list mode. They are filled by the refresh and download workers.
	 */
	private ArrayList<Column> childColumns = null;

	private ColumnHelper columnHelper = null;
	private Column currentColumn = null;
	/**
	 * Version of currentColumn's cached article file, read from the column table by
	 * getVersionByColumn and sent with download requests.
	 */
	private long columnVersion = 0;
	private Toast oToast = null;

	/**
	 * True while ColumnsDownThread started by MyColumnVersionTask is running. It stops onResume
	 * from starting a second one, and handler clears it.
	 */
	private boolean isCreateDownLoad = false;

	/**
	 * Parent column whose children are listed. It is also the key under which DataAdapterFactory
	 * stores this page's article list.
	 */
	private int theParentColumnId = 0;
	private String theParentColumnName = "";
	// 数据不足时的刷新
	private NewsListViewRefresh mListViewRefresh = null;

	private AdvertView mAdverView = null;
	private ArrayList<HashMap<String, String>> itemsList = null;

	/**
	 * Number of grid columns: 3, 4 or 1 by activity type, or the "numColumn" value from
	 * list_toolbar.
	 */
	private int m_ColumnNum = 4;
	/**
	 * Item layout direction from list_toolbar. It may be null when the matching item has no such
	 * attribute.
	 */
	private String m_ItemOrizontation = null;
	
	private ReaderApplication readApp = null;

	// 栏目部分
	private TabBarView mTabBarView = null;

	// 当前vesion
	private long oldVersion = 0;
	// 最新的version
	private long newVersion = -1;
	/**
	 * Top-item count of the current column, passed to the list adapters.
	 */
	private int thisColumnTopNum;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// myMoveView is read here because initView, which runs later in onCreateView, hands it to
		// the tab bar and the grid click listener.
		super.onCreate(savedInstanceState);
		myMoveView=getArguments().getParcelable("myMoveView");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		activity=getActivity();
		
		// Only the sliding-menu host activity has its above-content touch mode changed; other
		// hosts are left alone.
		if (activity instanceof BaseSlidingFragmentActivity) {
			((BaseSlidingFragmentActivity)activity).getSlidingMenu().setTouchModeAbove(0);		// 为了方法控制滑动菜单
		}
		view = inflater.inflate(R.layout.side_activity_local_service,container, false);
		HomeSideShowActivity.isMainView = true;
		SideLocalServiceFragment.isLocalTopRunning  = true;
		// initView must come first: it sets readApp, which the next line reads siteid from.
		initView();
		siteID = readApp.siteid;
		// Supplies theParentColumnId, which GetItemListPara and every later download rely on.
		getParentColumnInfo();
		
		activitytype=getArguments().getString("activitytype");
		// 更新当前栏目的条目个数
		GetItemListPara(theParentColumnId);
		 // This overrides the argument just read, so the grid below always gets 4 columns. Every
		 // later check then sees "SquaredPage4".
		 activitytype = "SquaredPage4";
		//判断哪个类型，给定栏目页显示view
		GridView gv =(GridView) view.findViewById(R.id.main_local_gridview);
		// The grid sizing overwrites whatever m_ColumnNum GetItemListPara found. Example:
		// "SquaredPage" gives 3, "SquaredPage4" gives 4, anything else gives 1.
		if(gv != null){
			if(activitytype!=null && activitytype.equals("SquaredPage"))
				m_ColumnNum = 3;
			else if(activitytype != null && activitytype.equals("SquaredPage4"))
				m_ColumnNum = 4;
			else
				m_ColumnNum = 1;

			gv.setNumColumns(m_ColumnNum);
		}
		// Starts the first column load. Its onPostExecute fills the grid from cache, or falls back
		// to ColumnsDownThread when nothing is cached.
		MyColumnVersionTask verTask = new MyColumnVersionTask();
		verTask.execute();

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG,"onPause");
		MobclickAgent.onPause(activity);
		// Dismisses any toast held in oToast so it does not linger after the page leaves the
		// screen.
		if (oToast != null)
			oToast.cancel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG,"SideLocalService===onDestroy");
		// Clears the static flag set in onCreateView so other screens know the top content is no
		// longer running.
		isLocalTopRunning = false;
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
		}
	}

	// 初始化整个界面

	private void initView(){
		// Registers the host activity with the application's activity list before any view lookup.
		readApp = (ReaderApplication)activity.getApplication();
		readApp.addActivity(activity);

		readerMsg = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);

		mTabBarView = (TabBarView) view.findViewById(R.id.main_column);
		mTabBarView.SetMyMoveView(myMoveView);

		listView = (ListViewOfNews) view.findViewById(R.id.main_newslist);
		// The list reads per-column date info from the shared "readerMsg" preferences.
		listView.initColumnDateInfo(readerMsg, mContext);

		localGride = (GridView) view.findViewById(R.id.main_local_gridview);

		columnView = view.findViewById(R.id.main_column);
		progressView = view.findViewById(R.id.progressinner);

		// The footer is created once and then added or removed by setListView and getNextData as
		// paging state changes.
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);

		columnHelper = new ColumnHelper(mContext);

		// 给定栏目页点击事件
		localGride.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				
				// 滑动菜单出现后禁止点击其他效果
				int now_state = myMoveView.getNowState();
				// While the sliding menu is in state 1 or 2, a tap only slides back to the main
				// view and opens nothing.
				if (now_state == 1 || now_state == 2) {
					myMoveView.moveToMain(true);
				} else {
				
				// Grid position p opens columns[p + 1]. Example: tapping the first cell (p = 0)
				// opens columns[1]; columns[0] is the column whose articles setTopView shows.
				currentColumn = columns.get(position + 1);
				thisColumnID = currentColumn.getColumnID();

				if (mContext != null
						&& currentColumn.getColumnType() == 206) {
					// Columns of type 206 open SideOutWebViewActivity, loading the column's value
					// as its URL.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("thisAttID",String.valueOf(thisColumnID));
					bundle.putString("URL", currentColumn.getColumnValue());
					bundle.putParcelable("myMoveView", myMoveView);		// 为了状态控制滑动菜单
					intent.putExtras(bundle);
					intent.setClass(activity, SideOutWebViewActivity.class);
					// 是否是大于三的模式
					if (readApp.isColumnThree) {
						// 返回键不能回到栏目界面
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					// readApp.thisAttName is set before each start so the next screen can read the
					// tapped column's name.
					readApp.thisAttName = currentColumn.getColumnName();
					startActivity(intent);
				} else if (currentColumn.getColumnName().equals("维修服务")||
						currentColumn.getColumnName().equals("保洁服务")||
						currentColumn.getColumnName().equals("特色服务")) {
							// 维修服务			
							Intent intent = new Intent();
							// These three named columns open MaintainService; every other column
							// opens SideNewsListActivity with the same extras.
							Bundle bdl = new Bundle();
							bdl.putString("thisAttID", "" + thisColumnID);
							bdl.putString("notAgainShowTitleBar", "true");
							bdl.putParcelable("myMoveView", myMoveView);		// 为了状态控制滑动菜单
							intent.putExtras(bdl);
							intent.setClass(activity.getBaseContext(),	MaintainService.class);
							readApp.thisAttName = currentColumn.getColumnName();
							startActivity(intent);
							
						} else {
							
							Intent it = new Intent();
							Bundle bdl = new Bundle();
							bdl.putString("thisAttID", "" + thisColumnID);
							bdl.putString("notAgainShowTitleBar","true");
							bdl.putParcelable("myMoveView", myMoveView);		// 为了状态控制滑动菜单
							it.putExtras(bdl);
							it.setClass(activity.getBaseContext(),
									SideNewsListActivity.class);
							readApp.thisAttName = currentColumn.getColumnName();
							startActivity(it);
							
						}

				}
			}
		});
	}
	
	private void setProgressBar(boolean doing) {
		if (doing) {
			// Hides the list and tab bar while loading and shows the spinner, or the reverse when
			// done. The grid is left untouched.
			listView.setVisibility(View.GONE);
			columnView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			columnView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
		}
	}

	// 获取到父栏目下指定的栏目树
	private void getParentColumnInfo() {
		// In three-level mode, parent id and name come from "parentColumnId"/"parentColumnName"
		// when the host intent exists. Otherwise the id comes from "thisAttID", defaulting to 0,
		// and the name stays "".
		if (readApp.isColumnThree) {
			// 三级栏目流程跳转
			Intent intent = activity.getIntent();
			if (intent != null) {
				Bundle bundle =  getArguments();
				theParentColumnId = bundle.getInt("parentColumnId", 0);
				theParentColumnName = bundle.getString("parentColumnName");
			}
		} else {
			Bundle bundle = getArguments();
			theParentColumnId = bundle.containsKey("thisAttID") ? bundle.getInt("thisAttID") : 0;
		}
	}

	// 判断每个栏目的显示条目，因为不同的栏目样式显示条目的个数是不一样的。

	private void GetItemListPara(int id) {
		
		// The list_toolbar XML is parsed once and cached in itemsList for later calls.
		if (itemsList == null) {
			itemsList = XmlParseUtils.getList(
					mContext, R.xml.list_toolbar, "item");
		}

		// 读取xml之后进行解析
		if (itemsList != null) {
			int nid;
			// Takes the first item whose "id" parses to the given id. Example: an item with id
			// "12" and numColumn "3" sets m_ColumnNum to 3 and stops the scan.
			for (int i = 0; i < itemsList.size(); i++) {
				HashMap<String, String> hm = itemsList.get(i);
				if (hm != null) {
					try {
						nid = Integer.parseInt(hm.get("id"));
						if (id == nid) {
							String strNumColumn = hm.get("numColumn");
							m_ColumnNum = Integer.valueOf(strNumColumn);
							m_ItemOrizontation = hm.get("itemOrizontation");// 可能为空
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (m_ColumnNum <= 0) {
							if (activitytype != null
									&& activitytype.equals("SquaredPage")) {
								m_ColumnNum = 3;
							} else if (activitytype != null
									&& activitytype.equals("SquaredPage4")) {
								m_ColumnNum = 4;
							} else {
								m_ColumnNum = 1;
							}
						}
					}
				}
			}
		}
	}


	/**
	 * Builds the grid adapter from columns. Because lastColumnIndex is forced to 0,
	 * thisColumnIndex always ends at 0 and currentColumn at columns[0].
	 */
	private void initlLocalGride(){
		lastColumnIndex = 0;
		if (columns == null || columns.size() == 0)
			return;
		// With lastColumnID set, thisColumnID keeps it even though currentColumn below is
		// re-chosen by index.
		if (lastColumnID != 0) {
			thisColumnID = lastColumnID;
		} else {
			currentColumn = columns.get(0);
			thisColumnID = currentColumn.getColumnID();
		}

		if (lastColumnIndex >= columns.size()) {
			thisColumnIndex = columns.size() - 1;
			currentColumn = columns.get(thisColumnIndex);
			lastColumnID = currentColumn.getColumnID();
		} else {
			thisColumnIndex = lastColumnIndex;
			currentColumn = columns.get(thisColumnIndex);
			lastColumnID = currentColumn.getColumnID();
		}

		// A null activity type leaves the grid without a new adapter.
		if(activitytype!=null){
			// 判断活动模式是否为SquaredPage，如果是3宫格页面
			if (activitytype.equals("SquaredPage")||activitytype.equals("SquaredPage4")) {			
				gridAdapter = new SideLocalGridAdapter(mContext,columns, thisColumnIndex);
				// 如果是宫格就传类型SquaredPage，如果是4宫格传SquaredPage4
				gridAdapter.setActivityType(activitytype);
				localGride.setAdapter(gridAdapter);
				// 这里会出现空指针异常，因为有的类型（图+文和word条目样式，配置文件中没有配置这项）读出来的字符串是空的。	
				if (m_ItemOrizontation != null) {
					if ("vertical".equals(m_ItemOrizontation))
						gridAdapter.setHorizontalItem(false);
					else
						gridAdapter.setHorizontalItem(true);
				}
			} else { // 列表页面
				listColumnPageAdapter = new SideListColumnPageLocalAdapter(
						mContext, columns, thisColumnIndex, activitytype);
				localGride.setAdapter(listColumnPageAdapter);

			}
		}
	}
	

	// 从栏目列表表中取得当前栏目的VERSION
	public synchronized void getVersionByColumn(Column column) {
		if (column != null) {
			columnHelper.open();
			Column columnInfo = columnHelper.select(column);
			if (columnInfo != null)
				columnVersion = columnInfo.getColumnVersion();// 获得数据库中当前栏目的version
			else
				columnVersion = 0;
			columnHelper.close();
		}
	}


	// 更新当前栏目的VERSION
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}

	// 判断如果是宫格模式，加载栏目下面的内容


	private void setTopView(){
		// Reads the cached first page (start 0, up to 20 items) of columns[0] from local storage.
		// Its version, or 0 when no cache exists, is saved to the column table.
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
				mContext, columns.get(0).getColumnID(), 0,
				20,
				FileUtils.getStorePlace(), theParentColumnId);
		if (map != null) {
			int version = MapUtils.getInteger(map, "version");
			updateColumnVersion(columns.get(0), version);
		} else {
			updateColumnVersion(columns.get(0), 0);
		}
		//  设置数据集合
		DataAdapterFactory.setDataList(activity,
				ReaderHelper.getColumnArticalsList(map), theParentColumnId);
		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, theParentColumnId);
		// Nothing is rendered when the cached list is empty; the list keeps its previous adapter.
		if(dataList != null && dataList.size()!=0){
			DataAdapterFactory.setCurrentCounter(activity,
					DataAdapterFactory.getDataList(activity, theParentColumnId)
							.size());
			readApp.currentCounter = DataAdapterFactory
					.getCurrentCounter(activity);
			if (dataList != null
					&& readApp.currentCounter > 0) {
				// The paging cursor points at the last loaded row. Example: 20 items gives
				// thisRowNumber 19 and thisLastdocID equal to item 19's "fileId".
				thisRowNumber = readApp.currentCounter - 1;
				HashMap<String, String> lastItem = dataList.get(thisRowNumber);
				if (lastItem != null && lastItem.containsKey("fileId")) {
					thisLastdocID = Integer.parseInt(lastItem.get("fileId")
							.toString());
				}
			} else {
				listView.setVisibility(View.GONE);
				progressView.setVisibility(View.VISIBLE);
			}

			listView.setCacheColorHint(0);			
			thisColumnTopNum =  columns.get(0).getColumnTopNum();
			//如果是上方栏目集合显示的样式为 样式为SquaredPage的宫格内容view
			topAdapter= new LocalTopAdapter(activity,
					DataAdapterFactory.getDataList(activity, theParentColumnId),
					theParentColumnId, theParentColumnName,columns.get(0).getColumnID(),thisColumnTopNum);
			topAdapter.setMyMoveView(myMoveView);		// 为了状态控制滑动菜单
			listView.setAdapter(topAdapter);
			// The top list shows only the first page, so the "more" footer is removed.
			listView.removeFooterView(footerView);
			topAdapter.setData(DataAdapterFactory.getDataList(activity,theParentColumnId));
			topAdapter.notifyDataSetChanged();
		}
	}
	
	
	// 判断如果是其他模式，加载下面的内容
	// 初始化栏目内容
	private void initColumnTab() {

		// Keeps the previous tab selection. An index past the end of childColumns is clamped to
		// the last tab, e.g. index 5 with 3 tabs becomes 2.
		lastColumnIndex = thisColumnIndex;
		if (childColumns == null || childColumns.size() == 0)
			return;
		if (lastColumnID != 0) {
			thisColumnID = lastColumnID;
		} else {
			currentColumn = childColumns.get(0);
			thisColumnID = currentColumn.getColumnID();
		}

		if (lastColumnIndex >= childColumns.size()) {
			thisColumnIndex = childColumns.size() - 1;
			currentColumn = childColumns.get(thisColumnIndex);
			lastColumnID = currentColumn.getColumnID();
		} else {
			thisColumnIndex = lastColumnIndex;
			currentColumn = childColumns.get(thisColumnIndex);
			lastColumnID = currentColumn.getColumnID();
		}
		
		// A single child column is opened directly instead of drawing a one-tab bar.
		if(childColumns.size()==1){
			columnClick(childColumns,	0);
			listView.setSelection(0);
		}else{
			// 加载栏目并添加点击事件
			mTabBarView.setTabBar(mContext, childColumns, thisColumnIndex,	theParentColumnId, myMoveView,
					new BaseActivity.ColumnCallBack() {
						@Override
						public void callBack(int index) {
							// 滑动菜单出现后禁止点击其他效果
							int now_state = myMoveView.getNowState();
							// Same sliding-menu guard as the grid: while the menu is open, a tab
							// tap only closes it.
							if (now_state == 1 || now_state == 2) {
								myMoveView.moveToMain(true);
							} else {
								columnClick(childColumns, index);
								listView.setSelection(0);
							}
						}
					});
		}	
	}
	
	
	// 页面内部可以切换点击栏目事件
	private void columnClick(ArrayList<Column>columns,int index){
		if (columns == null)
			return;
		// Takes a list argument that shadows the columns field; callers pass childColumns.
		currentColumn = columns.get(index);
		thisColumnID = columns.get(index).getColumnID();
		thisColumnName = columns.get(index).getColumnName();
		thisColumnTopNum = columns.get(index).getColumnTopNum();
		thisColumnIndex = index;

		readApp.thisColumnID = thisColumnID;
		readApp.thisColumnName = thisColumnName;
		// Switching column restarts paging from the first page.
		thisLastdocID = 0;
		thisRowNumber = 0;

		AndroidReader.progressBarDisplay(true, readApp.thisAttName); // 下载中，加载progressbar
		
		// 统计栏目点击的次数
		String tag = theParentColumnId + "-" + thisColumnIndex;
		MobclickAgent.onEvent(mContext, "columnClick", tag);
		
		listView.setDateByColumnId(thisColumnID); // 给未读数据条数设置栏目
		// The cached list is shown immediately. setListView also stores the cached file's version,
		// which getVersionByColumn then reads back for the download request.
		setListView();

		getVersionByColumn(currentColumn);
		// The download thread gets a snapshot of id and version. When done it posts -2 to handler,
		// which re-renders the list in list mode.
		Thread thread = new Thread(new DocsDownThread(thisColumnID,columnVersion));
		thread.start();
	}
	
	
	
	
	
	
	
	// 设置信息列表
	private void setListView() {


		// 显示栏目下文件
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
				mContext, thisColumnID, 0,
				20,
				FileUtils.getStorePlace(), theParentColumnId);
		// Records the version found in the cached file, or 0 when the column has no cached
		// articles yet.
		if (map != null) {
			int version = MapUtils.getInteger(map, "version");
			updateColumnVersion(currentColumn, version);
		} else {
			updateColumnVersion(currentColumn, 0);
		}

		if (map != null && map.containsKey("hasMore")) {
			// "hasMore" is read through its string form, so only a value printing as "true" (any
			// case) turns paging on.
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
		} else {
			isHashMore = false;
		}

		DataAdapterFactory.setDataList(activity,
				ReaderHelper.getColumnArticalsList(map), theParentColumnId);
		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, theParentColumnId);
		DataAdapterFactory.setCurrentCounter(activity,
				DataAdapterFactory.getDataList(activity, theParentColumnId)
						.size());
		readApp.currentCounter = DataAdapterFactory
				.getCurrentCounter(activity);
		// An empty cache hides the list and shows the spinner until a download result re-renders
		// it.
		if (dataList != null
				&& readApp.currentCounter > 0) {
			thisRowNumber = readApp.currentCounter - 1;
			HashMap<String, String> lastItem = dataList.get(thisRowNumber);
			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID = Integer.parseInt(lastItem.get("fileId")
						.toString());
			}
		} else {
			listView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		}

		listView.setCacheColorHint(0);
		newsAdapter = new NewsAdapter(activity,DataAdapterFactory.getDataList(activity, theParentColumnId),
				theParentColumnId, theParentColumnName, thisColumnTopNum,
				theParentColumnId,childColumns.get(thisColumnIndex));
		// Adds the footer only when the list does not already have exactly one footer, avoiding a
		// duplicate.
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}
		listView.setAdapter(newsAdapter);

		newsAdapter.setData(DataAdapterFactory.getDataList(activity, theParentColumnId));
		newsAdapter.notifyDataSetChanged();

		// With more data the footer becomes a "more" button; a click is ignored while a page is
		// already loading.
		if (isHashMore) {
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!isLoadingMore)
						getNextData();
				}
			});
			footerView.setTextView(mContext
					.getString(R.string.newslist_more_text));
		} else {
			listView.removeFooterView(footerView);
		}
	}
	
	
	// 加载更多的数据
	private void getNextData() {
		// Sets isManualFlush and isLoadingMore first, so repeated footer clicks are ignored until
		// the handler clears the loading flag.
		ReaderApplication.isManualFlush=true;
		isLoadingMore = true;
		footerView.setTextView(mContext
				.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		AndroidReader.progressBarDisplay(true, readApp.thisAttName); // 下载中，加载progressbar

		// The handler runs on the thread that called getNextData. It restores the footer and
		// progress bars, then appends the page that the worker read.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				isLoadingMore = false;
				footerView.setTextView(mContext
						.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setProgressBar(false);
				HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
				if (moreMap != null && moreMap.containsKey("hasMore")) {
					isHashMore = new Boolean(String.valueOf(moreMap
							.get("hasMore")));
				} else {
					isHashMore = false;
				}
				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory.getDataList(activity, theParentColumnId);

				int moreCounter = ReaderHelper
						.getColumnArticalsCount(moreMap);
				// Example: 20 items shown and a page of 20 arrives, so the list grows to 40,
				// thisRowNumber becomes 39 and thisLastdocID becomes the fileId of the new page's
				// item 19.
				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> moreList = ReaderHelper
							.getColumnArticalsList(moreMap);
					if (moreList != null && currentList != null) {
						currentList.addAll(moreList);
						DataAdapterFactory.setDataList(activity, currentList,
								theParentColumnId);
						DataAdapterFactory.setCurrentCounter(activity,
								currentList.size());
					}
					readApp.currentCounter = DataAdapterFactory
							.getCurrentCounter(activity);
					thisRowNumber = readApp.currentCounter - 1;
					thisLastdocID = Integer.parseInt(moreList
							.get(moreCounter - 1).get("fileId"));
				}
				newsAdapter.setData(currentList);
				newsAdapter.notifyDataSetChanged();

				// The footer is dropped once the server reports no more pages, and re-added if
				// more exist and it is missing.
				if (!isHashMore) {
					listView.removeFooterView(footerView);
				} else if (listView.getFooterViewsCount() != 1) {
					listView.addFooterView(footerView);
				}
				
			}
		};

		new Thread() {
			@Override
			public void run() {
				// Logged-in users request the page with their credentials and app ids; others use
				// the shorter call. Both download 20 items after the current cursor.
				if (LoginActivity.isLogin)
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, thisColumnID,
							columnVersion, thisLastdocID, thisRowNumber,
							20,
							theParentColumnId,LoginActivity.userName,LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
				else
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, thisColumnID, columnVersion,
							thisLastdocID, thisRowNumber,
							20,
							theParentColumnId);
		
				// Reads back the page just stored, starting after thisLastdocID, and hands it to
				// the handler as message.obj.
				HashMap<String, Object> map = ReaderHelper
						.getColumnAtricalsMap(mContext, thisColumnID,
								thisLastdocID,
								20,
								FileUtils.getStorePlace(), theParentColumnId);
				Message message = handler.obtainMessage(0, map);
				handler.sendMessage(message);
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		MobclickAgent.onResume(activity);

		// Only in grid mode. With cached columns it checks for a newer column list in the
		// background; otherwise it downloads the columns or reports a network error.
		if (localGride.getVisibility() == View.VISIBLE) {
			// 这里访问栏目列表#version是否更改
			columns = ReaderHelper.getColumnsByAttId(mContext, siteID,theParentColumnId);
			if (columns != null && columns.size() > 0) {
				// This local oldVersion shadows the field written by MyColumnVersionTask.
				long oldVersion=ReaderHelper.getColumnVersionByType(mContext,readApp.siteid,theParentColumnId);
				Thread threadColumns = new Thread(new DownLoadColumnsByVersion(oldVersion,thisColumnIndex));
				threadColumns.start();
			} else {
				setProgressBar(true);
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID,theParentColumnId);
				if (columns == null || columns.size() == 0) {
					if (InfoHelper.checkNetWork(mContext)) {
						// Skips the download when MyColumnVersionTask has already started
						// ColumnsDownThread.
						if (isCreateDownLoad == false) {
							Thread threadColumns = new Thread(new ColumnsDownThread());
							threadColumns.start();
						}
					} else {
						setProgressBar(false);
						Toast.makeText(mContext, R.string.network_error,
								Toast.LENGTH_SHORT).show();
					}
				}
				else{
					initlLocalGride();
					MyColumnVersionTask1 t = new MyColumnVersionTask1();	
					t.execute();
				}
			}
		}
	}
	
	// 有栏目时，每次数据不足或者第一次进入栏目
	class UpdateColumnsByVersion {
		private long version = 0;
		private int index = 0;
		public UpdateColumnsByVersion(long oldVersion,int index) {
			this.version = oldVersion;
			this.index = index;
		}

		/**
		 * Runs on the caller's thread. With network it downloads the column list for the stored
		 * version and reloads childColumns when the result code is 0.
		 */
		public void update(){
			if (InfoHelper.checkNetWork(mContext)) {
				// 下载新的栏目列表文件
				int newFlag = ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, siteID, theParentColumnId, version);
				if(newFlag==0){
					childColumns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
				}
			}
		}
		
		
	}
	
	
	// 界面数据不足时，重新get栏目列表
	class NewsListViewRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);// 下载中，加载progressbar

			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			int iDownFlag = -1;
			int iSize = params.clone().length;	

			// 首先根据当前栏目VERSION判断是否进行增量更新
			if (InfoHelper.checkNetWork(mContext)) {
				if (iSize > 0) {
					int iColumnId = ((HashMap<String, Integer>)params.clone()[0]).get("columnId");
					int iColumnVersion = ((HashMap<String, Integer>)params.clone()[0]).get("columnVersion");
					// 获取到数据信息 下载数据
					if (LoginActivity.isLogin)
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext,
								readApp.columnServer, iColumnId,
								iColumnVersion, 0, 0,
								20, theParentColumnId,LoginActivity.userName,LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
					else
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext,
								readApp.columnServer, iColumnId,
								iColumnVersion, 0, 0,
								20, theParentColumnId);
				}
			}

			long oldVersion=ReaderHelper.getColumnVersionByType(mContext,readApp.siteid,theParentColumnId);
			new UpdateColumnsByVersion(oldVersion, thisColumnIndex).update();			
			childColumns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
			// Uses thisColumnIndex on the reloaded childColumns to update the top-item count.
			thisColumnTopNum = childColumns.get(thisColumnIndex).getColumnTopNum();
			
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}						

			return iDownFlag;
		}

		protected void onPostExecute(Integer result) {
			listView.onRefreshComplete();
			// Results 0 and 1 both re-render the list from cache; -1 only stops the progress bar.
			switch (result) {
			case -1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);

				break;
			case 0:// 新数据下载成功
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);

				setListView();
				break;
			case 1:// 没有新数据
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);

				setListView();
				break;
			default:
				break;
			}
		}
	}

	// 有栏目时，每次数据不足或者第一次进入栏目
	class DownLoadColumnsByVersion implements Runnable {
		private long version = 0;
		private int index = 0;
		public DownLoadColumnsByVersion(long oldVersion,int index) {
			this.version = oldVersion;
			this.index = index;
		}

		/**
		 * On a 0 result it reloads columns (grid mode) or childColumns (tab mode). It then
		 * downloads the first page of columns[0] and posts the index to handlerRefreash to rebuild
		 * the page.
		 */
		@Override
		public void run() {
			if (InfoHelper.checkNetWork(mContext)) {
				// 下载新的栏目列表文件
				int newFlag = ReaderHelper.columnsDocGenerate(mContext,
						readApp.columnServer, siteID, theParentColumnId,
						version);
				if (newFlag == 0) {//新下载的数据
					// 从数据库中取得栏目列表					
					if(localGride.getVisibility() == View.VISIBLE)
						columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
					else{
						childColumns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
						if(childColumns!=null)
							Log.i("aoa", "childColumns-------"+childColumns.size());
					}
					// 获取第一个栏目的新闻列表
					currentColumn = columns.get(0);
					int columnID = currentColumn.getColumnID();

					if (LoginActivity.isLogin)
						ReaderHelper.columnTextFilesDocGenerate(mContext,
								readApp.columnServer, columnID, columnVersion,
								0, 0, 20,
								theParentColumnId,LoginActivity.userName,LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
					else
						ReaderHelper.columnTextFilesDocGenerate(mContext,
								readApp.columnServer, columnID, columnVersion, 0,
								0, 20,
								theParentColumnId);					
					handlerRefreash.sendEmptyMessage(index);
				}
			}
		}
	}
	
	

	// 无栏目信息时下载栏目列表文件及其第一个栏目的新闻列表文件
	class ColumnsDownThread implements Runnable {
		int flag = 0;
		@Override
		public void run() {
			if (InfoHelper.checkNetWork(mContext)) {
				// 下载新的栏目列表文件
				long oldVersion=0;
				ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,
						readApp.siteid, theParentColumnId, oldVersion);
				// 从数据库中取得栏目列表
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
				if (columns != null && columns.size() != 0) {
					// 获取第一个栏目的新闻列表
					currentColumn = columns.get(0);
					int columnID = currentColumn.getColumnID();
					columnVersion = 0;

					if (LoginActivity.isLogin)
						ReaderHelper.columnTextFilesDocGenerate(mContext,
								readApp.columnServer, columnID, columnVersion,
								0, 0, 20,
								theParentColumnId,LoginActivity.userName,LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
						else
							ReaderHelper.columnTextFilesDocGenerate(mContext,readApp.columnServer, 
									columnID,//应该下载新闻列表
									columnVersion, 0, 0,20, theParentColumnId);
					
						// flag becomes 1 when columns were found and -1 when none were. Without
						// network it stays 0 and isDownColumns stays false.
						flag = 1;
					} else {
						flag = -1;
					}

					isDownColumns = true;
			}
			handler.sendEmptyMessage(flag);
		}
	}
	
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AndroidReader.progressBarDisplay(false, readApp.thisAttName);
			isCreateDownLoad = false;
			// Any code except -1 counts as success, including 0 and the -2 sent by DocsDownThread.
			if (msg.what != -1) {
				// INVISIBLE grid means tab/list mode; VISIBLE or GONE is handled as grid mode.
				if (localGride.getVisibility() == View.INVISIBLE) {
					if (isDownChildColumns) {
						initColumnTab();
						isDownChildColumns = false;
					} else {
						setListView();
						setProgressBar(false);
					}
				} else {
					// The grid is rebuilt only after a column download marked isDownColumns, and
					// the flag is cleared so later messages just hide the spinner.
					if (isDownColumns) {
						initlLocalGride();//这里填充gridview
						if(activitytype!=null && ( activitytype.equals("SquaredPage") || activitytype.equals("SquaredPage4")))
							setTopView();
						isDownColumns = false;
					}
					setProgressBar(false);
				}
			} else {
				setProgressBar(false);
				// On failure in list mode the empty list is hidden as well.
				if (localGride.getVisibility() == View.INVISIBLE)
					listView.setVisibility(View.GONE);
			}
		}
	};
	
	// 更新当前栏目下的新闻列表文件
	class DocsDownThread implements Runnable {
		private int columnID;
		private long columnVersion;

		public DocsDownThread(int columnID, long columnVersion) {
			this.columnID = columnID;
			this.columnVersion = columnVersion;
		}

		@Override
		public void run() {
			if (InfoHelper.checkNetWork(mContext)) {
				if(LoginActivity.isLogin){
					Log.i("KKKKKKKKKKKKKK","\u767b\u5f5522222222222222222222222222222"); 
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnID, columnVersion, 0,
							0, 20,
							theParentColumnId,LoginActivity.userName,LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
				}
				else{
					Log.i("KKKKKKKKKKKKKK","\u975e\u767b\u5f5522222222222222222222222222222"); 
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnID, columnVersion, 0,
							0, 20,
							theParentColumnId);
				}					
			}
			// Always posts -2 when done, with or without network. So handler re-renders from
			// whatever is cached.
			handler.sendEmptyMessage(-2);
		}
	}



	/** 数据不够或者第一次进入界面时，再次访问栏目列表是否更新 */
	Handler handlerRefreash = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Grid mode rebuilds the grid and top list. Tab mode clears the old tabs before
			// initColumnTab redraws them, so tabs are not added twice.
			if(localGride.getVisibility() == View.VISIBLE){
				initlLocalGride();
				if(activitytype!=null && ( activitytype.equals("SquaredPage") || activitytype.equals("SquaredPage4")))
				    setTopView();
				
			}else{
				mTabBarView.clearTabBarView();
				initColumnTab();
			}
			
		}
	};
	
	
	
	/** 下载第一个栏目的新闻列表，宫格模式下再刷新顶部内容 **/
	private class MyColumnVersionTask1 extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// With no columns the task downloads nothing, and onPostExecute still calls setTopView
			// for square types.
			if (columns == null || columns.size() == 0) {
			} else {
				// 获取第一个栏目的新闻列表
				currentColumn = columns.get(0);
				int columnID = currentColumn.getColumnID();
				// Resets the shared columnVersion to 0 before requesting columns[0]'s first page.
				columnVersion = 0;
				ReaderApplication.isManualFlush=true;
				if (LoginActivity.isLogin)
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnID, columnVersion, 0, 0,
							20, theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
				else
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnID, columnVersion, 0, 0,
							20, theParentColumnId);
			}
			return null;
		}

		/**
		 * Runs on the UI thread after the download, so the top list is rebuilt from the freshly
		 * stored files.
		 */
		protected void onPostExecute(Void result) {
			if(activitytype!=null && ( activitytype.equals("SquaredPage") || activitytype.equals("SquaredPage4")))
			    setTopView();
		}
	}


	/**
	 * Runs once from onCreateView. It compares the stored column-list version with the server's
	 * after refreshing the column file.
	 */
	private class MyColumnVersionTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// 获取上一次该应用的version
			oldVersion = ReaderHelper.getColumnVersionByType(mContext, siteID,theParentColumnId);

			// 下载栏目列表并获取最新版本
			ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, siteID, theParentColumnId, oldVersion);
			newVersion = ReaderHelper.getServiceColumnVer(mContext, siteID, theParentColumnId);

			return null;
		}

		protected void onPostExecute(Void result) {
			// Different versions load columns through getServiceColumns; equal ones read the
			// stored list by parent id.
			if (oldVersion != newVersion) {
				columns = ReaderHelper.getServiceColumns(mContext, siteID, theParentColumnId);
			} else {
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
			}
			if (columns == null || columns.size() == 0) {

				AndroidReader.progressBarDisplay(true, readApp.thisAttName);
				setProgressBar(true);
				// Set before starting the thread so onResume does not start a second column
				// download.
				isCreateDownLoad = true;
				Thread thread = new Thread(new ColumnsDownThread());
				thread.start();
			} else {
				initlLocalGride();// 定义栏目，初始化适配器
				MyColumnVersionTask1 t = new MyColumnVersionTask1();	
				t.execute();
			}
			// Scrolls the list back to its first row after either branch.
			listView.setSelection(0);
		}
	}
									
}
