/*
 * Shows the about page in a WebView: onCreate sets the view up for scripts, DOM storage and
 * wide-viewport layout, shows both progress indicators and loads aboutus.html from the
 * application's public server. The about address kept in the readerMsg preferences is read at
 * creation and written back in onStop, so it carries over between visits. ConfigDownThread can
 * replace that address from the app config file. It downloads the file first when no copy can be
 * read and the network is up, then posts to handler. The handler loads the new address on the main
 * thread and hides the title progress view.
 */
package com.galvovex.changannet.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.AppConfig;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.SharedPreferencesUtils;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.mobile.common.InfoHelper;
import com.mobclick.android.MobclickAgent;

import java.util.HashMap;

/**
 * 关于适用手机界面
 */
public class AboutActivity extends BaseActivity {
	private WebView webView = null;
	private SharedPreferences sharedPreferences = null;
	private String aboutServerAddress = null;
	
	private NfProgressBar nf_progress_about;
	private Context mContext;
	
	/**
	 * Created during field initialisation on the main thread, so messages from ConfigDownThread
	 * are handled there, where WebView and view calls are allowed; the message's what value is
	 * ignored.
	 */
	Handler handler =new Handler () {
		@Override
		public void handleMessage(Message msg) {
			loadUrl(aboutServerAddress);
			titleProgressView.setVisibility(View.GONE);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		
		mContext = getApplicationContext();
		/**获取SP文件*/
		sharedPreferences = getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		/**获取SP中保存的关于地址*/
		aboutServerAddress = sharedPreferences.getString("aboutServerAddress", "");

		/**获取全局变量*/
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(this);
		
		initTitleView(getString(R.string.more_about));

		webView = (WebView) findViewById(R.id.about_webview);
		nf_progress_about=(NfProgressBar)findViewById(R.id.nf_progress_about);
		WebSettings webSettings=webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        
        webSettings.setSupportZoom(true);//设置可以支持缩放
		webSettings.setDatabaseEnabled(true);// 开启数据库存储
		webSettings.setDomStorageEnabled(true);// 开启DOM storage API 功能
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
		
		titleProgressView.setVisibility(View.VISIBLE);//显示progressDialog
        	nf_progress_about.setVisibility(View.VISIBLE);//显示nf自定义progress
		loadUrl( readApp.pubServer +"resources/other/aboutus.html" );
	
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
	
	class ConfigDownThread implements Runnable {
		public void run() {
			String aboutsServerAddressNew = "";
			AppConfig appConfig = ReaderHelper.getAppConfigFile(mContext, readApp.configServer, ReaderApplication.appID, FileUtils.getStorePlace());
	
			if (appConfig != null) {
				aboutsServerAddressNew = appConfig.getAboutServerAddress();
				
			} else {
				if(InfoHelper.checkNetWork(mContext)) {
					ReaderHelper.downAppConfigFile(mContext, readApp.configServer, ReaderApplication.appID, FileUtils.getStorePlace());
					AppConfig appConfigData = ReaderHelper.getAppConfigFile(mContext, readApp.configServer, ReaderApplication.appID, FileUtils.getStorePlace());
					if(appConfigData != null) {
						aboutsServerAddressNew = appConfigData.getAboutServerAddress();			
					}
				}
			}
			
			// Left as an empty address when neither the stored nor the freshly downloaded config
			// can be read, for example offline with no saved config file.
			aboutServerAddress = aboutsServerAddressNew;
			 
			handler.sendEmptyMessage(-1);//这里发送全局的消息
		}
	}

	    
	private void loadUrl(String url) {
		// Installs a new client on each call; it hides only the custom progress bar, and only once
		// a load reports exactly 100.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress){
				if (newProgress == 100) {
				nf_progress_about.setVisibility(View.GONE);
				}
			}
		});

		webView.loadUrl(url);
	}
	
	@Override
	protected void onStop(){
	    super.onStop();		   
		    /**新数据写进sharedPreferences*/
			HashMap<String, Object> dataSetSP = new HashMap<String, Object>();
				dataSetSP.put("aboutServerAddress", aboutServerAddress);
			
			SharedPreferencesUtils.sharedPreferencesSave(sharedPreferences, dataSetSP);
	}
}
