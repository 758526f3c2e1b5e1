/*
 * Shows a header row followed by one row per topic, each reporting how many users requested it,
 * its progress and age, and offering sharing. Data enters through the constructor or setData,
 * which append topics and recount selected and finished ones from the "topic" preferences. getView
 * then binds rows, wiring finished rows to open the article and both share icons to
 * quickShowShare, which checks the OS version before showShare builds a OnekeyShare dialog.
 * SubmitCustomerizeAsyncTask posts a request for one topic and, on success, writes the same
 * preference key that computeCount reads.
 */
package com.galvovex.changannet.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.TopicBean;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyQuickCustomerizeNewsAdapter extends BaseAdapter {

	private Context mContext;
	private ReaderApplication readApp;
	private LayoutInflater  mInflater;
	/**
	 * Preferences mapping each topic's file id, as a string, to whether this device has requested
	 * it; read by computeCount and written after a successful submit.
	 */
	private SharedPreferences topicSP;
	/**
	 * Accumulates topics across setData calls; list row n (n ≥ 1) shows element n-1.
	 */
	private List<TopicBean> dataList = new ArrayList<TopicBean>();;
	/**
	 * Label that shows selectCount after a successful submit.
	 */
	private TextView countSelected;
	/**
	 * Number of topics marked requested in preferences; rebuilt on every setData and incremented
	 * by a successful submit.
	 */
	private int selectCount;
	/**
	 * Count shown in the header row; each setData replaces it rather than adding to it.
	 */
	private int finishCountFor24 = 0;
	/**
	 * Number of topics whose creation is finished, recounted by computeCount.
	 */
	private int isFinishCreate = 0;

	/**
	 * The context must be an Activity, because its application is cast to ReaderApplication. With
	 * an empty list setData is skipped, so finishCount is dropped and the header shows 0.
	 */
	public MyQuickCustomerizeNewsAdapter(Context context, List<TopicBean> dataList,int finishCount) {
		this.mContext = context;
		readApp=(ReaderApplication) ((Activity) mContext).getApplication();
		mInflater = LayoutInflater.from(context);
		topicSP=context.getSharedPreferences("topic", Context.MODE_PRIVATE);
		if(dataList.size()>0){
			setData(dataList,finishCount);
		}
	}
	/**
	 * Adds to both counters without resetting them, so callers zero them first, as setData does. A
	 * topic found in preferences gets its check flag set; a topic not found keeps whatever flag it
	 * already had.
	 */
	private void computeCount(){
		for (TopicBean data : dataList) {
			boolean isSelected=topicSP.getBoolean(String.valueOf(data.getFileId()), false);
			if(isSelected){
				selectCount++;
				data.setCheck(isSelected);
			}
			if(data.isFinishCreate()){
				isFinishCreate++;
			}
		}
	}
	/**
	 * Appends rather than replaces: a call with 3 topics followed by one with 2 leaves 5 rows, and
	 * both counters are recomputed over all 5.
	 */
	public void setData(List<TopicBean> newdataList,int finishCount){
		Log.i("AAA", "AAA->setData-0:"+dataList.size());
		Log.i("AAA", "AAA->setData-0:"+newdataList.size());
		for(TopicBean topicBean : newdataList){
			dataList.add(topicBean);
		}
		// Reset here because computeCount only increments.
		selectCount = 0;
		isFinishCreate = 0;
		computeCount();
		finishCountFor24 = finishCount;
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		Log.i("AAA", "AAA->getCount:"+dataList.size());
		// One extra row for the header at position 0, so an empty list still yields 1 row.
		return dataList.size()+1;
	}
	

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// The header is inflated fresh on every call and never given a holder or tag.
		if (position == 0) {
			convertView = mInflater.inflate(R.layout.myquick_customerize, parent, false);
			
			TextView txt_myquick_header = (TextView) convertView.findViewById(R.id.txt_myquick_header);
			txt_myquick_header.setText(mContext.getString(R.string.app_name_plus)+"24小时内已为您定制了"+finishCountFor24+"条新闻");
			Log.i("AAA", "AAA-mytopic-getView-0:");
		} else {

			// A recycled view is reused only when its id equals the header layout's resource id;
			// otherwise a new item row is inflated and a new holder is stored in its tag.
			if (convertView == null || convertView.getId() != R.layout.myquick_customerize) {
				convertView = mInflater.inflate(R.layout.customerize_list_item, parent, false);
				Log.i("AAA", "AAA-mytopic-getView-1:");
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.tv_cst_title);
				holder.userCount = (TextView) convertView.findViewById(R.id.tv_cst_num);
				holder.time = (TextView) convertView.findViewById(R.id.tv_cst_time);
				holder.choiced = (RadioButton) convertView.findViewById(R.id.rb_cst_choiced);
				holder.relative_cst_num = (LinearLayout) convertView.findViewById(R.id.relative_cst_num);
				holder.img_cst_selected = (ImageView) convertView.findViewById(R.id.img_cst_selected);
				holder.img_cst_unselected = (ImageView) convertView.findViewById(R.id.img_cst_unselected);
				holder.mask = convertView.findViewById(R.id.ll_cst_finished_mask);
				holder.tv_cst_show_button = (TextView) convertView.findViewById(R.id.tv_cst_show_button);
				holder.iv_cst_share_complete = (ImageView) convertView.findViewById(R.id.iv_cst_share_complete);
				holder.iv_cst_share_nomal = (ImageView) convertView.findViewById(R.id.iv_cst_share_nomal);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.pb_cst_progress);
				convertView.setTag(holder);
			} else {
				Log.i("AAA", "AAA-mytopic-getView-2:");
				holder = (ViewHolder) convertView.getTag();
			}
			// Shift by one to skip the header row.
			final TopicBean data = dataList.get(position-1);
			Log.i("AAA", "AAA-mytopic-getView-3:"+data.getFileId());
			holder.img_cst_selected.setVisibility(View.VISIBLE);
			holder.img_cst_unselected.setVisibility(View.GONE);

			holder.title.setText(data.getTitle());
			holder.userCount.setText(String.valueOf(data.getCount()) + "人已定制");
			Log.i("AAA","AAA-mytopic-getView-time:"+data.getPublishtime());
			holder.time.setText(data.getRelativeTime());
			holder.choiced.setChecked(data.isCheck());
			holder.progress.setProgress(data.getPercentage());

			holder.choiced.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				}
			});

			// Finished topics get a visible, clickable mask and a show button, and both open the
			// article through startNewsContent; unfinished topics hide the mask and turn off its
			// clicks.
			if (data.isFinishCreate()) {
				holder.mask.setClickable(true);
				holder.mask.setVisibility(View.VISIBLE);

				holder.relative_cst_num.setBackgroundResource(R.drawable.quick_item_top_yining);
				holder.iv_cst_share_complete.setVisibility(View.VISIBLE);
				holder.iv_cst_share_nomal.setVisibility(View.GONE);

				holder.mask.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						readApp.startNewsContent(mContext, data.getContentUrl(), data.getArticleID(), data.getArticleUrl(),data.getTitle(),data.getFileId());
					}
				});

				holder.tv_cst_show_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.i("AAAAA", "AAAA---quick---data--:"+data.getContentUrl()+","+data.getArticleID()+","+data.getArticleUrl()+","+data.getTitle());
						readApp.startNewsContent(mContext, data.getContentUrl(), data.getArticleID(), data.getArticleUrl(),data.getTitle(),data.getFileId());
					}
				});

			} else {
				holder.iv_cst_share_complete.setVisibility(View.GONE);
				holder.iv_cst_share_nomal.setVisibility(View.VISIBLE);
				holder.mask.setVisibility(View.GONE);
				holder.mask.setClickable(false);
			}
			holder.iv_cst_share_complete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Account account = Account.checkAccountInfo();
					String userId = null;
					String nickName = null;
					String userPhoto = null;
					if (account != null) {
						userId = account.getUserId();
						nickName = account.getNickName();
						userPhoto = account.getUserPhoto();
					}

					if (userId != null) {
						if (userId.equals("")) {
						}
					}

					if (nickName != null) {
						if (nickName.equals("")) {
						}
					}

					if (userPhoto != null) {
						if (userPhoto.equals("")) {
						}
					}
					// Share text for a finished topic: the formatted title line, a newline, then
					// the article URL.
					String already_cst = String.format(mContext.getResources().getString(R.string.quick_share_finish_content),data.getTitle()) + "\n" + data.getArticleUrl();
					quickShowShare(data, already_cst);


				}
			});

			holder.iv_cst_share_nomal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Account account = Account.checkAccountInfo();
					String userId = null;
					String nickName = null;
					String userPhoto = null;
					Log.i("AAAA", "AAAA----myquick-iv_cst_share_nomal:"+String.valueOf(account));

					if (account != null) {
						userId = account.getUserId();
						nickName = account.getNickName();
						userPhoto = account.getUserPhoto();
					}
					if (userId != null) {
						if (userId.equals("")) {
						}
					}

					if (nickName != null) {
						if (nickName.equals("")) {
						}
					}

					if (userPhoto != null) {
						if (userPhoto.equals("")) {
						}
					}
					// For an unfinished topic the appended link is the app's share address instead
					// of the article URL.
					String now_cst = String.format(mContext.getResources().getString(R.string.quick_share_unfinish_content),data.getTitle()) + "\n" + readApp.shareAppAddressesUrl;
					Log.i("AAAA", "AAAA----myquick-now_cst:"+now_cst);
					
					quickShowShare(data, now_cst);
					
				}
			});
		}
		return convertView;
	}

	/**
	 * Refuses to share on old OS versions by parsing the release string; otherwise opens the
	 * interactive share dialog with no preselected platform.
	 */
	private void quickShowShare(TopicBean data,String content) {

		String strVer = Build.VERSION.RELEASE;
		// Cuts the release string at its second dot: "4.4.2" gives "4.4" and "2.3.7" gives "2.3".
		// "5" has no dot, so both searches return -1 and the string is kept whole.
		int nIndex = strVer.indexOf('.', strVer.indexOf('.') + 1);
		if (-1 != nIndex)
			strVer = strVer.substring(0, nIndex);

		// Below 3.9 (for example 2.3) only a toast is shown; 4.4 passes on to showShare.
		if (Double.parseDouble(strVer) < 3.9) {
			Toast.makeText(mContext, "此功能支持andriod4.0以上系统，请升级系统版本。", 3000).show();
			return;
		}

		showShare(false, null, content,data);
	}

	@SuppressLint("NewApi")
	private void showShare(boolean silent, String platform, final String content,final TopicBean data) {
		OnekeyShare oks = new OnekeyShare();

		oks.setTitle(content);
		oks.setText(content);

		// The title link falls back to the app share address when the article URL is null or
		// empty.
		if(data.getArticleUrl()!=null&&!data.getArticleUrl().equals("")){
			oks.setTitleUrl(data.getArticleUrl());
		}else{
			oks.setTitleUrl(readApp.shareAppAddressesUrl);
		}

		oks.setSilent(silent);

		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.addHiddenPlatform(TencentWeibo.NAME);

		Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo_share_copylink);
		String label = mContext.getResources().getString(R.string.logo_share_copylink);
		// An extra copy-link entry puts the full share text on the clipboard, labelled with the
		// app name.
		View.OnClickListener listener = new View.OnClickListener() {

			@SuppressLint("NewApi")
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);

				ClipData clip = ClipData.newPlainText(mContext.getString(R.string.app_name_plus), content);
				cmb.setPrimaryClip(clip);

				Toast.makeText(mContext, "所选内容已成功复制到剪贴板", Toast.LENGTH_SHORT).show();

			}
		};
		oks.setCustomerLogo(logo, logo, label, listener);

		// Per-platform overrides: Sina Weibo, Wechat Moments, QQ and Wechat get the topic title,
		// the share text and the local logo image; SMS and email get the title, the text and the
		// article URL with no image; other platforms keep the defaults set above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

				if (SinaWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setTitle(data.getTitle());
					paramsToShare.setText(content);
					paramsToShare.setImagePath(getLocalImagePath());
				} else if (WechatMoments.NAME.equals(platform.getName())) {
					paramsToShare.setTitle(data.getTitle());
					paramsToShare.setText(content);
					paramsToShare.setImagePath(getLocalImagePath());
				} else if (QQ.NAME.equals(platform.getName())) {
					paramsToShare.setTitle(data.getTitle());
					paramsToShare.setText(content);
					paramsToShare.setImagePath(getLocalImagePath());
				} else if (Wechat.NAME.equals(platform.getName())) {
					paramsToShare.setTitle(data.getTitle());
					paramsToShare.setText(content);
					paramsToShare.setImagePath(getLocalImagePath());

				} else if (ShortMessage.NAME.equals(platform.getName()) || Email.NAME.equals(platform.getName())) {
					paramsToShare.setTitle(data.getTitle());
					paramsToShare.setText(content);
					paramsToShare.setTitleUrl(data.getArticleUrl());
				}
			}

			@SuppressWarnings("unused")
			private boolean needTextUrl(String name) {
				return !"Wechat".equals(name) && !"WechatMoments".equals(name);
			}
		});

		// Shown with the application context rather than the adapter's own context.
		oks.show(mContext.getApplicationContext());

	}

	/**
	 * Writes the app icon as a JPEG at quality 70 into a file named from the site id, only when
	 * that file is absent, and returns its path, so later calls reuse the same file.
	 */
	private String getLocalImagePath() {
		String folderName = "FounderReader" + File.separator;
		String fileName = ReaderApplication.siteid+"_nflogo";

		Bitmap bmp = null;
		File f = null;
		try {
			f = FileUtils.getFile(mContext, folderName, fileName, FileUtils.STORE_PLACE_PHONE);
			if (!f.exists()) {
				bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
				FileOutputStream out = new FileOutputStream(f);
				bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return f.getAbsolutePath();
	}

	/**
	 * Caches a row's child views on the row tag, so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView title;
		public TextView userCount;
		public TextView time;
		public RadioButton choiced;
		public ImageView img_cst_selected;
		public ImageView img_cst_unselected;
		public ProgressBar progress;
		public View mask;
		public TextView tv_cst_show_button;
		public ImageView iv_cst_share_complete;
		public ImageView iv_cst_share_nomal;
		public LinearLayout relative_cst_num;
	}

	/**
	 * Submits a request for one topic off the UI thread and, on success, records it and refreshes
	 * the list; img_cst_selected is the row image made visible afterwards.
	 */
	class SubmitCustomerizeAsyncTask extends AsyncTask<Object, Void, Object> {
		TopicBean topic;
		ImageView img_cst_selected;

		public SubmitCustomerizeAsyncTask(TopicBean topic, ImageView img_cst_selected) {
			this.topic = topic;
			this.img_cst_selected = img_cst_selected;
		}

		@Override
		protected Object doInBackground(Object... params) {
			Account account = Account.checkAccountInfo();
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("siteID", "" + ReaderApplication.siteid));
			data.add(new BasicNameValuePair("id", "" + topic.getFileId()));
			data.add(new BasicNameValuePair("longitude", ""+readApp.locationUtil.getLongitude()));
			data.add(new BasicNameValuePair("latitude", ""+readApp.locationUtil.getLatitude()));
			data.add(new BasicNameValuePair("location", readApp.locationUtil.getLocationStr()));
			// userID is sent as "-1" in both branches; only userName depends on whether an account
			// exists, falling back to a fixed name.
			if (account != null) {
				data.add(new BasicNameValuePair("userID", "-1"));
				data.add(new BasicNameValuePair("userName", account.getNickName()));
			} else {
				data.add(new BasicNameValuePair("userID", "-1"));
				data.add(new BasicNameValuePair("userName", "安卓未登录用户"));
			}
			data.add(new BasicNameValuePair("device", readApp.deviceId));
			// The topic's check flag is set whatever the returned result.
			boolean result = ReaderHelper.subTopic(readApp.columnServer, data);
			topic.setCheck(true);
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			if ((Boolean) result) {
				// Persisted under the file-id key that computeCount reads, so the selection is
				// restored when the data is loaded again.
				topicSP.edit().putBoolean(String.valueOf(topic.getFileId()),true).commit();
				selectCount++;
				countSelected.setText(String.valueOf(selectCount));
				Toast.makeText(mContext, "恭喜您已定制此条新闻，记者将为您快速报道此条新闻！", Toast.LENGTH_SHORT).show();
				img_cst_selected.setVisibility(View.VISIBLE);
				notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, "订阅失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
