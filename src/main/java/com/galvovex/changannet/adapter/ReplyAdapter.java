package com.galvovex.changannet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.bean.Comment;
import com.galvovex.changannet.common.DateUtils;

import java.util.ArrayList;

/**
 * Replies to one comment: author, time and text of each reply, drawn like a comment row.
 */
public class ReplyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<Comment> dataList;

	public ReplyAdapter(Activity activity, ArrayList<Comment> list) {
		this.dataList = list;
		this.mInflater = LayoutInflater.from(activity);
	}

	/**
	 * Only the reference is replaced. Call notifyDataSetChanged afterwards so the list redraws.
	 */
	public void setList(ArrayList<Comment> list) {
		this.dataList = list;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Comment getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_list_item, parent, false);
			holder = new Holder();
			holder.authorView = (TextView) convertView.findViewById(R.id.text_comment_author);
			holder.timeView = (TextView) convertView.findViewById(R.id.text_comment_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.text_comment_content);
			holder.userPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Comment reply = dataList.get(position);
		holder.authorView.setText(reply.getUserName());
		holder.timeView.setText(DateUtils.getFormatTime2(reply.getCreated()));
		holder.contentView.setText(reply.getContent());
		holder.userPhoto.setImageResource(R.drawable.userphoto);
		return convertView;
	}

	private static class Holder {
		TextView authorView;
		TextView timeView;
		TextView contentView;
		ImageView userPhoto;
	}
}
