/*
 * Shows the progress of the offline download run by OfflineDownloadService. On start it reads the
 * shared ReaderApplication.OfflineDownProgress, then follows progress broadcasts. A value of 100
 * shows the finish panel with the local time; any other value shows the progress panel. Cancel
 * sets the value to -1, clears notification 0 and stops the service. The receiver registered at
 * the end of onCreate is unregistered in onDestroy, so the two calls must stay paired.
 */
package com.galvovex.changannet.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.service.OfflineDownloadService;
import com.mobclick.android.MobclickAgent;

import java.util.Calendar;

public class OfflineDownloadActivity extends BaseActivity {
	ProgressBar mProgressBar;
	TextView txtTime;
	TextView mProgressTip;
	TextView mNotifyOfflineText;
	TextView mTextCancel;
	TextView mTextOK;

	private DownloadProgressReceiver receiver;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifyactvity, R.layout.notifytitle);		

		txtTime = (TextView) findViewById(R.id.finishtip);

		// 100 means the download finished before this screen opened, so the finish panel is shown
		// and notification id 0, the one both buttons also clear, is removed.
		if (ReaderApplication.OfflineDownProgress == 100) {
			addTimeTip();

			findViewById(R.id.notifyactivityfinish).setVisibility(View.VISIBLE);
			findViewById(R.id.notifyactivityoffline).setVisibility(View.GONE);
			
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);				
			nm.cancel(0);
			
		} else {
			mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
			mProgressBar.setProgress(ReaderApplication.OfflineDownProgress);
			mProgressTip = (TextView) findViewById(R.id.progresstip);

			// -1 is the value a cancel leaves behind, so a negative progress keeps the tip text
			// from the layout instead of showing "-1%".
			if (ReaderApplication.OfflineDownProgress >= 0) {
				mProgressTip.setText(ReaderApplication.OfflineDownProgress + "%");
			}
			
			findViewById(R.id.notifyactivityfinish).setVisibility(View.GONE);
			findViewById(R.id.notifyactivityoffline).setVisibility(View.VISIBLE);
		}

		mTextCancel = (TextView) findViewById(R.id.btnCancel);
		// The focused button turns white and the unfocused one black, which marks the focused
		// choice.
		mTextCancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mTextCancel.setTextColor(getResources().getColor(R.color.white));
				}else{
					mTextCancel.setTextColor(getResources().getColor(R.color.black));					
				}
			}
        });
        
		mTextCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				mNotifyOfflineText = (TextView) findViewById(R.id.notifyofflinetext);
				mNotifyOfflineText.setText("\u5df2\u53d6\u6d88\u4e0b\u8f7d");
				mTextCancel.setVisibility(View.GONE);
				
				// Resetting to -1 makes the next opening of this screen show the progress panel
				// without a percentage rather than the finish panel.
				ReaderApplication.OfflineDownProgress = -1;
				
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);				
				nm.cancel(0);
				
				Intent intent = new Intent(OfflineDownloadActivity.this, OfflineDownloadService.class);
				
				// Cancel stops OfflineDownloadService as well as closing the screen, unlike OK,
				// which only closes it.
				stopService(intent);
				
				finish();				
			}
        });	
		
		mTextOK = (TextView) findViewById(R.id.btnOK);
		mTextOK.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mTextOK.setTextColor(getResources().getColor(R.color.white));
				}else{
					mTextOK.setTextColor(getResources().getColor(R.color.black));					
				}
			}
        });
        
        mTextOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {	
				// OK leaves the service running and only closes the screen and notification 0.
				finish();	
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);				
				nm.cancel(0);
			}
        });	
								
		receiver = new DownloadProgressReceiver();
        IntentFilter filter = new IntentFilter();
        // Progress broadcasts must use exactly this action and carry an int extra named
        // "progress", which onReceive reads through getExtras().
        filter.addAction("android.intent.action.DownloadProgressReceiver");
         
        registerReceiver(receiver, filter); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void addTimeTip() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// Hour and minute are joined without padding, e.g. 9 and 30 give "9:30", appended after
		// the text already in the finish tip.
		String time = hour + ":" + minute;
		txtTime.append(time);
	}

	private class DownloadProgressReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// The views are looked up again on each broadcast because the fields are set in
			// onCreate only when progress was below 100.
			int progress = intent.getExtras().getInt("progress");
			
			mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
			mProgressBar.setProgress(progress);
			
			mProgressTip = (TextView) findViewById(R.id.progresstip);
			mProgressTip.setText(progress + "%");

			// When the final broadcast arrives while the screen is open, the panels switch and the
			// finish time is added.
			if (progress == 100) {
				addTimeTip();

				findViewById(R.id.notifyactivityfinish).setVisibility(View.VISIBLE);
				findViewById(R.id.notifyactivityoffline).setVisibility(View.GONE);
			}
		}
	}
}
