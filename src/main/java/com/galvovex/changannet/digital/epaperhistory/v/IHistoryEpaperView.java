/*
 * Callbacks a history e-paper screen implements: data binding, loading state, errors, clicks,
 * refresh.
 */
package com.galvovex.changannet.digital.epaperhistory.v;

import android.view.View;

public interface IHistoryEpaperView<T> {
    void setView(T t);

    void setLoading(boolean isloadin);

    void showError(Throwable ex);

    void onItemClick(View v, int position);

    void refreshView();
}
