/*
 * Shows a column's subscribed subcolumns, each with up to two articles, plus a horizontal toolbar
 * of them, and routes taps to detail screens. onCreate reads a Column and a HomeSideShowView from
 * the arguments. onCreateView builds the views and starts LoadingData, whose AsyncTask refreshes
 * stored files off the main thread and then, in onPostExecute, publishes itemColumns and datas and
 * installs the adapters. The list's single row holds a MyListViewAdapter that pairs each
 * itemColumns entry with the datas entry at the same index. Article taps go through
 * dealOnItemClicked, which picks a handler by article type.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.ImageViewActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.activity.SeeListItemDetailActivity;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.SpecialNewsAdapter;
import com.galvovex.changannet.adapter.ToolBarAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.SeeLiving;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.digital.utils.JsonUtils;
import com.galvovex.changannet.firstissue.BallotActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.firstissue.XHSpecialActivity;
import com.galvovex.changannet.view.LinearLayoutForListView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.MyGridView;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SideNewSpecialFragment extends BaseFragment {
	private String TAG = "SideNewSpecialFragment";
	protected Fragment fragment;
	protected ReaderApplication readApp = null;
	private Context mContext;
	private Activity activity;
	/**
	 * Set by dealOnItemClicked to one of the TYPE_ constants for the tapped article, then read
	 * back in the same call to choose the handler.
	 */
	public int type;
	private ListViewOfNews listViewOfNews;
	private MyNewSpecialAdapter adapter;
	private boolean isRefresh;
	private NfProgressBar progressBar;
	private LinearLayoutForListView itemTopListView;
	private LinearLayoutForListView columnItemListView;
	private MyGridView itemGridView;
	private LinearLayoutForListView columnsLV;
	private Column currentColumn;
	private int columnId;
	private int theParentColumnId;
	/**
	 * Number of articles requested for the column itself: the column's top count plus two, set in
	 * getColumnInfo. It stays 0 when no column argument was given, and then LoadingData keeps none
	 * of the column's own articles.
	 */
	private int nDownLoadCnt = 0;
	/**
	 * After LoadingData, holds at most the first nDownLoadCnt articles of the column; entries past
	 * that index are moved into tempTopDataList.
	 */
	private ArrayList<HashMap<String,String>> topDataList = new ArrayList<HashMap<String,String>>();
	/**
	 * Scratch list for the articles cut from topDataList; cleared at the start of each load.
	 */
	private ArrayList<HashMap<String,String>> tempTopDataList = new ArrayList<HashMap<String,String>>();
	/**
	 * Received through the arguments and passed on in the bundles of opened screens. Its
	 * getNowState value decides whether a tap opens a screen or slides this view back with
	 * moveToMain.
	 */
	private HomeSideShowView myMoveView;

	private RecyclerView toolBar;
	private ToolBarAdapter toolBarAdapter;
	private LinearLayoutManager linearLayoutManager;
	//存放订阅栏目
	private ArrayList<Column> itemColumns = new ArrayList<Column>();
	
	//存放具体栏目数据源列表, 内容为，list 1：订阅栏目1的新闻2条新闻； list 2：订阅栏目2的两条新闻
	private ArrayList<ArrayList<HashMap<String, String>>> datas = new ArrayList<ArrayList<HashMap<String,String>>>();


	
	private boolean isScore;
	
	/**
	 * Internal codes for the kind of tapped article; dealOnItemClicked maps articleType strings
	 * onto them and then dispatches on the result.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	final int TYPE_4 = 3;
	final int TYPE_5 = 4;
	final int TYPE_6 = 5;
	final int TYPE_7 = 6;
	final int TYPE_8 = 7;
	final int TYPE_9 = 8;
	final int TYPE_10 = 9;

	final int	TYPE_11= 10;
	final int	TYPE_SUBCOLUMN= 11;
	final int TYPE_12 = 12;
	final int	TYPE_13= 13;//大图新闻.
	

	/**
	 * Map of the last tapped article, replaced by each tap in the per-column lists before
	 * dealOnItemClicked runs.
	 */
	private HashMap<String, String> thisMap = new HashMap<String, String>();
	private HashMap<String, String> thisTopMap = new HashMap<String, String>();
	
	// 搜索关键字
	private List<String> mKeyWords = null;
	/**
	 * Article list of the column last tapped; dealItemClick reads its size as totalCounter and
	 * sends it whole when the article is scored.
	 */
	private ArrayList<HashMap<String, String>> itemDataList = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Empty public constructor, which the framework uses when it re-creates the fragment; all
	 * input comes through the arguments.
	 */
	public SideNewSpecialFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity serves as both context and launcher for most screens opened here.
		mContext = getActivity();
		activity = getActivity();
		fragment = this;
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		// getArguments() must be non-null: both this line and getColumnInfo read from it, so a
		// fragment created without arguments fails here.
		myMoveView = (HomeSideShowView) getArguments().getParcelable("myMoveView");
		getColumnInfo();
		
	}
	
	private void getColumnInfo() {
		// Without a "column" argument the ids and the download count keep their defaults of 0.
		currentColumn = (Column) getArguments().getSerializable("column");
		
		if (currentColumn != null) {
			columnId = currentColumn.getColumnID();
			// The column id also serves as the parent id for the subcolumn requests and stored
			// files.
			theParentColumnId = currentColumn.getColumnID();
			// Example: a column top count of 3 gives 5 articles requested.
			nDownLoadCnt = currentColumn.getColumnTopNum() + 2;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_special_fragment, container,false);
		initView(view);
		// Cleared here so the first load shows the progress bar instead of behaving as a
		// pull-to-refresh.
		isRefresh = false;
		
		LoadingData();
		return view;
	}

	private void initView(View view) {
		listViewOfNews = (ListViewOfNews) view.findViewById(R.id.special_fragment_lv);
		progressBar = (NfProgressBar) view.findViewById(R.id.special_fragment_progress);

		// Pull-to-refresh reruns the same load with isRefresh set, which keeps the list visible
		// and ends with onRefreshComplete.
		listViewOfNews.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {

			@Override
			public void onRefresh() {
				isRefresh = true;
				LoadingData();
			}
		});
		
		toolBar = (RecyclerView) view.findViewById(R.id.special_toolbar);
		// The toolbar scrolls horizontally, one entry per subscribed column.
		linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		toolBar.setLayoutManager(linearLayoutManager);
		
	
		
	}

	/**
	 * 加载栏目新闻及订阅栏目数据
	 */
	private void LoadingData() {
		// Runs the downloads on a background thread and touches views only in onPreExecute and
		// onPostExecute. Results are staged in loadedColumns and loadedDatas so the adapters only
		// see finished lists.
		new AsyncTask<Void, Void, Void>(){
			// Starts as the current itemColumns, so without network the previous subcolumns are
			// reused: an empty list on the first load, the last fetched list on a refresh.
			private ArrayList<Column> loadedColumns = itemColumns;
			private ArrayList<ArrayList<HashMap<String, String>>> loadedDatas = new ArrayList<ArrayList<HashMap<String, String>>>();
			@Override
			protected void onPreExecute() {
				// A refresh leaves the list on screen; only the first load swaps it for the
				// progress bar.
				if(!isRefresh){
					progressBar.setVisibility(View.VISIBLE);
					listViewOfNews.setVisibility(View.GONE);
				}
			}
			@Override
			protected Void doInBackground(Void... params) {
				if (isRefresh) {
					// Static flag set before any download call of a manual refresh.
					ReaderApplication.isManualFlush = true;
				}
				//******************************interface3: 新闻列表 ------  ====start======
				//如果有网络，则下载
				if (InfoHelper.checkNetWork(mContext)) {
					// Fetches nDownLoadCnt articles of the column into stored files, which
					// getColumnAtricalsMap then reads.
					ReaderHelper.columnTextFilesDocGenerate(mContext,
							readApp.columnServer, columnId,ReaderApplication.columnVersion , 0,
							0, nDownLoadCnt,theParentColumnId);
					
					//******************************interface2: 栏目列表 =============
					ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,
							ReaderApplication.siteid, theParentColumnId,ReaderApplication.columnVersion);
					
					//获取栏目订阅列表
					
					loadedColumns = ReaderHelper.getServiceColumns(mContext, ReaderApplication.siteid, theParentColumnId);

				}
				
				//******************************interface3： 新闻列表 ------  ====end======
				HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId,
						0, nDownLoadCnt,FileUtils.getStorePlace(),theParentColumnId);
				ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);
				
				// The list goes through DataAdapterFactory keyed by column id, and the read-back
				// list is what gets trimmed.
				DataAdapterFactory.setDataList(activity,arr,columnId);
				topDataList = DataAdapterFactory.getDataList(activity,columnId);
				
				//截取出要上下滑动的数据.
				int topSize = topDataList.size();
				tempTopDataList.clear();
				loadedDatas.clear();
				// Example: nDownLoadCnt 5 with 8 articles copies indices 5 to 7 aside and leaves 5
				// in topDataList; with 4 articles nothing is copied.
				for (int i = nDownLoadCnt; i < topSize; i++) {
					tempTopDataList.add(topDataList.get(i));
				}
				//删除列表中比较靠后的图片新闻
				for (int i = 0; i < tempTopDataList.size(); i++) {
					// Removes by equality, one match per copied map.
					topDataList.remove(tempTopDataList.get(i));
				}
				
				if(loadedColumns != null && loadedColumns.size()>0){
					int size = loadedColumns.size();
					for(int i = 0;i<size;i++){
						// Each subcolumn gets a two-article download with version 0, regardless of
						// the network check above.
						ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, loadedColumns.get(i).getColumnID(), 0L, 0, 0, 2, theParentColumnId);
						
						HashMap<String, Object> itemMap = ReaderHelper.getColumnAtricalsMap(mContext, loadedColumns.get(i).getColumnID(), 0, 2, FileUtils.getStorePlace(), theParentColumnId);
						// A column whose stored article map is null gets an empty entry in datas.
						if (itemMap == null) {
							loadedDatas.add(i, new ArrayList<HashMap<String, String>>());
						} else {
							DataAdapterFactory.setDataList(activity, ReaderHelper.getColumnArticalsList(itemMap), loadedColumns.get(i).getColumnID());
							
							ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, loadedColumns.get(i).getColumnID());
							ArrayList<HashMap<String, String>> tempDatas = new ArrayList<HashMap<String, String>>();
							if(dataList != null && dataList.size()>0){
								// Keeps at most two articles: 5 stored gives 2, 1 gives 1, and a
								// null or empty list gives an empty entry.
								for(int index = 0;index < (dataList.size() < 2 ? dataList.size():2);index ++){
									tempDatas.add(dataList.get(index));
								}
							}
							// Entries are added at index i in loop order, so loadedDatas stays the
							// same length as loadedColumns and index-aligned with it.
							// MyListViewAdapter.getView relies on this alignment.
							loadedDatas.add(i, tempDatas);
						}
					}
				}
				
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				if (isRefresh) {
					// Ends the pull-to-refresh animation; on the first load the progress bar is
					// hidden further down instead.
					listViewOfNews.onRefreshComplete();
				}
				// Both lists are published together on the main thread before any adapter is
				// built.
				itemColumns = loadedColumns;
				datas = loadedDatas;
				// The toolbar adapter is rebuilt on each load rather than updated.
				toolBarAdapter = new ToolBarAdapter(getContext(),itemColumns);
				toolBar.setAdapter(toolBarAdapter);
				toolBarAdapter.setOnItemClickListener(new ToolBarAdapter.OnRecyclerViewItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						Log.i(TAG, "点击了"+itemColumns.get(position).getColumnName() +",栏目类型==="+ itemColumns.get(position).getColumnStyle());
						
						Log.i(TAG, "点击栏目: currentColumn:" + itemColumns.get(position));

						// The analytics tag is the name and id joined by an underscore, for
						// example "News_12".
						String tagString = itemColumns.get(position).getColumnName() + "_" +  itemColumns.get(position).getColumnID();
						MobclickAgent.onEvent(mContext, "service_column_click", tagString);
						
						// Style 206 columns open their link URL in SideFuliOutWebViewActivity. All
						// others open SideNewsColumnListActivity with the column and the side-show
						// view; both paths set thisAttName on the application object first.
						if ((itemColumns.get(position).getColumnStyle() == 206)) {
							String columnValue = itemColumns.get(position).getLinkUrl();
							Log.i(TAG, "columnValue===" + columnValue);
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("thisAttID",String.valueOf(itemColumns.get(position).getColumnID()));
							bundle.putString("url", columnValue);
							bundle.putString("columnName", itemColumns.get(position).getColumnName());
							intent.putExtras(bundle);
							intent.setClass(activity,SideFuliOutWebViewActivity.class);
							readApp.thisAttName = itemColumns.get(position).getColumnName();
							activity.startActivity(intent);
					
						} else {
							Intent it = new Intent();
							Bundle bdl = new Bundle();
							bdl.putString("thisAttID",
									itemColumns.get(position).getColumnID() + "");
							bdl.putString("notAgainShowTitleBar", "true");
							bdl.putSerializable("currentColumn",(Serializable) itemColumns.get(position));
							bdl.putParcelable("myMoveView", myMoveView);
							bdl.putString("titleImg",itemColumns.get(position).getColumnImgUrl());
							it.putExtras(bdl);
							it.setClass(activity.getBaseContext(),SideNewsColumnListActivity.class);
							readApp.thisAttName = itemColumns.get(position).getColumnName();
							activity.startActivity(it);
						}
						
					}
				});
				// A new single-row adapter makes the list rebuild its row from the freshly
				// published itemColumns and datas.
				adapter = new MyNewSpecialAdapter();
				listViewOfNews.setAdapter(adapter);
				progressBar.setVisibility(View.GONE);
				listViewOfNews.setVisibility(View.VISIBLE);
			}
		}.execute();
	}
	/**
	 * 已经实现点击事件的处理
	 * 
	 * @param thisMap
	 * @param dataList
	 * @param postion
	 * @param currentColumn
	 */
	protected void dealOnItemClicked(HashMap<String, String> thisMap,
			final ArrayList<HashMap<String, String>> dataList, final int postion,
			final Column currentColumn) {
		String contentUrl = MapUtils.getString(thisMap, "contentUrl");
		
		//首先获取文章类型
		String headerType = MapUtils.getString(thisMap, "articleType");
		
		//获取到图片地址
		String url = MapUtils.getString(thisMap, "picSmall");
		// The image URL falls back from small to middle to big; if all three are blank it stays
		// blank.
		if (StringUtils.isBlank(url)){
			url = MapUtils.getString(thisMap, "picMiddle");
		}
		if (StringUtils.isBlank(url)){
			url = MapUtils.getString(thisMap, "picBig");
		}
		// A numeric isBigPic other than 0 replaces the article type with "Big", so the big-picture
		// flag wins over every other type. A non-numeric value throws NumberFormatException here.
		if(!StringUtils.isBlank(MapUtils.getString(thisMap, "isBigPic"))){
			
		int bigPic = Integer.parseInt(MapUtils.getString(thisMap, "isBigPic"));
			if(bigPic != 0){
				headerType = "Big";
			}	
		}
		
		// Unlisted types, including a missing articleType, fall to TYPE_2 and open as a plain
		// article.
		if ("7".equals(headerType)) {// 视频新闻
			type = TYPE_3;
		} else if ("8".equals(headerType)) {// 大列表广告
			type = TYPE_4;
		} else if ("4".equals(headerType)) {// 邀请评价
			type = TYPE_5;
		} else if ("1".equals(headerType)) {// 图片新闻
			type = TYPE_6;
		} else if ("3".equals(headerType)) {// 专题新闻------特殊类型
			type = TYPE_7;
		} else if ("Big".equals(headerType)) {// 大图新闻
			type = TYPE_13;
		
		} else if ("68".equals(headerType)) {// 报料新闻--调研新闻
			type = TYPE_8;
		} else if ("70".equals(headerType)) {// 报料新闻--投票新闻
			type = TYPE_9;
		} else if ("71".equals(headerType)) {// 报料新闻--活动新闻
			type = TYPE_10;
			
		} else if ("82".equals(headerType)) {// 直播类型:
			// Types "82" and "6" share TYPE_11 and both open through dealLive.
			type = TYPE_11;
		} else if ("6".equals(headerType)) {// 文章类型:
			type = TYPE_11;
		}
		else {
			type = TYPE_2;//新闻
		}

		// Stored before dispatch because dealItemClick reads itemDataList rather than the dataList
		// argument.
		itemDataList = dataList;
		if (TYPE_5 == type || TYPE_4 == type) {//邀请评价、广告
			dealAdItemClick(null, null, thisMap, postion);

		} else if (TYPE_2 == type || TYPE_9 == type|| TYPE_10 == type) {//文章稿件、投票、活动

			dealItemClick(null, null, thisMap, postion, url, currentColumn);
		} else if (TYPE_3 == type) {// 视频稿件

			// A video whose contentUrl contains "getArticleContent" opens as an article; any other
			// is handled as an ad.
			if (contentUrl.contains("getArticleContent")) {// 视频新闻
				dealItemClick(null, null, thisMap, postion, url, currentColumn);

			} else {// 视频广告
				dealAdItemClick(null, null, thisMap, postion);
			}
		} else if (TYPE_6 == type) {// 图片稿件
			dealImageItemClick(null, null, thisMap, postion, currentColumn);
		} else if (TYPE_7 == type) {// 专题稿件

			dealSpecial(thisMap);
		} else if (TYPE_8 == type) {// 调研
			dealBallot(thisMap);
		}  else if (TYPE_11 == type) {// 直播
			dealLive(thisMap);
		} 
		else if (TYPE_13 == type) {// 大图新闻
			// articleType is parsed again from the map because headerType was overwritten with
			// "Big"; a blank value counts as 0. Example: isBigPic "1" with articleType "1" reaches
			// here and opens the image viewer, while articleType "0" opens the article screen.
			int articleType = 0;          
			if (!StringUtils.isBlank(MapUtils.getString(thisMap, "articleType"))){
				articleType = Integer.parseInt(MapUtils.getString(thisMap, "articleType"));
			}		
			if(articleType == 0){
				
				dealItemClick(null, null, thisMap, postion, url, currentColumn);
			}else{
				//其他类型：前端跳转的图片新闻使用
				dealImageItemClick(null, null, thisMap, postion,  currentColumn);
				
			}
			
		}
	}

	/**
	 * 处理新闻条目的点击，跳转到新闻详情页
	 */
	protected void dealItemClick(final TextView tvTitle, final TextView tvAbstract, HashMap<String, String> thisMap,
			int currentID, String imageUrl, Column currentColumn) {
		// The click event is submitted before the side-show check, so it is recorded even when the
		// tap only slides the view back.
		readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), currentColumn.getColumnName());
		//1.改变字体颜色
		if (tvTitle != null) {
			// Every call in this class passes null titles, so the recolouring only happens for
			// callers that pass a view.
			tvTitle.setTextColor(Color.parseColor("#a7a7a7"));
		}

		//3.跳转到内容详情页面 
		int now_state = 0;
		if(myMoveView != null){
			now_state = myMoveView.getNowState();
		}
		// now_state can only be nonzero when myMoveView exists, so the test amounts to state 1 or
		// 2. In those states the tap slides back to the main view and nothing opens.
		if((myMoveView != null && now_state == 1) || now_state == 2){
			myMoveView.moveToMain(true);
		}else{
			Log.i(TAG, "点击了新闻");
			MapUtils.getString(thisMap, "contentUrl");
			Log.i(TAG, "此新闻稿件中没有视频信息");
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			Log.i(TAG, "点击查看新闻详情页");
			bundle.putString("imageUrl", imageUrl);
			Log.i(TAG, "在新闻列表中查看某个新闻的imageUrl====" + imageUrl);
			bundle.putString("columnId", currentColumn.getColumnID() + "");// 参数传递过去，是为了订阅的状态变量
			boolean isSearchResult = false;
			// Search mode is inferred from a non-empty mKeyWords list.
			if (mKeyWords != null && mKeyWords.size() > 0) {
				isSearchResult = true;
			}
			String extproperty = MapUtils.getString(thisMap, "extproperty");
			if (extproperty!= null && !StringUtils.isBlank(extproperty)) {
				// An extproperty containing "integral" marks a scored article, and only then is
				// the whole column list attached.
				if (extproperty.contains("integral")) {
					isScore = true;
				} else {
					isScore = false;
				}
			} else {
				isScore = false;
			}

			bundle.putBoolean("isScore", isScore);

			if (isScore) {
				bundle.putSerializable("dataList", itemDataList);
			}
			bundle.putBoolean("isSearchResult", isSearchResult);
			// totalCounter is the size of the list stored by dealOnItemClicked; currentID is the
			// tapped position within it.
			bundle.putInt("totalCounter", itemDataList.size());

			bundle.putInt("currentID", currentID);
			bundle.putInt("theNewsID", MapUtils.getInteger(thisMap, "fileId"));
			bundle.putInt("thisParentColumnId", currentColumn.getColumnID());
			bundle.putInt("countPraise", MapUtils.getInteger(thisMap, "countPraise"));
			bundle.putString("thisParentColumnName", currentColumn.getColumnName());
			bundle.putSerializable("column", currentColumn);
			intent.putExtras(bundle);
			intent.setClass(activity, NewsContentViewActivity.class);
			// Started through the host activity, so result code 201 comes back to the activity's
			// onActivityResult, not this fragment's.
			activity.startActivityForResult(intent, 201);

		}
		
	}
	
	/**
	 * description ：新版图片新闻跳转： 与其他页面图片新闻跳转不同，需要针对图片新闻的articletype属性值对特定页面进行跳转
	 */
	protected void dealImageItemClick(final TextView tvTitle,
			final TextView tvAbstract, HashMap<String, String> thisMap,
			int currentID, Column currentColumn) {
		if (tvTitle != null) {
			tvTitle.setTextColor(Color.parseColor("#a7a7a7"));
		}
		readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), currentColumn.getColumnName());

		int now_state = 0 ;
		if(myMoveView != null)
			now_state = myMoveView.getNowState();
		// Same side-show gate as in dealItemClick.
		if((myMoveView != null && now_state == 1) || now_state == 2){
			myMoveView.moveToMain(true);
		}else{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			Log.i(TAG, "点击查看某一个图片");
			// The image viewer gets raw map fields as strings plus a fixed isCollect of false, and
			// is started without a result code.
			bundle.putString("shareUrl", MapUtils.getString(thisMap, "shareUrl"));
			bundle.putString("theContentUrl", MapUtils.getString(thisMap, "contentUrl"));
			bundle.putBoolean("isCollect", false);
			bundle.putString("fileId", MapUtils.getString(thisMap, "fileId"));
			boolean isSearchResult = false;
			if (mKeyWords != null && mKeyWords.size() > 0) {
				isSearchResult = true;
			}
			bundle.putBoolean("isSearchResult", isSearchResult);
			bundle.putString("columnId", currentColumn.getColumnID() + "");// 参数传递过去，是为了订阅的状态变量
			bundle.putInt("theParentColumnId", currentColumn.getColumnID());
			bundle.putInt("countPraise", MapUtils.getInteger(thisMap, "countPraise"));
			bundle.putString("theParentColumnName", currentColumn.getColumnName());
			bundle.putString("version", MapUtils.getString(thisMap, "version"));
			bundle.putString("title", MapUtils.getString(thisMap, "title"));
			bundle.putString("articleType", MapUtils.getString(thisMap, "articleType"));
			
			bundle.putSerializable("column", currentColumn);
			intent.putExtras(bundle);
			intent.setClass(mContext, ImageViewActivity.class);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * 处理广告条目的点击
	 */
	protected void dealAdItemClick(final TextView tvTitle, final TextView tvAbstract, HashMap<String, String> thisMap,
			int currentID) {
		if (tvTitle != null) {
			tvTitle.setTextColor(Color.parseColor("#a7a7a7"));
		}
		// Uses the fragment's own column for the event, since no column is passed in.
		readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), currentColumn.getColumnName());

		int now_state = 0;
		if (myMoveView != null)
			now_state = myMoveView.getNowState();
		if ((myMoveView != null && now_state == 1) || now_state == 2) {
			myMoveView.moveToMain(true);
		} else {
			// 广告稿件处理
			String url = MapUtils.getString(thisMap, "contentUrl");
			String videoUrl = MapUtils.getString(thisMap, "videoUrl");
			Log.i(TAG, "要播放的url====" + videoUrl);
			// A non-empty videoUrl is handed to any installed video player; otherwise contentUrl
			// is shown in the in-app web view.
			if (videoUrl != null && !videoUrl.equals("")) {
				Log.i(TAG, "广告稿件中有视频资源");
				if (InfoHelper.checkNetWork(mContext)) {
					Log.i(TAG, "开始播放视频了");
					
					Uri uri = Uri.parse(videoUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
					intent.setType("video/*");
			        intent.setDataAndType(uri, "video/*");
					try {
						activity.startActivityForResult(intent, 202);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(mContext, "该视频无法播放", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}
			} else {
				Log.i(TAG, "广告稿件中没有视频资源");
				if (url.startsWith("HTTP://")) {
					url = "http" + url.substring(4);
				} else if(url.startsWith("HTTPS://")) {
					url = "https" + url.substring(5);
				}
				
				Intent intent = new Intent(activity, SideOutWebViewActivity.class);
				intent.putExtra("URL", url);
				Bundle bundle = new Bundle();
				// 分享页面
				bundle.putString("shareUrl", MapUtils.getString(thisMap, "contentUrl"));
				bundle.putString("imageUrl", MapUtils.getString(thisMap, "picSmall"));
				bundle.putString("title", MapUtils.getString(thisMap, "title"));
				bundle.putSerializable("column", currentColumn);
				intent.putExtras(bundle);
				try {
					// Started through the fragment, after which the host activity applies the
					// slide animation; a missing handler is only logged.
					startActivity(intent);
					activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				} catch (ActivityNotFoundException e) {
					Log.w(TAG, "Nothing available to handle " + intent);
				}
			}
			
		}
	}
	//专题
	protected void dealSpecial(HashMap<String, String> thisMap) {
		readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), currentColumn.getColumnName());

		// The article's linkID is sent as the special node id. This handler, like dealBallot and
		// dealLive, skips the side-show check.
		String specialnodeid = MapUtils.getString(thisMap, "linkID");
		Intent intent = new Intent(activity, XHSpecialActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("specialnodeid", specialnodeid);
		bundle.putParcelable("myMoveView", myMoveView);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	//调研
	protected void dealBallot(HashMap<String, String> thisMap) {
		readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), currentColumn.getColumnName());

		String ext = MapUtils.getString(thisMap, "extproperty");
		HashMap<String, String> extproperty = null;
		
		int votenodeid = 0;
		int votetype = 0;
       // Vote ids come from the JSON in extproperty and stay 0 when it is blank or does not parse
       // to a map; inside a parsed map, both keys must hold integers.
       if(!StringUtils.isBlank(ext)){
    	   extproperty = JsonUtils.toHashMap(ext);
       }
		if (extproperty != null) {
			 votenodeid = Integer.parseInt(MapUtils.getString(extproperty, "votenodeid"));
			votetype = Integer.parseInt(MapUtils.getString(extproperty, "votetype"));
		}

		// The article's fileId is sent as parentColumnId.
		int parentColumnId = MapUtils.getInteger(thisMap, "fileId");
		Intent intent = new Intent(activity, BallotActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("votenodeid", votenodeid);
		bundle.putParcelable("myMoveView", myMoveView);
		bundle.putInt("votetype", votetype);
		bundle.putInt("parentColumnId", parentColumnId);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	//直播
	protected void dealLive(HashMap<String, String> thisMap) {
		// This handler reports the column's full node name rather than its column name.
		readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), currentColumn.getFullNodeName());

		SeeLiving seeLiving = new SeeLiving();
    	seeLiving.countPraise = MapUtils.getInteger(thisMap, "countPraise");
    	// The live item's id is taken from linkID, not fileId.
    	seeLiving.fileId = MapUtils.getString(thisMap, "linkID");
    	seeLiving.title = MapUtils.getString(thisMap, "title");

    	seeLiving.publishtime = MapUtils.getString(thisMap,"publishtime");
	Intent intent = new Intent(activity, SeeListItemDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("seeLiving", seeLiving);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	// 新闻的列表
	private class MyNewSpecialAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Always one row: the whole page of subcolumn blocks lives in that single row.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				// The row is inflated fresh on each call and convertView is ignored, so every
				// getView rebuilds all column blocks from the current itemColumns and datas.
				View view = View.inflate(mContext,R.layout.new_special_fragment_itemtop, null);
				//订阅部分数据源
				columnItemListView= (LinearLayoutForListView) view.findViewById(R.id.special_fragment_item_LV);
				
				MyListViewAdapter adapter = new MyListViewAdapter();
				ArrayList<Column> columns = new ArrayList<Column>();
				// The inner adapter gets its own copy of the list, so a later load replacing
				// itemColumns does not change a row already built.
				columns.addAll(itemColumns);
				adapter.setItemColmns(columns);
				
				columnItemListView.setAdapter(adapter);
			
			return view;
		}
		
	}
	
