/*
 * Wraps the ApiEpaper requests, parses each JSON reply with GsonUtils into a response bean and
 * reports it to a CallBackListener. Paper lists and per-issue layouts are kept in a shared ACache.
 * For those two kinds, a usable cached copy is delivered at once; the network request still runs
 * and refreshes the cache, but its result and its onStart are then not forwarded. Without a cached
 * copy, an empty reply or a network failure falls back to whatever the cache holds at that moment,
 * else onFail(null). The other requests pass parsed results through and never cache; activated
 * card numbers are recorded as cache keys.
 */
package com.galvovex.changannet.digital.model;

import android.content.Context;
import android.util.Log;

import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.common.ToastUtils;
import com.galvovex.changannet.digital.epaper.bean.EPaperLayoutResponse;
import com.galvovex.changannet.digital.epaper.bean.EPaperPerResponse;
import com.galvovex.changannet.digital.epaperhistory.bean.ActivateEcardResponse;
import com.galvovex.changannet.digital.epaperhistory.bean.EPaperResponse;
import com.galvovex.changannet.digital.epaperhistory.bean.PerEpaperResponse;
import com.galvovex.changannet.digital.epaperhistory.bean.UserCardListResponse;
import com.galvovex.changannet.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * description: 电子报服务类 ：主要用于获取数据，自动完成网络请求和缓存
 */

public class EpaperService {

    //获取单例对象
    private volatile static EpaperService     instance;
    private                 Context           mContext;
    private                 String            TAG    = "EpaperService";
    //缓存类
    public                  ACache            mCache = ACache.get(ReaderApplication.applicationContext);

    /**
     * Private, so the only instance comes from getInstance. It keeps the application context for
     * the toast shown on a layout parse error.
     */
    private EpaperService() {
        mContext = ReaderApplication.applicationContext;
    }

    /**
     * Double-checked locking on the volatile field, so at most one service, and one cache handle,
     * is created.
     */
    public static EpaperService getInstance() {
        if (instance == null) {
            synchronized (EpaperService.class) {
                if (instance == null) {
                    instance = new EpaperService();
                }
            }
        }
        return instance;
    }

    /**
     * 从本地获取电子报列表
     *
     * @return
     */
    public EPaperResponse getLoaclEpaperList() {
        // Reads the list getEpaperList stores under "getEpaperList_response". The cast assumes
        // only an EPaperResponse is ever put under that key.
        return (EPaperResponse) mCache.getAsObject("getEpaperList_response");
    }

    /**
     * 将卡号信息保存到本地缓存
     *
     * @param uid
     * @param pcno
     * @param endate
     */
    public void saveActivedCardInfoToLocal(String uid, String pcno, String endate) {
        // Joins the three values with underscores as the key; for example uid "u1", pcno "p9" and
        // endate "e" give "hasactivecardlist_u1_p9_e". The stored value is the key itself, so the
        // entry only marks that exact combination as activated.
        StringBuffer sb = new StringBuffer();
        sb.append("hasactivecardlist").append("_").append(uid).append("_").append(pcno).append("_").append
                (endate);
        mCache.put(sb.toString(), sb.toString());
    }

    /**
     * 从本地缓存中获取已经激活的卡号信息
     *
     * @param uid
     * @param pcno
     * @param endate
     * @return
     */
    public String getActivedCardInfoFromLocal(String uid, String pcno, String endate) {
        // Rebuilds the same key as saveActivedCardInfoToLocal, so a hit needs all three values
        // identical to the saved ones. Because the stored value equals the key, a hit returns the
        // key string.
        StringBuffer sb = new StringBuffer();
        sb.append("hasactivecardlist").append("_").append(uid).append("_").append(pcno).append("_").append
                (endate);
        return mCache.getAsString(sb.toString());
    }

    /*网络*/

