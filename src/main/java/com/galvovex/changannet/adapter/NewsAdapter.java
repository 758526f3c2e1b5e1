/*
 * Shows a column's articles as list rows of many layouts, built from a list of string maps with
 * one map per article. The articleType, bigPic and pic* keys in each map pick the row layout and
 * its image. getCount and getItemViewType turn list positions into data indexes, keeping the first
 * row for a header (a carousel of the first topArticleNum articles, a sub-column strip or a column
 * image) depending on the column style. InitTopListIndex must run whenever the data or the
 * carousel count changes, so that the carousel index list and the remaining-row index list stay in
 * step. getView first calls getItemViewType, which also sets the shared isBigMode and type fields
 * for that row; it then reuses or inflates a view holder and binds text, counts and Glide images,
 * with downloads gated by the static isChecked and is2Gor3G flags. Row clicks go to one of the
 * deal* methods, and each of them submits a click event and starts an activity with a bundle built
 * from the row's map.
 */
package com.galvovex.changannet.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.ImageViewActivity;
import com.galvovex.changannet.activity.InnerWebView;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.activity.SeeListItemDetailActivity;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.FocusData;
import com.galvovex.changannet.bean.SeeLiving;
import com.galvovex.changannet.bean.Weather;
import com.galvovex.changannet.common.DateUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.RegexStringUtils;
import com.galvovex.changannet.digital.utils.JsonUtils;
import com.galvovex.changannet.firstissue.BallotActivity;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.firstissue.PoliticalSituationArticleActivity;
import com.galvovex.changannet.firstissue.XHSpecialActivity;
import com.galvovex.changannet.view.ChannelHeaderView;
import com.galvovex.changannet.view.DataColumnHeaderView;
import com.galvovex.changannet.view.DynamicHeightImageView;
import com.galvovex.changannet.view.HeaderView;
import com.galvovex.changannet.view.LocHeaderView;
import com.galvovex.changannet.view.NewHeaderView;
import com.galvovex.changannet.view.PoliticalSituationHeaderView;
import com.galvovex.changannet.view.SelfadaptionImageView;
import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getCount, getItem, getView, getItemViewType and getViewTypeCount are all overridden and read
 * dataList rather than the list held by the superclass. Replacing dataList through setData is
 * therefore what changes the rows. Each position is either a header-kind row (carousel, sub-column
 * strip, column image) or a data row whose map decides its layout.
 */
public class NewsAdapter extends ArrayAdapter<HashMap<String, String>> {
    /**
     * Returned by getViewTypeCount. ListView requires every value from getItemViewType to lie
     * between 0 and this count minus one. The largest constant below, TYPE_7_BIG, is 19, so adding
     * a row type means raising this number.
     */
    final int VIEW_COUNTER = 20;
    /**
     * View-type ids, each TYPE_1 plus an offset, giving the distinct values 0 to 19. TYPE_1 is the
     * carousel header row. getItemViewType picks a _BIG variant when a row's bigPic is 1 or the
     * row sits at position 0. getView then inflates a larger picture layout for it but binds it
     * with the same code as its small twin.
     */
    final int TYPE_1 = 0;//头图
    final int TYPE_2 = TYPE_1 + 1;
    final int TYPE_3 = TYPE_1 + 2;
    final int TYPE_4 = TYPE_1 + 3;
    final int TYPE_5 = TYPE_1 + 4;
    final int TYPE_6 = TYPE_1 + 5;
    final int TYPE_7 = TYPE_1 + 6;
    final int TYPE_8 = TYPE_1 + 7;
    final int TYPE_9 = TYPE_1 + 8;
    final int TYPE_10 = TYPE_1 + 9;
    final int TYPE_11 = TYPE_1 + 10;
    final int TYPE_SUBCOLUMN = TYPE_1 + 11;
    final int TYPE_12 = TYPE_1 + 12;//发布式,政务互动个人列表
    final int TYPE_13 = TYPE_1 + 13;//图集
    final int TYPE_COLUMN_ICON = TYPE_1 + 14;//栏目头部图片
    final int TYPE_2_BIG = TYPE_1 + 15;
    final int TYPE_5_BIG = TYPE_1 + 18;
    final int TYPE_11_BIG = TYPE_1 + 16;
    final int TYPE_6_BIG = TYPE_1 + 17;
    final int TYPE_7_BIG = TYPE_1 + 19;
    final String COLUMTYPE_IMAGE = "NewsImagePage";
    /**
     * Column styles kept as strings and compared with String.valueOf(columnStyle) in getCount,
     * GetListIndex and getItemViewType. Style 209 adds a TYPE_SUBCOLUMN row, and style 212 always
     * gives position 0 to a header. Style 210 is compared as a plain int wherever it matters.
     */
    final String COLUMSTYLE_CHANNEL = String.valueOf(209);
    final String LOCATION_CHANNEL = String.valueOf(205);
    final String DATA_CHANNEL = String.valueOf(212);
    public static final String BIG_TYPE_IMAGE = "";
    public static final String SMALL_TYPE_IMAGE = "";
    public static final String Middle_TYPE_IMAGE = "";
    /**
     * The constructor replaces this with the parent activity when the given one is embedded in
     * another. Detail screens are started from it and Glide loads are scoped to it. mContext keeps
     * the activity that was passed in, for inflating, resources and toasts.
     */
    Activity activity;
    Context mContext;
    private LayoutInflater inflater = null;
    /**
     * Rows of the list, one map of string fields per article. The same list object is handed to
     * ArrayAdapter, but only this field is read by getCount and getView, and setData or
     * setChannelData can point it at another list.
     */
    private ArrayList<HashMap<String, String>> dataList = null;
    /**
     * Maps of the carousel articles, appended while the TYPE_1 row binds and returned by
     * getTopData.
     */
    private ArrayList<HashMap<String, String>> topDataList = null;
    private ArrayList<HashMap<String, String>> broadcastDataList;
    /**
     * Server prefix from the application. An image path with no "http" anywhere in it gets this
     * prefix before Glide loads it.
     */
    private String pubServer = null;
    /**
     * Parent column id and name, passed to the header views and put into the detail-screen
     * bundles.
     */
    private int thisParentColumnId = 0;
    private String thisParentColumnName = "";
    private ReaderApplication readApp = null;
    /**
     * The constructor appends the top-image size resource and the screen resolution, giving
     * "&size=" + size + "&resolution=" + resolution.
     */
    private String imageTopSize = "&size=";
    /**
     * Starts as a query fragment, and the constructor appends the column id, so id 35 gives
     * "&columnId=35". Header views and detail bundles receive it in this string form.
     */
    private String columnId = "&columnId=";
    private int topNum = 0;
    public int currentID;
    /**
     * Number of leading rows that feed the header carousel. InitTopListIndex lowers it to the
     * number of rows that exist. When it is 0, ordinary columns reserve no header row, while
     * styles 209 and 212 still add one first row.
     */
    private int topArticleNum;
    /**
     * The same column id as columnId, but kept as an int for ChannelHeaderView.
     */
    private int channelParentColumnId;
    /**
     * Data indexes of the rows outside the carousel, in list order. InitTopListIndex fills it, and
     * GetListIndex reads it for every style other than 209, 210 and 212.
     */
    private List arrForIndex = new ArrayList();
    /**
     * Data indexes of the carousel articles. After InitTopListIndex these are exactly 0 up to
     * topArticleNum-1.
     */
    private List<Integer> topArticleListIndex = new ArrayList<Integer>();
    private boolean isFromVideo = false;
    private boolean isFromMaintain = false;
    private String endActivity = "";
    /**
     * Search keywords. When the list is non-empty, new rows use the compact search layout and
     * titles are marked through RegexStringUtils.
     */
    private List<String> mKeyWords = null;
    /**
     * Sub-columns handed to ChannelHeaderView when the TYPE_SUBCOLUMN row is created.
     */
    private ArrayList<Column> itemColumns = new ArrayList<Column>();
    /**
     * Rebuilt on every TYPE_1 bind and pushed into the header through updateDataSet. They are
     * still null on the first header creation, because creation happens before the bind that fills
     * them.
     */
    public List<ImageView> imageViews;
    public String[] pagetitles;
    private ArrayList<HashMap<String, String>> pageData;
    private ImageLoadingListener animateFirstListener;
    private boolean isFromSearch = false;
    /**
     * Value of the isNewHeaderView string resource. "yes" selects NewHeaderView, which gets
     * per-page title, time and tag maps; anything else selects HeaderView, which gets titles only.
     */
    private String isNewHeaderView;
    /**
     * Side-show container passed to headers and detail screens. When its getNowState is 1 or 2,
     * item clicks call moveToMain(true) instead of opening anything.
     */
    private HomeSideShowView myMoveView;
    /**
     * Style code of the column. Besides the header rules, 203 selects the video row layout and 202
     * the newsimage layout for ordinary rows.
     */
    private int columnStyle;
    private Weather weatherResult;
    private boolean isDay;
    private File fontfile;
    /**
     * Static, so every adapter instance shares them. While isChecked is false, images always load.
     * When it is true, rows show their default drawable instead of downloading whenever is2Gor3G
     * is set, and getNetType sets is2Gor3G for any active network other than wifi.
     */
    public static boolean isChecked = false;
    public static boolean is2Gor3G = false;
    /**
     * Value 0 applies Typeface.DEFAULT and value 1 applies the application typeface to row text.
     * The constructor resets it to -1, which leaves typefaces untouched until other code assigns 0
     * or 1.
     */
    public static int fontStyle;
    private SharedPreferences fontStyleMsg;
    /**
     * Scratch state shared by all rows. When a row has no isRel field, isRel keeps the value
     * parsed for an earlier row.
     */
    private int isRel = 0;
    private String tag = "";
    private String politicalsituationId;
    private boolean isMyFocus = false;
    private FocusData focusData;//我的关注
    /**
     * Last photo URL loaded by a TYPE_12 bind. The row's click listener reads this field at the
     * moment of the tap.
     */
    private String psImageUrl;
    /**
     * Parsed from the ballot row's extproperty in dealBallot and sent to BallotActivity.
     */
    private int votenodeid;
    private int votetype;
    private Column goPSListColumn;
    /**
     * Recomputed on each dealItemClick.
     */
    private boolean isScore;//是否使用积分
    /**
     * 0 selects small-picture layouts and 1 big ones. getItemViewType writes it for the row it
     * classifies, and getView reads it right after that call for the same row.
     */
    private int isBigMode = 0;
    /**
     * Column being shown; it may be null. Style 212 or 108 on it selects the special headers.
     * Column-image rows and the success path of dealPoliticalSituation dereference it.
     */
    private Column currentColumn;
    private String specialnodeid;
    /**
     * Column path sent with every click event and to the detail screens. It falls back to the
     * parent column name when no Column is given.
     */
    private String fullNodeName;
    /**
     * Replaced each time a TYPE_COLUMN_ICON row is created; the bind of that same row loads the
     * column picture into it.
     */
    private DynamicHeightImageView columnIconImage;
    /**
     * Written by getItemViewType as a side effect. getView classifies into its own local final of
     * the same name, which hides this field.
     */
    public int type;

    /**
     * Sets up the adapter for one column: style decides header rows and layouts, and topArticleNum
     * how many leading articles feed the carousel. dataList and this.topArticleNum are assigned
     * before InitTopListIndex builds the index lists, which needs both. The constructor also
     * switches the shared image loader offline when no network is found, and refreshes the static
     * is2Gor3G flag.
     */
    public NewsAdapter(Activity activity,
                       ArrayList<HashMap<String, String>> list, int iParentId,
                       String iParentName, int topArticleNum, int columId, int style, Column column) {
        super(activity, 0, list);
        columnStyle = style;
        if (COLUMTYPE_IMAGE.equals(style)) {
            topArticleNum = 0;
        }
        if (COLUMSTYLE_CHANNEL.equals(String.valueOf(columnStyle))) {
            Log.i(TAG, "columnStyle:" + columnStyle);
        }
        // getParent is non-null for an activity embedded in another. In that case the application
        // is read from the top-level activity and detail screens are started from it.
        this.activity = activity.getParent() == null ? activity : activity
                .getParent();
        mContext = activity;
        inflater = LayoutInflater.from(mContext);
        dataList = list;
        HomeSideShowActivity.isMainView = false;//是否是主版
        // Styles 210 and 212 never reserve carousel articles, whatever count the caller passes, so
        // all their rows are list rows.
        if (210 == style || 212 == style) {
            this.topArticleNum = 0;
        } else {
            this.topArticleNum = topArticleNum;
        }
        Log.i(TAG, "AAA-this.topArticleNum:" + this.topArticleNum);
        // The ReaderApplication cast supplies the server prefix, screen resolution, typeface,
        // main-view ratio and the click-event submitter used by every deal* method.
        readApp = (ReaderApplication) this.activity.getApplication();

        pubServer = readApp.pubServer;
        thisParentColumnId = iParentId;
        thisParentColumnName = iParentName;
        channelParentColumnId = columId;
        // Turns "&columnId=" into, for example, "&columnId=35"; getView and the deal* methods only
        // use this concatenated form.
        columnId += columId;
        imageTopSize += mContext.getString(R.string.NewsListTopImageSize)
                + "&resolution=" + readApp.screenResolution;
        isNewHeaderView = mContext.getString(R.string.isNewHeaderView);

        animateFirstListener = new AnimateFirstDisplayListener();
        // denyNetworkDownloads acts on the image loader singleton, so an offline start here
        // affects every user of that loader, not only this list.
        ImageLoader.getInstance().denyNetworkDownloads(
                !HTTPUtils.isOnline(mContext));
        // The shared network flag is refreshed once per adapter and not again while the list
        // scrolls.
        is2Gor3G = getNetType(mContext);
        Log.i(TAG, "is2Gor3G===" + is2Gor3G);
        // Needs dataList and topArticleNum already assigned; a null list throws here.
        InitTopListIndex();
        fontStyleMsg = activity.getSharedPreferences("fontSytleMsg", Activity.MODE_PRIVATE);
        // -1 matches neither typeface branch in getView, so row text keeps the layout's typeface
        // until fontStyle is set elsewhere.
        fontStyle = -1;
        currentColumn = column;
        Log.i(TAG, "currentColumn===" + currentColumn);

        // Without a Column, the parent column name stands in as the path sent with click events.
        if (currentColumn != null) {
            fullNodeName = currentColumn.getFullNodeName();
        } else {
            fullNodeName = thisParentColumnName;
        }
        topDataList = new ArrayList<HashMap<String, String>>();
    }

    /**
     * Header and channel rows receive this value in their constructors, so it must be set before
     * they are first created. Click handlers read the field at tap time.
     */
    public void setMyMoveView(HomeSideShowView myMoveView) {
        this.myMoveView = myMoveView;
    }

    /**
     * Video mode selects the video layout for TYPE_2 and TYPE_5 rows created afterwards, skips the
     * abstract and keeps the default typeface. Rows already inflated keep their layout.
     */
    public void setFormVideo(boolean isFormVideo) {
        this.isFromVideo = isFormVideo;
    }

    /**
     * Selects the maintenance layout and alternating row colours for TYPE_2 and TYPE_5 rows, whose
     * picture loading is then skipped.
     */
    public void setFromMaintain(boolean isFromMaintain) {
        this.isFromMaintain = isFromMaintain;
    }

    /**
     * Only read when the TYPE_SUBCOLUMN row is created, so it must be set before the list first
     * draws.
     */
    public void setChannelColumns(ArrayList<Column> columns) {
        itemColumns = columns;
    }

    /**
     * Passed to PoliticalSituationHeaderView when the style 108 header is created.
     */
    public void setPSListColumn(Column policeColumn) {
        this.goPSListColumn = policeColumn;
    }

    /**
     * Search mode keeps the first row's title at size 19, hides the pictures and text of activity
     * rows, and hides the photo in TYPE_12 rows.
     */
    public void setFromSearch(boolean isFromSearch) {
        this.isFromSearch = isFromSearch;
    }

    public void setWeatherData(boolean isDay, Weather weatherResult) {
        this.isDay = isDay;
        this.weatherResult = weatherResult;
    }

    /**
     * Splits row indexes into carousel slots and list rows. Example: 5 rows and a count of 3 give
     * slots [0,1,2] and list rows [3,4]. With 2 rows and a count of 3, the slots are [0,1], the
     * count drops to 2 and the list rows are empty. With a count of 0, the slots are empty and
     * every index is a list row.
     */
    public void InitTopListIndex() {
        topArticleListIndex.clear();
        arrForIndex.clear();

        for (int j = 0; j < dataList.size(); j++) {
            // The size check comes before each add, so slots are taken from the front until the
            // count is reached or the rows run out.
            if (topArticleListIndex.size() == topArticleNum)
                break;

            topArticleListIndex.add(new Integer(j));
        }

        // Shrinks the count to what exists, so the header loop and getCount never ask for more
        // carousel items than there are rows.
        topArticleNum = topArticleListIndex.size();
        // The set turns each membership test below into a hash lookup. Every index not in it goes
        // to arrForIndex in order.
        Set st = new HashSet();
        Iterator it;
        for (it = topArticleListIndex.iterator(); it.hasNext(); ) {
            Integer intvalue = (Integer) it.next();
            st.add(new Integer(intvalue.intValue()));
        }

        int nIndex = 0;
        for (it = dataList.iterator(); it.hasNext(); ) {
            it.next();
            if (!st.contains(nIndex)) {
                arrForIndex.add(new Integer(nIndex));
            }
            nIndex++;
        }
    }

    /**
     * Maps carousel slot i to its data index, or returns -1 past the last slot. Slots are taken
     * from the front, so slot i is data index i.
     */
    public int GetTopIndex(int nIndex) {
        if (topArticleListIndex.size() <= nIndex)
            return -1;

        return topArticleListIndex.get(nIndex).intValue();
    }

