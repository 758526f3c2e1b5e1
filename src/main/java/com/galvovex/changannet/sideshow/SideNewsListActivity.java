/*
 * Shows the sub-columns of one parent column as swipeable pages, one ListViewOfNews per column
 * inside a ViewPager, with a tab bar above and optional subscribe buttons. On create,
 * MyColumnVersionTask refreshes the stored column list from the server; initViewPagerAdapterData
 * then builds the pages and loads page 0, and initColumnTab draws the tabs. Each page loads once
 * through MyAsyncTask, tracked in signs. Later visits, pull-to-refresh and reaching the bottom go
 * through setListView and getNextData, which cache rows in DataAdapterFactory by column id and
 * bind a new NewsAdapter. All pages share the paging cursor, isHashMore, columnVersion and the one
 * footerView.
 */
package com.galvovex.changannet.sideshow;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.ToastUtils;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.util.GsonUtils;
import com.galvovex.changannet.util.WebViewUtil;
import com.galvovex.changannet.util.YxyUtils;
import com.galvovex.changannet.view.AdvertView;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.changannet.weather.DataService;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.xmlwise.Plist;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The context fields instance, mContext, readApp and readerMsg, and mTabBarView, are not declared
 * here. initView assigns them, and onCreate calls initView before it starts MyColumnVersionTask.
 * Worker threads and async tasks write many of the same fields the UI thread reads, such as
 * columns, currentColumn, isHashMore and the cursor arrays.
 */
public class SideNewsListActivity extends BaseActivity {
	private static final String TAG = "SideNewsListActivity";

	private int siteID = 0; // 站点id
	/**
	 * initColumnTab sets this to the id of the tab it selects. Once it is non-zero, the next
	 * initColumnTab call copies it into thisColumnID.
	 */
	private int lastColumnID = 0; // 最后访问的栏目id
	private int lastColumnIndex = 0; // 最后访问的栏目的index
	private int thisColumnID = 0; // 当前点击的栏目id
	/**
	 * Indexes columns, listViews and signs alike. setProgressBar and getNextData(int) use it to
	 * pick the shown page, so it has to stay below columns.size().
	 */
	private int thisColumnIndex = 0; // 当前点击的栏目index
	private String thisColumnName = ""; // 当前点击的栏目的名称
	/**
	 * One-element arrays form the paging cursor. thisLastdocID[0] is the fileId of the last loaded
	 * row and thisRowNumber[0] is the number of rows loaded. A fresh column load resets both to 0,
	 * and every next-page request sends them to ReaderHelper.
	 */
	private int[] thisLastdocID = { 0 };
	private int[] thisRowNumber = { 0 };
	/**
	 * Set from background threads whenever getColumnArticleMore returns a non-empty list. It is
	 * one flag for all pages, so the most recent check decides whether the footer stays and
	 * whether a bottom scroll loads more.
	 */
	private boolean isHashMore = false;

	private ListViewOfNews listView = null; // listview
	private FooterView footerView = null; // foot
	private NewsAdapter adapter = null; // 列表adapter
	private ArrayList<NewsAdapter> adapters = new ArrayList<NewsAdapter>(); // 列表对象集合
	private TextView title = null;
	private boolean isDownColumns = false;

	private View progressView = null; // 进度条显示区域
	private View columnView = null; // 栏目显示区域

	private ArrayList<Column> columns = new ArrayList<Column>(); // 栏目集合
	/**
	 * Points at the same list as columns whenever the pages are built. initColumnTab hides the tab
	 * bar when it holds exactly one column.
	 */
	private ArrayList<Column> columns2 = new ArrayList<Column>();
	private ArrayList<Column> tempColumns = new ArrayList<Column>();
	private ArrayList<Column> unChosenCustom = new ArrayList<Column>();
	private List<Map<String, Object>> CustomConfig;

	private ColumnHelper columnHelper = null; // 栏目数据库操作对象
	private Column currentColumn = null; // 当前点击的栏目
	/**
	 * getVersionByColumn fills this from the column table after a list is bound; it is 0 when the
	 * column has no stored row. It goes out with each next-page and more-check request.
	 */
	private long columnVersion = 0; // 版本号
	private Toast oToast = null; // 弹出层
	/**
	 * MyColumnVersionTask sets this to true just before it starts ColumnsAndDocsDownThread, and
	 * every message to handler clears it. onResume checks it so that it does not start a second
	 * column download while one is running.
	 */
	private boolean isCreateDownLoad = false; // 是否正在生成栏目文件

	private int theParentColumnId = 0; // 父栏目ID
	private String theParentColumnName = ""; // 父栏目name

	private AdvertView mAdverView = null;
	private AdvertView mAdverViewTop = null;
	private int scrollIndex = 0; // 栏目滑动的坐标

	private int columnID = 0;

	private ArrayList<ListViewOfNews> listViews = new ArrayList<ListViewOfNews>();
	private boolean isOnCreate = false;

	private MyListPagerAdapter pageAdapter;
	/**
	 * Set from the column's getColumnTopNum when a page is loaded or refreshed, and passed to each
	 * new NewsAdapter.
	 */
	private int thisColumnTopNum;
	private ViewPager viewPager;
	/**
	 * One flag per column, true once that page has started its first MyAsyncTask load.
	 * initViewPagerAdapterData sizes it to columns.size() and sets every flag to false before
	 * marking page 0.
	 */
	private Boolean[] signs;
	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();
	public static LinearLayout titleBarView = null;
	public static ImageView logoImageView = null;
	public static TextView titleText = null;
	public static View titleProgressView = null;
	public static ImageView titleRefreshBtn = null;
	public static WebView weatherWebView = null;
	public static Button weatherinfo = null;
	public static Button btnBackColumn = null;
	private  AsyncTask<Void, Void, Void> weatherTask;
	private DataService dataService;
	private String cityName;
	public static String strWeatherHtml = "file:///data/data/com.galvovex.changannet/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html";
	
	private Point current_point;
	private Point start_point;
	private GestureDetector mGestureDetector;
	private HorizontalScrollView mHorizontalScrollView;
	
	private ArrayList<String> columnIDs = new ArrayList<String>();
	
	private boolean isFromSubscribe; //来自是否我的订阅
	private Column columnSubsribe; //订阅的栏目
	private FrameLayout subscribe; //订阅按钮Layout
	private ImageView addSubscribe; //加订阅按钮
	private ImageView cancelSubscribe; //取消订阅按钮

	Location location = null;
	// 接口需要的数据
	private long oldVersion = 0;
	/**
	 * newVersion starts at -1 and oldVersion at 0, so the two differ until MyColumnVersionTask has
	 * filled both.
	 */
	private long newVersion = -1;
	/**
	 * When Account.checkAccountInfo returns null these stay "-1" and empty. The subscribe form
	 * sends them as they are.
	 */
	private String userId = "-1";
	private String userName = "";
	private String phoneIMEI = "";
	
