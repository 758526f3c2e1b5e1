/*
 * Binds a list of article records, each a HashMap of string fields such as title, articleType and
 * picture names, to ListView rows whose layout is chosen per record. getCount and the index
 * helpers (InitTopListIndex, GetTopIndex, GetListIndex) map ListView row positions onto dataList
 * indices. getItemViewType turns each record's articleType and bigPic fields into one of the
 * view-type codes counted by VIEW_COUNTER. getView inflates or reuses the matching layout through
 * a per-type holder kept in the view tag, fills it, and attaches a click handler that routes to
 * one of the deal* methods, which record a click event and start a detail, web, video, ballot,
 * live or special screen. getItemViewType leaves the row's big-picture mode in a field that the
 * fill code reads, so getView classifies the row before it fills anything.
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
 * Extends ArrayAdapter but overrides getCount, getItem and getItemId, so the rows come from the
 * dataList field and its index maps rather than from the list handed to super; assigning that
 * field through setData or setChannelData is what changes the content.
 */
public class SpecialNewsAdapter extends ArrayAdapter<HashMap<String, String>> {
    private static final String TAG = "SpecialNewsAdapter";
    private static final int TYPE_BIG = 0;
    private static final int TYPE_L1R2 = 1;
    private static final int TYPE_L2R1 = 2;

    /**
     * LayoutInflater to generate view
     */
    private LayoutInflater inflater = null;

    /**
     * article list data
     */
    private ArrayList<HashMap<String, String>> dataList = null;

    /**
     * Records shown in the top header: the TYPE_1 branch of getView appends to it on each bind of
     * that row, and getTopData hands the same list out.
     */
    private ArrayList<HashMap<String, String>> topDataList = null;

    /**
     * Server prefix put before any picture name that does not contain "http", so a relative name
     * such as "img/a.jpg" becomes pubServer + "img/a.jpg".
     */
    private String pubServer = null;

    /**
     * Parent column id and name are passed into the header views and into every detail-screen
     * Bundle built by the click handlers.
     */
    private int thisParentColumnId = 0;

    private String thisParentColumnName = "";

    private ReaderApplication readApp = null;

    /**
     * Starts as a query fragment; the constructor appends the NewsListTopImageSize string resource
     * and the screen resolution, giving "&size=<resource>&resolution=<value>".
     */
    private String imageTopSize = "&size=";

    /**
     * Holds a query fragment, not a bare id: the constructor appends the numeric column id, so id
     * 37 yields "&columnId=37", and that whole string is what header views and click Bundles
     * receive as columnId.
     */
    private String columnId = "&columnId=";

    private int topNum = 0;

    /**
     * this list is use for article list index
     */
    private List arrForIndex = new ArrayList();

    /**
     * this list is use for top article list index
     */
    private List<Integer> topArticleListIndex = new ArrayList<Integer>();

    /**
     * Set through setFormVideo; together with columnStyle 203 it selects the video row layout for
     * TYPE_2 and TYPE_5 and skips the abstract block, because that layout has no abstract view.
     */
    private boolean isFromVideo = false;

    /**
     * Set through setFromMaintain; selects the maintain row layout and stripes row backgrounds by
     * record index instead of loading list images.
     */
    private boolean isFromMaintain = false;

    /**
     * Remembers, as a decimal string, the record index of the first ended activity row that was
     * bound, so the end divider of activity rows shows only on that row; it starts empty and is
     * not cleared in this class.
     */
    private String endActivity = "";

    /**
     * Count of leading records reserved for the top header. InitTopListIndex reads it to fill
     * topArticleListIndex and then sets it to 0, so getCount and the position arithmetic in
     * getView see 0 after construction and after setData.
     */
    private int topArticleNum;

    /**
     * Search keywords; when non-null and non-empty, every row type with a search branch inflates
     * search_listview_item, which has only title and time views, and titles are highlighted
     * through RegexStringUtils.markString and Html.fromHtml.
     */
    private List<String> mKeyWords = null;
    /**
     * Sub-columns handed to ChannelHeaderView when a TYPE_SUBCOLUMN row is created; replaced
     * through setChannelColumns.
     */
    private ArrayList<Column> itemColumns = new ArrayList<>();

    /**
     * Outermost Activity: the parent when the given Activity is embedded in another, otherwise the
     * Activity itself; used for getApplication, Glide requests, resources and starting screens.
     */
    Activity activity = null;

    /**
     * The Activity passed in, kept for inflation, string resources, toasts and network checks.
     */
    Context mContext = null;
    /**
     * Recomputed on each dealItemClick from the record's extproperty and sent as isScore; when
     * true the whole dataList also goes into the Bundle.
     */
    private boolean isScore;

    public static final String SMALL_TYPE_IMAGE = "";
    public static final String Middle_TYPE_IMAGE = "";
    public static final String BIG_TYPE_IMAGE = "";
    /**
     * Last type computed by getItemViewType; for a position at or past dataList.size() that method
     * returns this stored value unchanged. getView keeps its own final copy so each click listener
     * sees its row's type.
     */
    public int type;

    public int currentID;

    /**
     * Scratch value for the tag text computed while binding a row; every bind overwrites it.
     */
    private String tag = "";

    /**
     * Rebuilt on each bind of the top header row, one ImageView per top record, and passed to the
     * header's updateDataSet; the header constructors also read these public fields when a header
     * row is first created.
     */
    public List<ImageView> imageViews;

    /**
     * Titles of the top records, index-aligned with imageViews and sized topArticleNum on each
     * header bind.
     */
    public String[] pagetitles;

    /**
     * Day flag and weather data from setWeatherData, passed only to LocHeaderView when a column
     * with style 205 creates its header.
     */
    private boolean isDay;
    private Weather weatherResult;
    private Column currentColumn;
    /**
     * Created in the constructor as an AnimateFirstDisplayListener; see that class for its fade
     * rule.
     */
    private ImageLoadingListener animateFirstListener;
    /**
     * Value of the record's isRel field, parsed with Integer.parseInt when the field is not blank;
     * 0 selects the tag field and 1 the last "~"-separated segment of colName.
     */
    private int isRel = 0;
    /**
     * Set by getItemViewType for the row it classified last: 1 at position 0, otherwise the parsed
     * bigPic value or 0. The fill code in getView reads it to choose picture priority and
     * placeholder, so it must come from the current row.
     */
    private int isBigMode = 0;
    /**
     * When true, dealItemClick adds focusData to the detail Bundle under myfocusData.
     */
    private boolean isMyFocus = false;
    private FocusData focusData;

    /**
     * getViewTypeCount returns this value, so every code returned by getItemViewType must lie in
     * 0..18; the type constants below fill exactly that range.
     */
    final int VIEW_COUNTER = 19;//视图counter

    /**
     * Type codes are the ListView recycling keys: a convertView is only handed back for the code
     * it was built for, which is what lets getView cast the view tag to the holder class of that
     * code.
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
    final int TYPE_SUBCOLUMN = 11;
    final int TYPE_12 = 12;
    final int TYPE_13 = 13;
    final int TYPE_COLUMN_ICON = 14;
    /**
     * The _BIG codes are not in numeric order with their base codes; only uniqueness and staying
     * inside 0..18 matter.
     */
    final int TYPE_2_BIG = 15;
    final int TYPE_5_BIG = 18;
    final int TYPE_11_BIG = 16;
    final int TYPE_6_BIG = 17;

    final String COLUMTYPE_IMAGE = "NewsImagePage";
    /**
     * Column style codes kept as strings and compared with String.valueOf(columnStyle); these
     * three styles share the header-row arithmetic in getCount and GetListIndex.
     */
    final String COLUMSTYLE_CHANNEL = String.valueOf(209);
    final String LOCATION_CHANNEL = String.valueOf(205);
    final String DATA_CHANNEL = String.valueOf(212);

    /**
     * Style code from the eight-argument constructor, 0 from the other constructors. 210 and the
     * three channel styles shift positions by one header row; 203 and 202 choose row layouts.
     */
    private int columnStyle;
    /**
     * Value of the isNewHeaderView string resource; only the exact text "yes" selects
     * NewHeaderView over HeaderView for the top row.
     */
    private String isNewHeaderView;
    /**
     * Side view passed to header views and to the ballot and special screens; when present, its
     * getNowState decides whether a click opens its target or only moves the view back to its main
     * state.
     */
    private HomeSideShowView myMoveView;
    private SharedPreferences fontStyleMsg;
    /**
     * Static typeface switch shared by all instances: 0 applies Typeface.DEFAULT and 1 the
     * application typeface to the bound text views; any other value leaves typefaces as they are.
     */
    public static int fontStyle;
    /**
     * Static result of getNetType: true when the active network is not Wi-Fi. It only matters
     * while isChecked is true, where it replaces image loading with default drawables.
     */
    public static boolean is2Gor3G;
    /**
     * Static flag read by every image branch: when false pictures always load; when true they load
     * only if is2Gor3G is false, and default drawables show otherwise. Nothing in this class
     * writes it.
     */
    public static boolean isChecked;
    private String politicalsituationId;
    private String specialnodeid;
    private String iconUrl;
    /**
     * Icon view created for the latest TYPE_COLUMN_ICON row, kept so the fill step can load the
     * column image into it.
     */
    private DynamicHeightImageView columnIconImage;
    /**
     * Column passed to PoliticalSituationHeaderView for column style 108; set through
     * setPSListColumn.
     */
    private Column goPSListColumn;
    /**
     * Photo URL most recently loaded by a TYPE_12 bind; read when a political-situation row is
     * clicked.
     */
    private String psImageUrl;
    /**
     * When true, activity rows hide their image, status, count, title and time views, and
     * political-situation rows hide the photo.
     */
    private boolean isFromSearch = false;
    /**
     * The raw numeric column id, kept next to the columnId query string because ChannelHeaderView
     * takes the number.
     */
    private int channelParentColumnId;
    private View emptyView;
    private File fontfile;
    /**
     * Parsed from the record's extproperty in dealBallot and sent to BallotActivity together with
     * votetype.
     */
    private int votenodeid;
    private int votetype;
    /**
     * Node name sent with every click event and to detail screens: the current column's full node
     * name, or the parent column name when no column was given.
     */
    private String fullNodeName;
    /**
     * One map per top record with title, countClick, time and tag keys, rebuilt on each header
     * bind for NewHeaderView.
     */
    private ArrayList<HashMap<String, String>> pageData;
    /**
     * Set through hiddenTopViewpager or isMainView; in main-view mode a new header gets a dark
     * background, the application's mainViewRatio and a vignette, and a top record without a
     * picture gets no default image.
     */
    private boolean isMainView;

