/*
 * Serves one list in two parts: positions below the article count come from dataList, which holds
 * maps of article fields, and the rest come from columns. With 3 articles and 2 sub-columns the
 * list has 5 rows, and position 4 is columns.get(1). Two view types keep the article and column
 * layouts from being recycled into each other. Article rows start NewsContentViewActivity for a
 * result, passing the row index, list size and parent column, and column rows start AgencyActivity
 * with the Column. Both taps first report a click through the application's eventSubmitUtil, and
 * relative picture addresses get pubServer in front.
 */
package com.galvovex.changannet.adapter;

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
import com.galvovex.changannet.activity.AgencyActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.DateUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home page of a service column: the column's latest articles first, then its sub-columns. An
 * article opens the article screen; a sub-column opens its agency list (AgencyActivity).
 */
public class YzyHomeAdapter extends BaseAdapter {
	/**
	 * The type values must stay within 0 to getViewTypeCount() - 1, as ListView requires.
	 */
	private static final int TYPE_NEWS = 0;
	private static final int TYPE_COLUMN = 1;

	private Activity activity;
	private LayoutInflater mInflater;
	private ReaderApplication readApp;
	private ArrayList<HashMap<String, String>> dataList;
	private ArrayList<Column> columns;
	/**
	 * theParentColumnId, theParentColumnName, columnId and currentColumn are only passed on when
	 * an article is tapped.
	 */
	private int theParentColumnId;
	private String theParentColumnName;
	private int columnId;
	private Column currentColumn;

	public YzyHomeAdapter(Activity activity, ArrayList<HashMap<String, String>> list,
			int theParentColumnId, String theParentColumnName, int topNum, int columnId,
			int columnType, Column currentColumn, ArrayList<Column> columns) {
		this.activity = activity;
		this.dataList = list;
		this.theParentColumnId = theParentColumnId;
		this.theParentColumnName = theParentColumnName;
		this.columnId = columnId;
		this.currentColumn = currentColumn;
		this.columns = columns;
		this.mInflater = LayoutInflater.from(activity);
		this.readApp = (ReaderApplication) activity.getApplication();
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must.
	 */
	public void setData(ArrayList<HashMap<String, String>> list) {
		// A new article list also moves where the sub-columns start, since their positions follow
		// the article count.
		this.dataList = list;
	}

	private int getNewsCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public int getCount() {
		// Either list may be null and then counts as empty.
		return getNewsCount() + (columns == null ? 0 : columns.size());
	}

	@Override
	public Object getItem(int position) {
		int newsCount = getNewsCount();
		// Article positions map straight into dataList, and later positions are shifted down by
		// the article count.
		return position < newsCount ? dataList.get(position) : columns.get(position - newsCount);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < getNewsCount() ? TYPE_NEWS : TYPE_COLUMN;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_NEWS) {
			return getNewsView(position, convertView, parent);
		}
		// Subtracting the article count turns a list position into an index in columns.
		return getColumnView(position - getNewsCount(), convertView, parent);
	}

	/**
	 * currentID is the index in dataList, which equals the list position because articles come
	 * first.
	 */
	private View getNewsView(final int currentID, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.yzy_home_news_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.yzy_home_news_image);
		TextView titleView = (TextView) convertView.findViewById(R.id.yzy_home_news_title);
		TextView abstractView = (TextView) convertView.findViewById(R.id.yzy_home_news_abstract);
		TextView timeView = (TextView) convertView.findViewById(R.id.yzy_home_news_time);

		final HashMap<String, String> map = dataList.get(currentID);
		titleView.setText(MapUtils.getString(map, "title"));
		abstractView.setText(MapUtils.getString(map, "attAbstract"));
		timeView.setText(DateUtils.transRelativeTime(MapUtils.getString(map, "publishtime")));

		String imageUrl = MapUtils.getString(map, "picSmall");
		// picMiddle is the fallback when picSmall is blank.
		if (StringUtils.isBlank(imageUrl))
			imageUrl = MapUtils.getString(map, "picMiddle");
		if (StringUtils.isBlank(imageUrl)) {
			Glide.clear(imageView);
			// GONE collapses the picture so the text takes its width.
			imageView.setVisibility(View.GONE);
		} else {
			if (imageUrl.indexOf("http") < 0)
				imageUrl = readApp.pubServer + imageUrl;
			imageView.setVisibility(View.VISIBLE);
			Glide.with(activity).load(imageUrl).centerCrop().crossFade()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.list_image_default).into(imageView);
		}

		// A final copy for the listener; it holds the address after the pubServer prefix, or the
		// blank value.
		final String listImageUrl = imageUrl;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is reported with the article's fileId and the column's full node name
				// before the article opens.
				readApp.eventSubmitUtil.submitArticleClickEvent(
						MapUtils.getString(map, "fileId"), currentColumn.getFullNodeName());
				Bundle bundle = new Bundle();
				bundle.putString("imageUrl", listImageUrl);
				// The article screen finds the column's list under this id to page through it.
				bundle.putString("columnId", "&columnId=" + columnId);
				bundle.putBoolean("isSearchResult", false);
				// totalCounter counts the articles only, not the sub-column rows, and currentID
				// indexes into that same list.
				bundle.putInt("totalCounter", dataList.size());
				bundle.putInt("currentID", currentID);
				bundle.putInt("theNewsID", MapUtils.getInteger(map, "fileId"));
				bundle.putString("picSmall", MapUtils.getString(map, "picSmall"));
				bundle.putInt("thisParentColumnId", theParentColumnId);
				bundle.putString("thisParentColumnName", theParentColumnName);
				bundle.putInt("countPraise", MapUtils.getInteger(map, "countPraise"));
				bundle.putString("fullNodeName", currentColumn.getFullNodeName());
				Intent intent = new Intent(activity, NewsContentViewActivity.class);
				intent.putExtras(bundle);
				// The result comes back to the activity's onActivityResult under request code 201,
				// not to this adapter.
				activity.startActivityForResult(intent, 201);
			}
		});
		return convertView;
	}

	private View getColumnView(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.agency_column_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.agency_column_item_image);
		TextView nameView = (TextView) convertView.findViewById(R.id.agency_column_item_name);
		TextView descriptionView = (TextView) convertView.findViewById(R.id.agency_column_item_description);

		final Column column = columns.get(index);
		nameView.setText(column.getColumnName());
		String description = column.getDescription();
		// The description is hidden when blank so its view leaves no empty gap.
		descriptionView.setVisibility(StringUtils.isBlank(description) ? View.GONE : View.VISIBLE);
		descriptionView.setText(description);
		String imageUrl = column.getColumnImgUrl();
		if (StringUtils.isBlank(imageUrl)) {
			Glide.clear(imageView);
			imageView.setImageResource(R.drawable.list_image_default_logo);
		} else {
			if (imageUrl.indexOf("http") < 0)
				imageUrl = readApp.pubServer + imageUrl;
			Glide.with(activity).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.list_image_default_logo).into(imageView);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readApp.eventSubmitUtil.submitColumnClickEvent(column.getFullNodeName());
				readApp.thisAttName = column.getColumnName();
				Intent intent = new Intent(activity, AgencyActivity.class);
				// This putExtra overload compiles only if Column is Serializable or Parcelable.
				intent.putExtra("currentColumn", column);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