	/**
	 * Receives the results of DocsDownThread (which always sends -2) and ColumnsAndDocsDownThread
	 * (which sends 0, 1 or -1). A Handler built with no arguments attaches to the looper of the
	 * thread that creates it, here the activity's, so handleMessage runs on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first lifts the mask and clears isCreateDownLoad. After that, onResume
			// may start another column download.
			AndroidReader.progressBarDisplay(false, readApp.thisAttName); // 解除遮罩层
			isCreateDownLoad = false;

			switch (msg.what) {
			// ColumnsAndDocsDownThread sends -1 only when it had network but the column list came
			// back empty. For example, a server with no sub-columns leads to this toast.
			case -1:
				setProgressBar(false);
				Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				break;
			default:
				// isDownColumns is true only after ColumnsAndDocsDownThread fetched columns over
				// the network. In that case the pages and tabs are rebuilt from the new list. A -2
				// from DocsDownThread, or a 0 sent with no network, reaches the else branch, which
				// only rebinds thisColumnID's list from stored files.
				if (isDownColumns) {
					columns2 = columns;
					initViewPagerAdapterData();
					if (pageAdapter != null) {
						pageAdapter.notifyDataSetChanged();
					}
					initColumnTab();
					isDownColumns = false;
				} else {
					setListView();
					setProgressBar(false);
				}
				break;
			}
		}
	};

	Handler handlerRefreash = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mTabBarView.clearTabBarView();
			listViews.clear();
			initViewPagerAdapterData();
			initColumnTab();
		}
	};

	Handler showViewHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "showViewHandle===msg.what===" + msg.what);
			if (msg.what >= 0 && msg.what < columns.size()) {
				pageAdapter.notifyDataSetChanged();
				viewPager.setCurrentItem(msg.what);
			}
		}
	};

	/**
	 * The order matters. getParentColumnInfo sets isFromSubscribe and columnSubsribe, which
	 * initView needs to set up the subscribe buttons. siteID is assigned before
	 * MyColumnVersionTask, whose worker thread reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "NewsListActivity===onCreate");
		setContentView(R.layout.side_main_news);
		isOnCreate = true;
		Account account = Account.checkAccountInfo();
		if (account != null) {
			userId = account.getUserId();
			userName = account.getLoginName();
		}
		// 获取IMEI
		phoneIMEI = YxyUtils.getIMEI(mContext);
		getParentColumnInfo();
		initView();
		siteID = ReaderApplication.siteid;
		MyColumnVersionTask verTask = new MyColumnVersionTask();
		verTask.execute();
	}
	
	
	private View makeView(int layoutID) {
		View lView = View.inflate(this, layoutID, null);
		return lView;
	}

	/**
	 * 初始化标题
	 */
	@SuppressWarnings("deprecation")
	private void initTitleView() {
		titleBarView = (LinearLayout) findViewById(R.id.title_bar);
		titleBarView.setVisibility(View.VISIBLE);

		LinearLayout ll = (LinearLayout) makeView(InfoHelper.getLayoutID(mContext,
				mContext.getString(R.string.app_title_bar)));
		titleBarView.addView(ll, new LinearLayout.LayoutParams(titleBarView
				.getLayoutParams().width, titleBarView.getLayoutParams().height));

		titleRefreshBtn = (ImageView) titleBarView.findViewById(R.id.title_bar_refresh);
		titleProgressView = titleBarView.findViewById(R.id.title_bar_progress_view);

		weatherWebView = (WebView) titleBarView.findViewById(R.id.weatherWebView);
		
		//处理webview缩放，(细微部分)；
		final WebSettings webSettings = weatherWebView.getSettings();
		final WebSettings.ZoomDensity zoomDensity = WebViewUtil.getWebViewZoomDensity(mContext); 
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

		titleText = (TextView) titleBarView.findViewById(R.id.title_bar_text);
		logoImageView = (ImageView) titleBarView.findViewById(R.id.title_bar_image);
		titleText.setText(readApp.thisAttName);

		// 返回栏目界面
		int nId = -1;
		try
		{
			//按名称获取控件ID
			nId = mContext.getResources().getIdentifier("backhome", "id", "com.galvovex.changannet");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		ImageView backhome = (ImageView) titleBarView.findViewById(nId);
		if (backhome != null)
		{
			backhome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SideNewsListActivity.this.finish();
				}
			});
		}
		if (readApp.isColumnThree) {
			logoImageView.setVisibility(View.VISIBLE);
			btnBackColumn = (Button) titleBarView.findViewById(R.id.btn_back_columns);
			btnBackColumn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Appends one new page to listViews for each column, so callers clear listViews before calling
	 * again. Needs a non-empty columns list, because it starts loading listViews.get(0) at the
	 * end.
	 */
	@SuppressLint("NewApi")
	private void initViewPagerAdapterData() {
		signs = new Boolean[columns.size()];
		
		for ( int i = 0; i < columns.size(); i++){
			signs[i] = false;
			final int index = i;
			
			// Each page gets its own list. The final copy of i lets every listener act on its own
			// column's position.
			final ListViewOfNews lv = new ListViewOfNews(mContext);

			lv.setFocusable(true);
			lv.setClipToPadding(false);
			lv.setHeaderDividersEnabled(false);
			lv.setBackgroundResource(R.color.jhd_list_bg);
			lv.setDividerHeight(0);
			lv.setDivider(mContext.getResources().getDrawable(R.color.transparent));
			lv.setSelector(R.color.transparent);
			lv.initColumnDateInfo(readerMsg, mContext);
			lv.setScrollBarSize(YxyUtils.dip2px(mContext, 6));
            // Reaches into the View's private scroll cache by reflection to swap the vertical
            // scroll thumb for the shape_scroll_bar drawable. If any field or method is missing,
            // the exception is printed and the list keeps its default thumb.
            try{
                   Field mScrollCacheField = View.class.getDeclaredField("mScrollCache");
                   mScrollCacheField.setAccessible(true);
                   Object mScrollCache=mScrollCacheField.get(lv);
                   Field scrollBarField=mScrollCache.getClass().getDeclaredField("scrollBar");
                   scrollBarField.setAccessible(true);
                   Object scrollBar=scrollBarField.get(mScrollCache);
                   Method method=scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
                   method.setAccessible(true);
                   method.invoke(scrollBar,getResources().getDrawable(R.drawable.shape_scroll_bar));
         
            }catch(Exception e){
                   e.printStackTrace();
            }
			
			listViews.add(lv);
			
			// Pull-to-refresh on a page. It runs NewsListViewPagerRefresh for that page's column,
			// passing version 0 instead of the stored columnVersion.
			lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
				public void onRefresh() {
					Log.i(TAG, "listview下拉刷新,index===" + index);
					HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
					Log.i(TAG, "listview下拉刷新,columnId===" + columns.get(index).getColumnID());
					currentColumnData.put("columnId", columns.get(index).getColumnID());
					currentColumnData.put("columnVersion", 0);
					NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(lv, index);
					mListViewRefresh.execute(currentColumnData);
				}
			});
			
			// Loads the next page for this page's column, at the captured index. It does nothing
			// once isHashMore is false.
			lv.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
				public void onGetBottom() {
					if (isHashMore == true) {
						getNextData(columns.get(index).getColumnID());
					}
				}
			});
		}

		// Only page 0 loads eagerly. Every other page waits for onPageSelected, which checks its
		// signs flag.
		MyAsyncTask getListDataTask = new MyAsyncTask(columns,  0);
		getListDataTask.execute(listViews.get(0));
		signs[0] = true;
	}
	
	
	
	private void compareToColumn() {
		Log.i(TAG, "开始处理customColumn");
		String folderName = "FounderReader" + File.separator + "CustomColumn";
		String fileName = "webColumn.plist";
		File customColumnConfig = FileUtils.getFile(mContext, folderName, fileName, FileUtils.getStorePlace());
		if (customColumnConfig.exists()) {
			try {
				CustomConfig = (List<Map<String, Object>>) Plist.loadObject(customColumnConfig);

				if (SplashActivity.currentCityCode != null && !SplashActivity.currentCityCode.equals("")) {
					for (int configIndex = 0; configIndex < CustomConfig.size(); configIndex++) {
						Map<String, Object> configs = CustomConfig.get(configIndex);
						String code = (String) configs.get("CityCode");
						String columnId = (String) configs.get("ColumnId");
						if (code.equals(SplashActivity.currentCityCode)) {
							columnIDs.add(columnId);
						}
						//add columns data for common city
						if (code.equals("-1")) {
							columnIDs.add(columnId);
						}
					}
				} else {
					return;
				}
				for (int id = 0; id < columnIDs.size(); id++) {
					String columnID = columnIDs.get(id);
					for (int index = 0; index < columns.size(); index++) {
						if (Integer.parseInt(columnID) == columns.get(index).getColumnID()) {
							tempColumns.add(columns.get(index));
							columns.remove(index);
						}
					}
				}

				unChosenCustom = columns;
				columns = tempColumns;
				if (unChosenCustom != null && unChosenCustom.size() > 0) {
					String under = GsonUtils.arrayList2String((ArrayList<Column>)unChosenCustom);
					Log.i(TAG, "under===" + under);
					FileUtils.writeFile(mContext,theParentColumnId + File.separator + "CustomColumn",  "unChosenColumn", under.getBytes(),FileUtils.STORE_PLACE_PHONE);
				}
				if (columns != null && columns.size() > 0) {
					String above = GsonUtils.arrayList2String((ArrayList<Column>)columns);
					Log.i(TAG, "above===" + above);
					FileUtils.writeFile(mContext,theParentColumnId + File.separator + "CustomColumn",  "chosenColumn", above.getBytes(),FileUtils.STORE_PLACE_PHONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
			}
		}
	}
	
	/**
	 * On return from the column editor (CustomColumn.isEnterCustom), the stored columns are reread
	 * and all pages and tabs are rebuilt. Otherwise the current adapter only redraws, for example
	 * to reflect changes made in an article screen.
	 */
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "NewsListActivity===onResume");
		// 友盟统计
		MobclickAgent.onResume(this);

		readApp.isAdContiune = true;
		
		/** 判断用户是否有修改过栏目 */
		if (CustomColumn.isEnterCustom) {
			Log.i(TAG, "用户修改过栏目");
			CustomColumn.isEnterCustom = false;// 重置为false
			// When the stored list has columns, updateData rebuilds everything. The shared id then
			// comes from thisColumnIndex, which must still be a valid index in the new list.
			columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
			if (columns != null && columns.size() > 0) {
				Log.i(TAG, "NewsListActivity==onResume==columns.size==" + columns.size());
				for (int index = 0; index < columns.size(); index++) {
					Log.i(TAG, "NewsListOnResume读取自定义栏目文件," + index + "==" + columns.get(index).toString());
				}
				long oldVersion = ReaderHelper.getColumnVersionByType(mContext, ReaderApplication.siteid, theParentColumnId);
				updateData();
				Log.i(TAG, "OnResume===thisColumnIndex===" + thisColumnIndex);
				readApp.thisColumnID = columns.get(thisColumnIndex).getColumnID();
			} else { // 修改过栏目后获取不到栏目信息
				mTabBarView.clearTabBarView();

				AndroidReader.progressBarDisplay(true, readApp.thisAttName);
				setProgressBar(true);
				if (adapter != null) {
					adapter.setClear();
					adapter.notifyDataSetChanged();
				}
				if (footerView != null) {
					listView.removeFooterView(footerView);
				}
				// Reads the stored list a second time. If it is still empty, a network download
				// starts unless one is already running, or an error toast appears when offline. If
				// it now has columns, the pages are rebuilt in place.
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
				if (columns == null || columns.size() == 0) {
					Log.i(TAG, "onResume中取二次以后column为null");
					if (InfoHelper.checkNetWork(mContext)) {
						if (!isCreateDownLoad) {
							Thread threadColumns = new Thread(new ColumnsAndDocsDownThread());
							threadColumns.start();
						}
					} else {
						setProgressBar(false);
						Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					Log.i(TAG, "onResume中连续取了二次以后column有值");
					// Cleared first because initViewPagerAdapterData appends to listViews.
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
	}

	/**
	 * The first notifyDataSetChanged runs on the emptied list, so the pager drops every old page.
	 * Next, this activity's cached rows in DataAdapterFactory are cleared, so no column shows rows
	 * from before the edit. Then the pages are rebuilt, page 0 starts loading, and the tabs are
	 * redrawn. pageAdapter must already be set.
	 */
	private void updateData() {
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

	/**
	 * A pager whose pages are the ListViewOfNews objects themselves. After setLists it holds the
	 * same list object as the activity's listViews, not a copy, so clearing or appending there
	 * changes what the pager shows.
	 */
	private class MyListPagerAdapter extends PagerAdapter {
		private ArrayList<ListViewOfNews> listViews = new ArrayList<ListViewOfNews>();

		public MyListPagerAdapter() {
		}

		public void setLists(ArrayList<ListViewOfNews> listViews) {
			this.listViews = listViews;
		}

		@Override
		public int getCount() {
			return listViews == null ? 0 : listViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup viewPager, int position, Object object) {
			try {
				if(object instanceof View){
					((ViewPager) viewPager).removeView((View) object);
				}
			} catch (Exception e) {
    			e.printStackTrace();
    		}
			
		}

		/**
		 * Adds the list for this position to the pager and returns that same view as the page key.
		 * isViewFromObject matches by identity, so the view and the key are one object.
		 */
		@Override
		public Object instantiateItem(ViewGroup viewPager, int position) {
			Log.i(TAG, "instantiateItem===position===" + position);
			Log.i(TAG, "instantiateItem===thisColumnIndex===" + thisColumnIndex);
			((ViewPager) viewPager).addView(listViews.get(position));
			listViews.get(position).invalidate();
			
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
		 * POSITION_NONE tells ViewPager that no existing page keeps its place. Every
		 * notifyDataSetChanged therefore destroys and re-creates all pages, which lets a rebuilt
		 * listViews take effect.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// In the settling state (2) the progress view is left as it is.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// A page's list gets an adapter only in MyAsyncTask.onPostExecute. So when the
				// pager settles on a page with no adapter yet, the spinner shows until that load
				// finishes.
				progressView.setVisibility(listViews.get(viewPager.getCurrentItem()).getAdapter() == null ? View.VISIBLE : View.INVISIBLE);
			} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				progressView.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Keeps the tab bar, thisColumnIndex and readApp.thisColumnID in step with the visible
		 * page. The first visit to a page, for example position 2 with signs[2] false, starts
		 * MyAsyncTask for it. Later visits rebind that page's list from stored files through
		 * setListView(ListViewOfNews, int) with no network request.
		 */
		@Override
		public void onPageSelected(int position) {
			Log.i(TAG, "页面发生改变,position===" + position);
			mTabBarView.freshAnimalScroll(position);
			thisColumnIndex = position;

			
			readApp.thisColumnID = columns.get(position).getColumnID();
			Log.i(TAG, "页面发生改变,columnId==" + columns.get(position).getColumnID());

			if (signs[position] == false) {
				MyAsyncTask getListDataTask = new MyAsyncTask(columns, position);
				getListDataTask.execute(listViews.get(position));
				signs[position] = true;
			} else {
				viewPager.setCurrentItem(position);
				
				thisColumnTopNum = columns.get(position).getColumnTopNum();
				setListView(listViews.get(position), columns.get(position).getColumnID());
			}
			readApp.thisColumnID = columns.get(position).getColumnID();
		}
	}

	/**
	 * Loads a column's first page into the list passed to execute. The column comes from
	 * columnList at the index given to the constructor. onPreExecute sets the shared column state,
	 * doInBackground generates and reads the rows and sets isHashMore, and onPostExecute binds a
	 * new NewsAdapter.
	 */
	private class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews> {
		ArrayList<Column> columnList;
		int index;
		int columnId;
		boolean isTrue;
		
		public MyAsyncTask(ArrayList<Column> columns, int index) {
			this.columnList = columns;
			this.index = index;
			this.isTrue = false;
		}

		/**
		 * Runs on the UI thread before the background work. It makes this column the current one
		 * everywhere and resets the paging cursor, so the first request starts at row 0.
		 */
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
			// The analytics tag is built as parent id, a dash and thisColumnIndex, not this task's
			// index. For parent 12 on page 0 it is "12-0".
			String tag = theParentColumnId + "-" + thisColumnIndex;
			MobclickAgent.onEvent(mContext, "columnClick", tag); //友盟统计
		}
		
		
		@Override
		protected ListViewOfNews doInBackground(ListViewOfNews... params) {
			Log.i(TAG, "MyAsyncTask===doInBackground");
			params[0].setDateByColumnId(columnId);
			// Only with a network connection does it ask the server to generate the first 20 rows,
			// sending the login credentials when LoginActivity.isLogin is set. The read below runs
			// either way, so offline the page shows whatever rows were stored before.
			if (InfoHelper.checkNetWork(mContext)) {
				//根据栏目ID生成栏目列表文件
				if (LoginActivity.isLogin) {
					Log.i("KKKKKKKKKKKKKK", "登录2222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, ReaderApplication.columnVersion, 0, 0, 20,theParentColumnId, LoginActivity.userName, LoginActivity.passWord,ReaderApplication.appID,ReaderApplication.CustomerId);
				} else {
					Log.i("KKKKKKKKKKKKKK", "非登录2222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, 0, 0, 20,theParentColumnId);
				}
			}

			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, 20,
					FileUtils.getStorePlace(), theParentColumnId);

			// 获取版本号
			if (map != null) {
				// Records the version found in the map, or 0 when nothing could be read, in the
				// column table for this column.
				updateColumnVersion(columnList.get(index), MapUtils.getInteger(map, "version"));
			} else {
				updateColumnVersion(columnList.get(index), 0);
			}

			// The rows are cached under the column id, and the counter is set to their number.
			DataAdapterFactory.setDataList(instance, ReaderHelper.getColumnArticalsList(map), columnId);

			ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(instance, columnId);

			if (instance != null) {
				DataAdapterFactory.setCurrentCounter(instance, DataAdapterFactory.getDataList(instance, columnId).size());
			}

			readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);
			// Moves the cursor past the rows just read. With 20 rows loaded, thisRowNumber[0]
			// becomes 20 and thisLastdocID[0] becomes the fileId of row 19. Integer.parseInt
			// throws if that fileId is not numeric.
			if (dataList != null && readApp.currentCounter > 0) {
				thisRowNumber[0] = readApp.currentCounter;
				HashMap<String, String> lastItem = dataList.get(thisRowNumber[0] - 1);

				if (lastItem != null && lastItem.containsKey("fileId")) {
					thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId").toString());
				}
			}

			// Asks for up to 20 rows after the cursor. Any non-empty answer means there is more,
			// and the footer is kept.
			ArrayList<HashMap<String, String>> isMore = ReaderHelper.getColumnArticleMore(mContext, readApp.columnServer,
					columnId, columnVersion, thisLastdocID[0], thisRowNumber[0], 20, theParentColumnId);

			if (isMore != null && isMore.size() > 0) {
				isHashMore = true;
			} else {
				isHashMore = false;
			}

			return params[0];
		}

		@Override
		protected void onPostExecute(ListViewOfNews result) {
			result.setCacheColorHint(0);
			// The shared footer is added only when this list does not already have exactly one
			// footer, so a reload does not stack a second copy.
			if(result.getFooterViewsCount() != 1){
				result.addFooterView(footerView);
			}
			
			Log.i(TAG, "MyAsyncTask===onPostExecute===columnId===" + columnId);
			dataLists = DataAdapterFactory.getDataList(instance, columnId);
			adapter = new NewsAdapter(SideNewsListActivity.this, dataLists, theParentColumnId, theParentColumnName, columnList.get(index).getColumnTopNum(), columnId,
					columnList.get(index));
			
			if(adapter != null){
				result.setAdapter(adapter);
			}
			
			adapter.setData(DataAdapterFactory.getDataList(instance, columnId));
			adapter.notifyDataSetChanged();

			// Without more rows the footer is removed from this list, and scrolling to its bottom
			// loads nothing.
			if (isHashMore) {
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
			} else {
					result.removeFooterView(footerView);
			}
			//读取栏目版本号
			getVersionByColumn(currentColumn);
			progressView.setVisibility(View.INVISIBLE);
		
			readApp.thisColumnID = columnId;
		}
	}

	/**
	 * Reads the column's stored row from the table and copies its version into columnVersion, or 0
	 * when there is no row. This method and updateColumnVersion are both synchronized on the
	 * activity, so a write from a background task and a read on the UI thread do not overlap their
	 * open and close calls on the one columnHelper.
	 */
	public synchronized void getVersionByColumn(Column column) {
		if (column != null) {
			columnHelper.open();
			Column columnInfo = (Column) columnHelper.select(column);
			if (columnInfo != null) {
				columnVersion = columnInfo.getColumnVersion();
			} else {
				columnVersion = 0;
			}
			columnHelper.close();
		}
	}

	/**
	 * 更新当前栏目的版本号
	 * 
	 * @param column
	 * @param iVersion
	 */
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		// A null column is skipped. Otherwise the column and version go to
		// columnHelper.updateOrCreate between open and close.
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}

	/**
	 * Wires the fixed parts of the screen and the state shared with the base class. It has to run
	 * after getParentColumnInfo, because the subscribe buttons depend on isFromSubscribe and
	 * columnSubsribe.
	 */
	private void initView() {
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(instance);
		readerMsg = getSharedPreferences("readerMsg", Activity.MODE_PRIVATE);
		readApp.isAdContiune = true;
		
		mTabBarView = (TabBarView) findViewById(R.id.main_column);
		title = (TextView) findViewById(R.id.side_mainnews_title);
		title.setText(readApp.thisAttName);
		// 栏目显示区域
		columnView = findViewById(R.id.main_column);
		// 加载中
		progressView = findViewById(R.id.progressinner);
		// This single list is used by columnClick, the no-argument setListView and getNextData's
		// handler. The pages use the lists in listViews instead.
		listView = new ListViewOfNews(mContext);

		// footer
		footerView = new FooterView(mContext);
		// One footer instance is shared by every page. Each bind adds it to the list being shown,
		// or removes it, depending on isHashMore.
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		
		columnHelper = new ColumnHelper(mContext);
		mAdverView = (AdvertView) findViewById(R.id.advert_view);
		mAdverViewTop = (AdvertView) findViewById(R.id.advert_view_top);

		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		RelativeLayout back = (RelativeLayout)findViewById(R.id.side_mainnews_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		subscribe = (FrameLayout)findViewById(R.id.side_mainnews_subscribe);
		addSubscribe = (ImageView)findViewById(R.id.side_mainnews_right_add);
		cancelSubscribe = (ImageView)findViewById(R.id.side_mainnews_right_cancel);
		//对订阅按钮进行状态判定
		if (isFromSubscribe) {
			subscribe.setVisibility(View.VISIBLE);
		} else {
			subscribe.setVisibility(View.GONE);
		}
		// Without a subscribed column the whole button area stays hidden. With one, the add or
		// cancel icon shows according to whether readApp.subscribeColumn contains it, which relies
		// on Column.equals.
		if (columnSubsribe != null) {
			if (readApp.subscribeColumn != null && readApp.subscribeColumn.size() > 0) {
				if  (readApp.subscribeColumn.contains(columnSubsribe)) {
					addSubscribe.setVisibility(View.GONE);
					cancelSubscribe.setVisibility(View.VISIBLE);
				} else {
					addSubscribe.setVisibility(View.VISIBLE);
					cancelSubscribe.setVisibility(View.GONE);
				}
			} else {
				addSubscribe.setVisibility(View.VISIBLE);
				cancelSubscribe.setVisibility(View.GONE);
			}
			// Both clicks set readApp.isSubscribe before posting. Each task flips the icons only
			// after the server answers with success set to "true".
			addSubscribe.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					readApp.isSubscribe = true;
					new submitSubscribeColumn(addSubscribe,cancelSubscribe).execute(columnSubsribe);
				}
			});
			cancelSubscribe.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					readApp.isSubscribe = true;
					new cancelSubscribeColumn(addSubscribe,cancelSubscribe).execute(columnSubsribe);
				}
			});
		} else {
			subscribe.setVisibility(View.GONE);
		}
	}

	/**
	 * Form fields for the subscribe post: site, column id, type "1", the location values from
	 * readApp.locationUtil, the account id and name ("-1" and empty when logged out) and the IMEI.
	 */
	private ArrayList<NameValuePair> getSumbitSubscribeMap(int columnId) {
		ArrayList<NameValuePair> subsscribeInfo = new ArrayList<NameValuePair>();
		subsscribeInfo.add(new BasicNameValuePair("siteID", "" + ReaderApplication.siteid));
		subsscribeInfo.add(new BasicNameValuePair("id", "" + columnId));
		subsscribeInfo.add(new BasicNameValuePair("type", "1"));
		subsscribeInfo.add(new BasicNameValuePair("longitude", String.valueOf(readApp.locationUtil.getLongitude())));
		subsscribeInfo.add(new BasicNameValuePair("latitude", String.valueOf(readApp.locationUtil.getLatitude())));
		subsscribeInfo.add(new BasicNameValuePair("location", String.valueOf(readApp.locationUtil.getLocationStr())));
		subsscribeInfo.add(new BasicNameValuePair("userID", userId));
		subsscribeInfo.add(new BasicNameValuePair("userName", userName));
		subsscribeInfo.add(new BasicNameValuePair("device", phoneIMEI));
		return subsscribeInfo;
	}

	/**
	 * The cancel form sends only site, column id, type "1" and IMEI, without location or account
	 * fields.
	 */
	private ArrayList<NameValuePair> getCancelSubscribeMap(int columnId) {
		ArrayList<NameValuePair> cancelSubscribeInfo = new ArrayList<NameValuePair>();
		cancelSubscribeInfo.add(new BasicNameValuePair("siteID", "" + ReaderApplication.siteid));
		cancelSubscribeInfo.add(new BasicNameValuePair("id", "" + columnId));
		cancelSubscribeInfo.add(new BasicNameValuePair("type", "1"));
		cancelSubscribeInfo.add(new BasicNameValuePair("device", phoneIMEI));
		return cancelSubscribeInfo;
	}
	
	/**
	 * Posts the cancel form to columnServer plus "topicSubCancel" on a worker thread, then updates
	 * the icons and readApp.subscribeColumn on the UI thread.
	 */
	private class cancelSubscribeColumn extends AsyncTask<Column, HashMap<String, String>, HashMap<String, String>> {

		ImageView add,cancel; 
		Column tempColumn;
		
		public cancelSubscribeColumn(ImageView add,ImageView cancel) {
			this.add = add;
			this.cancel = cancel;
		}
		
		@Override
		protected HashMap<String, String> doInBackground(Column... params) {
			tempColumn = params[0];
			String submitServer = readApp.columnServer + "topicSubCancel";
			HttpUtils httpUtils = new HttpUtils();
			HashMap<String, String> result = httpUtils.httpPostForm(submitServer, getCancelSubscribeMap(params[0].getColumnID()));
			Log.i(TAG, "doInBackground: submitServer:"+submitServer+",map:"+getCancelSubscribeMap(params[0].getColumnID()));
			Log.i(TAG, "doInBackground: result:"+result);
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			// A null or empty result shows the failure toast. A result whose success value is
			// blank or not "true", or that has no success key, shows nothing and changes nothing.
			if (result != null && result.size() > 0) {
				if (result.containsKey("success")) {
					String code = result.get("success");
					if (StringUtils.isBlank(code) || !"true".equals(code)) {
						return;
					}
					ToastUtils.toastShow(mContext, "取消订阅成功");
					add.setVisibility(View.VISIBLE);
					cancel.setVisibility(View.GONE);
					Log.i(TAG, "onPostExecute: tempColumn:"+tempColumn);
					readApp.subscribeColumn.remove(tempColumn);
					Log.i(TAG, "onPostExecute: readApp.subscribeColumn:"+readApp.subscribeColumn);
				}
			} else { 
				ToastUtils.toastShow(mContext, "取消订阅失败");
			}
		}
		
	}
	
	/**
	 * Posts the subscribe form to columnServer plus "topicSub". Only when success equals "true"
	 * does it swap the icons and add the column to readApp.subscribeColumn; any other non-empty
	 * answer is ignored silently.
	 */
	private class submitSubscribeColumn extends AsyncTask<Column, HashMap<String, String>, HashMap<String, String>> {

		ImageView add,cancel; 
		Column tempColumn;
		public submitSubscribeColumn(ImageView add,ImageView cancel) {
			this.add = add;
			this.cancel = cancel;
		}
		
		@Override
		protected HashMap<String, String> doInBackground(Column... params) {
			tempColumn = params[0];
			String submitServer = readApp.columnServer + "topicSub";
			HttpUtils httpUtils = new HttpUtils();
			HashMap<String, String> result = httpUtils.httpPostForm(submitServer, getSumbitSubscribeMap(params[0].getColumnID()));
			Log.i(TAG, "doInBackground: submitServer:"+submitServer+",订阅map:"+getSumbitSubscribeMap(params[0].getColumnID()));
			Log.i(TAG, "doInBackground: result:"+result);
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			if (result != null && result.size() > 0) {
				if (result.containsKey("success")) {
					String code = result.get("success");
					if (StringUtils.isBlank(code) || !"true".equals(code)) {
						return;
					}
					ToastUtils.toastShow(mContext, "订阅成功");
					add.setVisibility(View.GONE);
					cancel.setVisibility(View.VISIBLE);
					Log.i(TAG, "onPostExecute: tempColumn:"+tempColumn);
					readApp.subscribeColumn.add(tempColumn);
					Log.i(TAG, "onPostExecute: readApp.subscribeColumn:"+readApp.subscribeColumn);
				}
			} else { 
				ToastUtils.toastShow(mContext, "订阅失败");
			}
		}
		
	}

	private void initColumnList(int index) {
		if (columns == null || columns.size() == 0) {
			return;
		}
		if (index < 0) {
			index = 0;
		} else if (index >= columns.size()) {
			index = columns.size() - 1;
		}
		viewPager.setCurrentItem(index);
	}

	/**
	 * 栏目显示与列表初始化
	 */
	private void initColumnTab() {
		// lastColumnIndex is reset to 0 on entry, so the selected tab, thisColumnIndex and
		// currentColumn always start at the first column. An empty columns list leaves the tab bar
		// untouched.
		lastColumnIndex = 0;

		if (columns == null || columns.size() == 0) {
			return;
		}

		// On the first call lastColumnID is 0, so thisColumnID takes the first column's id. Every
		// later call takes the lastColumnID stored by the previous call instead, and then
		// overwrites it with the first column's id.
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

		// A tab tap only moves the pager. The load itself happens in
		// MyOnPageChangeListener.onPageSelected, which the page change triggers.
		mTabBarView.setTabBar(mContext, columns, thisColumnIndex, theParentColumnId, null, new ColumnCallBack() {
			@Override
			public void callBack(int index) {
				Log.i(TAG, "initColumnTab,点击栏目,index===" + index);
				scrollIndex = index;
				thisColumnIndex = index;
				viewPager.setCurrentItem(index);
				readApp.thisColumnID = columns.get(index).getColumnID();
			}
		});

		// The tab bar is hidden when columns2 holds exactly one column and shown for any other
		// size, including zero.
		if(columns2 != null && columns2.size() == 1){
			mTabBarView.setVisibility(View.GONE);
		}else{
			mTabBarView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击栏目后的刷新
	 */
	private void columnClick(ArrayList<Column> columns,int index) {
		// index must be valid for columns, because columns.get throws otherwise. Only a null list
		// is guarded.
		if (columns == null) {
			return;
		}
		currentColumn = columns.get(index);
		thisColumnID = columns.get(index).getColumnID();
		thisColumnName = columns.get(index).getColumnName();
		thisColumnTopNum = columns.get(index).getColumnTopNum();
		thisColumnIndex = index;
		scrollIndex = index;
		readApp.thisColumnID = thisColumnID;
		readApp.thisColumnName = thisColumnName;

		Log.i(TAG, "点击了" + thisColumnName + "栏目" + "==index==" + thisColumnIndex + ",栏目id===" + thisColumnID);

		// Resets the cursor so that the column's first 20 rows are requested.
		thisLastdocID[0] = 0;
		thisRowNumber[0] = 0;
		// 显示进度条
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);
		// 友盟统计
		String tag = theParentColumnId + "-" + thisColumnIndex;
		MobclickAgent.onEvent(mContext, "columnClick", tag);

		// First binds stored rows through setListView so that something shows at once. Then
		// DocsDownThread fetches fresh rows on a worker thread and sends -2, and handler's else
		// branch calls setListView again with the new files.
		listView.setColumnIndex(scrollIndex);
		listView.setColumns(columns);
		listView.setDateByColumnId(thisColumnID);
		setListView();

		// 读取栏目版本号
		getVersionByColumn(currentColumn);

		// 生成列表
		Thread thread = new Thread(new DocsDownThread(thisColumnID, columnVersion));
		thread.start();
	}

	/*
	 * 向左滑动切换栏目
	 */
	public void slipToLeft(ArrayList<Column> columns,int index) {
		// Moves to the next column. index + 1 must be within columns, since columnClick does no
		// bounds check.
		columnClick(columns,index + 1);
		mTabBarView.freshAnimalScroll(index+1);
		scrollIndex = index + 1;
	}

	/*
	 * 向右滑动切换栏目
	 */
	public void slipToRight(ArrayList<Column> columns,int index) {
		// Moves to the previous column. index must be at least 1, otherwise columnClick reads
		// position -1 and throws.
		columnClick(columns,index - 1);
		mTabBarView.freshAnimalScroll(index-1);
		scrollIndex = index - 1;
	}

	/**
	 * true hides the current page and the column bar and shows the spinner. false reverses this,
	 * except that the column bar stays hidden when there is exactly one column. Both directions
	 * index listViews with thisColumnIndex.
	 */
	private void setProgressBar(boolean doing) {
		if (doing) {
			if(listViews != null && listViews.size() > 0){
				listViews.get(thisColumnIndex).setVisibility(View.GONE);
			}

			columnView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		} else {
			if(listViews != null && listViews.size() > 0){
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

	class NewsListViewRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		protected void onPreExecute() {
			// 显示进度条
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			int iDownFlag = -1;
			//检测网络是否联通
			if (InfoHelper.checkNetWork(mContext) && params.clone().length > 0) {
				int iColumnId = params.clone()[0].get("columnId");
				int iColumnVersion = params.clone()[0].get("columnVersion");
				if (LoginActivity.isLogin) {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion, 0, 0, 20,theParentColumnId, LoginActivity.userName, LoginActivity.passWord,ReaderApplication.appID,ReaderApplication.CustomerId);
				} else {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion, 0, 0, 20,theParentColumnId);
				}
			}
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext, ReaderApplication.siteid, theParentColumnId);
			new UpdateColumnsByVersion(oldVersion, thisColumnIndex).update();
			columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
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
				AndroidReader.progressBarDisplay(false, readApp.thisAttName); // 解除遮罩层
				break;
			case 0:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName); // 解除遮罩层
				setListView();
				break;
			case 1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName); // 解除遮罩层
				setListView();
				break;
			}
		}
	}

	/**
	 * Pull-to-refresh for one page. It regenerates the column's first rows and the stored column
	 * list on a worker thread, then rebinds the page and ends the refresh animation.
	 */
	class NewsListViewPagerRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		int columnId;
		ListViewOfNews listView;
		int index;
		public NewsListViewPagerRefresh() {
		}
		
		/**
		 * lv and index belong to the page that was pulled. listView here shadows the activity's
		 * single listView, so onPostExecute rebinds the page itself.
		 */
		public NewsListViewPagerRefresh(ListViewOfNews lv, int index) {
			this.listView = lv;
			this.index = index;
		}
		
		
		protected void onPreExecute() {
			// 显示进度条
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			int iDownFlag = -1;
			//检测网络是否联通
			if (InfoHelper.checkNetWork(mContext) && params.clone().length > 0) {
				int iColumnId = params.clone()[0].get("columnId");
				// columnId is set only when the network is up. Offline the result stays -1, and
				// onPostExecute never reads columnId.
				columnId = iColumnId;
				int iColumnVersion = params.clone()[0].get("columnVersion");
				Log.i(TAG, "下拉刷新===columnId===" + iColumnId + "columnVersion===" + iColumnVersion);
				Log.i(TAG, "下拉刷新,doInBackground==columnId==" + columnId + ",thisColumnIndex==" + thisColumnIndex);
				// Marks the request as user-started before the generate call.
				ReaderApplication.isManualFlush = true;

				if (LoginActivity.isLogin) {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion, 0, 0, 20,theParentColumnId, LoginActivity.userName, LoginActivity.passWord,ReaderApplication.appID,ReaderApplication.CustomerId);
				} else {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion, 0, 0, 20,theParentColumnId);
				}
			}
			// Refreshes the stored column list with the stored parent version before the top count
			// is read back below.
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext, ReaderApplication.siteid, theParentColumnId);
			new UpdateColumnsByVersion(oldVersion, thisColumnIndex).update();
			// The pages keep the column list they were built from; the re-read only gives the
			// refreshed column its top count.
			ArrayList<Column> refreshedColumns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
			for (int i = 0; refreshedColumns != null && i < refreshedColumns.size(); i++) {
				if (refreshedColumns.get(i).getColumnID() == columnId) {
					thisColumnTopNum = refreshedColumns.get(i).getColumnTopNum();
				}
			}
			// Holds the worker for one second before onPostExecute ends the refresh.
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
			// -1 (offline) only lifts the mask. 0 and 1 also rebind the page from the refreshed
			// files.
			switch (result) {
			case -1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName); // 解除遮罩层
				break;
			case 0:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName); // 解除遮罩层
				setListView(listView, columnId);
				break;
			case 1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName); // 解除遮罩层
				setListView(listView, columnId);
				break;
			}
		}
	}

	/**
	 * Caches the list under the column id, the key getNextData(int) reads.
	 */
	private void setListView() {
		// 获取栏目文章数据
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, thisColumnID, 0, 20,
				FileUtils.getStorePlace(), theParentColumnId);

		// 获取版本号
		if (map != null) {
			// The version is stored against currentColumn, so thisColumnID and currentColumn must
			// name the same column.
			updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
		} else {
			updateColumnVersion(currentColumn, 0);
		}

		// The rows are cached under thisColumnID, the key getNextData(int) reads when it is given
		// that id.
		DataAdapterFactory.setDataList(instance, ReaderHelper.getColumnArticalsList(map), thisColumnID);

		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(instance, thisColumnID);

		DataAdapterFactory.setCurrentCounter(instance, DataAdapterFactory.getDataList(instance, thisColumnID).size());

		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);

		// Same cursor update as in MyAsyncTask. With no rows, the list is hidden and the spinner
		// shown instead.
		if (dataList != null && readApp.currentCounter > 0) {

			thisRowNumber[0] = readApp.currentCounter;

			HashMap<String, String> lastItem = dataList.get(thisRowNumber[0] - 1);

			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId").toString());
			}
		} else {
			listView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		}

		listView.setCacheColorHint(0);

		ArrayList<HashMap<String, String>> dataLists = DataAdapterFactory.getDataList(instance, thisColumnID);
		Log.i(TAG, "dataLists.size====" + dataLists.size());
		// A new adapter is built on every bind, and the footer is added only if the list does not
		// already carry exactly one.
		adapter = new NewsAdapter(this, DataAdapterFactory.getDataList(instance, thisColumnID), theParentColumnId,
				theParentColumnName, thisColumnTopNum, thisColumnID, currentColumn);

		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}
		listView.setAdapter(adapter);
		adapter.setData(DataAdapterFactory.getDataList(instance, thisColumnID));
		adapter.notifyDataSetChanged();

		// 判断是否还有数据
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Runs the more check in the background. The footer stays with its normal text or
				// is removed from listView.
				ArrayList<HashMap<String, String>> isMore = ReaderHelper.getColumnArticleMore(mContext, readApp.columnServer,
						thisColumnID, columnVersion, thisLastdocID[0], thisRowNumber[0], 20, theParentColumnId);

				if (isMore != null && isMore.size() > 0) {
					isHashMore = true;
				} else {
					isHashMore = false;
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (isHashMore) {
					footerView.setTextView(mContext.getString(R.string.newslist_more_text));
				} else {
					listView.removeFooterView(footerView);
				}
			}

		}.execute();
	}

	/**
	 * Rebinds one page's list for columnId from stored files, builds a new adapter and runs the
	 * more check for that page. MyOnPageChangeListener and NewsListViewPagerRefresh use it.
	 */
	private void setListView(ListViewOfNews listView, int columnId) {
		// 获取栏目文章数据
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, 20,
				FileUtils.getStorePlace(), theParentColumnId);

		// Finds the page's own Column so the version is stored against the right row. If no column
		// has that id, it falls back to currentColumn.
		Column pageColumn = currentColumn;
		for (Column c : columns) {
			if (c.getColumnID() == columnId) {
				pageColumn = c;
			}
		}
		// 获取版本号
		if (map != null) {
			updateColumnVersion(pageColumn, MapUtils.getInteger(map, "version"));
		} else {
			updateColumnVersion(pageColumn, 0);
		}

		DataAdapterFactory.setDataList(instance, ReaderHelper.getColumnArticalsList(map), columnId);

		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(instance, columnId);

		DataAdapterFactory.setCurrentCounter(instance, DataAdapterFactory.getDataList(instance, columnId).size());

		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);

		if (dataList != null && readApp.currentCounter > 0) {

			thisRowNumber[0] = readApp.currentCounter;

			HashMap<String, String> lastItem = dataList.get(thisRowNumber[0] - 1);

			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId").toString());
			}
		} else {
			listView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		}

		listView.setCacheColorHint(0);

		ArrayList<HashMap<String, String>> dataLists = DataAdapterFactory.getDataList(instance, columnId);

		// The chained assignment also stores the new adapter in the adapter field.
		// getNextData(int) appends rows to that adapter, so it ends up on the page bound most
		// recently.
		NewsAdapter RefreshAdapter = adapter = new NewsAdapter(this, DataAdapterFactory.getDataList(instance, columnId),
				theParentColumnId, theParentColumnName, thisColumnTopNum, columnId, pageColumn);

		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}
		if(RefreshAdapter != null){
			listView.setAdapter(RefreshAdapter);
		}
		RefreshAdapter.setData(DataAdapterFactory.getDataList(instance, columnId));
		RefreshAdapter.notifyDataSetChanged();

		// 判断是否还有数据
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// The captured columnId and page list are used here, so the footer is removed from
				// this page and not from the activity's single listView.
				ArrayList<HashMap<String, String>> isMore = ReaderHelper.getColumnArticleMore(mContext, readApp.columnServer,
						columnId, columnVersion, thisLastdocID[0], thisRowNumber[0], 20, theParentColumnId);

				if (isMore != null && isMore.size() > 0) {
					isHashMore = true;
				} else {
					isHashMore = false;
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				if (isHashMore) {
					footerView.setTextView(mContext.getString(R.string.newslist_more_text));
				} else {
					listView.removeFooterView(footerView);
				}
			}

		}.execute();
	}

	private void getNextData() {
		ReaderApplication.isManualFlush = true;
		footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		// 显示进度条
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				// 解除遮罩层
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setProgressBar(false);

				HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory.getDataList(instance, theParentColumnId);

				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);

					if (moreList != null && currentList != null) {
						currentList.addAll(moreList);
						DataAdapterFactory.setDataList(instance, currentList, theParentColumnId);

						DataAdapterFactory.setCurrentCounter(instance, currentList.size());
					}

					readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);

					thisRowNumber[0] = readApp.currentCounter;

					HashMap<String, String> lastItem = moreList.get(moreCounter - 1);
					thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId"));
				}

				adapter.setData(currentList);
				adapter.InitTopListIndex();
				adapter.notifyDataSetChanged();

				// 判断是否还有数据
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						ArrayList<HashMap<String, String>> isMore = ReaderHelper.getColumnArticleMore(mContext, readApp.columnServer,
								thisColumnID, columnVersion, thisLastdocID[0], thisRowNumber[0], 20, theParentColumnId);

						if (isMore != null && isMore.size() > 0) {
							isHashMore = true;
						} else {
							isHashMore = false;
						}

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {

						if (!isHashMore) {
							listView.removeFooterView(footerView);
						} else {
							if (listView.getFooterViewsCount() != 1) {
								listView.addFooterView(footerView);
							}
						}
					}

				}.execute();

			}
		};

		// 生成列表数据文件
		new Thread() {
			public void run() {
				if (LoginActivity.isLogin) {
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, thisColumnID, columnVersion, thisLastdocID[0],
							thisRowNumber[0], 20, theParentColumnId, LoginActivity.userName, LoginActivity.passWord,ReaderApplication.appID,ReaderApplication.CustomerId);
				} else {
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, thisColumnID, columnVersion, thisLastdocID[0],
							thisRowNumber[0], 20, theParentColumnId);
				}

				HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, thisColumnID, thisLastdocID[0], 20,
						FileUtils.getStorePlace(), theParentColumnId);

				Message message = handler.obtainMessage(0, map);
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Loads the next 20 rows of columnId after the shared cursor and appends them to the cached
	 * list. A worker thread generates and reads the rows, then posts the map to a handler on the
	 * UI thread, which merges, moves the cursor and runs another more check.
	 */
	private void getNextData(final int columnId) {
		ReaderApplication.isManualFlush = true;
		footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		// 显示进度条
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);

		// Created on the calling thread, here the UI thread from the bottom listener, so the merge
		// below runs on the UI thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				// 解除遮罩层
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setProgressBar(false);

				HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
				// Reads the rows cached under columnId, the same key setListView and MyAsyncTask
				// write to.
				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory.getDataList(instance, columnId);

				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
				// For example, 20 rows loaded and 20 more returned: the cached list grows to 40,
				// thisRowNumber[0] becomes 40 and thisLastdocID[0] becomes the fileId of the last
				// new row. When no rows come back, the list and the cursor stay as they were.
				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);

					if (moreList != null && currentList != null) {
						currentList.addAll(moreList);
						DataAdapterFactory.setDataList(instance, currentList, columnId);

						DataAdapterFactory.setCurrentCounter(instance, currentList.size());
					}

					readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);

					thisRowNumber[0] = readApp.currentCounter;

					HashMap<String, String> lastItem = moreList.get(moreCounter - 1);
					thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId"));
				}

				// Updates whichever adapter was bound last, as stored in the adapter field, and
				// recomputes its top-row index.
				adapter.setData(currentList);
				adapter.InitTopListIndex();
				adapter.notifyDataSetChanged();

				// 判断是否还有数据
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						ArrayList<HashMap<String, String>> isMore = ReaderHelper.getColumnArticleMore(mContext, readApp.columnServer,
								columnId, columnVersion, thisLastdocID[0], thisRowNumber[0], 20, theParentColumnId);

						if (isMore != null && isMore.size() > 0) {
							isHashMore = true;
						} else {
							isHashMore = false;
						}

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {

						// The footer change goes to the page shown now, chosen by thisColumnIndex,
						// and not to the page that started the load.
						if (!isHashMore) {
							listViews.get(thisColumnIndex).removeFooterView(footerView);
						} else {
							if (listViews.get(thisColumnIndex).getFooterViewsCount() != 1) {
								listViews.get(thisColumnIndex).addFooterView(footerView);
							}
						}
					}

				}.execute();

			}
		};

		// 生成列表数据文件
		new Thread() {
			// Generates rows starting at the cursor and reads 20 rows after thisLastdocID[0], then
			// hands the map to the handler. A null map reaches the handler too.
			public void run() {
				if (LoginActivity.isLogin) {
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID[0],
							thisRowNumber[0], 20, theParentColumnId, LoginActivity.userName, LoginActivity.passWord,ReaderApplication.appID,ReaderApplication.CustomerId);
				} else {
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID[0],
							thisRowNumber[0], 20, theParentColumnId);
				}

				HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, thisLastdocID[0], 20,
						FileUtils.getStorePlace(), theParentColumnId);

				Message message = handler.obtainMessage(0, map);
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Stops advert rotation through readApp.isAdContiune and cancels any toast still showing.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "NewsListActivity===onPause");
		readApp.isAdContiune = false;
		// 友盟统计
		MobclickAgent.onPause(this);

		if (oToast != null) {
			oToast.cancel();
		}
	}

	/**
	 * Only for request code 201, and only once a list has been bound, the current adapter redraws.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (201 == requestCode && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		readApp.isAdContiune = false;
	}

	/**
	 * In three-level column mode, the parent comes from the int extra parentColumnId and the
	 * string extra parentColumnName. Otherwise it comes from the string extra thisAttID, and the
	 * subscribe extras are read as well. This method reads getExtras() without a null check.
	 */
	private void getParentColumnInfo() {
		if (readApp.isColumnThree) {
			Intent intent = this.getIntent();
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				theParentColumnId = bundle.getInt("parentColumnId", 0);
				theParentColumnName = bundle.getString("parentColumnName");
			}
		} else {
			Intent intent = this.getIntent();
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				// thisAttID is a string extra parsed to int. A missing key gives 0, and a
				// non-numeric value makes Integer.parseInt throw.
				theParentColumnId = (bundle.containsKey("thisAttID")) ? Integer.parseInt(bundle.getString("thisAttID")): 0;
				
				isFromSubscribe = (bundle.containsKey("isFromSubscribe")) ? bundle.getBoolean("isFromSubscribe"): false;
				columnSubsribe = (bundle.containsKey("columnSubscribe")) ?(Column) bundle.getSerializable("columnSubscribe"): null;
			}
		}
	}

	/**
	 * Refreshes the stored column list for the parent from the server, passing the stored version,
	 * when the network is up.
	 */
	class UpdateColumnsByVersion {
		private long version = 0;
		private int index = 0;

		public UpdateColumnsByVersion(long oldVersion, int index) {
			super();
			this.version = oldVersion;
			this.index = index;
		}

		public void update() {

			// Runs on the caller's thread, which is a background task here. It only updates the
			// stored column list; the screen's columns, read by the UI thread, stay as they are.
			if (InfoHelper.checkNetWork(mContext)) {
				ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, siteID, theParentColumnId, version);
			}
		}
	}

	class DownLoadColumnsByVersion implements Runnable {
		private long version = 0;
		private int index = 0;

		public DownLoadColumnsByVersion(long oldVersion, int index) {
			super();
			this.version = oldVersion;
			this.index = index;
		}

		@Override
		public void run() {
			if (InfoHelper.checkNetWork(mContext)) {
				int newFlag = ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, siteID, theParentColumnId, version);

				if (newFlag == 0) {
					columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
					handlerRefreash.sendEmptyMessage(index);
					return;
				}
			}
		}
	}

	/**
	 * Generates a column's first 20 rows when online, using the id and version captured when the
	 * thread was created. It then always sends -2, so handler rebinds the list from the files,
	 * whether or not anything was fetched.
	 */
	class DocsDownThread implements Runnable {
		private int columnID;
		private long columnVersion;

		public DocsDownThread(int columnID, long columnVersion) {
			super();
			this.columnID = columnID;
			this.columnVersion = columnVersion;
		}

		public void run() {
			if (InfoHelper.checkNetWork(mContext)) {
				if (LoginActivity.isLogin) {
					Log.i("KKKKKKKKKKKKKK", "登录2222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnID, columnVersion, 0, 0, 20,theParentColumnId, LoginActivity.userName, LoginActivity.passWord,ReaderApplication.appID,ReaderApplication.CustomerId);
				} else {
					Log.i("KKKKKKKKKKKKKK", "非登录2222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnID, columnVersion, 0, 0, 20,theParentColumnId);
				}

			}
			handler.sendEmptyMessage(-2);
		}
	}

	/**
	 * Fallback when no columns are stored. It fetches the column list with version 0, then the
	 * first column's rows, and reports to handler.
	 */
	class ColumnsAndDocsDownThread implements Runnable {
		public ColumnsAndDocsDownThread() {
		}

		public void run() {
			// flag stays 0 when offline, so handler only rebinds the single list. With network it
			// is -1 for an empty column list and 1 otherwise, and isDownColumns is set so that
			// handler rebuilds the pages.
			int flag = 0;
			if (InfoHelper.checkNetWork(mContext)) {
				long oldVersion = 0;

				ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, ReaderApplication.siteid, theParentColumnId, oldVersion);

				columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
				Log.i(TAG, "ColumnsAndDocsDownThread===columns===" + columns);
				if (columns == null || columns.size() == 0) {
					flag = -1;
				} else {
					currentColumn = columns.get(0);
					int columnID = currentColumn.getColumnID();
					columnVersion = 0;
					if (LoginActivity.isLogin) {
						ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnID, columnVersion, 0, 0, 20,theParentColumnId, LoginActivity.userName, LoginActivity.passWord,ReaderApplication.appID,ReaderApplication.CustomerId);
					} else {
						ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnID, columnVersion, 0, 0, 20,theParentColumnId);
					}

					flag = 1;

				}

				isDownColumns = true;
			}

			handler.sendEmptyMessage(flag);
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
         * Runs once from onCreate. It decides which column list to show and creates the pager
         * adapter.
         */
        private class MyColumnVersionTask extends AsyncTask<Void, Void, Void> {
	     @Override
	     protected void onPreExecute() {
		      progressView.setVisibility(View.VISIBLE);
	     }
			
	     @Override
	     protected Void doInBackground(Void... params) {
		      // On the worker thread: reads the stored parent version, refreshes the column list
		      // from the server with it, then reads the server's version.
		      oldVersion = ReaderHelper.getColumnVersionByType(mContext, siteID, theParentColumnId);
		      ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, siteID, theParentColumnId, oldVersion);
		      newVersion = ReaderHelper.getServiceColumnVer(mContext, siteID, theParentColumnId);
		      return null;
	    }

	    /**
	     * When the versions differ, the server's column list is used; otherwise the stored list.
	     * For example, a stored version of 3 and a server version of 4 select getServiceColumns.
	     * An empty result masks the screen and starts ColumnsAndDocsDownThread.
	     */
	    @Override
	    protected void onPostExecute(Void result) {
		
	     	//对比栏目
		 if (oldVersion != newVersion) {
			columns = ReaderHelper.getServiceColumns(mContext, siteID,theParentColumnId);
		} else {
			columns = ReaderHelper.getColumnsByAttId(mContext, siteID,theParentColumnId);

		}
		
		if (columns == null || columns.size() == 0) {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			setProgressBar(true);
			isCreateDownLoad = true;
			Thread thread = new Thread(new ColumnsAndDocsDownThread());
			thread.start();
		} else {
			Log.i(TAG, "columns不为null");
			columns2 = columns;
			initViewPagerAdapterData();
			initColumnTab();
			
		}
		
		progressView.setVisibility(View.GONE);

		 // The adapter is created after the pages exist. When the fallback thread runs instead,
		 // handler's message is processed on the same UI looper only after this method returns, so
		 // pageAdapter is already set when handler notifies it.
		 pageAdapter = new MyListPagerAdapter();
		pageAdapter.setLists(listViews);
		Log.i(TAG, "MyPageAdapter开始适配数据");
		viewPager.setAdapter(pageAdapter);
		viewPager.setCurrentItem(0);
	}
	
}
}
