/*
 * Fetches the e-paper issue list and then one issue's layout through the EpaperService singleton,
 * and pushes loading state and results to an attached IEpaperView. start records a view index and
 * a "layoutId:date" string, then requests the list and caches it on success. loadPerEpaperLayout
 * uses that string, or else the cached list, to choose which layout to request. Every callback
 * checks view for null, so results reach the screen only between setView and detachView; detaching
 * does not cancel a request.
 */
package com.galvovex.changannet.digital.epaper.p;

import android.text.TextUtils;

import com.galvovex.changannet.digital.epaper.bean.EPaperLayoutResponse;
import com.galvovex.changannet.digital.epaper.v.IEpaperView;
import com.galvovex.changannet.digital.epaperhistory.bean.EPaperResponse;
import com.galvovex.changannet.digital.model.CallBackListener;
import com.galvovex.changannet.digital.model.EpaperService;

public class EpaperPresenter implements IEpaperPresenter {

    private String TAG = "EpaperPresenter";
    private IEpaperView view;
    /**
     * Set by start's success callback. loadPerEpaperLayout falls back to the first paper's id here
     * when no "layoutId:date" string was given.
     */
    EPaperResponse ePaperResponse;
    private int siteID,date,id;
    private int curView;
    /**
     * Expected form is "layoutId:date"; for example "7:abc" splits into layout "7" and date "abc".
     */
    private String curLayoutIdAndDate;

    @Override
    public void start(int cur,String strdate) {
        curView = cur;
        curLayoutIdAndDate=strdate;
        EpaperService.getInstance().getEpaperList(new CallBackListener<EPaperResponse>() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.setLoading(true);
                }
            }

            @Override
            public void onSuccess(EPaperResponse result) {

                ePaperResponse = result;
                if (view != null) {
                    view.setLoading(false);
                    view.setView(result, curView);
                }
            }

            @Override
            public void onFail(EPaperResponse container) {
                if (view != null) {
                    view.setLoading(false);
                    view.setView(null, curView);
                }
            }
        });
    }

    @Override
    public void setView(IEpaperView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void loadPerEpaperLayout() {
        // Defaults are layout "0" with an empty date. A non-empty string with no colon also keeps
        // these defaults, because the cached-list branch runs only when the string is empty.
        String lyoutID = "0", date = "";
        if (!TextUtils.isEmpty(curLayoutIdAndDate)) {
            String[] strs = curLayoutIdAndDate.split(":");
            if (strs != null && strs.length >= 2) {
                lyoutID = strs[0];
                date = strs[1];
            }
        } else if (ePaperResponse != null && ePaperResponse.papers != null && ePaperResponse.papers.size() > 0) {
            lyoutID = "" + ePaperResponse.papers.get(0).id;
        }
        EpaperService.getInstance().getPerPaperLayout(lyoutID, date, new CallBackListener<EPaperLayoutResponse>() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.setLoading(true);
                }
            }

            @Override
            public void onSuccess(EPaperLayoutResponse result) {
                if (view != null) {
                    view.setLoading(false);
                    view.setView(result,curView);
                }
            }

            @Override
            public void onFail(EPaperLayoutResponse container) {
                if (view != null) {
                    view.setLoading(false);
                    // A failed layout request shows an error, unlike start's failure path, which
                    // passes a null result to setView.
                    view.showError(null);
                }
            }
        });
    }
}
