/*
 * Fills a grid with sub-columns: each cell shows the Column's name and its picture, loaded by
 * Glide. A relative picture address gets the application's pubServer in front, and a blank one
 * hides the picture. No click listeners are set here, so taps reach the grid's own item listener.
 */
package com.galvovex.changannet.adapter;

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
import com.galvovex.changannet.bean.Column;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;

/**
 * Grid of sub-columns: icon and name of each column. Taps are left to the grid's item click
 * listener.
 */
public class MyGridViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * May be null, in which case getCount reports no cells.
	 */
	private ArrayList<Column> itemColumns;

	public MyGridViewAdapter(Context context, ArrayList<Column> itemColumns) {
		this.mContext = context;
		this.itemColumns = itemColumns;
	}

	@Override
	public int getCount() {
		return itemColumns == null ? 0 : itemColumns.size();
	}

	@Override
	public Column getItem(int position) {
		return itemColumns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xhlocal_grid_item, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.xhlocal_griditem_image);
		TextView tv = (TextView) convertView.findViewById(R.id.xhlocal_griditem_title);

		Column column = itemColumns.get(position);
		tv.setText(column.getColumnName());
		String columnImgUrl = column.getColumnImgUrl();
		if (StringUtils.isBlank(columnImgUrl)) {
			// This drops a load still pending from the column the recycled cell showed before;
			// INVISIBLE, unlike GONE, keeps the picture's space so the cells stay aligned.
			Glide.clear(iv);
			iv.setVisibility(View.INVISIBLE);
		} else {
			// Needed because a recycled cell may have been hidden by the blank branch.
			iv.setVisibility(View.VISIBLE);
			if (columnImgUrl.indexOf("http") < 0)
				columnImgUrl = ((ReaderApplication) mContext.getApplicationContext()).pubServer + columnImgUrl;
			Glide.with(mContext).load(columnImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
		}
		return convertView;
	}
}
