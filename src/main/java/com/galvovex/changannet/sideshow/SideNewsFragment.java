/*
 * Shows the news columns under one parent column as swipeable pages, with one ListViewOfNews per
 * column in a ViewPager and a TabBarView above it for switching. onCreateView starts
 * MyColumnVersionTask, which gets the column list, builds the pages and tabs through
 * initViewPagerAdapterData and initColumnTab, and then creates the pager adapter; when no columns
 * are stored, ColumnsAndDocsDownThread downloads them and reports back through handler. Each page
 * loads its first articles with MyAsyncTask the first time it is selected. Pull-to-refresh runs
 * NewsListViewPagerRefresh, and reaching the bottom or tapping the footer runs getNextData. The
 * per-page arrays signs, thisLastdocID, thisRowNumber and isHashMore are indexed like columns and
 * listViews, and initViewPagerAdapterData reallocates them whenever the column list is rebuilt.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AndroidReader;
import com.galvovex.changannet.activity.CustomColumn;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.activity.SplashActivity;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.NewsAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.PListTypeXmlParser;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.util.GsonUtils;
import com.galvovex.changannet.util.WebViewUtil;
import com.galvovex.changannet.view.AdvertView;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.changannet.weather.DataService;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.xmlwise.Plist;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主报（新闻列表）
 * 
 */

public class SideNewsFragment extends BaseFragment {
	
	private String TAG = "SideNewsFragment";

	/**
	 * mContext and activity both hold the host activity; onCreate sets them and onCreateView sets
	 * them again.
	 */
	private Context mContext;
	private Activity activity;
	
	/**
	 * Private preferences file "readerMsg", passed to each page list for its column date
	 * information.
	 */
	private SharedPreferences readerMsg;

	private ReaderApplication readApp;

	/**
	 * 网站ID
	 */
	private int siteID = 0;

	/**
	 * Adapter built by the most recent MyAsyncTask or getNextData, whichever page that was;
	 * onResume notifies it when the columns were not edited.
	 */
	public static NewsAdapter adapter = null;

	/** 标题 */
    public static LinearLayout titleBarView = null;
    public static ImageView logoImageView = null;
	public static TextView titleText = null;
	public static View titleProgressView = null;
	public static ImageView titleRefreshBtn = null;
	public static WebView weatherWebView = null;
    public static Button weatherinfo = null;
    public static Button btnBackColumn = null;

	/**
	 * File URL of the local weather template page inside the app's data directory.
	 */
	public static String strWeatherHtml = "file:///data/data/com.galvovex.changannet/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html";
	
	// 上一次汉堡目录上次点击的栏目id
	private int lastColumnID = 0;
	/**
	 * initColumnTab resets this to 0 on every call, so the tab bar always starts on the first
	 * column after a rebuild.
	 */
	private int lastColumnIndex = 0;
	private int thisColumnID = 0;
	/**
	 * Page index requested from outside this fragment, or -1 for none; onResume jumps to it once
	 * and then resets it to -1.
	 */
	public static int onClickIndex = -1;

	/**
	 * Position of the visible page; it indexes listViews, columns and every per-page array below.
	 */
	private int thisColumnIndex = 0;
	
	
	private String thisColumnName = "";
	/**
	 * Per page, the fileId of the last loaded article, which getNextData sends as its paging
	 * cursor; it starts with one slot and is reallocated with one slot per column.
	 */
	private int[] thisLastdocID = { 0 };
	/**
	 * Per page, the row index of the last loaded article, that is the list size minus one.
	 */
	private int[] thisRowNumber = { 0 };
	private ListViewOfNews listView = null;
	/**
	 * A single footer instance shared by every page list; each load adds it to, or removes it
	 * from, the list it fills.
	 */
	private FooterView footerView = null;
	private ArrayList<NewsAdapter> adapters = new ArrayList<NewsAdapter>();
	/**
	 * Set by ColumnsAndDocsDownThread only after a download with network, so that handler rebuilds
	 * all pages instead of only redisplaying the current list.
	 */
	private boolean isDownColumns = false;

	private View progressView = null;
	private View columnView = null;
	/**
	 * Receives the flag from ColumnsAndDocsDownThread on the UI thread: -1 shows a network error,
	 * while 0 (no network) and 1 (downloaded) go on to rebuild the pages or redisplay the current
	 * list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			AndroidReader.progressBarDisplay(false, readApp.thisAttName);
			// Clears the guard so onResume may start another download thread.
			isCreateDownLoad = false;

			if (msg.what == -1) {
				setProgressBar(false);
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.network_error), Toast.LENGTH_SHORT)
						.show();
			} else {
				// A flag of 0 never sets isDownColumns, so without a network the current list is
				// redisplayed from stored data when one exists.
				if (isDownColumns) {
					if (columns != null && columns.size() > 0) {
						// Unfiltered copy, used by compareToColumn2 as the fallback when its
						// filtering leaves no columns.
						allColumns = new ArrayList<Column>(columns);
						// Shares the same list object as columns, so the in-place removals made by
						// compareToColumn2 also show through columns2; initColumnTab hides the tab
						// bar when it holds exactly one column.
						columns2 = columns;
						if (!ReaderHelper.isExist) {
							compareToColumn2();
						}
						// Must run before the pager is notified and before initColumnTab, because
						// it creates the page lists and resizes the per-page arrays to the new
						// column count.
						initViewPagerAdapterData();
						if (pageAdapter != null) {
							pageAdapter.notifyDataSetChanged();
						}
						initColumnTab();
						isDownColumns = false;
					} else {
						Toast.makeText(mContext, R.string.network_error,
								Toast.LENGTH_SHORT).show();
					}
				} else if (listView != null) {
					setListView(listView, readApp.thisColumnID);
					setProgressBar(false);
				} else {
					setProgressBar(false);
					Toast.makeText(mContext, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Rebuilds the tabs and page lists from the current columns; listViews is emptied first
	 * because initViewPagerAdapterData appends to it.
	 */
	Handler handlerRefreash = new Handler() {
		public void handleMessage(Message msg) {
			mTabBarView.clearTabBarView();
			listViews.clear();
			initViewPagerAdapterData();
			initColumnTab();
		}
	};

	/**
	 * Moves the pager to page msg.what and ignores indexes outside columns.
	 */
	Handler showViewHandle = new Handler() {
		public void handleMessage(Message msg) {
			Log.i(TAG, "showViewHandle===msg.what===" + msg.what);
			if (msg.what >= 0 && msg.what < columns.size()) {
				pageAdapter.notifyDataSetChanged();
				viewPager.setCurrentItem(msg.what);
			}
		}
	};

	private ArrayList<Column> columns2 = new ArrayList<Column>();
	/**
	 * Columns shown as pages, in page order; entry i matches listViews entry i and every per-page
	 * array slot i.
	 */
	private ArrayList<Column> columns = new ArrayList<Column>();
	private ArrayList<Column> allColumns = new ArrayList<Column>();
	/**
	 * Scratch list for the columns whose city code matches the current city.
	 */
	private ArrayList<Column> tempColumns = new ArrayList<Column>();
	/**
	 * Columns taken out of the display by the city rules and saved to the unChosenColumn file.
	 */
	private ArrayList<Column> unChosenCustom = new ArrayList<Column>();
	private ColumnHelper columnHelper = null;
	private Column currentColumn = null;
	/**
	 * Stored version of the most recently loaded column, set by getVersionByColumn and sent with
	 * later article downloads.
	 */
	private long columnVersion = 0;

