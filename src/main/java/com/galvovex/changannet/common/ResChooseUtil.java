/*
 * Shows a list dialog of choices over an activity and reports the tapped item's index through a
 * callback, closing the dialog first.
 */
package com.galvovex.changannet.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 资源（图片、视频）来源选择对话框
 */
public class ResChooseUtil {
	private static final String TAG = "ResChooseUtil";

	/**
	 * 选中某一项后的回调
	 */
	public interface CallBack {
		/**
		 * @param item 选中项的下标
		 */
		void doSomeThing(int item);
	}

	/**
	 * 弹出列表对话框，点选后关闭对话框并回调选中项的下标
	 */
	public static void resourceChoose(Activity activity, String title, CharSequence[] items, final CallBack callBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// A null or empty title leaves the dialog untitled.
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// which is the zero-based position of the tapped entry in items.
				callBack.doSomeThing(which);
			}
		});
		builder.create().show();
	}
}
