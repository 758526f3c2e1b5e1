/*
 * Shows the child columns of one parent column as swipeable pages in a ViewPager, with a tab bar
 * kept in step. Each page is either a pull-to-refresh image grid or a news-style video list,
 * chosen by ReaderHelper.isImageColumn. On view creation a background task refreshes the stored
 * column list, picks the service or local columns, and builds the pages; if there are none, a
 * download thread fetches them and reports to a handler. A column's documents are first fetched
 * when its page is first selected, tracked by the signs flags. Item lists live in
 * DataAdapterFactory, keyed by activity and column id, and "more" loads run on plain threads and
 * post back through handlers that advance the shared paging cursor.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AndroidReader;
import com.galvovex.changannet.activity.CustomColumn;
import com.galvovex.changannet.activity.ImageViewActivity;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.activity.SplashActivity;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.ImageAdapter;
import com.galvovex.changannet.adapter.VideoAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.util.GsonUtils;
import com.galvovex.changannet.view.AdvertView;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.PullToRefreshBase;
import com.galvovex.changannet.view.PullToRefreshGridView;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.xmlwise.Plist;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SideImageFragment extends BaseFragment{
	private String TAG = "SideImageFragment";
	/**
	 * lastColumnID and lastColumnIndex are read only by initColumnTab when it chooses the starting
	 * tab.
	 */
	private int lastColumnID = 0;
	private int lastColumnIndex = 0;
	/**
	 * Index in columns of the column whose data was last requested; MyAsyncTask.onPreExecute sets
	 * it, and it selects the Column given to VideoAdapter and used for click events.
	 */
	private int thisColumnIndex = 0;
	/**
	 * Id of the column being loaded or shown; the list, grid and "more" loaders query the local
	 * store with this id rather than with their columnId parameter.
	 */
	private int thisColumnID = 0;
	private String columnName = "";

	/**
	 * These layout containers are only shown or hidden by setProgressBar.
	 */
	private LinearLayout lineaGridImage = null;
	private LinearLayout lineaListVideo = null;
	private View progressView = null;
	private PullToRefreshGridView refreshImageGrid = null;
	private ListViewOfNews videoListView = null;

	private ImageAdapter imageAdapter = null;
	private VideoAdapter videoAdapter = null;

	/**
	 * Columns currently shown, one page each; its order matches images and signs index for index.
	 */
	private ArrayList<Column> columns = new ArrayList<Column>();
	/**
	 * Set to the same list object as columns just before compareToColumn2 runs, so in-place
	 * removals there show up here too; initColumnTab hides the tab bar when it holds one column.
	 */
	private ArrayList<Column> columns2 = new ArrayList<Column>();

	/**
	 * Set by ColumnsAndDocsDownThread once the network check passes; the handler rebuilds pages
	 * only when it is true.
	 */
	private boolean isDownColumns = false;
	private ColumnHelper columnHelper = null;
	private Column currentColumn = null;
	/**
	 * Version passed to the "more" downloads; MyAsyncTask and the download thread reset it to 0
	 * when a column starts loading.
	 */
	private long columnVersion = 0;

	/**
	 * One-element arrays so anonymous listeners and handlers can update the paging cursor:
	 * thisLastdocID holds the fileId of the last real item and thisRowNumber its zero-based row.
	 */
	private int[] thisLastdocID = { 0 };
	private int[] thisRowNumber = { 0 };
	/**
	 * Whether the latest result map reported more items; new Boolean(String) gives true only for
	 * the text "true", ignoring case.
	 */
	private boolean isHashMore = false;
	/**
	 * True after the download handler succeeds and false once MyAsyncTask starts a column; lets
	 * the list and grid loaders clear their footer or adapter when a column comes back empty.
	 */
	private boolean isNoticalInfo = false;

	/**
	 * One footer shared by all list pages; initListView detaches it from the other lists before
	 * adding it to the current one.
	 */
	private FooterView footerView = null;
	/**
	 * Sliding view passed in the arguments; when its state is 1 or 2, taps slide back to the main
	 * view instead of acting.
	 */
	private HomeSideShowView myMoveView;
	private int isFlagOfImage = 0;
	/**
	 * Guards against starting a second ColumnsAndDocsDownThread; the handler clears it when the
	 * thread reports back.
	 */
	private boolean isCreateDownLoad = false;

	/**
	 * Parent column id and name from the arguments; every column and document query in this class
	 * is scoped by this id.
	 */
	private int theParentColumnId = 0;
	private String theParentColumnName = "";

	/**
	 * Bottom and top advert views; showAdInfoByColumnId is called with 1 for the bottom one and 0
	 * for the top one.
	 */
	private AdvertView mAdverView = null;
	private AdvertView mAdverViewTop = null;

	private Context mContext;
	private Activity activity;
	
	private List<Map<String, Object>> CustomConfig; // 自定义栏目配置信息
	private ArrayList<String> columnIDs = new ArrayList<String>(); // 配置信息中的栏目id集合
	private ArrayList<Column> tempColumns = new ArrayList<Column>(); // 临时栏目集合
	private ArrayList<Column> unChosenCustom = new ArrayList<Column>(); // 未选择的要隐藏的栏目
	
	private ArrayList<String> noShowColumnIDs = new ArrayList<String>(); //要隐藏的栏目集合
	/**
	 * Copy of columns taken before compareToColumn2 filters it, restored if filtering leaves
	 * nothing to show.
	 */
	private ArrayList<Column> allColumns = new ArrayList<Column>();
	
	/**
	 * Page views, one per column at the same index; the pager adapter holds this same list object
	 * through setLists.
	 */
	private ArrayList<View> images = new ArrayList<View>();
	/**
	 * Index of the page the user is on; refresh handlers and setProgressBar act on images at this
	 * index.
	 */
	private int currentIndex = 0;
	private ViewPager imageViewPager;
	private MyImagePagerAdapter pageAdapter;

	private ReaderApplication readApp = null;
	protected TabBarView mTabBarView = null;
	private PullToRefreshGridView RefreshGridView;
	private ListViewOfNews lv;
	/**
	 * Per page, true once that page's first fetch has been started; sized to columns in
	 * initImageViewPager.
	 */
	private Boolean[] signs;
	private int thisColumnTopNum;
	private SharedPreferences readerMsg;

	/**
	 * Written by MyColumnVersionTask; the starting values 0 and -1 differ, so a task that leaves
	 * them untouched reads service columns.
	 */
	private long oldVersion = 0;
	private long newVersion = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HomeSideShowActivity.isMainView = false;
		myMoveView = getArguments().getParcelable("myMoveView");
		SideNewsFragment.onClickIndex = -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		activity = getActivity();
		if (activity instanceof BaseSlidingFragmentActivity) {
			BaseSlidingFragmentActivity ui = (BaseSlidingFragmentActivity) activity;
			ui.getSlidingMenu().setTouchModeAbove(0);
		}
		View view = inflater.inflate(R.layout.main_image, container, false);
		initParams(view);
		getParentColumnInfo();
		MyColumnVersionTask verTask = new MyColumnVersionTask();
		verTask.execute();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(activity);
		//用户修改过栏目后返回，重新加载栏目
		if(CustomColumn.isEnterCustom){
			Log.i(TAG, "用户修改过栏目");
			CustomColumn.isEnterCustom = false;
			// Columns are re-read from the local store; if any are present, the pages and tabs are
			// rebuilt and the adverts are refreshed for thisColumnIndex.
			columns = ReaderHelper.getColumnsByAttId(mContext,readApp.siteid,theParentColumnId);
			if(columns!=null && columns.size()>0){
				ReaderHelper.getColumnVersionByType(mContext,readApp.siteid,theParentColumnId);
				updateData();
				mAdverView.showAdInfoByColumnId(activity,columns.get(thisColumnIndex).getColumnID(),1,false);
				mAdverViewTop.showAdInfoByColumnId(activity,columns.get(thisColumnIndex).getColumnID(),0,false);
			}else{
				// No stored columns: the tabs and footer are cleared and a fresh download starts,
				// provided there is network and no download is already running.
				mTabBarView.clearTabBarView();
				if(footerView != null) {
					videoListView.removeFooterView(footerView);
				}

				AndroidReader.progressBarDisplay(true,readApp.thisAttName);
				if (InfoHelper.checkNetWork(mContext)) {
					if (!isCreateDownLoad) {
						isCreateDownLoad = true;
						Thread thread = new Thread(new ColumnsAndDocsDownThread());
						thread.start();
					}
				} else {
					setProgressBar(false, 1);
					AndroidReader.progressBarDisplay(false,readApp.thisAttName);
					Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Applies a pending index only if it is set, differs from the current one and is within
		// columns; for example, index 2 with four columns moves the pager to page 2, while with
		// two columns (last index 1) it is ignored.
		if(SideNewsFragment.onClickIndex != -1 && SideNewsFragment.onClickIndex != thisColumnIndex && SideNewsFragment.onClickIndex<=(columns.size()-1)){
			Log.i(TAG,"从自定义栏目出来，应该显示的index===" + SideNewsFragment.onClickIndex);
			currentIndex = SideNewsFragment.onClickIndex;
			thisColumnIndex = SideNewsFragment.onClickIndex;
			mTabBarView.freshAnimalScroll(thisColumnIndex);
			imageViewPager.setCurrentItem(thisColumnIndex);
			readApp.thisColumnID = columns.get(thisColumnIndex).getColumnID();
			mAdverView.showAdInfoByColumnId(activity,columns.get(thisColumnIndex).getColumnID(),1,false);
			mAdverViewTop.showAdInfoByColumnId(activity,columns.get(thisColumnIndex).getColumnID(),0,false);
			// Reset so the pending jump is applied once.
			SideNewsFragment.onClickIndex = -1;
		}
		
	}

	/**
	 * Rebuilds the pages from the current columns. The list is emptied and the pager notified
	 * first so it drops the old pages (getItemPosition returns POSITION_NONE); cached item lists
	 * are cleared, then the same list object is refilled and the pager notified again. pageAdapter
	 * must already exist from an earlier page setup.
	 */
	private void updateData() {
		mTabBarView.clearTabBarView();
		images.clear();
		pageAdapter.setLists(images);
		pageAdapter.notifyDataSetChanged();
		DataAdapterFactory.clearData(activity);
		initImageViewPager();
		pageAdapter.setLists(images);
		pageAdapter.notifyDataSetChanged();	
		initColumnTab();
	}


	/**
	 * Looks up the layout views, registers the activity with the application, and prepares the
	 * shared list footer and the column helper used to store column versions.
	 */
	private void initParams(View view) {
		readerMsg =	activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);	
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		lineaGridImage = (LinearLayout) view.findViewById(R.id.Linear_grid_images);
		lineaListVideo = (LinearLayout) view.findViewById(R.id.Linear_list_video);

		mAdverView = (AdvertView)view.findViewById(R.id.advert_view_imggrid);
		mAdverViewTop = (AdvertView)view.findViewById(R.id.advert_view_top_imggrid);

		videoListView = (ListViewOfNews) view.findViewById(R.id.main_votelist);
		refreshImageGrid = (PullToRefreshGridView) view.findViewById(R.id.main_image_grid);
		videoListView.initColumnDateInfo(readerMsg,mContext);
		mTabBarView = (TabBarView) view.findViewById(R.id.main_column);
		mTabBarView.SetMyMoveView(myMoveView);

		progressView = view.findViewById(R.id.progressinner);
		columnHelper = new ColumnHelper(mContext);
		footerView = new FooterView(mContext);
		footerView.setTextView("更多视频");
		footerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		footerView.setBackgroundResource(R.drawable.list_selector);
		imageViewPager = (ViewPager) view.findViewById(R.id.image_vp);
	}
	
	/**
	 * Reads the parent column id and name from the fragment arguments under one of two key sets,
	 * chosen by readApp.isColumnThree; in the second set a missing "thisAttID" gives 0 and a
	 * present name is trimmed.
	 */
	private void getParentColumnInfo() {
		if(readApp.isColumnThree){
			Intent intent = activity.getIntent();
			if (intent != null) {
				Bundle bundle = this.getArguments();
				theParentColumnId = bundle.getInt("parentColumnId", 0);
				theParentColumnName = bundle.getString("parentColumnName");
			}
		}else{
			Bundle bundle = this.getArguments();
			theParentColumnId = bundle.containsKey("thisAttID")?bundle.getInt("thisAttID"):0;
			theParentColumnName = bundle.getString("theParentColumnName");
			if(null!=theParentColumnName){
				theParentColumnName = theParentColumnName.trim();
			}
		}
	}


	/**
	 * Binds page data for the page at position. The cast must match how initImageViewPager built
	 * that page, which used the same isImageColumn test, so columnName must belong to the column
	 * at position, as MyAsyncTask.onPreExecute arranges.
	 */
	private void initData(View view, int position) {
		Log.i(TAG, "initData");
		if(ReaderHelper.isImageColumn(activity, columnName)){
			((PullToRefreshGridView)images.get(position)).setDateByColumnId(thisColumnID);
			initImageGrid((PullToRefreshGridView)images.get(position),thisColumnID);
		}else{
			((ListViewOfNews)images.get(position)).setDateByColumnId(thisColumnID);
			initListView((ListViewOfNews)images.get(position),thisColumnID);
		}
	}
	
	// 得到第一个栏目的所有内容信息
	private void initColumnAndNewsData() {
		// With stored columns the pages, tabs and pager adapter are built directly; otherwise a
		// download thread fetches them and the handler builds the pages later.
		columns = ReaderHelper.getColumnsByAttId(mContext,readApp.siteid,theParentColumnId);
		if (columns != null && columns.size() != 0) {
			columns2 = columns;
			if (!ReaderHelper.isExist) {
				compareToColumn2();
			}
			initImageViewPager();
			initColumnTab();
			
			pageAdapter = new MyImagePagerAdapter();
			pageAdapter.setLists(images);
			imageViewPager.setAdapter(pageAdapter);
			imageViewPager.setCurrentItem(0);
		} else {
			AndroidReader.progressBarDisplay(true,readApp.thisAttName);
			isCreateDownLoad = true;
			Thread thread = new Thread(new ColumnsAndDocsDownThread());
			thread.start();
		}
	}

	@SuppressWarnings("unchecked")
	private void setListView(final ListViewOfNews listView, final int columnId) {
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, 20, FileUtils.getStorePlace(),theParentColumnId);
		// 往数据库存储更新栏目版本
		if (map != null) {
			// The version comes from the result map; with no map, version 0 is stored.
			int newImageVersion = MapUtils.getInteger(map, "version");
			updateColumnVersion(currentColumn, newImageVersion);
		} else {
			updateColumnVersion(currentColumn, 0);
		}
		if (map != null && map.containsKey("hasMore"))
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
		else
			isHashMore = false;
		DataAdapterFactory.setDataList(activity,ReaderHelper.getColumnArticalsList(map),columnId);
		final ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity,columnId);
		DataAdapterFactory.setCurrentCounter(activity,DataAdapterFactory.getDataList(activity,columnId).size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
		// With no items the list is shown and the progress view hidden, so the empty page is
		// visible.
		if (dataList != null && readApp.currentCounter > 0) {
			int thisRowNumber = readApp.currentCounter - 1;
			HashMap<String, String> lastItem = dataList.get(thisRowNumber);
			if (lastItem != null && lastItem.containsKey("fileId")) 
				thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId").toString());
		} else {
			listView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.INVISIBLE);
		}
		
		listView.setCacheColorHint(0);
		DataAdapterFactory.getDataList(activity,columnId);
		final VideoAdapter RefreshAdapter = new VideoAdapter(activity,DataAdapterFactory.getDataList(activity,columnId), listView, theParentColumnId,theParentColumnName,columnId,columns.get(thisColumnIndex));
		// The footer is added only when the list's footer count is not 1, so one footer is not
		// added twice.
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}
		if(RefreshAdapter!=null){
			listView.setAdapter(RefreshAdapter);
		}
		RefreshAdapter.setData(DataAdapterFactory.getDataList(activity,columnId));
		RefreshAdapter.setMyMoveView(myMoveView);
		RefreshAdapter.setFormVideo(true);
		RefreshAdapter.notifyDataSetChanged();
		// With more items available, the footer click loads the next page through getNextData;
		// otherwise the footer is removed.
		if (isHashMore) {
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNextData(listView, RefreshAdapter, columnId, thisLastdocID);
				}
			});
			footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		} else {
			listView.removeFooterView(footerView);
		}
	}
	
	/**
	 * Opens the column helper, writes the version for the column and closes it again on each call;
	 * a null column is skipped.
	 */
	public void updateColumnVersion(Column column, int iVersion) {
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}

	/**
	 * Loads the next page of a list. A background thread refreshes the stored column file starting
	 * after the cursor, reads the next 20 stored items after thisLastdocID and posts the map to a
	 * handler made on the calling thread, which appends them and advances the cursor.
	 */
	private void getNextData(final ListViewOfNews listView,final VideoAdapter adapter, final int columnId, final int[] thisLastdocID) {
		ReaderApplication.isManualFlush = true;
		footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		AndroidReader.progressBarDisplay(true,readApp.thisAttName);
		// The handler runs on the thread that created it, here the UI thread of the footer click,
		// so adapter and footer updates happen there.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				AndroidReader.progressBarDisplay(false,readApp.thisAttName);
				@SuppressWarnings("unchecked")
				HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
				if (moreMap != null && moreMap.containsKey("hasMore"))
					isHashMore = new Boolean(String.valueOf(moreMap.get("hasMore")));
				else
					isHashMore = false;
				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory.getDataList(activity,columnId);
				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
				// Example: 20 items and 20 more make the counter 40, set thisRowNumber to 39 and
				// set thisLastdocID to the fileId of the last new item.
				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);
					if (moreList != null && currentList != null) {
						currentList.addAll(moreList);
						DataAdapterFactory.setDataList(activity, currentList, columnId);
						DataAdapterFactory.setCurrentCounter(activity, currentList.size());
					}
					readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
					thisRowNumber[0] = readApp.currentCounter - 1;
					thisLastdocID[0] = Integer.parseInt(moreList.get(moreCounter - 1).get("fileId"));
				}
				adapter.setData(currentList);
				adapter.notifyDataSetChanged();
				// The footer stays only while the server reports more items.
				if (!isHashMore) {
					listView.removeFooterView(footerView);
				} else {
					if (listView.getFooterViewsCount() != 1) {
						listView.addFooterView(footerView);
					}
				}
			}
		};
		new Thread() {
			public void run() {
				// Logged-in users also send their credentials and the app and customer ids with
				// the download.
				if (LoginActivity.isLogin) {
					ReaderHelper.columnTextFilesDocGenerate(mContext,readApp.columnServer, columnId, columnVersion,
							thisLastdocID[0], thisRowNumber[0], 20,
							theParentColumnId,LoginActivity.userName,LoginActivity.passWord,ReaderApplication.appID,ReaderApplication.CustomerId);
				}else{
					ReaderHelper.columnTextFilesDocGenerate(mContext,readApp.columnServer, columnId, columnVersion,
							thisLastdocID[0], thisRowNumber[0], 20,
							theParentColumnId);
				}
				// The page is read back from the local store, starting after the last loaded
				// fileId.
				HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, thisLastdocID[0], 20,FileUtils.getStorePlace(),theParentColumnId);
				Message message = handler.obtainMessage(0, map);
				handler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * Creates one page per column, a pull-to-refresh grid for image columns and a ListViewOfNews
	 * for the rest, and resets every signs flag. It then starts the fetch of the first column, so
	 * columns must be non-empty; all callers check this.
	 */
	private void initImageViewPager() {
		signs = new Boolean[columns.size()];
		for (int i = 0 ; i <columns.size(); i++) {
			signs[i] = false;
			if (ReaderHelper.isImageColumn(activity, columns.get(i).getColumnName())){
				PullToRefreshGridView RefreshGridView = new PullToRefreshGridView(mContext);
				// Grid and pager page both fill their parent.
				FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams((int) android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				RefreshGridView.setLayoutParams(flParams);
				RefreshGridView.setBackgroundColor(getResources().getColor(R.color.white));
				
				GridView imageView = RefreshGridView.getRefreshableView();
				FrameLayout.LayoutParams gvParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(gvParams);
				imageView.setBackgroundResource(R.color.white);
				imageView.setGravity(Gravity.CENTER_HORIZONTAL
						|Gravity.CENTER_VERTICAL);
				// A single stretched column, so each image item spans the width of the page.
				imageView.setColumnWidth(230);
				imageView.setHorizontalSpacing(23);
				imageView.setVerticalSpacing(23);
				imageView.setPadding(0, 16, 0, 0);
				imageView.setSelector(R.color.newsGridImg);
				imageView.setNumColumns(1);
				imageView.setFadingEdgeLength(0);
				imageView.setStretchMode(android.widget.GridView.STRETCH_COLUMN_WIDTH);
				imageView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				
				images.add(RefreshGridView);
				// Pull refresh on a grid: with no network it ends the refresh and shows an error;
				// with no columns it starts a download unless one is running; otherwise it
				// refetches the current page and rebinds it when the task signals.
				RefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (InfoHelper.checkNetWork(mContext)) { 
							ReaderApplication.isManualFlush = true;
							int columnCount = columns == null?0:columns.size();
							if (columnCount == 0) {
								if (!isCreateDownLoad) {
									isCreateDownLoad = true;
									Thread thread = new Thread(new ColumnsAndDocsDownThread());
									thread.start();
								}
							} else {
								Handler updateView = new Handler(){
									@Override  
									public void handleMessage(Message msg)  
									{  
										initData(images.get(currentIndex), currentIndex);
										images.get(currentIndex).performClick();
									}  									
								};
								MyAsyncTask task = new MyAsyncTask(columns, currentIndex,updateView);
								task.execute();
							}
						} else {
							RefreshGridView.onRefreshComplete();
							Toast.makeText(mContext,
									R.string.network_error,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				// List page: pull refresh downloads the current column again with version 0, and
				// reaching the bottom loads more items.
				ListViewOfNews lv = new ListViewOfNews(mContext);
				lv.setFocusable(true);
				lv.setBackgroundResource(R.color.white);
				lv.setFadingEdgeLength(0);
				lv.setDivider(null);
				images.add(lv);
				lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
	                @Override
	                public void onRefresh() {
	                 	Log.i(TAG, "listview下拉刷新,index===" + currentIndex);
	                    HashMap<String,Integer> currentColumnData = new HashMap<String,Integer>();
	                    Log.i(TAG, "listview下拉刷新,columnId===" + columns.get(currentIndex).getColumnID());
	                    // The column is taken from currentIndex when the refresh fires, not from
	                    // the page this listener was made for.
	                    currentColumnData.put("columnId", columns.get(currentIndex).getColumnID());
	                    currentColumnData.put("columnVersion", 0);
						Handler updateView = new Handler(){  
							@Override  
							public void handleMessage(Message msg)  
								{  
									initData(images.get(currentIndex),currentIndex);
									images.get(currentIndex).performClick();
								}  	
							};
	                    VideoListViewPagerRefresh mListViewRefresh = new VideoListViewPagerRefresh(lv,currentIndex,updateView);
	                    mListViewRefresh.execute(currentColumnData);
	                }
	            });
				lv.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
					@Override
					public void onGetBottom() {
						// The list may wrap its adapter for the footer, so videoAdapterOf unwraps
						// it; no VideoAdapter yet means there is nothing to extend.
						VideoAdapter listAdapter = videoAdapterOf(lv);
						if (listAdapter != null)
							getMoreVideo(lv, listAdapter, thisColumnID, thisRowNumber, thisLastdocID);
					}
				});
			}
		}
		// 更新第一个栏目的数据
		Handler updateView = new Handler(){  
			@Override  
			public void handleMessage(Message msg)  
				{  
					// Runs after the first column's fetch; page 0 is redrawn and bound from the
					// stored data.
					images.get(0).invalidate();
					initData(images.get(0),0);
				}  
			};
			
		// MyAsyncTask makes column 0 the current column in onPreExecute before it downloads.
		MyAsyncTask task = new MyAsyncTask(columns, 0, updateView);
		task.execute();
		// Page 0 is marked as started so selecting it later does not fetch it again.
		signs[0] = true; 
	}

	
	//处理自定义栏目历史缓存数据
	@SuppressWarnings("unchecked")
	private void compareToColumn(){
		Log.i(TAG, "开始处理customColumn");
		String folderName = "FounderReader" + File.separator + "CustomColumn";
		String fileName = "webColumn.plist";
		File customColumnConfig = FileUtils.getFile(mContext,folderName,fileName,FileUtils.getStorePlace());
		if(customColumnConfig.exists()){
			try {
				// 获取配置文件信息
				CustomConfig = (List<Map<String, Object>>) Plist
						.loadObject(customColumnConfig);
				if (SplashActivity.currentCityCode != null
						&& !SplashActivity.currentCityCode.equals("")) {
					for (int i = 0; i < CustomConfig.size(); i++) {
						Map<String, Object> configs = CustomConfig.get(i);
						String code = (String) configs.get("CityCode");
						String columnId = (String) configs.get("ColumnId");
						//得到城市对应的栏目集合
						if (code.equals(SplashActivity.currentCityCode)) {
							columnIDs.add(columnId);
						}
						if (code.equals("-1")) {
							columnIDs.add(columnId);
						}
					}
					//从本地所有栏目中过滤出这次要显示的栏目集合
					for (int id = 0; id < columnIDs.size(); id++) {
						String columnID = columnIDs.get(id);
						for (int index = 0; index < columns.size(); index++) {
							if (Integer.parseInt(columnID) == columns.get(index)
									.getColumnID()) {
								tempColumns.add(columns.get(index));
								columns.remove(index);
							}
						}
					}
					//本地所有栏目过滤出这次要显示的栏目后剩余的栏目
					unChosenCustom = columns;
					//最终要显示的栏目数据
					columns = tempColumns;
					if (unChosenCustom != null
							&& unChosenCustom.size() > 0) {
						String under = GsonUtils
								.arrayList2String(unChosenCustom);
						Log.i(TAG, "under===" + under);
						FileUtils.writeFile(mContext, theParentColumnId + File.separator + "CustomColumn", "unChosenColumn",under.getBytes(), FileUtils.STORE_PLACE_PHONE);
					}
					if (columns != null
							&& columns.size() > 0) {
						String above = GsonUtils.arrayList2String(
								columns);
						Log.i(TAG, "above===" + above);
						FileUtils.writeFile(mContext, theParentColumnId + File.separator + "CustomColumn","chosenColumn", above.getBytes(), FileUtils.STORE_PLACE_PHONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				columns = ReaderHelper.getColumnsByAttId(mContext,readApp.siteid,theParentColumnId);
			}
		}
	}
	
	//处理自定义栏目历史缓存数据
	@SuppressWarnings("unchecked")
	private void compareToColumn2(){
		Log.i(TAG, "开始处理customColumn");
		// A copy is needed because the removals below change the list in place, and columns2
		// refers to that same list.
		allColumns = new ArrayList<Column>(columns);
		// Uses readApp.otherColumns as the config: columns whose city code equals the current city
		// are moved to the end, and columns with code "-1" are hidden. For example, [A,B,C,D] with
		// B matching the city and D coded "-1" becomes [A,C,B], and D is written to the unchosen
		// list.
		if(readApp.otherColumns!=null && readApp.otherColumns.size()>0){
			try {
				if (SplashActivity.currentCityCode != null
						&& !SplashActivity.currentCityCode.equals("")) {
					for (int i = 0; i < readApp.otherColumns.size(); i++) {
						Column configs = readApp.otherColumns.get(i);
						// A config column without a city code makes equals throw; the catch below
						// then falls back to the unfiltered column list.
						String code = configs.getCityCode();
						String columnId = configs.getColumnID()+"";
						//得到城市对应的栏目集合
						if (code.equals(SplashActivity.currentCityCode)) {
							columnIDs.add(columnId);
						}
					}
				}
				for (int i = 0; i < readApp.otherColumns.size(); i++) {
					Column configs = readApp.otherColumns.get(i);
					String code = configs.getCityCode();
					String columnId = configs.getColumnID()+"";
					//cityCode为-1的栏目放到要隐藏的栏目中
					if (code.equals("-1")) {
						noShowColumnIDs.add(columnId);
					}
				}
					
				//从本地所有栏目中过滤出这次要显示的栏目集合
				for (int id = 0; id < columnIDs.size(); id++) {
					String columnID = columnIDs.get(id);
					for (int index = 0; index < columns.size(); index++) {
						if (Integer.parseInt(columnID) == columns.get(index)
								.getColumnID()) {
							tempColumns.add(columns.get(index));
							columns.remove(index);
							// Stepping the index back keeps the loop from skipping the element
							// that shifted into the removed slot.
							index--;
						}
					}
				}
				
				for (int id = 0; id < noShowColumnIDs.size(); id++) {
					String columnID = noShowColumnIDs.get(id);
					for (int index = 0; index < columns.size(); index++) {
						if (Integer.parseInt(columnID) == columns.get(index)
								.getColumnID()) {
							unChosenCustom.add(columns.get(index));
							columns.remove(index);
							index--;
						}
					}
				}
				
				for(int i = 0;i<tempColumns.size();i++){
					columns.add(tempColumns.get(i));
				}
				// If filtering leaves nothing, the full copy is shown instead of an empty pager.
				if(columns.size()==0){
					columns = allColumns;
				}
				
				// The hidden and shown lists are saved as JSON under the parent id, in a
				// CustomColumn folder on phone storage.
				if (unChosenCustom != null
						&& unChosenCustom.size() > 0) {
					String under = GsonUtils
							.arrayList2String(unChosenCustom);
					Log.i(TAG, "under===" + under);
					FileUtils.writeFile(mContext, theParentColumnId + File.separator + "CustomColumn", "unChosenColumn",under.getBytes(), FileUtils.STORE_PLACE_PHONE);
				}
				if (columns != null
						&& columns.size() > 0) {
					String above = GsonUtils.arrayList2String(
							columns);
					Log.i(TAG, "above===" + above);
					FileUtils.writeFile(mContext, theParentColumnId + File.separator + "CustomColumn","chosenColumn", above.getBytes(), FileUtils.STORE_PLACE_PHONE);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				columns = ReaderHelper.getColumnsByAttId(mContext,readApp.siteid,theParentColumnId);
			}
		}
	}

	/**
	 * Binds a list page from stored data: reads the first 20 items for thisColumnID, stores them
	 * under columnId, sets the cursor to the last item, attaches a new VideoAdapter and manages
	 * the shared footer. Any exception is reported as a network error toast.
	 */
	private void initListView(ListViewOfNews lv,int columnId) {
		try {
			// Offset 0 reads from the start of the column.
			final int theLastDocID = 0;
			HashMap<String, Object> videoMap = ReaderHelper.getColumnAtricalsMap(mContext, thisColumnID, theLastDocID, 20,FileUtils.getStorePlace(),theParentColumnId);
			if (videoMap != null && videoMap.size() > 0) {
				int newImageVersion = MapUtils.getInteger(videoMap, "version");
				updateColumnVersion(currentColumn, newImageVersion);
			} else {
				updateColumnVersion(currentColumn, 0);
			}
			if (videoMap != null && videoMap.containsKey("hasMore"))
				isHashMore = new Boolean(String.valueOf(videoMap.get("hasMore")));
			else
				isHashMore = false;
			DataAdapterFactory.setDataList(activity, ReaderHelper.getColumnArticalsList(videoMap),columnId);
			DataAdapterFactory.setCurrentCounter(activity, ReaderHelper.getColumnArticalsCount(videoMap));
			readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
			// Example: 20 items set thisRowNumber to 19 and thisLastdocID to the fileId of item
			// 19.
			if (readApp.currentCounter > 0) {
				thisRowNumber[0] = readApp.currentCounter - 1;
				HashMap<String, String> lastItem = DataAdapterFactory.getDataList(activity,columnId).get(thisRowNumber[0]);
				thisLastdocID[0] = MapUtils.getInteger(lastItem,"fileId");
				lv.setCacheColorHint(0);
				videoAdapter = new VideoAdapter(activity, DataAdapterFactory.getDataList(activity,columnId), lv, theParentColumnId,theParentColumnName,thisColumnID,columns.get(thisColumnIndex));
				videoAdapter.setFormVideo(true);
				// The one shared footer can sit on only one list, so it is taken off the other
				// list pages before it is added here.
				if (lv.getFooterViewsCount() != 1) {
					for (View page : images) {
						if (page != lv && page instanceof ListViewOfNews) {
							((ListViewOfNews) page).removeFooterView(footerView);
						}
					}
					lv.addFooterView(footerView);
				}
				lv.setAdapter(videoAdapter);
				videoAdapter.setData(DataAdapterFactory.getDataList(activity,columnId));
				videoAdapter.setMyMoveView(myMoveView);
				videoAdapter.notifyDataSetChanged();
				if (isHashMore) {
					footerView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The adapter is looked up again at click time, since a pull refresh
							// may have replaced it.
							getMoreVideo(lv, videoAdapterOf(lv), columnId,thisRowNumber, thisLastdocID);
						}
					});
				} else {
					lv.removeFooterView(footerView);
				}
			} else if (isNoticalInfo && readApp.currentCounter == 0) {
				lv.removeFooterView(footerView);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 获取更多视频
	 * **/
	private void getMoreVideo(final ListViewOfNews lv,final VideoAdapter adapter,final int columnId,final int[] thisRowNumber,final int[] thisLastdocID) {
		footerView.setTextView("更多视频获取中..");
		footerView.setProgressVisibility(View.VISIBLE);
		AndroidReader.progressBarDisplay(true,readApp.thisAttName);
		final Handler moreVideoHhandler = new Handler() {
			public void handleMessage(Message message) {
				footerView.setTextView("更多视频");
				footerView.setProgressVisibility(View.GONE);
				AndroidReader.progressBarDisplay(false,readApp.thisAttName);
				@SuppressWarnings("unchecked")
				HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
				if (moreMap != null && moreMap.containsKey("hasMore"))
					isHashMore = new Boolean(String.valueOf(moreMap.get("hasMore")));
				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory.getDataList(activity,columnId);
				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
				// Example: 40 loaded plus 20 new give a counter of 60, thisRowNumber 59 and the
				// fileId of the last new item as the cursor.
				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);
					if (moreList != null && currentList != null) {
						currentList.addAll(moreList);
						DataAdapterFactory.setDataList(activity, currentList, columnId);
						DataAdapterFactory.setCurrentCounter(activity, currentList.size());
					}
					readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
					thisRowNumber[0] = readApp.currentCounter - 1;
					thisLastdocID[0] = Integer.parseInt(moreList.get(moreCounter - 1).get("fileId"));
				}
				adapter.setData(currentList);
				adapter.setMyMoveView(myMoveView);
				adapter.setFormVideo(true);
				adapter.notifyDataSetChanged();
				// The footer is re-added while more items remain, so the user can keep paging.
				if (isHashMore) {
					if (lv.getFooterViewsCount() != 1) {
						lv.addFooterView(footerView);
					}
				} else {
					lv.removeFooterView(footerView);
				}
			}
		};
		new Thread() {
			public void run() {
				ReaderHelper.columnTextFilesDocGenerate(mContext,readApp.columnServer, thisColumnID, columnVersion,
						thisLastdocID[0], thisRowNumber[0], 20,
						theParentColumnId);
				HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, thisColumnID,
						thisLastdocID[0], 20,FileUtils.getStorePlace(),theParentColumnId);
				Message message = moreVideoHhandler.obtainMessage(0, map);
				moreVideoHhandler.sendMessage(message);
			}

		}.start();
	}
	

	/**
	 * Binds an image grid from stored data. With more available, a marker tile from setImageMore
	 * is appended after the real items; tapping it or scrolling to the end loads more. Item taps
	 * play a video URL externally when present, otherwise open ImageViewActivity. For example, 20
	 * images with more available give 21 grid items, with the cursor on row 19.
	 */
	private void initImageGrid(PullToRefreshGridView RefreshGridView, final int columnId) {
		HashMap<String, Object> imageMap =  ReaderHelper.getColumnAtricalsMap(mContext, thisColumnID, 0, 20, FileUtils.getStorePlace(),theParentColumnId);
		Log.i(TAG, "imageMap.size()===" + (imageMap == null ? 0 : imageMap.size()));
		if (imageMap != null && imageMap.size() > 0) {
			int newImageVersion = MapUtils.getInteger(imageMap, "version");
			updateColumnVersion(currentColumn, newImageVersion);
		} else {
			updateColumnVersion(currentColumn, 0);
		}
		if (imageMap != null && imageMap.containsKey("hasMore"))
			isHashMore = new Boolean(String.valueOf(imageMap.get("hasMore")));
		else
			isHashMore = false;
		ArrayList<HashMap<String, String>> imagesList = ReaderHelper.getColumnArticalsList(imageMap);
		DataAdapterFactory.setDataList(activity,imagesList, columnId);
		DataAdapterFactory.setCurrentCounter(activity,DataAdapterFactory.getDataList(activity,columnId).size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);

		if (imagesList != null && readApp.currentCounter > 0) {
			thisRowNumber[0] = readApp.currentCounter - 1;
			HashMap<String, String> lastItem = DataAdapterFactory.getDataList(activity,columnId).get(thisRowNumber[0]);
			if (lastItem != null && lastItem.containsKey("fileId"))
				thisLastdocID[0] = MapUtils.getInteger(lastItem, "fileId");
			Log.i(TAG, "initImageGrid===");
			// The marker is added after the cursor is set, so the cursor stays on the last real
			// image.
			if (isHashMore) {
				HashMap<String, String> moreImage = setImageMore();
				ArrayList<HashMap<String, String>> demoList = DataAdapterFactory.getDataList(activity,columnId);
				demoList.add(moreImage);
				int demoCount = DataAdapterFactory.getCurrentCounter(activity);
				DataAdapterFactory.setDataList(activity, demoList, columnId);
				DataAdapterFactory.setCurrentCounter(activity, demoCount + 1);
			}
			ArrayList<HashMap<String, String>> ImageLists = DataAdapterFactory.getDataList(activity,columnId);
			Log.i(TAG, "ImageLists.size()===" + ImageLists.size());
			imageAdapter = new ImageAdapter(activity, mContext, DataAdapterFactory.getDataList(activity,columnId),RefreshGridView.getRefreshableView(), theParentColumnId);
			imageAdapter.setM_nColumnId(thisColumnID);
			final ImageAdapter gridAdapter = imageAdapter;
			RefreshGridView.getRefreshableView().setAdapter(imageAdapter);
			RefreshGridView.getRefreshableView().setCacheColorHint(0);
			imageAdapter.notifyDataSetChanged();
			RefreshGridView.initRefreshDate();
			// Ends any pull refresh that triggered this rebind.
			RefreshGridView.onRefreshComplete();
			RefreshGridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parentView, View view,
						int position, long id) {
					int now_state = myMoveView.getNowState();
					if(now_state == 1 || now_state == 2){
						myMoveView.moveToMain(true);
					}else {
						HashMap<String, String> item = new HashMap<String, String>();
						ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity,columnId);
						Log.i(TAG,"OnItemClick单击了图片");
						// An out-of-range position leaves an empty map, so the tap does nothing.
						if (dataList != null && position < dataList.size())
							item = dataList.get(position);

						if (item != null && item.containsKey("fileId")) {
							
							// The click event carries the column at thisColumnIndex, not the one
							// at the grid's page.
							readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(item, "fileId"), columns.get(thisColumnIndex).getFullNodeName());
							
							String itemFileId = MapUtils.getString(item, "fileId");
							String itemTitle = MapUtils.getString(item, "title");
							String contentUrl = MapUtils.getString(item,"contentUrl");
							String shareUrl = MapUtils.getString(item, "shareUrl");
							String videoUrl = MapUtils.getString(item, "videoUrl");
							MapUtils.getString(item, "version");
							Log.i(TAG, "要播放的url====" + videoUrl);
							// A video URL takes priority over the image viewer.
							if (videoUrl != null && !videoUrl.equals("")) {
								Log.i(TAG, "有视频信息，就优先播放视频");
								if (InfoHelper.checkNetWork(mContext)) {
									Uri uri = Uri.parse(videoUrl);
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.setType("video/*");
									intent.setDataAndType(uri, "video/*");
									try {
										// ActivityNotFoundException means no installed app handles
										// video, which is shown as a toast.
										startActivityForResult(intent, 202);
									} catch (ActivityNotFoundException e) {
										Toast.makeText(mContext, "该视频无法播放",Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(
											mContext,
											mContext.getString(R.string.network_error),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Log.i(TAG, "没有视频信息");
								// The marker tile from setImageMore passes both its fileId and
								// title tests, so tapping it loads more instead of opening the
								// viewer.
								if (itemFileId.endsWith("#3003#") && "更多图片" .endsWith(itemTitle)){
									getMoreImageInfo(gridAdapter, columnId,thisLastdocID, thisRowNumber);
								} else {
									if (InfoHelper.checkNetWork(mContext)) {
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putString("title", itemTitle);
										bundle.putString("shareUrl", shareUrl);
										bundle.putInt("position", position);
										bundle.putString("theContentUrl",contentUrl);
										bundle.putBoolean("isCollect", false);
										bundle.putBoolean("isMore", isHashMore);
										bundle.putString("fileId",itemFileId);
										bundle.putInt("theParentColumnId",theParentColumnId);
										bundle.putString("theParentColumnName",theParentColumnName);
										// The column id is passed as a ready-made query fragment,
										// "&columnId=" followed by the id.
										bundle.putString("columnId","&columnId=" + thisColumnID);
										intent.putExtras(bundle);
										intent.setClass(mContext,ImageViewActivity.class);
										// In the column-three layout the viewer is started from
										// the parent activity with request code 203.
										if(readApp.isColumnThree){
											intent.setClass(activity.getParent(),ImageViewActivity.class);
											activity.getParent().startActivityForResult(intent, 203);
										}else{
											Log.i(TAG,"shareUrl="+shareUrl+",itemFileId="+itemFileId+",theParentColumnId=" +theParentColumnId+",theParentColumnName="+theParentColumnName+",thisColumnID="+thisColumnID+",position="+position);
											intent.setClass(mContext,ImageViewActivity.class);
											activity.startActivity(intent);
										}
									} else {
										Toast.makeText(mContext,mContext.getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
									}
								}
							}

						}
					}
				}
			});
			
			RefreshGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					getMoreImageInfo(gridAdapter, columnId,thisLastdocID, thisRowNumber);
				}
			});
		} else if(isNoticalInfo && readApp.currentCounter == 0 ) {
			if(imageAdapter != null) {
				imageAdapter.setClear();
				imageAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Loads the next 20 images. The handler drops the trailing marker, appends new items, sets the
	 * cursor to the last real item, re-adds the marker if more remain and sets the counter to row
	 * plus 2. It uses the field arrays thisLastdocID and thisRowNumber, which are also the arrays
	 * callers pass. Example: 21 items (20 plus marker) become 20, then 40, cursor row 39, marker
	 * added, counter 41.
	 */
	private void getMoreImageInfo(final ImageAdapter imageAdapter, final int columnId,final int[] lastFileId, final int[] lastRowNumber) {
		final Handler MoreHandler = new Handler() {
			public void handleMessage(Message message) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
				if (moreMap != null && moreMap.containsKey("hasMore")) {
					isHashMore = new Boolean(String.valueOf(moreMap.get("hasMore")));
				} else {
					isHashMore = false;
				}
				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> currentList = DataAdapterFactory.getDataList(activity,columnId);
					int currenCount = DataAdapterFactory.getCurrentCounter(activity);
					if (currentList != null && currenCount > 0) {
						currentList.remove(currenCount - 1);
					}
					ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);
					// New items are appended only when the list already held something.
					if (moreList != null && currentList != null && currenCount > 0) {
						currentList.addAll(moreList);
					}
					if (currentList != null) {
						thisRowNumber[0] = currentList.size() - 1;
						thisLastdocID[0] = MapUtils.getInteger(currentList.get(thisRowNumber[0]), "fileId");
						if (isHashMore) {
							HashMap<String, String> moreImage = setImageMore();
							currentList.add(moreImage);
						}
						DataAdapterFactory.setDataList(activity,currentList, columnId);
						DataAdapterFactory.setCurrentCounter(activity, (thisRowNumber[0] + 2));
						readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
						imageAdapter.setData(DataAdapterFactory.getDataList(activity,columnId));
						imageAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		// The download and store read run off the UI thread; the handler then updates the grid on
		// the thread that made it.
		new Thread() {
			public void run() {
				if (LoginActivity.isLogin) {
					ReaderHelper.columnTextFilesDocGenerate(mContext,readApp.columnServer, thisColumnID, columnVersion,
							thisLastdocID[0], thisRowNumber[0], 20,
							theParentColumnId,LoginActivity.userName,LoginActivity.passWord,ReaderApplication.appID,ReaderApplication.CustomerId);
				}else{
					ReaderHelper.columnTextFilesDocGenerate(mContext,readApp.columnServer, thisColumnID, columnVersion,
							thisLastdocID[0], thisRowNumber[0], 20,
							theParentColumnId);
				}
				HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, thisColumnID,
						thisLastdocID[0], 20,FileUtils.getStorePlace(),theParentColumnId);
				Message message = MoreHandler.obtainMessage(0, map);
				MoreHandler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * Builds the marker tile that stands for "load more" in an image grid; its fileId is what
	 * restorePagingCursor and the grid's click handler check, and imageUrl holds a drawable
	 * resource id as text.
	 */
	public HashMap<String, String> setImageMore() {
		HashMap<String, String> moreImage = new HashMap<String, String>();
		moreImage.put("fileId", "#3003#");
		moreImage.put("title", "更多图片");
		moreImage.put("attAbstract", "更多图片");
		moreImage.put("publishtime", "");
		moreImage.put("imageUrl", String.valueOf(R.drawable.default_more));
		moreImage.put("videoUrl", "");
		moreImage.put("contentUrl", "");
		moreImage.put("shareUrl", "");
		return moreImage;
	}

	/**
	 * ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added, so
	 * the wrapped one is unwrapped; anything other than a VideoAdapter gives null.
	 */
	private VideoAdapter videoAdapterOf(ListViewOfNews listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof VideoAdapter ? (VideoAdapter) adapter : null;
	}

	/**
	 * Resets the shared cursor for a page that was already loaded, using its list in
	 * DataAdapterFactory and skipping a trailing marker tile. Example: 21 items ending with the
	 * marker give row 19, the fileId of item 19 and a counter of 21; a missing or empty list gives
	 * 0, 0 and 0.
	 */
	private void restorePagingCursor(int columnId) {
		ArrayList<HashMap<String, String>> list = DataAdapterFactory.getDataList(activity, columnId);
		int count = list == null ? 0 : list.size();
		int row = count - 1;
		if (row >= 0 && "#3003#".equals(list.get(row).get("fileId"))) {
			row--;
		}
		thisRowNumber[0] = row < 0 ? 0 : row;
		thisLastdocID[0] = row < 0 ? 0 : MapUtils.getInteger(list.get(row), "fileId");
		DataAdapterFactory.setCurrentCounter(activity, count);
		readApp.currentCounter = count;
	}


	/**
	 * Runs on a background thread: with network it downloads the column list from version 0, makes
	 * the first column current and downloads its first 20 items. It reports 1 when columns were
	 * found, -1 when none were, and 0 when there was no network.
	 */
	class ColumnsAndDocsDownThread implements Runnable {
		public void run() {
			int flag = 0;
			if (InfoHelper.checkNetWork(mContext)) { 
				long oldVersion = 0;
				ReaderHelper.columnsDocGenerate(mContext,readApp.columnServer, readApp.siteid,theParentColumnId, oldVersion);
				columns = ReaderHelper.getColumnsByAttId(mContext,readApp.siteid,theParentColumnId);
				if (columns != null && columns.size() != 0) {
					thisColumnIndex = 0;
					currentColumn = columns.get(0);
					thisColumnID = currentColumn.getColumnID();
					columnName = currentColumn.getColumnName();
					columnVersion = 0;
					if (LoginActivity.isLogin) {
						ReaderHelper.columnTextFilesDocGenerate(mContext,readApp.columnServer,thisColumnID, columnVersion,
								0, 0, 20, 
								theParentColumnId,LoginActivity.userName,LoginActivity.passWord,ReaderApplication.appID,ReaderApplication.CustomerId);
					}else{
						ReaderHelper.columnTextFilesDocGenerate(mContext,readApp.columnServer, thisColumnID, columnVersion,
								0, 0, 20, 
								theParentColumnId);
					}
					flag = 1;
				} else {
					flag = -1;
				}
				// Set whether or not columns were found, so the handler can tell a finished
				// download from a skipped one.
				isDownColumns = true;
			}
			handler.sendEmptyMessage(flag);
		}
	}
	
	/**
	 * Refreshes the stored column list from a given version when there is network; the list shown
	 * on screen is not touched.
	 */
	class UpdateColumnsByVersion {
		private long version = 0;
		private int index = 0;

		public UpdateColumnsByVersion(long oldVersion, int index) {
			this.version = oldVersion;
			this.index = index;
		}

		public void update() {
			if (InfoHelper.checkNetWork(mContext)) { 
				ReaderHelper.columnsDocGenerate(mContext,readApp.columnServer, readApp.siteid,theParentColumnId, version);
			}
		}
	}

	/**
	 * Handles ColumnsAndDocsDownThread results on the UI thread, where the download thread posts
	 * them. A result of -1 ends any refresh and shows a failure toast; otherwise, after a
	 * download, pages are built as in MyColumnVersionTask or a network error is shown when there
	 * are no columns.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			AndroidReader.progressBarDisplay(false,readApp.thisAttName);
			isCreateDownLoad = false;
			if (msg.what != -1) {
				isNoticalInfo = true;
				if (isDownColumns) {
					if (columns == null || columns.size() == 0) {
						Toast.makeText(mContext, R.string.network_error,Toast.LENGTH_SHORT).show();
					} else {
						columns2 = columns;
						if (!ReaderHelper.isExist) {
							compareToColumn2();
						}
						initImageViewPager();
						initColumnTab();
						
						pageAdapter = new MyImagePagerAdapter();
						pageAdapter.setLists(images);
						imageViewPager.setAdapter(pageAdapter);
						imageViewPager.setCurrentItem(0);
					}
				} else {
			       	if (RefreshGridView != null) {
						RefreshGridView.onRefreshComplete();
					}
				}
			} else {
		       	if (RefreshGridView != null) {
		       		RefreshGridView.onRefreshComplete();
				}
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Pull refresh for a list page: downloads the first 20 items of the given column, refreshes
	 * the stored column list, then rebinds the list and signals the handler, which binds the
	 * current page again through initData.
	 */
	class VideoListViewPagerRefresh extends
			AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		int columnId;
		Handler updateView = null;
		ListViewOfNews listView;
		int index;

		public VideoListViewPagerRefresh() {

		}
		
		public VideoListViewPagerRefresh(ListViewOfNews lv,
				int position,Handler hander) {
			listView = lv;
			index = position;
			updateView = hander;
		}

		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true,readApp.thisAttName);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			int iDownFlag = -1;
			int iSize = params.clone().length;
			if (InfoHelper.checkNetWork(mContext)) {
				if (iSize > 0) {
					// The params map must hold both "columnId" and "columnVersion"; unboxing a
					// missing entry would throw.
					int iColumnId = params.clone()[0].get("columnId");
					columnId = iColumnId;
					int iColumnVersion = params.clone()[0].get("columnVersion");
					Log.i(TAG, "下拉刷新===columnId===" + iColumnId
							+ "columnVersion===" + iColumnVersion);
					Log.i(TAG, "下拉刷新,doInBackground==columnId==" + columnId
							+ ",thisColumnIndex==" + thisColumnIndex);
					ReaderApplication.isManualFlush = true;
					if(LoginActivity.isLogin){
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext,
								readApp.columnServer, iColumnId, iColumnVersion,
								0, 0, 20, 
								theParentColumnId, LoginActivity.userName, LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
					}else{
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext,
								readApp.columnServer, iColumnId, iColumnVersion,
								0, 0, 20, 
								theParentColumnId);
					}
				}
			}
			
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext,readApp.siteid,theParentColumnId);
			// Only the stored column file is refreshed; the shown columns stay as they are.
			new UpdateColumnsByVersion(oldVersion, thisColumnIndex).update();
			try {
				Thread.sleep(1000);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return iDownFlag;
		}

		protected void onPostExecute(Integer result) {
			listView.onRefreshComplete();
			// A result of 0 or 1 rebinds the list through setListView; -1 only hides the progress
			// bar, and other values change nothing.
			switch (result) {
			case -1:
				AndroidReader.progressBarDisplay(false,readApp.thisAttName);
				break;
			case 0:
				AndroidReader.progressBarDisplay(false,readApp.thisAttName);
				setListView(listView, columnId);
				break;
			case 1:
				AndroidReader.progressBarDisplay(false,readApp.thisAttName);
				setListView(listView, columnId);
				break;
			default:
				break;
			}
            // The handler is signalled for every result, so the current page is rebound even after
            // a failed download.
            updateView.sendEmptyMessage(1);
		}

	}
	
    /**
     * Switches between the progress view and content: doing true hides the containers and shows
     * progress, recording flag; doing false hides progress and, for flag 1, shows the grid
     * containers and hides the video list container, otherwise the reverse.
     */
    private void setProgressBar(boolean doing,int flag){
        if(doing){
        	lineaGridImage.setVisibility(View.GONE);
        	refreshImageGrid.setVisibility(View.GONE);
        	images.get(currentIndex).setVisibility(View.GONE);
			lineaListVideo.setVisibility(View.GONE);
        	images.get(currentIndex).setVisibility(View.GONE);
        	isFlagOfImage = flag;
			progressView.setVisibility(View.VISIBLE);
        }else{
        	progressView.setVisibility(View.GONE);
        	if(flag == 1){
            	lineaGridImage.setVisibility(View.VISIBLE);
            	refreshImageGrid.setVisibility(View.VISIBLE);
            	images.get(currentIndex).setVisibility(View.VISIBLE);
				lineaListVideo.setVisibility(View.GONE);
            	images.get(currentIndex).setVisibility(View.GONE);
				isFlagOfImage = 0;
        	}else{
            	lineaGridImage.setVisibility(View.GONE);
            	refreshImageGrid.setVisibility(View.GONE);
            	images.get(currentIndex).setVisibility(View.GONE);
				lineaListVideo.setVisibility(View.VISIBLE);
            	images.get(currentIndex).setVisibility(View.VISIBLE);
				isFlagOfImage = 0;
        	}
        }
    }
    
	/**
	 * Fetches one column's first page. onPreExecute runs on the UI thread and makes the column at
	 * index current, resetting the cursor, version and empty-result flag; the background step
	 * downloads 20 items when there is network. Any result but -1 signals the handler to bind the
	 * page, so with no network (result 0) the page is bound from stored data.
	 */
	private class MyAsyncTask extends AsyncTask<Void, Void, Integer> {

		ArrayList<Column> columnList;
		int index;
		boolean isTrue;
		Handler updateView = null;
		public MyAsyncTask(ArrayList<Column> columnList, int index,Handler hander) {
			this.columnList = columnList;
			this.index = index;
			isTrue = false;
			updateView = hander;
		}
		@Override
		protected void onPreExecute() {
			Log.i(TAG, "MyAsyncTask===onPreExecute");
			currentColumn = columnList.get(index);
			thisColumnID = columnList.get(index).getColumnID();
			columnName = columnList.get(index).getColumnName();
			thisColumnIndex = index;
			readApp.thisColumnID = thisColumnID;
			readApp.thisColumnName = columnName;
			Log.i(TAG, "MyAsyncTask===readApp.thisColumnName===" + readApp.thisColumnName);
			Log.i(TAG, "MyAsyncTask===readApp.thisColumnID===" + readApp.thisColumnID);
			
			isNoticalInfo = false;
			thisRowNumber[0] = 0;
			thisLastdocID[0] = 0;
			columnVersion = 0;
			AndroidReader.progressBarDisplay(true,readApp.thisAttName);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Log.i(TAG, "MyAsyncTask===doInBackground");
			int result = 0;
			if (InfoHelper.checkNetWork(mContext)) {
				if (LoginActivity.isLogin) {
					Log.i("KKKKKKKKKKKKKK","登录22222222222222222222222222222");
					// Uses the application-wide ReaderApplication.columnVersion, not the field
					// reset in onPreExecute.
					result = ReaderHelper.columnTextFilesDocGenerate(mContext,readApp.columnServer,thisColumnID, ReaderApplication.columnVersion,
							0, 0, 20,
							theParentColumnId,LoginActivity.userName,LoginActivity.passWord,ReaderApplication.appID,ReaderApplication.CustomerId);
				} else {
					Log.i("KKKKKKKKKKKKKK","非登录22222222222222222222222222222");
					result = ReaderHelper.columnTextFilesDocGenerate(mContext,readApp.columnServer, thisColumnID, ReaderApplication.columnVersion,
							0, 0, 20,
							theParentColumnId);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != -1){
				Log.i(TAG, "MyAsyncTask===onPostExecute");
				updateView.sendEmptyMessage(1);
				// Clicks the page at currentIndex, which may differ from this task's index if the
				// user has moved on.
				images.get(currentIndex).performClick();
			}  else {
				Toast.makeText(mContext, R.string.network_error, 10000).show();
			}
		}
	}
	
	/**
	 * Refreshes the stored column list in the background and reads both the stored and service
	 * versions. On the UI thread it builds the pages, or starts a download when there are no
	 * columns, and then installs the page listener that loads each page's first data on its first
	 * visit.
	 */
	private class MyColumnVersionTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			oldVersion = ReaderHelper.getColumnVersionByType(mContext,readApp.siteid,theParentColumnId);
			ReaderHelper.columnsDocGenerate(mContext,readApp.columnServer, readApp.siteid,theParentColumnId, oldVersion);
			newVersion = ReaderHelper.getServiceColumnVer(mContext,readApp.siteid,theParentColumnId);
			return null;
		}
		
		protected void onPostExecute(Void result) {
			// Differing versions take the service column list; equal ones reuse the stored list.
			if(oldVersion != newVersion){
				columns = ReaderHelper.getServiceColumns(mContext,readApp.siteid,theParentColumnId);
			}else{
				columns = ReaderHelper.getColumnsByAttId(mContext,readApp.siteid,theParentColumnId);
			}
			if (columns == null || columns.size() == 0) {
				AndroidReader.progressBarDisplay(true,readApp.thisAttName);
				isCreateDownLoad = true;
				Thread thread = new Thread(new ColumnsAndDocsDownThread());
				thread.start();
			}else{
				columns2 = columns;
				if (!ReaderHelper.isExist) {
					compareToColumn2();
				}
				initImageViewPager();
				initColumnTab();
				
				pageAdapter = new MyImagePagerAdapter();
				pageAdapter.setLists(images);
				imageViewPager.setAdapter(pageAdapter);
				imageViewPager.setCurrentItem(0);
			}
			
			imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}

				@Override
				public void onPageSelected(final int position) {
					// Selecting a page updates the tab and the current column id and name, so
					// initData later picks the right page type.
					currentIndex = position;
					mTabBarView.freshAnimalScroll(position);
					thisColumnID = columns.get(position).getColumnID();
					columnName = columns.get(position).getColumnName();
					// First visit fetches the column; later visits restore that column's cursor
					// from its stored list so "more" continues from the right item.
					if (signs[position] != true) {
						Handler updateView = new Handler(){  
							@Override  
							public void handleMessage(Message msg)  
								{  
									initData(images.get(position), position);
									images.get(currentIndex).performClick();
								}  									
							};
						MyAsyncTask task = new MyAsyncTask(columns, position, updateView);
						task.execute();
						signs[position] = true;
					} else {
						restorePagingCursor(thisColumnID);
						imageViewPager.setCurrentItem(position);
					}
				}
			});
		}
	}
	
	/**
	 * Sets up the tab bar for columns and hides it when columns2 holds one column. lastColumnIndex
	 * is zeroed here, so the tab bar starts on index 0 and thisColumnID becomes the first column's
	 * id. Tapping a tab moves the pager, which loads data through onPageSelected, and updates the
	 * adverts, unless the sliding view is open.
	 */
	private void initColumnTab() {
		lastColumnIndex = 0;
		if(columns == null || columns.size() == 0){  

		}else{
			if ( columns2.size() == 1) {
				Log.i(TAG,"initColumnTab===columns只有一个栏目");
				mTabBarView.setVisibility(View.GONE);
			}
			if (lastColumnID != 0) {
				thisColumnID = lastColumnID;
			} else {
				thisColumnID = columns.get(0).getColumnID();
			}
			if (lastColumnIndex != 0) {
				if (lastColumnIndex < 0) {
					thisColumnIndex = 0;
					thisColumnID = columns.get(0).getColumnID();
				} else if (lastColumnIndex >= columns.size()) {
					thisColumnIndex = columns.size() - 1;
					thisColumnID = columns.get(thisColumnIndex).getColumnID();
				} else {
					thisColumnID = lastColumnID;
					thisColumnIndex = lastColumnIndex;
				}
			} else {
				thisColumnIndex = 0;
				thisColumnID = columns.get(0).getColumnID();
			}

			// 设置栏目滚动条
			mTabBarView.setTabBar(mContext, columns, thisColumnIndex,theParentColumnId,myMoveView, new BaseActivity.ColumnCallBack() {
				public void callBack(int index) {
					int now_state = myMoveView.getNowState();
					if(now_state == 1 || now_state == 2){
						myMoveView.moveToMain(true);
					}else{
						currentIndex = index;
						// The chosen index is also saved in SideShowView.startPosition.
						SideShowView.startPosition = index;
						imageViewPager.setCurrentItem(index);
						
						readApp.thisColumnID = columns.get(index).getColumnID();
						mAdverView.showAdInfoByColumnId(activity,columns.get(index).getColumnID(),1,false);
						mAdverViewTop.showAdInfoByColumnId(activity,columns.get(index).getColumnID(),0,false);
					}
				}
			});
		}
	}
	
	/**
	 * Pager adapter over the fragment's page views, shared by reference through setLists.
	 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes the pager drop and
	 * recreate every page, which updateData relies on.
	 */
	private class MyImagePagerAdapter extends PagerAdapter {
		/**
		 * This field hides the fragment's images field; after setLists both refer to the same
		 * list.
		 */
		private ArrayList<View> images = new ArrayList<View>();

		public void setLists(ArrayList<View> lists) {
			this.images = lists;
		}

		@Override
		public int getCount() {
			return (images == null) ? 0 : images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup viewPager, int position, Object object) {
			try{
				// The list may already have been cleared by updateData when the pager destroys old
				// pages, so the page is removed through the object the pager passes in.
				if(object instanceof View){
					((ViewPager) viewPager).removeView((View) object);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The page view is added to the pager and returned as its key, which is why
		 * isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup viewPager, int position) {
			((ViewPager) viewPager).addView(images.get(position));
			return images.get(position);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
