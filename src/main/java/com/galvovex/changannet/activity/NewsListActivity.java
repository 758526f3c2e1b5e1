/*
 * Shows a site's columns as swipeable pages of news lists: a ViewPager holds one ListViewOfNews
 * per column, a TabBarView follows the selected page, and the top and bottom AdvertView slots are
 * reloaded for the column in view. Columns are read through ReaderHelper.getColumnsByAttId and may
 * be narrowed by a custom-column plist matched to the current city; when none are found, a
 * background thread downloads them and the shared handler builds the pages. Each page fetches its
 * first 20 articles once through MyAsyncTask, tracked by the signs array, while later visits and
 * pull-to-refresh re-read the stored articles through setListView. Paging state (last document ID,
 * last row, hasMore, loading flag) lives in activity fields that every page and worker thread
 * shares, and one footer view is added to whichever list needs it.
 */
package com.galvovex.changannet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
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
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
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
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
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

//新闻列表页
public class NewsListActivity extends BaseActivity{
	private static final String TAG = "NewsListActivity";
	
	private GestureDetector mGestureDetector; // 手势	
	private Point start_point; // 手势移屏，初始点
	private Point current_point;// 手势移屏，终点
	
	/**
	 * Static, so every instance of this activity shares them; initTitleView assigns them from the
	 * inflated title bar.
	 */
	public static LinearLayout titleBarView = null;
	public static ImageView logoImageView = null; // 图标
	public static TextView titleText = null; // 标题文字
	public static View titleProgressView = null; // 进度条
	public static ImageView titleRefreshBtn = null; // 刷新按钮
	private int siteID = 0;
	/**
	 * initColumnTab reads this before overwriting it with the first column's ID, so a nonzero
	 * value carries into thisColumnID on the next rebuild.
	 */
	private int lastColumnID = 0; // 上次访问的栏目ID
	/**
	 * initColumnTab sets this back to 0 at its start, so every rebuild of the tab bar selects the
	 * first column.
	 */
	private int lastColumnIndex = 0; // 上次访问的栏目Index
	//向后台读取数据传入
	private int thisColumnID = 0;
	private int thisColumnIndex = 0; // 当前栏目索引	
	private String thisColumnName = ""; // 当前栏目名称
	/**
	 * Single-element arrays rather than plain ints, so the same cursor object can be handed to
	 * getNextData's overload and advanced there by the handler; MyAsyncTask and columnClick reset
	 * both to 0 before a first-page load.
	 */
	private int[] thisLastdocID = {0}; // 当前栏目最后文章的ID,用于请求更多新闻
	private int[] thisRowNumber = {0};  // 当前栏目最后文章的行号,用于请求更多新闻
	/**
	 * Shared by every page: whichever load or refresh finished last decides it, and the footer is
	 * kept or removed from its value.
	 */
	private boolean isHashMore = false; // 当前栏目是否有更多新闻
	/**
	 * True while a next-page request is in flight; footer clicks are ignored until the result
	 * handler clears it.
	 */
	private boolean isLoadingMore = false; // 是否正在加载下一页
	
	private ListViewOfNews listView = null;
	private FooterView footerView = null; // 列表尾部视图
	private NewsAdapter adapter = null; // 新闻列表视图适配器
	private ArrayList<NewsAdapter> adapters = new ArrayList<NewsAdapter>();
	
	/**
	 * Set by ColumnsAndDocsDownThread when the network was up; the shared handler then builds the
	 * pages instead of rebinding one list, and clears it.
	 */
	private boolean isDownColumns = false; // 是否正在下载栏目
	private View progressView = null; // 正在加载...
	public static WebView weatherWebView = null; // 天气显示区域
	public static Button weatherinfo = null;
	private View columnView = null; // 栏目视图
	/**
	 * Reassigned by onCreate, compareToColumn, onResume and the column download threads rather
	 * than edited in place; positions in listViews and signs follow the list that was current when
	 * initViewPagerAdapterData last ran.
	 */
	private ArrayList<Column> columns = new ArrayList<Column>(); // 所有栏目，用于临时存储从服务器或本地读取的栏目
	/**
	 * compareToColumn fills this in config order with the columns the city settings select, then
	 * makes it the new columns list.
	 */
	private ArrayList<Column> tempColumns = new ArrayList<Column>();//临时存储选中的栏目
	private ArrayList<Column> unChosenCustom = new ArrayList<Column>();//未被选中的栏目
	private ColumnHelper columnHelper = null; // 栏目存取，版本控制类
	private Column currentColumn = null; // 当前栏目
	/**
	 * Filled by getVersionByColumn from the column database and sent with next-page and
	 * column-switch downloads.
	 */
	private long columnVersion = 0; // 当前栏目版本号,0表示需重新从服务器取文章
	private Toast oToast = null; // toast提示

	public static String strWeatherHtml = "file:///data/data/com.galvovex.changannet/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html";
	private DataService dataService;
	private String cityName; // 城市名称
	private AsyncTask<Void, Void, Void> weatherTask;

	public static Button btnBackColumn = null;      //  标题栏，后退键（返回栏目页）
	/**
	 * True from onCreate's column download until the shared handler runs, so onResume does not
	 * start a second ColumnsAndDocsDownThread in the meantime.
	 */
	private boolean isCreateDownLoad = false;
	// 父栏目ID
	private int theParentColumnId = 0;
	// 父栏目名
	private String theParentColumnName = "";
	private AdvertView mAdverView = null; // 广告视图
	private AdvertView mAdverViewTop = null; // 广告视图,顶部广告
	private int scrollIndex = 0;//点击栏目时当前栏目的索引
	private int columnID = 0;
	//ViewPager
	private ViewPager viewPager;//ViewPager控件
	private MyListPagerAdapter pageAdapter;//ListView页面数据适配器
	private ArrayList<ListViewOfNews> listViews = new ArrayList<ListViewOfNews>();//listView集合
	//滚动控件HorizontalScrollView可以让栏目条视图水平移动
	private HorizontalScrollView mHorizontalScrollView; // 标题栏，水平滚动视图
	private boolean isOnCreate = false;//表示该页面是否是onCreat;
	//数据
	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String,String>>();
	
	//本地自定义栏目的集合
	private List<Map<String, Object>> CustomConfig;
	private int thisColumnTopNum;
	/**
	 * Filled by compareToColumn with ColumnId strings from the matching config rows; nothing in
	 * this class clears it.
	 */
	private ArrayList<String> columnIDs = new ArrayList<String>();//存取城市对应的ID的集合
	/**
	 * One flag per page, aligned with columns and listViews: false until MyAsyncTask has been
	 * started for that page, after which a revisit only re-reads stored articles.
	 */
	private Boolean[] signs;//监听该栏目是否加载网络数据
	
