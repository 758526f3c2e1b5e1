/*
 * Shows the news list of one column opened from a side entry. onCreate reads the parent column ID,
 * the Column object and a title image URL from the intent, wires the list and title in initView,
 * then runs MyColumnVersionTask. That task downloads the first 20 articles into local storage,
 * reads them back through ReaderHelper, stores them in DataAdapterFactory under the parent column
 * ID and binds a NewsAdapter. Reaching the list bottom calls getNextData, which loads the next 20
 * after the paging cursor (thisLastdocID, thisRowNumber) and appends them. Background checks for a
 * further page set isHashMore, which decides whether the footer is shown and whether the next
 * bottom-reach loads more.
 */
package com.galvovex.changannet.sideshow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AndroidReader;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.NewsAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.util.WebViewUtil;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.TypefaceTextView;
import com.galvovex.changannet.weather.DataService;
import com.galvovex.changannet.weather.LocationUtil;
import com.galvovex.changannet.weather.WeatherDetailActivity;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SideNewsColumnListActivity extends BaseActivity {
	private int siteID = 0;
	private int lastColumnID = 0;
	private int lastColumnIndex = 0;
	private int thisColumnID = 0;
	private int thisColumnIndex = 0;
	private String thisColumnName = "";
	/**
	 * Paging cursor, kept in one-element arrays so the anonymous tasks and threads can update it:
	 * the fileId of the last loaded article. After a first page of 20 it holds the fileId of item
	 * index 19.
	 */
	private int[] thisLastdocID = { 0 };
	/**
	 * Paging cursor: how many articles are loaded so far. It is passed as the row offset of the
	 * next request, for example 20 after the first page.
	 */
	private int[] thisRowNumber = { 0 };
	/**
	 * Written by the background "more" checks. It decides whether the footer stays and whether
	 * onGetBottom may start getNextData.
	 */
	private boolean isHashMore = false;
	/**
	 * Set true by getNextData and cleared in its handler, so repeated bottom-reach events cannot
	 * start a second page load while one is pending.
	 */
	private boolean isLoadingMore = false;

	private final static String TAG = "SideNewsColumnListActivity";
	private GestureDetector mGestureDetector;
	private boolean isRefresh;
	private Point current_point;
	private Point start_point;
	private ListViewOfNews listView = null;
	/**
	 * The "more" footer. Callers add it only while getFooterViewsCount() != 1, which keeps it from
	 * being added twice.
	 */
	private FooterView footerView = null; // 页脚View
	private NewsAdapter adapter = null; // 当前栏目的新闻Adapter
	private ArrayList<NewsAdapter> adapters = new ArrayList<NewsAdapter>();
	private boolean isDownColumns = false;

	private View progressView = null;

	private ArrayList<Column> columns = new ArrayList<Column>();
	private ArrayList<Column> columns2 = new ArrayList<Column>();
	private ArrayList<Column> tempColumns = new ArrayList<Column>();

	private ArrayList<Column> unChosenCustom = new ArrayList<Column>();

	private ColumnHelper columnHelper = null;
	/**
	 * Deserialized from the "currentColumn" intent extra. initView and the adapter builders
	 * dereference it, so getParentColumnInfo must run before them.
	 */
	private Column currentColumn = null;

	private int columnVersion = 0;
	// 提示
	private Toast oToast = null;
	// 标题
	public static LinearLayout titleBarView = null;
	public static ImageView logoImageView = null;
	public static TextView titleText = null;
	public static View titleProgressView = null;
	public static ImageView titleRefreshBtn = null;
	// 天气
	public static WebView weatherWebView = null;
	public static Button weatherinfo = null;
	// 栏目返回
	public static Button btnBackColumn = null;

	/**
	 * Local HTML template that the weather web view loads once the weather data has been fetched
	 * and the template unzipped.
	 */
	public static String strWeatherHtml = "file:///data/data/com.galvovex.changannet/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html";

	private boolean isCreateDownLoad = false;

	/**
	 * Parent column ID from the "thisAttID" extra, or 0 when the extra is absent. It is both the
	 * column requested and the DataAdapterFactory key in most loads.
	 */
	private int theParentColumnId = 0;
	private String theParentColumnName = "";

	private int thisColumnTopNum;

	private HorizontalScrollView mHorizontalScrollView;
	private HomeSideShowView myMoveView;
	private AsyncTask<Void, Void, Void> weatherTask;
	private DataService dataService;
	private String cityName;
	private int scrollIndex = 0;

	private TypefaceTextView title;
	private ImageView titleImg;
	private String titleImgUrl;
	private RelativeLayout topBack;
	private int columnID = 0;
	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();// 全部数据集合

	Location location = null;
	private int oldVersion = 0;
	private int newVersion = -1;

	/**
	 * The order matters: getParentColumnInfo fills currentColumn and titleImgUrl before initView
	 * reads them, and the version task runs only after listView and progressView exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_currentcolumn);

		getParentColumnInfo();
		initView();
		// Optional parcelable view passed to the tab bar and to every NewsAdapter built here.
		myMoveView = (HomeSideShowView) this.getIntent().getParcelableExtra(
				"myMoveView");
		if (mTabBarView != null && myMoveView != null) {
			mTabBarView.SetMyMoveView(myMoveView);
		}
		MyColumnVersionTask verTask = new MyColumnVersionTask();
		verTask.execute();

	}

	/**
	 * Inflates a layout with no parent, so the caller must attach it and give it layout params.
	 */
	private View makeView(int layoutID) {
		return View.inflate(this, layoutID, null);
	}

	/**
	 * Builds the title bar: it inflates the app title layout into title_bar at the same size, sets
	 * up the weather web view, starts the weather and city-list downloads, and wires the back-home
	 * button.
	 */
	private void initTitleView() {
		titleBarView = (LinearLayout) findViewById(R.id.title_bar);
		titleBarView.setVisibility(View.VISIBLE);
		LinearLayout ll = (LinearLayout) makeView(InfoHelper.getLayoutID(
				mContext, getString(R.string.app_title_bar)));
		titleBarView.addView(ll, new LinearLayout.LayoutParams(
				titleBarView.getLayoutParams().width, titleBarView
						.getLayoutParams().height));

		titleRefreshBtn = (ImageView) titleBarView
				.findViewById(R.id.title_bar_refresh);
		titleProgressView = titleBarView
				.findViewById(R.id.title_bar_progress_view);

		weatherWebView = (WebView) titleBarView
				.findViewById(R.id.weatherWebView);
		// Wide view port with overview mode and scale 100 fit the small weather page to the web
		// view, and a background colour of 0 makes it transparent.
		WebSettings webSettings = weatherWebView.getSettings();
		WebSettings.ZoomDensity zoomDensity = WebViewUtil
				.getWebViewZoomDensity(mContext);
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
		// Gets the location on the UI thread first, then fetches weather for the city code in the
		// background, which also yields the city name. Back on the UI thread it unzips the weather
		// template and loads it.
		weatherTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				location = LocationUtil
						.getLocation(SideNewsColumnListActivity.this);
			}

			@Override
			protected Void doInBackground(Void... params) {
				String cityCode;
				// Uses the application's city code, or the default city code string resource when
				// that code equals the empty literal.
				if (ReaderApplication.cityCode != "")
					cityCode = ReaderApplication.cityCode;
				else
					cityCode = mContext.getString(R.string.cityCodeDefault);
				cityName = dataService.getNetWeatherInfo(cityCode);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Unzips into the storage place before loadUrl, so the local template file is
				// present when the web view reads it.
				ReaderHelper.Unzip(mContext, FileUtils.getStorePlace(), 1);
				weatherWebView.loadUrl(strWeatherHtml);
				if (titleProgressView != null)
					titleProgressView.setVisibility(View.GONE);

				// 点击进入详细天气 Activity
				weatherinfo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent whdetail = new Intent();
						Bundle data = new Bundle();
						data.putString("city", cityName);
						whdetail.putExtras(data);
						whdetail.setClass(SideNewsColumnListActivity.this,
								WeatherDetailActivity.class);
						// Request code 100. onActivityResult reacts only to 201, so returning from
						// the weather detail screen changes nothing here.
						startActivityForResult(whdetail, 100);

					}
				});
			}
		};
		weatherTask.execute();

		// 启动线程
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
		logoImageView = (ImageView) titleBarView
				.findViewById(R.id.title_bar_image);

		titleText.setText(readApp.thisAttName);
		int nId = -1;
		// The back-home view is looked up by resource name. The null check covers a title layout
		// without that view.
		try {
			nId = getResources().getIdentifier("backhome", "id",
					"com.galvovex.changannet");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView backhome = (ImageView) titleBarView.findViewById(nId);
		if (backhome != null) {
			backhome.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SideNewsColumnListActivity.this.finish();
				}

			});
		}

		// For the three-level column layout the logo shows and the back-to-columns button stays
		// hidden.
		if (readApp.isColumnThree) {

			logoImageView.setVisibility(View.VISIBLE);
			btnBackColumn = (Button) titleBarView
					.findViewById(R.id.btn_back_columns);
			btnBackColumn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
	}

	/**
	 * Clears the application's ad-loop flag set in initView and cancels any pending toast so it
	 * does not stay on screen after leaving.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		readApp.isAdContiune = false;
		// 友盟
		MobclickAgent.onPause(this);
		if (oToast != null) {
			oToast.cancel();
		}

	}

	/*
	 * 页面初始化
	 */
	private void initView() {
		// Sets the shared activity fields and registers this activity with the application before
		// any loader uses instance, mContext or readApp.
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) this.getApplication();
		readApp.addActivity(instance);

		siteID = readApp.siteid;
		readerMsg = getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		readApp.isAdContiune = true;// 广告循环
		// Needs currentColumn. If the intent carried no "currentColumn" extra this dereference
		// fails.
		thisColumnID = currentColumn.getColumnID();
		// Get progress view
		progressView = findViewById(R.id.progressinner);
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);

		listView = (ListViewOfNews) findViewById(R.id.main_currentcolumn_newslist);

		// Set listview refresh listener
		listView.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {

			@Override
			public void onGetBottom() {
				if (isHashMore && !isLoadingMore) {
					getNextData();
				}
			}
		});

		// Pull-to-refresh marks isRefresh, so the version task skips the full-screen progress view
		// and calls onRefreshComplete on the list when it finishes.
		listView.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				MyColumnVersionTask verTask = new MyColumnVersionTask();
				verTask.execute();
			}
		});

		LinearLayout back = (LinearLayout) findViewById(R.id.news_currentcolumn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		topBack = (RelativeLayout) findViewById(R.id.news_currentcolumn_top_back);
		topBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		title = (TypefaceTextView) findViewById(R.id.news_currentcolumn_title);
		titleImg = (ImageView) findViewById(R.id.title_img);
		// A non-blank title image URL replaces the text title. Glide with DiskCacheStrategy.ALL
		// caches both the source and the resized image on disk.
		if (!StringUtils.isBlank(titleImgUrl)) {
			title.setVisibility(View.GONE);
			Glide.with(this)
					.load(titleImgUrl)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(titleImg);
		} else {
			title.setText(readApp.thisAttName);
		}
	}

	/**
	 * @Title: getParentColumnInfo
	 * @Description: 从intent中获取父栏目的ID、标题图片以及当前栏目的Column对象
	 * @return void
	 */
	private void getParentColumnInfo() {
		// 获取接收的数据
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				// Integer.parseInt throws NumberFormatException when the extra is present but not
				// numeric.
				theParentColumnId = bundle.containsKey("thisAttID") ? Integer
						.parseInt(bundle.getString("thisAttID")) : 0;

				currentColumn = (Column) bundle.getSerializable("currentColumn");

				titleImgUrl = bundle.getString("titleImg");
			}
		}
	}

	/**
	 * <p>
	 * Description: 从缓存中获取数据显示列表<／p>
	 * 
	 * @return void
	 */
	private void setListView() {
		// Reads the first 20 stored articles (offset 0) of thisColumnID from local storage, but
		// files the list in DataAdapterFactory under theParentColumnId.
		HashMap<String, Object> map2 = ReaderHelper.getColumnAtricalsMap(
				mContext, thisColumnID, 0, 20, FileUtils.getStorePlace(),
				theParentColumnId);

		DataAdapterFactory.setDataList(instance,
				ReaderHelper.getColumnArticalsList(map2), theParentColumnId);
		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory
				.getDataList(instance, theParentColumnId);
		// The counter is the size of the stored list. The adapter and the paging cursor both rely
		// on it.
		DataAdapterFactory.setCurrentCounter(instance,
				DataAdapterFactory.getDataList(instance, theParentColumnId)
						.size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);
		// 为lastdocid等赋值
		if (dataList != null && readApp.currentCounter > 0) {
			thisRowNumber[0] = readApp.currentCounter;
			HashMap<String, String> lastItem = dataList
					.get(thisRowNumber[0] - 1);
			if (lastItem != null) {
				if (lastItem.containsKey("fileId"))
					thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId")
							.toString());
			}
		}
		listView.setCacheColorHint(0);
		dataList = DataAdapterFactory.getDataList(instance, theParentColumnId);
		thisColumnTopNum = currentColumn.getColumnTopNum();
		adapter = new NewsAdapter(this, DataAdapterFactory.getDataList(
				instance, theParentColumnId), theParentColumnId,
				theParentColumnName, thisColumnTopNum, thisColumnID, 0,
				currentColumn);

		// Only adds the footer when exactly one footer is not already attached, so it is not
		// duplicated.
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}

		adapter.setMyMoveView(myMoveView);
		listView.setAdapter(adapter);
		adapter.setData(DataAdapterFactory.getDataList(instance,
				theParentColumnId));
		adapter.notifyDataSetChanged();

		// Asks the server whether anything follows the current cursor, then shows or removes the
		// footer on the UI thread.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				ArrayList<HashMap<String, String>> isMore = ReaderHelper
						.getColumnArticleMore(mContext, readApp.columnServer,
								thisColumnID, columnVersion,
								thisLastdocID[0], thisRowNumber[0], 20,
								theParentColumnId);
				if (isMore != null && isMore.size() > 0)
					isHashMore = true;
				else
					isHashMore = false;
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (isHashMore)
					listView.addFooterView(footerView);
				else {
					listView.removeFooterView(footerView);
				}
			}
		}.execute();
	}

	/**
	 * Loads the next page. A worker thread downloads 20 articles after the cursor into storage and
	 * reads them back, and the handler appends them on the UI thread. The worker reads
	 * thisLastdocID and thisRowNumber before the handler changes them, so the cursor moves only
	 * after the request is built.
	 */
	private void getNextData() {
		isLoadingMore = true;
		ReaderApplication.isManualFlush = true;
		footerView.setTextView(mContext
				.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);
		// Created on the calling thread's looper. Every view and adapter update below therefore
		// runs on that thread rather than on the worker.
		final Handler handler = new Handler() {
			@Override
			@SuppressWarnings("unchecked")
			public void handleMessage(Message message) {
				isLoadingMore = false;
				footerView.setTextView(mContext
						.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setProgressBar(false);
				HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;

				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory
						.getDataList(instance, theParentColumnId);

				// A count of 0 means nothing came back, so isHashMore is cleared and later
				// bottom-reaches stop loading.
				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> moreList = ReaderHelper
							.getColumnArticalsList(moreMap);
					if (moreList == null || currentList == null) {

					} else {
						// Appends to the list already held by DataAdapterFactory and stores it
						// back. The counter then equals the combined size, for example 20 + 20 =
						// 40.
						currentList.addAll(moreList); // 将更多新闻添加到新闻数组
						DataAdapterFactory.setDataList(instance, currentList,
								theParentColumnId);
						DataAdapterFactory.setCurrentCounter(instance,
								currentList.size()); // 当前显示的新闻列表的项数
					}
					readApp.currentCounter = DataAdapterFactory
							.getCurrentCounter(instance);
					// Moves the cursor: the row number becomes the combined count, and the last
					// doc ID becomes the fileId of the last item in the new page.
					thisRowNumber[0] = readApp.currentCounter;
					thisLastdocID[0] = Integer.parseInt(moreList
							.get(moreCounter - 1).get("fileId")); // 新闻列表最后一项的ID
				} else {
					isHashMore = false;
				}

				adapter.setMyMoveView(myMoveView);
				adapter.setData(currentList);
				// The list is rebuilt with new items, so the adapter recomputes its top-item
				// indexes before redrawing.
				adapter.InitTopListIndex();
				adapter.notifyDataSetChanged();

				// Rechecks for a following page with the updated cursor. The footer is removed
				// when there is none and re-added only if it is missing.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						ArrayList<HashMap<String, String>> isMore = ReaderHelper
								.getColumnArticleMore(mContext,
										readApp.columnServer,
										theParentColumnId, columnVersion,
										thisLastdocID[0], thisRowNumber[0], 20,
										theParentColumnId);
						if (isMore != null && isMore.size() > 0)
							isHashMore = true;
						else
							isHashMore = false;
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (!isHashMore)
							listView.removeFooterView(footerView);
						else {
							if (listView.getFooterViewsCount() != 1)
								listView.addFooterView(footerView);

						}
					}
				}.execute();

			}
		};
		new Thread() {
			@Override
			public void run() {
				// Downloads the page after the current cursor into local storage, then reads it
				// from there starting after thisLastdocID.
				ReaderHelper.columnTextFilesDocGenerate(mContext,
						readApp.columnServer, theParentColumnId, columnVersion,
						thisLastdocID[0], thisRowNumber[0], 20,
						theParentColumnId);
				HashMap<String, Object> map = ReaderHelper
						.getColumnAtricalsMap(mContext, theParentColumnId,
								thisLastdocID[0], 20,
								FileUtils.getStorePlace(), theParentColumnId);
				Message message = handler.obtainMessage(0, map);
				handler.sendMessage(message);
			}

		}.start();

	}

	/**
	 * Switches between the list and the full-screen progress view, since the two are never shown
	 * together.
	 */
	private void setProgressBar(boolean doing) {
		if (doing) {
			if (listView != null) {
				listView.setVisibility(View.GONE);
			}
			progressView.setVisibility(View.VISIBLE);
		} else {
			if (listView != null) {
				listView.setVisibility(View.VISIBLE);
			}
			progressView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 201 only redraws the current adapter with myMoveView. Other results are
		// ignored.
		if (201 == requestCode) {
			if (adapter != null) {
				adapter.setMyMoveView(myMoveView);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also clears the ad-loop flag here, because onPause may not be followed by another
		// onResume.
		readApp.isAdContiune = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/********************* ListView Refresh 下拉刷新列表数据 **************************/
	class NewsListViewRefresh extends
			AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			// Stays -1 when there is no network or no parameter map. onPostExecute then only hides
			// the progress bar.
			int iDownFlag = -1;
			int iSize = params.clone().length;
			if (InfoHelper.checkNetWork(mContext) == true && iSize > 0) { // 检查网络是否可用
				int iColumnId = (Integer) (params.clone())[0].get("columnId");
				int iColumnVersion = (Integer) (params.clone())[0]
						.get("columnVersion");
				// Logged-in users send their credentials, app ID and customer ID with the
				// download. Others use the anonymous overload.
				if (LoginActivity.isLogin) {

					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
							mContext, readApp.columnServer, iColumnId,
							iColumnVersion, 0, 0, 20, theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord,
							readApp.appID, readApp.CustomerId);

				} else {

					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
							mContext, readApp.columnServer, iColumnId,
							iColumnVersion, 0, 0, 20, theParentColumnId);

				}
			}

			// 当前栏目所有置顶点击次数
			thisColumnTopNum = currentColumn.getColumnTopNum();

			// 延时
			try {
				// Waits one second before returning, which keeps the refresh indicator visible for
				// at least that long.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return iDownFlag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			listView.onRefreshComplete();
			// Results 0 and 1 both reload the list from storage. A value other than -1, 0 or 1
			// matches no case, so only onRefreshComplete runs.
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

	/******************** 上、下 滑动列表 *****************************************/
	class NewsListViewPagerRefresh extends
			AsyncTask<HashMap<String, Integer>, Integer, Integer> {

		ListViewOfNews listView;
		int index;
		int columnId;

		/**
		 * Leaves listView null. onPostExecute calls onRefreshComplete on that field.
		 */
		public NewsListViewPagerRefresh() {

		}

		public NewsListViewPagerRefresh(ListViewOfNews lv, int position) {
			listView = lv;
			index = position;
		}

		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			int iDownFlag = -1;
			int iSize = params.clone().length;
			if (InfoHelper.checkNetWork(mContext) == true && iSize > 0) { // 检查网络是否可用
				int iColumnId = (Integer) (params.clone())[0].get("columnId");
				columnId = iColumnId;
				int iColumnVersion = (Integer) (params.clone())[0]
						.get("columnVersion");
				// Sets the application's manual-flush flag before downloading, the same flag
				// getNextData sets.
				ReaderApplication.isManualFlush = true;

				if (LoginActivity.isLogin) {

					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
							mContext, readApp.columnServer, iColumnId,
							iColumnVersion, 0, 0, 20, theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord,
							readApp.appID, readApp.CustomerId);

				} else {

					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
							mContext, readApp.columnServer, iColumnId,
							iColumnVersion, 0, 0, 20, theParentColumnId);

				}
			}
			// 时间戳，根据时间戳，断定栏目是否更新
			int iColumnVersion = (int) ReaderHelper.getColumnVersionByType(
					mContext, readApp.siteid, theParentColumnId);

			// 当前栏目所有置顶点击次数
			thisColumnTopNum = currentColumn.getColumnTopNum();
			// 延时
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return iDownFlag;
		}

		protected void onPostExecute(Integer result) {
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
	 * Same steps as setListView(), but it reads and files the data under the given columnId and
	 * binds a new adapter to the given list view.
	 */
	private void setListView(ListViewOfNews listView, int columnId) {

		HashMap<String, Object> map2 = ReaderHelper.getColumnAtricalsMap(
				mContext, columnId, 0, 20, FileUtils.getStorePlace(),
				theParentColumnId);
		DataAdapterFactory.setDataList(instance,
				ReaderHelper.getColumnArticalsList(map2), columnId);
		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory
				.getDataList(instance, columnId);
		DataAdapterFactory.setCurrentCounter(instance,
				DataAdapterFactory.getDataList(instance, columnId).size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(instance);
		// 为lastdocid等赋值
		if (dataList != null && readApp.currentCounter > 0) {
			thisRowNumber[0] = readApp.currentCounter;
			HashMap<String, String> lastItem = dataList
					.get(thisRowNumber[0] - 1);
			if (lastItem != null) {
				if (lastItem.containsKey("fileId"))
					thisLastdocID[0] = Integer.parseInt(lastItem.get("fileId")
							.toString());
			}
		}
		else{
			listView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		}
		listView.setCacheColorHint(0);

		dataList = DataAdapterFactory.getDataList(instance, columnId);

		NewsAdapter RefreshAdapter = new NewsAdapter(this,
				DataAdapterFactory.getDataList(instance, columnId),
				theParentColumnId, theParentColumnName, thisColumnTopNum,
				columnId, 0, currentColumn);

		RefreshAdapter.setMyMoveView(myMoveView);
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}
		// RefreshAdapter has just been constructed, so this check always passes.
		if (RefreshAdapter != null)
			listView.setAdapter(RefreshAdapter);
		RefreshAdapter.setData(DataAdapterFactory.getDataList(instance,
				columnId));
		RefreshAdapter.notifyDataSetChanged();

		// Background "more" check for this column. Its result decides whether the footer is added
		// or removed once the task returns.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				ArrayList<HashMap<String, String>> isMore = ReaderHelper
						.getColumnArticleMore(mContext, readApp.columnServer,
								columnId, columnVersion, thisLastdocID[0],
								thisRowNumber[0], 20, theParentColumnId);
				if (isMore != null && isMore.size() > 0)
					isHashMore = true;
				else
					isHashMore = false;
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (isHashMore)
					listView.addFooterView(footerView);
				else {
					listView.removeFooterView(footerView);
				}
			}
		}.execute();
	}

	/**
	 * Initial load and pull-to-refresh for the parent column: download, read back, set the cursor,
	 * check for more, then rebind the list.
	 */
	private class MyColumnVersionTask extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {
			// The full-screen progress view shows only on the first load. Pull-to-refresh has its
			// own indicator.
			if (!isRefresh)
				progressView.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Without network nothing is downloaded or read, and isHashMore keeps its previous
			// value. onPostExecute still binds whatever DataAdapterFactory already holds for the
			// parent column.
			if (InfoHelper.checkNetWork(mContext)) {
				ReaderHelper.columnTextFilesDocGenerate(mContext,
						readApp.columnServer, theParentColumnId, columnVersion,
						0, 0, 20, theParentColumnId);
				HashMap<String, Object> map = ReaderHelper
						.getColumnAtricalsMap(mContext, theParentColumnId, 0,
								20, FileUtils.getStorePlace(), theParentColumnId);
				DataAdapterFactory.setDataList(instance,
						ReaderHelper.getColumnArticalsList(map),
						theParentColumnId);
				ArrayList<HashMap<String, String>> dataList = DataAdapterFactory
						.getDataList(instance, theParentColumnId);
				DataAdapterFactory.setCurrentCounter(instance,
						DataAdapterFactory.getDataList(instance,
								theParentColumnId).size());
				readApp.currentCounter = DataAdapterFactory
						.getCurrentCounter(instance);

				// Sets the cursor from the freshly read list. For 20 items, thisRowNumber becomes
				// 20 and thisLastdocID becomes the fileId of item index 19.
				if (dataList != null && readApp.currentCounter > 0) {
					thisRowNumber[0] = readApp.currentCounter;
					HashMap<String, String> lastItem = dataList
							.get(thisRowNumber[0] - 1);
					if (lastItem != null) {
						if (lastItem.containsKey("fileId"))
							thisLastdocID[0] = Integer.parseInt(lastItem.get(
									"fileId").toString());
					}
				}

				// Probes the page after the cursor only to learn whether one exists. Its items are
				// not shown.
				ArrayList<HashMap<String, String>> isMore = ReaderHelper
						.getColumnArticleMore(mContext, readApp.columnServer,
								theParentColumnId, columnVersion,
								thisLastdocID[0], thisRowNumber[0], 20,
								theParentColumnId);
				if (isMore != null && isMore.size() > 0)
					isHashMore = true;
				else
					isHashMore = false;
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			// Ends the pull-to-refresh animation only when a refresh started this task.
			if (isRefresh)
				listView.onRefreshComplete();

			dataLists = DataAdapterFactory.getDataList(instance,
					theParentColumnId);
			thisColumnTopNum = currentColumn.getColumnTopNum();
			// Builds a new adapter over the current stored list each time, so a refresh replaces
			// rather than appends.
			adapter = new NewsAdapter(SideNewsColumnListActivity.this,
					dataLists, theParentColumnId, theParentColumnName,
					thisColumnTopNum, theParentColumnId, 0, currentColumn);
			if (adapter != null) {
				adapter.setMyMoveView(myMoveView);
				listView.setAdapter(adapter);
			}
			adapter.setData(dataLists);
			adapter.notifyDataSetChanged();
			if (isHashMore) {
				if (listView.getFooterViewsCount() != 1)
					listView.addFooterView(footerView);
			} else {
				listView.removeFooterView(footerView);
			}
			// INVISIBLE hides the progress view but keeps its space in the layout.
			progressView.setVisibility(View.INVISIBLE);

		}

	}

}