    /**
     * Turns a position that callers have already reduced by the carousel row into a dataList
     * index. Style 210 passes it through. Styles 209 and 212 subtract one more when there is no
     * carousel. Other styles look it up in arrForIndex and return -1 past its end. Example: 5 rows
     * with 3 carousel articles; getView position 2 becomes 2-1=1, and arrForIndex[1] is 4.
     */
    public int GetListIndex(int nIndex) {
        // 栏目中图片列表加头控件
        if (210 == columnStyle) {
            return nIndex;
        }
        // 频道栏目加头控件
        if (COLUMSTYLE_CHANNEL.equals(String.valueOf(columnStyle))
                || DATA_CHANNEL.equals(String.valueOf(columnStyle))) {
            // With no carousel, styles 209 and 212 still give position 0 to a header, so the data
            // index is one lower. Example: position 3 gives index 2.
            if (topArticleNum == 0) {
                nIndex--;
            }
        } else {
            if (nIndex >= arrForIndex.size())
                return -1;

            nIndex = (Integer) arrForIndex.get(nIndex);
        }

        return nIndex;
    }

    /**
     * Only read when NewHeaderView is created, so calling it later does not reach a header that
     * already exists.
     */
    public void setBroadcastDataList(
            ArrayList<HashMap<String, String>> broadcastDataList) {
        this.broadcastDataList = broadcastDataList;
    }

    /**
     * Runs the main constructor and then stores the broadcast list and column. Both are assigned
     * before any row is created, so NewHeaderView receives them.
     */
    public NewsAdapter(Activity activity,
                       ArrayList<HashMap<String, String>> list, int iParentId,
                       String iParentName, int topArticleNum, int columId, int style, Column column,
                       ArrayList<HashMap<String, String>> broadcastDataList, Column broadcastColumn) {
        this(activity, list, iParentId, iParentName, topArticleNum, columId,
                style, column);
        this.broadcastDataList = broadcastDataList;
        this.broadcastColumn = broadcastColumn;
    }

    /**
     * Uses style 0, which maps rows through arrForIndex after a carousel of topArticleNum
     * articles.
     */
    public NewsAdapter(Activity activity,
                       ArrayList<HashMap<String, String>> list, int iParentId,
                       String iParentName, int topArticleNum, int columId, Column column) {
        this(activity, list, iParentId, iParentName, topArticleNum, columId, 0,
                column);
    }

    /**
     * No carousel and style 0: arrForIndex holds every index in order, and getCount equals the
     * number of rows.
     */
    public NewsAdapter(Activity activity,
                       ArrayList<HashMap<String, String>> list, int iParentId,
                       String iParentName, int columId, Column column) {
        this(activity, list, iParentId, iParentName, 0, columId, 0, column);
    }

    private Column broadcastColumn;
    /**
     * True for the main board. The header is then created with a dark background, the
     * application's main-view ratio and a vignette, and carousel pages with no picture get no
     * default drawable.
     */
    private boolean isMainView;

