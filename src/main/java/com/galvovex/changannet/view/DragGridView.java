package com.galvovex.changannet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.galvovex.changannet.adapter.CustomAboveColumnAdapter;
import com.galvovex.changannet.adapter.CustomUnderColumnAdapter;
import com.galvovex.changannet.firstissue.HomeMainView;

/**
 * 已选栏目的表格. A long press switches the grid into editing (the delete buttons show) and picks
 * the column up: it follows the finger, and each time it passes over another column the listener
 * is told to move it there (the first column stays in place). A tap selects the column and closes
 * the column editor, whose dismiss handler then shows that column.
 */
public class DragGridView extends GridView {

	/** True while the chosen-column rows show their delete buttons; kept by the adapter. */
	public static boolean status = false;

	public interface OnChanageListener {
		/** The column at from is to move to to. */
		void onChange(int from, int to);
	}

	private OnChanageListener onChanageListener;
	private CustomAboveColumnAdapter aboveAdapter;
	private int dragPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	private final Paint dragPaint = new Paint();
	private float touchX;
	private float touchY;
	private float offsetX;
	private float offsetY;

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		dragPaint.setAlpha(200);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(position, view);
				return true;
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CustomAboveColumnAdapter.currentIndex = position;
				HomeMainView.isEnterCustom = true;
				PopupWindow popup = HomeMainView.setViewPop();
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
			}
		});
	}

	/**
	 * @param above the chosen columns shown here
	 * @param under the unchosen columns' adapter; that grid refreshes itself
	 */
	public void setGridViewAdapter(CustomAboveColumnAdapter above, CustomUnderColumnAdapter under) {
		this.aboveAdapter = above;
	}

	public void setOnChangeListener(OnChanageListener listener) {
		this.onChanageListener = listener;
	}

	private void startDrag(int position, View view) {
		if (!CustomAboveColumnAdapter.isLong) {
			CustomAboveColumnAdapter.isLong = true;
			if (aboveAdapter != null) {
				aboveAdapter.notifyDataSetChanged();
			}
		}
		if (position == 0 || view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(dragBitmap));
		offsetX = touchX - view.getLeft();
		offsetY = touchY - view.getTop();
		dragPosition = position;
		requestLayout();
		invalidate();
	}

	private void stopDrag() {
		dragPosition = INVALID_POSITION;
		dragBitmap = null;
		requestLayout();
		invalidate();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// The picked-up column's own cell stays empty while its image follows the finger.
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(first + i == dragPosition ? INVISIBLE : VISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		touchX = ev.getX();
		touchY = ev.getY();
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int to = pointToPosition((int) touchX, (int) touchY);
			if (to != INVALID_POSITION && to != 0 && to != dragPosition) {
				int from = dragPosition;
				dragPosition = to;
				if (onChanageListener != null) {
					onChanageListener.onChange(from, to);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The list's own touch handling is told the gesture is over.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			stopDrag();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, dragPaint);
		}
	}
}
