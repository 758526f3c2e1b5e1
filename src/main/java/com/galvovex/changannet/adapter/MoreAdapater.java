/*
 * Builds the rows of a list of IntentObject entries: each row shows the entry's title and an icon,
 * and a tap launches the entry's intent from the given activity. The icon comes from one of two
 * sources. Website-link entries load their logo through Glide, with the application's pubServer
 * put in front of an address that holds no "http". All other entries set a resource ID, or the
 * default logo, directly. Before launching, the tapped entry's title is stored in the
 * application's thisAttName.
 */
package com.galvovex.changannet.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.IntentObject;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;

/**
 * "More" menu rows: icon and title of each entry; a tap starts the entry's intent. Website-link
 * entries (name "websiteLinks") carry their logo address in description.
 */
public class MoreAdapater extends BaseAdapter {
	private static final String TAG = "MoreAdapater";

	private Activity activity;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * May be null, in which case getCount reports no rows.
	 */
	private ArrayList<IntentObject> dataList;
	private ReaderApplication readApp;

	public MoreAdapater(Activity activity, Context context, ListView listView,
			ArrayList<IntentObject> list) {
		this.activity = activity;
		this.mContext = context;
		this.dataList = list;
		this.mInflater = LayoutInflater.from(context);
		// The cast requires the activity's application to be a ReaderApplication; the adapter
		// reads pubServer from it and writes thisAttName to it.
		this.readApp = (ReaderApplication) activity.getApplication();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public IntentObject getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false, so the row gets the parent's layout params while the ListView
			// still adds the row itself.
			convertView = mInflater.inflate(R.layout.more_list_item, parent, false);
		}
		ImageView iconView = (ImageView) convertView.findViewById(R.id.more_list_item_icon);
		TextView titleView = (TextView) convertView.findViewById(R.id.more_list_item_title);

		final IntentObject intentObj = dataList.get(position);
		titleView.setText(intentObj.title);
		if ("websiteLinks".equals(intentObj.name)) {
			String logo = intentObj.description;
			if (StringUtils.isBlank(logo)) {
				// A recycled row may still have a Glide load pending for the entry it showed
				// before; clearing it keeps that image from landing on this row after the default
				// logo is set.
				Glide.clear(iconView);
				iconView.setImageResource(R.drawable.list_image_default_logo);
			} else {
				if (logo.indexOf("http") < 0)
					logo = readApp.pubServer + logo;
				Glide.with(mContext).load(logo).diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.drawable.list_image_default_logo).into(iconView);
			}
		} else {
			Glide.clear(iconView);
			if (intentObj.resID > 0) {
				iconView.setImageResource(intentObj.resID);
			} else {
				iconView.setImageResource(R.drawable.list_image_default_logo);
			}
		}

		// The listener is set on every bind so that it captures this position's entry and replaces
		// the listener a recycled row carried.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entries whose activity class could not be loaded have no intent.
				if (intentObj.intent == null) {
					Toast.makeText(mContext, R.string.more_item_unavailable, Toast.LENGTH_SHORT).show();
					return;
				}
				// This is recorded before the launch, so it stays set even when the launch then
				// fails.
				readApp.thisAttName = intentObj.title;
				try {
					activity.startActivity(intentObj.intent);
				} catch (ActivityNotFoundException e) {
					Log.w(TAG, "Nothing available to handle " + intentObj.intent);
					Toast.makeText(mContext, R.string.more_item_unavailable, Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}
}
