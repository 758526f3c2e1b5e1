package com.galvovex.changannet.sideshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Column;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;

/**
 * Squared local-services grid of the side menu pages: one cell (icon and name) per child column,
 * three in a row for "SquaredPage" and four for "SquaredPage4". Column 0 is shown in the list
 * above, so grid position p is columns[p + 1]; the fragment's item click listener opens it.
 */
public class SideLocalGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Column> columns;
	/** 当前栏目在columns中的位置，对应的格子高亮 */
	private int thisColumnIndex;
	/** SquaredPage 三宫格，SquaredPage4 四宫格 */
	private String activityType = "SquaredPage4";
	/** true 图标在文字左侧，false 图标在文字上方 */
	private boolean isHorizontalItem = false;
	private String pubServer;

	public SideLocalGridAdapter(Context context, ArrayList<Column> columns, int thisColumnIndex) {
		this.mContext = context;
		this.columns = columns;
		this.thisColumnIndex = thisColumnIndex;
		this.mInflater = LayoutInflater.from(context);
		this.pubServer = ((ReaderApplication) context.getApplicationContext()).pubServer;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	/**
	 * Takes effect on the next redraw of the grid.
	 */
	public void setHorizontalItem(boolean isHorizontal) {
		this.isHorizontalItem = isHorizontal;
		notifyDataSetChanged();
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
			convertView = mInflater.inflate(R.layout.local_grid_item, parent, false);
		}
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.local_grid_item_layout);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.local_grid_item_image);
		TextView nameView = (TextView) convertView.findViewById(R.id.local_grid_item_name);

		layout.setOrientation(isHorizontalItem ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		// Three cells in a row leave room for a bigger icon than four.
		int iconSize = mContext.getResources().getDimensionPixelSize(
				"SquaredPage".equals(activityType) ? R.dimen.data_grid_icon_big : R.dimen.data_grid_icon);
		imageView.getLayoutParams().width = iconSize;
		imageView.getLayoutParams().height = iconSize;

		Column column = getItem(position);
		nameView.setText(column.getColumnName());
		nameView.setTextColor(mContext.getResources().getColor(
				position + 1 == thisColumnIndex ? R.color.data_item_selected : R.color.data_item_title));

		String imageUrl = column.getColumnImgUrl();
		if (StringUtils.isBlank(imageUrl)) {
			Glide.clear(imageView);
			imageView.setImageResource(R.drawable.default_grid);
		} else {
			if (imageUrl.indexOf("http") < 0)
				imageUrl = pubServer + imageUrl;
			Glide.with(mContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.default_grid).into(imageView);
		}
		return convertView;
	}
}
