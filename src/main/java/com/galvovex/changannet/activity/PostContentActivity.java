/*
 * Shows one forum post and its replies as a paged list, with bottom-bar actions to reply, praise
 * and share the post. onCreate reads the post id from the intent extras, binds the views, then
 * MyAsyncTask fetches and reads the first page of 20 rows; its first row feeds setPostInfo, which
 * fills the share fields and the praise state. Scrolling to the list's end triggers getNextData,
 * which fetches on a plain thread and appends rows through a Handler, sharing the start,
 * isHashMore and isLoadingMore fields with MyAsyncTask. A successful praise stores a key in
 * PriseProvider so setPriseButtonBg can restore the praised state, and reports the new count
 * through setResult. The share listener builds a OnekeyShare dialog from abstractStr, shareUrl,
 * title and imageUrl.
 */
package com.galvovex.changannet.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.PostContentAdapter;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.ToastUtils;
import com.galvovex.changannet.provider.PriseProvider;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every view field is bound in initView, so initView must run before either loader touches the
 * list or the bottom bar.
 */
public class PostContentActivity extends BaseActivity{
	private ReaderApplication readApp;
	private PostContentAdapter adapter;
	private ArrayList<HashMap<String, String>> dataList;
	private NfProgressBar progressinner;
	private LinearLayout view_btn_left;
	private ImageButton view_bottom_comment;
	private ImageButton view_btn_share;
	/**
	 * Post id taken from the "id" extra; it is the root of every fetch, the share link, the praise
	 * request and the local praise key.
	 */
	private int id;
	/**
	 * Row offset of the next page to request; it starts at 0 and moves forward by 20 only while
	 * isHashMore stays true.
	 */
	private int start;
	private boolean isFromMine;
	private ListViewOfNews listview;
	/**
	 * Praise count read from the first row, raised by one after each successful praise and sent
	 * back to the caller in the result intent.
	 */
	private int countPraise;
	private ImageView view_bottom_praise; 
	private ImageView view_bottom_praise_cancle;
	private TextView view_bottom_showpraise;
	/**
	 * Opaque value from the "currentId" extra, passed back unchanged in the praise result so the
	 * caller can match it to its own data.
	 */
	private int currentId;
	private String abstractStr;		//摘要
	private String shareUrl;		//分享的Url
	private String imageUrl;		//分享的Url中的图片
	private String title;		//论坛标题
	/**
	 * Author of the post, taken from the first row's "userID" and handed to BBSReplyActivity as
	 * "parentUserID".
	 */
	private int parentUserID;
	private View view_frame_praise;
	/** 显示更多的切换视图 */
	private FooterView footerView = null;
	/** 是否有更多数据 */
	public boolean isHashMore = true;
	/** 是否正在加载下一页 */
	private boolean isLoadingMore = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	mContext = this;
    	readApp = (ReaderApplication) getApplicationContext();
    	instance = this;
    	readApp = (ReaderApplication) this.getApplication();
    	
    	setContentView(R.layout.post_content_activity);
    	
