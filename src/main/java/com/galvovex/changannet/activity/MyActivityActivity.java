/*
 * Shows the news columns under one parent column as a swipeable set of pages, one ListViewOfNews
 * per column, with a tab bar and two advert views that follow the selected column. onCreate reads
 * the parent column from the intent extras and loads its columns from the local store; if none are
 * stored, ColumnsAndDocsDownThread downloads them and the handler finishes the setup on the UI
 * thread. initViewPagerAdapterData builds the pages and the per-page paging arrays and loads page
 * 0 with MyAsyncTask, while every other page loads the first time it is selected. Pull-to-refresh
 * (NewsListViewPagerRefresh), reaching the list bottom and the footer (getNextData) all download
 * into storage, read back through ReaderHelper, keep the rows in DataAdapterFactory keyed by
 * column id, and then attach a fresh NewsAdapter. The UI thread and the background tasks share
 * columns, thisColumnIndex, the paging arrays and readApp.thisColumnID.
 */
package com.galvovex.changannet.activity;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.NewsAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.AsyncImageLoader;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.PListTypeXmlParser;
import com.galvovex.changannet.common.ReaderHelper;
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

public class MyActivityActivity  extends BaseActivity {
	/** 关于标题栏的控件 */
	public static LinearLayout 	titleBarView 				= null;	
	/**
	 * In this class the public static title-bar views are assigned only by initTitleView, so they
	 * stay null until it has run.
	 */
	public static ImageView 	logoImageView 				= null;
	public static TextView 		titleText 					= null;
	public static View 			titleProgressView 			= null;
	public static ImageView		titleRefreshBtn 			= null;		
	public static WebView weatherWebView = null;
	public static Button weatherinfo = null;                                             //天气按钮
	public static Button btnBackColumn = null;
	/**
	 * A file URL into the app's private files directory, pointing at a locally stored weather
	 * page.
	 */
	public static String strWeatherHtml = "file:///data/data/com.galvovex.changannet/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html";
	// 从自定义栏目返回时应显示的栏目index,-1表示无
	public static int onClickIndex = -1;
	private DataService dataService;	
	private String TAG = "MyActivityActivity";
	private ViewPager viewPager;
	private ImageView back;
	private String cityName;
	private Point current_point;
	private Point start_point;
	private AsyncTask<Void, Void, Void> weatherTask;
	
	// 当前站点的siteID
	private int siteID 				= 0;
	private int lastColumnID 		= 0;								// 未显示栏目的columnID
	private int lastColumnIndex 	= 0;								// 未显示栏目的Index
	private int thisColumnID 		= 0;
	private int thisColumnIndex 	= 0;								// 当前栏目的ColumnIndex
	private String thisColumnName 	= "";									// 当前栏目的ColumnName	
	/**
	 * Indexed by page position. The one-element start value is replaced by
	 * initViewPagerAdapterData with an array as long as columns; getNextData reads the entry for
	 * its page as the paging cursor.
	 */
	private int[] thisLastdocID 	= {0};									// 当前选中栏目的LastDocId
	private int[] thisRowNumber 	= {0};								// 当前选中栏目的行数
	
	// 分页标志位 true=可点击下一页(更多),false=无下一页(点击无效)
	private boolean isHashMore 		= false;
	/**
	 * Replaced together with thisLastdocID and thisRowNumber. The bottom listener and the footer
	 * only request more rows while the entry for their page is true.
	 */
	private boolean[] hasMorePages 	= {false};								// 每个栏目页是否有下一页
	private int thisColumnTopNum;										// 当前栏目的置顶文章数
	private ListViewOfNews    			listView 				= null;								// 自定义的listview
	private FooterView        			footerView 				= null;								// 包含更多按钮的FooterView
	private NewsAdapter   				adapter 				= null;								// 新闻列表的适配器
	private ArrayList<NewsAdapter> 		adapters 		= new ArrayList<NewsAdapter>();
	private boolean             		isDownColumns 			= false;							// 下载栏目的标志	
	private View                		progressView 			= null;								// 栏目listview的progressbar
	private View                		columnView 				= null;								// 栏目的tab			
	private ArrayList<Column>   		columns 				= new ArrayList<Column>();			// 当前展示的栏目列表
	private ArrayList<Column>   		allColumns 				= new ArrayList<Column>();			// 全部栏目列表	
	/**
	 * Filled by compareToColumn2 with the columns for the current city, which are moved to the end
	 * of columns.
	 */
	private ArrayList<Column> 			tempColumns =  new ArrayList<Column>();
	/**
	 * Columns whose city code is "-1"; compareToColumn2 takes them out of columns and stores them
	 * as the unchosen set.
	 */
	private ArrayList<Column> 			unChosenCustom = new ArrayList<Column>();
	private ColumnHelper        		columnHelper 			= null;								// 栏目数据库的助手
	private Column              		currentColumn 			= null;								// 当前栏目
	private long                		columnVersion 			= 0;	
	private Toast           			oToast 					= null;	
	private boolean             		isCreateDownLoad 		= false;
	private int theParentColumnId = 0;
	private String theParentColumnName = "";
	private AdvertView 					mAdverView				= null;
	private AdvertView 					mAdverViewTop			= null; //顶部导航
	
	private int scrollIndex 		= 0;
	private int columnID = 0;
	private ArrayList<ListViewOfNews> listViews = new ArrayList<ListViewOfNews>();
	private boolean isOnCreate = false;
	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String,String>>();
	private ArrayList<String> columnIDs = new ArrayList<String>();
	private ArrayList<String> noShowColumnIDs = new ArrayList<String>();
	private List<Map<String, Object>>  CustomConfig;
	/**
	 * One flag per page, set when that page's first load is started. It is set before the task
	 * finishes, so selecting the page again during the load starts no second task.
	 */
	private Boolean[] signs;
	private int oldIndex;
	// Position related
	Location location = null;
	
