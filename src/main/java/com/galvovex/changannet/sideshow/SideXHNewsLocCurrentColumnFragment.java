/*
 * Shows a paged list of news for a location column chosen under a parent column, and opens an
 * article or image viewer when a row is tapped. onCreate reads the column from the arguments
 * through getColumnInfo, and onCreateView builds the views and starts MyColumnVersionTask. That
 * task syncs the column list, picks the column that matches the saved location name, and then runs
 * MyAsyncTask to download and bind the first 20 articles. Pull-to-refresh, and onResume when the
 * static isColumnChange flag is set, run NewsListViewPagerRefresh, which downloads again and
 * rebuilds the list through setListView. Reaching the bottom runs getNextData, which pages from
 * the cursor held in thisLastdocID and thisRowNumber. Background threads write the static columns
 * and currentColumn, the hasMore flag and the cursor fields, and callbacks on the UI thread read
 * them.
 */
package com.galvovex.changannet.sideshow;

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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import com.galvovex.changannet.bean.Weather;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.ToastUtils;
import com.galvovex.changannet.digital.utils.JsonUtils;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.LocHeaderView;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fields written in doInBackground methods and in the paging thread are read later on the UI
 * thread without locking. Only the two column-version methods are synchronized.
 */
public class SideXHNewsLocCurrentColumnFragment extends BaseFragment {

    private String TAG = SideXHNewsLocCurrentColumnFragment.class.getSimpleName();

    protected Activity activity;
    protected Context mContext;
    protected Fragment fragment;
    private ImageButton frameBackBtn;

    /**
     * Copied from the application in onCreate and passed to every column-list query and download.
     */
    private int siteID = 0;// 网站ID
    /**
     * Static, so all instances share it. MyColumnVersionTask, NewsListViewPagerRefresh and
     * UpdateColumnsByVersion replace it, and getSelectedLocColumn and the pull-to-refresh listener
     * search it.
     */
    public static ArrayList<Column> columns = new ArrayList<Column>();
    /**
     * Set first from the "column" argument, then replaced by the location match and by the refresh
     * task. Every load reads the id, name, style and top count from it.
     */
    public static Column currentColumn = null;
    private boolean isDay;
    private Weather weatherResult;
    private RelativeLayout goSinaWeb;
    private View indecator;
    public boolean isNewsView;
    private String currentDay;
    private int currentColumnId;
    private HorizontalScrollView mHorizontalScrollView;
    private Bitmap bitMap;
    private HomeSideShowView myMoveView;
    private final static String COLYMNS_NEWS_PAGE = "ColumnsNewsPage";
    /**
     * Static flag read only in onResume. When it is true, onResume clears it and forces a full
     * refresh of currentColumn.
     */
    public static boolean isColumnChange = false;
    private Animation inAnimation;
    private Animation outAnimation;
    private boolean isShowTitleBar;// 是否显示顶部标题栏
    private boolean isShowCreateButtonColumn;// 是否显示底部创建按钮的栏目
    private boolean needIndecator;
    /**
     * Chooses the download routine: 501 when the column style is 201, 502 when the style is 214,
     * and otherwise the default 0, which uses the plain column routine (with credentials when
     * logged in).
     */
    private int columnDataType;
    private boolean needLoad;
    private SharedPreferences readerMsg;
    private int theNewestColumnParentId;

    /**
     * Copied from currentColumn in MyAsyncTask.onPreExecute and in the refresh task, and handed to
     * each new NewsAdapter.
     */
    int thisColumnTopNum;

    // 栏目Id，显示title
    private int thisColumnID = 0;
    /**
     * Receives the name of the column the pull-to-refresh listener switches to.
     */
    private String columnName;

    String thisColumnName = "";
    /**
     * Created in onCreateView. Every message makes the list invalidate, and what 400 also shows a
     * network warning toast.
     */
    private Handler mHandler;
    protected String activityType = "";

    // 正在最后一条添加的新闻ID
    int thisLastdocID = 0;
    // 正在最后一条添加的新闻行号(在数据库中的行号,因为这个要上传的行号需要动态与数据库进行吻合)
    int thisRowNumber = 0;
    /**
     * The pull-to-refresh news list. All loading tasks bind their adapter and footer to it.
     */
    private ListViewOfNews dataView = null;
    /**
     * The "more" footer. It is added only while the list has no footer and removed once hasMore
     * turns false.
     */
    private FooterView footerView = null;
    public NewsAdapter adapter = null;

    /**
     * Written by every background "more" probe. Offline also counts as true, so the footer stays
     * visible when there is no network.
     */
    boolean hasMore;
    View progressView = null;
    private ColumnHelper columnHelper = null;
    /**
     * Loaded from the local column table by getVersionByColumn after the first load, then sent
     * with each paging request.
     */
    int columnVersion = 0;
    private int columnStyle;
    private int scrollIndex = 0;
    private boolean isOnCreate = false;
    /**
     * Rows shown in the list, each a string map with keys such as fileId, title, imageUrl and
     * extproperty. Row i appears at list position i + 1 because the header takes position 0.
     */
    private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();
    protected ReaderApplication readApp = null;

