/*
 * Shows one location-dependent news column as a pull-to-refresh list, picking the column whose
 * name matches the saved city and loading its articles page by page. Setup runs in a fixed order:
 * onCreate reads the column from the fragment arguments, onCreateView builds the list, and
 * MyColumnVersionTask loads the sibling columns and may ask whether to switch city. getNewsData
 * then starts MyAsyncTask for the first page, pull-down refresh runs NewsListViewPagerRefresh, and
 * reaching the bottom runs getNextData. Every article load goes through ReaderHelper, which
 * downloads to local storage before the list is read back, and DataAdapterFactory keeps the list
 * per column ID. The static columns, currentColumn and isColumnChange are shared with other
 * screens.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every fetch path chooses a ReaderHelper call from columnDataType and, outside types 501 and 502,
 * from whether LoginActivity reports a login. Paging state lives in thisLastdocID and
 * thisRowNumber, and the tasks read and write these fields from background threads.
 */
public class SideNewsLocCurrentColumnFragment extends BaseFragment {

	private static final String COLYMNS_NEWS_PAGE = "ColumnsNewsPage"; // 新闻列表界面

	private String TAG = "SideNewsCurrentColumnFragment";

	/** 当前分站ID */
	private int siteID = 0;
	/** 当前栏目ID */
	private int thisColumnID = 0;
	/** 当前栏目名称 用于显示 */
	String thisColumnName = "";

	protected String activityType = "";
	/** 父栏目ID */
	protected int theParentColumnId = 0;
	/** 父栏目名称 */
	private String theParentColumnName = "";

	/** 标志开始获取新ID值 */
	int thisLastdocID = 0;
	/** 这次下载的数据的总数目 */
	int thisRowNumber = 0;

	/** 新闻列表ListView,包括上下拉功能 */
	private ListViewOfNews dataView = null;

	/** 底部刷新栏 */
	private FooterView footerView = null;
	/** 新闻列表适配器 */
	public NewsAdapter adapter = null;

	public NfProgressBar progressView = null;

	/**
	 * Sibling columns under theParentColumnId, replaced by MyColumnVersionTask and by each
	 * pull-down refresh; getSelectedLocColumn picks from this list.
	 */
	public static ArrayList<Column> columns = new ArrayList<Column>();

	/**
	 * Static and shared with other screens; most methods and tasks here dereference it without a
	 * null check, so it must hold a column before the list is built or refreshed.
	 */
	public static Column currentColumn = null;
	private ColumnHelper columnHelper = null;
	/**
	 * Version read back from ColumnHelper by getVersionByColumn after the first page loads;
	 * getNextData and the non-login fetches send it to the server.
	 */
	long columnVersion = 0;
	private int scrollIndex = 0;
	private boolean isOnCreate = false;
	/** 该栏目下的所有新闻列表 */
	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();
	public boolean isNewsView;
	protected ReaderApplication readApp = null;
	/**
	 * Set outside this class; onResume consumes it once and reloads the list for the current
	 * column.
	 */
	public static boolean isColumnChange = false;
	/**
	 * Local and server column-list versions written by whichever task ran last; onPostExecute
	 * compares them to choose server or local channel columns.
	 */
	private long oldVersion = 0;
	private long newVersion = -1;
	private HomeSideShowView myMoveView;
	private Animation inAnimation;
	private Animation outAnimation;
	/**
	 * Stays 0 unless getColumnInfo sets 501 (style 201) or 502 (style 214); it selects the
	 * download call in all three fetch paths.
	 */
	private int columnDataType;
	private HorizontalScrollView mHorizontalScrollView;
	int thisColumnTopNum;
	private SharedPreferences readerMsg;
	private boolean showBackBtn = false;

	protected Fragment fragment;
	private boolean needIndecator;
	protected Context mContext;
	protected Activity activity;
	private View progressBG;
	/**
	 * Receives the message MyAsyncTask sends when it finishes and only invalidates the list view.
	 */
	private Handler handler;

	private int oldIndex;

	/**
	 * Decides whether the footer stays and whether getNextData does anything; MyAsyncTask sets it
	 * from a probe for further articles.
	 */
	boolean hasMore;

	private int columnStyle;
	private boolean isShowTitleBar;
	private int theNewestColumnParentId;
	private ImageButton frameBackBtn;
	public ArrayList<Column> channelColumns;
	private View indecator;
	private boolean isShowCreateButtonColumn;
	private boolean needLoad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		mContext = getActivity();
		activity = getActivity();
		fragment = this;

		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		readerMsg = activity.getSharedPreferences("readerMsg", Activity.MODE_PRIVATE);

		readApp.isAdContiune = true;

