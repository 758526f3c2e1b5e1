/*
 * Shows a parent column's child columns as swipeable pages, each page either a pull-to-refresh
 * image grid or a news/video list, as ReaderHelper.isImageColumn decides from the column name,
 * with a tab bar kept in step with the ViewPager. Column lists and articles are downloaded by
 * ReaderHelper into local storage on worker threads or AsyncTasks. On the UI thread they are read
 * back with getColumnAtricalsMap and held in DataAdapterFactory under the column ID. A page's
 * first visit downloads its column through MyAsyncTask, whose onPostExecute binds an adapter
 * through initData. Paging fields and current-column fields are shared, so one column's cursor is
 * tracked at a time.
 */
package com.galvovex.changannet.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.ImageAdapter;
import com.galvovex.changannet.adapter.VideoAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.multistyle.GlobalLabel;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.util.GsonUtils;
import com.galvovex.changannet.view.AdvertView;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.PullToRefreshBase;
import com.galvovex.changannet.view.PullToRefreshGridView;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.mobile.common.DialogUtils;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.xmlwise.Plist;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses instance, mContext, readApp, readerMsg and mTabBarView, which this class does not declare,
 * and initParams assigns them before any other setup runs.
 */
public class ImageGridActivity extends BaseActivity {
	
	/**
	 * Entries loaded from the custom-column plist by compareToColumn; each map is read for its
	 * CityCode and ColumnId strings.
	 */
	private List<Map<String, Object>> CustomConfig;
	private PullToRefreshGridView RefreshGridView;
	private GridView imageGrid;
	private ViewPager imageViewPager;
	private MyImagePagerAdapter pageAdapter;
	private ListViewOfNews lv;
	

	/**
	 * One flag per page, parallel to columns and images: true once that page's column has had its
	 * download started by MyAsyncTask, so a later swipe back only rebinds from storage.
	 * initImageViewPager recreates it with every flag false.
	 */
	private Boolean[] signs;
	/**
	 * Top count of the column last pull-refreshed, copied by VideoListViewPagerRefresh from the
	 * re-read column list.
	 */
	private int thisColumnTopNum;
	
	/**
	 * Read by initColumnTab, where a non-zero value would take the place of the first column's ID.
	 */
	private int lastColumnID = 0;
	private int lastColumnIndex = 0;
	private int thisColumnIndex = 0;
	private int thisColumnID = 0;
	private String columnName = "";

	
	private LinearLayout lineaGridImage = null;
	private LinearLayout lineaListVideo = null;
		
	private View progressView = null;

	private PullToRefreshGridView refreshImageGrid = null;
	private ListViewOfNews videoListView = null;
	private ImageAdapter imageAdapter = null;
	private VideoAdapter videoAdapter = null;

	private ArrayList<Column> columns = new ArrayList<Column>();
	private boolean isDownColumns = false;
	
	private ColumnHelper columnHelper = null;
	private Column currentColumn = null;

	
	private long columnVersion = 0;
	/**
	 * Paging cursor for the more loaders: fileId and zero-based row of the last real item in the
	 * current list. First-page loads set them, the more handlers move them forward, and
	 * MyAsyncTask and columnClick reset both to zero.
	 */
	private int thisLastdocID = 0;
	private int thisRowNumber = 0;
	/**
	 * Parsed from the stored map's hasMore value; it decides whether the image placeholder row or
	 * the list footer is offered.
	 */
	private boolean isHashMore = false;

	/**
	 * Set true by handler once a download ends and false when a column load starts; when true and
	 * a column has no items, the page's adapter is cleared rather than left showing old rows.
	 */
	private boolean isNoticalInfo = false;
	/**
	 * One footer view shared by every list page; a View can have only one parent, so code that
	 * adds it to a list first removes it from the other list pages.
	 */
	private FooterView footerView = null;

	/**
	 * Holds the flag given to setProgressBar while loading and returns to zero when loading ends.
	 */
	private int isFlagOfImage = 0;
	/**
	 * Guard so that one ColumnsAndDocsDownThread runs at a time: set before the thread starts and
	 * cleared by handler on the UI thread.
	 */
	private boolean isCreateDownLoad = false;
	/**
	 * ID of the parent column whose children become the pages; getParentColumnInfo sets it and
	 * every ReaderHelper call here passes it on.
	 */
	private int theParentColumnId = 0;
	private String theParentColumnName = "";
	protected String TAG = "ImageGridActivity";

	private AdvertView mAdverView = null;
	private AdvertView mAdverViewTop = null;
	
	private ArrayList<String> columnIDs = new ArrayList<String>(); // 保存用户选中栏目的id
	/**
	 * Working lists for compareToColumn: columns matched by the custom configuration, in
	 * configuration order, and the ones left over.
	 */
	private ArrayList<Column> tempColumns = new ArrayList<Column>();
	private ArrayList<Column> unChosenCustom = new ArrayList<Column>();
	// 当前页面第一级view list
	private ArrayList<View> images = new ArrayList<View>();

