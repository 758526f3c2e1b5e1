/*
 * Renders a forum post thread in a list: row 0 shows the post itself (title, tag, image
 * attachments), and each later row shows a reply with its floor number, a praise button and up to
 * three nested replies. Row 0 always reuses one cached head view and holder, and its attachment
 * images are built only while attaList is still null. Praise state is read from PriseProvider by
 * setPriseButtonBg. A tap goes through priseClick to MyAsyncTask, which posts to the server and,
 * on success, increments the count in the row map and records the id in the provider. Reply clicks
 * read the root fileId from dataList entry 0, so that entry must be the post.
 */
package com.galvovex.changannet.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.BBSReplyActivity;
import com.galvovex.changannet.activity.ImageGalleryActivity;
import com.galvovex.changannet.comment.CommentReplyListActivity;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.common.DateUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.provider.PriseProvider;
import com.galvovex.changannet.view.AdaptWidthImageView;
import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostContentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Rows as string maps; entry 0 is drawn with the head layout and every other entry with the
	 * reply layout.
	 */
	private ArrayList<HashMap<String, String>> dataList;
	private ReaderApplication readApp;
	/**
	 * Head attachment views in attachment order, so index i here matches URL i in the list passed
	 * to the gallery.
	 */
	private ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();

	/**
	 * Played on the "+1" label after a successful praise request.
	 */
	private Animation animation;
	private ImageLoader imageLoader;// 初始化异步加载图片
	private ImageLoadingListener animateFirstListener;

	/**
	 * Span objects are created once and attached to every nested-reply string built in getView:
	 * blue for the author, black for the text, grey and 0.8 size for the time.
	 */
	private ForegroundColorSpan blueSpan;
	private ForegroundColorSpan blackSpan;
	private RelativeSizeSpan sizeSpan;
	private ForegroundColorSpan greySpan;
	
	/**
	 * Created once and returned for every position 0 call, ignoring convertView, so the head row
	 * is always the same View instance.
	 */
	private View headView;
	private ViewHolder headHolder;
	/**
	 * Also acts as a built flag: while null, the next head render parses attachments and adds
	 * image views; once set, that whole block is skipped.
	 */
	private ArrayList<HashMap<String, String>> attaList;

	public PostContentAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
		this.context = context;
		this.dataList = dataList;
		// Supplies deviceId and columnServer to MyAsyncTask.
		this.readApp = (ReaderApplication) context.getApplicationContext();
		this.animation = AnimationUtils.loadAnimation(context, R.anim.dianzan);

		imageLoader = ImageLoader.getInstance();

		animateFirstListener = new AnimateFirstDisplayListener();
		// ImageLoader is a shared singleton, so blocking downloads when offline at construction
		// affects every user of it until it is changed again.
		imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(this.context)); // 是否有网
		
		blueSpan=new ForegroundColorSpan(Color.rgb(20,123,227));
		blackSpan=new ForegroundColorSpan(Color.rgb(51,51,51));
		greySpan=new ForegroundColorSpan(Color.rgb(153,153,153));
		sizeSpan=new RelativeSizeSpan(0.8f);
	}

	@Override
	public int getCount() {
		return this.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Final so the click listeners below capture this row's map rather than reading the
		// position later.
		final HashMap<String, String> thisMap = this.dataList.get(position);
		View itemView=null;
		
		if(position==0)
		{
			if(headView==null){
				headView=View.inflate(this.context, R.layout.post_top_content_item, null);
			}
			if(headHolder==null){
				headHolder=new ViewHolder();
				
				headHolder.photoView=(ImageView)headView.findViewById(R.id.post_content_item_photo);
				headHolder.userNameView=(TextView)headView.findViewById(R.id.post_content_item_name);
				headHolder.tagView=(TextView)headView.findViewById(R.id.post_content_item_tag);
				headHolder.timeView=(TextView)headView.findViewById(R.id.post_content_item_time);
				headHolder.titleView=(TextView)headView.findViewById(R.id.post_content_item_title);
				headHolder.contentView=(TextView)headView.findViewById(R.id.post_content_item_text);
				headHolder.imgLayout=(LinearLayout)headView.findViewById(R.id.post_content_item_imglayout);
			}
			
			String userName = MapUtils.getString(thisMap, "user");
			String userPhotoUrl = MapUtils.getString(thisMap, "userIcon");
			if (!StringUtils.isBlank(userName)) {
				headHolder.userNameView.setText(userName);
			} else {
				headHolder.userNameView.setText("网友");
			}
			if (!StringUtils.isBlank(userPhotoUrl)) {
				// Dividing milliseconds by 1,000,000 changes the value about every 1000 seconds,
				// e.g. 1,234,567,890,123 ms gives 1234567; the URL, and so the loader's cache key,
				// changes that often, forcing a periodic reload of the avatar.
				Long timeStamp = System.currentTimeMillis() / 1000000;
				userPhotoUrl += "?timestamp=" + timeStamp;
				imageLoader.displayImage(userPhotoUrl, headHolder.photoView, null, animateFirstListener);
			}
			
			String tag=MapUtils.getString(thisMap, "tag");
			headHolder.tagView.setText(tag);

			String publishtimeStr = MapUtils.getString(thisMap, "publishtime");
			String displayTime = DateUtils.transRelativeTime(publishtimeStr);
			headHolder.timeView.setText(displayTime);

			String title = MapUtils.getString(thisMap, "title");
			headHolder.titleView.setText(title);

			String contentStr = MapUtils.getString(thisMap, "content");
			headHolder.contentView.setText(contentStr);
			if(attaList==null){
				// If the attachments string yields null, attaList stays null and this parse runs
				// again on the next head render.
				attaList = JSONArray.parseObject(
						thisMap.get("attachments"),
						new TypeReference<ArrayList<HashMap<String, String>>>() {
						});
				if(attaList!=null&&attaList.size()>0)
				{
					headHolder.imgLayout.setVisibility(View.VISIBLE);
					headHolder.imgLayout.removeAllViews();
					// The same counter serves all three loops; each runs over the full attachment
					// list.
					int i;
					final ArrayList<String> imgUrlList=new ArrayList<String>();
					for (i = 0; i < attaList.size(); i++) {
						// Every attachment URL gets the ".2" suffix; these suffixed URLs are both
						// displayed here and handed to the gallery.
						String hdUrl=attaList.get(i).get("url")+".2";
						imgUrlList.add(hdUrl);
					}
					
					for (i = 0; i < attaList.size(); i++) {
						AdaptWidthImageView imageView=new AdaptWidthImageView(this.context);
						
						headHolder.imgLayout.addView(imageView, new LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						
						// A blank URL only skips loading; the view is still added and listed so
						// indices stay aligned with imgUrlList.
						if (!StringUtils.isBlank(attaList.get(i).get("url"))) {
							imageLoader.displayImage(imgUrlList.get(i), imageView, null, animateFirstListener);
						}
						
						imageViewList.add(imageView);
					}
					
					for (i = 0; i < attaList.size(); i++){
						// Copied to a final so each listener opens the gallery at its own image
						// rather than the loop's last value.
						final int index=i;
						imageViewList.get(i).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(PostContentAdapter.this.context,
										ImageGalleryActivity.class);  
								intent.putStringArrayListExtra("urls", imgUrlList);
								intent.putExtra("position", index);
								PostContentAdapter.this.context.startActivity(intent);
							}
						});
					}
				}
				else
				{
					// Reached only when the parse gave an empty or null list; with an empty list
					// attaList is non-null, so the layout stays hidden for later renders.
					headHolder.imgLayout.setVisibility(View.GONE);
				}
			}
			
			itemView=headView;
		}
		else
		{
			final ViewHolder holder;
			// The head view never gets a tag, so if it is handed back as convertView it is not
			// reused here and a reply layout is inflated instead.
			if (convertView == null||convertView.getTag()==null) {
				convertView = View.inflate(this.context, R.layout.post_content_item, null);
				holder = new ViewHolder();

				holder.photoView=(ImageView)convertView.findViewById(R.id.post_content_item_photo);
				holder.userNameView=(TextView)convertView.findViewById(R.id.post_content_item_name);
				holder.priseBtn = (FrameLayout) convertView
						.findViewById(R.id.comment_prise_fl);
				holder.priseImg = (ImageView) convertView
						.findViewById(R.id.newcomment_great_cancle_image);
				holder.unpriseImg = (ImageView) convertView
						.findViewById(R.id.newcomment_great_image);
				holder.priseText = (TextView) convertView
						.findViewById(R.id.newcomment_great_count);
				holder.priseAddOne = (TextView) convertView
						.findViewById(R.id.dianzan_tv);

				holder.floorView = (TextView) convertView.findViewById(R.id.post_content_item_floor);
				holder.timeView = (TextView) convertView.findViewById(R.id.post_content_item_time);

				holder.contentView = (TextView) convertView.findViewById(R.id.post_content_item_text);
				holder.replyView1 = (TextView) convertView.findViewById(R.id.post_content_item_reply1);
				holder.replyView2 = (TextView) convertView.findViewById(R.id.post_content_item_reply2);
				holder.replyView3 = (TextView) convertView.findViewById(R.id.post_content_item_reply3);
				// Order matches the on-screen order; the nested-reply loop indexes this list by i.
				holder.replyGroup.add(holder.replyView1);
				holder.replyGroup.add(holder.replyView2);
				holder.replyGroup.add(holder.replyView3);
				holder.moreView = (TextView) convertView.findViewById(R.id.post_content_item_more);
				holder.dividerView = convertView.findViewById(R.id.post_content_item_divider);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String userName = MapUtils.getString(thisMap, "user");
			String userPhotoUrl = MapUtils.getString(thisMap, "userIcon");
			if (!StringUtils.isBlank(userName))
			{
				holder.userNameView.setText(userName);
			} 
			else
			{
				holder.userNameView.setText("网友");
			}
			if (!StringUtils.isBlank(userPhotoUrl))
			{
				Long timeStamp = System.currentTimeMillis() / 1000000;
				userPhotoUrl += "?timestamp=" + timeStamp;
				imageLoader.displayImage(userPhotoUrl, holder.photoView, null, animateFirstListener);
			}else
			{
				// Resetting to the default icon keeps a recycled view from showing the previous
				// row's avatar.
				holder.photoView.setImageResource(R.drawable.comment_icon_head);
			}

			// The head sits at position 0, so the first reply shows "1F", position 3 shows "3F".
			holder.floorView.setText(position + "F");
			String publishtimeStr = MapUtils.getString(thisMap, "publishtime");
			String displayTime = DateUtils.transRelativeTime(publishtimeStr);
			holder.timeView.setText(displayTime);

			String contentStr = MapUtils.getString(thisMap, "content");
			holder.contentView.setText(contentStr);

			// Reassigned on every bind so a recycled view always targets the row now shown.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PostContentAdapter.this.context,
							BBSReplyActivity.class);
					Bundle bundle = new Bundle();
					// Root id comes from dataList entry 0 at click time, not from this row.
					bundle.putInt("rootID",
							MapUtils.getInteger(dataList.get(0), "fileId"));
					bundle.putInt("parentID",
							MapUtils.getInteger(thisMap, "fileId"));
					bundle.putInt("parentUserID",
							MapUtils.getInteger(thisMap, "userID"));
					bundle.putString("hintText", "回复"
							+ MapUtils.getString(thisMap, "user"));
					intent.putExtras(bundle);
					PostContentAdapter.this.context.startActivity(intent);
				}
			});

			// Queries the provider on every bind so a recycled row shows this row's praised state.
			setPriseButtonBg(MapUtils.getInteger(thisMap, "fileId"),
					holder.unpriseImg, holder.priseImg);
			holder.priseText.setText(MapUtils.getString(thisMap, "countPraise"));
			// Copied to finals so the praise listener acts on this holder's views.
			final TextView counterView = holder.priseText;
			final ImageView unpriseView = holder.unpriseImg;
			final ImageView priseView = holder.priseImg;
			final TextView newDianzan = holder.priseAddOne;
			holder.priseBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					priseClick(thisMap, counterView, unpriseView,
							priseView,newDianzan);
				}
			});
			
			ArrayList<HashMap<String, String>> topDiscussList=null;
			JSONObject jsonObject=JSONObject.parseObject(thisMap.get("topDiscuss"));
			if (jsonObject!=null) {
				String listString=jsonObject.getString("list");
				topDiscussList = JSONArray.parseObject(listString,
						new TypeReference<ArrayList<HashMap<String, String>>>() {
						});
				if (topDiscussList != null && topDiscussList.size() > 0) {
					// The first list entry is dropped before display, so only entries from index 1
					// on are shown and counted.
					topDiscussList.remove(0);
				}
			}

			if (topDiscussList!=null&&topDiscussList.size()>0) {
				holder.dividerView.setVisibility(View.VISIBLE);
				// Hide all three first so a recycled row with fewer replies shows no stale lines.
				for (TextView view : holder.replyGroup) {
					view.setVisibility(View.GONE);
				}

				// Counts after the removal: a list of 4 leaves 3, all shown with "more" visible; a
				// list of 3 leaves 2 and hides "more".
				if (topDiscussList.size() < 3) {
					holder.moreView.setVisibility(View.GONE);
				} else {
					holder.moreView.setVisibility(View.VISIBLE);
				}

				// Shows at most three nested replies, one per TextView in replyGroup.
				for (int i = 0; i < (topDiscussList.size() < 3 ? topDiscussList
						.size() : 3); i++) {
					TextView view = holder.replyGroup.get(i);
					HashMap<String, String> commentMap = topDiscussList.get(i);
					view.setVisibility(View.VISIBLE);
					String userName1 = commentMap.get("user") + "：";
					String contentStr1 = commentMap.get("content");
					String publishtimeStr1 = MapUtils.getString(commentMap,
							"publishtime");
					String displayTime1 = "        "
							+ DateUtils.transRelativeTime(publishtimeStr1);
					
					// Ranges follow the concatenation: with author "Li：" (3 chars), content "ok"
					// (2) and the 8 spaces plus a 2-character time (10), blue covers 0–3, black
					// 3–5, and grey and small 5–15.
					SpannableString ss = new SpannableString(userName1+contentStr1+displayTime1);
					ss.setSpan(blueSpan, 0, userName1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(blackSpan, userName1.length(), userName1.length()+contentStr1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(greySpan, userName1.length()+contentStr1.length(), userName1.length()+contentStr1.length()+displayTime1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(sizeSpan, userName1.length()+contentStr1.length(), userName1.length()+contentStr1.length()+displayTime1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					view.setText(ss);
				}
			} else {
				holder.dividerView.setVisibility(View.GONE);
				holder.moreView.setVisibility(View.GONE);
				for (TextView view : holder.replyGroup) {
					view.setVisibility(View.GONE);
				}
			}

			// Opens the full reply list with this row's fileId as parentId; set even when "more"
			// is hidden.
			holder.moreView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PostContentAdapter.this.context,
							CommentReplyListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("parentId",
							MapUtils.getInteger(thisMap, "fileId"));
					intent.putExtras(bundle);
					PostContentAdapter.this.context.startActivity(intent);
				}
			});
			
			itemView=convertView;
		}
		return itemView;
	}

	private void loadImage() {
	}

	public void setList(ArrayList<HashMap<String, String>> list) {
		// Only the reference changes; the caller must notify the adapter, and attaList is not
		// reset, so head attachments are not rebuilt.
		this.dataList = list;
	}

	/**
	 * Shared by both row types: the head fills photo, name, tag, time, title, content and
	 * imgLayout; reply rows fill the rest.
	 */
	private class ViewHolder {
		ImageView photoView;
		TextView userNameView;
		TextView tagView;
		TextView newDianzan;
		FrameLayout priseBtn;
		ImageView priseImg;
		ImageView unpriseImg;
		TextView priseText;
		TextView priseAddOne;
		ImageView greatCancleView;
		ImageView greatView;
		TextView greatCount;
		TextView floorView;
		TextView timeView;
		TextView titleView;
		TextView contentView;
		TextView replyView1;
		TextView replyView2;
		TextView replyView3;
		TextView moreView;
		View dividerView;
		
		LinearLayout imgLayout;

		/**
		 * Filled once when the holder is created, in reply1–3 order.
		 */
		ArrayList<TextView> replyGroup = new ArrayList<TextView>();
	}

	private void priseClick(HashMap thisMap, TextView greatCount,
			ImageView unpriseView, ImageView priseView,final TextView newDianzan) {
		// Whether the row is already praised is read from the icon's visibility, which
		// setPriseButtonBg or onPostExecute set.
		if (priseView.getVisibility() == View.VISIBLE) {
			Toast.makeText(context, "您已经点过赞了！", Toast.LENGTH_SHORT).show();
		} else {
			// The Handler is created on the clicking thread and hides the "+1" label 1000 ms after
			// the tap, independent of when the request finishes.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					newDianzan.setVisibility(View.GONE);
				}
			}, 1000);
			MyAsyncTask asyncTask = new MyAsyncTask(thisMap, greatCount,
					unpriseView, priseView,newDianzan);
			asyncTask.execute();
		}
	}

	private void setPriseButtonBg(int newsiD, ImageView unpriseView,
			ImageView priseView) {
		// Key is fileId + 2×10^8 as a double, e.g. fileId 123 gives 200000123.0, written into the
		// selection as 2.00000123E8 since Double.toString uses exponent form at 10^7 and above;
		// onPostExecute inserts with the same offset, so lookups match inserts.
		Cursor cursor = context.getContentResolver().query(
				PriseProvider.CONTENT_URI,
				new String[] { "PRISED_NEWSID" },
				"PRISED_NEWSID = "
						+ (newsiD + Math.pow(10, 8) * 2), null, null);
		if (cursor.getCount() > 0) {
			priseView.setVisibility(View.VISIBLE);
			unpriseView.setVisibility(View.GONE);
		} else {
			priseView.setVisibility(View.GONE);
			unpriseView.setVisibility(View.VISIBLE);
		}
		// Closed after reading the count so each bind does not leak a cursor.
		cursor.close();
	}

	private class MyAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {
		private HashMap thisMap;
		private TextView counterView;
		private ImageView unpriseView;
		private ImageView priseView;
		private TextView newDianzan;

		public MyAsyncTask(HashMap thisMap, TextView counterView,
				ImageView unpriseView, ImageView priseView,TextView newDianzan) {
			this.thisMap = thisMap;
			this.counterView = counterView;
			this.unpriseView = unpriseView;
			this.priseView = priseView;
			this.newDianzan=newDianzan;
		}

		@Override
		protected Map<String, String> doInBackground(Void... arg0) {

			// Sent as "-1" when Account.checkAccountInfo returns null.
			String userID = "-1";
			Account acc = Account.checkAccountInfo();
			if (acc != null) {
				userID = acc.getUserId();
			}

			ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
			String fileId = MapUtils.getString(thisMap, "fileId");
			values.add(new BasicNameValuePair("id", fileId));
			values.add(new BasicNameValuePair("type", "2"));
			values.add(new BasicNameValuePair("eventType", "1"));
			values.add(new BasicNameValuePair("userID", userID));
			// Device id is sent alongside userID in every request.
			values.add(new BasicNameValuePair("userOtherID",readApp.deviceId));
			values.add(new BasicNameValuePair("siteID", String
					.valueOf(ReaderApplication.siteid)));

			// Runs on the background thread; the map it returns is read in onPostExecute on the UI
			// thread.
			HashMap<String, String> result = ReaderHelper.clickPrise(
					readApp.columnServer, values);
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			// Only a "success" value of "true" counts; anything else shows the failure toast and
			// leaves count and provider unchanged.
			if (result.get("success").equals("true")) {
				// The count is written back into the row map, e.g. "5" becomes "6", so a later
				// bind shows it even after the views were reused.
				int num = MapUtils.getInteger(thisMap, "countPraise") + 1;
				thisMap.put("countPraise", num + "");
				if (counterView != null) {
					unpriseView.setVisibility(View.GONE);
					priseView.setVisibility(View.VISIBLE);
					newDianzan.setVisibility(View.VISIBLE);
					newDianzan.startAnimation(animation);
					counterView.setText(num + "");
				}

				Uri uri = PriseProvider.CONTENT_URI;
				ContentValues values = new ContentValues();
				values.put(
						"PRISED_NEWSID",
						MapUtils.getInteger(thisMap, "fileId")
								+ Math.pow(10, 8) * 2);
				// Recording the id makes setPriseButtonBg show the praised icon on later binds and
				// makes priseClick refuse a second praise.
				ContentResolver cr = context.getContentResolver();
				cr.insert(uri, values);
			} else {
				Toast.makeText(context, "操作失败！请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so all listener instances share one record of URIs that already
		 * faded in; entries are never removed in this code.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Timestamped avatar URLs change about every 1000 seconds, so an avatar fades in
				// again after each change.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades only on a URI's first completed load; later loads of the same URI show
					// without animation.
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
