package com.galvovex.changannet.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves sideways drags to its content, so a slider header inside the list
 * can be swiped without starting a refresh.
 */
public class NfSwipeRefreshLayout extends SwipeRefreshLayout {

	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean horizontalDrag;

	public NfSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public NfSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			horizontalDrag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (horizontalDrag) {
				return false;
			}
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// Once a drag is more sideways than downwards, the rest of the gesture is left alone.
			if (dx > touchSlop && dx > dy) {
				horizontalDrag = true;
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
