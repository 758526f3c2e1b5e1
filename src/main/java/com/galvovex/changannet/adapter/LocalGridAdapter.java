package com.galvovex.changannet.adapter;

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
 * Local-services grid: one cell (icon and name) per child column. Column 0 is shown in the list
 * above the grid, so grid position p is columns[p + 1]; the screen's item click listener opens
 * the column.
 */
public class LocalGridAdapter extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	private ArrayList<Column> columns;
	/** 当前栏目在columns中的位置，对应的格子高亮 */
	private int thisColumnIndex;
	/** true 图标在文字左侧，false 图标在文字上方 */
	private boolean isHorizontalItem = false;
	private String pubServer;

	public LocalGridAdapter(Context context, ArrayList<Column> columns, int thisColumnIndex) {
		this.mContext = context;
		this.columns = columns;
		this.thisColumnIndex = thisColumnIndex;
		this.mInflater = LayoutInflater.from(context);
		this.pubServer = ((ReaderApplication) context.getApplicationContext()).pubServer;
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
		sizeIcon(imageView);
		String imageUrl = bindName(position, nameView);
		if (imageUrl == null) {
			Glide.clear(imageView);
			imageView.setImageResource(R.drawable.default_grid);
		} else {
			loadIcon(imageUrl, imageView);
		}
		return convertView;
	}

	/** Sets the icon's size before it is loaded; the grid's item layout gives it. */
	protected void sizeIcon(ImageView imageView) {
	}

	/**
	 * Shows the name of the column at position, highlighted for the current column.
	 *
	 * @return the column's icon address (a relative one under pubServer), null when it has none
	 */
	protected String bindName(int position, TextView nameView) {
		Column column = getItem(position);
		nameView.setText(column.getColumnName());
		nameView.setTextColor(mContext.getResources().getColor(
				position + 1 == thisColumnIndex ? R.color.data_item_selected : R.color.data_item_title));
		String imageUrl = column.getColumnImgUrl();
		if (StringUtils.isBlank(imageUrl)) {
			return null;
		}
		return imageUrl.indexOf("http") < 0 ? pubServer + imageUrl : imageUrl;
	}

	protected void loadIcon(String imageUrl, ImageView imageView) {
		Glide.with(mContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.default_grid).into(imageView);
	}
}
