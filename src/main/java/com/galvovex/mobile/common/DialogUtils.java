/*
 * Shows a confirm/cancel dialog built with AlertDialog.Builder on the given Activity. The caller's
 * callback runs only when the confirm button is pressed, after the dialog is dismissed. Cancel
 * only dismisses.
 */
package com.galvovex.mobile.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 确认对话框
 */
public class DialogUtils {
	private static final String TAG = "DialogUtils";

	/**
	 * 对话框确认后的回调
	 */
	public interface DialogCallBack {
		void callBack();
	}

	/**
	 * 显示"确认/取消"对话框，点确认时回调callBack
	 */
	public static void dialogBuilder(Activity instance, String title, String message, final DialogCallBack callBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the callback, so anything the callback shows
				// appears over a closed dialog.
				dialog.dismiss();
				callBack.callBack();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// show() is not blocking: the method returns at once, and the result arrives later through
		// the click listener.
		builder.create().show();
	}
}
