package com.galvovex.changannet.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid of an image column: one tile per article with its picture and title, and a play mark on
 * video articles. The "more" tile ("#3003#") carries a drawable id as its imageUrl. Taps are
 * handled by the grid's item click listener.
 */
public class ImageAdapter extends BaseAdapter {
	private static final String TAG = "ImageAdapter";

	private Activity activity;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, String>> dataList;
	private String pubServer;
	/** 图片所属栏目ID */
	private int m_nColumnId = 0;

	public ImageAdapter(Activity activity, Context context,
			ArrayList<HashMap<String, String>> list, GridView imageGrid,
			int theParentColumnId) {
		this.activity = activity;
		this.dataList = list;
		this.mInflater = LayoutInflater.from(context);
		this.pubServer = ((ReaderApplication) activity.getApplication()).pubServer;
	}

	public void setM_nColumnId(int columnId) {
		this.m_nColumnId = columnId;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must.
	 */
	public void setData(ArrayList<HashMap<String, String>> list) {
		this.dataList = list;
	}

	/**
	 * Empties the list in place, so every holder of the same list sees it empty.
	 */
	public void setClear() {
		if (dataList != null)
			dataList.clear();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_grid_item, parent, false);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_grid_item_image);
			holder.videoView = (ImageView) convertView.findViewById(R.id.image_grid_item_video);
			holder.titleView = (TextView) convertView.findViewById(R.id.image_grid_item_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		HashMap<String, String> map = dataList.get(position);
		String fileId = MapUtils.getString(map, "fileId");
		holder.titleView.setText(MapUtils.getString(map, "title"));
		holder.videoView.setVisibility(StringUtils.isBlank(MapUtils.getString(map, "videoUrl"))
				? View.GONE : View.VISIBLE);

		String imageUrl = MapUtils.getString(map, "imageUrl");
		if ("#3003#".equals(fileId)) {
			// 更多图片：imageUrl holds the drawable id
			Glide.clear(holder.imageView);
			holder.imageView.setImageResource(Integer.parseInt(imageUrl));
		} else {
			if (StringUtils.isBlank(imageUrl))
				imageUrl = MapUtils.getString(map, "picMiddle");
			if (StringUtils.isBlank(imageUrl))
				imageUrl = MapUtils.getString(map, "picBig");
			if (StringUtils.isBlank(imageUrl))
				imageUrl = MapUtils.getString(map, "picSmall");
			if (StringUtils.isBlank(imageUrl)) {
				Glide.clear(holder.imageView);
				holder.imageView.setImageResource(R.drawable.default_grid);
			} else {
				if (imageUrl.indexOf("http") < 0)
					imageUrl = pubServer + imageUrl;
				Glide.with(activity).load(imageUrl).centerCrop().crossFade()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.drawable.default_grid).into(holder.imageView);
			}
		}
		Log.i(TAG, "column " + m_nColumnId + " tile " + position + "===" + imageUrl);
		return convertView;
	}

	private static class Holder {
		ImageView imageView;
		ImageView videoView;
		TextView titleView;
	}
}
