/*
 * Loads the paper list through the EpaperService singleton and forwards the outcome to an attached
 * history view. start issues the request. The callback shows loading when the request begins. It
 * then hides loading and either hands the response to the view or shows an error, and it caches
 * the last result, or null on failure. setView must be called before start for the view to get
 * updates; detachView drops the reference, so later callbacks only update the cache.
 */
package com.galvovex.changannet.digital.epaperhistory.p;

import com.galvovex.changannet.digital.epaperhistory.bean.EPaperResponse;
import com.galvovex.changannet.digital.epaperhistory.v.IHistoryEpaperView;
import com.galvovex.changannet.digital.model.CallBackListener;
import com.galvovex.changannet.digital.model.EpaperService;

public class HistoryPresenter implements IHistoryPresenter<EPaperResponse> {

    private IHistoryEpaperView<EPaperResponse> view;
    private EPaperResponse ePaperResponseResult;

    @Override
    public void start() {
        EpaperService.getInstance().getEpaperList(new CallBackListener<EPaperResponse>() {
            @Override
            public void onStart() {
                if (view != null){
                    view.setLoading(true);
                }
            }

            @Override
            public void onSuccess(EPaperResponse ePaperResponse) {
                if (view != null){
                    view.setLoading(false);
                    view.setView(ePaperResponse);
                }
                // Stored even with no view attached, so getEPaperResponseResult still returns the
                // last successful list after detachView.
                setePaperResponseResult(ePaperResponse);
            }

            @Override
            public void onFail(EPaperResponse paperResponse) {
                if (view != null){
                    view.setLoading(false);
                    // The failure payload is not passed on; the view receives a new Throwable with
                    // no message.
                    view.showError(new Throwable());
                }
                setePaperResponseResult(null);
            }
        });
    }

    @Override
    public void setView(IHistoryEpaperView<EPaperResponse> view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
    
    public void setePaperResponseResult(EPaperResponse ePaperResponse)
    {
    	ePaperResponseResult = ePaperResponse;
    }
    public EPaperResponse getEPaperResponseResult()
    {
    	return ePaperResponseResult;
    }
}
