/*
 * Lists the updates of one live item. getView keeps each row's views in a ViewHolder tag and fills
 * in the name, relative time and text. It loads the poster's head picture through the shared
 * Universal Image Loader, then splits the attachments into one video address and a list of picture
 * addresses. Only the first picture is shown, at the ".1" size, with a video marker when a video
 * exists. A tap hands the video to a player through ACTION_VIEW, or opens ImageGalleryActivity on
 * the pictures. An update with a video but no picture shows neither image view.
 */
package com.galvovex.changannet.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.activity.ImageGalleryActivity;
import com.galvovex.changannet.bean.SeeLiving;
import com.galvovex.changannet.bean.SeeLivingAttachment;
import com.galvovex.changannet.common.CacheUtils;
import com.galvovex.changannet.common.DateUtils;
import com.galvovex.changannet.common.ImageLoaderHelper;
import com.galvovex.changannet.helper.SeeHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Updates of one live item: who posted, when, the text and the first picture. Tapping the picture
 * plays the update's video (attachment type "2") when it has one, otherwise shows its pictures
 * (type "1") in the gallery.
 */
public class SeeDetailLivingListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SeeLiving> list;
	/**
	 * The ImageLoader is the one process-wide instance; the constructor makes sure it is
	 * configured.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Uses comment_icon_head as the image shown for head pictures.
	 */
	private DisplayImageOptions headOptions;
	private DisplayImageOptions imageOptions;

	public SeeDetailLivingListAdapter(Context context, ArrayList<SeeLiving> list) {
		this.mContext = context;
		this.list = list;
		// Also sets up the shared ImageLoader when no screen has done it yet.
		ImageLoaderHelper helper = ImageLoaderHelper.getInstance(context);
		headOptions = helper.getDisplayOptionsID(R.drawable.comment_icon_head);
		imageOptions = helper.getDisplayOptions(true);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public SeeLiving getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.see_detail_living_item, parent, false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.see_detail_living_item_head);
			holder.name = (TextView) convertView.findViewById(R.id.see_detail_living_item_name);
			holder.time = (TextView) convertView.findViewById(R.id.see_detail_living_item_time);
			holder.content = (TextView) convertView.findViewById(R.id.see_detail_living_item_content);
			holder.image = (ImageView) convertView.findViewById(R.id.see_detail_living_item_image);
			holder.video = (ImageView) convertView.findViewById(R.id.see_detail_living_item_video);
			// The holder is stored as the tag, so recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SeeLiving living = list.get(position);
		holder.name.setText(living.user);
		// publishtime is turned into relative text by DateUtils.transRelativeTime.
		holder.time.setText(DateUtils.transRelativeTime(living.publishtime));
		holder.content.setText(living.content);

		// The address goes through CacheUtils.transformHeadUrlCacheKeyByHour before the emptiness
		// check, so the check applies to the transformed value.
		String userIconUrl = CacheUtils.transformHeadUrlCacheKeyByHour(living.userIcon);
		if (!TextUtils.isEmpty(userIconUrl)) {
			loader.displayImage(userIconUrl, holder.head, headOptions);
		} else {
			// Set explicitly, because a recycled row would otherwise keep the previous poster's
			// head.
			holder.head.setImageResource(R.drawable.comment_icon_head);
		}

		final ArrayList<String> imageUrls = new ArrayList<String>();
		String videoUrl = null;
		if (living.attachments != null) {
			for (SeeLivingAttachment attachment : living.attachments) {
				// Type "2" is the video, and with several the last one wins; every other type,
				// null included, counts as a picture. For example, [1:a, 2:v, 1:b] gives imageUrls
				// [a, b] and videoUrl v.
				if ("2".equals(attachment.type)) {
					videoUrl = attachment.url;
				} else {
					imageUrls.add(attachment.url);
				}
			}
		}

		if (imageUrls.size() == 0) {
			holder.image.setVisibility(View.GONE);
			holder.video.setVisibility(View.GONE);
			// The listener is removed so a recycled row cannot open the media of the update it
			// showed before.
			holder.image.setOnClickListener(null);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			loader.displayImage(SeeHelper.matchImgSize(imageUrls.get(0), ".1"), holder.image, imageOptions);
			// The video marker shows only when the update has both a picture and a video.
			holder.video.setVisibility(videoUrl == null ? View.GONE : View.VISIBLE);
			// videoUrl is reassigned in the loop, so the listener needs this final copy to capture
			// it.
			final String playUrl = videoUrl;
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (playUrl != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setDataAndType(Uri.parse(playUrl), "video/*");
						mContext.startActivity(intent);
					} else {
						// The gallery shows the large size, as the header of the live page does.
						ArrayList<String> urls = new ArrayList<String>();
						for (String url : imageUrls) {
							urls.add(url + ".2");
						}
						Intent intent = new Intent(mContext, ImageGalleryActivity.class);
						intent.putStringArrayListExtra("urls", urls);
						// The gallery opens on the first picture, the one shown in the row.
						intent.putExtra("position", 0);
						mContext.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView head;
		TextView name;
		TextView time;
		TextView content;
		ImageView image;
		ImageView video;
	}
}