    /**
     * Local and server versions of the column list, compared in MyColumnVersionTask.onPostExecute
     * to choose where the list is read from.
     */
    private long oldVersion = 0;
    private long newVersion = -1;
    public int theParentColumnId = 0;
    private String theParentColumnName = "";
    private String icon = "";
    private String iconText = "";
    private String temperature = "";

    private int oldIndex;

    private boolean showBackBtn = false;

    /**
     * Syncs the column list on a background thread: it reads the stored version, regenerates the
     * column files from the server, and reads the server version. onPostExecute runs on the main
     * thread after onCreateView has returned, so mHandler is assigned before the task passes it
     * on.
     */
    private class MyColumnVersionTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            oldVersion = ReaderHelper.getColumnVersionByType(mContext, siteID, theParentColumnId);
            ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, siteID,
                    theParentColumnId, oldVersion);

            newVersion = ReaderHelper.getServiceColumnVer(mContext, siteID, theParentColumnId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Different versions mean the server list is newer, so it is read. Otherwise the
            // locally stored list is used.
            if (oldVersion != newVersion) {
                columns = ReaderHelper.getServiceColumns(mContext, siteID, theParentColumnId);
            } else {
                columns = ReaderHelper.getColumns(mContext, siteID, theParentColumnId);
            }
            if (null != columns && null != columns) {
                // An empty list keeps the argument column, because getSelectedLocColumn reads
                // element 0 and would throw on an empty list.
                if (columns.size() != 0) {
                    currentColumn = getSelectedLocColumn();
                }
            }

            // The index argument is ignored by the constructor. The handler passed here is
            // mHandler, so the final message only invalidates the list.
            MyAsyncTask getListDataTask = new MyAsyncTask(currentColumn, 0, mHandler);
            getListDataTask.execute(dataView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        mContext = getActivity();
        activity = getActivity();
        fragment = this;
        readApp = (ReaderApplication) activity.getApplication();
        readApp.addActivity(activity);
        // The private "readerMsg" preferences give the list view its column date info and store
        // the selected city position.
        readerMsg = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE); 
        readApp.isAdContiune = true;
        Log.i(TAG, "NewsListActivity===onCreate");
        isOnCreate = true;
        siteID = readApp.siteid;// 网站ID
        // The sliding container view. Image clicks check its state, and every adapter receives it.
        myMoveView = (HomeSideShowView) getArguments().getParcelable("myMoveView");
        if (activity instanceof BaseSlidingFragmentActivity) {
            ((BaseSlidingFragmentActivity) activity).getSlidingMenu().setTouchModeAbove(0);
        }
        // Must run before onCreateView, because initView reads columnStyle, needIndecator and
        // isShowTitleBar, which this method sets.
        getColumnInfo();
        TabBarView.isFirst = true;
        HomeSideShowActivity.isMainView = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        activity = getActivity();
        // Inflates the layout, wires the list, and starts the column sync, which leads to the
        // first article load.
        View view = inflater.inflate(R.layout.loc_news_currentcolumn, container, false);
        initView(view);
        MyColumnVersionTask verTask = new MyColumnVersionTask();
        verTask.execute();
        // The handler is created on the main thread here, so messages from background tasks, what
        // 400 and 1, are handled on it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                dataView.invalidate();
                if (msg.what == 400) {
                    ToastUtils.toastShow(mContext, "网络不给力,请稍后重试");
                }
            }
        };
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on every resume, so changes made while another screen was on top show in
        // the list.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        if (isColumnChange) {
            isColumnChange = false;
            // Updates the city name shown by SideNewsMorePageFragment before reloading. This
            // dereferences currentColumn, so it must already be set.
            SideNewsMorePageFragment.changCityName(currentColumn.getColumnName());
            Log.i(TAG, "onResume===currentColumn===" + currentColumn);
            HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
            Log.i(TAG, "listview下拉刷新,columnId===" + currentColumn.getColumnID());
            currentColumnData.put("columnId", currentColumn.getColumnID());
            // Version 0 asks the download routine for the column from scratch rather than from a
            // known version.
            currentColumnData.put("columnVersion", 0);
            // 新闻时执行,取得最新的新闻，并更新 表现层
            NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(dataView);
            mListViewRefresh.execute(currentColumnData);
        }
    }

    /**
     * Empty protected hook that subclasses can override.
     */
    protected void getCurrentColumnInfo() {
    }

    /**
     * Builds the list, footer and title bar. The progress view stays visible until
     * MyAsyncTask.onPostExecute hides it.
     */
    protected void initView(View view) {
        progressView = view.findViewById(R.id.progressinner);
        progressView.setBackgroundResource(R.color.transparent);
        progressView.setVisibility(View.VISIBLE);
        dataView = (ListViewOfNews) view.findViewById(R.id.loc_newslist);
        // The pull header stays hidden until the first pull-to-refresh makes it visible.
        dataView.getHeaderView().setVisibility(View.INVISIBLE);
        footerView = new FooterView(mContext);
        footerView.setTextView(mContext.getString(R.string.newslist_more_text));
        footerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
        // Shared by getVersionByColumn and updateColumnVersion, which open and close it around
        // each query.
        columnHelper = new ColumnHelper(mContext);
        View titleBar = view.findViewById(R.id.titleBarBg);
        titleBar.setVisibility(View.VISIBLE);
        initListView(dataView);
        indecator = view.findViewById(R.id.column_indecator);
        // The indicator and the title bar are only switched on from the argument flags. Otherwise
        // they keep their layout visibility.
        if (needIndecator) {
            indecator.setVisibility(View.VISIBLE);
        }
        if (isShowTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
        }
        goSinaWeb = (RelativeLayout) view.findViewById(R.id.goSinaWeb);
        goSinaWeb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        });
        // Only column style 202 gets an item click listener from this class.
        if (columnStyle == 202) {
            setImageClick();
        }
    }

    private void setNewsClick() {
        // Opens NewsContentViewActivity with request code 201, passing the row's image URL, the
        // news id and the row index.
        dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "此新闻稿件中没有视频信息");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                Log.i(TAG, "点击查看新闻详情页");

                // Position 0 is the header, so the row is position - 1. For example, position 3
                // maps to dataLists index 2.
                if (position > dataLists.size()) {
                    return;
                }
                HashMap<String, String> item = dataLists.get(position - 1);
                bundle.putString("imageUrl", MapUtils.getString(item, "imageUrl"));
                bundle.putString("columnId", "&columnId=" + thisColumnID);

                boolean isSearchResult = false;
                bundle.putBoolean("isSearchResult", isSearchResult);
                bundle.putInt("totalCounter", dataLists.size());
                bundle.putInt("currentID", position - 1);
                bundle.putInt("theNewsID", MapUtils.getInteger(item, "fileId"));
                bundle.putInt("thisParentColumnId", theParentColumnId);
                bundle.putString("thisParentColumnName", theParentColumnName);

                intent.putExtras(bundle);
                intent.setClass(activity, NewsContentViewActivity.class);
                activity.startActivityForResult(intent, 201);
            }
        });
    }

    private void setImageClick() {
        dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
                // States 1 and 2 of the sliding view turn a tap into a move back to the main view.
                // Any other state opens the tapped row.
                int now_state = myMoveView.getNowState();
                if (now_state != 1 && now_state != 2) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    Log.i(TAG, "OnItemClick单击了图片");
                    // The header (position 0) and the footer (position size + 1) leave item as an
                    // empty map. For example, with 20 rows a tap on position 21 has no fileId and
                    // is ignored.
                    if (dataLists != null && position > 0 && position <= dataLists.size()) {
                        item = dataLists.get(position - 1);
                    }

                    if (null != item && item.containsKey("fileId")) {
                        // Reports the click with the file id and the full node name of
                        // currentColumn before opening anything.
                        readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(item, "fileId"), currentColumn.getFullNodeName());

                        String extproperty = MapUtils.getString(item, "extproperty");

                        // detailsStyle comes from the row's extproperty JSON and defaults to 0
                        // when the field is blank or parses to an empty map. Only the value 1
                        // opens the text detail screen.
                        int detailsStyle = 0;
                        if (null != extproperty && !StringUtils.isBlank(extproperty)) {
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

                        // Without a network no screen opens, and a long toast reports the failure.
                        if (InfoHelper.checkNetWork(mContext)) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();

                            // Style 1 opens NewsContentViewActivity with request code 201, passing
                            // the whole list size and the row index so the detail screen can step
                            // through rows.
                            if (detailsStyle == 1) {
                                bundle.putString("imageUrl", MapUtils.getString(item, "imageUrl"));

                                bundle.putString("columnId", "&columnId=" + thisColumnID);

                                boolean isSearchResult = false;
                                bundle.putBoolean("isSearchResult", isSearchResult);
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
                                // Any other style opens ImageViewActivity with the title, share
                                // and content URLs, the hasMore flag and the current column.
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
                                // When isColumnThree is set, the viewer is started from the parent
                                // activity with request code 203. Otherwise it is started from
                                // this activity without a result.
                                if (readApp.isColumnThree) {
                                    intent.setClass(activity.getParent(), ImageViewActivity.class);
                                    activity.getParent().startActivityForResult(intent, 203);
                                } else {
                                    Log.i(TAG, "shareUrl="+shareUrl+",itemFileId="+itemFileId+",theParentColumnId="+theParentColumnId+",theParentColumnName="+theParentColumnName+",thisColumnID="+thisColumnID+",position="+position);
                                    intent.setClass(mContext, ImageViewActivity.class);
                                    activity.startActivity(intent);
                                }
                            }
                        } else {
                            Toast.makeText(mContext, "网络连接失败！", Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    myMoveView.moveToMain(true);

                }

            }
        });
    }

    /**
     * Connects pull-to-refresh to NewsListViewPagerRefresh and reaching the bottom to getNextData.
     */
    private void initListView(final ListViewOfNews lv) {
        lv.setFocusable(true);
        lv.setClipToPadding(false);
        lv.setHeaderDividersEnabled(false);
        lv.initColumnDateInfo(readerMsg, mContext);
        lv.setCacheColorHint(R.color.transparent);
        lv.setFadingEdgeLength(0);
        lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
            public void onRefresh() {
                // With no network the refresh header is closed at once, a toast is shown, and no
                // task starts.
                if (!InfoHelper.checkNetWork(mContext)) {
                    lv.onRefreshComplete();
                    ToastUtils.toastShow(mContext, "网络不给力,请稍后重试");
                    return;
                }
                Log.i(TAG, "listview下拉刷新");
                dataView.getHeaderView().setVisibility(View.VISIBLE);
                HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
                int currentColumnId = currentColumn.getColumnID();
                Log.i(TAG, "listview下拉刷新,columnId===" + currentColumn.getColumnID());
                // If the saved location name does not contain the current column's name, the first
                // column whose name the saved location contains is refreshed instead. For example,
                // with a saved name "AB" and a current column "C", a column named "A" is chosen.
                // currentColumn itself is not changed here.
                if (null != readApp.savedLocName&&!readApp.savedLocName.contains(currentColumn.getColumnName())) {
                    Log.i(TAG, "数据不对重新获取");
                    for (int index = 0; index < columns.size(); index++) {
                        if (readApp.savedLocName.contains(columns.get(index).getColumnName())) {
                            currentColumnId = columns.get(index).getColumnID();
                            columnName = columns.get(index).getColumnName();
                            break;
                        }
                    }
                }
                currentColumnData.put("columnId", currentColumnId);
                currentColumnData.put("columnVersion", 0);
                // 新闻时执行,取得最新的新闻，并更新 表现层
                NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(dataView);
                mListViewRefresh.execute(currentColumnData);
            }

        });
        lv.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {

            @Override
            public void onGetBottom() {
                // Pages using thisColumnID, which the load and refresh tasks keep in step with the
                // column they last loaded.
                getNextData(thisColumnID);
            }
        });
    }

    /**
     * 是否有分割条
     * 
     * @return 总是false
     */
    private boolean hasDivider() {
        return false;
    }

    private View makeView(int layoutID) {
        return View.inflate(activity, layoutID, null);
    }

    /**
     * Synchronized with updateColumnVersion, so the shared columnHelper is not opened or closed
     * twice at once when a background task and the main thread both call. A missing row gives 0, a
     * null column leaves columnVersion unchanged, and the stored long is cast to int.
     */
    public synchronized void getVersionByColumn(Column column) {
        if (column != null) {
            columnHelper.open();
            Column columnInfo = columnHelper.select(column);
            if (columnInfo != null) {
                columnVersion = (int) columnInfo.getColumnVersion();
            } else {
                columnVersion = 0;
            }
            columnHelper.close();
        }
    }

    /**
     * Writes the version for the column row, creating the row if needed. A null column writes
     * nothing.
     */
    public synchronized void updateColumnVersion(Column column, int iVersion) {
        if (column != null) {
            columnHelper.open();
            columnHelper.updateOrCreate(column, iVersion);
            columnHelper.close();
        }
    }

    private void getColumnInfo() {
        // Reads the column and the display flags from the arguments. "theParentColumnID" defaults
        // to 0 when absent.
        Bundle bundle = getArguments();
        currentColumn = (Column) bundle.getSerializable("column");
        theParentColumnId=bundle.containsKey("theParentColumnID")?bundle.getInt("theParentColumnID"):0;
        thisColumnID = currentColumn.getColumnID();
        Log.i(TAG, "theParentColumnId===" + theParentColumnId);
        // The name taken here is the current column's, trimmed, even though it is stored in the
        // parent-name field.
        theParentColumnName = currentColumn.getColumnName();
        if (theParentColumnName != null) {
            theParentColumnName = theParentColumnName.trim();
        }
        columnStyle = currentColumn.getColumnStyle();

        // Style 201 takes the first ";"-separated part of the column value as the column id. For
        // example, "15;22" gives 15. A null or non-numeric value is caught, leaving both the id
        // and columnDataType unchanged.
        if (201 == columnStyle) {
            try {
                String columnValue = currentColumn.getColumnValue();
                columnValue.split(";");
                String idStr[] = columnValue.split(";");
                thisColumnID = Integer.valueOf(idStr[0]);
                columnDataType = 501;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (214 == columnStyle) {
            columnDataType = 502;
        }
        // The flags default to false, so the title bar, indicator and back button stay off unless
        // they are asked for.
        isShowTitleBar = bundle.getBoolean("isShowTitleBar", false);
        needIndecator = bundle.getBoolean("needIndecator", false);
        showBackBtn = bundle.getBoolean("showBackBtn", false);
    }

    /**
     * 
     * @param listView
     * @param columnId
     *            设置column显示List
     */
    private void setListView(final ListViewOfNews listView, final int columnId) {
        // Rebuilds the list after a refresh from the first 20 rows stored locally by the download
        // that just ran. It saves the returned version (or 0 when nothing was read), resets the
        // cursor and adapter, and then checks in the background whether more rows exist.
        final int nDownLoadCnt = 20;
        // 读取数据列表
        HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId);
        if (map != null) {
            updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
        } else {
            updateColumnVersion(currentColumn, 0);
        }
        ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);
        // Stores the rows in DataAdapterFactory under the column id and reads them back, so its
        // counter and dataLists describe the same rows.
        DataAdapterFactory.setDataList(activity, arr, columnId);
        dataLists = DataAdapterFactory.getDataList(activity, columnId);
        DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());

        readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
        // The cursor points at the last row. For example, with 20 rows thisRowNumber is 19 and
        // thisLastdocID is the fileId of row 19. An empty result leaves the previous cursor values
        // in place.
        if (dataLists != null && readApp.currentCounter > 0) {
            // 取得当前最后一行的行号(数据库记录行号，用于上拉和下拉刷新时使用)
            thisRowNumber = readApp.currentCounter - 1;
            // 取得这条新闻的ID
            HashMap<String, String> lastItem = dataLists.get(thisRowNumber);
            if (lastItem != null && lastItem.containsKey("fileId")) {
                thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
            }
        }
        listView.setCacheColorHint(0);

        dataLists = DataAdapterFactory.getDataList(activity, columnId);
        adapter = getColumnAdapter();
        // The footer is added only when the list does not already have exactly one footer, which
        // avoids a second one on repeated refreshes.
        if (1 != listView.getFooterViewsCount()) {
            listView.addFooterView(footerView);
        }

        if (null != adapter) {
            listView.setAdapter(adapter);
        }
        updateAdapterView();
        // 取得更多信息
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                // 取得更多数据
                ArrayList<HashMap<String, String>> isMore = ReaderHelper.getColumnArticleMore(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID,
                        thisRowNumber, nDownLoadCnt, theParentColumnId);
                if ((null != isMore && isMore.size() > 0) || !InfoHelper.checkNetWork(mContext)) {
                    hasMore = true;
                    if (!InfoHelper.checkNetWork(mContext)) {
                        mHandler.sendEmptyMessage(400);
                    }
                } else {
                    hasMore = false;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The footer keeps its "more" text while rows remain and is removed from the list
                // once none are left.
                if (hasMore) {
                    footerView.setTextView(mContext.getString(R.string.newslist_more_text));
                } else {
                    listView.removeFooterView(footerView);
                }
            }

        }.execute();
    }

    /**
     * Hands the sliding view and the current rows to the adapter before redrawing, so the adapter
     * and dataLists stay in sync after appends.
     */
    private void updateAdapterView() {
        if (null != adapter) {
            if (adapter instanceof NewsAdapter) {
                adapter.setMyMoveView(myMoveView);
                adapter.setData(dataLists);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A new adapter is built on every load, taking the current parent, top count, column id,
     * style, column and weather values.
     */
    private NewsAdapter getColumnAdapter() {
        NewsAdapter result = new NewsAdapter(activity, dataLists, theParentColumnId,
                theParentColumnName, thisColumnTopNum, thisColumnID, columnStyle, currentColumn);
        result.setWeatherData(isDay, weatherResult);
        return result;
    }

    /**
     * @param columnId
     *            栏目Id 读取下一个新闻列表
     */
    private void getNextData(final int columnId) {
        ReaderApplication.isManualFlush = true;
        if (hasMore) {
            footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
            footerView.setProgressVisibility(View.VISIBLE);
            AndroidReader.progressBarDisplay(true, readApp.thisAttName);
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    int messageColumnIndex = message.getData().getInt("messageOldColumnIndex");
                    int messageColumnId = message.getData().getInt("messageColumnId");// 当前一次
                    Log.d(TAG, "接收处理消息线程:");
                    Log.d(TAG, "messageColumnIndex:" + messageColumnIndex);
                    Log.d(TAG, "messageColumnId:" + messageColumnId);
                    Log.d(TAG, "columnId:" + columnId);
                    // Runs on the UI thread once the worker thread posts. It stops the loading
                    // state, restores the footer, and then appends any new rows.
                    dataView.loadingStop();
                    footerView.setTextView(mContext.getString(R.string.newslist_more_text));
                    // 追加数据是,屏蔽掉
                    footerView.setProgressVisibility(View.GONE);
                    AndroidReader.progressBarDisplay(false, readApp.thisAttName);
                    // The worker thread passes the article map as the message object, and a null
                    // map gives a count the branch below relies on.
                    HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
                    oldIndex = dataLists.size();
                    int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
                    // Appends the rows and moves the cursor forward. For example, 20 existing rows
                    // plus 20 new ones give currentCounter 40, thisRowNumber 39, and thisLastdocID
                    // equal to the fileId of the new last row.
                    if (moreCounter > 0) {
                        // 从文件系统读取列表
                        ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);
                        if (null != moreList && null != dataLists) {
                            dataLists.addAll(moreList);
                            DataAdapterFactory.setDataList(activity, dataLists, messageColumnId);// 当前一次
                            DataAdapterFactory.setCurrentCounter(activity, dataLists.size());
                        }

                        readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
                        // 取得当前最后一行的行号
                        thisRowNumber = readApp.currentCounter - 1;
                        // 取得这条新闻的ID
                        thisLastdocID = Integer.parseInt((moreList.get((moreCounter - 1))).get("fileId"));

                    } else {
                        // An empty page sets hasMore to false, though the probe below computes
                        // hasMore again from the server.
                        hasMore = false;
                    }

                    // Checks for rows after the new cursor, then removes the footer or adds it
                    // back if it is missing.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {

                            // 取得更多数据
                            ArrayList<HashMap<String, String>> isMore = ReaderHelper.getColumnArticleMore(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID,
                                    thisRowNumber, 20, theParentColumnId);
                            if ((null != isMore && isMore.size() > 0) || !InfoHelper.checkNetWork(mContext)) {
                                hasMore = true;
                                if (!InfoHelper.checkNetWork(mContext)) {
                                    mHandler.sendEmptyMessage(400);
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
                                if (1 != dataView.getFooterViewsCount()) {
                                    dataView.addFooterView(footerView);
                                }
                            }
                        }

                    }.execute();

                    dataView.getFirstItemIndex();
                    updateAdapterView();
                }
            };
            // Runs the download off the UI thread and reads the cursor fields only when it starts,
            // so it uses the values left by the last load.
            Thread checkUpdateThread = new Thread() {
                public void run() {
                    if (501 == columnDataType) {
                        Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
                        ReaderHelper.subColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber, 20,
                                theParentColumnId);
                    } else if (502 == columnDataType) {
                        // The recommend routine is given offset 0 and count 20, not the cursor,
                        // unlike the other two routines.
                        ReaderHelper.recommendColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, theParentColumnName,
                                columnVersion, theParentColumnId, readApp, 0, 20);
                    } else {
                        if (LoginActivity.isLogin) {
                            ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber, 20,
                                    theParentColumnId, LoginActivity.userName, LoginActivity.passWord, readApp.appID, ReaderApplication.CustomerId);
                        } else {
                            ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber, 20,
                                    theParentColumnId);
                        }
                    }

                    // Reads 20 rows starting after thisLastdocID from the local files that the
                    // download above just wrote.
                    HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, thisLastdocID, 20, FileUtils.getStorePlace(),theParentColumnId);

                    // The message carries the map as its object and the column id in its data
                    // bundle, which the handler logs.
                    Message message = handler.obtainMessage(0, map);
                    Bundle data = new Bundle();
                    data.putInt("messageColumnId", columnId);
                    data.putInt("messageFinalColumnId", columnId);
                    Log.d(TAG, "线程发送消息");
                    Log.d(TAG, "columnId:" + columnId);
                    message.setData(data);
                    handler.sendMessage(message);
                }
            };

            checkUpdateThread.start();
        }
    }

    /**
     * First load for currentColumn: it downloads when online, always reads the local store so
     * cached rows show offline, and binds a new adapter. The column and index arguments are stored
     * or ignored, because every step reads currentColumn.
     */
    class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews> {
        Handler updateView = null;
        Column column;
        int columnId;
        boolean isTrue;

        public MyAsyncTask(Column column, int index, Handler hander) {
            updateView = hander;
            this.column = column;
            isTrue = false;
        }

        @Override
        protected void onPreExecute() {
            Log.i(TAG, "MyAsyncTask===onPreExecute");
            progressView.setVisibility(View.VISIBLE);
            columnId = currentColumn.getColumnID();
            thisColumnID = columnId;
            // 取得当前栏目的信息
            thisColumnName = currentColumn.getColumnName();
            thisColumnTopNum = currentColumn.getColumnTopNum();
            columnStyle = currentColumn.getColumnStyle();
            // 正在最后一条添加的新闻ID
            thisLastdocID = 0;
            // 正在最后一条添加的新闻行号(在数据库中的行号,因为这个要上传的行号需要动态与数据库进行吻合)
            thisRowNumber = 0;
            AndroidReader.progressBarDisplay(true, readApp.thisAttName);
            // The analytics tag is "parent-column". For example, parent 3 and column 12 give
            // "3-12".
            String tag = theParentColumnId + "-" + currentColumn.getColumnID();
            MobclickAgent.onEvent(mContext, "columnClick", tag);
            Log.i(TAG, "currentColumn===" + currentColumn.toString());
        }

        @Override
        protected ListViewOfNews doInBackground(ListViewOfNews... params) {
            Log.i(TAG, "MyAsyncTask===doInBackground");
            // 取得数据列表
            params[0].setDateByColumnId(columnId);
            int nDownLoadCnt = 20;
            ReaderApplication.isManualFlush = true;
            if (InfoHelper.checkNetWork(mContext)) {
                if (501 == columnDataType) {
                    Log.i("KKKKKKKKKKKKKK", "最新栏目数据获取");
                    ReaderHelper.subColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, 0, 0, nDownLoadCnt, theParentColumnId);
                } else if (502 == columnDataType) {
                    Log.i("KKKKKKKKKKKKKK", "推荐栏目数据获取");
                    ReaderHelper.recommendColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, theParentColumnName,
                            columnVersion, theParentColumnId, readApp, 0, nDownLoadCnt);
                } else {
                    if (LoginActivity.isLogin) {
                        Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
                        // The logged-in path sends the static ReaderApplication.columnVersion,
                        // while the other paths send this fragment's columnVersion.
                        ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, ReaderApplication.columnVersion, 0, 0, nDownLoadCnt,
                                theParentColumnId, LoginActivity.userName, LoginActivity.passWord, readApp.appID, ReaderApplication.CustomerId);
                    } else {
                        Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
                        ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, columnVersion, 0, 0, nDownLoadCnt, theParentColumnId);
                    }
                }
            }

            // 读取数据列表
            HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(),theParentColumnId);
            if (map != null) {
                updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
            } else {
                updateColumnVersion(currentColumn, 0);
            }
            ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);
            DataAdapterFactory.setDataList(activity, arr, columnId);
            ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, columnId);
            DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());

            readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
            // Same cursor step as in setListView: the last row's index and fileId become the
            // starting point for the first page request.
            if (dataList != null && readApp.currentCounter > 0) {
                // 取得当前最后一行的行号(数据库记录行号，用于上拉和下拉刷新时使用)
                thisRowNumber = readApp.currentCounter - 1;
                // 取得这条新闻的ID
                HashMap<String, String> lastItem = dataList.get(thisRowNumber);
                if (lastItem != null && lastItem.containsKey("fileId")) {
                    thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
                }
            }
            // 取得更多数据
            ArrayList<HashMap<String, String>> isMore = ReaderHelper.getColumnArticleMore(mContext, readApp.columnServer, columnId, columnVersion, thisLastdocID,
                    thisRowNumber, nDownLoadCnt, theParentColumnId);
            // An offline device keeps the footer, because hasMore becomes true, and message 400
            // triggers the network toast.
            if ((null != isMore && isMore.size() > 0)
                    || !InfoHelper.checkNetWork(mContext)) {
                hasMore = true;
                if (!InfoHelper.checkNetWork(mContext)) {
                    mHandler.sendEmptyMessage(400);
                }
            } else {
                hasMore = false;
            }

            return params[0];
        }

        @Override
        protected void onPostExecute(ListViewOfNews result) {
            result.setCacheColorHint(0);
            if (1 != result.getFooterViewsCount()) {
                result.addFooterView(footerView);
            }
            Log.i(TAG, "MyAsyncTask===onPostExecute===columnId===" + columnId);
            dataLists = DataAdapterFactory.getDataList(activity, columnId);
            adapter = getColumnAdapter();
            if (null != adapter) {
                result.setAdapter(adapter);
            }
            updateAdapterView();
            if (hasMore) {
                footerView.setTextView(mContext.getString(R.string.newslist_more_text));
            } else {
                result.removeFooterView(footerView);
            }
            getVersionByColumn(currentColumn);
            progressView.setVisibility(View.INVISIBLE);
            updateView.sendEmptyMessage(1);
        }

    }

    /**
     * Pull-to-refresh task. The first parameter map needs the keys "columnId" and "columnVersion".
     * The result is -1 when offline or given no map, and otherwise it is the flag from the
     * download routine.
     */
    class NewsListViewPagerRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer> {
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
            // Counts the parameter maps. The refresh only downloads when there is at least one map
            // and a network.
            int iSize = ((HashMap[]) params.clone()).length;
            if (InfoHelper.checkNetWork(mContext) && iSize > 0) {
                int iColumnId = (Integer) (((HashMap[]) params.clone())[0]).get("columnId");
                columnId = iColumnId;
                // Updating thisColumnID here makes bottom paging continue in the column that was
                // refreshed.
                thisColumnID = columnId;
                int iColumnVersion = (Integer) (((HashMap[]) params.clone())[0]).get("columnVersion");
                Log.i(TAG, "下拉刷新===columnId===" + iColumnId + "columnVersion===" + iColumnVersion);
                Log.i(TAG, "下拉刷新,doInBackground==columnId==" + columnId + ",thisColumnIndex==" + columnId);
                int nDownLoadCnt = 20;

                ReaderApplication.isManualFlush = true;
                if (501 == columnDataType) {
                    Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
                    iDownFlag = ReaderHelper.subColumnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion, 0, 0, nDownLoadCnt,
                            theParentColumnId);
                } else if (502 == columnDataType) {
                    iDownFlag = ReaderHelper.recommendColumnTextFilesDocGenerate(mContext, readApp.columnServer, columnId, theParentColumnName,
                            columnVersion, theParentColumnId, readApp, 0, nDownLoadCnt);
                } else {
                    if (LoginActivity.isLogin) {
                        iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion, 0, 0, nDownLoadCnt,
                                theParentColumnId, LoginActivity.userName, LoginActivity.passWord, readApp.appID, ReaderApplication.CustomerId);
                    } else {
                        iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, iColumnId, iColumnVersion, 0, 0,
                                nDownLoadCnt, theParentColumnId);
                    }
                }

            }
            // The column list is also synced from its stored version, and the column with the same
            // id is picked again, so currentColumn picks up server-side changes.
            int oldVersion = (int) ReaderHelper.getColumnVersionByType(mContext, readApp.siteid,
                    theParentColumnId);
            new UpdateColumnsByVersion(oldVersion).update();
            columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
            // If no column has the refreshed id, currentColumn stays the previous object.
            for (Column cloumn : columns) {
                if (cloumn.getColumnID() == thisColumnID) {
                    currentColumn = cloumn;
                    Log.i(TAG, "NewsListViewPagerRefresh==currentColumn===" + currentColumn);
                    break;
                }
            }
            thisColumnTopNum = currentColumn.getColumnTopNum();
            try {
                // Holds the task for one second before the result reaches onPostExecute.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return iDownFlag;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The refresh header always closes and the header weather is updated. Only flags 0 and
            // 1 rebuild the list through setListView.
            listView.onRefreshComplete();
            LocHeaderView.setWeatherData(isDay, weatherResult);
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
     * Returns the first non-null column whose name contains the saved location name and stores its
     * index as citySelectedPos. For example, with names ["A City", "B City"] and saved name "B",
     * index 1 is stored. Otherwise it returns element 0, so the list must not be empty.
     */
    public Column getSelectedLocColumn() {
        Column result = columns.get(0);
        Log.i(TAG, "result===" + result.toString());
        for (int index = 0; index < columns.size(); index++) {
            if (null != columns.get(index)) {
                String columnName = columns.get(index).getColumnName();
                if (!StringUtils.isBlank(columnName)) {
                    if (!StringUtils.isBlank(readApp.savedLocName)) {
                        Log.i(TAG, "readApp.savedLocName===" + readApp.savedLocName + ",columnName===" + columnName);
                        if (columnName.contains(readApp.savedLocName)) {
                            result = columns.get(index);
                            readerMsg.edit().putInt("citySelectedPos", index).commit();
                            break;
                        }
                    }
                }
            } else {
                // A null entry resets the result to the first column and stores 0, but the loop
                // goes on, so a later match still wins.
                result = columns.get(0);
                readerMsg.edit().putInt("citySelectedPos", 0).commit();
            }
        }
        return result;
    }

    /**
     * Regenerates the column list from the server for the stored version. Only a returned flag of
     * 0 reloads columns from the local store, and nothing happens offline.
     */
    class UpdateColumnsByVersion {
        private int version = 0;

        public UpdateColumnsByVersion(int oldVersion) {
            this.version = oldVersion;
        }

        public void update() {
            if (InfoHelper.checkNetWork(mContext)) {
                int newFlag = ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, siteID, theParentColumnId, version);
                if (newFlag == 0) {
                    columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
                }
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 清除子FragmentManager的引用
        try {
            Field childFragmentManager = Fragment.class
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
