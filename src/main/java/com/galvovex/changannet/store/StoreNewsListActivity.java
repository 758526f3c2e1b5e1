/*
 * Shows the child columns of one parent column as swipeable pages: a tab bar across the top and a
 * ViewPager whose pages are ListViewOfNews lists, one per column, in the same order as the columns
 * list. The columns come from local storage through ReaderHelper; when none are stored,
 * ColumnsAndDocsDownThread downloads them and the first column's articles, and the activity's
 * handler builds the pages on the UI thread. A page fetches its first 20 articles through
 * MyAsyncTask the first time it is selected, tracked by the signs array, and later visits rebind
 * from local storage through setListView. Pull-to-refresh and taps on the shared footer download
 * more on worker threads and post the results back through Handlers, which append to the lists
 * cached in DataAdapterFactory and move the thisLastdocID/thisRowNumber paging cursors. When
 * CustomColumn.isEnterCustom reports that the column choice changed, onResume rebuilds the tabs
 * and pages.
 */
package com.galvovex.changannet.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.galvovex.changannet.activity.AndroidReader;
import com.galvovex.changannet.activity.CustomColumn;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.activity.SplashActivity;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.NewsAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreNewsListActivity extends BaseActivity {
	private static final String TAG = "StoreNewsListActivity";
	public static String strWeatherHtml = "file:///data/data/com.galvovex.changannet/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html";
	// 当前文稿所在站点ID
	private int siteID = 0;
	// 上次选中的栏目ID
	private int lastColumnID = 0;
	// 上次选中的栏目Index
	private int lastColumnIndex = 0;
	// 当前选中的栏目ID
	private int thisColumnID = 0;
	// 当前选中的栏目索引
	private int thisColumnIndex = 0;
	// 当前栏目名称
	private String thisColumnName = "";
	/**
	 * Top count of the column being shown. It is passed to NewsAdapter, and the refresh tasks
	 * update it from the column list they re-read after a download.
	 */
	private int thisColumnTopNum;
	// 当前栏目下每一类的最后一篇新闻的ID集合
	private int[] thisLastdocID = { 0 };
	// 当前栏目下最后一篇新闻在你数据适配器中的索引集合
	private int[] thisRowNumber = { 0 };
	// 判断是否有更多信息
	private boolean isHashMore = false;
	// 是否正在加载下一页
	private boolean isLoadingMore = false;
	// 当前栏目新闻列表
	private ListViewOfNews listView = null;
	// 更多、底部显示对象
	private FooterView footerView = null;
	// 新闻列表数据适配器
	private NewsAdapter adapter = null;
	private ArrayList<NewsAdapter> adapters = new ArrayList<NewsAdapter>();
	// 标识栏目已下载，待初始化页面
	private boolean isDownColumns = false;
	// 进度条
	private View progressView = null;
	// 栏目对象
	private View columnView = null;
	/**
	 * Ordered child columns. Position i here matches listViews i, signs i and pager position i.
	 * The whole list is replaced in onCreate, compareToColumn, onResume and the download threads,
	 * so code that indexes into it assumes the pages were rebuilt from the same list.
	 */
	private ArrayList<Column> columns = new ArrayList<Column>();
	/**
	 * Receives the columns that compareToColumn matches against the plist, in the order their ids
	 * appear there; it then becomes columns.
	 */
	private ArrayList<Column> tempColumns = new ArrayList<Column>();
	/**
	 * After compareToColumn, holds the columns that did not match. They are written to the
	 * "unChosenColumn" file.
	 */
	private ArrayList<Column> unChosenCustom = new ArrayList<Column>();
	private ColumnHelper columnHelper = null;
	// 当前栏目对象
	private Column currentColumn = null;
	/**
	 * Version read back by getVersionByColumn. It is passed as the version argument to
	 * DocsDownThread, to both getNextData overloads and to MyAsyncTask's logged-out download.
	 * ColumnsAndDocsDownThread resets it to 0.
	 */
	private long columnVersion = 0;
	// toast对象
	private Toast oToast = null;
	// 设置当前有无文章适配器数据源的文章创建下载数据的线程
	private boolean isCreateDownLoad = false;
	// 父栏目ID
	private int theParentColumnId = 0;
	// 父栏目名称
	private String theParentColumnName = "";
	private AdvertView mAdverView = null;
	private AdvertView mAdverViewTop = null;
	/**
	 * Position last chosen by a tab tap, columnClick or a slip. columnClick hands it to the page's
	 * setColumnIndex.
	 */
	private int scrollIndex = 0;
	private int columnID = 0;
	private ArrayList<ListViewOfNews> listViews = new ArrayList<ListViewOfNews>();
	private boolean isOnCreate = false;
	/**
	 * The list MyAsyncTask.onPostExecute last bound to a page. It is the same object
	 * DataAdapterFactory holds for that column id.
	 */
	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();
	/**
	 * Column ids (as strings) that compareToColumn collects from the plist, in file order. Ids for
	 * the current city code and ids marked "-1" are both included.
	 */
	private ArrayList<String> columnIDs = new ArrayList<String>();

	private ViewPager viewPager;
	private MyListPagerAdapter pageAdapter;
	// 用来标记当前viewpager页面的数据是否加载
	private Boolean[] signs;
	/**
	 * Number of MyAsyncTask runs that have started but not finished. onPreExecute increments it
	 * and onPostExecute decrements it, both on the UI thread, so no locking is needed. Example:
	 * the user swipes onto two unloaded pages quickly, so the count goes 0→1→2; after the first
	 * finishes it is 1, and when the next scroll settles, the progress view shows again.
	 */
	private int pendingLoads = 0;
	private GestureDetector mGestureDetector;
	private HorizontalScrollView mHorizontalScrollView;
	private HomeSideShowView myMoveView;
	private String cityName;
	private Point current_point;
	private Point start_point;
	private AsyncTask<Void, Void, Void> weatherTask;
	Location location = null;

	/**
	 * Order matters here. readApp must be set before getParentColumnInfo reads
	 * readApp.isColumnThree. initView must run before any code that uses mContext, readerMsg,
	 * viewPager or the footer. siteID must be set before the column lookup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(StoreNewsListActivity.TAG, "StoreNewsListActivity===onCreate");
		this.setContentView(R.layout.side_main_news);
		this.isOnCreate = true;

		readApp = (ReaderApplication) this.getApplication();
		readApp.addActivity(this);

		// Fills theParentColumnId and theParentColumnName from the intent. In the non-column-three
		// case it also sets myMoveView, which initView then passes to the tab bar.
		getParentColumnInfo();
		// 初始化
		initView();

		siteID = ReaderApplication.siteid;
		myMoveView = (HomeSideShowView) getIntent().getParcelableExtra(
				"myMoveView");

		TextView columnName = (TextView) this
				.findViewById(R.id.side_mainnews_title);
		columnName.setText(theParentColumnName);

		// 根据父栏目id和站点号获取栏目列表
		columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
				theParentColumnId);

		// The city filter runs only when ReaderHelper.isExist is false. It can leave columns
		// empty, which sends the code below down the download path.
		if (!ReaderHelper.isExist) {
			// 按当前城市编码筛选栏目
			compareToColumn();
		}

		// No stored columns: show progress and set isCreateDownLoad so onResume does not start a
		// second download. The handler builds the pages when the thread reports back. Otherwise
		// the pages and tabs are built immediately from local data.
		if (columns == null || columns.size() == 0) {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			setProgressBar(true);
			isCreateDownLoad = true;
			// 获取栏目并下载分类列表
			new Thread(new ColumnsAndDocsDownThread()).start();
		} else {
			Log.i(StoreNewsListActivity.TAG, "columns不为null");
			initViewPagerAdapterData();
			initColumnTab();
		}

		// setLists shares the same ArrayList object, so pages added or cleared later are seen by
		// getCount. On the download path the pager starts with zero pages, and the handler's
		// notifyDataSetChanged fills it.
		pageAdapter = new MyListPagerAdapter();
		pageAdapter.setLists(listViews);
		Log.i(StoreNewsListActivity.TAG, "MyPageAdapter开始适配数据");
		viewPager.setAdapter(pageAdapter);
		viewPager.setCurrentItem(0);
	}

	/**
	 * Inflates with no parent, so the caller must supply layout params when adding the view, as
	 * initTitleView does.
	 */
	private View makeView(int layoutID) {
		return View.inflate(this, layoutID, null);
	}

	/**
	 * These title-bar views are static, so they are shared by every instance of the activity and
	 * stay referenced after an instance is destroyed.
	 */
	public static LinearLayout titleBarView = null;
	public static ImageView logoImageView = null;
	public static TextView titleText = null;
	public static View titleProgressView = null;
	public static ImageView titleRefreshBtn = null;
	public static WebView weatherWebView = null;
	public static Button weatherinfo = null;
	public static Button btnBackColumn = null;
	private DataService dataService;

	/**
	 * Inflates the title-bar layout found by name through InfoHelper.getLayoutID into title_bar,
	 * sized to that container's layout params. It then configures the weather WebView and wires
	 * the optional home button.
	 */
	private void initTitleView() {
		titleBarView = (LinearLayout) this.findViewById(R.id.title_bar);
		titleBarView.setVisibility(View.VISIBLE);
		LinearLayout ll = (LinearLayout) makeView(InfoHelper.getLayoutID(
				mContext, getString(R.string.app_title_bar)));
		titleBarView.addView(ll, new LinearLayout.LayoutParams(
				titleBarView.getLayoutParams().width,
				titleBarView.getLayoutParams().height));

		titleRefreshBtn = (ImageView) titleBarView
				.findViewById(R.id.title_bar_refresh);
		titleProgressView = titleBarView
				.findViewById(R.id.title_bar_progress_view);

		weatherWebView = (WebView) titleBarView
				.findViewById(R.id.weatherWebView);
		WebSettings webSettings = weatherWebView.getSettings();
		WebSettings.ZoomDensity zoomDensity = WebViewUtil
				.getWebViewZoomDensity(mContext);
		webSettings.setDefaultZoom(zoomDensity);
		// 0 is a fully transparent ARGB colour, so the title bar shows through the WebView.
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

		titleText = (TextView) titleBarView.findViewById(R.id.title_bar_text);
		logoImageView = (ImageView) titleBarView
				.findViewById(R.id.title_bar_image);
		titleText.setText(readApp.thisAttName);
		// The home button's id is looked up by name at run time. nId stays -1 if the lookup
		// throws, and the null check below covers a layout that lacks the view.
		int nId = -1;
		try {
			nId = this.getResources().getIdentifier("backhome", "id",
					"com.galvovex.changannet");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView backhome = (ImageView) titleBarView.findViewById(nId);
		if (backhome != null) {
			backhome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				};
			});
		}

		// 主新闻显示方式为column_three的情况
		if (readApp.isColumnThree) {
			// In column-three mode the logo is shown and the back-to-columns button is hidden.
			logoImageView.setVisibility(View.VISIBLE);
			btnBackColumn = (Button) titleBarView
					.findViewById(R.id.btn_back_columns);
			btnBackColumn.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one ListViewOfNews per column and appends it to listViews. It does not clear
	 * listViews, so callers clear it first when rebuilding. signs is reset to all false. Page 0 is
	 * then loaded with MyAsyncTask and marked loaded. It expects a non-empty columns list, because
	 * it reads listViews.get(0).
	 */
	private void initViewPagerAdapterData() {
		signs = new Boolean[columns.size()];
		for (int i = 0; i < columns.size(); i++) {
			signs[i] = false;
			// 实例化listview
			final int index = i;
			final ListViewOfNews lv = new ListViewOfNews(mContext);
			lv.setFocusable(true);
			lv.setClipToPadding(false);
			lv.setHeaderDividersEnabled(false);
			lv.setBackgroundResource(R.color.newslist_bg);
			lv.setDivider(mContext.getResources().getDrawable(
					R.drawable.list_divider_line));
			lv.setSelector(R.color.transparent);

			lv.initColumnDateInfo(readerMsg, mContext);

			listViews.add(lv);

			// 下拉刷新
			lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {

				@Override
				public void onRefresh() {
					Log.i(StoreNewsListActivity.TAG, "listview下拉刷新,index===" + index);
					HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
					Log.i(StoreNewsListActivity.TAG, "listview下拉刷新,columnId===" + columns.get(index).getColumnID());
					currentColumnData.put("columnId", columns.get(index)
							.getColumnID());
					// The pull-to-refresh request always sends version 0, not the version stored
					// for the column.
					currentColumnData.put("columnVersion", 0);
					NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(
							lv, index);

					mListViewRefresh.execute(currentColumnData);
				}
			});
		}
		// 获取列表数据
		MyAsyncTask getListDataTask = new MyAsyncTask(columns, 0);
		// The listView field must point at page 0, because setListView() and onResume act on this
		// field.
		listView = listViews.get(0);
		getListDataTask.execute(listViews.get(0));
		// signs[0] is marked before the task finishes, so selecting page 0 again does not start a
		// second MyAsyncTask for it.
		signs[0] = true;
	}

	/**
	 * Entries loaded from webColumn.plist. Each entry is read as a map with the String keys
	 * "CityCode" and "ColumnId".
	 */
	private List<Map<String, Object>> CustomConfig;

	/**
	 * Narrows columns to those listed for the current city in webColumn.plist, plus those listed
	 * under "-1". For example, entries {CityCode "010", ColumnId "5"} and {"-1", "7"} with city
	 * "010" give columnIDs [5, 7]. Columns 5 and 7 then move into tempColumns in that order, and
	 * the rest become unChosenCustom. Both lists are written as Gson strings under
	 * "<parentId>/CustomColumn".
	 */
	private void compareToColumn() {
		Log.i(StoreNewsListActivity.TAG, "开始处理customColumn");
		String folderName = "FounderReader" + File.separator + "CustomColumn";
		String fileName = "webColumn.plist";
		File customColumnConfig = FileUtils.getFile(mContext, folderName,
				fileName, FileUtils.getStorePlace());
		// If the plist is missing, or the city code is null or empty, columns is left unchanged
		// and no file is written.
		if (customColumnConfig.exists()) {
			try {
				CustomConfig = (List) Plist.loadObject(customColumnConfig);
				if (SplashActivity.currentCityCode != null && !SplashActivity.currentCityCode.equals("")) {
					// 获取当前城市code，在webColumn.plist中找到对应的栏目id
					for (int configIndex = 0; configIndex < CustomConfig
							.size(); configIndex++) {
						Map<String, Object> configs = CustomConfig
								.get(configIndex);
						String code = (String) configs.get("CityCode");
						String columnId = (String) configs.get("ColumnId");
						if (code.equals(SplashActivity.currentCityCode)) {
							columnIDs.add(columnId);
						}
						// A "-1" entry is added whatever the current city is.
						if (code.equals("-1")) {
							// "-1"代表默认栏目
							columnIDs.add(columnId);
						}
					}

					// 将配置中出现的栏目从columns移入tempColumns
					for (int id = 0; id < columnIDs.size(); id++) {
						String columnID = columnIDs.get(id);

						for (int index = 0; index < columns.size(); index++) {

							// ColumnId must parse as an int. A non-numeric id lands in the catch
							// below.
							if (Integer.parseInt(columnID) == columns.get(index)
									.getColumnID()) {
								tempColumns.add(columns.get(index));
								columns.remove(index);
							}
						}

					}
					// When no id matched, columns becomes the empty tempColumns, so onCreate falls
					// through to downloading.
					unChosenCustom = columns;
					columns = tempColumns;
					// 将未选中栏目(unChosenCustom)和已选栏目(columns)分别写入文件
					if (unChosenCustom != null && unChosenCustom.size() > 0) {
						String under = GsonUtils.arrayList2String(unChosenCustom);
						Log.i(StoreNewsListActivity.TAG, "under===" + under);
						FileUtils.writeFile(
								mContext,
								theParentColumnId + File.separator
										+ "CustomColumn", "unChosenColumn",
								under.getBytes(), FileUtils.STORE_PLACE_PHONE);

					}

					if (columns != null && columns.size() > 0) {
						String above = GsonUtils.arrayList2String(columns);
						Log.i(StoreNewsListActivity.TAG, "above===" + above);
						FileUtils.writeFile(
								mContext,
								theParentColumnId + File.separator
										+ "CustomColumn", "chosenColumn",
								above.getBytes(), FileUtils.STORE_PLACE_PHONE);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure during parsing or writing, the full stored list is read again, so
				// the screen shows every child column.
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
						theParentColumnId);
			}
		}

	}

	/**
	 * Two paths. When CustomColumn.isEnterCustom is true, the flag is cleared, the column list is
	 * re-read and all tabs and pages are rebuilt. Otherwise only the current adapter is refreshed
	 * with myMoveView.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "NewsListActivity===onResume");
		MobclickAgent.onResume(this);

		// isAdContiune is true while the activity is resumed. onPause and onDestroy set it back to
		// false.
		readApp.isAdContiune = true;

		if (CustomColumn.isEnterCustom) {
			Log.i(TAG, "用户修改过栏目");
			CustomColumn.isEnterCustom = false;

			// 根据父栏目id和站点号获取栏目列表
			columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
					theParentColumnId);
			if (columns != null && columns.size() > 0) {

				Log.i(TAG, "NewsListActivity==onResume==columns.size==" + columns.size());

				for(int index = 0; index < columns.size(); index++) {
					Log.i(TAG, "NewsListOnResume读取自定义栏目文件,"+index+"=="+columns.get(index).toString());
				}
				
				// The version returned by getColumnVersionByType is not used here.
				ReaderHelper.getColumnVersionByType(mContext,
						ReaderApplication.siteid, theParentColumnId);
				updateData();
				
				Log.i(TAG, "OnResume===thisColumnIndex===" + thisColumnIndex);
				// updateData ends in initColumnTab, which sets thisColumnIndex to 0. So the app's
				// column id and both ads follow the first column after a rebuild.
				readApp.thisColumnID = columns.get(thisColumnIndex).getColumnID();

				mAdverView.showAdInfoByColumnId(instance, columns.get(thisColumnIndex).getColumnID(), 1,
						false);
				mAdverViewTop.showAdInfoByColumnId(instance, columns.get(thisColumnIndex).getColumnID(), 0,
						false);

			} else {
				// The stored list was empty. Clear the tabs, hide the lists behind the progress
				// view and empty the current adapter before trying the store once more.
				mTabBarView.clearTabBarView();

				AndroidReader.progressBarDisplay(true, readApp.thisAttName);
				setProgressBar(true);
				// 将适配器数据清空
				if (adapter != null) {
					adapter.setClear();
					adapter.setMyMoveView(myMoveView);
					adapter.notifyDataSetChanged();
				}

				if (footerView != null) {
					listView.removeFooterView(footerView);
				}

				columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
						theParentColumnId);
				if (columns != null && columns.size() != 0) {
					Log.i(TAG, "onResume中连续取了二次以后column有值");
					listViews.clear();
					initViewPagerAdapterData();
					if (pageAdapter != null)
						pageAdapter.notifyDataSetChanged();
					initColumnTab();
				} else {
					Log.i(TAG, "onResume中取二次以后column为null");
					if (InfoHelper.checkNetWork(mContext)) {
						// 获取栏目并下载分类列表
						if (!isCreateDownLoad) {
							new Thread(new ColumnsAndDocsDownThread()).start();
						}
					} else {
						// Offline with no columns: hide the progress view so the screen is not
						// stuck, and show a network error toast.
						setProgressBar(false);
						Toast.makeText(mContext, R.string.network_error,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else {
			Log.i(TAG, "用户没有修改过栏目,thisColumnIndex==" + thisColumnIndex);
			if (adapter != null) {
				adapter.setMyMoveView(myMoveView);
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Rebuilds the pager from columns. Clearing and notifying first makes the ViewPager drop its
	 * old pages, since getItemPosition returns POSITION_NONE for every page.
	 * DataAdapterFactory.clearData then drops the cached article lists before the new pages load.
	 */
	private void updateData(){
		mTabBarView.clearTabBarView();
		listViews.clear();
		pageAdapter.setLists(listViews);
		pageAdapter.notifyDataSetChanged();
		DataAdapterFactory.clearData(instance);
		initViewPagerAdapterData();
		pageAdapter.setLists(listViews);
		pageAdapter.notifyDataSetChanged();
		initColumnTab();
	}
	@Override
	protected void onPause() {
		super.onPause();

		Log.i(TAG, "NewsListActivity===onPause");

		// Ads are paused while the activity is not in the foreground.
		readApp.isAdContiune = false;

		MobclickAgent.onPause(this);
		if (oToast != null) {
			oToast.cancel();
		}
	}

	/**
	 * Sets up the fields most other methods rely on: instance, mContext, readApp, readerMsg, the
	 * tab bar, the progress view, the shared footer, ads and the ViewPager.
	 */
	private void initView() {
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(instance);
		readerMsg = getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		readApp.isAdContiune = true;
		// 初始化栏目
		mTabBarView = (TabBarView) findViewById(R.id.main_column);
		mTabBarView.SetMyMoveView(myMoveView);
		columnView = findViewById(R.id.main_column);
		progressView = findViewById(R.id.progressinner);
		// One footer is shared by all pages. It is added to or removed from whichever list is
		// being bound, and each bind replaces its click listener.
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext
				.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);

		columnHelper = new ColumnHelper(mContext);
		mAdverView = (AdvertView) findViewById(R.id.advert_view);
		mAdverViewTop = (AdvertView) findViewById(R.id.advert_view_top);
		
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		View back = findViewById(R.id.side_mainnews_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StoreNewsListActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化栏目
	 */
	private void initColumnList(int index) {
		// Clamps index into [0, size-1] before selecting the page. For example, 7 with five
		// columns becomes 4, and -2 becomes 0. A null or empty list does nothing.
		if (columns == null || columns.size() == 0) {
			return;
		}
		if (index < 0) {
			index = 0;
		}
		if (index >= columns.size()) {
			index = columns.size() - 1;
		}

		viewPager.setCurrentItem(index);
	}

	/**
	 * 初始化栏目
	 */
	private void initColumnTab() {
		// 重置上次选中栏目索引值
		lastColumnIndex = 0;
		// lastColumnIndex was just reset to 0, so for a non-empty list the size check always takes
		// the second branch. Then thisColumnIndex becomes 0 and lastColumnID becomes the first
		// column's id. thisColumnID keeps an earlier lastColumnID when one was set.
		if (columns != null && columns.size() != 0) {
			// 记录上次选中栏目ID和索引
			if (lastColumnID != 0) {
				thisColumnID = lastColumnID;
			} else {
				currentColumn = columns.get(0);
				thisColumnID = currentColumn.getColumnID();
			}

			// 记录上次选中栏目的Index
			if (lastColumnIndex >= columns.size()) {
				thisColumnIndex = columns.size() - 1;
				currentColumn = columns.get(thisColumnIndex);
				lastColumnID = currentColumn.getColumnID();
			} else {
				thisColumnIndex = lastColumnIndex;
				currentColumn = columns.get(thisColumnIndex);
				lastColumnID = currentColumn.getColumnID();
			}

			// 设置显示的栏目
			mTabBarView.setTabBar(mContext, columns, thisColumnIndex, theParentColumnId, myMoveView,
					new ColumnCallBack() {
						@Override
						public void callBack(int index) {
							// When getNowState returns 1 or 2, a tab tap only calls
							// moveToMain(true) and the page stays as it is.
							int now_state = myMoveView.getNowState();
							if (now_state != 1 && now_state != 2) {
								Log.i(TAG, "initColumnTab,点击栏目,index===" + index);
								scrollIndex = index;
								// 每次点击栏目传入的参数为该栏目对应的index
								thisColumnIndex = index;
								// Changing the page fires onPageSelected, which loads or rebinds
								// that page's list. This callback only records the index, the
								// app's column id and the ads.
								viewPager.setCurrentItem(index);
								readApp.thisColumnID = columns.get(index)
										.getColumnID();

								// 更新广告内容
								mAdverView.showAdInfoByColumnId(
										instance,
										columns.get(index).getColumnID(), 1,
										false);
								mAdverViewTop.showAdInfoByColumnId(
										instance,
										columns.get(index).getColumnID(), 0,
										false);
							} else {

								myMoveView.moveToMain(true);
							}
						}
					});
		}

		// 判断是否显示栏目栏
		// 只有一个栏目时，不显示栏目栏
		if (columns != null && columns.size() == 1) {
			mTabBarView.setVisibility(View.GONE);
		} else {
			mTabBarView.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 栏目列表点击事件
	 */
	private void columnClick(ArrayList<Column> columns, int index) {
		// Selects a column by index. index must be valid in both columns and listViews. It copies
		// the column's details into the fields and the app, resets the paging cursors and logs an
		// analytics event tagged "parentId-index" (parent 12, index 3 gives "12-3"). It then binds
		// locally stored articles through setListView and starts DocsDownThread. That thread's -2
		// message makes the handler run setListView again with the downloaded data.
		if (columns == null) {
			return;
		} else {
			currentColumn = columns.get(index);

			thisColumnID = columns.get(index).getColumnID();
			thisColumnName = columns.get(index).getColumnName();
			thisColumnTopNum = columns.get(index).getColumnTopNum();

			thisColumnIndex = index;
			scrollIndex = index;

			readApp.thisColumnID = thisColumnID;
			readApp.thisColumnName = thisColumnName;

			Log.i(TAG, "点击了" + thisColumnName + "栏目" + "==index==" + index
					+ ",栏目id===" + thisColumnID);
			// The cursors are reset so setListView works them out again from the first 20 stored
			// articles.
			thisLastdocID[0] = 0;
			thisRowNumber[0] = 0;

			AndroidReader.progressBarDisplay(true, readApp.thisAttName);

			// 统计访问量
			String tag = theParentColumnId + "-" + thisColumnIndex;
			MobclickAgent.onEvent(mContext, "columnClick", tag);

			listView = listViews.get(index);
			listView.setColumnIndex(scrollIndex);
			listView.setColumns(columns);
			listView.setDateByColumnId(thisColumnID);

			setListView();

			// 判断本地最大版本号，若无则返回0
			getVersionByColumn(currentColumn);

			Thread thread = new Thread(new DocsDownThread(thisColumnID,
					columnVersion));
			thread.start();
		}
	}

	/**
	 * 通过Column获取本地栏目的版本号，若无则为0
	 * 
	 * @param column
	 */
	public synchronized void getVersionByColumn(Column column) {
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
	 * 通过Column插入或者更新数据库栏目
	 * 
	 * @param column
	 * @param iVersion
	 */
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		// Writes the version for the column, creating the row if needed. A null column writes
		// nothing.
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}

	/**
	 * @Description 获取主新闻显示方式为column_three的情况的父栏目ID
	 */
	private void getParentColumnInfo() {
		// Two intent formats. In column-three mode the extras are the int "parentColumnId" and the
		// string "parentColumnName". Otherwise the extras are "thisAttID" as a string parsed to
		// int (for example "42" gives 42, and a missing key gives 0), "columnName" (default "")
		// and the parcelable myMoveView.
		if (readApp.isColumnThree) {
			Intent intent = getIntent();
			Bundle bundle;
			if (intent != null) {
				bundle = intent.getExtras();
				theParentColumnId = bundle.getInt("parentColumnId", 0);
				theParentColumnName = bundle.getString("parentColumnName");
			}
		} else {
			Intent intent = getIntent();

			Bundle bundle;
			if (intent != null) {
				bundle = intent.getExtras();
				theParentColumnId = bundle.containsKey("thisAttID") ? Integer
						.parseInt(bundle.getString("thisAttID")) : 0;
				theParentColumnName = bundle.containsKey("columnName") ? bundle
						.getString("columnName") : "";
				myMoveView = (HomeSideShowView) bundle
						.getParcelable("myMoveView");

			}
		}
	}

	/**
	 * 栏目页面的listview设置
	 * 
	 */
	private void setListView() {

		// Binds the listView field for thisColumnID from the first 20 locally stored articles. The
		// list is cached in DataAdapterFactory under theParentColumnId, whereas the per-page
		// overload caches under the column id. It then sets the cursors: with 20 items,
		// thisRowNumber becomes 19 and thisLastdocID the fileId of item 19. With no items the list
		// is hidden and the progress view shown. columns.get(thisColumnIndex) must be valid.
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
				mContext, thisColumnID, 0, 20, FileUtils.getStorePlace(),
				theParentColumnId);

		if (map != null) {
			updateColumnVersion(currentColumn,
					MapUtils.getInteger(map, "version"));
		} else {
			updateColumnVersion(currentColumn, 0);
		}

		if (map != null && map.containsKey("hasMore")) {
			// "hasMore" is read through String.valueOf and new Boolean. Only a case-insensitive
			// "true" gives true, and any other value, or a missing key, gives false.
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
		} else {
			isHashMore = false;
		}

		// 栏目索引(index);ID和标题;类型
		DataAdapterFactory.setDataList(instance,
				StoreUtils.getColumnArticalsList(map), theParentColumnId);

		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory
				.getDataList(instance, theParentColumnId);

		DataAdapterFactory.setCurrentCounter(instance,
				DataAdapterFactory.getDataList(instance, theParentColumnId)
						.size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);

		if (dataList != null && readApp.currentCounter > 0) {
			thisRowNumber[0] = readApp.currentCounter - 1;
			HashMap<String, String> lastItem = dataList.get(thisRowNumber[0]);

			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId").toString());
			}
		} else {
			listView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		}
		listView.setCacheColorHint(0);
		
		ArrayList<HashMap<String, String>> dataLists = DataAdapterFactory.getDataList(instance,
				theParentColumnId);
		Log.i(TAG, "dataLists.size===="+dataLists.size());
		adapter = new NewsAdapter(this, DataAdapterFactory.getDataList(
				instance, theParentColumnId), theParentColumnId,
				theParentColumnName, thisColumnTopNum, thisColumnID, columns.get(thisColumnIndex));

		// The count check keeps the shared footer from being added twice to the same list.
		if (listView.getFooterViewsCount() != 1) {
			// 必须在setAdapter前加入
			listView.addFooterView(footerView);
		}

		adapter.setMyMoveView(myMoveView);
		listView.setAdapter(adapter);
		
		adapter.setData(DataAdapterFactory.getDataList(instance,
				theParentColumnId));
		adapter.notifyDataSetChanged();
		// 是否有更多信息，底部View显示与监听事件设置
		if (isHashMore) {
			// isLoadingMore ignores further footer taps until the handler for the current load
			// clears it.
			footerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isLoadingMore)
						getNextData();
				}
			});

			footerView.setTextView(mContext
					.getString(R.string.newslist_more_text));
		} else {
			// With nothing more to load, the footer is taken off the list, so it cannot be tapped.
			listView.removeFooterView(footerView);
		}
	}

	/**
	 * 列表下一组文稿结果集
	 */
	private void getNextData() {
		// Loads the next 20 articles for thisColumnID. The UI shows the loading state on the
		// calling thread, and a worker downloads after the cursor, then reads the stored page
		// starting at thisLastdocID. It hands the map to a Handler bound to the UI thread, which
		// appends to the cached list. For example, with 20 items whose last fileId is 901, the
		// request uses 901, row 19 and count 20. If 15 come back, the list grows to 35,
		// thisRowNumber becomes 34 and thisLastdocID becomes the 15th new item's fileId.
		ReaderApplication.isManualFlush = true;
		isLoadingMore = true;
		footerView.setTextView(mContext
				.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);

		AndroidReader.progressBarDisplay(true, readApp.thisAttName);

		@SuppressWarnings("rawtypes")
		// 列表补充更多数据消息处理器
		Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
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
				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory
						.getDataList(instance, theParentColumnId);
				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);

				// When nothing new comes back, the cursors stay as they were and the adapter is
				// rebound to the same list.
				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> moreList = StoreUtils.getColumnArticalsList(moreMap);

					if (moreList != null && currentList != null) {
						currentList.addAll(moreList);
						DataAdapterFactory.setDataList(instance, currentList,
								theParentColumnId);

						DataAdapterFactory.setCurrentCounter(instance,
								currentList.size());
					}
					readApp.currentCounter = DataAdapterFactory
							.getCurrentCounter(instance);
					thisRowNumber[0] = readApp.currentCounter - 1;

					thisLastdocID[0] = Integer.parseInt(moreList.get(
							moreCounter - 1).get("fileId"));
				}
				adapter.setMyMoveView(myMoveView);
				adapter.setData(currentList);
				adapter.notifyDataSetChanged();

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
			@Override
			public void run() {
				// 补充更多词条
				// 判断是否登录
				if (LoginActivity.isLogin) {
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, thisColumnID, columnVersion,
							thisLastdocID[0], thisRowNumber[0], 20,
							theParentColumnId, LoginActivity.userName,
							LoginActivity.passWord, ReaderApplication.appID,
							ReaderApplication.CustomerId);
				} else {
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, thisColumnID, columnVersion,
							thisLastdocID[0], thisRowNumber[0], 20,
							theParentColumnId);
				}

				// 从本地获取列表Map数据
				HashMap<String, Object> map = ReaderHelper
						.getColumnAtricalsMap(mContext, thisColumnID,
								thisLastdocID[0], 20,
								FileUtils.getStorePlace(), theParentColumnId);
				Message message = handler.obtainMessage(0, map);
				handler.sendMessage(message);
			}
		}.start();

	}
	/**
	 * Same flow as the no-argument version, but the cached list is keyed by columnId and the
	 * adapter comes from the caller. The cursor arrays passed in are the activity's own, so the
	 * handler's writes land in thisLastdocID and thisRowNumber. The footer is added or removed on
	 * listViews.get(thisColumnIndex), the page showing when the reply arrives.
	 */
	private void getNextData(final NewsAdapter adapter,
			final int columnId, final int[] thisLastdocID, final int[] thisRowNumber) {
		ReaderApplication.isManualFlush = true;
		isLoadingMore = true;
		footerView.setTextView(mContext
				.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);

		AndroidReader.progressBarDisplay(true, readApp.thisAttName);

		@SuppressWarnings("rawtypes")
		// 列表补充更多数据消息处理器
		Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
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
				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory
						.getDataList(instance, columnId);
				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);

				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> moreList = StoreUtils.getColumnArticalsList(moreMap);

					if (moreList != null && currentList != null) {
						currentList.addAll(moreList);
						DataAdapterFactory.setDataList(instance, currentList,
								columnId);

						DataAdapterFactory.setCurrentCounter(instance,
								currentList.size());
					}
					readApp.currentCounter = DataAdapterFactory
							.getCurrentCounter(instance);
					thisRowNumber[0] = readApp.currentCounter - 1;

					thisLastdocID[0] = Integer.parseInt(moreList.get(
							moreCounter - 1).get("fileId"));
				}
				adapter.setMyMoveView(myMoveView);
				adapter.setData(currentList);
				adapter.notifyDataSetChanged();

				if (!isHashMore) {
					listViews.get(thisColumnIndex).removeFooterView(footerView);
				} else {
					if (listViews.get(thisColumnIndex).getFooterViewsCount() != 1) {
						listViews.get(thisColumnIndex).addFooterView(footerView);
					}
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				// 补充更多词条
				// 判断是否登录
				if (LoginActivity.isLogin) {
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId, columnVersion,
							thisLastdocID[0], thisRowNumber[0], 20,
							theParentColumnId, LoginActivity.userName,
							LoginActivity.passWord, ReaderApplication.appID,
							ReaderApplication.CustomerId);
				} else {
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId, columnVersion,
							thisLastdocID[0], thisRowNumber[0], 20,
							theParentColumnId);
				}

				// 从本地获取列表Map数据
				HashMap<String, Object> map = ReaderHelper
						.getColumnAtricalsMap(mContext, columnId,
								thisLastdocID[0], 20,
								FileUtils.getStorePlace(), theParentColumnId);
				Message message = handler.obtainMessage(0, map);
				handler.sendMessage(message);
			}
		}.start();

	}
	/**
	 * 生成进度条显示的方法
	 * 
	 * @param isDoing
	 */
	private void setProgressBar(boolean isDoing) {

		// true hides the current page and the tab bar behind the progress view. false shows the
		// page again, keeping the tab bar hidden when there is only one column. When listViews is
		// not empty, thisColumnIndex must be a valid index into it.
		if (isDoing) {
			if (listViews != null && listViews.size() > 0) {
				listViews.get(thisColumnIndex).setVisibility(View.GONE);
			}
			columnView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		} else {
			if (listViews != null && listViews.size() > 0) {
				listViews.get(thisColumnIndex).setVisibility(View.VISIBLE);
			}
			// 只有一个栏目的客户端将栏目列表隐藏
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
	 * Only request code 201 is handled, and it only refreshes the current adapter. The result code
	 * and the returned intent are not read.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {// 相应到requestCode
		case 201:
			if (adapter != null) {
				adapter.setMyMoveView(myMoveView);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		readApp.isAdContiune = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "NewsListActivity===onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "NewsListActivity===onStop");
	}

	/**
	 * Moves to the next column and scrolls the tab bar to it. index + 1 must be a valid position
	 * in both columns and listViews.
	 */
	public void slipToLeft(ArrayList<Column> columns, int index) {
		columnClick(columns, index + 1);
		mTabBarView.freshAnimalScroll(index + 1);
		scrollIndex = index + 1;
	}

	/**
	 * Moves to the previous column. index - 1 must be 0 or more.
	 */
	public void slipToRight(ArrayList<Column> columns, int index) {
		columnClick(columns, index - 1);
		mTabBarView.freshAnimalScroll(index - 1);
		scrollIndex = index - 1;
	}

	/**
	 * 栏目页面的listview设置
	 * 
	 */
	private void setListView(final ListViewOfNews listView, final int columnId) {
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
				mContext, columnId, 0, 20, FileUtils.getStorePlace(),
				theParentColumnId);
		Column pageColumn = findColumnById(columnId);

		if (map != null) {
			updateColumnVersion(pageColumn,
					MapUtils.getInteger(map, "version"));
		} else {
			updateColumnVersion(pageColumn, 0);
		}

		if (map != null && map.containsKey("hasMore")) {
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
		} else {
			isHashMore = false;
		}

		// 栏目索引(index);ID和标题;类型
		DataAdapterFactory.setDataList(instance,
				StoreUtils.getColumnArticalsList(map), columnId);

		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory
				.getDataList(instance, columnId);

		DataAdapterFactory.setCurrentCounter(instance, DataAdapterFactory
				.getDataList(instance, columnId).size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);

		if (dataList != null && readApp.currentCounter > 0) {
			thisRowNumber[0] = readApp.currentCounter - 1;
			HashMap<String, String> lastItem = dataList.get(thisRowNumber[0]);

			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId")
						.toString());
			}
		} else {
			listView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		}
		listView.setCacheColorHint(0);

		DataAdapterFactory.getDataList(instance, columnId);

		final NewsAdapter RefreshAdapter = new NewsAdapter(this,
				DataAdapterFactory.getDataList(instance, columnId),
				theParentColumnId, theParentColumnName,
				pageColumn != null ? pageColumn.getColumnTopNum() : thisColumnTopNum,
				columnId, pageColumn);
		RefreshAdapter.setMyMoveView(myMoveView);
		if (listView.getFooterViewsCount() != 1) {
			// 必须在setAdapter前加入
			listView.addFooterView(footerView);
		}
		if(RefreshAdapter != null){
			listView.setAdapter(RefreshAdapter);
		}
		
		RefreshAdapter.setData(DataAdapterFactory.getDataList(instance,
				columnId));
		RefreshAdapter.notifyDataSetChanged();
		// 是否有更多信息，底部View显示与监听事件设置
		if (isHashMore) {
			footerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isLoadingMore)
						getNextData(RefreshAdapter, columnId, thisLastdocID, thisRowNumber);
				}
			});

			footerView.setTextView(mContext
					.getString(R.string.newslist_more_text));
		} else {
			listView.removeFooterView(footerView);
		}
	}

	/**
	 * Linear search over columns that returns the first column with the id. It returns null when
	 * columns is null or has no match.
	 */
	private Column findColumnById(int columnId) {
		if (columns != null) {
			for (Column column : columns) {
				if (column.getColumnID() == columnId) {
					return column;
				}
			}
		}
		return null;
	}

	/**
	 * 自定义viewpager适配器
	 * 
	 */
	private class MyListPagerAdapter extends PagerAdapter {

		/**
		 * After setLists this is the activity's own listViews object, not a copy, so the page
		 * count follows every add and clear.
		 */
		private ArrayList<ListViewOfNews> listViews = new ArrayList<ListViewOfNews>();

		public void setLists(ArrayList<ListViewOfNews> listViews) {
			this.listViews = listViews;
		}

		@Override
		public int getCount() {
			return listViews == null ? 0 : listViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is the ListView itself, so a page matches its key only when it is the same
			// object.
			return (view == object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void destroyItem(ViewGroup viewpager, int position, Object object) {
			// The page object itself is removed, so this works after listViews has been emptied or
			// shrunk.
			try {
				((ViewPager) viewpager).removeView((View) object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup viewpager, int position) {
			Log.i(TAG, "instantiateItem===position===" + position);
			Log.i(TAG, "instantiateItem===thisColumnIndex===" + thisColumnIndex);
			((ViewPager) viewpager).addView(listViews.get(position));
			return listViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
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
			// Returning POSITION_NONE for every page means each notifyDataSetChanged destroys and
			// re-creates all pages. This is what lets updateData and the handlers swap in new
			// ListView objects.
			return POSITION_NONE;
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// The progress view is hidden while the user drags and shown again when scrolling
			// settles if a page load is still running. MyAsyncTask.onPostExecute hides it once data is bound.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				progressView.setVisibility(pendingLoads > 0 ? View.VISIBLE : View.INVISIBLE);
			} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				progressView.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// On the first visit to a page, MyAsyncTask loads it, downloading first when online.
			// Later visits rebind from local storage with setListView and no network call. signs
			// has one entry per column as of the last initViewPagerAdapterData.
			Log.i(TAG, "页面发生改变,position===" + position);
			// 移动栏目到指定位置
			mTabBarView.freshAnimalScroll(position);

			thisColumnIndex = position;
			readApp.thisColumnID = columns.get(position).getColumnID();
			Log.i(TAG, "页面发生改变,columnId==" + columns.get(position).getColumnID());
			if (!signs[position]) {
				// 获取列表数据
				MyAsyncTask getListDataTask = new MyAsyncTask(columns, position);
				getListDataTask.execute(listViews.get(position));
				signs[position] = true;
			} else {
				viewPager.setCurrentItem(position);
				setListView(listViews.get(position), columns.get(position)
						.getColumnID());
			}

			// 更新广告内容
			readApp.thisColumnID = columns.get(position).getColumnID();
			mAdverView.showAdInfoByColumnId(instance, columns.get(position)
					.getColumnID(), 1, false);
			mAdverViewTop.showAdInfoByColumnId(instance, columns.get(position)
					.getColumnID(), 0, false);
		}

	}

	/**
	 * 异步加载栏目文稿列表
	 */
	private class MyAsyncTask extends
			AsyncTask<ListViewOfNews, Void, ListViewOfNews> {
		/**
		 * The column list captured when the task was created. index selects the column to load
		 * from it.
		 */
		ArrayList<Column> columnList;
		boolean isTrue;
		int index;
		/**
		 * Set in onPreExecute and read in doInBackground and onPostExecute, so all three steps
		 * work on the same column.
		 */
		int columnId;

		public MyAsyncTask(ArrayList<Column> columnList, int index) {
			this.columnList = columnList;
			this.index = index;
			this.isTrue = false;
		}

		/**
		 * Runs on the UI thread before the download. It counts the load, shows the progress view,
		 * copies the column's details into the activity and the app, resets the paging cursors and
		 * logs the column event tagged with the current thisColumnIndex.
		 */
		protected void onPreExecute() {

			Log.i(TAG, "MyAsyncTask===onPreExecute");
			pendingLoads++;
			progressView.setVisibility(View.VISIBLE);

			currentColumn = columnList.get(index);
			columnId = columnList.get(index).getColumnID();
			thisColumnName = columnList.get(index).getColumnName();
			thisColumnTopNum = columnList.get(index).getColumnTopNum();

			readApp.thisColumnID = columnId;
			readApp.thisColumnName = thisColumnName;
			Log.i(TAG, "MyAsyncTask===readApp.thisColumnName===" + readApp.thisColumnName);
			Log.i(TAG, "MyAsyncTask===readApp.thisColumnID===" + readApp.thisColumnID);
			thisLastdocID[0] = 0;
			thisRowNumber[0] = 0;

			AndroidReader.progressBarDisplay(true, readApp.thisAttName);

			// 统计访问量
			String tag = theParentColumnId + "-" + thisColumnIndex;
			MobclickAgent.onEvent(mContext, "columnClick", tag);
		}

		/**
		 * Runs off the UI thread. When online, it first downloads the column's first 20 articles.
		 * The logged-in call passes ReaderApplication.columnVersion and the logged-out call passes
		 * the activity's columnVersion. Online or not, it then reads the stored page, writes the
		 * version back, caches the list under columnId and sets the cursors from its last item.
		 */
		protected ListViewOfNews doInBackground(ListViewOfNews... list) {
			Log.i(TAG, "MyAsyncTask===doInBackground");
			list[0].setDateByColumnId(columnId);

			// 判断是否有网络，如果有网络，先重新下载然后读取本地数据；
			if (InfoHelper.checkNetWork(mContext)) {
				if (LoginActivity.isLogin) {
					Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId,
							ReaderApplication.columnVersion,
							0,
							0,
							20,
							theParentColumnId,
							LoginActivity.userName,
							LoginActivity.passWord,
							ReaderApplication.appID, ReaderApplication.CustomerId);
				} else {
					Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");

					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, this.columnId, columnVersion,
							0, 0, 20,
							theParentColumnId);
				}
			}
			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
					mContext, columnId, 0, 20, FileUtils.getStorePlace(),
					theParentColumnId);

			if (map != null) {
				updateColumnVersion(columnList.get(index),
						MapUtils.getInteger(map, "version"));
			} else {
				updateColumnVersion(columnList.get(index), 0);
			}

			if (map != null && map.containsKey("hasMore")) {
				isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
			} else {
				isHashMore = false;
			}

			// 栏目索引(index);ID和标题;类型
			DataAdapterFactory.setDataList(instance,
					StoreUtils.getColumnArticalsList(map), columnId);

			ArrayList<HashMap<String, String>> dataList = DataAdapterFactory
					.getDataList(instance, columnId);

			DataAdapterFactory.setCurrentCounter(instance,
					DataAdapterFactory.getDataList(instance, columnId).size());
			readApp.currentCounter = DataAdapterFactory
					.getCurrentCounter(instance);

			if (dataList != null && readApp.currentCounter > 0) {
				thisRowNumber[0] = readApp.currentCounter - 1;
				HashMap<String, String> lastItem = dataList
						.get(thisRowNumber[0]);

				if (lastItem != null && lastItem.containsKey("fileId")) {
					thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId")
							.toString());
				}
			} 

			return list[0];
		}

		/**
		 * Binds the page on the UI thread and assigns the activity's adapter field, so later
		 * onResume refreshes act on the most recently loaded page. The footer listener reads that
		 * field at tap time, not this task's adapter.
		 */
		protected void onPostExecute(ListViewOfNews listView) {
			listView.setCacheColorHint(0);
			if (listView.getFooterViewsCount() != 1) {
				// 必须在setAdapter前加入
				listView.addFooterView(footerView);
			}
			Log.i(TAG, "MyAsyncTask===onPostExecute===columnId==="+columnId);
			dataLists = DataAdapterFactory.getDataList(instance,
					columnId);
			adapter = new NewsAdapter(StoreNewsListActivity.this, dataLists,
					theParentColumnId, theParentColumnName, columnList.get(index).getColumnTopNum(),
					columnId, columnList.get(index));
			if(adapter!=null){
				adapter.setMyMoveView(myMoveView);
				listView.setAdapter(adapter);
			}
			adapter.setData(DataAdapterFactory.getDataList(instance,
					columnId));
			adapter.notifyDataSetChanged();
			// 是否有更多信息，底部View显示与监听事件设置
			if (isHashMore) {
				footerView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isLoadingMore)
							getNextData(adapter, columnId, thisLastdocID, thisRowNumber);
					}
				});

				footerView.setTextView(mContext
						.getString(R.string.newslist_more_text));
			} else {
				listView.removeFooterView(footerView);
			}

			// Reads the stored version back into columnVersion, ready for later "more" loads.
			getVersionByColumn(currentColumn);

			// Matches the increment in onPreExecute.
			pendingLoads--;
			progressView.setVisibility(View.INVISIBLE);

			readApp.thisColumnID = columnId;

		}

	}

	/**
	 * Pull-to-refresh for one page. When online, doInBackground downloads the column's first 20
	 * articles with the version given, then updates the stored column list and takes the refreshed
	 * column's top count. It waits one second and returns the download flag. onPostExecute ends
	 * the refresh animation and rebinds the page only for flags 0 and 1.
	 */
	class NewsListViewPagerRefresh extends
			AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		ListViewOfNews listView;
		int columnId;
		int index;

		public NewsListViewPagerRefresh() {
		}

		public NewsListViewPagerRefresh(ListViewOfNews lv, int index) {
			this.listView = lv;
			this.index = index;
		}

		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			int iDownFlag = -1;// 下载标识码

			int iSize = params.clone().length;

			// 判断是否有网络，如果有网络，先重新下载然后读取本地数据；
			if (InfoHelper.checkNetWork(mContext) && iSize > 0) {

				int iColumnId = params.clone()[0].get("columnId");

				// columnId is set only on the online path. Offline it stays 0, but the flag is
				// then -1, so onPostExecute does not rebind.
				columnId = iColumnId;

				int iColumnVersion = params.clone()[0].get("columnVersion");
				Log.i(TAG, "下拉刷新===columnId===" + iColumnId
						+ "columnVersion===" + iColumnVersion);
				Log.i(TAG, "下拉刷新,doInBackground==columnId==" + columnId
						+ ",thisColumnIndex==" + thisColumnIndex);
				if (LoginActivity.isLogin) {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
							mContext, readApp.columnServer, iColumnId,
							iColumnVersion, 0, 0,
							20,
							theParentColumnId, LoginActivity.userName,
							LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
				} else {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
							mContext, readApp.columnServer, iColumnId,
							iColumnVersion, 0, 0,
							20,
							theParentColumnId);
				}
			}

			// 更新column栏目列表
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext,
					ReaderApplication.siteid, theParentColumnId);
			// The pages keep the column list they were built from; the re-read only gives the
			// refreshed column its top count.
			new UpdateColumnsByVersion(oldVersion, thisColumnIndex).update();
			ArrayList<Column> refreshedColumns = ReaderHelper.getColumnsByAttId(mContext, siteID,
					theParentColumnId);
			for (int i = 0; refreshedColumns != null && i < refreshedColumns.size(); i++) {
				// Only the top count of the matching id is taken. If the id is missing from the
				// re-read list, thisColumnTopNum keeps its old value.
				if (refreshedColumns.get(i).getColumnID() == columnId) {
					thisColumnTopNum = refreshedColumns.get(i).getColumnTopNum();
				}
			}

			try {
				// The refresh does not complete until at least one second after the download.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return iDownFlag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			listView.onRefreshComplete();
			// Flag -1 (offline, or a download result of -1) only hides the title progress. Any
			// value other than -1, 0 or 1 hides nothing and just ends the refresh animation.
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
	 * Refresh for the listView field rather than a given page. Unlike the pager version, it
	 * replaces columns with the re-read list from the background thread, reads its top count at
	 * thisColumnIndex, and rebinds with the no-argument setListView.
	 */
	class NewsListViewRefresh extends
			AsyncTask<HashMap<String, Integer>, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			int iDownFlag = -1;// 下载标识码

			int iSize = params.clone().length;

			// 判断是否有网络，如果有网络，先重新下载然后读取本地数据；
			if (InfoHelper.checkNetWork(mContext) && iSize > 0) {

				int iColumnId = params.clone()[0].get("columnId");

				int iColumnVersion = params.clone()[0].get("columnVersion");

				if (LoginActivity.isLogin) {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
							mContext, readApp.columnServer, iColumnId,
							iColumnVersion, 0, 0,
							20,
							theParentColumnId, LoginActivity.userName,
							LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
				} else {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
							mContext, readApp.columnServer, iColumnId,
							iColumnVersion, 0, 0,
							20,
							theParentColumnId);
				}
			}

			// 更新column栏目列表
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext,
					ReaderApplication.siteid, theParentColumnId);
			new UpdateColumnsByVersion(oldVersion, thisColumnIndex).update();
			columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
					theParentColumnId);

			thisColumnTopNum = columns.get(thisColumnIndex).getColumnTopNum();

			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return iDownFlag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			listView.onRefreshComplete();
			switch (result) {
			case -1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				break;
			case 0:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView();
				break;
			case 1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView();
				break;
			}

		}
	}

	/**
	 * Downloads the first 20 articles of one column at the given version. It then always sends -2,
	 * even when offline, which makes the handler rebind the current list from whatever is stored.
	 */
	class DocsDownThread implements Runnable {
		private int columnID;
		private long columnVersion;

		public DocsDownThread(int columnID, long columnVersion) {
			this.columnID = columnID;
			this.columnVersion = columnVersion;
		}

		public void run() {
			if (InfoHelper.checkNetWork(mContext)) {
				// 判断是否登录
				if (LoginActivity.isLogin) {
					Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, this.columnID,
							this.columnVersion, 0, 0,
							20,
							theParentColumnId, LoginActivity.userName,
							LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
				} else {
					Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, this.columnID,
							this.columnVersion, 0, 0,
							20,
							theParentColumnId);
				}
			}
			handler.sendEmptyMessage(-2);
		}
	}

	/**
	 * Startup download when no columns are stored. It requests the column list with version 0,
	 * then the first column's first 20 articles. It reports 1 on success, -1 when no columns came
	 * back, and 0 when offline. isDownColumns is set only on the online path, so the handler
	 * builds pages only after a real download.
	 */
	class ColumnsAndDocsDownThread implements Runnable {

		@Override
		public void run() {
			int flag = 0;
			if (InfoHelper.checkNetWork(mContext)) {
				long oldVersion = 0;
				ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,
						ReaderApplication.siteid, theParentColumnId, oldVersion);

				columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
						theParentColumnId);
				
				Log.i(TAG, "ColumnsAndDocsDownThread===columns==="+columns);

				if (columns != null && columns.size() != 0) {
					flag = 1;
					currentColumn = columns.get(0);
					int columnID = currentColumn.getColumnID();
					// The first column's articles are fetched with version 0, and the field keeps
					// that value for later requests.
					columnVersion = 0;

					// 判断是否登录
					if (LoginActivity.isLogin) {
						ReaderHelper.columnTextFilesDocGenerate(mContext,
								readApp.columnServer, columnID, columnVersion,
								0, 0, 20,
								theParentColumnId, LoginActivity.userName,
								LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
					} else {
						ReaderHelper.columnTextFilesDocGenerate(mContext,
								readApp.columnServer, columnID, columnVersion,
								0, 0, 20,
								theParentColumnId);
					}
				} else {
					flag = -1;
				}
				isDownColumns = true;
			}
			handler.sendEmptyMessage(flag);
		}

	}

	/**
	 * Helper that the refresh tasks call synchronously. Offline it does nothing. index is stored
	 * but update does not read it.
	 */
	class UpdateColumnsByVersion {
		private long version = 0;
		private int index = 0;

		public UpdateColumnsByVersion(long oldVersion, int index) {
			this.version = oldVersion;
			this.index = index;
		}

		/**
		 * Runs on the caller's thread. It passes the stored version to columnsDocGenerate, which
		 * updates the stored column list; the screen's columns, read by the UI thread, stay.
		 */
		public void update() {
			// 更新column栏目信息列表
			if (InfoHelper.checkNetWork(mContext)) {

				ReaderHelper.columnsDocGenerate(mContext,
						readApp.columnServer, siteID, theParentColumnId,
						version);
			}
		}
	}

	/**
	 * 按版本更新栏目并刷新页面
	 * 
	 */
	class DownLoadColumnsByVersion implements Runnable {
		private long version = 0;
		private int index = 0;

		public DownLoadColumnsByVersion(long oldVersion, int index) {
			this.version = oldVersion;
			this.index = index;
		}

		@Override
		public void run() {
			// 更新column栏目信息列表
			if (InfoHelper.checkNetWork(mContext)) {

				int newFlag = ReaderHelper.columnsDocGenerate(mContext,
						readApp.columnServer, siteID, theParentColumnId,
						version);

				// Only a result of 0 re-reads columns and posts index to handlerRefreash, which
				// rebuilds every page and ignores the value.
				if (newFlag == 0) {
					columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
							theParentColumnId);
					handlerRefreash.sendEmptyMessage(index);
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	Handler handler = new Handler() {

		// Handles messages from ColumnsAndDocsDownThread (1, 0, -1) and DocsDownThread (-2). On -1
		// and on 0 (no network, so no columns) it shows the network error. Otherwise it builds the
		// pager when the column list was just downloaded, and rebinds the current list. isCreateDownLoad is
		// cleared so onResume may start another download.
		public void handleMessage(Message msg) {
			AndroidReader.progressBarDisplay(false, readApp.thisAttName);
			isCreateDownLoad = false;
	        
			if (msg.what != -1 && msg.what != 0) {

				// The -2 reply from DocsDownThread arrives with isDownColumns false, so it takes
				// the rebind branch.
				if (isDownColumns) {
					initViewPagerAdapterData();
					pageAdapter.notifyDataSetChanged();
					initColumnTab();
					isDownColumns = false;
				} else {
					setListView();
					setProgressBar(false);
				}
			} else {
				setProgressBar(false);
				Toast.makeText(mContext, "网络不给力，请退出重试", Toast.LENGTH_SHORT)
						.show();
			}
		}

	};

	
	
	/**
	 * Clears the tabs and pages, then rebuilds both from columns. msg.what is not read.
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
	 * 消息处理中心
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

}