	/**
	 * Order matters: initView sets the context and application fields that everything else reads,
	 * siteID and the parent column must be known before columns are read, and the pager adapter is
	 * attached last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i(TAG, "NewsListActivity===onCreate");
		setContentView(R.layout.main_news); //设置主界面布局文件为main_news
		isOnCreate = true;

		initView();
		
		siteID = readApp.siteid;
		// 取得父栏目ID
		getParentColumnInfo();
			
		columns = ReaderHelper.getColumnsByAttId(mContext,siteID, theParentColumnId);
		
		// compareToColumn runs only when ReaderHelper.isExist is false; the true branch leaves
		// columns as read.
		if(ReaderHelper.isExist){
			
		}else{
			 compareToColumn();
		}
		
		// With columns in hand the pages and tab bar are built now and page 0 starts loading;
		// otherwise progress is shown and ColumnsAndDocsDownThread fetches columns, leaving the
		// build to the shared handler.
		if (columns != null && columns.size() != 0) {
			
			Log.i(TAG, "columns不为null");
			initViewPagerAdapterData();//初始化MyAdapter适配器
			initColumnTab();//加载栏目条
		} else {
			
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			setProgressBar(true);
			isCreateDownLoad = true;
			Thread thread = new Thread(new ColumnsAndDocsDownThread());
			thread.start();
			
		}
		//准备数据之后，提交给viewPager的adapter 和viewPager
		pageAdapter = new MyListPagerAdapter();
		pageAdapter.setLists(listViews);//为viewPager的数据适配器设置数据
		Log.i(TAG, "MyPageAdapter开始适配数据");
		viewPager.setAdapter(pageAdapter);
		viewPager.setCurrentItem(0);//设置viewPager定位到第一个栏目
		
		// Only an extra notAgainShowTitleBar equal to the text true calls initTitleView; any other
		// value or a missing key skips it.
		Intent i = getIntent();
		if(i != null){
			Bundle b = i.getExtras();
			String bAgainShowTitleBar = b.getString("notAgainShowTitleBar");
			if("true".equals(bAgainShowTitleBar)){
				initTitleView();
			}
		}

	}

	
	//加载布局视图
	private View makeView(int layoutID) {
		// Inflates with no parent, so layout params come from whoever adds the view, as
		// initTitleView does.
		return View.inflate(this, layoutID, null);
	}

    /***
     * 初始化TitleView
     */
    private void initTitleView() {

        // Fills the title bar: inflates a layout chosen by name through a string resource, sizes
        // it to the bar's own params, and wires the refresh button, progress view, weather web
        // view, title text and home button.
        titleBarView = (LinearLayout) findViewById(R.id.title_bar);
		titleBarView.setVisibility(View.VISIBLE);
        LinearLayout ll = (LinearLayout) makeView(InfoHelper.getLayoutID(mContext, getString(R.string.app_title_bar)));
        titleBarView.addView(ll, new LinearLayout.LayoutParams(titleBarView.getLayoutParams().width, titleBarView.getLayoutParams().height));

        titleRefreshBtn = (ImageView) titleBarView.findViewById(R.id.title_bar_refresh);
        titleProgressView = titleBarView.findViewById(R.id.title_bar_progress_view);

        /** 天气相关 **/
        weatherWebView = (WebView) titleBarView.findViewById(R.id.weatherWebView);
        // The weather page draws inside the bar: transparent background, no scrollbars, initial
        // scale 100, wide viewport with overview mode, scripts enabled, and a zoom density picked
        // by WebViewUtil for this device.
        WebSettings webSettings = weatherWebView.getSettings();
        ZoomDensity zoomDensity = WebViewUtil.getWebViewZoomDensity(mContext);
        webSettings.setDefaultZoom(zoomDensity); // 默认缩放模式
        weatherWebView.setBackgroundColor(0);
        weatherWebView.setHorizontalScrollBarEnabled(false);// 水平滚动条
        weatherWebView.setVerticalScrollBarEnabled(false);// 垂直滚动条
        weatherWebView.setInitialScale(100);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true); // 启用脚本

        webSettings.setTextSize(WebSettings.TextSize.LARGER);
        weatherinfo = (Button) titleBarView.findViewById(R.id.weatherinfo);
        dataService = new DataService();
        

        titleText = (TextView) titleBarView.findViewById(R.id.title_bar_text);
        logoImageView = (ImageView) titleBarView.findViewById(R.id.title_bar_image);
        titleText.setText(readApp.thisAttName);
        
