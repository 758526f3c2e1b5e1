/*
 * Shows the user's subscribed columns as one list, each with its latest articles, and opens the
 * right screen when an article or column is tapped. The outer list always has two rows: an entry
 * for adding subscriptions, and a nested list of columns. Building the second row starts an
 * AsyncTask that downloads the subscription data, stores the column list on the shared
 * ReaderApplication, and groups articles by column id into columnArticles. A per-column adapter
 * then shows each group. A tap goes through dealOnItemClicked, which turns the article's
 * articleType into a type constant and hands off to the deal* method that starts the matching
 * activity.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AddSubscribeColumnActivity;
import com.galvovex.changannet.activity.ImageViewActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.activity.SeeListItemDetailActivity;
import com.galvovex.changannet.adapter.SpecialNewsAdapter;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.SeeLiving;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.digital.utils.JsonUtils;
import com.galvovex.changannet.firstissue.BallotActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.firstissue.XHSpecialActivity;
import com.galvovex.changannet.util.YxyUtils;
import com.galvovex.changannet.view.LinearLayoutForListView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.changannet.view.TypefaceTextView;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Arguments are read in onCreate, and the views are bound in onCreateView. The nested column views
 * are bound only once the outer adapter builds its second row.
 */
public class SideSubscribeFragment extends BaseFragment {
    private String TAG = "SideSubscribeFragment";
    /**
     * Taken from the host activity in onCreate. It holds the shared subscribeColumn list, the
     * isSubscribe flag and the event submitter used by every click handler.
     */
    protected ReaderApplication readApp = null;
    private Context mContext;
    private NfProgressBar progressBar;
    private ListViewOfNews listViewOfNews;
    /**
     * Read from the "thisAttID" argument as an int. It is passed to every ReaderHelper
     * subscription call and to the add-subscription screen.
     */
    private int theParentColumnId;
    /**
     * True while a pull-to-refresh or resume-triggered load runs. onPreExecute then skips the
     * inner progress bar, and onPostExecute ends the refresh animation and clears the flag.
     */
    private boolean onRefresh;

    private HashMap<Integer, Object> subcribeColumnArticle = new HashMap<>();//用户的订阅栏目及其新闻
    private MySubSribeAdapter adapter;
    private LinearLayoutForListView columnsLV;
    private TypefaceTextView noSubscribeTextView;
    private NfProgressBar itemProgressBar;
    private String phoneIMEI;
    private Activity activity;
    /**
     * Maps column id to that column's article rows. Each load overwrites entries by id but never
     * clears the map, so ids from earlier loads stay in it. The adapter reads only ids still found
     * in readApp.subscribeColumn.
     */
    private HashMap<Integer, ArrayList<HashMap<String, String>>> columnArticles = new HashMap<>();
    /**
     * Stays "-1" when Account.checkAccountInfo returns null, so subscription requests are made
     * without a logged-in user id.
     */
    private String userId = "-1";
    /**
     * Holds the article most recently tapped in a nested list, parsed back from the row object's
     * string form.
     */
    private HashMap<String, String> thisMap = new HashMap<>();
    private boolean isScore;
    /**
     * Never assigned here, so it stays null and the isSearchResult extra sent with detail screens
     * is always false.
     */
    private List<String> mKeyWords = null;
    public int type;
    /**
     * Column used in the click events and extras. It starts as the "column" argument and is
     * swapped in dealOnItemClicked for the subscribed column whose name matches the tapped
     * article. If nothing matches, it keeps its previous value.
     */
    private Column currentColumn;
    /**
     * Replaced with the tapped column's article list on each click. Its size is sent as
     * totalCounter, and the whole list is sent when the article carries score data.
     */
    private ArrayList<HashMap<String, String>> itemDataList = new ArrayList<>();
    /**
     * Only read in this code. While it is null, now_state stays 0, so the click handlers always
     * open their target screen.
     */
    private HomeSideShowView myMoveView;

