/*
 * Shows a list of topics for the column passed in the fragment arguments, with a first-run help
 * overlay and pull-to-refresh. onCreate reads the column and parent ID from the arguments.
 * onCreateView builds the views and starts MyAsyncTask, which on a background thread regenerates
 * the topic document when the network is up and reloads dataList from it. onPostExecute wraps
 * dataList in a CustomerizeNewsAdapter, toggles the empty-list text, reads the stored column
 * version and signals updateHandler to redraw the list. A pull on the list sets isPullRefrsh and
 * reruns the same task, so the full-screen progress bar stays hidden for that load.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AndroidReader;
import com.galvovex.changannet.adapter.CustomerizeNewsAdapter;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.ImageAdapter;
import com.galvovex.changannet.adapter.NewsAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.TopicBean;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.view.AdaptWidthImageView;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.mobile.common.InfoHelper;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SideCustomerizeNewsFragment extends BaseFragment{
	
	private static final String COLYMNS_NEWS_PAGE = "ColumnsNewsPage";
	private String TAG = "SideNewsCurrentColumnFragment";
	// 站点ID
	private int siteID = 0;
	//当前列表的栏目id	
	private int thisColumnID = 0;
	//当前栏目的名字
	String thisColumnName = "";
	// 当前栏目置顶数
	int thisColumnTopNum;
	
    protected Activity activity;
    protected Fragment fragment;
    protected Context mContext;
    
    //fragment可以获取activity中动态类型
    protected String activityType = "";

    //所属父栏目ID值
	protected int theParentColumnId = 0;
    // 父栏目名称
    private String theParentColumnName = "";
    // 当前页显示的最大行号
    int thisRowNumber = 0;
    // 列表视图对象
    private ListViewOfNews dataView = null;
    // 自定义底部分
    private FooterView footerView = null;
    // 自定义适配中
    public BaseAdapter adapter = null;
    private NfProgressBar progressView = null;
    public  ArrayList<Column> columns = new ArrayList<Column>();
    private ColumnHelper columnHelper = null;
    protected Column currentColumn = null;
    long columnVersion = 0;
    // 栏目类型
    private int columnType = 0;
    private int columnDataType = 0;
    private TextView txt_quick_colomn;
    private HorizontalScrollView mHorizontalScrollView;
    public boolean isNewsView;
    private int oldIndex;

    // 是否首次初始化
    private boolean isOnCreate = false;
    
    
    
    // 缓存数据列表对象
    private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();
  
    private SharedPreferences readerMsg = null;
    protected ReaderApplication readApp = null;

    private long oldVersion = 0;
    // 栏目版本号
    private long newVersion = -1;
    // 是否下拉刷新
    private boolean isPullRefrsh = false;
    // 最新栏目父ID
    private int theNewestColumnParentId;
    private HomeSideShowView myMoveView;
    private SharedPreferences helpMsg;
    private int helpCount = 0;
    private boolean isShowCreateButtonColumn;
    /**
     * Arguments must hold a Serializable "column" and a Parcelable "myMoveView", and getColumnInfo
     * uses the column without a null check. helpMsg is read here because initView, called later
     * from onCreateView, depends on it.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		mContext = getActivity();
        activity = getActivity();
        fragment = this;

		readApp = (ReaderApplication) activity.getApplication();
		
        // 将当前Activity添加到Application集合中
        readApp.addActivity(activity);
        readerMsg = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		readApp.isAdContiune = true;
		Log.i(TAG, "NewsListActivity===onCreate");
		isOnCreate = true;
		siteID = ReaderApplication.siteid;
		
		myMoveView =(HomeSideShowView) getArguments().getParcelable("myMoveView");
		
	    if(activity instanceof BaseSlidingFragmentActivity){
	    	BaseSlidingFragmentActivity temp = ((BaseSlidingFragmentActivity)activity);
	    	
	    	temp.getSlidingMenu().setTouchModeAbove(0);
	    }
	    
	    // Runs before any view exists, so thisColumnID and columnType are set by the time
	    // MyAsyncTask.onPreExecute reads them.
	    getColumnInfo();
	    TabBarView.isFirst = true;
	    HomeSideShowActivity.isMainView = false;
	    //获取否显示自定义帮助
		helpMsg = mContext.getSharedPreferences("helpMsg", Context.MODE_PRIVATE);
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
	    activity = getActivity();
	    View view = inflater.inflate(R.layout.main_news_currentcolumn, container, false);
	    // 初始化视图对象
        initView(view);
        // Must be assigned before getTpopicData, because MyAsyncTask takes the handler in its
        // constructor and sends it message 1 after each load to redraw the list.
        updateHandler = new Handler(){
			public void handleMessage(Message msg) {
				dataView.invalidate();
			};
		};

		isPullRefrsh = false;
		getTpopicData();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * 初始化视图对象
	 * @param view
	 */
	protected void initView(View view){
		// The flag defaults to true and is written false only after the last help image, so the
		// overlay keeps appearing until the user has tapped all the way through it once.
		boolean isHelpClose=helpMsg.getBoolean("customerHelp", true);
		if(isHelpClose){
			final AdaptWidthImageView helpImage=(AdaptWidthImageView) view.findViewById(R.id.help);
			helpImage.setImageResource(R.drawable.cust_help_1);
			helpImage.setVisibility(View.VISIBLE);
			helpImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tap count picks the step: the first tap (count 0) shows image 2, the
					// second (count 1) shows image 3, and the third hides the overlay and stores
					// customerHelp=false so later visits skip it.
					if(helpCount==0)
						helpImage.setImageResource(R.drawable.cust_help_2);
					else if(helpCount==1)
						helpImage.setImageResource(R.drawable.cust_help_3);
					else{
						helpImage.setVisibility(View.GONE);
						helpMsg.edit().putBoolean("customerHelp", false).commit();
					}
					helpCount++;
				}
			});
		}
		txt_quick_colomn=(TextView) view.findViewById(R.id.txt_quick_colomn);
		progressView = (NfProgressBar)view.findViewById(R.id.progressinner);
        progressView.setVisibility(View.VISIBLE);
        
        dataView = (ListViewOfNews)view.findViewById(R.id.main_newslist);
        footerView = new FooterView(mContext);
        footerView.setTextView(mContext.getString(R.string.newslist_more_text));
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
        // 获取栏目操作帮助类实例
        columnHelper = new ColumnHelper(mContext);
        //title
        View titleBar = view.findViewById(R.id.titleBarBg);
    	titleBar.setVisibility(View.VISIBLE);
        // 初始化数据列表
        initListView(dataView);
	}
	
	/**
	 * 初始化 listView 控件
	 * 
	 * @param lv
	 */
	private void initListView(ListViewOfNews lv) {
		lv.setFocusable(true);

		lv.setClipToPadding(false);

		lv.setHeaderDividersEnabled(false);
		lv.setDivider(null);
		lv.initColumnDateInfo(readerMsg,mContext);

		lv.setCacheColorHint(R.color.transparent);
		lv.setFadingEdgeLength(0);
		// 新加下拉刷新的初始化
		lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {

			@Override
			public void onRefresh() {
				// 这里实现刷新时的操作
				isPullRefrsh = true;
				// onPreExecute and onPostExecute check this flag and leave the full-screen
				// progress bar alone, since the list shows its own refresh header; onPostExecute
				// clears it again.
				getTpopicData();
			}
		});
	}
	
	/**
	 * 通过栏目ID获取该栏目版本
	 * 
	 * @param column
	 */
	public synchronized void getVersionByColumn(Column column) {
		// Reads the stored version into columnVersion, falling back to 0 when the column has no
		// row; a null column leaves columnVersion unchanged. Both version methods are synchronized
		// on this fragment, so one open/close pair on columnHelper never interleaves with the
		// other.
		if (column != null) {
			// 打开数据库连接
			columnHelper.open();
			// 通过栏目ID获取该栏目版本
			Column columnInfo = columnHelper.select(column);
			if (columnInfo != null) {
				columnVersion = columnInfo.getColumnVersion();
			} else {
				columnVersion = 0;
			}
			// 关闭连接
			columnHelper.close();
		}
	}
	
	/**
	 * 根据栏目信息，更新栏目信息对象的版本号
	 * 
	 * @param column
	 * @param iVersion
	 */
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		// Writes iVersion for the column, inserting a row if none exists; a null column does
		// nothing.
		if (column != null) {
			// 打开数据库连接
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			// 关闭连接
			columnHelper.close();
		}
	}
	
	 /**获取栏目信息*/
	private void getColumnInfo(){
		Bundle bundle = getArguments();
		currentColumn = (Column) bundle.getSerializable("column");
		theParentColumnId = bundle.containsKey("theParentColumnID")?(bundle.getInt("theParentColumnID")):0;
		thisColumnID = currentColumn.getColumnID();
        theParentColumnName = currentColumn.getColumnName();
        if(theParentColumnName!=null)theParentColumnName=theParentColumnName.trim();
        // 获取当前栏目类型
        columnType = currentColumn.getColumnType();
        // For type 201 the list shows the first child listed in columnValue: with "12;34"
        // thisColumnID becomes 12. If columnValue is missing or its first entry isn't numeric, the
        // exception is swallowed, thisColumnID keeps the column's own ID and columnDataType stays
        // 0.
        if (201 == columnType) {
				try {
					// 当前父栏目下所有子栏目信息
					String columnValue = currentColumn.getColumnValue();
					// 获取子栏目 ID值并赋值给父栏目显示第一个子栏目数据
					columnValue.split(";");
					thisColumnID = Integer.valueOf((columnValue.split(";"))[0]) ;
					columnDataType = 501;
				} catch (Exception e) {
					e.printStackTrace();
				}
		} else if (214 == columnType) {
			columnDataType = 502;
		}
	}
	
	
	/**
	 * Loads up to 20 articles for columnId, stores the returned version (0 when nothing came
	 * back), caches the list in DataAdapterFactory and reads it back as dataLists.
	 */
	private void setListView(ListViewOfNews listView,int columnId){
		int nDownLoadCnt = 20;
		HashMap<String, Object> map=ReaderHelper.getColumnAtricalsMap(mContext,  columnId,
				0, nDownLoadCnt, FileUtils.getStorePlace(),
				theParentColumnId);
		if (map != null)
		{
			updateColumnVersion(currentColumn,
					MapUtils.getInteger(map, "version"));
		} else
		{
			updateColumnVersion(currentColumn, 0);
		}
	
		ArrayList<HashMap<String, String>> arr = ReaderHelper
				.getColumnArticalsList(map);
		// 缓存数据列表
		DataAdapterFactory.setDataList(activity, arr, columnId);
	
		dataLists = DataAdapterFactory
				.getDataList(activity, columnId);
	
		// 获取当前展示数据的条数并赋值给当前加载数据的条数
		DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory
				.getDataList(activity, columnId).size());
	
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
		// thisRowNumber becomes the last loaded index, so 20 articles give 19; with no rows the
		// list is hidden and the progress bar stays up instead.
		if (dataLists != null && readApp.currentCounter > 0)
		{
			thisRowNumber = readApp.currentCounter - 1;
		} else
		{
			listView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		}
		listView.setCacheColorHint(0);
	
		dataLists = DataAdapterFactory.getDataList(activity, columnId);
	
		adapter = getColumnAdapter();
	
		// Keeps the footer from being added a second time when the list is rebuilt.
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}
		if (adapter != null)
		{
			listView.setAdapter(adapter);
		}
		updateAdapterView();
	}
	
	/**
	 * Pushes dataLists only into the two adapter types it recognises, but every non-null adapter
	 * is told its data changed.
	 */
	private void updateAdapterView()
	{
		if (adapter != null)
		{
			if (adapter instanceof NewsAdapter)
			{
				((NewsAdapter) adapter).setMyMoveView(myMoveView);
				((NewsAdapter) adapter).setData(dataLists);
				
			} else if (adapter instanceof ImageAdapter)
			{
				((ImageAdapter) adapter).setData(dataLists);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds a new adapter over dataList, the topic list that MyAsyncTask fills, so it must run
	 * after doInBackground has assigned it.
	 */
	private BaseAdapter getColumnAdapter() {
		BaseAdapter result = new CustomerizeNewsAdapter(mContext,dataList);
		return result;
	}
   
	/**
	 * Written on the background thread in doInBackground and read on the UI thread in
	 * onPostExecute; AsyncTask orders these two steps, so reads belong in onPostExecute.
	 */
	private List<TopicBean> dataList;
	/**加载专题数据列表*/
	private void getTpopicData(){
		MyAsyncTask getListDataTask = new MyAsyncTask(currentColumn, 0,
				updateHandler);
		// dataView is passed through the task and comes back as the onPostExecute result.
		getListDataTask.execute(dataView);
	}
    
	 /**
     * 此类更新栏目列表
     * 
     */
    class UpdateColumnsByVersion{
    	
    	private long version = 0;
    	public UpdateColumnsByVersion(long oldVersion){
    		version = oldVersion;
    	}
    	
    	/**
    	 * Needs a network connection: regenerates the column document from the server for siteID
    	 * and the parent column against the given version. It reloads columns only when that call
    	 * returns 0; any other result leaves columns as it was.
    	 */
    	public void update(){
    		// 判断是否真的有网
    			if (InfoHelper.checkNetWork(mContext)) {
    				int newFlag = ReaderHelper.columnsDocGenerate(mContext,readApp.columnServer, siteID, theParentColumnId, version);
    				if(newFlag==0)
    					 columns = ReaderHelper.getColumnsByAttId(mContext,siteID, theParentColumnId);
    			}
    	}
    }
    
    Handler updateHandler;
    /**
	 * 此类加载数据列表
	 */
	class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews> {
		Handler updateView = null;
		Column column;
		boolean isTrue;

		public MyAsyncTask(Column column, int type, Handler hander) {
			updateView = hander;
			this.column=column;
			isTrue = false;
		}

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "MyAsyncTask===onPreExecute");
			// 非下拉刷新时显示加载条
			if(!isPullRefrsh)
			progressView.setVisibility(View.VISIBLE);
			// Copies thisColumnID into columnId, so the list date and the analytics tag both use
			// the value taken at the start of this load.
			columnId = thisColumnID;
			dataView.setDateByColumnId(columnId);
			thisColumnName =column.getColumnName();
			thisColumnTopNum= column.getColumnTopNum();
			columnType = column.getColumnType();
			
			thisRowNumber = 0;
			// 显示进度条
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			// 以"父栏目ID-栏目ID"作为统计标签
			String tag=theParentColumnId + "-" + columnId;
			// With parent 3 and column 12 the event label is "3-12".
			MobclickAgent.onEvent(mContext, "columnClick",tag);
		}

		int columnId;

		@Override
		protected ListViewOfNews doInBackground(ListViewOfNews... params) {
			Log.i(TAG, "MyAsyncTask===doInBackground");
			// 获取数据显示数据列表 临时存储所有的文章信息
				ReaderApplication.isManualFlush = true;
				// Without a network the regenerate step is skipped and getTopicList reads whatever
				// topic data is already stored.
				if (InfoHelper.checkNetWork(mContext)) {
					Log.i("KKKKKKKKKKKKKK", "\u975e\u767b\u5f5522222222222222222222222222222");
					
					ReaderHelper.topicDocGenerate(activity);
				}
				
				dataList = ReaderHelper.getTopicList(activity);
			
			// Returns the list view given to execute, which onPostExecute uses as its target.
			return params[0];
		}

		// 运行在UI线程中，可以更新UI
		@Override
		protected void onPostExecute(ListViewOfNews result) {
			// Closes the pull-to-refresh header first, whether or not new data arrived.
			dataView.onRefreshComplete();
			result.setCacheColorHint(0);
			
			adapter = getColumnAdapter();
			if (adapter != null) {
				result.setAdapter(adapter);
			}
			// The hint text shows only when the topic list is empty.
			if(dataList.size()<=0)
			{
				txt_quick_colomn.setVisibility(View.VISIBLE);
			}
			else{
				txt_quick_colomn.setVisibility(View.GONE);
			}
			updateAdapterView();
			getVersionByColumn(currentColumn);
			if(!isPullRefrsh)
			progressView.setVisibility(View.INVISIBLE);
			// Cleared last, so the next load that is not a pull shows the progress bar again.
			isPullRefrsh = false;
			// Triggers updateHandler, which invalidates dataView so it redraws.
			updateView.sendEmptyMessage(1);
		}
	}
    

}