    		// The home button is looked up by resource name at run time; if the lookup throws, nId
    		// stays -1, and when no view matches, findViewById returns null and no listener is
    		// set.
    		int nId = -1;
    		try {
    			nId = getResources().getIdentifier("backhome", "id", "com.galvovex.changannet");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		ImageView backhome =(ImageView) titleBarView.findViewById(nId);
    		if(backhome!=null){
    		    backhome.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				NewsListActivity.this.finish();
    			}
    		});
    		}
		 /**
         * 判断是否为栏目页为3级栏目时，显示其标题栏图片，隐藏标题栏返回按钮
         */
        if (readApp.isColumnThree) {
        	// On third-level column screens the logo is shown and the back-to-columns button is
        	// removed from the layout with GONE.
        	logoImageView.setVisibility(View.VISIBLE);

        	btnBackColumn = (Button) titleBarView.findViewById(R.id.btn_back_columns);
        	btnBackColumn.setVisibility(View.GONE);
        }

        
    }

	/**
	 * 只执行一次初始化的方法适配每个ListView对应的数据和操作
	 */
	private void initViewPagerAdapterData(){
		//创建总页面数的标识符集合，以便在每个页面只加载一次网络数据
		 signs = new Boolean[columns.size()];
		// Appends one configured ListViewOfNews per column to listViews without clearing it
		// (updateData, handlerRefreash and onResume clear it first) and sizes signs to the column
		// count. At least one column is required, because page 0 is fetched at once through
		// MyAsyncTask and becomes the listView field.
		for (int i=0;i<columns.size();i++) {
			//对标识符初始化为false
			signs[i] = false;
			// Copied into a final local so each page's refresh listener keeps its own position.
			final int index = i;
			
			final ListViewOfNews lv = new ListViewOfNews(mContext);
			lv.setFocusable(true);
			lv.setClipToPadding(false);
			lv.setHeaderDividersEnabled(false);
			lv.setBackgroundResource(R.color.newslist_bg);
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.list_divider_line);
			lv.setDivider(drawable);
			lv.initColumnDateInfo(readerMsg, mContext);
			listViews.add(lv);//将所有ListView放入数组
			//列表视图下拉刷新监听
			lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {

				// A pull on a page fetches that page's column with version 0 and rebinds that same
				// list when NewsListViewPagerRefresh finishes, whichever page is current by then.
				@Override
				public void onRefresh() {
					Log.i(TAG, "listview下拉刷新,index===" + index);
					HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
					Log.i(TAG,
							"listview下拉刷新,columnId==="
									+ columns.get(index).getColumnID());
					currentColumnData.put("columnId", columns.get(index)
							.getColumnID());
					currentColumnData.put("columnVersion", 0);
					NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(
							lv, index);
					mListViewRefresh.execute(currentColumnData);
				}
			});
		}
		// Only page 0 is fetched here; other pages load the first time onPageSelected reaches
		// them.
		MyAsyncTask getListDataTask = new MyAsyncTask(columns,0);
		//执行异步task，并把数据源作为参数传入
		getListDataTask.execute(listViews.get(0));
		listView = listViews.get(0);
		//第一次进入时为第一个标识符设为true
		signs[0] = true;
	}
	/**
	 * 和本地自定义栏目的比较
	 */
	private void compareToColumn() {
		// Narrows columns to the ones a local plist selects for the current city. Rows whose
		// CityCode equals SplashActivity.currentCityCode or is -1 contribute their ColumnId;
		// matching columns move, in config order, into tempColumns, and the rest become
		// unChosenCustom. Example: rows (city A, 7) and (-1, 5), city A, columns 3, 5, 7 give
		// columns 7, 5 and unchosen 3. Both lists are then saved as JSON. No file or no city code
		// leaves columns untouched.
		Log.i(TAG, "开始处理customColumn");
		// 自定义栏目配置文件目录
		String folderName = "FounderReader" + File.separator + "CustomColumn";
		// 获取文件名称信息
		String fileName = "webColumn.plist";

		// 本地自定义栏目的配置文件信息
		File customColumnConfig = FileUtils.getFile(mContext, folderName,
				fileName, FileUtils.getStorePlace());
		
		if (customColumnConfig.exists()) {
			try {
				// 解析本地自定义栏目的配置文件
				CustomConfig = (List<Map<String, Object>>) Plist
						.loadObject(customColumnConfig);
				// 根据本地自定义配置文件中城市ID，遍历城市集合取出对应的栏目Ids
				// 判断当前是否已成功取到城市的Code
				if (null == SplashActivity.currentCityCode
						|| SplashActivity.currentCityCode.equals("")) {// 当城市Code为null时不处理
				} else {
					for (int i = 0; i < CustomConfig.size(); i++) {
						Map<String, Object> configs = CustomConfig.get(i);
						String code = (String) configs.get("CityCode");
						String columnId = (String) configs.get("ColumnId");
						if (code.equals(SplashActivity.currentCityCode)) {
							columnIDs.add(columnId);
						}
						if (code.equals("-1")) {
							columnIDs.add(columnId);
						}
					}

					// If no configured ID matches, columns ends up empty and onCreate falls back
					// to downloading the columns.
					for (int id = 0; id < columnIDs.size(); id++) {
						String columnID = columnIDs.get(id);
						for( int index = 0; index < columns.size();index++) {
							int columnIDT = Integer.parseInt(columnID);
							if(columnIDT == columns.get(index).getColumnID()){
								tempColumns.add(columns.get(index));
								columns.remove(index);//将columns不符合客户端栏目的去除
							}
						}
						
					}
					//将服务器返回的所有栏目的集合columns取反赋值给unChosenCustom,以此区分被选中和未被选中的栏目
					unChosenCustom = columns;
					//重装columns，将用户注册时选中的栏目的集合赋值给columns
					columns = tempColumns;
					// Files go under the parent column ID plus CustomColumn on phone storage,
					// named unChosenColumn and chosenColumn; an empty list writes nothing, so a
					// file of that name from before is not overwritten.
					if (unChosenCustom!=null && unChosenCustom.size()>0) {
						String under = GsonUtils.arrayList2String(unChosenCustom);
						Log.i(TAG, "under===" + under);
						// 存储下载好的未选中的栏目数据
						FileUtils.writeFile(mContext,theParentColumnId + File.separator	+ "CustomColumn",
									"unChosenColumn", under.getBytes(),
									FileUtils.STORE_PLACE_PHONE);
					}
					if(columns!=null && columns.size()>0) {
						String above = GsonUtils.arrayList2String(columns);
						Log.i(TAG, "above===" + above);
						// 存储下载好的选中的栏目数据
						FileUtils.writeFile(mContext,theParentColumnId + File.separator	+ "CustomColumn",
									"chosenColumn", above.getBytes(),
									FileUtils.STORE_PLACE_PHONE);
					}
				}
			} catch (Exception e) {
				// Any failure while parsing or matching, such as a missing key or a non-numeric
				// ColumnId, is dropped by re-reading the full column list.
				e.printStackTrace();
				// 重新获取栏目数据
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID,theParentColumnId);
			}
		}
	}
	
	/**
	 * Rebuilds the screen only when CustomColumn.isEnterCustom is set, and clears the flag so it
	 * acts once. Columns found lead to a full rebuild through updateData; none found lead to a
	 * cleared view, a second read, and if that also finds none, a download when the network is up
	 * and none is already running. Otherwise only the current adapter is redrawn.
	 */
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "NewsListActivity===onResume");
		MobclickAgent.onResume(this);
		
		readApp.isAdContiune = true;
		if (CustomColumn.isEnterCustom) {
			Log.i(TAG, "用户修改过栏目");
			CustomColumn.isEnterCustom = false;
			// 重新获取栏目数据
			columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
					theParentColumnId);
			if (columns != null && columns.size() > 0) {
				Log.i(TAG, "NewsListActivity==onResume==columns.size=="
						+ columns.size());
				for (int index = 0; index < columns.size(); index++) {
					Log.i(TAG, "NewsListOnResume读取自定义栏目文件," + index + "=="
							+ columns.get(index).toString());
				}

				Context mContext = this.mContext;
				ReaderHelper.getColumnVersionByType(mContext, readApp.siteid, theParentColumnId);
				//更新数据适配器mAdapter
				updateData();
				// updateData ends in initColumnTab, which sets thisColumnIndex to 0, so
				// readApp.thisColumnID and both adverts below are for the first column.
				Log.i(TAG, "OnResume===thisColumnIndex===" + thisColumnIndex);
				// 设置广告位
				readApp.thisColumnID = columns.get(thisColumnIndex).getColumnID();
				// 首页广告，底部
				mAdverView.showAdInfoByColumnId(instance, columns.get(
						thisColumnIndex).getColumnID(),
						1, false);
				// 顶部广告
				mAdverViewTop.showAdInfoByColumnId(instance, columns.get(
						thisColumnIndex).getColumnID(),
						0, false);
			} else {
				// Old tabs, adapter data and footer are cleared and progress shown before the
				// second read.
				mTabBarView.clearTabBarView();
				AndroidReader.progressBarDisplay(true, readApp.thisAttName);
				setProgressBar(true);
				if (adapter != null) {
					adapter.setClear(); // 图片置空，便于gc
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
					if (pageAdapter != null) {
						pageAdapter.notifyDataSetChanged();
					}
					initColumnTab();
				} else {
					Log.i(TAG, "onResume中取二次以后column为null");
					if (InfoHelper.checkNetWork(mContext)) {
						// isCreateDownLoad keeps a second download from starting while onCreate's
						// thread is still running.
						if (!isCreateDownLoad) {
							Thread threadColumns = new Thread(
									new ColumnsAndDocsDownThread());
							threadColumns.start();
						}
					} else {
						this.setProgressBar(false);
						Toast.makeText(mContext, R.string.network_error,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else {
			Log.i(TAG, "用户没有修改过栏目,thisColumnIndex=="+thisColumnIndex);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	/**
	 * 更新数据适配器的数据 更改viewPager和适配器的显示
	 */
	private void updateData(){
		// Old pages are removed and the adapter notified first; since getItemPosition returns
		// POSITION_NONE, the pager drops every page. The article lists kept by DataAdapterFactory
		// for this activity are cleared, then new pages and tabs are built and the adapter
		// notified again.
		mTabBarView.clearTabBarView();
		listViews.clear();
		pageAdapter.setLists(listViews);
		pageAdapter.notifyDataSetChanged();
		DataAdapterFactory.clearData(instance);
		initViewPagerAdapterData();
		//更新适配器数据
		pageAdapter.setLists(listViews);
		pageAdapter.notifyDataSetChanged();
		initColumnTab();
	}
	
	/**
	 * Clears readApp.isAdContiune (onResume sets it again), ends the analytics session and cancels
	 * oToast when one is set.
	 */
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "NewsListActivity===onPause");
		readApp.isAdContiune = false;
		MobclickAgent.onPause(this);
		if (oToast != null) {
			oToast.cancel();
		}

		
	}
	/**
	 * 初始化页面视图组件
	 */
	private void initView() {
		// 公用的tag
		instance = this;
		// Must run first in onCreate: it sets instance, mContext, readApp and readerMsg, which
		// every later step uses, hands the activity to readApp.addActivity, and finds the column
		// bar, progress view, both advert views and the pager.
		mContext = this;
		
		readApp = (ReaderApplication) this.getApplication();
		readApp.addActivity(instance);
		// 设置阅读器偏好
		readerMsg = this.getSharedPreferences("readerMsg", MODE_PRIVATE);

		readApp.isAdContiune = true;
		
		
		// mTabBarView and columnView are the same view, so setProgressBar and initColumnTab both
		// change its visibility.
		mTabBarView = (TabBarView) findViewById(R.id.main_column);
		columnView = findViewById(R.id.main_column);
		progressView = findViewById(R.id.progressinner);

		// One footer for all pages; each load adds it to its list only when that list has no
		// footer yet, and removes it when there are no more articles.
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);

		columnHelper = new ColumnHelper(mContext);

		// 广告处理，底部广告
		mAdverView = (AdvertView) findViewById(R.id.advert_view);
		// 广告处理，顶部广告
		mAdverViewTop = (AdvertView) findViewById(R.id.advert_view_top);
		//找到显示的view
		viewPager = (ViewPager) findViewById(R.id.vp);
		//为viewPager添加滑动监听
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		
	}
	
	/**
	 * Clamps index into the column range before moving the pager: with 4 columns, 9 becomes 3 and
	 * -2 becomes 0. Nothing happens when there are no columns.
	 */
	private void initColumnList(int index) {
		
		
		if (columns == null || columns.size() == 0) {
			
			return;
		}
		if (index < 0) {
			index = 0;
		}else if (index >= columns.size()) {
			index = columns.size() - 1;
		}
		viewPager.setCurrentItem(index);
		
	}

	/**
	 * 初始化栏目条
	 */
	private void initColumnTab() {
		
		
		// Always selects the first column: lastColumnIndex is 0 here, so thisColumnIndex becomes 0
		// and currentColumn the first entry. thisColumnID takes lastColumnID when that is nonzero,
		// so after an earlier call it holds the first column ID of the previous build, and
		// lastColumnID then becomes the current first column's ID. Exactly one column hides the
		// tab bar; null columns leave it visible.
		lastColumnIndex = 0;
		if (columns != null && columns.size() != 0) {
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
			mTabBarView.setTabBar(mContext,columns, thisColumnIndex,theParentColumnId,colunmCallBack);
		}
		
		if (columns != null && columns.size() == 1) {//如果该栏目只有一个 就让该栏目不显示
			mTabBarView.setVisibility(View.GONE);
		} else {
			mTabBarView.setVisibility(View.VISIBLE);
		}

		
		
	}
	/**
	 * 栏目点击事件
	 * @param 点击的栏目索引
	 */
	private ColumnCallBack colunmCallBack = new ColumnCallBack() {

		// Tab tap handler given to TabBarView: it moves the pager, which runs onPageSelected when
		// the page changes, and shows the bottom (1) and top (0) adverts for the tapped column.
		// onPageSelected requests the same adverts, so a tap that changes the page requests them
		// twice.
		@Override
		public void callBack(int index) {
			Log.i(TAG, "initColumnTab,点击栏目,index===" + index);
			scrollIndex = index;
			thisColumnIndex = index;
			viewPager.setCurrentItem(index);//如果点击栏目，改变ViewPage的数据

			// 首页广告，底部
			readApp.thisColumnID = columns.get(index).getColumnID();
			mAdverView.showAdInfoByColumnId(instance,
					columns.get(index).getColumnID(),
					1, false);
			// 首页广告，顶部
			mAdverViewTop.showAdInfoByColumnId(instance,
					columns.get(index).getColumnID(),
					0, false);
		}
	};
	
	/**
	 * 点击每个栏目的设置函数
	 */
	private void columnClick(ArrayList<Column> columns, int index) { 
		
		
		// Switches to the column at index: it binds the stored articles through setListView, reads
		// the column's version, and starts DocsDownThread, whose message makes the shared handler
		// bind the list again after the download. The paging cursor is reset to 0 for the new
		// column. The list passed in is indexed here, but setListView reads the columns field at
		// thisColumnIndex.
		if (columns != null) {
			currentColumn = columns.get(index);
			thisColumnID = columns.get(index).getColumnID();
			thisColumnName = columns.get(index).getColumnName();
			thisColumnTopNum = columns.get(index).getColumnTopNum();
			thisColumnIndex = index;
			scrollIndex = index;
			readApp.thisColumnID = thisColumnID;
			readApp.thisColumnName = thisColumnName;
			Log.i(TAG,
					"点击了" + thisColumnName + "栏目==index==" + index + ",栏目id==="
							+ thisColumnID);
			thisLastdocID[0] = 0;
			thisRowNumber[0] = 0;

			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			// The analytics tag joins parent ID and index: parent 12 at index 3 gives 12-3.
			String tag = (theParentColumnId + "-" + thisColumnIndex);
			MobclickAgent.onEvent(mContext, "columnClick", tag);

			listView.setColumnIndex(scrollIndex);
			listView.setColumns(columns);
			listView.setDateByColumnId(thisColumnID);
			setListView();

			getVersionByColumn(currentColumn);//从自己的栏目型数据库中获取当前栏目版本
			
			Thread thread = new Thread(new DocsDownThread(thisColumnID,columnVersion));
			thread.start();
		}
	}
	
		/**
		 * 根据栏目获取版本号
		 * @param column
		 */
		public synchronized void getVersionByColumn(Column column) {
			// 栏目版本，每次栏目切换时重新取值
			if (column != null) {
				// Sets columnVersion from the column database, or 0 when the column is not found;
				// a null argument leaves it unchanged. Synchronized with updateColumnVersion, so
				// the UI thread and task workers never interleave open and close on the shared
				// columnHelper.
				columnHelper.open();
				column = columnHelper.select(column);
				if (column != null) {
					columnVersion = column.getColumnVersion();
				} else {
					columnVersion = 0;
				}
				columnHelper.close();
			}
		}
		
		/**
		 * 更新栏目版本号
		 */
		public synchronized void updateColumnVersion(Column column, int iPlatformId) {
			// Callers pass the version read from the article map as iPlatformId, or 0 when there
			// was no map; a null column does nothing.
			if (column != null) {
				columnHelper.open();
				columnHelper.updateOrCreate(column,iPlatformId);
				columnHelper.close();
			}
		}
		
	/**
	 * 获取父栏目的赋值,如从三级栏目返回到三级栏目，告知阅读器，且保存上层栏目的信息
	 */
	private void getParentColumnInfo() {
		// Third-level screens read the int extra parentColumnId (default 0) and parentColumnName;
		// other screens parse the string extra thisAttID, so 12 gives 12, and use 0 when the key
		// is absent. A non-numeric thisAttID makes parseInt throw.
		int intentGetParent = 0;
		if (readApp.isColumnThree) {
			Intent intentParent = getIntent();
			if (intentParent != null) {
				Bundle bunParent = intentParent.getExtras();
				theParentColumnId = bunParent.getInt("parentColumnId", 0);
				theParentColumnName = bunParent.getString("parentColumnName");
			}
		} else {
			Intent intentAttid = getIntent();
			if (intentAttid != null) {
				Bundle bunAttid = intentAttid.getExtras();
				boolean bUserAttid = bunAttid.containsKey("thisAttID");
				theParentColumnId = bUserAttid == true ? Integer
						.parseInt(bunAttid.getString("thisAttID"))
						: intentGetParent;
			}
		}
	}
			
	/**
	 * 根据列索引设置数据
	 */
	private void setListView() {
		// Binds the stored first 20 articles of thisColumnID to the listView field, without a
		// download. Unlike the two-argument overload, the list is kept in DataAdapterFactory under
		// theParentColumnId, and the adapter gets the column at thisColumnIndex. It also saves the
		// column version and hasMore and sets the paging cursor: with 20 stored items, the row
		// becomes 19 and the document ID becomes the fileId of item 19.
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, thisColumnID, 0, 20, FileUtils.getStorePlace(),theParentColumnId);
		if (map != null) {
			updateColumnVersion(currentColumn, MapUtils.getInteger(map,"version"));
		} else {
			updateColumnVersion(currentColumn, 0);
		}
		if (map != null && map.containsKey("hasMore")) {
			// Boolean(String) is true only for the text true in any letter case; a null value
			// turns into the text null and so gives false.
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
		} else {
			isHashMore = false;
		}
		DataAdapterFactory.setDataList(instance,ReaderHelper.getColumnArticalsList(map),theParentColumnId);
		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(instance,theParentColumnId);
		DataAdapterFactory.setCurrentCounter(instance,DataAdapterFactory.getDataList(instance,theParentColumnId).size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);
		if (dataList != null && readApp.currentCounter > 0) {
			thisRowNumber[0] = (readApp.currentCounter - 1);
			HashMap<String, String> lastItem = dataList.get(thisRowNumber[0]);
			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId").toString());
			}
		} else {
			// With nothing cached, the list stays visible so it can be pulled again, and the
			// loading view is hidden.
			listView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.INVISIBLE);
		}
		listView.setCacheColorHint(0);
		
		ArrayList<HashMap<String, String>> dataLists = DataAdapterFactory.getDataList(instance,theParentColumnId);
		Log.i(TAG, "dataLists.size====" + dataLists.size());
		adapter = new NewsAdapter(this, DataAdapterFactory.getDataList(instance,theParentColumnId), theParentColumnId,
				theParentColumnName,thisColumnTopNum,thisColumnID,columns.get(thisColumnIndex));
		// The count check keeps a second copy of the shared footer from being added to this list.
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}
		listView.setAdapter(adapter);
		adapter.setData(DataAdapterFactory.getDataList(instance,theParentColumnId));
		adapter.notifyDataSetChanged();

		// A footer click asks for the next page unless one is already loading; with no more
		// articles, the footer is removed.
		if (isHashMore) {
			footerView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (!isLoadingMore) {
						getNextData();
					}
				}
			});
			footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		} else {
			listView.removeFooterView(footerView);
		}
	}

	/**
	 * 更多新闻
	 */
	private void getNextData() {
		// Loads the page after the cursor for thisColumnID. The result handler is created here, on
		// the thread of the footer click, and runs there. The worker downloads 20 more articles
		// after thisLastdocID[0] and row thisRowNumber[0], reads the stored articles from that
		// document on, and posts the map. The handler appends them and moves the cursor: 20 shown
		// plus 15 new gives counter 35, row 34, and the fileId of the last new item.
		ReaderApplication.isManualFlush = true;
		isLoadingMore = true;
		footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				isLoadingMore = false;
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setProgressBar(false);
				HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
				if (moreMap != null && moreMap.containsKey("hasMore")) {
					isHashMore = new Boolean(String.valueOf(moreMap.get("hasMore")));
				} else {
					isHashMore = false;
				}
				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory
						.getDataList(instance,theParentColumnId);
				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> moreList = ReaderHelper
							.getColumnArticalsList(moreMap);
					if (moreList != null && currentList != null) {
						currentList.addAll(moreList);
						DataAdapterFactory.setDataList(instance,currentList,theParentColumnId);
						DataAdapterFactory.setCurrentCounter(instance,currentList.size());
					}
					readApp.currentCounter = DataAdapterFactory
							.getCurrentCounter(instance);
					thisRowNumber[0] = (readApp.currentCounter - 1);
					thisLastdocID[0] = Integer.parseInt(moreList.get(
							moreCounter - 1).get("fileId"));
				}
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
			public void run() {
				// Logged-in users send their credentials and app identifiers with the request;
				// otherwise the shorter overload is used.
				if (LoginActivity.isLogin) {
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, thisColumnID,columnVersion, thisLastdocID[0], thisRowNumber[0], 20,theParentColumnId, LoginActivity.userName,LoginActivity.passWord, ReaderApplication.appID,ReaderApplication.CustomerId);
				} else {
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, thisColumnID,columnVersion, thisLastdocID[0], thisRowNumber[0], 20,theParentColumnId);
				}
				HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, thisColumnID, thisLastdocID[0], 20, FileUtils.getStorePlace(),theParentColumnId);
				Message message = handler.obtainMessage(0, map);
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * 更多新闻
	 */
	private void getNextData(final NewsAdapter adapter,final int columnId
			,final int[] thisLastdocID, final int[] thisRowNumber) {
		// Same flow as getNextData() but for a given page: the article list is read and written
		// under columnId, the passed adapter is redrawn, and the passed cursor arrays are
		// advanced. Adding or removing the footer acts on the page at thisColumnIndex when the
		// response arrives.
		ReaderApplication.isManualFlush = true;
		isLoadingMore = true;
		footerView.setTextView(mContext
				.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				isLoadingMore = false;
				footerView
						.setTextView(mContext.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setProgressBar(false);
				HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
				if (moreMap != null && moreMap.containsKey("hasMore")) {
					isHashMore = new Boolean(String.valueOf(moreMap.get("hasMore")));
				} else {
					isHashMore = false;
				}
				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory
						.getDataList(instance,columnId);
				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> moreList = ReaderHelper
							.getColumnArticalsList(moreMap);
					if (moreList != null && currentList != null) {
						currentList.addAll(moreList);
						DataAdapterFactory.setDataList(instance,currentList,columnId);
						DataAdapterFactory.setCurrentCounter(instance,currentList.size());
					}
					readApp.currentCounter = DataAdapterFactory
							.getCurrentCounter(instance);
					thisRowNumber[0] = (readApp.currentCounter - 1);
					thisLastdocID[0] = Integer.parseInt(moreList.get(
							moreCounter - 1).get("fileId"));
				}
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
			public void run() {
				if (LoginActivity.isLogin) {
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId,columnVersion, thisLastdocID[0], thisRowNumber[0], 20, theParentColumnId,
							LoginActivity.userName,LoginActivity.passWord, ReaderApplication.appID,ReaderApplication.CustomerId);
				} else {
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId,columnVersion, thisLastdocID[0], thisRowNumber[0], 20,theParentColumnId);
				}
				HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, thisLastdocID[0], 20, FileUtils.getStorePlace(),theParentColumnId);
				Message message = handler.obtainMessage(0, map);
				handler.sendMessage(message);
			}
		}.start();
	}
			
	/**
	 * true hides the current page and the column bar and shows progress; false reverses this,
	 * except that the column bar stays hidden when there is exactly one column. thisColumnIndex
	 * must be a valid page index whenever pages exist.
	 */
	private void setProgressBar(boolean doing) {
		if (doing) {
			if(listViews != null && listViews.size()>0){
				listViews.get(thisColumnIndex).setVisibility(View.GONE);
			}
			columnView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		} else {
			if(listViews != null && listViews.size()>0){
				listViews.get(thisColumnIndex).setVisibility(View.VISIBLE);
			}
			if(columns!=null&&columns.size() == 1){//如果该栏目只有一个 就让该栏目不显示
				Log.i(TAG, "onCreate===columns只有一个栏目");
				columnView.setVisibility(View.GONE);
			}else{
				columnView.setVisibility(View.VISIBLE);
			}
			progressView.setVisibility(View.GONE);
		}
	}
