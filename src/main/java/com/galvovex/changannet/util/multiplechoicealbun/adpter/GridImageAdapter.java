package com.galvovex.changannet.util.multiplechoicealbun.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.common.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of the pictures or the video picked for a post. The entry "camera_default" is the add
 * cell. With video thumbnails given, each cell shows its thumbnail with a play mark instead of
 * the video file itself. Taps are handled by the grid's item click listener.
 */
public class GridImageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<String> dataList;
	private ArrayList<String> videoThumbnails;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public GridImageAdapter(Context context, ArrayList<String> dataList,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.dataList = dataList;
		this.imageLoader = imageLoader;
		this.options = options;
		this.mInflater = LayoutInflater.from(context);
	}

	public GridImageAdapter(Context context, ArrayList<String> dataList,
			ArrayList<String> videoThumbnails) {
		this(context, dataList);
		this.videoThumbnails = videoThumbnails;
	}

	public GridImageAdapter(Context context, ArrayList<String> dataList) {
		// The helper also sets up the shared ImageLoader when no screen has done it yet.
		this(context, dataList, ImageLoader.getInstance(),
				ImageLoaderHelper.getInstance(context).getDisplayOptions(false));
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public String getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_image_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_image_item_image);
		ImageView videoView = (ImageView) convertView.findViewById(R.id.grid_image_item_video);

		String path = dataList.get(position);
		if (path.contains("default")) {
			// 添加图片的格子
			imageLoader.cancelDisplayTask(imageView);
			imageView.setImageResource(R.drawable.grid_image_add);
			videoView.setVisibility(View.GONE);
		} else if (videoThumbnails != null && position < videoThumbnails.size()) {
			imageLoader.displayImage(toUri(videoThumbnails.get(position)), imageView, options);
			videoView.setVisibility(View.VISIBLE);
		} else {
			imageLoader.displayImage(toUri(path), imageView, options);
			videoView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Picked files come as plain paths; the loader wants a "file://" address for them.
	 */
	private String toUri(String path) {
		if (path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}
}
