/*
 * Shows one parent column's child columns as a pull-to-refresh list, with each row giving the
 * column name and up to two article previews, and keeps the list in step with a server-side column
 * version. onCreateView reads the parent id from the arguments, looks up layout settings for it in
 * an XML resource and starts MyColumnVersionTask, which regenerates the column document, compares
 * stored and server versions and rebuilds the adapter. Network work runs on plain threads or
 * AsyncTasks that write shared fields such as columns, childColumns, currentColumn and
 * columnVersion, then post to handler or handlerRefreash, whose main-thread code calls
 * initllistView or initColumnTab. The adapter fetches each row's articles lazily, once per row as
 * marked in requestColumnData, and clicks open a web page, an article page or a per-column
 * activity.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AndroidReader;
import com.galvovex.changannet.activity.InnerWebView;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.adapter.NewsAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.DateUtils;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.XmlParseUtils;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.view.AdvertView;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 模块名称：频道-地方服务
 */
public class SideColumnLocalFragment extends BaseFragment {
    private String TAG = "SideLocalServiceFragment";
    /**
     * Static, so every instance shares it: onCreateView sets it true and onDestroy sets it false,
     * and the last call made by any instance decides the value.
     */
    public static boolean isLocalTopRunning = false;

    private Activity activity;
    private Context mContext;
    private View view;

    /**
     * Copied from readApp.siteid in onCreateView, after initView has assigned readApp; together
     * with theParentColumnId it keys every column lookup and column-document request.
     */
    private int siteID = 0;
    /**
     * When nonzero, initllistView and initColumnTab carry it into thisColumnID; both then
     * overwrite it with the id of the column at the chosen index.
     */
    private int lastColumnID = 0;// 记录切走文件后，回来时栏目ID
    private int lastColumnIndex = 0;
    private int thisColumnID = 0;
    private int thisColumnIndex = 0;
    private String thisColumnName = "";
    /**
     * thisLastdocID and thisRowNumber form the paging cursor used by getNextData; columnClick
     * resets both to 0, and getNextData's handler moves them to the last fetched fileId and the
     * new counter minus one.
     */
    private int thisLastdocID = 0;
    private int thisRowNumber = 0;
    /**
     * Set from the "hasMore" entry of the latest page fetched by getNextData, and false when that
     * entry is absent.
     */
    private boolean isHashMore = false;

    private ImageView logImageView = null;// 头部logo

    private ListViewOfNews listView = null;// 栏目列表控件
    private LocalColumnAdapter gridAdapter = null;// 栏目列表适配器
    private FooterView footerView = null;

    // 此两变量保证流程的正确进行
    private boolean isDownColumns = false;// 是否有数据请求
    /**
     * isDownColumns is set by ColumnsDownThread after its network attempt and consumed by handler
     * to call initllistView; this one is checked by handler only while the list is invisible,
     * choosing initColumnTab over just hiding the progress view, and is reset after use.
     */
    private boolean isDownChildColumns = false;

    /**
     * setProgressBar shows one of these two and hides the other; columnView is found by the same
     * id as mTabBarView, so hiding it hides the tab bar.
     */
    private View progressView = null;// 栏目加载控件
    private View columnView = null;// 栏目控件

    /**
     * columns feeds the list adapter while listView is visible; childColumns feeds the tab bar
     * when it is not. Background runnables assign both fields, and the main-thread handlers read
     * them.
     */
    private ArrayList<Column> columns = null;
    private ArrayList<Column> childColumns = null;

    /**
     * Each use is wrapped in open and close inside the two synchronized version methods, so the
     * helper is never held open between calls.
     */
    private ColumnHelper columnHelper = null;
    private Column currentColumn = null;
    /**
     * Last value read by getVersionByColumn, or 0 when no stored row exists; it is sent with the
     * article-document requests, and ColumnsDownThread resets it to 0 before a full first load.
     */
    private long columnVersion = 0;
    private Toast oToast = null;
    /**
     * onResume starts ColumnsDownThread only while this is false, and every handler message sets
     * it back to false.
     */
    private boolean isCreateDownLoad = false;

    /* 父栏目属性 */
    private int theParentColumnId = 0;// 父栏目ID
    /**
     * Both parent fields are filled by getParentColumnInfo from the fragment arguments; the id
     * keys the column lookups, the XML item settings and the DataAdapterFactory list used by
     * getNextData.
     */
    private String theParentColumnName = "";// 父栏目名字
    /**
     * Taken from the "myMoveView" argument and handed to the tab bar and to
     * SideNewsCurrentColumnActivity; its state 1 or 2 makes a tab click send the view back to main
     * instead of switching columns.
     */
    private HomeSideShowView myMoveView;

    private AdvertView mAdverView = null;

    /**
     * Parsed once from R.xml.list_toolbar on first use and reused by later calls to
     * GetItemListPara.
     */
    private ArrayList<HashMap<String, String>> itemsList = null;// 列表中所有项目属性的集合
    /**
     * Default of 4 columns, replaced by the "numColumn" of the matching XML item; the 2-column
     * fallback applies only when parsing throws and the current value is zero or less.
     */
    private int m_ColumnNum = 4;
    private String m_ItemOrizontation = null;
    private ReaderApplication readApp = null;
    private SharedPreferences readerMsg;


    private TabBarView mTabBarView = null;


    /**
     * Written by MyColumnVersionTask in the background and compared in onPostExecute; onResume
     * declares a local oldVersion that hides this field.
     */
    private long oldVersion = 0;
    private long newVersion = -1;


