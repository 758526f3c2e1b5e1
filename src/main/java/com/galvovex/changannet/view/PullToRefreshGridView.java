/*
 * Supplies a plain GridView as the pull-to-refresh view and allows a pull only when the grid is
 * empty or scrolled fully to its top. A scroll listener tells a registered listener when the grid
 * comes to rest with its last item on screen: onScroll keeps the lastItemVisible flag current, and
 * onScrollStateChanged reads that flag once scrolling goes idle.
 */
package com.galvovex.changannet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 可下拉刷新的图片表格。Also reports when the grid comes to rest with its last item on screen.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	private OnLastItemVisibleListener onLastItemVisibleListener;
	private boolean lastItemVisible = false;

	public PullToRefreshGridView(Context context) {
		super(context);
		listenToScroll();
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listenToScroll();
	}

	@Override
	protected GridView createRefreshableView(Context context) {
		return new GridView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		GridView grid = getRefreshableView();
		// An empty grid, or one with no children laid out yet, counts as being at the top, so
		// pulling works before any cells exist.
		if (grid.getCount() == 0 || grid.getChildCount() == 0) {
			return true;
		}
		View first = grid.getChildAt(0);
		// Being at position 0 is not enough on its own: a first row scrolled up so its top is -5
		// still blocks the pull.
		return grid.getFirstVisiblePosition() == 0 && first.getTop() >= grid.getPaddingTop();
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	private void listenToScroll() {
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && onLastItemVisibleListener != null) {
					onLastItemVisibleListener.onLastItemVisible();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first 8, visible 4 and total 12 gives 8 + 4 >= 12, so the flag is
				// set; the total > 0 check stops an empty grid from counting.
				lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
			}
		});
	}
}