private class MyListViewAdapter extends BaseAdapter{
	
	/**
	 * Shadows the fragment's itemColumns; it is set through setItemColmns before the adapter is
	 * attached.
	 */
	private ArrayList<Column> itemColumns = new ArrayList<Column>();
		public void setItemColmns(ArrayList<Column> items){
			itemColumns = items;
		}
		@Override
		public int getCount() {
			// A null list counts as empty.
			return itemColumns == null ? 0: itemColumns.size();
		}
		@Override
		public Object getItem(int position) {
			return itemColumns.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext, R.layout.new_special_fragment_columnitem, null); 
			ImageView icon =(ImageView) view.findViewById(R.id.special__fragment_columnitem_IV);
			// Loads the column's high-resolution icon, caching both the source and the resized
			// image on disk.
			Glide.with(getActivity())
					.load(itemColumns.get(position).getHighColumnImgUrl())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(icon);
			columnsLV = (LinearLayoutForListView) view.findViewById(R.id.special_fragment_columnitem_LV);
			//更多
			LinearLayout specialMore = (LinearLayout) view.findViewById(R.id.column_title_view);
			// Requires datas to hold an entry for every column position, which LoadingData keeps
			// by filling it in step with the column list.
			final ArrayList<HashMap<String, String>> dataList = datas.get(position);
			SpecialNewsAdapter adapter = new  SpecialNewsAdapter(activity, dataList, theParentColumnId, "", itemColumns.get(position).getColumnID(),itemColumns.get(position));
			adapter.setMyMoveView(myMoveView);
			columnsLV.setAdapter(adapter);
			final Column column = itemColumns.get(position);
			columnsLV.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {

				@Override
				public void onItemClicked(View v, Object obj, int position) {
					// Here position is the index within this column's article list, shadowing the
					// outer column position. The clicked object is turned back into a map through
					// its string form, and a null or empty map is ignored.
					thisMap = ReaderHelper.getArticleMapFromString(obj.toString());
					if (thisMap != null && thisMap.size() > 0) {
						Log.i(TAG, "thisMap===" + thisMap);
						dealOnItemClicked(thisMap, dataList, position, column);
					}
				}
			});
			final Column currentColumn = itemColumns.get(position);
			// The header opens the column's full article list, the same screen a toolbar tap opens
			// for columns not of style 206.
			specialMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					Bundle bdl = new Bundle();
					bdl.putString("thisAttID", currentColumn.getColumnID() + "");
					bdl.putString("notAgainShowTitleBar", "true");
					bdl.putParcelable("myMoveView", myMoveView);

					bdl.putSerializable("currentColumn", currentColumn);
					bdl.putString("titleImg", currentColumn.getColumnImgUrl());
					it.putExtras(bdl);
					it.setClass(mContext, SideNewsColumnListActivity.class);
					readApp.thisAttName = currentColumn.getColumnName();
					// Started through the fragment rather than the host activity.
					startActivity(it);
				}
			});
			return view;
		}
}
	
	
	
	/**
	 * Grid-cell form of a column entry: image, name, and the same tap routing as the toolbar.
	 */
	private class MyGridViewAdapter extends BaseAdapter{
		
		private ArrayList<Column> itemColumns = new ArrayList<Column>();

		public void setItemColmns(ArrayList<Column> items){
			itemColumns = items;
		}
		
		@Override
		public int getCount() {
			return itemColumns == null ? 0: itemColumns.size();
		}

		@Override
		public Object getItem(int position) {
			return itemColumns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext, R.layout.xhlocal_grid_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.xhlocal_griditem_image);
			TextView title = (TextView) view.findViewById(R.id.xhlocal_griditem_title);
			final Column column = itemColumns.get(position);
			// A null column leaves the cell's image and title as inflated.
			if (column != null) {
				String imageUrl = column.getColumnImgUrl();
				if (!StringUtils.isBlank(imageUrl)) {
					// Centre-cropped with a fade-in, showing the app logo as a placeholder while
					// loading.
					Glide.with(activity).load(imageUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(imageView);
				} else {
					// INVISIBLE rather than GONE keeps the cell's layout size when a column has no
					// image.
					imageView.setVisibility(View.INVISIBLE);
				}
				title.setText(column.getColumnName());
			}
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i(TAG, "点击了"+column.getColumnName() +",栏目类型==="+ column.getColumnStyle());
					
					Log.i(TAG, "点击栏目: currentColumn:" + column);

					String tagString = column.getColumnName() + "_" +  column.getColumnID();
					MobclickAgent.onEvent(mContext, "service_column_click", tagString);
					
					// Same style-206 split as the toolbar click set up in LoadingData.
					if ((column.getColumnStyle() == 206)) {
						String columnValue = column.getLinkUrl();
						Log.i(TAG, "columnValue===" + columnValue);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("thisAttID",String.valueOf(column.getColumnID()));
						bundle.putString("url", columnValue);
						bundle.putString("columnName", column.getColumnName());
						intent.putExtras(bundle);
						intent.setClass(activity,SideFuliOutWebViewActivity.class);
						readApp.thisAttName = column.getColumnName();
						activity.startActivity(intent);
				
					} else {
						Intent it = new Intent();
						Bundle bdl = new Bundle();
						bdl.putString("thisAttID",
								column.getColumnID() + "");
						bdl.putString("notAgainShowTitleBar", "true");
						bdl.putSerializable("currentColumn",(Serializable) column);
						bdl.putParcelable("myMoveView", myMoveView);
						bdl.putString("titleImg",column.getColumnImgUrl());
						it.putExtras(bdl);
						it.setClass(activity.getBaseContext(),SideNewsColumnListActivity.class);
						readApp.thisAttName = column.getColumnName();
						activity.startActivity(it);
					}
					
				}
			});
			
			return view;
		}
		
	} 

}