	private Toast oToast = null;
	/**
	 * True while a column download thread started by MyColumnVersionTask is running, so onResume
	 * does not start a second one.
	 */
	private boolean isCreateDownLoad = false;

	/**
	 * Parent column read from the fragment arguments; it scopes column lookups, downloads and the
	 * CustomColumn file paths.
	 */
	private int theParentColumnId = 0;
	private String theParentColumnName = "";

	// 横向滚动tabbar
	private Point current_point;
	private Point start_point;
	private GestureDetector mGestureDetector;
	/**
	 * Top count of the current column, passed to each NewsAdapter; MyAsyncTask sets it on load and
	 * NewsListViewPagerRefresh sets it after a refresh.
	 */
	private int thisColumnTopNum;
	private HorizontalScrollView mHorizontalScrollView;
	private AdvertView mAdverView = null;
	private AdvertView mAdverViewTop = null;
	private int scrollIndex = 0;
	/**
	 * Per page, true once MyAsyncTask has been started for it, so onPageSelected loads each page
	 * only once.
	 */
	private Boolean[] signs;

	private ViewPager viewPager;
	/**
	 * Created only in MyColumnVersionTask.onPostExecute, so it is null until that task finishes;
	 * handler and onResume check for that.
	 */
	private MyListPagerAdapter pageAdapter;
	private int columnID = 0;
	private ArrayList<ListViewOfNews> listViews = new ArrayList<ListViewOfNews>();
	private boolean isOnCreate = false;
	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();
	private ArrayList<String> columnIDs = new ArrayList<String>();
	private ArrayList<String> noShowColumnIDs = new ArrayList<String>();
	private List<Map<String, Object>> CustomConfig;
	Location location = null;
	/**
	 * Per page, the server's hasMore flag; getNextData does nothing for a page whose flag is
	 * false.
	 */
	private boolean[] isHashMore;
	private HomeSideShowView myMoveView;
	protected TabBarView mTabBarView = null;// 频道菜单
	private DataService dataService;
	private AsyncTask<Void, Void, Void> weatherTask;
	private String cityName;
	private int oldIndex;
	
	/**
	 * Set to true when the parent column's type ends with NewsPageActive and never reset, so every
	 * later load of this fragment fetches 50 articles instead of 20 and sorts them by end time.
	 */
	private boolean bActive = false;

	/**
	 * Local and server versions of the column list, both read in the background by
	 * MyColumnVersionTask before they are compared.
	 */
	private long oldVersion = 0;
	private long newVersion = -1;

	/**
	 * Reads app state and fragment arguments only; views and data come later in onCreateView. The
	 * fragment must be created with arguments, because they are read here without a null check.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		activity = getActivity();
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		readerMsg = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		// Paired with onPause and onDestroy, which set the flag back to false.
		readApp.isAdContiune = true;
		Log.i(TAG, "NewsListActivity===onCreate");
		isOnCreate = true;
		siteID = ReaderApplication.siteid;
		myMoveView = (HomeSideShowView) getArguments().getParcelable("myMoveView");
		getParentColumnInfo();

		TabBarView.isFirst = true;
		HomeSideShowActivity.isMainView = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		activity = getActivity();
		
		// The returned view holds no pages yet; MyColumnVersionTask fills the pager when it
		// finishes.
		View view = inflater.inflate(R.layout.main_news, container, false);
		initView(view);
        new MyColumnVersionTask().execute();
		// The title bar is built only when the host activity's intent extras carry
		// notAgainShowTitleBar set to "true".
		Intent intent = activity.getIntent();
		// 设置标题栏
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String bAgainShowTitleBar = bundle.getString("notAgainShowTitleBar");
				if ("true".equals(bAgainShowTitleBar)) {
					initTitleView(view);
				}
			}
		}
		return view;
	}
	
	/**
	 * Binds views and builds the shared footer; the ViewPager gets its page listener here but its
	 * adapter only after the column task.
	 */
	private void initView(View view) {
		mTabBarView = (TabBarView) view.findViewById(R.id.main_column);
		mTabBarView.SetMyMoveView(myMoveView);
		// Same view as mTabBarView; setProgressBar hides and shows it under this name.
		columnView = view.findViewById(R.id.main_column);
        progressView = view.findViewById(R.id.progressinner);
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		columnHelper = new ColumnHelper(mContext);
		mAdverView = (AdvertView) view.findViewById(R.id.advert_view);
		mAdverViewTop = (AdvertView) view.findViewById(R.id.advert_view_top);
		
		viewPager = (ViewPager) view.findViewById(R.id.vp);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

 	}

	private View makeView(int layoutID) {
		return View.inflate(activity, layoutID, null);
	}

