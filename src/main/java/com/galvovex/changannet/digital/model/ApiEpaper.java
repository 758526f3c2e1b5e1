/*
 * Builds and sends the e-paper HTTP POST requests through one shared FinalHttp client, passing
 * each raw reply straight to the caller's AjaxCallBack without parsing it. getInstance creates the
 * singleton and, in the same locked step, the client, the application reference and the base
 * address, so the request methods expect it to have run first. Paper, date, layout and article
 * requests join an endpoint name to the base address and send siteID. The two card requests go to
 * the member-center server with uid and form encoding.
 */
package com.galvovex.changannet.digital.model;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * description: 电子报网络请求
 */

public class ApiEpaper {
    //获取单例对象
    private volatile static ApiEpaper instance;
    //FinalHttp
    private static FinalHttp finalHttp;
    //网络请求地址
    private static String baseUrl;
    private static ReaderApplication readApp;

    /**
     * Double-checked locking: the volatile instance lets callers skip the lock once setup is done.
     * The second check inside the lock keeps two racing threads from both building the client and
     * reading the resources.
     */
    public static ApiEpaper getInstance() {
        if (instance == null) {
            synchronized (ApiEpaper.class) {
                if (instance == null) {
                    instance = new ApiEpaper();
                    finalHttp = new FinalHttp();
                    readApp = ReaderApplication.getInstace();
                    baseUrl = ReaderApplication.getInstace().getResources().getString(R.string.app_global_address);
                }
            }
        }
        return instance;
    }

    /**
     * 获取电子报列表
     */

    public void getEpaperList(AjaxCallBack<?> netBack) {
        // The endpoint name is appended to baseUrl with no separator, so baseUrl must already end
        // where the path continues.
        String url = baseUrl + "getPapers";
        AjaxParams params = new AjaxParams();
        //有固定参数在这里添加
        params.put("siteID", ReaderApplication.siteid + "");

        // Each request method repeats this guard, creating the client if the static field is still
        // null before posting.
        if (finalHttp == null) {
            finalHttp = new FinalHttp();
        }
        finalHttp.post(url, params, netBack);
    }

    /**
     * 获取指定电子报的日期列表
     *
     * @param id
     */

    public void getPerEpaperList(String id, AjaxCallBack<?> netBack) {
        String url = baseUrl + "getPaperDates";
        AjaxParams params = new AjaxParams();
        // Adding an empty string turns siteid into text whatever its type; for example 3 becomes
        // "3".
        params.put("siteID", ReaderApplication.siteid + "");
        params.put("id", id);


        if (finalHttp == null) {
            finalHttp = new FinalHttp();
        }
        finalHttp.post(url, params, netBack);
    }

    /**
     * 获取指定电子报版面，文章列表
     */

    public void getPerEpaperLayout(String id, String date, AjaxCallBack<?> netBack) {
        String url = baseUrl + "getPaperLayouts";
        AjaxParams params = new AjaxParams();
        params.put("siteID", ReaderApplication.siteid + "");
        params.put("id", id);
        // The layouts request identifies one issue by paper id and date together.
        params.put("date", date);


        if (finalHttp == null) {
            finalHttp = new FinalHttp();
        }
        finalHttp.post(url, params, netBack);
    }

    public void getPerList(String siteId, String id, AjaxCallBack<?> netBack) {
        String url = baseUrl + "getPaperArticles";
        AjaxParams params = new AjaxParams();
        params.put("siteID", ReaderApplication.siteid + "");
        params.put("id", id);


        if (finalHttp == null) {
            finalHttp = new FinalHttp();
        }
        finalHttp.post(url, params, netBack);
    }

    /**
     * 获取指定电子报版面,文章详情
     */
    public void getPaperArticle(String id, AjaxCallBack<?> netBack) {
        String url = baseUrl + "getPaperArticle";
        AjaxParams params = new AjaxParams();
        params.put("siteID", ReaderApplication.siteid + "");
        params.put("id", id);


        if (finalHttp == null) {
            finalHttp = new FinalHttp();
        }
        finalHttp.post(url, params, netBack);
    }

    /**
     * 激活电子副刊卡号
     *
     * @param uid
     * @param pcno
     * @param netBack
     */
    public void activateEpaperCardNum(String uid, String pcno, AjaxCallBack<?> netBack) {
        // Card requests use memberCenterServer, read from the application on every call, instead
        // of baseUrl. A change to that field therefore takes effect on the next request.
        String url = readApp.memberCenterServer + "amuc/api/pcard/activate";
        AjaxParams params = new AjaxParams();
        //有固定参数在这里添加
        params.put("uid", uid);
        params.put("pcno", pcno);
        if (finalHttp == null) {
            finalHttp = new FinalHttp();
        }
        // This post overload takes null in the header position and sets the content type
        // explicitly to form encoding.
        finalHttp.post(url, null, params, "application/x-www-form-urlencoded", netBack);
    }

    /**
     * 获取当前用户的副刊卡信息
     *
     * @param uid
     * @param netBack
     */
    public void getCurPCard(String uid, AjaxCallBack<?> netBack) {
        String url = readApp.memberCenterServer + "amuc/api/pcard/getCurPCard";
        AjaxParams params = new AjaxParams();
        //有固定参数在这里添加
        params.put("uid", uid);
        if (finalHttp == null) {
            finalHttp = new FinalHttp();
        }

        finalHttp.post(url, null, params, "application/x-www-form-urlencoded", netBack);
    }

}
