package com.galvovex.changannet.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A list of rows kept by reference (rows the caller adds show after notifyDataSetChanged), each
 * row drawn from layout with its views kept in a holder H as the row's tag.
 */
public abstract class HolderAdapter<T, H> extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected ArrayList<T> dataList;
	private int layout;

	protected HolderAdapter(Context context, ArrayList<T> list, int layout) {
		this.mInflater = LayoutInflater.from(context);
		this.dataList = list;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		if (convertView == null) {
			convertView = mInflater.inflate(layout, parent, false);
			holder = holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (H) convertView.getTag();
		}
		bind(holder, dataList.get(position), position);
		return convertView;
	}

	/** The holder of a new row's views; the row itself unless a subclass keeps more. */
	@SuppressWarnings("unchecked")
	protected H holder(View row) {
		return (H) row;
	}

	/** Shows item in the row of holder. */
	protected abstract void bind(H holder, T item, int position);

	/**
	 * The first picture of the article under keys, a relative one under pubServer; null when it
	 * has none.
	 */
	protected static String picture(String pubServer, HashMap<String, String> map, String... keys) {
		for (String key : keys) {
			String imageUrl = MapUtils.getString(map, key);
			if (!StringUtils.isBlank(imageUrl)) {
				return imageUrl.indexOf("http") < 0 ? pubServer + imageUrl : imageUrl;
			}
		}
		return null;
	}

	/** Loads the picture cropped to the view, with placeholder while it comes. */
	protected static void loadPicture(Activity activity, String imageUrl, ImageView imageView, int placeholder) {
		Glide.with(activity).load(imageUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(placeholder).into(imageView);
	}
}