	private ReaderApplication readApp = null;
	protected TabBarView mTabBarView = null;
	/**
	 * Set to true once the parent column's type ends with NewsPageActive, and never set back to
	 * false in this class. While true, pages are 50 rows instead of 20 and expired rows are sorted
	 * to the end.
	 */
	private boolean bActive = false;
	private AsyncImageLoader asyncImageLoader = null;
	private SharedPreferences readerMsg = null;
	private Activity activity = null;
	private MyListPagerAdapter pageAdapter;
	/**
	 * Receives the result of ColumnsAndDocsDownThread on the UI thread. The value -1 means columns
	 * came back empty after a download. Any other value takes the default branch: with
	 * isDownColumns set (the download path ran) the pages and tabs are rebuilt, otherwise (the
	 * thread found no network and sent 0) only the current list is reloaded from storage.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs for every result, so clearing isCreateDownLoad here lets onResume start another
			// download afterwards.
			AndroidReader.progressBarDisplay(false, readApp.thisAttName);
			isCreateDownLoad = false;
			switch (msg.what) {
			case -1:
				setProgressBar(false);
				Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				break;
			default:
				if (isDownColumns) {
					if (columns != null && columns.size() > 0) {
						// allColumns now holds a copy of columns.
						allColumns = new ArrayList<Column>(columns);
						// compareToColumn2 may take columns out and reorder the rest, so it must
						// run before initViewPagerAdapterData sizes the page arrays from columns.
						if (!ReaderHelper.isExist) {
							compareToColumn2();
						}
						initViewPagerAdapterData();
						pageAdapter.notifyDataSetChanged();
						initColumnTab();								
						isDownColumns = false;
					} else {
						Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					if (listView != null) {
						// Re-reads the cached articles of the current column; nothing is
						// downloaded on this path.
						setListView(listView, readApp.thisColumnID);
					}
					setProgressBar(false);
				}
				break;
			}
		};
	};
	private HorizontalScrollView mHorizontalScrollView;
	private GestureDetector mGestureDetector;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_news_myactivity);
		this.mContext = this;
		this.activity = this;
		readApp = (ReaderApplication)this.activity.getApplication();
		
		readApp.addActivity(activity);
		readerMsg = activity.getSharedPreferences("readerMsg", MODE_PRIVATE);	
		readApp.isAdContiune = true;
		asyncImageLoader = new AsyncImageLoader(this.mContext);
				
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras. The side view, when the shell hands one, is taken
		// from them before initView hands it to the tab bar.
		myMoveView = bundle.getParcelable("myMoveView");
		
		initView();
		
		// The site id is read after initView but before the column query that needs it.
		siteID = ReaderApplication.siteid;
	
		// Must run before the column query, because theParentColumnId is its key.
		getParentColumnInfo();
		
		// 从数据库读取栏目集合
		columns = ReaderHelper.getColumnsByAttId(this.mContext, siteID, theParentColumnId);		
		
		// With stored columns the pages are built at once. Here allColumns is the same list object
		// as columns, whereas the handler path gives it a copy.
		if (columns != null && columns.size() != 0) {	
			Log.i(TAG, "columns不为null");
			allColumns = columns;
			initViewPagerAdapterData();
			initColumnTab();
		} else {
			// Without stored columns the spinner is shown and the download runs on a worker
			// thread; isCreateDownLoad stops onResume from starting a second download meanwhile.
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			setProgressBar(true);
			isCreateDownLoad = true;
			// 下载栏目数据线程
			Thread thread = new Thread(new ColumnsAndDocsDownThread());
			thread.start();
		}

		// The adapter holds the same list object as listViews, so pages added later appear after
		// notifyDataSetChanged. The handler's message is handled only after onCreate returns, so
		// pageAdapter is already set when the download path uses it.
		pageAdapter = new MyListPagerAdapter();
		pageAdapter.setLists(listViews);
		Log.i(TAG, "MyPageAdapter开始适配数据");
		viewPager.setAdapter(pageAdapter);
		viewPager.setCurrentItem(0);
	}
	
	private HomeSideShowView myMoveView;
	/**
	 * Binds the tab bar, list helpers, advert views and pager, and wires the back button to finish
	 * the activity.
	 */
	private void initView() {
		mTabBarView = (TabBarView)findViewById(R.id.main_column);
		// myMoveView is handed over as taken from the extras and may be null.
		mTabBarView.SetMyMoveView(myMoveView);		
	
		columnView = findViewById(R.id.main_column);
		progressView = findViewById(R.id.progressinner);
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);		
		columnHelper = new ColumnHelper(mContext);
		mAdverView = (AdvertView) findViewById(R.id.advert_view);
		mAdverViewTop = (AdvertView) findViewById(R.id.advert_view_top);
		