    /**
     * 0.pdf
     * 1.新闻(不带图片)
     * 2.视频
     * 3.广告
     * 4.带评论功能新闻
     * 5.带图片新闻
     * 6.专题
     * 7.投票
     * 8.两会(人大)
     * 9.作惠(微信)
     * 10.直播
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
    final int TYPE_11 = 10;
    /**
     * These values are what dealOnItemClicked stores in type and compares against. TYPE_SUBCOLUMN
     * is 11 while TYPE_11 is 10, so the numeric suffixes are not the stored values.
     */
    final int TYPE_SUBCOLUMN = 11;
    final int TYPE_12 = 12;
    final int TYPE_13 = 13;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        activity = getActivity();

        readApp = (ReaderApplication) activity.getApplication();
        // Registers the host activity with the application's activity tracking before any data is
        // loaded.
        readApp.addActivity(activity);

        // The first load, started by the outer adapter, must show the inner progress bar, so
        // onRefresh starts false.
        onRefresh = false;

        // 获取登录的用户信息
        Account account= Account.checkAccountInfo();
        if(account!=null){
            userId = account.getUserId();
        }
        phoneIMEI = YxyUtils.getIMEI(mContext);

       // Runs last so the column id and column from the arguments are ready before the views ask
       // for data.
       getIntentData();

    }
    /**
     * With no arguments, theParentColumnId stays 0 and currentColumn stays null until a click
     * resolves a subscribed column.
     */
    private void getIntentData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            theParentColumnId = bundle.getInt("thisAttID");
            currentColumn = (Column) bundle
                    .getSerializable("column");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: 订阅栏目加载");
        // The layout is inflated with attachToRoot false because the fragment framework attaches
        // the returned view itself.
        View view = inflater.inflate(R.layout.sidesubscribcolumn, container, false);

        initView(view);
        return view;
    }

    @Override
    public void onResume() {
    super.onResume();
        // isSubscribe is set elsewhere when subscriptions change. Clearing it here means each
        // change triggers exactly one reload on resume.
        if (readApp.isSubscribe) {
            Log.i(TAG, "onResume: ");
            readApp.isSubscribe = false;
            // Marking this as a refresh keeps onPreExecute from touching the inner views.
            // onPostExecute then ends the list's refresh state, which it calls whether or not the
            // list is refreshing.
            onRefresh = true;
            ReaderApplication.isManualFlush = true;
            new MyGetUserSubscribeAsyncTask().execute();
        }
    }

    private void initView(View view) {

        progressBar = view.findViewById(R.id.progressinner);

        listViewOfNews = view.findViewById(R.id.subscribe_main_newslist);
        listViewOfNews.setFocusable(true);
        listViewOfNews.setClipToPadding(false);
        listViewOfNews.setHeaderDividersEnabled(false);
        // Pull-to-refresh reruns the same download task, flagged as a refresh so the inner
        // progress bar stays hidden and onPostExecute stops the refresh spinner.
        listViewOfNews.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
            @Override
            public void onRefresh() {//  listView下拉刷新
                Log.i(TAG, "onRefresh: 下拉刷新了");
                onRefresh = true;
                ReaderApplication.isManualFlush = true;
                new MyGetUserSubscribeAsyncTask().execute();
            }
        });

        // The adapter's second row starts the first download, so setting it here is what triggers
        // the initial load once the list lays out.
        adapter = new MySubSribeAdapter();
        if (adapter != null) {
            listViewOfNews.setAdapter(adapter);
        }
    }

    /**
     * Opens the full article list of one subscribed column.
     */
    private void intoColumn(Column column){
        Intent it = new Intent();
        Bundle bdl = new Bundle();
        // The column id travels as a String under "thisAttID" here, whereas this fragment reads
        // the same key as an int.
        bdl.putString("thisAttID", ""+column.getColumnID());
        bdl.putString("notAgainShowTitleBar", "true");
        bdl.putBoolean("isFromSubscribe", true);
        bdl.putSerializable("columnSubscribe", column);
        it.putExtras(bdl);
        it.setClass(mContext, SideNewsListActivity.class);
        // The column name is stored on the application before the activity starts, so the next
        // screen can read it from there.
        readApp.thisAttName = column.getColumnName();
        startActivity(it);
    }

    /**
     * 跳转到相应的页面
     *
     * @param thisMap      (点击的view)
     * @param dataList
     * @param position
     */
    protected void dealOnItemClicked(HashMap<String, String> thisMap, ArrayList<HashMap<String, String>> dataList, int position) {

        // The image URL falls back from picSmall to picMiddle to picBig, taking the first that is
        // not blank. Example: blank picSmall and a set picMiddle gives picMiddle.
        String contentUrl = MapUtils.getString(thisMap, "contentUrl");//稿件地址
        String headerType = MapUtils.getString(thisMap, "articleType");//标题格式
        String url = MapUtils.getString(thisMap, "picSmall");//小图
        if (StringUtils.isBlank(url)) {
            url = MapUtils.getString(thisMap, "picMiddle");//无小图用中图 有则替换
        }
        if (StringUtils.isBlank(url)) {
            url = MapUtils.getString(thisMap, "picBig");//无中图用大图 有则替换
        }
        // Any non-zero isBigPic replaces the header type with "Big". The article then goes through
        // the big-article branch whatever its articleType is.
        if (!StringUtils.isBlank(MapUtils.getString(thisMap, "isBigPic"))) {
            int isBig = Integer.parseInt(MapUtils.getString(thisMap, "isBigPic"));
            if (isBig != 0) {
                headerType = "Big";
            }

        }

            /*
            0.pdf 1.新闻(不带图片) 2.视频 3.广告 4.带评论功能新闻 5.带图片新闻 6.专题 7.投票 8.两会(人大) 9.作惠(微信) 10.直播
             */
        if ("7".equals(headerType)) {//视频
            // The server's articleType codes map to local constants. For example "7" gives TYPE_3
            // (2), "1" gives TYPE_6 (5), and both "82" and "6" give TYPE_11 (10). Any code not
            // listed falls through to TYPE_2 (1), which opens the normal news detail screen.
            type = TYPE_3;
        } else if ("8".equals(headerType)) {//广告
            type = TYPE_4;
        } else if ("4".equals(headerType)) {//带评论功能新闻
            type = TYPE_5;
        } else if ("1".equals(headerType)) {//带图片新闻
            type = TYPE_6;
        } else if ("3".equals(headerType)) {//专题
            type = TYPE_7;
        } else if ("Big".equals(headerType)) {
            type = TYPE_13;
        } else if ("68".equals(headerType)) {//投票
            type = TYPE_8;
        } else if ("70".equals(headerType)) {//两会(人大)
            type = TYPE_9;
        } else if ("71".equals(headerType)) {//作惠(微信)
            type = TYPE_10;
        } else if ("82".equals(headerType)) {//82 and 6 直播
            type = TYPE_11;
        } else if ("6".equals(headerType)) {//82 and 6 直播
            type = TYPE_11;
        } else {
            type = TYPE_2;
        }

        // Kept so the detail screen receives the count, and possibly the full list, of the column
        // the tap came from.
        itemDataList = dataList;

        String colName = MapUtils.getString(thisMap, "colName");
        // Only the text after the last "~" is compared with column names. "Home~Sports" gives
        // "Sports". A name with no "~" is used whole, because lastIndexOf returns -1 and the
        // substring starts at 0.
        colName = colName.substring(colName.lastIndexOf("~") + 1);
        // The first subscribed column whose name equals the trimmed colName becomes currentColumn.
        // A blank colName never matches.
        for (int i = 0; i < readApp.subscribeColumn.size(); i++) {
            if (!StringUtils.isBlank(colName) && colName.equals(readApp.subscribeColumn.get(i).getColumnName())) {
                currentColumn = readApp.subscribeColumn.get(i);
                break;
            }
        }

        // Dispatch by type. TYPE_5 and TYPE_4 (codes "4" and "8") go to the ad handler. TYPE_2,
        // TYPE_9 and TYPE_10 go to the news detail screen. Types with no branch, such as TYPE_1,
        // do nothing.
        if (TYPE_5 == type || TYPE_4 == type) {//广告
            dealAdItemClick(null, null, thisMap, position);
        } else if (TYPE_2 == type || TYPE_9 == type || TYPE_10 == type) {//新闻
            dealItemClick(null, null, thisMap, position, url);
        } else if (TYPE_3 == type) {//视频
            // A video whose contentUrl points at the article-content service opens as normal news.
            // Any other video is handled like an ad, which plays videoUrl or opens contentUrl in a
            // web view.
            if (contentUrl.contains("getArticleContent")) {//普通的视频新闻
                dealItemClick(null, null, thisMap, position, url);
            } else {//广告中的视频新闻
                dealAdItemClick(null, null, thisMap, position);
            }
        } else if (TYPE_6 == type) {//带图片新闻
            dealImageItemClick(null, null, thisMap, position);
        } else if (TYPE_7 == type) {//专题
            dealSpecial(thisMap);
        } else if (TYPE_8 == type) {//投票
            dealBallot(thisMap);
        } else if(TYPE_11 == type) {//直播
            dealLive(thisMap);
        }else if (TYPE_13 == type) {//大文章
            int showStyle = 0;
            // In the big-picture case, articleType is parsed again as a number. A blank value or
            // "0" opens the news detail screen, and any other number opens the image viewer.
            if (!StringUtils.isBlank(MapUtils.getString(thisMap, "articleType"))) {
                showStyle = Integer.parseInt(MapUtils.getString(thisMap, "articleType"));
            }
            if (showStyle == 0) {
                dealItemClick(null, null, thisMap, position, url);
            } else {
                dealImageItemClick(null, null, thisMap, position);
            }

        }
    }

    /**
     * 进入新闻详情页
     *
     * @param titleTV    标题
     * @param abstractTV
     * @param thisMap    点击的item
     * @param currentID  item的位置
     * @param imageUrl   图片路径
     */
    protected void dealItemClick(TextView titleTV, TextView abstractTV, HashMap<String, String> thisMap, int currentID, String imageUrl) {
        // Every handler first reports the click with the article's fileId and the resolved
        // column's name, so currentColumn must be set before any tap.
        readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), currentColumn.getColumnName());

        if (titleTV != null) {
            titleTV.setTextColor(Color.parseColor("#a7a7a7"));
        }

        // When the side view is in state 1 or 2, the tap only slides it back to the main view and
        // no screen is opened. now_state can only become 2 when myMoveView is non-null.
        int now_state = 0;
        if (null != myMoveView) {
            now_state = myMoveView.getNowState();
        }
        if ((null != myMoveView && now_state == 1) || now_state == 2) {
            myMoveView.moveToMain(true);
        } else {

            Log.i(TAG, "点击了新闻");
            MapUtils.getString(thisMap, "contentUrl");
            Log.i(TAG, "此新闻稿件中没有视频信息");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            Log.i(TAG, "点击查看新闻详情页");
            bundle.putString("imageUrl", imageUrl);
            Log.i(TAG, "在新闻列表中查看某个新闻的imageUrl====" + imageUrl);
            bundle.putString("columnId", "" + currentColumn.getColumnID());

            boolean isSearchResult = false;
            if (null != mKeyWords) {
                if (mKeyWords.size() > 0) {
                    isSearchResult = true;
                }
            }
            // isScore is true only when extproperty is non-blank and contains "integral". Only
            // then is the full article list added under "dataList".
            String extproperty = MapUtils.getString(thisMap,"extproperty");
            if(null !=extproperty && !StringUtils.isBlank(extproperty)){
                if (extproperty.contains("integral")) {
                    isScore = true;
                } else {
                    isScore = false;
                }
            }else{
                isScore = false;
            }
            bundle.putBoolean("isScore",isScore);
            if(isScore){
                bundle.putSerializable("dataList",itemDataList);
            }

            bundle.putBoolean("isSearchResult", isSearchResult);
            // totalCounter and currentID let the detail screen place this article within the
            // tapped column's list.
            bundle.putInt("totalCounter", itemDataList.size());
            bundle.putInt("currentID", currentID);
            bundle.putInt("theNewsID", MapUtils.getInteger(thisMap, "fileId"));
            // The column id is sent both as the String "columnId" and as the int
            // "thisParentColumnId".
            bundle.putInt("thisParentColumnId", currentColumn.getColumnID());
            bundle.putInt("countPraise", MapUtils.getInteger(thisMap, "countPraise"));
            bundle.putString("thisParentColumnName", currentColumn.getColumnName());
            bundle.putSerializable("column", currentColumn);

            intent.putExtras(bundle);
            intent.setClass(activity, NewsContentViewActivity.class);
            // The request is started from the activity with code 201, so the result goes to the
            // activity's onActivityResult, not to this fragment.
            activity.startActivityForResult(intent, 201);

        }
    }


    /**
     * 进入相应的图片浏览页面
     *
     * @param titleTV    标题
     * @param abstractTV 摘要
     * @param thisMap    当前item
     * @param currentID  item的位置
     */
    protected void dealImageItemClick(TextView titleTV, TextView abstractTV, HashMap<String, String> thisMap, int currentID) {
        // Greys the title to mark it as read. Every caller here passes null, so this step is
        // skipped.
        if (titleTV != null) {
            titleTV.setTextColor(Color.parseColor("#a7a7a7"));
        }
        readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), currentColumn.getColumnName());
        int now_state = 0;
        if (null != myMoveView) {
            now_state = myMoveView.getNowState();
        }
        // The same side-view check as in dealItemClick decides between sliding back to main and
        // opening the image viewer.
        if ((null != myMoveView && now_state == 1) || now_state == 2) {
            myMoveView.moveToMain(true);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            Log.i(TAG, "点击查看某一个图片");
            // The image viewer receives the share and content URLs, the fileId, a version and the
            // articleType, along with the resolved column, and is told the item is not a collected
            // one.
            bundle.putString("shareUrl", MapUtils.getString(thisMap, "shareUrl"));
            bundle.putString("theContentUrl", MapUtils.getString(thisMap, "contentUrl"));
            bundle.putBoolean("isCollect", false);
            bundle.putString("fileId", MapUtils.getString(thisMap, "fileId"));

            boolean isSearchResult = false;
            if (null != mKeyWords) {
                if (mKeyWords.size() > 0) {
                    isSearchResult = true;
                }
            }
            bundle.putBoolean("isSearchResult", isSearchResult);
            bundle.putString("columnId", "" + currentColumn.getColumnID());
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
     * 点击广告稿件
     *
     * @param thisMap
     * @param currentID item位置
     */
    protected void dealAdItemClick(TextView titleTV, TextView abstractTV, HashMap<String, String> thisMap, int currentID) {
        // Handles ads and non-service videos. A non-empty videoUrl goes to an external player, and
        // anything else opens contentUrl in the in-app web view.
        if (titleTV != null) {
            titleTV.setTextColor(Color.parseColor("#a7a7a7"));
        }
        readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), currentColumn.getColumnName());
        int now_state = 0;
        if (null != myMoveView) {
            now_state = myMoveView.getNowState();
        }
        if ((null != myMoveView && now_state == 1) || now_state == 2) {
            myMoveView.moveToMain(true);
        } else {
            String url = MapUtils.getString(thisMap, "contentUrl");
            String videoUrl = MapUtils.getString(thisMap, "videoUrl");
            Log.i(TAG, "要播放的url====" + videoUrl);
            // An empty or null videoUrl falls through to the web-view branch.
            if (null != videoUrl && !videoUrl.equals("")) {
                Log.i(TAG, "广告稿件中有视频资源");
                // Playback is attempted only when the network check passes. Otherwise a
                // network-error toast is shown.
                if (InfoHelper.checkNetWork(mContext)) {
                    // 执行打开视频代码
                    Log.i(TAG, "开始播放视频了");
                    Uri uri = Uri.parse(videoUrl);
                    //调用系统自带的播放器
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setType("video/*");
                    intent.setDataAndType(uri, "video/*");
                    // If no installed app can play the video, startActivityForResult throws
                    // ActivityNotFoundException, which is turned into a "cannot play" toast.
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
                // 跳转到外部的webView
                if (url.startsWith("HTTP://")) {
                    url = "http" + url.substring(4);
                } else if (url.startsWith("HTTPS://")) {
                    url = "https" + url.substring(5);
                }

                // The URL goes under the "URL" extra. The Bundle adds the share URL (also
                // contentUrl), the small picture, the title and the resolved column.
                Intent intent = new Intent(activity, SideOutWebViewActivity.class);
                Intent startWebView = intent.putExtra("URL", url);
                Bundle bundle = new Bundle();
                bundle.putString("shareUrl", MapUtils.getString(thisMap, "contentUrl"));
                bundle.putString("imageUrl", MapUtils.getString(thisMap, "picSmall"));
                bundle.putString("title", MapUtils.getString(thisMap, "title"));
                bundle.putSerializable("column", currentColumn);
                startWebView.putExtras(bundle);
                try {
                    startActivity(startWebView);
                    // The slide transition is applied only after startActivity returns without
                    // throwing.
                    activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                } catch (android.content.ActivityNotFoundException ex) {
                    Log.w(TAG, "Nothing available to handle " + startWebView);
                }
            }
        }
    }

    /**
     * 点击进入专题页面
     *
     * @param thisMap
     */
    protected void dealSpecial(HashMap<String, String> thisMap) {
        readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), currentColumn.getColumnName());
        // For topics, linkID is the topic node id. The side view is passed along as a Parcelable
        // so the topic screen can control it.
        String specialnodeid = MapUtils.getString(thisMap, "linkID");
        Intent intent = new Intent(activity, XHSpecialActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("specialnodeid", specialnodeid);
        bundle.putParcelable("myMoveView", myMoveView);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    //投票
    protected void dealBallot(HashMap<String, String> thisMap) {
        readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), currentColumn.getColumnName());
        String ext = MapUtils.getString(thisMap, "extproperty");
        HashMap<String, String> extproperty = null;

        int votenodeid = 0;
        int votetype = 0;
        // extproperty holds JSON. When it is blank, or toHashMap yields null, votenodeid and
        // votetype stay 0.
        if (!StringUtils.isBlank(ext)) {
            extproperty = JsonUtils.toHashMap(ext);
        }
        if (null != extproperty) {
            // Both values must be numeric strings. Integer.parseInt throws NumberFormatException
            // on anything else.
            votenodeid = Integer.parseInt(MapUtils.getString(extproperty, "votenodeid"));
            votetype = Integer.parseInt(MapUtils.getString(extproperty, "votetype"));
        }

        // The vote screen's parentColumnId is taken from the article's fileId, not from a column.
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

    protected void dealLive(HashMap<String, String> thisMap){
        // Unlike the other handlers, the click event here uses the column's full node name.
        readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), currentColumn.getFullNodeName());
        SeeLiving seeLiving = new SeeLiving();
        seeLiving.countPraise = MapUtils.getInteger(thisMap,"countPraise");
        // The live item is identified by linkID rather than fileId, and is passed to the detail
        // screen as a Serializable SeeLiving object.
        seeLiving.fileId = MapUtils.getString(thisMap, "linkID");
        seeLiving.title = MapUtils.getString(thisMap, "title");
        seeLiving.publishtime = MapUtils.getString(thisMap, "publishtime");

        Intent intent = new Intent(mContext, SeeListItemDetailActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("seeLiving", seeLiving);
        intent.putExtras(data);
        activity.startActivity(intent);

    }

    /**
     * 获取用户订阅的栏目列表信息，并根据用户id到服务器获取当前用户订阅栏目的新闻列表。
     */
    private class MyGetUserSubscribeAsyncTask extends AsyncTask<Void, Void, Integer> {

        /**
         * On a first load the inner progress bar replaces the column list. This needs
         * itemProgressBar and columnsLV, which are bound only when the outer adapter builds its
         * second row.
         */
        @Override
        protected void onPreExecute() {
            if (!onRefresh) {
                itemProgressBar.setVisibility(View.VISIBLE);
                columnsLV.setVisibility(View.GONE);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs off the main thread. It downloads the subscription data for this parent column,
            // site, user id and IMEI, and returns -1 on failure.
            int result = ReaderHelper.downloadUserSubscribeInfo(mContext, theParentColumnId, ReaderApplication.siteid, userId,phoneIMEI);
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {

            Log.i(TAG, "onPostExecute: 下载订阅列表数据：result:" + result);

            // The refresh state is ended before the result is checked, so a failed refresh also
            // stops the spinner.
            if (onRefresh) {
                listViewOfNews.onRefreshComplete();
                onRefresh = false;
            }

            if (result != -1) {
                // On success, the column list and the per-column article data are read back
                // through ReaderHelper on the main thread. The column list replaces the shared
                // readApp.subscribeColumn.
                readApp.subscribeColumn = ReaderHelper.getUserSubscribeColumnInfo(mContext, theParentColumnId, ReaderApplication.siteid, userId,phoneIMEI);
                Log.i(TAG, "onPostExecute: readApp.subscribeColumn:" + readApp.subscribeColumn);
                subcribeColumnArticle = ReaderHelper.getUserSubscribeColumnArticleInfo(mContext, theParentColumnId, ReaderApplication.siteid, userId,phoneIMEI);//用户的订阅栏目及其新闻
                // Grouping runs only when there is at least one column and the article data is
                // non-null. Each non-null column's articles are stored under its id.
                if (!(readApp.subscribeColumn == null) && readApp.subscribeColumn.size() > 0) {
                    if (subcribeColumnArticle != null) {
                        int len = readApp.subscribeColumn.size();
                        for (int index = 0; index < len; index++) {
                            Column c = readApp.subscribeColumn.get(index);
                            if (c != null) {
                                int columnId = c.getColumnID();
                                ArrayList<HashMap<String, String>> articles = ReaderHelper.getSubscribeColumnArticalsList(subcribeColumnArticle, columnId);
                                columnArticles.put(columnId, articles);
                            }
                        }
                    }

                }

                // A new inner adapter is set on each load. An empty column list still takes this
                // path: the adapter reports zero rows and the "no subscription" text stays hidden.
                MyScribeItemAdapter adapter = new MyScribeItemAdapter();
                adapter.setItemArticles(columnArticles);
                columnsLV.setAdapter(adapter);

                noSubscribeTextView.setVisibility(View.GONE);
                itemProgressBar.setVisibility(View.GONE);
                columnsLV.setVisibility(View.VISIBLE);
            } else {
                // A -1 result shows the "no subscription" text and hides the column list.
                noSubscribeTextView.setVisibility(View.VISIBLE);
                itemProgressBar.setVisibility(View.GONE);
                columnsLV.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Outer adapter with a fixed layout: row 0 opens AddSubscribeColumnActivity, and row 1 hosts
     * the nested list of columns.
     */
    private class MySubSribeAdapter extends BaseAdapter {

        /**
         * 返回显示的行数，固定2行，
         * 第0行为添加订阅的入口，
         * 第1行为栏目列表
         * @return 2
         */
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            // Rows have no backing data objects, so getItem returns null and callers must not rely
            // on it.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View currentView;

            // convertView is ignored, so each call inflates a new view.
            if (position == 0) {
                currentView = View.inflate(mContext, R.layout.subscribe_top_add, null);

                LinearLayout addColumn = currentView.findViewById(R.id.subscribe_add);
                addColumn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, AddSubscribeColumnActivity.class);
                        Bundle bundle = new Bundle();
                        // The add-subscription screen receives the same parent column id used for
                        // downloading.
                        bundle.putInt("theParentColumnId", theParentColumnId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

            } else {
                currentView = View.inflate(mContext, R.layout.subscribe_listview, null);

                // The shared view fields are rebound to the newest row-1 views, so the task's
                // later callbacks update what is currently shown.
                columnsLV = currentView.findViewById(R.id.subscribe_columnitem_LV);

                noSubscribeTextView = currentView.findViewById(R.id.subscribe_no);
                itemProgressBar = currentView.findViewById(R.id.subscribe_list_progressbar);
                // A download starts every time row 1 is built, for example on each layout pass
                // that rebuilds it, and not only once.
                new MyGetUserSubscribeAsyncTask().execute();
            }
            return currentView;
        }

    }

    /**
     * Inner adapter with one row per subscribed column: a header with image and name, a "more"
     * link, and a nested article list.
     */
    private class MyScribeItemAdapter extends BaseAdapter {

        HashMap<Integer, ArrayList<HashMap<String, String>>> itemArticles = new HashMap<>();

        /**
         * Holds the map reference it is given, while getView actually reads the fragment's
         * columnArticles, which is the same map passed in.
         */
        public void setItemArticles(HashMap<Integer, ArrayList<HashMap<String, String>>> itemArticles) {
            this.itemArticles = itemArticles;
        }

        @Override
        public int getCount() {
            // Row count follows readApp.subscribeColumn, so changes to the shared list take effect
            // on the next redraw.
            return readApp.subscribeColumn == null ? 0 : readApp.subscribeColumn.size();
        }

        @Override
        public Object getItem(int position) {
            return readApp.subscribeColumn.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View mView = View.inflate(mContext, R.layout.subscribelist_item, null);
            RelativeLayout columnView =  mView.findViewById(R.id.subscribelist_item_column);
            ImageView img = mView.findViewById(R.id.subscribelist_item_image);
            TypefaceTextView name = mView.findViewById(R.id.subscribelist_item_text);
            TextView more = mView.findViewById(R.id.subscribelist_item_more);
            LinearLayoutForListView listView = mView.findViewById(R.id.subscribelist_item_LV);

            // The row reads the shared list by position, so it must still hold at least position+1
            // entries when the view is built.
            final Column column = readApp.subscribeColumn.get(position);
            if (column != null) {

                final int columnId = column.getColumnID();
                String columnName = column.getColumnName();
                name.setText(columnName);
                String imageUrl = column.getHighColumnImgUrl();
                // The high-resolution image is used when present, and the regular column image
                // otherwise.
                if (StringUtils.isBlank(imageUrl)) {
                    imageUrl = column.getColumnImgUrl();
                }
                // Glide caches every variant on disk and shows the app logo while loading.
                Glide.with(mContext).load(imageUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(img);

                // A column whose id has no entry in the map gets a null list, which is handed to
                // SpecialNewsAdapter as is.
                final ArrayList<HashMap<String, String>> dataList = columnArticles.get(columnId);

                SpecialNewsAdapter adapter = new SpecialNewsAdapter(activity, dataList, theParentColumnId, "", column.getColumnID(),column);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
                    @Override
                    public void onItemClicked(View v, Object obj, int position) {
                        Log.i(TAG, "onItemClicked: obj:" + obj + ",position:" + position);
                        // The row object is turned back into a map through its string form, then
                        // stored in the shared thisMap field.
                        thisMap = ReaderHelper.getArticleMapFromString(obj.toString());
                        // Only a non-null, non-empty map reaches dispatch. The tapped column's
                        // list is passed so the detail screen gets this column's count.
                        if (null != thisMap) {
                            if (thisMap.size() > 0) {
                                Log.i(TAG, "thisMap===" + String.valueOf(thisMap));

                                dealOnItemClicked(thisMap, dataList, position);
                            }
                        }
                    }
                });

            }
            // Both the header and the "more" link open the column's full list through intoColumn.
            columnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intoColumn(column);

                }
            });

            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intoColumn(column);

                }
            });

            return mView;
        }
    }

}
