package com.galvovex.changannet.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * 底部弹出的对话框：a dialog without title that spans the screen width at the bottom and holds the
 * view given to setView. Use as new BottomDialog(activity).builder().setView(v).show().
 */
public class BottomDialog {

	private final Context context;
	private Dialog dialog;
	private LinearLayout container;

	public BottomDialog(Context context) {
		this.context = context;
	}

	/** Makes the dialog; call it before the other methods. */
	public BottomDialog builder() {
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(container);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public BottomDialog setView(View view) {
		container.removeAllViews();
		container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public BottomDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
