package com.galvovex.changannet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.galvovex.changannet.R;

import java.util.ArrayList;

/**
 * Draws a bar under the headline slider that marks the current headline, and keeps the header's
 * dots in step: the dot of the headline shown is R.drawable.focused, the others R.drawable.normal.
 * With looping adapters, page p is headline p % count, count being the one given with the dots
 * (the adapter's page count when no dots were given). With fades on, the bar shows only while
 * the pager moves.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private static final int FADE_DELAY = 400;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private ArrayList<View> dots;
	private int count = 0;
	private int currentPage = 0;
	private float positionOffset = 0;
	private boolean fades = false;

	private final Runnable fadeRunnable = new Runnable() {
		@Override
		public void run() {
			paint.setAlpha(0);
			invalidate();
		}
	};

	public UnderlinePageIndicator(Context context) {
		super(context);
		paint.setColor(getResources().getColor(R.color.theme_color));
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(getResources().getColor(R.color.theme_color));
	}

	public void setViewPager(ViewPager pager) {
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = pager;
		viewPager.addOnPageChangeListener(this);
		invalidate();
	}

	/** The listener gets every page event after the indicator. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setFades(boolean fades) {
		this.fades = fades;
		removeCallbacks(fadeRunnable);
		if (fades) {
			post(fadeRunnable);
		} else {
			paint.setAlpha(255);
			invalidate();
		}
	}

	/** The header's dots, one per headline, and the headline count. */
	public void setViewPagerData(ArrayList<View> dots, int count) {
		this.dots = dots;
		this.count = count;
		updateDots(viewPager == null ? 0 : viewPager.getCurrentItem());
		invalidate();
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		currentPage = item;
		positionOffset = 0;
		updateDots(item);
		invalidate();
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	private int pageCount() {
		if (count > 0) {
			return count;
		}
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	private void updateDots(int position) {
		if (dots == null || dots.size() == 0) {
			return;
		}
		int selected = position % dots.size();
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setBackgroundResource(i == selected ? R.drawable.focused : R.drawable.normal);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int pages = pageCount();
		if (pages == 0) {
			return;
		}
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) pages;
		float left = getPaddingLeft() + pageWidth * ((currentPage % pages) + positionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		this.positionOffset = positionOffset;
		if (fades) {
			removeCallbacks(fadeRunnable);
			paint.setAlpha(255);
		}
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		updateDots(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (fades && state == ViewPager.SCROLL_STATE_IDLE) {
			postDelayed(fadeRunnable, FADE_DELAY);
		}
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
