/*
 * Plays one video full screen with an NfMediaController attached, taking its location from a "url"
 * string in the launching intent's extras. A loading overlay stays visible until the player is
 * prepared. At that point playback starts and loops.
 */
package com.galvovex.changannet.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.view.NfMediaController;

/**
 * 视频播放窗口
 *
 */
public class VideoViewActivity extends BaseActivity {
	private VideoView mViedoView;
	private MediaController mController;
	private static final String TAG = "VideoViewActivity";
	private boolean isPressing = false;
	private Intent intent;
	private View titleBar, loadingBar;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 透过system API去设置透明度
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// requestWindowFeature must come before setContentView, which Android rejects otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_view);
		mViedoView = (VideoView) findViewById(R.id.show_video_view);
		mController = new NfMediaController(this);
		TextView testtitle = new TextView(mContext);
		testtitle.setBackgroundResource(R.color.white);
		testtitle.setText("hahahahah");
		testtitle.setTextColor(getResources().getColor(R.color.gray));
		FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		testtitle.setLayoutParams(para);
		mController.setAnchorView(testtitle);
		loadingBar = findViewById(R.id.layout_loading_video);
		intent = getIntent();
		// getExtras() is dereferenced directly, so the intent must carry extras with a "url"
		// entry.
		String strVideoPath = intent.getExtras().getString("url");
		Uri uri = Uri.parse(strVideoPath);

		mViedoView.setVideoURI(uri);
		mViedoView.setMediaController(mController);
		// The controller and view are linked both ways: the view shows the controller, and the
		// controller drives the view's playback.
		mController.setMediaPlayer(mViedoView);
		mViedoView.requestFocus();
		mViedoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// Playback begins only here, after preparation, and setLooping(true) makes it
				// restart at the end instead of stopping.
				mp.start();
				mp.setLooping(true);
				loadingBar.setVisibility(View.GONE);
			}
		});
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			Log.i(TAG,"触摸屏幕");
		// Returning false leaves the touch unconsumed; only ACTION_DOWN is logged.
		return false;
	}

	public void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
	}

	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

	private void toggleTitleBarVisiblity(){
		if(titleBar.isShown()){
			titleBar.setVisibility(View.INVISIBLE);
		}else{
			titleBar.setVisibility(View.VISIBLE);
		}
	}
}