/**
 * 返回时调用
 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 201 redraws the current adapter; other results are ignored.
		if (201 == requestCode) {

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		readApp.isAdContiune = false;
	}
	
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "NewsListActivity===onStart");
	}
	
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "NewsListActivity===onStop");
	}
	
	/**
	 * Moves to the next column: index 2 selects 3, loads it through columnClick and scrolls the
	 * tab bar; index + 1 must be a valid column.
	 */
	public void slipToLeft(ArrayList<Column> columns, int index) {
		columnClick(columns, index + 1);
		mTabBarView.freshAnimalScroll(index + 1);
		scrollIndex = index + 1;
	}
	
	/**
	 * Moves to the previous column: index 2 selects 1; index must be at least 1.
	 */
	public void slipToRight(ArrayList<Column> columns, int index) {
		columnClick(columns, index - 1);
		mTabBarView.freshAnimalScroll(index - 1);
		scrollIndex = index - 1;
	}

	/**
	 * 根据列索引设置数据
	 */
	private void setListView(final ListViewOfNews listView, final int columnId) {
		// Rebinds one page from stored articles without a download: it reads the first 20 articles
		// of columnId, finds that column in the columns field (the last match wins, currentColumn
		// if none) for version and top count, and keys the list by columnId in DataAdapterFactory.
		// The footer click captures this page's adapter and columnId plus the shared cursor
		// arrays, which this call sets from the last stored item.
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, 20, FileUtils.getStorePlace(),theParentColumnId);
		Column pageColumn = currentColumn;
		for (Column c : columns) {
			if (c.getColumnID() == columnId) {
				pageColumn = c;
			}
		}
		if (map != null) {
			updateColumnVersion(pageColumn, MapUtils.getInteger(map,"version"));
		} else {
			updateColumnVersion(pageColumn, 0);
		}
		if (map != null && map.containsKey("hasMore")) {
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
		} else {
			isHashMore = false;
		}
		DataAdapterFactory.setDataList(instance,ReaderHelper.getColumnArticalsList(map),columnId);
		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(instance,columnId);
		DataAdapterFactory.setCurrentCounter(instance,DataAdapterFactory.getDataList(instance,columnId).size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);
		if (dataList != null && readApp.currentCounter > 0) {
			thisRowNumber[0] = (readApp.currentCounter - 1);
			HashMap<String, String> lastItem = dataList.get(thisRowNumber[0]);
			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId").toString());
			}
		} else {
			listView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.INVISIBLE);
		}
		listView.setCacheColorHint(0);
		DataAdapterFactory.getDataList(instance,columnId);
		final NewsAdapter RefreshAdapter = new NewsAdapter(this, DataAdapterFactory.getDataList(
				instance,columnId),theParentColumnId,
				theParentColumnName,pageColumn != null ? pageColumn.getColumnTopNum() : thisColumnTopNum,columnId,
				pageColumn);
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}
		if (RefreshAdapter != null) {
			listView.setAdapter(RefreshAdapter);
		}
		RefreshAdapter.setData(DataAdapterFactory.getDataList(instance,columnId));
		RefreshAdapter.notifyDataSetChanged();

		if (isHashMore) {
			footerView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (!isLoadingMore) {
						getNextData(RefreshAdapter,columnId, thisLastdocID,
								thisRowNumber);
					}
				}
			});
			footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		} else {
			listView.removeFooterView(footerView);
		}
	}
	/**
	 * 适配器
	 * pagerAdapter继承PagerAdapter，需要写4个重写函数
	 */
	private class MyListPagerAdapter extends PagerAdapter{

		/**
		 * Pages are the ListViewOfNews objects themselves: instantiateItem adds the list at a
		 * position and returns it as the key, and isViewFromObject compares by identity. setLists
		 * keeps the reference it is given, so the adapter reads the activity's listViews directly.
		 */
		private ArrayList<ListViewOfNews> listViews = new ArrayList<ListViewOfNews>();
		
		public void setLists(ArrayList<ListViewOfNews> listViews) {
			this.listViews = listViews;
		}
		//包含多少个页面
		@Override
		public int getCount() {

			return listViews==null?0:listViews.size();
		}
		
		/**
		 * 判断view与object是不是代表同一个对象
		 * view会与instantiateItem()函数创建的生成的对象比较，只有存在该对象，才可以显示该view对象
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			
			return view==object;
		}
		/**
		 *销毁position位置的界面释放资源，在父容器内删除，以后在滑动时销毁不在当前视图显示页面
		 * 
		 */
		@Override
		public void destroyItem(ViewGroup viewPager, int position, Object object) {
			try{
				// The page's own view is removed, so this works after listViews has been
				// cleared or shrunk.
				if(object instanceof View){
					((ViewPager)viewPager).removeView((View) object);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		/**
		 * 将ListView对象添加到容器中
		 */
		@Override
		public Object instantiateItem(ViewGroup viewPager, int position) {
			Log.i(TAG, "instantiateItem===position===" + position);
			Log.i(TAG, "instantiateItem===thisColumnIndex===" + thisColumnIndex);
			//因为这里读取的放到listViews里的数据集合，所以用lisViews.get（）
			((ViewPager)viewPager).addView(listViews.get(position));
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
			
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
		/**
		 *每次刷新都重新创建页面
		 */
		@Override
		public int getItemPosition(Object object) {
			
			// POSITION_NONE makes every notifyDataSetChanged drop and recreate the pages; the
			// rebuilds need this because they put new list objects at the same positions.
			return POSITION_NONE;
		}
		
	}
	/**
	 * 异步外部类
	 * task做异步工作的时候需要指定三泛型作为子类的参数类型
	 * 参数1：异步任务的参数类型  参数2：异步任务的过程中返回数据类型  参数3：异步任务执行完毕之后的返回参数类型
	 */
	private class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews>{
		
		/**
		 * Loads the first page of columnList at index into the list passed to execute.
		 * onPreExecute, on the UI thread, makes it the current column and resets the cursor;
		 * doInBackground downloads 20 articles when online, then reads the stored ones and saves
		 * version, hasMore and cursor; onPostExecute attaches a new adapter and footer, refreshes
		 * columnVersion and hides progress. Offline, the stored articles are shown.
		 */
		ArrayList<Column> columnList;
		//获取栏目Index
		int index;
		int columnId;
		boolean isTrue;
		
		
		public MyAsyncTask(ArrayList<Column> columnList, int index) {
			this.columnList = columnList;
			this.index = index;
			isTrue=false;
		}

		/**
		 * 在doInBackground()方法执行之前在主线程调用
		 */
		@Override
		protected void onPreExecute() {
			Log.i(TAG, "MyAsyncTask===onPreExecute");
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
			// The tag uses thisColumnIndex, which onPageSelected sets to the page before
			// executing; when started from initViewPagerAdapterData it is whatever index was
			// current.
			String tag = (theParentColumnId + "-" + thisColumnIndex);
			//页面栏目统计友盟统计
			MobclickAgent.onEvent(mContext, "columnClick", tag);
			
		}

		/**
		 * 后台执行的操作，不能对UI视图进行操作
		 * 进行网络请求操作，参数1：为执行该方法时的参数类型，和AsyncTask的参数1对应
		 */
		@Override
		protected ListViewOfNews doInBackground(ListViewOfNews... params) {
			Log.i(TAG, "MyAsyncTask===doInBackground");
			params[0].setDateByColumnId(columnId);
			if (InfoHelper.checkNetWork(mContext)) {
				// The logged-in request sends ReaderApplication.columnVersion; the other sends
				// this activity's columnVersion field.
				if (LoginActivity.isLogin) {
					Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId,
							ReaderApplication.columnVersion, 0, 0, 20,theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord, ReaderApplication.appID,ReaderApplication.CustomerId);
				} else {
					Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId,
							columnVersion, 0, 0, 20,theParentColumnId);
				}
			}

			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, 20, FileUtils.getStorePlace(),theParentColumnId);
			if (map != null) {
				updateColumnVersion(columnList.get(index), MapUtils.getInteger(map,"version"));
			} else {
				updateColumnVersion(columnList.get(index), 0);
			}
			if (map != null && map.containsKey("hasMore")) {
				isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
			} else {
				isHashMore = false;
			}
			DataAdapterFactory.setDataList(instance,
					ReaderHelper.getColumnArticalsList(map),columnId);
			ArrayList<HashMap<String, String>> dataList = DataAdapterFactory
					.getDataList(instance,columnId);
			DataAdapterFactory.setCurrentCounter(instance,
					DataAdapterFactory.getDataList(instance,columnId).size());
			readApp.currentCounter = DataAdapterFactory
					.getCurrentCounter(instance);
			if (dataList != null && readApp.currentCounter > 0) {
				thisRowNumber[0] = (readApp.currentCounter - 1);
				HashMap<String, String> lastItem = dataList
						.get(thisRowNumber[0]);
				if (lastItem != null && lastItem.containsKey("fileId")) {
					thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId")
							.toString());
				}
			} 

			//不能写刷新、更新UI的代码，因为不在主线程中，需要在onPostExecute()方法更新数据
			return params[0];
		}
		
		/**
		 * 执行方法之后ui线程调用该方法
		 * ListView作为参数，更新ui
		 */
		@Override
		protected void onPostExecute(ListViewOfNews result) {
			result.setCacheColorHint(0);
			if (result.getFooterViewsCount() != 1) {
				result.addFooterView(footerView);
			}
			Log.i(TAG, "MyAsyncTask===onPostExecute===columnId===" + columnId);
			dataLists = DataAdapterFactory.getDataList(instance,columnId);
			// The adapter field now points at this page's adapter, so onResume and
			// onActivityResult redraw the page that loaded last.
			adapter = new NewsAdapter(NewsListActivity.this, dataLists,theParentColumnId,
					theParentColumnName,columnList.get(index).getColumnTopNum(),columnId,columnList.get(index));
			if (adapter != null) {
				result.setAdapter(adapter);
			}
			adapter.setData(DataAdapterFactory.getDataList(instance,columnId));
			adapter.notifyDataSetChanged();
			if (isHashMore) {
				footerView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						if (!isLoadingMore) {
							// adapter here is the activity field, read when the footer is clicked,
							// so the click uses whichever adapter was assigned most recently.
							getNextData(adapter,columnId, thisLastdocID,
									thisRowNumber);
						}
					}
				});
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
				
			} else {
				result.removeFooterView(footerView);
			}
			// Refreshes columnVersion with the version just stored, so this column's next-page
			// request sends it.
			getVersionByColumn(currentColumn);//从自己的栏目型数据库中获取当前栏目版本
			progressView.setVisibility(View.INVISIBLE);
			readApp.thisColumnID = columnId;
		}
		
	}
	/**
	 * 异步task下拉刷新
	 */
	class NewsListViewPagerRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer> {

		/**
		 * Pull-to-refresh for one page. doInBackground downloads the column with the version from
		 * the map and returns the download's flag, or -1 when offline or given no map; it then
		 * updates the column list, takes the column's top count and waits one second.
		 * onPostExecute ends the refresh animation and, for 0 or 1, rebinds the page from stored
		 * articles; -1 only hides progress, and any other value matches no case.
		 */
		int columnId;
		ListViewOfNews listView;
		int index;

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
			int iDownFlag = -1;
			int iSize = params.clone().length;
			if (InfoHelper.checkNetWork(mContext) && iSize > 0) {
				int iColumnId = params.clone()[0].get("columnId");
				// columnId is only set when the download runs; otherwise the result is -1 and
				// onPostExecute never reads it.
				columnId = iColumnId;
				int iColumnVersion = params.clone()[0].get("columnVersion");
				Log.i(TAG, "下拉刷新===columnId===" + iColumnId + "columnVersion===" + iColumnVersion);
				Log.i(TAG, "下拉刷新,doInBackground==columnId==" + columnId + ",thisColumnIndex==" + thisColumnIndex);
				if (LoginActivity.isLogin) {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion, 0, 0, 20,theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord,ReaderApplication.appID,ReaderApplication.CustomerId);
				} else {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion, 0, 0, 20,theParentColumnId);
				}
			}
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext,
					readApp.siteid, theParentColumnId);
			//更新栏目后重新读取栏目
			new UpdateColumnsByVersion(oldVersion, thisColumnIndex).update();
			// The pages keep the column list they were built from; the re-read only gives the
			// refreshed column its top count.
			ArrayList<Column> refreshedColumns = ReaderHelper.getColumnsByAttId(mContext, siteID,theParentColumnId);
			for (int i = 0; refreshedColumns != null && i < refreshedColumns.size(); i++) {
				if (refreshedColumns.get(i).getColumnID() == columnId) {
					thisColumnTopNum = refreshedColumns.get(i).getColumnTopNum();
				}
			}
			try {
				// Holds the worker for one second before the result is posted, so the refresh
				// indicator stays up for at least that long.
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
				setListView(listView,columnId);
				break;
			case 1:// 有更新
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(listView,columnId);
				break;
			}
		}
	}
	/**
	 * Same refresh as NewsListViewPagerRefresh but for the listView field: it replaces the columns
	 * field with the re-read list, takes the top count at thisColumnIndex, and rebinds through
	 * setListView() when the result is 0 or 1.
	 */
	class NewsListViewRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer>{

		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			int iDownFlag = -1;
			int iSize = params.clone().length;
			if (InfoHelper.checkNetWork(mContext) && iSize > 0) {
				int iColumnId = params.clone()[0].get("columnId");
				int iColumnVersion = params.clone()[0].get("columnVersion");
				if (LoginActivity.isLogin) {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion, 0, 0, 20,theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord,ReaderApplication.appID,ReaderApplication.CustomerId);
				} else {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion, 0, 0, 20,theParentColumnId);
				}
			}
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext,
					readApp.siteid, theParentColumnId);
			//更新栏目后重新读取栏目
			new UpdateColumnsByVersion(oldVersion, thisColumnIndex).update();
			columns = ReaderHelper.getColumnsByAttId(mContext, siteID,theParentColumnId);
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
			case 1:// 有更新
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView();
				break;
			}
		}
	}
	/**
	 * Holds an old column-list version for one blocking call to columnsDocGenerate; update does
	 * nothing when offline.
	 */
	class UpdateColumnsByVersion{
		
		private long version = 0;
		private int index = 0;
		public UpdateColumnsByVersion(long oldVersion,int index) {
			this.version = oldVersion;
			this.index = index;
		}
		
		public void update() {
			if (InfoHelper.checkNetWork(mContext)) {
				// This runs synchronously on the calling thread, which here is an AsyncTask worker.
				// It only updates the stored column list; the screen's columns, read by the UI
				// thread, stay as they are.
				ReaderHelper.columnsDocGenerate(mContext,
						readApp.columnServer, siteID, theParentColumnId, version);
			}
		}
		
	}

	/**
	 * 下载栏目及其文章
	 */
	class ColumnsAndDocsDownThread implements Runnable {

		@Override
		public void run() {
			// flag is 0 when offline, 1 when columns came back and the first column's articles
			// were requested, and -1 when online but no columns came back. The handler shows a
			// network error for -1, builds the pages for 1, and for 0 rebinds only if a listView
			// exists, so a first launch while offline shows the error.
			int flag = 0;
			if (InfoHelper.checkNetWork(mContext)) {
				long oldVersion = 0;
				ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,readApp.siteid, theParentColumnId, oldVersion);
				// Assigned on this worker thread; the handler reads it only after the message is
				// posted.
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID,theParentColumnId);
				Log.i(TAG, "ColumnsAndDocsDownThread===columns===" + String.valueOf(columns));
				if (columns != null && columns.size() != 0) {
					currentColumn = columns.get(0);
					int columnID = currentColumn.getColumnID();
					columnVersion = 0;
					
					if (LoginActivity.isLogin) {
						ReaderHelper.columnTextFilesDocGenerate(mContext,readApp.columnServer, columnID,columnVersion, 0, 0, 20,theParentColumnId, LoginActivity.userName,LoginActivity.passWord, ReaderApplication.appID,ReaderApplication.CustomerId);
					} else {
						ReaderHelper.columnTextFilesDocGenerate(mContext,readApp.columnServer, columnID,columnVersion, 0, 0, 20,theParentColumnId);
					}
					flag = 1;
				} else {
					flag = -1;
				}
				// Set whenever the network was up, including when no columns came back; the
				// handler's what != -1 test keeps that case on the error path.
				isDownColumns = true;
			}
			handler.sendEmptyMessage(flag);

		}

	}
	/**
	 * 按版本下载栏目，有更新时刷新栏目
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
			// Only a result of 0 from columnsDocGenerate re-reads columns and posts index to
			// handlerRefreash for a rebuild; any other result leaves the screen alone.
			if (InfoHelper.checkNetWork(mContext)) {
				int newFlag = ReaderHelper.columnsDocGenerate(mContext,
						readApp.columnServer, siteID, theParentColumnId, version);
				if (newFlag == 0) {
					columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
							theParentColumnId);
					// 有更新，重新设置栏目
					handlerRefreash.sendEmptyMessage(index);
				}
			}
		}
	}
	/**
	 * 下载文章
	 */
	class DocsDownThread implements Runnable {

		/**
		 * Copies taken when the thread is created, so switching columns before it runs does not
		 * change what it fetches.
		 */
		private int columnID;
		private long columnVersion;

		public DocsDownThread(int columnID, long columnVersion) {
			this.columnID = columnID;
			this.columnVersion = columnVersion;
		}

		@Override
		public void run() {
			
			if (InfoHelper.checkNetWork(mContext)) {
				if (LoginActivity.isLogin) {
					Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnID,
							columnVersion, 0, 0, 20,theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord,ReaderApplication.appID,ReaderApplication.CustomerId);
				} else {
					Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnID,
							columnVersion, 0, 0, 20,theParentColumnId);
				}
			}
			// -2 is posted whether or not a download ran; the shared handler takes it as a
			// non-error value and rebinds from stored articles.
			handler.sendEmptyMessage(-2);
		}

	}

	/**
	 * Created with the activity, so on the main thread; both download threads report here, and UI
	 * changes happen only in this callback.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message message) {
			AndroidReader.progressBarDisplay(false, readApp.thisAttName);
			isCreateDownLoad = false;
			// -1, or no pages to show yet, shows the network-error toast. Any other value
			// either builds the pager (after a column download) or rebinds the current list.
			if (message.what != -1 && (isDownColumns || listView != null)) {
				if (isDownColumns) {

					// Pages and tabs are built only now, after the column download, and the flag
					// is cleared so later messages rebind instead.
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
				Toast.makeText(mContext, getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Rebuilds pages and tabs from the columns field; initColumnTab selects the first column
	 * whatever index msg.what carries.
	 */
	Handler handlerRefreash = new Handler(){
		
		public void handleMessage(Message msg) {
			mTabBarView.clearTabBarView();
			listViews.clear();
			initViewPagerAdapterData();
			initColumnTab();
		};
	};
	
	Location location = null;
	
	/**
	 * msg.what is a page index; values outside 0 to columns.size() - 1 are ignored, so with 5
	 * columns, 5 does nothing.
	 */
	Handler showViewHandle = new Handler() {
		
		public void handleMessage(Message msg) {
			
			Log.i(TAG, "showViewHandle===msg.what===" + msg.what);
			if(msg.what>=0&&msg.what<columns.size()){
				
				//重新适配一下数据
				pageAdapter.notifyDataSetChanged();
				//更改viewPager的显示页面
				viewPager.setCurrentItem(msg.what);
			}
			
		};
		
	};
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
		/**
		 * 页面发生改变时调用
		 */
		@Override
		public void onPageSelected(int position) {
			// Makes the selected page current: scrolls the tab bar, sets thisColumnIndex and the
			// listView field, then runs MyAsyncTask on the first visit (flagging signs) or
			// re-reads stored articles through setListView on later visits. Both adverts then
			// follow the page's column.
			Log.i(TAG, "页面发生改变,position===" + position);
			
			mTabBarView.freshAnimalScroll(position);
			thisColumnIndex = position;
			listView = listViews.get(position);
			
			readApp.thisColumnID = columns.get(position).getColumnID();
			Log.i(TAG, "页面发生改变,columnId==" + columns.get(position).getColumnID());
			
			//根据标识符判断是否加载过该页面数据
			if(signs[position] == false){
				
				MyAsyncTask getListDataTask = new MyAsyncTask(columns,position);
				//执行异步task
				getListDataTask.execute(listViews.get(position));
				signs[position] = true;
				
			}else{
				
				viewPager.setCurrentItem(position);
				setListView(listViews.get(position), columns.get(position).getColumnID());
			}
			
			// 首页，底部，对应的广告
			readApp.thisColumnID = columns.get(position).getColumnID();
			mAdverView.showAdInfoByColumnId(instance, columns.get(position)
					.getColumnID(), 1, false);
			// 首页，顶部，对应的广告
			mAdverViewTop.showAdInfoByColumnId(instance, columns.get(position)
					.getColumnID(), 0, false);

			
		}
		/**
		 * 当前页面被滑动时调用
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		/**
		 * 滑动状态改变时调用
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			 // State 0 is idle, which shows the progress view if the current page has no adapter
			 // yet. State 1 is dragging, which hides it. Settling (2) leaves it unchanged.
			 if(state == ViewPager.SCROLL_STATE_IDLE){
				 
				 progressView.setVisibility(listViews.get(viewPager.getCurrentItem()).getAdapter() == null ? View.VISIBLE : View.INVISIBLE);
			 }else if(state == ViewPager.SCROLL_STATE_DRAGGING){
				
				 progressView.setVisibility(View.INVISIBLE);
			 }
		}
		
	}
	
}
