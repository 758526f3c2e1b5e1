// Stand-in for the Getui push SDK (com.igexin.sdk), which no package registry serves.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * 个推. The stand-in connects to no push service: it keeps a client id for the device and, like
 * Getui, hands it to the app's receiver as a GET_CLIENTID broadcast when initialised.
 */
public class PushManager {
	private static final String TAG = "PushManager";

	private static PushManager instance;

	private String clientId;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		SharedPreferences sp = context.getSharedPreferences("igexin_push", Context.MODE_PRIVATE);
		clientId = sp.getString("clientid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", clientId).commit();
		}
		Log.i(TAG, "initialize clientid=" + clientId);

		Intent intent = new Intent(PushConsts.ACTION_PREFIX + context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	public void turnOnPush(Context context) {
		Log.i(TAG, "turnOnPush clientid=" + clientId);
	}

	public void turnOffPush(Context context) {
		Log.i(TAG, "turnOffPush clientid=" + clientId);
	}

	public void stopService(Context context) {
		Log.i(TAG, "stopService clientid=" + clientId);
	}

}
