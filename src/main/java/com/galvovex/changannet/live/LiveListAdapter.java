package com.galvovex.changannet.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.galvovex.changannet.activity.ImageGalleryActivity;
import com.galvovex.changannet.common.DateUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Live column ("直播") list: one entry per report with its time, title, text and picture. A row
 * tap is handled by the fragment (copy or comment dialog); a tap on the picture opens it in the
 * image gallery.
 */
public class LiveListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, String>> dataList;
	private String pubServer;

	public LiveListAdapter(Activity activity, Context context,
			ArrayList<HashMap<String, String>> list, ListViewOfNews listView,
			int theParentColumnId, String columnName, int columnId) {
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
			convertView = mInflater.inflate(R.layout.live_list_item, parent, false);
			holder = new Holder();
			holder.timeView = (TextView) convertView.findViewById(R.id.live_list_item_time);
			holder.titleView = (TextView) convertView.findViewById(R.id.live_list_item_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.live_list_item_content);
			holder.imageView = (ImageView) convertView.findViewById(R.id.live_list_item_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		HashMap<String, String> map = dataList.get(position);
		holder.timeView.setText(DateUtils.getFormatTime2(MapUtils.getString(map, "publishtime")));
		holder.titleView.setText(MapUtils.getString(map, "title"));
		String attAbstract = MapUtils.getString(map, "attAbstract");
		if (StringUtils.isBlank(attAbstract)) {
			holder.contentView.setVisibility(View.GONE);
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
			holder.contentView.setText(attAbstract);
		}

		String imageUrl = MapUtils.getString(map, "picMiddle");
		if (StringUtils.isBlank(imageUrl))
			imageUrl = MapUtils.getString(map, "picBig");
		if (StringUtils.isBlank(imageUrl))
			imageUrl = MapUtils.getString(map, "picSmall");
		if (StringUtils.isBlank(imageUrl)) {
			Glide.clear(holder.imageView);
			holder.imageView.setVisibility(View.GONE);
			holder.imageView.setOnClickListener(null);
		} else {
			if (imageUrl.indexOf("http") < 0)
				imageUrl = pubServer + imageUrl;
			holder.imageView.setVisibility(View.VISIBLE);
			Glide.with(activity).load(imageUrl).centerCrop().crossFade()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.list_image_default).into(holder.imageView);
			final String bigUrl = imageUrl;
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(bigUrl);
					Intent intent = new Intent(activity, ImageGalleryActivity.class);
					intent.putStringArrayListExtra("urls", urls);
					intent.putExtra("position", 0);
					activity.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private static class Holder {
		TextView timeView;
		TextView titleView;
		TextView contentView;
		ImageView imageView;
	}
}