    	// getBundle has to run before initView, because initView reads isFromMine to hide the
    	// bottom actions.
    	getBundle();
    	initView();
    	new MyAsyncTask().execute();
    }
    
    private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		id = bundle.getInt("id");
		isFromMine = bundle.getBoolean("isFromMine");
		currentId = bundle.getInt("currentId");
	}
    
    /**
     * Called only from MyAsyncTask.onPostExecute with the first row of the loaded list, which is
     * treated as the post itself; the later rows are its replies.
     */
    public void setPostInfo(HashMap<String, String> hashMap){
		
		countPraise = MapUtils.getInteger(hashMap, "countPraise");
		
		abstractStr = MapUtils.getString(hashMap, "content");
		
		// Keeps only the first line of the content as the share abstract; content with no newline
		// is left whole.
		if(abstractStr.indexOf("\n")!= -1){
			abstractStr = abstractStr.substring(0, abstractStr.indexOf("\n"));
		}
		
		// Caps the abstract at 50 characters: a 60-character line becomes its first 49 characters
		// plus "…", 50 in total. A line of exactly 50 is left as it is.
		if(abstractStr.length() >50 ){
			abstractStr =abstractStr.substring(0, 49)+"…";
		}
		//分享的url
		shareUrl = readApp.BBSShareUrl+"?id="+id;
		
		// "attachments" holds a JSON array of maps; only the "url" of its first entry is kept as
		// the share image, and imageUrl stays unset when the array is empty or missing.
		ArrayList<Map<String, String>> attaList = JSONArray.parseObject(hashMap.get("attachments"), 
				new TypeReference<ArrayList<Map<String, String>>>(){});
		if(attaList != null && attaList.size() > 0){
		imageUrl = attaList.get(0).get("url");
		}
		
		title = MapUtils.getString(hashMap, "title");
		parentUserID = MapUtils.getInteger(hashMap, "userID");
		
		// The views start INVISIBLE in initView and are shown here only after data arrives, so a
		// failed first load leaves the bottom actions hidden.
		if(isFromMine){
			view_bottom_comment.setVisibility(View.GONE);
			view_bottom_showpraise.setVisibility(View.GONE);
			view_btn_share.setVisibility(View.GONE);
			view_frame_praise.setVisibility(View.GONE);
		}else{
			view_bottom_comment.setVisibility(View.VISIBLE);
			view_bottom_showpraise.setVisibility(View.VISIBLE);
			view_btn_share.setVisibility(View.VISIBLE);
			view_frame_praise.setVisibility(View.VISIBLE);
		}
		
		// The praise icons are not set here but by setPriseButtonBg, from the locally stored
		// praise key.
		setPriseButtonBg();
		view_bottom_showpraise.setText(""+countPraise);
	}
    
    /**
     * Binds the views, builds the footer used for paging and wires the click and scroll listeners;
     * no data is loaded here.
     */
    private void initView() {
    	listview = (ListViewOfNews)findViewById(R.id.post_content_lv);
    	listview.setFooterDividersEnabled(false);
    	progressinner = (NfProgressBar)findViewById(R.id.progressinner);
    	
    	footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		
		view_btn_left = (LinearLayout)findViewById(R.id.view_btn_left);
		view_bottom_comment = (ImageButton)findViewById(R.id.view_bottom_comment);
		view_bottom_comment.setVisibility(View.INVISIBLE);
		view_bottom_praise = (ImageView)findViewById(R.id.view_bottom_prise);
		view_bottom_praise.setVisibility(View.INVISIBLE);
		view_bottom_praise_cancle = (ImageView)findViewById(R.id.view_bottom_prise_cancle);
		view_bottom_praise_cancle.setVisibility(View.INVISIBLE);
		view_bottom_showpraise = (TextView)findViewById(R.id.view_bottom_showprise);
		view_bottom_showpraise.setVisibility(View.INVISIBLE);
		view_btn_share = (ImageButton)findViewById(R.id.view_btn_share);
		view_btn_share.setVisibility(View.INVISIBLE);
		view_frame_praise = findViewById(R.id.view_frame_praise);
		
		view_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		view_bottom_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Replying needs a login; without one the user is sent to LoginActivity and the
				// reply screen is not opened.
				if (!ReaderApplication.isLogin) {
					Intent intentLogin = new Intent();
					intentLogin.setClass(mContext, LoginActivity.class);
					PostContentActivity.this.startActivity(intentLogin);
				}else{
					Intent intent = new Intent(mContext, BBSReplyActivity.class);  
					Bundle b = new Bundle(); 
					// The post id is given as both the root and the parent, so the reply is
					// attached directly to the post.
					b.putInt("rootID", id);
					b.putInt("parentID", id);
					b.putInt("parentUserID", parentUserID);
					intent.putExtras(b);   
					PostContentActivity.this.startActivity(intent);
				}
			}
		});
		
		view_bottom_praise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prise();
			}
		});
			
		// AlertClickListener checks the Android version before it opens the share dialog.
		view_btn_share.setOnClickListener(new AlertClickListener());
	
		//ListView滑动到底部且还有更多数据时，加载下一页
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Loads the next page only when scrolling stops with the last row visible,
					// more data is expected and no page is already loading; isLoadingMore keeps a
					// second stop from starting a parallel fetch.
					if (view.getLastVisiblePosition() == view.getCount() - 1 && isHashMore && !isLoadingMore) {
						getNextData();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		// Hides the actions at once for the isFromMine case; setPostInfo applies the same rule
		// again once data has loaded.
		if(isFromMine){
			view_bottom_comment.setVisibility(View.GONE);
			view_bottom_praise.setVisibility(View.GONE);
			view_btn_share.setVisibility(View.GONE);
		}
    }
    
    /**
     * Looks up the praise key for this post in PriseProvider and shows the cancel icon if a row
     * exists, otherwise the praise icon. The key is id plus 2×10^8 evaluated as a double, the same
     * expression that prise inserts, so the two must stay identical for the lookup to match.
     */
    private void setPriseButtonBg(){
    	Cursor cursor = getContentResolver().query(PriseProvider.CONTENT_URI, new String[] { 
        		"PRISED_NEWSID"}, "PRISED_NEWSID" + " = " + (id+Math.pow(10, 8)*2),
        		null, null);
    	System.out.println(id+Math.pow(10, 8)*2);
    	if (cursor.getCount() > 0) {
			view_bottom_praise.setVisibility(View.GONE);
			view_bottom_praise_cancle.setVisibility(View.VISIBLE);
			view_bottom_praise_cancle.setImageResource(R.drawable.toolbar_new_cancel_prise);
    	}else{
    		view_bottom_praise.setVisibility(View.VISIBLE);
    		view_bottom_praise_cancle.setVisibility(View.GONE);
    		view_bottom_praise.setImageResource(R.drawable.toolbar_new_prise);
    	}
    	cursor.close();
    }
    
    /**
     * Sends a praise event for this post, with userID "-1" when no account is found and the device
     * id as the other user id. The request runs on an AsyncTask and its result drives the UI.
     */
    private void prise() {
		Account acc = Account.checkAccountInfo();
		String userID = "-1";
		if(acc != null)
		{
			userID = acc.getUserId();
		}
		
		// Blocks repeated taps while the request runs; it is made clickable again only on failure,
		// since success swaps in the cancel icon.
		view_bottom_praise.setClickable(false);
		
		final ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		String id1 = this.id + "";
		String type = "2";
		String eventType = "1";
		String userOtherID = readApp.deviceId; // 用户其他ID，用设备号代替
		String siteID = readApp.siteid + "";
		values.add(new BasicNameValuePair("id", id1));
		values.add(new BasicNameValuePair("type", type));
		values.add(new BasicNameValuePair("eventType", eventType));
		values.add(new BasicNameValuePair("userID", userID));
		values.add(new BasicNameValuePair("userOtherID", userOtherID));
		values.add(new BasicNameValuePair("siteID", siteID));
		
		new AsyncTask<Void, Void, Map<String, String>>() {
			@Override
			protected Map<String, String> doInBackground(Void... params) {
				HashMap<String, String> result = (HashMap<String, String>) ReaderHelper
						.clickPrise(readApp.columnServer, values);
				return result;
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {
				String success = result.get("success");
				// A result without "success" equal to "true" counts as failure and shows the
				// prise_failed toast.
				if (success.equals("true")) {
					ContentResolver cr = null;
					Uri mUri = PriseProvider.CONTENT_URI;
					ContentValues cv = new ContentValues();
					// Stores the same derived key that setPriseButtonBg queries, so the praised
					// state survives reopening this screen.
					cv.put("PRISED_NEWSID", id+Math.pow(10, 8)*2);
					cr = getContentResolver();
					cr.insert(mUri, cv);
					
					view_bottom_praise.setVisibility(View.GONE);
					view_bottom_praise_cancle.setVisibility(View.VISIBLE);
					countPraise++;
					view_bottom_praise_cancle.setImageResource(R.drawable.toolbar_new_cancel_prise);
					view_bottom_showpraise.setText(""+countPraise);
					
					Intent intent = new Intent();
					intent.putExtra("currentId", currentId);
					intent.putExtra("countPraise", countPraise);
					// Result code 100 carries currentId and the raised countPraise back to the
					// calling screen.
					setResult(100, intent);
					
				} else{
					ToastUtils.toastShow(mContext, R.string.prise_failed);
					view_bottom_praise.setClickable(true);
				}
			}
		}.execute();
	}
    
    /**
     * 得到下一页数据
     */
    private void getNextData() {
    	ReaderApplication.isManualFlush = true;
    	isLoadingMore = true;
    	footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);
		// Created on the UI thread, so handleMessage can change the list and footer after the
		// worker thread posts its result.
		Handler handler = new Handler() {
			@SuppressWarnings({ "unchecked" })
			@Override
			public void handleMessage(Message msg) {
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				isLoadingMore = false;
				// -1 means no network; in that case only the loading state is reset and start is
				// left unchanged, so the same page can be requested again.
				if (msg.what != -1) {
					// Reads from local storage the page that getBBSDocList just fetched, using the
					// same id, start and page size of 20.
					HashMap<String, Object> dataMap = ReaderHelper.readBBSDocList(mContext, id, start, 20,
							FileUtils.getStorePlace(), "forumView");			
					ArrayList<HashMap<String, String>> newDataList = ReaderHelper.getBBSArticalsList(dataMap);
					// A page of fewer than 10 rows ends paging: start stays put and the footer is
					// removed.
					if (10 > newDataList.size()) {
						isHashMore = false;
					} 
					if (isHashMore) {
						// Example: after the first page of 20, start is 20; a second full page
						// moves it to 40.
						start+=20;
						footerView.setTextView(mContext.getString(R.string.newslist_more_text));
					} else {
						listview.removeFooterView(footerView);
					}
					if (newDataList != null && newDataList.size() > 0) {
						dataList.addAll(newDataList);
						adapter.setList(dataList);
						adapter.notifyDataSetChanged();
					}
				}
			}
		};
		new Thread() {
			// The fetch runs on this thread and hands its status code to the handler as msg.what.
			int what = -1;
			public void run() {
				Message msg = handler.obtainMessage();
				if (InfoHelper.checkNetWork(mContext)) {
					what = ReaderHelper.getBBSDocList(mContext, readApp.columnServer, id, start, 20, "forumView");
					msg.what = what;
				} else {
					what = -1;
					msg.what = what;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
    
    /**
     * Loads the first page: it fetches and reads rows with the same page size of 20 as
     * getNextData, then builds the adapter that later pages append to.
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			progressinner.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Without a network dataList stays null, and onPostExecute then only hides the
			// progress bar.
			if (InfoHelper.checkNetWork(mContext)) {
				ReaderHelper.getBBSDocList(mContext, readApp.columnServer, id, start, 20, "forumView");
				HashMap<String, Object> map = ReaderHelper.readBBSDocList(
						mContext, id, start, 20,
						FileUtils.getStorePlace(), "forumView");
				dataList = ReaderHelper.getBBSArticalsList(map);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (dataList == null || dataList.isEmpty()) {
				progressinner.setVisibility(View.GONE);
				return;
			}
			setPostInfo(dataList.get(0));
			progressinner.setVisibility(View.GONE);
			// Adds the footer once, then removes it again if the first page shows there is no more
			// data.
			if (listview.getFooterViewsCount() != 1) {
				listview.addFooterView(footerView);
			}
			// A first page of fewer than 20 rows means the post has no further replies to page
			// through.
			if (20 > dataList.size()) {
				isHashMore = false;
			}
			if (isHashMore) {
				start+=20;
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
			} else {
				listview.removeFooterView(footerView);
			}
			adapter = new PostContentAdapter(mContext, dataList);
			listview.setAdapter(adapter);
		}
    }
    
    /**
	 * 点击分享按钮的监听器，显示分享窗口
	 */
	class AlertClickListener implements View.OnClickListener {
		private String shareText;
		
		@Override
		public void onClick(View arg0) {
			// 获得Android系统版本号
			String strVer = Build.VERSION.RELEASE;
			// 找到第二个点分隔符的位置
			int nIndex = strVer.indexOf('.', strVer.indexOf('.') + 1);
			// 截取主次版本号（比如2.3.2截取后为2.3）
			if (-1 != nIndex)
				strVer = strVer.substring(0, nIndex);
			if (Double.parseDouble(strVer) < 3.9) {
				Toast.makeText(getApplicationContext(), "此功能支持andriod4.0以上系统，请升级系统版本。",
						3000).show();
				return;
			}
			showShare(false, null);
		}

		@SuppressLint("NewApi")
		private void showShare(boolean silent, String platform) {
			 OnekeyShare oks = new OnekeyShare();
			 	oks.setTitle(title);
				oks.addHiddenPlatform(TencentWeibo.NAME);
                Bitmap logoBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.logo_share_copylink);
                String label=getResources().getString(R.string.logo_share_copylink);
                View.OnClickListener listener = new View.OnClickListener() {
	                public void onClick(View v) {
		                // Copies the app name, a colon, a newline and the share link to the
		                // clipboard.
		                String displayTest= shareUrl;
		                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
		                ClipData clip = ClipData.newPlainText(mContext.getString(R.string.app_name_plus),mContext.getString(R.string.app_name_plus)+":"+"\n"+displayTest);
		                cmb.setPrimaryClip(clip);
		                Toast.makeText(mContext, "所选内容已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
	                }
                };
                oks.setCustomerLogo(logoBitmap, logoBitmap, label, listener);
		
              //分享时把链接地址拼到内容后面
              oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				
				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					// Appends a newline and the share link to the text on every platform that
					// needTextUrl accepts.
					if (needTextUrl(platform.getName())) {
						String text = paramsToShare.getText();
						text = text + "\n" + shareUrl;
						paramsToShare.setText(text);
					}
				}
				
				/*
				 * 除微信好友、微信朋友圈、QQ消息、QQ空间外，别的平台都需要把链接地址拼到内容中去
				 */
				private boolean needTextUrl(String name) {
					// The four listed platform names receive the link through their own URL
					// fields, so only they skip the appended link.
					if ("Wechat".equals(name)//微信好友
							|| "WechatMoments".equals(name)//微信朋友圈
							|| QQ.NAME.equals(name)//QQ消息
							|| QZone.NAME.equals(name)//QQ空间
					) {
						return false;
					}
					return true;
				}
			});
			
			shareText = getString(R.string.shareText);
			String text = abstractStr;
			
			// text是分享文本，所有平台都需要这个字段
			oks.setText(text);
			// titleUrl标题网络地址，QQ空间等使用
			oks.setTitleUrl(shareUrl);
			// Without an attachment image, the fixed remote image URL is used, and a local logo
			// file is also set as the image path.
			if(!StringUtils.isBlank(imageUrl)){
				oks.setImageUrl(imageUrl);
			}else{
				oks.setImageUrl("http://h.hiphotos.baidu.com/baike/g%3D0%3Bw%3D268/sign=b9fb0793d2160924cc25a710a33a07cc/faf2b2119313b07ec58630cd0ed7912397dd8c3f.jpg");
				setLocalImageShare(oks);
			}
			
			// url仅在微信（包括好友和朋友圈）中使用
			oks.setUrl(shareUrl);
			oks.setSilent(silent);
			if (platform != null) {
				oks.setPlatform(platform);
			}
			
			//统计收藏、分享方法监听
			oks.setCallback(new OneKeyShareCallback(id+"", "论坛"));
			// 启动分享GUI
			oks.show(getApplicationContext());
		}
		
		 /**
         * 设置本地分享图片路径，如果还没有此文件，从应用资源share_logo中获取后存储
         */
		private void setLocalImageShare(OnekeyShare oks) {
			// The file name includes siteid, so each site keeps its own cached logo.
			String folderName = "FounderReader"+File.separator; //文件夹名 +分隔符
			String fileName =  readApp.siteid+"_nflogo" ;
			FileOutputStream fos;
			try {
			File file= FileUtils.getFile(mContext,folderName, fileName, FileUtils.STORE_PLACE_PHONE);
				// The logo is written only when the file is missing, as a JPEG at quality 70, and
				// reused on later shares.
				if(!file.exists()){
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);  //从应用资源中获取 share_logo
				fos = new FileOutputStream(file);    
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos); 
				fos.flush();
				fos.close();
				}
				oks.setImagePath(file.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}  
		}
    }
}
