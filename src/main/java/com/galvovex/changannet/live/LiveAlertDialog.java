package com.galvovex.changannet.live;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.galvovex.changannet.R;

/**
 * The small menu a live-text row pops up: "复制" (bt_live_alert_copy) and "评论"
 * (bt_live_alert_comment). The caller places the window and sets the buttons' listeners after
 * show(), when the content exists.
 */
public class LiveAlertDialog extends Dialog {

	private static final String TAG = "LiveAlertDialog";

	public LiveAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.live_alert_dialog_view);
	}
}
