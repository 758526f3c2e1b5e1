package com.galvovex.changannet.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.common.DateUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Big-picture list for picture columns (style 202): one large picture per article with its title,
 * time and counts. Taps are handled by the list's own item click listener, so rows set none.
 * The list is kept by reference, so rows the caller adds to it show after notifyDataSetChanged.
 */
public class GJDWImageAdapter extends HolderAdapter<HashMap<String, String>, GJDWImageAdapter.Holder> {
	private Activity activity;
	private String pubServer;

	public GJDWImageAdapter(Activity activity, Context context,
			ArrayList<HashMap<String, String>> list, ListViewOfNews listView,
			int theParentColumnId) {
		super(context, list, R.layout.gjdw_imagelist_big1);
		this.activity = activity;
		this.pubServer = ((ReaderApplication) activity.getApplication()).pubServer;
	}

	@Override
	protected Holder holder(View row) {
		Holder holder = new Holder();
		holder.imageView = (ImageView) row.findViewById(R.id.iamgelist_iv1);
		holder.titleView = (TextView) row.findViewById(R.id.image_item_textview);
		holder.timeView = (TextView) row.findViewById(R.id.time);
		holder.readCountView = (TextView) row.findViewById(R.id.readCount_tv);
		holder.commentCountView = (TextView) row.findViewById(R.id.commentCount_tv);
		return holder;
	}

	@Override
	protected void bind(Holder holder, HashMap<String, String> map, int position) {
		holder.titleView.setText(MapUtils.getString(map, "title"));
		holder.timeView.setText(DateUtils.transRelativeTime(MapUtils.getString(map, "publishtime")));
		String countClick = MapUtils.getString(map, "countClick");
		holder.readCountView.setText(StringUtils.isBlank(countClick) ? "" : countClick + "人阅读");
		holder.commentCountView.setText(MapUtils.getString(map, "commentCount"));

		// The biggest picture the article has is shown.
		String imageUrl = picture(pubServer, map, "picBig", "picMiddle", "picSmall", "imageUrl");
		if (imageUrl == null) {
			holder.imageView.setImageResource(R.drawable.list_image_default_big);
		} else {
			loadPicture(activity, imageUrl, holder.imageView, R.drawable.list_image_default_big);
		}
	}

	static class Holder {
		ImageView imageView;
		TextView titleView;
		TextView timeView;
		TextView readCountView;
		TextView commentCountView;
	}
}
