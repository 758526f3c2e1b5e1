package com.galvovex.changannet.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a scrolling view and lets the user pull it down to refresh. The refresh header opens above
 * the view and pushes it down. The header shows the current column's last refresh time, kept in
 * the "readerMsg" preferences. Subclasses make the view and say when it is scrolled to its top.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	protected T refreshableView;
	private RefreshHeader headerView;
	private OnRefreshListener onRefreshListener;
	private SharedPreferences readerMsg;
	private int columnId = 0;
	private int touchSlop;
	private float downY;
	private boolean dragging = false;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		readerMsg = context.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		headerView = new RefreshHeader(context);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
	}

	/** Makes the scrolling view; runs inside the constructor. */
	protected abstract T createRefreshableView(Context context);

	/** True when the view shows its first row at the very top. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/** Makes columnId the current column and shows its last refresh time. */
	public void setDateByColumnId(int columnId) {
		this.columnId = columnId;
		headerView.showColumnTime(readerMsg, columnId);
	}

	/** Shows the current column's last refresh time again. */
	public void initRefreshDate() {
		headerView.showColumnTime(readerMsg, columnId);
	}

	/** Closes the header and records now as the current column's refresh time. */
	public void onRefreshComplete() {
		if (headerView.getState() == RefreshHeader.STATE_REFRESHING) {
			headerView.saveColumnTime(readerMsg, columnId);
		}
		headerView.setState(RefreshHeader.STATE_NORMAL);
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		headerView.setVisibleHeight(height);
		refreshableView.setTranslationY(headerView.getVisibleHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (headerView.getState() == RefreshHeader.STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A downward drag that starts with the view at its top belongs to the header.
			if (ev.getY() - downY > touchSlop && isReadyForPull()) {
				dragging = true;
				downY += touchSlop;
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int height = (int) ((ev.getY() - downY) / RefreshHeader.PULL_RATIO);
			setHeaderHeight(height);
			headerView.setState(height >= headerView.getContentHeight()
					? RefreshHeader.STATE_READY : RefreshHeader.STATE_NORMAL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (headerView.getState() == RefreshHeader.STATE_READY && onRefreshListener != null) {
				headerView.setState(RefreshHeader.STATE_REFRESHING);
				setHeaderHeight(headerView.getContentHeight());
				onRefreshListener.onRefresh();
			} else {
				headerView.setState(RefreshHeader.STATE_NORMAL);
				setHeaderHeight(0);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
