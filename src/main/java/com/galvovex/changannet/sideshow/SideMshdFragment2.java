/*
 * Shows one column of articles inside a fragment, with ballot items pinned above question items,
 * and supports pull-to-refresh, load-more paging and buttons that open the ask and personnel
 * screens. onCreate reads the fragment arguments through getColumnInfo, which settles the column
 * id and column type. onCreateView then builds the views and finds the current Column. It starts
 * MyAsyncTask, which downloads the column files and then reads them back from local storage to
 * fill the list. Pull-to-refresh runs NewsListViewPagerRefresh and then rebuilds the list through
 * setListView, while reaching the bottom calls getNextData, which fetches the next page on a plain
 * thread and appends it through a Handler. These paths share dataLists, the paging cursor
 * thisLastdocID/thisRowNumber, isHashMore and columnVersion, so each load resets or advances them.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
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
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AndroidReader;
import com.galvovex.changannet.activity.ImageViewActivity;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.activity.MshdAskActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.activity.PersonnelActivity;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.MshdAdapter2;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.PListTypeXmlParser;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.digital.utils.JsonUtils;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.sortlistview.SortListActivity;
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
 * Needs an arguments bundle that holds a parcelable under "myMoveView"; the column id, parent id,
 * parent name and parent type keys are optional and fall back to 0 or an empty string.
 */
public class SideMshdFragment2 extends BaseFragment {
    private String TAG = "SideMshdFragment2";
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * Copied from ReaderApplication.siteid in onCreate and used for every service-column lookup
     * and column-list download.
     */
    private int siteID = 0;
    /**
     * Starts as the "thisAttID" argument, but for a ColumnsNewsPage column getColumnInfo replaces
     * it with the first id in that column's ColumnValue.
     */
    private int thisColumnID = 0;
    String thisColumnName = "";
    protected String activityType = "";
    protected int theParentColumnId = 0;
    private String theParentColumnName = "";
    private String theParentColumnType;
    private int theNewestColumnParentId;
    /**
     * Number of ballot rows placed at the top of dataLists; MshdAdapter2 receives it so it can
     * tell pinned rows from question rows.
     */
    int thisColumnTopNum;
    /**
     * Paging cursor: fileId of the last question item loaded so far, sent to the server as the
     * starting point for the next page; 0 means start from the top.
     */
    int thisLastdocID = 0;
    /**
     * Index of the last question item, computed as total rows minus one minus ballot count; with 3
     * ballots and 20 questions it is 19.
     */
    int thisRowNumber = 0;
    private ListViewOfNews dataView = null;
    private FooterView footerView = null;
    public MshdAdapter2 adapter = null;
    private NfProgressBar progressView = null;
    public ArrayList<Column> columns = new ArrayList<Column>();
    private ColumnHelper columnHelper = null;
    protected Column currentColumn = null;
    /**
     * Stored version of the current column, read back by getVersionByColumn after the first load
     * and passed to every later download call.
     */
    long columnVersion = 0L;
    private HomeSideShowView myMoveView;
    private int scrollIndex=0;
    private boolean isOnCreate=false;
    public boolean isNewsView;
    /**
     * Backing list of the adapter: ballot items first, question items after, with load-more pages
     * appended at the end.
     */
    private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();
    /**
     * Items read without the "depArticle" type, shown pinned at the top.
     */
    private ArrayList<HashMap<String, String>> ballotLists = new ArrayList<HashMap<String, String>>();
    /**
     * Items read with the "depArticle" type; after a load it is the same object as dataLists, so
     * it also holds the prepended ballots.
     */
    private ArrayList<HashMap<String, String>> questionLists = new ArrayList<HashMap<String, String>>();
    private LinearLayout questionBtn;
    private LinearLayout searchDepBtn;
    /**
     * Set to 501 for a ColumnsNewsPage column and to 502 when the parent column name matches the
     * literal in getColumnInfo; otherwise it stays 0.
     */
    private int columnDataType;


    private static final String COLYMNS_NEWS_PAGE = "ColumnsNewsPage";
    /**
     * True while the server reports more items; it decides whether the footer stays attached and
     * whether getNextData does anything.
     */
    boolean isHashMore;
    private Animation inAnimation;
    private Animation outAnimation;
    private boolean isShowCreateButtonColumn;

    protected ReaderApplication readApp = null;
    private long oldVersion = 0;
    private long newVersion = -1;
    /**
     * Type string looked up for thisColumnID; initView uses it to choose the item click handler,
     * and it is passed to the adapter.
     */
    private String columnType;
    private SharedPreferences readerMsg;

    protected Context mContext;
    protected Activity activity;
    protected Fragment fragment;

