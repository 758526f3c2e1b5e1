package com.galvovex.changannet.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 启动页视频。Plays as android.widget.VideoView does, but always fills the size it is given
 * instead of keeping the video's aspect ratio, so the splash video covers the whole screen.
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
