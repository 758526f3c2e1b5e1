package com.galvovex.changannet.view.swipelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows (made by SlideBaseAdapter) slide left under a sideways drag to show their
 * back view. Letting go past half the back view leaves the row open, otherwise it closes. While a
 * row is open, a touch anywhere but on its back view only closes it.
 */
public class SlideListView extends ListView {

	private final int touchSlop;
	private float downX;
	private float downY;
	private SlideItemView touchedItem;
	private SlideItemView openItem;
	private int startScrollX;
	private boolean sliding = false;
	/** The gesture only closed the open row and is swallowed. */
	private boolean closingGesture = false;

	public SlideListView(Context context) {
		this(context, null);
	}

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private SlideItemView itemAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SlideItemView ? (SlideItemView) child : null;
	}

	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		// After a delete the open row view shows another item, so it is closed.
		if (openItem != null) {
			openItem.slideTo(0);
			openItem = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			sliding = false;
			closingGesture = false;
			touchedItem = itemAt(downX, downY);
			if (openItem != null) {
				boolean onBackView = touchedItem == openItem
						&& downX >= openItem.getWidth() - openItem.getBackWidth();
				if (!onBackView) {
					openItem.slideTo(0);
					openItem = null;
					closingGesture = true;
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			if (touchedItem != null && dx > touchSlop && dx > dy) {
				sliding = true;
				startScrollX = touchedItem.getScrollX();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (closingGesture) {
			return true;
		}
		if (!sliding && ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			if (touchedItem != null && dx > touchSlop && dx > dy) {
				sliding = true;
				startScrollX = touchedItem.getScrollX();
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		if (!sliding) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			touchedItem.slideTo(startScrollX + (int) (downX - ev.getX()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			sliding = false;
			if (touchedItem.getScrollX() > touchedItem.getBackWidth() / 2) {
				touchedItem.slideTo(touchedItem.getBackWidth());
				openItem = touchedItem;
			} else {
				touchedItem.slideTo(0);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
