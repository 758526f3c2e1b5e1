package com.galvovex.changannet.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager without the tap handling of NewsViewPager; its pages handle their own clicks.
 */
public class NewsViewPagerSimple extends ViewPager {

	public NewsViewPagerSimple(Context context) {
		super(context);
	}

	public NewsViewPagerSimple(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
