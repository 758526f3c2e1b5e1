/*
 * Shows one news column as a zooming list with a swipeable header of headline images and a "more"
 * footer. onCreate reads the column from the fragment arguments. onCreateView then starts
 * MyAsyncTask, which downloads (when online) and reads the first 20 articles off the UI thread,
 * then builds the NewsAdapter, header pager and footer on it. getNextData fetches the next 20
 * using thisLastdocID and thisRowNumber as a paging cursor, and NewsListViewPagerRefresh reloads
 * from the start and rebuilds through setListView. Article lists are held in DataAdapterFactory
 * per column ID, and the column's config version is written through ColumnHelper and read back
 * into columnVersion for later downloads.
 */
package com.galvovex.changannet.sideshow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AndroidReader;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.NewsAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.firstissue.HomeMainView;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.view.CirclePageIndicator;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.changannet.view.zoomlistview.PagerHeaderContainer;
import com.galvovex.changannet.view.zoomlistview.ZoomListView;
import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 1.栏目适配器 2.栏目数据 3.栏目ID
 * 
 */

public class SideNewsMainColumnFragmentBak extends BaseFragment {
	private String TAG = "SideNewsCurrentColumnFragment";
	// 站点ID
	private int siteID = 0;
	// 当前显示的栏目ID
	private int thisColumnID = 0;
	// 当前显示的栏目名称
	String thisColumnName = "";
	/**
	 * Not set or read anywhere in this class; subclasses may use it.
	 */
	protected String activityType = "";
	// 父栏目ID
	protected int theParentColumnId = 0;
	// 父栏目名称
	private String theParentColumnName = "";
	// 当前显示的栏目最后一条新闻ID
	int thisLastdocID = 0;
	// 当前栏目播放新闻条数
	int thisRowNumber = 0;
	protected Context mContext;
	// 当前栏目
	protected Column currentColumn = null;

	/**
	 * Set from the column type in getColumnInfo and later overwritten with the column style in
	 * MyAsyncTask.onPreExecute; hasDivider and the adapter read it.
	 */
	private int columnStyle;
	private ZoomListView dataView = null;
	// 标识：新闻内容页面
	public boolean isNewsView;
	private FooterView footerView = null;
	public NewsAdapter adapter = null;
	private NfProgressBar progressView = null;

	/**
	 * Opened in onCreate from the private "readerMsg" preferences; not read further in this class.
	 */
	private SharedPreferences readerMsg;
	private static final String COLYMNS_NEWS_PAGE = "ColumnsNewsPage";

	public ArrayList<Column> columns = new ArrayList<Column>();

	// 数据文件明细表
	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();
	// 所显示栏目的数据库HELPER
	private ColumnHelper columnHelper = null;
	protected ReaderApplication readApp = null;
	protected Fragment fragment;
	protected Activity activity;
	// 是否分页的标识
	boolean isHashMore;
	// 栏目配置版本，初始化为0，监听是否变化
	long columnVersion = 0;
	// 列表滑动的位置
	private int scrollIndex = 0;
	// 是否第一次创建的标记
	private boolean isOnCreate = false;
	// 栏目数据类型：501 图文交互，502 个性推荐
	private int columnDataType;
	// 显示的版本号
	private long oldVersion = 0;
	private long newVersion = -1;
	// 是否显示返回按钮
	private boolean showBackBtn = false;

	private ImageButton frameBackBtn;
	private int topCount;
	private LayoutInflater mInflater;

	private ArrayList<HashMap<String, String>> topData;
	private ImageLoader imageLoader;
	private AnimateFirstDisplayListener animateFirstListener;

	/**
	 * Last visible position at the start of the first drag; scrolling back to or above it hides
	 * the title bar background again.
	 */
	private int visibleItemNumber = 0;// 第一次列表拖动距离
	private boolean firstScroll = false;// 是否第一次拖动

	private HomeSideShowView myMoveView;
	private Animation inAnimation;
	private Animation outAnimation;
	private int oldIndex = 0;// 刷新前listview的大小
	int thisColumnTopNum;
	/**
	 * Index of the header page currently selected, kept up to date by the pager listener in
	 * initListHeader.
	 */
	private int headerIndex = 0;

	private HorizontalScrollView mHorizontalScrollView;

	private boolean isShowCreateButtonColumn;
	private int theNewestColumnParentId;

