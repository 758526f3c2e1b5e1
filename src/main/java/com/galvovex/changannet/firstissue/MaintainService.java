/*
 * Shows the sub-columns of one parent column as swipeable news lists: each column gets a
 * ListViewOfNews page in a ViewPager, kept in step with a TabBarView strip and with top and bottom
 * AdvertViews. onCreate reads the parent id from the intent and reads the column list through
 * ReaderHelper.getColumnsByAttId, which compareToColumn may narrow using a city-based plist. It
 * then either builds the pages at once or fetches columns on ColumnsAndDocsDownThread, whose
 * message to handler builds them later. A page's first 20 articles are fetched by MyAsyncTask the
 * first time it is selected, as tracked in signs. Later selections, pull-to-refresh and
 * DocsDownThread results rebuild a list with setListView, and the one shared footerView loads
 * further 20-article batches through getNextData. Background threads, AsyncTasks and main-thread
 * handlers all read and write the same plain fields, notably columns, thisColumnIndex, the
 * thisLastdocID/thisRowNumber paging cursor, isHashMore, isLoadingMore and adapter.
 */
package com.galvovex.changannet.firstissue;

import android.content.Context;
import android.content.Intent;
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.util.GsonUtils;
import com.galvovex.changannet.util.WebViewUtil;
import com.galvovex.changannet.view.AdvertView;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.ListViewOfNews.OnListViewRefreshListener;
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

/**
 * 功能：第一期栏目
 * **/

public class MaintainService extends BaseActivity{
	private static final String TAG = "MaintainService";
	
	
	private ViewPager viewPager;
	/**
	 * Holds the same list object as listViews once setLists is called, so clearing or filling
	 * listViews changes the pager's pages directly; notifyDataSetChanged is still needed for the
	 * pager to redraw.
	 */
	private MyListPagerAdapter pageAdapter;
	
	/**
	 * Static, so each of these title-bar references is shared by every instance of this activity
	 * rather than owned by one; initTitleView assigns them.
	 */
	public static LinearLayout titleBarView = null;// 标题栏布局信息
	public static ImageView logoImageView = null;// 标题栏大图标
	public static TextView titleText = null;// 标题栏title
	public static View titleProgressView = null;// 标题栏滚动条
	public static ImageView titleRefreshBtn = null;// 刷新按钮
	public static WebView weatherWebView = null; //天气WebView
	public static Button weatherinfo = null; // 隐藏天气控件
	public static Button btnBackColumn = null; // 栏目返回按钮
	public static String strWeatherHtml = "file:///data/data/com.galvovex.changannet/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html";//天气模板路径
	
	private DataService dataService;
	private TextView title;
	/**
	 * One flag per column, index-aligned with columns and listViews. A flag turns true when
	 * MyAsyncTask is started for that page, so onPageSelected fetches from the server only the
	 * first time and rebuilds from stored data afterwards. initViewPagerAdapterData recreates the
	 * array with every rebuild.
	 */
	private Boolean[] signs;//各栏目列表是否已加载
	private AsyncTask<Void, Void, Void> weatherTask;
	
	private int siteID = 0;//站点id
	
	/**
	 * initColumnTab resets lastColumnIndex to 0 before using it and writes lastColumnID back, so
	 * these carry the selected column from one initColumnTab call to the next.
	 */
	private int lastColumnID = 0;// 点击的栏目id
	private int lastColumnIndex = 0;// 点击的栏目index
	
	private int thisColumnID = 0; //当前的栏目id
	private int thisColumnIndex = 0;  //当前的栏目index
	private String thisColumnName="";  //当前的栏目name
	/**
	 * One-element arrays, so anonymous handlers and getNextData(...) can advance the paging cursor
	 * in place. Index 0 holds the fileId of the last shown article and the zero-based row of that
	 * article; for example, after 20 articles are loaded the row is 19 and the id is that of item
	 * 19.
	 */
	private int[] thisLastdocID= {0};    //当前的最后一篇文章id
	private int[] thisRowNumber={0};     //当前栏目对的指定页数
	/**
	 * Passed to every NewsAdapter built here; refresh tasks and MyAsyncTask overwrite it with the
	 * top count of the column they handle.
	 */
	private int thisColumnTopNum=0;      //当前栏目中是否有置顶的
	
	/**
	 * Whether the last article map read reported hasMore; decides whether the shared footer stays
	 * attached and clickable.
	 */
	private boolean isHashMore=false;
	/**
	 * Set when a next-page load starts and cleared in its handler; footer clicks are ignored while
	 * it is true, so one load runs at a time.
	 */
	private boolean isLoadingMore=false;//是否正在加载下一页
	private ListViewOfNews listView = null;//显示栏目文章的
	/**
	 * A single footer instance shared by all pages; the per-column build paths detach it from the
	 * other pages before attaching it to the one being built.
	 */
	private FooterView footerView = null;//滚动到底部更多的视图

	/**
	 * The adapter of the most recently built list (setListView() or MyAsyncTask); onResume,
	 * onActivityResult and onDestroy act on it.
	 */
	private NewsAdapter adapter = null;//文章列表适配器	
	private ArrayList<NewsAdapter> adapters = new ArrayList<NewsAdapter>();//adapter集合
	/**
	 * Set by ColumnsAndDocsDownThread whenever its network check passes; handler reads it to
	 * choose between building all pages and rebuilding one list, then clears it after a build.
	 */
	private boolean isDownColumns = false; //构建栏目还是列表，false=列表，true=栏目
	
	
	private View progressView = null;//首栏目和文章列表的进度条
	/**
	 * Looked up with the same id as mTabBarView (R.id.maintain_column), so setProgressBar and
	 * initColumnTab toggle the visibility of the same view.
	 */
	private View columnView = null;//栏目的布局
	
	/**
	 * Page i, listViews[i] and signs[i] all belong to columns[i]; the list is reassigned from
	 * background threads as well as the main thread.
	 */
	private ArrayList<Column> columns = new ArrayList<Column>(); //系统栏目
	/**.自定义栏目**/
	private ArrayList<Column> tempColumns  = new ArrayList<Column>(); // 显示的栏目
	private ArrayList<Column> unChosenCustom = new ArrayList<Column>();//未选中的栏目
	
	
	private ColumnHelper columnHelper = null;
	private Column currentColumn = null;
	private long columnVersion = 0;// 栏目版本号	
	private Toast oToast = null;// 显示信息的提示
	/**
	 * True while the download thread started in onCreate runs; onResume then does not start a
	 * second one, and handler clears the flag.
	 */
	private boolean isCreateDownLoad = false;
	
	/**
	 * Key for reading columns and articles through ReaderHelper; setListView() also uses it as the
	 * DataAdapterFactory key.
	 */
	private int theParentColumnId = 0;//主栏目名称id
	private String theParentColumnName = "";//主栏目名称
	
	private AdvertView mAdverView = null; // 底部广告条
	private AdvertView mAdverViewTop = null;//顶部广告条
	
	
	private int scrollIndex = 0;// 点击合并后栏目的变量
	private int columnID=0;
	
	/**
	 * Pages of the ViewPager, one ListViewOfNews per column; builders append to it, so it is
	 * cleared before each rebuild.
	 */
	private ArrayList<ListViewOfNews> listViews=new ArrayList<ListViewOfNews>();//当前栏目的ListView中的元素
	private boolean isOnCreate=false;//判断是否是第一次加载
	
	/**
	 * The data list handed to the adapter most recently built in MyAsyncTask.onPostExecute.
	 */
	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();
	
	
	private List<Map<String, Object>> CustomConfig;// 配置文件的自定义栏目信息
	/**
	 * Column ids taken from plist entries whose CityCode is the current city or "-1".
	 */
	private ArrayList<String> columnIDs = new ArrayList<String>();
	private String cityName;// 当前城市名称
	

	
	Location location = null;
	
