/*
 * Adapter for a list of child columns under one parent column, where each row shows a column's
 * name, an optional description and an icon loaded with Glide. Tapping a row records a
 * column-click event, stores the row's name as the app's current attachment name, and starts
 * MshdDepActivity with the parent column's id and name and the child column's id.
 */
package com.galvovex.changannet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
 * Agencies of a column: one row (icon, name, description) per child column. A tap opens the
 * agency's article list in MshdDepActivity, under the column shown by AgencyActivity.
 */
public class AgencyColumnAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater mInflater;
	private ReaderApplication readApp;
	private ArrayList<Column> columns;
	/** 机构所在的栏目 */
	private int thisColumnID;
	private Column currentColumn;

	public AgencyColumnAdapter(Activity activity, ArrayList<Column> columns, int thisColumnID,
			Column currentColumn) {
		this.activity = activity;
		this.columns = columns;
		this.thisColumnID = thisColumnID;
		this.currentColumn = currentColumn;
		this.mInflater = LayoutInflater.from(activity);
		this.readApp = (ReaderApplication) activity.getApplication();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return columns == null ? 0 : columns.size();
	}

	@Override
	public Column getItem(int position) {
		return columns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return columns.get(position).getColumnID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled; every bind looks the views up again and overwrites all of their
		// content.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.agency_column_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.agency_column_item_image);
		TextView nameView = (TextView) convertView.findViewById(R.id.agency_column_item_name);
		TextView descriptionView = (TextView) convertView.findViewById(R.id.agency_column_item_description);

		final Column column = columns.get(position);
		nameView.setText(column.getColumnName());
		String description = column.getDescription();
		// A blank description hides its view, so the row closes up under the name.
		descriptionView.setVisibility(StringUtils.isBlank(description) ? View.GONE : View.VISIBLE);
		descriptionView.setText(description);
		String imageUrl = column.getColumnImgUrl();
		if (StringUtils.isBlank(imageUrl)) {
			// Clearing cancels any Glide load still pending on a recycled row, so an older image
			// cannot replace the default logo.
			Glide.clear(imageView);
			imageView.setImageResource(R.drawable.list_image_default_logo);
		} else {
			// Any URL without "http" is treated as relative to pubServer: for example,
			// "/img/a.png" becomes pubServer + "/img/a.png".
			if (imageUrl.indexOf("http") < 0)
				imageUrl = readApp.pubServer + imageUrl;
			Glide.with(activity).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.list_image_default_logo).into(imageView);
		}

		// The listener is set again on every bind so that a recycled row opens the column it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readApp.eventSubmitUtil.submitColumnClickEvent(column.getFullNodeName());
				// Global state: the opened screen and the title bar read the current name from the
				// application.
				readApp.thisAttName = column.getColumnName();
				Bundle bundle = new Bundle();
				// MshdDepActivity finds the agency among the children of theParentColumnId.
				bundle.putInt("theParentColumnId", thisColumnID);
				// currentColumn is read only at tap time and must be non-null by then.
				bundle.putString("theParentColumnName", currentColumn.getColumnName());
				bundle.putInt("thisColumnId", column.getColumnID());
				Intent intent = new Intent(activity, MshdDepActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