	/**
	 * Reads the column from the arguments before any view exists, so columnStyle and the column
	 * name are ready when onCreateView calls initView and initListView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		// The fragment is attached here, so getActivity() is non-null; both context fields point
		// to the same activity.
		mContext = getActivity();
		activity = getActivity();
		fragment = this;
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		readerMsg = activity.getSharedPreferences("readerMsg",Context.MODE_PRIVATE);
		readApp.isAdContiune = true;
	
		Log.i(TAG, "NewsListActivity===onCreate");
		isOnCreate = true;
		siteID = ReaderApplication.siteid;
		// The move view is handed to the adapter in updateAdapterView each time the data is
		// refreshed.
		myMoveView = (HomeSideShowView) getArguments().getParcelable("myMoveView");
		if(activity instanceof BaseSlidingFragmentActivity){
			((BaseSlidingFragmentActivity) activity).getSlidingMenu().setTouchModeAbove(0);
		}
		// Must run before onCreateView: it throws if the "column" argument is missing, because
		// currentColumn is dereferenced immediately.
		getColumnInfo();
		TabBarView.isFirst = true;
		HomeSideShowActivity.isMainView=false;

		/** 用于显示网络焦点图片的配置过程 **/
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// Evaluated once at creation: when offline the shared loader is told not to download, so
		// header images only show if they are already cached.
		imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(mContext)); // 提供网络状态
	}

	

	/**
	 * Builds the views, then starts MyAsyncTask on dataView; the handler created here runs on the
	 * UI thread and redraws the list once the task posts its message at the end of onPostExecute.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		activity = getActivity();
		mInflater =  inflater;
		View view = inflater.inflate(R.layout.main_news_maincolumn, container, false);
		initView(view);
		Handler updateView = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dataView.invalidate();
			}
		};
		// The index argument 0 is not kept by the task; it uses currentColumn and the column ID
		// fixed in getColumnInfo.
		MyAsyncTask getListDataTask = new MyAsyncTask(currentColumn, 0,updateView);
		getListDataTask.execute(dataView);
		return view;
	}

	/**
	 * Restores the main-page title style whenever this fragment comes back to the front, since a
	 * column opened from here may have changed it.
	 */
	@Override
	public void onResume() { // 用于点击下一个栏目跳转后，标题栏右部关闭按钮图标根据栏目样式变换
		super.onResume();
		if (HomeMainView.title_bar_view != null) {
			HomeMainView.setTitleStyle(HomeMainView.TitleStyle.MainPage);

		}
	}



	protected void getCurrentColumnInfo() {

	}

	/**
	 * The progress bar starts visible and is hidden by MyAsyncTask.onPostExecute once the data is
	 * bound.
	 */
	protected void initView(View v) {

		progressView = (NfProgressBar) v.findViewById(R.id.progressinner);
		progressView.setBackgroundResource(R.drawable.background);
		progressView.setVisibility(View.VISIBLE);
		dataView = (ZoomListView) v.findViewById(R.id.main_newslist);
		// The footer is built once and reused; later steps add or remove this same instance,
		// depending on whether more pages exist.
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		columnHelper = new ColumnHelper(mContext);
		initListView(dataView);

		// showBackBtn comes from the "showBackBtn" argument; only then is the back button shown,
		// and it closes the hosting activity.
		if (showBackBtn) {
			frameBackBtn = (ImageButton) v.findViewById(R.id.frameBackBtn);
			frameBackBtn.setVisibility(View.VISIBLE);

			frameBackBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}

	}

	// 新闻点击事件响应
	private void setNewsClick() {
		// List positions are shifted by one because the header row takes position 0, so position p
		// maps to dataLists entry p - 1.
		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "此新闻稿件中没有视频信息");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				Log.i(TAG, "点击查看新闻详情页");
				// Clicks past the data rows are ignored; with 20 articles the rows are 1 to 20 and
				// the footer at 21 returns here.
				if (position > dataLists.size()) {
					return;
				}
				final HashMap<String, String> dataMap = dataLists.get(position - 1);
				bundle.putString("imageUrl", MapUtils.getString(dataMap,"imageUrl"));
				// The column ID is passed already formatted as a query fragment, e.g.
				// "&columnId=345".
				bundle.putString("columnId","&columnId=" + thisColumnID); // 加入columnId
				boolean isSearchResult = false;
				bundle.putBoolean("isSearchResult", isSearchResult);
				bundle.putInt("totalCounter", dataLists.size());
				// The clicked index and the total let the content screen know where this article
				// sits in the loaded list.
				bundle.putInt("currentID", position - 1);
				bundle.putInt("theNewsID", MapUtils.getInteger(dataMap, "fileId"));
				bundle.putInt("thisParentColumnId", theParentColumnId);
				bundle.putString("thisParentColumnName", theParentColumnName);
				intent.putExtras(bundle);
				intent.setClass(activity, NewsContentViewActivity.class);
				// Request code is RESULT_FIRST_USER + 200, i.e. 201, for matching the result in
				// the activity.
				activity.startActivityForResult(intent, Activity.RESULT_FIRST_USER + 200);
			}
		});
	}

	private void initListView(ZoomListView lv) {
		lv.setFocusable(true);
		lv.setClipToPadding(false);
		lv.setHeaderDividersEnabled(false);
		// theParentColumnName holds this column's trimmed name from getColumnInfo; a null name
		// always gets the divider, otherwise hasDivider decides by columnStyle.
		if (theParentColumnName != null) {
			Log.i(TAG, "theParentColumnName===" + theParentColumnName);
			if (hasDivider())
				lv.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_line));
			else
				lv.setDivider(null);
		} else
			lv.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_line));
		lv.setCacheColorHint(R.color.transparent);
		lv.setFadingEdgeLength(0);
	}

	/**
	 * Builds the headline pager only when at least one top article with an image exists; with
	 * none, no header pager and no scroll listener are installed.
	 */
	private void initListHeader(ZoomListView listView) {

		View headerView = mInflater.inflate(R.layout.pager_header_container,listView.getHeaderView(), false);
		CirclePageIndicator circlePageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
		View logoView = headerView.findViewById(R.id.logo_image);

		// Must run after dataLists has been loaded, because the top items are picked from it.
		topData = getTopData(dataLists);
		topCount = topData.size();// 头部展示数目

		if (topCount > 0) {
			// One default background per top item, so the list creates as many header image views
			// as there are top items.
			int[] bgResource = new int[topCount];
			// 为无头图填充默认图片地址
			for (int i = 0; i < topCount; i++) {
				bgResource[i] = R.drawable.list_image_default;
			}
			listView.setHeaderResources(bgResource);// 设置背景默认图片地址.
			listView.getHeaderView().setLogoView(logoView);

			// Only page selection is tracked; it keeps headerIndex equal to the visible page.
			ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {} 
				@Override
				public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {} 
				@Override
				public void onPageSelected(int position) {
					headerIndex = position;
				}
			};

			if (listView.getHeaderView() instanceof PagerHeaderContainer) {
				((PagerHeaderContainer) listView.getHeaderView())
						.setOnPageChangeListener(pageChangeListener);
			}

			final ImageView[] imageViews = listView.getImageViews();
			initHeaderImage(imageViews);
			ViewPager viewPager = listView.getViewPager();
			// The pager reuses the fixed image views instead of creating pages: instantiateItem
			// adds view i to the container and destroyItem removes it, so each view is only ever
			// in one place.
			PagerAdapter headerAdapter = new PagerAdapter() {

				@Override
				public int getCount() {
					return topCount;
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}
				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					ImageView imageView = imageViews[position];
					container.addView(imageView);
					return imageView;
				}
				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView((View) object);
				}
			};
			viewPager.setAdapter(headerAdapter);
			circlePageIndicator.setViewPager(viewPager);
			// Page changes reported through the indicator are passed on to the header container's
			// own listener.
			circlePageIndicator.setOnPageChangeListener(listView.getPagerHeaderContainer().getOnPageChangeListener());

			listView.setHeaderContentView(headerView);
			// Fades the shared title bar background in when the user scrolls down and out when
			// they return near the top; it compares the last visible position before and after
			// each drag.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				private int lvIndex;
				@Override 
				@SuppressLint("NewApi") 
				public void onScrollStateChanged(AbsListView view,int scrollState) {
					// When a drag settles, a larger last visible position than at drag start means
					// the list moved down, e.g. from 6 to 12.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 滑动停止
						scrollIndex = view.getLastVisiblePosition();// 将滑动后到位置复制给scrollIndex
						Log.i(TAG, "SCROLL_STATE_IDLE===scrollIndex===" + scrollIndex);
						if (scrollIndex > lvIndex) {// 判断是向下滑动还是向上滑动
							Log.i(TAG, "向下");
							Log.i(TAG, "scrollIndex===" + scrollIndex);
							// Fades in only if the background is hidden, so repeated downward
							// drags don't restart the animation.
							if (HomeMainView.title_bar_selfbg.getVisibility() == View.GONE) {// 返回栏标题是否显示判断
								HomeMainView.title_bar_selfbg.setVisibility(View.VISIBLE);
								ObjectAnimator objectAnimator = null;
								objectAnimator = ObjectAnimator.ofFloat(HomeMainView.title_bar_selfbg,"alpha", 0, 1);
								objectAnimator.setDuration(500);
								objectAnimator.start();
								HomeMainView.title_bar_selfbg.setVisibility(View.VISIBLE);
							}
						} else {// 向上滑动时
							Log.i(TAG, "向上");
							Log.i(TAG, "scrollIndex===" + scrollIndex + "，visibleItemNumber===" + visibleItemNumber);
							// scrollIndex小于等于visibleItemNumber时
							if (scrollIndex <= visibleItemNumber && HomeMainView.title_bar_selfbg.getVisibility() == View.VISIBLE) {
								ObjectAnimator objectAnimator = null;
								objectAnimator = ObjectAnimator.ofFloat(
										HomeMainView.title_bar_selfbg, "alpha", 1, 0);
								objectAnimator.setDuration(500);
								objectAnimator.addListener(new AnimatorListenerAdapter() {
									@Override
									public void onAnimationEnd(Animator animation) {
										super.onAnimationEnd(animation);
										HomeMainView.title_bar_selfbg.setVisibility(View.GONE);
									}
									@Override
									public void onAnimationStart(Animator animation) {
										super.onAnimationStart(animation);
									}
								});
								objectAnimator.start();
							}
						}
					} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {// 开始滑动前
						// Records the starting position of every drag; only the first drag also
						// sets the visibleItemNumber baseline.
						lvIndex = view.getLastVisiblePosition();// 将滑动前到位置复制给lvIndex
						if (!firstScroll) {// 第一次滑动？
							visibleItemNumber = lvIndex;// 将滑动前到位置复制给列表拖动位移
							firstScroll = true;// 标记为不是第一次拖动
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				}
			}); 
		}
	}

	/**
	 * Pairs image view i with topData entry i, so there must be no more views than top items; a
	 * click opens that article with the current column.
	 */
	private void initHeaderImage(ImageView[] imageViews) {
		for (int i = 0; i < imageViews.length; i++) {
			final HashMap<String, String> dataMap = topData.get(i);
			imageViews[i].setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			imageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReaderHelper.openNewsContentView(mContext, dataMap,currentColumn);
				}

			});
			// Image choice falls back from picBig to picMiddle to picSmall; if all three are blank
			// the default drawable is set as background instead of loading.
			String imageName = MapUtils.getString(dataMap, "picBig");
			if (StringUtils.isBlank(imageName)) {
				imageName = MapUtils.getString(dataMap, "picMiddle");
			}
			if (StringUtils.isBlank(imageName)) {
				imageName = MapUtils.getString(dataMap, "picSmall");
			}
			if (StringUtils.isBlank(imageName)) {
				imageViews[i].setBackgroundResource(R.drawable.list_image_default);
			} else {
				imageLoader.displayImage(imageName, imageViews[i], null, animateFirstListener);
			}

		}
	}

	/**** 获取对应的头条数据 ， 必须已存在图片。 ***/
	private ArrayList<HashMap<String, String>> getTopData(ArrayList<HashMap<String, String>> dataLists) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		// E.g. 10 articles with top number 3 where items 0 and 2 have no image: items 1, 3 and 4
		// are taken and the loop stops. A top number of 0 gives an empty result after the first
		// pass.
		int maxTopNum = Math.min(dataLists.size(), thisColumnTopNum);
		for (int i = 0; i < dataLists.size(); i++) {
			HashMap<String, String> dataMap = dataLists.get(i);
			String imageName = MapUtils.getString(dataMap, "picBig");
			if (StringUtils.isBlank(imageName)) {
				imageName = MapUtils.getString(dataMap, "picMiddle");
			}
			if (StringUtils.isBlank(imageName)) {
				imageName = MapUtils.getString(dataMap, "picSmall");
			}
			if (!StringUtils.isBlank(imageName) && result.size() < maxTopNum) {
				result.add(dataMap);
			}
			if (result.size() >= maxTopNum) {
				break;
			}
		}
		return result;

	}

	/**
	 * Fades an image in only the first time its URI finishes loading; later loads of the same URI
	 * show it without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every instance and safe for the loader's
		 * callback threads; nothing here removes entries, so each URI fades in once per process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay && loadedImage != null) {
				FadeInBitmapDisplayer.animate(imageView, 100);
				displayedImages.add(imageUri);
			}
		}
	}

	// 是否有分隔线
	private boolean hasDivider() {
		// Columns of type or style 202, 203 and 205 show no divider; all others get the divider
		// line.
		if (202 == columnStyle || 205 == columnStyle || 203 == columnStyle)
			return false;
		return true;
	}

	/**
	 * 动态生成子栏目界面
	 * 
	 * @param layoutID
	 * @return
	 */
	private View makeView(int layoutID) {
		// Inflated with no parent, so the layout's root layout parameters are not applied.
		return View.inflate(activity, layoutID, null);
	}

	// 根据栏目得到栏目配置文件信息，并将当前栏目配置版本号赋值给columnVersion
	public synchronized void getVersionByColumn(Column c) {
		if (c == null)
			return;
		columnHelper.open(); // 打开数据库链接
		Column col = columnHelper.select(c); // 根据当前栏目columnVersion的值
		if (col != null) {
			columnVersion = col.getColumnVersion();// 取得当前栏目的栏目配置版本版本号
		} else {
			columnVersion = 0;
		}

		columnHelper.close();// 关闭数据库链接

	}

	/*************** 更新指定栏目栏目配置文件版本号 ***************/
	public synchronized void updateColumnVersion(Column c, int iVersion) {
		if (c == null)
			return;
		columnHelper.open(); // 打开数据库链接
		// 更新指定栏目栏目配置文件版本号
		columnHelper.updateOrCreate(c, iVersion); // 根据当前栏目ColumnId的值，更新栏目配置文件版本号
		columnHelper.close();// 关闭数据库链接
	}

	/**
	 * Reads the column, back-button flag and parent column ID from the arguments; a missing
	 * "theParentColumnID" becomes 0.
	 */
	private void getColumnInfo() {
		Bundle bundle = getArguments();
		currentColumn = (Column) bundle.getSerializable("column");
		showBackBtn = bundle.getBoolean("showBackBtn", false);
		theParentColumnId = bundle.containsKey("theParentColumnID") ? bundle
				.getInt("theParentColumnID") : 0;
		thisColumnID = currentColumn.getColumnID();
		// The column's own name is stored as the "parent" name and later passed to the adapter and
		// the content screen under that key.
		theParentColumnName = currentColumn.getColumnName();
		if (theParentColumnName != null)
			theParentColumnName = theParentColumnName.trim();
		columnStyle = currentColumn.getColumnType();

		// Image-text columns carry the real data column ID as the first ";"-separated part of the
		// column value, e.g. "345;x" gives 345. If parsing fails, thisColumnID keeps the column's
		// own ID and columnDataType stays 0, so ordinary downloads are used.
		if (201 == columnStyle) {// 图文交互
			try {
				String columnValue = currentColumn.getColumnValue();// 取得栏目值
				columnValue.split(";");
				thisColumnID = Integer.valueOf(columnValue.split(";")[0]);
				columnDataType = 501;
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (214 == columnStyle) {// 个性推荐
			columnDataType = 502;
		}
	}

	/**
	 * Rebuilds the list on the UI thread from the locally stored article file for columnId,
	 * reading the first 20 from the start; used after a refresh succeeds.
	 */
	private void setListView(ZoomListView listView, int columnId) {
		HashMap<String, Object> map;
		int nDownLoadCnt = 20;
		map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0,
				nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId);
		if (map != null) {
			// The version from the stored data is written back, or 0 when nothing could be read,
			// which also creates the column record.
			updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
		} else {
			updateColumnVersion(currentColumn, 0);
		}
		if (map != null && map.containsKey("hasMore")) {
			// Only a value equal to "true" in any case turns paging on; e.g. "1" or a missing key
			// gives false.
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
		} else {
			isHashMore = false;
		}
		ArrayList<HashMap<String, String>> arr = ReaderHelper
				.getColumnArticalsList(map);
		// 设置指定的
		DataAdapterFactory.setDataList(activity, arr, columnId);
		// 获取默认的
		dataLists = DataAdapterFactory.getDataList(activity,columnId);
		// The list is stored per column in DataAdapterFactory and the current counter is set to
		// its size, which readApp.currentCounter then mirrors.
		DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity,columnId).size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
		// With no articles the list is hidden and the progress bar shown; the paging cursor is
		// left unchanged.
		if (dataLists == null || readApp.currentCounter <= 0) {
			listView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		} else {
			// E.g. 20 articles give thisRowNumber 19 and thisLastdocID the fileId of item 19,
			// which is where the next page starts.
			thisRowNumber = readApp.currentCounter - 1;
			HashMap<String, String> lastItem = dataLists.get(thisRowNumber);
			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
			}
		}
		listView.setCacheColorHint(0);
		dataLists = DataAdapterFactory.getDataList(activity, columnId);
		adapter = getColumnAdapter();
		initListHeader(listView);
		// Adds the footer only if it is not already there, so repeated rebuilds don't stack
		// footers.
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		updateAdapterView();
		// The footer stays with its "more" text only while more pages exist; otherwise it is
		// removed.
		if (isHashMore) {
			footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		} else {
			listView.removeFooterView(footerView);
		}

	}

	/**
	 * Passes the move view and the current dataLists to the adapter and tells it to redraw; does
	 * nothing before an adapter exists.
	 */
	private void updateAdapterView() {
		if (adapter != null) {
			adapter.setMyMoveView(myMoveView);
			adapter.setData(dataLists);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Builds a fresh adapter from the current fields, so dataLists, thisColumnTopNum and
	 * columnStyle must be set first.
	 */
	private NewsAdapter getColumnAdapter() {
		NewsAdapter newsAdapter;
		newsAdapter = new NewsAdapter(activity, dataLists, theParentColumnId,
				theParentColumnName, thisColumnTopNum, thisColumnID,
				columnStyle, currentColumn);
		return newsAdapter;
	}

	/**
	 * 点击“更多”按钮获取下一页码的内容显示　
	 * 
	 **/
	private void getNextData(final int columnId) {
		ReaderApplication.isManualFlush = true;
		if (isHashMore) {
			footerView.setTextView(mContext
					.getString(R.string.newslist_more_loading_text));
			footerView.setProgressVisibility(View.VISIBLE);// 下载进度条出现
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					// Reads keys from the message data; a key not put by the sender reads as 0.
					int messageColumnIndex = message.getData().getInt(
							"messageOldColumnIndex");// 刷新前的列表索引
					int messageColumnId = message.getData().getInt("messageColumnId");// 刷新前的列表ID
					Log.d(TAG, "接收处理消息线程:");
					Log.d(TAG, "messageColumnIndex:" + messageColumnIndex);
					Log.d(TAG, "messageColumnId:" + messageColumnId);
					Log.d(TAG, "columnId:" + columnId);
					footerView.setTextView(mContext
							.getString(R.string.newslist_more_text));
					footerView.setProgressVisibility(View.GONE);// 下载进度条消失
					AndroidReader.progressBarDisplay(false,
							readApp.thisAttName);
					// The map read by the worker thread arrives as the message object; it may be
					// null if nothing could be read.
					HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;

					if (moreMap != null && moreMap.containsKey("hasMore")) {
						isHashMore = new Boolean(String.valueOf(moreMap
								.get("hasMore")));
					} else {
						isHashMore = false;
					}

					// Records the list size before appending, i.e. the first row of the new page.
					oldIndex = dataLists.size();

					int moreCounter = ReaderHelper
							.getColumnArticalsCount(moreMap);
					// Only a non-empty page moves the cursor; e.g. 20 loaded and 20 more gives 40
					// items, thisRowNumber 39 and thisLastdocID the fileId of the last new item.
					if (moreCounter > 0) {
						ArrayList<HashMap<String, String>> moreList = ReaderHelper
								.getColumnArticalsList(moreMap);
						if (moreList != null && dataLists != null) {
							dataLists.addAll(moreList);
							DataAdapterFactory
									.setDataList(activity, dataLists, messageColumnId);
							DataAdapterFactory.setCurrentCounter(activity,
									dataLists.size());
						}
						readApp.currentCounter = DataAdapterFactory
								.getCurrentCounter(activity); // 返回总的新闻条数

						thisRowNumber = readApp.currentCounter - 1; // 当前已经获取到的新闻的条数
						thisLastdocID = Integer.parseInt(moreList.get(
								moreCounter - 1).get("fileId")); // 当前栏目最后一条新闻的ID
					}
					Log.d(TAG, "我猜页面未切换");
					// Runs whether or not new items arrived, so the footer text and spinner always
					// return to their idle state.
					updateAdapterView();
					// The footer is removed when the server reports no more pages and added back,
					// once only, when it does.
					if (!isHashMore) {
						dataView.removeFooterView(footerView);
					} else {
						if (dataView.getFooterViewsCount() != 1)
							dataView.addFooterView(footerView);
					}
				}
			};
			// Downloads off the UI thread with the same type-based choice as MyAsyncTask but
			// starting after thisLastdocID, then reads the next 20 from local storage and posts
			// the result to the handler.
			new Thread() {
				public void run() {
					if (501 == columnDataType) {// 图文交互
						Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
						ReaderHelper.subColumnTextFilesDocGenerate(mContext,
								readApp.columnServer, columnId, columnVersion,
								thisLastdocID, thisRowNumber, 20,
								theParentColumnId);
					} else if (502 == columnDataType) {// 栏目推荐
						ReaderHelper.recommendColumnTextFilesDocGenerate(
								mContext, readApp.columnServer, columnId,
								theParentColumnName, columnVersion,
								theParentColumnId, readApp, 0, 20);
					} else {// 普通栏目
						// Logged-in users send their credentials and app IDs with the request;
						// others use the anonymous variant.
						if (LoginActivity.isLogin) {
							ReaderHelper.columnTextFilesDocGenerate(mContext,
									readApp.columnServer, columnId,
									columnVersion, thisLastdocID, thisRowNumber,
									20, theParentColumnId, LoginActivity.userName,
									LoginActivity.passWord, ReaderApplication.appID,
									ReaderApplication.CustomerId);
						} else {
							ReaderHelper.columnTextFilesDocGenerate(mContext,
									readApp.columnServer, columnId,
									columnVersion, thisLastdocID, thisRowNumber,
									20, theParentColumnId);
						}
					}
					HashMap<String, Object> map = ReaderHelper
							.getColumnAtricalsMap(mContext, columnId,
									thisLastdocID, 20, FileUtils.getStorePlace(),
									theParentColumnId);
					Bundle data = new Bundle();
					data.putInt("messageColumnId", columnId);
					data.putInt("messageFinalColumnId", columnId);
					Log.d(TAG, "线程发送消息");
					Log.d(TAG, "columnId:" + columnId);
					Message message = handler.obtainMessage(0, map);
					message.setData(data);
					handler.sendMessage(message);
				};
			}.start();
		}
	}

	// 根据版本库信息，更新Columns 类的值
	class UpdateColumnsByVersion {
		private long version = 0;

		public UpdateColumnsByVersion(long oldVersion) {
			version = oldVersion;
		}

		/**
		 * Only when the network is up: downloads the column list for this site and parent column,
		 * and reloads columns only when the helper returns 0.
		 */
		public void update() {
			int newFlag = -1;
			if (InfoHelper.checkNetWork(mContext)) {
				newFlag = ReaderHelper.columnsDocGenerate(mContext,
						readApp.columnServer, siteID, theParentColumnId,
						version);
				if (newFlag == 0) {
					columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
							theParentColumnId);
				}
			}
		}
	}

	/**
	 * Reloads the column from the start in the background; params must hold a map with "columnId"
	 * and "columnVersion" entries.
	 */
	class NewsListViewPagerRefresh extends
			AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		// 当前栏目的ID
		int columnId;

		ZoomListView listView;

		public NewsListViewPagerRefresh() {
			super();
		}

		public NewsListViewPagerRefresh(ZoomListView lv) {
			this.listView = lv;
		}

		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			int iDownFlag = -1;
			// Without network or params nothing is downloaded, iDownFlag stays -1 and
			// onPostExecute only hides the progress bar.
			int iSize = params.clone().length;

			if (InfoHelper.checkNetWork(mContext) && iSize > 0) {
				int iColumnId = params.clone()[0].get("columnId");
				columnId = iColumnId;
				int iColumnVersion = params.clone()[0].get("columnVersion");

				Log.i(TAG, "下拉刷新===columnId===" + iColumnId + "columnVersion==="
						+ iColumnVersion);
				Log.i(TAG, "下拉刷新,doInBackground==columnId==" + columnId
						+ ",thisColumnIndex==" + columnId);

				// Refresh always starts from the beginning: last document and row are both passed
				// as 0.
				int nDownLoadCnt = 20; // 每次下拉得到20条内容
				ReaderApplication.isManualFlush = true;
				if (501 == columnDataType) {
					Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
					iDownFlag = ReaderHelper.subColumnTextFilesDocGenerate(mContext,
							readApp.columnServer, iColumnId, iColumnVersion, 0, 0,
							nDownLoadCnt, theParentColumnId);
				} else if (502 == columnDataType) {
					// The recommendation branch uses the field columnId and the field
					// columnVersion, not the version passed in params.
					iDownFlag = ReaderHelper.recommendColumnTextFilesDocGenerate(
							mContext, readApp.columnServer, columnId,
							theParentColumnName, columnVersion, theParentColumnId,
							readApp, 0, nDownLoadCnt);
				} else {
					if (LoginActivity.isLogin) {
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
								mContext, readApp.columnServer, iColumnId,
								iColumnVersion, 0, 0, nDownLoadCnt,
								theParentColumnId, LoginActivity.userName,
								LoginActivity.passWord, ReaderApplication.appID,
								ReaderApplication.CustomerId);
					} else {
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
								mContext, readApp.columnServer, iColumnId,
								iColumnVersion, 0, 0, nDownLoadCnt,
								theParentColumnId);
					}
				}
			}
			// After the article download, the column list itself is refreshed and the current
			// column is located again by thisColumnID so its top number is current.
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext,
					ReaderApplication.siteid, theParentColumnId);
			UpdateColumnsByVersion upColumnsByVersion = new UpdateColumnsByVersion(
					oldVersion);
			upColumnsByVersion.update();
			columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
					theParentColumnId);
			for (Column cloumn : columns) { // 循环遍历
				if (cloumn.getColumnID() == thisColumnID) {
					currentColumn = cloumn;
					break;
				}
			}
			// If thisColumnID is not found in the refreshed list, currentColumn keeps its previous
			// value.
			thisColumnTopNum = currentColumn.getColumnTopNum();

			try {
				// Holds the background thread for one second before returning.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return iDownFlag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// -1 means no download or failure and only hides the progress bar; 0 and 1 both
			// rebuild the list from storage; any other value leaves everything as is.
			switch (result) {
			case -1:
				// 下载进度条消失
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				break;
			case 0:
				// 下载进度条消失
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(listView, columnId);
				break;
			case 1:
				// 下载进度条消失
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				// 更新所需要的动作
				setListView(listView, columnId);
				break;
			default:
				break;
			}
		}

	}

	// 主要处理进入栏目的填充动作
	class MyAsyncTask extends AsyncTask<ZoomListView, Void, ZoomListView> {
		int columnId;

		public MyAsyncTask(Column column, int index, Handler hander) {
			updateView = hander;
			this.column = column;
			isTrue = false;
		}

		Handler updateView = null;
		Column column;
		boolean isTrue;

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "MyAsyncTask===onPreExecute");
			// 添加动画开始
			progressView.setVisibility(View.VISIBLE);
			// Snapshots thisColumnID on the UI thread so the background work uses a fixed ID, and
			// resets the paging cursor for a fresh load.
			columnId = thisColumnID;
			thisColumnName = column.getColumnName();
			thisColumnTopNum = column.getColumnTopNum();
			columnStyle = column.getColumnStyle();
			thisLastdocID = 0;
			thisRowNumber = 0;
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			String tag = theParentColumnId + "-" + columnId;
			// Reports a "columnClick" event tagged "parent-column", e.g. parent 12 and column 345
			// give "12-345".
			MobclickAgent.onEvent(mContext, "columnClick", tag);
		}

		@Override
		protected ZoomListView doInBackground(ZoomListView... params) {
			Log.i(TAG, "MyAsyncTask===doInBackground");
			int nDownLoadCnt = 20; // 每次下拉得到20条内容
			ReaderApplication.isManualFlush = true;
			// Offline, the download is skipped and the articles stored earlier are read as they
			// are.
			if (InfoHelper.checkNetWork(mContext)) {
				if (501 == columnDataType) {// 图文交互
					Log.i("KKKKKKKKKKKKKK", "最新栏目数据获取");
					ReaderHelper.subColumnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId, columnVersion, 0, 0,
							nDownLoadCnt, theParentColumnId);
				} else if (502 == columnDataType) {// 栏目推荐
					Log.i("KKKKKKKKKKKKKK", "推荐栏目数据获取");
					ReaderHelper.recommendColumnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId, theParentColumnName,
							columnVersion, theParentColumnId, readApp, 0,
							nDownLoadCnt);
				} else {// 普通栏目
					if (LoginActivity.isLogin) {// 登录
						Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
						// The logged-in branch passes the application-wide
						// ReaderApplication.columnVersion, unlike the other branches, which pass
						// this fragment's columnVersion.
						ReaderHelper.columnTextFilesDocGenerate(mContext,
								readApp.columnServer, columnId,
								ReaderApplication.columnVersion, 0, 0, nDownLoadCnt,
								theParentColumnId, LoginActivity.userName,
								LoginActivity.passWord, ReaderApplication.appID,
								ReaderApplication.CustomerId);
					} else {
						Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
						ReaderHelper.columnTextFilesDocGenerate(mContext,
								readApp.columnServer, columnId, columnVersion, 0,
								0, nDownLoadCnt, theParentColumnId);
					}
				}
			}
			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
					mContext, columnId, 0, nDownLoadCnt,
					FileUtils.getStorePlace(), theParentColumnId);
			if (map != null) {
				updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
			} else {
				updateColumnVersion(currentColumn, 0);// 如果不存在某个栏目，会自动添加该栏目
			}
			if (map != null && map.containsKey("hasMore")) {
				isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
			} else {
				isHashMore = false;
			}
			ArrayList<HashMap<String, String>> arr = ReaderHelper
					.getColumnArticalsList(map);
			DataAdapterFactory.setDataList(activity, arr, columnId);
			ArrayList<HashMap<String, String>> dataList = DataAdapterFactory
					.getDataList(activity, columnId);
			DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory
					.getDataList(activity, columnId).size());
			readApp.currentCounter = DataAdapterFactory
					.getCurrentCounter(activity);
			// Sets the paging cursor from the last stored article, as in setListView; an empty
			// list leaves both cursor values at 0.
			if (dataList != null && readApp.currentCounter > 0) {
				thisRowNumber = readApp.currentCounter - 1;
				HashMap<String, String> lastItem = dataList.get(thisRowNumber);
				if (lastItem != null && lastItem.containsKey("fileId")) {
					thisLastdocID = Integer
							.parseInt(lastItem.get("fileId").toString());
				}
			}
			// Returns the list passed to execute so onPostExecute binds the adapter to that same
			// view.
			return params[0];
		}

		@Override
		protected void onPostExecute(ZoomListView result) {
			result.setCacheColorHint(0);
			// The footer is added before setAdapter; if isHashMore is false it is removed again
			// further down.
			if (result.getFooterViewsCount() != 1) {
				result.addFooterView(footerView);
			}

			Log.i(TAG, "MyAsyncTask===onPostExecute===columnId===" + columnId);
			dataLists = DataAdapterFactory.getDataList(activity, columnId);
			adapter = getColumnAdapter();
			// The header pager is built on the list itself by initListHeader, so the adapter's own
			// top pager is hidden.
			adapter.hiddenTopViewpager();
			initListHeader(dataView);
			if (adapter != null) {
				result.setAdapter(adapter);
			}
			updateAdapterView();
			if (isHashMore) {
				footerView.setTextView(mContext
						.getString(R.string.newslist_more_text));
			} else {
				result.removeFooterView(footerView);
			}
			// Reads back the version just stored by doInBackground, so later paging downloads send
			// the current column version.
			getVersionByColumn(currentColumn);
			progressView.setVisibility(View.INVISIBLE);
			// 发送消息到Handler
			updateView.sendEmptyMessage(1);
		}
	}

}
