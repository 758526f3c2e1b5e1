/*
 * Binds each live report map into a row showing its time, title, an optional abstract and an
 * optional picture, using HolderAdapter's two-step pattern. holder() looks up the four views once
 * per inflated row, and bind() fills them for every position, including rows that are reused. The
 * picture URL comes from picture(), given pubServer and the picMiddle, picBig and picSmall keys. A
 * row with no URL hides its image, while tapping a shown picture starts ImageGalleryActivity with
 * a one-item URL list.
 */
package com.galvovex.changannet.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.ImageGalleryActivity;
import com.galvovex.changannet.adapter.HolderAdapter;
import com.galvovex.changannet.common.DateUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Live column ("直播") list: one entry per report with its time, title, text and picture. A row
 * tap is handled by the fragment (copy or comment dialog); a tap on the picture opens it in the
 * image gallery.
 */
public class LiveListAdapter extends HolderAdapter<HashMap<String, String>, LiveListAdapter.Holder> {
	private Activity activity;
	private String pubServer;

	public LiveListAdapter(Activity activity, Context context,
			ArrayList<HashMap<String, String>> list, ListViewOfNews listView,
			int theParentColumnId, String columnName, int columnId) {
		super(context, list, R.layout.live_list_item);
		this.activity = activity;
		// pubServer is read once here, so a later change to the application's field does not reach
		// rows this adapter binds afterwards.
		this.pubServer = ((ReaderApplication) activity.getApplication()).pubServer;
	}

	@Override
	protected Holder holder(View row) {
		Holder holder = new Holder();
		holder.timeView = (TextView) row.findViewById(R.id.live_list_item_time);
		holder.titleView = (TextView) row.findViewById(R.id.live_list_item_title);
		holder.contentView = (TextView) row.findViewById(R.id.live_list_item_content);
		holder.imageView = (ImageView) row.findViewById(R.id.live_list_item_image);
		return holder;
	}

	@Override
	protected void bind(Holder holder, HashMap<String, String> map, int position) {
		holder.timeView.setText(DateUtils.getFormatTime2(MapUtils.getString(map, "publishtime")));
		holder.titleView.setText(MapUtils.getString(map, "title"));
		String attAbstract = MapUtils.getString(map, "attAbstract");
		// Both branches set visibility because rows are reused: a recycled row whose content was
		// hidden would stay hidden for a report that has an abstract.
		if (StringUtils.isBlank(attAbstract)) {
			holder.contentView.setVisibility(View.GONE);
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
			holder.contentView.setText(attAbstract);
		}

		final String imageUrl = picture(pubServer, map, "picMiddle", "picBig", "picSmall");
		// Glide.clear stops a pending load on the reused view, so an earlier row's picture cannot
		// arrive after this row is bound. The listener is also cleared, so the hidden view keeps
		// no old URL.
		if (imageUrl == null) {
			Glide.clear(holder.imageView);
			holder.imageView.setVisibility(View.GONE);
			holder.imageView.setOnClickListener(null);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			loadPicture(activity, imageUrl, holder.imageView, R.drawable.list_image_default);
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// imageUrl is captured per bind, and the gallery opens at position 0 of a list
					// holding only this picture.
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(imageUrl);
					Intent intent = new Intent(activity, ImageGalleryActivity.class);
					intent.putStringArrayListExtra("urls", urls);
					intent.putExtra("position", 0);
					activity.startActivity(intent);
				}
			});
		}
	}

	static class Holder {
		TextView timeView;
		TextView titleView;
		TextView contentView;
		ImageView imageView;
	}
}
