/*
 * Shows the replies to one comment on top of HolderAdapter, which is given the list and the row
 * layout. This class supplies holder, which finds a row's views, and bind, which fills them from
 * one Comment.
 */
package com.galvovex.changannet.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.bean.Comment;
import com.galvovex.changannet.common.DateUtils;

import java.util.ArrayList;

/**
 * Replies to one comment: author, time and text of each reply, drawn like a comment row.
 */
public class ReplyAdapter extends HolderAdapter<Comment, ReplyAdapter.Holder> {

	public ReplyAdapter(Activity activity, ArrayList<Comment> list) {
		// The layout is the comment row's, so every view ID looked up in holder must exist in
		// comment_list_item.
		super(activity, list, R.layout.comment_list_item);
	}

	/**
	 * Only the reference is replaced. Call notifyDataSetChanged afterwards so the list redraws.
	 */
	public void setList(ArrayList<Comment> list) {
		// dataList is inherited from HolderAdapter.
		this.dataList = list;
	}

	@Override
	protected Holder holder(View row) {
		Holder holder = new Holder();
		holder.authorView = (TextView) row.findViewById(R.id.text_comment_author);
		holder.timeView = (TextView) row.findViewById(R.id.text_comment_time);
		holder.contentView = (TextView) row.findViewById(R.id.text_comment_content);
		holder.userPhoto = (ImageView) row.findViewById(R.id.user_photo);
		return holder;
	}

	@Override
	protected void bind(Holder holder, Comment reply, int position) {
		holder.authorView.setText(reply.getUserName());
		// The created time is turned into display text by DateUtils.getFormatTime2.
		holder.timeView.setText(DateUtils.getFormatTime2(reply.getCreated()));
		holder.contentView.setText(reply.getContent());
		// Every reply gets the same fixed picture, set on each bind; no user photo is loaded.
		holder.userPhoto.setImageResource(R.drawable.userphoto);
	}

	static class Holder {
		TextView authorView;
		TextView timeView;
		TextView contentView;
		ImageView userPhoto;
	}
}
