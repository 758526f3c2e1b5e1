/*
 * Backs the lower grid of columns that are not chosen, showing each column's name and, below it,
 * its description in brackets. Views are recycled through a ViewHolder stored in each view's tag.
 * The list is handed in by setUnderAdapterData and kept by reference, so the upper adapter can add
 * to it and then call notifyDataSetChanged. getCount reads the list directly, so it must be set
 * before the grid asks for its size.
 */
package com.galvovex.changannet.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.bean.Column;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;

public class CustomUnderColumnAdapter extends BaseAdapter {

	private String TAG = "CustomUnderColumnAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	/** 底部频道列表 */
	private ArrayList<Column> underColumn;
	public CustomUnderColumnAdapter() {
		
	}
	public CustomUnderColumnAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}
	/** 设置列表适配器数据 */
	public void setUnderAdapterData(ArrayList<Column> columns) {
		// Keeps the caller's list rather than a copy, so later changes made to it show up after a
		// refresh.
		this.underColumn=columns;
	}
	public int getCount() {
		Log.i(TAG, "CustomUnderColumnAdapter"+"--getCount"+underColumn.size());
		return underColumn.size();
	}

	public Column getItem(int position) {
		return underColumn.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A recycled view already carries its holder, so the child views are looked up only once
		// per inflated view.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.channel_item, parent, false);
			mHolder.item_text = (TextView) convertView.findViewById(R.id.text_item);
			mHolder.item_text_sub = (TextView) convertView.findViewById(R.id.text_item_sub);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		Column channel = getItem(position);
		mHolder.item_text.setText(channel.getColumnName());
		// The description is shown in brackets; a column without one shows no line for it.
		mHolder.item_text_sub.setVisibility(StringUtils.isBlank(channel.getDescription()) ? View.GONE : View.VISIBLE);
		mHolder.item_text_sub.setText("("+channel.getDescription()+")");
		return convertView;
	}

	/**
	 * Redraws the grid after its shared list has been changed elsewhere.
	 */
	public void setUpdate() {
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		private TextView item_text;
		//副标题
		private TextView item_text_sub;
	}
	
}
