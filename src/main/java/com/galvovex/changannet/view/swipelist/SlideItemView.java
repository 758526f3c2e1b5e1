package com.galvovex.changannet.view.swipelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a SlideListView: the front view as wide as the row, and the back view just right of
 * it, brought into sight by scrolling the row left.
 */
class SlideItemView extends ViewGroup {

	private View frontView;
	private View backView;

	SlideItemView(Context context) {
		super(context);
	}

	void setViews(View frontView, View backView) {
		this.frontView = frontView;
		this.backView = backView;
		addView(frontView);
		addView(backView);
	}

	int getBackWidth() {
		return backView.getMeasuredWidth();
	}

	/** Scrolls to x (0 closed, getBackWidth() open), kept within those. */
	void slideTo(int x) {
		scrollTo(Math.max(0, Math.min(x, getBackWidth())), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams frontParams = frontView.getLayoutParams();
		frontView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				getChildMeasureSpec(heightMeasureSpec, 0, frontParams.height));
		int height = frontView.getMeasuredHeight();
		LayoutParams backParams = backView.getLayoutParams();
		backView.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0,
				backParams.width), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		frontView.layout(0, 0, width, frontView.getMeasuredHeight());
		backView.layout(width, 0, width + backView.getMeasuredWidth(), backView.getMeasuredHeight());
	}
}
