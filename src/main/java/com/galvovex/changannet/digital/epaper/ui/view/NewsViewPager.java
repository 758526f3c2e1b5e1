package com.galvovex.changannet.digital.epaper.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 电子报版面的ViewPager. Knows the page shown (setImageView); when a drag turns into a page swipe,
 * that page's pressed hot zone is released so it does not stay highlighted.
 */
public class NewsViewPager extends ViewPager {

	private MapAreaView currentPage;

	public NewsViewPager(Context context) {
		super(context);
	}

	public NewsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageView(MapAreaView page) {
		this.currentPage = page;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = super.onInterceptTouchEvent(ev);
		if (intercept && currentPage != null && !currentPage.mFocus.isEmpty()) {
			currentPage.mFocus.clear();
			currentPage.invalidate();
		}
		return intercept;
	}
}
