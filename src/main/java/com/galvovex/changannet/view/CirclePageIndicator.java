/*
 * Draws one dot per page of a ViewPager and keeps the filled dot on the selected page by
 * registering itself as that pager's page-change listener. Until setViewPager is called, or while
 * the pager has no adapter or no pages, nothing is drawn. onPageSelected stores the position and
 * redraws. Every page event is then passed on to the optional listener. When the height is not
 * exact, it is measured from the dot radius.
 */
package com.galvovex.changannet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of small circles, one per pager page, centred in the view; the current page's circle is
 * filled white, the others are half transparent.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage = 0;
	private float radius;

	public CirclePageIndicator(Context context) {
		super(context);
		init();
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		normalPaint.setColor(Color.argb(128, 255, 255, 255));
		selectedPaint.setColor(Color.WHITE);
		// Three density-independent pixels, so on a density of 2 each dot has a 6px radius.
		radius = 3 * getResources().getDisplayMetrics().density;
	}

	public void setViewPager(ViewPager pager) {
		// Unhooks the previous pager so its page changes no longer move the dots.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = pager;
		viewPager.addOnPageChangeListener(this);
		// Starts from the pager's current page rather than 0, so a pager that has already been
		// moved shows correctly.
		currentPage = pager.getCurrentItem();
		invalidate();
	}

	/** The listener gets every page event after the indicator. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A non-exact height is the dot diameter plus vertical padding plus 1, which covers the
		// truncating cast; radius 6 with no padding gives 13px.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec)
				: (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// Dot centres are 3 radii apart, leaving a gap of one radius between dots.
		float spacing = radius * 3;
		// Centres the row: with width 1080, radius 6 and 5 pages, spacing is 18 and the first
		// centre is (1080 - 72) / 2 = 504, the last 576.
		float left = (getWidth() - spacing * (count - 1)) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, radius, i == currentPage ? selectedPaint : normalPaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The position is not checked against the page count; if it is out of range, no dot is
		// drawn filled.
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
