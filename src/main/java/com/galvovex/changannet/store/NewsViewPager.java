package com.galvovex.changannet.store;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商城头部图片的ViewPager. Page p shows data-list entry p; a tap opens it as the headline sliders
 * do.
 */
public class NewsViewPager extends com.galvovex.changannet.view.NewsViewPager {

	public NewsViewPager(Context context) {
		super(context);
	}

	public NewsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDataList(Context context, ArrayList<HashMap<String, String>> dataList, int parentColumnId,
			String parentColumnName, String columnId) {
		setDataList(context, dataList, parentColumnId, parentColumnName, columnId, 0);
	}
}
