/*
 * Shows the article list of one live column and lets the user copy an item's text or open the
 * comment page for it. onCreate reads the column id and name from the fragment arguments.
 * onCreateView inflates the layout and starts MyAsyncTask, which has ReaderHelper generate the
 * column's files, reads up to 20 articles, stores them through DataAdapterFactory and then
 * installs a LiveListAdapter with a footer. Pull-to-refresh runs NewsListViewPagerRefresh, which
 * regenerates the files and rebuilds the list through setListView. Reaching the bottom calls
 * getNextData, which fetches the next page on a plain thread and appends it through a main-thread
 * Handler. The fields thisLastdocID and thisRowNumber carry the paging position between these
 * paths, and dataLists backs both the adapter and the item-tap dialog.
 */
package com.galvovex.changannet.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AndroidReader;
import com.galvovex.changannet.activity.CommentCommitActivity;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.PListTypeXmlParser;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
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

public class LiveListFragment extends BaseFragment {
	/**主栏目ID*/
	private static final int theParentColumnId = 0;

	/**主栏目名称*/
	private static final String theParentColumnName = "直播";

	/**栏目父类名称*/
	private static final String COLYMNS_NEWS_PAGE="ColumnsNewsPage";

	/**是否展示新建按钮栏目*/
	private boolean isShowCreateButtonColumn;

	/**新闻frg日志标签*/
	private String TAG = "SideNewsCurrentColumnFragment";
	/**上上下文环境*/
	protected Context mContext;

	/**
	 * Set from getActivity in both onCreate and onCreateView, and passed to DataAdapterFactory
	 * together with a column id whenever the list is stored or read back.
	 */
	protected Activity activity;

	protected Fragment fragment;

	/**站点ID*/
	private int siteID = 0;

	/**当前栏目ID*/
	private int thisColumnID = 0;

	/**当前栏目名称*/
	private String thisColumnName = "";

	/**栏目文章ID*/
	int thisLastdocID;

	/**栏目在数据集合中的索引号*/
	int thisRowNumber;

	/**栏目参数*/
	private Bundle bundle;

	/**用户信息存储*/
	private SharedPreferences readerMsg;

	/**主要ListView视图(该视图与统一新闻首页视图重用)*/
	private ListViewOfNews dataView;

	/**上拉刷新View*/
	private FooterView footerView;

	/**ListView适配器*/
	public BaseAdapter adapter;

	/**栏目滚动视图*/
	private HorizontalScrollView mHorizontalScrollView;

	/**数据加载进度条*/
	private NfProgressBar progressView;

	/**根据统一新闻ID获取所有栏目信息*/
	public ArrayList<Column> columns = new ArrayList<Column>();

	/**栏目数据库操作对象*/
	private ColumnHelper ch;

	/**服务端栏目对象*/
	protected Column currentColumn;

	/**栏目版本号*/
	long columnVersion;

	/**数据首次定位(下拉更新加上刷新数据集合的数量后刷新ListView定位)*/
	private int oldIndex;
	/**
	 * Top count of the current column, copied from the Column object on the first load and again
	 * after each pull-to-refresh.
	 */
	int thisColumnTopNum;
	/**栏目滚动索引(即刷新后记住上次的翻滚坐标，避免翻滚的视觉跳跃)*/
	private int scrollIndex;

	/**是否有更多数据*/
	boolean isHashMore;
	/**是否是第一次加载*/
	private boolean isOnCreate=false;

	/** 新闻当前栏目视图 */
	public boolean isNewsView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate");

		// onCreate also uses the activity to reach the ReaderApplication, the "readerMsg"
		// preferences and, when present, the sliding menu.
		mContext = getActivity();
		activity = getActivity();
		fragment = this;
		this.readApp = (ReaderApplication) activity.getApplication();
		this.readApp.addActivity(activity);
		readerMsg = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		this.readApp.isAdContiune = true;
		Log.i(TAG, "NewsListActivity===onCreate");
		isOnCreate=true;
		siteID = ReaderApplication.siteid;
		// When the host is the sliding-menu activity, the menu's touch mode above the content is
		// set to 0.
		if (activity instanceof BaseSlidingFragmentActivity) {
			BaseSlidingFragmentActivity fca = (BaseSlidingFragmentActivity) activity;
			fca.getSlidingMenu().setTouchModeAbove(0);
		}
		