		Log.i(TAG, "NewsListActivity===onCreate");
		isOnCreate = true;
		siteID = ReaderApplication.siteid;
		// The side-show view arrives as a Parcelable argument; setImageClick and the adapter use
		// it, so the argument must be present before onCreate runs.
		myMoveView = (HomeSideShowView) getArguments().getParcelable("myMoveView");
		if (activity instanceof BaseSlidingFragmentActivity) {
			((BaseSlidingFragmentActivity) activity).getSlidingMenu().setTouchModeAbove(0);
		}
		// This must run here, before onCreateView, because initView reads columnStyle,
		// isShowTitleBar and showBackBtn, which only getColumnInfo sets.
		getColumnInfo();

		TabBarView.isFirst = true;
		HomeSideShowActivity.isMainView = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mContext = getActivity();
		activity = getActivity();

		View view = inflater.inflate(R.layout.main_news_currentcolumn, container, false);

		// initView must run before getColumn because the task's onPreExecute calls setProgressBar,
		// which needs progressView and progressBG.
		initView(view);

		getColumn();

		// The handler is assigned after the version task starts, yet MyAsyncTask still receives a
		// non-null handler: onPostExecute is posted to the main thread and so runs only after
		// onCreateView returns.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dataView.invalidate();
			};
		};

		return view;
	}

	/**
	 * 获取栏目列表
	 */
	private void getColumn() {

		// Loads the column list and, when it finishes, either starts the first article load or
		// shows the city-switch dialog.
		MyColumnVersionTask verTask = new MyColumnVersionTask();

		verTask.execute(new Void[0]);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs only once per change because the flag is cleared first; column version 0 is sent so
		// the refresh fetches the first page again.
		if (isColumnChange) {
			isColumnChange = false;
			setProgressBar(true);
			HomeMainView.changeHomeTitleTest(currentColumn.getColumnName());

			HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
			Log.i(TAG, "listview下拉刷新,columnId===" + currentColumn.getColumnID());
			currentColumnData.put("columnId", currentColumn.getColumnID());
			currentColumnData.put("columnVersion", 0);
			Toast.makeText(mContext, "城市已经切换为" + ReaderApplication.savedLocName, Toast.LENGTH_SHORT).show();
			NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(dataView);
			mListViewRefresh.execute(currentColumnData);
		}

	}

	protected void getCurrentColumnInfo() {

	}

	/**
	 * Hides the title bar in every case and sets the item click handler only for style 202; for
	 * other styles no click handler is attached here.
	 */
	protected void initView(View view) {

		progressView = (NfProgressBar) (view.findViewById(R.id.progressinner));
		progressBG = view.findViewById(R.id.progressBG);

		dataView = (ListViewOfNews) view.findViewById(R.id.main_newslist);

		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		columnHelper = new ColumnHelper(mContext);

		View titleBar = view.findViewById(R.id.titleBarBg);
		titleBar.setVisibility(View.GONE);

		initListView(dataView);

		if (isShowTitleBar) {
			titleBar.setVisibility(View.GONE);

		}
		// Image-style columns open items through setImageClick; getColumnInfo has already filled
		// columnStyle at this point.
		if (columnStyle == 202) {
			setImageClick();
		}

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
	 * The progress indicator and its background are always shown or hidden together.
	 */
	public void setProgressBar(boolean b) {
		if (b) {
			progressView.setVisibility(View.VISIBLE);
			progressBG.setVisibility(View.VISIBLE);
		} else {
			progressView.setVisibility(View.GONE);
			progressBG.setVisibility(View.GONE);
		}
	}

	/**
	 * Position 0 is the list header, so a tapped row p maps to dataLists index p-1; for example
	 * row 3 opens the item at index 2.
	 */
	private void setNewsClick() { // 给ListView添加点击事件
		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "此新闻稿件中没有视频信息");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				Log.i(TAG, "点击查看新闻详情页");
				// A position past the data (the footer at size+1) is ignored; the same check lets
				// position == size through, which reaches the last item.
				if (position > dataLists.size()) {
					return;
				}
				HashMap<String, String> dataMap = dataLists.get(position - 1);
				bundle.putString("imageUrl", MapUtils.getString(dataMap, "imageUrl"));
				bundle.putString("columnId", "&columnId=" + currentColumn.getColumnID());
				bundle.putBoolean("isSearchResult", false);
				bundle.putInt("totalCounter", dataLists.size());
				bundle.putInt("currentID", position - 1);
				bundle.putInt("theNewsID", MapUtils.getInteger(dataMap, "fileId"));
				bundle.putInt("thisParentColumnId", currentColumn.getColumnID());
				bundle.putString("thisParentColumnName", theParentColumnName);
				intent.putExtras(bundle);
				intent.setClass(activity, NewsContentViewActivity.class);
				activity.startActivityForResult(intent, 201);
			}
		});
	}

	/**
	 * Tapped rows open either the article page or the image viewer, chosen by detailsStyle in the
	 * item's extproperty JSON.
	 */
	private void setImageClick() {
		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When the side view reports state 1 or 2, the tap only calls moveToMain and opens
				// nothing.
				int now_state = myMoveView.getNowState();
				if (now_state == 1 || now_state == 2) {
					myMoveView.moveToMain(true);
				} else {
					HashMap<String, String> item = new HashMap<String, String>();
					Log.i(TAG, "OnItemClick单击了图片");
					// item starts as an empty map, so a tap beyond the data leaves it without
					// fileId and the method returns below; index p-1 skips the header row.
					if (dataLists != null && position <= dataLists.size()) {
						item = dataLists.get(position - 1); // 去除头部视图占位
					}

					// 数据为空取消详情跳转
					if (item == null || !item.containsKey("fileId")) {
						return;
					}

					readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(item, "fileId"), currentColumn.getFullNodeName());

					String extproperty = MapUtils.getString(item, "extproperty");
					int detailsStyle = 0;
					// detailsStyle stays 0 when extproperty is blank, cannot be parsed into a
					// non-empty map, or has no detailsStyle key, so those items take the
					// image-viewer branch.
					if (extproperty != null && !StringUtils.isBlank(extproperty)) {

						HashMap<String, String> ext = JsonUtils.toHashMap(extproperty);
						if (null != ext && ext.size() > 0) {
							detailsStyle = MapUtils.getInteger(ext, "detailsStyle");
						}

					}

					String itemFileId = MapUtils.getString(item, "fileId");
					String itemTitle = MapUtils.getString(item, "title");
					String contentUrl = MapUtils.getString(item, "contentUrl");
					String shareUrl = MapUtils.getString(item, "shareUrl");
					MapUtils.getString(item, "videoUrl");
					MapUtils.getString(item, "version");

					if (InfoHelper.checkNetWork(mContext)) {

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// detailsStyle 1 opens NewsContentViewActivity with request code 201 and
						// the list size and index, so the detail screen can step through
						// neighbouring articles.
						if (detailsStyle == 1) {
							bundle.putString("imageUrl", MapUtils.getString(item, "imageUrl"));
							bundle.putString("columnId", "&columnId=" + thisColumnID);
							bundle.putBoolean("isSearchResult", false);
							bundle.putInt("totalCounter", dataLists.size());
							bundle.putInt("currentID", position - 1);
							bundle.putInt("theNewsID", MapUtils.getInteger(item, "fileId"));
							bundle.putInt("thisParentColumnId", theParentColumnId);
							bundle.putString("thisParentColumnName", theParentColumnName);
							bundle.putSerializable("column", currentColumn);

							intent.putExtras(bundle);
							intent.setClass(activity, NewsContentViewActivity.class);
							activity.startActivityForResult(intent, 201);
						} else {

							bundle.putString("title", itemTitle);
							bundle.putString("shareUrl", shareUrl);
							bundle.putInt("position", position);
							bundle.putString("theContentUrl", contentUrl);
							bundle.putSerializable("column", currentColumn);
							bundle.putBoolean("isCollect", false);
							bundle.putBoolean("isMore", hasMore);
							bundle.putString("fileId", itemFileId);
							bundle.putInt("theParentColumnId", theParentColumnId);
							bundle.putString("theParentColumnName", theParentColumnName);
							bundle.putString("columnId", "&columnId=" + thisColumnID);
							bundle.putString("articleType", MapUtils.getString(item, "articleType"));
							intent.putExtras(bundle);
							intent.setClass(mContext, ImageViewActivity.class);

							// When isColumnThree is set the viewer is started from the parent
							// activity with request code 203; otherwise it is started plainly,
							// with no result expected.
							if (readApp.isColumnThree) {
								intent.setClass(activity.getParent(), ImageViewActivity.class);
								activity.getParent().startActivityForResult(intent, 203);
							} else {

								Log.i(TAG, "shareUrl=" + shareUrl + ",itemFileId=" +

								itemFileId + ",theParentColumnId=" + theParentColumnId + ",theParentColumnName=" +

								theParentColumnName + ",thisColumnID=" + thisColumnID + ",position=" + position);

								intent.setClass(mContext, ImageViewActivity.class);
								activity.startActivity(intent);
							}
						}
					} else {
						// Without a network connection no screen opens and only a toast is shown.
						Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}

	/**
	 * Sets up dividers, the stored refresh date and the two callbacks that drive loading:
	 * pull-down restarts from the first page and reaching the bottom loads the next page.
	 */
	private void initListView(ListViewOfNews lv) {

		lv.setFocusable(true);
		lv.setClipToPadding(false);
		lv.setHeaderDividersEnabled(false);
		if (theParentColumnName != null) {
			Log.i(TAG, "theParentColumnName===" + theParentColumnName);
			// hasDivider returns false on both branches, so a non-null theParentColumnName always
			// clears the divider; only a null name keeps the line drawable.
			if (hasDivider()) {
				lv.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_line));
			} else {
				lv.setDivider(null);
			}
		} else {
			lv.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_line));
		}
		// Gives the list view the readerMsg preferences it uses for per-column refresh dates;
		// MyAsyncTask later selects the column through setDateByColumnId.
		lv.initColumnDateInfo(readerMsg, mContext);
		lv.setCacheColorHint(R.color.transparent);
		lv.setFadingEdgeLength(0);
		// Each pull-down asks for column version 0, so the server returns the first page and
		// setListView replaces the list instead of appending.
		lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {

			public void onRefresh() {
				// 下拉刷新
				Log.i(TAG, "listview下拉刷新");
				HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
				Log.i(TAG, "listview下拉刷新,columnId===" + currentColumn.getColumnID());
				currentColumnData.put("columnId", currentColumn.getColumnID());
				currentColumnData.put("columnVersion", 0);

				NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(dataView);
				mListViewRefresh.execute(currentColumnData);
			}
		});

		// Uses the static currentColumn's ID at the moment the bottom is reached, which can differ
		// from thisColumnID after a refresh re-points currentColumn.
		lv.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {

			public void onGetBottom() {
				getNextData(currentColumn.columnID);
			}
		});
	}

	/**
	 * Every branch returns false, whatever the style.
	 */
	private boolean hasDivider() {
		if (202 == columnStyle || 205 == columnStyle || 203 != columnStyle) {
			return false;
		} else {
			return false;

		}

	}

	private View makeView(int layoutID) {
		return View.inflate(activity, layoutID, null);
	}

	/**
	 * Synchronized together with updateColumnVersion so the open/use/close steps on the shared
	 * ColumnHelper cannot overlap between the UI thread and task threads; a column with no stored
	 * row gives version 0.
	 */
	public synchronized void getVersionByColumn(Column column) {
		if (column != null) {
			columnHelper.open();
			Column columnInfo = columnHelper.select(column);
			if (null != columnInfo) {
				columnVersion = columnInfo.getColumnVersion();
			} else {
				columnVersion = 0;
			}
			columnHelper.close();
		}

	}

	/**
	 * Stores the version from a loaded article map, or 0 when nothing was read, so
	 * getVersionByColumn can later read it back.
	 */
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}

	/** 得到栏目的相关信息 */
	private void getColumnInfo() {
		// Copies the column from the arguments into the static currentColumn and derives IDs,
		// style and display flags; a missing "column" argument throws a NullPointerException.
		Bundle bundle = getArguments();
		currentColumn = (Column) bundle.getSerializable("column");
		/** 父栏目ID */
		theParentColumnId = bundle.containsKey("theParentColumnID") ? bundle.getInt("theParentColumnID") : 0;
		/** 当前栏目ID */
		thisColumnID = currentColumn.getColumnID();
		theParentColumnName = currentColumn.getColumnName();
		if (theParentColumnName != null) {
			theParentColumnName = theParentColumnName.trim();
		}

		/** 当前栏目样式 */
		columnStyle = currentColumn.getColumnStyle();

		// Style 201 takes its real data column from the first ';'-separated field of columnValue;
		// for example "35;x" gives thisColumnID 35 and columnDataType 501.
		if (201 == columnStyle) {

			try {
				String columnValue = currentColumn.getColumnValue();
				columnValue.split(";");
				// A missing value or a non-numeric field throws; the catch leaves thisColumnID as
				// the column's own ID and columnDataType unchanged, so the default download path
				// is used.
				thisColumnID = Integer.valueOf(columnValue.split(";")[0]);
				columnDataType = 501;
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (214 == columnStyle) {

			columnDataType = 502;
		}

		// All three flags default to false when the argument is absent.
		isShowTitleBar = bundle.getBoolean("isShowTitleBar", false);
		needIndecator = bundle.getBoolean("needIndecator", false);
		showBackBtn = bundle.getBoolean("showBackBtn", false);

	}

	/**
	 * Rebuilds the list after a pull-down refresh from the first 20 locally stored articles,
	 * storing them under the column ID and resetting the paging cursor.
	 */
	private void setListView(ListViewOfNews listView, int columnId) {
		int nDownLoadCnt = 20;
		// Reads from local storage, not the network: the refresh task has already downloaded the
		// page, so this sees whatever that download wrote.
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId);
		if (map != null) {
			updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
		} else {
			updateColumnVersion(currentColumn, 0);
		}
		ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);

		// Only a non-empty result sets hasMore; an empty one leaves the previous value in place.
		if (arr.size() > 0) {
			hasMore = true;
		}
		DataAdapterFactory.setDataList(activity, arr, columnId);
		dataLists = DataAdapterFactory.getDataList(activity, columnId);

		DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());

		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
		// With n rows the paging cursor becomes the fileId of row n-1 (row 19 for a full page of
		// 20), and getNextData sends it as the start of the next request.
		if (dataLists != null && readApp.currentCounter > 0) {
			// 返回的数据数目
			thisRowNumber = readApp.currentCounter;

			// 取分页的最后ID
			HashMap<String, String> lastItem = dataLists.get(thisRowNumber - 1);
			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
			}

			setProgressBar(false);

		} else {
			setProgressBar(true);
		}

		listView.setCacheColorHint(0);
		// Reloads the list from DataAdapterFactory so the adapter gets the exact instance that
		// getNextData later appends to.
		dataLists = DataAdapterFactory.getDataList(activity, columnId);
		adapter = getColumnAdapter();
		// The count check keeps the footer from being added twice across repeated refreshes.
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}
		if (adapter != null) {
			adapter.setChannelColumns(channelColumns);

			listView.setAdapter(adapter);
		}

		updateAdapterView();

		// Without more data the footer is removed, so the bottom row no longer invites a further
		// load.
		if (hasMore) {
			footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		} else {
			listView.removeFooterView(footerView);
		}
	}

	/**
	 * 把当前数据交给适配器并刷新列表
	 */
	private void updateAdapterView() {
		// setData hands over the dataLists reference, so later appends in getNextData show up
		// after notifyDataSetChanged without building a new adapter.
		if (adapter != null) {
			if (adapter instanceof NewsAdapter) {
				adapter.setMyMoveView(myMoveView);
				adapter.setData(dataLists);
				
			}
			adapter.notifyDataSetChanged();
		}
	}

	private NewsAdapter getColumnAdapter() {
		NewsAdapter result = null;

		// A new adapter is built on each full load, using the current column's ID, style and top
		// count together with the parent ID and name.
		result = new NewsAdapter(activity, dataLists, theParentColumnId, theParentColumnName, thisColumnTopNum, currentColumn.getColumnID(), columnStyle,currentColumn);

		return result;

	}

	/**
	 * Does nothing unless hasMore is true; otherwise it fetches the next 20 articles on a plain
	 * thread and appends them on the main thread through a local handler.
	 */
	private void getNextData(final int columnId) {

		// Marks the fetch as user-triggered in the shared application state before any download
		// starts.
		ReaderApplication.isManualFlush = true;

		if (hasMore) {
			footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
			footerView.setProgressVisibility(View.VISIBLE);
			
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);

			// Created inside the bottom-reached callback, so it is bound to the main looper and
			// its code may touch views and dataLists.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message message) {
					int messageColumnIndex = message.getData().getInt("messageOldColumnIndex");
					int messageColumnId = message.getData().getInt("messageColumnId");
					Log.d(TAG, "接收处理消息线程:");
					Log.d(TAG, "messageColumnIndex:" + messageColumnIndex);
					Log.d(TAG, "messageColumnId:" + messageColumnId);
					Log.d(TAG, "columnId:" + columnId);

					dataView.loadingStop();

					footerView.setTextView(mContext.getString(R.string.newslist_more_text));
					footerView.setProgressVisibility(View.GONE);

					AndroidReader.progressBarDisplay(false, readApp.thisAttName);

					@SuppressWarnings("unchecked")
					HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;

					// Records the list size before appending, so oldIndex points at the first
					// newly added row.
					oldIndex = dataLists.size();

					int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
					// Any article moves the cursor to the last new fileId; for example 20 new rows
					// make index 19 the next start. An empty batch sets hasMore to false and drops
					// the footer.
					if (moreCounter > 0) {
						hasMore = true; // 还有更多

						// 把新获得的数据添加到原数据列表中
						ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);
						if (moreList != null && dataLists != null) {
							dataLists.addAll(moreList);

							DataAdapterFactory.setDataList(activity, dataLists, messageColumnId);
							DataAdapterFactory.setCurrentCounter(activity, dataLists.size());
						}

						// thisRowNumber becomes the whole accumulated count, not the batch size;
						// the next request sends it along with thisLastdocID.
						readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
						// 返回的总的数据数目
						thisRowNumber = readApp.currentCounter;

						// 取分页的最后ID
						thisLastdocID = Integer.parseInt(moreList.get(moreCounter - 1).get("fileId"));

					} else {
						hasMore = false;
					}

					Log.d(TAG, "我猜页面未切换");

					dataView.getFirstItemIndex();
					updateAdapterView();
					// The footer is re-added only if missing, so repeated page loads never stack
					// footers.
					if (!hasMore) {
						dataView.removeFooterView(footerView);

					} else {
						if (dataView.getFooterViewsCount() != 1) {
							dataView.addFooterView(footerView);
						}
					}

				};
			};

			// The download runs first and then the local read starting at thisLastdocID, so the
			// map sent to the handler holds the articles that follow the last one shown.
			new Thread() {
				@Override
				public void run() {
					if (501 == columnDataType) {
						Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
						ReaderHelper.subColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber,
								20, theParentColumnId);
					} else if (502 == columnDataType) {

						ReaderHelper.recommendColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, theParentColumnName, columnVersion, theParentColumnId,
								readApp, 0, 20);
					} else {
						if (LoginActivity.isLogin) {
							ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber, 20, theParentColumnId, LoginActivity.userName, LoginActivity.passWord,ReaderApplication.appID, ReaderApplication.CustomerId);
						} else {
							ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber, 20, theParentColumnId);

						}
					}
					// Reads 20 articles stored after thisLastdocID and posts them with the column
					// ID; a null map reaches the handler as an empty page.
					@SuppressWarnings("unchecked")
					HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, thisLastdocID, 20,
							FileUtils.getStorePlace(), theParentColumnId);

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

	/**
	 * Resolves currentColumn to the city-matched sibling when the column list is non-empty, then
	 * starts the first-page load with the fragment's invalidate handler.
	 */
	private void getNewsData() {
		if (columns != null && columns.size() != 0) {
			currentColumn = getSelectedLocColumn();
		}
		MyAsyncTask getListDataTask = new MyAsyncTask(currentColumn, 0, handler);
		getListDataTask.execute(dataView);
	}

	/** 取与已保存城市名匹配的栏目,找不到时取第一个 */
	public Column getSelectedLocColumn() {
		// Returns the first column whose non-blank name is contained in the saved city name; for
		// example a saved name "AB" matches a column named "A". With no match, or with a blank
		// saved name, the first column is returned; callers must ensure the list is non-empty.
		Column result = columns.get(0);
		for (Column c : columns) {
			// A null entry resets the result to the first column and scanning goes on, so a later
			// match still wins.
			if (c == null) {
				result = columns.get(0);
				continue;
			}
			String columnName = c.getColumnName();
			if (StringUtils.isBlank(columnName)) {
				continue;
			}
			if (StringUtils.isBlank(ReaderApplication.savedLocName)) {
				continue;
			}
			Log.i(TAG, "readApp.savedLocName===" + ReaderApplication.savedLocName + ",columnName===" + columnName);
			if (ReaderApplication.savedLocName.contains(columnName)) {
				result = c;
				break;
			}
		}
		return result;
	}

	/**
	 * Finds which column list to use before any article loads, and decides whether the user is
	 * asked to switch city first.
	 */
	private class MyColumnVersionTask extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {
			super.onPreExecute();
			setProgressBar(true);
		};

		@Override
		protected Void doInBackground(Void... params) {

			// Downloads the column list for the parent column, sending the local version, and then
			// reads the server version so onPostExecute can choose the list source.
			oldVersion = ReaderHelper.getColumnVersionByType(mContext, siteID, theParentColumnId);
			ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, siteID, theParentColumnId, oldVersion);
			newVersion = ReaderHelper.getServiceColumnVer(mContext, siteID, theParentColumnId);

			return null;
		}

		protected void onPostExecute(Void result) {
			// Differing versions mean the server list is newer, so it is read; equal versions
			// reuse the locally stored list.
			if (oldVersion != newVersion) {
				columns = ReaderHelper.getServiceColumns(mContext, siteID, theParentColumnId);
			} else {
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
			}

			// Without a location mismatch the articles load at once; otherwise they load only
			// after the dialog closes.
			if (!readApp.locationUtil.isDifLocation) {
				getNewsData();
			} else {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.baoliao_cancel_alert, null);
				final Dialog dialog = new AlertDialog.Builder(mContext).create();
				dialog.show();
				dialog.getWindow().setContentView(layout);
				// Both buttons call cancel(), so this listener is the single place that clears the
				// mismatch flag and loads the news. OK saves the city first, so
				// getSelectedLocColumn then matches the new city.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						readApp.locationUtil.isDifLocation = false;
						getNewsData();
					}
				});
				TextView txt_content = (TextView) layout.findViewById(R.id.txt_content);
				Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
				Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
				txt_content.setText("是否切换到\"" + readApp.locationUtil.getLocCityName() + "\"？");
				btn_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The city is written to preferences and to the static savedLocName before
						// the dialog closes, so the load started from onCancel already sees it.
						readerMsg.edit().putString("savedCity", readApp.locationUtil.getLocCityName()).commit();
						ReaderApplication.savedLocName = readApp.locationUtil.getLocCityName();
						HomeMainView.changeHomeTitleTest(ReaderApplication.savedLocName);
						HomeMainView.text_bottom_service.setText(ReaderApplication.savedLocName);
						dialog.cancel();

					}
				});
				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();

					}
				});
			}

		};
	}

	/**
	 * Re-downloads the parent's column list with the given local version and reloads the local
	 * copy when the download reports 0.
	 */
	class UpdateColumnsByVersion {
		private long version = 0;

		public UpdateColumnsByVersion(long oldVersion) {
			version = oldVersion;
		}

		public void update() {
			if (InfoHelper.checkNetWork(mContext)) {

				// Runs only with a network connection; without one, columns is left unchanged.
				int newFlag = ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, siteID, theParentColumnId, version);
				// 栏目本身的更新标识 .
				if (newFlag == 0) { // 有新的栏目内容
					// 加载栏目
					columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
				}
			}
		}
	}

	/**
	 * Pull-down refresh: downloads the first page for the column in the first parameter map,
	 * reloads the sibling columns and re-points currentColumn, then rebuilds the list through
	 * setListView.
	 */
	class NewsListViewPagerRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		ListViewOfNews listView;

		int columnId;

		public NewsListViewPagerRefresh() {
			super();
		}

		public NewsListViewPagerRefresh(ListViewOfNews lv) {
			super();
			this.listView = lv;
		}

		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			// 下载某一板块的文章列表
			int iDownFlag = -1;
			int iSize = params.clone().length;
			// Without a network connection or a parameter map the download is skipped and the task
			// returns -1, which only hides the progress bar.
			if (InfoHelper.checkNetWork(mContext) && iSize > 0) {

				// Refreshes the child-column list under the current column and stores both
				// versions in the shared fields that onPostExecute compares.
				oldVersion = ReaderHelper.getColumnVersionByType(mContext, siteID, currentColumn.columnID);
				ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, siteID, currentColumn.columnID, oldVersion);
				newVersion = ReaderHelper.getServiceColumnVer(mContext, siteID, currentColumn.columnID);

				int iColumnId = params.clone()[0].get("columnId");
				columnId = iColumnId;
				int iColumnVersion = params.clone()[0].get("columnVersion");
				int iLastId = 0;
				int iRowNumber = 0;
				int iDownloadCounter = 20;
				
				Log.i(TAG, "下拉刷新===columnId===" + iColumnId + "columnVersion===" + iColumnVersion);

				Log.i(TAG, "下拉刷新,doInBackground==columnId==" + columnId + ",thisColumnIndex==" + columnId);
				ReaderApplication.isManualFlush = true;
				if (501 == columnDataType) {
					Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
					iDownFlag = ReaderHelper.subColumnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion, iLastId, iRowNumber, iDownloadCounter,
							theParentColumnId);
				} else if (502 == columnDataType) {

					iDownFlag = ReaderHelper.recommendColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, theParentColumnName, columnVersion, theParentColumnId,
							readApp, 0, iDownloadCounter);
				} else {
					if (LoginActivity.isLogin) {
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion, 0, 0,
								iDownloadCounter, theParentColumnId, LoginActivity.userName, LoginActivity.passWord,ReaderApplication.appID, ReaderApplication.CustomerId);
					} else {
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion, 0, 0,
								iDownloadCounter, theParentColumnId);
					}
				}

			}

			// This local shadows the field, so the version passed to UpdateColumnsByVersion leaves
			// the field compared in onPostExecute untouched.
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext, ReaderApplication.siteid, theParentColumnId);
			UpdateColumnsByVersion mColumnsUpdate = new UpdateColumnsByVersion(oldVersion);
			mColumnsUpdate.update();

			// Re-points the static currentColumn to the reloaded entry with the same ID, so later
			// reads see fresh data; with no match it keeps the old object.
			columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);

			for (Column cloumn : columns) {
				if (cloumn.getColumnID() == thisColumnID) {
					currentColumn = cloumn;
					break;
				}
			}
			thisColumnTopNum = currentColumn.getColumnTopNum();
			return iDownFlag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Chooses server or local child columns from the versions set above; when the network
			// branch was skipped these fields still hold values from an earlier task.
			if (oldVersion != newVersion) {
				channelColumns = ReaderHelper.getServiceColumns(mContext, siteID, currentColumn.columnID);
			} else {
				channelColumns = ReaderHelper.getColumnsByAttId(mContext, siteID, currentColumn.columnID);
			}
			listView.onRefreshComplete();
			// Download flags 0 and 1 rebuild the list; -1 only hides the progress bar, and any
			// other value leaves the bar showing.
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
			default:
				break;
			}

		}

	}

	/**
	 * First-page load for currentColumn: downloads 20 articles, stores them per column, sets the
	 * paging cursor, probes for a further page, and then builds the adapter and footer.
	 */
	class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews> {

		int columnId;
		Handler updateView = null;

		Column column;
		boolean isTrue;

		public MyAsyncTask(Column column, int pageIndex, Handler hander) {
			updateView = hander;
			this.column = column;
			isTrue = false;
		}

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "MyAsyncTask===onPreExecute");
			setProgressBar(true);

			// Takes a snapshot of the column fields on the main thread and resets the paging
			// cursor, so doInBackground always asks for the first page.
			columnId = currentColumn.getColumnID();
			thisColumnName = currentColumn.getColumnName();
			thisColumnTopNum = currentColumn.getColumnTopNum();
			columnStyle = currentColumn.getColumnStyle();
			thisLastdocID = 0;
			thisRowNumber = 0;
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);

			// The analytics tag is "parent-column", for example parent 5 and column 12 give
			// "5-12".
			String tag = theParentColumnId + "-" + currentColumn.getColumnID();
			MobclickAgent.onEvent(mContext, "columnClick", tag);
		}

		@Override
		protected ListViewOfNews doInBackground(ListViewOfNews... params) {
			Log.i(TAG, "MyAsyncTask===doInBackground");
			// Points the list view at this column's stored refresh date before anything downloads.
			params[0].setDateByColumnId(columnId);

			oldVersion = ReaderHelper.getColumnVersionByType(mContext, siteID, currentColumn.columnID);

			ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, siteID, currentColumn.columnID, oldVersion);
			newVersion = ReaderHelper.getServiceColumnVer(mContext, siteID, currentColumn.columnID);

			int nDownLoadCnt = 20;
			ReaderApplication.isManualFlush = true;
			if (InfoHelper.checkNetWork(mContext)) {
				if (501 == columnDataType) {
					Log.i("KKKKKKKKKKKKKK", "最新栏目数据获取");
					ReaderHelper.subColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, 0, 0, nDownLoadCnt, theParentColumnId);
				} else if (502 == columnDataType) {
					Log.i("KKKKKKKKKKKKKK", "推荐栏目数据获取");

					ReaderHelper.recommendColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, theParentColumnName, columnVersion, theParentColumnId, readApp, 0,
							nDownLoadCnt);
				} else {
					if (LoginActivity.isLogin) {
						Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
						// The logged-in path sends the application's static columnVersion, while
						// the other paths send this fragment's field.
						ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, ReaderApplication.columnVersion, 0, 0, nDownLoadCnt, theParentColumnId,
								LoginActivity.userName, LoginActivity.passWord,ReaderApplication.appID, ReaderApplication.CustomerId);
					} else {
						Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
						ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, 0, 0, nDownLoadCnt, theParentColumnId);

					}
				}
			}
			// The list is always read from local storage, so offline it shows what an earlier
			// download saved.
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId);

			if (map != null) {
				updateColumnVersion(currentColumn, MapUtils.getInteger(map,"version"));
			} else {
				updateColumnVersion(currentColumn, 0);
			}

			ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);

			DataAdapterFactory.setDataList(activity, arr, columnId);
			ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, columnId);

			DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());

			readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
			// With n stored rows the cursor is the fileId of row n-1, the same rule setListView
			// and getNextData use.
			if (dataList != null && readApp.currentCounter > 0) {
				// 返回的数据数目
				thisRowNumber = readApp.currentCounter;

				HashMap<String, String> lastItem = dataList.get(thisRowNumber - 1);
				if (lastItem != null && lastItem.containsKey("fileId")) {
					thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
				}
			}
			ArrayList<HashMap<String, String>> isMore = null;
			// Style 207 probes through getHotColumnArticleMore, which takes the site ID instead of
			// the column version; any other style uses getColumnArticleMore.
			if (207 == columnStyle) {

				isMore = ReaderHelper.getHotColumnArticleMore(mContext, readApp.columnServer, columnId, siteID, thisLastdocID, thisRowNumber,
						20, theParentColumnId);
			} else {
				isMore = ReaderHelper.getColumnArticleMore(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber,
						20, theParentColumnId);
			}

			// hasMore is false only when the probe is empty while the network is up; offline it
			// stays true, so the footer remains and a later bottom reach tries again.
			if ((isMore == null || isMore.size() <= 0) && InfoHelper.checkNetWork(mContext)) {
				hasMore = false;
			} else {
				hasMore = true;
				if (!InfoHelper.checkNetWork(mContext)) {
				}
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(ListViewOfNews result) {
			result.setCacheColorHint(0);
			if (oldVersion != newVersion) {
				channelColumns = ReaderHelper.getServiceColumns(mContext, siteID, currentColumn.columnID);
			} else {
				channelColumns = ReaderHelper.getColumnsByAttId(mContext, siteID, currentColumn.columnID);
			}
			// 底部加载栏
			if (result.getFooterViewsCount() != 1) {
				// The count check stops a second footer when the list already has one from an
				// earlier load.
				result.addFooterView(footerView);

			}
			Log.i(TAG, "MyAsyncTask===onPostExecute===columnId===" + columnId);
			dataLists = DataAdapterFactory.getDataList(activity, columnId);

			adapter = getColumnAdapter();

			if (adapter != null) {
				adapter.setChannelColumns(channelColumns);
				result.setAdapter(adapter);
			}

			updateAdapterView();

			if (hasMore) {
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
			} else {
				result.removeFooterView(footerView);
			}

			// Reads back the version just stored by updateColumnVersion, so getNextData sends the
			// version that matches this page.
			getVersionByColumn(currentColumn);

			setProgressBar(false);
			// Only the fragment's invalidate handler receives this message.
			updateView.sendEmptyMessage(1);
		}
	}

}
