/*
 * Builds AjaxParams for the live-post and discussion requests, fetches a paged list from
 * ACTION_MY_LIVING, and keeps refresh times and list caches in SharedPreferences. Every member
 * used here is static, so seeData, mySeeData and the paging fields are shared by all callers in
 * the process. getMySeeList runs its request through FinalHttp and reports back only by sending
 * SUCCESS or FAILURE messages to the Handler it is given. The refresh-time and cache methods write
 * with commit and read with fixed defaults.
 */
package com.galvovex.changannet.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.MySeeLiving;
import com.galvovex.changannet.bean.SeeLiving;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SeeHelper {
    private static final String TAG = "SeeHelper";

    private Context context;

    /**
     * 首页所有列表的上一次刷新时间
     */
    public static final int SEE_LIST_LAST_REFRESH_TIME = 0;
    /**
     * 详细页面的上一次刷新时间
     */
    public static final int SEE_LIST_DETAIL_LAST_REFRESH_TIME = 1;
    /**
         * 我的直播
         */
    public static final int MY_SEE_LAST_REFRESH_TIME = 2;

    public static String currentId;

    /**
     * Mutable statics shared by every caller; getMySeeList takes its start and count as arguments
     * and does not read these.
     */
    public static int START = 0;
    public static int COUNT = 10;

    public static boolean hasMore = false;

    /**
     * Process-wide lists; getMySeeList fills seeData and only logs the size of mySeeData.
     */
    private static ArrayList<MySeeLiving> mySeeData = new ArrayList<MySeeLiving>();
    private static ArrayList<SeeLiving> seeData = new ArrayList<SeeLiving>();

    /**
     * Read once at class initialization, so the application instance must already exist, because
     * ACTION_MY_LIVING below dereferences it.
     */
    private static ReaderApplication readerApplication = ReaderApplication.getInstace();

    public static final String ACTION_FORUM = "live";
    public static final String ACTION_FORUM_HOT = "liveHot";
    public static final String ACTION_FORUM_VIEW = "liveView";
    /**
     * Built once at class initialization from configServer, so a later change to configServer does
     * not reach this URL.
     */
    public static String ACTION_MY_LIVING = readerApplication.configServer + "myLive";
    public static final String ACTION_DISCUSS = "discuss";
    public static final String ACTION_DISCUSS_VIEW = "discussView";

    /**
     * Values placed in Message.what for the Handler passed to getMySeeList.
     */
    public static final int SUCCESS = 1000;
    public static final int FAILURE = 1001;

    /**
     * Cache keys for callers; saveSeeCache and getSeeCache take their key as a parameter and do
     * not read these.
     */
    public static String cacheSPKey = "see_list_cache";
    public static String cacheSPKey2 = "see_list_detail_cache";
    public static String SEE_LIST_KEY = "see_list_key";
    public static String SEE_LIST_DETAIL_KEY = "see_list_detail_key";

    /**
     * Packs the list query with one put per key; numbers become strings, e.g. start 10 gives "10"
     * and la 34.25 gives "34.25".
     */
    public static AjaxParams getSeeListParams(String index,
                                              String id,
                                              int start,
                                              int count,
                                              double la,
                                              double lo,
                                              String lastFileId) {
        AjaxParams params = new AjaxParams();
        params.put("index", index);
        params.put("id", id);
        params.put("start", start + "");
        params.put("count", count + "");
        params.put("la", String.valueOf(la));
        params.put("lo", String.valueOf(lo));
        params.put("lastFileId", lastFileId);
        return params;
    }

    /**
     * 直播-发布直播
     *
     * @param siteID
     * @param rootID
     * @param parentID
     * @param topic
     * @param content
     * @param userID
     * @param userName
     * @param userOtherID
     * @param imgUrl
     * @param videoUrl
     * @param longitude
     * @param latitude
     * @param location
     * @return
     */
    public static AjaxParams postSeePublishLivingParams(String siteID,
                                                        String rootID,
                                                        String parentID,
                                                        String topic,
                                                        String content,
                                                        String userID,
                                                        String userName,
                                                        String userOtherID,
                                                        ArrayList<String> imgUrl,
                                                        String videoUrl,
                                                        double longitude,
                                                        double latitude,
                                                        String location) {
        AjaxParams params = new AjaxParams();
        params.put("siteID", siteID);
        params.put("rootID", rootID);
        params.put("parentID", parentID);
        params.put("topic", topic);
        params.put("content", content);
        params.put("userID", userID);
        params.put("userName", userName);
        params.put("userOtherID", userOtherID);
        // Each URL is passed to add under the same imgUrl key, one call per element in list order;
        // an empty list makes no call, and a null list throws NullPointerException at size().
        for(int i = 0; i < imgUrl.size(); i++) {
            params.add("imgUrl", imgUrl.get(i));
        }
        params.put("videoUrl", videoUrl);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("location", location);
        return params;
    }

    /**
     * 直播-直播详情-讨论
     *
     * @param id
     * @param type
     * @param userID
     * @param start
     * @param count
     * @param source
     * @return
     */
    public static AjaxParams getSeeDetailDiscussParams(String id,
                                                       String type,
                                                       String userID,
                                                       int start,
                                                       int count,
                                                       int source) {
        // The int arguments are sent as decimal strings, e.g. source 2 becomes "2".
        AjaxParams params = new AjaxParams();
        params.put("id", id);
        params.put("type", type);
        params.put("userID", userID);
        params.put("source", source + "");
        params.put("start", start + "");
        params.put("count", count + "");
        return params;
    }

    /**
     * 直播-直播详情-发表讨论
     *
     * @param siteID
     * @param rootID
     * @param parentID
     * @param parentUserID
     * @param sourceType
     * @param type
     * @param userID
     * @param userName
     * @param userOtherID
     * @param content
     * @param longitude
     * @param latitude
     * @param location
     * @return
     */
    public static AjaxParams postSeeDetailPostDiscussParams(String siteID,
                                                            String rootID,
                                                            String parentID,
                                                            String parentUserID,
                                                            int sourceType,
                                                            int type,
                                                            String userID,
                                                            String userName,
                                                            String userOtherID,
                                                            String content,
                                                            double longitude,
                                                            double latitude,
                                                            String location) {
        AjaxParams params = new AjaxParams();
        params.put("siteID", siteID);
        params.put("rootID", rootID);
        params.put("parentID", parentID);
        params.put("parentUserID", parentUserID);
        // sourceType and type go out as decimal strings, like the coordinates via String.valueOf.
        params.put("sourceType", sourceType + "");
        params.put("type", type + "");
        params.put("userID", userID);
        params.put("userName", userName);
        params.put("userOtherID", userOtherID);
        params.put("content", content);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("location", location);
        return params;
    }

    /**
     * 获取我的直播列表
     *
     * @param siteID
     * @param current
     * @param total
     * @param handler
     * @param isLoadMore
     */
    public static void getMySeeList(String siteID, int current, int total, final Handler handler, final boolean isLoadMore) {
        // A fresh load empties the shared seeData before the request, so anyone reading it sees an
        // empty list until the response arrives.
        if(!isLoadMore) {
            seeData.clear();
        }
        final FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("id", siteID);
        params.put("start", current + "");
        params.put("count", total + "");
        // Full URL with its query string, kept only for the log lines in the callbacks.
        final String fullUrl = FinalHttp.getUrlWithQueryString(ACTION_MY_LIVING, params);
        // The callback runs later, so this method returns before any message is sent; the caller
        // learns the outcome only through the handler.
        finalHttp.get(ACTION_MY_LIVING, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "fullUrl = " + fullUrl + " ---success: " + s);
                // A null body sends no message at all, so the handler hears nothing for this
                // request.
                if (null != s) {
                    // The body must be a JSON object holding a list array; if list is absent the
                    // handler gets FAILURE with a null obj.
                    JSONArray jsonArray = JSONObject.parseObject(s).getJSONArray("list");
                    if (jsonArray == null) {
                        Message failMsg = new Message();
                        failMsg.what = FAILURE;
                        failMsg.obj = null;
                        handler.sendMessage(failMsg);
                        return;
                    }
                    // Re-serializes the array and parses it into SeeLiving beans.
                    ArrayList<SeeLiving> data = (ArrayList<SeeLiving>) JSONArray.parseArray(jsonArray.toJSONString(), SeeLiving.class);
                    if (mySeeData != null) {
                        Log.d(TAG, "mySeeData size = " + mySeeData.size());
                        Message msg;
                        // Load-more appends this page to the shared list; a fresh load replaces
                        // the reference with this page.
                        if(isLoadMore) {
                            seeData.addAll(data);
                        } else {
                            seeData = data;
                        }
                        msg = new Message();
                        msg.what = SUCCESS;
                        // obj carries only this page, not the accumulated seeData, so a load-more
                        // caller receives just the new items.
                        msg.obj = data;
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Every transport failure reaches the handler as FAILURE with a null obj.
                Message msg = new Message();
                msg.what = FAILURE;
                msg.obj = null;
                handler.sendMessage(msg);
                Log.d(TAG, "fullUrl = " + fullUrl + "---failure: " + t);
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * @param key,具体有哪些值，
     *                见
     *                {@link #SEE_LIST_DETAIL_LAST_REFRESH_TIME}
     *                {@link #MY_SEE_LAST_REFRESH_TIME}
     *                {@link #SEE_LIST_LAST_REFRESH_TIME}
     */
    public static void setLastRefreshTime(SharedPreferences sp, long time, int key) {
        SharedPreferences.Editor edit = sp.edit();
        // Each of the three known keys is stored under its decimal string, e.g. key 1 is stored as
        // "1"; any other key writes nothing, yet commit still runs.
        switch (key) {
            case SEE_LIST_LAST_REFRESH_TIME:
                edit.putLong("" + key, time);
                break;
            case SEE_LIST_DETAIL_LAST_REFRESH_TIME:
                edit.putLong("" + key, time);
                break;
            case MY_SEE_LAST_REFRESH_TIME:
                edit.putLong("" + key, time);
                break;
        }
        // commit writes to storage on the calling thread before returning.
        edit.commit();
    }

    /**
     * @param key,具体有哪些值，
     *                见
     *                {@link #SEE_LIST_DETAIL_LAST_REFRESH_TIME}
     *                {@link #SEE_LIST_LAST_REFRESH_TIME}
     */
    public static long getLastRefreshTime(SharedPreferences sp, int key) {
        // Defaults to 0 when nothing was stored or the key is not one of the three constants, so
        // callers can treat 0 as never refreshed.
        long time = 0l;
        switch (key) {
            case SEE_LIST_LAST_REFRESH_TIME:
                time = sp.getLong("" + key, 0l);
                break;
            case SEE_LIST_DETAIL_LAST_REFRESH_TIME:
                time = sp.getLong("" + key, 0l);
                break;
            case MY_SEE_LAST_REFRESH_TIME:
                time = sp.getLong("" + key, 0l);
                break;
        }
        return time;
    }

    /**
     * 将列表数据以JSON形式缓存
     *
     * @param preferences
     * @param designateID
     * @param cacheData
     */
    public static void saveSeeCache(SharedPreferences preferences,
                                    String designateID,
                                    ArrayList<?> cacheData) {
        // The whole list becomes one JSON string under designateID, replacing any earlier cache
        // for that key.
        String value = JSONObject.toJSONString(cacheData);
        preferences.edit().putString(designateID, value).commit();
    }

    /**
     * 读取缓存的列表数据，无缓存时返回null
     *
     * @param preferences
     * @param designateID
     * @return
     */
    public static ArrayList<?> getSeeCache(SharedPreferences preferences, String designateID) {
        // A missing key and a stored empty string both yield null; otherwise the JSON is parsed as
        // SeeLiving elements whatever type was saved.
        String value = preferences.getString(designateID, "");
        ArrayList<SeeLiving> data = null;
        if(!"".equals(value)) {
            data = (ArrayList<SeeLiving>) JSONObject.parseArray(value, SeeLiving.class);
        }
        return data;
    }

    /**
     * 直播相关，拼接图片尺寸后缀
     *
     * @param url
     * @param sizePrivate
     * @return
     */
    public static String matchImgSize(String url, String sizePrivate) {
        // Plain concatenation with no separator, so any delimiter must already be in sizePrivate;
        // a null url yields the text null before the suffix.
        return url + sizePrivate;
    }
}
