/*
 * Shows one news column as a paged list under a large header logo and a title bar, which fade and
 * scale as the list scrolls. onCreate reads the column from the fragment arguments and derives the
 * column id, style and data type from it. onCreateView builds the views and starts MyAsyncTask,
 * which downloads the first page of 20 when online, reads it back from local storage on a
 * background thread and then installs a fresh NewsAdapter. Pull-to-refresh runs
 * NewsListViewPagerRefresh, which downloads page one again, reloads the parent's column list and
 * rebuilds the list through setListView. Reaching the bottom runs getNextData on a plain thread
 * and appends the next page through a Handler. The rows live in dataLists and are mirrored into
 * DataAdapterFactory under the column id, while thisLastdocID and thisRowNumber carry the paging
 * cursor from one load to the next.
 */
package com.galvovex.changannet.sideshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AndroidReader;
import com.galvovex.changannet.activity.ImageViewActivity;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.NewsAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.digital.utils.JsonUtils;
import com.galvovex.changannet.firstissue.HomeMainView;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.NfSwipeRefreshLayout;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class SideNewsMainColumnFragment extends BaseFragment {
	private static final String COLYMNS_NEWS_PAGE = "ColumnsNewsPage";
	/**
	 * These two values bound (headerHeight + top) / headerHeight in computeLogoAlpha: at or below
	 * 0.7 the logo is invisible, above 0.9 it is fully opaque, and it changes linearly in between.
	 */
	private static final float LOGO_DISPLAY_VALUE = 0.7f;
	private static final float LOGO_FULL_DISPLAY_VALUE = 0.9f;
	/**
	 * Logo scale when the first row sits at top 0; computeLogoScale shrinks it linearly as that
	 * row scrolls up.
	 */
	private static final float LOGO_MAX_SCALE = 1.5f;
	/**
	 * Fraction of headerHeight used as a negative offset when scrollHandler scrolls to position 1,
	 * so a 400 px header stops that row 8 px above the list top.
	 */
	protected static final float TOP_OFFSET_RATIO = 0.02f;

	private String TAG = "SideNewsMainColumnFragment";

	/**
	 * Copied from the static ReaderApplication.siteid in onCreate and used when the parent's
	 * column list is regenerated.
	 */
	private int siteID = 0;
	/**
	 * Starts as the column's own id, but for style 201 it is replaced by the first ';'-separated
	 * token of the column value; every download, storage query and click bundle uses this value.
	 */
	private int thisColumnID = 0;
	String thisColumnName = "";
	protected String activityType = "";
	protected int theParentColumnId = 0;
	/**
	 * getColumnInfo fills this with the current column's own name, trimmed; it stays null if that
	 * name is null, a case initListView checks.
	 */
	private String theParentColumnName = "";
	private int theNewestColumnParentId;
	private Column broadcastColumn;

	// 当前列表分页之前的信息
	int thisLastdocID = 0;// 当前列表的最后一个id值
	int thisRowNumber = 0;// 当前列表从头到现在的所有条目数
	int thisColumnTopNum;// 当前栏目的头条个数

	private ListViewOfNews dataView = null;
	private FooterView footerView = null;
	public NewsAdapter adapter = null;
	
	public ArrayList<Column> columns = new ArrayList<Column>();

	private ColumnHelper columnHelper = null;

	// 存放当前栏目的对象信息
	protected Column currentColumn = null;
	/**
	 * Version read from ColumnHelper by getVersionByColumn. It stays 0 until the first MyAsyncTask
	 * finishes, so the first download sends 0; later paging and recommend requests send the stored
	 * value.
	 */
	long columnVersion = 0;

	private int columnStyle;// 栏目的样式
	private Animation inAnimation;
	private Animation outAnimation;

	private int scrollIndex = 0;

	private boolean isOnCreate = false;

	/**
	 * True when the last page read held at least 20 rows; it gates getNextData and decides whether
	 * the footer stays attached.
	 */
	boolean isHashMore;

	/**
	 * Rows shown by the adapter, each a string map with keys such as fileId, title and imageUrl.
	 * Every full load replaces it with what DataAdapterFactory returns, getNextData appends to it,
	 * and the click handlers index it with position - 1.
	 */
	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();

	protected ReaderApplication readApp = null;

	/**
	 * Private preferences file that initListView hands to the list view for its date display.
	 */
	private SharedPreferences readerMsg;
	private long oldVersion = 0;
	private long newVersion = -1;
	/**
	 * Stays 0 for every other style, which selects the plain columnTextFilesDocGenerate request.
	 */
	private int columnDataType;// 栏目数据类型，501最新栏目，502推荐栏目
	private boolean showBackBtn = false;

	/**
	 * Sliding container passed in through the arguments; the adapter receives it, and its state
	 * decides whether an image click opens the item or slides back to the main view.
	 */
	private HomeSideShowView myMoveView;

	private ImageButton frameBackBtn;

	/**
	 * Header height in pixels, equal to the screen width divided by readApp.mainViewRatio and
	 * computed in onCreate before any view exists; every logo and title effect scales from it.
	 */
	private int headerHeight;

	/**
	 * Hidden in initView and made visible only when the first MyAsyncTask posts to the updateView
	 * handler.
	 */
	private View mainViewLogo;

	/**
	 * Starts at alpha 0 and follows the title alpha.
	 */
	private View column_indecator_image;

	// title开始显示的比例
	private final float TITLE_DISPLAY_VALUE = 0.45f;
	// title完全显示的比例
	private final float TITLE_FULL_DISPLAY_VALUE = 0.7f;

	// header的logo移动速度
	private final float LOGO_SPEED = 1.3f;
	// header的logo缩放比例
	private float logoScale = 1.5f;

	// header的logo缩放速度
	private final float LOGO_SCALE_SPEED = 1.0f;
	/** Static, so every instance shares it. */
	public static float titleAlpha;

	/** This fragment's own refresh layout, set in initView. */
	private NfSwipeRefreshLayout refreshLayout;

	private boolean isShowCreateButtonColumn;

	private HorizontalScrollView mHorizontalScrollView;

	public boolean isNewsView;

	protected Fragment fragment;

	protected Activity activity;

	protected Context mContext;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG,"onCreate");
		mContext = getActivity();
		activity = getActivity();
		fragment = this;
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		readerMsg = activity.getSharedPreferences("readerMsg",
				Activity.MODE_PRIVATE);
		readApp.isAdContiune = true;
		Log.i(TAG, "NewsListActivity===onCreate");
		isOnCreate = true;
		siteID = ReaderApplication.siteid;

		// The arguments must hold both myMoveView and column; getColumnInfo dereferences the
		// column without a null check.
		myMoveView = getArguments().getParcelable("myMoveView");

		if (activity instanceof BaseSlidingFragmentActivity) { 
			// 设置侧滑菜单的触摸模式
			((BaseSlidingFragmentActivity) activity).getSlidingMenu()
					.setTouchModeAbove(0);
		}
		// 获得栏目数据
		getColumnInfo();

		TabBarView.isFirst = true;
		HomeSideShowActivity.isMainView = false;
		// Example: a 1080 px wide screen with mainViewRatio 2.7 gives headerHeight 400, and
		// logoBottomOffset is then 120.
		headerHeight = (int) (readApp.screenWidth / readApp.mainViewRatio);
		logoBottomOffset = (int) (headerHeight * 0.3f);

	}


	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		activity = getActivity();
		View view = inflater
				.inflate(R.layout.main_news_maincolumn, container, false);
		// initView must run first because it creates dataView and footerView, which the task and
		// both handlers use.
		initView(view);
		// 对栏目进行更新
		Handler updateView = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dataView.invalidate();
				mainViewLogo.setVisibility(View.VISIBLE);
			}
		};
		// Places position 1 slightly above the top with a 200 ms animation; the offset is -0.02 ×
		// headerHeight, which is -8 px for a 400 px header.
		scrollHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dataView.smoothScrollToPositionFromTop(1,
						(int) (-TOP_OFFSET_RATIO * headerHeight), 200);
			}
		};
		// Loads the first page for currentColumn. When the task finishes it posts to updateView,
		// which reveals the logo.
		MyAsyncTask getListDataTask = new MyAsyncTask(currentColumn, 0,
				updateView);
		getListDataTask.execute(dataView);
		return view;
	};

	@Override
	public void onResume() {
		super.onResume();
	};

	// 只是对外暴露的接口
	protected void getCurrentColumnInfo() {
	}

	protected void initView(View view) {
		// The title bar background is a static view owned by HomeMainView and is checked for null
		// here. It starts transparent, and the scroll listener fades it in.
		if (HomeMainView.title_bar_selfbg != null) {
			HomeMainView.title_bar_selfbg.setAlpha(0f);
		}

		dataView = (ListViewOfNews) view.findViewById(R.id.main_newslist);
		
		
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		columnHelper = new ColumnHelper(mContext);
		
		mainViewLogo = view.findViewById(R.id.logo_image);
		
		column_indecator_image = view.findViewById(R.id.column_indecator_image);
		column_indecator_image.setAlpha(0f);

		// With top 0 the logo sits headerHeight - logoBottomOffset down, for example 400 - 120 =
		// 280 px, at scale 1.5.
		logoPos = computeLogoPos(0);
		mainViewLogo.setVisibility(View.GONE);
		mainViewLogo.setTranslationY(logoPos);
		mainViewLogo.setScaleX(logoScale);
		mainViewLogo.setScaleY(logoScale);

		refreshLayout = (NfSwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		refreshLayout.setColorSchemeColors(Color.RED);
		// Pull-to-refresh reloads page one through refreash.
		refreshLayout.setOnRefreshListener(new NfSwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreash();
			}
		});
		initListView();
		// Style 202 columns get the image click handler here.
		if (columnStyle == 202) {
			setImageClick();
		}
		// The back button appears only when the arguments request it, and it closes the hosting
		// activity.
		if (showBackBtn) {
			frameBackBtn = (ImageButton) view.findViewById(R.id.frameBackBtn);
			frameBackBtn.setVisibility(View.VISIBLE);
			frameBackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
	}

	/**
	 * Scrolls to the top, shows the spinner and runs NewsListViewPagerRefresh with columnVersion 0
	 * instead of the stored version; onPostExecute stops the spinner.
	 */
	public void refreash() {// 刷新当前列表
		dataView.smoothScrollToPosition(0);
		refreshLayout.setRefreshing(true);
		Log.i(TAG, "listview下拉刷新");
		HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
		Log.i(TAG, "listview下拉刷新,columnId===" + thisColumnID);
		currentColumnData.put("columnId", thisColumnID);
		currentColumnData.put("columnVersion", 0);
		NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(
				dataView);
		mListViewRefresh.execute(currentColumnData);
	}

	private void setNewsClick() {
		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "此新闻稿件中没有视频信息");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				Log.i(TAG, "点击查看新闻详情页");
				// Row positions run one ahead of dataLists indexes, and a position past
				// dataLists.size() is ignored. Example with 20 rows: position 21 returns at once,
				// and position 20 opens dataLists[19].
				if (position > dataLists.size()) {
					return;
				}
				HashMap<String, String> dataMap = dataLists.get(position - 1);
				bundle.putString("imageUrl", MapUtils.getString(dataMap,
						"imageUrl"));
				// The column id travels as a query fragment of the form "&columnId=<id>", not as a
				// number.
				bundle.putString("columnId", "&columnId=" + thisColumnID);
				boolean isSearchResult = false;
				bundle.putBoolean("isSearchResult", isSearchResult);
				// totalCounter is the loaded row count and currentID is the zero-based index of
				// the clicked row.
				bundle.putInt("totalCounter", dataLists.size());
				bundle.putInt("currentID", position - 1);
				bundle.putInt("theNewsID",
						MapUtils.getInteger(dataMap, "fileId"));

				bundle.putInt("thisParentColumnId", theParentColumnId);
				bundle.putString("thisParentColumnName", theParentColumnName);

				intent.putExtras(bundle);
				intent.setClass(activity, NewsContentViewActivity.class);
				// The detailsStyle 1 path of setImageClick uses the same request code, 201.
				activity.startActivityForResult(intent, 201);
			}

		});

	}

	// 图片类栏目的点击；侧滑视图展开时先回到主视图
	private void setImageClick() {
		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view,
					int position, long id) {
				// A click while myMoveView reports state 1 or 2 only calls moveToMain(true); the
				// item opens only on a later click.
				int now_state = myMoveView.getNowState();
				if (now_state == 1 || now_state == 2) {
					myMoveView.moveToMain(true);
				} else {
					HashMap<String, String> item = new HashMap<String, String>();
					Log.i(TAG, "OnItemClick单击了图片");
					// A footer position leaves item as an empty map, so the fileId check below
					// skips it without any message.
					if (dataLists != null && position <= dataLists.size()) {
						item = dataLists.get(position - 1);
					}

					if (item != null && item.containsKey("fileId")) {
						// The click event is recorded before the network check, so it is sent even
						// when the item then cannot open.
						readApp.eventSubmitUtil.submitArticleClickEvent(
								MapUtils.getString(item, "fileId"),
								currentColumn.getFullNodeName());

						String extproperty = MapUtils.getString(item,
								"extproperty");
						int detailsStyle = 0;

						// detailsStyle defaults to 0. Only an extproperty JSON holding
						// detailsStyle 1 sends the item to the article screen; every other value
						// goes to the image viewer.
						if (extproperty == null || StringUtils.isBlank(extproperty)) {
						} else {
							HashMap<String, String> ext = JsonUtils
									.toHashMap(extproperty);
							if (ext != null && ext.size() > 0) {
								detailsStyle = MapUtils.getInteger(ext,
										"detailsStyle");
							}

						}

						String itemFileId = MapUtils.getString(item, "fileId");
						String itemTitle = MapUtils.getString(item, "title");
						String contentUrl = MapUtils.getString(item,
								"contentUrl");
						String shareUrl = MapUtils.getString(item, "shareUrl");
						String videoUrl = MapUtils.getString(item, "videoUrl");
						String version = MapUtils.getString(item, "version");

						if (InfoHelper.checkNetWork(mContext)) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();

							if (detailsStyle == 1) {
								bundle.putString("imageUrl",
										MapUtils.getString(item, "imageUrl"));
								bundle.putString("columnId", "&columnId="
										+ thisColumnID);
								boolean isSearchResult = false;
								bundle.putBoolean("isSearchResult",
										isSearchResult);
								bundle.putInt("totalCounter", dataLists.size());
								bundle.putInt("currentID", position - 1);
								bundle.putInt("theNewsID", MapUtils.getInteger(
										item, "fileId"));

								bundle.putInt("thisParentColumnId",
										theParentColumnId);
								bundle.putString("thisParentColumnName",
										theParentColumnName);

								// Unlike setNewsClick, this path also passes the column object.
								bundle.putSerializable("column", currentColumn);

								intent.putExtras(bundle);
								intent.setClass(activity,
										NewsContentViewActivity.class);
								activity.startActivityForResult(intent, 201);
							} else {
								// The image viewer gets the raw position rather than position - 1,
								// together with the current isHashMore value.
								bundle.putString("title", itemTitle);
								bundle.putString("shareUrl", shareUrl);
								bundle.putInt("position", position);
								bundle.putString("theContentUrl", contentUrl);
								bundle.putSerializable("column", currentColumn);
									bundle.putBoolean("isCollect", false);

								bundle.putBoolean("isMore", isHashMore);
								bundle.putString("fileId", itemFileId);
								bundle.putInt("theParentColumnId",
										theParentColumnId);
								bundle.putString("theParentColumnName",
										theParentColumnName);

								bundle.putString("columnId", "&columnId="
										+ thisColumnID);
								bundle.putString("articleType", MapUtils
										.getString(item, "articleType"));

								intent.putExtras(bundle);
								intent.setClass(mContext,
										ImageViewActivity.class);

								// With isColumnThree set, the parent activity starts the intent
								// with request code 203. Otherwise this activity starts it without
								// asking for a result.
								if (readApp.isColumnThree) {
									intent.setClass(activity.getParent(),
											ImageViewActivity.class);
									activity.getParent().startActivityForResult(intent, 203);
								} else {
									Log.i(TAG, "shareUrl=" + shareUrl
											+ ",itemFileId=" + itemFileId
											+ ",theParentColumnId="
											+ theParentColumnId
											+ ",theParentColumnName="
											+ theParentColumnName
											+ ",thisColumnID=" + thisColumnID
											+ ",position=" + position);
									intent.setClass(mContext,
											ImageViewActivity.class);
									activity.startActivity(intent);
								}
							}
						} else {
							// Without a network nothing opens, and only a long toast is shown.
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.network_error),
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
	}

	private void initListView() {
		dataView.setFocusable(true);
		dataView.setClipToPadding(false);
		dataView.setHeaderDividersEnabled(false);
		// A null column name always gets the divider; otherwise hasDivider decides by style.
		if (theParentColumnName != null) {
			Log.i(TAG, "theParentColumnName===" + theParentColumnName);
			if (hasDivider()) {
				dataView.setDivider(mContext.getResources().getDrawable(
						R.drawable.list_divider_line));
			} else {
				dataView.setDivider(null);
			}
		} else {
			dataView.setDivider(mContext.getResources().getDrawable(
					R.drawable.list_divider_line));
		}

		dataView.initColumnDateInfo(readerMsg, mContext);
		dataView.setCacheColorHint(R.color.transparent);
		dataView.setFadingEdgeLength(0);
		// Reaching the bottom asks for the next page; getNextData returns at once when isHashMore
		// is false.
		dataView.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
			public void onGetBottom() {
				getNextData(thisColumnID);
			}
		});

		dataView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// onScroll updates the header only while position 1 is the first visible row, so
				// the effects are recomputed again when scrolling stops. mFirstVisibleIndex
				// decides which child is measured.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					Log.i(TAG, "是否需要重新计算？");
					int headerViewPosition = -1;
					// 如果第一个可见项为listview增加的头部，则查看第N位的项视图与顶部距离
					if (mFirstVisibleIndex == 0) {
						headerViewPosition = 1;
					}
					// 第一个可见项为listview的头部，则查看第1位项视图与顶部距离
					else if (mFirstVisibleIndex == -1) {
						headerViewPosition = 0;
					}
					// 非头部状态，不显示
					else {
						headerViewPosition = -1;
					}

					// A negative index means the header area has scrolled away, so the logo keeps
					// its last values.
					if (headerViewPosition >= 0) {
						Log.i(TAG, "重新计算头部样式");
						View v = dataView.getChildAt(headerViewPosition);
						if (v != null) {
							// top is the child's offset from the list top and turns negative once
							// the child scrolls up; all four header values are derived from it.
							top = (v == null) ? 0 : v.getTop();
							titleAlpha = computeTitleAlpha(top, headerHeight);
							logoPos = computeLogoPos(top);
							logoScale = computeLogoScale(top, headerHeight);
							logoAlpha = computeLogoAlpha(top, headerHeight);
							HomeMainView.title_bar_selfbg.setAlpha(titleAlpha);
							column_indecator_image.setAlpha(titleAlpha);
							mainViewLogo.setScaleX(logoScale);
							mainViewLogo.setScaleY(logoScale);
							mainViewLogo.setTranslationY(logoPos);
							mainViewLogo.setAlpha(logoAlpha);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Stored for the idle handler above.
				mFirstVisibleIndex = firstVisibleItem;
				// While position 1 is the first visible row, each scroll event recomputes the
				// title alpha and the logo position, scale and alpha from child 0's top.
				if (firstVisibleItem == 1) {
					View v = dataView.getChildAt(0);
					if (v != null) {
						top = (v == null) ? 0 : v.getTop();
						titleAlpha = computeTitleAlpha(top, headerHeight);
						logoPos = computeLogoPos(top);
						logoScale = computeLogoScale(top, headerHeight);
						logoAlpha = computeLogoAlpha(top, headerHeight);
						HomeMainView.title_bar_selfbg.setAlpha(titleAlpha);
						column_indecator_image.setAlpha(titleAlpha);
						mainViewLogo.setScaleX(logoScale);
						mainViewLogo.setScaleY(logoScale);
						mainViewLogo.setTranslationY(logoPos);
						mainViewLogo.setAlpha(logoAlpha);
					}
				}
				// 如果滑动到第一个可见项的下面几项，title完全显示
				else if (firstVisibleItem > 1) {
					titleAlpha = 1;
					HomeMainView.title_bar_selfbg.setAlpha(titleAlpha);
					column_indecator_image.setAlpha(titleAlpha);
				}
			}
		});
	}

	/**
	 * Last firstVisibleItem reported by onScroll; the idle handler reads it to choose which child
	 * to measure.
	 */
	protected int mFirstVisibleIndex;
	/**
	 * Most recent top offset of the measured child, in pixels.
	 */
	private int top;
	/**
	 * Row count before the most recent getNextData append.
	 */
	private int oldIndex;
	// logo距离底部的高度
	private int logoBottomOffset;
	/**
	 * Created in onCreateView; it scrolls the list so that position 1 sits just above the top.
	 */
	private Handler scrollHandler;
	/**
	 * Latest logo alpha from computeLogoAlpha.
	 */
	private float logoAlpha;

	/**
	 * The logo moves 1.3 px for each pixel of scroll. Example with headerHeight 400 and offset
	 * 120: top 0 gives 280, and top -100 gives 400 - 130 - 120 = 150.
	 */
	private int computeLogoPos(int top) {
		return (int) (headerHeight + top * LOGO_SPEED - logoBottomOffset);
	}

	// 头部缩放
	private float computeLogoScale(int top, float headerViewHeight) {
		// The result is linear and unclamped, at 1.5 for top 0 and falling by 1.5 per header
		// height scrolled. Example with a 400 px header: top -200 gives 0.5 × 1.5 = 0.75, and any
		// positive top gives more than 1.5.
		float result = ((top * 1.0f + headerViewHeight) / headerViewHeight)
				* LOGO_MAX_SCALE * LOGO_SCALE_SPEED;
		Log.i(TAG, "线性变化");
		return result;

	}

	// 头部隐藏
	private float computeLogoAlpha(float top, float headerHeight) {
		// value is the still-visible fraction of the header. Example with a 400 px header: top -20
		// gives 0.95 and alpha 1, top -80 gives 0.8 and alpha (0.8 - 0.7) / 0.2 = 0.5, and top
		// -200 gives 0.5 and alpha 0. The logo is therefore gone once 30% of the header has
		// scrolled away.
		float value = (headerHeight + top) / headerHeight;
		Log.i(TAG, "value:" + value);
		float result;
		if (value > LOGO_FULL_DISPLAY_VALUE) {
			result = 1f;
			Log.i(TAG, "小于设定的值");
		} else if (value <= LOGO_FULL_DISPLAY_VALUE
				&& value >= LOGO_DISPLAY_VALUE) {
			result = ((value - LOGO_DISPLAY_VALUE) / (LOGO_FULL_DISPLAY_VALUE - LOGO_DISPLAY_VALUE));
			Log.i(TAG, "线性变化");
		} else {
			result = 0f;
			Log.i(TAG, "超出显示值");
		}
		Log.i(TAG, "result:" + result);
		return result;
	}

	/**
	 * 
	 * 计算title的透明度
	 */
	protected float computeTitleAlpha(float top, float headerViewHeight) {
		float result;
		// The title stays transparent until 45% of the header has scrolled away and is opaque past
		// 70%. It therefore starts after the logo has already vanished at 30%. Example with a 400
		// px header: -top below 180 gives 0, -top 230 gives -(180 - 230) / 100 = 0.5, and -top 300
		// gives 1.
		if (-top < headerViewHeight * TITLE_DISPLAY_VALUE) {
			result = 0.0f;
			Log.i(TAG, "小于设定的值");
		} else if (-top <= headerViewHeight * TITLE_FULL_DISPLAY_VALUE
				&& -top >= headerViewHeight * TITLE_DISPLAY_VALUE) {
			result = -(headerViewHeight * TITLE_DISPLAY_VALUE + top)
					/ ((TITLE_FULL_DISPLAY_VALUE - TITLE_DISPLAY_VALUE)
							* headerViewHeight);
			Log.i(TAG, "线性变化");
		}
		else {
			Log.i(TAG, "超出显示值");
			result = 1.0f;
		}

		return result;
	}

	/**
	 * Latest translationY of the logo, in pixels.
	 */
	private int logoPos;

	private boolean hasDivider() {
		// Styles 202, 203 and 205 are drawn without dividers; every other style gets
		// list_divider_line.
		return (202 != columnStyle && 205 != columnStyle && 203 != columnStyle);
	}

	/**
	 * The view is inflated without a parent, so the layout parameters of the XML root are not
	 * applied.
	 */
	private View makeView(int layoutID) {
		return View.inflate(activity, layoutID, null);
	}

	/**
	 * Synchronized with updateColumnVersion because both open and close the same ColumnHelper
	 * around each call, and updateColumnVersion also runs on MyAsyncTask's background thread. A
	 * column with no stored row resets columnVersion to 0, and a null column leaves it unchanged.
	 */
	public synchronized void getVersionByColumn(Column column) {
		if (column != null) {
			columnHelper.open();
			Column columnInfo = columnHelper.select(column);
			if (columnInfo != null) {
				columnVersion = columnInfo.getColumnVersion();
			} else {
				columnVersion = 0L;
			}
			columnHelper.close();
		}
	}

	/**
	 * Hands the column and version to updateOrCreate; a null column is skipped.
	 */
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}

	/**
	 * 获取本activity中的有用信息
	 */
	private void getColumnInfo() {
		// 获取参数并赋值
		Bundle bundle = getArguments();
		// column is required, because the lines below call its getters directly.
		currentColumn = (Column) bundle.getSerializable("column");
		showBackBtn = bundle.getBoolean("showBackBtn", false);
		// theParentColumnID defaults to 0 when the arguments do not contain it.
		theParentColumnId = bundle.containsKey("theParentColumnID") ? bundle
				.getInt("theParentColumnID") : 0;

		thisColumnID = currentColumn.getColumnID();
		theParentColumnName = currentColumn.getColumnName();
		if (theParentColumnName != null) {
			theParentColumnName = theParentColumnName.trim();
		}

		columnStyle = currentColumn.getColumnStyle();// 设置栏目样式
		// Style 201 takes its data from another column: the first ';'-separated token of the
		// column value becomes thisColumnID, and the data type becomes 501, so "123;x" gives 123.
		// If parsing fails, the error is only printed, thisColumnID keeps the column's own id and
		// columnDataType stays 0.
		if (201 == columnStyle) {
			try {
				String columnValue = currentColumn.getColumnValue();
				columnValue.split(";");
				thisColumnID = Integer.valueOf(columnValue.split(";")[0]);
				columnDataType = 501;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (214 == columnStyle) {
			columnDataType = 502;
		}

	}

	/**
	 * Rebuilds the list from the first 20 stored articles after a refresh. It runs on the main
	 * thread from NewsListViewPagerRefresh.onPostExecute and does in one pass what MyAsyncTask
	 * splits between its background and post-execute steps.
	 */
	private void setListView(ListViewOfNews listView, int columnId) {
		int nDownLoadCnt = 20;
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
				mContext, columnId, 0, nDownLoadCnt,
				FileUtils.getStorePlace(), theParentColumnId);

		if (map != null) {
			// The stored version is saved through ColumnHelper, or 0 when nothing could be read.
			updateColumnVersion(currentColumn,
					MapUtils.getInteger(map, "version"));
		} else {
			updateColumnVersion(currentColumn, 0);
		}

		// 从xml文件中获得内容
		ArrayList<HashMap<String, String>> arr = ReaderHelper
				.getColumnArticalsList(map);

		// Fewer than 20 rows marks the last page. For example, 12 rows leave isHashMore false, and
		// the footer is removed below.
		if (ReaderHelper.getColumnArticalsCount(map) < nDownLoadCnt) {
			isHashMore = false;
		} else {
			isHashMore = true;
		}

		// The rows are stored in DataAdapterFactory under this column id and read back, so
		// dataLists holds whatever the factory returns for the column.
		DataAdapterFactory.setDataList(activity, arr, columnId);
		dataLists = DataAdapterFactory.getDataList(activity, columnId);

		DataAdapterFactory.setCurrentCounter(
				activity,
				DataAdapterFactory.getDataList(activity, columnId).size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
		// The paging cursor is the row count plus the fileId of the last row, and getNextData
		// sends both with the next request. For example, 20 rows whose last fileId is 9876 give
		// thisRowNumber 20 and thisLastdocID 9876.
		if (dataLists != null && readApp.currentCounter > 0) {
			// 对分页信息进行处理
			thisRowNumber = readApp.currentCounter;
			HashMap<String, String> lastItem = dataLists.get(thisRowNumber - 1);
			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID = Integer.parseInt(lastItem.get("fileId")
						.toString());
			}
		} else {
			// When there are no rows, the list view is hidden.
			listView.setVisibility(View.GONE);
		}

		listView.setCacheColorHint(0);

		dataLists = DataAdapterFactory.getDataList(activity, columnId);

		// A new adapter is built on each reload so that it picks up the current style, top count
		// and column.
		adapter = getColumnAdapter();

		// The footer is added only when the footer count is not already 1, so repeated reloads do
		// not stack footers.
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}
		if (adapter != null) {
			listView.setAdapter(adapter);
		}

		updateAdapterView();

		// 是否还有更多数据
		if (isHashMore) {
			footerView.setTextView(mContext
					.getString(R.string.newslist_more_text));
		} else {
			listView.removeFooterView(footerView);
		}

	}

	/**
	 * Pushes the current dataLists and myMoveView into the adapter and redraws it; a null adapter
	 * is skipped.
	 */
	private void updateAdapterView() {
		if (adapter != null) {
			adapter.setMyMoveView(myMoveView);
			adapter.setData(dataLists);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reads thisColumnTopNum, columnStyle and currentColumn when called, so callers must set those
	 * first, as MyAsyncTask.onPreExecute and the refresh task's doInBackground do.
	 */
	private NewsAdapter getColumnAdapter() {
		NewsAdapter result = new NewsAdapter(activity, dataLists,
				theParentColumnId, theParentColumnName, thisColumnTopNum,
				thisColumnID, columnStyle, currentColumn);
		result.isMainView(true);
		return result;
	}

	/**
	 * 与上面的方法一起提供滚动分页功能
	 * 
	 * @param columnId
	 */
	private void getNextData(final int columnId) {

		// This flag is set on every call, including calls where no page follows.
		ReaderApplication.isManualFlush = true;

		// 还有下一页数据，add footer View
		if (isHashMore) {
			// The footer shows the loading text and a progress indicator until the handler below
			// runs.
			footerView.setTextView(mContext
					.getString(R.string.newslist_more_loading_text));
			footerView.setProgressVisibility(View.VISIBLE);
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			// 对栏目进行更新
			final Handler updateView = new Handler() {
				@Override
				public void handleMessage(Message message) {
					final int messageColumnIndex = message.getData().getInt(
							"messageOldColumnIndex");
					final int messageColumnId = message.getData().getInt(
							"messageColumnId");
					Log.d(TAG, "接收处理消息线程:");
					Log.d(TAG, "messageColumnIndex:" + messageColumnIndex);
					Log.d(TAG, "messageColumnId:" + messageColumnId);
					Log.d(TAG, "columnId:" + columnId);

					// 完成刷新操作，隐去刷新视图，并初始化参数值
					dataView.loadingStop();
					footerView.setTextView(mContext
							.getString(R.string.newslist_more_text));
					footerView.setProgressVisibility(android.view.View.GONE);
					AndroidReader.progressBarDisplay(false, readApp.thisAttName);

					// 更新栏目数组
					@SuppressWarnings("unchecked")
					HashMap<String, Object> moreMap = (HashMap<String, Object>) message
							.obj;
					// Row count before the append.
					oldIndex = dataLists.size();
					int moreCounter = ReaderHelper
							.getColumnArticalsCount(moreMap);
					// The same page-size rule as the first load applies: fewer than 20 new rows
					// ends paging. Example: 20 loaded rows plus 7 more give 27 rows, thisRowNumber
					// 27 and isHashMore false, and the footer is removed.
					if (moreCounter > 0) {
						if (moreCounter < 20) {
							isHashMore = false;
						} else {
							isHashMore = true;
						}
						ArrayList<HashMap<String, String>> moreList = ReaderHelper
								.getColumnArticalsList(moreMap);
						// The new rows are appended to dataLists in place, and the factory is
						// updated under the id the thread sent.
						if (moreList != null && dataLists != null) {
							dataLists.addAll(moreList);// 将数据追加到数组后面
							DataAdapterFactory.setDataList(activity, dataLists,
									messageColumnId);
							DataAdapterFactory.setCurrentCounter(activity,
									dataLists.size());
						}

						readApp.currentCounter = DataAdapterFactory
								.getCurrentCounter(activity);
						thisRowNumber = readApp.currentCounter;

						// The next cursor is the fileId of the last new row.
						thisLastdocID = Integer.parseInt(moreList.get(
								moreCounter - 1).get("fileId"));
					} else {
						// An empty page also ends paging.
						isHashMore = false;
					}
					Log.d(TAG,"我猜页面未切换");
					long newscrollPosition = dataView.getFirstItemIndex();

					updateAdapterView();

					// The footer is added again only if it is not already attached.
					if (!isHashMore) {
						dataView.removeFooterView(footerView);
					} else {
						if (dataView.getFooterViewsCount() != 1) {
							dataView.addFooterView(footerView);
						}
					}
				}
			};

			// The network and file work run on a plain thread, and the results come back through
			// updateView, which is bound to the thread that called getNextData.
			new Thread() {
				@Override
				public void run() {
					// Type 501 and plain columns page from thisLastdocID and thisRowNumber. The
					// recommend request for type 502 is sent with 0 and 20 on every call.
					if (501 == columnDataType) {
						Log.i("KKKKKKKKKKKKKK", "非登录2222222222222222222222222222222");
						ReaderHelper.subColumnTextFilesDocGenerate(mContext,
								readApp.columnServer, columnId, columnVersion,
								thisLastdocID, thisRowNumber, 20,
								theParentColumnId);
					} else if (502 == columnDataType) {
						ReaderHelper.recommendColumnTextFilesDocGenerate(
								mContext, readApp.columnServer, columnId,
								theParentColumnName, columnVersion,
								theParentColumnId, readApp, 0, 20);
					} else {
						// For logged-in users, the static LoginActivity credentials, app id and
						// customer id go with the request.
						if (LoginActivity.isLogin) {
							ReaderHelper.columnTextFilesDocGenerate(mContext,
									readApp.columnServer, columnId,
									columnVersion, thisLastdocID,
									thisRowNumber, 20, theParentColumnId,
									LoginActivity.userName,
									LoginActivity.passWord,
									ReaderApplication.appID,
									ReaderApplication.CustomerId);
						} else {
							ReaderHelper.columnTextFilesDocGenerate(mContext,
									readApp.columnServer, columnId,
									columnVersion, thisLastdocID,
									thisRowNumber, 20, theParentColumnId);
						}
					}

					// 从xml文件中获得内容呀
					HashMap<String, Object> map = ReaderHelper
							.getColumnAtricalsMap(mContext, columnId,
									thisLastdocID, 20,
									FileUtils.getStorePlace(),
									theParentColumnId);

					Bundle data = new Bundle();
					data.putInt("messageColumnId", columnId);
					data.putInt("messageFinalColumnId", columnId);
					Log.d(TAG, "线程发送消息");
					Log.d(TAG, "columnId:" + columnId);

					// The page read back from storage after thisLastdocID travels as message.obj,
					// and the column id goes in the data bundle. The return value of the download
					// is not checked before this step.
					Message message = updateView.obtainMessage(0, map);
					message.setData(data);
					updateView.sendMessage(message);
				};
			}.start();
		}
	}

	// 可以通过传递version判断是否需要更新
	class UpdateColumnsByVersion {
		private long version = 0;

		public UpdateColumnsByVersion(long oldVersion) {
			version = oldVersion;
		}

		/**
		 * The columns list is replaced with the parent's stored column list only when the device
		 * is online and columnsDocGenerate returns 0; any other flag leaves columns unchanged.
		 */
		public void update() {
			// 对栏目进行更新
			if (InfoHelper.checkNetWork(mContext)) {
				int newFlag = ReaderHelper.columnsDocGenerate(mContext,
						readApp.columnServer, siteID, theParentColumnId,
						version);// 请求数据
				if (newFlag == 0) {
					columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
							theParentColumnId);
				}
			}
		}
	}

	/**
	 * Pull-to-refresh task: it downloads page one, refreshes the parent's column list, picks up
	 * the latest data for the current column and then rebuilds the list through setListView.
	 */
	class NewsListViewPagerRefresh extends
			AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		/**
		 * Set from the request in doInBackground; it stays 0 when the download branch is skipped.
		 */
		int columnId;
		ListViewOfNews listView;

		public NewsListViewPagerRefresh() {
			super();
		}

		public NewsListViewPagerRefresh(ListViewOfNews lv) {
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
			// params.clone() copies the varargs array; iSize counts the requests, and only the
			// first one is used.
			int iSize = params.clone().length;

			// When offline or given no request, the download is skipped and iDownFlag stays -1, so
			// onPostExecute only hides the progress bar.
			if (InfoHelper.checkNetWork(mContext) && iSize > 0) {
				int iColumnId = params.clone()[0].get("columnId");
				columnId = iColumnId;
				int iColumnVersion = params.clone()[0].get("columnVersion");

				Log.i(TAG, "下拉刷新===columnId===" + iColumnId + "columnVersion==="
						+ iColumnVersion);
				Log.i(TAG, "下拉刷新,doInBackground==columnId==" + columnId
						+ ",thisColumnIndex==" + columnId);

				int nDownLoadCnt = 20;

				ReaderApplication.isManualFlush = true;

				/*
				 * 区分最新栏目和推荐栏目的接口请求
				 */
				if (501 == columnDataType) {
					Log.i("KKKKKKKKKKKKKK", "非登录2222222222222222222222222222222");
					iDownFlag = ReaderHelper.subColumnTextFilesDocGenerate(
							mContext, readApp.columnServer, iColumnId,
							iColumnVersion, 0, 0, nDownLoadCnt,
							theParentColumnId);
				} else if (502 == columnDataType) {
					// This request uses the stored columnVersion field, not iColumnVersion from
					// the request.
					iDownFlag = ReaderHelper.recommendColumnTextFilesDocGenerate(
							mContext, readApp.columnServer, columnId,
							theParentColumnName, columnVersion,
							theParentColumnId, readApp, 0, nDownLoadCnt);
				} else {
					if (LoginActivity.isLogin) {
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext,
								readApp.columnServer, iColumnId, iColumnVersion,
								0, 0, nDownLoadCnt, theParentColumnId,
								LoginActivity.userName, LoginActivity.passWord,
								ReaderApplication.appID,
								ReaderApplication.CustomerId);
					} else {
						iDownFlag = ReaderHelper
								.columnTextFilesDocGenerate(mContext,
										readApp.columnServer, iColumnId, iColumnVersion,
										0, 0, nDownLoadCnt, theParentColumnId);

					}
				}
			}
			// The column list is refreshed whether or not the article download ran.
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext,
					ReaderApplication.siteid, theParentColumnId);
			new UpdateColumnsByVersion(oldVersion).update();
			columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
					theParentColumnId);
				// 得到当前栏目的所有信息
				for (Column cloumn : columns) {
					// If no column matches thisColumnID, currentColumn keeps its previous value.
					if (cloumn.getColumnID() == thisColumnID) {
						currentColumn = cloumn;
						break;
					}
				}
			// thisColumnTopNum must be current before setListView builds the adapter.
			thisColumnTopNum = currentColumn.getColumnTopNum();
			try {
				// Adds a fixed one-second pause before onPostExecute runs.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return iDownFlag;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) {
			// The swipe spinner stops for every result, but only -1, 0 and 1 are handled: 0 and 1
			// rebuild the list, and -1 only hides the progress bar.
			refreshLayout.setRefreshing(false);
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

	// 定义异步加载数据
	class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews> {

		int columnId;
		Handler updateView = null;
		Column column;
		boolean isTrue;

		public MyAsyncTask(Column column, int index, Handler hander) {
			this.updateView = hander;
			this.column = column;
			isTrue = false;
		}

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "MyAsyncTask===onPreExecute");
			// Uses thisColumnID, which for style 201 is the parsed id rather than
			// column.getColumnID().
			columnId = thisColumnID;
			thisColumnName = column.getColumnName();// 获取列表的名称
			thisColumnTopNum = column.getColumnTopNum();
			columnStyle = column.getColumnStyle();
			// The paging cursors restart from zero for a fresh load.
			thisLastdocID = 0;
			thisRowNumber = 0;

			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			// 栏目点击统计
			String tag = theParentColumnId + "-" + columnId;
			// The analytics tag is the parent id and the column id joined by '-', for example
			// "12-345".
			MobclickAgent.onEvent(mContext, "columnClick", tag);
		}

		@Override
		protected ListViewOfNews doInBackground(ListViewOfNews... params) {
			Log.i(TAG, "MyAsyncTask===doInBackground");
			// 获得传参的列表内容，初始化元素
			// 第一步：设置第一个的日期显示
			params[0].setDateByColumnId(columnId);

			int nDownLoadCnt = 20;

			ReaderApplication.isManualFlush = true;

			// The download only refreshes the stored files. The list below is always read from
			// storage, so when offline the cached page is shown.
			if (InfoHelper.checkNetWork(mContext)) {
				if (501 == columnDataType) {
					Log.i("KKKKKKKKKKKKKK", "最新栏目数据获取");
					ReaderHelper.subColumnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId, columnVersion, 0, 0,
							nDownLoadCnt, theParentColumnId);
				} else if (502 == columnDataType) {
					Log.i("KKKKKKKKKKKKKK", "推荐栏目数据获取");
					ReaderHelper.recommendColumnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId, theParentColumnName,
							columnVersion, theParentColumnId, readApp, 0,
							nDownLoadCnt);
				} else {
					if (LoginActivity.isLogin) {
						Log.i("KKKKKKKKKKKKKK", "登录2222222222222222222222222222222");
						// The logged-in request passes the static ReaderApplication.columnVersion
						// instead of this fragment's columnVersion.
						ReaderHelper.columnTextFilesDocGenerate(mContext,
								readApp.columnServer, columnId,
								ReaderApplication.columnVersion, 0, 0,
								nDownLoadCnt, theParentColumnId,
								LoginActivity.userName, LoginActivity.passWord,
								ReaderApplication.appID,
								ReaderApplication.CustomerId);
					} else {
						Log.i("KKKKKKKKKKKKKK", "非登录2222222222222222222222222222222");

						ReaderHelper.columnTextFilesDocGenerate(mContext,
								readApp.columnServer, columnId, columnVersion,
								0, 0, nDownLoadCnt, theParentColumnId);
					}
				}


			}

			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
					mContext, columnId, 0, nDownLoadCnt,
					FileUtils.getStorePlace(), theParentColumnId);

			// Saved here on the background thread. getVersionByColumn reads it back in
			// onPostExecute, and both methods synchronize on this fragment.
			if (map != null) {
				updateColumnVersion(currentColumn,
						MapUtils.getInteger(map, "version"));
			} else {
				updateColumnVersion(currentColumn, 0);
			}

			// 从xml文件中获得内容
			ArrayList<HashMap<String, String>> arr = ReaderHelper
					.getColumnArticalsList(map);

			// 是否还有更多数据
			if (arr.size() < nDownLoadCnt) {
				isHashMore = false;
			} else {
				isHashMore = true;
			}

			// Stored in DataAdapterFactory; dataLists itself is replaced only in onPostExecute, on
			// the main thread.
			DataAdapterFactory.setDataList(activity, arr, columnId);
			ArrayList<HashMap<String, String>> dataList = DataAdapterFactory
					.getDataList(activity, columnId);

			DataAdapterFactory.setCurrentCounter(
					activity,
					DataAdapterFactory.getDataList(activity, columnId).size());
			readApp.currentCounter = DataAdapterFactory
					.getCurrentCounter(activity);
			// Same cursor setup as in setListView.
			if (dataList != null && readApp.currentCounter > 0) {
				// 对分页信息进行处理
				thisRowNumber = readApp.currentCounter;
				HashMap<String, String> lastItem = dataList
						.get(thisRowNumber - 1);
				if (lastItem != null && lastItem.containsKey("fileId")) {
					thisLastdocID = Integer.parseInt(lastItem.get("fileId")
							.toString());
				}
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(ListViewOfNews result) {
			result.setCacheColorHint(0);
			if (result.getFooterViewsCount() != 1) {
				result.addFooterView(footerView);
			}

			Log.i(TAG, "MyAsyncTask===onPostExecute" + "===columnId===" + columnId);
			// Runs on the main thread: it takes the rows saved in doInBackground, builds the
			// adapter and adjusts the footer.
			dataLists = DataAdapterFactory.getDataList(activity, columnId);

			adapter = getColumnAdapter();

			if (adapter != null) {
				result.setAdapter(adapter);
			}
		
			updateAdapterView();
		
			// 是否还有更多数据
			if (isHashMore) {
				footerView
						.setTextView(mContext
								.getString(R.string.newslist_more_text));

			} else {
				result.removeFooterView(footerView);
			}

			// Reloads columnVersion from the value just stored, so getNextData and later requests
			// send it.
			getVersionByColumn(currentColumn);

			// Signals the updateView handler from onCreateView, which redraws the list and reveals
			// the logo.
			updateView.sendEmptyMessage(1);

		}
	}

}
