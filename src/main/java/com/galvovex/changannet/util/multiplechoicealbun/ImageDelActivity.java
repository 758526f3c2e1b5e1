/*
 * Reads position, mediaType and path from the starting intent, shows the picture and waits for
 * back or delete. Back finishes with no result set, so the caller gets RESULT_CANCELED. Delete
 * first asks for confirmation, and only the confirm button sends the result back.
 */
package com.galvovex.changannet.util.multiplechoicealbun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.common.ImageLoaderHelper;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 预览与删除: shows the picture (or a video's thumbnail) at "path". Deleting returns RESULT_OK
 * with the same "position" and "mediaType", so the caller drops that entry.
 */
public class ImageDelActivity extends BaseActivity {

	private static final String TAG = "ImageDelActivity";

	private int position;
	private String mediaType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_del_activity);
		mContext = this;

		Intent intent = getIntent();
		// -1 when the caller passes no position; on delete it is sent back as it is.
		position = intent.getIntExtra("position", -1);
		mediaType = intent.getStringExtra("mediaType");
		// A grid filled from "path"/"dataList" has no media type yet; it holds pictures.
		if (StringUtils.isBlank(mediaType)) {
			mediaType = AlbumActivity.TYPE_PICTURE;
		}
		String path = intent.getStringExtra("path");

		ImageView imageView = (ImageView) findViewById(R.id.image_del_image);
		if (!StringUtils.isBlank(path)) {
			ImageLoader.getInstance().displayImage(path.startsWith("/") ? "file://" + path : path, imageView,
					ImageLoaderHelper.getInstance(mContext).getDisplayOptions(false));
		}
		findViewById(R.id.image_del_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.image_del_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete();
			}
		});
	}

	private void confirmDelete() {
		new AlertDialog.Builder(this)
				.setMessage(AlbumActivity.TYPE_VIDEO.equals(mediaType) ? R.string.image_del_video_confirm : R.string.image_del_picture_confirm)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent data = new Intent();
						data.putExtra("position", position);
						data.putExtra("mediaType", mediaType);
						// The result is set before finish so that it reaches the caller. Cancel
						// has no listener, so it only closes the dialog and the screen stays open.
						setResult(RESULT_OK, data);
						finish();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
