/*
 * Presenter contract: attach a view, start loading, and detach the view when it goes away.
 */
package com.galvovex.changannet.digital.epaperhistory.p;

import com.galvovex.changannet.digital.epaperhistory.v.IHistoryEpaperView;

public interface IHistoryPresenter<T> {
    void start();

    void setView(IHistoryEpaperView<T> view);

    void detachView();

}
