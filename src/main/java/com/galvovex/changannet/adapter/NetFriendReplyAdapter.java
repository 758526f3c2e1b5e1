/*
 * Binds a list of reply comments to rows showing the user name, the relative creation time and the
 * content. setReplyData swaps in the caller's list without notifying, so the caller must call
 * notifyDataSetChanged; getView inflates a new row on every call and leaves the row unbound for
 * null entries. The constructor gets the shared ImageLoader, blocks network downloads if the
 * device is offline at that moment, and prepares a fade-in listener.
 */
package com.galvovex.changannet.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.bean.Comment;
import com.galvovex.changannet.common.DateUtils;
import com.galvovex.dpsstore.HTTPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NetFriendReplyAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Comment> replyComments = new ArrayList<Comment>();
    private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;

	public NetFriendReplyAdapter(Context context) {
		this.mContext = context;
		imageLoader=ImageLoader.getInstance();
        animateFirstListener = new AnimateFirstDisplayListener();
        imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(context));
	}

	/**
	 * Keeps the caller's reference; a null list makes getCount report 0.
	 */
	public void setReplyData(ArrayList<Comment> reply) {
		this.replyComments = reply;
	}

	@Override
	public int getCount() {
		return replyComments == null ? 0 : replyComments.size();
	}

	@Override
	public Object getItem(int position) {
		return replyComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is ignored.
		final View view = View.inflate(mContext, R.layout.netfriendreply_item, null);

		TextView tv_replyUserName = (TextView) view.findViewById(R.id.netfriendreply_item_username);
		TextView tv_replyTime = (TextView) view.findViewById(R.id.netfriendreply_item_replytime);
		TextView tv_replyContent = (TextView) view.findViewById(R.id.netfriendreply_item_replycontent);
		LinearLayout layout=(LinearLayout) view.findViewById(R.id.netfriendreply_item_replyimages);


		Comment netFriendComment = replyComments.get(position);
		if (netFriendComment != null) {
			String userName = netFriendComment.getUserName();
			tv_replyUserName.setText(userName);

			// The creation time is shown relative to now by DateUtils.
			String NFReplyTime = DateUtils.transRelativeTime(netFriendComment.getCreated());
			tv_replyTime.setText(NFReplyTime);
			tv_replyContent.setText(netFriendComment.getContent());


		}

		return view;
	}
	
    /**
     * Fades an image in over 100 ms only the first time its URI finishes loading; the static
     * synchronized list is shared by every instance and never cleared, so later loads of the same
     * URI appear at once.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (loadedImage != null && firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 100);
				displayedImages.add(imageUri);
			}
		}
	}

}
