package com.galvovex.changannet.view.zoomlistview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * ListView whose first row is a picture pager header (PagerHeaderContainer). Pulling the list
 * down at its top stretches the header by up to half its height; letting go brings it back. Data
 * rows start at list position 1.
 */
public class ZoomListView extends ListView {

	private static final float PULL_RATIO = 2.0f;

	private PagerHeaderContainer headerContainer;
	private ImageView[] imageViews = new ImageView[0];
	private float lastY = -1;

	public ZoomListView(Context context) {
		super(context);
		init(context);
	}

	public ZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headerContainer = new PagerHeaderContainer(context);
		headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		addHeaderView(headerContainer, null, false);
	}

	public PagerHeaderContainer getHeaderView() {
		return headerContainer;
	}

	public PagerHeaderContainer getPagerHeaderContainer() {
		return headerContainer;
	}

	public ViewPager getViewPager() {
		return headerContainer.getViewPager();
	}

	/** Makes one picture page per resource, each showing that resource until its picture loads. */
	public void setHeaderResources(int[] resources) {
		imageViews = new ImageView[resources.length];
		for (int i = 0; i < resources.length; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundResource(resources[i]);
			imageViews[i] = imageView;
		}
	}

	public ImageView[] getImageViews() {
		return imageViews;
	}

	/** Lays the view (indicator, logo) over the pictures. */
	public void setHeaderContentView(View view) {
		headerContainer.addView(view);
	}

	private int maxStretch() {
		return headerContainer.baseHeight(getWidth()) / 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			if (atTop && (headerContainer.getStretch() > 0 || deltaY > 0)) {
				headerContainer.setStretch((int) (headerContainer.getStretch() + deltaY / PULL_RATIO), maxStretch());
			}
			break;
		default:
			lastY = -1;
			if (headerContainer.getStretch() > 0) {
				headerContainer.setStretch(0, maxStretch());
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
