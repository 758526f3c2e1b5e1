/*
 * Shows the signed-in user's custom topics in a pull-to-refresh list. onCreate builds a fixed
 * column descriptor and wires the views, then getTpopicData starts MyAsyncTask. The task reads
 * topics off the UI thread into the shared dataList and counts those finished within the last 24
 * hours. Its onPostExecute binds or refreshes the adapter, toggles the empty hint and the "more"
 * footer, and messages updateHandler so the list redraws. Pull-to-refresh resets the paging state
 * and clears the list before fetching again, while a footer tap fetches again from the advanced
 * start offset. Column versions are read and written through ColumnHelper, which is opened and
 * closed around each access.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AndroidReader;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.MyQuickCustomerizeNewsAdapter;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.TopicBean;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.mobile.common.InfoHelper;
import com.mobclick.android.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyQuickCustomerizeNewsActivity extends BaseActivity  {
	
	private String TAG = "SideNewsCurrentColumnFragment";
	private int siteID = 0;//当前的站点id
	private int thisColumnID = 0;//这个页面根据父便目录展示的栏目id
	String thisColumnName = "";//这个页面根据父便目录展示的栏目名称
	protected String activityType="";//子栏目页面类型
	protected int theParentColumnId = 0;//栏目ID
	private String theParentColumnName = "";//父栏目名称
	int thisColumnTopNum;
	private int columnType;//这个栏目的栏目类型
	int thisRowNumber =0;//上一次看到的行——初始值
	private ListViewOfNews dataView = null;//列表控件
	private FooterView footerView = null;//脚部控件
	private static final String COLYMNS_NEWS_PAGE = "ColumnsNewsPage";//当前列表类型为栏目列表
	public BaseAdapter adapter = null;//适配器
	private int columnDataType;//列表数据类型
	private NfProgressBar progressView = null;//进度条
	private RelativeLayout backBtn = null;//返回按钮
	private TextView title_text = null;//标题
	private TextView text_my_quick_column = null;//提示文字
	public ArrayList<Column> columns = new ArrayList<Column>();
	private HorizontalScrollView mHorizontalScrollView;
	private ColumnHelper columnHelper =null;//栏目辅助类
	protected Column currentColumn = null;//这个栏目
	long columnVersion = 0;//该栏目的版本
	private boolean isOnCreate = false;//是否onCreate阶段
	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String,String>>();
 	public boolean isNewsView;
    private SharedPreferences readerMsg;//一些小开关在这里
    protected ReaderApplication readApp = null;
    private long oldVersion = 0;
    private long newVersion = -1;
 	protected Context mContext;//上下文
    private int oldIndex;
    private boolean isShowCreateButtonColumn;
    private int theNewestColumnParentId;
    
    protected Activity activity ; 
    
    /**
     * Passed to the adapter together with dataList; only pull-to-refresh resets it, so repeated
     * footer fetches keep adding to it.
     */
    private int finishCountFor24 = 0;//24小时之内的创建成功的定制个数
  	
	/**
	 * Shared by the background task, which appends to it, and the adapter, which is built from it;
	 * it is cleared only on pull-to-refresh and in onDestroy.
	 */
	private List<TopicBean> dataList = new ArrayList<TopicBean>();//列表数据集
	/**
	 * Offset sent with the topic request; it moves on by 20 after a result holding at least 20
	 * items and returns to 0 on pull-to-refresh.
	 */
	private int start = 0;//分页请求的起始位置
	private boolean isLoadMore = false;
	private boolean isPullRefresh = false;//是否是下拉刷新
	
	/**
	 * MyAsyncTask's onPostExecute sends message 1 here, and any message just invalidates the list
	 * so it redraws.
	 */
	Handler updateHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myquick_main_news_currentcolumn);
		
		Log.d(TAG, "onCreate");
		mContext = this;
        activity = this;
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		readerMsg = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		readApp.isAdContiune = true;
        Log.i(TAG, "NewsListActivity===onCreate");
        isOnCreate = true;		
		siteID = ReaderApplication.siteid;

		//设置侧滑菜单的触摸模式
		if (activity instanceof BaseSlidingFragmentActivity) {
			((BaseSlidingFragmentActivity)activity).getSlidingMenu().setTouchModeAbove(0);
		} 
		
		//初始化这个栏目的栏目参数
		getColumnInfo();
		
		initView();
		
		updateHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				dataView.invalidate();
			}
			
		};
		
		// Must run after initView and the handler are set up, because the task uses progressView,
		// dataView, text_my_quick_column and updateHandler.
		getTpopicData();

	}
	
	//初始化这个栏目的栏目参数
	private void getColumnInfo() {
		// The column is built locally rather than loaded: its name and style are fixed, and its id
		// and type come from Column's defaults, so the 201 and 214 branches run only if those
		// defaults match.
		Column currentColumn = new Column();
		currentColumn.setColumnName("定制");
		currentColumn.setColumnStyle(5000);
		this.currentColumn = currentColumn;
		this.theParentColumnId = 0;
		this.thisColumnID = currentColumn.getColumnID();
		this.theParentColumnName = this.currentColumn.getColumnName();
		if(theParentColumnName != null){
			theParentColumnName = theParentColumnName.trim();
		}
		
		this.columnType = currentColumn.getColumnType();
		//根据当前栏目类型获取对应的数据
		if (201 == columnType) {
			try {
				String columnValue = currentColumn.getColumnValue();
				columnValue.split(";");
				// For type 201 the real column id is the first ';'-separated part of the column
				// value, e.g. "35;x" gives 35; a missing value or a non-number is caught and
				// leaves thisColumnID as it was.
				thisColumnID = Integer.valueOf(columnValue.split(";")[0]);
				columnDataType= 501;
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(214 == columnType){
			columnDataType = 502;
		}			
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	protected void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		text_my_quick_column = (TextView)findViewById(R.id.text_my_quick_column);
		backBtn = (RelativeLayout) findViewById(R.id.backBtn);
		progressView = (NfProgressBar) findViewById(R.id.progressinner);
		progressView.setVisibility(View.VISIBLE);
		dataView = (ListViewOfNews) findViewById(R.id.main_newslist);
		
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		columnHelper = new ColumnHelper(mContext);
		
		title_text.setText("我的定制");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//设置ListView属性
		initListView(dataView);
	}
	
	//获取数据的异步线程
	class MyAsyncTask extends AsyncTask<ListViewOfNews,Void,ListViewOfNews>{
		int columnId = 0;
		Handler updateView = null;
		String userId = null;
		Column column = null;
		boolean isTrue = false;
		
		/**
		 * The columnId argument is not stored; the task takes its id from thisColumnID in
		 * onPreExecute.
		 */
		public MyAsyncTask(Column column,int columnId,Handler hander,String userId){
			this.updateView = hander;
			this.column = column;
			this.userId = userId;
			isTrue = false;
		}
		
		@Override
		protected void onPreExecute() {
			
			Log.i(TAG, "MyAsyncTask===onPreExecute");
			// During a pull-to-refresh the center progress bar stays hidden, both here and when
			// the task ends.
			if (!isPullRefresh) {
				progressView.setVisibility(View.VISIBLE);
			}
			columnId = thisColumnID;
			thisColumnName = column.getColumnName();
			thisColumnTopNum = column.getColumnTopNum();
			columnType = column.getColumnType();
			thisRowNumber =0;
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			// The analytics tag joins parent id and column id with a dash, e.g. parent 0 and
			// column 12 give "0-12".
			String tag = theParentColumnId + "-" + columnId;
			MobclickAgent.onEvent(mContext, "columnClick", tag);
		}

		@Override
		protected ListViewOfNews doInBackground(ListViewOfNews... params) {
			
			Log.i(TAG, "MyAsyncTask===doInBackground");
			params[0].setDateByColumnId(columnId);
			ReaderApplication.isManualFlush = true;
			// Without network the request step is skipped, but getMyTopicList is still read and
			// its topics are still appended.
			if(InfoHelper.checkNetWork(mContext)){
				ReaderHelper.getMyTopicDocGenerate(activity, userId, start);
			}
			
			// Now is formatted and then parsed with the same pattern, so both times are compared
			// at one-second precision.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowTimeStr = df.format(new Date());
			Date publicTime = null;
			Date nowTime = null;
			List<TopicBean> newdataList = ReaderHelper.getMyTopicList(activity);
			for(TopicBean topicBean:newdataList){
				try {
					publicTime = df.parse(topicBean.getPublishtime());
					nowTime = df.parse(nowTimeStr);
					// A topic counts toward finishCountFor24 only when it is marked finished and
					// was published less than 86,400,000 ms (24 hours) ago; e.g. 23h59m ago
					// counts, exactly 24h does not.
					if(((nowTime.getTime()-publicTime.getTime())<24*60*60*1000)&&(topicBean.isFinishCreate())){
						finishCountFor24++;
					}
					// A topic whose publish time fails to parse throws before this add, so it is
					// left out of the list.
					dataList.add(topicBean);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Log.i("AAA", "AAA->time-"+publicTime+" , "+nowTime);
			}
			
			Log.i("AAA", "AAA->mytopic-mytopic.size:" + dataList.size() +  "  , data: "+ dataList.toString());
			return params[0];
		}

		@Override
		protected void onPostExecute(ListViewOfNews result) {
			result.setCacheColorHint(0);
			
			Log.i("AAA", "AAA----dataList.size()-:"+dataList.size());
			// An empty list shows the hint text and drops the footer, so no further page can be
			// requested.
			if(dataList!=null&&dataList.size()<=0){
				text_my_quick_column.setVisibility(View.VISIBLE);
				isLoadMore = false;
				result.removeFooterView(footerView);
			}else{
				// The check uses the whole accumulated list, not this page alone: once it holds 20
				// or more, each fetch moves start on by 20 (0, 20, 40...).
				if(dataList.size()>=20){
					isLoadMore = true;
					start=start+20;
				}
				text_my_quick_column.setVisibility(View.GONE);
				//如果没有适配器进行适配
				if(adapter == null){
					adapter = getColumnAdapter();
					result.setAdapter(adapter);
				}else{
					((MyQuickCustomerizeNewsAdapter) adapter).setData(dataList,finishCountFor24);
				}
			}		
			dataView.onRefreshComplete();
			
			// The footer is added only when the list has no single footer yet and more can be
			// loaded; in every other case it is removed.
			if ((result.getFooterViewsCount() != 1)&&(isLoadMore)&&(dataList.size()>=20)) {
				result.addFooterView(footerView);
			}else {
				result.removeFooterView(footerView);
			}
			
			//获取栏目版本号
			getVersionByColumn(currentColumn);
			if (!isPullRefresh) {
				progressView.setVisibility(View.INVISIBLE);
			}
			
			updateView.sendEmptyMessage(1);
		}
		
	}
	
	//根据栏目获取版本号
	public synchronized void getVersionByColumn(Column column){
		if(column != null){
			columnHelper.open();
			Column newscolumn = columnHelper.select(column);
			if(newscolumn != null){
				columnVersion = newscolumn.getColumnVersion();
			}else{
				columnVersion = 0;
			}
			columnHelper.close();
		}
	}
	
	//更新栏目版本号
	public synchronized void updateColumnVersion(Column column,int version){
		// Writes the version for the column through updateOrCreate, using the same open-then-close
		// pattern.
		if(column != null){
			columnHelper.open();
			columnHelper.updateOrCreate(column, version);
			columnHelper.close();
		}
	}
	
	//初始化ListView属性
	private void initListView(final ListViewOfNews lv)
	{
		lv.setFocusable(true);
		lv.setClipToPadding(false);
		lv.setHeaderDividersEnabled(false);
		lv.setDivider(null);
		lv.initColumnDateInfo(readerMsg,mContext);
		lv.setCacheColorHint(R.color.transparent);
		lv.setFadingEdgeLength(0);
		//下拉刷新
		lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts paging: offset back to 0, footer removed, list and
				// 24-hour count cleared, and adapter dropped so onPostExecute attaches a fresh
				// one.
				start=0;
				isPullRefresh = true;
				isLoadMore = false;
				if(footerView != null){
					lv.removeFooterView(footerView);
				}
				if(dataList != null){
					dataList.clear();
				}
				finishCountFor24 = 0;
				if(adapter != null){
					adapter=null;
				}
				
				getTpopicData();
			}
		});
		
		footerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A footer tap fetches again using start as last advanced; the new topics are
				// appended to dataList.
				isLoadMore = true;
				getTpopicData();
			}
		});
	}
	
	/**设置ListView属性**/
	private void setListView(ListViewOfNews listView,int columnId)
	{
		// Requests the first 20 articles of the column from the store place; the map's "version"
		// is saved, or 0 when the map is null.
		int downloadCount = 20;
		HashMap<String,Object> result = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, downloadCount, FileUtils.getStorePlace(),theParentColumnId);
		
		if(result != null){
			updateColumnVersion(currentColumn, MapUtils.getInteger(result, "version"));
		}else{
			updateColumnVersion(currentColumn, 0);
		}
		
		//增加更多下载的数据
		ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(result);	
		// The article rows are stored in DataAdapterFactory under the column id and read back;
		// their count becomes the app-wide currentCounter.
		DataAdapterFactory.setDataList(activity, arr, columnId);
		//获取List
		dataLists = DataAdapterFactory.getDataList(activity, columnId);
		DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());
		//获取当前计数器
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);	 			
	
		// With no rows, the list stays visible so it can be pulled again, and the progress bar is
		// hidden.
		if(dataLists == null || readApp.currentCounter <= 0){
			listView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.INVISIBLE);
		}else{	
			// With rows, thisRowNumber points at the last row index, e.g. 20 rows give 19.
			thisRowNumber =readApp.currentCounter - 1;
		}
		
		listView.setCacheColorHint(0);
		//创建数据适配
		dataLists = DataAdapterFactory.getDataList(activity, columnId);
		adapter = getColumnAdapter();	
		// The same single-footer check as after a fetch, so repeated calls do not stack footers.
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}
		if(adapter != null){
			listView.setAdapter(adapter);;
		}			
	}
	
	//获取适配器
	private BaseAdapter getColumnAdapter(){
		BaseAdapter adapter = null;
		// The adapter receives dataList itself plus the 24-hour finished count.
		adapter = new MyQuickCustomerizeNewsAdapter(mContext, dataList,finishCountFor24);
		return adapter;
	}
	
	private void getTpopicData(){
		// Fetching needs a logged-in account for its user id; without one the hint shows a
		// not-logged-in message, the progress bar is hidden and no task runs.
		Account account = Account.checkAccountInfo();
		if(account != null){
			MyAsyncTask getListDataTask = new MyAsyncTask(currentColumn,0,updateHandler,account.getUserId());
			getListDataTask.execute(dataView);
		}else{
			text_my_quick_column.setText("您没有登录，请返回登录后再定制查看我的定制.");
			progressView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		//回收适配器
		if(adapter != null){
			adapter=null;
		}		
		//回收数据
		if(dataList != null){
			// A new empty list replaces the cleared one.
			dataList.clear();
			dataList = new ArrayList<TopicBean>();
		}
	}
	
	/** 更新栏目数据的操作 **/
	class UpdateColumnsByVersion  {
		
		private long version = 0;
		/**
		 * Holds the column version that is sent with the columns request.
		 */
		public UpdateColumnsByVersion( long oldVersion){
			this.version = oldVersion;
		}
		
		public  void update(){
			if(InfoHelper.checkNetWork(mContext)){
				// Only with network: requests the columns document for this site and parent using
				// the held version, and reloads columns for that site and parent when the result
				// is 0.
				int  newFlag = ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, siteID, theParentColumnId,version);
				if(newFlag == 0){//成功获取到栏目json
					columns =ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
				}				
			}
		}
	}
	
}