	// 定义手势检测器实例
	private GestureDetector mGestureDetector;
	// 位移
	private HomeSideShowView myMoveView;

	// 定义滑屏开始点击坐标
	private Point start_point;
	private Point current_point;
	private HorizontalScrollView mHorizontalScrollView;

	/**
	 * Step order matters: myMoveView must be read before initView hands it to the tab bar,
	 * initView must assign readApp and the views before anything else, and getParentColumnInfo
	 * must set theParentColumnId before the columns are read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "NewsListActivity===onCreate");
		setContentView(R.layout.maintain_list_item);
			
		Intent intent = this.getIntent();
		//采用这种方式传递进来的，应该采用getParcelableExtra
		myMoveView = intent.getParcelableExtra("myMoveView");

		isOnCreate=true;
		initView();
		
		siteID = readApp.siteid;//获取站点id
		
		getParentColumnInfo();
		
		columns = ReaderHelper.getColumnsByAttId(mContext,siteID, theParentColumnId);
		
		// compareToColumn narrows and orders the columns using the plist only while
		// ReaderHelper.isExist is false.
		if(!ReaderHelper.isExist){
			compareToColumn();
		}
		
		// With no columns yet, the spinner is shown and ColumnsAndDocsDownThread fetches them; the
		// pager below then starts empty, and handler later fills the shared listViews and notifies
		// the adapter.
		if(columns==null||columns.size()==0){
			
			AndroidReader.progressBarDisplay(true,readApp.thisAttName);
			setProgressBar(true);
			isCreateDownLoad=true;
			Thread thread = new Thread(new ColumnsAndDocsDownThread());
			thread.start();

			
		}else{
			Log.i(TAG, "columns不为null");
			initViewPagerAdapterData();
			initColumnTab();
		}

		// pageAdapter shares the listViews object, so pages appended later by handler or onResume
		// reach the pager after notifyDataSetChanged.
		pageAdapter=new MyListPagerAdapter();
		pageAdapter.setLists(listViews);
		Log.i(TAG, "MyPageAdapter开始适配数据");
		viewPager.setAdapter(pageAdapter);
		viewPager.setCurrentItem(0);
}
		
	/**
	 * 构建页面布局
	 * @param layoutID
	 * @return
	 */
	private View makeView(int layoutID) {
		return View.inflate(this, layoutID, null);
	}

