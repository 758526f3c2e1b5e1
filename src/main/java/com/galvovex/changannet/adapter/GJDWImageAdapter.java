package com.galvovex.changannet.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.common.DateUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Big-picture list for picture columns (style 202): one large picture per article with its title,
 * time and counts. Taps are handled by the list's own item click listener, so rows set none.
 * The list is kept by reference, so rows the caller adds to it show after notifyDataSetChanged.
 */
public class GJDWImageAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, String>> dataList;
	private String pubServer;

	public GJDWImageAdapter(Activity activity, Context context,
			ArrayList<HashMap<String, String>> list, ListViewOfNews listView,
			int theParentColumnId) {
		this.activity = activity;
		this.dataList = list;
		this.mInflater = LayoutInflater.from(context);
		this.pubServer = ((ReaderApplication) activity.getApplication()).pubServer;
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
			convertView = mInflater.inflate(R.layout.gjdw_imagelist_big1, parent, false);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iamgelist_iv1);
			holder.titleView = (TextView) convertView.findViewById(R.id.image_item_textview);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.readCountView = (TextView) convertView.findViewById(R.id.readCount_tv);
			holder.commentCountView = (TextView) convertView.findViewById(R.id.commentCount_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		HashMap<String, String> map = dataList.get(position);
		holder.titleView.setText(MapUtils.getString(map, "title"));
		holder.timeView.setText(DateUtils.transRelativeTime(MapUtils.getString(map, "publishtime")));
		String countClick = MapUtils.getString(map, "countClick");
		holder.readCountView.setText(StringUtils.isBlank(countClick) ? "" : countClick + "人阅读");
		holder.commentCountView.setText(MapUtils.getString(map, "commentCount"));

		// The biggest picture the article has is shown.
		String imageUrl = MapUtils.getString(map, "picBig");
		if (StringUtils.isBlank(imageUrl))
			imageUrl = MapUtils.getString(map, "picMiddle");
		if (StringUtils.isBlank(imageUrl))
			imageUrl = MapUtils.getString(map, "picSmall");
		if (StringUtils.isBlank(imageUrl))
			imageUrl = MapUtils.getString(map, "imageUrl");
		if (StringUtils.isBlank(imageUrl)) {
			holder.imageView.setImageResource(R.drawable.list_image_default_big);
		} else {
			if (imageUrl.indexOf("http") < 0)
				imageUrl = pubServer + imageUrl;
			Glide.with(activity).load(imageUrl).centerCrop().crossFade()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.list_image_default_big).into(holder.imageView);
		}
		return convertView;
	}

	private static class Holder {
		ImageView imageView;
		TextView titleView;
		TextView timeView;
		TextView readCountView;
		TextView commentCountView;
	}
}
