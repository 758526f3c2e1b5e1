package com.galvovex.changannet.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galvovex.changannet.bean.Column;

import java.util.ArrayList;

/**
 * 新闻列表：a ListView with a pull-to-refresh header and a callback when the list is scrolled to
 * its end. The refresh header is list position 0, so data rows start at position 1. The header
 * shows the last refresh time of the current column, kept in the preferences given to
 * initColumnDateInfo.
 */
public class ListViewOfNews extends ListView implements AbsListView.OnScrollListener {
	/** 下拉刷新监听 */
	public interface OnListViewRefreshListener {
		void onRefresh();
	}

	/** 滑到底部监听 */
	public interface OnListViewGetBottomListener {
		void onGetBottom();
	}

	private RefreshHeader headerView;
	private OnListViewRefreshListener refreshListener;
	private OnListViewGetBottomListener bottomListener;
	private OnScrollListener userScrollListener;
	private boolean refreshable = true;
	private int firstItemIndex = 0;
	/** Set when onGetBottom fires, cleared by loadingStop or a finished refresh. */
	private boolean isLoading = false;

	private SharedPreferences readerMsg;
	private int columnId = 0;
	private int columnIndex = -1;
	private ArrayList<Column> columns;

	public ListViewOfNews(Context context) {
		super(context);
		init(context);
	}

	public ListViewOfNews(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headerView = new RefreshHeader(context);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);
		super.setOnScrollListener(this);
	}

	public View getHeaderView() {
		return headerView;
	}

	/**
	 * Gives the preferences that hold each column's last refresh time ("readerMsg" when sp is null).
	 */
	public void initColumnDateInfo(SharedPreferences sp, Context context) {
		readerMsg = sp != null ? sp : context.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
	}

	/** Makes columnId the current column and shows its last refresh time. Callable off the UI thread. */
	public void setDateByColumnId(int columnId) {
		this.columnId = columnId;
		headerView.showColumnTime(readerMsg, columnId);
	}

	/** With setColumns, makes columns[index] the current column. */
	public void setColumnIndex(int index) {
		this.columnIndex = index;
		selectColumn();
	}

	public void setColumns(ArrayList<Column> columns) {
		this.columns = columns;
		selectColumn();
	}

	private void selectColumn() {
		if (columns != null && columnIndex >= 0 && columnIndex < columns.size()) {
			columnId = columns.get(columnIndex).getColumnID();
		}
	}

	public void setonRefreshListener(OnListViewRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnGetBottomListener(OnListViewGetBottomListener listener) {
		this.bottomListener = listener;
	}

	/** false turns pulling off; the header stays closed. */
	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	/** Closes the header and records now as the current column's refresh time. */
	public void onRefreshComplete() {
		headerView.saveColumnTime(readerMsg, columnId);
		headerView.show(RefreshHeader.STATE_NORMAL);
		isLoading = false;
	}

	/** Shows the header as refreshing without calling the refresh listener; onRefreshComplete closes it. */
	public void onRefreshing() {
		headerView.show(RefreshHeader.STATE_REFRESHING);
		setSelection(0);
	}

	/** The next page has arrived (or failed); reaching the end asks for more again. */
	public void loadingStop() {
		isLoading = false;
	}

	/** Position of the first visible row, the refresh header counting as 0. */
	public int getFirstItemIndex() {
		return firstItemIndex;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// The list keeps its own listener for the end-of-list check and passes every event on.
		userScrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && bottomListener != null && !isLoading
				&& getCount() > getHeaderViewsCount() && getLastVisiblePosition() >= getCount() - 1) {
			isLoading = true;
			bottomListener.onGetBottom();
		}
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		if (userScrollListener != null) {
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerView.onListTouch(this, ev, refreshable, refreshListener != null)) {
			refreshListener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}
}
