package com.galvovex.changannet.view.zoomlistview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The header of ZoomListView: a ViewPager of pictures with a content view (indicator, logo) laid
 * over it. Its height is its width / 1.5 plus the stretch that ZoomListView adds while the list is
 * pulled down; the logo fades out as the header stretches.
 */
public class PagerHeaderContainer extends FrameLayout {

	private static final float RATIO = 1.5f;

	private ViewPager viewPager;
	private View logoView;
	private ViewPager.OnPageChangeListener userListener;
	private int stretch = 0;

	/**
	 * Passes page events on to the listener given to setOnPageChangeListener. The container does
	 * not add it to the pager itself: whoever drives the pager (the page indicator) does.
	 */
	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (userListener != null) {
				userListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (userListener != null) {
				userListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (userListener != null) {
				userListener.onPageScrollStateChanged(state);
			}
		}
	};

	public PagerHeaderContainer(Context context) {
		super(context);
		init(context);
	}

	public PagerHeaderContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		userListener = listener;
	}

	public ViewPager.OnPageChangeListener getOnPageChangeListener() {
		return pageChangeListener;
	}

	public void setLogoView(View logoView) {
		this.logoView = logoView;
	}

	/** Base height of the header at the given width. */
	int baseHeight(int width) {
		return (int) (width / RATIO);
	}

	int getStretch() {
		return stretch;
	}

	void setStretch(int stretch, int maxStretch) {
		this.stretch = Math.max(0, Math.min(stretch, maxStretch));
		if (logoView != null && maxStretch > 0) {
			logoView.setAlpha(1f - (float) this.stretch / maxStretch);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = baseHeight(width) + stretch;
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