    /**
     * getArguments must be non-null here, so the fragment needs to be created with an arguments
     * bundle holding "myMoveView".
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myMoveView = getArguments().getParcelable("myMoveView");
    }

    /**
     * Order matters: initView assigns readApp before siteID reads it, and getParentColumnInfo sets
     * theParentColumnId before GetItemListPara and the version task use it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        activity = getActivity();

        view = inflater.inflate(R.layout.side_column_local, container, false);

        HomeSideShowActivity.isMainView = false;
        isLocalTopRunning = true;
        initView();
        siteID = readApp.siteid;
        getParentColumnInfo();

        GetItemListPara(theParentColumnId);

        // The cached network type is read by setColumnArtical, which uses it only when
        // NewsAdapter.isChecked is set, to decide whether article images are loaded or left as
        // placeholders.
        NewsAdapter.is2Gor3G = NewsAdapter.getNetType(mContext);

        // Runs on every view creation; its onPostExecute replaces requestColumnData and rebuilds
        // the adapter when any columns are found.
        MyColumnVersionTask verTask = new MyColumnVersionTask();
        verTask.execute();

        return view;
    }


    /**
     * Reports the pause to MobclickAgent and cancels a pending toast so it does not stay on screen
     * over the next page.
     */
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        MobclickAgent.onPause(activity);
        if (null != oToast) {
            oToast.cancel();
        }
        
    }


    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "SideLocalService===onDestroy");
        // Clears the static flag raised in onCreateView.
        isLocalTopRunning = false;
    }



    private void initView() {

        // readApp must be assigned before anything else in this method and in onCreateView uses
        // it; the host activity is also registered with the application.
        readApp = (ReaderApplication) activity.getApplication();
        // 将当前activity放入堆中
        readApp.addActivity(activity);
        readerMsg = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);


        // title setting
        mTabBarView = (TabBarView) view.findViewById(R.id.main_column);
        // The tab bar gets the same slide view that the tab callbacks in initColumnTab query.
        mTabBarView.SetMyMoveView(myMoveView);
        // 初始化下拉刷新listview
        listView = (ListViewOfNews) view.findViewById(R.id.main_newslist);
        // An AsyncTask instance can execute only once, so each pull creates a new
        // MyColumnVersionTask; its onPostExecute calls onRefreshComplete to end the pull state.
        listView.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {

            @Override
            public void onRefresh() {
                MyColumnVersionTask verTask = new MyColumnVersionTask();
                verTask.execute();
            }
        });

        // 初始化加载新闻控件
        columnView = view.findViewById(R.id.main_column);
        // Layout ids are fixed by R.layout.side_column_local; progressinner is the spinner that
        // setProgressBar swaps with the tab bar.
        progressView = view.findViewById(R.id.progressinner);

        // The footer is prepared with the "more" text; getNextData switches it to the loading text
        // and progress, and its handler switches it back.
        footerView = new FooterView(mContext);
        footerView.setTextView(mContext
                .getString(R.string.newslist_more_text));
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackgroundResource(R.drawable.list_footer_view_bg);

        // Created once per view; getVersionByColumn and updateColumnVersion open and close it per
        // call.
        columnHelper = new ColumnHelper(mContext);
    }



    /** 设置进度条数据 **/
    private void setProgressBar(boolean doing) {
        // true shows the progress view and hides the tab bar; false does the reverse. Every
        // handler path ends with false.
        if (doing) {
            columnView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        } else {
            columnView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }



    /**
     * With isColumnThree the id (default 0) and name come from the "parentColumnId" and
     * "parentColumnName" arguments, read only when the activity intent is non-null; otherwise the
     * id comes from "thisAttID" or stays 0 and the name keeps its empty default.
     */
    private void getParentColumnInfo() {
        if (readApp.isColumnThree) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                Bundle bundle = this.getArguments();
                theParentColumnId = bundle.getInt("parentColumnId", 0);
                theParentColumnName = bundle.getString("parentColumnName");
            }
        } else {
            Bundle bundle = this.getArguments();
            theParentColumnId = bundle.containsKey("thisAttID") ? bundle
                    .getInt("thisAttID") : 0;
        }
    }



    /**
     * 获取sitemap中列表项的参数（存所有活动的列表项参数至List<HashMap<String
     * ,String>>）
     **/
    private void GetItemListPara(int id) {

        // 获取xml中各栏目标签属性值
        if (null == itemsList) {
            // Items are cached as maps of attribute name to value, one map per "item" element.
            itemsList = XmlParseUtils.getList(mContext, R.xml.list_toolbar, "item");
        }

        // Items are scanned in order and the first whose "id" equals the argument wins; for id 12
        // and an item {id=12, numColumn=3} the column count becomes 3. With no match, the defaults
        // (4, null) stay.
        if (null != itemsList) {
            for (int i = 0; i < itemsList.size(); i++) {
                HashMap<String, String> hm = itemsList.get(i);

                if (hm != null) {
                    try {
                        // A non-numeric or absent "id" or "numColumn" throws
                        // NumberFormatException, which is caught, so that item is skipped and the
                        // scan goes on; when numColumn fails, m_ItemOrizontation is not set from
                        // that item.
                        int nid = Integer.parseInt(hm.get("id"));
                        if (id == nid) {
                            String strNumColumn = hm.get("numColumn");
                            m_ColumnNum = Integer.valueOf(strNumColumn);
                            m_ItemOrizontation = hm.get("itemOrizontation");

                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (m_ColumnNum <= 0) {
                            m_ColumnNum = 2; // 列表中，默认显示2列
                        }
                    }
                }
            }// endfor
        }
    }



    /** 加载列表 **/
    private void initllistView() {
        // Because the index is reset to 0 here and an empty list returns below, the clamp picks
        // index 0 and currentColumn ends as the first column.
        lastColumnIndex = 0;

        if (columns == null || columns.size() == 0) {
            return;
        }

        // Only an existing array is resized, and the new one is all false, so every row fetches
        // its articles again; while the array is still null the adapter shows loading rows but
        // starts no fetch.
        if (requestColumnData != null && requestColumnData.length != columns.size()) {
            requestColumnData = new boolean[columns.size()];
        }

        // A remembered lastColumnID is kept as thisColumnID; otherwise the first column is taken.
        // Either way lastColumnID is then set to the id of the column at the chosen index.
        if (lastColumnID != 0) {
            thisColumnID = lastColumnID;
        } else {
            currentColumn = columns.get(0);
            thisColumnID = currentColumn.getColumnID();
        }

        if (lastColumnIndex >= columns.size()) {
            thisColumnIndex = columns.size() - 1;
            currentColumn = columns.get(thisColumnIndex);
            lastColumnID = currentColumn.getColumnID();

        } else {
            thisColumnIndex = lastColumnIndex;
            currentColumn = columns.get(thisColumnIndex);
            lastColumnID = currentColumn.getColumnID();
        }

        // 加载列表适配器
        gridAdapter = new LocalColumnAdapter(mContext,
                columns, thisColumnIndex);
        // The adapter keeps the columns list itself, so the articles that ColumnDataAsyncTask
        // stores on a Column show up after notifyDataSetChanged.
        gridAdapter.setActivityType("SquaredPage");
        listView.setAdapter(gridAdapter);
        listView.setDivider(null);

    }



    /** 获取栏目版本号 **/
    public synchronized void getVersionByColumn(Column column) {
        // Synchronized with updateColumnVersion on the fragment, so a background task and the main
        // thread cannot open and close the helper at the same time; a null column leaves
        // columnVersion unchanged, and a column with no stored row yields 0.
        if (null != column) {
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



    /** 更新栏目版本号 **/
    public synchronized void updateColumnVersion(Column column, int iVersion) {
        // Writes the version for the column, creating a row if needed; a null column is ignored.
        if (null != column) {
            columnHelper.open();
            columnHelper.updateOrCreate(column, iVersion);
            columnHelper.close();
        }
    }



    /** 初始化栏目标签滚动控件 **/
    private void initColumnTab() {
        // Copying the current index first keeps the previously selected tab; if the list has
        // shrunk it is clamped to the last tab, so index 5 with 3 child columns selects index 2.
        lastColumnIndex = thisColumnIndex;
        if (childColumns == null || childColumns.size() == 0) {
            return;
        }

        if (lastColumnID != 0) {
            thisColumnID = lastColumnID;
        } else {
            currentColumn = childColumns.get(0);
            thisColumnID = currentColumn.getColumnID();
        }

        if (lastColumnIndex >= childColumns.size()) {
            thisColumnIndex = childColumns.size() - 1;
            currentColumn = childColumns.get(thisColumnIndex);
            lastColumnID = currentColumn.getColumnID();

        } else {
            thisColumnIndex = lastColumnIndex;
            currentColumn = childColumns.get(thisColumnIndex);
            lastColumnID = currentColumn.getColumnID();

        }

        // With a single child column no tab bar is built and that column is opened at once; with
        // two or more, the tab bar gets a callback that opens the tapped column.
        if (childColumns.size() == 1) {
            columnClick(childColumns, 0);
        } else {
            mTabBarView.setTabBar(mContext, childColumns, thisColumnIndex,
                    theParentColumnId, myMoveView,
                    new BaseActivity.ColumnCallBack() {

                        @Override
                        public void callBack(int index) {
                            // In slide states 1 or 2 the tap only returns the view to main and the
                            // column is not switched, so the user has to tap again.
                            int now_state = myMoveView.getNowState();
                            // 侧边栏处于状态1或2时先回到主视图
                            if (now_state == 1
                                    || now_state == 2) {
                                myMoveView.moveToMain(true);
                            } else {
                                columnClick(childColumns, index);
                            }

                        }
                    });

        }
    }



    /** 点击栏目标签事件 **/
    private void columnClick(ArrayList<Column> columns, int index) {

        // index must be within the list. The chosen column's id and name are also copied to
        // readApp so other screens see the current column.
        if (null != columns) {

            currentColumn = columns.get(index);
            thisColumnID = columns.get(index).getColumnID();
            thisColumnName = columns.get(index).getColumnName();
            thisColumnTopNum = columns.get(index).getColumnTopNum();
            thisColumnIndex = index;

            readApp.thisColumnID = thisColumnID;
            readApp.thisColumnName = thisColumnName;

            // A new column starts paging from the beginning, so getNextData asks for its first
            // page after the first 20.
            thisLastdocID = 0;
            thisRowNumber = 0;

            AndroidReader.progressBarDisplay(true, readApp.thisAttName);

            // The analytics event is tagged "parent-index", for example "7-2" for parent 7 and tab
            // index 2.
            String tag = theParentColumnId + "-" + thisColumnIndex;
            MobclickAgent.onEvent(mContext, "columnClick", tag);

            // The stored version is read on the calling thread, then handed to DocsDownThread,
            // which keeps its own copy; when the download ends, handler receives -2 and takes the
            // normal branch.
            getVersionByColumn(currentColumn);
            Thread thread = new Thread(new DocsDownThread(thisColumnID,
                    columnVersion));
            thread.start();
        }
    }



    /** 此处获取栏目列表的下一批数据 **/
    private void getNextData() {

        // Must be called on a thread with a Looper, because the Handler below binds to the calling
        // thread and its code touches views.
        ReaderApplication.isManualFlush = true;
        footerView.setTextView(mContext
                .getString(R.string.newslist_more_loading_text));
        footerView.setProgressVisibility(View.VISIBLE);

        AndroidReader.progressBarDisplay(true, readApp.thisAttName);

        // Appends the new page to the list DataAdapterFactory holds for the parent column, then
        // advances the cursor. Example: 20 cached items plus 20 new ones give a counter of 40,
        // thisRowNumber 39 and thisLastdocID equal to the fileId of the 20th new item.
        final Handler handler = new Handler() {

            public void handleMessage(Message message) {

                footerView.setTextView(mContext
                        .getString(R.string.newslist_more_text));
                footerView.setProgressVisibility(View.GONE);

                AndroidReader.progressBarDisplay(false, readApp.thisAttName);
                setProgressBar(false);

                // 下一批数据
                HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
                if (null != moreMap && moreMap.containsKey("hasMore")) {
                    // The value is turned into text and parsed, so only a case-insensitive "true"
                    // sets the flag.
                    isHashMore = new Boolean(
                            String.valueOf(moreMap.get("hasMore")));
                } else {
                    isHashMore = false;
                }

                ArrayList<HashMap<String, String>> currentList = DataAdapterFactory
                        .getDataList(activity, theParentColumnId);

                // The cursor moves only when at least one item arrived; the last fileId is taken
                // at moreCounter - 1 in the returned list.
                int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
                if (moreCounter > 0) {
                    ArrayList<HashMap<String, String>> moreList = ReaderHelper
                            .getColumnArticalsList(moreMap);

                    if (moreList != null && currentList != null) {
                        currentList.addAll(moreList);
                        DataAdapterFactory.setDataList(activity, currentList,
                                theParentColumnId);

                        DataAdapterFactory.setCurrentCounter(activity,
                                currentList.size());
                    }

                    readApp.currentCounter = DataAdapterFactory
                            .getCurrentCounter(activity);
                    thisRowNumber = readApp.currentCounter - 1;
                    thisLastdocID = Integer.parseInt(moreList
                            .get(moreCounter - 1).get("fileId"));
                }
            }
        };

        // The document is generated first and then parsed from local storage, so both steps must
        // use the same column, cursor and page size of 20.
        new Thread() {
            @Override
            public void run() {
                HashMap<String, Object> map = null;
                // 生成xml
                if (LoginActivity.isLogin) {
                    // The logged-in request also sends the user's credentials and the app and
                    // customer ids; the anonymous one sends only column and paging values.
                    ReaderHelper.columnTextFilesDocGenerate(
                            mContext,
                            readApp.columnServer,
                            thisColumnID,
                            columnVersion,
                            thisLastdocID,
                            thisRowNumber,
                            20,
                            theParentColumnId,
                            LoginActivity.userName,
                            LoginActivity.passWord,
                            ReaderApplication.appID,
                            ReaderApplication.CustomerId);
                } else {
                    ReaderHelper.columnTextFilesDocGenerate(mContext,
                            readApp.columnServer, thisColumnID, columnVersion,
                            thisLastdocID, thisRowNumber, 20, theParentColumnId);
                }

                // 解析xml
                map = ReaderHelper.getColumnAtricalsMap(mContext, thisColumnID,
                        thisLastdocID, 20, FileUtils.getStorePlace(),
                        theParentColumnId);
                // The map may be null; the handler then treats hasMore as false.
                Message message = handler.obtainMessage(0, map);
                handler.sendMessage(message);
            }

        }.start();

    }

    private int thisColumnTopNum;



    @Override
    public void onResume() {
        super.onResume();

        Log.i(TAG, "onResume");
        MobclickAgent.onResume(activity);

        // Refreshing happens only while the list view is visible.
        if (listView.getVisibility() == View.VISIBLE) {

            columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
                    theParentColumnId);
            
            if (columns != null && columns.size() > 0) {
                // With cached columns, the stored version is sent to the server in the background
                // and the list is rebuilt only if the server returns new data.
                long oldVersion = ReaderHelper.getColumnVersionByType(
                        mContext, readApp.siteid, theParentColumnId);
                Thread threadColumns = new Thread(new DownLoadColumnsByVersion(
                        oldVersion, thisColumnIndex));
                threadColumns.start();
            } else {
                // Without cached columns the progress view is shown and the cache is queried
                // again; columns found now are shown at once, otherwise a full download starts if
                // the network is up, and without network a toast appears.
                setProgressBar(true);
                columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
                        theParentColumnId);
                if (columns == null || columns.size() == 0) {

                    if (InfoHelper.checkNetWork(mContext)) {
                        if (!isCreateDownLoad) {
                            Thread threadColumns = new Thread(
                                    new ColumnsDownThread());
                            threadColumns.start();

                        }
                    } else {
                        setProgressBar(false);
                        Toast.makeText(mContext, R.string.network_error,
                                Toast.LENGTH_SHORT).show();

                    }

                } else {
                    initllistView();
                }

            }
        }  

    }




    /** 线程下载数据 **/
    class ColumnsDownThread implements Runnable {
        /**
         * Full first load: the column document is requested with version 0, columns are reloaded,
         * and the first column's first 20 articles are prefetched. flag ends as 1 on success, -1
         * for an empty result and stays 0 without network, and is sent to handler as the message
         * code.
         */
        int flag = 0;

        public void run() {
            if (InfoHelper.checkNetWork(mContext)) {
                long oldVersion = 0;
                ReaderHelper.columnsDocGenerate(mContext,
                        readApp.columnServer, readApp.siteid,
                        theParentColumnId, oldVersion);

                // 重新加载
                columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
                        theParentColumnId);
                if (columns == null || columns.size() == 0) {

                    flag = -1;
                } else {
                    currentColumn = columns.get(0);
                    int columnID = currentColumn.getColumnID();
                    columnVersion = 0;
                    // 全文正文
                    if (LoginActivity.isLogin) {
                        ReaderHelper.columnTextFilesDocGenerate(
                                mContext,
                                readApp.columnServer,
                                columnID,
                                columnVersion,
                                0,
                                0,
                                20,
                                theParentColumnId,
                                LoginActivity.userName,
                                LoginActivity.passWord,
                                ReaderApplication.appID,
                                ReaderApplication.CustomerId);
                    } else {
                        ReaderHelper.columnTextFilesDocGenerate(
                                mContext, readApp.columnServer,
                                columnID, columnVersion, 0, 0, 20,
                                theParentColumnId);
                    }
                    flag = 1;

                }
                // Set after any network attempt, even an empty result, so handler's next non -1
                // message builds the list.
                isDownColumns = true;
            }
            handler.sendEmptyMessage(flag);
        }
    }



    /** 获取数据 **/
    class DocsDownThread implements Runnable {
        /**
         * Column id and version are copied when the click happens, so later changes to the
         * fragment's fields do not alter this request.
         */
        private int columnID;
        private long columnVersion;

        public DocsDownThread(int columnID, long columnVersion) {
            this.columnID = columnID;
            this.columnVersion = columnVersion;
        }

        public void run() {

            if (InfoHelper.checkNetWork(mContext)) {
                // 全文正文
                if (LoginActivity.isLogin) {
                    Log.i("KKKKKKKKKKKKKK", "登录22222222222222222222222222222");
                    // The logged-in request, like the anonymous request below, sends the version
                    // held by this runnable.
                    ReaderHelper.columnTextFilesDocGenerate(
                            mContext,
                            readApp.columnServer,
                            columnID,
                            columnVersion,
                            0,
                            0,
                            20,
                            theParentColumnId,
                            LoginActivity.userName,
                            LoginActivity.passWord,
                            ReaderApplication.appID,
                            ReaderApplication.CustomerId);
                } else {
                    Log.i("KKKKKKKKKKKKKK", "非登录22222222222222222222222222222");
                    ReaderHelper.columnTextFilesDocGenerate(
                            mContext, readApp.columnServer,
                            columnID, columnVersion, 0, 0, 20,
                            theParentColumnId);
                }
            }
            // Sent even when there is no network, so the progress display is always cleared.
            handler.sendEmptyMessage(-2);
        }
    }



    /**
     * Created with the fragment, so it runs on the thread that built the fragment, normally the
     * main thread. Each message hides the top progress and clears isCreateDownLoad before
     * branching on the code.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            AndroidReader.progressBarDisplay(false, readApp.thisAttName);
            isCreateDownLoad = false;
            // Codes 0, 1 and -2 go here. An invisible list rebuilds the tabs when
            // isDownChildColumns is set; a visible list rebuilds the adapter when isDownColumns is
            // set; both then hide the progress view.
            if (msg.what != -1) {
                if (listView.getVisibility() == View.INVISIBLE) {
                    if (isDownChildColumns) {
                        initColumnTab();

                        isDownChildColumns = false;
                    } else {
                        setProgressBar(false);

                    }

                } else {
                    if (isDownColumns) {
                        initllistView();
                        isDownColumns = false;
                    }
                    setProgressBar(false);
                }
            } else {

                setProgressBar(false);
                if (listView.getVisibility() == View.INVISIBLE) {

                }

            }
        }
    };

    /**
     * The message code carries the row index but is not read; the visible list gets a new adapter,
     * otherwise the tab bar is cleared and built again from childColumns.
     */
    Handler handlerRefreash = new Handler() {

        public void handleMessage(Message msg) {
            if (listView.getVisibility() == View.VISIBLE) {
                initllistView();
            } else {

                mTabBarView.clearTabBarView();
                initColumnTab();
            }
        }
    };



    /** 刷新旧栏目数据 **/
    class UpdateColumnsByVersion {
        /**
         * Runs on the caller's thread: requests the column document with the stored version and
         * reloads childColumns only when the request returns 0.
         */
        private long version = 0;
        private int index = 0;

        public UpdateColumnsByVersion(long oldVersion, int index) {

            version = oldVersion;
            this.index = index;

        }

        public void update() {
            if (InfoHelper.checkNetWork(mContext)) {

                int newFlag = ReaderHelper.columnsDocGenerate(mContext,
                        readApp.columnServer, siteID, theParentColumnId,
                        version);
                // Any result other than 0 leaves childColumns as it was.
                if (newFlag == 0) {

                    childColumns = ReaderHelper.getColumnsByAttId(mContext,
                            siteID, theParentColumnId);
                }

            }

        }
    }



    /** 再开线程，刷新新栏目数据 **/
    class DownLoadColumnsByVersion implements Runnable {
        /**
         * Background refresh: requests the column document with the stored version and, only on a
         * return of 0, reloads columns or childColumns by list visibility, prefetches articles and
         * posts to handlerRefreash. Otherwise, or without network, nothing is posted and the
         * current list stays.
         */
        private long version = 0;
        private int index = 0;

        public DownLoadColumnsByVersion(long oldVersion, int index) {

            version = oldVersion;
            this.index = index;

        }

        public void run() {
            if (InfoHelper.checkNetWork(mContext)) {

                int newFlag = ReaderHelper.columnsDocGenerate(mContext,
                        readApp.columnServer, siteID, theParentColumnId,
                        version);
                if (newFlag == 0) {
                    if (listView.getVisibility() == View.VISIBLE) {
                        columns = ReaderHelper.getColumnsByAttId(mContext,
                                siteID, theParentColumnId);

                    } else {
                        childColumns = ReaderHelper.getColumnsByAttId(
                                mContext, siteID, theParentColumnId);
                        if (childColumns != null) {
                            Log.i("aoa", "childColumns-------"
                                    + childColumns.size());
                        }
                    }

                    // Prefetches the first 20 articles of the first entry in columns, sending the
                    // fragment's current columnVersion.
                    currentColumn = columns.get(0);
                    int columnID = currentColumn.getColumnID();
                    // 全文正文
                    if (LoginActivity.isLogin) {
                        ReaderHelper.columnTextFilesDocGenerate(
                                mContext,
                                readApp.columnServer,
                                columnID,
                                columnVersion,
                                0,
                                0,
                                20,
                                theParentColumnId,
                                LoginActivity.userName,
                                LoginActivity.passWord,
                                ReaderApplication.appID,
                                ReaderApplication.CustomerId);
                    } else {
                        ReaderHelper.columnTextFilesDocGenerate(
                                mContext, readApp.columnServer,
                                columnID, columnVersion, 0, 0, 20,
                                theParentColumnId);
                    }
                    // The index reaches handlerRefreash as the message code.
                    handlerRefreash.sendEmptyMessage(index);
                }

            }

        }
    }



    // 下拉刷新
    private class MyColumnVersionTask extends AsyncTask<Void, Void, Void> {

        /**
         * Reads the stored version, asks the server to regenerate the column document from it,
         * then reads the server's version; both values are kept in fields for onPostExecute.
         * Example: stored 3 and server 5 load the server's columns; 5 and 5 reload the cached
         * ones.
         */
        @Override
        protected Void doInBackground(Void... params) {
            oldVersion = ReaderHelper
                    .getColumnVersionByType(mContext, siteID,
                            theParentColumnId);
            // 重新加载
            ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,
                    siteID, theParentColumnId, oldVersion);
            newVersion = ReaderHelper.getServiceColumnVer(mContext, siteID,
                    theParentColumnId);

            return null;
        }

        protected void onPostExecute(Void result) {


            listView.onRefreshComplete();
            if (oldVersion != newVersion) {
                columns = ReaderHelper.getServiceColumns(mContext,
                        siteID, theParentColumnId);
            } else {
                columns = ReaderHelper.getColumnsByAttId(mContext,
                        siteID, theParentColumnId);
            }

            // An empty result leaves the current adapter in place; otherwise a fresh all-false
            // array makes every row fetch its articles again.
            if (columns != null && columns.size() != 0) {
                requestColumnData = new boolean[columns.size()];
                initllistView();
            }

        };
    }
    /**
     * One flag per adapter position in columns, set once that row's article fetch has started;
     * getView runs every time a row scrolls into view, and the flag stops it from starting
     * duplicate tasks.
     */
    private boolean[] requestColumnData;


    /***************************************
     * brief: 栏目列表视图主要元素
     **/
    private static final class ViewHolder {
        /**
         * Held in each row's tag so recycled rows skip findViewById; fields ending in 1 and 2
         * belong to the first and second article slots.
         */
        TextView title = null;// 栏目标题

        // 下面为栏目标题下面的图片
        ImageView image1 = null;
        ImageView image2 = null;
        TextView time1;
        TextView time2;
        LinearLayout column;
        LinearLayout item1;
        LinearLayout item2;
        TextView title1;
        TextView title2;
        TextView readCount1;
        TextView readCount2;
        /**
         * Visible while a row has no articles; setColumnArtical hides it when the first article is
         * shown.
         */
        View progressBar1;
    }



    /** 加载图片监听器 */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static and synchronized, so one record is shared by every adapter and by image-loader
         * callback threads. An image fades in over 100 ms only the first time its URI loads in the
         * process; a failed load is not recorded, so a later success still fades in.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());



        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (loadedImage != null) {
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 100);
                    // 记录加载过的图片
                    displayedImages.add(imageUri);
                }
            }
        }
    }



    /** --------------------------- 抽出的本地服务栏目列表适配器 ---------------------------- */
    public class LocalColumnAdapter extends BaseAdapter {
        /**
         * Inner class, so it reads fragment fields such as readApp, requestColumnData, activity
         * and theParentColumnId directly; this TAG hides the fragment's TAG inside the adapter.
         */
        public final String TAG = "LocalGridAdapter";

        protected Context mContext;
        protected ArrayList<Column> columnList = new ArrayList<Column>();
        private LayoutInflater inflater;
        private ImageLoader imageLoader;
        private ImageLoadingListener animateFirstListener;
        private int mCurrentIndex = 0;
        private String activitytype;



        public LocalColumnAdapter(Context mContext,
                                  ArrayList<Column> columnList, int mCurrentIndex) {
            this.mContext = mContext;
            this.columnList = columnList;
            this.mCurrentIndex = mCurrentIndex;
            inflater = LayoutInflater.from(mContext);
            imageLoader = ImageLoader.getInstance();
            animateFirstListener = new AnimateFirstDisplayListener();
            // ImageLoader is a process-wide singleton, so turning off network downloads while
            // offline also affects every other user of it until the next adapter is built.
            imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(mContext));
        }



        public void setActivityType(String activityType) {
            this.activitytype = activityType;
        }



        @Override
        public int getCount() {
            if (columnList != null && columnList.size() == 0) {
                return 0;
            }
            return columnList.size();
        }



        @Override
        public Object getItem(int position) {
            return columnList.get(position);
        }



        @Override
        public long getItemId(int position) {
            return position;
        }



        /**
         * Recycled rows reuse their holder. A row with articles is filled at once; otherwise it
         * shows the loading state and starts one ColumnDataAsyncTask for its position, marking the
         * flag before execute so repeated calls during the fetch start no second task.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.local_column_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.image_item_textview);
                viewHolder.image1 = (ImageView) convertView
                        .findViewById(R.id.image_item_imageview1);
                viewHolder.image2 = (ImageView) convertView
                        .findViewById(R.id.image_item_imageview2);
                viewHolder.time1 = (TextView) convertView
                        .findViewById(R.id.local_column_time1);
                viewHolder.time2 = (TextView) convertView
                        .findViewById(R.id.local_column_time2);
                viewHolder.title1 = (TextView) convertView
                        .findViewById(R.id.local_column_title1);
                viewHolder.title2 = (TextView) convertView
                        .findViewById(R.id.local_column_title2);
                viewHolder.readCount1 = (TextView) convertView
                        .findViewById(R.id.local_column_readcount1);
                viewHolder.readCount2 = (TextView) convertView
                        .findViewById(R.id.local_column_readcount2);
                viewHolder.column = (LinearLayout) convertView
                        .findViewById(R.id.ll_loocal_column_column);
                viewHolder.item1 = (LinearLayout) convertView
                        .findViewById(R.id.ll_loocal_column_item1);
                viewHolder.item2 = (LinearLayout) convertView
                        .findViewById(R.id.ll_loocal_column_item2);
                viewHolder.progressBar1 = convertView
                        .findViewById(R.id.local_column_progressbar1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Column column = columnList.get(position);
            setColumn(viewHolder, column);

            if (column.getArticals() != null && column.getArticals().size() > 0) {
                setColumnArtical(viewHolder, column);
            } else {
                viewHolder.progressBar1.setVisibility(View.VISIBLE);
                viewHolder.item2.setVisibility(View.VISIBLE);
                viewHolder.item1.setVisibility(View.VISIBLE);
                // A row whose fetch brings back no articles stays in the loading state, and its
                // flag stays set, so it is not fetched again until the array is replaced.
                if (requestColumnData != null && !requestColumnData[position]) {
                    requestColumnData[position] = true;
                    Log.i(TAG, "此处加载数据");
                    ColumnDataAsyncTask getListDataTask = new ColumnDataAsyncTask(
                            column, 0, null);
                    getListDataTask.execute();
                }
            }

            return convertView;
        }



        /**
         * The first two articles fill slots 1 and 2, and a slot without an article is hidden; read
         * counts get the "人阅读" suffix and publish times are shown as relative times.
         */
        private void setColumnArtical(ViewHolder viewHolder,
                                      final Column column) {

            HashMap<String, String> artical1 = null, artical2 = null;
            if (column.getArticals().size() > 0) {
                artical1 = column.getArticals().get(0);
            }

            if (column.getArticals().size() > 1) {
                artical2 = column.getArticals().get(1);
            }

            if (artical1 != null) {
                viewHolder.item1.setVisibility(View.VISIBLE);
                viewHolder.progressBar1.setVisibility(View.GONE);
                viewHolder.title1.setText(artical1.get("title"));
                viewHolder.readCount1.setText(artical1.get("readCount")
                        + "人阅读");

                String publishtimeStr1 = MapUtils.getString(artical1,
                        "publishtime");
                String displayTime1 = DateUtils.transRelativeTime(publishtimeStr1);
                viewHolder.time1.setText(displayTime1);

                String imageName = MapUtils.getString(artical1, "imageUrl");
                if (!StringUtils.isBlank(imageName)) {
                    imageName = "" + imageName;
                    viewHolder.image1.setVisibility(View.VISIBLE);
                    // When NewsAdapter.isChecked is false images always load; when true they load
                    // only if the cached network type is not 2G/3G, and otherwise the placeholder
                    // stays.
                    if (!NewsAdapter.isChecked) {

                        String imageUrl = null;
                        // Names without "http" anywhere in them are joined to readApp.pubServer,
                        // then "&columnId=" plus the id is appended: "pic/a.jpg" in column 12
                        // becomes pubServer + "pic/a.jpg&columnId=12".
                        if (imageName.indexOf("http") < 0) {
                            imageUrl = readApp.pubServer + imageName;
                        } else {
                            imageUrl = imageName;
                        }

                        // The placeholder is set before displayImage, so a recycled row does not
                        // show the previous row's picture while the new one loads.
                        viewHolder.image1
                                .setImageResource(R.drawable.list_image_default);
                        if (!StringUtils.isBlank(imageUrl)) {
                            imageUrl += "&columnId="
                                    + column.getColumnID();
                            Log.d("lcy", "NewsAdapter imageUrl == "
                                    + imageUrl);
                            imageLoader.displayImage(imageUrl, viewHolder.image1, null,
                                    animateFirstListener);
                        }
                    } else {
                        if (NewsAdapter.is2Gor3G) {
                            viewHolder.image1
                                    .setImageResource(R.drawable.list_image_default);
                        } else {
                            String imageUrl = null;
                            if (imageName.indexOf("http") < 0) {
                                imageUrl = readApp.pubServer + imageName;
                            } else {
                                imageUrl = imageName;
                            }

                            viewHolder.image1
                                    .setImageResource(R.drawable.list_image_default);
                            if (!StringUtils.isBlank(imageUrl)) {
                                imageUrl += "&columnId="
                                        + column.getColumnID();
                                Log.d("lcy", "NewsAdapter imageUrl == "
                                        + imageUrl);
                                imageLoader.displayImage(imageUrl,
                                        viewHolder.image1, null,
                                        animateFirstListener);
                            }
                        }
                    }
                }

                // A fresh listener is set on each bind, so the click always opens the column and
                // slot of the row's current data.
                viewHolder.item1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openContentPage(column, 0);
                    }
                });
            } else {
                viewHolder.item1.setVisibility(View.GONE);
            }

            // Slot 2 repeats slot 1's rules for the second article.
            if (artical2 != null) {
                viewHolder.item2.setVisibility(View.VISIBLE);
                viewHolder.title2.setText(artical2.get("title"));
                viewHolder.readCount2.setText(artical2.get("readCount") + "人阅读");

                String publishtimeStr2 = MapUtils.getString(artical2,
                        "publishtime");


                String displayTime2 = DateUtils.transRelativeTime(publishtimeStr2);
                viewHolder.time2.setText(displayTime2);
                String imageName = MapUtils.getString(artical2, "imageUrl");
                if (!StringUtils.isBlank(imageName)) {
                    imageName = "" + imageName;
                    viewHolder.image2.setVisibility(View.VISIBLE);
                    if (!NewsAdapter.isChecked) {

                        String imageUrl = null;
                        if (imageName.indexOf("http") < 0) {
                            imageUrl = readApp.pubServer + imageName;
                        } else {
                            imageUrl = imageName;
                        }

                        viewHolder.image2
                                .setImageResource(R.drawable.list_image_default);
                        if (!StringUtils.isBlank(imageUrl)) {
                            imageUrl += "&columnId="
                                    + column.getColumnID();
                            Log.d("lcy", "NewsAdapter imageUrl == "
                                    + imageUrl);
                            imageLoader.displayImage(imageUrl, viewHolder.image2, null,
                                    animateFirstListener);
                        }
                    } else {
                        if (NewsAdapter.is2Gor3G) {
                            viewHolder.image2
                                    .setImageResource(R.drawable.list_image_default);
                        } else {
                            String imageUrl = null;
                            if (imageName.indexOf("http") < 0) {
                                imageUrl = readApp.pubServer + imageName;
                            } else {
                                imageUrl = imageName;
                            }

                            viewHolder.image2
                                    .setImageResource(R.drawable.list_image_default);
                            if (!StringUtils.isBlank(imageUrl)) {
                                imageUrl += "&columnId="
                                        + column.getColumnID();
                                Log.d("lcy", "NewsAdapter imageUrl == "
                                        + imageUrl);
                                imageLoader.displayImage(imageUrl,
                                        viewHolder.image2, null,
                                        animateFirstListener);
                            }
                        }
                    }
                }

                viewHolder.item2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openContentPage(column, 1);
                    }
                });
            } else {
                viewHolder.item2.setVisibility(View.GONE);
            }
        }



        protected void openContentPage(Column column, int articalIndex) {

            Log.i(TAG, "点击了新闻");

            // articalIndex must be within the column's cached articles; the click is reported with
            // the article's fileId and the column's full node name before any page opens.
            HashMap<String, String> thisMap = column.getArticals().get(
                    articalIndex);

            readApp.eventSubmitUtil.submitArticleClickEvent(
                    MapUtils.getString(thisMap, "fileId"),
                    column.getFullNodeName());

            // 检查是否含有视频信息
            String url = MapUtils.getString(thisMap,
                    "contentUrl");

            // A contentUrl longer than 5 characters that does not contain "getArticleContent"
            // opens in InnerWebView; anything else opens the article page further down.
            if (url != null && url.length() > 5 && !url.contains("getArticleContent")) {
                if (url.startsWith("HTTP://")) {
                    url = "http" + url.substring(4);
                } else if (url.startsWith("HTTPS://")) {
                    url = "https" + url.substring(5);
                }
                Intent intent = new Intent(activity,
                        InnerWebView.class);
                intent.putExtra("URL", url);
                Bundle bundle = new Bundle();
                // The share URL is the unmodified contentUrl, not the scheme-adjusted one passed
                // as "URL".
                bundle.putString("shareUrl",
                        MapUtils.getString(thisMap, "contentUrl"));
                bundle.putString("imageUrl",
                        MapUtils.getString(thisMap, "imageUrl"));
                bundle.putString("title",
                        MapUtils.getString(thisMap, "title"));
                bundle.putSerializable("column", column);

                // CLEAR_TOP and NO_HISTORY keep the web page from staying in the back stack; if no
                // activity can take the intent, the failure is only logged.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtras(bundle);
                try {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_left_in,
                            R.anim.slide_left_out);
                } catch (ActivityNotFoundException ex) {
                    Log.w(TAG, "Nothing available to handle " + intent);
                }

                return;
            }

            Log.i(TAG, "此新闻稿件中没有视频信息");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            Log.i(TAG, "点击查看新闻详情页");

            bundle.putString("imageUrl",
                    MapUtils.getString(thisMap, "imageUrl"));
            Log.i(TAG,
                    "在新闻列表中查看某个新闻的imageUrl===="
                            + MapUtils.getString(thisMap, "imageUrl"));

            // The column id is passed in its "&columnId=<id>" form, the same suffix used on image
            // URLs.
            bundle.putString("columnId", "&columnId=" + column.getColumnID());
            String extproperty = MapUtils.getString(thisMap,
                    "extproperty");
            if (null != extproperty && !StringUtils.isBlank(extproperty)) {
                if (extproperty.contains("integral")) {

                }
            }

            // isScore and isSearchResult are always sent as false.
            bundle.putBoolean("isScore", false);

            bundle.putBoolean("isSearchResult", false);
            // The article page is told how many articles are cached for the column and which one
            // was tapped, for example index 1 of 2.
            bundle.putInt("totalCounter", column.getArticals().size());
            bundle.putInt("currentID", articalIndex);
            // 传递新闻ID
            bundle.putInt("theNewsID",
                    MapUtils.getInteger(thisMap, "fileId"));
            bundle.putInt("thisParentColumnId", theParentColumnId);
            bundle.putString("thisParentColumnName", column.getColumnName());
            bundle.putSerializable("column", column);
            intent.putExtras(bundle);
            intent.setClass(activity, NewsContentViewActivity.class);
            // Started through the activity, so the result for request code 201 arrives in the host
            // activity's onActivityResult.
            activity.startActivityForResult(intent, 201);

        }



        private void setColumn(ViewHolder viewHolder, final Column column) {
            viewHolder.title.setText(column.getColumnName());
            // Tapping the header opens SideNewsCurrentColumnActivity for this column; its id goes
            // under "thisAttID", the key getParentColumnInfo reads outside the three-level layout.
            viewHolder.column.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent();
                    Bundle bdl = new Bundle();
                    bdl.putInt("thisAttID", column.getColumnID());
                    bdl.putSerializable("column", column);
                    bdl.putInt("theParentColumnID", theParentColumnId);
                    bdl.putString("theParentColumnName", theParentColumnName);
                    bdl.putString("theCurrentColumnName", column.getColumnName());
                    bdl.putParcelable("myMoveView", myMoveView);
                    it.putExtras(bdl);
                    it.setClass(activity.getBaseContext(),
                            SideNewsCurrentColumnActivity.class);
                    // The application-wide name comes from the fragment's currentColumn, which
                    // initllistView and columnClick set, not from the tapped row.
                    readApp.thisAttName = currentColumn.getColumnName();
                    startActivity(it);


                }
            });
        }
    }



    /** 后台异步加载数据 **/
    class ColumnDataAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Fetches and parses the first 20 articles of one column in the background, always with
         * the anonymous request and the fragment's columnVersion, and stores the result both on
         * the Column and in DataAdapterFactory under the column's id.
         */
        Handler updateView = null;
        Column column;
        int columnId;
        boolean isTrue;

        public ColumnDataAsyncTask(Column column, int index, Handler hander) {
            updateView = hander;
            this.column = column;
            isTrue = false;

        }

        protected void onPreExecute() {
            Log.i(TAG, "MyAsyncTask===onPreExecute");
        }

        @Override
        protected Void doInBackground(Void... params) {
            ReaderHelper.columnTextFilesDocGenerate(mContext,
                    readApp.columnServer, column.getColumnID(),
                    columnVersion, 0, 0, 20, theParentColumnId);

            HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
                    mContext, column.getColumnID(), 0, 20,
                    FileUtils.getStorePlace(), theParentColumnId);
            // The returned version, or 0 when parsing gave no map, is saved for the fragment's
            // currentColumn rather than for the column fetched here.
            if (map != null) {
                updateColumnVersion(currentColumn, MapUtils.getInteger(map,
                        "version"));
            } else {
                updateColumnVersion(currentColumn, 0);

            }

            ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);
            DataAdapterFactory.setDataList(activity, arr, column.getColumnID());
            // Storing the list on the shared Column object is what lets getView fill this row
            // after notifyDataSetChanged.
            column.setArticals(arr);

            return null;
        }

        protected void onPostExecute(Void result) {

            // Runs on the main thread, so the adapter can rebind its rows and show the newly
            // stored articles.
            gridAdapter.notifyDataSetChanged();


            super.onPostExecute(result);
        }
    }

}
