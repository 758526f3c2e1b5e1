/*
 * Plays one video full screen. The caller must set the static thisMap before starting the
 * activity. onCreate reads its "videoUrl" and hands it to a VideoView with a media controller. The
 * loading view stays until the player is prepared or fails. A missing map or a blank address shows
 * a toast and closes the screen at once.
 */
package com.galvovex.changannet.firstissue;

import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.mobile.common.StringUtils;

import java.util.HashMap;

/**
 * 视频播放. Plays the "videoUrl" of the row that VideoAdapter hands over through the static
 * thisMap before starting the screen.
 */
public class VideoPlayerActivity extends BaseActivity {

	private static final String TAG = "VideoPlayerActivity";

	/** 要播放的视频稿件 */
	public static HashMap<String, String> thisMap;

	private VideoView videoView;
	private View loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_view);
		videoView = (VideoView) findViewById(R.id.show_video_view);
		loadingBar = findViewById(R.id.layout_loading_video);

		// A null map is treated like a row without an address.
		String videoUrl = thisMap == null ? null : MapUtils.getString(thisMap, "videoUrl");
		if (StringUtils.isBlank(videoUrl)) {
			Toast.makeText(mContext, "该视频无法播放", Toast.LENGTH_SHORT).show();
			finish();
			// Returns after finish so no player is set up for a closing screen.
			return;
		}
		Log.i(TAG, "videoUrl===" + videoUrl);
		MediaController controller = new MediaController(this);
		videoView.setMediaController(controller);
		// The controller and the view are linked both ways, so its play, pause and seek buttons
		// drive this VideoView.
		controller.setMediaPlayer(videoView);
		videoView.setVideoURI(Uri.parse(videoUrl));
		videoView.requestFocus();
		// Playback starts only once the stream is prepared, and that also hides the loading view.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				loadingBar.setVisibility(View.GONE);
				mp.start();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				loadingBar.setVisibility(View.GONE);
				Toast.makeText(mContext, "该视频无法播放", Toast.LENGTH_SHORT).show();
				// Returning true marks the error as handled, so VideoView shows no system error
				// dialog and no completion callback follows.
				return true;
			}
		});
	}
}
