/*
 * Drives the settings screen: onCreate opens three preference files, reads the stored values,
 * measures the cache, binds every row to one click handler and, for a logged-in user, starts a
 * background request for the invitation code. Work that finishes off the main thread reports back
 * through the shared handler field, whose two message codes refresh either the cache-size label or
 * the invitation-code label. Sharing builds a one-key share dialog whose text carries the
 * invitation code once both the account and the code are present. The push toggle stores its state
 * and starts or stops the push service, and the font-style dialog listener saves the choice and
 * hands it to the news list adapter.
 */
package com.galvovex.changannet.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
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
import com.galvovex.changannet.adapter.NewsAdapter;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.Collect;
import com.galvovex.changannet.common.CacheUtils;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.common.SharedPreferencesUtils;
import com.galvovex.changannet.activity.AboutActivity;
import com.galvovex.changannet.sideshow.SideNewsFragment;
import com.galvovex.changannet.thread.CacheDeleteThread;
import com.galvovex.mobile.common.StringUtils;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: SettingActivity 
 * @Description: 设置
 *
 */
public class SettingActivity extends BaseActivity implements OnClickListener {
	/**
	 * Message what-codes read by the handler built in onCreate; anything posting to that handler
	 * must use these exact values or the message is ignored.
	 */
	public static final int FINISH_CLEAN_CACHE = 0x1;
	public static final int FINISH_UPDATE_INVITATION_CODE = 0x2;
	private String TAG = SettingActivity.class.getSimpleName();
	/**
	 * Starts at 1, which is "中" in areas and matches the default fontsize; onClick overwrites it
	 * with the row the user picks.
	 */
	private RadioOnClick radioOnClick=new RadioOnClick(1);
	/**
	 * Starts at 0, the first entry of fontSytleAreas, matching the stored default read in
	 * getSetting.
	 */
	private FontStyleRadioOnClick fontStyleradioOnClick =new FontStyleRadioOnClick(0);
	protected SharedPreferences readerMsg;//存储设置的内容字体大小值
	private SharedPreferences checkStateMsg;//存储推送设置状态值
	/**
	 * Value stored under contentViewFontSize; 0 when nothing has been saved yet.
	 */
	private int contentSize=0;
	private int fontStyle =0;
	private boolean checkState;
	private SharedPreferences fontStyleMsg;//存储字体样式设置值
	private boolean pushState;
	private TextView fontsizeset;//字号设置
	private TextView fontstyleset;//字体设置
	private TextView fonstsize;//字号
	private TextView showFontStyleText;//显示字体样式
	private TextView setFontStyleText;//设置字体样式
	private ToggleButton push;
	private TextView clearTV;
	/**
	 * Formatted total filled by getFileSize; initView copies it into clearTV, so getFileSize has
	 * to run first.
	 */
	private String mCacheSize;//缓存大小
	private Context mContext;
	String fontsize="中";
	/**
	 * Mirrors the last font-size row picked in the radio dialog.
	 */
	int nIndexParent = 0;
	/**
	 * Labels indexed by the dialog row, 0 to 4; an index outside that range throws in
	 * RadioOnClick.
	 */
	private String[] areas = new String[] 
    		{ "小","中","大","超大","巨大" };
	private String[] fontSytleAreas = new String[] 
			{ "默认字体","方正兰亭准黑" };
	int fontStyleIndex=0;
	/**
	 * Replaced with a new handler on every auth call.
	 */
	Handler handlerAuth = null;
	private Account account;
	private TextView vInvitationCodeView;
	/**
	 * Last invitation code delivered to the handler; blank means none, and showShare then leaves
	 * the share text without the code prefix.
	 */
	private String code;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		mContext=this;
		readApp = (ReaderApplication) this.getApplication();
		readApp.addActivity(this);
		readerMsg = getSharedPreferences("readerMsg",
				MODE_PRIVATE);
		checkStateMsg = getSharedPreferences("checkStateMsg",
				MODE_PRIVATE);
		fontStyleMsg=getSharedPreferences("fontSytleMsg",
				MODE_PRIVATE);
		
