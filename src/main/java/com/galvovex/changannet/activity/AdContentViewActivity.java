/*
 * Shows one advertisement passed in through intent extras: a banner image plus either a web page
 * or an article request. onCreate runs the init steps in order (views, extras and app state, share
 * target arrays, listeners). Then initAdMsg picks the mode from the content URL, and
 * showDetailAdInfo acts on it. In web mode the page loads in a WebView; in article mode a
 * background thread fetches the article and records an image URL from its image groups. Both modes
 * then call downImageInfo, which shows the banner from the cache or loads it asynchronously; the
 * share button turns clickable once page progress or a banner image arrives.
 */
package com.galvovex.changannet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.NewsBean;
import com.galvovex.changannet.bean.NewsContentImages;
import com.galvovex.changannet.common.AsyncImageLoader;
import com.galvovex.changannet.common.CacheUtils;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.ShareHelper;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**广告详细内容*/
public class AdContentViewActivity extends BaseActivity {
	
	/**广告标题布局*/
	private LinearLayout adTitleLayout = null;
   	/**标题栏返回按钮*/
   	private Button btnAdBack = null;
   	/**标题*/
   	private TextView textAdTitle = null;
   	/**标题栏分享按钮*/
   	private ImageButton btnAdShare = null;

   	/**广告图片区域*/
   	private ImageView adImageView = null;
   	/**广告内容区域*/
   	private WebView adWebView = null;
   	/**进度条*/
   	private LinearLayout adProgressLayout = null;

   	private AsyncImageLoader asyncImageLoader = null;
   	
   	private boolean isWebAdInfo = false;
   	private int iAdColumnId = 0;
   	private int iColumnId = 0;
   	private int theAdFileId = 0;
   	private String theAdTitle = "";
   	private String theAdVersion;
   	private String theAdAbstract = "";
   	private String theAdPublishTime = "";
   	private String theAdImageUrl = "";
   	/**广告内容中文章内容获取地址*/
   	private String theAdContentUrl = "";
   	/**分享地址*/
   	private String theShareUrl = "";
   	private String theShareImgUrl = "";
   	
   	/**分享目标资源数组*/
   	private String[] shareTargetNameArr = null;
   	/**分享目标资源数组*/
   	private String[] shareTargetTitleArr = null;
   	
   	public NewsBean oNewsBean = null;

   	private String imgSize = "&size=";
   	private Resources res = null;
   	
   	private String strWebAd = "";
   	private String strAdImageUrl = "";
   	private HashMap<String, ArrayList> imageMap = null;
   	
   	@Override
	protected void onCreate(Bundle savedInstanceState) {
   		// Window features must be requested before any content is set, so this has to precede
   		// setContentView below.
   		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_content_view);
		
		// initView must run first because the later steps touch the views; initParams sets
		// mContext, which the remaining steps and the event call below rely on.
		initView();	//初始化组件
		initParams();//初始化参数
		initShareParams();//初始化分享参数
		initListener();//初始化监听
		initAdMsg();
		showDetailAdInfo();
		
		MobclickAgent.onEvent(mContext, "adnewsView");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

   	@Override
   	protected void onResume() {
   		super.onResume();
   		MobclickAgent.onResume(this);
   	}
   	
   	/**
	 * 初始化组件
	 */
    private void initView() {
    	adTitleLayout = (LinearLayout)findViewById(R.id.ad_content_title);
    	/**标题栏返回按钮*/
    	btnAdBack = (Button)findViewById(R.id.btn_ad_back);
    	/**标题*/
    	textAdTitle = (TextView)findViewById(R.id.text_ad_title);
    	/**标题栏分享按钮*/
    	btnAdShare = (ImageButton)findViewById(R.id.btn_ad_share);
    	// Stays off until the web page reports progress or the banner image is shown.
    	btnAdShare.setClickable(false);//不可用
    	/**广告图片区域*/
    	adImageView = (ImageView)findViewById(R.id.image_ad_image);
    	/**进度条*/
    	adProgressLayout = (LinearLayout)findViewById(R.id.ad_content_init);
    	/**广告内容*/
    	adWebView = (WebView)findViewById(R.id.web_ad_web);
    }
    
