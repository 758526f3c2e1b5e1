/*
 * Shows a web page inside the app with back, close, refresh and forward controls, and offers to
 * share the article through the OnekeyShare panel. onCreate reads the launch extras, getIntentData
 * fills the share fields and may replace the URL for push launches, and then the WebView is
 * configured and loaded. When loading reaches 100 percent the chrome client reports a view event
 * and reads a cached article file for its first sentence; onDestroy reports the return event and
 * tears the WebView down. The share listener disables its button on click, and onResume enables it
 * again.
 */
package com.galvovex.changannet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.SplashUtils;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.mobile.common.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class InnerWebView extends BaseActivity {

	NfProgressBar webProgressBar;
	WebView webView;
	
	private String TAG = "InnerWebView";
	private Activity instance;
	String url="";
	private ImageView backBtn,shareTV,exit;
	private FrameLayout fl_web_view;
	private TextView webViewTitle;
	View bottombar;
	private String deviceId;
	// 初始化分享图片
	private String imageUrl;
	/**
	 * True when the extras flag a push launch; getIntentData then takes the id, title and URL from
	 * the push keys.
	 */
	private boolean isFromGeTui = false;
	private int theNewsID;
	private int thisParentColumnId;
	private String thisParentColumnName;
	
	/**
	 * theFileId, theTitle and theShareUrl are combined by showShare into the shared links and
	 * text.
	 */
	private int theFileId;
	private String theTitle;
	private String theShareUrl;	
	/**
	 * First sentence of the cached article text, filled by getContentAudios and only logged when
	 * sharing.
	 */
	private String contentText;
	//积分榜主页面跳转
	private boolean isScore;
	private String title;
	private boolean isInVitation;
	/**
	 * Column path sent with the view and return events; falls back to thisParentColumnName when
	 * the extra is blank.
	 */
	private String fullNodeName;
	
	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inner_web_view);

		instance = this;
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(instance);
		
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Device ID used only to build the invitation URL below.
		deviceId=telephonyManager.getDeviceId();
		//从首页积分榜跳转过来的
		Intent intent = getIntent();
		isScore = intent.getExtras().getBoolean("isScore", false);
		url = intent.getExtras().getString("URL");
		isInVitation = intent.getExtras().getBoolean("isInVitation", false);
		title = intent.getExtras().getString("title");
		// Takes the "theNewsID" extra, falling back to "fileId", and to 0 when neither is present.
		theNewsID = intent.getExtras().getInt("theNewsID", intent.getExtras().getInt("fileId"));
		thisParentColumnId = intent.getExtras().getInt("thisParentColumnId");
		thisParentColumnName = intent.getExtras().getString("thisParentColumnName");
		
		fl_web_view = (FrameLayout) findViewById(R.id.fl_web_view);
		// The WebView is built in code and added to the frame; onDestroy destroys it.
		webView = new WebView(this);
		fl_web_view.addView(webView);
		Log.i(TAG, TAG + "-onCreate-webView.isHardwareAccelerated-" + webView.isHardwareAccelerated());
		
		webProgressBar = (NfProgressBar)findViewById(R.id.outwebview_bar_progress_view);
		webViewTitle = (TextView) findViewById(R.id.web_view_title);
		webViewTitle.setText(title);
		shareTV = (ImageView) findViewById(R.id.tv_share);
		webProgressBar.setVisibility(View.VISIBLE);

		String hasBottomBar = intent.getExtras().getString("bottomBar");
		
		// The bottom bar is hidden only when the extra is exactly "false"; a missing extra keeps
		// it.
		if(hasBottomBar!=null&&hasBottomBar.equals("false")){
			bottombar = findViewById(R.id.web_view_bottombar);
			bottombar.setVisibility(View.GONE);
		}
		String isHasShare = intent.getExtras().getString("isHasShare");
		// Likewise, only "false" swaps the share button for a plain title.
		if (isHasShare!= null && isHasShare.equals("false")){
			shareTV.setVisibility(View.GONE);
			webViewTitle.setVisibility(View.VISIBLE);
		}else{
			webViewTitle.setVisibility(View.GONE);
			shareTV.setVisibility(View.VISIBLE);
			shareTV.setOnClickListener(new AlertClickListener());
		}
		// Must follow the reads above and precede loadUrl: it may overwrite url for push launches,
		// and its fullNodeName fallback reads thisParentColumnName.
		getIntentData();
		initWebBar();

		// 启用JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// JAVA设置参数让WEBVIEW播放FLASH
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// 实现API的兼容
		if (SplashUtils.isAPI17())
			webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		// 设置DOM storage API是否可用
		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Together with the wide viewport, this lays the page out at its own width and zooms out
		// to fit the screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		
		Log.i(TAG, TAG + "-url-:" + url);
		//积分榜跳转的html
		if (isScore) {
			webView.loadUrl("file:///android_asset/mallnote.html");
		}else if(isInVitation){
			// Appends the device ID as a query parameter, so a URL ending in /invite becomes
			// /invite?deviceID= followed by the ID.
			url=url+"?deviceID="+deviceId;
			Log.i(TAG, "isInVitation==="+"url==="+url);
			webView.loadUrl(url);
		}else{
			webView.loadUrl(url);
		}

		webView.setWebViewClient(new HelloWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Fires each time progress reaches 100, submitting a view event and reading the
				// cached article text; below 100 the bar stays shown.
				if (newProgress == 100) {
					readApp.eventSubmitUtil.submitArticleViewEvent(""+theNewsID, fullNodeName);
					webProgressBar.setVisibility(View.GONE);
					getContentAudios();
				} else {
					webProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		backBtn = (ImageView) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Walks back through page history first and closes the screen only when there is
				// none.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				}
			}
		});
		
		exit = (ImageView) findViewById(R.id.closeBtn);
		exit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		// Returns true only when the key was used to go back in history; after finish() it returns
		// false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			back = true;
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
		return back;
	}
	
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, TAG + "-shouldOverrideUrlLoading-url-" + url);
			// APK links go to the system viewer, and http and https links load in this view;
			// because the method always returns true, any other scheme is not loaded.
			if (url.endsWith(".apk")) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				instance.startActivity(intent);
			} else if (url.startsWith("http://") || url.startsWith("https://")) {
				webView.loadUrl(url);
			}
			return true;
		}

		// 网页加载就绪
		@Override
		public void onPageFinished(WebView view, String url) {
			// The close button appears only once there is history to leave, since the back button
			// then navigates rather than closing.
			if (webView.canGoBack()) {
				exit.setVisibility(View.VISIBLE);
			}else{
				exit.setVisibility(View.GONE);
			}
		}
	}
	
	private void getIntentData() {
		// Push launches read "theNewsID", "getui_title" and "linkurl", and "linkurl" also replaces
		// the page URL; other launches read "fileId", "title" and "shareUrl".
		Bundle extras = getIntent().getExtras();
		isFromGeTui  = extras.getBoolean("isFromGeTui");
		if (isFromGeTui ) {
			theFileId = extras.getInt("theNewsID");
			theTitle = extras.getString("getui_title");
			theShareUrl = extras.getString("linkurl");	
			url = extras.getString("linkurl");
			Log.i(TAG, TAG +theFileId+theTitle+theShareUrl+url);
		}else {
			theFileId = extras.getInt("fileId");
			theTitle = extras.getString("title");
			theShareUrl = extras.getString("shareUrl");
		}
		imageUrl = extras.getString("imageUrl");
		String tmpFullNodeName = extras.getString("fullNodeName");
		if (!StringUtils.isBlank(tmpFullNodeName)) {
			fullNodeName = tmpFullNodeName;
		} else {
			fullNodeName = thisParentColumnName ;
		}
		
		Log.i(TAG, TAG + "-InnerWebView-getIntentData-theFileId:" + theFileId);
	}


	/**
	 * 初始化底部操作条
	 */
	private void initWebBar() {
		// 后退
		findViewById(R.id.imageButton_web_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webView != null) {
					webView.goBack();
				}
			}
		});
		// 刷新
		findViewById(R.id.imageButton_web_refresh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webView != null) {
					webView.reload();
				}
			}
		});
		// 前进
		findViewById(R.id.imageButton_web_forward).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webView != null) {
					webView.goForward();
				}
			}
		});
	}
	
	private void getContentAudios() {

		// The cache path is a folder named after the parent column id, with a file name built from
		// the column and news ids.
		String fileName = ReaderHelper.getNewsFileName(thisParentColumnId, theNewsID);
		String folderName = "FounderReader" + File.separator + thisParentColumnId;
		File fileAudio = FileUtils.getFile(mContext, folderName, fileName, FileUtils.getStorePlace());

		// Without a cached file nothing is parsed and contentText keeps its value.
		if (fileAudio == null || !fileAudio.exists())
			return;
		String stemp = FileUtils.readJS(fileAudio);
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONArray newslistU = new JSONArray();
		if (!StringUtils.isBlank(stemp))
			try {
				JSONObject jsonObj = new JSONObject(stemp);
				//分解音频
				map.put("audios", jsonObj.opt("audios"));

				jsonObj.put("isAttention", true);
				//分解评论权限
				String discussClosed = jsonObj.optString("discussClosed");

				//分解文本内容
				contentText = jsonObj.optString("content");
				//去除html标签
				contentText = contentText.replaceAll("</?[^<]+>", "");
				//只取第一句话
				contentText = contentText.substring(0, contentText.indexOf("。") + 1);


			} catch (Exception e) {
				// Parse errors are only printed.
				e.printStackTrace();
			}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the share button that onClick disabled, once the share panel has been left.
		shareTV.setClickable(true);
		webView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with the view event sent at 100 percent progress, using the same id and column
		// path.
		readApp.eventSubmitUtil.submitArticleReturnEvent(""+theNewsID, fullNodeName);
		webView.destroyDrawingCache();
		webView.clearCache(true);
		webView.clearHistory();
		webView.removeAllViews();
		webView.destroy();
		System.gc();
	}

	class AlertClickListener implements View.OnClickListener {
		private String shareText;
		@Override
		public void onClick(View v) {
			String strVer = android.os.Build.VERSION.RELEASE;
			// Cuts the release string after its second dot so it parses as a double, e.g. "4.4.2"
			// becomes "4.4"; a string such as "10" has no dot and is left whole.
			int nIndex = strVer.indexOf('.', strVer.indexOf('.') + 1);
			if (-1 != nIndex) {
				strVer = strVer.substring(0, nIndex);
			}			
			if(Double.parseDouble(strVer) < 3.9){
				Toast.makeText(getApplicationContext(), "此功能支持andriod4.0以上系统，请升级系统版本。", 3000).show();
			}else{
				showShare(false, null);
				// Disabled so repeated taps cannot open several share panels; onResume re-enables
				// it.
				v.setClickable(false);
			}
		}
		
		@SuppressLint("NewApi")
		private void showShare(boolean silent, String platform) {
			// Link used as the title URL and page URL, e.g. the jump URL + "?id=12&url=" + the
			// share URL for file 12.
			String mContentUrl = readApp.shareJumpUrl+"?id="+theFileId+"&url="+theShareUrl;
			// Title, a space, a newline, then the same link; used for copying and for platforms
			// that need the link in the text.
			final String mShareUrl = theTitle+" "+"\n"+readApp.shareJumpUrl+"?id="+theFileId+"&url="+theShareUrl;
			final OnekeyShare oks = new OnekeyShare();
			oks.setTitle(theTitle);
			// Keeps this platform out of the share grid.
			oks.addHiddenPlatform(TencentWeibo.NAME);

			Bitmap logo = BitmapFactory.decodeResource(getResources(),R.drawable.logo_share_copylink);
			String label = getResources().getString(R.string.logo_share_copylink);
			//单击　“复制链接”　逻辑
			View.OnClickListener listener = new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Copies the title and link text to the clipboard under the app's label.
					String displayTest = mShareUrl;
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText(mContext.getString(R.string.app_name_plus), displayTest);
					cmb.setPrimaryClip(clip);
					Toast.makeText(mContext, "所选内容已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
				}
			};
			// Adds a "copy link" entry to the share grid, using the same bitmap for both logo
			// states.
			oks.setCustomerLogo(logo, logo, label, listener);

			// 针对分享内容在多个平台时区别。
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					Log.i(TAG, "Share Platform:" + platform.getName());
					Log.i(TAG, "ShareParams:" + paramsToShare);
					Log.i(TAG, "ShareCallBack");

					 // Text messages and email are sent without an image.
					 if (ShortMessage.NAME.equals(platform.getName())) {
						paramsToShare.setImageUrl(null);
					 } else if (Email.NAME.equals(platform.getName())) {
						paramsToShare.setImageUrl(null);
					 }
					 // Platforms outside needTextUrl get the link in their text: the Sina Weibo
					 // text gets the raw share URL appended, and the others are replaced by the
					 // title-plus-link text.
					 if (needTextUrl(platform.getName())) {
						if (SinaWeibo.NAME.equals(platform.getName())) {
							paramsToShare.setText(paramsToShare.getText()+theShareUrl);
						} else {
							String s = theTitle + " "+"\n"+readApp.shareJumpUrl+theShareUrl+"\n";
							paramsToShare.setText(mShareUrl);
						}
					}
				}
				// False for the two chat platforms and the two QQ platforms, which get the link
				// from the URL fields instead.
				private boolean needTextUrl(String name) {
					return
							!"Wechat".equals(name)
									&& !"WechatMoments".equals(name)
									&& !QQ.NAME.equals(name)
									&& !QZone.NAME.equals(name);
				}
			});

			shareText = getString(R.string.app_name_plus);
			Log.i(TAG, TAG + "-showShare-contentText:" + contentText);
			Log.i(TAG, TAG + "-showShare-mShareUrl:" + mShareUrl);
			Log.i(TAG, TAG + "-showShare-mContentUrl:" + mContentUrl);
			oks.setText(theTitle);

			// 在使用地址类的时候单独设置
			oks.setTitleUrl(mContentUrl);
			
			// Without an image extra, a fixed remote image is set and a local logo file path is
			// added as well.
			if (!StringUtils.isBlank(imageUrl)) {
				oks.setImageUrl(imageUrl);
			} else {
				oks.setImageUrl("http://h.hiphotos.baidu.com/baike/g%3D0%3Bw%3D268/sign=b9fb0793d2160924cc25a710a33a07cc/faf2b2119313b07ec58630cd0ed7912397dd8c3f.jpg");	
				setLocalImageShare(oks);
			}
			

			oks.setUrl(mContentUrl);

			// Silent mode shares without the grid; showShare is called with false here, so the
			// grid is always shown.
			oks.setSilent(silent);
			if (platform != null) {
				// 用于让用户在九宫格中直接分享。
				// 单独设置分享到指定平台
				oks.setPlatform(platform);
			}
			//注册分享回调
			oks.setCallback(new OneKeyShareCallback(""+theNewsID,fullNodeName));
			// 启动分享GUI
			oks.show(instance);
		}
		
		/**
		 * Writes the bundled share logo to phone storage as a JPEG at quality 70 and gives its
		 * path to the share panel.
		 */
		private void setLocalImageShare(OnekeyShare oks) {
			String folderName = "FounderReader"
					+ File.separator;
			String fileName = ReaderApplication.siteid + "_nflogo";
			File f;
			try {
				f = FileUtils.getFile(instance, folderName,
						fileName, FileUtils.STORE_PLACE_PHONE);
				
				// The file is written only when it is absent, so later shares reuse it.
				if (!f.exists()) {
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
		            FileOutputStream out = new FileOutputStream(f);
		            bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
		            out.flush();
				}
				oks.setImagePath(f.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