		viewPager = (ViewPager) findViewById(R.id.vp);
		// The page-change listener drives the lazy first load of each page and keeps the tab bar,
		// current column and adverts in step.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());	
		//初始化返回
		back = (ImageView) findViewById(R.id.myactivity_activity_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyActivityActivity.this.finish();
			}
		});
	}

	/**
	 * Inflates a layout without a parent, so the caller supplies the layout parameters.
	 */
	private View makeView(int layoutID) {
		return View.inflate(activity, layoutID, null);
	}

	// 初始化标题栏及天气控件
	private void initTitleView() {
		titleBarView = (LinearLayout) findViewById(R.id.title_bar);
		titleBarView.setVisibility(View.VISIBLE);
		// The title-bar layout is resolved by name, taken from a string resource, through
		// InfoHelper, and is sized to the existing bar.
		LinearLayout ll = (LinearLayout) makeView(InfoHelper.getLayoutID(mContext, getString(R.string.app_title_bar)));
		titleBarView.addView(ll, new LinearLayout.LayoutParams(
				titleBarView.getLayoutParams().width,
				titleBarView.getLayoutParams().height));
		titleRefreshBtn = (ImageView) titleBarView.findViewById(R.id.title_bar_refresh);
		titleProgressView = titleBarView.findViewById(R.id.title_bar_progress_view);
		weatherWebView = (WebView) titleBarView.findViewById(R.id.weatherWebView);
		WebSettings webSettings = weatherWebView.getSettings();
		WebSettings.ZoomDensity zoomDensity = WebViewUtil.getWebViewZoomDensity(mContext);
		webSettings.setDefaultZoom(zoomDensity);
		weatherWebView.setBackgroundColor(0);
		weatherWebView.setHorizontalScrollBarEnabled(false);
		weatherWebView.setVerticalScrollBarEnabled(false);
		weatherWebView.setInitialScale(100);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setTextSize(WebSettings.TextSize.LARGER);
		weatherinfo = (Button) titleBarView.findViewById(R.id.weatherinfo);
		dataService = new DataService();
		// 城市列表版本不是最新时从网络更新
		Thread cityListThread = new Thread() {
			@Override
			public void run() {
				if (!dataService.isHeadVersion()) {
					dataService.getCityListFromNet();
					dataService.getCityListVersion();
				}
			}
		};
		cityListThread.start();
		titleText = (TextView) titleBarView.findViewById(R.id.title_bar_text);
		logoImageView = (ImageView) titleBarView.findViewById(R.id.title_bar_image);
		int nId = -1;
		try {
			// The back-home view is looked up by resource name, so a layout without it still
			// works; the click handler is set only when the view is found.
			nId = getResources().getIdentifier("backhome", "id", "com.galvovex.changannet");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView backhome = (ImageView) titleBarView.findViewById(nId);
		if (backhome != null) {
			backhome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
		// Shows the logo and hides the back-to-columns button when the app runs with isColumnThree
		// set.
		if (readApp.isColumnThree) {
			logoImageView.setVisibility(View.VISIBLE);
			btnBackColumn = (Button) titleBarView.findViewById(R.id.btn_back_columns);
			btnBackColumn.setVisibility(View.GONE);
		}
	}

	//初始化viewpager
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		// 当滚动状态改变时调用
		public void onPageScrollStateChanged(int state) {
			// When scrolling stops, the spinner stays visible only while the current page has no
			// adapter yet, that is while its first load is still running. Dragging always hides
			// it.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				progressView.setVisibility(listViews.get(viewPager.getCurrentItem()).getAdapter() == null ? View.VISIBLE : View.INVISIBLE);
			} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				progressView.setVisibility(View.INVISIBLE);
			}
		}

		// 当当前页面被滑动时调用
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 当新的页面被选中时调用
		public void onPageSelected(int position) {
			// 页面视图发生改变
			Log.i(TAG, "页面发生改变,position===" + position);			
			// Moves the tab highlight to the new page before the column state is updated.
			mTabBarView.freshAnimalScroll(position);
			
			thisColumnIndex = position;
			listView = listViews.get(position);
			readApp.thisColumnID = columns.get(position).getColumnID();
			Log.i(TAG, "页面发生改变,columnId==" + columns.get(position).getColumnID());   //get(index)得到指定位置的元素
			
			// First visit: MyAsyncTask loads the page and then posts to updateView, which redraws
			// that list. Later visits only redraw what the page already holds.
			if (!signs[position]) {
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
	 * The message's what value is a page index. Values outside 0..columns.size()-1 are ignored;
	 * with 3 columns, 3 does nothing.
	 */
	Handler showViewHandle = new Handler() {
		public void handleMessage(Message msg) {
			Log.i(TAG, "showViewHandle===msg.what===" + msg.what);
			if (msg.what >= 0 && msg.what < columns.size()) {
				pageAdapter.notifyDataSetChanged();
				viewPager.setCurrentItem(msg.what);
			}
		};
	};
	
	/**
	 * Rebuilds tabs and pages from the current columns. It clears listViews first because
	 * initViewPagerAdapterData appends to it.
	 */
	Handler handlerRefreash = new Handler() {
		public void handleMessage(Message msg) {
			mTabBarView.clearTabBarView();
			listViews.clear();
			initViewPagerAdapterData();
			initColumnTab();
		};
	};
	
	/**
	 * Loads the first page of one column. onPreExecute sets the shared current-column state on the
	 * UI thread, doInBackground downloads (when there is a network) and reads the rows back, and
	 * onPostExecute attaches a new NewsAdapter on the UI thread.
	 */
	private class MyAsyncTask extends
			AsyncTask<ListViewOfNews, Void, ListViewOfNews> {
		Handler updateView = null;
		int columnId;
		ArrayList<Column> columnList;
		int index;
		boolean isTrue;

		public MyAsyncTask(ArrayList<Column> columnList, int index,
				Handler updateHandler) {
			this.updateView = updateHandler;
			this.columnList = columnList;
			this.index = index;
			isTrue = false;
		}

		protected void onPreExecute() {
			Log.i(TAG, "MyAsyncTask===" + "onPreExecute");
			progressView.setVisibility(View.VISIBLE);
			// currentColumn is shared with getVersionByColumn and the version update in
			// doInBackground, so it is set here before the background work starts.
			currentColumn = columnList.get(index);
			columnId = columnList.get(index).getColumnID();
			thisColumnName = columnList.get(index).getColumnName();
			thisColumnTopNum = columnList.get(index).getColumnTopNum();
			readApp.thisColumnID = columnId;
			readApp.thisColumnName = thisColumnName;
			Log.i(TAG, "MyAsyncTask===" + "readApp.thisColumnName===" + readApp.thisColumnName);
			Log.i(TAG, "MyAsyncTask===" + "readApp.thisColumnID===" + readApp.thisColumnID);
			thisColumnIndex = index;
			// The cursor of this page starts from zero, so a stale cursor from an earlier load is
			// not used.
			thisLastdocID[index] = 0;
			thisRowNumber[index] = 0;
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			// The analytics tag joins parent column id and page index: parent 12 on page 3 gives
			// "12-3".
			String tag = theParentColumnId + "-" + thisColumnIndex;
 			MobclickAgent.onEvent(mContext, "columnClick", tag);
		};

		@Override
		protected ListViewOfNews doInBackground(ListViewOfNews... params) {
			Log.i(TAG, "MyAsyncTask===doInBackground");
			params[0].setDateByColumnId(columnId);			
			// 网络状态检测
			// 根据栏目ColumnID与栏目LastDocID取一页新闻
			int nDownLoadCnt = 50;
			
			// The download runs only with a network; the logged-in call also passes credentials
			// and ReaderApplication.columnVersion instead of the local columnVersion. The read
			// from storage that follows runs either way, so cached articles still show offline.
			if (InfoHelper.checkNetWork(mContext)) {
				if (LoginActivity.isLogin) {
					Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId,
							ReaderApplication.columnVersion, 
							0,
							0, 
							nDownLoadCnt,
							theParentColumnId,
							LoginActivity.userName, 
							LoginActivity.passWord,
							ReaderApplication.appID,
							ReaderApplication.CustomerId);				
				} else {
					Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId, columnVersion, 0, 0,
							nDownLoadCnt, theParentColumnId);
				}
			} 	
			// Reads up to 50 rows from offset 0 of the stored column data.
			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
					mContext, columnId, 0, nDownLoadCnt, FileUtils
							.getStorePlace(), theParentColumnId);
			// The stored version of the column becomes the map's "version", or 0 when nothing
			// could be read.
			if (map != null) {
				updateColumnVersion(currentColumn, MapUtils.getInteger(map,
						"version"));
			} else {
				updateColumnVersion(currentColumn, 0);
			}
			// Boolean parses the text case-insensitively: "true" or "TRUE" gives true, any other
			// text gives false.
			if (map != null && map.containsKey("hasMore")) {
				isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
			} else {
				isHashMore = false;
			}
			hasMorePages[index] = isHashMore;
			ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);
			// On the first load the rows are always sorted by end time; setListView sorts only
			// while bActive is true.
			sortByEndTime(arr);
			// Rows are kept in DataAdapterFactory under the column id and read back from there, so
			// later paging appends to the same list.
			DataAdapterFactory.setDataList(activity, arr, columnId);

			ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, columnId);
			DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());

			readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);

			// The cursor is the last row and its fileId: with 50 rows the row number becomes 49
			// and thisLastdocID takes row 49's fileId. getNextData requests the rows after this
			// point.
			if ((dataList != null) && (readApp.currentCounter > 0)) {
				thisRowNumber[index] = readApp.currentCounter - 1;
				HashMap<String, String> lastItem = dataList.get(thisRowNumber[index]);
				if (lastItem != null && lastItem.containsKey("fileId")) {
					thisLastdocID[index] = Integer.parseInt(lastItem.get("fileId").toString());
				}
			} 	
			return params[0];
		}

		protected void onPostExecute(ListViewOfNews result) {
			result.setCacheColorHint(0);			//设置缓存颜色提示
			Log.i(TAG, "MyAsyncTask===onPostExecute===columnId===" + columnId);
			// The rows are read again on the UI thread from what doInBackground stored for this
			// column id.
			dataLists = DataAdapterFactory.getDataList(activity,	columnId);
			adapter = new NewsAdapter(activity, dataLists,
					theParentColumnId, theParentColumnName,
					thisColumnTopNum, columnId, null);
			if (adapter != null) {
				result.setAdapter(adapter);
			}
			adapter.setData(DataAdapterFactory.getDataList(activity, columnId));
			adapter.setMyMoveView(myMoveView);
			adapter.notifyDataSetChanged();
			// doInBackground stored a new version for the column, so columnVersion is re-read from
			// the database for later downloads.
			getVersionByColumn(currentColumn);
			
			progressView.setVisibility(View.INVISIBLE);
			// Tells the page's handler the list is ready so it redraws.
			updateView.sendEmptyMessage(1);
		};
	}

	/**
	 * Reorders columns from a plist of CityCode/ColumnId entries in storage. Entries whose code is
	 * the current city's or "-1" pick columns that are moved, in entry order, into the chosen set;
	 * the remaining columns become the unchosen set, and both are written as JSON. Nothing happens
	 * when the plist file is missing; any exception reloads columns from the database.
	 */
	private void compareToColumn() {

		Log.i(TAG, "开始处理customColumn");
		String folderName = "FounderReader" + File.separator + "CustomColumn";
		String fileName = "webColumn.plist";
		File customColumnConfig = FileUtils.getFile(mContext, folderName,
				fileName, FileUtils.getStorePlace());

		if (customColumnConfig.exists()) {
			try {
				CustomConfig = (List<Map<String, Object>>) Plist
						.loadObject(customColumnConfig);

				// Without a current city code the plist is loaded but columns is left unchanged.
				if ((SplashActivity.currentCityCode != null)
						&& (!SplashActivity.currentCityCode.equals(""))) {

					// 获取当前城市的默认栏目
					for (int configIndex = 0; configIndex < CustomConfig.size(); configIndex++) {
						Map<String, Object> configs = CustomConfig
								.get(configIndex);
						String code = (String) configs.get("CityCode");
						String columnId = (String) configs.get("ColumnId");
						if (code.equals(SplashActivity.currentCityCode)) {
							columnIDs.add(columnId);
						}
						if (code.equals("-1")) {
							columnIDs.add(columnId);
						}
					}

					// 遍历全部栏目数据集合，比较找出当前城市栏目的在栏目列表中的位置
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
					// The list left after the moves becomes the unchosen set, and the moved
					// columns replace columns.
					unChosenCustom = columns;
					columns = tempColumns;

					// Both sets are saved as JSON under "<parentColumnId>/CustomColumn" in phone
					// storage, the unchosen one only when it is not empty.
					if ((unChosenCustom != null) && (unChosenCustom.size() > 0)) {
						String under = GsonUtils.arrayList2String(unChosenCustom);
						Log.i(TAG, "under===" + under);
						FileUtils.writeFile(mContext, theParentColumnId
								+ File.separator + "CustomColumn",
								"unChosenColumn", under.getBytes(),
								FileUtils.STORE_PLACE_PHONE);
					}
					if ((columns != null) && (columns.size() > 0)) {
						String above = GsonUtils.arrayList2String(columns);
						Log.i(TAG, "above===" + above);

						FileUtils.writeFile(mContext, theParentColumnId
								+ File.separator + "CustomColumn",
								"chosenColumn", above.getBytes(),
								FileUtils.STORE_PLACE_PHONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
						theParentColumnId);
			}
		}
	}
		
	/**
	 * Reorders columns from readApp.otherColumns: columns of the current city are moved to the end
	 * and columns with city code "-1" are removed. For example columns [A,B,C,D], with B in the
	 * current city and D coded "-1", become [A,C,B], and [D] is stored as unchosen. If nothing is
	 * left, columns falls back to allColumns. An exception reloads columns from the database.
	 */
	private void compareToColumn2() {
		Log.i(TAG, "开始处理customColumn");
		if (readApp.otherColumns != null && readApp.otherColumns.size() > 0)
		{
			try {
				// The working lists are made new on every call, so repeated calls do not add ids
				// or columns twice.
				columnIDs = new ArrayList<String>();
				noShowColumnIDs = new ArrayList<String>();
				tempColumns = new ArrayList<Column>();
				unChosenCustom = new ArrayList<Column>();
				// 获取当前城市的默认栏目
				if ((SplashActivity.currentCityCode != null)
						&& (!SplashActivity.currentCityCode.equals(""))) {
					
					for (int configIndex = 0; configIndex < readApp.otherColumns.size(); configIndex++) 
					{
						Column configs = readApp.otherColumns.get(configIndex);
						String code = configs.getCityCode();
						String columnId = configs.getColumnID() + "";
						if (code.equals(SplashActivity.currentCityCode)) {
							columnIDs.add(columnId);
						}
						
					}
				}
				// The "-1" pass runs even when the current city code is empty.
				for (int configIndex = 0; configIndex < readApp.otherColumns.size(); configIndex++) 
				{	
					Column configs = readApp.otherColumns.get(configIndex);
					String code = configs.getCityCode();
					String columnId = configs.getColumnID() + "";
					if (code.equals("-1")) {
						noShowColumnIDs.add(columnId);						
					}					
				}				
				// 遍历当前城市栏目集合，比较找出当前城市栏目的在栏目列表中的位置
				for (int id = 0; id < columnIDs.size(); id++) {
					String columnID = columnIDs.get(id);
					for (int index = 0; index < columns.size(); index++) {
						if (Integer.parseInt(columnID) == columns.get(index).getColumnID()) {
							tempColumns.add(columns.get(index));
							columns.remove(index);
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
				// The current city's columns are appended after the columns that stay, so they are
				// shown last.
				for (int configIndex = 0; configIndex < tempColumns.size(); configIndex++) {
					columns.add(tempColumns.get(configIndex));
				}
				// In the handler path allColumns is a copy taken before this call, so the fallback
				// restores the full downloaded list.
				if (columns.size() == 0) {
					columns = allColumns;
				}
				if ((unChosenCustom != null) && (unChosenCustom.size() > 0)) {
					String under = GsonUtils.arrayList2String(unChosenCustom);
					Log.i(TAG, "under===" + under);
					FileUtils.writeFile(mContext, theParentColumnId
							+ File.separator + "CustomColumn",
							"unChosenColumn", under.getBytes(),
							FileUtils.STORE_PLACE_PHONE);
				}
				// Both sets are saved as JSON under "<parentColumnId>/CustomColumn"; each file is
				// written only when its set is not empty.
				if ((columns != null) && (columns.size() > 0)) {
					String above = GsonUtils.arrayList2String(columns);
					Log.i(TAG, "above===" + above);
			
					FileUtils.writeFile(mContext, theParentColumnId
							+ File.separator + "CustomColumn",
							"chosenColumn", above.getBytes(),
							FileUtils.STORE_PLACE_PHONE);
				}				
			}
			catch (Exception e) {
				e.printStackTrace();
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
						theParentColumnId);
			}
		}
	}
	
	/**
	 * Downloads the column list on a worker thread and reports to handler: 1 when columns were
	 * read back, -1 when they came back empty, and 0 when there was no network. columns,
	 * currentColumn and isDownColumns are written here and read by the handler on the UI thread
	 * after the message arrives.
	 */
	class ColumnsAndDocsDownThread implements Runnable {
		public void run() {
			int flag = 0;

			// 网络状态检测
			if (InfoHelper.checkNetWork(mContext)) {

				// The download is requested with 0 as the old version.
				long oldVersion = 0;
				// 根据站点id与栏目旧version下载得到最新的栏目信息
				ReaderHelper.columnsDocGenerate(mContext,
						readApp.columnServer, ReaderApplication.siteid, theParentColumnId,
						oldVersion);
				
				// 从数据库读取栏目集合
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);

				Log.i(TAG, "ColumnsAndDocsDownThread===columns==="
						+ String.valueOf(columns));
				if (columns != null && columns.size() != 0) {
					currentColumn = columns.get(0);
					currentColumn.getColumnID();
					columnVersion = 0;
					flag = 1;
				} else {
					flag = -1;
				}

				// Set only on the network path, so the handler rebuilds the pages only after an
				// actual download.
				isDownColumns = true;
			}
			handler.sendEmptyMessage(flag);
		}
	}
	
	/**
	 * When CustomColumn.isEnterCustom is set, columns are re-read and every page and tab is
	 * rebuilt; otherwise only the current adapter is refreshed. After that the pager jumps to
	 * onClickIndex when one was handed over.
	 */
	public void onResume() {
		super.onResume();		
		
		Log.i(TAG, "SideNewsFragment===" + "onResume");
		// 页面统计
		MobclickAgent.onResume(activity);
		readApp.isAdContiune = true;
		
		if(CustomColumn.isEnterCustom)
		{
			Log.i(TAG, "用户修改过栏目");
			// The flag is cleared first, so the rebuild happens once per change.
			CustomColumn.isEnterCustom = false;
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);

				if (columns != null && columns.size() > 0) {
					Log.i(TAG, "NewsListActivity==" + "onResume=="
							+ "columns.size==" + columns.size());
					for (int index = 0; index < columns.size(); index++) {
						Log.i(TAG, "NewsListOnResume读取自定义栏目文件," + index + "=="
								+ columns.get(index).toString());
					}

					// 从数据库得到column version
					ReaderHelper.getColumnVersionByType(mContext,
							ReaderApplication.siteid, theParentColumnId);

					// updateData leaves thisColumnIndex at 0, so the column id and the adverts
					// below are those of the first column.
					updateData();
					Log.i(TAG, "OnResume===thisColumnIndex===" + thisColumnIndex);
						this.readApp.thisColumnID = columns.get(thisColumnIndex).getColumnID();
						mAdverView.showAdInfoByColumnId(activity, columns.get(thisColumnIndex).getColumnID(), 1, false);
						mAdverViewTop.showAdInfoByColumnId(activity, columns.get(thisColumnIndex).getColumnID(), 0, false);
				} else {
					// 清空标签列表
					mTabBarView.clearTabBarView();

					// 提示用户从服务器加载栏目
					AndroidReader.progressBarDisplay(true, readApp.thisAttName);
					setProgressBar(true);

					// With no columns, the old list is emptied and its footer removed, the store
					// is read once more, and a download starts only with a network and only when
					// none is already running.
					if (adapter != null) {
						adapter.setClear();
						adapter.notifyDataSetChanged();
					}
					if (footerView != null) {
						listView.removeFooterView(footerView);
					}

					columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
					if (columns != null && columns.size() != 0) {
						Log.i(TAG, "onResume中连续取了二次以后column有值");
						listViews.clear();
						initViewPagerAdapterData();
						if(pageAdapter != null)
						{
							pageAdapter.notifyDataSetChanged();
						}
						initColumnTab();						
					} else {
						Log.i(TAG, "onResume中取二次以后column为null");
						if (InfoHelper.checkNetWork(mContext)) {
							// 下载栏目数据
							if (!isCreateDownLoad) {
								Thread thread = new Thread(
										new ColumnsAndDocsDownThread());
								thread.start();
							}
						} else {
							setProgressBar(false);
							Toast.makeText(mContext,R.string.network_error,Toast.LENGTH_SHORT).show();
						}
					}
				}
			
		}
		else
		{
			 Log.i(TAG,"用户没有修改过栏目,thisColumnIndex=="+thisColumnIndex);
			 if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		Log.i(TAG, "thisColumnIndex==" + thisColumnIndex);
		
		// A handed-over index is used only when it differs from the current page. With
		// onClickIndex 2 on page 0, tab and pager move to 2, the adverts switch to column 2 and
		// the value is reset to -1 so it is used once.
		if ((onClickIndex != -1) && (onClickIndex != thisColumnIndex) ) {
			Log.i(TAG, "从自定义栏目出来，应该显示的index==="+ onClickIndex);					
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
	 * Each page object is the ListViewOfNews itself, so the view and its key are the same object.
	 */
	private class MyListPagerAdapter extends PagerAdapter{		
		private ArrayList<ListViewOfNews> listViews = new ArrayList<ListViewOfNews>();
		
		public MyListPagerAdapter(){}
		
		public void setLists(ArrayList<ListViewOfNews> listViews)
		{
			// Keeps the caller's list object, so clearing the activity's listViews also empties
			// the pager's pages.
			this.listViews = listViews;
		}
		
		// 重新显示viewpager的页数
		@Override
		public int getCount() {			
			return listViews == null ? 0: listViews.size();
		}
		
		//判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View view, Object object) {
			
			return (view == object);
		}
		
		//销毁实例化的视图组件
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				// After listViews is cleared, the pager may still destroy old positions, so the
				// page object itself is removed.
				((ViewPager) container).removeView((View) object);
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		//初始化滑动时显示的视图组件
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i(TAG, "instantiateItem===" + "position===" + position);
			Log.i(TAG, "instantiateItem===" + "thisColumnIndex===" + thisColumnIndex);
			((ViewPager) container).addView(listViews.get(position));
			return listViews.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages; this
			// is needed because a rebuild puts new list objects in listViews.
			return POSITION_NONE;
		}
		
		@Override
		public void finishUpdate(View container) {}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so nothing is restored when the activity is re-created.
			return null;
		}

		@Override
		public void startUpdate(View container) {}
	}
	/*下拉论表刷新*/
	class NewsListViewPagerRefresh extends
			AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		int columnId;
		int index = 0;
		ListViewOfNews listView;

		public NewsListViewPagerRefresh() {
		};

		public NewsListViewPagerRefresh(ListViewOfNews lv, int position) {
			this.listView = lv;
			this.index = position;
		};

		@Override
		protected void onPreExecute() {

			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			int iDownFlag = -1;
			int iSize = params.clone().length;
			// Offline or without a parameter map the flag stays -1 and columnId keeps its start
			// value 0, so onPostExecute reloads nothing.
			if (InfoHelper.checkNetWork(mContext) && iSize > 0) {
				int iColumnId = (Integer) params.clone()[0].get("columnId");
				columnId = iColumnId;
				int iColumnVersion = (Integer) params.clone()[0]
						.get("columnVersion");
				Log.i(TAG, "下拉刷新===" + "columnId===" + iColumnId
						+ "columnVersion===" + iColumnVersion);

				Log.i(TAG, "下拉刷新" + ",doInBackground==" + "columnId=="
						+ columnId + ",thisColumnIndex=="
						+ thisColumnIndex);

				int nDownLoadCnt = 20;
				String type = PListTypeXmlParser.GetValueById(
		                theParentColumnId + "", "ColumnType", mContext,
		                readApp.map_map_Id_Url);
		        // The parent column's type comes from the plist id-to-URL map; a type ending with
		        // NewsPageActive switches on bActive for the rest of the activity's life.
		        if (type.endsWith("NewsPageActive"))
		        {
		        	bActive = true;
		        }
		        if (bActive)
		        {
		        	nDownLoadCnt = 50;
		        }
				// ReaderApplication.isManualFlush is set before the download starts.
				ReaderApplication.isManualFlush = true;
				
				if (LoginActivity.isLogin) {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
							mContext, readApp.columnServer, iColumnId,
							iColumnVersion, 0, 0, nDownLoadCnt,
							theParentColumnId, LoginActivity.userName,
							LoginActivity.passWord,
							ReaderApplication.appID,
							ReaderApplication.CustomerId);

				} else {
					// 从0开始加载
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
							mContext, readApp.columnServer, iColumnId,
							iColumnVersion, 0, 0, nDownLoadCnt,
							theParentColumnId);
				}
			}
				// The stored column list is refreshed even offline; UpdateColumnsByVersion.update
				// checks the network itself.
				long oldVersion = ReaderHelper.getColumnVersionByType(mContext,
						ReaderApplication.siteid, theParentColumnId);
				new UpdateColumnsByVersion(oldVersion, thisColumnIndex).update();
				// The pages keep the column list they were built from; the re-read only gives the
				// refreshed column its top count.
				ArrayList<Column> refreshedColumns = ReaderHelper.getColumnsByAttId(mContext, siteID,
						theParentColumnId);
			// The top count of the refreshed column is taken from the re-read list by column id;
			// if no id matches, thisColumnTopNum keeps its value.
			for (int i = 0; refreshedColumns != null && i < refreshedColumns.size(); i++) {
				if (refreshedColumns.get(i).getColumnID() == columnId) {
					thisColumnTopNum = refreshedColumns.get(i).getColumnTopNum();
				}
			}
			try {
				// The one-second pause runs on the background thread, before onPostExecute is
				// called.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return iDownFlag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The pull header is closed for every result before the flag is checked.
			listView.onRefreshComplete();
			switch (result) {
			case 0:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(this.listView, this.columnId);
				break;
			case 1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(this.listView, this.columnId);
				break;
			case -1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Builds one ListViewOfNews per column and appends it to listViews, so listViews must be empty
	 * on entry or page positions would no longer match columns; the rebuild paths clear it first.
	 * Each list gets its own refresh and bottom listeners bound to its page index.
	 */
	private void initViewPagerAdapterData() {
		// These arrays are indexed by page position and must have the same length as
		// columns. Rebuild them whenever columns is replaced, or a stale index will go out of
		// range. columns must not be empty, because page 0 is loaded at the end of this method.
		signs = new Boolean[columns.size()];
		thisLastdocID = new int[columns.size()];
		thisRowNumber = new int[columns.size()];
		hasMorePages = new boolean[columns.size()];
		for (int i = 0; i < columns.size(); i++) {
			signs[i] = false;
			// A final copy of the loop index lets each listener know its own page.
			final int index = i;
			ListViewOfNews lv = new ListViewOfNews(mContext);
			lv.setFocusable(true);
			lv.setClipToPadding(false);
			//去除列表中表头分割线
			lv.setHeaderDividersEnabled(false);
			lv.setBackgroundResource(R.color.white);

			if (null != this.theParentColumnName) {
				Log.i(TAG, "theParentColumnName===" + theParentColumnName);
				// Lists under the parent column named "活动" get no divider line; every other list,
				// and a null parent name, gets the list_divider_line drawable.
				if (this.theParentColumnName.equals("活动")) {
					lv.setDivider(null);
				} else {
					lv.setDivider(mContext.getResources().getDrawable(
							R.drawable.list_divider_line));
				}
			} else {
				// 显示列表横线
				lv.setDivider(mContext.getResources().getDrawable(
						R.drawable.list_divider_line));
			}
			// The list takes its date information from the readerMsg preferences.
			lv.initColumnDateInfo(readerMsg, mContext);
			lv.setCacheColorHint(R.color.transparent);
			lv.setFadingEdgeLength(0);

			listViews.add(lv);
			
			// The column id is read from columns when the pull happens, not when the list is
			// built, and the version is always sent as 0.
			lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
				@Override
				public void onRefresh() {
					Log.i(TAG, "listview下拉刷新,index===" + index);
					HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
					Log.i(TAG, "listview下拉刷新,columnId===" + columns.get(index).getColumnID());
					currentColumnData.put("columnId",columns.get(index).getColumnID());
					currentColumnData.put("columnVersion", 0);
					NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(lv, index);															
					mListViewRefresh.execute(currentColumnData);
				}
			
			});
			lv.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
				@Override
				public void onGetBottom() {
					// Loading more only happens while this page's last result reported hasMore.
					if (hasMorePages[index]) {
						// getNextData uses readApp.thisColumnID and thisColumnIndex, the column
						// and page of the currently selected page.
						getNextData(readApp.thisColumnID, thisLastdocID, thisRowNumber);
					}
				}
			});
		}

		// Only page 0 is loaded here; every other page waits for onPageSelected. signs[0] is set
		// so selecting page 0 later does not load it again.
		Handler updateView = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				listViews.get(0).invalidate();
			}
		};
		MyAsyncTask getListDataTask = new MyAsyncTask(columns, 0, updateView);
		getListDataTask.execute(listViews.get(0));
		listView = listViews.get(0);
		signs[0] = true;
		thisColumnIndex = 0;

	}

	/**
	 * getVersionByColumn and updateColumnVersion are both synchronized on the activity, so the UI
	 * thread and background tasks do not interleave open, query and close on the shared
	 * columnHelper.
	 */
	synchronized public void getVersionByColumn(Column column) {
		if (column != null) {
			columnHelper.open();
			Column columnInfo = columnHelper.select(column);
			if (columnInfo != null) {
				// columnVersion is the version that the non-logged-in first load and every
				// getNextData download send.
				columnVersion = columnInfo.getColumnVersion();
			} else {
				columnVersion = 0;
			}
			columnHelper.close();
		}
	}

	synchronized public void updateColumnVersion(Column column, int iVersion) {
		if (column != null) {
			columnHelper.open();
			// updateOrCreate stores iVersion for the column, creating its row when needed.
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}

	// Runs on the caller's thread, which is a background task here. It only updates the stored
	// column list; the screen's columns, read by the UI thread, stay as they are.
	class UpdateColumnsByVersion {
		private long version = 0;
		private int index = 0;

		public UpdateColumnsByVersion(long _version, int thisColumnIndex) {
			version = _version;
			index = thisColumnIndex;
		}

		public void update() {
			if (InfoHelper.checkNetWork(mContext)) {
				ReaderHelper.columnsDocGenerate(mContext,
						readApp.columnServer, siteID, theParentColumnId, version);
			}
		}
	}

	/**
	 * With true, the current page and the tab bar are hidden and the spinner shown; with false,
	 * the page is shown again and the spinner hidden. The tab bar stays hidden when there is
	 * exactly one column. thisColumnIndex must be a valid index into listViews when it is not
	 * empty.
	 */
	private void setProgressBar(boolean doing)
	{
		if (doing) {
			if (listViews != null && listViews.size()>0)
			{
			    listViews.get(thisColumnIndex).setVisibility(View.GONE);
			}
			columnView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		} else {
			if (listViews != null && listViews.size()>0)
			{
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
	 * Reloads a page from storage without downloading: it reads up to 20 rows (50 when bActive),
	 * updates the stored version and the hasMore flag, moves the paging cursor, and attaches a new
	 * NewsAdapter. The footer stays only when more rows are available.
	 */
	private void setListView(ListViewOfNews listView, int columnId) {		
		 
		int nDownLoadCnt = 20;
		String type = PListTypeXmlParser.GetValueById(
                theParentColumnId + "", "ColumnType", mContext,
                readApp.map_map_Id_Url);
        if (type.endsWith("NewsPageActive"))
        {
        	bActive = true;
        }
        if (bActive)
        {
        	nDownLoadCnt = 50;
        }
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
				mContext, columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(),
				theParentColumnId);
		// The column whose version is updated is the one in columns with the given id; the last
		// match wins, and with no match currentColumn is used.
		Column pageColumn = currentColumn;
		for (Column c : columns) {
			if (c.getColumnID() == columnId) {
				pageColumn = c;
			}
		}

		if (map != null) {
			updateColumnVersion(pageColumn, MapUtils.getInteger(map,
					"version"));
		} else {
			updateColumnVersion(pageColumn, 0);
		}

		if ((map != null) && (map.containsKey("hasMore"))) {
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
		} else {
			isHashMore = false;
		}
		// The hasMore flag and the cursor are written at thisColumnIndex, the currently selected
		// page.
		hasMorePages[thisColumnIndex] = isHashMore;
		ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);
        // Expired rows are moved to the end only while bActive is true.
        if (bActive)
        {
        	sortByEndTime(arr);
        }
		DataAdapterFactory.setDataList(activity, arr, columnId);

		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, columnId);
		DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory
				.getDataList(activity, columnId).size());

		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
		
		// The paging cursor is set the same way as in MyAsyncTask. An empty result keeps the list
		// visible so it can be pulled again, and hides the progress view.
		if ((dataList != null) && (readApp.currentCounter > 0)) {
			thisRowNumber[thisColumnIndex] = readApp.currentCounter - 1;
			HashMap<String, String> lastItem = dataList.get(thisRowNumber[thisColumnIndex]);
			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID[thisColumnIndex] = Integer.parseInt(lastItem.get("fileId").toString());
			}
		} 
		else 
		{
			listView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.INVISIBLE);
		}
		
		listView.setCacheColorHint(Color.TRANSPARENT);
		DataAdapterFactory.getDataList(activity, columnId);

		NewsAdapter RefreshAdapter = null;
		RefreshAdapter = new NewsAdapter(activity,
				DataAdapterFactory.getDataList(activity, columnId),
				this.theParentColumnId, this.theParentColumnName, this.thisColumnTopNum,
				columnId,
				null);
		
		// The footer is added only when the list has no footer, so repeated reloads do not stack
		// footers.
		if (listView.getFooterViewsCount()!=1) {
			listView.addFooterView(footerView);//底部加载更多
		}
		if (RefreshAdapter != null) {
			RefreshAdapter.setMyMoveView(myMoveView);
			listView.setAdapter(RefreshAdapter);
		}
		RefreshAdapter.setData(DataAdapterFactory.getDataList(activity, columnId));
		RefreshAdapter.notifyDataSetChanged();
		/** 设置footerView是否显示与是否更多有效 */
		if (isHashMore) {
			// The footer's click handler loads the next rows just as reaching the bottom does.
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					getNextData(readApp.thisColumnID, thisLastdocID, thisRowNumber);
				}
			});
			
			footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		} else {
			// Without more rows the footer is removed, so the "more" entry is not shown.
			listView.removeFooterView(footerView);
		}
	}
	
	/**
	 * Sets theParentColumnId and theParentColumnName from the launching intent, which must carry
	 * extras. With isColumnThree set the keys are "parentColumnId" (int, default 0) and
	 * "parentColumnName"; otherwise "thisAttID", read as a String or an int ("15" and 15 both give
	 * 15, and a missing key gives 0), and "theParentColumnName", defaulting to "".
	 */
	private void getParentColumnInfo() {
			if (readApp.isColumnThree) {
			Intent intent = activity.getIntent();
			if (null != intent) {
				Bundle bundle = this.getIntent().getExtras();
				theParentColumnId = bundle.getInt("parentColumnId", 0);
				theParentColumnName = bundle.getString("parentColumnName");
			}
		} 
		else {
			Bundle bundle = this.getIntent().getExtras();

			// The more menu hands "thisAttID" as a String, MyActivityFragment as an int.
			this.theParentColumnId = bundle.containsKey("thisAttID") ? Integer.parseInt(String
			.valueOf(bundle.get("thisAttID"))) : 0;
			
			this.theParentColumnName = bundle.containsKey("theParentColumnName") ? bundle
			.getString("theParentColumnName") : "";
		}
	}
	
	/**
	 * Pausing stops the adverts from continuing, pauses page analytics and cancels oToast when it
	 * is set.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "NewsListActivity===" + "onPause");
		readApp.isAdContiune = false;
		MobclickAgent.onPause(activity);
		if (oToast != null) {
			oToast.cancel();
		}
	}


	/**
	 * Sets up the tab bar for columns and makes the first column current: lastColumnIndex is reset
	 * to 0, so thisColumnIndex becomes 0 whenever columns is not empty.
	 */
	private void initColumnTab()
	{
		lastColumnIndex = 0;
		if (columns != null && columns.size() != 0) {

		// 判断当前栏目ID，获得当前栏目ID/判断上次栏目ID，获得上次栏目ID
		if (lastColumnID != 0) {
			thisColumnID = lastColumnID;
		} else {
			currentColumn = columns.get(0);
			thisColumnID = currentColumn.getColumnID();
		}

		// 判断上次栏目索引值比当前栏目个数大时,则显示最后一个栏目
		if (lastColumnIndex >= columns.size()) {
			thisColumnIndex = columns.size() - 1;
			currentColumn = columns.get(thisColumnIndex);
			lastColumnID = currentColumn.getColumnID();
		} else {
			thisColumnIndex = lastColumnIndex;
			currentColumn = columns.get(thisColumnIndex);
			lastColumnID = currentColumn.getColumnID();
		}

		// The tab callback moves the pager; onPageSelected then runs the lazy load for that page,
		// so the callback only sets the shared column state and the adverts.
		mTabBarView.setTabBar(mContext, columns, thisColumnIndex,  
				theParentColumnId, myMoveView,
				new ColumnCallBack() {
					@Override
					public void callBack(int index) {
						// While the side view is in state 1 or 2, tapping a tab only moves back to
						// the main view and does not switch columns. Started from the more menu or
						// MyActivityFragment, there is no side view: it counts as the main view.
						int now_state = myMoveView == null ? HomeSideShowView.STATE_MAIN : myMoveView.getNowState();
						if(now_state == 1 || now_state == 2)
						{
							myMoveView.moveToMain(true);
						}
						else
						{
							Log.i(TAG, "initColumnTab,点击栏目,index===" + index);
						scrollIndex = index;
						thisColumnIndex = index;
						viewPager.setCurrentItem(index);

						readApp.thisColumnID = columns.get(index).getColumnID();

						mAdverView.showAdInfoByColumnId(activity, columns.get(index).getColumnID(), 1, false);
						mAdverViewTop.showAdInfoByColumnId(activity, columns.get(index).getColumnID(), 0, false);
					}
				}});
		}
		// For the parent column named "活动" the tab bar is hidden when there is exactly one column.
		if(theParentColumnName.equals("活动"))
		{
			if(columns != null && columns.size()==1)
			{
				mTabBarView.setVisibility(View.GONE);
			}
			else
			{
				mTabBarView.setVisibility(View.VISIBLE);
			}
		}
	
	}
	
	/**
	 * Drops the old pages first and notifies the pager, so it removes their views before the
	 * cached rows are cleared and new pages are built. The second notify shows the new pages, and
	 * initColumnTab rebuilds the tabs.
	 */
	private void updateData()
	{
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
	public void onDestroy() {
		super.onDestroy();
		readApp.isAdContiune = false;
	}
 

	/**
	 * Loads the next 20 articles after the current cursor on a worker thread. The result is handed
	 * to the handler on the UI thread. The cursor and the page are those current when the call
	 * is made.
	 */
	private void getNextData(final int columnId, final int[] thisLastdocID,
			final int[] thisRowNumber) {
		// The page is captured once here, and both the worker thread and the handler use it, so a
		// page switch during the load does not redirect the result.
		final int pageIndex = thisColumnIndex;
		ReaderApplication.isManualFlush = true;
		footerView
				.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);

		// 加载更多到来
		final Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {
				footerView.setTextView(mContext
						.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				// setProgressBar(false) also makes the current page visible again if a spinner had
				// hidden it.
				setProgressBar(false);

				HashMap<String, Object> moreMap = (HashMap<String, Object>) msg.obj;
				// 如果加载的网络新闻列表不为空，则设置hasMore和数据集合
				if ((moreMap != null) && (moreMap.containsKey("hasMore"))) {
					isHashMore = new Boolean(String.valueOf(moreMap
							.get("hasMore")));
				} else {
					isHashMore = false;
				}
				hasMorePages[pageIndex] = isHashMore;

				// 更多的新闻增加到数据集合中，并刷新listview.
				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory.getDataList(activity, columnId);
				oldIndex = currentList.size();

				// When new rows arrive they are appended to the stored list and the cursor moves
				// on. With 50 rows and 20 new ones the row number becomes 69 and thisLastdocID
				// takes the fileId of the last new row.
				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
				if (moreCounter > 0) {
					// 取新的新闻列表
					ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);
					if ((moreList != null) && (currentList != null)) {
						currentList.addAll(moreList);
						
						String type = PListTypeXmlParser.GetValueById(
				                theParentColumnId + "", "ColumnType", mContext,
				                readApp.map_map_Id_Url);
				        if (type.endsWith("NewsPageActive"))
				        {
				        	bActive = true;
				        }
				        if (bActive == true)
				        {
				        	sortByEndTime(currentList);
				        }
						
						DataAdapterFactory.setDataList(activity, currentList, columnId);
						DataAdapterFactory.setCurrentCounter(activity, currentList.size());
					}

					readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);

					thisRowNumber[pageIndex] = readApp.currentCounter - 1;
					thisLastdocID[pageIndex] = Integer.parseInt(moreList.get(moreCounter - 1).get("fileId"));
				}

				// The first visible row is read before the new adapter is attached and restored
				// afterwards, so the list does not jump to the top.
				int currentPosition = listViews.get(pageIndex).getFirstItemIndex();
				adapter = new NewsAdapter(activity, currentList,
						theParentColumnId, theParentColumnName,
						thisColumnTopNum, columnId, null);
				listViews.get(pageIndex).setAdapter(adapter); 
			
				Log.i(TAG,"oldIndex===" + oldIndex);
				listViews.get(pageIndex).setSelection(currentPosition);
				
				adapter.setData(currentList);
				adapter.setMyMoveView(myMoveView);
				adapter.notifyDataSetChanged();
				/** 设置MoreView是否显示与是否更多有效 */
				if (!isHashMore) {
					listViews.get(pageIndex).removeFooterView(footerView);
				} else {
					// The footer is added back only when the list has none, so one footer remains.
					if(listViews.get(pageIndex).getFooterViewsCount()!=1){
						listViews.get(pageIndex).addFooterView(footerView);
					}
				}
			};
		};

		// Downloads the 20 rows after the page's cursor (the logged-in call also passes
		// credentials), then reads 20 rows after thisLastdocID from storage. The map, or null,
		// goes to the handler as message 0.
		new Thread() {
			public void run() {
				if (LoginActivity.isLogin) {
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId,
							columnVersion,
							thisLastdocID[pageIndex],
							thisRowNumber[pageIndex], 20,
							theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord,
							ReaderApplication.appID,
							ReaderApplication.CustomerId);
				} else {
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId, columnVersion,
							thisLastdocID[pageIndex],
							thisRowNumber[pageIndex], 20,
							theParentColumnId);
				}
				Object obj = ReaderHelper.getColumnAtricalsMap(mContext,
						columnId,
						thisLastdocID[pageIndex],
						20,
						FileUtils.getStorePlace(),
						theParentColumnId);
				Message message = handler.obtainMessage(0, obj);
				handler.sendMessage(message);
			};
		}.start();
	}
	
	
	  /**
	   * Moves every row whose end time is already past to the end of the list, keeping the order
	   * within both groups: [A expired, B, C expired] becomes [B, A, C]. A row whose extproperty
	   * is missing, is not JSON after trimming, or lacks a parsable "yyyy-MM-dd HH:mm" endTime
	   * counts as not expired and stays in place.
	   */
	  private void sortByEndTime(ArrayList<HashMap<String, String>>  arr)
	  {
	        ArrayList<HashMap<String, String>> arrOutDate = new ArrayList<HashMap<String, String>>();
	        for (int i = 0; i < arr.size(); i ++)
	        {
	        	HashMap<String, String> thisMap = arr.get(i);
	        	String extproperty = MapUtils.getString(thisMap, "extproperty");
	        	// The first and last characters of the stored value are dropped before it is
	        	// parsed as JSON. A row without it has no end time.
	        	JSONObject jo = null;
	        	try {
	        		extproperty = extproperty.substring(1, extproperty.length() - 1);
	        		jo = new JSONObject(extproperty);
	        	} catch (Exception e) {
	        		e.printStackTrace();			        		
	        	}
	        	String endTime = null;
	        	try {
	        		endTime = jo.getString("endTime");
	        		// The start-time value is not kept. If that key is missing, the exception is
	        		// caught after endTime has already been set, so the row is still judged by its
	        		// end time.
	        		jo.getString("stratTime");
	        	}catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	Date date = new Date();
	        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
	        	Date endDate = null;
	        	try {
	        		// The end time is parsed in the device's default time zone and compared with
	        		// the current time.
	        		endDate=sdf.parse(endTime);
	        	} catch (Exception e)
	        	{
	        		
	        	}
	        	if (endDate != null && endDate.before(date))
	        	{
	        		arrOutDate.add(thisMap);
	        	}
	        }
	        
	        for (int j = 0; j < arrOutDate.size(); j ++)
	        {
	        	HashMap<String, String> outItem = arrOutDate.get(j);
	        	arr.remove(outItem);
	        }
	    	// The expired rows are appended in the order they were found.
	    	arr.addAll(arrOutDate);

	  }
	     
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Key code 4 is KeyEvent.KEYCODE_BACK; the first press, with no repeat, finishes the
			// activity, and the event is still passed to the superclass.
			if ((event.getKeyCode()) == 4  && event.getRepeatCount() == 0) {			
				finish();
			}
			return super.onKeyDown(keyCode, event);
		} 
}