		// Must run before onCreateView, because MyAsyncTask is built from currentColumn and
		// thisColumnID, which this fills from the arguments.
		getColumnInfo();
		
		TabBarView.isFirst=true;
		HomeSideShowActivity.isMainView=false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		activity = getActivity();
	
		// initView has to come before the task starts: MyAsyncTask.onPreExecute shows
		// progressView, and the task uses dataView and ch, all of which are created there.
		View view = inflater.inflate(R.layout.main_news_currentcolumn, container, false);
		initView(view);

		// Created on the main thread, so the empty message that MyAsyncTask.onPostExecute sends
		// last redraws dataView on that thread after the adapter has been set.
		final Handler updateView = new Handler() {
			public void handleMessage(Message msg) {
				// 重绘界面
				dataView.invalidate();
			}
		};

		// 创建异步任务
		MyAsyncTask ma = new MyAsyncTask(currentColumn, 0, updateView);
		// 立即执行异步任务
		ma.execute(dataView);
		return view;
	}

	@Override
	public void onResume() {
		

		super.onResume();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化视图对象
	 */
	protected void initView(View view) {
		// 数据加载进度条
		progressView = (NfProgressBar) view.findViewById(R.id.progressinner);
		// Stays visible until MyAsyncTask.onPostExecute hides it; an empty reload in setListView
		// shows it again.
		progressView.setVisibility(View.VISIBLE);
		// 新闻列表listView
		dataView = (ListViewOfNews) view.findViewById(R.id.main_newslist);
		// The footer is built once here but not attached yet; setListView, MyAsyncTask and
		// getNextData add or remove it according to isHashMore.
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		// Each read or write of the column version opens and closes this helper around a single
		// call.
		ch = new ColumnHelper(mContext);

		initListView(dataView);
	}

	/**
	 * @Title: setNewsClick
	 * @Description: 初始化新闻点击事件
	 */
	private void setNewsClick() {
		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}

	/**
	 * @Title: setImageClick
	 * @Description: 初始化图片集点击事件
	 */
	private void setImageClick() {
		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * The rows on screen. getColumnAdapter hands this list to LiveListAdapter, the item dialog
	 * reads rows from it by position, and getNextData appends new pages to it in place.
	 */
	private ArrayList<HashMap<String, String>> dataLists=new ArrayList<HashMap<String, String>>();
	/** 程序全局变量 */
	protected ReaderApplication readApp = null;
	private long oldVersion = 0;
	private long newVersion = -1;

	/**
	 * @Title: initListView
	 * @Description: 初始化客户化ListView
	 */
	private void initListView(ListViewOfNews lv) {
		lv.setFocusable(true);
		lv.setClipToPadding(false);
		lv.setHeaderDividersEnabled(false);
		lv.setDivider(null);

		// 滑动日期加载
		lv.initColumnDateInfo(readerMsg, mContext);

		lv.setCacheColorHint(R.color.transparent);
		lv.setFadingEdgeLength(0);
		lv.setBackgroundResource(R.color.newslist_bg_light_gray);
		lv.setSelector(android.R.color.transparent);
		// 下拉刷新
		lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
			public void onRefresh() {
				// 下拉刷新
				Log.i(TAG, "listview下拉刷新");
				// Pull-to-refresh always sends version 0 together with the current column id, and
				// NewsListViewPagerRefresh reads both keys back out of this map.
				HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
				Log.i(TAG, "listview下拉刷新,columnId===" + thisColumnID);
				currentColumnData.put("columnId", thisColumnID);
				currentColumnData.put("columnVersion", 0);

				NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(
						dataView);
				mListViewRefresh.execute(currentColumnData);
			}
		});

		// 上拉加载更多数据
		lv.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
			public void onGetBottom() {
				// Asks for the next page of the same column; getNextData does nothing more unless
				// the last load reported more rows.
				getNextData(thisColumnID);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				final LiveAlertDialog dialog = new LiveAlertDialog(mContext,R.style.live_alert_dialog);
				// The tapped position is shifted down by one to index dataLists, so position 0
				// gives -1, which the copy handler rejects.
				final int pos=position-1;
				
				Window win = dialog.getWindow();  
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				int[] viewPos=new int[2];
				// The tapped row's position on screen decides where the dialog appears vertically.
				view.getLocationOnScreen(viewPos);
				
				// 位置(moduleAlertDialog_x）================注意，如果在这里移动位置，则要对应修改deadLine值。===========
				if(viewPos[1]<200){
					// A row whose top is above y 200 is treated as if it were at 200.
					viewPos[1]=200;// 弹窗纵坐标下限
				}
				// deadLine is the row's distance below the middle of the screen. For example, a
				// screenHeight of 1280 and a row at y 900 give 260, so params.y becomes 310; a row
				// at y 100 is first raised to 200, giving -440 and -390.
				int deadLine=viewPos[1]-readApp.screenHeight/2;
				params.gravity =Gravity.CENTER_HORIZONTAL ;
				params.x =0;
				params.y =deadLine+50;
				win.setAttributes(params);  
				
				// 设置窗口外部点击事件
				dialog.setCanceledOnTouchOutside(true);
				// The buttons are looked up after show(), once the dialog's layout has been
				// created.
				dialog.show();
				
				View copyBtn = dialog.findViewById(R.id.bt_live_alert_copy);
				// 设置监听
				copyBtn.setOnClickListener(new View.OnClickListener() {
									@Override
									@SuppressLint("NewApi")
						public void onClick(View v) {
										dialog.dismiss();
										// 复制摘要(无摘要时复制标题)到剪贴板
										if (pos < 0 || pos >= dataLists.size()) {
											return;
										}
										// A pos inside the range always has a row, because the
										// check above compares it with the current size of
										// dataLists.
										HashMap<String, String> thisMap = dataLists.get(pos);
										String titleStr = MapUtils.getString(thisMap, "title");
										String attAbstract=MapUtils.getString(thisMap, "attAbstract");
										String displayTest=titleStr;
										// The abstract is preferred; when it is blank, the title
										// is copied instead.
										if(!StringUtils.isBlank(attAbstract)){
											displayTest=attAbstract;
										}
										ClipboardManager cmb =(ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
										// The clip label is the app name, and the copied text is
										// the app name, a colon, a line break and then the chosen
										// text.
										ClipData clip=ClipData.newPlainText(mContext.getString(R.string.app_name),mContext.getString(R.string.app_name)+":\n"+displayTest);
										cmb.setPrimaryClip(clip);
										Toast.makeText(mContext, "所选内容已成功赋值到剪贴板", Toast.LENGTH_SHORT).show();
								
						}
				});
				
				View commentBtn = dialog.findViewById(R.id.bt_live_alert_comment);
				commentBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// 跳转到评论页
						Intent intent = new Intent();
						// getArguments returns this fragment's own argument Bundle, so the keys
						// put below are written into it and remain there for later taps.
						Bundle bundle=getArguments();

						bundle.putBoolean("isCollect",false);
						// The column id is sent twice: as an int under theParentColumnId and as a
						// string under columnId.
						bundle.putInt("theParentColumnId", thisColumnID);
						bundle.putString("columnId", thisColumnID+"");
						bundle.putString("theParentColumnName", thisColumnName);
						intent.putExtras(bundle);
						intent.setClass(mContext, CommentCommitActivity.class);
						startActivity(intent);
						
					}
				});
			}
		});
	}

	/** 加载布局视图 */
	private View makeView(int layoutID) {
		View view = View.inflate(activity, layoutID, null);
		return view;
	}

	/**
	 * @Title: getVersionByColumn
	 * @Description: 根据栏目对象获取栏目版本号
	 */
	public synchronized void getVersionByColumn(Column column) {
		// Synchronized together with updateColumnVersion, which MyAsyncTask calls from its
		// background thread, so the two never open and close the shared helper at the same time. A
		// null column leaves columnVersion unchanged.
		if (column != null) {
			// 读取版本号
			ch.open();
			Column columnInfo = ch.select(column);
			if (columnInfo != null) {
				columnVersion = columnInfo.getColumnVersion();
			} else {
				// A column that has no stored row resets the version to 0.
				columnVersion = 0;
			}

			ch.close();
		}
	}

	/**
	 * @Title: updateColumnVersion
	 * @Description: 更新栏目版本号
	 */
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		// iVersion is the "version" value from the article map that was read, or 0 when no map
		// came back.
		if (column != null) {
			ch.open();
			ch.updateOrCreate(column, iVersion);
			ch.close();
		}
	}

	/**
	 * @Title: getColumnInfo
	 * @Description: 获取栏目信息
	 */
	private void getColumnInfo() {
		// The arguments must be present; a missing thisAttID or theCurrentColumnName falls back to
		// 0 or an empty string.
		bundle = getArguments();
		thisColumnID = (bundle.containsKey("thisAttID") ? bundle.getInt("thisAttID") : 0);
		thisColumnName = (bundle.containsKey("theCurrentColumnName") ? bundle.getString("theCurrentColumnName") :"");

		// A local Column with only an id and a name. It identifies the version row in ch until
		// NewsListViewPagerRefresh swaps in the matching column from the column list.
		currentColumn = new Column();
		currentColumn.setColumnID(thisColumnID);
		currentColumn.setColumnName(thisColumnName);
	}

	// 下载列表
	private void setListView(ListViewOfNews listView, int columnId) {
		// Called on the main thread from NewsListViewPagerRefresh.onPostExecute after the files
		// have been regenerated. It rereads the first 20 items from storage, resets the paging
		// position and rebuilds the adapter.
		int nDownLoadCnt = 20;
		PListTypeXmlParser.GetValueById("0", "ColumnType", mContext, readApp.map_map_Id_Url);
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
				mContext, columnId, 0, nDownLoadCnt,
				FileUtils.getStorePlace(), 0);
		if (map != null) {
			updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
		} else {
			updateColumnVersion(currentColumn, 0);
		}

		// 加载完成判断
		if (map != null && map.containsKey("hasMore")) {
			// The flag is read through its string form, so only a case-insensitive "true" counts
			// as true; any other value, or a missing key, means no more rows.
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
		} else {
			isHashMore = false;
		}

		ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);
		// The list is stored in DataAdapterFactory and then read back, so dataLists and the
		// counter both reflect what the factory holds.
		DataAdapterFactory.setDataList(activity, arr, columnId);
		dataLists = DataAdapterFactory.getDataList(activity, columnId);
		DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());
		// 更新全局动态数组计数器
		readApp.currentCounter = DataAdapterFactory
				.getCurrentCounter(activity);
		
		// 计算栏目下载内容最后一条的行号(注意:此处并未由DB刷新内部记录编号使界面产生跳跃)
		if (dataLists != null && readApp.currentCounter > 0) {
			// This is the starting point for the next page. thisRowNumber is the index of the last
			// row and thisLastdocID is that row's fileId; for example, 20 rows give row 19 and the
			// 20th item's fileId. A fileId that is not numeric makes parseInt throw.
			thisRowNumber = readApp.currentCounter - 1;
			HashMap<String, String> lastItem = dataLists.get(thisRowNumber);
			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID = Integer.parseInt((lastItem.get("fileId")).toString());
			}
		} else {
			// An empty result hides the list and leaves the progress bar showing.
			listView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		}
		listView.setCacheColorHint(0);

		// 刷新数据
		dataLists = DataAdapterFactory.getDataList(activity, columnId);
		
		// 创建自定义adapter
		adapter = getColumnAdapter();
		// The footer goes in before setAdapter, and only when the list does not already have
		// exactly one footer, so a rebuild does not add a second copy.
		if (listView.getFooterViewsCount() != 1) {
		    listView.addFooterView(footerView);
		}
		if (adapter != null) {
			listView.setAdapter(adapter);
		} 
		// 更新适配器视图
		updateAdapterView();

		if (isHashMore) {
			footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		} else {
			// With no more rows the footer is taken off; getNextData adds it back if a later page
			// reports more.
			listView.removeFooterView(footerView);
		}
	}

	// 私有方法
	/** 更新适配器视图 */
	private void updateAdapterView() {
		adapter.notifyDataSetChanged();
	}

	private BaseAdapter getColumnAdapter() {
		// A new adapter is built every time over the current dataLists, with 0 and the column name
		// and id passed through.
		BaseAdapter result = new LiveListAdapter(activity, mContext, dataLists, dataView, 0,
				thisColumnName,thisColumnID);
		return result;
	}

	/** 获取下一页数据集合 */
	private void getNextData(final int columnId) {
		// The flag is set before the isHashMore check, so it is set even when no page is
		// requested.
		ReaderApplication.isManualFlush = true;

		if (isHashMore) {
			footerView
					.setTextView(mContext.getString(R.string.newslist_more_loading_text));
			footerView.setProgressVisibility(View.VISIBLE);

			// The shared progress display stays on until the handler below turns it off.
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);

			// Created on the main thread, so handleMessage runs there and can safely change views
			// and dataLists once the worker has posted its map.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message message) {
					// 接收线程参数
					Bundle bnd = message.getData();
					int messageColumnIndex;
					messageColumnIndex = bnd.getInt("messageOldColumnIndex");
					int messageColumnId = bnd.getInt("messageColumnId");

					Log.d(TAG, "接收处理消息线程:");
					Log.d(TAG, "messageColumnIndex:" + messageColumnIndex);
					Log.d(TAG, "messageColumnId:" + messageColumnId);
					Log.d(TAG, "columnId:" + columnId);

					// The loading state and footer are reset before any results are applied, so
					// this also happens when the page came back empty.
					dataView.loadingStop();
					footerView
					    .setTextView(mContext.getString(R.string.newslist_more_text));
					footerView.setProgressVisibility(View.GONE);
					AndroidReader.progressBarDisplay(false, readApp.thisAttName);

					// 加载完成判断
					HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
					
					// Same parsing as in setListView: a null map or a missing key ends paging.
					if (moreMap != null && moreMap.containsKey("hasMore")) {
				    	isHashMore = new Boolean(String.valueOf(moreMap.get("hasMore")));
					} else {
				    	isHashMore = false;
					}

					// 计算偏移量
					oldIndex = dataLists.size();
					// moreCounter is the number of rows in the new page; when it is 0, dataLists
					// and the paging position stay as they were.
					int moreCounter = ReaderHelper
							.getColumnArticalsCount(moreMap);
					if (moreCounter > 0) { // 更新dataList
						ArrayList<HashMap<String, String>> moreList = ReaderHelper
								.getColumnArticalsList(moreMap);
						if (moreList != null && dataLists != null) {
							// 更新基础数据集合
							dataLists.addAll(moreList);

							// 设置适配器数据集合
							DataAdapterFactory.setDataList(activity, dataLists,
									messageColumnId);
							// 使用基础数据集大小更新动态数组计数器
							DataAdapterFactory.setCurrentCounter(activity,
									dataLists.size());
						}

						// 更新全局动态数组计数器
						readApp.currentCounter = DataAdapterFactory
								.getCurrentCounter(activity);
						// 计算栏目下载内容最后一条的行号(注意:此处并未由DB刷新内部记录编号使界面产生跳跃)
						thisRowNumber = readApp.currentCounter - 1;
						// Moves the paging position to the last row of the new page. For example,
						// 20 existing rows plus 20 new ones give thisRowNumber 39 and the fileId
						// of moreList's 20th item.
						thisLastdocID = Integer.parseInt((moreList
								.get(moreCounter - 1).get("fileId")));
					}

					Log.d(TAG, "我猜页面未切换");

					dataView.getFirstItemIndex();
					updateAdapterView();

					// The footer follows the new hasMore value: it is removed when false, and
					// re-added when true if the list does not have exactly one footer.
					if (!isHashMore) {
						dataView.removeFooterView(footerView);
					} else if (dataView.getFooterViewsCount() != 1) {
						dataView.addFooterView(footerView);
					}	
				}
			};
			// The worker generates the next 20 items after thisLastdocID and thisRowNumber, using
			// columnVersion and the login variant when signed in, then reads them back and posts
			// the map to the handler.
			new Thread() {
				public void run() {
					if (LoginActivity.isLogin) {
						ReaderHelper.columnTextFilesDocGenerate(
								mContext,
								readApp.columnServer,
								columnId,
								columnVersion,
								thisLastdocID,
								thisRowNumber,
								20,
								0,
								LoginActivity.userName,
								LoginActivity.passWord,
								ReaderApplication.appID,
								ReaderApplication.CustomerId);
					} else {
						ReaderHelper.columnTextFilesDocGenerate(mContext,
								readApp.columnServer, columnId,
								columnVersion, thisLastdocID, thisRowNumber,
								20, 0);
					}

					// 生成html后重新获取html文件内容
					HashMap<String, Object> map = ReaderHelper
							.getColumnAtricalsMap(mContext, columnId,
									thisLastdocID, 20, FileUtils
											.getStorePlace(), 0);

					Bundle bnd = new Bundle();
					bnd.putInt("messageColumnId", columnId);
					bnd.putInt("messageFinalColumnId", columnId);

					Log.d(TAG, "线程发送消息");
					Log.d(TAG, "columnId:" + columnId);

					// The map travels in msg.obj and may be null; the handler treats a null map as
					// the end of the list.
					Message msg = handler.obtainMessage(0, map);
					msg.setData(bnd);
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * @Title: UpdateColumnsByVersion
	 * @Description: 更新栏目
	 */
	class UpdateColumnsByVersion {
		private long version = 0;

		public UpdateColumnsByVersion(long oldVersion) {
			// The version is passed to columnsDocGenerate as the current column-list version.
			version = oldVersion;
		}

		public void update() {
			// 网络检测
			if (InfoHelper.checkNetWork(mContext)) {
				// Only a result of 0 reloads columns from storage; any other result, or no
				// network, leaves columns unchanged.
				int newFlag = ReaderHelper.columnsDocGenerate(mContext,
						readApp.columnServer, siteID, 0, version);

				if (newFlag == 0) {
					columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
							0);
				}
			}
		}
	}

	/**
	 * @ClassName: NewsListViewPagerRefresh
	 * @Description: 新闻列表下拉刷新
	 */
	class NewsListViewPagerRefresh extends
			AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		/**
		 * The list whose refresh arrow is stopped and which setListView rebuilds in onPostExecute.
		 */
		ListViewOfNews listView;

		public NewsListViewPagerRefresh() {
		}

		public NewsListViewPagerRefresh(ListViewOfNews lv) {
			listView = lv;
		}

		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}

		/**
		 * Set in doInBackground from the parameter map and read in onPostExecute; it stays 0 when
		 * there is no network or no parameter.
		 */
		int columnId;

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {

			// -1 means no generation was attempted; otherwise this holds
			// columnTextFilesDocGenerate's return value.
			int iDownFlag = -1;
			int iSize = params.clone().length;

			if (InfoHelper.checkNetWork(mContext)) {
				if (iSize > 0) {
					
					// 从参数中获取栏目ID和版本号
					int iColumnId = ((HashMap<String, Integer>[]) params
							.clone())[0].get("columnId");
					columnId = iColumnId;
					// The refresh listener always puts 0 here, so a refresh does not depend on the
					// stored version.
					int iColumnVersion = ((HashMap<String, Integer>[]) params
							.clone())[0].get("columnVersion");

					Log.i(TAG, "下拉刷新===columnId===" + iColumnId+ "columnVersion===" + iColumnVersion);

					// 更新数据
					Log.i(TAG, "下拉刷新,doInBackground==columnId==" + columnId
							+ ",thisColumnIndex==" + columnId);
					int nDownLoadCnt = 20;
					ReaderApplication.isManualFlush = true;
					if (LoginActivity.isLogin) {
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
								mContext,
								readApp.columnServer,
								iColumnId,
								iColumnVersion,
								0,
								0,
								nDownLoadCnt,
								0,
								LoginActivity.userName,
								LoginActivity.passWord,
								ReaderApplication.appID,
								ReaderApplication.CustomerId);
					} else {
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
								mContext, readApp.columnServer, iColumnId,
								iColumnVersion, 0, 0, nDownLoadCnt, 0);
					}
				}
			}
			// 更新栏目
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext,
					ReaderApplication.siteid, 0);
			// The column list is refreshed even without network: UpdateColumnsByVersion checks the
			// network itself, and the list is reread from storage in every case.
			new UpdateColumnsByVersion(oldVersion).update();
			columns = ReaderHelper.getColumnsByAttId(mContext, siteID, 0);
			// 获取当前栏目
			for (Column cloumn : columns) {
				// If no column has thisColumnID, currentColumn keeps its previous object, and the
				// top count below is taken from it.
				if (cloumn.getColumnID() == thisColumnID) {
					currentColumn = cloumn;
					break;
				}
			}

			// 读取当前栏目刷新数
			thisColumnTopNum = currentColumn
					.getColumnTopNum();

			try {
				// The one-second pause runs on the background thread, so it only delays
				// onPostExecute and the end of the refresh arrow.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return iDownFlag;
		}

		protected void onPostExecute(Integer result) {
			// 停止旋转箭头
			listView.onRefreshComplete();

			// -1 only turns the progress display off; 0 and 1 also rebuild the list from the
			// regenerated files.
			if (result == -1) {
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
			} else if (result == 0) {
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				// 刷新视图
				setListView(listView, columnId);
			} else if (result == 1) {
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				// 刷新视图
				setListView(listView, columnId);
			}
		}
	}

	/*
	 * 继承自AsyncTask
	 *
	 * syntax TimerTask Params 传递过来要处理的参数 Progress 在处理中返回过度参数 Result 返回结果类型
	 */
	class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews> {

		int columnId;
		boolean isTrue;
        Column column;
		Handler updateView = null;

		/**
		 * hander is the main-thread Handler that onPostExecute signals once the adapter has been
		 * set.
		 */
		public MyAsyncTask(Column column, int index, Handler hander) {
			updateView = hander;
			this.column = column;
			isTrue = false;
		}

		/**
		 * Runs on the main thread before doInBackground. It resets the paging position to 0 so the
		 * first page is read from the start, and records a columnClick event tagged with the
		 * column id.
		 */
		protected void onPreExecute() {
			Log.i(TAG, "MyAsyncTask===onPreExecute");
			progressView.setVisibility(View.VISIBLE);
			columnId =thisColumnID;
			thisColumnTopNum=column.getColumnTopNum();
			thisLastdocID = 0;
			thisRowNumber = 0;
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);

			String tag = "" + columnId;
			MobclickAgent.onEvent(mContext, "columnClick", tag);
		}

		/*
		 * 该函数作用是，在线程中执行指定的操作，参数显然是第一个泛型参数类型
		 *
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		protected ListViewOfNews doInBackground(ListViewOfNews... params) {
			Log.i(TAG, "MyAsyncTask===doInBackground");
			params[0].setDateByColumnId(columnId);
			int nDownLoadCnt = 20;

			if (InfoHelper.checkNetWork(mContext)) {
				// Signed-in users get the credentialed call with the application-wide
				// ReaderApplication.columnVersion; otherwise this fragment's columnVersion is
				// sent, which is 0 until getVersionByColumn first runs.
				if (LoginActivity.isLogin) {
					Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(
							mContext,
							readApp.columnServer,
							columnId,
							ReaderApplication.columnVersion,
							0,
							0,
							nDownLoadCnt,
							0,
							LoginActivity.userName,
							LoginActivity.passWord,
							ReaderApplication.appID,
							ReaderApplication.CustomerId);
				} else {
					Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId, columnVersion, 0, 0,
							nDownLoadCnt, 0);
				}
			}

			// The map is read from storage whether or not the network check passed.
			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
					mContext, columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(), 0);
			
			if (map != null) {
				updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
			} else {
				updateColumnVersion(currentColumn, 0);
			}

			if (map != null && map.containsKey("hasMore")) {
				isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
			} else {
				isHashMore = false;
			}

			ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);
			DataAdapterFactory.setDataList(activity, arr, columnId);
			ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, columnId);
			DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());
			// 更新全局动态数组计数器
			readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
			
			// Unlike setListView, an empty result here hides nothing; it only leaves the paging
			// position at 0.
			if (dataList != null && readApp.currentCounter > 0) {
				// 计算栏目下载内容最后一条的行号(注意:此处并未由DB刷新内部记录编号使界面产生跳跃)
				thisRowNumber = readApp.currentCounter - 1;
				HashMap<String, String> lastItem = dataList.get(thisRowNumber);
				if (lastItem != null && lastItem.containsKey("fileId")) {
					thisLastdocID = Integer.parseInt((lastItem.get("fileId")).toString());
				}
			}

			return params[0];
		}

	
		protected void onPostExecute(ListViewOfNews result) {
			result.setCacheColorHint(0);
			if (result.getFooterViewsCount() != 1) {
			    result.addFooterView(footerView);
			}
			Log.i(TAG, "MyAsyncTask===onPostExecute===columnId===" + columnId);
			// dataLists is replaced on the main thread here rather than in doInBackground, and
			// always before the adapter is built from it.
			dataLists = DataAdapterFactory.getDataList(activity, columnId);

			// 设置适配器数据集合
			adapter = getColumnAdapter();

			if (adapter != null) {
				// setAdapter comes after the footer has been added above, as the same order in
				// setListView requires.
				result.setAdapter(adapter);
			} 
			// 更新适配器视图
			updateAdapterView();

			if (isHashMore) {
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
			} else {
				result.removeFooterView(footerView);
			}
			
			// Reads back the version that doInBackground stored, so getNextData and later
			// non-login loads send it.
			getVersionByColumn(currentColumn);
			// INVISIBLE rather than GONE, so the bar keeps its space in the layout.
			progressView.setVisibility(View.INVISIBLE);

			// Triggers the redraw Handler from onCreateView; its what value of 1 is not inspected.
			updateView.sendEmptyMessage(1);
		}
	}
}