    /**
     * 获取电子报列表
     *
     * @param callback
     */
    public void getEpaperList(final CallBackListener<EPaperResponse> callback) {
        // Records whether the caller already got cached data. It is copied into a final variable
        // so the anonymous callback can read it.
        boolean isLoadLocal = false;
        EPaperResponse localEpaperList = getLoaclEpaperList();
        // A cached list counts only when it holds at least one paper and a callback exists to
        // receive it.
        if (localEpaperList != null && localEpaperList.papers!=null && localEpaperList.papers.size() > 0 && callback
                != null) {
            isLoadLocal = true;
            // Delivered synchronously before the request is even issued, so the caller can receive
            // onSuccess without any onStart.
            callback.onSuccess(localEpaperList);
        }
        final boolean finalIsLoadLocal = isLoadLocal;
        ApiEpaper.getInstance().getEpaperList(new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // onStart is forwarded only when no cached data was shown, so a loading state does
                // not cover the list already displayed.
                if (callback != null && !finalIsLoadLocal) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                EPaperResponse ePaperResponse = GsonUtils.string2Object(s, EPaperResponse.class);
                // Only a reply with at least one paper overwrites the cache; an empty or unparsed
                // reply leaves the previous copy in place.
                if (ePaperResponse != null &&ePaperResponse.papers!=null&& ePaperResponse.papers.size() >
                        0) {
                    mCache.put("getEpaperList_response", ePaperResponse);
                    // After a cached delivery the fresh list is stored but not passed on, so the
                    // caller sees it only on its next call.
                    if (callback != null && !finalIsLoadLocal) {
                        callback.onSuccess(ePaperResponse);
                    }
                } else {
                    if (callback != null && !finalIsLoadLocal) {  //如果解析不了数据，设置加载本地数据
                        // Reads the cache again rather than reusing localEpaperList, so a list
                        // stored since this call began can still be shown.
                        EPaperResponse epaperResponseInLocal = (EPaperResponse) mCache.getAsObject(
                                "getEpaperList_response");
                        if (epaperResponseInLocal != null && epaperResponseInLocal.papers!=null && epaperResponseInLocal.papers
                                .size() > 0) {
                            callback.onSuccess(epaperResponseInLocal);
                        } else {
                            // The failure carries no data: onFail gets null.
                            callback.onFail(null);
                        }
                    }
                }


            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure takes the same fallback as an empty reply: the cache if it has
                // papers, otherwise onFail(null).
                if (callback != null && !finalIsLoadLocal) {
                    EPaperResponse epaperResponseInLocal = (EPaperResponse) mCache.getAsObject(
                            "getEpaperList_response");
                    if (epaperResponseInLocal != null && epaperResponseInLocal.papers!=null&& epaperResponseInLocal.papers
                            .size() > 0) {
                        callback.onSuccess(epaperResponseInLocal);
                    } else {
                        callback.onFail(null);
                    }
                }
            }
        });
    }

    /**
     * 获取指定电子报对应的报纸
     *
     * @param id
     * @param callback
     */
    public void getPerEpaperList(String id, final CallBackListener<PerEpaperResponse> callback) {
        // Per-paper date lists are never cached; each call goes to the network. When parsing
        // yields null, neither onSuccess nor onFail is called.
        ApiEpaper.getInstance().getPerEpaperList(id, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                PerEpaperResponse ePaperResponse = GsonUtils.string2Object(s, PerEpaperResponse.class);

                if (ePaperResponse != null && callback != null) {

                    callback.onSuccess(ePaperResponse);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (callback != null) {

                    callback.onFail(null);
                }
            }
        });
    }

    /**
     * 获取指定电子报对应的报纸分页
     *
     * @param id
     */
    public void getPerPaperLayout(String id, String date, final CallBackListener<EPaperLayoutResponse>
            callBackListener) {
        boolean isLoadLocal = false;
        // Layouts are cached per issue under "getEpaperList_response" followed by id, an
        // underscore and date. For example, id "7" and date "d1" give
        // "getEpaperList_response7_d1".
        EPaperLayoutResponse localEpaperList = (EPaperLayoutResponse) mCache.getAsObject
                ("getEpaperList_response" + id + "_" + date);
        // Same rule as the paper list: the cached issue counts only with at least one layout and a
        // non-null listener.
        if (localEpaperList != null && localEpaperList.layouts != null && localEpaperList.layouts.size() > 0
                && callBackListener != null) {
            isLoadLocal = true;
            callBackListener.onSuccess(localEpaperList);
        }
        final boolean finalIsLoadLocal = isLoadLocal;
        ApiEpaper.getInstance().getPerEpaperLayout(id, date, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBackListener != null && !finalIsLoadLocal) {
                    callBackListener.onStart();
                }
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.i(TAG, "onSuccess: s:" + s);
                // The try covers parsing, caching and the callbacks. Any exception shows a
                // backend-data-format toast and calls onFail(null), even when cached layouts were
                // already delivered.
                try {
                    EPaperLayoutResponse ePaperResponse = GsonUtils.string2Object(s, EPaperLayoutResponse.class);

                    if (ePaperResponse != null && ePaperResponse.layouts != null && ePaperResponse.layouts.size() >
                            0) {
                        // Stores the fresh layouts under the issue key before notifying, so later
                        // calls for the same id and date take the cached path.
                        mCache.put("getEpaperList_response" + id + "_" + date, ePaperResponse);
                        if (callBackListener != null && !finalIsLoadLocal) {
                            callBackListener.onSuccess(ePaperResponse);
                        }
                    } else {
                        if (callBackListener != null && !finalIsLoadLocal) {  //如果解析不了数据，设置加载本地数据
                            // Rereads the issue key, so layouts cached since the call began can
                            // still be shown when this reply has none.
                            EPaperLayoutResponse epaperResponseInLocal = (EPaperLayoutResponse) mCache
                                    .getAsObject("getEpaperList_response" + id + "_" + date);
                            if (epaperResponseInLocal != null && epaperResponseInLocal.layouts != null &&
                                    epaperResponseInLocal
                                            .layouts
                                            .size() > 0) {
                                callBackListener.onSuccess(epaperResponseInLocal);
                            } else {
                                callBackListener.onFail(null);
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.toastShow(mContext, "后台数据格式发生错误");
                    callBackListener.onFail(null);

                }


            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (callBackListener != null && !finalIsLoadLocal) {
                    // Network failure uses the same per-issue fallback: cached layouts if any,
                    // otherwise onFail(null).
                    EPaperLayoutResponse epaperResponseInLocal = (EPaperLayoutResponse) mCache.getAsObject(
                            "getEpaperList_response" + id + "_" + date);
                    if (epaperResponseInLocal != null && epaperResponseInLocal.layouts != null &&
                            epaperResponseInLocal
                            .layouts              .size() > 0) {
                        callBackListener.onSuccess(epaperResponseInLocal);
                    } else {
                        callBackListener.onFail(null);
                    }
                }
            }
        });
    }

    /**
     * 获取指定版面文章列表
     */
    public void getPerPaperList(String siteID, String id, final CallBackListener callBackListener) {
        // The reply is parsed as a JSON array of EPaperPerResponse. Because the listener is a raw
        // type, onSuccess receives that List directly.
        ApiEpaper.getInstance().getPerList(siteID, id, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBackListener != null) {
                    callBackListener.onStart();
                }
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                List<EPaperPerResponse> ePaperResponse = GsonUtils.string2List(s, new TypeToken<List<EPaperPerResponse>>() {
                }.getType());

                if (ePaperResponse != null && callBackListener != null) {

                    callBackListener.onSuccess(ePaperResponse);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (callBackListener != null) {
                    callBackListener.onFail(null);
                }
            }
        });
    }

    /**
     * 获取指定版面文章详情
     *
     * @param id
     */
    public void getPaperArticle(String id, final CallBackListener callBackListener) {
        ApiEpaper.getInstance().getPaperArticle(id, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBackListener != null) {
                    callBackListener.onStart();
                }
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // Article detail is parsed into the same list shape as the article list and is not
                // cached.
                List<EPaperPerResponse> ePaperResponse = GsonUtils.string2List(s, new TypeToken<List
                        <EPaperPerResponse>>() {
                }.getType());

                if (ePaperResponse != null && callBackListener != null) {

                    callBackListener.onSuccess(ePaperResponse);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (callBackListener != null) {
                    callBackListener.onFail(null);
                }
            }
        });
    }

    /**
     * 激活电子副刊卡号
     *
     * @param uid
     * @param pcno
     * @param callback
     */
    public void activateEpaperCardNum(String uid, String pcno, final CallBackListener<ActivateEcardResponse>
            callback) {
        // Reports the parsed activation result whatever its content. The card info is not saved
        // here, so getActivedCardInfoFromLocal only finds it after a separate
        // saveActivedCardInfoToLocal call.
        ApiEpaper.getInstance().activateEpaperCardNum(uid, pcno, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onStart();
                }

            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                ActivateEcardResponse response = GsonUtils.string2Object(s, ActivateEcardResponse.class);
                if (response != null && callback != null) {
                    callback.onSuccess(response);
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

    /**
     * 根据用户id获取当前副刊卡信息
     *
     * @param uid
     * @param callback
     */
    public void getUserCurPCardList(String uid, final CallBackListener<UserCardListResponse> callback) {
        // Parses the member-center reply into UserCardListResponse. Nothing is cached, so every
        // call goes to the network.
        ApiEpaper.getInstance().getCurPCard(uid, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                UserCardListResponse response = GsonUtils.string2Object(s, UserCardListResponse.class);
                if (response != null && callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

}
