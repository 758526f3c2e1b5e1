package com.galvovex.changannet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

/**
 * 视频播放控制条。A plain MediaController; the activity gives it the anchor and the player.
 */
public class NfMediaController extends MediaController {

	public NfMediaController(Context context) {
		super(context);
	}

	public NfMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
