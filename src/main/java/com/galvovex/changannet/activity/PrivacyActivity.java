/*
 * Waits for one of two buttons and keeps no state of its own. Accepting writes the flag first and
 * then restarts SplashActivity, which reads it; declining only closes the screen and writes
 * nothing.
 */
package com.galvovex.changannet.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;

/**
 * 隐私条款：SplashActivity在条款未被同意时打开。同意后记下helpMsg的acceptPrivacy=1并重新进入
 * 启动页；不同意则关闭，应用不启动。
 */
public class PrivacyActivity extends BaseActivity {

	private static final String TAG = "PrivacyActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_privacy);

		findViewById(R.id.privacy_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences helpMsg = getSharedPreferences("helpMsg", MODE_PRIVATE);
				// commit writes synchronously, so the flag is stored before SplashActivity starts
				// and checks it.
				helpMsg.edit().putInt("acceptPrivacy", 1).commit();
				Intent intent = new Intent(PrivacyActivity.this, SplashActivity.class);
				startActivity(intent);
				// Closing this screen keeps Back from returning to the terms after they are
				// accepted.
				finish();
			}
		});
		findViewById(R.id.privacy_decline).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