    /**
	 * 初始化本页面跳转需要的相关参数
	 */
    private void initParams() {
		instance =this;
    	mContext = getApplicationContext();
    	readApp = (ReaderApplication)getApplication();//获取全局变量
    	readApp.addActivity(instance);//添加该activity引用
    	readerMsg = getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		asyncImageLoader = new AsyncImageLoader(mContext);
		res = mContext.getResources();
		
		Intent intent = getIntent();
		// getExtras returns null for an intent without extras, in which case the getInt calls
		// below throw, so callers must always supply the bundle.
		Bundle mBundle = intent.getExtras();
		
		iColumnId = mBundle.getInt("columnId");
		iAdColumnId = mBundle.getInt("adColumnId");
		theAdFileId = mBundle.getInt("adFileId");
		theAdTitle = mBundle.getString("adTitle");
		theAdAbstract = mBundle.getString("adAbstract");
		theAdPublishTime = mBundle.getString("adPublishtime");
		theAdImageUrl = mBundle.getString("adImageUrl");
		theAdContentUrl = mBundle.getString("ContentUrl");
		theShareUrl = mBundle.getString("adShareUrl");
		theAdVersion = mBundle.getString("adContentVersion");
		
		// Appended later to the banner URL; for example, with a resource value of 480 and a screen
		// resolution of 480x800 it becomes &size=480&resolution=480x800.
		imgSize += mContext.getString(R.string.adContentViewImageSize) + "&resolution=" + readApp.screenResolution;
    }
    
    /**
     * 初始化share组件参数
     */
    private void initShareParams() {
    	// The arrays are cached on the application so they are built once and shared; argument 1
    	// fills the name array and 2 the title array, each rebuilt independently when missing.
    	shareTargetNameArr = readApp.shareTargetNameArr;
    	shareTargetTitleArr = readApp.shareTargetTitleArr;
    	
    	if(shareTargetNameArr == null) {
    		shareTargetNameArr = ShareHelper.getShareArr(mContext, 1);
    		readApp.shareTargetNameArr = shareTargetNameArr;
    	}
    	if(shareTargetTitleArr == null) {
    		shareTargetTitleArr = ShareHelper.getShareArr(mContext, 2);
    		readApp.shareTargetTitleArr = shareTargetTitleArr;
    	}
    }
    
    /**
	 * 初始化监听
	 */
    private void initListener() {
    	/**标题栏分享按钮*/
    	btnAdShare.setOnClickListener(new AlertClickListener());
    	
    	/**标题栏返回按钮*/
    	btnAdBack.setOnClickListener(new Button.OnClickListener() {
    		public void onClick(View v) {
    			// Result code 203 is what the calling activity receives when the user leaves with
    			// the back button.
    			instance.setResult(203);	
    			finish(); 
    		}
    	});
    }
    
    /**
     * 分享按钮监听（当前不执行任何操作）
     */
    class AlertClickListener implements Button.OnClickListener {
    	public void onClick(View v) {
    	}
	}
    
    private void initAdMsg() {
		// Article URLs, recognised by the getArticleContent?articleId fragment, are fetched as
		// data; any other non-blank URL is treated as a page for the WebView. A blank URL leaves
		// isWebAdInfo false, so showDetailAdInfo takes the article branch.
		if(!StringUtils.isBlank(theAdContentUrl)) {
			
			if(theAdContentUrl.contains("getArticleContent?articleId")) {
				isWebAdInfo = false;
			} else {
				isWebAdInfo = true;
				strWebAd = theAdContentUrl;
			}
		} else {
			adProgressLayout.setVisibility(View.GONE);
			Toast.makeText(mContext, "暂无广告信息！！", Toast.LENGTH_SHORT).show();
		}
    }
    
