package com.galvovex.changannet.sideshow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.changannet.R;
import com.galvovex.changannet.adapter.LocalGridAdapter;
import com.galvovex.changannet.bean.Column;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;

/**
 * List-style local-services page (picture-and-text or text rows): one row per child column with
 * its icon, name and description. Column 0 is shown in the list above, so row p is
 * columns[p + 1]; the fragment's item click listener opens it. Columns without an icon show text
 * only.
 */
public class SideListColumnPageLocalAdapter extends LocalGridAdapter {

	public SideListColumnPageLocalAdapter(Context context, ArrayList<Column> columns,
			int thisColumnIndex, String activityType) {
		super(context, columns, thisColumnIndex);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.local_column_page_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.local_column_page_item_image);
		TextView nameView = (TextView) convertView.findViewById(R.id.local_column_page_item_name);
		TextView descriptionView = (TextView) convertView.findViewById(R.id.local_column_page_item_description);

		String imageUrl = bindName(position, nameView);
		String description = getItem(position).getDescription();
		if (StringUtils.isBlank(description)) {
			descriptionView.setVisibility(View.GONE);
		} else {
			descriptionView.setVisibility(View.VISIBLE);
			descriptionView.setText(description);
		}

		if (imageUrl == null) {
			Glide.clear(imageView);
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			loadIcon(imageUrl, imageView);
		}
		return convertView;
	}
}
