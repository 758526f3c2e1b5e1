package com.galvovex.changannet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 文章页广告条的容器。The article screen only looks it up, so it holds whatever its layout puts in
 * it.
 */
public class AdBarView extends LinearLayout {

	public AdBarView(Context context) {
		super(context);
	}

	public AdBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
