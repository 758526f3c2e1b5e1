/*
 * Contract for the e-paper presenter: attach or detach a view, load the issue list, then load one
 * issue's layout.
 */
package com.galvovex.changannet.digital.epaper.p;

import com.galvovex.changannet.digital.epaper.v.IEpaperView;

public interface IEpaperPresenter<T> {
    void start(int cur,String strdate);
    void setView(IEpaperView<T> view);
    void detachView();
    void loadPerEpaperLayout();

}
