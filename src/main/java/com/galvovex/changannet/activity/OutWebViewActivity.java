/*
 * Shows a web page full screen in a WebView, with back, refresh and forward buttons and a loading
 * overlay. The page is either the http address from the "url" extra or the address configured for
 * a column. In the column case the parent column's children are read from local storage, and are
 * downloaded on a background thread when none exist. The handler then builds a tab bar whose taps
 * load each child's address, or loads the parent's own address. WebViewClient callbacks post to
 * mLoadHandler to show and hide the overlay. A title bar with a weather view is built only when
 * the "notAgainShowTitleBar" extra is "true", and its views are kept in static fields.
 */
package com.galvovex.changannet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.PListTypeXmlParser;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.util.WebViewUtil;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.changannet.weather.DataService;
import com.galvovex.mobile.common.InfoHelper;

import java.util.ArrayList;

public class OutWebViewActivity extends BaseActivity {
	
	/**
	 * These are public static so code outside this instance can reach the title bar views; they
	 * stay null until initTitleView runs.
	 */
	public static LinearLayout titleBarView = null;
	public static ImageView logoImageView = null;
	public static TextView titleText = null;
	public static View titleProgressView = null;
	public static ImageView titleRefreshBtn = null;
	 
	// Message types for mLoadHandler
	private static final int HANDLER_LOADING_URL = 0;
	private static final int HANDLER_FINISHED_URL = 1;
	
	private ColumnHelper columnHelper = null;
	private boolean isDownColumns = false;
	private int theParentColumnId = 0;
	private String theParentColumnName = "";	
	/**
	 * Stays empty when the intent has no extras and becomes null when the extras lack "url"; both
	 * cases take the column path in onCreate.
	 */
	String m_url="";
	private WebView webView;
	private ArrayList<Column> columns = new ArrayList<Column>();
	private int siteID = 0;
	private Column currentColumn = null;
	private long columnVersion = 0;
	protected TabBarView mTabBarView = null;
	private RelativeLayout loading;
	private ImageView back;
	
