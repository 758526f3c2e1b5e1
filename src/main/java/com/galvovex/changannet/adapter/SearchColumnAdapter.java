/*
 * Shows searched columns as list rows, each with a name, a description, an image and a subscribe
 * or unsubscribe button, and opens the column's news list when a row is tapped. Whether a row
 * shows subscribe or unsubscribe depends on the application-wide readApp.subscribeColumn list. A
 * button tap starts one of the two AsyncTasks. That task posts a form to readApp.columnServer off
 * the main thread, then on the main thread updates the shared list and calls notifyDataSetChanged.
 * The re-render swaps the buttons. User id, login name and device IMEI are read once in the
 * constructor and sent with the requests.
 */
package com.galvovex.changannet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.common.ToastUtils;
import com.galvovex.changannet.sideshow.SideNewsListActivity;
import com.galvovex.changannet.util.YxyUtils;
import com.galvovex.changannet.view.SelfadaptionImageView;
import com.galvovex.changannet.view.TypefaceTextView;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchColumnAdapter extends BaseAdapter {
	/**
	 * Row data; may be null, in which case getCount reports 0 rows.
	 */
	private ArrayList<Column> columns;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Shared application state used here: subscribeColumn, isSubscribe, columnServer,
	 * locationUtil, siteid and thisAttName.
	 */
	private ReaderApplication readApp = null;
	private String TAG = "SearchColumnAdapter";
	private List<String> mKeyWords = null;
	/**
	 * Stays "-1", and userName stays empty, when checkAccountInfo finds no account at
	 * construction; they are not refreshed if the user logs in later.
	 */
	private String userId = "-1";
	// 用户登录名
	private String userName = "";
	private String phoneIMEI = "";

	/**
	 * mContext is cast to Activity, so it must be an Activity, or construction throws
	 * ClassCastException.
	 */
	public SearchColumnAdapter(ReaderApplication readApp, Context mContext,
							   ArrayList<Column> columns) {
		this.readApp = readApp;
		this.mActivity = (Activity) mContext;
		this.mContext = mContext;
		this.columns = columns;

		Account account = Account.checkAccountInfo();
		if (account != null) {
			userId = account.getUserId();
			userName = account.getLoginName();
		}
		phoneIMEI = YxyUtils.getIMEI(mContext);
	}

	/**
	 * 设置搜索关键字
	 * 
	 * @param mKeyWords
	 */
	public void setSearchKeyWords(List<String> mKeyWords) {
		this.mKeyWords = mKeyWords;
	}

	/**
	 * 更新或设置数据
	 * 
	 * @param columns
	 */
	public void setColumns(ArrayList<Column> columns) {
		// Only replaces the reference; the caller must call notifyDataSetChanged for the list to
		// redraw.
		this.columns = columns;
	}

	@Override
	public int getCount() {
		return columns == null ? 0 : columns.size();
	}

	@Override
	public Object getItem(int position) {
		return columns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call instead of reusing convertView, so each row's
		// listeners close over exactly that position's column.
		convertView = View.inflate(mContext, R.layout.searchcolumn_listitem,
				null);

		TypefaceTextView textColumnName = (TypefaceTextView) convertView
				.findViewById(R.id.searchcolumn_item_columnname);
		SelfadaptionImageView imageView = (SelfadaptionImageView) convertView
				.findViewById(R.id.searchcolumn_item_image);
		TypefaceTextView textInfo = (TypefaceTextView) convertView
				.findViewById(R.id.searchcolumn_item_info);

		ImageView add = (ImageView) convertView
				.findViewById(R.id.searchcolumn_right_add);
		ImageView cancel = (ImageView) convertView
				.findViewById(R.id.searchcolumn_right_cancel);

		final Column column = columns.get(position);

		if (column != null) {
			String columnName = column.getColumnName();
			String columnInfo = column.getDescription();

			// A blank name or description leaves whatever text the layout defines.
			if (!StringUtils.isBlank(columnName)) {
				textColumnName.setText(columnName);
			}
			if (!StringUtils.isBlank(columnInfo)) {
				textInfo.setText(columnInfo);
			}

			// Prefers the high-resolution image URL and falls back to the normal one when it is
			// blank; nflogo shows while loading.
			String imageUrl = column.getHighColumnImgUrl();
			if (StringUtils.isBlank(imageUrl)) {
				imageUrl = column.getColumnImgUrl();
			}
			/* 加载图片 */
			Glide.with(mContext).load(imageUrl).centerCrop().crossFade()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.nflogo).into(imageView);
			
			/* 判断订阅状态，已订阅则显示取消订阅按钮 */
			if ((readApp.subscribeColumn != null && readApp.subscribeColumn.size() > 0)
					&& readApp.subscribeColumn.contains(column)) {
				// The subscribed state shows only the cancel button, unsubscribed shows only add;
				// the contains check is against the shared list the tasks update.
				add.setVisibility(View.GONE);
				cancel.setVisibility(View.VISIBLE);
			} else {
				add.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.GONE);
			}

			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set to true on either tap before the request, whatever the request's
					// outcome.
					readApp.isSubscribe = true;
					int columnId = column.getColumnID();
					String columnName = column.getColumnName();
					
					Log.i(TAG, "onClick: position:"+position+",columnId:"+columnId+",columnName:"+columnName);
					// The views are handed to the task, but the visible switch happens through
					// notifyDataSetChanged and the contains check above.
					new submitSubscribeColumn(add, cancel).execute(column);
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					readApp.isSubscribe = true;
					int columnId = column.getColumnID();
					String columnName = column.getColumnName();
					Log.i(TAG, "onClick: position:"+position+",columnId:"+columnId+",columnName:"+columnName);
					new cancelSubscribeColumn(add, cancel).execute(column);
				}
			});
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				Bundle bdl = new Bundle();
				// The column id is passed as a string and the whole column serialized; thisAttName
				// is set on the application before the activity starts.
				bdl.putString("thisAttID", "" + column.getColumnID());
				bdl.putString("notAgainShowTitleBar", "true");
				bdl.putBoolean("isFromSubscribe", true);
				bdl.putSerializable("columnSubscribe", column);
				it.putExtras(bdl);
				it.setClass(mContext, SideNewsListActivity.class);
				readApp.thisAttName = column.getColumnName();
				mActivity.startActivity(it);
			}
		});
		return convertView;
	}

	/**
	 * 订阅栏目添加到我的订阅 
	 * @param columnId
	 * @return
	 */
	private ArrayList<NameValuePair> getSumbitSubscribeMap(int columnId) {

		// Form for the topicSub endpoint: site id, column id, type 1, current longitude, latitude
		// and location text, user id and name, and device IMEI.
		ArrayList<NameValuePair> subsscribeInfo = new ArrayList<NameValuePair>();
		String s = "" + columnId;
		subsscribeInfo.add(new BasicNameValuePair("siteID",
												   "" + ReaderApplication.siteid));
		subsscribeInfo.add(new BasicNameValuePair("id", ""+s));
		subsscribeInfo.add(new BasicNameValuePair("type", 1+""));
		subsscribeInfo.add(new BasicNameValuePair("longitude", ""
				+ readApp.locationUtil.getLongitude()));
		subsscribeInfo.add(new BasicNameValuePair("latitude", ""
				+ readApp.locationUtil.getLatitude()));
		subsscribeInfo.add(new BasicNameValuePair("location", ""
				+ readApp.locationUtil.getLocationStr()));
		subsscribeInfo.add(new BasicNameValuePair("userID", userId));
		subsscribeInfo.add(new BasicNameValuePair("userName", userName));
		subsscribeInfo.add(new BasicNameValuePair("device", phoneIMEI));
		return subsscribeInfo;
	}
	
	/**
	 * 取消订阅栏目删除我的订阅 
	 * @param columnId
	 * @return
	 */
	private ArrayList<NameValuePair> getCancelSubscribeMap(int columnId) {

		// The cancel form carries only site, column id, type 1 and device, with no user fields.
		ArrayList<NameValuePair> cancelSubscribeInfo = new ArrayList<NameValuePair>();
		String s = "" + columnId;
		cancelSubscribeInfo.add(new BasicNameValuePair("siteID",
												   "" + ReaderApplication.siteid));
		cancelSubscribeInfo.add(new BasicNameValuePair("id", ""+s));
		cancelSubscribeInfo.add(new BasicNameValuePair("type", 1+""));
		cancelSubscribeInfo.add(new BasicNameValuePair("device", phoneIMEI));
		return cancelSubscribeInfo;
	}

	/**
	 * 订阅栏目添加到我的订阅 
	 * 
	 */
	private class submitSubscribeColumn extends
			AsyncTask<Column, HashMap<String, String>, HashMap<String, String>> {
		ImageView add;
		ImageView cancel;
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask runs these in order, so the
		 * value is visible there.
		 */
		Column tempColumn;

		public submitSubscribeColumn(ImageView add, ImageView cancel) {
			this.add = add;
			this.cancel = cancel;
		}

		@Override
		protected HashMap<String, String> doInBackground(Column... params) {
			tempColumn = params[0];
			// The endpoint is the columnServer prefix with "topicSub" appended directly, so
			// columnServer must end with a separator.
			String submitServer = readApp.columnServer + "topicSub";
			HttpUtils httpUtils = new HttpUtils();
			HashMap<String, String> result = httpUtils.httpPostForm(
					submitServer, getSumbitSubscribeMap(params[0].getColumnID()));
			// Builds the parameter list a second time just for the log line.
			Log.i(TAG, "doInBackground: submitServer:"+submitServer+",订阅map:"+getSumbitSubscribeMap(params[0].getColumnID()));
			Log.i(TAG, "doInBackground: result:"+result);

			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			// Null or empty reply shows the failure toast; a non-empty reply shows the success
			// toast and records the column only when "success" is exactly "true", and otherwise
			// shows nothing.
			if (result != null && result.size() > 0) {
				if (result.containsKey("success")) {
					String code = result.get("success");

					if (!StringUtils.isBlank(code)) {
						if ("true".equals(code)) {
							ToastUtils.toastShow(mContext, "订阅成功");
							notifyDataSetChanged();
							
							Log.i(TAG, "onPostExecute: tempColumn:"+tempColumn);
							// Adding to the shared list is what makes getView show the cancel
							// button for this column on the next render.
							readApp.subscribeColumn.add(tempColumn);
							Log.i(TAG, "onPostExecute: readApp.subscribeColumn:"+readApp.subscribeColumn);
						}
					}
				}
			} else {
				ToastUtils.toastShow(mContext, "订阅失败");
			}

		}

	}
	
	/**
	 * 取消订阅栏目删除我的订阅 
	 * 
	 */
	private class cancelSubscribeColumn extends
			AsyncTask<Column, HashMap<String, String>, HashMap<String, String>> {
		ImageView add;
		ImageView cancel;
		Column tempColumn;

		public cancelSubscribeColumn(ImageView add, ImageView cancel) {
			this.add = add;
			this.cancel = cancel;
		}

		@Override
		protected HashMap<String, String> doInBackground(Column... params) {
			tempColumn = params[0];
			// Same flow as subscribing, against the "topicSubCancel" endpoint with the smaller
			// form.
			String submitServer = readApp.columnServer + "topicSubCancel";
			HttpUtils httpUtils = new HttpUtils();
			HashMap<String, String> result = httpUtils.httpPostForm(
					submitServer, getCancelSubscribeMap(params[0].getColumnID()));
			Log.i(TAG, "doInBackground: submitServer:"+submitServer+",map:"+getCancelSubscribeMap(params[0].getColumnID()));
			Log.i(TAG, "doInBackground: result:"+result);
			
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			if (result != null && result.size() > 0) {
				if (result.containsKey("success")) {
					String code = result.get("success");

					if (!StringUtils.isBlank(code)) {
						if ("true".equals(code)) {
							ToastUtils.toastShow(mContext, "取消订阅成功");
							notifyDataSetChanged();

							Log.i(TAG, "onPostExecute: tempColumn:"+tempColumn);
							// Removing from the shared list restores the add button on the next
							// render.
							readApp.subscribeColumn.remove(tempColumn);
							Log.i(TAG, "onPostExecute: readApp.subscribeColumn:"+readApp.subscribeColumn);
						}
					}
				}
			} else {
				ToastUtils.toastShow(mContext, "取消订阅失败");
			}


		}

	}
}