    private void showDetailAdInfo() {
    	if(isWebAdInfo) {
    		adWebView.setVisibility(View.VISIBLE);
    		adProgressLayout.setVisibility(View.GONE);

    		WebSettings webSettings = adWebView.getSettings();
   			webSettings.setJavaScriptEnabled(true);
   			webSettings.setSaveFormData(true);//保存在webView中填入数据
   			webSettings.setSavePassword(false);//不保存在webView中填入的密码
   			webSettings.setSupportZoom(true);// 设置可以支持缩放
   			webSettings.setBuiltInZoomControls(true);// 设置出现缩放工具
   			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
   		
   			// Taking focus on each touch lets form fields in the page receive input; returning
   			// false leaves the WebView to handle the touch itself.
   			adWebView.setOnTouchListener(new View.OnTouchListener() {
   				@Override
   				public boolean onTouch(View v, MotionEvent event) {
   					adWebView.requestFocus();
   					return false;
   				}
   	        });
              
   			if (!StringUtils.isBlank(strWebAd)) {
   			/**
   			 * 显示广告
   			 */
   				adWebView.loadUrl(strWebAd);
   				adWebView.setWebChromeClient(new WebChromeClient() {
   					@Override
   					public void onProgressChanged(WebView view, int progress) {
   						// Activity.setProgress uses a 0 to 10000 scale, so a page progress of 50
   						// is reported as 5000.
   						setProgress(progress * 100);
   						if (progress == 100) {
   							setTitle("广告");
   						}
   						
   						/**设置分享按钮状态*/
   	        			btnAdShare.setClickable(true);//可用
   					}
   				});
   			}
    	} else {
    		// The article request runs off the UI thread; nothing on screen waits for its images.
    		new Thread() {
    			@Override
    			public void run() {
    				HttpUtils mHttp = new HttpUtils();
    				Map<String, Object> mapAd = mHttp.doRequestGet(theAdContentUrl);

    				// Only a non-empty response carrying an images entry is parsed;
    				// getImagesDataByMap returns the images grouped under team names.
    				if (!mapAd.isEmpty() && mapAd.containsKey("images")) {
    					imageMap = ReaderHelper.getImagesDataByMap(mapAd.get("images"));
    			
    					if (imageMap != null && imageMap.size() > 0) {
    						/**取TeamId*/
    						Set<String> teamKeys = imageMap.keySet();
    						Iterator<String> ite = teamKeys.iterator();
    					    while (ite.hasNext()) {
    					    	String teamName = ite.next();
    					    	StringBuffer newsImageTxt = new StringBuffer();
    			    	
    					    	ArrayList<NewsContentImages> listMsg = imageMap.get(teamName);

    					    	// Each non-empty group overwrites strAdImageUrl with its first
    					    	// image, so the value comes from whichever group the HashMap
    					    	// iterates last; the field is written from this background thread.
    					    	if (listMsg.size() > 0) {
    					    		NewsContentImages newsBean = listMsg.get(0);
    					    		strAdImageUrl = newsBean.getImageUrl();
    					    	}
    					    }
    					}
    				}
    			}
    		}.start();
    	}
    	
    	// Runs straight away on the UI thread in both modes and uses the banner URL from the
    	// extras, not strAdImageUrl, so it does not wait for the article thread.
    	downImageInfo(theAdImageUrl);
    }
    
    private void downImageInfo(String imageUrl) {
    	if(!StringUtils.isBlank(imageUrl)) {
    		// A URL with no "http" anywhere in it is treated as relative: upload/a.jpg becomes
    		// pubServer followed by upload/a.jpg, and imgSize is then appended.
    		if(imageUrl.indexOf("http") < 0) {
    			imageUrl = readApp.pubServer + imageUrl;
    		}
    		
    		if(!StringUtils.isBlank(imageUrl)){
    			imageUrl += imgSize; 
    		}
    		
    		// Looked up by ad column, file id and the full URL including the size suffix built in
    		// initParams.
    		Drawable cacheDrawable = CacheUtils.getDrawable(mContext, iAdColumnId, theAdFileId, imageUrl);
    		if(cacheDrawable != null) {
    			/**设置分享按钮状态*/
    			btnAdShare.setClickable(true);//可用
    			adImageView.setVisibility(View.VISIBLE);
    			adProgressLayout.setVisibility(View.GONE);
    			adImageView.setImageDrawable(cacheDrawable);
    		} else {
    			if(InfoHelper.checkNetWork(mContext)) {
    				// On a cache miss the image is fetched only when a network is available; the
    				// callback's imageUrl parameter shadows the outer one and is the value used
    				// when saving to the cache.
    				asyncImageLoader.loadDrawable(iAdColumnId, theAdFileId, imageUrl, imageUrl, new AsyncImageLoader.ImageCallback() {
						
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							/**取得内容图片*/
							if (imageDrawable != null) {
								/**设置分享按钮状态*/
								btnAdShare.setClickable(true);//可用
								adImageView.setVisibility(View.VISIBLE);
								adImageView.setImageDrawable(imageDrawable);
								
								CacheUtils.saveDrawable(mContext, res, iAdColumnId, theAdFileId, imageUrl, imageDrawable);
							} else {
			    				Toast.makeText(mContext, "广告加载失败！", Toast.LENGTH_SHORT).show();
			    			}
    						
    						// The progress layout is hidden whether or not the drawable arrived.
    						adProgressLayout.setVisibility(View.GONE);
    					}
					});
    			} else {
    				adProgressLayout.setVisibility(View.GONE);
    				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
    			}
    		}
    	} else {
    		// A blank banner URL ends loading here with a message, even when a web page is being
    		// shown.
    		adProgressLayout.setVisibility(View.GONE);
			Toast.makeText(mContext, "图片地址错误", Toast.LENGTH_SHORT).show();
    	}
    	
    	
    }
    
}
