/*
 * ViewPager with no behaviour of its own; both constructors pass straight to ViewPager, so paging
 * works exactly as the library's ViewPager does.
 */
package com.galvovex.changannet.view.ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 大图浏览的ViewPager; each page is a picture from UrlPagerAdapter.
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