    /**
     * Delegates to the full constructor with columnStyle 0.
     */
    public SpecialNewsAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList,
                              int iParentId, String iParentName, int topArticleNum, int columnId, Column currentColumn) {
        this(activity, dataList, iParentId, iParentName, topArticleNum, columnId, 0, currentColumn);
    }

    /**
     * Delegates to the full constructor with topArticleNum 0 and columnStyle 0.
     */
    public SpecialNewsAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList,
                              int iParentId, String iParentName, int columnId, Column currentColumn) {
        this(activity, dataList, iParentId, iParentName, 0, columnId, 0, currentColumn);
    }

    /**
     * Does all setup. Order matters: dataList and topArticleNum are assigned before
     * InitTopListIndex runs, and currentColumn is stored only after it, so the index maps never
     * depend on the column.
     */
    public SpecialNewsAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList,
                              int iParentId, String iParentName, int topArticleNum, int columnId, int columnStyle, Column currentColumn) {
        // Resource id 0 is passed because getView always inflates or builds its own rows and never
        // asks ArrayAdapter for a default view.
        super(activity, 0, dataList);
        this.columnStyle = columnStyle;
        if (COLUMTYPE_IMAGE.equals(columnStyle)) {
        }
        if (COLUMSTYLE_CHANNEL.equals(String.valueOf(columnStyle))) {
            Log.i(TAG, "columnStyle:" + columnStyle);
        }
        // Activities embedded in a parent route startActivity, getApplication and Glide through
        // the parent, while mContext keeps the given Activity for inflation and toasts.
        this.activity = activity.getParent() == null ? activity : activity.getParent();
        this.mContext = activity;
        this.inflater = LayoutInflater.from(this.mContext);
        this.dataList = dataList;
        // Clears a static flag on HomeSideShowActivity each time an adapter is built, which
        // affects that class for all its users.
        HomeSideShowActivity.isMainView = false;
        if (210 != columnStyle && 205 != columnStyle && 212 != columnStyle) {
            this.topArticleNum = 0;
        } else {
            this.topArticleNum = 0;
        }
        Log.i(TAG, "AAA-this.topArticleNum:" + this.topArticleNum);
        // The Application is cast to ReaderApplication; pubServer, screenResolution, the
        // click-event submitter, the typeface and mainViewRatio all come from it.
        this.readApp = (ReaderApplication) this.activity.getApplication();
        this.pubServer = this.readApp.pubServer;
        this.thisParentColumnId = iParentId;
        this.thisParentColumnName = iParentName;
        this.channelParentColumnId = columnId;
        // String concatenation turns the int into text after the "&columnId=" prefix.
        this.columnId += columnId;
        this.imageTopSize += mContext.getString(R.string.NewsListTopImageSize) + "&resolution=" + this.readApp.screenResolution;
        this.isNewHeaderView = mContext.getString(R.string.isNewHeaderView);

        this.animateFirstListener = new AnimateFirstDisplayListener();
        // Universal Image Loader is told to refuse network downloads while HTTPUtils reports
        // offline; the Glide requests in getView are a separate library and are not affected.
        ImageLoader.getInstance().denyNetworkDownloads(!HTTPUtils.isOnline(mContext));
        // is2Gor3G is static, so the value measured here applies to every adapter instance until
        // the next construction or getNetType call.
        is2Gor3G = getNetType(this.mContext);
        Log.i(TAG, "is2Gor3G===" + is2Gor3G);
        // Needs dataList and topArticleNum assigned above; it also resets topArticleNum to 0.
        this.InitTopListIndex();
        fontStyleMsg = activity.getSharedPreferences("fontSytleMsg", Context.MODE_PRIVATE);
        // fontStyle is static and reset to -1 here, so the typeface branches in getView, which
        // test 0 and 1, do nothing until other code assigns it.
        fontStyle = -1;
        this.currentColumn = currentColumn;
        Log.i(TAG, "currentColumn===" + this.currentColumn);
        // Falling back to the parent name means click events always carry some node name even
        // without a column.
        if (currentColumn != null) {
            this.fullNodeName = currentColumn.getFullNodeName();
        } else {
            this.fullNodeName = thisParentColumnName;
        }
        // Created before any getView call; header binds only append to it.
        this.topDataList = new ArrayList<HashMap<String, String>>();
    }

    /**
     * Side view consulted by the click handlers; while it is null every click opens its target
     * screen.
     */
    public void setMyMoveView(HomeSideShowView myMoveView) {
        this.myMoveView = myMoveView;
    }

    /**
     * Marks the list as video; see isFromVideo for the effect on layout and abstract.
     */
    public void setFormVideo(boolean isVideo) {
        this.isFromVideo = isVideo;
    }

    public void setFromMaintain(boolean isFromMaintain) {
        this.isFromMaintain = isFromMaintain;
    }

    /**
     * ChannelHeaderView receives the list only in its constructor, so this must be called before
     * the first TYPE_SUBCOLUMN row is built to take effect.
     */
    public void setChannelColumns(ArrayList<Column> columns) {
        this.itemColumns = columns;
    }

    public void setPSListColumn(Column policeColumn) {
        this.goPSListColumn = policeColumn;
    }

    public void setFromSearch(boolean isFromSearch) {
        this.isFromSearch = isFromSearch;
    }

    /**
     * LocHeaderView receives these values only when it is constructed, so they must be set before
     * the first location header row is built.
     */
    public void setWeatherData(boolean isDayTemp, Weather weather) {
        this.isDay = isDayTemp;
        this.weatherResult = weather;
    }

    /**
     * 计算正常列表和top列表的对应index数字
     */
    public void InitTopListIndex() {
        // Both index lists are rebuilt from scratch so repeated calls after setData do not
        // accumulate entries.
        topArticleListIndex.clear();
        arrForIndex.clear();

        // Takes the first topArticleNum indices, capped by the list size: with 5 records and
        // topArticleNum 3 the top list becomes [0, 1, 2]; with topArticleNum 0 the size test fails
        // at once and the top list stays empty.
        for (int j = 0; j < dataList.size(); j++) {
            if (j < dataList.size() && topArticleListIndex.size() != topArticleNum) {
                topArticleListIndex.add(new Integer(j));
            } else {
                break;
            }
        }
        // After this reset getCount and getView work with 0, while topArticleListIndex keeps the
        // indices chosen above for GetTopIndex and the header views.
        this.topArticleNum = 0;
        Set st = new HashSet();
        int nIndex = 0;
        for (Iterator<Integer> itTop = topArticleListIndex.iterator(); itTop
                .hasNext(); ) {
            Integer intvalue = itTop.next();
            st.add(new Integer(intvalue));
        }

        // Every index not taken by the top list goes into arrForIndex in ascending order: 5
        // records with top [0, 1, 2] give [3, 4], and an empty top list gives [0, 1, 2, 3, 4].
        nIndex = 0;
        for (Iterator<HashMap<String, String>> it = dataList.iterator(); it
                .hasNext(); nIndex++) {
            it.next();
            if (!st.contains(nIndex)) {
                arrForIndex.add(new Integer(nIndex));
            }
        }
    }

    /**
     * Maps the i-th top slot to its dataList index, or -1 when i is past the top list; top [0, 1,
     * 2] and i 3 give -1.
     */
    public int GetTopIndex(int nIndex) {
        return (topArticleListIndex.size() <= nIndex ? -1
                : topArticleListIndex.get(nIndex).intValue());
    }

    /**
     * 获取普通列表中的数据下标
     *
     * @param nIndex
     * @return
     */
    public int GetListIndex(int nIndex) {
        // For style 210 the index passes through unchanged, because getView already subtracts the
        // header row for that style before calling here only in other styles.
        if (210 == columnStyle) {
        } else if (COLUMSTYLE_CHANNEL.equals(String.valueOf(columnStyle))
                || LOCATION_CHANNEL.equals(String.valueOf(columnStyle)) || DATA_CHANNEL.equals(String.valueOf(columnStyle))) {
            // Channel, location and data styles reserve position 0 for a header row, so with no
            // top count the index drops by one: position 4 maps to record 3.
            if (topArticleNum == 0) {
                nIndex--;
            }
        } else {
            // Other styles look the index up in arrForIndex to skip records reserved for the top
            // list: arrForIndex [3, 4] maps 1 to 4, and 2 to -1 because it is out of range.
            nIndex = (nIndex >= arrForIndex.size() ? -1 : ((Integer) arrForIndex
                    .get(nIndex)).intValue());
        }
        return nIndex;
    }

    /**
     * ViewCache used for keeping controls which has been inflated.
     *
     */
    private static final class ViewCache {
        /**
         * Holder for the standard, video, maintain, special-small, big and search layouts. Fields
         * whose view the inflated layout lacks stay null, which is why fill code null-checks them;
         * the search layout sets only title and time.
         */
        View station;
        TextView readCountTV = null;
        TextView commentCountTV = null;
        TextView titleView = null;
        TextView abstractView = null;
        ImageView imageView = null;
        TextView timeView = null;
        TextView tagView = null;
    }

    /**
     * ViewCache used for keeping controls which has been inflated.
     *
     */
    private static final class ViewCacheHeadLine {
        HeaderView headerView = null;
    }

    /**
     * Each header holder wraps one custom header view; its tag class lets a recycled TYPE_1 row be
     * cast back to the header variant for the current column style.
     */
    private static final class ViewCacheHeadChannel {
        ChannelHeaderView channelHeaderView = null;
    }

    private static final class ViewNewCacheHead {
        NewHeaderView newHeaderView = null;
    }

    private static final class ViewLocCacheHead {
        LocHeaderView locheaderView = null;
    }

    private static final class ViewDataColumnCacheHead {
        DataColumnHeaderView dataColumnHeaderView = null;
    }

    private static final class ViewPSCacheHead {
        PoliticalSituationHeaderView psHeaderView = null;
    }

    private static final class FoodViewCache {
        TextView titleView = null;
        TextView phoneView = null;
        ImageView imageView = null;
        TextView addressView = null;
    }

    /**
     * ViewCache used for keeping controls which has been inflated.
     *
     */
    private static final class AdViewCache {
        /**
         * Ad rows use a SelfadaptionImageView so the fill step can set a ratio on the image before
         * loading it.
         */
        TextView titleView = null;
        TextView tag = null;
        TextView readCountTV = null;
        SelfadaptionImageView image1 = null;
    }

    private static final class IntgralMallItemViewCache {
        /**
         * Points-mall item holder; the fill step shows the hot-sign button only for the record at
         * index 0.
         */
        Button IntgralMallHotSign;
        ImageView IntgralMallImage;
        TextView IntgralMallTitle;
        TextView IntgralMallScore;
        TextView IntgralMallSurplus;

    }

    private static final class ActivityItemViewCache {
        /**
         * Activity row holder; in the search layout only the title and time are set, which the
         * fill step detects through imageView_top being null.
         */
        ImageView imageView_top = null;
        TextView news_item_title = null;
        TextView activity_start_end_time = null;
        TextView activity_status = null;
        TextView end_line = null;
        TextView end_assist = null;
        TextView number_entries = null;

    }

    private static final class CouponItemViewCache {
        ImageView coupon_imageView = null;
        TextView coupon_item_title = null;
        TextView coupon_start_end_time = null;

    }

    /**
     * ViewCache used for keeping controls which has been inflated.
     *
     */
    private static final class ImageItemViewCache {
        /**
         * Holder for picture-set rows with up to three thumbnails, shared by TYPE_6 and
         * TYPE_6_BIG.
         */
        TextView image_title = null;
        TextView abstractView;
        TextView commentCountTV;
        TextView timeView = null;
        TextView tag = null;
        TextView readCountTV = null;

        ImageView imagelist_image1 = null;
        ImageView imagelist_image2 = null;
        ImageView imagelist_image3 = null;
        LinearLayout station = null;
    }

    /**
     * ViewCache used for keeping controls which has been inflated.
     *
     */
    private static final class BallotItemViewCaceh {
        /**
         * Ballot row holder; image, title and abstract views are looked up when the row is
         * created.
         */
        TextView ballotTitleView = null;
        TextView ballotAbstractView = null;
        ImageView ballotImageView = null;
        TextView ballotStatusView = null;
    }

    /**
     * ViewCache used for keeping controls which has been inflated.
     *
     */
    private static final class ViewSpotItemViewCache {
        /**
         * View-spot row holder; discount and position show whether the record has a discountUrl
         * and its keyWord text.
         */
        TextView readCountTV = null;
        TextView titleView = null;
        TextView abstractView = null;
        ImageView imageView = null;
        TextView timeView = null;
        TextView tag = null;
        TextView discount = null;
        TextView position = null;
    }

    private static final class PoliticalSituationViewCache {
        /**
         * Political-situation row holder: photo, name taken from title, intro taken from
         * introtitle, and a text view.
         */
        TextView pslist_username;
        ImageView pslist_userphoto;
        TextView pslit_userinfo;
        TextView pslist_text;
    }

    /**
     * Holder for big-picture rows; in the search layout only textView and time are set, so the
     * fill step null-checks the rest.
     */
    static class Holder {
        RelativeLayout gridLinearLayout;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        TextView textView, count_pic_tv, time, readCount_tv;
        TextView abstract_tv, tag, commentCountTV;
        View station;
    }

    /**
     * @return total count of this listview
     */
    @Override
    public int getCount() {
        // Returns ListView rows, not records. Style 210 adds one header row: 10 records give 11.
        // The channel styles add a header row when topArticleNum is 0 (10 give 11), otherwise fold
        // the top records into one header plus one row: 10 with 3 top give 9. Other styles give 0
        // for an empty list, the record count when topArticleNum is 0, and count minus top plus
        // one otherwise: 10 with 3 give 8.
        int loadCounter = 0;
        if (210 == columnStyle) {
            loadCounter = dataList == null ? 1 : dataList.size() + 1;
        } else if (COLUMSTYLE_CHANNEL.equals(String.valueOf(columnStyle))
                || LOCATION_CHANNEL.equals(String.valueOf(columnStyle))
                || DATA_CHANNEL.equals(String.valueOf(columnStyle))) {
            if (topArticleNum == 0) {
                loadCounter = dataList == null ? 1 : dataList.size() + 1;
            } else {
                loadCounter = dataList == null ? 2
                        : (dataList.size() > topArticleNum ? dataList.size()
                        - topArticleNum + 2 : 2);
            }
        } else {
            if (dataList != null && dataList.size() == 0) {
                loadCounter = 0;
            } else {
                if (topArticleNum == 0) {
                    loadCounter = dataList == null ? 1
                            : (dataList.size() > topArticleNum ? dataList
                            .size() - topArticleNum : 1);
                } else {
                    loadCounter = dataList == null ? 1
                            : (dataList.size() > topArticleNum ? dataList
                            .size() - topArticleNum + 1 : 1);
                }
            }
        }
        return loadCounter;
    }

    /**
     * @param position 表示的是当前子条目
     */
    @Override
    public int getItemViewType(int position) {
        // Only positions inside dataList are classified; a position at or past the end, such as an
        // extra header row counted by getCount, returns the type left from the previous call.
        if (position < dataList.size()) {
            HashMap<String, String> thisMap = dataList.get(position);
            String headerType = MapUtils.getString(thisMap, "articleType");
            Log.i(TAG, "SpecialNewsAdapter-headerType===" + headerType);
            isBigMode = 0;
            if (!StringUtils.isBlank(MapUtils.getString(thisMap, "bigPic"))) {
                // bigPic must be numeric when present; Integer.parseInt throws
                // NumberFormatException otherwise.
                isBigMode = Integer.parseInt(MapUtils.getString(thisMap, "bigPic"));
            }
            // articleType codes map to layouts: 7 and 72 to TYPE_3, 8 to TYPE_4, 4 to TYPE_5, 1 to
            // TYPE_6, 3 to TYPE_7, 68 to TYPE_8, 70 to TYPE_9, 71 to TYPE_10, 6 to TYPE_11, and
            // anything else, including a missing value, to TYPE_2.
            if ("7".equals(headerType)) {
                type = TYPE_3;
            } else if ("8".equals(headerType)) {
                type = TYPE_4;
            } else if ("4".equals(headerType)) {
                type = TYPE_5;
            } else if ("1".equals(headerType)) {
                type = TYPE_6;
            } else if ("3".equals(headerType)) {
                type = TYPE_7;
            } else if ("68".equals(headerType)) {
                type = TYPE_8;
            } else if ("70".equals(headerType)) {
                type = TYPE_9;
            } else if ("71".equals(headerType)) {
                type = TYPE_10;
            } else if ("72".equals(headerType)) {
                type = TYPE_3;
            } else if ("6".equals(headerType)) {
                type = TYPE_11;
            } else {
                type = TYPE_2;
            }

            // The first row is always promoted to the big layout when its type has a _BIG variant.
            // isBigMode is reset on every call, so a row without bigPic is big only at position 0.
            if (position == 0) {
                isBigMode = 1;
            }
            // Only TYPE_2, TYPE_5, TYPE_6 and TYPE_11 have big variants: with isBigMode 1 a record
            // of articleType 4 becomes TYPE_5_BIG (18), while the other types ignore the flag.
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
        }

        return type;
    }

    /**
     * @return counter of all type
     */
    @Override
    public int getViewTypeCount() {
        // ListView sizes its recycler pools from this value, so it must exceed the largest code
        // getItemViewType can return.
        return VIEW_COUNTER;
    }

    /*
     * acquire current article's property
     *
     * @param position list view item's location
     *
     */
    @Override
    public HashMap<String, String> getItem(int position) {
        // Reads the dataList field directly, so the argument is a record index, not a row
        // position; getView reads records itself and does not call this.
        return (HashMap<String, String>) dataList.get(position);
    }

    /**
     * @return id of current position
     */
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when records are inserted or removed.
        return position;
    }

    /**
     * create controls for every list view item if current controls is null and
     * fill them for current generating list view item
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Three phases: build a row and its holder when there is no reusable view or it has no
        // tag, otherwise take the holder from the tag; then fill the holder from the record behind
        // this position and install a fresh click handler.
        ViewCache thisCache = null;
        ViewCacheHeadLine thisCacheHeadLine = null;
        ViewNewCacheHead thisCacheNewHead = null;
        ViewLocCacheHead thisCacheLocHead = null;
        ActivityItemViewCache thisActivityItemCache = null;
        AdViewCache thisAdCache = null;
        ImageItemViewCache thisImageItemCache = null;
        BallotItemViewCaceh thisBallotItemCache = null;
        IntgralMallItemViewCache thisIntgralMallItemCache = null;
        ViewSpotItemViewCache thisViewSpotItemCache = null;
        PoliticalSituationViewCache thisPoliticalSituationItemCache = null;
        Holder holder = null;
        String imageUrl = "";
        // Must run first: besides choosing the layout it sets isBigMode for this row, which the
        // fill phase reads.
        final int type = getItemViewType(position);

        // check if control exists, or just generate it directly
        if (convertView == null || convertView.getTag() == null) {
            // A view without a tag is rebuilt even when ListView offers it; TYPE_COLUMN_ICON rows
            // never get a tag, so they are built anew on every call.
            switch (type) {
                case TYPE_1:
                    // The header class follows the current column's style: 205 location, 212 data,
                    // 108 political-situation; other columns let the isNewHeaderView resource
                    // choose between NewHeaderView and HeaderView.
                    if (currentColumn != null && currentColumn.getColumnStyle() == 205) {
                        convertView = new LocHeaderView(this.mContext, thisParentColumnId, thisParentColumnName,
                                columnId, currentColumn, this.readApp, isDay, weatherResult);
                        thisCacheLocHead = new ViewLocCacheHead();
                        thisCacheLocHead.locheaderView = (LocHeaderView) convertView;
                        convertView.setTag(thisCacheLocHead);
                    } else if (currentColumn != null && currentColumn.getColumnStyle() == 212) {
                        convertView = new DataColumnHeaderView(this.mContext, null, thisParentColumnId, thisParentColumnName, columnId);
                        ViewDataColumnCacheHead thisDataColumnCacheHead = new ViewDataColumnCacheHead();
                        thisDataColumnCacheHead.dataColumnHeaderView = (DataColumnHeaderView) convertView;
                        convertView.setTag(thisDataColumnCacheHead);
                    } else if (currentColumn != null && currentColumn.getColumnStyle() == 108) {
                        convertView = new PoliticalSituationHeaderView(mContext, dataList, readApp, thisParentColumnId, goPSListColumn);
                        ViewPSCacheHead thisPSCacheHead = new ViewPSCacheHead();
                        thisPSCacheHead.psHeaderView = (PoliticalSituationHeaderView) convertView;
                        convertView.setTag(thisPSCacheHead);
                    } else if (isNewHeaderView != null
                            && isNewHeaderView.equals("yes")) {
                        convertView = new NewHeaderView(this.mContext, imageViews, pageData,
                                dataList, thisParentColumnId, thisParentColumnName,
                                columnId, topArticleNum, myMoveView, topArticleListIndex, currentColumn);
                        thisCacheNewHead = new ViewNewCacheHead();
                        thisCacheNewHead.newHeaderView = (NewHeaderView) convertView;
                        convertView.setTag(thisCacheNewHead);

                        // Main-view styling is applied only when the header is built; changing
                        // isMainView later does not restyle a header that already exists.
                        if (isMainView) {
                            thisCacheNewHead.newHeaderView.isDarkBackGround(true);
                            thisCacheNewHead.newHeaderView.setRatio(readApp.mainViewRatio);
                            thisCacheNewHead.newHeaderView.setVignetResource(R.drawable.vignetting2);
                        }
                    } else {
                        convertView = new HeaderView(this.mContext, imageViews, pagetitles,
                                dataList, thisParentColumnId, thisParentColumnName,
                                columnId, topArticleNum, myMoveView, topArticleListIndex, currentColumn);
                        thisCacheHeadLine = new ViewCacheHeadLine();
                        thisCacheHeadLine.headerView = (HeaderView) convertView;
                        convertView.setTag(thisCacheHeadLine);
                    }
                    break;
                case TYPE_2:
                case TYPE_5:
                    // Keyword search wins over every other layout choice; after it come the video
                    // flag or style 203, then maintain, then style 202, then the standard news
                    // layout.
                    if (mKeyWords != null && mKeyWords.size() > 0) {
                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        thisCache = new ViewCache();
                        thisCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        thisCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(thisCache);
                    } else {
                        if (isFromVideo || columnStyle == 203) {
                            convertView = inflater.inflate(R.layout.video_listview_item, parent, false);
                            thisCache = new ViewCache();
                            thisCache.titleView = (TextView) convertView.findViewById(R.id.video_item_title);
                            thisCache.imageView = (ImageView) convertView.findViewById(R.id.video_imageView);
                            thisCache.timeView = (TextView) convertView.findViewById(R.id.video_time);
                            convertView.setTag(thisCache);
                        } else if (isFromMaintain) {
                            convertView = inflater.inflate(R.layout.maintain_listview_item, parent, false);
                            thisCache = new ViewCache();
                            thisCache.titleView = (TextView) convertView.findViewById(R.id.fix_listview_title);
                            thisCache.imageView = (ImageView) convertView.findViewById(R.id.fix_listview_image);
                            thisCache.abstractView = (TextView) convertView.findViewById(R.id.fix_listview_fee);
                            convertView.setTag(thisCache);
                        } else if (columnStyle == 202) {
                            convertView = inflater.inflate(R.layout.newsimage_item, parent, false);
                            thisCache = new ViewCache();
                            thisCache.imageView = (ImageView) convertView.findViewById(R.id.imageView_top);
                            thisCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                            thisCache.timeView = (TextView) convertView.findViewById(R.id.time);
                            thisCache.abstractView = (TextView) convertView.findViewById(R.id.news_item_abstract);
                            convertView.setTag(thisCache);
                        } else {
                            convertView = inflater.inflate(R.layout.newslistview_item, parent, false);
                            thisCache = new ViewCache();
                            thisCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                            // Zero extra pixels with multiplier 1 sets the default line spacing
                            // explicitly on each newly built row.
                            thisCache.titleView.setLineSpacing(0, 1);
                            thisCache.abstractView = (TextView) convertView.findViewById(R.id.news_item_abstract);
                            thisCache.imageView = (ImageView) convertView.findViewById(R.id.news_item_image);
                            thisCache.timeView = (TextView) convertView.findViewById(R.id.time);
                            thisCache.tagView = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                            thisCache.readCountTV = (TextView) convertView.findViewById(R.id.readCount_tv);
                            thisCache.commentCountTV = (TextView) convertView.findViewById(R.id.commentCount_tv);
                            thisCache.station = convertView.findViewById(R.id.new_station);
                            convertView.setTag(thisCache);
                        }
                    }
                    break;
                case TYPE_3:
                    if (mKeyWords != null && mKeyWords.size() > 0) {
                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        thisActivityItemCache = new ActivityItemViewCache();
                        thisActivityItemCache.news_item_title = (TextView) convertView.findViewById(R.id.news_item_title);
                        thisActivityItemCache.activity_start_end_time = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(thisActivityItemCache);
                    } else {
                        convertView = inflater.inflate(R.layout.activitylist_item, parent, false);
                        thisActivityItemCache = new ActivityItemViewCache();
                        thisActivityItemCache.imageView_top = (ImageView) convertView.findViewById(R.id.imageView_top);
                        thisActivityItemCache.news_item_title = (TextView) convertView.findViewById(R.id.news_item_title);
                        thisActivityItemCache.news_item_title.setLineSpacing(0, 1);
                        thisActivityItemCache.activity_start_end_time = (TextView) convertView.findViewById(R.id.activity_start_end_time);
                        thisActivityItemCache.end_line = (TextView) convertView.findViewById(R.id.end_line);
                        thisActivityItemCache.end_assist = (TextView) convertView.findViewById(R.id.end_assist);
                        thisActivityItemCache.activity_status = (TextView) convertView.findViewById(R.id.activity_status);
                        thisActivityItemCache.number_entries = (TextView) convertView.findViewById(R.id.number_entries);
                        convertView.setTag(thisActivityItemCache);
                    }
                    break;
                case TYPE_4:
                    convertView = inflater.inflate(R.layout.store_ad_item, parent, false);
                    thisAdCache = new AdViewCache();
                    thisAdCache.titleView = (TextView) convertView.findViewById(R.id.imagelist_tv);
                    thisAdCache.titleView.setLineSpacing(0, 1);
                    thisAdCache.readCountTV = (TextView) convertView.findViewById(R.id.readCount_tv);
                    thisAdCache.image1 = (SelfadaptionImageView) convertView.findViewById(R.id.iamgelist_iv1);
                    thisAdCache.tag = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                    convertView.setTag(thisAdCache);
                    break;
                case TYPE_6:
                    if (mKeyWords != null && mKeyWords.size() > 0) {
                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        thisImageItemCache = new ImageItemViewCache();
                        thisImageItemCache.image_title = (TextView) convertView.findViewById(R.id.news_item_title);
                        thisImageItemCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(thisImageItemCache);
                    } else {
                        convertView = inflater.inflate(R.layout.imagelistview_item, parent, false);
                        thisImageItemCache = new ImageItemViewCache();
                        thisImageItemCache.image_title = (TextView) convertView.findViewById(R.id.imagelist_tv);
                        thisImageItemCache.image_title.setLineSpacing(0, 1);
                        thisImageItemCache.imagelist_image1 = (ImageView) convertView.findViewById(R.id.iamgelist_iv1);
                        thisImageItemCache.imagelist_image2 = (ImageView) convertView.findViewById(R.id.iamgelist_iv2);
                        thisImageItemCache.imagelist_image3 = (ImageView) convertView.findViewById(R.id.iamgelist_iv3);
                        thisImageItemCache.abstractView = (TextView) convertView.findViewById(R.id.news_item_abstract);
                        thisImageItemCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        thisImageItemCache.tag = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                        thisImageItemCache.readCountTV = (TextView) convertView.findViewById(R.id.readCount_tv);
                        thisImageItemCache.commentCountTV = (TextView) convertView.findViewById(R.id.commentCount_tv);
                        thisImageItemCache.station = (LinearLayout) convertView.findViewById(R.id.image_station);
                        convertView.setTag(thisImageItemCache);
                    }
                    break;
                case TYPE_7:
                    if (mKeyWords != null && mKeyWords.size() > 0) {
                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        thisCache = new ViewCache();
                        thisCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        thisCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(thisCache);
                    } else {
                        convertView = inflater.inflate(R.layout.newslistview_item_special_small, parent, false);
                        thisCache = new ViewCache();
                        thisCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        thisCache.titleView.setLineSpacing(0, 1);
                        thisCache.abstractView = (TextView) convertView.findViewById(R.id.news_item_abstract);
                        thisCache.imageView = (ImageView) convertView.findViewById(R.id.news_item_image);
                        thisCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        thisCache.tagView = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                        thisCache.station = convertView.findViewById(R.id.station);
                        thisCache.readCountTV = (TextView) convertView.findViewById(R.id.readCount_tv);
                        convertView.setTag(thisCache);
                    }
                    break;
                case TYPE_8:
                    convertView = inflater.inflate(R.layout.ballotlistview_item, parent, false);
                    thisBallotItemCache = new BallotItemViewCaceh();
                    thisBallotItemCache.ballotImageView = (ImageView) convertView.findViewById(R.id.ballot_imageView_top);
                    thisBallotItemCache.ballotTitleView = (TextView) convertView.findViewById(R.id.ballot_item_title);
                    thisBallotItemCache.ballotAbstractView = (TextView) convertView.findViewById(R.id.ballot_item_abstract);
                    convertView.setTag(thisBallotItemCache);
                    break;
                case TYPE_9:
                    convertView = inflater.inflate(R.layout.integralmall_gridview_item, parent, false);
                    thisIntgralMallItemCache = new IntgralMallItemViewCache();
                    thisIntgralMallItemCache.IntgralMallHotSign = (Button) convertView.findViewById(R.id.integralmall_griditem_hotsign);
                    thisIntgralMallItemCache.IntgralMallImage = (ImageView) convertView.findViewById(R.id.integralmall_griditem_image);
                    thisIntgralMallItemCache.IntgralMallTitle = (TextView) convertView.findViewById(R.id.integralmall_griditem_title);
                    thisIntgralMallItemCache.IntgralMallScore = (TextView) convertView.findViewById(R.id.integralmall_griditem_integral);
                    thisIntgralMallItemCache.IntgralMallSurplus = (TextView) convertView.findViewById(R.id.integralmall_griditem_surplus);
                    convertView.setTag(thisIntgralMallItemCache);
                    break;
                case TYPE_10:
                    if (mKeyWords != null && mKeyWords.size() > 0) {
                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        thisViewSpotItemCache = new ViewSpotItemViewCache();
                        thisViewSpotItemCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        thisViewSpotItemCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(thisViewSpotItemCache);
                    } else {
                        convertView = inflater.inflate(R.layout.newslistview_item_viewspot, parent, false);
                        thisViewSpotItemCache = new ViewSpotItemViewCache();
                        thisViewSpotItemCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        thisViewSpotItemCache.abstractView = (TextView) convertView.findViewById(R.id.news_item_abstract);
                        thisViewSpotItemCache.imageView = (ImageView) convertView.findViewById(R.id.news_item_image);
                        thisViewSpotItemCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        thisViewSpotItemCache.tag = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                        thisViewSpotItemCache.readCountTV = (TextView) convertView.findViewById(R.id.readCount_tv);
                        thisViewSpotItemCache.discount = (TextView) convertView.findViewById(R.id.tv_newsitem_discount);
                        thisViewSpotItemCache.position = (TextView) convertView.findViewById(R.id.tv_newsitem_position);
                        convertView.setTag(thisViewSpotItemCache);
                    }
                    break;
                case TYPE_11:
                    if (mKeyWords != null && mKeyWords.size() > 0) {
                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        thisCache = new ViewCache();
                        thisCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        thisCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(thisCache);
                    } else {
                        convertView = inflater.inflate(R.layout.newslistview_item, parent, false);
                        thisCache = new ViewCache();
                        thisCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        thisCache.titleView.setLineSpacing(0, 1);
                        thisCache.abstractView = (TextView) convertView.findViewById(R.id.news_item_abstract);
                        thisCache.imageView = (ImageView) convertView.findViewById(R.id.news_item_image);
                        thisCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        thisCache.tagView = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                        thisCache.readCountTV = (TextView) convertView.findViewById(R.id.readCount_tv);
                        thisCache.commentCountTV = (TextView) convertView.findViewById(R.id.commentCount_tv);
                        thisCache.station = convertView.findViewById(R.id.new_station);
                        convertView.setTag(thisCache);
                    }
                    break;
                // The channel header keeps the column list passed here; later setChannelColumns
                // calls reach only rows built afterwards.
                case TYPE_SUBCOLUMN: {
                    convertView = new ChannelHeaderView(this.mContext, itemColumns, myMoveView, this.channelParentColumnId);
                    ViewCacheHeadChannel thisCacheChannel = new ViewCacheHeadChannel();
                    thisCacheChannel.channelHeaderView = (ChannelHeaderView) convertView;
                    convertView.setTag(thisCacheChannel);
                    break;
                }
                case TYPE_12:
                    if (mKeyWords != null && mKeyWords.size() > 0) {
                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        thisCache = new ViewCache();
                        thisCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        thisCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(thisCache);
                    } else {
                        convertView = inflater.inflate(R.layout.politicalsituation_list, parent, false);
                        thisPoliticalSituationItemCache = new PoliticalSituationViewCache();
                        thisPoliticalSituationItemCache.pslist_userphoto = (ImageView) convertView.findViewById(R.id.pslist_photo);
                        thisPoliticalSituationItemCache.pslist_username = (TextView) convertView.findViewById(R.id.pslist_username);
                        thisPoliticalSituationItemCache.pslit_userinfo = (TextView) convertView.findViewById(R.id.pslist_info);
                        thisPoliticalSituationItemCache.pslist_text = (TextView) convertView.findViewById(R.id.pslist_text);
                        convertView.setTag(thisPoliticalSituationItemCache);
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
                        // Inflated without a parent, so layout parameters declared on the XML root
                        // are not applied, unlike the other layouts that pass parent with
                        // attachToRoot false.
                        convertView = inflater.inflate(R.layout.gjdw_imagelist_big1, null);
                        holder.imageView1 = (ImageView) convertView.findViewById(R.id.iamgelist_iv1);
                        holder.commentCountTV = (TextView) convertView.findViewById(R.id.commentCount_tv);
                        holder.imageView2 = (ImageView) convertView.findViewById(R.id.iamgelist_iv2);
                        holder.imageView3 = (ImageView) convertView.findViewById(R.id.iamgelist_iv3);
                        holder.gridLinearLayout = (RelativeLayout) convertView
                                .findViewById(R.id.grid_linearlayout);
                        holder.textView = (TextView) convertView.findViewById(R.id.image_item_textview);
                        holder.count_pic_tv = (TextView) convertView.findViewById(R.id.count_pic_tv);
                        holder.time = (TextView) convertView.findViewById(R.id.time);
                        holder.readCount_tv = (TextView) convertView.findViewById(R.id.readCount_tv);
                        holder.tag = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                        holder.station = convertView.findViewById(R.id.new_station);
                        convertView.setTag(holder);
                    }
                    break;
                case TYPE_COLUMN_ICON:
                    // Icon rows get the fixed height ratio set here and crop to fill; no tag is
                    // set, so they are rebuilt on every bind.
                    columnIconImage = new DynamicHeightImageView(mContext);
                    columnIconImage.setHeightRatio(0.4531);
                    columnIconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    convertView = columnIconImage;
                    break;
                case TYPE_2_BIG:
                case TYPE_5_BIG:
                case TYPE_11_BIG:
                    if (mKeyWords != null && mKeyWords.size() > 0) {
                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        thisCache = new ViewCache();
                        thisCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        thisCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(thisCache);
                    } else {
                        convertView = inflater.inflate(R.layout.xinhua_newlist_big, parent, false);
                        thisCache = new ViewCache();
                        thisCache.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                        thisCache.titleView.setLineSpacing(0, 1);
                        thisCache.abstractView = (TextView) convertView.findViewById(R.id.news_item_abstract);
                        thisCache.imageView = (ImageView) convertView.findViewById(R.id.news_item_image);
                        thisCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        thisCache.tagView = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                        thisCache.readCountTV = (TextView) convertView.findViewById(R.id.readCount_tv);
                        thisCache.commentCountTV = (TextView) convertView.findViewById(R.id.commentCount_tv);
                        thisCache.station = convertView.findViewById(R.id.new_station);
                        convertView.setTag(thisCache);
                    }
                    break;
                case TYPE_6_BIG:
                    if (mKeyWords != null && mKeyWords.size() > 0) {
                        convertView = inflater.inflate(R.layout.search_listview_item, parent, false);
                        thisImageItemCache = new ImageItemViewCache();
                        thisImageItemCache.image_title = (TextView) convertView.findViewById(R.id.news_item_title);
                        thisImageItemCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(thisImageItemCache);
                    } else {
                        convertView = inflater.inflate(R.layout.xinhua_imagelist_big, parent, false);
                        thisImageItemCache = new ImageItemViewCache();
                        thisImageItemCache.image_title = (TextView) convertView.findViewById(R.id.imagelist_tv);
                        thisImageItemCache.image_title.setLineSpacing(0, 1);
                        thisImageItemCache.imagelist_image1 = (ImageView) convertView.findViewById(R.id.iamgelist_iv1);
                        thisImageItemCache.imagelist_image2 = (ImageView) convertView.findViewById(R.id.iamgelist_iv2);
                        thisImageItemCache.imagelist_image3 = (ImageView) convertView.findViewById(R.id.iamgelist_iv3);
                        thisImageItemCache.abstractView = (TextView) convertView.findViewById(R.id.news_item_abstract);
                        thisImageItemCache.timeView = (TextView) convertView.findViewById(R.id.time);
                        thisImageItemCache.tag = (TextView) convertView.findViewById(R.id.tv_newsitem_tag);
                        thisImageItemCache.readCountTV = (TextView) convertView.findViewById(R.id.readCount_tv);
                        thisImageItemCache.commentCountTV = (TextView) convertView.findViewById(R.id.commentCount_tv);
                        thisImageItemCache.station = (LinearLayout) convertView.findViewById(R.id.image_station);
                        convertView.setTag(thisImageItemCache);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Reuse path: ListView only hands back a view built for the same type code, so each
            // cast matches the holder created above for that code; the data, political-situation
            // and channel holders are cast but not used further.
            switch (type) {
                case TYPE_1:
                    if (currentColumn != null && currentColumn.getColumnStyle() == 205) {
                        thisCacheLocHead = (ViewLocCacheHead) convertView.getTag();
                    } else if (currentColumn != null && currentColumn.getColumnStyle() == 212) {
                        ViewDataColumnCacheHead thisDataColumnCacheHead = (ViewDataColumnCacheHead) convertView.getTag();
                    } else if (currentColumn != null && currentColumn.getColumnStyle() == 108) {
                        ViewPSCacheHead thisPSCacheHead = (ViewPSCacheHead) convertView.getTag();
                    } else if (isNewHeaderView != null
                            && isNewHeaderView.equals("yes")) {
                        thisCacheNewHead = (ViewNewCacheHead) convertView.getTag();
                    } else {
                        thisCacheHeadLine = (ViewCacheHeadLine) convertView.getTag();
                    }
                    break;
                case TYPE_2:
                case TYPE_2_BIG:
                case TYPE_5:
                case TYPE_5_BIG:
                case TYPE_11:
                case TYPE_11_BIG:
                    thisCache = (ViewCache) convertView.getTag();
                    break;
                case TYPE_3:
                    thisActivityItemCache = (ActivityItemViewCache) convertView.getTag();
                    break;
                case TYPE_4:
                    thisAdCache = (AdViewCache) convertView.getTag();
                    break;
                case TYPE_6:
                case TYPE_6_BIG:
                    thisImageItemCache = (ImageItemViewCache) convertView.getTag();
                    break;
                case TYPE_7:
                    thisCache = (ViewCache) convertView.getTag();
                    break;
                case TYPE_8:
                    thisBallotItemCache = (BallotItemViewCaceh) convertView.getTag();
                    break;
                case TYPE_9:
                    thisIntgralMallItemCache = (IntgralMallItemViewCache) convertView.getTag();
                    break;
                case TYPE_10:
                    thisViewSpotItemCache = (ViewSpotItemViewCache) convertView.getTag();
                    break;
                case TYPE_SUBCOLUMN: {
                    ViewCacheHeadChannel thisCacheChannel = (ViewCacheHeadChannel) convertView.getTag();
                    break;
                }
                case TYPE_13:
                    holder = (Holder) convertView.getTag();
                    break;
                case TYPE_12:
                    thisPoliticalSituationItemCache = (PoliticalSituationViewCache) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        switch (type) {
            // Header row: rebuilds one page per top record and hands the pages to the header view
            // held in the tag.
            case TYPE_1: {
                // Location, data and political-situation headers fill themselves, so nothing is
                // rebuilt for them here.
                if (currentColumn != null && (currentColumn.getColumnStyle() == 108
                        || currentColumn.getColumnStyle() == 205
                        || currentColumn.getColumnStyle() == 212)) {
                    break;
                }
                // Fresh lists on each bind; they also replace the public fields that later header
                // constructions read.
                imageViews = new ArrayList<ImageView>();
                pagetitles = new String[topArticleNum];
                pageData = new ArrayList<HashMap<String, String>>();
                // For each top slot GetTopIndex(i) gives the record index, the picture is picBig,
                // then picMiddle, then picSmall, and a blank result leaves imageUrl null so the
                // default-image branch runs.
                for (int i = 0; i < topArticleNum; i++) {
                    int realItemIndex = GetTopIndex(i);
                    HashMap<String, String> thisMap = dataList.get(realItemIndex);
                    topDataList.add(thisMap);
                    String topImageUrl = "";
                    if (isMainView) {
                        topImageUrl = MapUtils.getString(thisMap, "picBig");
                        if (StringUtils.isBlank(topImageUrl)) {
                            topImageUrl = MapUtils.getString(thisMap, "picMiddle");
                        }
                        if (StringUtils.isBlank(topImageUrl)) {
                            topImageUrl = MapUtils.getString(thisMap, "picSmall");
                        }
                    } else {
                        topImageUrl = MapUtils.getString(thisMap, "picBig");
                        if (StringUtils.isBlank(topImageUrl)) {
                            topImageUrl = MapUtils.getString(thisMap, "picMiddle");
                        }
                        if (StringUtils.isBlank(topImageUrl)) {
                            topImageUrl = MapUtils.getString(thisMap, "picSmall");
                        }
                    }
                    final HashMap<String, String> data = thisMap;
                    final int currentId = realItemIndex;
                    if (StringUtils.isBlank(topImageUrl)) {
                        imageUrl = null;
                    } else {
                        imageUrl = topImageUrl;
                    }
                    ImageView imageView = new ImageView(mContext);
                    imageView
                            .setLayoutParams(new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT));

                    // Image rule used throughout getView: isChecked false always loads; isChecked
                    // true loads only when is2Gor3G is false and otherwise shows the default
                    // drawable. In main-view mode no default is set when a top record has no
                    // picture.
                    if (!isChecked) {
                        Log.i(TAG, "TYPE_1===NewsAdapter imageUrl == " + imageUrl);
                        if (StringUtils.isBlank(imageUrl)) {
                            if (!isMainView) {//在首页显示  去加载默认图
                                imageView.setImageResource(R.drawable.list_image_default_big);
                            }
                        } else {
                            Glide.with(activity).load(imageUrl)
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.list_image_default_big)
                                    .into(imageView);
                        }

                    } else {// 省流量不显示图

                        // 2G 3G 不显图
                        if (is2Gor3G) {
                            if (!isMainView) {
                                imageView.setImageResource(R.drawable.list_image_default_big);
                            }
                        } else {// WIFI 显图
                            if (StringUtils.isBlank(imageUrl)) {
                                if (!isMainView) {
                                    imageView.setImageResource(R.drawable.list_image_default_big);
                                }
                            } else {
                                Glide.with(activity).load(imageUrl)
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.list_image_default_big)
                                        .into(imageView);
                            }
                        }

                    }

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    final String headerType = MapUtils.getString(data, "articleType");
                    Log.i("AAA", "AAAAAA-headerType-0:" + currentColumn.getColumnStyle());
                    // Click targets for a page: articleType 61 opens the image viewer; a
                    // contentUrl containing getArticleContent opens the article screen with this
                    // page's image URL; anything else goes through dealAdItemClick, which plays a
                    // video or opens a web page.
                    if ((currentColumn == null || currentColumn.getColumnStyle() != 205)
                            && currentColumn.getColumnStyle() != 212) {
                        if (headerType.equalsIgnoreCase("61")) {
                            imageView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    Log.i("AAA", "AAAAAA-headerType-2:" + headerType);
                                    dealImageItemClick(null, null, data, currentId);
                                }
                            });
                        } else {
                            String url = MapUtils.getString(data, "contentUrl");
                            if (url.contains("getArticleContent")) {
                                final String url1 = imageUrl;
                                imageView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        Log.i("AAA", "AAAAAA-headerType-4:" + headerType);
                                        dealItemClick(null, null, data, currentId, url1);
                                    }
                                });
                            } else {
                                imageView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        Log.i("AAA", "AAAAAA-headerType-5:" + headerType);
                                        dealAdItemClick(null, null, data, currentId);
                                    }
                                });
                            }

                        }
                    }

                    // Each page contributes its image, its title, and a map of title, click count,
                    // relative publish time and tag for NewHeaderView.
                    imageViews.add(imageView);
                    pagetitles[i] = MapUtils.getString(thisMap, "title");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("title", MapUtils.getString(thisMap, "title"));
                    map.put("countClick", MapUtils.getString(thisMap, "countClick"));
                    String publishtime = DateUtils.transRelativeTime(MapUtils.getString(thisMap, "publishtime"));
                    if (!StringUtils.isBlank(MapUtils.getString(thisMap, "isRel"))) {
                        isRel = Integer.parseInt(MapUtils.getString(thisMap, "isRel"));
                    }
                    if (isRel == 0) {
                        tag = MapUtils.getString(thisMap, "tag");
                    } else if (isRel == 1) {
                        tag = MapUtils.getString(thisMap, "colName");
                        tag = tag.substring(tag.lastIndexOf("~") + 1);
                    }
                    tag = "";
                    map.put("time", publishtime);
                    map.put("tag", tag);
                    pageData.add(map);
                }

                // The header in the holder receives the rebuilt pages; NewHeaderView takes the
                // page maps, the other headers take the titles array.
                if (currentColumn != null && currentColumn.getColumnStyle() == 205) {
                    thisCacheLocHead.locheaderView.updateDataSet(imageViews, pagetitles);
                } else if (isNewHeaderView != null
                        && isNewHeaderView.equals("yes")) {
                    thisCacheNewHead.newHeaderView.updateDataSet(imageViews, pageData);
                } else {
                    thisCacheHeadLine.headerView.updateDataSet(imageViews, pagetitles);
                }
                break;
            }
            // Standard news and ad-style rows: title, time, counts, optional picture and abstract,
            // with ad-style types routed to dealAdItemClick on click.
            case TYPE_2:
            case TYPE_2_BIG:
            case TYPE_5:
            case TYPE_5_BIG: {
                int currentID;
                // Row position to record index, repeated in every record type: style 210 subtracts
                // the header row directly (position 4 gives record 3); other styles subtract one
                // for a top header when topArticleNum is above 0 and then go through GetListIndex,
                // so in a default column without top records position 4 stays record 4.
                if (210 == columnStyle) {
                    currentID = position - 1;
                } else {
                    currentID = GetListIndex(position - ((topArticleNum > 0) ? 1 : 0));
                }
                Log.i("AAA", "AAA-city-currentID:" + currentID);
                Log.i("AAA", "AAA-city-dataListsize:" + dataList.size());
                final HashMap<String, String> thisMap = dataList.get(currentID);
                String title = MapUtils.getString(thisMap, "title");
                String publishtime = DateUtils.transRelativeTime(MapUtils.getString(thisMap, "publishtime"));
                if (thisCache.timeView != null) {
                    thisCache.timeView.setText(publishtime);
                }
                String readCount = MapUtils.getString(thisMap, "countClick");
                String commentCount = MapUtils.getString(thisMap, "commentCount");
                setViewDispaly(thisCache, true, true, true);
                if (thisCache.readCountTV != null) {
                    thisCache.readCountTV.setText(readCount + "人阅读");
                }
                if (thisCache.commentCountTV != null) {
                    thisCache.commentCountTV.setText(commentCount);
                }
                // With keywords the title is marked up by RegexStringUtils.markString and rendered
                // as HTML; otherwise it is set as plain text.
                if (mKeyWords != null && mKeyWords.size() > 0) {
                    title = RegexStringUtils.markString(mKeyWords, title);
                    thisCache.titleView.setText(Html.fromHtml(title));
                } else {
                    thisCache.titleView.setText(title);
                }
                if (thisCache.tagView != null) {
                    if (!StringUtils.isBlank(MapUtils.getString(thisMap, "isRel"))) {
                        isRel = Integer.parseInt(MapUtils.getString(thisMap, "isRel"));
                    }
                    if (isRel == 0) {
                        tag = MapUtils.getString(thisMap, "tag");
                    } else if (isRel == 1) {
                        tag = MapUtils.getString(thisMap, "colName");
                        // colName is cut after its last '~': "A~B~C" gives "C", and a name without
                        // '~' is kept whole because lastIndexOf returns -1 and the cut starts at
                        // 0.
                        tag = tag.substring(tag.lastIndexOf("~") + 1);
                    }
                    tag = "";
                    Log.i(TAG, "tag===" + tag);
                    if (StringUtils.isBlank(tag)) {
                        thisCache.tagView.setVisibility(View.GONE);
                        thisCache.station.setVisibility(View.GONE);
                    } else {
                        thisCache.tagView.setText(tag);
                        thisCache.tagView.setVisibility(View.VISIBLE);
                        thisCache.station.setVisibility(View.VISIBLE);
                    }
                }
                if (isFromMaintain) {
                    // Maintain lists stripe rows by record index parity: records 0, 1, 2 get
                    // white, fix_item, white. No list picture is loaded for them.
                    switch (currentID % 2) {
                        case 0:
                            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                            break;
                        case 1:
                            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.fix_item));
                            break;
                        default:
                            break;
                    }
                } else {
                    // Small mode prefers picSmall, then picMiddle, then picBig, with the nflogo
                    // placeholder and center crop; big mode, in the else branch, prefers
                    // picMiddle, then picBig, then picSmall, with the big default image and no
                    // crop.
                    if (isBigMode == 0) {
                        String imageName = MapUtils.getString(thisMap, "picSmall");
                        if (StringUtils.isBlank(imageName)) {
                            imageName = MapUtils.getString(thisMap, "picMiddle");
                        }
                        if (StringUtils.isBlank(imageName)) {
                            imageName = MapUtils.getString(thisMap, "picBig");
                        }
                        if (!StringUtils.isBlank(imageName) && thisCache.imageView != null) {
                            imageName += "";
                            thisCache.imageView.setVisibility(View.VISIBLE);
                            if (!isChecked) {
                                // A name containing "http" anywhere is used as a full URL;
                                // otherwise pubServer is prefixed, so "img/a.jpg" becomes
                                // pubServer + "img/a.jpg".
                                if (!(imageName.indexOf("http") < 0)) {
                                    imageUrl = imageName;
                                } else {
                                    imageUrl = pubServer + imageName;
                                }
                                // Setting the placeholder before the asynchronous load keeps a
                                // recycled row from showing the previous record's picture while
                                // this one downloads.
                                thisCache.imageView.setImageResource(R.drawable.nflogo);
                                if (StringUtils.isBlank(imageUrl)) {
                                    // 当图片url为空时不显示

                                } else {
                                    Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
                                    Glide.with(activity).load(imageUrl)
                                            .centerCrop()
                                            .crossFade()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.nflogo)
                                            .into(thisCache.imageView);
                                }

                            } else {// 省流量不显示图

                                // 2G 3G 不显图
                                if (is2Gor3G) {
                                    thisCache.imageView.setImageResource(R.drawable.nflogo);

                                } else {// WIFI 一直显示图
                                    if (!(imageName.indexOf("http") < 0)) {
                                        imageUrl = imageName;
                                    } else {
                                        imageUrl = pubServer + imageName;
                                    }
                                    thisCache.imageView.setImageResource(R.drawable.nflogo);

                                    if (StringUtils.isBlank(imageUrl)) {
                                        // 当图片url为空时不显示
                                    } else {
                                        Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
                                        Glide.with(activity).load(imageUrl)
                                                .centerCrop()
                                                .crossFade()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .placeholder(R.drawable.nflogo)
                                                .into(thisCache.imageView);
                                    }
                                }

                            }
                        } else {
                            // With no picture the image view is hidden, so the text takes the
                            // whole row.
                            if (thisCache.imageView != null) {
                                thisCache.imageView.setVisibility(View.GONE);
                                thisCache.imageView.setImageResource(R.drawable.nflogo);
                            }
                        }
                    } else {
                        String imageName = MapUtils.getString(thisMap, "picMiddle");
                        if (StringUtils.isBlank(imageName)) {
                            imageName = MapUtils.getString(thisMap, "picBig");
                        }
                        if (StringUtils.isBlank(imageName)) {
                            imageName = MapUtils.getString(thisMap, "picSmall");

                        }
                        if (!StringUtils.isBlank(imageName) && thisCache.imageView != null) {
                            imageName += "";
                            thisCache.imageView.setVisibility(View.VISIBLE);
                            if (!isChecked) {
                                if (!(imageName.indexOf("http") < 0)) {
                                    imageUrl = imageName;
                                } else {
                                    imageUrl = pubServer + imageName;
                                }
                                thisCache.imageView.setImageResource(R.drawable.list_image_default_big);
                                if (StringUtils.isBlank(imageUrl)) {
                                    // 当图片url为空时不显示

                                } else {
                                    Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
                                    Glide.with(activity).load(imageUrl)

                                            .crossFade()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.list_image_default_big)
                                            .into(thisCache.imageView);
                                }

                            } else {// 省流量不显示图

                                // 2G 3G 不显图
                                if (is2Gor3G) {
                                    thisCache.imageView.setImageResource(R.drawable.list_image_default_big);

                                } else {// WIFI 一直显示图
                                    if (!(imageName.indexOf("http") < 0)) {
                                        imageUrl = imageName;
                                    } else {
                                        imageUrl = pubServer + imageName;
                                    }
                                    thisCache.imageView.setImageResource(R.drawable.list_image_default_big);

                                    if (StringUtils.isBlank(imageUrl)) {
                                        // 当图片url为空时不显示
                                    } else {
                                        Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
                                        Glide.with(activity).load(imageUrl)
                                                .crossFade()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .placeholder(R.drawable.list_image_default_big)
                                                .into(thisCache.imageView);
                                    }
                                }

                            }
                        } else {
                            if (thisCache.imageView != null) {
                                thisCache.imageView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                // Video rows and style 203 skip the abstract, since the video layout has no
                // abstract view; any exception in this block, including a layout without an
                // abstract view, is caught and printed.
                if (!isFromVideo && columnStyle != 203) {
                    try {
                        String display = mContext.getString(R.string.show_news_item_abstract);
                        // The show_news_item_abstract resource disables abstracts only when it is
                        // exactly "false"; then the abstract view keeps whatever visibility it
                        // already had.
                        if (!"false".equals(display)) {
                            final String attAbstract = MapUtils.getString(thisMap, "attAbstract");
                            if (!StringUtils.isBlank(attAbstract)) {
                                thisCache.abstractView.setVisibility(View.VISIBLE);
                                thisCache.abstractView.setText(attAbstract);
                            } else {
                                thisCache.abstractView.setVisibility(View.GONE);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isFromMaintain) {

                } else if (isFromVideo) {

                } else if (columnStyle == 203) {

                }
                // Typefaces are applied only to the views each layout has: video rows get title
                // and time, maintain rows title and abstract, the standard layout all three.
                if (fontStyle == 0) {
                    if (isFromVideo || columnStyle == 203) {
                        thisCache.titleView.setTypeface(Typeface.DEFAULT);
                        thisCache.timeView.setTypeface(Typeface.DEFAULT);
                    } else if (isFromMaintain) {
                        thisCache.titleView.setTypeface(Typeface.DEFAULT);
                        thisCache.abstractView.setTypeface(Typeface.DEFAULT);
                    } else {

                        thisCache.titleView.setTypeface(Typeface.DEFAULT);
                        thisCache.abstractView.setTypeface(Typeface.DEFAULT);
                        thisCache.timeView.setTypeface(Typeface.DEFAULT);
                    }
                } else if (fontStyle == 1) {
                    if (isFromVideo) {

                    } else if (isFromMaintain) {

                    } else {
                        thisCache.titleView.setTypeface(readApp.getTypeface());
                        thisCache.abstractView.setTypeface(readApp.getTypeface());
                        thisCache.timeView.setTypeface(readApp.getTypeface());
                    }
                }
                final TextView textView = thisCache == null ? null : thisCache.titleView;
                final TextView abstractView = thisCache == null ? null : thisCache.abstractView;

                final int currentId = currentID;
                final String url1 = imageUrl;
                // The listener is replaced on every bind and captures this row's record, index,
                // type and image URL, so a recycled view opens the record it now shows; imageUrl
                // is still "" when the record had no picture.
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.i(TAG, "SpecialNewsAdapter4-type-" + getItemViewType(position));
                        if (TYPE_5 == type || TYPE_5_BIG == type) {
                            dealAdItemClick(textView, abstractView, thisMap, currentId);
                        } else {
                            dealItemClick(textView, abstractView, thisMap, currentId, url1);
                        }
                    }
                });

                break;
            }
            // Activity rows: title, optional picture, start time, entry count and a running or
            // ended status computed from the record's end time.
            case TYPE_3: {
                int currentID;
                if (210 == columnStyle) {
                    currentID = position - 1;
                } else {
                    currentID = GetListIndex(position - ((topArticleNum > 0) ? 1 : 0));
                }
                final HashMap<String, String> thisMap = dataList.get(currentID);
                String title = MapUtils.getString(thisMap, "title");

                thisActivityItemCache.news_item_title.setText(title);
                // A null image view means the search layout, which has no image, status or count
                // views, so only the title is set.
                if (thisActivityItemCache.imageView_top == null) {
                    // The search layout has no image, status or entry-count views.
                } else if (isFromSearch) {
                    thisActivityItemCache.imageView_top.setVisibility(View.GONE);
                    thisActivityItemCache.activity_status.setVisibility(View.GONE);
                    thisActivityItemCache.number_entries.setVisibility(View.GONE);
                    thisActivityItemCache.news_item_title.setVisibility(View.GONE);
                    thisActivityItemCache.activity_start_end_time.setVisibility(View.GONE);
                } else {
                    String imageName = MapUtils.getString(thisMap, "picSmall");
                    if (StringUtils.isBlank(imageName)) {
                        imageName = MapUtils.getString(thisMap, "picMiddle");
                    }
                    if (StringUtils.isBlank(imageName)) {
                        imageName = MapUtils.getString(thisMap, "picBig");
                    }
                    if (!StringUtils.isBlank(imageName)) {
                        imageName += "";
                        thisActivityItemCache.imageView_top.setVisibility(View.VISIBLE);
                        if (!isChecked) {
                            if (!(imageName.indexOf("http") < 0)) {
                                imageUrl = imageName;
                            } else {
                                imageUrl = pubServer + imageName;
                            }

                            if (StringUtils.isBlank(imageUrl)) {

                            } else {
                                Glide.with(activity).load(imageUrl)
                                        .centerCrop()
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.nflogo)
                                        .into(thisActivityItemCache.imageView_top);
                            }

                        } else {
                            if (is2Gor3G) {
                                thisActivityItemCache.imageView_top.setBackgroundResource(R.drawable.default_grid);
                            } else {
                                if (!(imageName.indexOf("http") < 0)) {
                                    imageUrl = imageName;
                                } else {
                                    imageUrl = pubServer + imageName;
                                }

                                if (StringUtils.isBlank(imageUrl)) {

                                } else {
                                    Glide.with(activity).load(imageUrl)
                                            .centerCrop()
                                            .crossFade()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.nflogo)
                                            .into(thisActivityItemCache.imageView_top);
                                }

                            }
                        }
                    } else {
                        thisActivityItemCache.imageView_top.setVisibility(View.GONE);
                    }
                }
                String extproperty = MapUtils.getString(thisMap, "extproperty");

                // extproperty arrives with one extra character on each side, for instance
                // "[{...}]", and the substring keeps the inner JSON object "{...}"; an empty value
                // hides the time line instead.
                if (extproperty.length() > 0) {
                    extproperty = extproperty.substring(1,
                            extproperty.length() - 1);
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(extproperty);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String endTime = null;
                    String stratTime = null;
                    String inteCount = "";
                    String newCount = "";
                    // If parsing failed, jo is null and the first getString throws; the catch
                    // leaves endTime and stratTime null and both counts empty, so the start-time
                    // text ends in "null" and the count shows "/".
                    try {
                        endTime = jo.getString("endTime");
                        stratTime = jo.getString("stratTime");
                        inteCount = jo.getString("inteCount");
                        newCount = jo.getString("nowCount");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (thisActivityItemCache.number_entries != null)
                        thisActivityItemCache.number_entries.setText(newCount + "/" + inteCount);
                    thisActivityItemCache.activity_start_end_time.setVisibility(View.VISIBLE);
                    thisActivityItemCache.activity_start_end_time.setText("活动时间:" + stratTime);
                    thisActivityItemCache.activity_start_end_time.setTextColor(activity.getResources().getColor(R.color.activity_start_end_time));

                    if (thisActivityItemCache.end_line != null) {
                        thisActivityItemCache.end_line.setVisibility(View.GONE);
                        thisActivityItemCache.end_assist.setVisibility(View.GONE);
                    }
                    // The status compares endTime, parsed as yyyy-MM-dd HH:mm, with the current
                    // time: a later end date gives the first status text on the
                    // activity_status_background colour, otherwise the second text on gray. A
                    // missing or malformed endTime throws inside the try and leaves the status
                    // view as it was.
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm");
                    try {
                        Date endDate = sdf.parse(endTime);
                        String strStatus = "";
                        if (endDate.after(date)) {
                            strStatus = "进行中";
                            thisActivityItemCache.activity_status
                                    .setBackgroundColor(activity.getResources().getColor(R.color.activity_status_background));
                        } else {
                            strStatus = "已结束";
                            thisActivityItemCache.activity_status.setBackgroundColor(Color.GRAY);
                            String tmp = "" + currentID;
                            // Only the first ended record bound gets the end divider: with records
                            // 0 to 2 running and 3 and 4 ended, binding 3 stores "3" and shows the
                            // divider, 4 no longer matches, and rebinding 3 later still shows it.
                            if ("".equals(endActivity) || tmp.equals(endActivity)) {
                                thisActivityItemCache.end_line.setVisibility(View.VISIBLE);
                                thisActivityItemCache.end_assist.setVisibility(View.VISIBLE);
                                endActivity = tmp;
                            }
                        }
                        thisActivityItemCache.activity_status.setText(strStatus);
                    } catch (Exception e) {
                    }
                } else {
                    thisActivityItemCache.activity_start_end_time.setVisibility(View.GONE);
                }
                if (fontStyle == 0) {
                    thisActivityItemCache.news_item_title.setTypeface(Typeface.DEFAULT);
                    thisActivityItemCache.activity_start_end_time.setTypeface(Typeface.DEFAULT);
                    thisActivityItemCache.activity_status.setTypeface(Typeface.DEFAULT);
                    thisActivityItemCache.end_line.setTypeface(Typeface.DEFAULT);
                } else if (fontStyle == 1) {
                    // With fontStyle 1 the typeface is created from assets on every bind of an
                    // activity row instead of using the application's typeface.
                    Typeface mtypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/FZLTZHUNH_GB18030_YS.ttf");
                    thisActivityItemCache.news_item_title.setTypeface(mtypeface);
                    thisActivityItemCache.activity_start_end_time.setTypeface(mtypeface);
                    thisActivityItemCache.activity_status.setTypeface(mtypeface);
                    thisActivityItemCache.end_line.setTypeface(mtypeface);
                }
                String url = MapUtils.getString(thisMap, "contentUrl");
                final TextView textView1 = thisActivityItemCache == null ? null : thisActivityItemCache.news_item_title;
                final int currentID1 = currentID;
                // A contentUrl containing getArticleContent opens the article screen; any other
                // URL goes through dealAdItemClick.
                if (url.contains("getArticleContent")) {
                    final String url1 = imageUrl;
                    convertView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {

                            dealItemClick(textView1, null, thisMap, currentID1, url1);

                        }
                    });
                } else {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {

                            dealAdItemClick(textView1, null, thisMap, currentID1);

                        }
                    });
                }
                break;
            }
            // Ad rows: title, read count and one picture (picMiddle, then picSmall, then picBig),
            // always opened through dealAdItemClick.
            case TYPE_4: {
                int currentID;
                if (210 == columnStyle) {
                    currentID = position - 1;
                } else {
                    currentID = GetListIndex(position - ((topArticleNum > 0) ? 1 : 0));
                }
                final HashMap<String, String> thisMap = dataList.get(currentID);
                String title = MapUtils.getString(thisMap, "title");
                thisAdCache.titleView.setText(title);
                String readcount = MapUtils.getString(thisMap, "countClick");
                thisAdCache.readCountTV.setText(readcount + "人阅读");
                if (thisAdCache.tag != null) {
                    if (!StringUtils.isBlank(MapUtils.getString(thisMap, "isRel"))) {
                        isRel = Integer.parseInt(MapUtils.getString(thisMap, "isRel"));
                    }
                    if (isRel == 0) {
                        tag = MapUtils.getString(thisMap, "tag");
                    } else if (isRel == 1) {
                        tag = MapUtils.getString(thisMap, "colName");
                        tag = tag.substring(tag.lastIndexOf("~") + 1);
                    }
                    tag = "";
                    if (StringUtils.isBlank(tag)) {
                        thisAdCache.tag.setVisibility(View.GONE);
                    } else {
                        thisAdCache.tag.setText(tag);
                        thisAdCache.tag.setVisibility(View.VISIBLE);
                    }
                }
                String headimageName2 = MapUtils.getString(thisMap, "picMiddle");
                if (StringUtils.isBlank(headimageName2)) {
                    headimageName2 = MapUtils.getString(thisMap, "picSmall");
                }
                if (StringUtils.isBlank(headimageName2)) {
                    headimageName2 = MapUtils.getString(thisMap, "picBig");
                }
                thisAdCache.image1.setRatio(3);
                if (!StringUtils.isBlank(headimageName2)) {
                    headimageName2 += "";
                    thisAdCache.image1.setVisibility(View.VISIBLE);
                    if (!isChecked) {
                        if (!(headimageName2.indexOf("http") < 0)) {
                            imageUrl = headimageName2;
                        } else {
                            imageUrl = pubServer + headimageName2;
                        }

                        thisAdCache.image1.setImageResource(R.drawable.list_image_default_logo);
                        if (StringUtils.isBlank(imageUrl)) {

                        } else {
                            Glide.with(activity).load(imageUrl)
                                    .centerCrop()
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.nflogo)
                                    .into(thisAdCache.image1);
                        }
                    } else {
                        if (is2Gor3G) {
                            thisAdCache.image1.setImageResource(R.drawable.list_image_default_logo);
                        } else {
                            if (!(headimageName2.indexOf("http") < 0)) {
                                imageUrl = headimageName2;
                            } else {
                                imageUrl = pubServer + headimageName2;
                            }

                            if (StringUtils.isBlank(imageUrl)) {

                            } else {
                                Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
                                Glide.with(activity).load(imageUrl)
                                        .centerCrop()
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.nflogo)
                                        .into(thisAdCache.image1);
                            }

                        }
                    }
                } else {
                    thisAdCache.image1.setBackgroundResource(R.drawable.list_image_default_logo);
                }
                final int currentID1 = currentID;
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dealAdItemClick(null, null, thisMap, currentID1);
                    }
                });
                break;
            }
            // Picture-set rows: search rows get only a highlighted title and time; full rows also
            // get abstract, counts and up to three thumbnails, and open the image viewer on click.
            case TYPE_6:
            case TYPE_6_BIG: {
                int currentID;
                if (210 == columnStyle) {
                    currentID = position - 1;
                } else {
                    currentID = GetListIndex(position - ((topArticleNum > 0) ? 1 : 0));
                }
                final HashMap<String, String> thisMap = dataList.get(currentID);

                if (mKeyWords != null && mKeyWords.size() > 0) {
                    String title = MapUtils.getString(thisMap, "title");
                    title = RegexStringUtils.markString(mKeyWords, title);
                    thisImageItemCache.image_title.setText(Html.fromHtml(title));
                    String times = DateUtils.transRelativeTime(MapUtils.getString(thisMap, "publishtime"));
                    thisImageItemCache.timeView.setText(times);
                } else {
                    thisImageItemCache.image_title.setText(MapUtils.getString(thisMap, "title"));
                    String abstract_text = MapUtils.getString(thisMap,
                            "attAbstract");
                    if (!StringUtils.isBlank(abstract_text)) {
                        thisImageItemCache.abstractView.setVisibility(View.VISIBLE);
                        thisImageItemCache.abstractView.setText(abstract_text);
                    } else {
                        thisImageItemCache.abstractView.setVisibility(View.GONE);
                    }
                    String times = DateUtils.transRelativeTime(MapUtils.getString(thisMap, "publishtime"));
                    thisImageItemCache.timeView.setText(times);

                    if (!StringUtils.isBlank(MapUtils.getString(thisMap, "isRel"))) {
                        isRel = Integer.parseInt(MapUtils.getString(thisMap, "isRel"));
                    }
                    if (isRel == 0) {
                        tag = MapUtils.getString(thisMap, "tag");
                    } else if (isRel == 1) {
                        tag = MapUtils.getString(thisMap, "colName");
                        tag = tag.substring(tag.lastIndexOf("~") + 1);
                    }
                    tag = "";
                    if (StringUtils.isBlank(tag)) {
                        thisImageItemCache.tag.setVisibility(View.GONE);
                        thisImageItemCache.station.setVisibility(View.GONE);
                    } else {
                        thisImageItemCache.tag.setText(tag);
                        thisImageItemCache.tag.setVisibility(View.VISIBLE);
                        thisImageItemCache.station.setVisibility(View.VISIBLE);
                    }
                    final String readcount = MapUtils.getString(thisMap, "countClick");
                    if (thisImageItemCache.readCountTV != null) {
                        thisImageItemCache.readCountTV.setText(readcount + "人阅读");
                    }
                    final String commentCount = MapUtils.getString(thisMap, "commentCount");
                    if (thisImageItemCache.commentCountTV != null) {
                        thisImageItemCache.commentCountTV.setText(commentCount);
                    }
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    ArrayList<ImageView> imageN = new ArrayList<ImageView>();
                    imageN.add(thisImageItemCache.imagelist_image1);
                    imageN.add(thisImageItemCache.imagelist_image2);
                    imageN.add(thisImageItemCache.imagelist_image3);
                    // Small mode loads pic0, pic1 and pic2, each with ".2" appended, into the
                    // three image views in order; blank fields are skipped so the list closes up,
                    // and with only pic0 and pic2 present they fill the first two views.
                    if (isBigMode == 0) {
                        String imgUrl0 = MapUtils.getString(thisMap, "pic0");
                        if (!StringUtils.isBlank(imgUrl0)) {
                            imageUrls.add(imgUrl0 + ".2");
                        }
                        String imgUrl1 = MapUtils.getString(thisMap, "pic1");
                        if (!StringUtils.isBlank(imgUrl1)) {
                            imageUrls.add(imgUrl1 + ".2");
                        }
                        String imgUrl2 = MapUtils.getString(thisMap, "pic2");
                        if (!StringUtils.isBlank(imgUrl2)) {
                            imageUrls.add(imgUrl2 + ".2");
                        }
                        if (imageUrls != null && imageUrls.size() > 0) {
                            for (int i = 0; i < imageUrls.size(); i++) {
                                // Each slot gets nflogo first so a recycled row does not briefly
                                // show old thumbnails, then the load rule by isChecked and
                                // is2Gor3G applies.
                                imageN.get(i).setImageResource(R.drawable.nflogo);
                                if (!isChecked) {
                                    String imageUrl1 = imageUrls.get(i);
                                    if (!imageUrl1.equals("")) {
                                        Glide.with(activity).load(imageUrl1)
                                                .centerCrop()
                                                .crossFade()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .placeholder(R.drawable.nflogo)
                                                .into(imageN.get(i));
                                    } else {
                                        imageN.get(i).setImageResource(R.drawable.nflogo);
                                    }
                                } else {
                                    if (is2Gor3G) {
                                        imageN.get(i).setImageResource(R.drawable.nflogo);
                                    } else {
                                        String imageUrl1 = imageUrls.get(i);
                                        if (!imageUrl1.equals("")) {
                                            Glide.with(activity).load(imageUrl1)
                                                    .centerCrop()
                                                    .crossFade()
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .placeholder(R.drawable.nflogo)
                                                    .into(imageN.get(i));
                                        } else {
                                            imageN.get(i).setImageResource(R.drawable.nflogo);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Big mode shows one picture, picMiddle then picBig then picSmall, in the
                        // first image view with the big default drawable.
                        String imageName = MapUtils.getString(thisMap, "picMiddle");
                        if (StringUtils.isBlank(imageName))
                            imageName = MapUtils.getString(thisMap, "picBig");
                        if (StringUtils.isBlank(imageName))
                            imageName = MapUtils.getString(thisMap, "picSmall");
                        imageUrls.add(imageName);
                        if (imageUrls != null && imageUrls.size() > 0) {
                            for (int i = 0; i < imageUrls.size(); i++) {
                                imageN.get(i).setImageResource(R.drawable.list_image_default_big);
                                if (!isChecked) {
                                    String imageUrl1 = imageUrls.get(i);
                                    if (!imageUrl1.equals("")) {
                                        Glide.with(activity).load(imageUrl1)
                                                .crossFade()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .placeholder(R.drawable.list_image_default_big)
                                                .into(imageN.get(i));
                                    } else {
                                        imageN.get(i).setImageResource(R.drawable.list_image_default_big);
                                    }
                                } else if (!is2Gor3G) {
                                    imageUrl = imageUrls.get(i);
                                    if (!imageUrl.equals("")) {
                                        Glide.with(activity).load(imageUrl)
                                                .crossFade()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .placeholder(R.drawable.list_image_default_big)
                                                .into(imageN.get(i));
                                    } else {
                                        imageN.get(i).setImageResource(R.drawable.list_image_default_big);
                                    }
                                }
                            }
                        }
                    }
                }
                if (fontStyle == 0) {
                    thisImageItemCache.image_title.setTypeface(Typeface.DEFAULT);
                } else if (fontStyle == 1) {
                    thisImageItemCache.image_title.setTypeface(readApp.getTypeface());
                }
                final int currentID1 = currentID;
                final TextView textView3 = thisImageItemCache.image_title;
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {

                        dealImageItemClick(textView3, null, thisMap, currentID1);

                    }
                });
                break;
            }
            // Special rows: title, picture and abstract with the time hidden; a row without a
            // picture still shows the image view with the big default drawable.
            case TYPE_7: {
                int currentID;
                if (210 == columnStyle) {
                    currentID = position - 1;
                } else {
                    currentID = GetListIndex(position - ((topArticleNum > 0) ? 1 : 0));
                }
                final HashMap<String, String> thisMap = dataList.get(currentID);

                thisCache.titleView.setText(MapUtils.getString(thisMap, "title"));
                thisCache.timeView.setVisibility(View.GONE);
                String imageName = MapUtils.getString(thisMap, "picMiddle");
                if (StringUtils.isBlank(imageName)) {
                    imageName = MapUtils.getString(thisMap, "picBig");
                }
                if (StringUtils.isBlank(imageName)) {
                    imageName = MapUtils.getString(thisMap, "picSmall");
                }
                Log.i(TAG, "SpecialNewsAdapter-TYPE_7-imageName-" + imageName);
                if (!StringUtils.isBlank(imageName) && thisCache.imageView != null) {
                    thisCache.imageView.setVisibility(View.VISIBLE);
                    if (!isChecked) {
                        if (!(imageName.indexOf("http") < 0)) {
                            imageUrl = imageName;
                        } else {
                            imageUrl = pubServer + imageName;
                        }

                        if (StringUtils.isBlank(imageUrl)) {

                        } else {
                            Glide.with(activity).load(imageUrl)
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.list_image_default_big)
                                    .into(thisCache.imageView);
                        }

                    } else {
                        if (is2Gor3G) {
                            thisCache.imageView.setImageResource(R.drawable.list_image_default_big);
                        } else {
                            if (!(imageName.indexOf("http") < 0)) {
                                imageUrl = imageName;
                            }

                            if (StringUtils.isBlank(imageUrl)) {

                            } else {
                                Glide.with(activity).load(imageUrl)
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.list_image_default_big)
                                        .into(thisCache.imageView);
                            }

                        }
                    }
                } else if (thisCache.imageView != null) {
                    thisCache.imageView.setVisibility(View.VISIBLE);
                    thisCache.imageView.setImageResource(R.drawable.list_image_default_big);
                }

                final String abstract_text = MapUtils.getString(thisMap, "attAbstract");
                if (thisCache.abstractView != null && !StringUtils.isBlank(abstract_text)) {
                    thisCache.abstractView.setVisibility(View.VISIBLE);
                    thisCache.abstractView.setText(abstract_text);
                } else if (thisCache.abstractView != null) {
                    thisCache.abstractView.setVisibility(View.GONE);
                }
                String readcount = MapUtils.getString(thisMap, "countClick");
                setViewDispaly(thisCache, true, true, true);
                if (thisCache.readCountTV != null) {
                    thisCache.readCountTV.setText(readcount + "人阅读");
                }
                if (thisCache.tagView != null && thisCache.station != null) {
                    if (!StringUtils.isBlank(MapUtils.getString(thisMap, "isRel"))) {
                        isRel = Integer.parseInt(MapUtils.getString(thisMap, "isRel"));
                    }
                    if (isRel == 0) {
                        tag = MapUtils.getString(thisMap, "tag");
                    } else if (isRel == 1) {
                        tag = MapUtils.getString(thisMap, "colName");
                        tag = tag.substring(tag.lastIndexOf("~") + 1);
                    }
                    tag = "";
                    if (StringUtils.isBlank(tag)) {
                        thisCache.tagView.setText("专题");
                        thisCache.tagView.setVisibility(View.GONE);
                        thisCache.station.setVisibility(View.GONE);
                    } else {
                        thisCache.tagView.setText(tag);
                        thisCache.tagView.setVisibility(View.VISIBLE);
                        thisCache.station.setVisibility(View.VISIBLE);
                    }
                }
                if (fontStyle == 0) {
                    thisCache.titleView.setTypeface(Typeface.DEFAULT);
                    thisCache.abstractView.setTypeface(Typeface.DEFAULT);
                } else if (fontStyle == 1) {
                    thisCache.titleView.setTypeface(readApp.getTypeface());
                    thisCache.abstractView.setTypeface(readApp.getTypeface());
                }
                MapUtils.getString(thisMap, "contentUrl");
                // Special rows always open XHSpecialActivity through dealSpecial, whatever their
                // contentUrl holds.
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {

                        dealSpecial(thisMap);

                    }
                });
                break;
            }
            // Ballot rows: title, abstract and picture, opened through dealBallot.
            case TYPE_8: {
                int currentID;
                if (210 == columnStyle) {
                    currentID = position - 1;
                } else {
                    currentID = GetListIndex(position - ((topArticleNum > 0) ? 1 : 0));
                }
                final HashMap<String, String> thisMap = dataList.get(currentID);
                thisBallotItemCache.ballotTitleView.setText(MapUtils.getString(thisMap, "title"));
                String abstract_text_ballot = MapUtils.getString(thisMap,
                        "attAbstract");
                // A blank abstract falls back to the title so the ballot row never has an empty
                // second line.
                if (!StringUtils.isBlank(abstract_text_ballot)) {
                    thisBallotItemCache.ballotAbstractView.setText(abstract_text_ballot);
                } else {
                    thisBallotItemCache.ballotAbstractView.setText(MapUtils.getString(thisMap, "title"));
                }
                String imageName_ballot = MapUtils.getString(thisMap, "picSmall");
                if (StringUtils.isBlank(imageName_ballot)) {
                    imageName_ballot = MapUtils.getString(thisMap, "picMiddle");
                }
                if (StringUtils.isBlank(imageName_ballot)) {
                    imageName_ballot = MapUtils.getString(thisMap, "picBig");
                }
                if (!StringUtils.isBlank(imageName_ballot)) {
                    imageName_ballot += "";
                    thisBallotItemCache.ballotImageView.setVisibility(View.VISIBLE);
                    if (!isChecked) {
                        if (!(imageName_ballot.indexOf("http") < 0)) {
                            imageUrl = imageName_ballot;
                        } else {
                            imageUrl = pubServer + imageName_ballot;
                        }

                        if (StringUtils.isBlank(imageUrl)) {

                        } else {
                            Glide.with(activity).load(imageUrl)
                                    .centerCrop()
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.nflogo)
                                    .into(thisBallotItemCache.ballotImageView);
                        }

                    } else {
                        if (is2Gor3G) {
                            thisBallotItemCache.ballotImageView.setBackgroundResource(R.drawable.list_image_default_logo);
                        } else {
                            if (!(imageName_ballot.indexOf("http") < 0)) {
                                imageUrl = imageName_ballot;
                            } else {
                                imageUrl = pubServer + imageName_ballot;
                            }
                            if (StringUtils.isBlank(imageUrl)) {

                            } else {
                                Glide.with(activity).load(imageUrl)
                                        .centerCrop()
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.nflogo)
                                        .into(thisBallotItemCache.ballotImageView);
                            }

                        }
                    }
                } else {
                    thisBallotItemCache.ballotImageView.setVisibility(View.GONE);
                }
                if (fontStyle == 0) {
                    thisBallotItemCache.ballotTitleView.setTypeface(Typeface.DEFAULT);
                    thisBallotItemCache.ballotAbstractView.setTypeface(Typeface.DEFAULT);
                } else if (fontStyle == 1) {
                    thisBallotItemCache.ballotTitleView.setTypeface(readApp.getTypeface());
                    thisBallotItemCache.ballotAbstractView.setTypeface(readApp.getTypeface());
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {

                        dealBallot(thisMap);

                    }
                });
                break;
            }
            // Points-mall rows: title, picture, score and remaining count, opened through
            // dealItemClick.
            case TYPE_9: {
                int currentID;
                if (210 == columnStyle) {
                    currentID = position - 1;
                } else {
                    currentID = GetListIndex(position - ((topArticleNum > 0) ? 1 : 0));
                }
                final HashMap<String, String> thisMap = dataList.get(currentID);
                // Only the record at index 0 shows the hot sign; every other bind hides it so a
                // recycled view does not keep it.
                if (currentID == 0) {
                    thisIntgralMallItemCache.IntgralMallHotSign.setVisibility(View.VISIBLE);
                } else {
                    thisIntgralMallItemCache.IntgralMallHotSign.setVisibility(View.GONE);
                }
                thisIntgralMallItemCache.IntgralMallTitle.setText(MapUtils.getString(thisMap, "title"));
                String IntgralMallScore = "";
                String IntgralMallSurplus = "";
                String imageName_IntgralMall = MapUtils.getString(thisMap, "picSmall");
                if (StringUtils.isBlank(imageName_IntgralMall)) {
                    imageName_IntgralMall = MapUtils.getString(thisMap, "picMiddle");
                }
                if (StringUtils.isBlank(imageName_IntgralMall)) {
                    imageName_IntgralMall = MapUtils.getString(thisMap, "picBig");
                }
                if (!StringUtils.isBlank(imageName_IntgralMall)) {
                    imageName_IntgralMall += "";
                    thisIntgralMallItemCache.IntgralMallImage.setVisibility(View.VISIBLE);
                    if (!isChecked) {
                        if (!(imageName_IntgralMall.indexOf("http") < 0)) {
                            imageUrl = imageName_IntgralMall;
                        } else {
                            imageUrl = pubServer + imageName_IntgralMall;
                        }

                        if (StringUtils.isBlank(imageUrl)) {

                        } else {
                            Glide.with(activity).load(imageUrl)
                                    .centerCrop()
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.nflogo)
                                    .into(thisIntgralMallItemCache.IntgralMallImage);
                        }

                    } else {
                        if (is2Gor3G) {
                            thisIntgralMallItemCache.IntgralMallImage.setBackgroundResource(R.drawable.list_image_default_logo);
                        } else {
                            if (!(imageName_IntgralMall.indexOf("http") < 0)) {
                                imageUrl = imageName_IntgralMall;
                            } else {
                                imageUrl = pubServer + imageName_IntgralMall;
                            }

                            if (StringUtils.isBlank(imageUrl)) {

                            } else {
                                Glide.with(activity).load(imageUrl)
                                        .centerCrop()
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.nflogo)
                                        .into(thisIntgralMallItemCache.IntgralMallImage);
                            }

                        }
                    }
                } else {
                    thisIntgralMallItemCache.IntgralMallImage.setBackgroundResource(R.drawable.list_image_default_logo);
                }
                String extPropertys = MapUtils.getString(thisMap, "extproperty");
                HashMap<String, String> theMap5 = null;
                // Score and remaining count come from the extproperty JSON keys inteScore and
                // inteCount; without extproperty both texts are set empty.
                if (extPropertys != null && !StringUtils.isBlank(extPropertys)) {
                    theMap5 = JsonUtils.toHashMap(extPropertys);
                    if (theMap5 != null && theMap5.size() > 0) {
                        IntgralMallScore = MapUtils.getString(theMap5, "inteScore");
                        IntgralMallSurplus = MapUtils.getString(theMap5, "inteCount");
                    }
                }
                thisIntgralMallItemCache.IntgralMallScore.setText(IntgralMallScore);
                thisIntgralMallItemCache.IntgralMallSurplus.setText(IntgralMallSurplus);
                final String url2 = imageUrl;
                final TextView textView5 = thisIntgralMallItemCache == null ? null : thisIntgralMallItemCache.IntgralMallTitle;
                final int currentID5 = currentID;
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {

                        dealItemClick(textView5, null, thisMap, currentID5, url2);

                    }
                });
                break;
            }
            // View-spot rows: title, location, discount label, time, read count, picture and
            // abstract, opened through dealItemClick.
            case TYPE_10: {
                int currentID;
                if (210 == columnStyle) {
                    currentID = position - 1;
                } else {
                    currentID = GetListIndex(position - ((topArticleNum > 0) ? 1 : 0));
                }
                final HashMap<String, String> thisMap = dataList.get(currentID);
                String title = MapUtils.getString(thisMap, "title");
                String publishtime_viewspot = DateUtils.transRelativeTime(MapUtils.getString(thisMap, "publishtime"));
                String viewspot_ext = MapUtils.getString(thisMap, "extproperty");
                String viewspot_location = MapUtils.getString(thisMap, "keyWord");
                // keyWord is shown as the location line when present and hidden otherwise.
                if (thisViewSpotItemCache.position != null && !StringUtils.isBlank(viewspot_location)) {
                    thisViewSpotItemCache.position.setText(viewspot_location);
                    thisViewSpotItemCache.position.setVisibility(View.VISIBLE);
                } else if (thisViewSpotItemCache.position != null) {
                    thisViewSpotItemCache.position.setVisibility(View.GONE);
                }
                Boolean isDiscount = false;
                HashMap<String, String> theMap2 = null;
                if (!StringUtils.isBlank(viewspot_ext)) {
                    theMap2 = JsonUtils.json2Map(viewspot_ext);
                }
                // The discount label shows only when extproperty parses to a map with a non-blank
                // discountUrl.
                if (theMap2 != null && thisViewSpotItemCache.discount != null) {
                    if (!StringUtils.isBlank(MapUtils.getString(theMap2, "discountUrl"))) {
                        thisViewSpotItemCache.discount.setVisibility(View.VISIBLE);
                    } else {
                        thisViewSpotItemCache.discount.setVisibility(View.GONE);
                    }
                } else if (thisViewSpotItemCache.discount != null) {
                    thisViewSpotItemCache.discount.setVisibility(View.GONE);
                }
                thisViewSpotItemCache.timeView.setText(publishtime_viewspot);
                // View-spot rows read the readCount field and show it without the read-count
                // suffix that other rows append to countClick.
                String readcount_viewspot = MapUtils.getString(thisMap, "readCount");
                if (thisViewSpotItemCache.readCountTV != null) {
                    thisViewSpotItemCache.readCountTV.setText(readcount_viewspot);
                }
                if (mKeyWords != null && mKeyWords.size() > 0) {
                    title = RegexStringUtils.markString(mKeyWords, title);
                    thisViewSpotItemCache.titleView.setText(Html.fromHtml(title));
                } else {
                    thisViewSpotItemCache.titleView.setText(title);
                }
                if (thisViewSpotItemCache.tag != null) {
                    if (!StringUtils.isBlank(MapUtils.getString(thisMap, "isRel"))) {
                        isRel = Integer.parseInt(MapUtils.getString(thisMap, "isRel"));
                    }
                    if (isRel == 0) {
                        tag = MapUtils.getString(thisMap, "tag");
                    } else if (isRel == 1) {
                        tag = MapUtils.getString(thisMap, "colName");
                        tag = tag.substring(tag.lastIndexOf("~") + 1);
                    }
                    tag = "";
                    if (StringUtils.isBlank(tag)) {
                        thisViewSpotItemCache.tag.setVisibility(View.GONE);
                    } else {
                        thisViewSpotItemCache.tag.setText(tag);
                        thisViewSpotItemCache.tag.setVisibility(View.VISIBLE);
                    }
                }
                String imageName_spot = MapUtils.getString(thisMap, "picSmall");
                if (StringUtils.isBlank(imageName_spot)) {
                    imageName_spot = MapUtils.getString(thisMap, "picMiddle");
                }
                if (StringUtils.isBlank(imageName_spot)) {
                    imageName_spot = MapUtils.getString(thisMap, "picBig");
                }
                if (!StringUtils.isBlank(imageName_spot) && thisViewSpotItemCache.imageView != null) {
                    imageName_spot += "";
                    thisViewSpotItemCache.imageView.setVisibility(View.VISIBLE);
                    if (!isChecked) {
                        if (!(imageName_spot.indexOf("http") < 0)) {
                            imageUrl = imageName_spot;
                        } else {
                            imageUrl = pubServer + imageName_spot;
                        }
                        thisViewSpotItemCache.imageView.setImageResource(R.drawable.list_image_default_logo);
                        if (StringUtils.isBlank(imageUrl)) {

                        } else {
                            Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
                            Glide.with(activity).load(imageUrl)
                                    .centerCrop()
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.nflogo)
                                    .into(thisViewSpotItemCache.imageView);
                        }
                    } else {
                        if (is2Gor3G) {
                            thisViewSpotItemCache.imageView.setImageResource(R.drawable.list_image_default_logo);
                        } else {
                            if (!(imageName_spot.indexOf("http") < 0)) {
                                imageUrl = imageName_spot;
                            } else {
                                imageUrl = pubServer + imageName_spot;
                            }
                            thisViewSpotItemCache.imageView.setImageResource(R.drawable.list_image_default_logo);
                            if (StringUtils.isBlank(imageUrl)) {

                            } else {
                                Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
                                Glide.with(activity).load(imageUrl)
                                        .centerCrop()
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.nflogo)
                                        .into(thisViewSpotItemCache.imageView);
                            }

                        }
                    }
                } else if (thisViewSpotItemCache.imageView != null) {
                    thisViewSpotItemCache.imageView.setVisibility(View.GONE);
                }
                try {
                    String display = mContext.getString(R.string.show_news_item_abstract);

                    String abstract_text_spot = MapUtils.getString(thisMap, "attAbstract");
                    // A blank abstract falls back to the title; the try also absorbs a missing
                    // abstract view in the search layout.
                    if (!StringUtils.isBlank(abstract_text_spot)) {
                        thisViewSpotItemCache.abstractView.setText(abstract_text_spot);
                    } else {
                        thisViewSpotItemCache.abstractView.setText(MapUtils.getString(thisMap, "title"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (fontStyle == 0) {
                    if (isFromVideo) {
                        thisViewSpotItemCache.titleView.setTypeface(Typeface.DEFAULT);
                        thisViewSpotItemCache.timeView.setTypeface(Typeface.DEFAULT);
                    } else if (isFromMaintain) {
                        thisViewSpotItemCache.titleView.setTypeface(Typeface.DEFAULT);

                        thisViewSpotItemCache.abstractView.setTypeface(Typeface.DEFAULT);
                    } else {

                        thisViewSpotItemCache.titleView.setTypeface(Typeface.DEFAULT);
                        thisViewSpotItemCache.abstractView.setTypeface(Typeface.DEFAULT);
                        thisViewSpotItemCache.timeView.setTypeface(Typeface.DEFAULT);
                    }
                } else if (fontStyle == 1) {
                    if (isFromVideo) {
                    } else if (isFromMaintain) {
                    } else {
                        thisViewSpotItemCache.titleView.setTypeface(readApp.getTypeface());
                        thisViewSpotItemCache.abstractView.setTypeface(readApp.getTypeface());
                        thisViewSpotItemCache.timeView.setTypeface(readApp.getTypeface());
                    }
                }
                final TextView textView6 = thisViewSpotItemCache == null ? null : thisViewSpotItemCache.titleView;
                final TextView abstractView6 = thisViewSpotItemCache == null ? null : thisViewSpotItemCache.abstractView;
                final int currentID6 = currentID;
                final String url6 = imageUrl;
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dealItemClick(textView6, abstractView6, thisMap, currentID6, url6);
                    }
                });
                break;
            }
            // Live rows: title, picture, abstract, time and read count, opened through dealLive.
            case TYPE_11:
            case TYPE_11_BIG: {
                int currentID;
                if (210 == columnStyle) {
                    currentID = position - 1;
                } else {
                    currentID = GetListIndex(position - ((topArticleNum > 0) ? 1 : 0));
                }
                final HashMap<String, String> thisMap = dataList.get(currentID);
                thisCache.titleView.setText(MapUtils.getString(thisMap, "title"));
                // A null image view marks the search layout; otherwise picture priority follows
                // isBigMode as in the standard news rows.
                if (thisCache.imageView == null) {
                    // The search layout has no image view.
                } else if (isBigMode == 0) {
                    String imageName = MapUtils.getString(thisMap, "picSmall");
                    if (StringUtils.isBlank(imageName)) {
                        imageName = MapUtils.getString(thisMap, "picMiddle");
                    }
                    if (StringUtils.isBlank(imageName)) {
                        imageName = MapUtils.getString(thisMap, "picBig");
                    }
                    if (!StringUtils.isBlank(imageName)) {
                        thisCache.imageView.setVisibility(View.VISIBLE);
                        if (!isChecked) {
                            if (!(imageName.indexOf("http") < 0)) {
                                imageUrl = imageName;
                            } else {
                                imageUrl = pubServer + imageName;
                            }
                            thisCache.imageView.setImageResource(R.drawable.nflogo);
                            if (!StringUtils.isBlank(imageUrl)) {
                                Log.i(TAG, "TYPE_11===imageUrl===" + imageUrl);
                                Glide.with(activity).load(imageUrl)
                                        .centerCrop()
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.nflogo)
                                        .into(thisCache.imageView);
                            } else {
                                thisCache.imageView.setVisibility(View.GONE);
                                thisCache.imageView.setImageResource(R.drawable.nflogo);
                            }
                        } else if (is2Gor3G) {
                            thisCache.imageView.setImageResource(R.drawable.nflogo);
                        } else {
                            if (!(imageName.indexOf("http") < 0)) {
                                imageUrl = imageName;
                            } else {
                                imageUrl = pubServer + imageName;
                            }
                            if (!StringUtils.isBlank(imageUrl)) {
                                Glide.with(activity).load(imageUrl)
                                        .centerCrop()
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.nflogo)
                                        .into(thisCache.imageView);
                            }
                        }
                    } else {
                        thisCache.imageView.setVisibility(View.GONE);
                        thisCache.imageView.setImageResource(R.drawable.nflogo);
                    }
                } else {
                    String imageName = MapUtils.getString(thisMap, "picMiddle");
                    if (StringUtils.isBlank(imageName)) {
                        imageName = MapUtils.getString(thisMap, "picBig");
                    }
                    if (StringUtils.isBlank(imageName)) {
                        imageName = MapUtils.getString(thisMap, "picSmall");
                    }
                    if (!StringUtils.isBlank(imageName)) {
                        thisCache.imageView.setVisibility(View.VISIBLE);
                        if (!isChecked) {
                            if (!(imageName.indexOf("http") < 0)) {
                                imageUrl = imageName;
                            } else {
                                imageUrl = pubServer + imageName;
                            }
                            thisCache.imageView.setImageResource(R.drawable.list_image_default_big);
                            if (!StringUtils.isBlank(imageUrl)) {
                                Log.i(TAG, "TYPE_11===imageUrl===" + imageUrl);
                                Glide.with(activity).load(imageUrl)
                                        .centerCrop()
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.list_image_default_big)
                                        .into(thisCache.imageView);
                            }
                        } else if (is2Gor3G) {
                            thisCache.imageView.setImageResource(R.drawable.list_image_default_big);
                        } else {
                            if (!(imageName.indexOf("http") < 0)) {
                                imageUrl = imageName;
                            } else {
                                imageUrl = pubServer + imageName;
                            }
                            if (!StringUtils.isBlank(imageUrl)) {
                                Glide.with(activity).load(imageUrl)
                                        .centerCrop()
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.list_image_default_big)
                                        .into(thisCache.imageView);
                            }
                        }
                    } else {
                        thisCache.imageView.setVisibility(View.VISIBLE);
                    }
                }
                // A blank abstract repeats the title so the second line is never empty.
                String abstract_text = MapUtils.getString(thisMap, "attAbstract");
                if (thisCache.abstractView != null && !StringUtils.isBlank(abstract_text)) {
                    thisCache.abstractView.setText(abstract_text);
                } else if (thisCache.abstractView != null) {
                    thisCache.abstractView.setText(MapUtils.getString(thisMap, "title"));
                }
                String publishtime = DateUtils.transRelativeTime(MapUtils.getString(thisMap, "publishtime"));
                Log.i(TAG, "TYPE_11===displayTime===" + publishtime);
                thisCache.timeView.setText(publishtime);
                String readcount = MapUtils.getString(thisMap, "countClick");
                if (thisCache.readCountTV != null) {
                    thisCache.readCountTV.setText(readcount + "人阅读");
                }
                if (thisCache.tagView != null) {
                    if (!StringUtils.isBlank(MapUtils.getString(thisMap, "isRel"))) {
                        isRel = Integer.parseInt(MapUtils.getString(thisMap, "isRel"));
                    }
                    if (isRel == 0) {
                        tag = MapUtils.getString(thisMap, "tag");
                    } else if (isRel == 1) {
                        tag = MapUtils.getString(thisMap, "colName");
                        tag = tag.substring(tag.lastIndexOf("~") + 1);
                    }
                    tag = "";
                    if (StringUtils.isBlank(tag)) {
                        thisCache.tagView.setVisibility(View.GONE);
                        thisCache.station.setVisibility(View.GONE);
                    } else {
                        thisCache.tagView.setText(tag);
                        thisCache.tagView.setVisibility(View.VISIBLE);
                        thisCache.station.setVisibility(View.VISIBLE);
                    }
                }
                if (fontStyle == 0) {
                    thisCache.titleView.setTypeface(Typeface.DEFAULT);
                    thisCache.abstractView.setTypeface(Typeface.DEFAULT);
                } else if (fontStyle == 1) {
                    thisCache.titleView.setTypeface(readApp.getTypeface());
                    thisCache.abstractView.setTypeface(readApp.getTypeface());
                }
                MapUtils.getString(thisMap, "contentUrl");
                // Live rows always open through dealLive, which builds a SeeLiving from the
                // record.
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {

                        dealLive(thisMap);

                    }
                });
                break;
            }
            // Political-situation rows: name from title, photo and intro, opened through
            // dealPoliticalSituation.
            case TYPE_12: {
                int currentID;
                if (210 == columnStyle) {
                    currentID = position - 1;
                } else {
                    currentID = GetListIndex(position - ((topArticleNum > 0) ? 1 : 0));
                }
                final HashMap<String, String> thisMap = dataList.get(currentID);
                String title = MapUtils.getString(thisMap, "title");
                thisPoliticalSituationItemCache.pslist_username.setText(title);
                String imageName_ps = MapUtils.getString(thisMap, "picSmall");
                if (StringUtils.isBlank(imageName_ps)) {
                    imageName_ps = MapUtils.getString(thisMap, "picMiddle");
                }
                if (StringUtils.isBlank(imageName_ps)) {
                    imageName_ps = MapUtils.getString(thisMap, "picBig");
                }
                // Search results hide the photo; otherwise picSmall, picMiddle and picBig are
                // tried in that order, and psImageUrl is updated whenever a URL is loaded.
                if (isFromSearch) {
                    thisPoliticalSituationItemCache.pslist_userphoto.setVisibility(View.GONE);
                } else if (!StringUtils.isBlank(imageName_ps)) {
                    imageName_ps += "";
                    thisPoliticalSituationItemCache.pslist_userphoto.setVisibility(View.VISIBLE);
                    if (!isChecked) {
                        if (!(imageName_ps.indexOf("http") < 0)) {
                            imageUrl = imageName_ps;
                        } else {
                            imageUrl = pubServer + imageName_ps;
                        }
                        if (StringUtils.isBlank(imageUrl)) {

                        } else {
                            psImageUrl = imageUrl;
                            Log.i(TAG, "TYPE_12===imageUrl===" + imageUrl);
                            Glide.with(activity).load(imageUrl)
                                    .centerCrop()
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.nflogo)
                                    .into(thisPoliticalSituationItemCache.pslist_userphoto);
                        }
                    } else {
                        if (is2Gor3G) {
                            thisPoliticalSituationItemCache.pslist_userphoto.setImageResource(R.drawable.list_image_default_big);
                        } else {
                            if (!(imageName_ps.indexOf("http") < 0)) {
                                imageUrl = imageName_ps;
                            } else {
                                imageUrl = pubServer + imageName_ps;
                            }
                            if (StringUtils.isBlank(imageUrl)) {

                            } else {
                                psImageUrl = imageUrl;
                                Glide.with(activity).load(imageUrl)
                                        .centerCrop()
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.nflogo)
                                        .into(thisPoliticalSituationItemCache.pslist_userphoto);
                            }

                        }
                    }
                } else {
                    thisPoliticalSituationItemCache.pslist_userphoto.setImageResource(R.drawable.list_image_default_big);
                }
                // A blank introtitle sets an empty intro so a recycled row does not keep the
                // previous person's text.
                String pslit_userinfo_str = MapUtils.getString(thisMap, "introtitle");
                if (!StringUtils.isBlank(pslit_userinfo_str)) {
                    thisPoliticalSituationItemCache.pslit_userinfo.setText(pslit_userinfo_str);
                } else {
                    thisPoliticalSituationItemCache.pslit_userinfo.setText("");
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {

                        dealPoliticalSituation(thisMap, psImageUrl);

                    }
                });
                break;
            }
            // Big-picture rows: title, time, counts and one picture, with the click target chosen
            // by articleType.
            case TYPE_13: {
                int currentID;
                if (210 == columnStyle) {
                    currentID = position - 1;
                } else {
                    currentID = GetListIndex(position - ((topArticleNum > 0) ? 1 : 0));
                }
                Log.i(TAG, "image执行了getview方法，position===" + position);
                final HashMap<String, String> thisMap11 = dataList.get(currentID);
                MapUtils.getString(thisMap11, "fileId");
                String tempImageUrl = MapUtils.getString(thisMap11, "picSmall");
                String imageTilte = MapUtils.getString(thisMap11, "title");
                MapUtils.getString(thisMap11, "picCount");
                String time2 = MapUtils.getString(thisMap11, "publishtime");
                time2 = DateUtils.transRelativeTime(time2);
                final String readcount2 = MapUtils.getString(thisMap11, "countClick");
                final String commentCount2 = MapUtils.getString(thisMap11, "commentCount");
                if (holder.commentCountTV != null) {
                    holder.commentCountTV.setText(commentCount2);
                }
                if (holder.textView != null)
                    holder.textView.setText(imageTilte);
                if (holder.readCount_tv != null)
                    holder.readCount_tv.setText(readcount2 + "人阅读");
                if (holder.time != null)
                    holder.time.setText(time2);

                if (holder.tag != null) {
                    if (!StringUtils.isBlank(MapUtils.getString(thisMap11, "isRel"))) {
                        isRel = Integer.parseInt(MapUtils.getString(thisMap11, "isRel"));
                    }
                    if (isRel == 0) {
                        tag = MapUtils.getString(thisMap11, "tag");
                    } else if (isRel == 1) {
                        tag = MapUtils.getString(thisMap11, "colName");
                        tag = tag.substring(tag.lastIndexOf("~") + 1);
                    }
                    tag = "";
                    Log.i(TAG, "category===" + tag);
                    if (StringUtils.isBlank(tag)) {
                        holder.tag.setVisibility(View.GONE);
                        holder.station.setVisibility(View.GONE);
                    } else {
                        holder.tag.setText(tag);
                        holder.tag.setVisibility(View.VISIBLE);
                        holder.station.setVisibility(View.VISIBLE);
                    }
                }
                String extPropertys2 = MapUtils.getString(thisMap11, "extproperty");
                if (extPropertys2 != null && !StringUtils.isBlank(extPropertys2)) {
                    HashMap<String, String> theMap2 = JsonUtils.toHashMap(extPropertys2);
                    if (theMap2 != null && theMap2.size() > 0) {
                        MapUtils.getInteger(theMap2, "detailsStyle");
                    }
                }
                ArrayList<ImageView> imageN2 = new ArrayList<ImageView>();
                imageN2.add(holder.imageView1);
                imageN2.add(holder.imageView2);
                imageN2.add(holder.imageView3);
                String images = MapUtils.getString(thisMap11, "threePhotosUrl");
                Log.i(TAG, "images===" + images);
                if (images != null) {
                    try {
                        if (!images.trim().equals("")) {
                            String imageTemp = images.substring(images.indexOf("[") + 1, images.lastIndexOf("]"));
                            Log.i(TAG, "imageTemp===" + imageTemp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // One picture is loaded into the first image view, picMiddle then picBig then
                // picSmall; the other two image views are not filled here.
                String picMiddle = MapUtils.getString(thisMap11, "picMiddle");
                if (StringUtils.isBlank(picMiddle)) {
                    picMiddle = MapUtils.getString(thisMap11, "picBig");
                }
                if (StringUtils.isBlank(picMiddle)) {
                    picMiddle = MapUtils.getString(thisMap11, "picSmall");
                }
                String imageUrlTemp = picMiddle;
                if (!StringUtils.isBlank(picMiddle)) {
                    Log.i(TAG, "\u5927\u56fe\u7a3f\u4ef6\u6709\u56fe\u7247");
                    if (!isChecked) {
                        imageN2.get(0).setImageResource(R.drawable.list_image_default_big);
                        if (!StringUtils.isBlank(imageUrlTemp)) {
                            Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
                            Glide.with(activity).load(imageUrlTemp)
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(imageN2.get(0));
                        }
                    } else {
                        if (is2Gor3G) {
                            imageN2.get(0).setImageResource(R.drawable.list_image_default_big);
                        } else {
                            imageN2.get(0).setImageResource(R.drawable.list_image_default_big);
                            if (!StringUtils.isBlank(imageUrlTemp)) {
                                Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
                                Glide.with(activity).load(imageUrlTemp)
                                        .centerCrop()
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.list_image_default_big)
                                        .into(imageN2.get(0));
                            }
                        }
                    }
                } else {
                    Log.i(TAG, "大图稿件没有图片");
                    imageN2.get(0).setImageResource(R.drawable.list_image_default_big);
                }
                // articleType picks the click target: 0 opens the article screen with picSmall as
                // image URL, 6 opens the live detail, and anything else, including the default 1
                // for a blank field, opens the image viewer.
                int articleType = 1;
                if (!StringUtils.isBlank(MapUtils.getString(thisMap11, "articleType"))) {
                    articleType = Integer.parseInt(MapUtils.getString(thisMap11, "articleType"));
                }
                final int currentId2 = currentID;
                final int articleType2 = articleType;
                final TextView textView3 = holder.textView == null ? null : holder.textView;
                final String url1 = tempImageUrl;
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        if (articleType2 == 0)
                            dealItemClick(textView3, null, thisMap11, currentId2, url1);
                        else if (articleType2 == 6)
                            dealLive(thisMap11);
                        else
                            dealImageItemClick(textView3, null, thisMap11, currentId2);
                    }
                });
                break;
            }
            case TYPE_COLUMN_ICON: {
                // Loads the column's high image URL into the icon view built for this row; this
                // row type needs a non-null currentColumn.
                String columnIconImageUrl = currentColumn.getHighColumnImgUrl();
                Glide.with(activity).load(columnIconImageUrl)
                        .centerCrop()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.list_image_default_logo)
                        .into(columnIconImage);
                break;
            }
            default:
                break;
        }
        // The returned view is either newly built or the recycled one, now bound to this position.
        return convertView;
    }

    /**
     * Records the click, then opens SeeListItemDetailActivity with a SeeLiving built from the
     * record: the event uses fileId while SeeLiving.fileId takes linkID, plus praise count, title,
     * publish time and attAbstract as content.
     */
    protected void dealLive(final HashMap<String, String> thisMap) {
        readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), fullNodeName);
        SeeLiving liveData = new SeeLiving();
        Log.i(TAG, "SpecialNewsAdapter-dealLive-thisMap-" + thisMap.toString());
        liveData.countPraise = MapUtils.getInteger(thisMap, "countPraise");
        liveData.fileId = MapUtils.getString(thisMap, "linkID");
        liveData.title = MapUtils.getString(thisMap, "title");
        liveData.publishtime = MapUtils.getString(thisMap, "publishtime");
        liveData.content = MapUtils.getString(thisMap, "attAbstract");

        Intent intent = new Intent();
        intent.setClass(activity, SeeListItemDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("seeLiving", liveData);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    private void setViewDispaly(ViewCache thisCache, boolean b, boolean c, boolean d) {
    }

    /**
     * Records the click and opens XHSpecialActivity with the record's linkID as specialnodeid and
     * the side view as a Parcelable.
     */
    protected void dealSpecial(HashMap<String, String> thisMap) {
        readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), fullNodeName);
        specialnodeid = MapUtils.getString(thisMap, "linkID");

        Intent intent = new Intent();
        intent.setClass(activity, XHSpecialActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("specialnodeid", specialnodeid);
        bundle.putParcelable("myMoveView", myMoveView);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Records the click, reads specialnodeid from the extproperty JSON, and opens
     * PoliticalSituationArticleActivity with the current column's id, name and full node name, the
     * whole record and the photo URL; a blank id shows a short toast instead. currentColumn must
     * be non-null on the opening path.
     */
    protected void dealPoliticalSituation(HashMap<String, String> thisMap, String imageUrl) {
        readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), fullNodeName);

        // 从扩展字段中取出ID
        String ext = MapUtils.getString(thisMap, "extproperty");
        HashMap<String, String> extproperty = null;
        if (!StringUtils.isBlank(ext)) {
            extproperty = JsonUtils.toHashMap(ext);
        }
        Log.i(TAG, "extproperty===" + extproperty);
        if (extproperty != null) {
            politicalsituationId = MapUtils.getString(extproperty, "specialnodeid");

        }
        if (!StringUtils.isBlank(politicalsituationId)) {
            Intent intent = new Intent();
            intent.setClass(activity, PoliticalSituationArticleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("politicalsituationId", politicalsituationId);
            bundle.putInt("parentColumnId", currentColumn.getColumnID());
            bundle.putString("parentColumnName", currentColumn.getColumnName());
            bundle.putSerializable("thisMap", thisMap);
            bundle.putString("fullNodeName", currentColumn.getFullNodeName());
            bundle.putString("imageUrl", imageUrl);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            Toast.makeText(mContext, "后台发稿错误", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Records the click, reads votenodeid and votetype from the extproperty JSON, and opens
     * BallotActivity; the record's fileId travels under the key parentColumnId.
     */
    protected void dealBallot(HashMap<String, String> thisMap) {
        readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), fullNodeName);
        // 从扩展字段中取出ID

        String ext = MapUtils.getString(thisMap, "extproperty");
        HashMap<String, String> extproperty = null;
        if (!StringUtils.isBlank(ext)) {
            extproperty = JsonUtils.toHashMap(ext);
        }
        if (extproperty != null) {
            // Both values must be numeric when extproperty is present; Integer.parseInt throws
            // NumberFormatException otherwise.
            votenodeid = Integer.parseInt(MapUtils.getString(extproperty, "votenodeid"));
            votetype = Integer.parseInt(MapUtils.getString(extproperty, "votetype"));
        }
        int art_id = MapUtils.getInteger(thisMap, "fileId");
        Intent intent = new Intent();
        intent.setClass(activity, BallotActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("votenodeid", votenodeid);
        bundle.putParcelable("myMoveView", myMoveView);
        bundle.putInt("votetype", votetype);
        bundle.putInt("parentColumnId", art_id);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Replace list view content with specified content.
     *
     * @param dataList new list view content.
     */
    public void setData(ArrayList<HashMap<String, String>> dataList) {
        // Replaces the list and rebuilds the index maps; since topArticleNum is already 0 after
        // construction, every record becomes a list row. It does not notify the ListView, so the
        // caller triggers the redraw.
        this.dataList = dataList;
        InitTopListIndex();
    }

    /**
     * Replaces the list without rebuilding arrForIndex; only the default-style path of
     * GetListIndex reads that map, so style 210 and the three channel styles are unaffected.
     */
    public void setChannelData(ArrayList<HashMap<String, String>> dataListappend) {
        this.dataList = dataListappend;
    }

    /**
     * Empties the current list in place; because the field holds the caller's list object, the
     * caller sees it emptied too. The index maps are not rebuilt here.
     */
    public void setClear() {
        if (this.dataList != null) {
            this.dataList.clear();
        }
    }

    /**
     * Records the click, then either returns the side view to its main state or opens
     * NewsContentViewActivity for result with request code 201, passing the image URL, the
     * columnId query string, search and score flags, list size, record index, fileId and parent
     * column identity.
     */
    protected void dealItemClick(TextView textView, TextView abstractView, HashMap<String, String> thisMap,
                                 int currentID, String imageUrl) {
        readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), fullNodeName);
        int now_state = 0;
        if (myMoveView != null) {
            now_state = myMoveView.getNowState();
        }
        // Without a side view now_state stays 0, so the click always opens the article; with one,
        // states 1 and 2 only call moveToMain(true).
        if (myMoveView != null && now_state == 1 || now_state == 2) {
            myMoveView.moveToMain(true);
        } else {
            Log.i(TAG, "\u70b9\u51fb\u4e86\u65b0\u95fb");
            MapUtils.getString(thisMap, "contentUrl");
            Log.i(TAG, "\u6b64\u65b0\u95fb\u7a3f\u4ef6\u4e2d\u6ca1\u6709\u89c6\u9891\u4fe1\u606f");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            Log.i(TAG, "\u70b9\u51fb\u67e5\u770b\u65b0\u95fb\u8be6\u60c5\u9875");
            bundle.putString("imageUrl", imageUrl);
            Log.i(TAG, "\u5728\u65b0\u95fb\u5217\u8868\u4e2d\u67e5\u770b\u67d0\u4e2a\u65b0\u95fb\u7684imageUrl====" + imageUrl);
            bundle.putString("columnId", columnId);
            boolean isSearchResult = false;
            if (mKeyWords != null && mKeyWords.size() > 0) {
                isSearchResult = true;
            }
            // isScore is true when extproperty contains the text "integral" anywhere; then the
            // entire dataList goes into the Bundle, so its size grows with the list.
            String extproperty = MapUtils.getString(thisMap, "extproperty");
            if (extproperty != null && !StringUtils.isBlank(extproperty)) {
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
                bundle.putSerializable("dataList", dataList);
            }
            bundle.putBoolean("isMyFocus", isMyFocus);
            if (isMyFocus) {
                bundle.putSerializable("myfocusData", focusData);
            }
            bundle.putBoolean("isSearchResult", isSearchResult);
            // totalCounter is the full record count, top records included, and currentID is a
            // record index, not a row position.
            bundle.putInt("totalCounter", dataList.size());
            bundle.putInt("currentID", currentID);
            bundle.putInt("theNewsID", MapUtils.getInteger(thisMap, "fileId"));
            bundle.putInt("thisParentColumnId", thisParentColumnId);
            bundle.putInt("countPraise", MapUtils.getInteger(thisMap, "countPraise"));
            bundle.putString("thisParentColumnName", thisParentColumnName);
            bundle.putString("fullNodeName", fullNodeName);
            intent.putExtras(bundle);
            intent.setClass(activity, NewsContentViewActivity.class);
            activity.startActivityForResult(intent, 201);
        }
    }

    /**
     * Records the click, then either returns the side view to its main state or opens
     * ImageViewActivity with the record's share URL, content URL, fileId, version, title and
     * articleType, always marked as not collected.
     */
    protected void dealImageItemClick(TextView textView, TextView abstractView, HashMap<String, String> thisMap,
                                      int currentID) {
        readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), fullNodeName);
        int now_state = 0;
        if (myMoveView != null) {
            now_state = myMoveView.getNowState();
        }
        if (myMoveView != null && now_state == 1 || now_state == 2) {
            myMoveView.moveToMain(true);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            Log.i(TAG, "\u70b9\u51fb\u67e5\u770b\u67d0\u4e00\u4e2a\u56fe\u7247");
            bundle.putString("shareUrl", MapUtils.getString(thisMap, "shareUrl"));
            bundle.putString("theContentUrl", MapUtils.getString(thisMap, "contentUrl"));
            bundle.putBoolean("isCollect", false);
            bundle.putString("fileId", MapUtils.getString(thisMap, "fileId"));
            boolean isSearchResult = false;
            if (mKeyWords != null && mKeyWords.size() > 0) {
                isSearchResult = true;
            }
            bundle.putBoolean("isSearchResult", isSearchResult);
            bundle.putString("columnId", columnId);
            bundle.putInt("theParentColumnId", thisParentColumnId);
            bundle.putInt("countPraise", MapUtils.getInteger(thisMap, "countPraise"));
            bundle.putString("theParentColumnName", thisParentColumnName);
            bundle.putString("version", MapUtils.getString(thisMap, "version"));
            bundle.putString("title", MapUtils.getString(thisMap, "title"));
            bundle.putString("articleType", MapUtils.getString(thisMap, "articleType"));
            // fullNodeName is sent only when a column exists; the image viewer then gets no node
            // name at all.
            if (currentColumn != null) {
                bundle.putString("fullNodeName", currentColumn.getFullNodeName());
            }
            intent.putExtras(bundle);
            intent.setClass(mContext, ImageViewActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Records the click, then either returns the side view to its main state, plays the record's
     * video, or opens its contentUrl in InnerWebView with share data.
     */
    protected void dealAdItemClick(TextView textView, TextView abstractView, HashMap<String, String> thisMap,
                                   int currentID) {
        readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), fullNodeName);
        int now_state = 0;
        if (myMoveView != null) {
            now_state = myMoveView.getNowState();
        }
        if (myMoveView != null && now_state == 1 || now_state == 2) {
            myMoveView.moveToMain(true);
        } else {
            String url = MapUtils.getString(thisMap, "contentUrl");
            String videoUrl = MapUtils.getString(thisMap, "videoUrl");
            Log.i(TAG, "\u8981\u64ad\u653e\u7684url====" + videoUrl);
            if (videoUrl != null && !videoUrl.equals("")) {
                Log.i(TAG, "\u5e7f\u544a\u7a3f\u4ef6\u4e2d\u6709\u89c6\u9891\u8d44\u6e90");
                if (InfoHelper.checkNetWork(mContext)) {
                    Log.i(TAG, "\u5f00\u59cb\u64ad\u653e\u89c6\u9891\u4e86");
                    Uri uri = Uri.parse(videoUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setType("video/*");
                    intent.setDataAndType(uri, "video/*");
                    try {
                        activity.startActivityForResult(intent, 202);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mContext, "\u8be5\u89c6\u9891\u65e0\u6cd5\u64ad\u653e", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.i(TAG, "\u5e7f\u544a\u7a3f\u4ef6\u4e2d\u6ca1\u6709\u89c6\u9891\u8d44\u6e90");
                if (url.startsWith("HTTP://")) {
                    url = "http" + url.substring(4);
                } else if (url.startsWith("HTTPS://")) {
                    url = "https" + url.substring(5);
                }
                Log.i(TAG, "SpecialNewsAdapter-dealAdItemClick-thisMap:" + thisMap.toString());
                // The URL goes in as the URL extra while the Bundle adds share data; currentColumn
                // must be non-null here for fullNodeName.
                Intent intent = new Intent(activity, InnerWebView.class);
                intent.putExtra("URL", url);
                Bundle bundle = new Bundle();
                bundle.putString("shareUrl", MapUtils.getString(thisMap, "contentUrl"));
                bundle.putInt("fileId", MapUtils.getInteger(thisMap, "fileId"));
                bundle.putString("title", MapUtils.getString(thisMap, "title"));
                bundle.putString("imageUrl", MapUtils.getString(thisMap, "picSmall"));
                bundle.putString("title", MapUtils.getString(thisMap, "title"));
                bundle.putString("fullNodeName", currentColumn.getFullNodeName());
                bundle.putString("isHasShare", "true");
                intent.putExtras(bundle);
                // The slide-left transition is applied only after startActivity succeeds; when no
                // activity can handle the intent the failure is logged, not shown to the user.
                try {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "Nothing available to handle " + intent);
                }
            }
        }
    }

    /**
     * Returns true for any active network whose type name is not wifi, compared
     * case-insensitively, and stores that in the static is2Gor3G. Any exception, such as a null
     * NetworkInfo with no active network or a mobile network with null extra info, is swallowed
     * and yields false without updating the field.
     */
    public static boolean getNetType(Context ctx) {
        try {
            ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conn.getActiveNetworkInfo();
            if (info.getTypeName().toLowerCase().equalsIgnoreCase("wifi")) {
                is2Gor3G = false;
            } else {
                info.getExtraInfo().toLowerCase();
                is2Gor3G = true;
            }
            return is2Gor3G;
        } catch (Exception e) {
        }
        return false;
    }

    /***
     * @param title
     * @param keyword
     * @return
     */
    public static String matcherSearchTitle(String title, String keyword) {
        // Wraps every case-insensitive occurrence of keyword in a red font tag while keeping the
        // matched text's own case: title "Java and JAVA" with keyword "java" gets both words
        // wrapped. A null keyword is searched as the text "null".
        String content = title;
        // 关键字按字面匹配，不作为正则解析
        String wordReg = "(?i)" + Pattern.quote(String.valueOf(keyword));
        StringBuffer sb = new StringBuffer();
        Pattern p = Pattern.compile(wordReg);
        Matcher m = p.matcher(content);
        while (m.find()) {
            // quoteReplacement stops a dollar sign or backslash inside the matched text from being
            // read as a group reference by appendReplacement.
            m.appendReplacement(sb, Matcher.quoteReplacement("<font color='#ff0000'>" + m.group()
                    + "</font>"));
        }
        // appendTail copies the text after the last match, so a title without matches comes back
        // unchanged.
        m.appendTail(sb);
        content = sb.toString();
        Log.i("Utils", content);
        Log.i("Utils", content);
        return content;
    }

    /**
     * Fades an image in over 100 ms only the first time its URI finishes loading; the URI list is
     * static and synchronized, shared by all adapters and image-loader threads, and only grows.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(
                String imageUri, View view, Bitmap loadedImage) {
            ImageView imageView = (ImageView) view;
            if (loadedImage != null) {
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 100);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * The keyword list decides which layout a row is built with, so rows built before this call
     * keep their non-search layout when recycled.
     */
    public void setSearchKeyWords(List<String> mKeyWords) {
        this.mKeyWords = mKeyWords;
    }

    public void setIsMyFocus(boolean flag) {
        this.isMyFocus = flag;
    }

    public void setFocusDataInfo(FocusData data) {
        this.focusData = data;
    }

    /**
     * Turns on main-view mode; header styling reacts only when the header row is next built.
     */
    public void hiddenTopViewpager() {
        this.isMainView = true;
    }

    /**
     * Returns the live list of top records gathered by header binds, not a copy.
     */
    public ArrayList<HashMap<String, String>> getTopData() {
        return topDataList;
    }

    public void isMainView(boolean isMain) {
        this.isMainView = isMain;
    }

    /**
     * Converts full-width brackets, exclamation mark, colon, comma, curly quotes and parentheses
     * to ASCII, deletes the corner brackets, and trims: "【A】（B）！" becomes "[A](B)!". replaceAll
     * reads its first argument as a regex, which is harmless here because none of these characters
     * is a metacharacter.
     */
    public static String stringFilter(String str) {
        str = str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!").replaceAll("：", ":").replaceAll("，", ",").replaceAll("“", "\"")
                .replaceAll("”", "\"").replaceAll("（", "(").replaceAll("）", ")");
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Reads headingChartStyle from the extproperty JSON of the record at this index, returning 1
     * when extproperty is blank or parses to an empty map.
     */
    private int getHeadingChartStyle(int position) {
        int headingChartStyle = 1;
        String extPropertys = MapUtils.getString(dataList.get(position), "extproperty");
        HashMap<String, String> theMap5 = null;
        if (extPropertys != null && !StringUtils.isBlank(extPropertys)) {
            theMap5 = JsonUtils.toHashMap(extPropertys);
            if (theMap5 != null && theMap5.size() > 0) {
                headingChartStyle = MapUtils.getInteger(theMap5, "headingChartStyle");
            }
        }
        return headingChartStyle;
    }
}