	/**
	 * Fills the title bar with the layout named by the app_title_bar string and sets up the
	 * weather WebView and the back-home button; the views are kept in the static fields.
	 */
	private void initTitleView(View view) {
		// 找到titlebar
		titleBarView = (LinearLayout) view.findViewById(R.id.title_bar);
		titleBarView.setVisibility(View.VISIBLE);
		// The layout resource is looked up by name through InfoHelper instead of by a compile-time
		// id.
		LinearLayout ll = (LinearLayout) makeView(InfoHelper.getLayoutID(mContext, getString(R.string.app_title_bar)));
		// The added child takes the title bar's own width and height.
		titleBarView.addView(ll, new LinearLayout.LayoutParams(titleBarView.getLayoutParams().width, titleBarView.getLayoutParams().height));

		titleRefreshBtn = (ImageView) titleBarView.findViewById(R.id.title_bar_refresh);
		titleProgressView = titleBarView.findViewById(R.id.title_bar_progress_view);
		
		weatherWebView = (WebView) titleBarView.findViewById(R.id.weatherWebView);
		// 设置WebView缩放级别
		WebSettings webSettings = weatherWebView.getSettings();
		ZoomDensity zoomDensity =WebViewUtil.getWebViewZoomDensity(mContext) ;
        webSettings.setDefaultZoom(zoomDensity);
        
        //设置背景透明，默认背景为黑色
        weatherWebView.setBackgroundColor(Color.TRANSPARENT);
 		weatherWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
		weatherWebView.setVerticalScrollBarEnabled(false);
		weatherWebView.setInitialScale(100);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextSize(TextSize.LARGER);
        weatherinfo = (Button) titleBarView.findViewById(R.id.weatherinfo);
         
        dataService = new DataService();
        
		// 设置标题
		titleText = (TextView) titleBarView.findViewById(R.id.title_bar_text);
		logoImageView = (ImageView) titleBarView.findViewById(R.id.title_bar_image);
		//设置“返回首页”按钮
		int nId = -1;
		try {
			nId = getResources().getIdentifier("backhome", "id", "com.galvovex.changannet");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView backhome = (ImageView) titleBarView.findViewById(nId);
 		if (backhome != null) {
			backhome.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					activity.finish();
				}
			});
		}

		// 已经进入栏目三的Activity
		if (readApp.isColumnThree) {
			logoImageView.setVisibility(View.VISIBLE);
	    	btnBackColumn = (Button) titleBarView.findViewById(R.id.btn_back_columns);
	    	btnBackColumn.setVisibility(View.GONE);
	    }
	}

	/**
	 * 初始化viewPager数据
	 */
	private void initViewPagerAdapterData() {
		// 创建与内容个数相同的 List,并相应初始化
		signs = new Boolean[columns.size()];
		// The new arrays start at 0 and false, so every page's paging cursor and hasMore flag
		// restart.
		thisLastdocID = new int[columns.size()];
		thisRowNumber = new int[columns.size()];
		isHashMore = new boolean[columns.size()];
		for (int i = 0; i < columns.size(); i++) {
			signs[i] = false;
			// 添加列表项
			final int index = i;
			final ListViewOfNews lv = new ListViewOfNews(mContext);
			lv.setFocusable(true);
			lv.setClipToPadding(false);
			lv.setHeaderDividersEnabled(false);
			lv.setBackgroundResource(R.color.white);
			// The parent column named 活动 gets lists without divider lines; every other parent,
			// including a null name, uses list_divider_line.
			if ((theParentColumnName != null)) {
				Log.i(TAG, "theParentColumnName===" + theParentColumnName);
				if (theParentColumnName.equals("活动")) {
					lv.setDivider(null);
				} else {
					lv.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_line));
				}
			} else {
				lv.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_line));
			}
			lv.initColumnDateInfo(readerMsg, mContext);
			lv.setCacheColorHint(R.color.transparent);
			lv.setFadingEdgeLength(0);

			listViews.add(lv);

			// 下拉刷新

			lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {

				@Override
				public void onRefresh() {
					Log.i(TAG, "listview下拉刷新,index===" + index);
					// 触发下载辅助线程
					HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
					// The column is looked up at refresh time from the current columns list, by
					// this page's position.
					Log.i(TAG, "listview下拉刷新,columnId===" + columns.get(index).getColumnID());
					currentColumnData.put("columnId", columns.get(index).getColumnID());
					currentColumnData.put("columnVersion", 0);
					NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(lv, index);
					mListViewRefresh.execute(currentColumnData);
				}
			});
			// 页面滚动到底部时的事件处理
			lv.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {

				@Override
				public void onGetBottom() {
					getNextData(readApp.thisColumnID, thisLastdocID, thisRowNumber);
				}
			});
		}

		// Redraws page 0 once MyAsyncTask has installed its adapter.
		Handler updateView = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				listViews.get(0).invalidate();
			}
		};
		// 加载第一页
		MyAsyncTask getListDataTask = new MyAsyncTask(columns, 0, updateView);
		getListDataTask.execute(listViews.get(0));
		listView = listViews.get(0);

		// 当前为第一页（列表）

		signs[0] = true;// 全局第一页，作标记位

		thisColumnIndex = 0;
	}

	/**
	 * 按本地栏目配置文件和当前城市筛选栏目
	 */
	private void compareToColumn() {
		Log.i(TAG, "开始处理customColumn");
		
		String folderName ="FounderReader" + File.separator + "CustomColumn";
		String fileName = "webColumn.plist";
		File customColumnConfig = FileUtils.getFile(mContext, folderName, fileName, FileUtils.getStorePlace());
		// Without the config file, columns stays as it is.
		if (customColumnConfig.exists()) {
			try {
				 
				CustomConfig = (List<Map<String, Object>>) Plist.loadObject(customColumnConfig);

				if (SplashActivity.currentCityCode == null || SplashActivity.currentCityCode.equals("")) {
					return;
				}

				// 查找有权限获取当前城市下栏目
				for (int i = 0; i < CustomConfig.size(); i++) {
					Map<String, Object> configs = CustomConfig.get(i);
					String code = (String) configs.get("CityCode");
					String columnId = (String) configs.get("ColumnId");

					if (code.equals(SplashActivity.currentCityCode)) {
						columnIDs.add(columnId);
					}
					// A CityCode of "-1" marks a column that is kept for every city.
					if (code.equals("-1")) {
						columnIDs.add(columnId);
					}
				}
				// 遍历栏目列表
				for (int id = 0; id < columnIDs.size(); id++) {
					String columnID = columnIDs.get(id);

					for (int index = 0; index < columns.size(); index++) {
						if (Integer.parseInt(columnID) == columns.get(index).getColumnID()) {
							tempColumns.add(columns.get(index));
							columns.remove(index);
						}
					}
				}
				// 未选择栏目
				unChosenCustom = columns;
				// 已选择V栏目
				columns = tempColumns;

				if (unChosenCustom != null && unChosenCustom.size() > 0) {
					String under = GsonUtils.arrayList2String(unChosenCustom);
					Log.i(TAG, "under===" + under);
					// Saved as file unChosenColumn under the folder named by theParentColumnId
					// followed by CustomColumn, on phone storage.
					FileUtils.writeFile(mContext, theParentColumnId + File.separator + "CustomColumn", "unChosenColumn", under.getBytes(), FileUtils.STORE_PLACE_PHONE);
				}
				if (columns != null && columns.size() > 0) {
					// 保存用户定义过的栏目
					String above = GsonUtils.arrayList2String(columns);
					Log.i(TAG, "above===" + above);
					FileUtils.writeFile(mContext, theParentColumnId + File.separator + "CustomColumn", "chosenColumn", above.getBytes(), FileUtils.STORE_PLACE_PHONE);

				}
			} catch (Exception e) {
				e.printStackTrace();
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
			}
		}
	}

	/**
	 * Applies the city rules from readApp.otherColumns. Columns whose city code matches
	 * SplashActivity.currentCityCode are collected in tempColumns and moved to the end of
	 * columns. Columns whose city code is "-1" are moved to unChosenCustom. Both lists are then
	 * saved under theParentColumnId/CustomColumn on phone storage.
	 */
	private void compareToColumn2() {
		Log.i(TAG, "开始处理customColumn");
		
		// With no city rules, columns stays exactly as it was downloaded.
		if (readApp.otherColumns == null || readApp.otherColumns.size() <= 0) {
			return;
		}
		try {
			// Fresh lists on each call, so ids collected by an earlier run do not carry over.
			columnIDs = new ArrayList<String>();
			noShowColumnIDs = new ArrayList<String>();
			tempColumns = new ArrayList<Column>();
			unChosenCustom = new ArrayList<Column>();
			// Without a current city code, no column is collected for moving to the end; the "-1"
			// pass below still runs.
			if (SplashActivity.currentCityCode != null && !SplashActivity.currentCityCode.equals("")) {
				for (int i = 0; i < readApp.otherColumns.size(); i++) {
					Column configs =  readApp.otherColumns.get(i);
					String code = configs.getCityCode();
					String columnId = configs.getColumnID() + "";

					if (code.equals(SplashActivity.currentCityCode)) {
						columnIDs.add(columnId);
					}
				}
			}

			for (int i = 0; i < readApp.otherColumns.size(); i++) {
				Column configs = readApp.otherColumns.get(i);
				String code = configs.getCityCode();
				String columnId = configs.getColumnID() + "";

				if (code.equals("-1")) {
					noShowColumnIDs.add(columnId);
				}
			}

			// 遍历栏目列表
			for (int id = 0; id < columnIDs.size(); id++) {
				String columnID = columnIDs.get(id);

				for (int index = 0; index < columns.size(); index++) {
					if (Integer.parseInt(columnID) == columns.get(index).getColumnID()) {
						tempColumns.add(columns.get(index));
						columns.remove(index);
						// Steps back after a removal so the element that shifted into this slot is
						// checked too.
						index--;
					}
				}
			}

			for (int id = 0; id < noShowColumnIDs.size(); id++) {
				String columnID = noShowColumnIDs.get(id);

				for (int index = 0; index < columns.size(); index++) {
					if (Integer.parseInt(columnID) == columns.get(index).getColumnID()) {
						unChosenCustom.add(columns.get(index));
						columns.remove(index);
					}
				}
			}

			// Example: columns [A, B, C] with a city rule matching A and a "-1" rule matching C
			// becomes [B, A], and C is saved as unchosen.
			for (int i = 0; i < tempColumns.size(); i++) {
				columns.add(tempColumns.get(i));
			}

			// If every column was moved out, falls back to the unfiltered snapshot the caller took
			// before filtering.
			if (columns.size() == 0) {
				columns = allColumns;
			}

			if (unChosenCustom != null && unChosenCustom.size() > 0) {
				String under = GsonUtils.arrayList2String(unChosenCustom);
				Log.i(TAG, "under===" + under);
				FileUtils.writeFile(mContext, theParentColumnId + File.separator + "CustomColumn", "unChosenColumn", under.getBytes(), FileUtils.STORE_PLACE_PHONE);
			}
			if (columns != null && columns.size() > 0) {
				// 保存用户定义过的栏目
				String above = GsonUtils.arrayList2String(columns);
				Log.i(TAG, "above===" + above);
				FileUtils.writeFile(mContext, theParentColumnId + File.separator + "CustomColumn", "chosenColumn", above.getBytes(), FileUtils.STORE_PLACE_PHONE);

			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the stored column list replaces the partly filtered one.
			columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
		}
	}

 	/**
 	 * When CustomColumn has edited the columns, re-reads them and rebuilds the pages; if none are
 	 * stored, clears the screen and either downloads them or rebuilds from a second read.
 	 * Otherwise only the last adapter is notified. Afterwards, an onClickIndex naming another page
 	 * switches the pager, tabs and ads to it.
 	 */
 	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "SideNewsFragment===onResume");
		MobclickAgent.onResume(activity);
		readApp.isAdContiune = true;
		if (CustomColumn.isEnterCustom) {
 			Log.i(TAG, "用户修改过栏目");
 			// Cleared at once so one edit causes only one rebuild.
 			CustomColumn.isEnterCustom = false;
			columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
			if (columns != null && columns.size() > 0) {
				Log.i(TAG, "NewsListActivity==onResume==columns.size==" + columns.size());
				for (int index = 0; index < columns.size(); index++) {
					Log.i(TAG, "NewsListOnResume读取自定义栏目文件," + index + "==" + columns.get(index).toString());
				}
				ReaderHelper.getColumnVersionByType(mContext, ReaderApplication.siteid, theParentColumnId);
				// Needs pageAdapter, which exists once MyColumnVersionTask has finished.
				updateData();
				Log.i(TAG, "OnResume===thisColumnIndex===" + thisColumnIndex);
				// updateData has reset thisColumnIndex to 0, so the first column becomes current
				// and its ads are shown.
				readApp.thisColumnID = columns.get(thisColumnIndex).getColumnID();
				mAdverView.showAdInfoByColumnId(activity, columns.get(thisColumnIndex).getColumnID(), 1, false);
				mAdverViewTop.showAdInfoByColumnId(activity, columns.get(thisColumnIndex).getColumnID(), 0, false);
			} else {
				mTabBarView.clearTabBarView();
				AndroidReader.progressBarDisplay(true, readApp.thisAttName);
				setProgressBar(true);
				if (adapter != null) {
					adapter.setClear();
					adapter.notifyDataSetChanged();
				}

				if (footerView != null && listView != null) {
					listView.removeFooterView(footerView);
				}
				// Second read of the same source; on a first install it is still empty and a
				// download starts.
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
				if (columns == null || columns.size() == 0) { // 如果是第一次安装
					Log.i(TAG, "onResume中取了二次以后column为null");
					if (InfoHelper.checkNetWork(mContext)) {
						// Skips the download while the thread started by MyColumnVersionTask is
						// still running.
						if (!isCreateDownLoad) {
							Thread threadColumns = new Thread(new ColumnsAndDocsDownThread());
							threadColumns.start();
						}
					} else {
						setProgressBar(false);
						Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				} else { // 如果不是第一次，则直接刷新尝试
					Log.i(TAG, "onResume中连续取了二次以后column有值");
					listViews.clear();
					initViewPagerAdapterData();
					if (pageAdapter != null) {
						pageAdapter.notifyDataSetChanged();
					}
					initColumnTab();
				}
			}
		} else {
			Log.i(TAG, "用户没有修改过栏目,thisColumnIndex==" + thisColumnIndex);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
 		}
		Log.i(TAG, "thisColumnIndex==" + thisColumnIndex);
		// Only acts when the requested page differs from the visible one; the pager, tab bar,
		// current column and both ad views are all moved to it.
		if ((onClickIndex != -1) && (onClickIndex != thisColumnIndex)) {
 			Log.i(TAG, "从自定义栏目出来，应该显示的index===" + onClickIndex);
			// 从自定义过来，应该显示的页
			mTabBarView.freshAnimalScroll(onClickIndex);
			scrollIndex = onClickIndex;
			thisColumnIndex = onClickIndex;
			viewPager.setCurrentItem(onClickIndex);
			readApp.thisColumnID = columns.get(onClickIndex).getColumnID();
			mAdverView.showAdInfoByColumnId(activity, columns.get(onClickIndex).getColumnID(), 1, false);
			mAdverViewTop.showAdInfoByColumnId(activity, columns.get(onClickIndex).getColumnID(), 0, false);
			onClickIndex = -1;
		}
	}

	/**
	 * Empties the pager before rebuilding: the adapter is notified with the cleared list so old
	 * pages are dropped, since getItemPosition returns POSITION_NONE. The cached article data is
	 * then cleared, new lists are built for the current columns, and the pager is notified again.
	 */
	private void updateData() {
		mTabBarView.clearTabBarView();
		listViews.clear();
		pageAdapter.setLists(listViews);
		pageAdapter.notifyDataSetChanged();
		DataAdapterFactory.clearData(activity);
		initViewPagerAdapterData();
		pageAdapter.setLists(listViews);
		pageAdapter.notifyDataSetChanged();

		initColumnTab();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "NewsListActivity===onPause");
		readApp.isAdContiune = false;
		MobclickAgent.onPause(activity);
		// Cancels any pending toast so it does not show over another screen.
		if (oToast != null) {
			oToast.cancel();
		}
 	}

	/**
	 * Selects the first column and builds the tab bar for columns with that index. Tab taps are
	 * ignored while the side menu is open (state 1 or 2) and close the menu instead. Otherwise a
	 * tap moves the pager and the ads to the tapped column.
	 */
	private void initColumnTab() {
		lastColumnIndex = 0;
		// 上次退出时所看到的栏目的索引，默认是0，初始是第一页
		if (columns != null && columns.size() != 0) {
			// A non-zero lastColumnID from an earlier call becomes thisColumnID; lastColumnID is
			// then set to the first column's id below.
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
			mTabBarView.setTabBar(mContext, columns, thisColumnIndex, theParentColumnId,myMoveView, new BaseActivity.ColumnCallBack() {
						@Override
						public void callBack(int index) {
							int now_state = myMoveView.getNowState();
							// 当列表中的侧滑菜单打开的时候屏蔽栏目的点击
							if (now_state == 1 || now_state == 2) {
								myMoveView.moveToMain(true);
							} else {
								Log.i(TAG, "initColumnTab,点击栏目,index===" + index);
								scrollIndex = index;
								thisColumnIndex = index;
								// ViewPager设置当前是页面
								viewPager.setCurrentItem(index);
								readApp.thisColumnID = columns.get(index).getColumnID();
								mAdverView.showAdInfoByColumnId(activity,columns.get(index).getColumnID(), 1,false);
								mAdverViewTop.showAdInfoByColumnId(activity,columns.get(index).getColumnID(),0, false);

							}
						}
					});
		}
		// A parent with a single column shows no tab bar.
		if (columns2 != null && columns2.size() == 1) {
 			mTabBarView.setVisibility(View.GONE);
		} else {
 			mTabBarView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 从数据库中获取栏目版本，并更新
	 */
	synchronized public void getVersionByColumn(Column column) {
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

	/**
	 * 从数据库中更新栏目版本
	 */
	synchronized public void updateColumnVersion(Column column, int iVersion) {
		if ((column != null)) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}

	/**
	 * 从总目录界面获取当前栏目的父栏目的相关信息
	 */
	private void getParentColumnInfo() {
		
		int defaultParentId = 0;
		
		if (readApp.isColumnThree) { 
			Intent intent = activity.getIntent();
			if (intent != null) {
				Bundle bundle = getArguments();
				theParentColumnId = bundle.getInt("parentColumnId",0);
 				theParentColumnName = bundle.getString("parentColumnName");
			}
		} else {
			Bundle bundle = getArguments();
			theParentColumnId = bundle.containsKey("thisAttID") ? bundle.getInt("thisAttID") : defaultParentId;
			theParentColumnName =  bundle.containsKey("theParentColumnName") ? bundle.getString("theParentColumnName") : "";
			
			if (theParentColumnName != null) {
				theParentColumnName = theParentColumnName.trim();
			}
		}
		
	}

	/**
	 * 获取下一页文章
	 */
	private void getNextData(final int columnId, final int[] thisLastdocID, final int[] thisRowNumber) {
		// The page at call time, sent back in the message so the handler can tell whether the user
		// swiped away meanwhile.
		final int currentColumnIndex = thisColumnIndex;
		ReaderApplication.isManualFlush = true;
		if (isHashMore[thisColumnIndex]) {
			footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
			footerView.setProgressVisibility(View.VISIBLE);

			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
 					int lastColumnIndex = message.getData().getInt("messageOldColumnIndex");
 					int messageColumnId = message.getData().getInt("messageColumnId");
					Log.d(TAG, "接收处理消息线程:");
					Log.d(TAG, "messageColumnIndex:" + lastColumnIndex);
					Log.d(TAG, "thisColumnIndex:" + thisColumnIndex);
					Log.d(TAG, "messageColumnId:" + messageColumnId);
					Log.d(TAG, "columnId:" + columnId);

					listViews.get(lastColumnIndex).loadingStop();

					footerView.setTextView(mContext.getString(R.string.newslist_more_text));
					footerView.setProgressVisibility(View.GONE);
					AndroidReader.progressBarDisplay(false, readApp.thisAttName);
					setProgressBar(false);

					HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;

					if ((moreMap != null) && (moreMap.containsKey("hasMore"))) {
						// The hasMore value is turned into a string and then into a Boolean, so
						// only "true" (in any letter case) counts as more.
						isHashMore[lastColumnIndex] = new Boolean(String.valueOf(moreMap.get("hasMore")));
					} else {
						isHashMore[lastColumnIndex] = false;
					}

					ArrayList<HashMap<String, String>> currentList = DataAdapterFactory.getDataList(activity, messageColumnId);

					// List size before the new items are appended.
					oldIndex = currentList.size();

					int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
					if (lastColumnIndex == thisColumnIndex) {
						if (moreCounter > 0) {
							ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);
							if ((moreList != null) && currentList != null) {
								currentList.addAll(moreList);
								DataAdapterFactory.setDataList(activity, currentList, messageColumnId);
								DataAdapterFactory.setCurrentCounter(activity, currentList.size());
							}
							readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
							// Example: 20 loaded plus 20 more gives a counter of 40, so the row
							// number becomes 39 and the cursor becomes the fileId of the 20th new
							// item.
							thisRowNumber[lastColumnIndex] = readApp.currentCounter - 1;

							// 保存在列表中最后一个文章的id
							thisLastdocID[lastColumnIndex] = Integer.parseInt(moreList.get(moreCounter - 1).get("fileId"));
						}
						Log.d(TAG, "我猜页面未切换");
						// 格式化显示新闻列表
						int currentPosition = listViews.get(thisColumnIndex).getFirstItemIndex();
						PListTypeXmlParser.GetValueById("" + columnId, "ColumnType", mContext, readApp.map_map_Id_Url);
						adapter = new NewsAdapter(activity, currentList, theParentColumnId, theParentColumnName, thisColumnTopNum, columnId, 0,currentColumn);

						listViews.get(thisColumnIndex).setAdapter(adapter);
						Log.i(TAG, "oldIndex===" + oldIndex);
						listViews.get(thisColumnIndex).setSelection(currentPosition);
						listViews.get(thisColumnIndex).loadingStop();
						adapter.setData(currentList);
						adapter.setMyMoveView(myMoveView);
						adapter.notifyDataSetChanged();
						if (!isHashMore[thisColumnIndex]) {
							listViews.get(thisColumnIndex).removeFooterView(footerView);
						} else {
							// Adds the footer only when it is not already there, so it is never
							// attached twice.
							if (listViews.get(thisColumnIndex).getFooterViewsCount() != 1) {
								listViews.get(thisColumnIndex).addFooterView(footerView);
							}
						}
					} else {
						Log.d(TAG, "我猜页面已切换");
					}
				}
			};
			// Downloads the next articles into local storage, sending credentials when logged in,
			// and then reads them back from the stored data using the same cursor.
			new Thread() {
				@Override
				public void run() {
					int messageColumnId = columnId;
					if (LoginActivity.isLogin) {
						ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion,
								thisLastdocID[thisColumnIndex], thisRowNumber[thisColumnIndex], 20,
								theParentColumnId, LoginActivity.userName,LoginActivity.passWord,
								ReaderApplication.appID, ReaderApplication.CustomerId);
					} else {
						ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion,
								thisLastdocID[thisColumnIndex], thisRowNumber[thisColumnIndex], 20,
								theParentColumnId);
					}

					HashMap<String, Object> moreMap = ReaderHelper.getColumnAtricalsMap(mContext, columnId, thisLastdocID[thisColumnIndex], 20, FileUtils.getStorePlace(), theParentColumnId);

					Bundle data = new Bundle();
					// The handler reads messageOldColumnIndex and messageColumnId; the other two
					// keys are only set.
					data.putInt("messageOldColumnIndex", currentColumnIndex);
					data.putInt("messageColumnIndex", thisColumnIndex);
					data.putInt("messageColumnId", messageColumnId);
					data.putInt("messageFinalColumnId", columnId);
					Log.d(TAG, "线程发送消息");
					Log.d(TAG, "thisColumnIndex:" + thisColumnIndex);
					Log.d(TAG, "columnId:" + columnId);

					Message message = handler.obtainMessage(0, moreMap);
					message.setData(data);
					handler.sendMessage(message);
				}
			}.start();
		}
	}

    /**
     * 设置是否正在获取数据
     *
     * @param doing 是否正在获取数据，true-正在获取，false-没有获取
     */
    private void setProgressBar(boolean doing) {
        if (doing) { // 获取数据中
            // 隐藏列表和tab
            if (listViews != null && listViews.size() > 0) {
                listViews.get(thisColumnIndex).setVisibility(View.GONE);
            }
            columnView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        } else { // 获取完毕
            if (listViews != null && listViews.size() > 0) {
                listViews.get(thisColumnIndex).setVisibility(View.VISIBLE);
            }
            if (columns != null && columns.size() == 1) {
                Log.i(TAG, "onCreate===columns只有一个栏目");
                columnView.setVisibility(View.GONE);
            } else {
                columnView.setVisibility(View.VISIBLE);
            }
            progressView.setVisibility(View.GONE);
        }
    }

	/**
	 * Redisplays a page from stored articles after a download, on the UI thread: it records the
	 * column's version, the hasMore flag and the paging cursor, sorts activity columns by end
	 * time, and installs a fresh NewsAdapter. The per-page state is written at thisColumnIndex,
	 * the visible page.
	 */
	private void setListView(ListViewOfNews listView, int columnId) {
		// 根据栏目id获取列表数据并判断是否最后一页
		int nDownLoadCnt = 20;
		
		/**
		 * 判断是否是活动栏目
		 */

		String type = PListTypeXmlParser.GetValueById("" + theParentColumnId, "ColumnType", mContext, readApp.map_map_Id_Url);
		// Any parent column type ending in NewsPageActive turns on activity mode for the rest of
		// this fragment.
		if (type.endsWith("NewsPageActive")) {
			bActive = true;
		}
		
		if (bActive) {
			nDownLoadCnt = 50;
		}
		
		// Reads the first stored page from row 0, with 50 rows in activity mode and 20 otherwise.
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId);
		Column pageColumn = currentColumn;
		// Finds the Column object for columnId to record its version; currentColumn is used when
		// no column matches.
		for (Column c : columns) {
			if (c.getColumnID() == columnId) {
				pageColumn = c;
			}
		}
		if ((map != null)) {
			updateColumnVersion(pageColumn, MapUtils.getInteger(map, "version"));
		} else {
			updateColumnVersion(pageColumn, 0);
		}
		if ((map != null) && (map.containsKey("hasMore"))) {
			isHashMore[thisColumnIndex] = new Boolean(String.valueOf(map.get("hasMore")));
		} else {
			isHashMore[thisColumnIndex] = false;
		}

		ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);

		if (bActive) {
			sortByEndTime(arr);
		}
		
		DataAdapterFactory.setDataList(activity, arr, columnId);
		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, columnId);

		DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());

		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);

		// With no stored articles the list is hidden and the spinner shown in its place.
		if ((dataList != null) && ((readApp.currentCounter) > 0)) {
			thisRowNumber[thisColumnIndex] = readApp.currentCounter - 1;
			HashMap<String, String> lastItem = dataList.get(thisRowNumber[thisColumnIndex]);
			if ((lastItem != null) && lastItem.containsKey("fileId")) {
				thisLastdocID[thisColumnIndex] = Integer.parseInt(lastItem.get("fileId").toString());
			}
		}else{
            listView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
        }
		// 格式化显示新闻列表
		listView.setCacheColorHint(0);
		DataAdapterFactory.getDataList(activity, columnId);
		
		//将ColumnType传入adapter
		PListTypeXmlParser.GetValueById("" + columnId, "ColumnType", mContext, readApp.map_map_Id_Url);
		NewsAdapter RefreshAdapter = new NewsAdapter(activity, DataAdapterFactory.getDataList(activity, columnId),
				theParentColumnId, theParentColumnName, thisColumnTopNum, columnId, 0,currentColumn);

		// Adds the shared footer once; it is removed again below if there is nothing more to load.
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}
		if (RefreshAdapter != null) {
			RefreshAdapter.setMyMoveView(myMoveView);
			listView.setAdapter(RefreshAdapter);
		}

		RefreshAdapter.setData(DataAdapterFactory.getDataList(activity, columnId));

		RefreshAdapter.notifyDataSetChanged();

		// The footer's click runs getNextData for the selected column; without more pages the
		// footer is taken off this list.
		if (isHashMore[thisColumnIndex]) {
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNextData(readApp.thisColumnID, thisLastdocID, thisRowNumber);
				}
			});

			footerView.setTextView(mContext.getString(R.string.newslist_more_text));

		} else {
			listView.removeFooterView(footerView);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        readApp.isAdContiune=false;
	}

	/**
	 * Background download for a first install: fetches the column list for the parent, then the
	 * first 20 articles of its first column. columns and currentColumn are written from this
	 * thread, and handler reads them on the UI thread.
	 */
	class ColumnsAndDocsDownThread implements Runnable {
		public void run() {
			// Flag sent to handler: stays 0 without a network, -1 when no columns were obtained,
			// and 1 after a download.
			int flag = 0;
			if (InfoHelper.checkNetWork(mContext)) {
				long oldVersion = 0;// 0-用于数据库初始化时
				ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, ReaderApplication.siteid,
						theParentColumnId, oldVersion);
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID,theParentColumnId);
				Log.i(TAG, "ColumnsAndDocsDownThread===columns==="
						+ String.valueOf(columns));
				if ((columns == null) || (columns.size() == 0)) {
					flag = -1;
				} else {
					currentColumn = columns.get(0);
					int columnID = currentColumn.getColumnID();
					columnVersion = 0;// 初次安装没有该介质栏目，版本号置0；
					if (LoginActivity.isLogin) {

						ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnID, columnVersion,
								0, 0, 20, theParentColumnId, LoginActivity.userName,
								LoginActivity.passWord,ReaderApplication.appID, ReaderApplication.CustomerId);
					} else {
						ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnID, columnVersion,
								0, 0, 20, theParentColumnId);
					}
					flag = 1;

				}

				// Set only when the network was available, which tells handler to rebuild the
				// pages.
				isDownColumns = true;
			}
			handler.sendEmptyMessage(flag);
		}
	}


	/**
	 * Pull-to-refresh for one page. In the background it downloads the column's newest articles
	 * (50 in activity mode, otherwise 20), updates the stored column list by version, and updates
	 * thisColumnTopNum. onPostExecute always ends the refresh animation, and redisplays the page
	 * only when the download result is 0 or 1.
	 */
	class NewsListViewPagerRefresh extends  AsyncTask<HashMap<String, Integer>, Integer, Integer> {

		ListViewOfNews listView = null;
		int index = 0;
		int columnId;



		public NewsListViewPagerRefresh() {
		}

		public NewsListViewPagerRefresh(ListViewOfNews lv, int position) {
			this.listView = lv;
			this.index = position;
		}

		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}
		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			// Stays -1 when there is no network or no parameters, so onPostExecute only hides the
			// progress indicator.
			int iDownFlag = -1;
			int iSize = params.clone().length;
			if (InfoHelper.checkNetWork(mContext)
					&& iSize > 0) {
				int iColumnId = params.clone()[0].get("columnId");
				// Kept in a field because onPostExecute passes it to setListView.
				columnId =  iColumnId;
				int iColumnVersion = params.clone()[0].get("columnVersion");
				Log.i(TAG, "下拉刷新===columnId===" + iColumnId + "columnVersion===" + iColumnVersion);
				Log.i(TAG, "下拉刷新,doInBackground==columnId==" + columnId + ",thisColumnIndex==" + thisColumnIndex);
				int nDownLoadCnt = 20;
				String type = PListTypeXmlParser.GetValueById("" + theParentColumnId, "ColumnType", mContext, readApp.map_map_Id_Url);
				if (type.endsWith("NewsPageActive")) {
					bActive = true;
				}

				if (bActive) {
					nDownLoadCnt = 50;
				}
				
				ReaderApplication.isManualFlush = true;
				if (LoginActivity.isLogin) {
					iDownFlag =   ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion,
							0, 0, nDownLoadCnt, theParentColumnId, LoginActivity.userName,LoginActivity.passWord,ReaderApplication.appID, ReaderApplication.CustomerId);
					
				} else {
					iDownFlag =   ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion,
							0, 0, nDownLoadCnt, theParentColumnId);
				
				}
			}

			// 获取栏目版本
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext, ReaderApplication.siteid, theParentColumnId);
			UpdateColumnsByVersion mTask = new UpdateColumnsByVersion(oldVersion, thisColumnIndex);
			mTask.update();
			// The pages keep the column list they were built from; the re-read only gives the
			// refreshed column its top count.
			ArrayList<Column> refreshedColumns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
			for (int i = 0; refreshedColumns != null && i < refreshedColumns.size(); i++) {
				if (refreshedColumns.get(i).getColumnID() == columnId) {
					thisColumnTopNum = refreshedColumns.get(i).getColumnTopNum();
				}
			}
			
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return  iDownFlag;
		}



		@Override
		protected void onPostExecute(Integer result) {
			// Called first so the refresh animation ends even when the result is -1.
			listView.onRefreshComplete();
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
	 * Re-downloads the column list from the given version. It runs on the caller's thread, which
	 * is a background task here, so it updates the stored column list and leaves the screen's
	 * columns, read by the UI thread, as they are.
	 */
	class UpdateColumnsByVersion {

		private long version = 0;
		private int index = 0;

		/**
		 * 下拉刷新时按版本重新下载栏目列表
		 */
		public void update() {
			// Without a network the stored column list is left unchanged.
			if (InfoHelper.checkNetWork(mContext)) {
				ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, siteID,
						theParentColumnId, version);
			}

		}

		public UpdateColumnsByVersion(long oldVersion, int index) {
			version = oldVersion;
			this.index = index;
		}
	}

	/**
	 * Moves activities whose endTime has already passed to the end of arr, keeping the relative
	 * order within both groups. Example: [A ended, B open, C ended] becomes [B, A, C]. extproperty
	 * loses its first and last characters before it is parsed as a JSON object. An endTime that is
	 * missing or does not parse as yyyy-MM-dd HH:mm leaves the item in place.
	 */
	private void sortByEndTime(ArrayList<HashMap<String, String>> arr) {

		ArrayList<HashMap<String, String>> arrOutDate = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < arr.size(); i++) {
			HashMap<String, String> thisMap = (HashMap<String, String>) arr. get(i);
			String extproperty = MapUtils.getString(thisMap, "extproperty");
			extproperty = extproperty.substring(1,extproperty.length()-1);
			JSONObject jo = null;
			try {
				jo = new JSONObject(extproperty);
			} catch (JSONException e) { 
				e.printStackTrace();
			}
			String endTime = null;
			try{
				endTime = jo.getString("endTime");
				jo.getString("stratTime");
			}catch(Exception e){
				e.printStackTrace();
			}
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date endDate = null;
			try {
				endDate = sdf.parse(endTime);
			} catch (Exception e) {
			}
			if(endDate != null && endDate.before(date)){
				arrOutDate.add(thisMap);
			}		
		}
		
		// Items are removed by equality and then appended in their original order.
		for(int j=0;j<arrOutDate.size();j++){
			HashMap<String, String> outItem = arrOutDate.get(j);
			arr.remove(outItem);
		}
			
		arr.addAll(arrOutDate);
	}
	
	/**
	 * Serves the fragment's page lists to the ViewPager. It holds the very list object passed to
	 * setLists, so adding to or clearing listViews changes the pages once notifyDataSetChanged
	 * runs.
	 */
	private class MyListPagerAdapter extends PagerAdapter {
		private ArrayList<ListViewOfNews> listViews = new ArrayList<ListViewOfNews>();

		public void setLists(ArrayList<ListViewOfNews> ListViews) {
			this.listViews = ListViews;
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages.
			return (listViews == null) ? 0 : listViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup viewPager, int position, Object object) {
			// listViews may already be cleared or shorter when the pager destroys old pages, so
			// the page object itself is removed.
			try {
				if (object instanceof View) {
					((ViewPager) viewPager).removeView((View) object);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public Object instantiateItem(ViewGroup viewPager, int position) {
			Log.i(TAG, "instantiateItem===position===" + position);
			Log.i(TAG, "instantiateItem===thisColumnIndex===" + thisColumnIndex);
			((ViewPager) viewPager).addView(listViews.get(position));
			// The page object is the list view itself, which is what isViewFromObject compares
			// against.
			return listViews.get(position);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so the pager starts again from the fragment's own state.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		// 重写此方法，保证notifyDataSetChanged有用
		public int getItemPosition(Object object) {
			// Reports every page as gone on each notify, so the pager rebuilds all pages from
			// listViews instead of keeping stale ones.
			return POSITION_NONE;
		}

	}

	/**
	 * Loads the first page of articles for one column. onPreExecute makes it the current column
	 * and resets its cursor. doInBackground downloads when there is a network and then reads the
	 * stored articles, setting hasMore and the cursor. onPostExecute installs a new adapter and
	 * footer, reads the stored column version, hides the spinner and signals updateView.
	 */
	private class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews> {

		Handler updateView = null;
		ArrayList<Column> columnList;
		int index = 0, columnId;
		boolean isTrue;

		public MyAsyncTask(ArrayList<Column> columnList, int index, Handler hander) {
			updateView = hander;
			this.columnList = columnList;
			this.index = index;
			isTrue = false;
		}

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "MyAsyncTask===onPreExecute");
			progressView.setVisibility(View.VISIBLE);

			// The current column and the app's selected column change before the download starts.
			currentColumn = columnList.get(index);

			columnId = columnList.get(index).getColumnID();
			thisColumnName =columnList.get(index).getColumnName();

 			thisColumnTopNum = columnList.get(index).getColumnTopNum();
			readApp.thisColumnID = columnId;
			readApp.thisColumnName = thisColumnName;
			Log.i(TAG, "MyAsyncTask===readApp.thisColumnName===" + readApp.thisColumnName);
			Log.i(TAG, "MyAsyncTask===readApp.thisColumnID===" + readApp.thisColumnID);
			thisColumnIndex = index;

			thisLastdocID[index] = 0;
			thisRowNumber[index] = 0;

			AndroidReader.progressBarDisplay(true, readApp.thisAttName);

			// Example: parent 12 and page 3 give the event tag "12-3".
			String tag = theParentColumnId + "-" + thisColumnIndex;
			
			MobclickAgent.onEvent(mContext, "columnClick", tag);
			
		}

		@Override
		protected ListViewOfNews doInBackground(ListViewOfNews... params) {
			Log.i(TAG, "MyAsyncTask===doInBackground");

			params[0].setDateByColumnId(columnId);
			/**
			 * 判断是否是活动栏目
			 */
			int nDownLoadCnt = 20;
			String type = PListTypeXmlParser.GetValueById("" + theParentColumnId, "ColumnType", mContext, readApp.map_map_Id_Url);
			if (type.endsWith("NewsPageActive")) {
				bActive = true;
			}
			
			if (bActive) {
				nDownLoadCnt = 50;
			}
			
			if (InfoHelper.checkNetWork(mContext)) {
				if (LoginActivity.isLogin) {
					Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, ReaderApplication.columnVersion,
							0, 0, nDownLoadCnt, theParentColumnId, LoginActivity.userName,
							LoginActivity.passWord,ReaderApplication.appID, ReaderApplication.CustomerId);
				} else {
					Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion,
							0, 0, nDownLoadCnt, theParentColumnId);
				}

			}
			// Reads from storage even when no download happened, so previously stored articles
			// still appear offline.
			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, nDownLoadCnt,FileUtils.getStorePlace(), theParentColumnId);
			if (map != null) {
				updateColumnVersion(columnList.get(index), MapUtils.getInteger(map, "version"));
			} else {
				updateColumnVersion(columnList.get(index), 0);
			}

			if ((map != null) && (map.containsKey("hasMore"))) {
				isHashMore[index] = new Boolean(String.valueOf(map.get("hasMore")));
			} else {
				isHashMore[index] = false;
			}

			ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);

			if (bActive) {
				// Activity columns get no next-page loading: their hasMore is forced to false.
				isHashMore[index] = false;
				sortByEndTime(arr);
			}
			
			DataAdapterFactory.setDataList(activity, arr, columnId);
			ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, columnId);

			DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());

			readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);

			// Example: 20 stored rows give a row number of 19 and a cursor equal to row 19's
			// fileId.
			if ((dataList != null) && ((readApp.currentCounter) > 0)) {
				thisRowNumber[index] = readApp.currentCounter - 1;
				HashMap<String, String> lastItem = dataList.get(thisRowNumber[index]);
				if ((lastItem != null) && lastItem.containsKey("fileId")) {
					thisLastdocID[index] = Integer.parseInt(lastItem.get("fileId").toString());
				}
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(final ListViewOfNews result) {
			// 格式化显示新闻列表
			result.setCacheColorHint(0);
			if (result.getFooterViewsCount() != 1) {
				result.addFooterView(footerView);
			}
			Log.i(TAG, "MyAsyncTask===onPostExecute===columnId===" + columnId);
			dataLists = DataAdapterFactory.getDataList(activity, columnId);

			//将ColumnType传入adapter
			PListTypeXmlParser.GetValueById("" + columnId, "ColumnType", mContext, readApp.map_map_Id_Url);
			adapter = new NewsAdapter(activity, dataLists, theParentColumnId, theParentColumnName, columnList.get(index).getColumnTopNum(), columnId, 0,columnList.get(index));

			if (adapter != null) {
				result.setAdapter(adapter);
			}
			
			adapter.setData(DataAdapterFactory.getDataList(activity, columnId));
			adapter.setMyMoveView(myMoveView);
			adapter.notifyDataSetChanged();

			if (isHashMore[index]) {
				footerView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						getNextData(readApp.thisColumnID, thisLastdocID, thisRowNumber);
					}
				});

				footerView.setTextView(mContext.getString(R.string.newslist_more_text));

			} else {
				result.removeFooterView(footerView);
			}

			// Keeps columnVersion in step with the loaded column so later next-page requests send
			// it.
			getVersionByColumn(currentColumn);
			progressView.setVisibility(View.INVISIBLE);
			// Tells the caller's handler that the list is ready to be redrawn.
			updateView.sendEmptyMessage(1);

		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once a swipe settles, the spinner shows only if the current page has no adapter
				// yet, meaning it is still loading.
				progressView.setVisibility(listViews.get(viewPager.getCurrentItem()).getAdapter() == null ? View.VISIBLE : View.INVISIBLE);
			} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				progressView.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * 页面切换后执行
		 */
		@Override
		public void onPageSelected(final int position) {
			
			Log.i(TAG, "页面发生改变,position===" + position);
			mTabBarView.freshAnimalScroll(position);
  			thisColumnIndex = position;
  			listView = listViews.get(position);
  			readApp.thisColumnID = columns.get(position).getColumnID();
 			Log.i(TAG, "页面发生改变,columnId==" + columns.get(position).getColumnID());
 			
			// First visit: start MyAsyncTask and mark the page so it is loaded only once.
			if (signs[position] == false) {
				Handler updateView = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						listViews.get(position).invalidate();
					}
				};
				MyAsyncTask getListDataTask = new MyAsyncTask(columns, position, updateView);
				getListDataTask.execute(listViews.get(position));
				signs[position] = true;
			} else {
				viewPager.setCurrentItem(position);
				listViews.get(position).invalidate();
			}
			readApp.thisColumnID = columns.get(position).getColumnID();
			mAdverView.showAdInfoByColumnId(activity, columns.get(position).getColumnID(), 1, false);
			mAdverViewTop.showAdInfoByColumnId(activity, columns.get(position).getColumnID(), 0, false);
		}

	}

	/**
	 * 栏目版本检查
	 */
	private class MyColumnVersionTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			
			progressView.setVisibility(View.VISIBLE);
			
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			oldVersion = ReaderHelper.getColumnVersionByType(mContext, siteID,theParentColumnId);

			ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, siteID,
					theParentColumnId, oldVersion);
			newVersion = ReaderHelper.getServiceColumnVer(mContext, siteID, theParentColumnId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// When the versions differ, the list comes from getServiceColumns; when they match, it
			// comes from getColumnsByAttId.
			if (oldVersion != newVersion) { 
				columns = ReaderHelper.getServiceColumns(mContext, siteID,
						theParentColumnId);
			}else{
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID,theParentColumnId);
			}
			if ((columns == null) || (columns.size() == 0)) {
				//如果第一次获取不到数据立即显示progressbar
				AndroidReader.progressBarDisplay(true, readApp.thisAttName);
				setProgressBar(true);
				

				// Marks the download as running so onResume does not start another thread.
				isCreateDownLoad = true;
				Thread threadColumns = new Thread(new ColumnsAndDocsDownThread());
	 			threadColumns.start();
			} else {
				Log.i(TAG, "columns不为null");
				// Snapshot taken before compareToColumn2 changes columns in place.
				allColumns = new ArrayList<Column>(columns);
				columns2 = columns;
				if (!ReaderHelper.isExist) {
					compareToColumn2();
				}
				initViewPagerAdapterData();
				initColumnTab();

			}
			progressView.setVisibility(View.GONE);
			// Created after listViews is filled, so the pager sees every page when the adapter is
			// set; with no columns it starts with zero pages.
			pageAdapter = new MyListPagerAdapter();
			pageAdapter.setLists(listViews);
			Log.i(TAG, "MyPageAdapter开始适配数据");
			viewPager.setAdapter(pageAdapter);
			viewPager.setCurrentItem(0);
		}
	}
}