    /**
     * Builds one row in three steps. First getItemViewType classifies the position, which also
     * sets isBigMode. Next a holder is taken from the recycled view's tag, or the type's layout is
     * inflated and tagged. Finally the row's map is bound into the holder and a click listener is
     * attached. Holder variables not matching the type stay null, so each binding case relies on
     * the same type having been used to obtain its holder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewCache viewCache = null;
        ViewCacheHeadLine cacheHead = null;
        ViewNewCacheHead cacheNewHead = null;
        ActivityItemViewCache activityCache = null;
        int titleIndex = 0;
        AdViewCache adCache = null;
        ImageItemViewCache imageCache = null;
        BallotItemViewCaceh ballotItemViewCache = null;
        IntgralMallItemViewCache intgralMallItemViewCache = null;
        ViewSpotItemViewCache viewspotCache = null;
        PoliticalSituationViewCache politicalSituationCache = null;
        Holder holder = null;
        String iUrl = "";
        int style = 1;

        // nCnt is 1 when a carousel header occupies position 0, and every data case subtracts it
        // before GetListIndex.
        int nCnt = 0;
        if (topArticleNum > 0)
            nCnt = 1;

        // Must run before binding, because it sets isBigMode for this position and the picture
        // code below reads it.
        final int type = getItemViewType(position);
        // ListView only hands back a view created for the same view type, so its tag is the holder
        // this type made. The column-image view is never tagged and so always takes the creation
        // path.
        if (convertView != null && convertView.getTag() != null) {
            switch (type) {
                case TYPE_1:
                    if (currentColumn != null && currentColumn.getColumnStyle() == 212) {
                        ViewDataColumnCacheHead cacheDataColumnHead = (ViewDataColumnCacheHead) convertView.getTag();
                    } else if (currentColumn != null && currentColumn.getColumnStyle() == 108) {
                        ViewPSCacheHead cacheHead1 = (ViewPSCacheHead) convertView.getTag();
                    } else if (isNewHeaderView != null && isNewHeaderView.equals("yes")) {
                        cacheNewHead = (ViewNewCacheHead) convertView.getTag();
                    } else {
                        cacheHead = (ViewCacheHeadLine) convertView.getTag();
                    }
                    break;
                case TYPE_2:
                case TYPE_5:
                    viewCache = (ViewCache) convertView.getTag();
                    break;
                case TYPE_3:
                    activityCache = (ActivityItemViewCache) convertView.getTag();
                    break;
                case TYPE_4:
                    adCache = (AdViewCache) convertView.getTag();
                    break;
                case TYPE_6:
                    imageCache = (ImageItemViewCache) convertView.getTag();
                    break;
                case TYPE_7:
                    viewCache = (ViewCache) convertView.getTag();
                    break;
                case TYPE_8:
                    ballotItemViewCache = (BallotItemViewCaceh) convertView.getTag();
                    break;
                case TYPE_9:
                    intgralMallItemViewCache = (IntgralMallItemViewCache) convertView.getTag();
                    break;
                case TYPE_10:
                    viewspotCache = (ViewSpotItemViewCache) convertView.getTag();
                    break;
                case TYPE_11:
                    viewCache = (ViewCache) convertView.getTag();
                    break;
                case TYPE_SUBCOLUMN:
                    ViewCacheHeadChannel cacheHeadChannel = (ViewCacheHeadChannel) convertView.getTag();
                    break;
                case TYPE_12:
                    politicalSituationCache = (PoliticalSituationViewCache) convertView.getTag();
                    break;
                case TYPE_13:
                    holder = (Holder) convertView.getTag();
                    break;
                case TYPE_2_BIG:
                case TYPE_11_BIG:
                case TYPE_5_BIG:
                case TYPE_7_BIG:
                    viewCache = (ViewCache) convertView.getTag();
                    break;
                case TYPE_6_BIG:
                    imageCache = (ImageItemViewCache) convertView.getTag();
                    break;
                default:
                    break;
            }
        } else {
            // Rows are inflated with the list as parent and attachToRoot false, so the layout
            // params fit the list while ListView attaches the row itself.
            switch (type) {
                case TYPE_1:
                    // 头控件
                    if (currentColumn != null && currentColumn.getColumnStyle() == 212) {
                        convertView = new DataColumnHeaderView(mContext, null, thisParentColumnId, thisParentColumnName, columnId);
                        ViewDataColumnCacheHead cacheDataColumnHead = new ViewDataColumnCacheHead();
                        cacheDataColumnHead.dataColumnHeaderView = (DataColumnHeaderView) convertView;
                        convertView.setTag(cacheDataColumnHead);
                    } else if (currentColumn != null && currentColumn.getColumnStyle() == 108) {
                        convertView = new PoliticalSituationHeaderView(mContext, dataList, readApp, thisParentColumnId, goPSListColumn);
                        ViewPSCacheHead cacheHead1 = new ViewPSCacheHead();
                        cacheHead1.psHeaderView = (PoliticalSituationHeaderView) convertView;
                        convertView.setTag(cacheHead1);
                    } else if (isNewHeaderView != null && isNewHeaderView.equals("yes")) {
                        // On first creation imageViews and pageData are still null. The TYPE_1
                        // bind below builds them and hands them over through updateDataSet.
                        convertView = new NewHeaderView(mContext, imageViews, pageData, dataList, thisParentColumnId, thisParentColumnName, columnId, topArticleNum, myMoveView, topArticleListIndex, currentColumn);
                        cacheNewHead = new ViewNewCacheHead();
                        cacheNewHead.newHeaderView = (NewHeaderView) convertView;
                        convertView.setTag(cacheNewHead);
                        cacheNewHead.newHeaderView.setBroadcastInfo(broadcastDataList, broadcastColumn);
                        // Main-board styling is applied only when the header is created, so
                        // isMainView must be set before the first draw.
                        if (isMainView) { //如果是主版
                            cacheNewHead.newHeaderView.isDarkBackGround(true);
                            cacheNewHead.newHeaderView.setRatio(readApp.mainViewRatio);
                            cacheNewHead.newHeaderView.setVignetResource(R.drawable.vignetting2);
                        }
                    } else {
                        convertView = new HeaderView(mContext, imageViews, pagetitles, dataList, thisParentColumnId, thisParentColumnName, columnId, topArticleNum, myMoveView, topArticleListIndex, currentColumn);
                        cacheHead = new ViewCacheHeadLine();
                        cacheHead.headerView = (HeaderView) convertView;
                        convertView.setTag(cacheHead);
                    }
                    break;
                case TYPE_2:
                case TYPE_5:
                    // 普通文章
                    if (mKeyWords != null && mKeyWords.size() > 0) {

                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        viewCache = new ViewCache();
                        viewCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        viewCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(viewCache);
                    } else {
                        // Layout priority for TYPE_2 and TYPE_5 rows: the video flag or style 203
                        // first, then maintenance, then style 202, then the default news row.
                        if (isFromVideo || columnStyle == 203) {
                            convertView = inflater.inflate(R.layout.video_listview_item, parent, false);
                            viewCache = new ViewCache();
                            viewCache.titleView = (TextView) convertView.findViewById(R.id.video_item_title);
                            viewCache.imageView = (ImageView) convertView.findViewById(R.id.video_imageView);
                            viewCache.timeView = (TextView) convertView.findViewById(R.id.video_time);
                            convertView.setTag(viewCache);
                        } else if (isFromMaintain) {
                            convertView = inflater.inflate(R.layout.maintain_listview_item, parent, false);
                            viewCache = new ViewCache();
                            viewCache.titleView = (TextView) convertView.findViewById(R.id.fix_listview_title);
                            viewCache.imageView = (ImageView) convertView.findViewById(R.id.fix_listview_image);
                            viewCache.abstractView = (TextView) convertView.findViewById(R.id.fix_listview_fee);
                            convertView.setTag(viewCache);
                        } else if (columnStyle == 202) {
                            convertView = inflater.inflate(R.layout.newsimage_item, parent, false);
                            viewCache = new ViewCache();
                            viewCache.imageView = (ImageView) convertView.findViewById(R.id.imageView_top);
                            viewCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                            viewCache.timeView = (TextView) convertView.findViewById(R.id.time);
                            viewCache.abstractView = (TextView) convertView.findViewById(R.id.news_item_abstract);
                            convertView.setTag(viewCache);
                        } else {
                            // The default row finds every optional view (tag, counts, source,
                            // video badge), which matches the null checks in the binding code.
                            convertView = inflater.inflate(R.layout.newslistview_item, parent, false);
                            viewCache = new ViewCache();
                            viewCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                            // Spacing add 0 and multiplier 1 give single line spacing, overriding
                            // any spacing the layout declares.
                            viewCache.titleView.setLineSpacing(0, 1);
                            viewCache.abstractView = (TextView) convertView.findViewById(R.id.news_item_abstract);
                            viewCache.imageView = (ImageView) convertView.findViewById(R.id.news_item_image);
                            viewCache.tagVideoView = (ImageView) convertView.findViewById(R.id.tag_video);
                            viewCache.timeView = (TextView) convertView.findViewById(R.id.time);
                            viewCache.tagView = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                            viewCache.readCountTV = (TextView) convertView.findViewById(R.id.readCount_tv);
                            viewCache.commentCountTV = (TextView) convertView.findViewById(R.id.commentCount_tv);
                            viewCache.station = convertView.findViewById(R.id.new_station);
                            viewCache.sourceView = (TextView) convertView.findViewById(R.id.source_tv);
                            convertView.setTag(viewCache);
                        }
                    }
                    break;
                case TYPE_3:
                    // 活动首页的列表
                    if (mKeyWords != null && mKeyWords.size() > 0) {

                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        activityCache = new ActivityItemViewCache();
                        activityCache.news_item_title = (TextView) convertView
                                .findViewById(R.id.news_item_title);
                        activityCache.activity_start_end_time = (TextView) convertView
                                .findViewById(R.id.time);
                        convertView.setTag(activityCache);
                    } else {
                        // The activity layout also carries a status badge, an entry counter and an
                        // end divider, which the TYPE_3 bind fills from extproperty.
                        convertView = inflater.inflate(R.layout.activitylist_item, parent, false);
                        activityCache = new ActivityItemViewCache();

                        activityCache.imageView_top = (ImageView) convertView
                                .findViewById(R.id.imageView_top);
                        activityCache.news_item_title = (TextView) convertView
                                .findViewById(R.id.news_item_title);
                        activityCache.news_item_title.setLineSpacing(0, 1);
                        activityCache.activity_start_end_time = (TextView) convertView
                                .findViewById(R.id.activity_start_end_time);
                        activityCache.end_line = (TextView) convertView.findViewById(R.id.end_line);
                        activityCache.end_assist = (TextView) convertView.findViewById(R.id.end_assist);
                        activityCache.activity_status = (TextView) convertView
                                .findViewById(R.id.activity_status);
                        activityCache.number_entries = (TextView) convertView.findViewById(R.id.number_entries);

                        convertView.setTag(activityCache);
                    }
                    break;
                case TYPE_4:
                    // 广告
                    convertView = inflater.inflate(R.layout.store_ad_item, parent, false);
                    adCache = new AdViewCache();

                    adCache.titleView = (TextView) convertView
                            .findViewById(R.id.imagelist_tv);
                    adCache.readCountTV = (TextView) convertView.findViewById(R.id.readCount_tv);
                    adCache.image1 = (SelfadaptionImageView) convertView
                            .findViewById(R.id.iamgelist_iv1);
                    adCache.tag = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                    adCache.sourceView = (TextView) convertView.findViewById(R.id.source_tv);
                    convertView.setTag(adCache);
                    break;
                case TYPE_6:
                    // 多图
                    if (mKeyWords != null && mKeyWords.size() > 0) {

                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        imageCache = new ImageItemViewCache();
                        imageCache.image_title = (TextView) convertView.findViewById(R.id.news_item_title);
                        imageCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(imageCache);
                    } else {
                        convertView = inflater.inflate(R.layout.imagelistview_item, parent, false);
                        imageCache = new ImageItemViewCache();

                        imageCache.image_title = (TextView) convertView
                                .findViewById(R.id.imagelist_tv);
                        imageCache.image_title.setLineSpacing(0, 1);
                        imageCache.imagelist_image1 = (ImageView) convertView
                                .findViewById(R.id.iamgelist_iv1);
                        imageCache.imagelist_image2 = (ImageView) convertView
                                .findViewById(R.id.iamgelist_iv2);
                        imageCache.imagelist_image3 = (ImageView) convertView
                                .findViewById(R.id.iamgelist_iv3);
                        imageCache.abstractView = (TextView) convertView.findViewById(R.id.news_item_abstract);
                        imageCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        imageCache.tag = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                        imageCache.readCountTV = (TextView) convertView.findViewById(R.id.readCount_tv);
                        imageCache.commentCountTV = (TextView) convertView.findViewById(R.id.commentCount_tv);
                        imageCache.station = (LinearLayout) convertView.findViewById(R.id.image_station);
                        imageCache.sourceView = (TextView) convertView.findViewById(R.id.source_tv);
                        convertView.setTag(imageCache);
                    }
                    break;
                case TYPE_7:
                    // 专题
                    if (mKeyWords != null && mKeyWords.size() > 0) {

                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        viewCache = new ViewCache();
                        viewCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        viewCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(viewCache);
                    } else {

                        // Special rows use their own small layout, but their holder is the same
                        // ViewCache class used by ordinary rows.
                        convertView = inflater.inflate(R.layout.newslistview_item_special_small, parent, false);
                        viewCache = new ViewCache();
                        viewCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        viewCache.titleView.setLineSpacing(0, 1);
                        viewCache.abstractView = (TextView) convertView.findViewById(R.id.news_item_abstract);
                        viewCache.imageView = (ImageView) convertView.findViewById(R.id.news_item_image);
                        viewCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        viewCache.tagView = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                        viewCache.station = convertView.findViewById(R.id.new_station);
                        viewCache.readCountTV = (TextView) convertView.findViewById(R.id.readCount_tv);
                        viewCache.commentCountTV = (TextView) convertView.findViewById(R.id.commentCount_tv);
                        viewCache.sourceView = (TextView) convertView.findViewById(R.id.source_tv);
                        convertView.setTag(viewCache);
                    }
                    break;
                case TYPE_8:
                    // 投票
                    convertView = inflater.inflate(R.layout.ballotlistview_item, parent, false);
                    ballotItemViewCache = new BallotItemViewCaceh();
                    ballotItemViewCache.ballotImageView = (ImageView) convertView.findViewById(R.id.ballot_imageView_top);
                    ballotItemViewCache.ballotTitleView = (TextView) convertView.findViewById(R.id.ballot_item_title);
                    ballotItemViewCache.ballotAbstractView = (TextView) convertView.findViewById(R.id.ballot_item_abstract);
                    convertView.setTag(ballotItemViewCache);
                    break;
                case TYPE_9:
                    // 积分商城
                    convertView = inflater.inflate(R.layout.integralmall_gridview_item, parent, false);
                    intgralMallItemViewCache = new IntgralMallItemViewCache();

                    intgralMallItemViewCache.IntgralMallHotSign = (Button) convertView.findViewById(R.id.integralmall_griditem_hotsign);
                    intgralMallItemViewCache.IntgralMallImage = (ImageView) convertView.findViewById(R.id.integralmall_griditem_image);
                    intgralMallItemViewCache.IntgralMallTitle = (TextView) convertView.findViewById(R.id.integralmall_griditem_title);
                    intgralMallItemViewCache.IntgralMallScore = (TextView) convertView.findViewById(R.id.integralmall_griditem_integral);
                    intgralMallItemViewCache.IntgralMallSurplus = (TextView) convertView.findViewById(R.id.integralmall_griditem_surplus);
                    convertView.setTag(intgralMallItemViewCache);
                    break;
                case TYPE_10:
                    // 专区
                    if (mKeyWords != null && mKeyWords.size() > 0) {

                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        viewspotCache = new ViewSpotItemViewCache();
                        viewspotCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        viewspotCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(viewspotCache);
                    } else {
                        // The zone layout adds discount and position labels that the TYPE_10 bind
                        // shows or hides.
                        convertView = inflater.inflate(R.layout.newslistview_item_viewspot, parent, false);
                        viewspotCache = new ViewSpotItemViewCache();
                        viewspotCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        viewspotCache.abstractView = (TextView) convertView.findViewById(R.id.news_item_abstract);
                        viewspotCache.imageView = (ImageView) convertView.findViewById(R.id.news_item_image);
                        viewspotCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        viewspotCache.tag = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                        viewspotCache.readCountTV = (TextView) convertView.findViewById(R.id.readCount_tv);
                        viewspotCache.discount = (TextView) convertView.findViewById(R.id.tv_newsitem_discount);
                        viewspotCache.position = (TextView) convertView.findViewById(R.id.tv_newsitem_position);
                        convertView.setTag(viewspotCache);
                    }
                    break;
                case TYPE_11:
                    // 直播
                    if (mKeyWords != null && mKeyWords.size() > 0) {

                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        viewCache = new ViewCache();
                        viewCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        viewCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(viewCache);
                    } else {
                        convertView = inflater.inflate(R.layout.newslistview_item, parent, false);
                        viewCache = new ViewCache();
                        viewCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        viewCache.titleView.setLineSpacing(0, 1);
                        viewCache.abstractView = (TextView) convertView.findViewById(R.id.news_item_abstract);
                        viewCache.imageView = (ImageView) convertView.findViewById(R.id.news_item_image);
                        viewCache.tagVideoView = (ImageView) convertView.findViewById(R.id.tag_video);
                        viewCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        viewCache.tagView = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                        viewCache.readCountTV = (TextView) convertView.findViewById(R.id.readCount_tv);
                        viewCache.commentCountTV = (TextView) convertView.findViewById(R.id.commentCount_tv);
                        viewCache.station = convertView.findViewById(R.id.new_station);
                        viewCache.sourceView = (TextView) convertView.findViewById(R.id.source_tv);
                        convertView.setTag(viewCache);
                    }
                    break;
                case TYPE_SUBCOLUMN:
                    // 添加栏目
                    convertView = new ChannelHeaderView(mContext, itemColumns, myMoveView, channelParentColumnId);
                    ViewCacheHeadChannel cacheHeadChannel = new ViewCacheHeadChannel();
                    cacheHeadChannel.channelHeaderView = (ChannelHeaderView) convertView;
                    convertView.setTag(cacheHeadChannel);
                    break;
                case TYPE_12:
                    // 发布式和政务互动的个人信息列表展示
                    if (mKeyWords != null && mKeyWords.size() > 0) {

                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        viewCache = new ViewCache();
                        viewCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        viewCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(viewCache);
                    } else {
                        // The layout shows one person's photo, name and info line.
                        convertView = inflater.inflate(R.layout.politicalsituation_list, parent, false);
                        politicalSituationCache = new PoliticalSituationViewCache();
                        politicalSituationCache.pslist_userphoto = (ImageView) convertView.findViewById(R.id.pslist_photo);
                        politicalSituationCache.pslist_username = (TextView) convertView.findViewById(R.id.pslist_username);
                        politicalSituationCache.pslit_userinfo = (TextView) convertView.findViewById(R.id.pslist_info);
                        politicalSituationCache.pslist_text = (TextView) convertView.findViewById(R.id.pslist_text);
                        convertView.setTag(politicalSituationCache);
                    }
                    break;
                case TYPE_13:
                    if (mKeyWords != null && mKeyWords.size() > 0) {

                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        holder = new Holder();
                        holder.textView = (TextView) convertView.findViewById(R.id.news_item_title);
                        holder.time = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(holder);
                    } else {
                        holder = new Holder();
                        // Inflated with a null parent, so the layout's root layout params are
                        // dropped and the list assigns default ones.
                        convertView = inflater.inflate(R.layout.gjdw_imagelist_big1, null);
                        holder.imageView1 = (ImageView) convertView.findViewById(R.id.iamgelist_iv1);
                        holder.commentCountTV = (TextView) convertView.findViewById(R.id.commentCount_tv);
                        holder.imageView2 = (ImageView) convertView.findViewById(R.id.iamgelist_iv2);
                        holder.imageView3 = (ImageView) convertView.findViewById(R.id.iamgelist_iv3);
                        holder.gridLinearLayout = (RelativeLayout) convertView.findViewById(R.id.grid_linearlayout);
                        holder.textView = (TextView) convertView.findViewById(R.id.image_item_textview);
                        holder.count_pic_tv = (TextView) convertView.findViewById(R.id.count_pic_tv);
                        holder.time = (TextView) convertView.findViewById(R.id.time);
                        holder.readCount_tv = (TextView) convertView.findViewById(R.id.readCount_tv);
                        holder.tag = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                        holder.station = convertView.findViewById(R.id.new_station);
                        holder.sourceView = (TextView) convertView.findViewById(R.id.source_tv);
                        convertView.setTag(holder);
                    }
                    break;
                case TYPE_COLUMN_ICON:
                    // This view is never tagged, so every getView for this position rebuilds it
                    // and replaces the columnIconImage field.
                    columnIconImage = new DynamicHeightImageView(mContext);
                    columnIconImage.setHeightRatio(0.4531);
                    columnIconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    convertView = columnIconImage;
                    break;
                case TYPE_2_BIG:
                case TYPE_11_BIG:
                case TYPE_5_BIG:
                case TYPE_7_BIG:
                    // 大图
                    if (mKeyWords != null && mKeyWords.size() > 0) {

                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        viewCache = new ViewCache();
                        viewCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        viewCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(viewCache);
                    } else {
                        // The big layout is shared by TYPE_2_BIG, TYPE_5_BIG, TYPE_7_BIG and
                        // TYPE_11_BIG, and its holder fields match the default news row.
                        convertView = inflater.inflate(R.layout.xinhua_newlist_big, parent, false);
                        viewCache = new ViewCache();
                        viewCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        viewCache.titleView.setLineSpacing(0, 1);
                        viewCache.abstractView = (TextView) convertView.findViewById(R.id.news_item_abstract);
                        viewCache.imageView = (ImageView) convertView.findViewById(R.id.news_item_image);
                        viewCache.tagVideoView = (ImageView) convertView.findViewById(R.id.tag_video);
                        viewCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        viewCache.tagView = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                        viewCache.readCountTV = (TextView) convertView.findViewById(R.id.readCount_tv);
                        viewCache.commentCountTV = (TextView) convertView.findViewById(R.id.commentCount_tv);
                        viewCache.station = convertView.findViewById(R.id.new_station);
                        viewCache.sourceView = (TextView) convertView.findViewById(R.id.source_tv);
                        convertView.setTag(viewCache);
                    }
                    break;
                case TYPE_6_BIG:
                    // 多图大图
                    if (mKeyWords != null && mKeyWords.size() > 0) {

                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        imageCache = new ImageItemViewCache();
                        imageCache.image_title = (TextView) convertView.findViewById(R.id.news_item_title);
                        imageCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(imageCache);
                    } else {
                        // Big multi-picture layout; in big mode only the first image view receives
                        // a picture.
                        convertView = inflater.inflate(R.layout.xinhua_imagelist_big, parent, false);
                        imageCache = new ImageItemViewCache();
                        imageCache.image_title = (TextView) convertView.findViewById(R.id.imagelist_tv);
                        imageCache.image_title.setLineSpacing(0, 1);
                        imageCache.imagelist_image1 = (ImageView) convertView.findViewById(R.id.iamgelist_iv1);
                        imageCache.imagelist_image2 = (ImageView) convertView.findViewById(R.id.iamgelist_iv2);
                        imageCache.imagelist_image3 = (ImageView) convertView.findViewById(R.id.iamgelist_iv3);
                        imageCache.abstractView = (TextView) convertView.findViewById(R.id.news_item_abstract);
                        imageCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        imageCache.tag = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                        imageCache.readCountTV = (TextView) convertView.findViewById(R.id.readCount_tv);
                        imageCache.commentCountTV = (TextView) convertView.findViewById(R.id.commentCount_tv);
                        imageCache.station = (LinearLayout) convertView.findViewById(R.id.image_station);
                        imageCache.sourceView = (TextView) convertView.findViewById(R.id.source_tv);
                        convertView.setTag(imageCache);
                    }
                    break;
                default:
                    break;
            }
        }
        // Binding step: every case reads its map with the same index rule as getItemViewType, so
        // the row classified there is the row bound here.
        switch (type) {
            case TYPE_1: {
                // 头图
                if (currentColumn != null
                        && (currentColumn.getColumnStyle() == 108 || currentColumn.getColumnStyle() == 212)) {
                    break;
                }
                // Fresh lists on every bind, so the header's pages always match the current data
                // and carousel count.
                imageViews = new ArrayList<ImageView>();
                pagetitles = new String[topArticleNum];
                pageData = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < topArticleNum; i++) {
                    final int realItemIndex = GetTopIndex(i);
                    // realItemIndex comes from GetTopIndex with i below the slot count, so it is
                    // never -1 here.
                    final HashMap<String, String> dataMap = dataList.get(realItemIndex);
                    topDataList.add(dataMap);
                    String imageName;
                    // Carousel pictures prefer picBig, then picMiddle, then picSmall; a blank
                    // result becomes a null URL.
                    if (isMainView) {
                        imageName = MapUtils.getString(dataMap, "picBig");
                        if (StringUtils.isBlank(imageName))
                            imageName = MapUtils.getString(dataMap, "picMiddle");
                        if (StringUtils.isBlank(imageName))
                            imageName = MapUtils.getString(dataMap, "picSmall");
                    } else {
                        imageName = MapUtils.getString(dataMap, "picBig");
                        if (StringUtils.isBlank(imageName))
                            imageName = MapUtils.getString(dataMap, "picMiddle");
                        if (StringUtils.isBlank(imageName))
                            imageName = MapUtils.getString(dataMap, "picSmall");
                    }
                    if (StringUtils.isBlank(imageName)) {
                        iUrl = null;
                    } else {
                        iUrl = imageName;
                    }
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                    // If isChecked is false the picture loads. If isChecked is true, mobile
                    // networks get the default drawable and wifi loads the picture. A blank URL
                    // gives the default drawable except on the main board.
                    if (!isChecked) {
                        Log.i(TAG, "TYPE_1===NewsAdapter imageUrl == " + iUrl);
                        if (StringUtils.isBlank(iUrl)) {
                            if (!isMainView) {
                                imageView.setImageResource(R.drawable.list_image_default_big);
                            }
                        } else {
                            Glide.with(activity).load(iUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.list_image_default_big).into(imageView);
                        }
                    } else if (is2Gor3G) {
                        if (!isMainView) {
                            imageView.setImageResource(R.drawable.list_image_default_big);
                        }
                    } else if (StringUtils.isBlank(iUrl)) {
                        if (!isMainView) {
                            imageView.setImageResource(R.drawable.list_image_default_big);
                        }
                    } else {
                        Glide.with(activity).load(iUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.list_image_default_big).into(imageView);
                    }
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    final String headerType = MapUtils.getString(dataMap, "articleType");
                    Log.i("AAA", "AAAAAA-headerType-0:" + (currentColumn == null ? null : currentColumn.getColumnStyle()));
                    // Without a Column, or for style 212, carousel pages get no click handler.
                    if (currentColumn != null && currentColumn.getColumnStyle() != 212) {
                        // articleType "61" opens the page in the image viewer.
                        if (headerType.equalsIgnoreCase("61")) {
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    Log.i("AAA", "AAAAAA-headerType-2:" + headerType);
                                    dealImageItemClick(null, null, dataMap, realItemIndex);
                                }
                            });
                        } else {
                            String contentUrl = MapUtils.getString(dataMap, "contentUrl");
                            // A contentUrl containing getArticleContent opens the native article
                            // screen. Any other URL goes through dealAdItemClick, which plays a
                            // video or opens a web page.
                            if (contentUrl.contains("getArticleContent")) {
                                final String url = iUrl;
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        Log.i("AAA", "AAAAAA-headerType-4:" + headerType);
                                        dealItemClick(null, null, dataMap, realItemIndex, url);
                                    }
                                });
                            } else {
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        Log.i("AAA", "AAAAAA-headerType-5:" + headerType);
                                        dealAdItemClick(null, null, dataMap, realItemIndex);
                                    }
                                });
                            }
                        }
                    }
                    imageViews.add(imageView);
                    pagetitles[i] = MapUtils.getString(dataMap, "title");
                    // Each page map carries title, countClick, a relative time and a tag, which
                    // NewHeaderView receives through updateDataSet.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("title", MapUtils.getString(dataMap, "title"));
                    map.put("countClick", MapUtils.getString(dataMap, "countClick"));
                    // DateUtils turns publishtime into a relative time label.
                    String displayTime = DateUtils.transRelativeTime(MapUtils.getString(dataMap, "publishtime"));
                    if (!StringUtils.isBlank(MapUtils.getString(dataMap, "isRel")))
                        isRel = Integer.parseInt(MapUtils.getString(dataMap, "isRel"));
                    if (isRel == 0) {
                        tag = MapUtils.getString(dataMap, "tag");
                    } else if (isRel == 1) {
                        tag = MapUtils.getString(dataMap, "colName");
                        tag = tag.substring(tag.lastIndexOf("~") + 1);
                    }
                    tag = "";
                    map.put("time", displayTime);
                    map.put("tag", tag);
                    pageData.add(map);
                }
                // Pushes the rebuilt pages into whichever header the creation or reuse step
                // produced; the holder chosen there matches this test.
                if (isNewHeaderView != null && isNewHeaderView.equals("yes")) {
                    cacheNewHead.newHeaderView.updateDataSet(imageViews, pageData);
                } else {
                    cacheHead.headerView.updateDataSet(imageViews, pagetitles);
                }
                break;
            }
            case TYPE_2:
            case TYPE_5:
            case TYPE_2_BIG:
            case TYPE_5_BIG: {
                // 普通新闻和视频
                final int currentID = 210 == columnStyle ? position - 1 : GetListIndex(position
                        - nCnt);
                Log.i("AAA", "AAA-city-currentID:" + currentID);
                Log.i("AAA", "AAA-city-dataListsize:" + dataList.size());
                // For ordinary columns, getCount sizes the list so that every data position maps
                // inside arrForIndex.
                final HashMap<String, String> thisMap = dataList.get(currentID);
                Log.i(TAG, thisMap.toString());
                String titleStr = MapUtils.getString(thisMap, "title");
                String time = MapUtils.getString(thisMap, "publishtime");
                String relativeTime = DateUtils.transRelativeTime(time);
                if (viewCache.timeView != null)
                    viewCache.timeView.setText(relativeTime);
                String source = MapUtils.getString(thisMap, "source");
                if (!StringUtils.isBlank(source) && viewCache.sourceView != null) {
                    viewCache.sourceView.setText(source);
                }
                String strTemp = MapUtils.getString(thisMap, "countClick");
                String commentCount = MapUtils.getString(thisMap, "countDiscuss");
                setViewDispaly(viewCache, true, true, true);
                if (viewCache.readCountTV != null) {
                    // A read count of up to five characters is shown as it is. A longer one keeps
                    // its first two characters followed by the literal 10万+ suffix.
                    if (strTemp.length() < 6) {
                        viewCache.readCountTV.setText(strTemp);
                    } else {
                        strTemp = strTemp.substring(0, 2);
                        viewCache.readCountTV.setText(strTemp + "10万+");
                    }
                }
                if (viewCache.commentCountTV != null) {
                    viewCache.commentCountTV.setText(commentCount);
                    if (strTemp.length() < 6) {
                        viewCache.commentCountTV.setText(commentCount);
                    } else {
                        commentCount = commentCount.substring(0, 2);
                        viewCache.commentCountTV.setText(commentCount + "10万+");
                    }
                }
                // Keyword matches are marked as HTML by RegexStringUtils and rendered with
                // Html.fromHtml. Without keywords, the title is set as plain text.
                if (mKeyWords != null && mKeyWords.size() > 0) {
                    titleStr = RegexStringUtils.markString(mKeyWords, titleStr);
                    viewCache.titleView.setText(Html.fromHtml(titleStr));
                } else {
                    viewCache.titleView.setText(titleStr);
                }
                // Outside search, the row at position 0 gets a 25 size title. Both branches set a
                // size because the view may be recycled from another position.
                if (!isFromSearch && position == 0) {
                    viewCache.titleView.setTextSize(25);
                } else {
                    viewCache.titleView.setTextSize(19);
                }

                if (viewCache.tagView != null) {
                    if (!StringUtils.isBlank(MapUtils.getString(thisMap, "isRel")))
                        isRel = Integer.parseInt(MapUtils.getString(thisMap,
                                "isRel"));
                    if (isRel == 0) {
                        tag = MapUtils.getString(thisMap, "tag");
                    } else if (isRel == 1) {
                        tag = MapUtils.getString(thisMap, "colName");
                        tag = tag.substring(tag.lastIndexOf("~") + 1);
                    }
                    tag = "";
                    Log.i(TAG, "tag===" + tag);
                    if (!StringUtils.isBlank(tag)) {
                        if ("视频".equals(tag)) {
                            viewCache.tagVideoView.setVisibility(View.VISIBLE);
                            viewCache.tagView.setVisibility(View.GONE);
                        } else {
                            viewCache.tagView.setText(tag);
                            viewCache.tagView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewCache.tagView.setVisibility(View.GONE);
                    }
                }
                // Maintenance rows alternate colours by data index, e.g. index 4 is white and
                // index 5 uses fix_item. Both cases are set because views are recycled.
                if (isFromMaintain) {
                    // 运维频道item的背景色
                    switch (currentID % 2) {
                        case 0:
                            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                            break;
                        case 1:
                            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.fix_item));
                            break;
                    }
                } else {
                    // Small mode prefers picSmall, then picMiddle, then picBig.
                    if (isBigMode == 0) {//小图
                        iUrl = MapUtils.getString(thisMap, "picSmall");
                        if (StringUtils.isBlank(iUrl))
                            iUrl = MapUtils.getString(thisMap, "picMiddle");
                        if (StringUtils.isBlank(iUrl))
                            iUrl = MapUtils.getString(thisMap, "picBig");
                        if (!StringUtils.isBlank(iUrl) && viewCache.imageView != null) {
                            iUrl += "";
                            viewCache.imageView.setVisibility(View.VISIBLE);
                            if (!isChecked) {
                                // A path without "http" is treated as relative, so "/a/b.jpg"
                                // becomes pubServer + "/a/b.jpg".
                                if (iUrl.indexOf("http") < 0)
                                    iUrl = pubServer + iUrl;
                                // The default drawable goes in first, so a recycled row does not
                                // show the previous article's picture while Glide loads.
                                viewCache.imageView.setImageResource(R.drawable.nflogo);
                                if (!StringUtils.isBlank(iUrl)) {
                                    Log.d("lcy", "NewsAdapter imageUrl == " + iUrl);
                                    Glide.with(activity).load(iUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(viewCache.imageView);
                                }

                            } else {

                                // With isChecked set, mobile networks keep the default drawable
                                // and no download starts.
                                if (is2Gor3G) {
                                    viewCache.imageView.setImageResource(R.drawable.nflogo);
                                } else {
                                    if (iUrl.indexOf("http") < 0)
                                        iUrl = pubServer + iUrl;
                                    viewCache.imageView.setImageResource(R.drawable.nflogo);
                                    if (!StringUtils.isBlank(iUrl)) {
                                        Log.d("lcy", "NewsAdapter imageUrl == " + iUrl);
                                        Glide.with(activity).load(iUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(viewCache.imageView);
                                    }
                                }
                            }

                        } else if (viewCache.imageView != null) {
                            // Without a picture, small rows hide the image slot and reset it to
                            // the default drawable.
                            viewCache.imageView.setVisibility(View.GONE);
                            viewCache.imageView.setImageResource(R.drawable.nflogo);
                        }
                    } else {//大图
                        // Big mode prefers picMiddle, then picBig, then picSmall.
                        iUrl = MapUtils.getString(thisMap, "picMiddle");
                        if (StringUtils.isBlank(iUrl))
                            iUrl = MapUtils.getString(thisMap, "picBig");
                        if (StringUtils.isBlank(iUrl))
                            iUrl = MapUtils.getString(thisMap, "picSmall");
                        if (!StringUtils.isBlank(iUrl) && viewCache.imageView != null) {
                            iUrl += "";
                            viewCache.imageView.setVisibility(View.VISIBLE);
                            if (!isChecked) {
                                if (iUrl.indexOf("http") < 0)
                                    iUrl = pubServer + iUrl;
                                viewCache.imageView.setImageResource(R.drawable.list_image_default_big);
                                if (!StringUtils.isBlank(iUrl)) {
                                    Log.d("lcy", "NewsAdapter imageUrl == " + iUrl);
                                    Glide.with(activity).load(iUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.list_image_default_big).into(viewCache.imageView);
                                }
                            } else {

                                if (is2Gor3G) {
                                    viewCache.imageView.setImageResource(R.drawable.list_image_default_big);
                                } else {
                                    if (iUrl.indexOf("http") < 0)
                                        iUrl = pubServer + iUrl;
                                    viewCache.imageView.setImageResource(R.drawable.list_image_default_big);
                                    if (!StringUtils.isBlank(iUrl)) {
                                        Log.d("lcy", "NewsAdapter imageUrl == " + iUrl);
                                        Glide.with(activity).load(iUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.list_image_default_big).into(viewCache.imageView);
                                    }
                                }
                            }

                        } else if (viewCache.imageView != null) {
                            // Big rows keep the image slot visible even when the row has no
                            // picture.
                            viewCache.imageView.setVisibility(View.VISIBLE);
                        }
                    }

                }

                // Video rows skip the abstract.
                if (!isFromVideo && columnStyle != 203) {
                    try {

                        String isAbs = mContext.getString(R.string.show_news_item_abstract);
                        // When the show_news_item_abstract resource is "false", the abstract view
                        // is neither shown nor hidden here.
                        if (!"false".equals(isAbs)) {

                            String strAbs = MapUtils.getString(thisMap, "attAbstract");
                            if (!StringUtils.isBlank(strAbs)) {
                                viewCache.abstractView.setVisibility(View.VISIBLE);
                                viewCache.abstractView.setText(strAbs);
                            } else
                                viewCache.abstractView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Search rows have no abstract view. The resulting exception is caught
                        // here so the rest of the row still binds.
                        e.printStackTrace();
                    }
                }
                // Video rows have no abstract view, and maintenance rows have no time view, so
                // each branch touches only the views its layout has.
                if (fontStyle == 0) {

                    if (isFromVideo || columnStyle == 203) {

                        viewCache.titleView.setTypeface(Typeface.DEFAULT);
                        viewCache.timeView.setTypeface(Typeface.DEFAULT);
                    } else if (isFromMaintain) {
                        // 运维频道
                        viewCache.titleView.setTypeface(Typeface.DEFAULT);
                        viewCache.abstractView.setTypeface(Typeface.DEFAULT);
                    } else {

                        viewCache.titleView.setTypeface(Typeface.DEFAULT);
                        viewCache.abstractView.setTypeface(Typeface.DEFAULT);
                        viewCache.timeView.setTypeface(Typeface.DEFAULT);
                    }
                } else if (fontStyle == 1) {
                    if (!isFromVideo && !isFromMaintain) {

                        viewCache.titleView.setTypeface(readApp.getTypeface());
                        viewCache.abstractView.setTypeface(readApp.getTypeface());
                        viewCache.timeView.setTypeface(readApp.getTypeface());
                    }
                }


                // Final copies let the click listener use this row's views and URL after getView
                // has returned.
                final TextView titleView =
                        viewCache == null ? null : viewCache.titleView;
                final TextView abstractView =
                        viewCache == null ? null : viewCache.abstractView;
                final String url = iUrl;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "NewsAdapter4-type-" + getItemViewType(position));
                        // TYPE_5 rows, small or big, open through dealAdItemClick. Other ordinary
                        // rows open the native article with the loaded picture URL.
                        if (TYPE_5 == type || TYPE_5_BIG == type) {
                            dealAdItemClick(titleView, abstractView, thisMap, currentID);
                        } else {

                            dealItemClick(titleView, abstractView, thisMap,
                                    currentID, url);
                        }
                    }
                });
                break;
            }
            case TYPE_3: {
                // 活动列表
                final int currentID = 210 == columnStyle ? position - 1 : GetListIndex(position
                        - nCnt);
                // Activity rows follow the same index rule as the other data rows.
                final HashMap<String, String> map = dataList.get(currentID);
                String newsTitle = MapUtils.getString(map, "title");
                activityCache.news_item_title.setText(newsTitle);
                if (activityCache.imageView_top == null) {
                    // The search layout has no image, status or entry-count views.
                } else if (isFromSearch) {

                    activityCache.imageView_top.setVisibility(View.GONE);
                    activityCache.activity_status.setVisibility(View.GONE);
                    activityCache.number_entries.setVisibility(View.GONE);
                    activityCache.news_item_title.setVisibility(View.GONE);
                    activityCache.activity_start_end_time.setVisibility(View.GONE);
                } else {

                    // Position 0 gets the larger 25 size title, and every other row 19.
                    if (position == 0) {
                        activityCache.news_item_title.setTextSize(25);
                    } else {
                        activityCache.news_item_title.setTextSize(19);
                    }

                    // Activity pictures prefer picSmall, then picMiddle, then picBig, with the
                    // usual relative-path prefix.
                    iUrl = MapUtils.getString(map, "picSmall");
                    if (StringUtils.isBlank(iUrl))
                        iUrl = MapUtils.getString(map, "picMiddle");
                    if (StringUtils.isBlank(iUrl))
                        iUrl = MapUtils.getString(map, "picBig");
                    if (!StringUtils.isBlank(iUrl)) {
                        iUrl += "";
                        activityCache.imageView_top.setVisibility(View.VISIBLE);
                        if (!isChecked) {
                            if (iUrl.indexOf("http") < 0)
                                iUrl = pubServer + iUrl;
                            if (!StringUtils.isBlank(iUrl)) {
                                Glide.with(activity).load(iUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(activityCache.imageView_top);
                            }
                        } else {
                            if (is2Gor3G) {
                                // With isChecked set on a mobile network, the grid drawable is set
                                // as background and no download starts.
                                activityCache.imageView_top.setBackgroundResource(R.drawable.default_grid);
                            } else {
                                if (iUrl.indexOf("http") < 0)
                                    iUrl = pubServer + iUrl;
                                if (!StringUtils.isBlank(iUrl)) {
                                    Glide.with(activity).load(iUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(activityCache.imageView_top);
                                }
                            }
                        }
                    } else {
                        activityCache.imageView_top.setVisibility(View.GONE);
                    }
                }

                // 活动的开始和结束时间
                String extproperty = MapUtils.getString(map, "extproperty");
                // A blank extproperty hides the time line.
                if (extproperty.length() > 0) {
                    // The value is expected to wrap one JSON object in one extra outer character
                    // on each side, e.g. "[{...}]". Dropping the first and last characters leaves
                    // "{...}" for JSONObject.
                    extproperty = extproperty.substring(1,
                            extproperty.length() - 1);
                    JSONObject jo = null;
                    try {
                        // A parse failure leaves jo null. The getString calls below then throw
                        // into their catch, leaving the times null and both counts empty.
                        jo = new JSONObject(extproperty);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String endTime = null, stratTime = null;
                    String inteCount = "", newCount = "";
                    try {

                        // Each key is required. The first missing one aborts the rest, so later
                        // values keep their defaults.
                        endTime = jo.getString("endTime");
                        stratTime = jo.getString("stratTime");
                        inteCount = jo.getString("inteCount");
                        newCount = jo.getString("nowCount");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // number_entries shows nowCount/inteCount, e.g. "12/50". Search rows have no
                    // such view.
                    if (activityCache.number_entries != null)
                        activityCache.number_entries.setText(newCount + "/" + inteCount);
                    activityCache.activity_start_end_time.setVisibility(View.VISIBLE);
                    // Only the start time is shown in the time line; endTime decides the status
                    // badge.
                    activityCache.activity_start_end_time.setText("活动时间:" + stratTime);
                    activityCache.activity_start_end_time.setTextColor(activity.getResources().getColor(R.color.activity_start_end_time));

                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm");
                    try {
                        Date endDate = sdf.parse(endTime);
                        String strStatus;
                        // The activity counts as ongoing when endTime, read as yyyy-MM-dd HH:mm,
                        // is after the current time; otherwise the ended label appears on a gray
                        // badge. A missing or unparseable endTime is swallowed by the empty catch,
                        // and then no status text is set.
                        if (endDate.after(date)) {
                            strStatus = "进行中";
                            activityCache.activity_status
                                    .setBackgroundColor(activity.getResources()
                                            .getColor(R.color.activity_status_background));
                        } else {
                            strStatus = "已结束";
                            activityCache.activity_status.setBackgroundColor(Color.GRAY);
                            String tmp = "" + currentID;
                            if ("".equals(endActivity) || tmp.equals(endActivity)) {
                                activityCache.end_line.setVisibility(View.VISIBLE);
                                activityCache.end_assist.setVisibility(View.VISIBLE);
                                endActivity = tmp;
                            }
                        }
                        activityCache.activity_status.setText(strStatus);

                    } catch (Exception e) {
                    }
                    if (activityCache.end_line != null) {
                        activityCache.end_line.setVisibility(View.GONE);
                        activityCache.end_assist.setVisibility(View.GONE);
                    }
                } else {
                    // 不显示活动时间
                    activityCache.activity_start_end_time.setVisibility(View.GONE);
                }
                if (fontStyle == 0) {

                    activityCache.news_item_title.setTypeface(Typeface.DEFAULT);
                    activityCache.activity_start_end_time.setTypeface(Typeface.DEFAULT);
                    activityCache.activity_status.setTypeface(Typeface.DEFAULT);
                    activityCache.end_line.setTypeface(Typeface.DEFAULT);
                } else if (fontStyle == 1) {

                    // fontStyle 1 loads a font file from the app assets on every bind of an
                    // activity row, while other row types reuse the application typeface.
                    Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + "FZLTZHUNH_GB18030_YS.ttf");
                    activityCache.news_item_title.setTypeface(typeface);
                    activityCache.activity_start_end_time.setTypeface(typeface);
                    activityCache.activity_status.setTypeface(typeface);
                    activityCache.end_line.setTypeface(typeface);
                }
                final String url5 = MapUtils.getString(map, "contentUrl");
                final TextView titleView4 =
                        activityCache == null ? null : activityCache.news_item_title;

                // A contentUrl containing getArticleContent opens the native article. Otherwise
                // the row opens through dealAdItemClick.
                if (url5.contains("getArticleContent")) {
                    final String url1 = iUrl;
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dealItemClick(titleView4, null, map, currentID,
                                    url1);
                        }
                    });
                } else {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            dealAdItemClick(titleView4, null, map, currentID);
                        }
                    });
                }
                break;
            }
            case TYPE_4: {
                // 广告
                final int currentID = 210 == columnStyle ? position - 1 : GetListIndex(position
                        - nCnt);
                // Ad rows use the same index rule as the other data rows.
                final HashMap<String, String> mapAd = dataList.get(currentID);
                adCache.titleView.setText(MapUtils.getString(mapAd, "title"));
                // Shows countClick followed by the literal 人阅读 suffix.
                adCache.readCountTV.setText(MapUtils.getString(mapAd, "countClick") + "人阅读");
                if (adCache.tag != null) {
                    if (!StringUtils.isBlank(MapUtils.getString(mapAd, "isRel")))
                        isRel = Integer.parseInt(MapUtils.getString(mapAd,
                                "isRel"));
                    if (isRel == 0) {
                        tag = MapUtils.getString(mapAd, "tag");
                    } else if (isRel == 1) {
                        tag = MapUtils.getString(mapAd, "colName");
                        tag = tag.substring(tag.lastIndexOf("~") + 1);
                    }
                    tag = "";
                    if (!StringUtils.isBlank(tag)) {

                        adCache.tag.setText(tag);
                        adCache.tag.setVisibility(View.VISIBLE);
                    } else {
                        adCache.tag.setVisibility(View.GONE);
                    }
                }
                String sourceAd = MapUtils.getString(mapAd, "source");
                if (!StringUtils.isBlank(sourceAd) && adCache.sourceView != null) {
                    adCache.sourceView.setText(sourceAd);
                }
                // Ads prefer picMiddle, then picSmall, then picBig.
                iUrl = MapUtils.getString(mapAd, "picMiddle");
                if (StringUtils.isBlank(iUrl))
                    iUrl = MapUtils.getString(mapAd, "picSmall");
                if (StringUtils.isBlank(iUrl))
                    iUrl = MapUtils.getString(mapAd, "picBig");
                adCache.image1.setRatio(3);
                if (!StringUtils.isBlank(iUrl)) {

                    iUrl += "";
                    adCache.image1.setVisibility(View.VISIBLE);
                    if (!isChecked) {
                        if (iUrl.indexOf("http") < 0)
                            iUrl = pubServer + iUrl;
                        adCache.image1.setImageResource(R.drawable.list_image_default_logo);
                        if (!StringUtils.isBlank(iUrl)) {
                            Glide.with(activity).load(iUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(adCache.image1);
                        }
                    } else {
                        // With isChecked set on a mobile network, the default logo is shown and no
                        // download starts.
                        if (is2Gor3G) {

                            adCache.image1.setImageResource(R.drawable.list_image_default_logo);
                        } else {
                            if (iUrl.indexOf("http") < 0)
                                iUrl = pubServer + iUrl;
                            if (!StringUtils.isBlank(iUrl)) {
                                Log.d("lcy", "NewsAdapter imageUrl == " + iUrl);
                                Glide.with(activity).load(iUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(adCache.image1);
                            }
                        }
                    }
                } else {

                    // Without any picture, the default logo is set as the image view's background.
                    adCache.image1.setBackgroundResource(R.drawable.list_image_default_logo);
                }
                final TextView titleView1 =
                        titleIndex == 0 ? null : adCache.titleView;
                // Ad rows always open through dealAdItemClick.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dealAdItemClick(titleView1, null, mapAd, currentID);
                    }
                });
                break;
            }
            case TYPE_6:
            case TYPE_6_BIG: {
                // 多图
                final int currentID = 210 == columnStyle ? position - 1 : GetListIndex(position
                        - nCnt);
                // Multi-picture rows, small or big, bind through this one case.
                final HashMap<String, String> thisMap1 = dataList.get(currentID);
                String titleStr5 = MapUtils.getString(thisMap1, "title");
                // Search rows fill only the marked title and the relative time; the rest of the
                // case is skipped.
                if (mKeyWords != null && mKeyWords.size() > 0) {
                    titleStr5 = RegexStringUtils.markString(mKeyWords, titleStr5);
                    imageCache.image_title.setText(Html.fromHtml(titleStr5));
                    String publishTime = MapUtils.getString(thisMap1, "publishtime");

                    publishTime = DateUtils.transRelativeTime(publishTime);
                    imageCache.timeView.setText(publishTime);
                } else {
                    imageCache.image_title.setText(titleStr5);
                    // Outside search, position 0 gets the 25 size title.
                    if (!isFromSearch && position == 0) {
                        imageCache.image_title.setTextSize(25);
                    } else {
                        imageCache.image_title.setTextSize(19);
                    }
                    // A blank attAbstract hides the abstract view, so a recycled row does not keep
                    // old text.
                    String abs = MapUtils.getString(thisMap1, "attAbstract");
                    if (!StringUtils.isBlank(abs)) {
                        imageCache.abstractView.setVisibility(View.VISIBLE);
                        imageCache.abstractView.setText(abs);
                    } else {

                        imageCache.abstractView.setVisibility(View.GONE);
                    }
                    String time5 = MapUtils.getString(thisMap1, "publishtime");
                    time5 = DateUtils.transRelativeTime(time5);
                    imageCache.timeView.setText(time5);
                    if (!StringUtils.isBlank(MapUtils.getString(thisMap1, "isRel")))
                        isRel = Integer.parseInt(MapUtils.getString(thisMap1,
                                "isRel"));
                    if (isRel == 0) {
                        tag = MapUtils.getString(thisMap1, "tag");
                    } else if (isRel == 1) {
                        tag = MapUtils.getString(thisMap1, "colName");
                        tag = tag.substring(tag.lastIndexOf("~") + 1);
                    }
                    tag = "";
                    if (!StringUtils.isBlank(tag)) {
                        imageCache.tag.setText(tag);
                        imageCache.tag.setVisibility(View.VISIBLE);
                        imageCache.station.setVisibility(View.VISIBLE);
                    } else {
                        imageCache.tag.setVisibility(View.GONE);
                        imageCache.station.setVisibility(View.GONE);

                    }
                    // Read counts are shortened with the same rule as ordinary rows: up to five
                    // characters unchanged, longer ones cut to two characters plus the 10万+
                    // suffix.
                    String readCount = MapUtils.getString(thisMap1, "countClick");
                    String commentCount = MapUtils.getString(thisMap1, "countDiscuss");
                    if (imageCache.readCountTV != null) {
                        if (readCount.length() < 6) {
                            imageCache.readCountTV.setText(readCount);
                        } else {
                            readCount = readCount.substring(0, 2);
                            imageCache.readCountTV.setText(readCount + "10万+");
                        }
                    }
                    if (imageCache.commentCountTV != null) {
                        imageCache.commentCountTV.setText(commentCount);
                        if (readCount.length() < 6) {
                            imageCache.commentCountTV.setText(commentCount);
                        } else {
                            commentCount = commentCount.substring(0, 2);
                            imageCache.commentCountTV.setText(commentCount + "10万+");
                        }
                    }
                    String source5 = MapUtils.getString(thisMap1, "source");
                    if (!StringUtils.isBlank(source5) && imageCache.sourceView != null) {
                        imageCache.sourceView.setText(source5);
                    }
                    // imageN lists the three image views in order, so entry i of arr goes to the
                    // i-th view.
                    List<String> arr = new ArrayList<String>();
                    ArrayList<ImageView> imageN = new ArrayList<ImageView>();
                    imageN.add(imageCache.imagelist_image1);
                    imageN.add(imageCache.imagelist_image2);
                    imageN.add(imageCache.imagelist_image3);
                    if (isBigMode == 0) {//小图模式
                        // Small mode collects pic0, pic1 and pic2 in order, skips blank ones and
                        // appends the literal suffix .2 to each, so arr has at most three entries.
                        // Example: with only pic0 and pic2 set there are two entries, shown in the
                        // first two views.
                        String strTemp = MapUtils.getString(thisMap1, "pic0");
                        if (!StringUtils.isBlank(strTemp)) {
                            arr.add(strTemp + ".2");
                        }

                        strTemp = MapUtils.getString(thisMap1, "pic1");
                        if (!StringUtils.isBlank(strTemp)) {
                            arr.add(strTemp + ".2");
                        }

                        strTemp = MapUtils.getString(thisMap1, "pic2");
                        if (!StringUtils.isBlank(strTemp)) {
                            arr.add(strTemp + ".2");
                        }

                        if (arr != null && arr.size() > 0) {
                            for (int index = 0; index < arr.size(); index++) {
                                imageN.get(index).setImageResource(R.drawable.nflogo);
                                if (!isChecked) {
                                    String imageUrl1 = arr.get(index);
                                    if (!imageUrl1.equals("")) {
                                        Glide.with(activity).load(imageUrl1).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(imageN.get(index));
                                    } else {
                                        imageN.get(index).setImageResource(R.drawable.nflogo);
                                    }
                                } else {
                                    if (is2Gor3G) {
                                        imageN.get(index).setImageResource(R.drawable.nflogo);
                                    } else {
                                        String imageUrl2 = arr.get(index);
                                        if (!imageUrl2.equals("")) {
                                            Glide.with(activity).load(imageUrl2).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(imageN.get(index));
                                        } else {
                                            imageN.get(index).setImageResource(R.drawable.nflogo);
                                        }
                                    }

                                }

                            }
                        }
                    } else {//大图
                        // Big mode shows one picture, picMiddle then picBig then picSmall, in the
                        // first image view.
                        String imageName = MapUtils.getString(thisMap1, "picMiddle");
                        if (StringUtils.isBlank(imageName))
                            imageName = MapUtils.getString(thisMap1, "picBig");
                        if (StringUtils.isBlank(imageName))
                            imageName = MapUtils.getString(thisMap1, "picSmall");
                        arr.add(imageName);
                        if (arr != null && arr.size() > 0) {
                            for (int index = 0; index < arr.size(); index++) {
                                imageN.get(index).setImageResource(R.drawable.list_image_default_big);
                                if (!isChecked) {
                                    String imageUrl1 = arr.get(index);
                                    if (!imageUrl1.equals("")) {
                                        Glide.with(activity).load(imageUrl1).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.list_image_default_big).into(imageN.get(index));
                                    } else {
                                        imageN.get(index).setImageResource(R.drawable.list_image_default_big);
                                    }
                                } else if (!is2Gor3G) {
                                    iUrl = arr.get(index);
                                    if (!iUrl.equals("")) {
                                        Glide.with(activity).load(iUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.list_image_default_big).into(imageN.get(index));
                                    } else {
                                        imageN.get(index).setImageResource(R.drawable.list_image_default_big);
                                    }
                                }

                            }
                        }
                    }
                }
                // Only the title's typeface follows fontStyle in multi-picture rows.
                if (fontStyle == 0) {

                    imageCache.image_title.setTypeface(Typeface.DEFAULT);
                } else if (fontStyle == 1) {

                    imageCache.image_title.setTypeface(readApp.getTypeface());
                }
                final TextView titleView5 =
                        imageCache == null ? null : imageCache.image_title;
                // Multi-picture rows always open the image viewer.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        dealImageItemClick(titleView5, null, thisMap1, currentID);
                    }
                });
                break;
            }
            case TYPE_7:
            case TYPE_7_BIG: {
                // 专题
                final int currentID = 210 == columnStyle ? position - 1 : GetListIndex(position
                        - nCnt);
                // Special rows, small or big, bind through this one case.
                final HashMap<String, String> thisMap6 = dataList.get(currentID);
                Log.i(TAG, thisMap6.toString());
                viewCache.titleView.setText(MapUtils.getString(thisMap6, "title"));
                // Position 0 gets the 25 size title even during search.
                if (position == 0) {
                    viewCache.titleView.setTextSize(25);
                } else {
                    viewCache.titleView.setTextSize(19);
                }
                String time6 = MapUtils.getString(thisMap6, "publishtime");
                time6 = DateUtils.transRelativeTime(time6);
                if (viewCache.timeView != null)
                    viewCache.timeView.setText(time6);
                // Small mode prefers picSmall and big mode picMiddle; relative paths get the
                // server prefix as in other rows.
                if (isBigMode == 0) {//小图
                    iUrl = MapUtils.getString(thisMap6, "picSmall");
                    if (StringUtils.isBlank(iUrl))
                        iUrl = MapUtils.getString(thisMap6, "picMiddle");
                    if (StringUtils.isBlank(iUrl))
                        iUrl = MapUtils.getString(thisMap6, "picBig");
                } else {
                    iUrl = MapUtils.getString(thisMap6, "picMiddle");
                    if (StringUtils.isBlank(iUrl))
                        iUrl = MapUtils.getString(thisMap6, "picBig");
                    if (StringUtils.isBlank(iUrl))
                        iUrl = MapUtils.getString(thisMap6, "picSmall");
                }
                Log.i(TAG, "NewsAdapter-TYPE_7-imageName-" + iUrl);
                if (!StringUtils.isBlank(iUrl) && viewCache.imageView != null) {

                    viewCache.imageView.setVisibility(View.VISIBLE);
                    if (!isChecked) {
                        if (iUrl.indexOf("http") < 0)
                            iUrl = pubServer + iUrl;
                        if (!StringUtils.isBlank(iUrl)) {
                            Glide.with(activity).load(iUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.list_image_default_big).into(viewCache.imageView);
                        }
                    } else {
                        if (is2Gor3G) {
                            viewCache.imageView.setImageResource(R.drawable.list_image_default_big);
                        } else {
                            if (iUrl.indexOf("http") < 0)
                                iUrl = pubServer + iUrl;
                            if (!StringUtils.isBlank(iUrl)) {
                                Glide.with(activity).load(iUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.list_image_default_big).into(viewCache.imageView);
                            }
                        }
                    }
                } else if (viewCache.imageView != null) {
                    // Without a picture, special rows still show the default big drawable in a
                    // visible image slot.
                    viewCache.imageView.setVisibility(View.VISIBLE);
                    viewCache.imageView.setImageResource(R.drawable.list_image_default_big);
                }
                // The abstract is shown only when attAbstract is non-blank and the layout has an
                // abstract view; otherwise it is hidden.
                String strTemp = MapUtils.getString(thisMap6, "attAbstract");
                if (!StringUtils.isBlank(strTemp) && viewCache.abstractView != null) {

                    viewCache.abstractView.setVisibility(View.VISIBLE);
                    viewCache.abstractView.setText(strTemp);
                } else if (viewCache.abstractView != null)
                    viewCache.abstractView.setVisibility(View.GONE);
                String source7 = MapUtils.getString(thisMap6, "source");
                if (!StringUtils.isBlank(source7) && viewCache.sourceView != null) {
                    viewCache.sourceView.setText(source7);
                }

                strTemp = MapUtils.getString(thisMap6, "countClick");
                String commentCount6 = MapUtils.getString(thisMap6, "countDiscuss");

                setViewDispaly(viewCache, true, true, true);
                // Read counts use the same shortening rule as ordinary rows.
                if (viewCache.readCountTV != null) {
                    if (strTemp.length() < 6) {
                        viewCache.readCountTV.setText(strTemp);
                    } else {
                        strTemp = strTemp.substring(0, 2);
                        viewCache.readCountTV.setText(strTemp + "10万+");
                    }
                }
                if (viewCache.commentCountTV != null) {
                    viewCache.commentCountTV.setText(commentCount6);
                    if (strTemp.length() < 6) {

                        viewCache.commentCountTV.setText(commentCount6);
                    } else {
                        commentCount6 = commentCount6.substring(0, 2);
                        viewCache.commentCountTV.setText(commentCount6 + "10万+");
                    }
                }
                Log.i(TAG, "type7:getView: viewCache.tagVie:" + viewCache.tagView + ",viewCache.station:" + viewCache.station);
                if (viewCache.tagView != null && viewCache.station != null) {
                    if (!StringUtils.isBlank(MapUtils.getString(thisMap6, "isRel")))
                        isRel = Integer.parseInt(MapUtils.getString(thisMap6,
                                "isRel"));
                    if (isRel == 0) {
                        tag = MapUtils.getString(thisMap6, "tag");
                    } else if (isRel == 1) {
                        tag = MapUtils.getString(thisMap6, "colName");
                        tag = tag.substring(tag.lastIndexOf("~") + 1);
                    }
                    tag = "";
                    Log.i(TAG, "TYPE_7:getView: tag:" + tag);
                    if (!StringUtils.isBlank(tag)) {

                        viewCache.tagView.setText(tag);
                        viewCache.tagView.setVisibility(View.VISIBLE);
                    } else {
                        viewCache.tagView.setText("专题");
                        viewCache.tagView.setVisibility(View.GONE);
                    }
                }

                if (fontStyle == 0) {

                    viewCache.titleView.setTypeface(Typeface.DEFAULT);
                    viewCache.abstractView.setTypeface(Typeface.DEFAULT);
                } else if (fontStyle == 1) {

                    viewCache.titleView.setTypeface(readApp.getTypeface());
                    viewCache.abstractView.setTypeface(readApp.getTypeface());
                }
                MapUtils.getString(thisMap6, "contentUrl");
                // Special rows always open through dealSpecial, whatever their contentUrl.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dealSpecial(thisMap6);
                    }
                });
                break;
            }
            case TYPE_8: {
                // 投票
                final int currentID = 210 == columnStyle ? position - 1 : GetListIndex(position
                        - nCnt);
                // Ballot rows follow the same index rule as the other data rows.
                final HashMap<String, String> thisMap7 = dataList.get(currentID);
                ballotItemViewCache.ballotTitleView.setText(MapUtils.getString(thisMap7, "title"));

                String abs7 = MapUtils.getString(thisMap7, "attAbstract");
                if (!StringUtils.isBlank(abs7)) {

                    ballotItemViewCache.ballotAbstractView.setVisibility(View.VISIBLE);
                    ballotItemViewCache.ballotAbstractView.setText(abs7);
                } else
                    ballotItemViewCache.ballotAbstractView.setVisibility(View.VISIBLE);

                // Ballot pictures prefer picSmall, then picMiddle, then picBig, and a blank result
                // hides the image view.
                String iUrl7 = MapUtils.getString(thisMap7, "picSmall");
                if (StringUtils.isBlank(iUrl7))
                    iUrl7 = MapUtils.getString(thisMap7, "picMiddle");
                if (StringUtils.isBlank(iUrl7))
                    iUrl7 = MapUtils.getString(thisMap7, "picBig");
                if (!StringUtils.isBlank(iUrl7)) {

                    iUrl7 += "";
                    ballotItemViewCache.ballotImageView.setVisibility(View.VISIBLE);
                    if (!isChecked) {
                        if (iUrl7.indexOf("http") < 0)
                            iUrl7 = pubServer + iUrl7;
                        if (!StringUtils.isBlank(iUrl7)) {
                            Glide.with(activity).load(iUrl7).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(ballotItemViewCache.ballotImageView);
                        }
                    } else {
                        if (is2Gor3G) {

                            // With isChecked set on a mobile network, the default logo is set as
                            // background and no download starts.
                            ballotItemViewCache.ballotImageView
                                    .setBackgroundResource(R.drawable.list_image_default_logo);
                        } else {
                            if (iUrl7.indexOf("http") < 0)
                                iUrl7 = pubServer + iUrl7;
                            if (!StringUtils.isBlank(iUrl7)) {
                                Glide.with(activity).load(iUrl7).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(ballotItemViewCache.ballotImageView);
                            }
                        }
                    }
                } else {
                    ballotItemViewCache.ballotImageView.setVisibility(View.GONE);
                }

                if (fontStyle == 0) {

                    ballotItemViewCache.ballotTitleView.setTypeface(Typeface.DEFAULT);
                    ballotItemViewCache.ballotAbstractView.setTypeface(Typeface.DEFAULT);
                } else if (fontStyle == 1) {

                    ballotItemViewCache.ballotTitleView.setTypeface(readApp.getTypeface());
                    ballotItemViewCache.ballotAbstractView.setTypeface(readApp.getTypeface());
                }

                // Ballot rows open through dealBallot, which reads votenodeid and votetype from
                // extproperty.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dealBallot(thisMap7);
                    }
                });
                break;
            }
            case TYPE_9: {
                // 积分商城
                final int currentID = 210 == columnStyle ? position - 1 : GetListIndex(position - nCnt);
                final HashMap<String, String> thismap8 = dataList.get(currentID);
                // Only the first data row (data index 0) shows the hot badge; the else branch
                // hides it again on recycled views.
                if (currentID == 0) {
                    intgralMallItemViewCache.IntgralMallHotSign.setVisibility(View.VISIBLE);
                } else {
                    intgralMallItemViewCache.IntgralMallHotSign.setVisibility(View.GONE);
                }
                String intgralmalltitle8 = MapUtils.getString(thismap8, "title");
                intgralMallItemViewCache.IntgralMallTitle.setText(intgralmalltitle8);
                // Mall pictures prefer picSmall, then picMiddle, then picBig; without one, the
                // default logo becomes the background.
                iUrl = MapUtils.getString(thismap8, "picSmall");

                if (StringUtils.isBlank(iUrl))
                    iUrl = MapUtils.getString(thismap8, "picMiddle");
                if (StringUtils.isBlank(iUrl))
                    iUrl = MapUtils.getString(thismap8, "picBig");

                if (!StringUtils.isBlank(iUrl)) {
                    iUrl += "";
                    intgralMallItemViewCache.IntgralMallImage.setVisibility(View.VISIBLE);
                    if (!isChecked) {
                        if (iUrl.indexOf("http") < 0)
                            iUrl = pubServer + iUrl;
                        if (!StringUtils.isBlank(iUrl)) {
                            Glide.with(activity).load(iUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(intgralMallItemViewCache.IntgralMallImage);
                        }
                    } else {
                        if (is2Gor3G) {
                            intgralMallItemViewCache.IntgralMallImage.setBackgroundResource(R.drawable.list_image_default_logo);
                        } else {
                            if (iUrl.indexOf("http") < 0)
                                iUrl = pubServer + iUrl;

                            if (!StringUtils.isBlank(iUrl)) {
                                Glide.with(activity).load(iUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(intgralMallItemViewCache.IntgralMallImage);
                            }
                        }
                    }

                } else {
                    intgralMallItemViewCache.IntgralMallImage.setBackgroundResource(R.drawable.list_image_default_logo);
                }

                String extproperty8 = MapUtils.getString(thismap8, "extproperty");

                String integralmallscore8 = "";
                String integralmallsurplus8 = "";

                // extproperty JSON supplies the score (inteScore) and the remaining count
                // (inteCount). Both stay empty strings when it is blank or parses to an empty map,
                // which clears recycled text.
                if (extproperty8 != null && !StringUtils.isBlank(extproperty8)) {
                    HashMap<String, String> hashMap = JsonUtils.toHashMap(extproperty8);

                    if (hashMap != null && hashMap.size() > 0) {
                        integralmallscore8 = MapUtils.getString(hashMap, "inteScore");
                        integralmallsurplus8 = MapUtils.getString(hashMap, "inteCount");
                    }
                }

                intgralMallItemViewCache.IntgralMallScore.setText(integralmallscore8);
                intgralMallItemViewCache.IntgralMallSurplus.setText(integralmallsurplus8);

                final String url8 = iUrl;
                final TextView titleText8 = intgralMallItemViewCache == null ? null : intgralMallItemViewCache.IntgralMallTitle;

                // Mall rows open the native article screen with the picture URL resolved above.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        dealItemClick(titleText8, null, thismap8, currentID, url8);
                    }
                });
                break;
            }
            case TYPE_10: {
                // 专区
                final int currentID = 210 == columnStyle ? position - 1 : GetListIndex(position
                        - nCnt);
                final HashMap<String, String> thisMap9 = dataList.get(currentID);
                String title9 = MapUtils.getString(thisMap9, "title");
                String publishtime9 = MapUtils.getString(thisMap9, "publishtime");
                String time9 = DateUtils.transRelativeTime(publishtime9);
                String extproperty9 = MapUtils.getString(thisMap9, "extproperty");
                String keyWord9 = MapUtils.getString(thisMap9, "keyWord");
                // keyWord fills the position label. A blank value hides the label so a recycled
                // row does not keep the last text.
                if (viewspotCache.position != null && !StringUtils.isBlank(keyWord9)) {
                    viewspotCache.position.setText(keyWord9);
                    viewspotCache.position.setVisibility(View.VISIBLE);
                } else if (viewspotCache.position != null) {
                    viewspotCache.position.setVisibility(View.GONE);
                }
                HashMap<String, String> map9;
                // Zone rows parse extproperty with json2Map, while other rows use toHashMap. A
                // blank value leaves no map, which hides the discount badge.
                if (!StringUtils.isBlank(extproperty9)) {
                    map9 = JsonUtils.json2Map(extproperty9);
                } else {
                    map9 = null;
                }
                if (map9 != null && viewspotCache.discount != null) {

                    // Only the presence of discountUrl matters: any non-blank value shows the
                    // discount badge.
                    String discount9 = MapUtils.getString(map9, "discountUrl");//优惠
                    if (!StringUtils.isBlank(discount9)) {

                        viewspotCache.discount.setVisibility(View.VISIBLE);
                    } else {
                        viewspotCache.discount.setVisibility(View.GONE);
                    }
                } else if (viewspotCache.discount != null) {
                    viewspotCache.discount.setVisibility(View.GONE);
                }

                viewspotCache.timeView.setText(time9);
                // The read count comes from the readCount field here; other row types use
                // countClick.
                String readCount9 = MapUtils.getString(thisMap9, "readCount");
                if (viewspotCache.readCountTV != null) {
                    viewspotCache.readCountTV.setText(readCount9);
                }

                if (mKeyWords != null && mKeyWords.size() > 0) {
                    title9 = RegexStringUtils.markString(mKeyWords, title9);
                    viewspotCache.titleView.setText(Html.fromHtml(title9));
                } else {
                    viewspotCache.titleView.setText(title9);
                }
                if (viewspotCache.tag != null) {
                    if (!StringUtils.isBlank(MapUtils.getString(thisMap9, "isRel")))
                        isRel = Integer.parseInt(MapUtils.getString(thisMap9,
                                "isRel"));
                    if (isRel == 0) {
                        tag = MapUtils.getString(thisMap9, "tag");
                    } else if (isRel == 1) {
                        tag = MapUtils.getString(thisMap9, "colName");
                        tag = tag.substring(tag.lastIndexOf("~") + 1);
                    }
                    tag = "";
                    if (!StringUtils.isBlank(tag)) {
                        viewspotCache.tag.setText(tag);
                        viewspotCache.tag.setVisibility(View.VISIBLE);
                    } else {
                        viewspotCache.tag.setVisibility(View.GONE);
                    }
                }
                // Zone pictures prefer picSmall, then picMiddle, then picBig, and a blank result
                // hides the image view.
                iUrl = MapUtils.getString(thisMap9, "picSmall");
                if (StringUtils.isBlank(iUrl))
                    iUrl = MapUtils.getString(thisMap9, "picMiddle");
                if (StringUtils.isBlank(iUrl))
                    iUrl = MapUtils.getString(thisMap9, "picBig");
                if (!StringUtils.isBlank(iUrl) && viewspotCache.imageView != null) {

                    iUrl += "";
                    viewspotCache.imageView.setVisibility(View.VISIBLE);
                    if (!isChecked) {
                        if (iUrl.indexOf("http") < 0)
                            iUrl = pubServer + iUrl;
                        viewspotCache.imageView.setImageResource(R.drawable.list_image_default_logo);
                        if (!StringUtils.isBlank(iUrl)) {
                            Log.d("lcy", "NewsAdapter imageUrl == " + iUrl);
                            Glide.with(activity).load(iUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(viewspotCache.imageView);
                        }
                    } else {
                        if (is2Gor3G) {
                            viewspotCache.imageView.setImageResource(R.drawable.list_image_default_logo);
                        } else {
                            if (iUrl.indexOf("http") < 0)
                                iUrl = pubServer + iUrl;
                            viewspotCache.imageView.setImageResource(R.drawable.list_image_default_logo);
                            if (!StringUtils.isBlank(iUrl)) {
                                Log.d("lcy", "NewsAdapter imageUrl == " + iUrl);
                                Glide.with(activity).load(iUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(viewspotCache.imageView);
                            }
                        }

                    }
                } else if (viewspotCache.imageView != null) {

                    viewspotCache.imageView.setVisibility(View.GONE);
                }
                try {

                    mContext.getString(R.string.show_news_item_abstract);
                    String strAbs = MapUtils.getString(thisMap9, "attAbstract");

                    if (!StringUtils.isBlank(strAbs)) {
                        // Search rows have no abstract view. The catch below keeps the resulting
                        // exception from stopping the bind.
                        viewspotCache.abstractView.setVisibility(View.VISIBLE);
                        viewspotCache.abstractView.setText(strAbs);
                    } else
                        viewspotCache.abstractView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Video rows have no abstract view and maintenance rows have no time view, so each
                // branch touches only the views that exist.
                if (fontStyle == 0) {
                    if (isFromVideo) {
                        viewspotCache.titleView.setTypeface(Typeface.DEFAULT);
                        viewspotCache.timeView.setTypeface(Typeface.DEFAULT);
                    } else if (isFromMaintain) {
                        // 运维频道
                        viewspotCache.titleView.setTypeface(Typeface.DEFAULT);
                        viewspotCache.abstractView.setTypeface(Typeface.DEFAULT);
                    } else {
                        viewspotCache.titleView.setTypeface(Typeface.DEFAULT);
                        viewspotCache.abstractView.setTypeface(Typeface.DEFAULT);
                        viewspotCache.timeView.setTypeface(Typeface.DEFAULT);
                    }
                } else if (fontStyle == 1) {
                    if (!isFromVideo && !isFromMaintain) {
                        viewspotCache.titleView.setTypeface(readApp.getTypeface());
                        viewspotCache.abstractView.setTypeface(readApp.getTypeface());
                        viewspotCache.timeView.setTypeface(readApp.getTypeface());
                    }
                }

                final TextView titleView9 = viewspotCache == null ? null : viewspotCache.titleView;
                final TextView abstractView9 = viewspotCache == null ? null : viewspotCache.abstractView;
                final String url9 = iUrl;
                // Zone rows open the native article screen with the resolved picture URL.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dealItemClick(titleView9, abstractView9, thisMap9,
                                currentID, url9);
                    }
                });
                break;
            }
            case TYPE_11:
            case TYPE_11_BIG: {
                // 直播
                final int currentID = 210 == columnStyle ? position - 1 : GetListIndex(position
                        - nCnt);
                // Live rows, small or big, bind through this one case.
                final HashMap<String, String> thisMap10 = dataList.get(currentID);
                String newTitle = MapUtils.getString(thisMap10, "title");
                viewCache.titleView.setText(newTitle);
                if (position == 0) {
                    viewCache.titleView.setTextSize(25);
                } else {
                    viewCache.titleView.setTextSize(19);
                }
                // Small mode prefers picSmall and hides the slot without a picture. Big mode
                // prefers picMiddle and keeps the slot visible.
                if (isBigMode == 0) {//小图
                    iUrl = MapUtils.getString(thisMap10, "picSmall");
                    if (StringUtils.isBlank(iUrl))
                        iUrl = MapUtils.getString(thisMap10, "picMiddle");
                    if (StringUtils.isBlank(iUrl))
                        iUrl = MapUtils.getString(thisMap10, "picBig");
                    if (!StringUtils.isBlank(iUrl) && viewCache.imageView != null) {
                        viewCache.imageView.setVisibility(View.VISIBLE);
                        if (!isChecked) {
                            if (iUrl.indexOf("http") < 0)
                                iUrl = pubServer + iUrl;
                            viewCache.imageView.setImageResource(R.drawable.nflogo);
                            if (!StringUtils.isBlank(iUrl)) {
                                Log.i(TAG, "TYPE_11===imageUrl===" + iUrl);
                                Glide.with(activity).load(iUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(viewCache.imageView);
                            } else {
                                viewCache.imageView.setVisibility(View.GONE);
                                viewCache.imageView.setImageResource(R.drawable.nflogo);
                            }
                        } else {
                            if (is2Gor3G) {

                                viewCache.imageView.setImageResource(R.drawable.nflogo);
                            } else {
                                if (iUrl.indexOf("http") < 0)
                                    iUrl = pubServer + iUrl;
                                if (!StringUtils.isBlank(iUrl)) {
                                    Glide.with(activity).load(iUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(viewCache.imageView);
                                }
                            }
                        }

                    } else if (viewCache.imageView != null) {
                        viewCache.imageView.setVisibility(View.GONE);
                        viewCache.imageView.setImageResource(R.drawable.nflogo);
                    }
                } else {//大图
                    iUrl = MapUtils.getString(thisMap10, "picMiddle");
                    if (StringUtils.isBlank(iUrl))
                        iUrl = MapUtils.getString(thisMap10, "picBig");
                    if (StringUtils.isBlank(iUrl))
                        iUrl = MapUtils.getString(thisMap10, "picSmall");
                    if (!StringUtils.isBlank(iUrl) && viewCache.imageView != null) {
                        viewCache.imageView.setVisibility(View.VISIBLE);
                        if (!isChecked) {
                            if (iUrl.indexOf("http") < 0)
                                iUrl = pubServer + iUrl;
                            viewCache.imageView.setImageResource(R.drawable.list_image_default_big);
                            if (!StringUtils.isBlank(iUrl)) {
                                Log.i(TAG, "TYPE_11===imageUrl===" + iUrl);
                                Glide.with(activity).load(iUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.list_image_default_big).into(viewCache.imageView);
                            }
                        } else {
                            if (is2Gor3G) {

                                viewCache.imageView.setImageResource(R.drawable.list_image_default_big);
                            } else {
                                if (iUrl.indexOf("http") < 0)
                                    iUrl = pubServer + iUrl;
                                if (!StringUtils.isBlank(iUrl)) {
                                    Glide.with(activity).load(iUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.list_image_default_big).into(viewCache.imageView);
                                }
                            }
                        }

                    } else if (viewCache.imageView != null) {
                        viewCache.imageView.setVisibility(View.VISIBLE);
                    }

                }
                // The abstract is shown only when attAbstract is non-blank and the layout has an
                // abstract view.
                String strTemp = MapUtils.getString(thisMap10, "attAbstract");
                if (!StringUtils.isBlank(strTemp) && viewCache.abstractView != null) {
                    viewCache.abstractView.setVisibility(View.VISIBLE);
                    viewCache.abstractView.setText(strTemp);
                } else if (viewCache.abstractView != null)
                    viewCache.abstractView.setVisibility(View.GONE);
                String source10 = MapUtils.getString(thisMap10, "source");
                if (!StringUtils.isBlank(source10) && viewCache.sourceView != null) {
                    viewCache.sourceView.setText(source10);
                }
                String time10 = MapUtils.getString(thisMap10, "publishtime");
                time10 = DateUtils.transRelativeTime(time10);
                Log.i(TAG, "TYPE_11===displayTime===" + time10);
                viewCache.timeView.setText(time10);

                strTemp = MapUtils.getString(thisMap10, "countClick");
                String commentCount10 = MapUtils.getString(thisMap10, "countDiscuss");
                setViewDispaly(viewCache, true, true, true);
                // Read counts use the same shortening rule as ordinary rows.
                if (viewCache.readCountTV != null) {
                    if (strTemp.length() < 6) {
                        viewCache.readCountTV.setText(strTemp);
                    } else {
                        strTemp = strTemp.substring(0, 2);
                        viewCache.readCountTV.setText(strTemp + "10万+");
                    }
                }
                if (viewCache.commentCountTV != null) {
                    viewCache.commentCountTV.setText(commentCount10);
                    if (strTemp.length() < 6) {

                        viewCache.commentCountTV.setText(commentCount10);
                    } else {
                        commentCount10 = commentCount10.substring(0, 2);
                        viewCache.commentCountTV.setText(commentCount10 + "10万+");
                    }
                }

                if (viewCache.tagView != null) {
                    if (!StringUtils.isBlank(MapUtils.getString(thisMap10, "isRel")))
                        isRel = Integer.parseInt(MapUtils.getString(thisMap10,
                                "isRel"));
                    if (isRel == 0) {
                        tag = MapUtils.getString(thisMap10, "tag");
                    } else if (isRel == 1) {
                        tag = MapUtils.getString(thisMap10, "colName");
                        tag = tag.substring(tag.lastIndexOf("~") + 1);
                    }
                    tag = "";
                    if (!StringUtils.isBlank(tag)) {
                        if ("视频".equals(tag)) {
                            viewCache.tagVideoView.setVisibility(View.VISIBLE);
                            viewCache.tagView.setVisibility(View.GONE);
                        } else {
                            viewCache.tagView.setText(tag);
                            viewCache.tagView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewCache.tagView.setVisibility(View.GONE);
                    }
                }
                if (fontStyle == 0) {

                    viewCache.titleView.setTypeface(Typeface.DEFAULT);
                    viewCache.abstractView.setTypeface(Typeface.DEFAULT);
                } else if (fontStyle == 1) {

                    viewCache.titleView.setTypeface(readApp.getTypeface());
                    viewCache.abstractView.setTypeface(readApp.getTypeface());
                }
                MapUtils.getString(thisMap10, "contentUrl");
                // Live rows always open through dealLive, whatever their contentUrl.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dealLive(thisMap10);
                    }
                });
                break;
            }
            case TYPE_12: {//发布式和政务互动个人列表
                final int currentID = 210 == columnStyle ? position - 1 : GetListIndex(position
                        - nCnt);
                // TYPE_12 rows use the same index rule as the other data rows; the title fills the
                // name field.
                final HashMap<String, String> mapps = dataList.get(currentID);

                String title = MapUtils.getString(mapps, "title");
                politicalSituationCache.pslist_username.setText(title);

                iUrl = MapUtils.getString(mapps, "picSmall");
                if (StringUtils.isBlank(iUrl))
                    iUrl = MapUtils.getString(mapps, "picMiddle");
                if (StringUtils.isBlank(iUrl))
                    iUrl = MapUtils.getString(mapps, "picBig");
                // In search mode the photo is hidden and no picture is loaded.
                if (isFromSearch) {

                    politicalSituationCache.pslist_userphoto.setVisibility(View.GONE);
                } else {
                    if (!StringUtils.isBlank(iUrl)) {

                        iUrl += "";
                        politicalSituationCache.pslist_userphoto.setVisibility(View.VISIBLE);
                        if (!isChecked) {
                            if (iUrl.indexOf("http") < 0)
                                iUrl = pubServer + iUrl;
                            if (!StringUtils.isBlank(iUrl)) {
                                psImageUrl = iUrl;
                                Log.i(TAG, "TYPE_12===imageUrl===" + iUrl);
                                Glide.with(activity).load(iUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(politicalSituationCache.pslist_userphoto);
                            }
                        } else {
                            if (is2Gor3G) {

                                politicalSituationCache.pslist_userphoto
                                        .setImageResource(R.drawable.list_image_default_big);
                            } else {
                                if (iUrl.indexOf("http") < 0)
                                    iUrl = pubServer + iUrl;
                                if (!StringUtils.isBlank(iUrl)) {
                                    psImageUrl = iUrl;
                                    Glide.with(activity).load(iUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(politicalSituationCache.pslist_userphoto);
                                }
                            }
                        }
                    } else {
                        politicalSituationCache.pslist_userphoto
                                .setImageResource(R.drawable.list_image_default_big);
                    }
                }
                String introtitle = MapUtils.getString(mapps,
                        "introtitle");
                // A blank introtitle writes an empty string, so a recycled row does not keep the
                // previous person's text.
                if (!StringUtils.isBlank(introtitle)) {
                    politicalSituationCache.pslit_userinfo.setText(introtitle);
                } else {
                    politicalSituationCache.pslit_userinfo.setText("");
                }
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dealPoliticalSituation(mapps, psImageUrl);
                    }
                });
                break;
            }
            case TYPE_13: {//显示图集类型
                // TYPE_13 rows use the same index rule as the other data rows.
                final int currentID = 210 == columnStyle ? position - 1 : GetListIndex(position
                        - nCnt);
                Log.i(TAG, "image执行了getview方法，position===" + position);
                final HashMap<String, String> imageMap = dataList.get(currentID);
                MapUtils.getString(imageMap, "fileId");
                // Captured for the click listener. dealItemClick receives this small picture URL
                // rather than the one loaded into the row.
                final String tempImageUrl = MapUtils.getString(imageMap, "picSmall");
                String imageTilte = MapUtils.getString(imageMap, "title");
                MapUtils.getString(imageMap, "picCount");

                String publishTime = MapUtils.getString(imageMap, "publishtime");
                publishTime = DateUtils.transRelativeTime(publishTime);
                String counmentCounter = MapUtils.getString(imageMap, "countClick");
                String couuntDiscuss = MapUtils.getString(imageMap, "commentCount");
                // The comment count comes from the commentCount field here, unlike the
                // countDiscuss field other rows read.
                if (holder.commentCountTV != null) {
                    holder.commentCountTV.setText(couuntDiscuss);
                }
                if (holder.textView != null) {
                    holder.textView.setText(imageTilte);
                }
                if (holder.readCount_tv != null)
                    holder.readCount_tv.setText(counmentCounter + "人阅读");

                if (holder.time != null)
                    holder.time.setText(publishTime);
                String source1 = MapUtils.getString(imageMap, "source");
                if (!StringUtils.isBlank(source1) && holder.sourceView != null) {
                    holder.sourceView.setText(source1);
                }
                if (holder.tag != null) {
                    if (!StringUtils.isBlank(MapUtils.getString(imageMap, "isRel")))
                        isRel = Integer.parseInt(MapUtils.getString(imageMap,
                                "isRel"));
                    if (isRel == 0) {
                        tag = MapUtils.getString(imageMap, "tag");
                    } else if (isRel == 1) {
                        tag = MapUtils.getString(imageMap, "colName");
                        tag = tag.substring(tag.lastIndexOf("~") + 1);
                    }
                    tag = "";
                    Log.i(TAG, "category===" + tag);
                    if (!StringUtils.isBlank(tag)) {
                        holder.tag.setText(tag);
                        holder.tag.setVisibility(View.VISIBLE);
                        holder.station.setVisibility(View.VISIBLE);
                    } else {
                        holder.tag.setVisibility(View.GONE);
                        holder.station.setVisibility(View.GONE);

                    }
                }
                String extproperty13 = MapUtils.getString(imageMap, "extproperty");
                if (extproperty13 != null && !StringUtils.isBlank(extproperty13)) {
                    HashMap<String, String> ext = JsonUtils.toHashMap(extproperty13);

                    if (ext != null && ext.size() > 0) {
                        MapUtils.getInteger(ext, "detailsStyle");
                    }

                }

                final ArrayList<ImageView> imageN_image = new ArrayList<ImageView>();
                imageN_image.add(holder.imageView1);
                imageN_image.add(holder.imageView2);
                imageN_image.add(holder.imageView3);

                // Only the part between the first [ and the last ] is cut out and logged. The
                // picture shown comes from the pic fields below.
                String imageStr = MapUtils.getString(imageMap, "threePhotosUrl");
                Log.i(TAG, "images===" + imageStr);
                if (imageStr != null) {
                    try {
                        if (!imageStr.trim().equals("")) {
                            String imageTemp = imageStr.substring(imageStr.indexOf("[") + 1, imageStr.lastIndexOf("]"));
                            Log.i(TAG, "imageTemp===" + imageTemp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Prefers picMiddle, then picBig, then picSmall, loaded into the first image view
                // only.
                String imageName = MapUtils.getString(imageMap, "picMiddle");
                if (StringUtils.isBlank(imageName))
                    imageName = MapUtils.getString(imageMap, "picBig");
                if (StringUtils.isBlank(imageName))
                    imageName = MapUtils.getString(imageMap, "picSmall");
                String imageUrl = imageName;
                if (!StringUtils.isBlank(imageName)) {
                    Log.i(TAG, "大图稿件有图片");
                    if (!isChecked) {
                        imageN_image.get(0).setImageResource(R.drawable.list_image_default_big);
                        if (!StringUtils.isBlank(imageUrl)) {
                            Log.d("lcy", "NewsAdapter imageUrl == " + iUrl);
                            Glide.with(activity).load(imageUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(
                                    imageN_image.get(0));
                        }
                    } else {
                        if (is2Gor3G) {
                            imageN_image.get(0).setImageResource(R.drawable.list_image_default_big);
                        } else {
                            imageN_image.get(0).setImageResource(R.drawable.list_image_default_big);
                            if (!StringUtils.isBlank(imageUrl)) {
                                Log.d("lcy", "NewsAdapter imageUrl == " + iUrl);
                                Glide.with(activity).load(imageUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.list_image_default_big).into(
                                        imageN_image.get(0));
                            }
                        }
                    }
                } else {
                    Log.i(TAG, "大图稿件没有图片");
                    imageN_image.get(0).setImageResource(R.drawable.list_image_default_big);
                }

                // style stays 1 when articleType is blank. A non-numeric articleType throws
                // NumberFormatException during binding.
                if (!StringUtils.isBlank(MapUtils.getString(imageMap, "articleType")))
                    style = Integer.parseInt(MapUtils.getString(imageMap, "articleType"));

                final TextView titleView13 =
                        holder.textView == null ? null : holder.textView;
                final int showStyle = style;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Style 0 opens the native article with the small picture URL, style 6
                        // opens the live screen, and any other value opens the image viewer.
                        if (showStyle == 0) {

                            dealItemClick(titleView13, null, imageMap, currentID,
                                    tempImageUrl);
                        } else if (showStyle == 6) {
                            dealLive(imageMap);
                        } else {
                            dealImageItemClick(titleView13, null, imageMap, currentID);
                        }
                    }
                });
                break;
            }
            case TYPE_COLUMN_ICON:
                // Requires a non-null Column. The target is the view created moments earlier in
                // this same call, since this row is never reused.
                Glide.with(activity).load(currentColumn.getHighColumnImgUrl()).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable
                        .list_image_default_logo).into(columnIconImage);

                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Submits the click event, then copies praise count, title, publish time and abstract into a
     * SeeLiving, using linkID rather than fileId as its fileId. SeeListItemDetailActivity receives
     * it as a Serializable extra.
     */
    protected void dealLive(HashMap<String, String> thisMap) {
        readApp.eventSubmitUtil.submitArticleClickEvent(
                MapUtils.getString(thisMap, "fileId"), fullNodeName);

        SeeLiving seeLiving = new SeeLiving();
        Log.i(TAG, "NewsAdapter-dealLive-thisMap-" + thisMap.toString());
        seeLiving.countPraise = MapUtils.getInteger(thisMap, "countPraise");
        seeLiving.fileId = MapUtils.getString(thisMap, "linkID");
        seeLiving.title = MapUtils.getString(thisMap, "title");
        seeLiving.publishtime = MapUtils.getString(thisMap, "publishtime");
        seeLiving.content = MapUtils.getString(thisMap, "attAbstract");
        Intent intent = new Intent(activity, SeeListItemDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("seeLiving", seeLiving);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    private void setViewDispaly(ViewCache viewCache, boolean b,
                                boolean b2, boolean b3) {

    }

    /**
     * Submits the click event and opens XHSpecialActivity for the row's linkID, passed as
     * specialnodeid, together with the side-show view as a Parcelable. The id is also kept in the
     * specialnodeid field.
     */
    protected void dealSpecial(HashMap<String, String> map6) {
        readApp.eventSubmitUtil.submitArticleClickEvent(
                MapUtils.getString(map6, "fileId"), fullNodeName);
        specialnodeid = MapUtils.getString(map6, "linkID");
        Intent intent = new Intent(activity, XHSpecialActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("specialnodeid", specialnodeid);
        bundle.putParcelable("myMoveView", myMoveView);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    /**
     * Reads specialnodeid from the row's extproperty JSON into politicalsituationId. A non-blank
     * id opens PoliticalSituationArticleActivity with the row map, the image URL and the column's
     * id, name and path, which needs a non-null Column. A blank id shows a toast instead.
     */
    protected void dealPoliticalSituation(HashMap<String, String> map,
                                          String imageUrl) {
        readApp.eventSubmitUtil.submitArticleClickEvent(
                MapUtils.getString(map, "fileId"), fullNodeName);
        String extproperty = MapUtils.getString(map, "extproperty");
        HashMap<String, String> hashMap = null;
        if (!StringUtils.isBlank(extproperty)) {
            hashMap = JsonUtils.toHashMap(extproperty);
        }
        Log.i(TAG, "extproperty===" + hashMap);
        if (hashMap != null)
            politicalsituationId = MapUtils.getString(hashMap, "specialnodeid");

        if (!StringUtils.isBlank(politicalsituationId)) {
            Intent intent = new Intent(activity, PoliticalSituationArticleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("politicalsituationId", politicalsituationId);
            bundle.putInt("parentColumnId", currentColumn.getColumnID());
            bundle.putString("parentColumnName", currentColumn.getColumnName());
            bundle.putSerializable("thisMap", map);
            bundle.putString("fullNodeName", currentColumn.getFullNodeName());
            bundle.putString("imageUrl", imageUrl);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            Toast.makeText(mContext, "后台发稿错误", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Submits the click event and opens BallotActivity. votenodeid and votetype are parsed with
     * Integer.parseInt, so a missing or non-numeric value in extproperty throws
     * NumberFormatException. The row's fileId is sent under the key parentColumnId.
     */
    protected void dealBallot(HashMap<String, String> map) {
        readApp.eventSubmitUtil.submitArticleClickEvent(
                MapUtils.getString(map, "fileId"), fullNodeName);

        String extproperty = MapUtils.getString(map, "extproperty");
        HashMap<String, String> hashMap = null;
        if (!StringUtils.isBlank(extproperty)) {
            hashMap = JsonUtils.toHashMap(extproperty);
        }

        if (hashMap != null) {
            votenodeid = Integer.parseInt(MapUtils.getString(hashMap, "votenodeid"));
            votetype = Integer.parseInt(MapUtils.getString(hashMap, "votetype"));
        }
        int parentColumnId = MapUtils.getInteger(map, "fileId");

        Intent intent = new Intent(activity, BallotActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("votenodeid", votenodeid);
        bundle.putParcelable("myMoveView", myMoveView);
        bundle.putInt("votetype", votetype);
        bundle.putInt("parentColumnId", parentColumnId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Replaces the rows and rebuilds the carousel and list index tables. It does not call
     * notifyDataSetChanged itself.
     */
    public void setData(ArrayList<HashMap<String, String>> list) {
        dataList = list;
        InitTopListIndex();
    }

    /**
     * Replaces the rows without rebuilding arrForIndex or topArticleNum. Only styles 209, 210 and
     * 212 map positions without arrForIndex.
     */
    public void setChannelData(ArrayList<HashMap<String, String>> list) {
        dataList = list;
    }

    /**
     * Clears the list in place, so the caller's list object is emptied too.
     */
    public void setClear() {
        if (dataList != null)
            dataList.clear();
    }

    /**
     * Row count is the data rows outside the carousel plus the header rows. Style 210: rows + 1,
     * so 10 rows give 11. Styles 209/212: rows + 1 without a carousel; a carousel of 3 over 10
     * rows gives 10-3+2 = 9; a carousel holding every row gives 2. Other styles: an empty list
     * gives 0, no carousel gives the row count, a carousel of 3 over 10 rows gives 8, a carousel
     * holding every row gives 1, and a null list gives 1.
     */
    @Override
    public int getCount() {
        int iCount = 1;
        // 当为图片栏目时,加载要显示头控件
        if (210 == columnStyle) {
            iCount = dataList != null ? dataList.size() + 1 : 1;
        } else if (COLUMSTYLE_CHANNEL.equals(String.valueOf(columnStyle))
                || DATA_CHANNEL.equals(String.valueOf(columnStyle))) {
            if (topArticleNum == 0) {
                iCount = dataList != null ? dataList.size() + 1 : 1;
            } else if (dataList != null && dataList.size() > topArticleNum) {
                iCount = dataList.size() - topArticleNum + 2;// 2=headerView+dataList
            } else {
                iCount = 2;
            }
        } else {
            if (dataList != null && dataList.size() == 0) {
                iCount = 0;
            } else if (topArticleNum == 0) {
                if (dataList != null && dataList.size() > topArticleNum) {
                    iCount = dataList.size() - topArticleNum;
                }
            } else {
                if (dataList != null && dataList.size() > topArticleNum) {
                    iCount = dataList.size() - topArticleNum + 1;
                }
            }
        }

        return iCount;
    }

    /**
     * Classifies a position and, as side effects, sets the type field and isBigMode for it. The
     * checks run in order: the style 209 sub-column row (position 0 without a carousel, position 1
     * with one), the style 210 column image at 0, the style 212 header at 0, the carousel header
     * at 0, and otherwise the data row's articleType.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_2;
        if (topArticleNum == 0 && position == 0
                && COLUMSTYLE_CHANNEL.equals(String.valueOf(columnStyle))) {
            // 频道首屏
            type = TYPE_SUBCOLUMN;
            viewType = type;
        } else if (topArticleNum != 0 && 1 == position
                && COLUMSTYLE_CHANNEL.equals(String.valueOf(columnStyle))) {
            type = TYPE_SUBCOLUMN;
            viewType = type;
        } else if (210 == columnStyle && position == 0) {
            type = TYPE_COLUMN_ICON;
            viewType = type;
        } else if (DATA_CHANNEL.equals(String.valueOf(columnStyle)) && position == 0) {
            // 数据频道
            type = TYPE_1;
            viewType = type;
        } else {
            if (topArticleNum != 0 && position == 0) {
                type = TYPE_1;
            } else {
                int nCnt = 0;
                if (topArticleNum > 0)
                    nCnt = 1;

                // Same index rule as getView, so the row classified here is the row bound there.
                int currentID = 210 == columnStyle ? position - 1 : GetListIndex(position - nCnt);

                Log.i(TAG, "position===" + position + ",nCnt===" + nCnt + ",currentID===" + currentID);

                // A negative index, which GetListIndex returns past the end of arrForIndex, is
                // reported as TYPE_2 without touching the type field.
                if (currentID < 0)
                    return viewType;

                if (currentID < dataList.size()) {
                    HashMap<String, String> map = dataList.get(currentID);
                    String headerType = MapUtils.getString(map, "articleType");
                    Log.i(TAG, "NewsAdapter-headerType===" + headerType);
                    // isBigMode is reset for every row and set from bigPic when present. A
                    // non-numeric bigPic throws NumberFormatException.
                    isBigMode = 0;
                    if (!StringUtils.isBlank(MapUtils.getString(map, "bigPic"))) {
                        isBigMode = Integer.parseInt(MapUtils.getString(map, "bigPic"));
                    }
                    // Mapping from articleType to row type: "7" and "72" give TYPE_3, "8" TYPE_4,
                    // "4" TYPE_5, "1" TYPE_6, "3" TYPE_7, "68" TYPE_8, "70" TYPE_9, "71" TYPE_10
                    // and "6" TYPE_11. Any other value, or a missing one, gives TYPE_2.
                    if ("7".equals(headerType)) { // 活动
                        type = TYPE_3;
                    } else if ("8".equals(headerType)) { // 广告
                        type = TYPE_4;
                    } else if ("4".equals(headerType)) { // 视频
                        type = TYPE_5;
                    } else if ("1".equals(headerType)) { // 多图
                        type = TYPE_6;
                    } else if ("3".equals(headerType)) { // 专题
                        type = TYPE_7;
                    } else if ("68".equals(headerType)) { // 投票
                        type = TYPE_8;
                    } else if ("70".equals(headerType)) { // 积分商城
                        type = TYPE_9;
                    } else if ("71".equals(headerType)) {//专区
                        type = TYPE_10;
                    } else if ("72".equals(headerType)) {

                        type = TYPE_3;
                    } else if ("6".equals(headerType)) {// 直播
                        type = TYPE_11;
                    } else {
                        type = TYPE_2;
                    }
                    // Position 0 always uses big-picture mode, whatever bigPic says.
                    if (position == 0) {//第一屏显示大图
                        isBigMode = 1;
                    }
                    // Only TYPE_2, 5, 6, 7 and 11 have big twins; TYPE_3, 4, 8, 9 and 10 ignore
                    // isBigMode. Example: articleType "4" with bigPic "1" becomes TYPE_5_BIG (18),
                    // while articleType "7" with bigPic "1" stays TYPE_3.
                    if (type == TYPE_5 && isBigMode == 1) {
                        type = TYPE_5_BIG;
                    }
                    if (type == TYPE_2 && isBigMode == 1) {
                        type = TYPE_2_BIG;
                    }
                    if (type == TYPE_11 && isBigMode == 1) {
                        type = TYPE_11_BIG;
                    }
                    if (type == TYPE_6 && isBigMode == 1) {
                        type = TYPE_6_BIG;
                    }
                    if (type == TYPE_7 && isBigMode == 1) {
                        type = TYPE_7_BIG;
                    }
                }
            }
            viewType = type;
        }
        return viewType;
    }

    /**
     * Fixed at 20 whatever the column style, so ListView keeps a recycle pool for every type.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_COUNTER;
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return dataList.get(position);

    }

    /**
     * Ids are positions, so they are not stable when rows are added or removed.
     */
    @Override
    public long getItemId(int location) {
        return location;
    }

    /**
     * Submits the click event with fileId and fullNodeName. If the side-show view is in state 1 or
     * 2, the tap only moves it back to main. Otherwise a bundle gets the image URL, column ids and
     * names, row index, list size, fileId as theNewsID, praise count, and the search and focus
     * flags. NewsContentViewActivity is then started for a result with request code 201 from the
     * resolved activity.
     */
    protected void dealItemClick(TextView textView, TextView abstractView,
                                 HashMap<String, String> map, int currentID, String imageUrl) {
        readApp.eventSubmitUtil.submitArticleClickEvent(
                MapUtils.getString(map, "fileId"), fullNodeName);

        int now_state = 0;
        if (myMoveView != null) {
            now_state = myMoveView.getNowState();

        }
        // now_state stays 0 without a side-show view, so the second test can only hold when
        // myMoveView is set.
        if ((myMoveView != null && now_state == 1)
                || now_state == 2) {
            myMoveView.moveToMain(true);
        } else {

            Log.i(TAG, "点击了新闻");
            MapUtils.getString(map, "contentUrl");
            Log.i(TAG, "此新闻稿件中没有视频信息");
            Intent intent = new Intent();
            Bundle uBundle = new Bundle();
            Log.i(TAG, "点击查看新闻详情页");
            uBundle.putString("imageUrl", imageUrl);
            Log.i(TAG, "在新闻列表中查看某个新闻的imageUrl====" + imageUrl);
            uBundle.putString("columnId", columnId);
            boolean isSearchResult = false;
            if (mKeyWords != null && mKeyWords.size() > 0) {
                isSearchResult = true;
            }
            String extproperty = MapUtils.getString(map, "extproperty");
            // isScore is true when the raw extproperty text contains "integral" anywhere. In that
            // case the whole dataList is serialized into the bundle as well.
            if (extproperty != null && !StringUtils.isBlank(extproperty)) {
                if (extproperty.contains("integral"))
                    isScore = true;
                else
                    isScore = false;
            } else
                isScore = false;
            uBundle.putBoolean("isScore", isScore);
            if (isScore) {
                uBundle.putSerializable("dataList", dataList);
            }
            uBundle.putBoolean("isMyFocus", isMyFocus);
            if (isMyFocus)
                uBundle.putSerializable("myfocusData", focusData);
            uBundle.putBoolean("isSearchResult", isSearchResult);
            uBundle.putInt("totalCounter", dataList.size());
            uBundle.putInt("currentID", currentID);
            uBundle.putInt("theNewsID", MapUtils.getInteger(map, "fileId"));
            uBundle.putString("picSmall", MapUtils.getString(map, "picSmall"));
            uBundle.putInt("thisParentColumnId", thisParentColumnId);
            uBundle.putInt("countPraise", MapUtils.getInteger(map, "countPraise"));
            uBundle.putString("thisParentColumnName", thisParentColumnName);
            uBundle.putString("fullNodeName", fullNodeName);
            intent.putExtras(uBundle);
            intent.setClass(activity, NewsContentViewActivity.class);
            activity.startActivityForResult(intent, 201);
        }
    }

    /**
     * Same click event and side-show handling as dealItemClick, but opens ImageViewActivity with
     * the content and share URLs, fileId, version, title and articleType. fullNodeName is added
     * only when a Column was given, and the activity is started without a request code.
     */
    protected void dealImageItemClick(TextView image_title,
                                      TextView abstractView, HashMap<String, String> map1, int currentID) {
        readApp.eventSubmitUtil.submitArticleClickEvent(
                MapUtils.getString(map1, "fileId"), fullNodeName);

        int now_state = 0;
        if (myMoveView != null) {
            now_state = myMoveView.getNowState();
        }
        if ((myMoveView != null && now_state == 1)
                || now_state == 2) {
            myMoveView.moveToMain(true);
        } else {
            Intent intent = new Intent();
            Bundle uBundle = new Bundle();
            Log.i(TAG, "点击查看某一个图片");
            uBundle.putString("shareUrl", MapUtils
                    .getString(map1, "shareUrl"));
            uBundle.putString("theContentUrl", MapUtils
                    .getString(map1, "contentUrl"));
            uBundle.putBoolean("isCollect", false);
            uBundle.putString("fileId", MapUtils.getString(map1, "fileId"));
            boolean isSearchResult = false;
            if (mKeyWords != null && mKeyWords.size() > 0) {
                isSearchResult = true;
            }
            uBundle.putBoolean("isSearchResult", isSearchResult);
            uBundle.putString("columnId", columnId);
            uBundle.putInt("theParentColumnId",
                    thisParentColumnId);
            uBundle.putInt("countPraise", MapUtils.getInteger(map1, "countPraise"));
            uBundle.putString("theParentColumnName",
                    thisParentColumnName);
            uBundle.putString("version",
                    MapUtils.getString(map1, "version"));
            uBundle.putString("title",
                    MapUtils.getString(map1, "title"));
            uBundle.putString("articleType", MapUtils.getString(map1, "articleType"));
            if (currentColumn != null) {

                uBundle.putString("fullNodeName", currentColumn.getFullNodeName());
            }
            intent.putExtras(uBundle);
            intent.setClass(mContext, ImageViewActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Handles rows opened outside the native article screen. A non-empty videoUrl is handed to any
     * installed player if the network check passes, and a toast is shown otherwise. Without one,
     * contentUrl opens in InnerWebView with share data and a slide-in animation.
     */
    protected void dealAdItemClick(TextView titleView, TextView abstractView,
                                   HashMap<String, String> map, int currentID) {
        readApp.eventSubmitUtil.submitArticleClickEvent(
                MapUtils.getString(map, "fileId"), fullNodeName);

        int now_state = 0;
        if (myMoveView != null) {
            now_state = myMoveView.getNowState();
        }
        if ((myMoveView != null && now_state == 1)
                || now_state == 2) {
            myMoveView.moveToMain(true);
        } else {

            String url = MapUtils.getString(map, "contentUrl");
            String videoUrl = MapUtils.getString(map, "videoUrl");
            Log.i(TAG, "要播放的url====" + videoUrl);
            if (videoUrl != null && !videoUrl.equals("")) {
                Log.i(TAG, "广告稿件中有视频资源");
                if (InfoHelper.checkNetWork(mContext)) {
                    Log.i(TAG, "开始播放视频了");
                    Uri uri = Uri.parse(videoUrl);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.setType("video/*");
                    it.setDataAndType(uri, "video/*");
                    try {
                        activity.startActivityForResult(it, 202);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mContext, "该视频无法播放", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error),
                            Toast.LENGTH_SHORT).show();
                }

            } else {
                Log.i(TAG, "广告稿件中没有视频资源");
                if (url.startsWith("HTTP://"))
                    url = "http" + url.substring(4);
                else if (url.startsWith("HTTPS://"))
                    url = "https" + url.substring(5);
                Log.i(TAG, "NewsAdapter-dealAdItemClick-thisMap:" + map.toString());
                Intent intent = new Intent(activity, InnerWebView.class);
                intent.putExtra("URL", url);
                Bundle bundle = new Bundle();
                bundle.putString("shareUrl",
                        MapUtils.getString(map, "contentUrl"));
                bundle.putInt("fileId", MapUtils.getInteger(map, "fileId"));
                bundle.putString("title", MapUtils.getString(map, "title"));
                bundle.putString("imageUrl",
                        MapUtils.getString(map, "picSmall"));
                bundle.putString("title", MapUtils.getString(map, "title"));
                bundle.putString("fullNodeName", fullNodeName);
                bundle.putString("isHasShare", "true");
                intent.putExtras(bundle);
                // A missing handler for the web view is logged rather than thrown.
                try {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_left_in,
                            R.anim.slide_left_out);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "Nothing available to handle " + intent);
                }

            }
        }
    }

    /**
     * Holder for TYPE_10 rows. In the search layout only titleView and timeView are found, and the
     * other fields stay null.
     */
    private static final class ViewSpotItemViewCache {
        TextView readCountTV = null;
        TextView titleView = null;
        TextView abstractView = null;
        ImageView imageView = null;
        TextView timeView = null;
        TextView tag = null;
        TextView discount = null;
        TextView position = null;
    }

    /**
     * Holder for the NewHeaderView header; the TYPE_1 bind pushes carousel pages into it.
     */
    private static final class ViewNewCacheHead {
        NewHeaderView newHeaderView = null;
    }

    /**
     * Holder for TYPE_4 rows; image1 is the adapting image view whose ratio the bind sets.
     */
    private static final class AdViewCache {
        TextView titleView = null;
        TextView tag = null;
        TextView sourceView = null;
        TextView readCountTV = null;
        SelfadaptionImageView image1 = null;
    }


    /**
     * Returns true for any active network whose type name is not wifi, and stores the same value
     * in the static is2Gor3G. Any exception is swallowed, such as the one from the null
     * NetworkInfo returned when no network is active. In that case the method returns false and
     * leaves is2Gor3G unchanged.
     */
    public static boolean getNetType(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info.getTypeName().toLowerCase().equalsIgnoreCase("wifi")) {
                is2Gor3G = false;
            } else {
                info.getExtraInfo().toLowerCase();
                is2Gor3G = true;
            }
            result = is2Gor3G;
        } catch (Exception e) {

        }
        return result;

    }

    /**
     * Holder shared by TYPE_2, 5, 7 and 11, their big twins and the search rows. Which fields are
     * found depends on the inflated layout, so the binding code null-checks the optional ones.
     */
    private static final class ViewCache {
        View station;
        ImageView tagVideoView = null;
        TextView readCountTV = null;
        TextView commentCountTV = null;
        TextView titleView = null;
        TextView abstractView = null;
        ImageView imageView = null;
        TextView timeView = null;
        TextView tagView = null;
        TextView sourceView = null;
    }

    private static final String TAG = "NewsAdapter";

    //匹配搜索结果的新闻标题
    public static String matcherSearchTitle(String title, String strPattern) {
        // Wraps every case-insensitive match of strPattern in a red font tag for Html rendering,
        // keeping the matched text as written. strPattern is a regular expression, not a literal,
        // so characters such as . or ( keep their regex meaning. Example: title "Hello World" with
        // pattern "world" gives "Hello <font color='#ff0000'>World</font>".
        String content = title;
        String wordReg = "(?i)" + strPattern;
        StringBuffer sb = new StringBuffer();
        Matcher m = Pattern.compile(wordReg).matcher(content);
        while (m.find()) {
            m.appendReplacement(sb, "<font color='#ff0000'>" + m.group() + "</font>");
        }
        m.appendTail(sb);
        content = sb.toString();
        Log.i("Utils", content);
        Log.i("Utils", content);

        return content;
    }

    /**
     * A non-empty list switches rows created afterwards to the compact search layout, marks
     * keywords in titles and makes detail screens receive isSearchResult true.
     */
    public void setSearchKeyWords(List<String> keyWords) {
        mKeyWords = keyWords;
    }

    /**
     * When true, dealItemClick adds focusData to the detail bundle as myfocusData.
     */
    public void setIsMyFocus(boolean isMyFocus) {
        this.isMyFocus = isMyFocus;
    }

    public void setFocusDataInfo(FocusData myfocusData) {
        this.focusData = myfocusData;
    }

    /**
     * Same effect as isMainView(true).
     */
    public void hiddenTopViewpager() {
        this.isMainView = true;
    }

    /**
     * Returns the live list of carousel maps appended during header binding, not a copy.
     */
    public ArrayList<HashMap<String, String>> getTopData() {
        return this.topDataList;
    }

    /**
     * Must be set before the header row is created for the main-board styling to apply. Each
     * header bind also reads it, to leave pages without a picture empty.
     */
    public void isMainView(boolean ismainView) {
        this.isMainView = ismainView;
    }

    /**
     * Replaces full-width brackets, punctuation and quotes with ASCII ones, deletes 『 and 』, and
     * trims. Example: "【A】，B！" becomes "[A],B!".
     */
    public static String stringFilter(String str) {
        String s = str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!").replaceAll("：", ":")
                .replaceAll("，", ",").replaceAll("“", "\"")
                .replaceAll("”", "\"").replaceAll("（", "(")
                .replaceAll("）", ")");
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        return m.replaceAll("").trim();
    }

    /**
     * Reads headingChartStyle from the row's extproperty JSON. It defaults to 1 when extproperty
     * is blank or parses to an empty map. position indexes dataList directly.
     */
    private int getHeadingChartStyle(int position) {
        int type = 1;
        String extproperty = MapUtils.getString(dataList.get(position), "extproperty");
        if (extproperty != null && !StringUtils.isBlank(extproperty)) {
            HashMap<String, String> hashMap = JsonUtils.toHashMap(extproperty);

            if (hashMap != null && hashMap.size() > 0) {
                type = MapUtils.getInteger(hashMap, "headingChartStyle");
            }
        }
        return type;
    }

    /**
     * Fades an image in over 100 ms the first time a given URI finishes loading; later loads of
     * the same URI appear without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the record of shown URIs is shared by all instances and
         * threads. Entries are only ever added.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (loadedImage != null && firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 100);
                displayedImages.add(imageUri);
            }
        }
    }

    /**
     * Holder for TYPE_12 rows: the photo, the name (from title) and the info line (from
     * introtitle).
     */
    private static final class PoliticalSituationViewCache {
        ImageView pslist_userphoto;
        TextView pslist_username;
        TextView pslit_userinfo;
        TextView pslist_text;
    }

    /**
     * Holder for TYPE_13 rows. The bind loads a picture only into imageView1, and search rows find
     * only textView and time.
     */
    static class Holder {
        TextView textView, readCount_tv, time, count_pic_tv, tag, sourceView, abstract_tv, commentCountTV;
        ImageView imageView1, imageView2, imageView3;
        RelativeLayout gridLinearLayout;
        View station;
    }

    /**
     * Holder for TYPE_9 rows: hot badge, picture, title, score and remaining count.
     */
    private static final class IntgralMallItemViewCache {
        Button IntgralMallHotSign;
        ImageView IntgralMallImage;
        TextView IntgralMallTitle;
        TextView IntgralMallScore;
        TextView IntgralMallSurplus;
    }

    private static final class CouponItemViewCache {
        ImageView coupon_imageView = null;
        TextView coupon_item_title = null;
        TextView coupon_start_end_time = null;
    }

    /**
     * Holder for TYPE_3 rows. Search rows find only news_item_title and activity_start_end_time.
     */
    private static final class ActivityItemViewCache {
        ImageView imageView_top = null;
        TextView news_item_title = null;
        TextView activity_start_end_time = null;
        TextView activity_status = null;
        TextView end_line = null;
        TextView end_assist = null;
        TextView number_entries = null;
    }

    /**
     * Holder for TYPE_6 and TYPE_6_BIG rows. The three image views take up to three pictures in
     * small mode and one in big mode.
     */
    private static final class ImageItemViewCache {
        TextView image_title = null;
        TextView timeView = null;
        TextView tag = null;
        TextView readCountTV = null;
        public TextView commentCountTV;
        public TextView abstractView;
        ImageView imagelist_image1 = null;
        ImageView imagelist_image2 = null;
        ImageView imagelist_image3 = null;
        LinearLayout station = null;
        TextView sourceView = null;
    }

    /**
     * Holder for TYPE_8 rows.
     */
    private static final class BallotItemViewCaceh {
        TextView ballotTitleView = null;
        TextView ballotAbstractView = null;
        ImageView ballotImageView = null;
        TextView ballotStatusView = null;
    }

    private static final class FoodViewCache {
        TextView titleView = null;
        TextView phoneView = null;
        ImageView imageView = null;
        TextView addressView = null;
    }

    /**
     * Holder for the HeaderView carousel, which receives titles only.
     */
    private static final class ViewCacheHeadLine {
        HeaderView headerView = null;
    }

    /**
     * Holder for the style 212 header, built once with the column ids.
     */
    private static final class ViewDataColumnCacheHead {
        DataColumnHeaderView dataColumnHeaderView = null;
    }

    private static final class ViewLocCacheHead {
        LocHeaderView locheaderView = null;
    }

    /**
     * Holder for the TYPE_SUBCOLUMN row.
     */
    private static final class ViewCacheHeadChannel {
        ChannelHeaderView channelHeaderView = null;
    }

    /**
     * Holder for the style 108 header, built once with the rows and the column from
     * setPSListColumn.
     */
    private static final class ViewPSCacheHead {
        PoliticalSituationHeaderView psHeaderView = null;
    }

    private static final class ViewDzLocHeaderCache {
        View dzLocHeader = null;
    }

}
