package com.galvovex.changannet.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
public class ImageAdapter extends HolderAdapter<HashMap<String, String>, ImageAdapter.Holder> {
	private static final String TAG = "ImageAdapter";

	private Activity activity;
	private String pubServer;
	/** 图片所属栏目ID */
	private int m_nColumnId = 0;

	public ImageAdapter(Activity activity, Context context,
			ArrayList<HashMap<String, String>> list, GridView imageGrid,
			int theParentColumnId) {
		super(context, list, R.layout.image_grid_item);
		this.activity = activity;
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
	protected Holder holder(View row) {
		Holder holder = new Holder();
		holder.imageView = (ImageView) row.findViewById(R.id.image_grid_item_image);
		holder.videoView = (ImageView) row.findViewById(R.id.image_grid_item_video);
		holder.titleView = (TextView) row.findViewById(R.id.image_grid_item_title);
		return holder;
	}

	@Override
	protected void bind(Holder holder, HashMap<String, String> map, int position) {
		String fileId = MapUtils.getString(map, "fileId");
		holder.titleView.setText(MapUtils.getString(map, "title"));
		holder.videoView.setVisibility(StringUtils.isBlank(MapUtils.getString(map, "videoUrl"))
				? View.GONE : View.VISIBLE);

		String imageUrl;
		if ("#3003#".equals(fileId)) {
			// 更多图片：imageUrl holds the drawable id
			imageUrl = MapUtils.getString(map, "imageUrl");
			Glide.clear(holder.imageView);
			holder.imageView.setImageResource(Integer.parseInt(imageUrl));
		} else {
			imageUrl = picture(pubServer, map, "imageUrl", "picMiddle", "picBig", "picSmall");
			if (imageUrl == null) {
				Glide.clear(holder.imageView);
				holder.imageView.setImageResource(R.drawable.default_grid);
			} else {
				loadPicture(activity, imageUrl, holder.imageView, R.drawable.default_grid);
			}
		}
		Log.i(TAG, "column " + m_nColumnId + " tile " + position + "===" + imageUrl);
	}

	static class Holder {
		ImageView imageView;
		ImageView videoView;
		TextView titleView;
	}
}