	/**
	 * 功能：初始化标题栏
	 */
	private void initTitleView() {

		// Inflates the title-bar layout, whose id is looked up by name through
		// InfoHelper.getLayoutID, into title_bar, then binds the static title-bar fields and
		// configures the weather WebView to a transparent, scrollbar-free page with JavaScript
		// enabled.
		titleBarView = (LinearLayout) findViewById(R.id.title_bar);
		titleBarView.setVisibility(View.VISIBLE);

		LinearLayout ll = (LinearLayout) makeView(InfoHelper
				.getLayoutID(mContext,getString(R.string.app_title_bar)));

		titleBarView.addView(ll, new LinearLayout.LayoutParams(titleBarView
				.getLayoutParams().width, titleBarView.getLayoutParams().height));

		titleRefreshBtn = (ImageView) titleBarView
				.findViewById(R.id.title_bar_refresh);
		titleProgressView = titleBarView
				.findViewById(R.id.title_bar_progress_view);

		// 天气相关
		weatherWebView = (WebView) titleBarView.findViewById(R.id.weatherWebView);

		WebSettings webSettings = weatherWebView.getSettings();
		// 设置显示为默认大小
		ZoomDensity zoomDensity = WebViewUtil.getWebViewZoomDensity(mContext);
		webSettings.setDefaultZoom(zoomDensity);
		
		weatherWebView.setBackgroundColor(Color.TRANSPARENT);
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
		logoImageView = (ImageView) titleBarView.findViewById(R.id.title_bar_image);
		titleText.setText(readApp.thisAttName);
		
		
		// The back button is found by resource name; getIdentifier returns 0 when no such id
		// exists, and the null check below covers a layout without that view.
		int nId = -1;
		try {
			nId = getResources().getIdentifier("backhome", "id", "com.galvovex.changannet");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView backhome = (ImageView) titleBarView.findViewById(nId);
		if (null != backhome) {
			backhome.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				   MaintainService.this.finish();	
					
				}
			});
		}
		
		// In the isColumnThree layout the logo is shown and the back-to-columns button hidden.
		if (readApp.isColumnThree) {
			logoImageView.setVisibility(View.VISIBLE);
			btnBackColumn = (Button) titleBarView.findViewById(R.id.btn_back_columns);
			btnBackColumn.setVisibility(View.GONE);
		}
	}
	

	
	/**
	 * 动态初始化adapter，并将其设置进去
	 */
	private void initViewPagerAdapterData() {
		// Builds one ListViewOfNews per column and appends it to listViews, then loads only page 0
		// through MyAsyncTask and marks signs[0]; other pages load when first selected.
		// Precondition: columns must be non-empty and listViews must already be cleared, because
		// page 0 is fetched at the end and new pages are appended.
		signs=new Boolean[columns.size()];
		
		for(int i = 0; i < columns.size(); i++){
			signs[i]=false;//布尔数组进行初始化
			// Captured per page, so each pull-to-refresh listener refreshes its own page, looking
			// up columns.get(index) at refresh time.
			final int index=i;

			final ListViewOfNews lv=new ListViewOfNews(mContext);//建立一个LIstView
			lv.setFocusable(true);
			lv.setClipToPadding(false);
			lv.setHeaderDividersEnabled(false);//不显示头部分隔线
			lv.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_line));
			lv.setSelector(R.color.transparent);
			lv.initColumnDateInfo(readerMsg,mContext);//初始化栏目中文章信息
			
			listViews.add(lv);//添加到ListViews中去
			
			lv.setonRefreshListener(new OnListViewRefreshListener() {
				public void onRefresh() {
					Log.i(TAG,"listview下拉刷新,index===" + index);
					HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
					Log.i(TAG,"listview下拉刷新,columnId===" + columns.get(index).getColumnID());
					currentColumnData.put("columnId", columns.get(index).getColumnID());
					// The refresh requests the column with version 0 rather than the stored
					// columnVersion.
					currentColumnData.put("columnVersion", 0);
					NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(lv, index);
					mListViewRefresh.execute(currentColumnData);
				}
			});
		}
		
		MyAsyncTask getListDataTask=new MyAsyncTask(columns, 0);
		// listView must point at page 0 here, since setListView() and the handler paths work on
		// this field.
		listView = listViews.get(0);
		getListDataTask.execute(listViews.get(0));
		signs[0]=true;
	} 
	
	/**
	 * 比对自定义栏目的,选出本地栏目
	 */
	private void compareToColumn(){
		// Reads the plist of custom columns and, when a current city code exists, moves the
		// columns it names into tempColumns in plist order. The rest become unChosenCustom, and
		// both sets are saved as JSON under "<parentId>/CustomColumn". Example: plist ids "12","7"
		// with columns [7,12,30] gives shown columns [12,7] and unchosen [30]. Any exception, such
		// as a missing CityCode or a non-numeric ColumnId, restores the full column list.
		Log.i(TAG, "开始处理customColumn");
    	//读取自定义栏目配置
		String folderName = "FounderReader" + File.separator + "CustomColumn";
		String fileName = "webColumn.plist";
		File customColumnConfig = FileUtils.getFile(mContext, folderName, fileName, FileUtils.getStorePlace());
		if(customColumnConfig.exists()){
			try {
				CustomConfig = (List<Map<String, Object>>) Plist.loadObject(customColumnConfig);
				// Without a current city code the plist is read but the columns stay unchanged.
				if (SplashActivity.currentCityCode != null && !SplashActivity.currentCityCode.equals("")){
					for(int i = 0; i < CustomConfig.size(); i++){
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
					// The outer loop follows plist order, which becomes the shown order. After a
					// remove, the next column shifts into the same index and the loop steps past
					// it; only a duplicate id would be affected.
					for(int id = 0; id < columnIDs.size(); id++){
						String columnID = columnIDs.get(id);
						for(int index = 0; index < columns.size(); index++){
							if(Integer.parseInt(columnID) == columns.get(index).getColumnID()){
								tempColumns.add(columns.get(index));
								columns.remove(index);
							}
						}
					}
					
					// unChosenCustom takes the original list object, which now holds only the
					// unmatched columns.
					unChosenCustom = columns;
					columns = tempColumns;
					
					// Each file is written only when its set is non-empty, so an empty set leaves
					// any earlier file as it was.
					if(unChosenCustom != null && unChosenCustom.size() > 0){
						String under = GsonUtils.arrayList2String(unChosenCustom);
						Log.i(TAG, "under===" + under);
						FileUtils.writeFile(mContext, theParentColumnId+"" + File.separator + "CustomColumn", "unChosenColumn", under.getBytes(), FileUtils.STORE_PLACE_PHONE);
					}
					if(columns != null && columns.size() > 0){
						String above = GsonUtils.arrayList2String(columns);
						Log.i(TAG, "above===" + above);
						FileUtils.writeFile(mContext, theParentColumnId+"" + File.separator + "CustomColumn", "chosenColumn", above.getBytes(), FileUtils.STORE_PLACE_PHONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Reloads the full column list so that a half-applied filter is never shown.
				columns  = ReaderHelper.getColumnsByAttId(mContext,siteID, theParentColumnId);
				
			}
		}
	}
	
	/**
	 * When CustomColumn.isEnterCustom is set, the columns are re-read and the tabs and pages are
	 * rebuilt (or, with no columns, fetched again); otherwise only the current adapter is redrawn.
	 */
	@Override
		protected void onResume() {
		super.onResume();
		
		Log.i(TAG, "NewsListActivity===onResume");
		MobclickAgent.onResume(this);
		
		readApp.isAdContiune = true;
		
		/**自定义栏目之后返回更新**/
		if (CustomColumn.isEnterCustom) {
			Log.i(TAG, "用户修改过栏目");
			// The flag is cleared first, so later resumes do not rebuild again.
			CustomColumn.isEnterCustom = false;
			
			columns = ReaderHelper.getColumnsByAttId(mContext,siteID, theParentColumnId);
			
			
			if(columns != null && columns.size() > 0){
				
				Log.i(TAG, "NewsListActivity==onResume==columns.size=="+columns.size());
				
				for(int index=0;index<columns.size();index++){
					Log.i(TAG, "NewsListOnResume读取自定义栏目文件,"+index+"=="+columns.get(index).toString());
				}
					
				Context mContext=this.mContext;
				ReaderHelper.getColumnVersionByType(mContext, readApp.siteid, theParentColumnId);
				
				// updateData runs initColumnTab, which sets thisColumnIndex to 0, so the lines
				// below pick column 0 for readApp.thisColumnID and the ads.
				updateData();
				
				Log.i(TAG,"OnResume===thisColumnIndex==="+thisColumnIndex);
				readApp.thisColumnID = columns.get(thisColumnIndex).getColumnID();
				mAdverView.showAdInfoByColumnId(instance,columns.get(thisColumnIndex).getColumnID(),1,false);
				mAdverViewTop.showAdInfoByColumnId(instance,columns.get(thisColumnIndex).getColumnID(),0,false);
				
			}else{
				
				
				// No columns came back: the tabs and current list are emptied and the spinner
				// shown before one more read.
				mTabBarView.clearTabBarView();//清空栏目
				AndroidReader.progressBarDisplay(true,readApp.thisAttName);
				setProgressBar(true);
				
				if (adapter != null) {
					adapter.setClear();
					adapter.setMyMoveView(myMoveView);
					adapter.setFromMaintain(true);
					adapter.notifyDataSetChanged();
				}
				if(footerView!=null){
					listView.removeFooterView(footerView);
				}
				
				columns = ReaderHelper.getColumnsByAttId(mContext,siteID, theParentColumnId);
				
				if(columns==null||columns.size()==0){
					Log.i(TAG, "onResume中取了二次以后column为null");
					if(InfoHelper.checkNetWork(mContext)){//检查网络
						
						// Skips the fetch while the thread started in onCreate is still running,
						// so two fetches do not race on columns.
						if (!isCreateDownLoad) {
							Thread threadColumns = new Thread(new ColumnsAndDocsDownThread());
							threadColumns.start();
						}
					}else{ // 没有网络的情况下
						setProgressBar(false);
						Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				}else{
					Log.i(TAG, "onResume中连续取了二次以后column有值");
					
					// Cleared first because initViewPagerAdapterData appends pages.
					listViews.clear();
					initViewPagerAdapterData();
					if (pageAdapter != null) {
						adapter.setFromMaintain(true);
						pageAdapter.notifyDataSetChanged();
					}

					initColumnTab();
					
				}
			}
		}else{
			Log.i(TAG, "用户没有修改过栏目,thisColumnIndex=="+thisColumnIndex);
			
			// Same adapter, re-bound to myMoveView and the maintain mode and then redrawn; no data
			// is reloaded here.
			if (adapter != null) {
				adapter.setMyMoveView(myMoveView);
				adapter.setFromMaintain(true);
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	
	/**
	 * 修改完栏目之后，重新展现栏目
	 */
	private void updateData(){
		// Order matters: the pager is emptied and notified first, so that getItemPosition's
		// POSITION_NONE destroys the old pages. The stored DataAdapterFactory lists for this
		// activity are then dropped, and the pages and tabs are rebuilt into the same list object.
		mTabBarView.clearTabBarView();//清空栏目
		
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
		
		// Clears readApp.isAdContiune, which onResume and initView set to true.
		readApp.isAdContiune = false;
		MobclickAgent.onPause(this);
		// Cancels the toast held in oToast, if any, so it does not linger after the activity
		// leaves the screen.
		if (oToast != null) {
			oToast.cancel();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Must run before anything else: instance, mContext, readApp and readerMsg are used by
		// every later step, including the reads in onCreate.
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(instance);
		readerMsg = getSharedPreferences("readerMsg", MODE_PRIVATE);
		readApp.isAdContiune = true;
		
		mTabBarView = (TabBarView) findViewById(R.id.maintain_column);
		mTabBarView.SetMyMoveView(myMoveView);
		
		title = (TextView) findViewById(R.id.maintain_home_title);
		title.setText(readApp.thisAttName);

		columnView = findViewById(R.id.maintain_column);
		progressView = findViewById(R.id.progressinner);
		
		// The shared footer is built once here; every page borrows this same instance.
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.maintain_more_text));
		footerView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		
		columnHelper = new ColumnHelper(mContext);

		mAdverView = (AdvertView) findViewById(R.id.maintain_advert_view);
		mAdverViewTop = (AdvertView) findViewById(R.id.maintain_advert_view_top);

		viewPager = (ViewPager) findViewById(R.id.maintain_vp);
		// Page swipes go through MyOnPageChangeListener, which loads or rebuilds the selected
		// page.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		ImageView back = (ImageView) findViewById(R.id.maintain_home_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MaintainService.this.finish();
			}
		});
	}

	/**
	 * 功能：根据index初始化列表
	 * 
	 * @param index
	 */
	private void initColumnList(int index) {
		//如果columns集合为空或0，跳出
		if(columns==null||columns.size()==0) return;
		// Clamps the index into the column range before moving the pager; for example, with 5
		// columns index 7 becomes 4 and -2 becomes 0.
		if (index < 0) {
			index = 0;
		} else if (index >= columns.size()) {
			index = columns.size() - 1;
		}

		viewPager.setCurrentItem(index);
		
	}
	
	/**
	 * 功能：初始化栏目
	 */
	private void initColumnTab() {
		// With lastColumnIndex reset to 0, the index check below selects column 0 whenever columns
		// is non-empty, and lastColumnID is then set to that column's id.
		lastColumnIndex=0;
		
		if (columns != null && columns.size() != 0) {
			//如果点击栏目id不为0，将栏目id设置为点击单位id，否则为第一个栏目
			if(lastColumnID!=0){
				thisColumnID=lastColumnID;
			}else{
				currentColumn = columns.get(0);
				thisColumnID = currentColumn.getColumnID();
			}
			
			//如果点击的栏目index超出栏目长度，取最后一个栏目
			if(lastColumnIndex>=columns.size()){
				thisColumnIndex=columns.size()-1; 
				currentColumn = columns.get(thisColumnIndex);
				lastColumnID = currentColumn.getColumnID();
			}else{
				thisColumnIndex=lastColumnIndex;
				currentColumn = columns.get(thisColumnIndex);
				lastColumnID = currentColumn.getColumnID();
			}
		
			// Tab taps go through this callback: if myMoveView reports state 1 or 2, the tap only
			// returns to the main view; otherwise the pager moves (onPageSelected loads the page)
			// and readApp.thisColumnID and both ads follow the tapped column.
			mTabBarView.setTabBar(mContext, columns, thisColumnIndex, theParentColumnId, myMoveView, new ColumnCallBack() {

				@Override
				public void callBack(int index) {
					
					int now_state = myMoveView.getNowState();
					
					/**  侧滑菜单展开时先回到主界面  ***/
					if(now_state == 1
							|| now_state == 2){
						myMoveView.moveToMain(true);
					}
					else{
						Log.i(TAG, "initColumnTab,点击栏目,index===" + index);
						scrollIndex=index;
						
						thisColumnIndex = index;
						viewPager.setCurrentItem(index);
						
						readApp.thisColumnID = columns.get(index).getColumnID();
						mAdverView.showAdInfoByColumnId(instance,columns.get(index).getColumnID(),1,false);
						mAdverViewTop.showAdInfoByColumnId(instance,columns.get(index).getColumnID(),0,false);
						
					}
				}
			});
		}

		//只有一个栏目时隐藏栏目条
		if (columns != null && columns.size() == 1) {
			mTabBarView.setVisibility(View.GONE);
		} else {
			mTabBarView.setVisibility(View.VISIBLE);
		}

	}
	
	
	/***
	 *  针对点击栏目进行处理
	 * @param columns
	 * @param index
	 */
	private void columnClick(ArrayList<Column> columns, int index) {
		// Makes columns[index] current, resets the paging cursor and rebuilds the list through
		// setListView(), then reads back the stored version and starts DocsDownThread. That
		// thread's -2 message makes handler rebuild the list again unless isDownColumns is set.
		// The index must be in range; slipToLeft and slipToRight pass a neighbour index.
		if (columns != null) {
			
			
			currentColumn = columns.get(index);
			thisColumnID=columns.get(index).getColumnID();
			thisColumnName=columns.get(index).getColumnName();
			thisColumnTopNum=columns.get(index).getColumnTopNum();
			thisColumnIndex=index;
			scrollIndex=index;
			readApp.thisColumnID=thisColumnID;
			readApp.thisColumnName=thisColumnName;
			Log.i(TAG, "点击了"+thisColumnName+"栏目==index=="+index+",栏目id==="+thisColumnID);
			// Cursor reset so the next-page fetch counts from the top of the new column.
			thisLastdocID[0] = 0;
			thisRowNumber[0] = 0;
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			// Event tag of the form "<parentId>-<index>", for example "35-2".
			String tag = theParentColumnId+"-"+thisColumnIndex;
			MobclickAgent.onEvent(mContext, "columnClick", tag);
			
			listView = listViews.get(index);
			listView.setColumnIndex(scrollIndex);   // 点击栏目列表
			listView.setColumns(columns);
			
			listView.setDateByColumnId(thisColumnID);// 点击栏目列表
			
			setListView();
			
			/* 从数据库获取栏目版本号 */
			getVersionByColumn(currentColumn);
			
			// 向服务器发送指令下载数据
			Thread thread = new Thread(new DocsDownThread(thisColumnID, columnVersion));
			thread.start();
			
		}
	}
	
	/**
	 * 功能：从数据库获取栏目版本号
	 */
	public synchronized void getVersionByColumn(Column column) {
		// This method and updateColumnVersion both synchronize on the activity, so a write from
		// MyAsyncTask's background thread and a main-thread read do not interleave their
		// open/close of columnHelper. A null column leaves columnVersion unchanged.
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
	 * 功能：更新栏目数据库的栏目版本号
	 */
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		// A null column does nothing, which happens when setListView(ListViewOfNews, int) finds no
		// column with the given id.
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}
	
	/**
	 * 功能：获取主栏目名称和id
	 */
	private void getParentColumnInfo() {
		// In the isColumnThree layout the id comes as an int extra "parentColumnId"; otherwise it
		// is the String extra "thisAttID" parsed to int, and an absent key gives 0.
		if (readApp.isColumnThree) {
			Intent intent = this.getIntent();
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				theParentColumnId = bundle.getInt("parentColumnId", 0);
				theParentColumnName = bundle.getString("parentColumnName");
			}
		}else {
			Intent intent = this.getIntent();
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				theParentColumnId = bundle.containsKey("thisAttID") ? 
						Integer.parseInt(bundle.getString("thisAttID")) : 0;
			}	
		}
	}
	
	/**
	 * 栏目列表构造模块
	 */
	private void setListView() {
		// Reads the first 20 articles of thisColumnID through ReaderHelper and binds them to the
		// listView field: it stores the map's version, sets isHashMore, puts the list into
		// DataAdapterFactory under theParentColumnId and sets the paging cursor from the last row.
		// It then builds a new adapter and adds or removes the footer.
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, thisColumnID, 
				0, 20, FileUtils.getStorePlace(),theParentColumnId);
		// 把栏目条中的数据记录打开数据库，插入栏目的版本号
		
		if (map != null) {
			updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
		} else {
			updateColumnVersion(currentColumn, 0);
		}
		if (map != null&&map.containsKey("hasMore")) {
			// String.valueOf lets a Boolean or a String value work; the Boolean(String)
			// constructor yields true only for "true", ignoring case, so any other value counts as
			// no more pages.
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));// 是否有下一页
		}else{
			isHashMore = false;
		}
		
		// This path keys the stored list by theParentColumnId, while setListView(ListViewOfNews,
		// int), MyAsyncTask and getNextData(...) key by column id.
		DataAdapterFactory.setDataList(instance, ReaderHelper.getColumnArticalsList(map), theParentColumnId);
		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(instance, theParentColumnId);
		
		DataAdapterFactory.setCurrentCounter(instance, DataAdapterFactory.getDataList(instance, theParentColumnId).size());

		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);// 记录当前条数据
		
		// Example: 20 articles give thisRowNumber[0] = 19 and thisLastdocID[0] = the fileId of
		// item 19, which the next-page request starts from.
		if(dataList != null && readApp.currentCounter > 0) {
			// 取现在显示的最后一条文章id号(用于取下一页的数据)
			thisRowNumber[0] = readApp.currentCounter - 1;
			HashMap<String, String> lastItem = dataList.get(thisRowNumber[0]);
			if(lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId").toString());
			}
			
		}else{
			// With no articles the list is hidden and the spinner shown instead.
			listView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		}
		
		listView.setCacheColorHint(0);
		
		ArrayList<HashMap<String, String>> dataLists = DataAdapterFactory.getDataList(instance, theParentColumnId);
		Log.i(TAG, "dataLists.size===="+dataLists.size());
		
		adapter = new NewsAdapter(
				MaintainService.this, 							//上下文
				DataAdapterFactory.getDataList(instance, theParentColumnId), 	//数据集合
				theParentColumnId, 						//当前栏目附件id号
				theParentColumnName,					//当前栏目附件名称
				thisColumnTopNum,						//是否有置顶文章
				thisColumnID, 							//当前栏目id号
				null											//字体颜色
		);
		
		// 添加footerView，需要在setAdapter前添加，否则无法显示
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}
		
		adapter.setMyMoveView(myMoveView);
		listView.setAdapter(adapter);
		adapter.setData(DataAdapterFactory.getDataList(instance, theParentColumnId));
		adapter.setFromMaintain(true);
		adapter.notifyDataSetChanged();

		// With more pages the footer loads the next batch, and isLoadingMore blocks repeat clicks;
		// without more pages the footer is removed.
		if(isHashMore){
			footerView.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (!isLoadingMore) {
						getNextData();
					}
				}
			});
			footerView.setTextView(mContext.getString(R.string.maintain_more_text));
		}else {
			listView.removeFooterView(footerView);
		}
	}
	
	/**
	 * 获取下一页的文章数据
	 */
	private void getNextData() {
		// Loads the next 20 articles of thisColumnID: the UI shows loading, a worker thread
		// fetches from readApp.columnServer starting at the cursor, then re-reads the article map
		// and posts it to the handler. There the batch is appended to the stored list and the
		// cursor advanced. Sets ReaderApplication.isManualFlush, which getNextData(...) does not.
		ReaderApplication.isManualFlush = true;
		isLoadingMore = true;
		footerView.setTextView(mContext
				.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);

		//屏幕进度条显示
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);
		
		// Created on the calling thread (the footer click runs on the main thread), so
		// handleMessage runs there and may touch the views.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				isLoadingMore = false;
				footerView.setTextView(mContext.getString(R.string.maintain_more_text));
				footerView.setProgressVisibility(View.GONE);
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setProgressBar(false);
				
				HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
				
				if(moreMap != null&&moreMap.containsKey("hasMore")){
					isHashMore =new Boolean(String.valueOf(moreMap.get("hasMore")));
					
				}else{
					isHashMore =false;
					
				}
				
				
				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory.getDataList(instance, theParentColumnId);
				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
				// Example: 20 shown plus 20 more gives currentCounter 40, thisRowNumber[0] = 39
				// and thisLastdocID[0] = the fileId of the batch's last item.
				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);
					if (moreList != null && currentList != null) {
						currentList.addAll(moreList);
						DataAdapterFactory.setDataList(instance, currentList, theParentColumnId);
						// 设置DataList数据
						DataAdapterFactory.setCurrentCounter(instance, currentList.size());
					}
					readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);
					thisRowNumber[0] = readApp.currentCounter - 1;
					thisLastdocID[0] = Integer.parseInt(moreList.get(moreCounter - 1).get("fileId"));
				}
				adapter.setMyMoveView(myMoveView);
				adapter.setData(currentList);
				adapter.setFromMaintain(true);
				adapter.notifyDataSetChanged();
				
				
				// The footer goes when the new map reports no more pages and is re-added if it had
				// been removed but more pages remain.
				if(isHashMore==false){
					listView.removeFooterView(footerView);
				}else{
					if (listView.getFooterViewsCount() != 1) {
						listView.addFooterView(footerView);
					}
				}

			}
		};
		// The cursor arrays are read when the thread runs, after the UI has switched to the
		// loading state.
		new Thread() {
			public void run() {
				if (LoginActivity.isLogin) {
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, thisColumnID, columnVersion,  
							thisLastdocID[0], thisRowNumber[0], 20, theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord,  ReaderApplication.appID, ReaderApplication.CustomerId);
				} else {
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, thisColumnID, columnVersion,  
							thisLastdocID[0], thisRowNumber[0], 20, theParentColumnId);
				}
					// Reads the article map passing thisLastdocID[0] where the first-page reads
					// pass 0.
					HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, thisColumnID, 
							thisLastdocID[0], 20, FileUtils.getStorePlace(), theParentColumnId);
					Message message = handler.obtainMessage(0, map);
					handler.sendMessage(message);

			}
		}.start();
	}
	
	/**
	 * 获取指定栏目下一页的文章数据
	 */
	private void getNextData(final NewsAdapter adapter,final int columnId,final int thisLastdocID[],final int[] thisRowNumber) {
		// Same flow as getNextData() but for an explicit adapter, column id and cursor arrays: the
		// stored list is keyed by columnId and the cursor arrays passed in are advanced. The
		// footer changes in the handler apply to the page at thisColumnIndex when the result
		// arrives.
		isLoadingMore = true;
		footerView.setTextView(mContext
				.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);

		//屏幕进度条显示
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);
		
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				isLoadingMore = false;
				footerView.setTextView(mContext.getString(R.string.maintain_more_text));
				footerView.setProgressVisibility(View.GONE);
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setProgressBar(false);
				
				HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
				
				if(moreMap != null&&moreMap.containsKey("hasMore")){
					isHashMore =new Boolean(String.valueOf(moreMap.get("hasMore")));
					
				}else{
					isHashMore =false;
					
				}
				
				
				// Keyed by columnId, matching setListView(ListViewOfNews, int) and MyAsyncTask,
				// which built this list.
				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory.getDataList(instance, columnId);
				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);
					if (moreList != null && currentList != null) {
						currentList.addAll(moreList);
						DataAdapterFactory.setDataList(instance, currentList, columnId);
						// 设置DataList数据
						DataAdapterFactory.setCurrentCounter(instance, currentList.size());
					}
					readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);
					thisRowNumber[0] = readApp.currentCounter - 1;
					thisLastdocID[0] = Integer.parseInt(moreList.get(moreCounter - 1).get("fileId"));
				}
				adapter.setMyMoveView(myMoveView);
				adapter.setData(currentList);
				adapter.setFromMaintain(true);
				adapter.notifyDataSetChanged();
				
				
				if(isHashMore==false){
					listViews.get(thisColumnIndex).removeFooterView(footerView);
				}else{
					if (listViews.get(thisColumnIndex).getFooterViewsCount() != 1) {
						listViews.get(thisColumnIndex).addFooterView(footerView);
					}
				}

			}
		};
		new Thread() {
			public void run() {
				if (LoginActivity.isLogin) {
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion,  
							thisLastdocID[0], thisRowNumber[0], 20, theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord,  ReaderApplication.appID, ReaderApplication.CustomerId);
				} else {
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion,  
							thisLastdocID[0], thisRowNumber[0], 20, theParentColumnId);
				}
					HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 
							thisLastdocID[0], 20, FileUtils.getStorePlace(), theParentColumnId);
					Message message = handler.obtainMessage(0, map);
					handler.sendMessage(message);

			}
		}.start();
	}
	
	/**
	 * 功能：根据参数，处理进度条是否显示
	 * @param doing参数
	 */
	private void setProgressBar(boolean doing) {
		// true hides the current page and the tab strip and shows the spinner; false reverses that
		// but keeps the strip hidden when there is exactly one column, matching initColumnTab.
		// thisColumnIndex must be a valid index into listViews whenever it is non-empty.
		if (doing) {
			if(listViews!=null&&listViews.size()>0){
				listViews.get(thisColumnIndex).setVisibility(View.GONE);
			}
			columnView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
			
		} else {
			if(listViews!=null&&listViews.size()>0){
				listViews.get(thisColumnIndex).setVisibility(View.VISIBLE);
			}
			if(columns!=null&&columns.size()==1){
				Log.i(TAG, "onCreate===columns只有一个栏目");
				columnView.setVisibility(View.GONE); 
			}else{
				columnView.setVisibility(View.VISIBLE); 
			}
			
			progressView.setVisibility(View.GONE);
			
		}
	}
	
	/*
	 * 功能：返回时刷新列表
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 201 redraws the current adapter; other results are ignored.
		if (201 == requestCode) {
			if (adapter != null) {
				adapter.setMyMoveView(myMoveView);
				adapter.setFromMaintain(true);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Resets the shared isAdContiune flag and takes the last adapter out of maintain mode.
		readApp.isAdContiune = false;
		if (adapter != null) {
			adapter.setFromMaintain(false);
		}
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
	 * 下拉刷新模块（不包括上啦刷新模块）
	 * 
	 */
	class NewsListViewRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		/**
		 * Pull-to-refresh for the listView field. doInBackground fetches the first 20 articles of
		 * the given column, refreshes the column list through UpdateColumnsByVersion, re-reads
		 * columns and takes the top count of thisColumnIndex. onPostExecute rebuilds with
		 * setListView() when the fetch returned 0 or 1.
		 */
		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true,readApp.thisAttName);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			int iDownFlag = -1;
			int iSize = params.clone().length;
			// With no network or no parameters iDownFlag stays -1, so onPostExecute only hides the
			// progress bar.
			if (InfoHelper.checkNetWork(mContext) && iSize > 0) {
				int iColumnId = ((HashMap<String, Integer>[]) params.clone())[0].get("columnId");
				int iColumnVersion = ((HashMap<String, Integer>[]) params.clone())[0].get("columnVersion");
				
				if (LoginActivity.isLogin) {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, 
							readApp.columnServer, iColumnId,
							iColumnVersion, 0, 0, 20, 
							theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord, 
							ReaderApplication.appID, ReaderApplication.CustomerId);
				} else {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, 
							readApp.columnServer, iColumnId,
							iColumnVersion, 0, 0, 20, 
							theParentColumnId);
				}
			}
			
			
			//下拉刷新的时候重新获取数据，并且更新进去
			
			
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext, readApp.siteid, theParentColumnId);
			// Runs synchronously on this background thread and may replace columns before it is
			// re-read below.
			new UpdateColumnsByVersion(oldVersion,thisColumnIndex).update();
			columns = ReaderHelper.getColumnsByAttId(mContext,siteID, theParentColumnId);

			// Requires thisColumnIndex to be within the refreshed column list.
			thisColumnTopNum = columns.get(thisColumnIndex).getColumnTopNum();

			try {
				// The one-second sleep keeps the refresh indicator up at least that long before
				// onPostExecute.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return iDownFlag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The list leaves its refreshing state before any rebuild; results other than -1, 0
			// and 1 change nothing else.
			listView.onRefreshComplete();
			switch (result) {
			case -1:    //网络状况不好的情况下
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
	 * 滑动栏目切换栏目
	 * @param columns
	 * @param index
	 */
	public void slipToLeft(ArrayList<Column> columns, int index) {
		// Selects the next column; for example index 2 selects column 3 and scrolls the tab strip
		// to it. A next column must exist.
		columnClick(columns, index+1);// 点击栏目列表
		mTabBarView.freshAnimalScroll(index+1);
		scrollIndex = index+1;
	}

	/**
	 * 滑动栏目切换栏目
	 * @param columns
	 * @param index
	 */
	public void slipToRight(ArrayList<Column> columns, int index) {
		// Selects the previous column; index must be at least 1.
		columnClick(columns, index-1);// 点击栏目列表
		mTabBarView.freshAnimalScroll(index-1);
		scrollIndex = index-1;
	}
	
	/**
	 * 下拉刷新数据（供viewPager使用）
	 */
	class NewsListViewPagerRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		/**
		 * columnId is set in doInBackground only when the network check passes, so without network
		 * it stays 0. The two-argument constructor must be used, since onPostExecute calls
		 * listView.
		 */
		ListViewOfNews listView;
		int index;
		int columnId;
		ArrayList<Column> newColumns;
		public NewsListViewPagerRefresh() {
		}
		public NewsListViewPagerRefresh(ListViewOfNews lv, int position) {
			this.listView = lv;
			this.index = position;
		}
		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true,readApp.thisAttName);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			int iDownFlag = -1;
			int iSize = params.clone().length;
			if (InfoHelper.checkNetWork(mContext) && iSize > 0) {
				int iColumnId = ((HashMap<String, Integer>[]) params.clone())[0].get("columnId");
				columnId = iColumnId;
				int iColumnVersion = ((HashMap<String, Integer>[]) params.clone())[0].get("columnVersion");
				
				Log.i(TAG, "下拉刷新===columnId==="+iColumnId+"columnVersion==="+iColumnVersion);
				Log.i(TAG, "下拉刷新,doInBackground==columnId=="+columnId+",thisColumnIndex=="+thisColumnIndex);
				
				if (LoginActivity.isLogin) {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, 
							readApp.columnServer, iColumnId,
							iColumnVersion, 0, 0, 20, 
							theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord, 
							ReaderApplication.appID, ReaderApplication.CustomerId);
				} else {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, 
							readApp.columnServer, iColumnId,
							iColumnVersion, 0, 0, 20, 
							theParentColumnId);
				}
			}
			
			
			//下拉刷新的时候重新获取数据，并且更新进去
			
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext, readApp.siteid, theParentColumnId);
			if(InfoHelper.checkNetWork(mContext)){
				ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,siteID,theParentColumnId, oldVersion);
			}
			newColumns = ReaderHelper.getColumnsByAttId(mContext,siteID, theParentColumnId);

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
			// The pages keep the column list they were built from; the re-read only gives the
			// refreshed column its top count.
			for (int i = 0; newColumns != null && i < newColumns.size(); i++) {
				if (newColumns.get(i).getColumnID() == columnId) {
					thisColumnTopNum = newColumns.get(i).getColumnTopNum();
				}
			}
			// 0 and 1 rebuild the refreshed page from stored data; -1 only hides the progress bar.
			switch (result) {
			case -1:    //网络状况不好的情况下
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
		}
	}

	/**
	 * 按照栏目id构造指定的列表
	 * @param columnId
	 */
	private void setListView(final ListViewOfNews listView,final int columnId) {
		// Rebuilds one page from the first 20 articles of columnId: stores the version on the
		// matching column (none if absent), sets isHashMore and the shared paging cursor, and keys
		// the stored list by columnId. It then builds a fresh adapter, moves the shared footer
		// onto this page and points the footer click at this column.
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 
				0, 20, FileUtils.getStorePlace(),theParentColumnId);
		// 把栏目条中的数据记录打开数据库，插入栏目的版本号
		Column versionColumn = null;
		// Searches the current columns, which may differ from the list the page was built from; no
		// match leaves versionColumn null.
		for (Column c : columns) {
			if (c.getColumnID() == columnId) {
				versionColumn = c;
				break;
			}
		}
		
		if (map != null) {
			updateColumnVersion(versionColumn, MapUtils.getInteger(map, "version"));
		} else {
			updateColumnVersion(versionColumn, 0);
		}
		
		if (map != null&&map.containsKey("hasMore")) {
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));// 是否有下一页
		}else{
			isHashMore = false;
		}
		DataAdapterFactory.setDataList(instance, ReaderHelper.getColumnArticalsList(map), columnId);
		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(instance, columnId);
		
		DataAdapterFactory.setCurrentCounter(instance, DataAdapterFactory.getDataList(instance, columnId).size());

		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);// 记录当前条数据
		
		if(dataList != null && readApp.currentCounter > 0) {
			// 取现在显示的最后一条文章id号(用于取下一页的数据)
			thisRowNumber[0] = readApp.currentCounter - 1;
			HashMap<String, String> lastItem = dataList.get(thisRowNumber[0]);
			if(lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId").toString());
			}
			
		}else{
			// Empty result: the page is hidden and the spinner shown.
			listView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		}
		
		listView.setCacheColorHint(0);
		ArrayList<HashMap<String, String>> dataLists = DataAdapterFactory.getDataList(instance, columnId);
		
		final NewsAdapter RefreshAdapter = new NewsAdapter(
				MaintainService.this, 							//上下文
				dataLists, 	    								//数据集合
				theParentColumnId, 								//当前栏目附件id号
				theParentColumnName,							//当前栏目附件名称
				thisColumnTopNum,								//是否有置顶文章
				columnId, 										//当前栏目id号
				null											//字体颜色
		);
		
		RefreshAdapter.setMyMoveView(myMoveView);
		RefreshAdapter.setFromMaintain(true);
		
		// 添加footerView，需要在setAdapter前添加，否则无法显示
		if (listView.getFooterViewsCount() != 1) {
			// One View instance can have only one parent at a time, so the footer is detached from
			// every other page before being added here.
			for (ListViewOfNews lv : listViews) {
				if (lv != listView) {
					lv.removeFooterView(footerView);
				}
			}
			listView.addFooterView(footerView);
		}
		
		if (RefreshAdapter != null) {
			listView.setAdapter(RefreshAdapter);
		}
		
		
		
		RefreshAdapter.setData(DataAdapterFactory.getDataList(instance, columnId));
		RefreshAdapter.notifyDataSetChanged();

		// The click pages this column's adapter, advancing the shared cursor arrays.
		if(isHashMore){
			footerView.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (!isLoadingMore) {
						getNextData(RefreshAdapter,columnId,thisLastdocID,thisRowNumber);
					}
				}
			});
			footerView.setTextView(mContext.getString(R.string.maintain_more_text));
		}else {
			listView.removeFooterView(footerView);
		}
	}
	
	/**
	 *  针对于首次加载的类AsyncTask获取同级栏目数据的类
	 */
	private class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews>{
		/**
		 * Column list and position captured when the task is created; columnId is derived in
		 * onPreExecute.
		 */
		ArrayList<Column> columnList;
		int index;
		int columnId;
		private boolean isTrue;
		
		public MyAsyncTask(ArrayList<Column> columns,int index){
			this.columnList=columns;
			this.index=index;
			this.isTrue=false;
		}
		
		@Override
		protected void onPreExecute() {
			Log.i(TAG, "MyAsyncTask===onPreExecute");
			//针对全局变量的赋值
			
			currentColumn=columnList.get(index);
			columnId=columnList.get(index).getColumnID();
			
			thisColumnName=columnList.get(index).getColumnName();
			thisColumnTopNum=columnList.get(index).getColumnTopNum();
			readApp.thisColumnID=columnId;
			readApp.thisColumnName=thisColumnName;
			Log.i(TAG, "MyAsyncTask===readApp.thisColumnName==="+readApp.thisColumnName);
			Log.i(TAG, "MyAsyncTask===readApp.thisColumnID==="+readApp.thisColumnID);
			thisLastdocID[0] = 0;
			thisRowNumber[0] = 0;
			
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			String tag = theParentColumnId+"-"+thisColumnIndex;
			MobclickAgent.onEvent(mContext, "columnClick", tag);
			
		}
		
		@Override
		protected ListViewOfNews doInBackground(ListViewOfNews... params) {
			Log.i(TAG, "MyAsyncTask===doInBackground");
			params[0].setDateByColumnId(columnId);
			if (InfoHelper.checkNetWork(mContext)) {
				if (LoginActivity.isLogin) {
					Log.i("KKKKKKKKKKKKKK", "\u767b\u5f5522222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext, 
							readApp.columnServer, columnId, 
							ReaderApplication.columnVersion, 0, 0, 
							20, 
							theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord, 
							ReaderApplication.appID, ReaderApplication.CustomerId);
				} else {
					Log.i("KKKKKKKKKKKKKK", "\u975e\u767b\u5f5522222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(
							mContext, readApp.columnServer, columnId,
							columnVersion, 0, 0,20, theParentColumnId);
				}
				
			}
			
			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 
					0, 20, FileUtils.getStorePlace(),theParentColumnId);
			
			// 把栏目条中的数据记录打开数据库，插入栏目的版本号
			
			if (map != null) {
				updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
			} else {
				updateColumnVersion(currentColumn, 0);
			}
			
			if (map != null&&map.containsKey("hasMore")) {
				isHashMore = new Boolean(String.valueOf(map.get("hasMore")));// 是否有下一页
			}else{
				isHashMore = false;
			}
			
			DataAdapterFactory.setDataList(instance, ReaderHelper.getColumnArticalsList(map), columnId);
			ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(instance, columnId);
			
			DataAdapterFactory.setCurrentCounter(instance, DataAdapterFactory.getDataList(instance, columnId).size());

			readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);// 记录当前条数据
			
			// With no articles the cursor stays at the 0 values set in onPreExecute.
			if(dataList != null && readApp.currentCounter > 0) {
				// 取现在显示的最后一条文章id号(用于取下一页的数据)
				thisRowNumber[0] = readApp.currentCounter - 1;
				HashMap<String, String> lastItem = dataList.get(thisRowNumber[0]);
				if(lastItem != null && lastItem.containsKey("fileId")) {
					thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId").toString());
				}
				
			}
			
			// The same list view is passed on so onPostExecute binds the adapter to the page that
			// was loaded.
			return params[0];
		}
		
		@Override
		protected void onPostExecute(ListViewOfNews result) {
			result.setCacheColorHint(0);
			if (result.getFooterViewsCount() != 1) {
				for (ListViewOfNews lv : listViews) {
					if (lv != result) {
						lv.removeFooterView(footerView);
					}
				}
				result.addFooterView(footerView);
			}
			
			Log.i(TAG, "MyAsyncTask===onPostExecute===columnId==="+columnId);
			
			
			dataLists = DataAdapterFactory.getDataList(instance, columnId);
			adapter = new NewsAdapter(
					MaintainService.this,//上下文
					dataLists, 	//数据集合
					theParentColumnId, 								//当前栏目附件id号
					theParentColumnName,							//当前栏目附件名称
					thisColumnTopNum,								//是否有置顶文章
					columnId, 										//当前栏目id号
					null											//字体颜色
			);
			
			if(adapter!=null){
				adapter.setMyMoveView(myMoveView);
				result.setAdapter(adapter);
			}

			adapter.setData(DataAdapterFactory.getDataList(instance, columnId));
			adapter.setFromMaintain(true);
			adapter.notifyDataSetChanged();

			if(isHashMore){
				footerView.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						if (!isLoadingMore) {
							getNextData(adapter,columnId,thisLastdocID,thisRowNumber);
						}
					}
				});
				footerView.setTextView(mContext.getString(R.string.maintain_more_text));
			}else {
				result.removeFooterView(footerView);
			}
			
			// Reads back the version written in doInBackground into columnVersion for later
			// fetches.
			getVersionByColumn(currentColumn);
			// INVISIBLE rather than GONE, so the spinner keeps its space in the layout.
			progressView.setVisibility(View.INVISIBLE);

			readApp.thisColumnID=columnId;
			
		}
	}
	

	
	/**
	 * 更新栏目
	 *
	 */
	class DownLoadColumnsByVersion implements Runnable{
		/**
		 * Background runnable: fetches the column list from readApp.columnServer with the given
		 * old version; when that call returns 0 it re-reads columns and sends index to
		 * handlerRefreash, which rebuilds the tabs and pages on the main thread.
		 */
		private long version=0;
		private int index=0;
		
		public DownLoadColumnsByVersion(long oldVersion,int index){
			version=oldVersion;
			this.index=index;
		}
		@Override
		public void run() {
			if(InfoHelper.checkNetWork(mContext)){
				//根据当前栏目id，升级栏目
				int newFlag = ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,siteID,theParentColumnId, version);
				if(newFlag == 0){//更新了
					columns = ReaderHelper.getColumnsByAttId(mContext,siteID, theParentColumnId);
					
					handlerRefreash.sendEmptyMessage(index);
				}
			}
		}
		
	}

	/**
	 * Synchronous form of DownLoadColumnsByVersion without the UI rebuild; it reaches the network,
	 * so callers run it off the main thread, as NewsListViewRefresh does in doInBackground.
	 */
	class UpdateColumnsByVersion{
		private long version=0;
		private int index=0;
		
		public UpdateColumnsByVersion(long oldVersion,int index){
			version=oldVersion;
			this.index=index;
		}
		
		public void update() {
			if(InfoHelper.checkNetWork(mContext)){
				//根据当前栏目id，升级栏目
				int newFlag = ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,siteID,theParentColumnId, version);
				if(newFlag == 0){//更新了
					columns = ReaderHelper.getColumnsByAttId(mContext,siteID, theParentColumnId);
				}
			}
		}
		
	}
	

	/**
	 * Receives the results of ColumnsAndDocsDownThread (-1 or 1) and DocsDownThread (-2) on the
	 * thread that built the activity, and clears isCreateDownLoad so onResume may fetch again.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			AndroidReader.progressBarDisplay(false,readApp.thisAttName);
			isCreateDownLoad = false;
			
			// -1 means no columns were found or there was no network. -2 comes from DocsDownThread,
			// and 1 from ColumnsAndDocsDownThread; all of these take the branch below.
			if(msg.what != -1) {
				// After a column fetch the pages are appended to the shared listViews, the pager
				// is notified and the tabs are built; otherwise only the current list is rebuilt
				// and the spinner hidden.
				if(isDownColumns) {

					
					initViewPagerAdapterData();
					pageAdapter.notifyDataSetChanged();
					initColumnTab();
					isDownColumns = false;
				} else {
					setListView();
					setProgressBar(false);
				}
			} else { // 网络错误的情况下
				setProgressBar(false);
				Toast.makeText(mContext, mContext.getResources().getString(
						R.string.network_error), Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	
	/**
	 * Rebuilds the tab strip and all pages from the refreshed columns; the message value is not
	 * read.
	 */
	Handler handlerRefreash = new Handler(){
		public void handleMessage(Message msg) {
			mTabBarView.clearTabBarView();
			listViews.clear();
			
			initViewPagerAdapterData();
			initColumnTab();
		};
	};
	
	/**
	 * Moves the pager to page msg.what when that index is within the column list, notifying the
	 * adapter first so the pager holds the current pages.
	 */
	Handler showViewHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.i(TAG, "showViewHandle===msg.what===" + msg.what);
			if (msg.what >= 0 && msg.what < columns.size()) {
				pageAdapter.notifyDataSetChanged();
				viewPager.setCurrentItem(msg.what);
			}
		};
	};

	/** 访问线程 **/
	class ColumnsAndDocsDownThread implements Runnable {

		/**
		 * Fetches the column list with version 0, re-reads it and, if any columns came back,
		 * fetches the first 20 articles of column 0 with version 0, then reports 1 or -1 to
		 * handler.
		 */
		@Override
		public void run() {

			// Stays -1 when there is no network, so the handler shows the network-error toast.
			int flag = -1;
			if (InfoHelper.checkNetWork(mContext)) {
				long oldVersion = 0;

				// 读取栏目信息
				ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,
						readApp.siteid,theParentColumnId, oldVersion);
				
				// Written from this worker thread; the main thread reads columns again only after
				// handler receives the message below.
				columns = ReaderHelper.getColumnsByAttId(mContext,siteID, theParentColumnId);
				
				Log.i(TAG, "ColumnsAndDocsDownThread===columns==="+columns);
				
				if (columns == null || columns.size() == 0) { // 没有取到栏目
					flag = -1;
				} else {
					flag = 1;
					
					
					// 读取当前栏目第一页数据
					currentColumn = columns.get(0);
					int columnID = currentColumn.getColumnID();
					columnVersion = 0;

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
				}

				// Set whenever the network check passed, even when no columns came back and flag
				// is -1.
				isDownColumns = true;
			}
			handler.sendEmptyMessage(flag);
		}
	}
	
	
	/** 访问线程 **/
	class DocsDownThread implements Runnable{
		/**
		 * Copies of the column id and version taken at creation; they shadow the activity fields,
		 * so later changes to those fields do not affect this fetch.
		 */
		private int columnID;
		private long columnVersion;
		public DocsDownThread(int columnID,long columnVersion){
			this.columnID= columnID;
			this.columnVersion = columnVersion;
		}
		@Override
		public void run() {	
			if(InfoHelper.checkNetWork(mContext)){
				if (LoginActivity.isLogin) {
					Log.i("KKKKKKKKKKKKKK", "\u767b\u5f5522222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext, 
							readApp.columnServer, columnID, 
							columnVersion, 0, 0, 
							20, theParentColumnId, 
							LoginActivity.userName, LoginActivity.passWord, 
							ReaderApplication.appID, ReaderApplication.CustomerId);
				} else {
					Log.i("KKKKKKKKKKKKKK", "\u975e\u767b\u5f5522222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext, 
							readApp.columnServer, columnID, 
							columnVersion, 0, 0, 
							20,
							theParentColumnId);
				}
			}
			// Sent whether or not the fetch ran, so handler rebuilds the list from whatever data
			// is stored.
			handler.sendEmptyMessage(-2);
		}
		
	}
	
	
	private class MyOnPageChangeListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			
		}

		@Override
		public void onPageSelected(int position) {
			Log.i(TAG, "页面发生改变,position==="+position);
			mTabBarView.freshAnimalScroll(position);
			thisColumnIndex=position;
			readApp.thisColumnID=columns.get(position).getColumnID();
			Log.i(TAG, "页面发生改变,columnId=="+columns.get(position).getColumnID());
			
			
			if(!signs[position]){
				MyAsyncTask getListDataTask=new MyAsyncTask(columns, position);
				getListDataTask.execute(listViews.get(position));
				signs[position]=true;
			}else{
				viewPager.setCurrentItem(position);
				setListView(listViews.get(position),columns.get(position).getColumnID());
				

			}

			readApp.thisColumnID=columns.get(position).getColumnID();
			mAdverView.showAdInfoByColumnId(instance,columns.get(position).getColumnID(),1,false);
			mAdverViewTop.showAdInfoByColumnId(instance,columns.get(position).getColumnID(),0,false);

		}
		
	}
	
	private  class MyListPagerAdapter extends PagerAdapter{
		/**
		 * Starts empty; setLists swaps in the activity's listViews object, and the adapter then
		 * reads that list directly.
		 */
		private ArrayList<ListViewOfNews> listViews=new ArrayList<ListViewOfNews>();
		
		public void setLists(ArrayList<ListViewOfNews> listViews){
			this.listViews = listViews;
		}
		@Override
		public int getCount() {
			// A null list counts as no pages.
			return (listViews == null) ? 0 : listViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ListViewOfNews itself, as returned by instantiateItem.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup viewPager, int position, Object object) {
			try {
				// A rebuild may clear or replace the list before the pager destroys its old pages,
				// so the page object itself is removed.
				((ViewPager) viewPager).removeView((View) object);
			} catch (Exception e) {
				e.printStackTrace();
			}
			

		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages, so
			// rebuilt list views replace the old ones.
			return PagerAdapter.POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup viewPager, int position) {
			// Adds the page's list view to the pager and returns that view as the page key,
			// matching isViewFromObject.
			Log.i(TAG, "instantiateItem===position==="+position);
			Log.i(TAG, "instantiateItem===thisColumnIndex==="+thisColumnIndex);
			((ViewPager) viewPager).addView(listViews.get(position));			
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
			
			// Returning null means no pager state is saved or restored across configuration
			// changes.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
			
			
		}

	}
}
