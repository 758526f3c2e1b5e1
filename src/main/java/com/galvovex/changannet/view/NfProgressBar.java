package com.galvovex.changannet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中的转圈进度条。Always indeterminate; callers only show and hide it.
 */
public class NfProgressBar extends ProgressBar {

	public NfProgressBar(Context context) {
		super(context);
		setIndeterminate(true);
	}

	public NfProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}

}
