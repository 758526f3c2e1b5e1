/*
 * Contract a paper view implements so a presenter can toggle loading, deliver data with a
 * position, show errors, refresh by id and switch to or from PDF.
 */
package com.galvovex.changannet.digital.epaper.v;

public interface IEpaperView<T> {

    //是否显示loading View
    void setLoading(boolean isShow);

    void setView(T t, int position);


    //显示错误加载页面
    void showError(Throwable error);

    //刷新页面
    void refreshView(String id);

    //切换View
    void swichView(boolean isPdf);

}