	public static WebView weatherWebView = null;
	public static Button weatherinfo = null;
	public static Button btnBackColumn = null;
	public static String strWeatherHtml = "file:///data/data/com.galvovex.changannet/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html";
	private String cityName;
	private DataService dataService;
	private AsyncTask<Void, Void, Void> weatherTask;
	Location location = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.activity_out_web_view);		
 		mContext = this;
 		
 		readApp = (ReaderApplication) getApplication();
 		readApp.addActivity(this);
 		
		InitParam();
		// Without an external link, the page comes from the column configuration
		if (m_url == null || !m_url.contains("http")) {
 			columnHelper = new ColumnHelper(mContext);

 	 		getParentColumnInfo();
 	 		// siteID is copied before the thread starts because ColumnsAndDocsDownThread reads the
 	 		// columns back with it.
 	 		siteID = readApp.siteid;
 	 		
 			columns = ReaderHelper.getColumnsByAttId(mContext,
 					readApp.siteid, theParentColumnId);
 					
 			// An empty local list means the columns are not stored yet, so they are fetched off
 			// the main thread, and the thread posts its result to handler.
 			if (columns == null || columns.size() == 0) {
				Thread thread = new Thread(new ColumnsAndDocsDownThread());
				thread.start();
			} else {
				// The handler treats any value but -1 as success, so 0 here only means the columns
				// are ready. The message is handled after onCreate returns, by which time webView
				// and loading are assigned further down.
				handler.sendEmptyMessage(HANDLER_LOADING_URL);
			}
		}
		
		Intent tIntent = getIntent();
		if (tIntent != null) {
			Bundle mBundle = tIntent.getExtras();
			// Only the exact string "true" builds the title bar; a missing key gives null and
			// leaves it hidden.
			String bAgainShowTitleBar = mBundle.getString("notAgainShowTitleBar");
			if("true".equals(bAgainShowTitleBar)){
				initTitleView();
			}
		}
		
		loading = (RelativeLayout) findViewById(R.id.outwebview_bar_progress_view);
		webView = (WebView) findViewById(R.id.outwebview);
		initWebBar();
		WebSettings settings = webView.getSettings();
		
		settings.setJavaScriptEnabled(true);  
        
		settings.setPluginState(WebSettings.PluginState.ON);  
        settings.setSupportZoom(true);
        
  		webView.setWebViewClient(new WebViewClient() {
			// Loading every link in this same view and returning true keeps navigation inside the
			// activity instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView salf, String url){
				salf.loadUrl(url);
				
				return true;
			}

			public void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {  
				mLoadHandler.sendEmptyMessage(HANDLER_LOADING_URL);
			}  
			
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.d("z", "errorcode===>" + errorCode);
			}
  			
			public void onPageFinished(WebView arg0, String arg1) {
				mLoadHandler.sendEmptyMessage(HANDLER_FINISHED_URL);
			}  
  		});
  		
        
		webView.setWebChromeClient(new WebChromeClient() {
			   @Override
		      public void onProgressChanged(WebView view, int newProgress) {
		       
				   super.onProgressChanged(view, newProgress);
			   }
		});
		// Only http or https addresses load here; column addresses are loaded later by handler.
		if (isWebUrl(m_url)) {
			webView.loadUrl(m_url); 
		}
	}
	
	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	void InitParam() {
		   Intent intent = getIntent();
		   Bundle bdl = intent.getExtras();
		   if (bdl != null) {			   
			   m_url = bdl.getString("url");
		   }	
	}
	
	/**
	 * Created on the main thread, so messages posted from the WebViewClient callbacks change the
	 * overlay on the UI thread.
	 */
	private Handler mLoadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The overlay shows when a page starts and hides when it finishes.
			case HANDLER_LOADING_URL:
				loading.setVisibility(View.VISIBLE);
				break;
			case HANDLER_FINISHED_URL:
				loading.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	 
	/**
	 * Receives the download thread's result: -1 means no network, and any other value means the
	 * column list can be used.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
  			// The progress bar in AndroidReader is hidden in both cases before the result is acted
  			// on.
  			AndroidReader.progressBarDisplay(false, readApp.thisAttName);
			if (msg.what == -1) {
				Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
 			} else {
 				// Several columns get a tab bar, a single one loads its page directly
				if (columns != null && columns.size() > 1) {
					mTabBarView = (TabBarView) findViewById(R.id.main_column);
 					
					// Tab 0 is selected first. Each tap stores the chosen column as
					// readApp.thisColumnID and looks up its address under "ColumnValue" in
					// readApp.map_map_Id_Url, loading nothing when no address is found.
					mTabBarView.setTabBar(mContext, columns, 0,
							theParentColumnId, new ColumnCallBack() {
								@Override
								public void callBack(int index) {
									readApp.thisColumnID = (columns
											.get(index)).getColumnID();
									String strUrl = "";
									strUrl = PListTypeXmlParser.GetValueById(
											"" + readApp.thisColumnID,
											"ColumnValue",
											getApplicationContext(),
											readApp.map_map_Id_Url);

									if (strUrl != null) {
										webView.loadUrl(strUrl);
									}

								}
							});
					mTabBarView.setVisibility(View.VISIBLE);
				} else {
					// With one column or none, the parent column's own address is loaded, looked
					// up by its id as a string, e.g. id 12 becomes "12".
					String strUrl = "";
					strUrl = PListTypeXmlParser
							.GetValueById("" + theParentColumnId,
									"ColumnValue",
									getApplicationContext(),
									readApp.map_map_Id_Url);
					if (strUrl != null) {
						webView.loadUrl(strUrl);
					}

 				}
			}
		}
	};
	
	private View makeView(int layoutID) {
		return View.inflate(this, layoutID, null);
	}
	
	private void initTitleView() {
		titleBarView = (LinearLayout)findViewById(R.id.title_bar);
		titleBarView.setVisibility(View.VISIBLE);
		// The title bar layout is found by the name held in the app_title_bar string and added at
		// the size set for the title bar container.
		LinearLayout ll = (LinearLayout) makeView(
				InfoHelper.getLayoutID(mContext, 
						getString(R.string.app_title_bar)));
		titleBarView.addView(ll, new LinearLayout.LayoutParams(titleBarView.getLayoutParams().width, titleBarView.getLayoutParams().height));
		titleRefreshBtn = (ImageView) titleBarView.findViewById(R.id.title_bar_refresh);
		titleProgressView = titleBarView.findViewById(R.id.title_bar_progress_view);
		
		// Weather view in the title bar
		weatherWebView = (WebView)titleBarView.findViewById(R.id.weatherWebView);
		WebSettings webSettings = weatherWebView.getSettings();
		// The weather view gets the zoom density from WebViewUtil, a transparent background
		// (colour 0), no scroll bars and a 100% initial scale.
		WebSettings.ZoomDensity zoomDensity = WebViewUtil.getWebViewZoomDensity(mContext); 
		webSettings.setDefaultZoom(zoomDensity); 
		weatherWebView.setBackgroundColor(0);
		weatherWebView.setHorizontalScrollBarEnabled(false);
		weatherWebView.setVerticalScrollBarEnabled(false);
		weatherWebView.setInitialScale(100);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setTextSize(WebSettings.TextSize.LARGER);
		weatherinfo = (Button) titleBarView.findViewById(R.id.weatherinfo);
		
		dataService = new DataService();
		
		titleText = (TextView) titleBarView.findViewById(R.id.title_bar_text);
		logoImageView = (ImageView) titleBarView.findViewById(R.id.title_bar_image);
		titleText.setText(readApp.thisAttName);

		int nId = -1;
		try {
			// The back button is found by its resource name, and the click listener is set only
			// when that view exists in the inflated bar.
			nId = getResources().getIdentifier("backhome", "id", "com.galvovex.changannet");
		} catch (Exception e) {
			e.printStackTrace();
		}

		ImageView backhome = (ImageView) titleBarView
				.findViewById(nId);
		if (backhome != null) {
			backhome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OutWebViewActivity.this.finish();
				}
			});
		}

		// In the three-level column mode the logo is shown and the back-to-columns button is
		// hidden.
		if (readApp.isColumnThree) {
			logoImageView.setVisibility(View.VISIBLE);

			btnBackColumn = (Button) titleBarView
					.findViewById(R.id.btn_back_columns);

			btnBackColumn.setVisibility(View.GONE);
		}
	}
 	private void initWebBar() {
 		// Each button acts only once webView is set; goBack and goForward do nothing when there is
 		// no history in that direction.
 		findViewById(R.id.imageButton_web_back).setOnClickListener(new android.view.View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				if (webView != null) {
 					webView.goBack();
				}
 			}
 		});
 		findViewById(R.id.imageButton_web_refresh).setOnClickListener(new android.view.View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				if (webView != null) {
 					webView.reload();
				}
 			}
 		});
 		findViewById(R.id.imageButton_web_forward).setOnClickListener(new android.view.View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				if (webView != null) {
 					webView.goForward();
				}
 			}
 		});
 	}
 	// Reads the parent column from the intent extras
 	private void getParentColumnInfo() {
		// In three-level mode the id comes as an int extra with default 0. Otherwise it comes as
		// the string "thisAttID", parsed with Integer.parseInt, which throws on non-numeric text;
		// the id stays 0 when that key is absent.
		if (readApp.isColumnThree) {
			Intent intent = getIntent();
			
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				theParentColumnId = bundle.getInt("parentColumnId", 0);
				theParentColumnName = bundle.getString("parentColumnName");
			} 
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle.containsKey("thisAttID"))
					theParentColumnId = Integer.parseInt(bundle
							.getString("thisAttID"));
			}
		}
	}
 	
 	/**
	 * sqlite database write column version
	 */
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		// Synchronized so that the open, write and close on columnHelper do not interleave between
		// threads. A null column is skipped, and columnHelper exists only when onCreate took the
		// column path.
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}
	
	/**
	 * Inner class, downloads the column information
	 */
	class ColumnsAndDocsDownThread implements Runnable {
		@Override
		public void run() {
			// 0 reports success and -1 reports no network; the value becomes the message code that
			// handler receives on the main thread.
			int msgLabel = 0;
			if (InfoHelper.checkNetWork(mContext)) {
				// Fetches when there is no list at all or when the list from onCreate is empty.
				if (columns == null || columns.size() == 0) {
					long oldVersion = 0;
					// A stored version of 0 is always passed, and the list is read back from local
					// storage once columnsDocGenerate returns.
					ReaderHelper.columnsDocGenerate(
							mContext, readApp.columnServer,
							readApp.siteid, theParentColumnId,
							oldVersion);
					columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
				}
				
				isDownColumns = true;
			} else {
				msgLabel = -1;
			}
			// The message is posted whether or not the fetch found columns; an empty list leads
			// handler to load the parent column's own address.
			handler.sendEmptyMessage(msgLabel);
		}
	}
	
}