	/**
	 * Index of the page on screen, set by page selection and tab clicks; pull-refresh listeners
	 * and setProgressBar use it to pick the page.
	 */
	private int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_image);
		
		// Must run first: it binds the views and sets instance, mContext and readApp, which the
		// next calls read.
		initParams();
		
		getParentColumnInfo();

		// Either builds the pager from stored columns at once or starts a download whose handler
		// builds it later.
		initColumnAndNewsData();

		// Swiping keeps the tab bar, the current column fields and the loaded page in step with
		// the pager.
		imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;

				mTabBarView.freshAnimalScroll(position);
				
				thisColumnID = columns.get(position).getColumnID();
				columnName = columns.get(position).getColumnName();

				// First visit downloads the column; the flag is set right after execute, before
				// the task finishes, so a quick swipe back does not start a second download.
				if (signs[position] == false) {
					new MyAsyncTask(columns, position)
					.execute();
					signs[position] = true;
				} else {
				
					// Already downloaded: rebind the page from local storage on the UI thread
					// without a network call.
					currentColumn = columns.get(position);
					thisColumnIndex = position;
					imageViewPager.setCurrentItem(currentIndex);
					// 加载数据
					initData(images.get(position), position);
				
				}
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// CustomColumn.isEnterCustom is consumed here and cleared, so the rebuild runs once per
		// return from the column editor.
		if(CustomColumn.isEnterCustom){ // 用户修改了栏目
			
			Log.i(TAG, "用户修改过栏目");
			CustomColumn.isEnterCustom = false;
			
			// 重新加载数据
			columns = ReaderHelper.getColumnsByAttId(mContext,
					ReaderApplication.siteid, theParentColumnId);
			// With stored columns, the pages and tabs are rebuilt from the new list and both ad
			// views show the column at thisColumnIndex.
			if(columns != null && columns.size() > 0) {
				ReaderHelper.getColumnVersionByType(mContext,
						ReaderApplication.siteid, theParentColumnId);          
				updateData();
				mAdverView.showAdInfoByColumnId(instance, columns.get(thisColumnIndex).getColumnID(),
						1, false);
				mAdverViewTop.showAdInfoByColumnId(instance, columns.get(thisColumnIndex).getColumnID(),
						0, false);
			}else{
			// Without stored columns the tabs, both adapters and the list footer are emptied
			// before a fresh download is tried.
			mTabBarView.clearTabBarView();
		    if(imageAdapter != null){
			   imageAdapter.setClear();
			   imageAdapter.notifyDataSetChanged();
		    }
		    if(videoAdapter != null){
			   videoAdapter.setClear();
			   videoAdapter.notifyDataSetChanged();
		      }
			if(footerView != null){
			   videoListView.removeFooterView(footerView);
		    }
			
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			
			 // The download starts only with a network and when no other download is running;
			 // without a network the progress views are hidden and a toast shown.
			 if(InfoHelper.checkNetWork(mContext)){
		      if(!isCreateDownLoad){
			     isCreateDownLoad = true;
			     Thread thread = new Thread(new ColumnsAndDocsDownThread());
		         thread.start();
		        }
		     }else{
		    	setProgressBar(false,1);
		    	AndroidReader.progressBarDisplay(false, readApp.thisAttName);
	        	Toast.makeText(mContext,R.string.network_error,Toast.LENGTH_SHORT).show();
	     	  }
			}
		}
		// ------------点击刷新按钮事件-------------
		AndroidReader.titleRefreshBtn.setOnClickListener(new View.OnClickListener() {
			// A new listener replaces the old one on every resume, and columnCount is recomputed
			// on each click rather than kept from setup.
			int columnCount = 0;

			public void onClick(View v) {
                if(InfoHelper.checkNetWork(mContext)){
                	columnCount = columns == null ? 0 : columns.size();				
				// No columns yet: download them all; otherwise reload the current column through
				// columnClick, which resets paging and starts MyAsyncTask.
				if (columnCount == 0) {
					if (!isCreateDownLoad) {
						isCreateDownLoad = true;
						Thread thread = new Thread(new ColumnsAndDocsDownThread());
						thread.start();
					}
				} else {
					columnClick(columns,thisColumnIndex);
				}
				}else{
					Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// The back button is only wired in three-level mode, where setBackView switches views
		// inside readApp's activity group.
		if (readApp.isColumnThree) {
			AndroidReader.btnBackColumn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					setBackView();
				}
			});
		}
	}
	
	/**
	 * Rebuilds pages and tabs for a changed column list. The pager is first given the empty list
	 * and notified so its old pages go, then this activity's DataAdapterFactory data is dropped,
	 * new pages are built and the pager is notified again. getItemPosition returning POSITION_NONE
	 * makes every notify recreate all pages.
	 */
	private void updateData(){
		mTabBarView.clearTabBarView();
		images.clear();
		pageAdapter.setLists(images);
		pageAdapter.notifyDataSetChanged();
		DataAdapterFactory.clearData(instance);
		
		initImageViewPager();
		pageAdapter.setLists(images);
		pageAdapter.notifyDataSetChanged();
		initColumnTab();
	}
	
	/**
	 * Empties the pages and this activity's cached lists and notifies the pager; nothing is
	 * rebuilt.
	 */
	private void clearData(){
		images.clear();
		DataAdapterFactory.clearData(instance);
		pageAdapter.setLists(images);
		pageAdapter.notifyDataSetChanged();
	}

	/**
	 * Filters and reorders columns by the custom-column plist. Matching columns move, in
	 * configuration order, into a new columns list, and the rest are kept as unChosenCustom. Each
	 * non-empty set is serialized with GsonUtils and written to the phone store in a CustomColumn
	 * folder under the parent column ID, as unChosenColumn and chosenColumn.
	 */
	private void compareToColumn() {
		Log.i(TAG, "开始处理customColumn");
		String folderName = "FounderReader" + File.separator + "CustomColumn";
		String fileName = "webColumn.plist";
		File customColumnConfig = null;
		customColumnConfig = FileUtils.getFile(mContext, folderName, fileName,
				FileUtils.getStorePlace());
		// Without the plist file, columns is left exactly as stored.
		if (customColumnConfig.exists()) {
			try {
				CustomConfig = (List<Map<String, Object>>) Plist
						.loadObject(customColumnConfig);
				
				// Filtering needs a current city code; when it is null or empty, columns keeps its
				// stored order and content.
				if(SplashActivity.currentCityCode != null && !SplashActivity.currentCityCode.equals("")){
					for (int i = 0; i < CustomConfig.size(); i++) {
						 Map<String, Object> configs =  CustomConfig.get(i);
						 String code = (String) configs.get("CityCode");
						 String columnId = (String) configs.get("ColumnId");
						 if(code.equals(SplashActivity.currentCityCode)){
							columnIDs.add(columnId);
						 }
						 if(code.equals("-1")) {   // 每个城市均显示的栏目
								columnIDs.add(columnId);
							}
					}
					
					// 选择用户设定的栏目
					for(int id = 0; id < columnIDs.size(); id++){
						// Example: entries (city A, "12") and ("-1", "7") with current city A
						// yield IDs 12 then 7, so columns 12 and 7 end up in that order and every
						// other column becomes unChosenCustom.
						String columnID = columnIDs.get(id);
						for(int index = 0; index < columns.size(); index ++){
							if(Integer.parseInt(columnID) == columns.get(index).getColumnID()){
								tempColumns.add(columns.get(index));  // 保存用户选择的栏目
								columns.remove(index);
							}
						}
					}
					
					// 保存未选择的用户栏目
					unChosenCustom = columns;// 将columns的数据传给去掉用户选择之后的数据
					columns = tempColumns;// columns改为用户选择的数据
					
					if(unChosenCustom != null && unChosenCustom.size() > 0){
						String under = GsonUtils.arrayList2String(unChosenCustom);
						 Log.i(TAG, "under==="+under);
						 FileUtils.writeFile(mContext,
								 theParentColumnId + File.separator + "CustomColumn",
							       "unChosenColumn", under.getBytes(), FileUtils.STORE_PLACE_PHONE);
					 }
					
					// 保存设置后的栏目
					if(columns != null && columns.size() > 0){
					String above = GsonUtils.arrayList2String(columns);
					 Log.i(TAG, "above==="+above);
					 FileUtils.writeFile(mContext,
							 theParentColumnId + File.separator + "CustomColumn",
						       "chosenColumn", above.getBytes(), FileUtils.STORE_PLACE_PHONE);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception inside the try, such as a ColumnId that Integer.parseInt rejects,
				// falls back to the full stored column list.
				columns = ReaderHelper.getColumnsByAttId(mContext,
						ReaderApplication.siteid, theParentColumnId);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Binds views and creates helpers. The ViewPager holds the pages, while refreshImageGrid and
	 * videoListView are fixed layout views that initData(int) and setProgressBar use.
	 */
	private void initParams() {
		instance = this;
		mContext = this;

		readerMsg = getSharedPreferences("readerMsg", MODE_PRIVATE);
		readApp = (ReaderApplication) this.getApplication();
		readApp.addActivity(instance);

		lineaGridImage = (LinearLayout) findViewById(R.id.Linear_grid_images);
		lineaListVideo = (LinearLayout) findViewById(R.id.Linear_list_video);
		// 广告
		mAdverView = (AdvertView) findViewById(R.id.advert_view_imggrid);
		mAdverViewTop = (AdvertView) findViewById(R.id.advert_view_top_imggrid);
		videoListView = (ListViewOfNews) findViewById(R.id.main_votelist);
		refreshImageGrid = (PullToRefreshGridView) findViewById(R.id.main_image_grid);
		videoListView.initColumnDateInfo(readerMsg, mContext);

		mTabBarView = (TabBarView) findViewById(R.id.main_column);

		progressView = findViewById(R.id.progressinner);

		// The footer is built once here and moved between list pages later, never recreated.
		columnHelper = new ColumnHelper(mContext);
		footerView = new FooterView(mContext);
		footerView.setTextView("更多视频");
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_selector);
		
		imageViewPager = (ViewPager) findViewById(R.id.image_vp);
	}

	// 获取上一级界面参数
	private void getParentColumnInfo() {
		// In three-level mode the parent ID comes as an int extra, with its name; otherwise it is
		// parsed from the string extra thisAttID, or 0 when absent. Both paths read the extras
		// bundle, so the launching intent is expected to carry extras.
		if (readApp.isColumnThree) {
			Intent intent = getIntent();
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				theParentColumnId = bundle.getInt("parentColumnId", 0);
				theParentColumnName = bundle.getString("parentColumnName");
			}
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				theParentColumnId = bundle.containsKey("thisAttID") ? Integer.parseInt(bundle.getString("thisAttID")) : 0;
			}
		}
	}

	// 加载栏目和第一栏目数据
	private void initColumnAndNewsData() {
		// Stored columns are used when present; otherwise the download thread starts and handler
		// later runs the same setup as the else branch.
		columns = ReaderHelper.getColumnsByAttId(mContext,
				ReaderApplication.siteid, theParentColumnId);
		if (columns == null || columns.size() == 0) {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			// Set before the thread starts so onResume and the refresh button cannot start a
			// second download.
			isCreateDownLoad = true;
			Thread thread = new Thread(new ColumnsAndDocsDownThread());
			thread.start();
		} else {
			// 对比栏目
			if(!ReaderHelper.isExist){
			compareToColumn();
			}
			// Order matters: initImageViewPager fills images and starts page 0's download, the
			// tabs are built from columns, and the adapter is attached only after the list is
			// filled.
			initImageViewPager();
			// 加栏目列表
		initColumnTab();
		pageAdapter = new MyImagePagerAdapter();
		pageAdapter.setLists(images);
		imageViewPager.setAdapter(pageAdapter);
		imageViewPager.setCurrentItem(0);
		}
	}

	// 加载栏目
	private void initColumnTab() {
		// With lastColumnIndex set to zero here, the selection below resolves to index 0, so the
		// tab bar starts on the first column with that column's ID.
		lastColumnIndex = 0;
		if (columns != null && columns.size() != 0) {
			// A single column hides the tab bar, but setTabBar below still runs.
			if(columns.size()==1){
				Log.i(TAG, "initColumnTab===columns只有一个栏目");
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

			// A tab click moves the pager, which fires onPageSelected when the page changes and so
			// loads it; the callback itself only updates currentIndex, the app-wide column ID and
			// the two ad views.
			mTabBarView.setTabBar(mContext, columns, thisColumnIndex,theParentColumnId, new ColumnCallBack() {

				@Override
				public void callBack(int index) {
					currentIndex = index;

					imageViewPager.setCurrentItem(index);

					readApp.thisColumnID = columns.get(index).getColumnID();
					mAdverView.showAdInfoByColumnId(instance, columns.get(index).getColumnID(),
							1, false);
					mAdverViewTop.showAdInfoByColumnId(instance, columns.get(index).getColumnID(),
							0, false);

				}
			});

		}
	}

	/**
	 * Reloads one column: sets the current-column fields and app-wide name and ID, refreshes both
	 * ads, resets paging and version to zero, shows progress and downloads through initData(int).
	 * A null or empty list only shows the network error toast.
	 */
	private void columnClick(ArrayList<Column> columns,int index) {
		if (columns != null && columns.size() != 0) {
			currentColumn = columns.get(index);
			thisColumnID = columns.get(index).getColumnID();
			columnName = columns.get(index).getColumnName();
			thisColumnIndex = index;

			readApp.thisColumnID = thisColumnID;
			readApp.thisColumnName = columnName;
			readApp.thisColumnID = thisColumnID;
			mAdverView.showAdInfoByColumnId(instance, thisColumnID,
					1, false);
			mAdverViewTop.showAdInfoByColumnId(instance, thisColumnID,
					0, false);
			
			isNoticalInfo = false;
			thisRowNumber = 0;
			thisLastdocID = 0;
			columnVersion = 0;

			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			initData(index);
		} else {
			Toast.makeText(mContext,R.string.network_error,Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds one page view per column into images, a grid for image columns and a list otherwise,
	 * and resets signs. Adapters are attached later, by initImageGrid or initListView, when data
	 * arrives.
	 */
	private void initImageViewPager(){
		signs = new Boolean[columns.size()];
		for (int i = 0; i < columns.size(); i++) {

			signs[i] = false;

			if(ReaderHelper.isImageColumn(this, columns.get(i).getColumnName())){

				final PullToRefreshGridView RefreshGridView = new PullToRefreshGridView(mContext);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				GridView imageGrid = RefreshGridView.getRefreshableView();
				imageGrid.setBackgroundResource(R.color.white);
				imageGrid.setGravity(Gravity.CENTER);
				// A single stretched column; column width, spacing and padding are pixel values.
				imageGrid.setColumnWidth(230);
				imageGrid.setHorizontalSpacing(23);
				imageGrid.setVerticalSpacing(23);
				imageGrid.setPadding(16, 16, 16, 0);
				imageGrid.setSelector(R.color.newsGridImg);
				imageGrid.setNumColumns(1);
				imageGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				imageGrid.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				
				images.add(RefreshGridView);

				// Pull to refresh downloads the page at currentIndex, or every column when none
				// are stored; without a network the pull indicator closes at once.
				RefreshGridView
						.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

							@Override
							public void onRefresh() {
                                 if(InfoHelper.checkNetWork(mContext)){
                                	 int columnCount = columns == null ? 0 : columns.size();	
     				    			 if (columnCount == 0) {
     					               if (!isCreateDownLoad) {
     						               isCreateDownLoad = true;
     						               Thread thread = new Thread(new ColumnsAndDocsDownThread());
     						               thread.start();
     					    	         }
     				    		      } else {
                                   new MyAsyncTask(columns,currentIndex).execute();
     				    		  }
     				         }else{
     						     RefreshGridView.onRefreshComplete();
     						     Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
 				        }
							
						  }
					});
			    }else{
				 final ListViewOfNews lv = new ListViewOfNews(mContext);
				 lv.setFocusable(true);
				 lv.setBackgroundResource(R.color.newslist_bg);
				 lv.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_line));
					
				 images.add(lv);

				 // Pull to refresh reloads the first page of the column at currentIndex through
				 // VideoListViewPagerRefresh, passing a column version of zero.
				 lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
					
					 @Override
					 public void onRefresh() {
						Log.i(TAG, "listview下拉刷新,index==="+currentIndex);
						HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
						Log.i(TAG, "listview下拉刷新,columnId==="+columns.get(currentIndex).getColumnID());
						currentColumnData.put("columnId",columns.get(currentIndex).getColumnID());
						currentColumnData.put("columnVersion", 0);
						VideoListViewPagerRefresh mListViewRefresh = new VideoListViewPagerRefresh(lv,currentIndex);
						mListViewRefresh.execute(currentColumnData);
					  }
				});
			 }

		  }
			// Page 0 is loaded here because selecting the initial item does not fire
			// onPageSelected; signs[0] keeps a later return to it from downloading again.
			new MyAsyncTask(columns, 0).execute();
			signs[0] = true;
	}

	// 初始化数据
	private void initData(int position) {
		// Used by columnClick: points the fixed grid or list at thisColumnID, then downloads
		// through MyAsyncTask, whose onPostExecute rebinds the pager page at position.
		if(ReaderHelper.isImageColumn(this, columnName)){
		refreshImageGrid.setDateByColumnId(thisColumnID);
		}else{
		videoListView.setDateByColumnId(thisColumnID);
	    }
		new MyAsyncTask(columns, position).execute();
	   }
   
	/**
	 * Rebinds the page at position from storage. The page type is picked by the same isImageColumn
	 * test on columnName that initImageViewPager used, so columnName must belong to
	 * columns.get(position) for the cast to match the view.
	 */
	private void initData(View view, int position) {
		if(ReaderHelper.isImageColumn(this, columnName)){
			((PullToRefreshGridView) images.get(position)).setDateByColumnId(thisColumnID);
			initImageGrid(((PullToRefreshGridView) images.get(position)), thisColumnID);
		}else{
			((ListViewOfNews)images.get(position)).setDateByColumnId(thisColumnID);
			initListView(((ListViewOfNews)images.get(position)), thisColumnID);
		   }
		}
		
	

	// 初始化图片集
	private void initImageGrid(final PullToRefreshGridView RefreshGridView, final int columnId) {
		// Reads the first stored page of thisColumnID and records its version for currentColumn,
		// or zero when nothing is stored.
		HashMap<String, Object> imageMap = ReaderHelper.getColumnAtricalsMap(
				mContext, thisColumnID, 0, 20, FileUtils.getStorePlace(),
				theParentColumnId);
		if (imageMap != null && imageMap.size() > 0) {
			int newImageVersion = MapUtils.getInteger(imageMap, "version");
			updateColumnVersion(currentColumn, newImageVersion);
		} else {
			updateColumnVersion(currentColumn, 0);
		}
		// Any hasMore value other than the text true, ignoring case, counts as false.
		if (imageMap != null && imageMap.containsKey("hasMore")) {
			isHashMore = new Boolean(String.valueOf(imageMap.get("hasMore")));
		} else {
			isHashMore = false;
		}
		ArrayList<HashMap<String, String>> imagesList = ReaderHelper
				.getColumnArticalsList(imageMap);
		DataAdapterFactory.setDataList(instance, imagesList, columnId);
		DataAdapterFactory
				.setCurrentCounter(
						instance,
						DataAdapterFactory.getDataList(instance, columnId)
								.size());
		readApp.currentCounter = DataAdapterFactory
				.getCurrentCounter(instance);
		// Example: 20 stored items give counter 20, thisRowNumber 19 and thisLastdocID from item
		// 19; with hasMore the placeholder row is appended and the counter becomes 21.
		if ((imagesList != null) && readApp.currentCounter > 0) {
			HashMap<String, String> lastItem;
			thisRowNumber = readApp.currentCounter - 1;
			lastItem = DataAdapterFactory.getDataList(instance, columnId).get(
					thisRowNumber);
			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID = MapUtils.getInteger(lastItem, "fileId");
			}
			// The placeholder is appended after the cursor is set, so the cursor points at the
			// last real item, not at the placeholder.
			if (isHashMore) {
				HashMap<String, String> moreImage = setImageMore();
				ArrayList<HashMap<String, String>> demoList = DataAdapterFactory
						.getDataList(instance, columnId);
				demoList.add(moreImage);
				int demoCount = DataAdapterFactory
						.getCurrentCounter(instance);
				DataAdapterFactory.setDataList(instance, demoList,
						columnId);
				DataAdapterFactory.setCurrentCounter(instance,
						demoCount + 1);
			}
			// A new ImageAdapter is built on each load and kept in imageAdapter, which
			// getMoreImageInfo later updates.
			imageAdapter = new ImageAdapter(instance, mContext,
					DataAdapterFactory.getDataList(instance, columnId),
					RefreshGridView.getRefreshableView(),theParentColumnId);
			imageAdapter.setM_nColumnId(thisColumnID);
			RefreshGridView.getRefreshableView().setAdapter(imageAdapter);
			RefreshGridView.getRefreshableView().setCacheColorHint(0);
			RefreshGridView.initRefreshDate();
			RefreshGridView.onRefreshComplete();

			// The row is read from DataAdapterFactory at click time, so rows appended by
			// getMoreImageInfo are included; a position past the list leaves an empty map and
			// nothing happens.
			RefreshGridView.getRefreshableView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parentView,
								View view, int position, long id) {
							HashMap<String, String> item = new HashMap<String, String>();
							ArrayList<HashMap<String, String>> dataList = DataAdapterFactory
									.getDataList(instance, columnId);
							
							Log.i(TAG, "OnItemClick单击了图片");
							
							if ((dataList != null)
									&& (position < dataList.size())) {
								item = dataList.get(position);
							}
							if (item != null && item.containsKey("fileId")) {
								String itemFileId = MapUtils.getString(item,
										"fileId");
								String itemTitle = MapUtils.getString(item,
										"title");
								String shareUrl = MapUtils.getString(item,
										"shareUrl");
								
								String videoUrl = MapUtils.getString(item, "videoUrl");								
								Log.i(TAG, "要播放的url===="+videoUrl);
								//有视频则播放	
							 if(videoUrl != null&&!videoUrl.equals("")){
								Log.i(TAG, "有视频信息，就优先播放视频");
								if (InfoHelper.checkNetWork(mContext)) {
									Uri uri = Uri.parse(videoUrl);
							    Intent intent = new Intent(Intent.ACTION_VIEW);
							    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							    intent.setType("video/*");
							    intent.setDataAndType(uri, "video/*");
							    try{
									startActivityForResult(intent,202);
								}catch(ActivityNotFoundException e){
								   Toast.makeText(mContext, "该视频无法播放", Toast.LENGTH_SHORT).show();
								  }
									
								}else{
									Toast.makeText(mContext,mContext.getString(R.string.network_error),Toast.LENGTH_SHORT).show();
								}
							}else{
						    	Log.i(TAG, "没有视频信息");
							 // The placeholder row is recognised by the fileId marker and title
							 // that setImageMore puts in it; clicking it loads the next page
							 // instead of opening a viewer.
							 if (itemFileId.endsWith("#3003#")&& "更多图片".endsWith(itemTitle)) {
									getMoreImageInfo(thisLastdocID,thisRowNumber);
								}else{
									if (InfoHelper.checkNetWork(mContext)) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("shareUrl", shareUrl);
								bundle.putInt("position", position);
								bundle.putBoolean("isCollect", false);
								bundle.putBoolean("isMore", isHashMore);
								bundle.putString("fileId", itemFileId);
								bundle.putInt("theParentColumnId",theParentColumnId);
								bundle.putString("theParentColumnName",theParentColumnName);
								bundle.putString("columnId", "&columnId="+ thisColumnID); 
								intent.putExtras(bundle);
								intent.setClass(mContext,
										ImageViewActivity.class);
								// In three-level mode ImageViewActivity is started from the parent
								// activity with request code 203; otherwise this activity starts
								// it directly.
								if (readApp.isColumnThree) {
									intent.setClass(instance.getParent(),
											ImageViewActivity.class);
									instance.getParent()
											.startActivityForResult(intent,
													203);
								} else {
									Log.i(TAG, "shareUrl="+shareUrl+",itemFileId="+itemFileId+",theParentColumnId="+theParentColumnId+",theParentColumnName="+theParentColumnName+",thisColumnID="+thisColumnID+"," +
											"position="+position);
									intent.setClass(mContext,
											ImageViewActivity.class);
									instance
											.startActivity(intent);
								}
									}else{
										makeLongText(mContext,getString(R.string.network_error));
									}
								}
							  }
							}
						}
					});
		} else if (isNoticalInfo && readApp.currentCounter == 0) {
			if (imageAdapter != null) {
				imageAdapter.setClear();
				imageAdapter.notifyDataSetChanged();
			}
		}
	}

	// 图片更多
	private void getMoreImageInfo(final int lastFileId, final int lastRowNumber) {
		// Runs on the UI thread with the map the worker below reads from storage.
		final Handler MoreHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message message) {
				HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
				if (moreMap != null && moreMap.containsKey("hasMore")) {
					isHashMore = new Boolean(String.valueOf(moreMap
							.get("hasMore")));
				} else {
					isHashMore = false;
				}
				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> currentList = DataAdapterFactory
							.getDataList(instance,
									thisColumnID);
					int currenCount = DataAdapterFactory
							.getCurrentCounter(instance);
					// Removes the trailing placeholder before appending, using the counter, which
					// initImageGrid and this handler leave one past the last real row.
					if (currentList != null && currenCount > 0) {
						currentList.remove(currenCount - 1);
					}
					ArrayList<HashMap<String, String>> moreList = ReaderHelper
							.getColumnArticalsList(moreMap);
					if ((moreList != null) && (currentList != null)
							&& currenCount > 0) {
						currentList.addAll(moreList);
					}
					if (currentList != null) {
						thisRowNumber = currentList.size() - 1;
						thisLastdocID = MapUtils.getInteger(currentList.get(thisRowNumber), "fileId");
						if (isHashMore) {
							HashMap<String, String> moreImage = setImageMore();
							currentList.add(moreImage);
						}
						DataAdapterFactory.setDataList(instance, currentList,
								thisColumnID);
						// Example: 20 items plus placeholder (counter 21); the placeholder at 20
						// is removed, 20 more are added to make 40, thisRowNumber becomes 39, a
						// new placeholder makes 41 entries, and the counter is set to 39 + 2 = 41.
						DataAdapterFactory.setCurrentCounter(instance,
								thisRowNumber + 2);
						readApp.currentCounter = DataAdapterFactory
								.getCurrentCounter(instance);
						imageAdapter.setData(DataAdapterFactory.getDataList(
								instance, thisColumnID));
						imageAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		// The worker downloads the page after thisLastdocID and thisRowNumber, with login
		// credentials when logged in, then reads it back from storage from thisLastdocID and hands
		// the map to the handler.
		new Thread() {
			@Override
			public void run() {
				if (LoginActivity.isLogin) {
					ReaderHelper.columnTextFilesDocGenerate(
							mContext,
							readApp.columnServer,
							thisColumnID,
							columnVersion,
							thisLastdocID,
							thisRowNumber,
							20,
							theParentColumnId,
							LoginActivity.userName,
							LoginActivity.passWord,
							ReaderApplication.appID,
							ReaderApplication.CustomerId
							);
				} else {
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, thisColumnID,columnVersion,
							thisLastdocID, thisRowNumber, 20, theParentColumnId);
				}
				HashMap<String, Object> map = ReaderHelper
						.getColumnAtricalsMap(mContext, thisColumnID,
								thisLastdocID, 20, FileUtils.getStorePlace(),
								theParentColumnId);
				Message message = MoreHandler.obtainMessage(0, map);
				MoreHandler.sendMessage(message);
			}

		}.start();
	}

	// 加载列表
	private void initListView(final ListViewOfNews lv,final int columnId) {
		// Same first-page flow as initImageGrid for list pages, with the shared footer in place of
		// a placeholder row; any exception ends as a network error toast.
		try {
			HashMap<String, Object> videoMap = ReaderHelper.getColumnAtricalsMap(
					mContext, thisColumnID, 0, 20, FileUtils.getStorePlace(),
					theParentColumnId);
			if (videoMap != null && videoMap.size() > 0) {
				int newImageVersion = MapUtils.getInteger(videoMap, "version");
				updateColumnVersion(currentColumn, newImageVersion);
			} else {
				updateColumnVersion(currentColumn, 0);
			}
			if (videoMap != null && videoMap.containsKey("hasMore")) {
				isHashMore = new Boolean(String.valueOf(videoMap
						.get("hasMore")));
			} else {
				isHashMore = false;
			}
			
			DataAdapterFactory.setDataList(instance,
					ReaderHelper.getColumnArticalsList(videoMap), columnId);
			// Unlike initImageGrid, the counter is the map's article count rather than the stored
			// list's size.
			DataAdapterFactory.setCurrentCounter(instance,ReaderHelper.getColumnArticalsCount(videoMap));
			readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);

			if (readApp.currentCounter > 0) {
				thisRowNumber = readApp.currentCounter - 1;
				thisLastdocID = MapUtils.getInteger(DataAdapterFactory.getDataList(instance, columnId).get(thisRowNumber),"fileId");
				lv.setCacheColorHint(0);
				videoAdapter = new VideoAdapter(ImageGridActivity.this,DataAdapterFactory.getDataList(instance, columnId),
						lv, theParentColumnId, theParentColumnName, thisColumnID,columns.get(thisColumnIndex));
				// Adds the shared footer only when this list has none, after detaching it from
				// every other list page.
				if(lv.getFooterViewsCount()!= 1){
					for (View page : images) {
						if (page != lv && page instanceof ListViewOfNews) {
							((ListViewOfNews) page).removeFooterView(footerView);
						}
					}
					lv.addFooterView(footerView);
				}
				lv.setAdapter(videoAdapter);
				videoAdapter.setData(DataAdapterFactory.getDataList(instance, columnId));
				videoAdapter.notifyDataSetChanged();
				
				// 点击更多视频时触发
				if (isHashMore) {
					footerView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							getMoreVideo(lv,videoAdapter);
						}
					});
				} else {
					// Without more items the footer is removed from this list.
					lv.removeFooterView(footerView);
				}
			} else if (isNoticalInfo && readApp.currentCounter == 0) {
				if (videoAdapter != null) {
					videoAdapter.setClear();
					videoAdapter.notifyDataSetChanged();
				}
				lv.removeFooterView(footerView);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext,R.string.network_error,Toast.LENGTH_SHORT).show();
		}
	}

	// 更多视频
	private void getMoreVideo(final ListViewOfNews lv,final VideoAdapter adapter) {
		// The footer shows a loading state until the handler below restores its text and hides its
		// progress.
		footerView.setTextView("更多视频获取中..");
		footerView.setProgressVisibility(View.VISIBLE);
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);
		final Handler moreVideoHhandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message message) {
				footerView.setTextView("更多视频");
				footerView.setProgressVisibility(View.GONE);
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
				// A missing hasMore key leaves isHashMore at its previous value.
				if (moreMap != null && moreMap.containsKey("hasMore")) {
					isHashMore = new Boolean(String.valueOf(moreMap
							.get("hasMore")));
				}
				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory
						.getDataList(instance, thisColumnID);
				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> moreList = ReaderHelper
							.getColumnArticalsList(moreMap);
					if ((moreList != null) && (currentList != null)) {
						currentList.addAll(moreList);
						DataAdapterFactory.setDataList(instance, currentList,thisColumnID);
						DataAdapterFactory.setCurrentCounter(instance,currentList.size());
					}
					readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);
					thisRowNumber = readApp.currentCounter - 1;
					// The cursor moves to the last fetched row: 20 loaded plus 20 fetched gives
					// thisRowNumber 39 and the fileId of the last fetched item.
					thisLastdocID = Integer.parseInt(moreList.get(moreCounter - 1).get("fileId"));
				}
				
				adapter.setData(currentList);
				adapter.notifyDataSetChanged();

				if (isHashMore) {
					if (lv.getFooterViewsCount() != 1) {
						lv.addFooterView(footerView);
					}
				} else {
					lv.removeFooterView(footerView);
				}
			}
		};
		// This worker sends the request without login credentials even when logged in, unlike the
		// image and news loaders.
		new Thread() {
			@Override
			public void run() {
				ReaderHelper.columnTextFilesDocGenerate(mContext,
						readApp.columnServer, thisColumnID,columnVersion,
						thisLastdocID, thisRowNumber, 20, theParentColumnId);
				HashMap<String, Object> map = ReaderHelper
						.getColumnAtricalsMap(mContext, thisColumnID,
								thisLastdocID, 20, FileUtils.getStorePlace(),
								theParentColumnId);
				Message message = moreVideoHhandler.obtainMessage(0, map);
				moreVideoHhandler.sendMessage(message);
			}

		}.start();

	}
	
	  @Override
      protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 202 is the request code for the external video player; on return the video list is
        // redrawn.
        if(202 == requestCode){
        	if(videoAdapter != null){
        		videoAdapter.notifyDataSetChanged();
        	}
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// A first back press, unless GlobalLabel forbids it, asks for confirmation and consumes
		// the key; confirming finishes every activity registered with readApp. Repeats and other
		// keys get the default handling.
		if (!GlobalLabel.IsForbidenImageGridActivityOnKeyDown()
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
			
			dialogBuilder(instance, getString(R.string.exit_dialog_title),
					getString(R.string.exit_dialog_message),
					new DialogUtils.DialogCallBack() {
						@Override
						public void callBack() {
							readApp.finishAll();
						}
					});
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// 设置隐藏和显示progressBar
	private void setProgressBar(boolean doing, int flag) {
		// doing=true hides the content containers and shows progressView, remembering flag;
		// doing=false hides progressView and shows the grid container for flag 1 or the list
		// container otherwise.
		if (doing) {
			lineaGridImage.setVisibility(View.GONE);
			refreshImageGrid.setVisibility(View.GONE);
			images.get(currentIndex).setVisibility(View.GONE);
			lineaListVideo.setVisibility(View.GONE);
			images.get(currentIndex).setVisibility(View.GONE);
			isFlagOfImage = flag;
			progressView.setVisibility(View.VISIBLE);
		} else {
			progressView.setVisibility(View.GONE);
			if (flag == 1) {
				lineaGridImage.setVisibility(View.VISIBLE);
				refreshImageGrid.setVisibility(View.VISIBLE);
				images.get(currentIndex).setVisibility(View.VISIBLE);
				lineaListVideo.setVisibility(View.GONE);
				images.get(currentIndex).setVisibility(View.GONE);
				isFlagOfImage = 0;
			} else {
				lineaGridImage.setVisibility(View.GONE);
				refreshImageGrid.setVisibility(View.GONE);
				images.get(currentIndex).setVisibility(View.GONE);
				lineaListVideo.setVisibility(View.VISIBLE);
				images.get(currentIndex).setVisibility(View.VISIBLE);
				isFlagOfImage = 0;
			}
		}
	}

	// 获得栏目的版本
	public void getVersionByColumn(Column column) {
		// Opens the column database for one lookup and closes it again; a null column leaves
		// columnVersion unchanged and an unknown one sets it to zero.
		if (column != null) {
			columnHelper.open();
			Column columnInfo = columnHelper.select(column);
			if (columnInfo != null) {
				columnVersion = columnInfo.getColumnVersion();
			} else {
				columnVersion = 0;
			}
			columnHelper.close();
		}
	}

	// 更新栏目生成时的轮转信息
	public void updateColumnVersion(Column column, int iVersion) {
		// Stores the version for the column, creating its record if needed; a null column is
		// ignored. The first-page loaders call it after each read.
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}
	
	public HashMap<String, String> setImageMore(){
		// Builds the placeholder row appended to an image grid when more items exist. Its fileId
		// marker and title are what the grid click handler tests, and imageUrl holds a drawable
		// resource ID as text, not a URL.
		HashMap<String, String> moreImage = new HashMap<String, String>();
		moreImage.put("fileId", "#3003#");
		moreImage.put("title", "更多图片");
		moreImage.put("attAbstract", "更多图片");
		moreImage.put("publishtime", "");
		moreImage.put("imageUrl",String.valueOf(R.drawable.default_more));
		moreImage.put("videoUrl", "");
		moreImage.put("contentUrl", "");
		moreImage.put("shareUrl", "");
		return moreImage;
	}
	
	//获取上个交互地址的
	public void setBackView(){
		// Goes back one screen in readApp's activity group: if a view sits one below the top, the
		// top is removed and that view shown; otherwise NewsColumnSecondActivity is started in the
		// group and its window shown.
		int groupCount =readApp.getGroupCount();
		View view = readApp.getViewByIndex(groupCount - 2);
		if(view != null){
			readApp.removeViewById(groupCount-1);
			AndroidReader.setColumnSecond(readApp.thisAttName);
			readApp.mActivityGroup.setContentView(view);
		}else{
			Intent intent = new Intent();
			intent.setClass(instance, NewsColumnSecondActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window w = readApp.mActivityGroup.getLocalActivityManager().startActivity("NewsColumnSecondActivity", intent);
			View mView = w.getDecorView();
			readApp.mActivityGroup.setContentView(mView);
		}
	}
	
     private void initColumnList(int index){
		// Clamps index into range and reloads that column; with 5 columns an index of 7 becomes 4
		// and -2 becomes 0.
		if (columns != null && columns.size() != 0) {
			if (index < 0){
				index = 0;
			}
			else if (index >= columns.size()){
				index = columns.size() - 1;
			}
			if(columns.size()==1){
				Log.i(TAG, "initColumnTab===columns只有一个栏目");
			}
			columnClick(columns, index);
	   	}
	}

    /**
     * Rebuilds a news list page from the local store after a pull refresh. With no items the list
     * stays visible so it can be pulled again, and the progress view is hidden.
     */
    private void setListView(final ListViewOfNews listView, final int columnId){
		// Reads columnId directly, unlike initListView, which reads thisColumnID.
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext,columnId, 0, 20, FileUtils.getStorePlace(),
				theParentColumnId);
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
		DataAdapterFactory.setDataList(instance, ReaderHelper.getColumnArticalsList(map), columnId);

		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(instance, columnId);
		DataAdapterFactory.setCurrentCounter(instance,DataAdapterFactory.getDataList(instance, columnId).size());

		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);

		if (dataList != null && readApp.currentCounter > 0) {
			HashMap<String, String> lastItem;
			// This local hides the field, so of the paging cursor only thisLastdocID is updated
			// here.
			int thisRowNumber = readApp.currentCounter - 1;
			lastItem = dataList.get(thisRowNumber);
			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
			}
		} else {
			listView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.INVISIBLE);
		}
		listView.setCacheColorHint(0);
		ArrayList<HashMap<String, String>> adapterDataList = null;
		adapterDataList = DataAdapterFactory.getDataList(instance, columnId);
	    final VideoAdapter RefreshAdapter = new VideoAdapter(ImageGridActivity.this,DataAdapterFactory.getDataList(instance, columnId),
				listView,theParentColumnId, theParentColumnName, columnId,columns.get(thisColumnIndex));
		if(listView.getFooterViewsCount()!= 1){
			for (View page : images) {
				if (page != listView && page instanceof ListViewOfNews) {
					((ListViewOfNews) page).removeFooterView(footerView);
				}
			}
			listView.addFooterView(footerView);
		}
		if(RefreshAdapter != null){
		  listView.setAdapter(RefreshAdapter);
		}
	    RefreshAdapter.setData(DataAdapterFactory.getDataList(instance, columnId));
	    RefreshAdapter.notifyDataSetChanged();
		// The click passes the field thisLastdocID as it is at click time, so each click continues
		// from the last loaded row.
		if (isHashMore) {
			// 当热点新闻列表出现更多按钮的时候，点击更多事件
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNextData(listView, RefreshAdapter, columnId,thisLastdocID);
				}
			});
			footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		} else {
			listView.removeFooterView(footerView);
		}
	}
	
	// 获取列表下一页的新闻
	private void getNextData(final ListViewOfNews listView, final VideoAdapter adapter, final int columnId,final int thisLastdocID){
	    // The thisLastdocID parameter, fixed at click time, is what the worker sends; the handler
	    // then moves the field forward.
	    ReaderApplication.isManualFlush=true;
		footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);
		
		final Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message message) {
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
				if (moreMap != null && moreMap.containsKey("hasMore")) {
					isHashMore = new Boolean(String.valueOf(moreMap.get("hasMore")));
				} else {
					isHashMore = false;
				}
				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory.getDataList(instance, columnId);
				int  moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);
					if ((moreList != null) && (currentList != null)) {
						currentList.addAll(moreList);
						DataAdapterFactory.setDataList(instance, currentList,columnId);
						DataAdapterFactory.setCurrentCounter(instance,currentList.size());
					}
					readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);
					thisRowNumber = readApp.currentCounter - 1;
					// ImageGridActivity.this is needed because the parameter hides the field of
					// the same name.
					ImageGridActivity.this.thisLastdocID = Integer.parseInt(moreList.get(moreCounter - 1).get("fileId"));
				}
				
				adapter.setData(currentList);
                adapter.notifyDataSetChanged();
				
				// The footer stays only while more items are reported, and is added back if this
				// list has none.
				if (!isHashMore) {
					listView.removeFooterView(footerView);
					
				} else if(listView.getFooterViewsCount()!= 1){
					listView.addFooterView(footerView);
				}
			}
		};
		
		new Thread() {
			@Override
			public void run() {
				if (LoginActivity.isLogin) {
					ReaderHelper.columnTextFilesDocGenerate(
							mContext,
							readApp.columnServer,
							columnId,
							columnVersion,
							thisLastdocID,
							thisRowNumber,
							20,
							theParentColumnId,
							LoginActivity.userName,
							LoginActivity.passWord,
							ReaderApplication.appID,
							ReaderApplication.CustomerId
							);
				} else {
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId,columnVersion,
							thisLastdocID, thisRowNumber, 20, theParentColumnId);
				}
				HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, thisLastdocID, 20, FileUtils.getStorePlace(),
						theParentColumnId);
				Message message = handler.obtainMessage(0, map);
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Background refresh of the column list from a given version. When columnsDocGenerate returns
	 * 0, columns is re-read and index is posted to handlerRefreash, which rebuilds the tabs on the
	 * UI thread.
	 */
	class DownLoadColumnsByVersion implements Runnable {

		private long version = 0;

		private int index = 0;

		public DownLoadColumnsByVersion(long oldVersion, int index) {
			this.version = oldVersion;
			this.index = index;
		}

		public void run() {
			if (InfoHelper.checkNetWork(mContext)) {
				int flag = ReaderHelper.columnsDocGenerate(mContext,readApp.columnServer, ReaderApplication.siteid,theParentColumnId, version);
				if (flag == 0) {
					columns = ReaderHelper.getColumnsByAttId(mContext,
							ReaderApplication.siteid, theParentColumnId);
					handlerRefreash.sendEmptyMessage(index);
				}
			}
		}
	}

	/**
	 * 修改顶端栏目数据
	 * 
	 */
	class UpdateColumnsByVersion {

		private long version = 0;

		private int index = 0;

		public UpdateColumnsByVersion(long oldVersion, int index) {
			this.version = oldVersion;
			this.index = index;
		}

		/**
		 * Runs the network request on the caller's thread. It is only called here from
		 * doInBackground, so it updates the stored column list and leaves the screen's columns,
		 * read by the UI thread, as they are.
		 */
		public void update() {
			if (InfoHelper.checkNetWork(mContext)) {
				ReaderHelper.columnsDocGenerate(mContext,readApp.columnServer, ReaderApplication.siteid,theParentColumnId, version);
			}
		}
	}

	/**
	 * First-time download: fetches the column list from version 0, makes the first column current
	 * and downloads its first page, then posts 1 to handler, or -1 when no columns came back.
	 * Without a network it posts 0 and leaves isDownColumns unchanged.
	 */
	class ColumnsAndDocsDownThread implements Runnable {

		@Override
		public void run() {
			int flag = 0;
			if (InfoHelper.checkNetWork(mContext)) {
				long oldVersion = 0;
			
	          ReaderHelper.columnsDocGenerate(mContext,readApp.columnServer, ReaderApplication.siteid,theParentColumnId, oldVersion);
				columns = ReaderHelper.getColumnsByAttId(mContext,
						ReaderApplication.siteid, theParentColumnId);
				if (columns != null && columns.size() != 0) {
					thisColumnIndex = 0;
					currentColumn = columns.get(thisColumnIndex);
					thisColumnID = currentColumn.getColumnID();
					columnName = currentColumn.getColumnName();
					columnVersion = 0;
					if (LoginActivity.isLogin) {
						ReaderHelper.columnTextFilesDocGenerate(
								mContext,
								readApp.columnServer,
								thisColumnID,
								columnVersion,
								0,
								0,
								20,
								theParentColumnId,
								LoginActivity.userName,
								LoginActivity.passWord,
								ReaderApplication.appID,
								ReaderApplication.CustomerId
								);
					} else {
						ReaderHelper.columnTextFilesDocGenerate(mContext,readApp.columnServer, thisColumnID, columnVersion, 0, 0, 20,theParentColumnId);
					}
					flag = 1;
				} else {
					flag = -1;
				}
				// Tells handler to build the pager and tabs rather than only end a refresh.
				isDownColumns = true;
			}
			
			handler.sendEmptyMessage(flag);
		}
	};

	/**
	 * Downloads the first page of thisColumnID and posts 0 to handler two seconds later.
	 */
	class NewsDocsDownThread implements Runnable {
		@Override
		public void run() {
			int flag = 0;
			if (InfoHelper.checkNetWork(mContext)) {
				if (LoginActivity.isLogin) {
					Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(
							mContext,
							readApp.columnServer,
							thisColumnID,
							ReaderApplication.columnVersion,
							0,
							0,
							20,
							theParentColumnId,
							LoginActivity.userName,
							LoginActivity.passWord,
							ReaderApplication.appID,
							ReaderApplication.CustomerId
							);
				} else {
					Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, thisColumnID,
							ReaderApplication.columnVersion, 0, 0, 20, theParentColumnId);
				}
			}
			// Cleared so handler ends the grid refresh instead of rebuilding pages.
			isDownColumns = false;
			handler.sendEmptyMessageDelayed(flag, 2000);
		}
	}

	/**
	 * UI-thread end of the download threads: hides progress and clears isCreateDownLoad. After a
	 * column download it builds pages, tabs and pager in the same order as initColumnAndNewsData;
	 * otherwise it ends the grid refresh. A result of -1 shows a failure toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AndroidReader.progressBarDisplay(false, readApp.thisAttName);
			isCreateDownLoad = false;
			if (msg.what != -1) {
				isNoticalInfo = true;
				if (isDownColumns) {
					if (columns != null && columns.size() != 0) {
						if(!ReaderHelper.isExist){
						compareToColumn();
						}
						initImageViewPager();
						initColumnTab();
						
						// A new adapter is set each time, so the pager drops the pages it held
						// before.
						pageAdapter = new MyImagePagerAdapter();
						pageAdapter.setLists(images);
						imageViewPager.setAdapter(pageAdapter);
						imageViewPager.setCurrentItem(0);
					} else {
						Toast.makeText(mContext, R.string.network_error,Toast.LENGTH_SHORT).show();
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

				Toast.makeText(mContext,"下载失败",Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Rebuilds the tabs with msg.what as the column index; an index past the end falls back to 0,
	 * so 5 with 3 columns gives 0.
	 */
	Handler handlerRefreash = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mTabBarView.clearTabBarView();
			thisColumnIndex = msg.what;
			if(thisColumnIndex>=columns.size()){
				thisColumnIndex=0;
			}
			initColumnTab();
		}
	};
	
	/**
	 * Pull-refresh task for one list page: downloads its first page, refreshes the stored column
	 * list, and, when the download returned 0 or 1, rebuilds the list through setListView.
	 */
	class VideoListViewPagerRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer>{
	    int columnId;
		ListViewOfNews listView;
		int index;
		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}
	
		public VideoListViewPagerRefresh(){
		}
		
		public VideoListViewPagerRefresh(ListViewOfNews lv,int position) {
			listView =lv;
			index = position;
		}
		@Override
		protected Integer doInBackground(
				HashMap<String, Integer>... params) {
			int iDownFlag=-1;
			// The params array is cloned before reading; only the first map is used, and with no
			// map or no network the result stays -1.
			int iSize=params.clone().length;
			if(InfoHelper.checkNetWork(mContext)&&iSize>0){
				
				int iColumnId = params.clone()[0].get("columnId");
				columnId = iColumnId;
				int iColumnVersion = params.clone()[0].get("columnVersion");
				Log.i(TAG, "下拉刷新===columnId==="+iColumnId+"columnVersion==="+iColumnVersion);
				 
				Log.i(TAG, "下拉刷新,doInBackground==columnId=="+columnId+",thisColumnIndex=="+thisColumnIndex);
				 
				if(LoginActivity.isLogin){
					iDownFlag=ReaderHelper.columnTextFilesDocGenerate(
							mContext, readApp.columnServer,
							iColumnId, iColumnVersion, 0, 0, 20,theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord,
							ReaderApplication.appID,
							ReaderApplication.CustomerId
							);
				}else{
					iDownFlag=ReaderHelper.columnTextFilesDocGenerate(
							mContext, readApp.columnServer,
							iColumnId, iColumnVersion, 0, 0, 20,theParentColumnId);
				}
			}
			// Runs even without a network; update checks the network itself before any request.
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext,ReaderApplication.siteid, theParentColumnId);          
			new UpdateColumnsByVersion(oldVersion, thisColumnIndex).update();
            
			// The pages keep the (filtered) column list they were built from; the re-read only
			// gives the refreshed column its top count.
			ArrayList<Column> refreshedColumns = ReaderHelper.getColumnsByAttId(mContext,
					ReaderApplication.siteid, theParentColumnId);
			for (int i = 0; refreshedColumns != null && i < refreshedColumns.size(); i++) {
				if (refreshedColumns.get(i).getColumnID() == columnId) {
					thisColumnTopNum = refreshedColumns.get(i).getColumnTopNum();
				}
			}
			// Adds a one-second pause before onPostExecute closes the refresh indicator.
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return iDownFlag;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// The pull indicator closes for every result; -1 only hides the progress bar.
			listView.onRefreshComplete();
           switch (result) {
            case -1:
            	AndroidReader.progressBarDisplay(false,  readApp.thisAttName);
			    break;
            case 0:
            	AndroidReader.progressBarDisplay(false,  readApp.thisAttName);
				setListView(listView, columnId);
            	break;
            case 1:
            	AndroidReader.progressBarDisplay(false,  readApp.thisAttName);
				setListView(listView, columnId);
	    	   break;
    	   default:
    	      break;
        }
		}
	}
	
	/**
	 * Like VideoListViewPagerRefresh, but after the download it only ends the refresh of the page
	 * at currentIndex without rebinding it, and that page must be a ListViewOfNews for the cast.
	 */
	class NewsListViewRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer>{
	    
		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}
	
		@Override
		protected Integer doInBackground(
				HashMap<String, Integer>... params) {
			int iDownFlag=-1;
			int iSize=params.clone().length;
			if(InfoHelper.checkNetWork(mContext)&&iSize>0){
				
				int iColumnId = params.clone()[0].get("columnId");
				int iColumnVersion = params.clone()[0].get("columnVersion");
				if(LoginActivity.isLogin){
					iDownFlag=ReaderHelper.columnTextFilesDocGenerate(
							mContext, readApp.columnServer,
							iColumnId, iColumnVersion, 0, 0, 20,theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord,
							ReaderApplication.appID,
							ReaderApplication.CustomerId
							);
				}else{
					iDownFlag=ReaderHelper.columnTextFilesDocGenerate(
							mContext, readApp.columnServer,
							iColumnId, iColumnVersion, 0, 0, 20,theParentColumnId);
				}
			}
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			return iDownFlag;
		}
		
		protected void onPostExecute(Integer result) {
			((ListViewOfNews) images.get(currentIndex)).onRefreshComplete();
           switch (result) {
            case -1:
			    AndroidReader.progressBarDisplay(false, readApp.thisAttName);
			    break;
            case 0:	
            	AndroidReader.progressBarDisplay(false, readApp.thisAttName);
            	break;
            case 1:
                AndroidReader.progressBarDisplay(false, readApp.thisAttName);
               break;
    	   default:
    	     break;
           }
		}
	}
	
	/**
	 * 多组GridView的异步加载类
	 * 
	 *
	 */	
	private class MyAsyncTask extends AsyncTask<Void, Void, Integer> {
		boolean isTrue ;
		int index;
		ArrayList<Column> columnList;
		
		/**
		 * Each task loads one column's first page for the page at index. onPreExecute makes it the
		 * current column and resets paging and version, and onPostExecute rebinds the page from
		 * storage unless the download returned -1. Without a network doInBackground returns 0, so
		 * stored data is still shown.
		 */
		public MyAsyncTask(ArrayList<Column> columnList, int index) {
			this.columnList = columnList;
			this.index = index;
			isTrue = false;
		}

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "MyAsyncTask===onPreExecute");
			// Runs on the UI thread before the download, so doInBackground reads thisColumnID for
			// this task's column.
			currentColumn = columnList.get(index);
			thisColumnID = columnList.get(index).getColumnID();
			columnName = columnList.get(index).getColumnName();
			thisColumnIndex = index;
			readApp.thisColumnID = thisColumnID;
			readApp.thisColumnName = columnName;
			Log.i(TAG, "MyAsyncTask===readApp.thisColumnName==="+readApp.thisColumnName);
			Log.i(TAG, "MyAsyncTask===readApp.thisColumnID==="+readApp.thisColumnID);
			isNoticalInfo = false;
			thisRowNumber = 0;
			thisLastdocID = 0;
			columnVersion = 0;

			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Log.i(TAG, "MyAsyncTask===doInBackground");
			int result = 0;
			if (InfoHelper.checkNetWork(mContext)) {
				if (LoginActivity.isLogin) {
					Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
					result = ReaderHelper.columnTextFilesDocGenerate(
							mContext,
							readApp.columnServer,
							thisColumnID,
							ReaderApplication.columnVersion,
							0,
							0,
							20,
							theParentColumnId,
							LoginActivity.userName,
							LoginActivity.passWord,
							ReaderApplication.appID,
							ReaderApplication.CustomerId
							);
					} else {
						Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
					    result = ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, thisColumnID,
							ReaderApplication.columnVersion, 0, 0, 20, theParentColumnId);
				    }
				}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != -1) {
				// 加载数据
				currentColumn = columnList.get(index);
				// The current-column fields are set again because a swipe or another task may have
				// changed them while this one ran.
				thisColumnID = currentColumn.getColumnID();
				columnName = currentColumn.getColumnName();
				thisColumnIndex = index;
				initData(images.get(index), index);
			} else {
				Toast.makeText(mContext,R.string.network_error,Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Serves prebuilt page views. instantiateItem adds the view at position and returns it as its
	 * key, isViewFromObject compares by identity, and getItemPosition returns POSITION_NONE so
	 * every notifyDataSetChanged recreates all pages.
	 */
	private class MyImagePagerAdapter extends PagerAdapter {
		private ArrayList<View> images = new ArrayList<View>();

		public void setLists(ArrayList<View> lists) {
			// Keeps the caller's list itself, so later changes to the activity's images show up
			// after the next notifyDataSetChanged.
			this.images = lists;
		}

		@Override
		public int getCount() {
			return images == null ? 0 : images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
		    return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup viewPager, int position, Object object) {
			try {
				// After updateData clears the page list, the ViewPager still destroys its old
				// pages, so the view is removed by its object rather than by position. Failures
				// here are only logged.
				((ViewPager) viewPager).removeView((View) object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The view at position must have no parent when added; destroyItem removes it from the
		 * pager so it can be added again later.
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
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so after recreation the pager starts from its defaults.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}