		// Runs on the main thread, so the cache thread and the invitation task can update views
		// only by posting here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// The total is measured again from disk after deletion rather than set to zero, so
				// anything the delete kept still shows; the null check covers a message arriving
				// before initView has assigned clearTV.
				case FINISH_CLEAN_CACHE:
					Toast.makeText(getApplicationContext(), "缓存清除成功", Toast.LENGTH_SHORT).show();
					//刷新缓存值
					getFileSize();
					if(clearTV !=null){
						clearTV.setText(mCacheSize);
					}
					break;
				case FINISH_UPDATE_INVITATION_CODE:
					// A blank code clears the label instead of showing the prefix with nothing
					// after it.
					code = (String) msg.obj;
					if (StringUtils.isBlank(code)) {
						vInvitationCodeView.setText("");
					}else {
						vInvitationCodeView.setText("抽奖码："+code);
					}
					break;
				}
			}
		};
	
		//获取设置值
		getSetting();
		// Order matters: getSetting fills pushState and getFileSize fills mCacheSize before
		// initView reads them, and the handler already exists when the task later posts to it.
		getFileSize();
		initView();
		getInvitationCode();
	}
	
	private void getInvitationCode() {
		// Without a login no request is made and the label keeps the empty text set in initView.
		if (ReaderApplication.isLogin) {// 已登录
			InvitationCodeTask task = new InvitationCodeTask();
			task.execute();

		}
	}

		
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		 case R.id.rl_setting_self:
			 if (readApp.isLogin) {// 已登录
					intent = new Intent(this, PersonalInfoActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			break;
			// The toggle has already flipped when the click arrives, so isChecked is the new
			// state.
			case R.id.wiperSwitch1:
				savePushState(push.isChecked());
				break;
		 	case R.id.rl_setting_feedback:
		 		
				intent = new Intent(this, NfFeedBackActivity.class);
				
				// Empty bundle; the feedback screen gets no extras from here.
				Bundle bundle = new Bundle();
				
				intent.putExtras(bundle);
				
				startActivity(intent);
				break;
			case R.id.rl_setting_share:
				showShare();
				break;
			case R.id.rl_setting_about:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case R.id.rl_setting_clear_cache:
				LinearLayout layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.baoliao_cancel_alert, null);
				 final Dialog dialog = new AlertDialog.Builder(this).create();
				 // The custom layout is set on the window after show(), because an AlertDialog
				 // builds its own content when first shown and would replace a layout set earlier.
				 dialog.show();
				 dialog.setCancelable(true);
				 dialog.getWindow().setContentView(layout);
				 TextView txt_content = (TextView) layout.findViewById(R.id.txt_content);
				 Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
				 Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
				 txt_content.setText("您需要清除缓存吗？");
				 btn_ok.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Clears the in-memory column cache and resets the current column
							// before the disk files go, so nothing reads entries whose files are
							// being deleted.
							readApp.attColumnFilesCacheMap.clear();
							readApp.thisColumnID = 0;
							
							// createInstance has to come before CookieManager use on older Android
							// releases; all WebView cookies are dropped along with the cache.
							CookieSyncManager.createInstance(getApplicationContext());  
						    CookieManager cookieManager = CookieManager.getInstance();  
						    cookieManager.removeAllCookie();  
							
							// Disk deletion runs on its own thread and gets the handler, through
							// which the success toast and size refresh arrive later.
							Thread thread = new Thread(new CacheDeleteThread(SettingActivity.this,ReaderApplication.appID,handler));
							thread.start();
							// The dialog closes at once; the result appears only when the
							// handler's message arrives.
							dialog.cancel();
						}
					});
					btn_cancel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
			
				break;
			case R.id.setting_quit:
				// Logging out leaves what the profile's sign-out leaves: flags, account file and
				// user_info cleared, the home's drawer back to the login prompt.
				PersonalInfoActivity.logout(mContext);
				// The settings screen is closed after logout, so its logout button and profile row
				// are not left showing the old login state.
				finish();
				
				break;
			case R.id.title_view_left_view:
				finish();
				break;
			default:
				break;
		
		}
	}
	
	/**
	 * 分享功能
	 */
	@SuppressLint("NewApi")
	private void showShare() {
		// Builds the share sheet: title and text are set, one platform is hidden, a copy-link
		// entry is added, local image and URLs are attached, then the sheet is shown.
		OnekeyShare oks = new OnekeyShare();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(getResources().getString(R.string.app_name_plus));
		oks.addHiddenPlatform(TencentWeibo.NAME);
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_share_copylink);
        String label = getResources().getString(R.string.logo_share_copylink);
        // Tapping the custom logo copies the app share URL to the clipboard instead of sending it
        // to a platform.
        OnClickListener listener = new OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				String displayTest = readApp.shareAppAddressesUrl;
			    //得到剪贴板管理器
			    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			    ClipData clip = ClipData.newPlainText(mContext.getString(R.string.app_name_plus),displayTest);
			    cmb.setPrimaryClip(clip);
				
				Toast.makeText(mContext, "所选内容已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
				
			}
		};
		
		 oks.setCustomerLogo(logo, logo, label, listener);
		
		// Called per platform just before sending, to adjust the parameters for that target.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback(){

			@Override
			public void onShare(Platform platform, ShareParams paramsToShare) {
				Log.i(TAG, "Share Platform:" + platform.getName());
				Log.i(TAG, "ShareParams:" + paramsToShare);
				Log.i(TAG, "ShareCallBack");

				// For every platform except the four in needTextUrl, the title is set to the same
				// text as the body.
				if (needTextUrl(platform.getName())) {
					String text = paramsToShare.getText();
					if (SinaWeibo.NAME.equals(platform.getName())) {
					}
					paramsToShare.setText(text);
					paramsToShare.setTitle(text);
					
					// Short message and email targets get their image URL cleared on the
					// parameters passed in, so only text goes out.
					if (ShortMessage.NAME.equals(platform.getName())) {
						paramsToShare.setImageUrl(null);
						paramsToShare = new ShareParams();
						paramsToShare.setText(text);
					}
					if (Email.NAME.equals(platform.getName())) {
						paramsToShare.setImageUrl(null);
					}
				}
			}
			// False only for the four names listed; for example "Wechat" gives false and the email
			// platform gives true.
			private boolean needTextUrl(String name) {
				if (!"Wechat".equals(name) 
						&& !"WechatMoments".equals(name)
						&& !QQ.NAME.equals(name)
						&& !QZone.NAME.equals(name)) {
					return true;
				}
				return false;
			}});
		String text = "下载“交汇点新闻”客户端，一起来抽奖吧！";
		// Both a loaded account and a non-blank code are needed; with code "AB12" the text becomes
		// "使用我的抽奖码（AB12）," followed by the base text.
		if (account != null && !StringUtils.isBlank(code)) {
			text = "使用我的抽奖码（"+code+"）," + text;
		}
		oks.setText(text);
		oks.setTitle(text);
		
		// The same share address serves as title link and URL.
		oks.setTitleUrl(readApp.shareAppAddressesUrl);
		
		setLocalImageShare(oks);
		
		// url仅在Linked-in平台中使用
		oks.setUrl(readApp.shareAppAddressesUrl);
		// 是否直接分享(true则直接分享)
		oks.setSilent(false);

		oks.setCallback(new OneKeyShareCallback("",""));

		// Shown with the application context rather than the activity.
		oks.show(getApplicationContext());
	}
	/**
	 * @Description: 设置图片——本地
	 * @param oks    分享对象
	 */
	private void setLocalImageShare(OnekeyShare oks){
		// The share image lives at a per-site file name; it is written from the drawable as a JPEG
		// at quality 70 only the first time, then reused.
		String folderName = "FounderReader" + File.separator;
		String fileName = ReaderApplication.siteid + "_nflogo";
		
		try {
			File f = FileUtils.getFile(mContext, folderName, fileName, FileUtils.STORE_PLACE_PHONE);
			if(!f.exists()){
				//创建bitmap
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
				//创建文件输出流
				FileOutputStream out = new FileOutputStream(f);
				//将bitmap写到本地
				bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.flush();
				out.close();
			}
			//设置imagePath
			oks.setImagePath(f.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting, menu);
		return true;
	}

	/**
	 * 获取存储在本地的设置
	 */
	private void getSetting(){
		//获取设置内容字体大小值
		contentSize=readerMsg.getInt("contentViewFontSize", 0);
		//获取wifi状态值
		checkState=checkStateMsg.getBoolean("checkState", false);
		//获取推送设置状态值
		pushState=checkStateMsg.getBoolean("pushState",true);
		//获取字体样式值
		fontStyle=fontStyleMsg.getInt("fontSytle", 0);
		account = Account.checkAccountInfo(); //获取用户信息
	}
	
	/**
	 * 保存选择的字体大小到SharedPreferences
	 * @param size
	 */
	private void saveContentFontSize(int size){
		// Stored in readerMsg under the same key getSetting reads.
		HashMap<String,Object> mapFontSize = new HashMap<String,Object>();
		mapFontSize.put("contentViewFontSize", size);
		SharedPreferencesUtils.sharedPreferencesSave(readerMsg,mapFontSize);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		// Binds the title bar, version label, rows, push toggle and logout button, and fills them
		// from the values loaded before this call.
		ImageView vBack = (ImageView) findViewById(R.id.title_view_left_view);
		vBack.setVisibility(View.VISIBLE);
		TextView vTitle = (TextView) findViewById(R.id.title);
		vTitle.setVisibility(View.VISIBLE);
		//标题
		vTitle.setText("设置");
		
		PackageManager pm = getPackageManager();
		PackageInfo pi;
		// Stays empty if the package lookup fails, so the label then reads "(V)".
		String versionName="";
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView version_name = (TextView) findViewById(R.id.version_name);
		version_name.setText("(V"+versionName+")");
		
		View vSelf = findViewById(R.id.rl_setting_self);//个人资料
		
		View vFeedBack = findViewById(R.id.rl_setting_feedback);//意见反馈
		View vClearCache = findViewById(R.id.rl_setting_clear_cache);//清理缓存
		View share = findViewById(R.id.rl_setting_share);//分享设置
		View about = findViewById(R.id.rl_setting_about);//关于
		
		push = (ToggleButton) findViewById(R.id.wiperSwitch1);
		Button vLogout = (Button) findViewById(R.id.setting_quit);
		// The logout button is shown only to a logged-in user.
		if(!readApp.isLogin){
			vLogout.setVisibility(View.GONE);
		}else{
			vLogout.setVisibility(View.VISIBLE);
		}
		clearTV = (TextView) findViewById(R.id.clear_cache_count);
		clearTV.setText(mCacheSize);
		push.setChecked(pushState);
		vInvitationCodeView = (TextView) findViewById(R.id.invitation_code);
		vInvitationCodeView.setText("");
		
		vSelf.setOnClickListener(this);
		vBack.setOnClickListener(this);
		share.setOnClickListener(this);
		vFeedBack.setOnClickListener(this);
		vClearCache.setOnClickListener(this);
		vLogout.setOnClickListener(this);
		about.setOnClickListener(this);
		push.setOnClickListener(this);
	}

	protected void savePushState(boolean isChecked) {
		// commit writes synchronously, so the stored state is in place before the push service is
		// changed.
		SharedPreferences.Editor editor = checkStateMsg.edit();
		editor.putBoolean("pushState", isChecked);
		editor.commit();//提交修改
		// 停止or启动个推服务
		if (isChecked) {
			// Turning on initializes the service before enabling push; turning off disables push
			// and then stops the service.
			PushManager.getInstance().initialize(getApplicationContext());
			PushManager.getInstance().turnOnPush(getApplicationContext());
		} else {
			
			PushManager.getInstance().turnOffPush(getApplicationContext());
			PushManager.getInstance().stopService(getApplicationContext());
		}
	}

	/**
	 * 保存选择wifi状态到SharedPreferences
	 * @param isChecked
	 */
	private void saveCheckState(boolean isChecked){
		// Writes the wifi check flag to checkStateMsg, the same file that holds the push state.
		SharedPreferences.Editor editor = checkStateMsg.edit();
		editor.putBoolean("checkState", isChecked);
		editor.commit();//提交修改
		boolean checkState=checkStateMsg.getBoolean("checkState", false);


	}
	
	
	
	/**
	 * 
	 * @Title: saveFontStyleSetting
	 * @Description: 保存字体样式到SharedPreferences
	 * @param styleInt    字体样式
	 */
	public void saveFontStyleSetting(int styleInt){
		// Stored under "fontSytle" in fontStyleMsg, the key getSetting reads back.
		HashMap<String,Object> mapFontStyle=new HashMap<String,Object>();
		mapFontStyle.put("fontSytle", styleInt);
		SharedPreferencesUtils.sharedPreferencesSave(fontStyleMsg, mapFontStyle);
	}
	/**
	* @Description: 设置字体样式
	* @param fontstyle    字体样式
	 */
	public void changFontStyle(int fontstyle) {
		// Style 0 applies the default typeface and 1 loads the bundled font to the four labels;
		// any other value leaves them unchanged.
		if (fontstyle == 0) {// 默认字体
			showFontStyleText.setTypeface(Typeface.DEFAULT);
			fontsizeset.setTypeface(Typeface.DEFAULT);
			fonstsize.setTypeface(Typeface.DEFAULT);
			fontstyleset.setTypeface(Typeface.DEFAULT);
		} else if (fontstyle == 1) {// 兰亭字体
			// The typeface is loaded from assets again on every call with style 1.
			Typeface type = Typeface.createFromAsset(getAssets(),
					"fonts/FZLTZHUNH_GB18030_YS.ttf"); // 设置字体
			showFontStyleText.setTypeface(type);
			fontsizeset.setTypeface(type);
			fonstsize.setTypeface(type);
			fontstyleset.setTypeface(type);
		}

	}
	
	
	/**
	 * Listener for the font-size choice dialog; whichButton is the picked row, so 3 sets fontsize
	 * to "超大" and nIndexParent to 3 before the dialog closes.
	 */
	class RadioOnClick implements DialogInterface.OnClickListener {
		
	    private int index;
	    
	    public RadioOnClick(int index) {
	        this.index = index;
	    }
	    
	    public void setIndex(int index) {
	        this.index = index;
	    }
	    
	    public int getIndex() {
	        return index;
	    }
	    
		public void onClick(DialogInterface dialog, int whichButton) {
			setIndex(whichButton);
			fontsize = areas[index];
			nIndexParent = index;
			dialog.dismiss();
			
		}
	}
	
	
	/**
	 * 
	 * @ClassName: FontStyleRadioOnClick 
	 * @Description: 字体样式点击事件
	 *
	 */
	class FontStyleRadioOnClick implements DialogInterface.OnClickListener {
		
	    private int index;
	    
	    public FontStyleRadioOnClick(int index) {
	        this.index = index;
	    }
	    
	    public void setIndex(int index) {
	        this.index = index;
	    }
	    
	    public int getIndex() {
	        return index;
	    }
	    
		/**
		 * Applies the picked style in order: label, field, stored preference, this screen's
		 * typefaces, the adapter's static style, then a refresh of the side list if it has an
		 * adapter.
		 */
		public void onClick(DialogInterface dialog, int whichButton) {
			setIndex(whichButton);
			showFontStyleText.setText(fontSytleAreas[this.index]);
			fontStyleIndex = this.index;
			saveFontStyleSetting(this.index);
			changFontStyle(this.index);
			//更新字体样式值
			NewsAdapter.fontStyle = this.index;
			if (SideNewsFragment.adapter != null) {
				// 刷新适配器
				SideNewsFragment.adapter.notifyDataSetChanged();
			}
			dialog.dismiss();
			
		}
	}
	
	/**
	 * 更新缓存文件大小提示
	 */
	private void getFileSize() {  

		 // Total shown to the user is the news cache size, measured with the collected items
		 // passed in, plus the image loader's cache directory; 2 MB and 3 MB are added before
		 // formatting, so one figure of 5 MB is shown.
		 ArrayList<Collect> collestIDList = CacheDeleteThread.getCollectIDs(SettingActivity.this);
		 
		 long fileSize = CacheUtils.getCacheNewSize(mContext,ReaderApplication.appID,collestIDList);
		 String fileLen = FileUtils.getFileSize(fileSize);
		 Log.i(TAG, "fileLen==="+ fileLen);
		 //获取imageloader本地缓存图片
		 File cache = StorageUtils.getCacheDirectory(mContext);
		 long cacheSize = FileUtils.getFilesAndFolderSize(cache);
		 String cacheLen = FileUtils.getFileSize(cacheSize);
		 Log.i(TAG, "cacheLen==="+ cacheLen);
		 //总缓存大小
		 long length = 0;
		 length = fileSize + cacheSize;
		 mCacheSize = FileUtils.getFileSize(length);
		 Log.i(TAG, "length==="+ mCacheSize);
	    } 
	
	/** 根据控件id授权对应平台 */
	private void performClick(int nIdPar) {
		// Maps the view id to a platform and authorizes it; any other id is ignored.
		if (R.id.ctvSw == nIdPar) {
			auth(SinaWeibo.NAME);
		} else if (R.id.ctvTc == nIdPar) {
			auth(TencentWeibo.NAME);
		} 
	}
	
	@SuppressLint("HandlerLeak")
	void auth(String name) {
        // A fresh handler per call brings the SDK callbacks onto the main thread; arg1 carries 0
        // for failure, 1 for success and 2 for cancel.
        handlerAuth  = new Handler() {
                      
                        @Override
                        public void handleMessage(Message msg) {
                                String text;
                                
                                Platform plat = (Platform) msg.obj;
                                // A message without a platform is dropped.
                                if (plat == null) {
                                        return;
                                }
                                
                                switch (msg.arg1) {
                                        case 0: {// 失败
                                                text = plat.getName() + " 授权失败!";
                                                Toast.makeText(SettingActivity.this, text, Toast.LENGTH_SHORT)
                                                .show();
                                                break;
                                        }
                                        
                                        case 1: {// 成功
                                        text = plat.getName() + " 授权成功!";
                                                Toast.makeText(SettingActivity.this, text, Toast.LENGTH_SHORT)
                                                                .show();
                                                
                                                // id stays 0 for platforms other than the two
                                                // checked, so findViewById finds nothing and the
                                                // view update is skipped.
                                                int id = 0;
                                                if (plat.getName().equals(TencentWeibo.NAME)) {
                                                        id = R.id.ctvTc;
                                                } else if (plat.getName().equals(SinaWeibo.NAME)) {
                                                        id = R.id.ctvSw;
                                                }
                                                
                                                CheckedTextView ctvSW = (CheckedTextView) findViewById(id);
                                                if (ctvSW != null) {
                                                        ctvSW.setChecked(true);
                                                    String userName = plat.getDb().get("nickname");
                                                    // Falls back to the token when the nickname is
                                                    // missing, empty or the literal string "null".
                                                    if(userName == null || userName.length() <= 0 || "null".equals(userName)){
                                                            userName = plat.getDb().getToken();
                                                    }
                                                    ctvSW.setText(userName);
                                                }
                                                
                                                break;
                                        }
                                        
                                        case 2: {// 取消
                                                text = plat.getName() + "授权已经被取消!";
                                                Toast.makeText(SettingActivity.this, text, Toast.LENGTH_SHORT)
                                                .show();
                                                break;
                                        }
                                }
                        }
                };                        
                Platform plat = ShareSDK.getPlatform(getApplicationContext(), name);
                if (plat != null) {
                        // The listener is attached before authorize so no result callback is
                        // missed.
                        plat.setPlatformActionListener(new PlatformActionListener() {
                                
                                public void onError(Platform plat, int action, Throwable t) {
                                        Message msg = new Message();
                                        msg.arg1 = 0;
                                        msg.obj = plat;
                                        handlerAuth.sendMessage(msg);
                                }

                                
                                public void onComplete(Platform plat, int action,
                                                HashMap<String, Object> res) {
                                        Message msg = new Message();
                                        msg.arg1 = 1;
                                        msg.obj = plat;
                                        handlerAuth.sendMessage(msg);
                                }

                                
                                public void onCancel(Platform plat, int action) {
                                        Message msg = new Message();
                                        msg.arg1 = 2;
                                        msg.obj = plat;
                                        handlerAuth.sendMessage(msg);
                                }
                        });
                        plat.authorize();
                }
        }
	
	/**
	 * Fetches the logged-in user's invitation code, saves it on the account and posts it to the
	 * handler for display.
	 */
	class InvitationCodeTask extends AsyncTask<Void, Integer, String> {
		
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected String doInBackground(Void... params) {
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
            HttpUtils httpUtils = new HttpUtils();
            // Posts the user id to the member-center invite-code endpoint.
            data.add(new BasicNameValuePair("uid", account.getUserId()));
			String url = readApp.memberCenterServer + "amuc/api/member/getInviteCode";
            String result = httpUtils.httpPostList(url, data);
            String code = "";
            if (!StringUtils.isBlank(result)) {
				try {
					code = new JSONObject(result).getString("code");
					// A code of "0" means there is none and is stored and returned as empty.
					if ("0".equals(code)) {
						code = "";
					}
					account.setInvitationCode(code);
					account.saveAccount(mContext, readApp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            return code;
		}

		protected void onPostExecute(String code) {
			// Sent through the handler so the label update goes through the same path as other
			// handler results.
			Message msg = handler.obtainMessage();
            msg.what = FINISH_UPDATE_INVITATION_CODE;
            msg.obj = code;
            msg.sendToTarget();
		}
	}
}
