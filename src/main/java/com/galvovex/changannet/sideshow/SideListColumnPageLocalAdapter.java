package com.galvovex.changannet.sideshow;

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
 * List-style local-services page (picture-and-text or text rows): one row per child column with
 * its icon, name and description. Column 0 is shown in the list above, so row p is
 * columns[p + 1]; the fragment's item click listener opens it. Columns without an icon show text
 * only.
 */
public class SideListColumnPageLocalAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Column> columns;
	/** 当前栏目在columns中的位置，对应的条目高亮 */
	private int thisColumnIndex;
	private String pubServer;

	public SideListColumnPageLocalAdapter(Context context, ArrayList<Column> columns,
			int thisColumnIndex, String activityType) {
		this.mContext = context;
		this.columns = columns;
		this.thisColumnIndex = thisColumnIndex;
		this.mInflater = LayoutInflater.from(context);
		this.pubServer = ((ReaderApplication) context.getApplicationContext()).pubServer;
	}

	@Override
	public int getCount() {
		return (columns == null || columns.size() < 2) ? 0 : columns.size() - 1;
	}

	@Override
	public Column getItem(int position) {
		return columns.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getColumnID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.local_column_page_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.local_column_page_item_image);
		TextView nameView = (TextView) convertView.findViewById(R.id.local_column_page_item_name);
		TextView descriptionView = (TextView) convertView.findViewById(R.id.local_column_page_item_description);

		Column column = getItem(position);
		nameView.setText(column.getColumnName());
		nameView.setTextColor(mContext.getResources().getColor(
				position + 1 == thisColumnIndex ? R.color.data_item_selected : R.color.data_item_title));
		String description = column.getDescription();
		if (StringUtils.isBlank(description)) {
			descriptionView.setVisibility(View.GONE);
		} else {
			descriptionView.setVisibility(View.VISIBLE);
			descriptionView.setText(description);
		}

		String imageUrl = column.getColumnImgUrl();
		if (StringUtils.isBlank(imageUrl)) {
			Glide.clear(imageView);
			imageView.setVisibility(View.GONE);
		} else {
			if (imageUrl.indexOf("http") < 0)
				imageUrl = pubServer + imageUrl;
			imageView.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.default_grid).into(imageView);
		}
		return convertView;
	}
}
