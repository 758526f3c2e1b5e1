/*
 * Feeds a list of Comment rows, each showing the formatted creation time, content, author name and
 * a fixed user photo. Data comes from the constructor or from setData. getCount and getItem treat
 * a null or empty list as having no items. CommentViewCache is stored as the row's tag and finds
 * each child view only once.
 */
package com.galvovex.changannet.adapter;

import android.content.Context;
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

public class CommentAdapter extends BaseAdapter{

	private ArrayList<Comment> dataList;
	private Context context;
	private LayoutInflater mInflater;
	
	public CommentAdapter(Context context){
		this.context=context;
		// With this constructor, dataList stays null and getCount returns 0 until setData is called.
		mInflater=(LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	public CommentAdapter(Context context,ArrayList<Comment> data){
		this.dataList = data;
		this.context=context;
		mInflater=(LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// A null or empty list counts as 0, so the list never asks for rows it cannot supply.
		return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list yields null; otherwise an out-of-range position makes get throw.
		return dataList != null && dataList.size() > 0 ? dataList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View rowView = null;
		CommentViewCache commentViewCache = null;
		Comment mComment = new Comment();
		if (rowView == null) {
			rowView = mInflater.inflate(R.layout.comment_list_item,
									   parent, false);
			commentViewCache = new CommentViewCache(rowView);
			rowView.setTag(commentViewCache);
			
		} else {
			commentViewCache = (CommentViewCache) rowView.getTag();
		}
		mComment=(Comment)getItem(pos);
		TextView textCommentTime = commentViewCache.getTextCommentTime();
		TextView textCommentContent = commentViewCache.getTextCommentContent();
		TextView textCommentAuthor = commentViewCache.getTextCommentAuthor();
		ImageView userPhoto=commentViewCache.getUserPhoto();
		String strCommentTime = mComment.getCreated();
		// The raw created string is formatted by DateUtils.getFormatTime2 before display.
		textCommentTime.setText(DateUtils.getFormatTime2(strCommentTime));
		String strCommentContent = mComment.getContent();
		textCommentContent.setText(strCommentContent);
		String strCommentAuthor = mComment.getUserName();
		textCommentAuthor.setText(strCommentAuthor);
		// Every row shows the bundled userphoto drawable, whatever the comment holds.
		userPhoto.setImageResource(R.drawable.userphoto);
		
		return rowView;
	}
	
	

	/**
	 * Only the reference is replaced; the list redraws after notifyDataSetChanged is called.
	 */
	public void setData(ArrayList<Comment> data) {
		this.dataList = data;
	}


	/**
	 * Being a static nested class, it holds no reference to the adapter, only to its row view.
	 */
	static class CommentViewCache {
		private View baseView;
		private TextView textCommentTime;
		private TextView textCommentContent;
		private TextView textCommentAuthor;
		private ImageView userphoto;
		public CommentViewCache(View view){
			this.baseView=view;
		}
		/**
		 * Each getter calls findViewById only on its first call and returns the stored view after
		 * that.
		 */
		private TextView getTextCommentAuthor() {
			if(textCommentAuthor == null){
				textCommentAuthor=(TextView) baseView
				.findViewById(R.id.text_comment_author);
			}
			return textCommentAuthor;
		}
		private TextView getTextCommentTime() {
			if(textCommentTime == null){
				textCommentTime=(TextView) baseView
				.findViewById(R.id.text_comment_time);
			}
			return textCommentTime;
		}
		
		private TextView getTextCommentContent() {
			if(textCommentContent == null){
				textCommentContent=(TextView) baseView
				.findViewById(R.id.text_comment_content);
			}
			return textCommentContent;
		}
		private ImageView getUserPhoto() {
			if(userphoto == null){
				userphoto=(ImageView) baseView
				.findViewById(R.id.user_photo);
			}
			return userphoto;
		}
	}
}
