/*
 * Receives broadcasts from the Getui push SDK and turns pass-through messages into system
 * notifications; client-id broadcasts are only logged. showMessage parses the JSON payload and
 * builds a SplashActivity intent with the push extras. It also sets the static
 * SideShowActivity.tuiSURL and title to this article, then posts a notification whose id is the
 * article id.
 */
package com.galvovex.changannet.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.sideshow.SideShowActivity;
import com.igexin.sdk.PushConsts;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 个推消息接收. A pass-through message carries a JSON payload {"title", "fileId"}; it is shown as a
 * notification that opens SplashActivity with the push extras (isFromGeTui, isTuiS, getui_title,
 * theNewsID, getuiData), which carry it on to the article.
 */
public class GexinSdkMsgReceiver extends BroadcastReceiver {
	private static final String TAG = "GexinSdkMsgReceiver";
	/**
	 * Notification channel registered on Android O and later, where a notification needs a
	 * channel.
	 */
	private static final String CHANNEL_ID = "getui_push";

	/**
	 * 推送服务器地址，SplashActivity从启动配置中取得
	 */
	public static String androidPushServer = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt(PushConsts.CMD_ACTION)) {
		case PushConsts.GET_MSG_DATA:
			// Messages without a payload are ignored.
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				try {
					showMessage(context, new String(payload, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					// Malformed JSON is logged and no notification is shown.
					Log.e(TAG, "bad payload: " + e.toString());
				}
			}
			break;
		case PushConsts.GET_CLIENTID:
			Log.i(TAG, "clientid=" + bundle.getString("clientid") + " androidPushServer=" + androidPushServer);
			break;
		default:
			break;
		}
	}

	private void showMessage(Context context, String data) throws JSONException {
		Log.i(TAG, "payload=" + data);
		JSONObject json = new JSONObject(data);
		String title = json.optString("title");
		// A missing fileId becomes -1. The id is both the PendingIntent request code and the
		// notification id, so each article gets its own notification and a repeated id replaces
		// the earlier one.
		int newsId = json.optInt("fileId", -1);

		Intent open = new Intent(context, SplashActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		open.putExtra("isFromGeTui", true);
		open.putExtra("getui_title", title);
		open.putExtra("theNewsID", newsId);
		open.putExtra("getuiData", data);
		// The side-menu shell (SideShowActivity) gets only isTuiS from SplashActivity and opens tuiSURL,
		// which SplashActivity sets again from this notification's extras when it is tapped.
		open.putExtra("isTuiS", true);
		// These statics are set when the message arrives, so the last message received decides
		// them until a tap sets them again.
		SideShowActivity.tuiSURL = ((ReaderApplication) context.getApplicationContext()).pubServer
				+ "getArticleContent?articleId=" + newsId;
		SideShowActivity.title = title;
		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
		// request code, so a repeated article opens with the latest payload.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, newsId, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists does not reset the user's settings for it, so
			// this can safely run on every message.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(title)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		manager.notify(newsId, builder.build());
	}

}
