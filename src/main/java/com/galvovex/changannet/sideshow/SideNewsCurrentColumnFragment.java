/*
 * Shows one news column as a pull-to-refresh list: cached articles appear first, then a network
 * download replaces them, and reaching the bottom appends the next page of 20. onCreate reads the
 * column and display flags from the fragment arguments. onCreateView builds the list and its
 * handler and starts LoadLocalDataTask, which hands over to MyAsyncTask for the network fetch;
 * pull-to-refresh runs NewsListViewPagerRefresh and the bottom listener runs getNextData. The
 * download paths write articles to storage through ReaderHelper and read them back, store the rows
 * in DataAdapterFactory keyed by activity and column id, and rebuild or refresh the adapter from
 * dataLists. Paging state lives in thisLastdocID and thisRowNumber (last loaded fileId and row
 * count), and hasMore decides whether the footer stays; background threads write these fields and
 * the UI thread reads them.
 */
package com.galvovex.changannet.sideshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.BaseAdapter;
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
import com.galvovex.changannet.adapter.GJDWImageAdapter;
import com.galvovex.changannet.adapter.ImageAdapter;
import com.galvovex.changannet.adapter.NewsAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.ToastUtils;
import com.galvovex.changannet.digital.utils.JsonUtils;
import com.galvovex.changannet.firstissue.HomeMainView;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class SideNewsCurrentColumnFragment extends BaseFragment{

	private String TAG = "SideNewsCurrentColumnFragment";
    private static final String COLYMNS_NEWS_PAGE="ColumnsNewsPage";
    /**
     * Set to the application context in onCreate, then replaced by the hosting activity in
     * onCreateView; the later value is the one the list, adapters, helpers and toasts use.
     */
    protected Context mContext;
    /**站点ID**/
    private int siteID=0;
    /**频道ID**/
    private int thisColumnID=0;
    /**频道名称**/
    String thisColumnName="";
    protected String activityType="";

    /** 父频道 **/
    protected int theParentColumnId = 0;
    /** 父频道 **/
    private String theParentColumnName = "";

    /**最后一篇文章ID**/
    int thisLastdocID=0;
    /**第几篇文章**/
    int thisRowNumber=0;

    private ListViewOfNews dataView = null;
    //    列表视图的footView
    private FooterView footerView = null;
    /**
     * Replaced with a new adapter by onCreateView, setListView and MyAsyncTask.onPostExecute;
     * getColumnAdapter picks the class from columnStyle.
     */
    public BaseAdapter adapter = null;
    NfProgressBar progressView = null;

    /** 所有的栏目 */
    public ArrayList<Column> columns = new ArrayList<Column>();
    private ColumnHelper columnHelper = null;
    /** 当前栏目的栏目信息 */
    protected Column currentColumn = null;
    /**
     * 当前栏目版本
     */
    long columnVersion = 0;
    /**
     * Rows currently shown. Each full load reassigns it from DataAdapterFactory, getNextData
     * appends to it in place, and updateAdapterView pushes it into the adapter.
     */
    private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String,String>>();

    /**
     * Application object shared with other screens; this class reads columnServer, thisAttName,
     * isColumnThree and eventSubmitUtil from it and writes currentCounter, isAdContiune and the
     * activity list.
     */
    protected ReaderApplication readApp = null;
    private boolean isShowTitleBar;
    private boolean isShowCreateButtonColumn;
    private Column broadcastColumn;
    ArrayList<HashMap<String, String>> broadcastDataList;
    /**
     * Preferences handed to the list view in initListView.
     */
    private SharedPreferences readerMsg;
    private boolean needIndecator;
    private View indecator;
    /**finish返回按钮**/
    private ImageButton frameBackBtn;
    private boolean showBackBtn;
    /**是否需要请求网络数据**/
    private boolean needLoad;
    public boolean isNewsView;
    /**
     * Style code of the current column, first read in getColumnInfo. 202 selects GJDWImageAdapter
     * and the image click handler, and 207 switches every fetch to the hot-column ReaderHelper
     * calls; MyAsyncTask and NewsListViewPagerRefresh overwrite it from the column they hold.
     */
    private int columnStyle;

    /**判断是否加载更多**/
    boolean hasMore;
    private long oldVersion = 0;
    private long newVersion = -1;
    protected Activity activity;
    /**
     * Receives messages from background work and invalidates the list. It is created in
     * onCreateView before initData, because the load chain passes it to MyAsyncTask and the
     * background probes post to it.
     */
    private Handler initDataHandler;

    /**首页侧边栏**/
    private HomeSideShowView myMoveView;
    protected Fragment fragment;
    /**判断是否第一次进栏目**/
    private boolean firstLoading=true;
    /**数据类型**/
    private int columnDataType;
    /**客户欢迎指引**/
    private boolean needCustomerHelp;
    /**
     * Holds the mainHelp flag: onCreate reads it into needCustomerHelp, and dismissing the help
     * image stores false so later instances skip the overlay.
     */
    private SharedPreferences helpMsg;
    private View titleBar;

    private int theNewestColumnParentId;
    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Runs before onCreateView and must fill the column fields first: getColumnInfo sets
     * currentColumn, columnStyle, isShowTitleBar and showBackBtn, which initView and onCreateView
     * read. The arguments must hold a Column under "column" and a Parcelable under "myMoveView";
     * without "column", getColumnInfo calls a method on null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        mContext = getActivity().getApplicationContext();
        activity = getActivity();
        fragment = this;
        readApp = (ReaderApplication) activity.getApplication();
        readApp.addActivity(activity);
        readerMsg = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
        helpMsg = mContext.getSharedPreferences("helpMsg", Context.MODE_PRIVATE);
        // Defaults to false, so the help overlay in MyAsyncTask appears only after something has
        // stored mainHelp as true.
        needCustomerHelp = helpMsg.getBoolean("mainHelp", false);
        readApp.isAdContiune = true;
        Log.i(TAG, "NewsListActivity===onCreate");
        siteID = ReaderApplication.siteid;
        // The side panel view is later queried by setImageClick and handed to NewsAdapter in
        // updateAdapterView.
        myMoveView = (HomeSideShowView) this.getArguments().getParcelable("myMoveView");
        
        // Only a BaseSlidingFragmentActivity host has a sliding menu to reconfigure; other hosts
        // skip this step.
        if(activity instanceof  BaseSlidingFragmentActivity){
        	((BaseSlidingFragmentActivity)activity).getSlidingMenu().setTouchModeAbove(0);
        }
        getColumnInfo();
        HomeSideShowActivity.isMainView=false;
        
    }

    /**
     * Builds the list, starts the one-time data load, and then attaches an adapter over the
     * current dataLists. On first creation that list is still empty because the load runs
     * asynchronously; when the view is recreated later, the list is already filled. The list's
     * date key comes from the Column's own id, which for style 201 can differ from thisColumnID.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Replaces the application context from onCreate with the activity for all view work from
        // here on.
        mContext = getActivity();
        activity = getActivity();
        View view = inflater.inflate(R.layout.main_news_currentcolumn, container, false);
        initView(view);

        // Any message invalidates the list; only what 400 also shows the network toast. The codes
        // sent within this class, 0 from offline probes and 1 from MyAsyncTask, only invalidate.
        initDataHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                dataView.invalidate();

                if(msg.what ==400){
                    ToastUtils.toastShow(mContext, "网络不给力,请稍后重试");
                }
            };
        };

        // Loads only on the first call per fragment instance (firstLoading); a recreated view is
        // filled by the adapter below from the dataLists already in memory.
        initData();

        adapter = this.getColumnAdapter();
        if (adapter != null) {
            this.dataView.setAdapter(this.adapter);
        }

        dataView.setDateByColumnId(currentColumn.getColumnID());
        this.dataView.setVisibility(View.VISIBLE);

        return view;
    }



    @Override
    public void onResume() {
        Log.i(TAG, currentColumn.getColumnName() + "Fragment onResumeonResumeonResumeonResumeonResumeonResume" + this.toString());
        super.onResume();
    }
    protected void getCurrentColumnInfo() {

    }
    /**
     * Finds the views and configures the list. It relies on getColumnInfo having run, because
     * columnStyle, isShowTitleBar and showBackBtn decide the click handler, the title bar and the
     * back button. The footer is only created here; the loaders add or remove it once they know
     * whether more articles exist.
     */
    protected void initView(View container) {

        progressView = (NfProgressBar) container.findViewById(R.id.progressinner);
        progressView.setVisibility(View.GONE);
        titleBar=container.findViewById(R.id.titleBarBg);
        dataView = (ListViewOfNews) container.findViewById(R.id.main_newslist);
        footerView = new FooterView(mContext);
        footerView.setTextView(mContext.getString(R.string.newslist_more_text));
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackgroundResource(R.drawable.list_footer_view_bg);

        // Opened and closed around each query in getVersionByColumn and updateColumnVersion.
        columnHelper = new ColumnHelper(mContext);
        this.initListView(dataView);

        if(isShowTitleBar){
            titleBar.setVisibility(View.VISIBLE);
        }

        // Only style 202 installs an item click listener in this method.
        if(columnStyle== 202){
            setImageClick();
        }
        if(showBackBtn){
            // The back button finishes the whole host activity, not just this fragment.
            frameBackBtn=(ImageButton) container.findViewById(R.id.frameBackBtn);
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
     * Opens NewsContentViewActivity for a tapped row with request code 201. List position p maps
     * to dataLists index p-1; for example, position 3 reads the row at index 2 and passes
     * currentID 2, with totalCounter set to the list size. A position past dataLists.size(), such
     * as 21 with 20 rows, returns without opening anything.
     */
    private void setNewsClick() {
        dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.i(TAG, "此新闻稿件中没有视频信息");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                int theNewsID = 0;
                Log.i(TAG, "点击查看新闻详情页");
                if (position > dataLists.size()) {
                    return;
                }
                HashMap<String, String> dataMap = dataLists.get(position - 1);
                bundle.putString("imageUrl",
                        MapUtils.getString(dataMap, "imageUrl"));
                // columnId is passed as a ready-made query fragment, for example "&columnId=12".
                bundle.putString("columnId", "&columnId=" + thisColumnID);

                boolean isSearchResult = false;

                bundle.putBoolean("isSearchResult", isSearchResult);
                bundle.putInt("totalCounter", dataLists.size());
                bundle.putInt("currentID", position - 1);
                theNewsID = MapUtils.getInteger(dataMap, "fileId");

                bundle.putInt("theNewsID", theNewsID);
                bundle.putInt("thisParentColumnId", theParentColumnId);
                bundle.putString("thisParentColumnName", theParentColumnName);
                intent.putExtras(bundle);
                intent.setClass(activity, NewsContentViewActivity.class);
                activity.startActivityForResult(intent, 201);
            }
        });
    }

    /**
     * Handles taps for style 202. While the side panel reports state 1 or 2, a tap only calls
     * moveToMain(true). Otherwise the row at position-1 is looked up and a click event is
     * submitted. When the device is online, the row then opens NewsContentViewActivity or
     * ImageViewActivity depending on detailsStyle; offline it shows the network error toast.
     */
    private void setImageClick() {
        dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View view,
                                    int position, long id) {
                int now_state = myMoveView.getNowState();
                // 侧边栏展开时点击只收回侧边栏
                if(now_state!=1 && now_state!=2) {
                    String theContentUrl;
                    String shareUrl;
                    String itemFileId;
                    String itemTitle;
                    // Starts as an empty map, so a position past the list end fails the fileId
                    // check below and the tap does nothing.
                    HashMap<String, String> itemMap = new HashMap<String, String>();
                    Log.i(TAG, "OnItemClick单击了图片");
                    if (dataLists != null && position <= dataLists.size()) {
                        itemMap = dataLists.get(position - 1);
                    }
                    if (itemMap != null && itemMap.containsKey("fileId")) {
                        // The click event is submitted before the network check, so it is recorded
                        // even when the tap ends in the offline toast.
                        readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(itemMap, "fileId"), currentColumn.getFullNodeName());
                        // Stays 0 when extproperty is blank or parses to a null or empty map; any
                        // value other than 1 sends the row to ImageViewActivity.
                        int detailStyle = 0;
                        String extProperty = MapUtils.getString(itemMap, "extproperty");
                        // 从扩展属性中读取详情样式
                        if (null != extProperty && !StringUtils.isBlank(extProperty)) {
                            HashMap<String, String> oMap = JsonUtils.toHashMap(extProperty);
                            if (null != oMap && oMap.size() > 0) {
                                detailStyle = MapUtils.getInteger(oMap, "detailsStyle");
                            }
                        }


                        itemFileId = MapUtils.getString(itemMap, "fileId");
                        itemTitle = MapUtils.getString(itemMap, "title");
                        theContentUrl = MapUtils.getString(itemMap, "contentUrl");
                        shareUrl = MapUtils.getString(itemMap, "shareUrl");
                        MapUtils.getString(itemMap, "videoUrl");
                        MapUtils.getString(itemMap, "version");


                        if (InfoHelper.checkNetWork(mContext)) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // detailsStyle 1 opens the article viewer with the same extras as
                            // setNewsClick plus the Column; request code 201 delivers the result
                            // to the host activity.
                            if (detailStyle == 1) {
                                bundle.putString("imageUrl",
                                        MapUtils.getString(itemMap, "imageUrl"));
                                bundle.putString("columnId", "&columnId=" + thisColumnID);

                                boolean isSearchResult = false;


                                bundle.putBoolean("isSearchResult", isSearchResult);
                                bundle.putInt("totalCounter", dataLists.size());
                                bundle.putInt("currentID", position - 1);

                                bundle.putInt("theNewsID", MapUtils.getInteger(itemMap, "fileId"));
                                bundle.putInt("thisParentColumnId", theParentColumnId);
                                bundle.putString("thisParentColumnName", theParentColumnName);
                                bundle.putSerializable("column", currentColumn);

                                intent.putExtras(bundle);
                                intent.setClass(activity, NewsContentViewActivity.class);
                                activity.startActivityForResult(intent, 201);
                            } else {
                                // The image viewer gets the share and content URLs, fileId and
                                // hasMore. It receives the list position unchanged, unlike the
                                // currentID index used in the other branch.
                                bundle.putString("title", itemTitle);
                                bundle.putString("shareUrl", shareUrl);
                                bundle.putInt("position", position);
                                bundle.putString("theContentUrl", theContentUrl);
                                bundle.putSerializable("column", currentColumn);
                                bundle.putBoolean("isCollect", false);
                                bundle.putBoolean("isMore", hasMore);
                                bundle.putString("fileId", itemFileId);
                                bundle.putInt("theParentColumnId", theParentColumnId);
                                bundle.putString("theParentColumnName", theParentColumnName);
                                bundle.putString("columnId", "&columnId=" + thisColumnID);
                                bundle.putString("articleType", MapUtils.getString(itemMap, "articleType"));

                                intent.putExtras(bundle);
                                intent.setClass(mContext, ImageViewActivity.class);
                                // When readApp.isColumnThree is set, the viewer is started from
                                // the parent activity with request code 203, so that parent
                                // receives the result; otherwise it starts without a result.
                                if(readApp.isColumnThree){
                                    intent.setClass(activity.getParent(), ImageViewActivity.class);
                                    activity.getParent().startActivityForResult(intent, 203);
                                }else{
                                    Log.i(TAG,"shareUrl="+shareUrl+",itemFileId="+itemFileId+",theParentColumnId="+theParentColumnId+
                                            ",theParentColumnName="+theParentColumnName+",thisColumnID="+thisColumnID+",position="+position);

                                    intent.setClass(mContext, ImageViewActivity.class);
                                    activity.startActivity(intent);
                                }
                            }
                        } else {
                            Toast.makeText(
                                    mContext,
                                    mContext.getResources().getString(
                                            R.string.network_error), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }else{
                    myMoveView.moveToMain(true);
                }
            }
        });
    }

    /**
     * Configures dividers and scrolling appearance, then wires pull-to-refresh to
     * NewsListViewPagerRefresh and reaching the bottom to getNextData. Both listeners check the
     * network first; when offline they end the refresh state and show a toast instead of starting
     * work.
     */
    private void initListView(final ListViewOfNews lv) {
        lv.setFocusable(true);
        lv.setClipToPadding(false);
        lv.setHeaderDividersEnabled(false);
        // theParentColumnName holds the current column's trimmed name (see getColumnInfo).
        // hasDivider returns false for every style, so a named column gets no divider and only a
        // null name keeps the divider drawable.
        if(theParentColumnName!=null){
            Log.i(TAG,"theParentColumnName==="+theParentColumnName);
            if(hasDivider()){
                lv.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_line));
            }else{
                lv.setDivider(null);
            }
        }else{
            lv.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_line));
        }
        lv.initColumnDateInfo(readerMsg, mContext);
        lv.setCacheColorHint(mContext.getResources().getColor(R.color.transparent));
        lv.setFadingEdgeLength(0);
        // 添加下拉刷新事件监听器
        lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
            @SuppressLint("NewApi")
            @Override
            public void onRefresh() {

                Log.i(TAG, "listview下拉刷新");
                if (InfoHelper.checkNetWork(mContext)) {
                    HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
                    Log.i(TAG, "listview下拉刷新,columnId===" + thisColumnID);
                    // Every pull-to-refresh sends version 0 instead of the stored columnVersion.
                    currentColumnData.put("columnId", thisColumnID);
                    currentColumnData.put("columnVersion", 0);
                    // Up to API 12 execute() is used; newer versions run on THREAD_POOL_EXECUTOR
                    // so this task does not wait behind other AsyncTasks on the default serial
                    // executor. The same split recurs in the other loaders.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
                    {
                        SideNewsCurrentColumnFragment.NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(
                                dataView);
                        mListViewRefresh.execute(currentColumnData);
                    }
                    else
                    {
                        SideNewsCurrentColumnFragment.NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(
                                dataView);
                        mListViewRefresh.executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, currentColumnData);
                    }
                } else {
                    lv.onRefreshComplete();
                    ToastUtils.toastShow(mContext, "网络不给力,请稍后重试");
                }
            }
        });

        lv.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {

            @Override
            public void onGetBottom() {
                if (InfoHelper.checkNetWork(mContext)) {
                    // For style 201, thisColumnID can be the id taken from columnValue (see
                    // getColumnInfo).
                    getNextData(thisColumnID);
                } else {
                    lv.onRefreshComplete();
                    ToastUtils.toastShow(mContext, "网络不给力,请稍后重试");
                }
            }
        });
    }

    /**
     * 是否显示分隔线
     */
    private boolean hasDivider() {
        if(202 == columnStyle || 205 == columnStyle
                || 203 != columnStyle){
        }
        return false;
    }

    private View makeView(int layoutID) {
        return View.inflate(activity, layoutID, null);
    }

    /**
     * 取得现在栏目的版本信息
     */
    public synchronized void getVersionByColumn(Column column) {
        // Looks up the stored copy of the column through columnHelper and copies its version into
        // columnVersion, or 0 if nothing is stored; a null column leaves columnVersion unchanged.
        // MyAsyncTask calls this after each network load, so the later fetches in getNextData and
        // the probes send that version. It shares this fragment's monitor with
        // updateColumnVersion, so the two never open and close the helper at the same time.
        Column columnObj = null;
        if (column != null) {
            columnHelper.open();
            columnObj = columnHelper.select(column);
            if (columnObj != null) {
                columnVersion = columnObj.getColumnVersion();
            } else {
                columnVersion = 0;
            }
            columnHelper.close();
        }
    }

    public synchronized void updateColumnVersion(Column column, int iVersion) {
        // Writes the column with the given version through the same helper; a null column is
        // ignored.
        if (column != null) {
            columnHelper.open();
            columnHelper.updateOrCreate(column, iVersion);
            columnHelper.close();
        }
    }

    /**
     * 获得栏目配置信息
     */
    private void getColumnInfo() {
        // Reads the column and display flags from the fragment arguments and derives the ids that
        // every fetch uses. theParentColumnId defaults to 0 when "theParentColumnID" is absent,
        // while theParentColumnName is taken from the current column's own name and trimmed.
        Bundle bundle = this.getArguments();
        currentColumn = (Column) bundle.getSerializable("column");
        isShowTitleBar = bundle.getBoolean("isShowTitleBar",false);
        showBackBtn= bundle.getBoolean("showBackBtn",false);
        theParentColumnId = bundle.containsKey("theParentColumnID") ? bundle.getInt("theParentColumnID") : 0;
        thisColumnID =currentColumn.getColumnID();
        theParentColumnName = currentColumn.getColumnName();
        if(theParentColumnName!=null){
            theParentColumnName = theParentColumnName.trim();
        }
        columnStyle=currentColumn.getColumnStyle();
        Log.i(TAG,"getColumnInfo: thisColumnID==="+thisColumnID+",columnStyle==="+columnStyle);
        // For style 201, the part of columnValue before the first ';' becomes thisColumnID and
        // columnDataType becomes 501; for example, "1234;5678" gives 1234. If columnValue is null
        // or not numeric, the exception is caught, thisColumnID keeps the column's own id and
        // columnDataType stays 0.
        if (201 == columnStyle) {
            try {
                String columnValue = currentColumn.getColumnValue();
                if (columnValue.split(";").length > 1) {
                }
                thisColumnID = Integer.valueOf(columnValue.split(";")[0]);
                columnDataType = 501;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(214 == columnStyle){
            columnDataType = 502;
        }
        needIndecator=bundle.getBoolean("needIndecator",false);
    }

    /**
     * Reloads up to 20 stored articles for columnId, publishes them through DataAdapterFactory,
     * records the paging position, rebuilds the adapter, and then probes the server in the
     * background to decide whether the footer stays. Both NewsListViewPagerRefresh and
     * LoadLocalDataTask call it on the UI thread.
     */
    @SuppressLint("NewApi")
    private void setListView(ListViewOfNews listView, int columnId) {
        HashMap<String, Object> iMap = null;
        int nCurrentCounter;

        ArrayList<HashMap<String, String>> arr;

        int nDownLoadCnt = 20;
        if (207 == columnStyle) {
            iMap = ReaderHelper.getHotColumnAtricalsMap(mContext, columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId);
        } else {
            iMap = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId);
        }

        // 取得本次获取到的文章数量变量
        nCurrentCounter = ReaderHelper.getColumnArticalsCount(iMap);

        arr = ReaderHelper.getColumnArticalsList(iMap);


        // Stored per activity and column, then read back; dataLists becomes whatever the factory
        // returns for that key.
        DataAdapterFactory.setDataList(activity, arr, columnId);

        dataLists = DataAdapterFactory.getDataList(activity,columnId);
        nCurrentCounter = dataLists.size();

        DataAdapterFactory.setCurrentCounter(activity, nCurrentCounter);
        readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);

        // Paging state points at the last loaded row. With 20 rows, thisRowNumber becomes 20 and
        // thisLastdocID the fileId of row 20; with no rows, both keep their previous values.
        if (dataLists != null && readApp.currentCounter > 0) {
            thisRowNumber = readApp.currentCounter;
            HashMap<String, String> lastItem = dataLists.get(thisRowNumber - 1);
            if (lastItem != null && lastItem.containsKey("fileId")) {
                thisLastdocID = Integer.parseInt(dataLists.get(
                        thisRowNumber - 1).get("fileId").toString());
            }
        }

        listView.setCacheColorHint(0);//去除ListView在滚动时出现黑色背景

        dataLists = DataAdapterFactory.getDataList(activity, columnId);

        this.adapter = this.getColumnAdapter();
        if (adapter != null) {
            listView.setAdapter(this.adapter);
        }

        this.updateAdapterView();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
        {
            // Requests the next 20 articles after thisLastdocID only to learn whether any exist.
            // hasMore becomes true when some come back or when there is no network; offline, it
            // also posts message 0 so the list is invalidated.
            AsyncTask<Void, Void, Void> loadNextDataTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    ArrayList<HashMap<String, String>> isMore;
                    if (207 == columnStyle) {
                        isMore = ReaderHelper.getHotColumnArticleMore(mContext, readApp.columnServer, columnId, siteID, thisLastdocID, thisRowNumber, 20, theParentColumnId);
                    } else {
                        isMore = ReaderHelper.getColumnArticleMore(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber, 20, theParentColumnId);
                    }
                    if ((isMore != null && isMore.size() > 0) || !InfoHelper.checkNetWork(mContext)) {
                        hasMore = true;
                        if (!InfoHelper.checkNetWork(mContext)) {
                            initDataHandler.sendEmptyMessage(0);
                        }
                    } else {
                        hasMore = false;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // The footer is added only when the list does not already have exactly one
                    // footer, which prevents a second copy; when there are no more articles it is
                    // removed.
                    if (hasMore) {
                        footerView.setTextView(mContext.getString(R.string.newslist_more_text));
                        if (listView.getFooterViewsCount() == 1) {

                        } else {
                            listView.addFooterView(footerView);
                        }

                    } else {
                        listView.removeFooterView(footerView);
                    }
                }
            };
            loadNextDataTask.execute();
        }
        else
        {
            // Same probe as the branch above, run on the thread pool.
            AsyncTask<Void, Void, Void> loadNextDataTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    ArrayList<HashMap<String, String>> isMore;
                    if (207 == columnStyle) {
                        isMore = ReaderHelper.getHotColumnArticleMore(mContext, readApp.columnServer, columnId, siteID, thisLastdocID, thisRowNumber, 20, theParentColumnId);
                    } else {
                        isMore = ReaderHelper.getColumnArticleMore(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber, 20, theParentColumnId);
                    }
                    if ((isMore != null && isMore.size() > 0) || !InfoHelper.checkNetWork(mContext)) {
                        hasMore = true;
                        if (!InfoHelper.checkNetWork(mContext)) {
                            initDataHandler.sendEmptyMessage(0);
                        }
                    } else {
                        hasMore = false;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    if (hasMore) {
                        footerView.setTextView(mContext.getString(R.string.newslist_more_text));
                        if (listView.getFooterViewsCount() == 1) {
                        } else {
                            listView.addFooterView(footerView);
                        }
                    } else {
                        listView.removeFooterView(footerView);
                    }
                }
            };
            loadNextDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Pushes dataLists into the adapter when it is a NewsAdapter, which also receives the side
     * panel view, or an ImageAdapter, then calls notifyDataSetChanged. Other adapter types are
     * only notified, and a null adapter is skipped.
     */
    private void updateAdapterView() {
        if (adapter != null) {
            if (adapter instanceof NewsAdapter) {
                ((NewsAdapter)adapter).setMyMoveView(myMoveView);
                ((NewsAdapter)adapter).setData(dataLists);
            }else if(adapter instanceof ImageAdapter){
                ((ImageAdapter)adapter).setData(dataLists);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Style 202 gets GJDWImageAdapter; every other style gets a NewsAdapter built from the current
     * column, its top count and the broadcast fields. Each call creates a new adapter over the
     * current dataLists, so callers must set it on the list again.
     */
    private BaseAdapter getColumnAdapter() {
        BaseAdapter result = null;
        if (columnStyle == 202) {
            result = new GJDWImageAdapter(activity, mContext, dataLists, dataView,theParentColumnId);
        } else {
            result = new NewsAdapter(activity, dataLists, theParentColumnId, theParentColumnName, currentColumn.getColumnTopNum(), thisColumnID, columnStyle, currentColumn, broadcastDataList, broadcastColumn);
        }
        return result;
    }

    /**
     * Loads the page after the last loaded row when hasMore is true; otherwise it only sets
     * isManualFlush and returns. A worker thread downloads 20 articles and reads them from
     * storage, then posts the map to a Handler created here on the calling thread. That Handler
     * appends the rows to dataLists, advances the paging state, probes again for more and
     * refreshes the adapter.
     */
    private void getNextData(final int columnId) {
        ReaderApplication.isManualFlush = true;
        if (hasMore) {
            footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
            footerView.setProgressVisibility(View.VISIBLE);

            AndroidReader.progressBarDisplay(true, readApp.thisAttName);

            final  Handler handler = new Handler() {
                @SuppressLint("NewApi")
                public void handleMessage(android.os.Message message) {
                    int messageColumnIndex = message.getData().getInt("messageOldColumnIndex");
                    // 取得本次获取信息的栏目ID
                    int messageColumnId = message.getData().getInt("messageColumnId");
                    int dataCounter = 0;
                    Log.d(TAG, "接收处理消息线程:");
                    Log.d(TAG, "messageColumnIndex:" + messageColumnIndex);
                    Log.d(TAG, "messageColumnId:" + messageColumnId);
                    Log.d(TAG, "columnId:" + columnId);

                    //取消底部进度
                    dataView.loadingStop();
                    footerView.setTextView(mContext.getString(R.string.newslist_more_text));
                    footerView.setProgressVisibility(View.GONE);
                    AndroidReader.progressBarDisplay(false, readApp.thisAttName);
                    HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
                    dataCounter = ReaderHelper.getColumnArticalsCount(moreMap);
                    // With 20 rows loaded and 20 new ones, dataLists grows to 40, thisRowNumber
                    // becomes 40 and thisLastdocID becomes the fileId of the new last row. An
                    // empty page ends paging by setting hasMore to false.
                    if (dataCounter > 0) {
                        ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);

                        if (moreList != null && dataLists != null) {
                            dataLists.addAll(moreList);
                            DataAdapterFactory.setDataList(activity, dataLists, messageColumnId);
                            DataAdapterFactory.setCurrentCounter(activity,dataLists.size());
                        }

                        readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);

                        thisRowNumber = readApp.currentCounter;
                        thisLastdocID = Integer.parseInt(moreList.get(dataCounter - 1).get("fileId"));
                    } else {
                        hasMore = false;
                    }
                    // After the append, probes for yet another page with the updated paging
                    // values; offline counts as having more, so the footer stays.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
                    {
                        AsyncTask<Void, Void, Void> loadNextDataTask = new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {
                                ArrayList<HashMap<String, String>> isMore;
                                if (207 == columnStyle) {
                                    isMore = ReaderHelper.getHotColumnArticleMore(mContext, readApp.columnServer, columnId, siteID, thisLastdocID, thisRowNumber, 20, theParentColumnId);
                                } else {
                                    isMore = ReaderHelper.getColumnArticleMore(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber, 20, theParentColumnId);
                                }
                                if ((isMore != null && isMore.size() > 0) || !InfoHelper.checkNetWork(mContext)) {
                                    hasMore = true;
                                    if (!InfoHelper.checkNetWork(mContext)) {
                                        initDataHandler.sendEmptyMessage(0);
                                    }
                                } else {
                                    hasMore = false;
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                // Removes the footer when nothing more exists; otherwise adds it
                                // unless exactly one footer is already present.
                                if (!hasMore) {
                                    dataView.removeFooterView(footerView);
                                } else {
                                    if (dataView.getFooterViewsCount() == 1) {
                                    } else {
                                        dataView.addFooterView(footerView);
                                    }
                                }
                            }

                        };
                        loadNextDataTask.execute();
                    }else
                    {
                        AsyncTask<Void, Void, Void> loadNextDataTask = new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {
                                ArrayList<HashMap<String, String>> isMore;
                                if (207 == columnStyle) {
                                    isMore = ReaderHelper.getHotColumnArticleMore(mContext, readApp.columnServer, columnId, siteID, thisLastdocID, thisRowNumber, 20, theParentColumnId);
                                } else {
                                    isMore = ReaderHelper.getColumnArticleMore(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber, 20, theParentColumnId);
                                }
                                if ((isMore != null && isMore.size() > 0) || !InfoHelper.checkNetWork(mContext)) {
                                    hasMore = true;
                                    if (!InfoHelper.checkNetWork(mContext)) {
                                        initDataHandler.sendEmptyMessage(0);
                                    }
                                } else {
                                    hasMore = false;
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                if (!hasMore) {
                                    dataView.removeFooterView(footerView);
                                } else {
                                    if (dataView.getFooterViewsCount() == 1) {
                                    } else {
                                        dataView.addFooterView(footerView);
                                    }
                                }
                            }

                        };
                        loadNextDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }


                    dataView.getFirstItemIndex();
                    // Runs after the append so the adapter receives the grown list.
                    updateAdapterView();

                }
            };


            // The worker chooses the download call in the same order as MyAsyncTask: style 207
            // first, then data types 501 and 502, then the login-dependent call. The 207, 501 and
            // default calls pass thisLastdocID and thisRowNumber where the first-page loads pass
            // 0.
            new Thread() {
                public void run() {
                    HashMap<String, Object> iMap = null;

                    if (207 == columnStyle) {
                        ReaderHelper.hotColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, siteID, thisLastdocID, thisRowNumber, 20, theParentColumnId);
                    } else if (501 == columnDataType) {
                        Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
                        ReaderHelper.subColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber, 20, theParentColumnId);
                    } else if (502 == columnDataType) {
                        ReaderHelper.recommendColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, theParentColumnName, columnVersion, theParentColumnId, readApp, 0, 20);
                    } else {
                        if (LoginActivity.isLogin) {
                            ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber, 20, theParentColumnId, LoginActivity.userName, LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
                        } else {
                            ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber, 20, theParentColumnId);
                        }
                    }

                    if (207 == columnStyle) {
                        // Passes thisLastdocID where the first-page reads pass 0.
                        iMap = ReaderHelper.getHotColumnAtricalsMap(mContext, columnId, thisLastdocID, 20, FileUtils.getStorePlace(), theParentColumnId);
                    } else {
                        iMap = ReaderHelper.getColumnAtricalsMap(mContext, columnId, thisLastdocID, 20, FileUtils.getStorePlace(), theParentColumnId);
                    }

                    Bundle data = new Bundle();
                    // messageColumnId decides the DataAdapterFactory key under which the handler
                    // stores the grown list.
                    data.putInt("messageColumnId", columnId);
                    data.putInt("messageFinalColumnId", columnId);

                    Log.d(TAG, "线程发送消息");
                    Log.d(TAG, "columnId:" + columnId);
                    Message message = handler.obtainMessage(0, iMap);
                    message.setData(data);
                    handler.sendMessage(message);
                }
            }.start();
        }
    }


    /**
     * Refreshes the column list for the site and parent column when online: columnsDocGenerate is
     * called with the version given at construction, and a result of 0 reloads columns from
     * storage.
     */
    class UpdateColumnsByVersion {
        private long version = 0;

        public UpdateColumnsByVersion(long oldVersion) {
            this.version = oldVersion;
        }

        public void update() {
            if (InfoHelper.checkNetWork(mContext)) {
                int newFlag = ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, siteID, theParentColumnId, version);
                if (newFlag == 0) {// 如果没有新的版本，重新从文件中取得所有的栏目信息
                    columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
                }
            }
        }
    }

    /**
     * Starts LoadLocalDataTask once per instance. firstLoading is cleared right after the start,
     * before the task finishes, so a second call during the load starts nothing.
     */
    @SuppressLint("NewApi")
    public void initData() {
        if(firstLoading){//只有第一次访问栏目时进行加载数据
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
            {
                LoadLocalDataTask loadTask = new LoadLocalDataTask();
                loadTask.execute();
            }else
            {
                LoadLocalDataTask loadTask = new LoadLocalDataTask();
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            firstLoading=false;
        }
    }

    public boolean isNeedLoad() {
        return needLoad;
    }

    public void setNeedLoad(boolean needLoad) {
        this.needLoad = needLoad;
    }

    /**
     * 根据本地文件加载数据
     */
    class LoadLocalDataTask extends AsyncTask<Void, Integer, Integer> {
        ListViewOfNews listView;

        public LoadLocalDataTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread after the storage check. Result 0 fills the list through
         * setListView and -1 only hides the progress bar. In every case the refresh header is then
         * shown: when online, MyAsyncTask fetches fresh data with initDataHandler; offline, the
         * refresh state ends at once.
         */
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Integer result) {
            //有可能会取不到数据,这里统一处理刷新列表框.重新取数据.
            switch (result.intValue()) {
                case -1: //__NO_DATA_FILE_GENERATED_TRY_TO_GET_FROM_NET:
                    AndroidReader.progressBarDisplay(false, readApp.thisAttName);
                    break;
                case 0: //__COMPLETED:
                    AndroidReader.progressBarDisplay(false, readApp.thisAttName);
                    setListView(dataView, thisColumnID);
                    break;
                case 1: //__SUCCEED_FILE_GENERATED_TRY_TO_READ_AGAIN:
                    AndroidReader.progressBarDisplay(false, readApp.thisAttName);
                    setListView(dataView, thisColumnID);
                    break;
            }
            dataView.onRefreshing();
            if (InfoHelper.checkNetWork(mContext)) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
                {
                    MyAsyncTask getListDataTask = new MyAsyncTask(currentColumn, 0, initDataHandler);
                    getListDataTask.execute(dataView);
                }
                else
                {
                    MyAsyncTask getListDataTask = new MyAsyncTask(currentColumn, 0, initDataHandler);
                    getListDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataView);
                }
            }else{
                dataView.onRefreshComplete();
            }
        }

        /**
         * Reads the first 20 stored articles only to test whether anything is stored: a non-empty
         * map gives 0, and a null or empty one gives -1. setListView reads the data again.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            HashMap<String, Object> iMap = null;
            // 读取本地已有的列表数据
            if (207 == columnStyle) {
                iMap = ReaderHelper.getHotColumnAtricalsMap(mContext, thisColumnID, 0, 20, FileUtils.getStorePlace(), theParentColumnId);
            } else {
                iMap = ReaderHelper.getColumnAtricalsMap(mContext, thisColumnID, 0, 20, FileUtils.getStorePlace(), theParentColumnId);
            }
            if (iMap != null && iMap.size() > 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Downloads the first page of the column on a background thread when online, reads it back
     * from storage, publishes it through DataAdapterFactory, resets and re-derives paging, and
     * probes whether a second page exists. Back on the UI thread it rebuilds the adapter, sets the
     * footer, refreshes columnVersion and notifies the handler.
     */
    class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews> {

        int columnId;
        Handler updateView = null;
        Column column;
        boolean isTrue;

        /**
         * index is not stored; the handler receives message 1 when the load completes.
         */
        public MyAsyncTask(Column column, int index, Handler hander) {
            this.updateView = hander;
            this.column = column;
            this.isTrue = false;
        }

        /**
         * Resets thisLastdocID and thisRowNumber to 0 before any work, so this load always starts
         * at the first page even after getNextData advanced them. It also takes thisColumnName and
         * columnStyle from the held column and reports a columnClick event labelled parent-column,
         * for example "5-12" for parent 5 and column 12.
         */
        @Override
        protected void onPreExecute() {
            columnId = thisColumnID;
            thisColumnName=column.getColumnName();
            columnStyle=column.getColumnStyle();
            thisLastdocID = 0;
            thisRowNumber = 0;

            AndroidReader.progressBarDisplay(true, readApp.thisAttName);
            String labelID = theParentColumnId + "-" + columnId;
            MobclickAgent.onEvent(mContext, "columnClick", labelID);
        }

        @Override
        protected ListViewOfNews doInBackground(ListViewOfNews... params) {
            params[0].setDateByColumnId(columnId);

            HashMap<String, Object> iMap = null;
            int nCurrentCounter;
            ArrayList<HashMap<String, String>> arr;
            int nDownLoadCnt = 20;
            ReaderApplication.isManualFlush = true;
            // When offline, no download runs and the list is filled from whatever is already
            // stored.
            if (InfoHelper.checkNetWork(mContext)) {


                if (207 == columnStyle) {
                    ReaderHelper.hotColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, siteID, 0, 0, nDownLoadCnt, theParentColumnId);
                } else if (501 == columnDataType) {
                    Log.i("KKKKKKKKKKKKKK", "最新栏目数据获取");
                    ReaderHelper.subColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, 0, 0, nDownLoadCnt, theParentColumnId);
                } else if (502 == columnDataType) {
                    Log.i("KKKKKKKKKKKKKK", "推荐栏目数据获取");
                    ReaderHelper.recommendColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, theParentColumnName, columnVersion, theParentColumnId, readApp, 0, nDownLoadCnt);
                } else {
                    if (LoginActivity.isLogin) {
                        Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
                        ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, ReaderApplication.columnVersion, 0, 0, 20, theParentColumnId, LoginActivity.userName, LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
                    } else {
                        Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
                        ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, 0, 0, nDownLoadCnt, theParentColumnId);
                    }
                }
            }
            if (207 == columnStyle) {
                iMap = ReaderHelper.getHotColumnAtricalsMap(mContext, columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId);
            } else {
                iMap = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId);
            }

            arr = ReaderHelper.getColumnArticalsList(iMap);


            DataAdapterFactory.setDataList(activity, arr, columnId);
            ArrayList<HashMap<String, String>> dataList =  DataAdapterFactory.getDataList(activity,columnId);
            nCurrentCounter = dataList.size();

            DataAdapterFactory.setCurrentCounter(activity, nCurrentCounter);
            // readApp.currentCounter is shared app-wide; each load path overwrites it with the
            // size of the list it just stored.
            readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);

            // Same paging derivation as in setListView: the last row's fileId and the row count
            // become the start of the next page.
            if (dataList != null && readApp.currentCounter > 0) {
                thisRowNumber = readApp.currentCounter;
                HashMap<String, String> lastItem = dataList.get(thisRowNumber - 1);
                if (lastItem != null && lastItem.containsKey("fileId")) {
                    thisLastdocID = Integer.parseInt(dataList.get(
                            thisRowNumber - 1).get("fileId").toString());
                }
            }
            ArrayList<HashMap<String, String>> isMore;
            if (207 == columnStyle) {
                isMore = ReaderHelper.getHotColumnArticleMore(mContext, readApp.columnServer, columnId, siteID, thisLastdocID, thisRowNumber, 20, theParentColumnId);
            } else {
                isMore = ReaderHelper.getColumnArticleMore(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber, 20, theParentColumnId);
            }
            // Offline counts as having more, and posts message 0 to the handler.
            if ((isMore != null && isMore.size() > 0) || !InfoHelper.checkNetWork(mContext)) {
                hasMore = true;
                if (!InfoHelper.checkNetWork(mContext)) {
                    initDataHandler.sendEmptyMessage(0);
                }
            } else {
                hasMore = false;
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(ListViewOfNews result) {
            result.setCacheColorHint(0);//去除ListView在滚动时出现黑色背景
            result.onRefreshComplete();
            // Shows the help image once. Both the stored mainHelp flag and the static
            // isFirstComeIn of SideNewsMorePageFragment must be true, and the static is cleared at
            // once so other instances skip the overlay.
            if (needCustomerHelp&&SideNewsMorePageFragment.isFirstComeIn) {
                SideNewsMorePageFragment.isFirstComeIn=false;
                if(HomeMainView.helpImage!=null){
                    HomeMainView.helpImage.setVisibility(View.VISIBLE);
                    HomeMainView.helpImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomeMainView.helpImage.setVisibility(View.GONE);
                            // Persisting false stops the overlay in later sessions, because
                            // onCreate reads this flag into needCustomerHelp.
                            helpMsg.edit().putBoolean("mainHelp", false).commit();
                        }
                    });
                }
            }
            // The footer goes in before setAdapter below; ListView before API 19 only accepts
            // footers added before its adapter.
            if(result.getFooterViewsCount() != 1){//避免重复添加
                result.addFooterView(footerView);
            }
            // Reads back, now on the UI thread, the list that doInBackground stored, before the
            // new adapter is built from it.
            dataLists = DataAdapterFactory.getDataList(activity, columnId);


            for(int i=0;i<dataLists.size();i++){
                Log.i("BBB","BBB---dataLists---"+dataLists.get(i));
            }

            adapter = getColumnAdapter();
            if (adapter != null) {
                result.setAdapter(adapter);
            }
            updateAdapterView();

            if (hasMore) {
                footerView.setTextView(mContext.getString(R.string.newslist_more_text));
            } else {
                result.removeFooterView(footerView);

            }

            // Reads the stored version after the download, so later paging and probes send it as
            // columnVersion.
            getVersionByColumn(currentColumn);
            // Message 1 reaches initDataHandler, which only invalidates the list.
            this.updateView.sendEmptyMessage(1);
        }


    }
    /**
     * Pull-to-refresh task. It downloads the first page for the column id and version passed in
     * the map, then refreshes currentColumn and columnStyle from the custom chosen columns. On the
     * UI thread it reloads the list through setListView when the download flag is 0 or 1.
     */
    class NewsListViewPagerRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer> {
        int columnId;
        ListViewOfNews listView;

        public NewsListViewPagerRefresh() {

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
            // With no map or no network, iDownFlag stays -1 and onPostExecute only hides the
            // progress bar.
            int iSize = params.clone().length;
            int nDownLoadCnt = 20;
            if (InfoHelper.checkNetWork(mContext) && iSize > 0) {
                int iColumnId = params.clone()[0].get("columnId");

                columnId = iColumnId;
                // Unboxes both map values, so callers must put "columnId" and "columnVersion", as
                // onRefresh does with version 0.
                int iColumnVersion = params.clone()[0].get("columnVersion");
                Log.i(TAG, "下拉刷新===columnId===" + iColumnId + "columnVersion===" + iColumnVersion);

                Log.i(TAG, "下拉刷新,doInBackground==columnId==" + columnId + ",thisColumnIndex==" +
                        columnId);

                ReaderApplication.isManualFlush = true;
                if (207 == columnStyle) {
                    iDownFlag = ReaderHelper.hotColumnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, siteID, 0, 0, nDownLoadCnt, theParentColumnId);
                } else if (501 == columnDataType) {
                    Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
                    iDownFlag = ReaderHelper.subColumnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion, 0, 0, nDownLoadCnt, theParentColumnId);
                } else if (502 == columnDataType) {
                    iDownFlag = ReaderHelper.recommendColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, theParentColumnName, columnVersion, theParentColumnId, readApp, 0, nDownLoadCnt);
                } else {
                    if (LoginActivity.isLogin) {
                        iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion, 0, 0, nDownLoadCnt, theParentColumnId, LoginActivity.userName, LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
                    } else {
                        iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion, 0, 0, nDownLoadCnt, theParentColumnId);
                    }
                }
            }
            // Runs even when nothing was downloaded. The column whose id equals thisColumnID
            // replaces currentColumn and supplies columnStyle; if none matches, currentColumn
            // keeps its value.
            columns = ReaderHelper.getCustomChosenColumns(mContext, theParentColumnId);
            for (Column cloumn : columns) {
                Log.i("AAA","AAA-column-info-1:"+cloumn.getColumnName());
                if(cloumn.getColumnID() == thisColumnID){
                    currentColumn = cloumn;
                    break;
                }
            }
            columnStyle = currentColumn.getColumnStyle();
            // Because of this pause, onPostExecute, which ends the refresh header, runs at least
            // one second after the task started its background work.
            try{
                Thread.sleep(1000);	//暂停1秒
            }catch (Exception e){
                e.printStackTrace();
            }
            return iDownFlag;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The refresh header ends for every result; only 0 and 1 reload the rows, using the
            // columnId set in doInBackground.
            listView.onRefreshComplete();
            switch (result.intValue()) {
                case -1: // NO_DATA_FILE_GENERATED_TRY_TO_GET_FROM_NET:
                    AndroidReader.progressBarDisplay(false, readApp.thisAttName);
                    break;
                case 0: // __COMPLETED:
                    AndroidReader.progressBarDisplay(false, readApp.thisAttName);
                    setListView(listView, columnId);
                    break;
                case 1: // __SUCCEED_FILE_GENERATED_TRY_TO_READ_AGAIN:
                    AndroidReader.progressBarDisplay(false, readApp.thisAttName);
                    setListView(listView, columnId);
                    break;
            }
        }
    }
    /**
     * After the view is destroyed, clears the support Fragment's private mChildFragmentManager by
     * reflection. The next request for a child manager then creates a new one instead of reusing
     * the old instance. If the field is missing or inaccessible, the exception is rethrown
     * unchecked from this callback.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();
        Field childFragmentManager;
        try {
            childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);

        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

}