    /**
     * Runs before any view exists: it stores the activity references, registers the activity with
     * the application and reads the arguments, so that onCreateView can rely on columnType and the
     * column ids.
     */
    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        mContext = getActivity();
        activity = getActivity();
        fragment = this;
        // The activity must be attached here; getActivity() would return null otherwise and these
        // calls would throw.
        readApp = ((ReaderApplication) activity.getApplication());
        readApp.addActivity(activity);
        // The "readerMsg" preferences are handed to the list view later in initListView.
        readerMsg=activity.getSharedPreferences("readerMsg",
                Context.MODE_PRIVATE);
        readApp.isAdContiune=true;
        Log.i(TAG, "NewsListActivity===onCreate");
        isOnCreate=true;
        siteID=ReaderApplication.siteid;
        // getArguments() returns null when no bundle was set, so this fragment must always be
        // created with arguments.
        myMoveView=(HomeSideShowView)this.getArguments().getParcelable("myMoveView");
        // Only applies when the host is a sliding-menu activity; touch mode 0 is passed straight
        // to the menu's above-view setting.
        if (activity instanceof BaseSlidingFragmentActivity)
            ((BaseSlidingFragmentActivity)activity).getSlidingMenu().setTouchModeAbove(0);
        // Must run before onCreateView, because initView reads columnType to decide which click
        // handler to install.
        getColumnInfo();
        TabBarView.isFirst=true;
        HomeSideShowActivity.isMainView=false;
    }
    /**
     * Builds the view, resolves currentColumn and starts the first load; MyAsyncTask fills the
     * list asynchronously, so the returned view shows the progress bar until onPostExecute hides
     * it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        activity = getActivity();
        // Looks up the parent column's type in the application's id-to-url map.
        activityType = PListTypeXmlParser.GetValueById(""+theParentColumnId, "ColumnType", activity.getApplicationContext(),readApp.map_map_Id_Url);
        Log.i(TAG, "activitytype==="+activityType);

        View view = inflater.inflate(R.layout.side_fragment_mshd, container, false);
        initView(view);
        // Must precede MyAsyncTask: its onPreExecute reads the name and top count of the passed
        // Column, so a null currentColumn would throw there.
        getCurrentColumnInfo();
        // Runs on the main thread once MyAsyncTask finishes and forces the list to redraw with the
        // new adapter data.
        Handler updateView = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dataView.invalidate();
            }
        };
        // The index argument 0 is accepted by the constructor but not stored.
        MyAsyncTask getListDataTask = new MyAsyncTask(currentColumn, 0, updateView);
        getListDataTask.execute(dataView);
        return view;
    }

    public void onResume(){
        super.onResume();

    }
    /**
     * Reloads the service columns under the parent and keeps the first one whose id equals
     * thisColumnID; if none matches, currentColumn keeps its earlier value, which is null on first
     * use.
     */
    protected void getCurrentColumnInfo() {
        columns = ReaderHelper.getServiceColumns(mContext, siteID, theParentColumnId);
        for (Column cloumn : columns) {
            if (cloumn.getColumnID() == thisColumnID) {
                currentColumn = cloumn;
                break;
            }
        }
    }

    /**
     * Finds the progress bar and list, creates the footer (attached only after data loads), sets
     * up the list listeners and wires the two buttons. It also installs an item click handler
     * chosen by columnType.
     */
    protected void initView(View view) {
        progressView = (NfProgressBar) view.findViewById(R.id.progressinner);
        progressView.setVisibility(View.VISIBLE);
        dataView = (ListViewOfNews) view.findViewById(R.id.main_newslist);
        footerView = new FooterView(mContext);
        footerView.setTextView(mContext.getString(R.string.newslist_more_text));
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
        // Created here and used later by getVersionByColumn and updateColumnVersion, so those
        // methods depend on initView having run.
        columnHelper = new ColumnHelper(mContext);
        initListView(dataView);
        questionBtn=(LinearLayout) view.findViewById(R.id.mshd_btn_question);
        questionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickQuestion();
            }
        });

        searchDepBtn=(LinearLayout) view.findViewById(R.id.mshd_btn_searchdep);
        searchDepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,PersonnelActivity.class);
                startActivity(intent);
            }
        });
        // ImageViewPage and ImagePage share the image handler, and GoodArtcilePage uses the news
        // handler. AppraisalPage and AskAnswerPage only set the create-button flag, and any other
        // type leaves the list without an item click listener.
        if ("ImageViewPage".equals(columnType)) {
            setImageClick();
        }
        else if ("ImagePage".equals(columnType)) {
            setImageClick();
        }
        else if ("GoodArtcilePage".equals(columnType)){
            setNewsClick();
        }else if ("AppraisalPage".equals(columnType)){
            isShowCreateButtonColumn = true;
        }else if ("AskAnswerPage".equals(columnType)){
            isShowCreateButtonColumn = true;
        }
    }

    /**
     * Opens the ask screen for this column; currentColumn must be non-null, since its value is
     * sent as "typeStr". The current column id travels under the key "parentColumnId".
     */
    protected void onClickQuestion() {
        Intent intent = new Intent(getActivity(),MshdAskActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("siteid",siteID);
        bundle.putInt("parentColumnId",thisColumnID);
        bundle.putString("typeStr",currentColumn.getColumnValue());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Starts the sort list for this column with request code 0, so any result comes back to this
     * fragment's onActivityResult.
     */
    protected void onClickSearch() {
        Intent intent = new Intent(getActivity(),SortListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("parentColumnId",thisColumnID);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * Opens the news detail screen for the tapped row. The row position is one higher than the
     * dataLists index, so row 1 maps to dataLists[0].
     */
    private void setNewsClick() {
        dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "此新闻稿件中没有视频信息");
                Intent newsContentIntent = new Intent();
                Bundle urlbundle = new Bundle();
                Log.i(TAG, "点击查看新闻详情页");
                // Positions past the list size, such as the footer row, are ignored.
                if (position > dataLists.size()) {
                    return;
                }
                HashMap<String, String> dataMap = dataLists.get(position - 1);
                urlbundle.putString("imageUrl", MapUtils.getString(dataMap, "imageUrl"));
                urlbundle.putString("columnId", "&columnId=" + thisColumnID);
                boolean isSearchResult = false;
                urlbundle.putBoolean("isSearchResult", isSearchResult);
                urlbundle.putInt("totalCounter", dataLists.size());
                // currentID and totalCounter let the detail screen know where this item sits among
                // all loaded rows.
                urlbundle.putInt("currentID", position - 1);
                urlbundle.putInt("theNewsID", MapUtils.getInteger(dataMap, "fileId"));
                urlbundle.putInt("thisParentColumnId",
                        theParentColumnId);

                urlbundle.putString("thisParentColumnName",
                        theParentColumnName);
                newsContentIntent.putExtras(urlbundle);
                newsContentIntent.setClass(activity,
                        NewsContentViewActivity.class);
                // Started through the host activity with request code 201, so the result is
                // delivered to the activity rather than to this fragment.
                activity.startActivityForResult(newsContentIntent, 201);
            }
        });
    }

    /**
     * Handles taps on image columns. If the side menu is open, the tap only closes it; otherwise
     * the item's extproperty decides between the news detail screen and the image viewer.
     */
    private void setImageClick() {
        dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parentView,
                                    View selectedView, int position, long id) {
                // States 1 and 2 of the move view are both treated as the menu being open.
                int now_state=myMoveView.getNowState();
                // 侧边栏展开时点击只收回侧边栏
                if(now_state==1||now_state==2)
                {
                    myMoveView.moveToMain(true);
                }else {
                    // Starts as an empty map, so a position outside dataLists leaves it without
                    // "fileId" and the tap does nothing.
                    HashMap<String, String> item = new HashMap<String, String>();
                    Log.i(TAG, "OnItemClick单击了图片");

                    if (dataLists != null && position <= dataLists.size()) {
                        item = dataLists.get(position - 1);
                    }
                    if (item != null && item.containsKey("fileId")) {
                        String extproperty=MapUtils.getString(item, "extproperty");
                        int detailsStyle=0;
                        // extproperty is a JSON string; detailsStyle stays 0 when it is blank,
                        // does not parse to a non-empty map, or has no value.
                        if(extproperty!=null&&!StringUtils.isBlank(extproperty))
                        {
                            HashMap<String, String> dataMapExt = JsonUtils.toHashMap(extproperty);
                            if(dataMapExt!=null&&dataMapExt.size()>0)
                                detailsStyle=MapUtils.getInteger(dataMapExt, "detailsStyle");
                        }

                        String itemFileId = MapUtils.getString(item, "fileId");
                        String itemTitle = MapUtils.getString(item, "title");
                        String contentUrl = MapUtils.getString(item, "contentUrl");
                        String shareUrl = MapUtils.getString(item, "shareUrl");
                        String videoUrl = MapUtils.getString(item, "videoUrl");
                        String version = MapUtils.getString(item, "version");
                        // Both targets load content over the network, so without a connection only
                        // a long toast is shown.
                        if (InfoHelper.checkNetWork(mContext)) {
                            Intent urlIntent = new Intent();
                            Bundle urlbundle = new Bundle();

                            // detailsStyle 1 sends the item to the news detail screen with the
                            // same extras as setNewsClick, and any other value goes to the image
                            // viewer.
                            if (detailsStyle==1) {
                                urlbundle.putString("imageUrl", MapUtils.getString(item, "imageUrl"));
                                urlbundle.putString("columnId", "&columnId=" + thisColumnID);
                                boolean isSearchResult = false;
                                urlbundle.putBoolean("isSearchResult", isSearchResult);
                                urlbundle.putInt("totalCounter", dataLists.size());
                                urlbundle.putInt("currentID", position - 1);
                                urlbundle.putInt("theNewsID", MapUtils.getInteger(item, "fileId"));
                                urlbundle.putInt("thisParentColumnId",
                                        theParentColumnId);

                                urlbundle.putString("thisParentColumnName",
                                        theParentColumnName);
                                urlIntent.putExtras(urlbundle);
                                urlIntent.setClass(activity,
                                        NewsContentViewActivity.class);
                                activity.startActivityForResult(
                                        urlIntent, 201);

                            }
                            else {
                                urlbundle.putString("title", itemTitle);
                                urlbundle.putString("shareUrl", shareUrl);
                                urlbundle.putInt("position", position);
                                urlbundle.putString("theContentUrl", contentUrl);
                                urlbundle.putBoolean("isCollect", false);

                                // Tells the image viewer whether the server reported more items
                                // for this column at the last load.
                                urlbundle.putBoolean("isMore", isHashMore);
                                urlbundle.putString("fileId", itemFileId);
                                // 传送上级栏目编号和名称
                                urlbundle.putInt("theParentColumnId",
                                        theParentColumnId);
                                urlbundle.putString("theParentColumnName",
                                        theParentColumnName);

                                urlbundle.putString("columnId", "&columnId="
                                        + thisColumnID);
                                urlIntent.putExtras(urlbundle);
                                urlIntent.setClass(mContext,
                                        ImageViewActivity.class);
                                // When the application's isColumnThree flag is set, the viewer is
                                // started from the host's parent activity with request code 203.
                                // Otherwise it is started from the host activity and no result is
                                // expected.
                                if (readApp.isColumnThree) {

                                    urlIntent.setClass(
                                            activity.getParent(),
                                            ImageViewActivity.class);
                                    activity.getParent()
                                            .startActivityForResult(
                                                    urlIntent, 203);
                                } else {

                                    Log.i(TAG,"shareUrl="+shareUrl+",itemFileId="+itemFileId+",theParentColumnId="+theParentColumnId+",theParentColumnName="+theParentColumnName+",thisColumnID="+thisColumnID+",position="+position);

                                    urlIntent.setClass(mContext,
                                            ImageViewActivity.class);

                                    activity.startActivity(urlIntent);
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
                         }
            }
        });
    }

    /* 初始化ListView */
    private void initListView(ListViewOfNews lv) {
        // Configures the pull-to-refresh list: the column-date info comes from the readerMsg
        // preferences, refresh runs NewsListViewPagerRefresh, and reaching the bottom asks
        // getNextData for the next page.
        lv.setFocusable(true);
        lv.setClipToPadding(false);
        lv.initColumnDateInfo(readerMsg,mContext);
        lv.setCacheColorHint(R.color.transparent);
        lv.setFadingEdgeLength(0);
        lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
            public void onRefresh() {
                Log.i(TAG, "listview下拉刷新");

                // The refresh task reads the column id and a version of 0 from this map, and
                // getting the "columnId" key wrong would make its unboxing throw.
                HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
                Log.i(TAG, "listview下拉刷新,columnId===" + thisColumnID);
                currentColumnData.put("columnId", thisColumnID);
                currentColumnData.put("columnVersion", 0);
                NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(dataView);
                mListViewRefresh.execute(currentColumnData);
            }
        });
        lv.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
            public void onGetBottom() {
                // getNextData returns at once when isHashMore is false, so repeated bottom events
                // after the last page do nothing.
                getNextData(thisColumnID);
            }
        });
    }

    /**
     * 由布局文件生成视图
     */
    private View makeView(int layoutID) {
        // Inflates the layout with the host activity and no parent, so layout params from the XML
        // root are not applied.
        return View.inflate(activity, layoutID, null);
    }
    /**
     * Opens the column table, copies the stored version of the column into columnVersion (0 when
     * no row exists) and closes the table. synchronized on the fragment keeps its open/close pair
     * from interleaving with updateColumnVersion across threads; a null column leaves
     * columnVersion unchanged.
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
     * Writes or inserts the version for the column under the same fragment lock; a null column
     * skips the write, which happens when getCurrentColumnInfo found no match.
     */
    public synchronized void updateColumnVersion(Column column, int iVersion) {
        if (column != null) {
            columnHelper.open();
            columnHelper.updateOrCreate(column, iVersion);
            columnHelper.close();
        }
    }

    /**
     * Reads the column ids, parent name and parent type from the arguments, trims the name and
     * looks up the column type. A ColumnsNewsPage column is redirected to a child column.
     */
    private void getColumnInfo() {
        Bundle bundle = getArguments();
        theParentColumnId = bundle.containsKey("theParentColumnID") ? bundle.getInt("theParentColumnID") : 0;
        thisColumnID = bundle.containsKey("thisAttID") ? bundle.getInt("thisAttID") : 0;
        theParentColumnName = bundle.containsKey("theParentColumnName") ? bundle.getString("theParentColumnName") : "";
        theParentColumnType=  bundle.containsKey("parentColumnType") ? bundle.getString("parentColumnType") : "";
        if (theParentColumnName != null)
            theParentColumnName = theParentColumnName.trim();
        // The lookup goes through the application's id-to-url map, so readApp must already be set,
        // as onCreate does before calling this.
        columnType = PListTypeXmlParser.GetValueById(""+thisColumnID,"ColumnType",mContext,readApp.map_map_Id_Url);

        // ColumnValue is expected as "id;type": a value of "123;ImagePage" makes thisColumnID 123
        // and columnType "ImagePage". A value that is null, has no ';' or has a non-numeric id
        // throws, is printed, and leaves columnDataType at 0. In that case thisColumnID keeps its
        // argument value and columnType stays ColumnsNewsPage.
        if (COLYMNS_NEWS_PAGE.equals(columnType)){
            try {
                String columnValue = PListTypeXmlParser.GetValueById("" + thisColumnID, "ColumnValue", mContext, readApp.map_map_Id_Url);
                String[] childIds = columnValue.split(";");
                thisColumnID = Integer.valueOf(columnValue.split(";")[0]);
                columnType = columnValue.split(";")[1];
                columnDataType = 501;
            } catch (Exception e) {
                e.printStackTrace();
            }

            }else if ("推荐".equals(theParentColumnName)){
            // Only checked when the column is not a ColumnsNewsPage; it compares the trimmed
            // parent name with the literal.
            columnDataType = 502;
        }
    }

    /**
     * Rebuilds the list from files already stored on the device, without downloading; the refresh
     * task calls it after its download. It resets ballots, questions, the paging cursor, the
     * stored version and the footer in the same way as MyAsyncTask.
     */
    private void setListView(ListViewOfNews listView, final int columnId) {
        int theThisColumnID = columnId;
        // Both reads ask for up to 20 items starting at offset 0.
        int nDownLoadCnt = 20;// 默认下载一次新闻的数量为20

        PListTypeXmlParser.GetValueById("" + theParentColumnId, "ColumnType", mContext, readApp.map_map_Id_Url);

        // The "depArticle" read supplies the question items, and the read without a type supplies
        // the ballot items.
        HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext,
                theThisColumnID, 0, nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId, "depArticle");

        HashMap<String, Object> ballotMap = ReaderHelper.getColumnAtricalsMap(mContext,
                theThisColumnID, 0, nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId);


        ArrayList<HashMap<String, String>> bollotArr = ReaderHelper.getColumnArticalsList(ballotMap);
        // Both lists are stored in DataAdapterFactory under the same column id, so the ballot list
        // has to be fetched back before the question list replaces it.
        DataAdapterFactory.setDataList(activity, bollotArr, theThisColumnID);
        ballotLists = DataAdapterFactory.getDataList(activity, theThisColumnID);

        // The ballot count becomes the number of pinned rows given to the adapter.
        thisColumnTopNum = ballotLists.size();

        ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);
        DataAdapterFactory.setDataList(activity, arr, theThisColumnID);
        questionLists = DataAdapterFactory.getDataList(activity, theThisColumnID);


        // Records the version reported with the data, or 0 when nothing could be read, so the next
        // download starts from it.
        if (map != null) {
            updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
        } else {
            updateColumnVersion(currentColumn, 0);
        }

        if (map != null && map.containsKey("hasMore")) {
            isHashMore = new Boolean(String.valueOf(map.get("hasMore"))).booleanValue();
        } else {
            isHashMore = false;
        }

        // Example: 3 ballots and 20 questions give currentCounter 23 and thisRowNumber 23 - 1 - 3
        // = 19. The cursor then takes the fileId of questionLists[19], the last question.
        DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, theThisColumnID).size());
        readApp.currentCounter = (ballotLists == null ? 0 : ballotLists.size()) + (questionLists == null ? 0 : questionLists.size());
        if (questionLists != null && questionLists.size() > 0) {
            thisRowNumber = readApp.currentCounter - 1 - ballotLists.size();
            HashMap<String, String> lastItem = questionLists.get(thisRowNumber);
            if (lastItem != null && lastItem.containsKey("fileId")) {
                thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
            }
        }

        listView.setCacheColorHint(0);
        // dataLists and questionLists become the same list, and prepending the ballots puts them
        // at indices 0 through thisColumnTopNum - 1.
        dataLists = questionLists;
        dataLists.addAll(0, ballotLists);
        adapter = new MshdAdapter2(activity, dataLists, theParentColumnId, theParentColumnName, thisColumnTopNum, thisColumnID, columnType);
        // Only adds the footer when exactly one is not already present, which avoids stacking
        // footers on repeated refreshes.
        if (listView.getFooterViewsCount() != 1) {
            listView.addFooterView(footerView);
        }
        if (adapter != null) {
            listView.setAdapter(adapter);
        }

        updateAdapterView();
        // With no more data the footer is removed, so the list ends at the last item.
        if (isHashMore) {
            footerView.setTextView(mContext .getString(R.string.newslist_more_text));
        } else {
            listView.removeFooterView(footerView);
        }

    }
    /**
     * The adapter holds dataLists itself, so appending to that list and notifying is enough to
     * show new rows.
     */
    private void updateAdapterView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Builds an adapter over the current dataLists with the same arguments setListView and
     * MyAsyncTask use.
     */
    private BaseAdapter getColumnAdapter() {
        return new MshdAdapter2(activity, dataLists, theParentColumnId, theParentColumnName, thisColumnTopNum, thisColumnID, columnType);
    }


    /**
     * Loads the next page when the server reported more. A background thread downloads 20 items
     * after thisLastdocID, and a Handler created on the calling thread appends them to dataLists.
     * That Handler also advances the paging cursor.
     */
    private void getNextData(int columnId) {
        // Marks the fetch as user-triggered in the shared application flag before any download.
        ReaderApplication.isManualFlush = true;
        if (isHashMore) {
            footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
            footerView.setProgressVisibility(View.VISIBLE);
            AndroidReader.progressBarDisplay(true, readApp.thisAttName);
            // Runs on the thread that called getNextData, the list's bottom callback, so it can
            // touch views. It stops the loading state first, then merges the page and decides
            // whether the footer stays.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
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
                    // message.obj carries the map read from storage; null means nothing was read,
                    // which clears isHashMore.
                    HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
                    if (moreMap != null && moreMap.containsKey("hasMore")) {
                        isHashMore = new Boolean(String.valueOf(moreMap.get("hasMore"))).booleanValue();
                    } else {
                        isHashMore = false;
                    }
                    // Remembers the row count before appending.
                    oldIndex = dataLists.size();
                    int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
                    // A page with no items leaves dataLists and the paging cursor unchanged.
                    if (moreCounter > 0) {
                        ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);
                        if (moreList != null && dataLists != null) {
                            dataLists.addAll(moreList);
                            DataAdapterFactory.setDataList(activity, dataLists, messageColumnId);
                            DataAdapterFactory.setCurrentCounter(activity, dataLists.size());
                        }
                        readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
                        // Example: 3 ballots, 20 earlier questions and 20 new ones make
                        // currentCounter 43 and thisRowNumber 39. thisLastdocID becomes the fileId
                        // of the page's last item.
                        thisRowNumber = readApp.currentCounter - 1 - ballotLists.size();
                        thisLastdocID = Integer.parseInt(moreList.get(moreCounter - 1).get("fileId"));
                    }
                    Log.d(TAG, "我猜页面未切换");

                    int newColumnIndex = dataView.getFirstItemIndex();
                    updateAdapterView();
                    // The footer comes off on the last page, and otherwise is re-added only if
                    // exactly one is not already attached.
                    if (!isHashMore) {
                        dataView.removeFooterView(footerView);
                    } else {
                        if (dataView.getFooterViewsCount() != 1) {
                            dataView.addFooterView(footerView);
                        }
                    }
                }
            };
            // Downloads the next page into storage starting after thisLastdocID at row
            // thisRowNumber, then reads it back. The cursor values are read here, so a second call
            // before the first message arrives would request the same page.
            new Thread() {
                @Override
                public void run() {
                    ReaderHelper.subColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber, 20, theParentColumnId, "depArticle");
                    HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, thisLastdocID, 20, FileUtils.getStorePlace(), theParentColumnId, "depArticle");
                    Bundle data = new Bundle();
                    data.putInt("messageColumnId", columnId);
                    data.putInt("messageFinalColumnId", columnId);
                    Log.d(TAG, "线程发送消息");
                    Log.d(TAG, "columnId:" + columnId);
                    Message message = handler.obtainMessage(0, map);
                    message.setData(data);
                    handler.sendMessage(message);
                }
            }.start();
        }
    }



    /**
     * Refreshes the column list of the parent column from the server for the given version. The
     * shared columns list is reloaded only when the download call returns 0.
     */
    class UpdateColumnsByVersion {
        private long version = 0;
        public UpdateColumnsByVersion(long oldVersion) {
            version = oldVersion;
        }

        public void update() {
            // Without a network connection update() does nothing and columns keeps its current
            // contents.
            if (InfoHelper.checkNetWork(mContext)) {
                int newFlag = ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, siteID,
                        theParentColumnId, version);
                if (newFlag == 0) {
                    columns = ReaderHelper.getServiceColumns(mContext, siteID, theParentColumnId);
                }
            }
        }
    }

    /**
     * Pull-to-refresh task: it downloads the first page again, refreshes column versions and the
     * column list, and re-selects currentColumn. On success it rebuilds the list through
     * setListView on the main thread.
     */
    class NewsListViewPagerRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer> {
        int columnId;
        ListViewOfNews listView;

        public NewsListViewPagerRefresh() {
            super();
        }

        public NewsListViewPagerRefresh(ListViewOfNews lv) {
            super();
            listView = lv;
        }

        @Override
        protected void onPreExecute() {
            AndroidReader.progressBarDisplay(true, readApp.thisAttName);
            super.onPreExecute();
        }

        /**
         * Takes the column id and version from the first map. Both download flags stay -1 when
         * there is no network or no map, and the task then reports -1.
         */
        protected Integer doInBackground(HashMap<String, Integer>... params) {
            int iSize = params.clone().length;
            int iDownFlag1 = -1;
            int iDownFlag2 = -1;
            if (InfoHelper.checkNetWork(mContext) && iSize > 0) {
                int iColumnId = (Integer) params.clone()[0].get("columnId");
                columnId = iColumnId;
                int iColumnVersion = (Integer) params.clone()[0].get("columnVersion");
                Log.i(TAG, "下拉刷新===columnId===" + iColumnId + "columnVersion===" + iColumnVersion);
                Log.i(TAG, "下拉刷新,doInBackground==" + "columnId==" + columnId + ",thisColumnIndex==" + columnId);
                int nDownLoadCnt = 20;// 默认下载一次新闻的数量为20
                ReaderApplication.isManualFlush = true;
                if (InfoHelper.checkNetWork(mContext)) {
                    Log.i("KKKKKKKKKKKKKK", "最新栏目数据获取");
                    // Reloads the first 20 "depArticle" items from offset 0 using the stored
                    // columnVersion rather than the version in the parameter map.
                    iDownFlag1 = ReaderHelper.subColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, 0, 0, nDownLoadCnt, theParentColumnId, "depArticle");
                }

                // Logged-in users download with their credentials and the static
                // ReaderApplication.columnVersion. Other users use this fragment's columnVersion.
                if (LoginActivity.isLogin) {
                    Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
                    iDownFlag2 = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, ReaderApplication.columnVersion, 0, 0, nDownLoadCnt, theParentColumnId,
                            LoginActivity.userName, LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
                } else {
                    Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
                    iDownFlag2 = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, 0, 0, nDownLoadCnt, theParentColumnId);
                }
            }
            // Get the current columns and cache the latest service column
            // versions from server
            ReaderHelper.getColumnVersionByType(mContext, ReaderApplication.siteid, theParentColumnId);
            // Passing version 0 to UpdateColumnsByVersion asks for the column list again.
            UpdateColumnsByVersion updateColumnsByVersion = new UpdateColumnsByVersion(0);
            updateColumnsByVersion.update();
            // Re-selecting currentColumn here means setListView records the version against the
            // refreshed Column object.
            columns = ReaderHelper.getServiceColumns(mContext, siteID, theParentColumnId);
            for (Column cloumn : columns) {
                if (cloumn.getColumnID() == thisColumnID) {
                    currentColumn = cloumn;
                    System.out.println(currentColumn.getColumnValue());
                    break;
                }
            }
            // Holds the background thread one second before the result reaches onPostExecute.
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is 0 when either download flag differs from -1, so one failed call does
            // not stop the rebuild.
            if (iDownFlag1 == -1 && iDownFlag2 == -1)
                return -1;
            else
                return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Ends the pull-to-refresh state whatever the result. -1 only hides the progress
            // indicator and keeps the old list, while 0 and 1 rebuild it from storage.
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
     * First load of the column. onPreExecute resets the paging cursor, doInBackground downloads
     * and reads ballots and questions, and onPostExecute builds the adapter, sets the footer and
     * notifies the handler. The same Column passed to the constructor supplies the name and top
     * count.
     */
    class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews> {
        Handler updateView = null;
        Column column;
        boolean isTrue;
        int columnId;

        public MyAsyncTask(Column column, int index, Handler hander) {
            super();
            updateView = hander;
            this.column = column;
            isTrue = false;
        }

        /**
         * Runs on the main thread before the download; column must be non-null, since its name and
         * top count are read here.
         */
        @Override
        protected void onPreExecute() {
            Log.i(TAG, "MyAsyncTask===onPreExecute");
            progressView.setVisibility(View.VISIBLE);
            columnId = thisColumnID;
            thisColumnName = column.getColumnName();
            thisColumnTopNum = column.getColumnTopNum();
            // Resetting the cursor to 0 makes this load start from the first item.
            thisLastdocID = 0;
            thisRowNumber = 0;
            AndroidReader.progressBarDisplay(true, readApp.thisAttName);
            // The analytics event tag is "parentId-columnId", for example "12-345".
            String tag = theParentColumnId + "-" + columnId;
            MobclickAgent.onEvent(mContext, "columnClick", tag);
        }

        @Override
        protected ListViewOfNews doInBackground(ListViewOfNews... params) {
            Log.i(TAG, "MyAsyncTask===doInBackground");
            // Tells the list view which column's date info to use before any data arrives.
            params[0].setDateByColumnId(columnId);
            int nDownLoadCnt = 20;
            if (InfoHelper.checkNetWork(mContext)) {
                Log.i("KKKKKKKKKKKKKK", "最新栏目数据获取");
                ReaderHelper.subColumnTextFilesDocGenerate(mContext, readApp.columnServer,
                        columnId, columnVersion, 0, 0, nDownLoadCnt, theParentColumnId, "depArticle");
            }
            if (LoginActivity.isLogin) {
                Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
                ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, 0, 0, nDownLoadCnt, theParentColumnId,
                        LoginActivity.userName, LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
            } else {
                Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
                ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, 0, 0, nDownLoadCnt, theParentColumnId);
            }
            // map holds the "depArticle" question items and ballotMap the untyped ballot items, up
            // to 20 each from offset 0.
            HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId,
                    0, nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId, "depArticle");
            System.out.println(map);
            HashMap<String, Object> ballotMap = ReaderHelper.getColumnAtricalsMap(mContext,
                    columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId);
            // Stores the version that came with the data, or 0 when nothing was read, via
            // currentColumn under the fragment lock.
            if (map != null) {
                updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
            } else {
                updateColumnVersion(currentColumn, 0);
            }
            if (map != null && map.containsKey("hasMore")) {
                isHashMore = new Boolean(String.valueOf(map.get("hasMore"))).booleanValue();
            } else {
                isHashMore = false;
            }
            // The ballot list must be fetched back from DataAdapterFactory before the question
            // list is stored under the same column id.
            ArrayList<HashMap<String, String>> bollotArr = ReaderHelper.getColumnArticalsList(ballotMap);
            DataAdapterFactory.setDataList(activity, bollotArr, columnId);
            ballotLists = DataAdapterFactory.getDataList(activity, columnId);

            thisColumnTopNum = ballotLists.size();

            ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);
            DataAdapterFactory.setDataList(activity, arr, columnId);
            ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(
                    activity, columnId);

            // Example: 2 ballots and 20 questions give a total of 22 and thisRowNumber 19. The
            // cursor then takes the fileId of dataList[19], the last question.
            readApp.currentCounter = (ballotLists == null ? 0 : ballotLists.size())
                    + (dataList == null ? 0 : dataList.size());
            if (dataList != null && dataList.size() > 0) {
                thisRowNumber = readApp.currentCounter - 1 - ballotLists.size();
                HashMap<String, String> lastItem = dataList.get(thisRowNumber);
                if (lastItem != null && lastItem.containsKey("fileId")) {
                    thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
                }
            }

            return params[0];
        }

        @Override
        protected void onPostExecute(ListViewOfNews result) {
            // Runs on the main thread with the list passed to execute.
            result.setCacheColorHint(0);
            if (result.getFooterViewsCount() != 1) {
                result.addFooterView(footerView);
            }
            Log.i(TAG, "MyAsyncTask===onPostExecute===columnId===" + columnId);
            // Questions are fetched again from DataAdapterFactory and the ballots are put in
            // front, so rows 0 through thisColumnTopNum - 1 are ballots.
            questionLists = DataAdapterFactory.getDataList(activity, columnId);
            dataLists = questionLists;
            dataLists.addAll(0, ballotLists);
            adapter = new MshdAdapter2(activity, dataLists, theParentColumnId,
                    theParentColumnName, thisColumnTopNum, thisColumnID, columnType);
            if (adapter != null) {
                result.setAdapter(adapter);
            }
            updateAdapterView();

            // The footer stays only while the server reports more items.
            if (isHashMore) {
                footerView.setTextView(mContext.getString(R.string.newslist_more_text));
            } else {
                result.removeFooterView(footerView);
            }
            // Reloads columnVersion from the table so later refreshes and pages download from the
            // version just stored.
            getVersionByColumn(currentColumn);
            progressView.setVisibility(View.INVISIBLE);
            // Lets the handler from onCreateView redraw the list after the progress bar is hidden.
            updateView.sendEmptyMessage(1);

        }

    }
    /**
     * Set by the load-more handler to the row count before a page was appended.
     */
    private int oldIndex;
}
