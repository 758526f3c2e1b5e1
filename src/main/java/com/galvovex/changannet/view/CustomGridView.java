package com.galvovex.changannet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 栏目定制中未选栏目的表格。As tall as all its rows, so the column editor scrolls as one page.
 */
public class CustomGridView extends GridView {

	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
