/*
 * Lets the user pick pictures or one video from the device's media store. onCreate settles
 * whoCalled and maxCount, seeds selectedPaths from the caller's list for pictures, and then
 * loadMedia fills allPaths on the main thread. Each tap toggles a path in selectedPaths, after
 * which refreshDoneButton and the adapter redraw the count and check marks. finishWithResult makes
 * video thumbnails in a background task and returns the result from onPostExecute.
 */
package com.galvovex.changannet.util.multiplechoicealbun;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.common.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 相册多选: the phone's pictures (up to 9, starting from the caller's "dataList") or videos (one),
 * as "whoCalled" asks, newest first from the media store. "完成" returns RESULT_OK with
 * "mediaType" (the same "picture"/"video"), "dataList" (the chosen paths) and, for a video,
 * "videoThumbnails" (a picture of its first frame, shown in the caller's grid).
 */
public class AlbumActivity extends BaseActivity {

	private static final String TAG = "AlbumActivity";
	public static final String TYPE_PICTURE = "picture";
	public static final String TYPE_VIDEO = "video";
	/**
	 * Limit for pictures; videos are held to one through maxCount.
	 */
	private static final int MAX_PICTURES = 9;

	private String whoCalled;
	private int maxCount;
	private ArrayList<String> allPaths = new ArrayList<String>();
	private ArrayList<String> selectedPaths = new ArrayList<String>();

	private GridView gridView;
	private Button doneBtn;
	private TextView emptyView;
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_activity);
		mContext = this;

		Bundle extras = getIntent().getExtras();
		whoCalled = extras != null ? extras.getString("whoCalled") : null;
		// Anything other than "video", including a missing extra, is treated as a picture pick.
		if (!TYPE_VIDEO.equals(whoCalled)) {
			whoCalled = TYPE_PICTURE;
		}
		maxCount = TYPE_VIDEO.equals(whoCalled) ? 1 : MAX_PICTURES;
		ArrayList<String> incoming = extras != null ? extras.getStringArrayList("dataList") : null;
		// Earlier choices are kept only for pictures, so a video pick always starts empty. If the
		// caller passes more than 9, new picks are refused until enough are removed.
		if (incoming != null && TYPE_PICTURE.equals(whoCalled)) {
			selectedPaths.addAll(incoming);
		}

		((TextView) findViewById(R.id.album_title)).setText(TYPE_VIDEO.equals(whoCalled) ? R.string.album_title_video : R.string.album_title_picture);
		findViewById(R.id.album_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		emptyView = (TextView) findViewById(R.id.album_empty);
		doneBtn = (Button) findViewById(R.id.album_done);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		gridView = (GridView) findViewById(R.id.album_grid);
		adapter = new AlbumAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes allPaths, which loadMedia may have prefixed with earlier
				// choices.
				toggle(allPaths.get(position));
			}
		});
		refreshDoneButton();
		loadMedia();
	}

	/**
	 * Tapping a chosen path removes it. In single mode a new tap replaces the choice. In picture
	 * mode a tenth pick shows the limit toast and changes nothing.
	 */
	private void toggle(String path) {
		if (selectedPaths.contains(path)) {
			selectedPaths.remove(path);
		} else if (maxCount == 1) {
			selectedPaths.clear();
			selectedPaths.add(path);
		} else if (selectedPaths.size() >= maxCount) {
			Toast.makeText(mContext, getString(R.string.album_max_tip, maxCount), Toast.LENGTH_SHORT).show();
			return;
		} else {
			selectedPaths.add(path);
		}
		refreshDoneButton();
		adapter.notifyDataSetChanged();
	}

	private void refreshDoneButton() {
		// The label gets the count and the limit, for example 3 of 9. The button is disabled while
		// nothing is chosen.
		doneBtn.setText(getString(R.string.album_done, selectedPaths.size(), maxCount));
		doneBtn.setEnabled(!selectedPaths.isEmpty());
	}

	/**
	 * 从媒体库读取图片或视频
	 */
	private void loadMedia() {
		ContentResolver resolver = getContentResolver();
		Cursor cursor = null;
		try {
			if (TYPE_VIDEO.equals(whoCalled)) {
				cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Video.Media.DATA }, null, null,
						MediaStore.Video.Media.DATE_ADDED + " DESC");
			} else {
				cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA }, null, null,
						MediaStore.Images.Media.DATE_ADDED + " DESC");
			}
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// Entries whose file no longer exists are skipped.
					if (path != null && new File(path).exists()) {
						allPaths.add(path);
					}
				}
			}
		} catch (Exception e) {
			// A failure is logged, and the list keeps whatever was read before it.
			Log.i(TAG, "loadMedia", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Chosen earlier but not in the store any more (e.g. a camera photo): still listed.
		for (String path : selectedPaths) {
			if (!allPaths.contains(path)) {
				// Each one goes to the front, so earlier choices come before the store's items, in
				// the reverse of their order in selectedPaths.
				allPaths.add(0, path);
			}
		}
		emptyView.setVisibility(allPaths.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private void finishWithResult() {
		// Disabled at once so a second tap can't start a second task.
		doneBtn.setEnabled(false);
		new AsyncTask<Void, Void, ArrayList<String>>() {
			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				ArrayList<String> thumbnails = new ArrayList<String>();
				if (TYPE_VIDEO.equals(whoCalled)) {
					for (String path : selectedPaths) {
						// One entry per chosen video, in order and "" where no thumbnail could be
						// made, so videoThumbnails lines up with dataList.
						thumbnails.add(saveVideoThumbnail(path));
					}
				}
				return thumbnails;
			}

			@Override
			protected void onPostExecute(ArrayList<String> thumbnails) {
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("mediaType", whoCalled);
				// A new list built from the selection is returned.
				bundle.putSerializable("dataList", new ArrayList<String>(selectedPaths));
				if (TYPE_VIDEO.equals(whoCalled)) {
					// Picture picks carry no videoThumbnails entry.
					bundle.putSerializable("videoThumbnails", thumbnails);
				}
				data.putExtras(bundle);
				setResult(RESULT_OK, data);
				finish();
			}
		}.execute();
	}

	/**
	 * 保存视频第一帧作为缩略图, returning its path ("" when none can be made)
	 */
	private String saveVideoThumbnail(String videoPath) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
		if (bitmap == null) {
			return "";
		}
		// Named from the hash of the video's file name, so picking the same video again overwrites
		// its thumbnail, and videos with equal names in different folders share one file.
		File file = new File(getCacheDir(), "video_thumb_" + new File(videoPath).getName().hashCode() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Written as JPEG at quality 80.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.i(TAG, "saveVideoThumbnail", e);
			return "";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.i(TAG, "saveVideoThumbnail", e);
				}
			}
		}
	}

	class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return allPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled, so each bind sets both the image and the check mark to avoid
			// showing a previous row's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.album_item, parent, false);
			}
			String path = allPaths.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.album_item_image);
			ImageView check = (ImageView) convertView.findViewById(R.id.album_item_check);
			if (TYPE_VIDEO.equals(whoCalled)) {
				// Videos show a fixed icon rather than a frame.
				image.setImageResource(R.drawable.movie_player);
			} else {
				ImageLoader.getInstance().displayImage("file://" + path, image,
						ImageLoaderHelper.getInstance(mContext).getDisplayOptions(false));
			}
			check.setVisibility(selectedPaths.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
