/*
 * Wraps a ListView with a RefreshHeader as its first, unselectable row and a FooterView, inside a
 * container, as its last row. Every touch goes first to the header, which opens on a pull at the
 * top and, when let go past its content height with a listener set, makes the list call onRefresh.
 * Load-more runs through startLoadMore, from a tap on the footer or from the list coming to rest
 * with its last row shown; stopRefresh and stopLoadMore return each side to normal.
 */
package com.galvovex.changannet.view.markmao.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.RefreshHeader;

/**
 * ListView with pull-to-refresh at the top and load-more at the bottom. Loading more starts when
 * the list stops at its end or the footer is tapped. The refresh header is list position 0.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Footer states for setFootersState. */
	public static final int FOOTER_NORMAL = 0;
	public static final int FOOTER_LOADING = 2;
	public static final int FOOTER_NO_MORE = 3;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private RefreshHeader headerView;
	private LinearLayout footerContainer;
	private FooterView footerView;
	private IXListViewListener listener;
	private boolean enablePullRefresh = true;
	private boolean enablePullLoad = false;
	/**
	 * True from startLoadMore until stopLoadMore or footer state 3; it blocks a second onLoadMore
	 * while one is pending.
	 */
	private boolean pullLoading = false;
	private boolean footerAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headerView = new RefreshHeader(context);
		// Height 0 keeps the header closed; RefreshHeader changes this height as the user pulls.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);

		// The footer sits in a container so hiding it also frees its row height.
		footerContainer = new LinearLayout(context);
		footerView = new FooterView(context);
		footerContainer.addView(footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setFootersState(FOOTER_NORMAL);
		// The footer starts hidden, and startLoadMore needs it visible, so loading more stays off
		// until setPullLoadEnable(true) or setFooterVisible(View.VISIBLE).
		footerView.setVisibility(View.GONE);
		// The list listens to its own scrolling; a later setOnScrollListener call replaces this
		// and stops the load-more trigger at the end of the list.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Added here so the footer comes after any footer the caller added.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerContainer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// INVISIBLE keeps the header row in the list; with the flag off, pulls no longer open it.
		headerView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setFooterVisible(int visibility) {
		footerView.setVisibility(visibility);
	}

	/** 0 normal (tap for more), 2 loading, 3 nothing more. */
	public void setFootersState(int state) {
		switch (state) {
		case FOOTER_LOADING:
			footerView.setProgressVisibility(View.VISIBLE);
			footerView.setTextView(getResources().getString(R.string.xlistview_footer_loading));
			break;
		case FOOTER_NO_MORE:
			// Clearing the flag here means a later stopLoadMore does nothing and leaves the
			// nothing-more text in place.
			pullLoading = false;
			footerView.setProgressVisibility(View.GONE);
			footerView.setTextView(getResources().getString(R.string.xlistview_footer_nomore));
			break;
		default:
			footerView.setProgressVisibility(View.GONE);
			footerView.setTextView(getResources().getString(R.string.xlistview_footer_more));
			break;
		}
	}

	/** Shows the text as given under the refresh tip, e.g. "3分钟前". */
	public void setRefreshTime(String time) {
		headerView.setTime(time);
	}

	public void stopRefresh() {
		if (headerView.getState() == RefreshHeader.STATE_REFRESHING) {
			headerView.show(RefreshHeader.STATE_NORMAL);
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFootersState(FOOTER_NORMAL);
		}
	}

	private void startLoadMore() {
		// Returns early when load-more is off, a load is pending, the footer is not visible, or no
		// listener is set.
		if (!enablePullLoad || pullLoading || footerView.getVisibility() != View.VISIBLE || listener == null) {
			return;
		}
		pullLoading = true;
		setFootersState(FOOTER_LOADING);
		listener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount counts the header and footer rows: with 10 items it is 12, so loading starts
		// once the row at position 11, the footer, is on screen when scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The header sees each event before the list scrolls; it answers true only when a listener
		// exists, so listener is not null here.
		if (headerView.onListTouch(this, ev, enablePullRefresh, listener != null)) {
			listener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}
}
