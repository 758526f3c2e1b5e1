/*
 * Backs a subscription list whose row 0 is a header and whose later rows each show one TopicBean.
 * A topic's selected state comes from the "topic" SharedPreferences, keyed by its file id; the
 * selected topics are counted into selectCount and shown in the header. Tapping an unselected
 * row's icon starts SubmitCustomerizeAsyncTask, which sends the request off the main thread. On
 * success it saves the flag, raises both counts and refreshes the list. The share icons build a
 * message and pass it through quickShowShare to the one-key share panel.
 */
package com.galvovex.changannet.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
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
import cn.sharesdk.framework.PlatformActionListener;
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
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.TopicBean;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.sideshow.MyQuickCustomerizeNewsActivity;
import com.galvovex.changannet.sideshow.QuickHelpActivity;
import com.galvovex.changannet.util.TaskSubmitUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CustomerizeNewsAdapter extends BaseAdapter implements
		PlatformActionListener {

	/**
	 * Set just before a submission starts and cleared when it finishes, whether it succeeded or
	 * not, so only one subscription request runs at a time.
	 */
	private boolean isSubscribing = false;
	private List<TopicBean> dataList;
	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout ll_quick_help,ll_my_quick_completed;
	private SharedPreferences topicSP;
	/**
	 * Reassigned each time the header row is built, so onPostExecute writes to the most recently
	 * inflated header.
	 */
	private TextView countSelected;
	/**
	 * Raised in computeCount and after each successful subscription; no shown code lowers it.
	 */
	private int selectCount;
	
	private ReaderApplication readApp;

	public CustomerizeNewsAdapter(Context context, List<TopicBean> dataList) {
		mContext = context;
		// The cast requires the given context to be an Activity, otherwise a ClassCastException is
		// thrown.
		readApp = (ReaderApplication) ((Activity)mContext).getApplication();
		mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
		topicSP = context.getSharedPreferences("topic", context.MODE_PRIVATE);
		if(dataList.size()>0){
			computeCount();
		}
	}
	
	/**
	 * Marks each bean whose file-id key is stored as true and counts it; for example, three stored
	 * true keys give selectCount 3. A second call would count them again.
	 */
	private void computeCount(){
		for (TopicBean data : dataList) {
			boolean isSelected = topicSP.getBoolean(String.valueOf(data.getFileId()), false);
			if (isSelected) {
				selectCount++;
				data.setCheck(isSelected);
			}
		}
	}

	@Override
	public int getCount() {
		// The extra row is the header, so five topics give six rows, and positions 1..5 map to
		// list indexes 0..4.
		return dataList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers cannot reach beans through this method; rows
		// read dataList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The header is inflated fresh on every call and any recycled view is ignored.
		if (position == 0) {

			convertView = mInflater.inflate(R.layout.customerize_list_item_first, null);
			TextView count = (TextView) convertView.findViewById(R.id.tv_cst_data_count);
			//定制个数
			countSelected = (TextView) convertView.findViewById(R.id.tv_cst_data_count_selected);
			//新手帮助模块
			ll_quick_help = (LinearLayout) convertView.findViewById(R.id.ll_quick_help);
			//我的定制模块
			ll_my_quick_completed = (LinearLayout) convertView.findViewById(R.id.ll_my_quick_completed);
			//定制个数
			countSelected.setText(String.valueOf(selectCount));
			// Counts from 1 to 9 get a leading zero, so 7 shows "07", while 0 stays "0" and 12
			// stays "12".
			String mCount = String.valueOf(dataList.size());
			if(dataList.size()<10&&dataList.size()>0){
				mCount = "0"+mCount;
			}
			//最多定制个数
			count.setText(mCount);
			
			//新手帮助
			ll_quick_help.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, QuickHelpActivity.class);
					mContext.startActivity(intent);
				}
			});
			
			// 我的订阅
			ll_my_quick_completed.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Users who are not logged in are sent to the login screen instead of their
					// subscription list.
					if (!ReaderApplication.isLogin) {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, MyQuickCustomerizeNewsActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
			
		} else {
			final ViewHolder holder;
			// Builds a new item row and its ViewHolder when convertView is null or its id differs
			// from the header layout id; otherwise it reuses the holder stored in the tag.
			if (convertView == null || convertView.getId() != R.layout.customerize_list_item_first) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.customerize_list_item, null);
				
				holder.title = (TextView) convertView.findViewById(R.id.tv_cst_title);
				holder.userCount = (TextView) convertView.findViewById(R.id.tv_cst_num);
				holder.time = (TextView) convertView.findViewById(R.id.tv_cst_time);
				holder.choiced = (RadioButton) convertView.findViewById(R.id.rb_cst_choiced);
				holder.relative_cst_num=(LinearLayout) convertView.findViewById(R.id.relative_cst_num);
				holder.img_cst_selected=(ImageView) convertView.findViewById(R.id.img_cst_selected);
				holder.img_cst_unselected=(ImageView) convertView.findViewById(R.id.img_cst_unselected);
				holder.mask =  convertView.findViewById(R.id.ll_cst_finished_mask);
				holder.tv_cst_show_button =  (TextView) convertView.findViewById(R.id.tv_cst_show_button);
				holder.iv_cst_share_complete =  (ImageView)convertView.findViewById(R.id.iv_cst_share_complete);
				holder.iv_cst_share_nomal =  (ImageView) convertView.findViewById(R.id.iv_cst_share_nomal);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Subtracts one to skip the header row.
			final TopicBean data = dataList.get(position - 1);
			holder.time.setText(data.getRelativeTime());
			holder.title.setText(data.getTitle());
			// Shows the stored count plus one, so a count of 4 displays as 5.
			holder.userCount.setText(String.valueOf(data.getCount() + 1) + "人已定制");
			holder.choiced.setChecked(data.isCheck());
			// Exactly one of the selected and unselected icons is visible, depending on the bean's
			// check flag.
			if(data.isCheck()){
				holder.img_cst_selected.setVisibility(View.VISIBLE);
				holder.img_cst_unselected.setVisibility(View.GONE);
			}else{
				holder.img_cst_selected.setVisibility(View.GONE);
				holder.img_cst_unselected.setVisibility(View.VISIBLE);
			}
			
			final ViewHolder clickHolder = holder;

			/**未订阅，点击订阅*/
			holder.img_cst_unselected.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 // Already checked topics, finished topics, and taps made while another
					 // submission runs all get the same refusal toast.
					 if(data.isCheck()||data.isFinishCreate()||isSubscribing){
						 Toast.makeText(mContext, "抱歉，您今天来晚了，下次早点来定制吧", Toast.LENGTH_SHORT).show();
					 }else{ //新开启一个任务执行订阅
						 isSubscribing = true;
						 Log.i("AAAAA", "AAAA-----1233444");
						 // The row's views go to the task so it can update this row directly once
						 // the server answers.
						 new SubmitCustomerizeAsyncTask(data, clickHolder.img_cst_selected,clickHolder.userCount,data.getCount(),clickHolder.iv_cst_share_nomal).execute();
					 }
				}
			});
			/** 订阅成功 */
			holder.img_cst_selected.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(mContext, "您已订阅", Toast.LENGTH_SHORT).show();
					 // Removes its own listener after the first tap, so later taps do nothing
					 // until getView binds the row again.
					 v.setOnClickListener(null);
				}
			});

			holder.choiced.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				}
			});

			// Read before the branch and applied to the progress bar after it.
			int percentage = data.getPercentage();

			// For a finished topic a clickable mask covers the row; only subscribers see the
			// finished-share icon and the show button.
			if (data.isFinishCreate()) {
				holder.mask.setClickable(true);
				holder.mask.setVisibility(View.VISIBLE);
				holder.relative_cst_num.setBackgroundResource(R.drawable.quick_item_top_yining);
				if(!data.isCheck()){
					holder.iv_cst_share_complete.setVisibility(View.GONE);
					holder.iv_cst_share_nomal.setVisibility(View.GONE);
					holder.tv_cst_show_button.setVisibility(View.GONE);
				
				}else{
					holder.iv_cst_share_complete.setVisibility(View.VISIBLE);
					holder.iv_cst_share_nomal.setVisibility(View.GONE);
					holder.tv_cst_show_button.setVisibility(View.VISIBLE);
				}
				holder.mask.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(data.isCheck()){
							// Only subscribers can open the article; everyone else gets a toast
							// instead.
							readApp.startNewsContent(mContext, data.getContentUrl(), data.getArticleID(), data.getArticleUrl(), data.getTitle(), data.getFileId());
						}else{
							Toast.makeText(mContext, "抱歉，该新闻仅供定制用户阅读，下次记得来早点来定哦!", Toast.LENGTH_SHORT).show();
						}
					}
				});
				holder.tv_cst_show_button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
							if(data.isCheck()){
								readApp.startNewsContent(mContext, data.getContentUrl(), data.getArticleID(), data.getArticleUrl(), data.getTitle(), data.getFileId());
							}else{
								Toast.makeText(mContext, "抱歉，您今天来晚了，下次早点来定制吧", Toast.LENGTH_SHORT).show();
							}
					}
				});
			} else {
				// For a topic still in progress, only subscribers see the in-progress share icon,
				// and the mask is hidden and made unclickable so the row itself receives taps.
				if(!data.isCheck()){
					holder.iv_cst_share_complete.setVisibility(View.GONE);
					holder.iv_cst_share_nomal.setVisibility(View.GONE);
				}else{
					holder.iv_cst_share_complete.setVisibility(View.GONE);
					holder.iv_cst_share_nomal.setVisibility(View.VISIBLE);
				}
				holder.mask.setVisibility(View.GONE);
				holder.mask.setClickable(false);
			}
			holder.progress = (ProgressBar) convertView.findViewById(R.id.pb_cst_progress);
			holder.progress.setProgress(percentage);
			
			//完成定制时的分享
			holder.iv_cst_share_complete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(data.isCheck()){
						// When no account is found, the three account fields stay null.
						Account account = Account.checkAccountInfo();
						String cst_account_id = null;
						String cst_account_name = null;
						String cst_account_icon = null;
						if (account!= null) {
							cst_account_id = account.getUserId();
							cst_account_name = account.getNickName();
							cst_account_icon = account.getUserPhoto();
						}
						if (cst_account_id != null && cst_account_id.equals("")) {

						}
						if (cst_account_name != null && cst_account_name.equals("")) {

						}
						if (cst_account_icon != null && cst_account_icon.equals("")) {

						}
						// 分享内容
						String  already_cst = String.format(mContext.getResources().getString(R.string.quick_share_finish_content),data.getTitle())
						+"\n"+
						data.getArticleUrl();
						
						// The finished-topic message is the formatted title, then a newline, then
						// the article URL.
						quickShowShare(data, already_cst);
					}else{
						Toast.makeText(mContext, "抱歉，您今天来晚了，下次早点来定制吧", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			//未完成的分享
			holder.iv_cst_share_nomal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(data.isCheck()){
						Account account = Account.checkAccountInfo();
						String cst_account_id = null;
						String cst_account_name = null;
						String cst_account_icon = null;
						if (account!= null) {
							cst_account_id = account.getUserId();
							cst_account_name = account.getNickName();
							cst_account_icon = account.getUserPhoto();
						}
						if (cst_account_id != null && cst_account_id.equals("")) {

						}
						if (cst_account_name != null && cst_account_name.equals("")) {

						}
						if (cst_account_icon != null && cst_account_icon.equals("")) {

						}
						// 分享内容
						String  now_cst = String.format(mContext.getResources().getString(R.string.quick_share_unfinish_content),data.getTitle())
						+"\n"+
								readApp.shareAppAddressesUrl;
						// The in-progress message ends with the app's share address instead of the
						// article URL.
						quickShowShare(data, now_cst);
					}else{
						Toast.makeText(mContext, "您没有定制此条新闻,不能分享", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		return convertView;
	}
	
	/**
	 * Shortens the release string to major.minor before comparing it: "4.4.2" has its second dot
	 * at index 3 and becomes 4.4, which passes; "2.3.6" becomes 2.3 and gets the toast. A string
	 * with one dot, such as "5.0", is kept whole. Double.parseDouble throws NumberFormatException
	 * if the result is not numeric.
	 */
	private void quickShowShare(final TopicBean data,String content) {
		String strVer = android.os.Build.VERSION.RELEASE;
		int nIndex = strVer.indexOf('.', strVer.indexOf('.') + 1 );
 
		if( -1 != nIndex) {
			strVer = strVer.substring(0, nIndex);
		} 
 
		if( Double.parseDouble(strVer) < 3.9) {
			Toast.makeText(mContext,"此功能支持andriod4.0以上系统，请升级系统版本。",3000).show();
		} else {
			showShare(false, null, content,data);
		}
	}

	// 一键分享

	@SuppressLint("NewApi")
	private void showShare(boolean silent, String platform,
			final String content,final TopicBean data) {
		// The same content serves as both title and text. The title link is the article URL, or
		// the app's share address when that URL is null or empty.
		final OnekeyShare oks = new OnekeyShare();
		// 分享内容
		oks.setTitle(content);
		oks.setText(content);
		oks.disableSSOWhenAuthorize();
		// 标题的超链接
		if(data.getArticleUrl()!=null&&!data.getArticleUrl().equals("")){
			oks.setTitleUrl(data.getArticleUrl());
		}else{
			oks.setTitleUrl(readApp.shareAppAddressesUrl);
		}
		
		// 是否直接分享
		oks.setSilent(silent);
		// 指定分享平台，和slient一起使用可以直接分享到指定的平台
		if (platform != null) {
			oks.setPlatform(platform);
		}
		
		// Removes Tencent Weibo from the panel's platform choices.
		oks.addHiddenPlatform(TencentWeibo.NAME);

		// 自定义按钮：复制到剪贴板
		 Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(),
		 			 R.drawable.logo_share_copylink);
		 String label = mContext.getResources().getString(R.string.logo_share_copylink);
		 // The extra panel button copies the share content to the clipboard, labelled with the app
		 // name.
		 View.OnClickListener listener = new View.OnClickListener() {
			 @Override
			 @SuppressLint("NewApi")
		 	public void onClick(View v) {
				 ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				 ClipData clip = ClipData.newPlainText(mContext.getString(R.string.app_name_plus), content);
				 cmb.setPrimaryClip(clip);
				 Toast.makeText(mContext, "所选内容已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
		 	}
		 };
		 oks.setCustomerLogo(logo, logo, label, listener);

		// 设置分享回调
		oks.setCallback(this);
		
		// Runs per chosen platform. The four listed image-capable platforms get the topic title,
		// the content and the cached local logo image. SMS and email get the title, the content
		// and the article URL as title link. Any other platform keeps the values set above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (SinaWeibo.NAME.equals(platform.getName())
						|| WechatMoments.NAME.equals(platform.getName())
						|| QQ.NAME.equals(platform.getName())
						|| Wechat.NAME.equals(platform.getName())) {
					paramsToShare.setTitle(data.getTitle());
					paramsToShare.setText(content);
					paramsToShare.setImagePath(getLocalImagePath());
				}else if(ShortMessage.NAME.equals(platform.getName())
						||Email.NAME.equals(platform.getName())){
					paramsToShare.setTitle(data.getTitle());
					paramsToShare.setText(content);
					paramsToShare.setTitleUrl(data.getArticleUrl());
				}
			}

			// Returns false only for the two exact names "Wechat" and "WechatMoments".
			private boolean needTextUrl(String name) {
				if ("Wechat".equals(name) || "WechatMoments".equals(name)) {
					return false;
				}

				return true;
			}

		});

		// The panel is opened with the application context rather than the activity.
		oks.show(mContext.getApplicationContext());
	}
	
	/**
	 * Caches the app icon as a JPEG at quality 70 in phone storage, under the "FounderReader"
	 * folder, with siteid + "_nflogo" as the file name. The image is written only when that file
	 * is absent, so later shares reuse it.
	 */
	private String getLocalImagePath() {

		String folderName = "FounderReader" + File.separator;
		String fileName = ReaderApplication.siteid + "_nflogo";
		File f = null;
		try {
			f = FileUtils.getFile(mContext, folderName, fileName, FileUtils.STORE_PLACE_PHONE);// 安装在手机内部

			if (!f.exists()) {
				Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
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
	 * Like getLocalImagePath, but the file sits at the root of external storage, named by the
	 * package name followed directly by "nflogo", at quality 100. It then sets that file as the
	 * share image.
	 */
	private void setLocalImageShare(OnekeyShare oks) {

		File externalFile = Environment.getExternalStorageDirectory();

		String logPath = externalFile.getAbsolutePath();

		try {
			logPath = logPath + File.separator + mContext.getPackageName() + "nflogo";

			File f = new File(logPath);
			if (!f.exists()) {
				Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
				FileOutputStream out = new FileOutputStream(f);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			}
			oks.setImagePath(f.getAbsolutePath());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches an item row's child views in its tag so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder {

		public TextView title, userCount, time, tv_cst_show_button;
		public RadioButton choiced;
		public LinearLayout relative_cst_num;
		public ImageView img_cst_selected, img_cst_unselected, iv_cst_share_complete, iv_cst_share_nomal;
		public ProgressBar progress;
		public View mask;
	}

	/**
	 * The share callbacks registered in showShare do nothing, so share results do not change the
	 * adapter.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
	}
	
	/**
	 * Uses the raw AsyncTask type, so the result travels as an Object and onPostExecute casts it
	 * to Boolean.
	 */
	class SubmitCustomerizeAsyncTask extends AsyncTask {

		TopicBean topic;
		ImageView img_cst_selected;
		TextView userCount;
		ImageView iv_cst_share_nomal;
		/**
		 * Stored by the constructor, but the methods below read topic.getCount() instead.
		 */
		int count=0;

		public SubmitCustomerizeAsyncTask(TopicBean topic, ImageView img_cst_selected,TextView userCount,int count,ImageView iv_cst_share_nomal){
			this.topic = topic;
			this.img_cst_selected = img_cst_selected;
			this.userCount = userCount;
			this.count = count;
			this.iv_cst_share_nomal = iv_cst_share_nomal;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// Builds the form fields: site id, topic file id, longitude, latitude, location text,
			// user and device.
			Account account = Account.checkAccountInfo();
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			String siteId = "" + ReaderApplication.siteid;
			data.add(new BasicNameValuePair("siteID", siteId));
			String topicId = "" + topic.getFileId();
			data.add(new BasicNameValuePair("id", topicId));
			String longitude = "" + readApp.locationUtil.getLongitude();
			data.add(new BasicNameValuePair("longitude", longitude));
			String latitude = "" + readApp.locationUtil.getLatitude();
			data.add(new BasicNameValuePair("latitude", latitude));
			String locationStr = readApp.locationUtil.getLocationStr();
			data.add(new BasicNameValuePair("location", locationStr));
			// 定制的登录用户
			if (account != null) {
				String userId = "" + account.getUserId();
				data.add(new BasicNameValuePair("userID", userId));
				String nickName = account.getNickName();
				data.add(new BasicNameValuePair("userName", nickName));
				// 未登录用户
			} else {
				// Anonymous requests are sent with user id -1 and a fixed user name.
				data.add(new BasicNameValuePair("userID", "-1"));
				data.add(new BasicNameValuePair("userName", "安卓未登录用户"));
			}
			String deviceId = readApp.deviceId;
			data.add(new BasicNameValuePair("device", deviceId));
			Log.i("AAA", "AAA---data:" + data.toString());
			boolean result = ReaderHelper.subTopic(readApp.columnServer, data);
			// Sets the check flag on the background thread, before the UI update, from the
			// server's boolean answer.
			topic.setCheck(result);
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Success saves the file-id key as true, so computeCount restores the selection next
			// time. It also raises the header counter, shows the selected and in-progress share
			// icons, and adds one to the topic count.
			if ((Boolean) result) {
				topicSP.edit().putBoolean(String.valueOf(topic.getFileId()), true).commit();
				selectCount++;
				countSelected.setText(String.valueOf(selectCount));
				Toast.makeText(mContext, "您已成功定制此条新闻，记者将努力在24小时内为您送达！", Toast.LENGTH_SHORT).show();
				img_cst_selected.setVisibility(View.VISIBLE);
				iv_cst_share_nomal.setVisibility(View.VISIBLE);
				Log.i("AAA", "AAA-userCount-0:"+topic.getCount());
				topic.setCount(topic.getCount()+1);
				userCount.setText(String.valueOf(topic.getCount())+"人已定制");

				//快报定制成功开启任务
				if(ReaderApplication.isLogin){
					// The follow-up task is submitted only for logged-in users.
					readApp.taskSubmitUtil.submitTask(mContext, TaskSubmitUtil.TaskType.QUICK);
				}
				// Redraws every row so visibility and counts are rebuilt from the updated bean.
				notifyDataSetChanged();
			
			} else {
				Toast.makeText(mContext, "订阅失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
			// Reset after both success and failure so the next tap can submit again.
			isSubscribing = false;
		}
		
	}

}
