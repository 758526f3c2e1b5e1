/*
 * Shows a web page passed in the launching intent inside a WebView, with back, close and
 * browser-style back/refresh/forward buttons. When a signed-in access token exists, it is appended
 * to the start URL and to links on the same host as that URL, and it is masked in logs. Page start
 * and finish events go through a Handler that shows and hides a loading overlay. Column-to-URL
 * pairs are read from a local plist XML into a static map that the tab-bar handler and the static
 * GetUrlById share, parsing only while the map is empty. A title-bar setup method also runs a
 * weather fetch task and a city-list refresh thread, then loads a local weather HTML page.
 */
package com.galvovex.changannet.sideshow;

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
import com.galvovex.changannet.activity.AndroidReader;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.SSOLoginStatus;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.provider.ColumnHelper;
import com.galvovex.changannet.util.WebViewUtil;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.changannet.weather.DataService;
import com.galvovex.changannet.weather.LocationUtil;
import com.galvovex.changannet.weather.WeatherDetailActivity;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SideFuliOutWebViewActivity extends BaseActivity{

	private String TAG = "SideFuliOutWebViewActivity";
	
	private ImageView back; // 回退
	private RelativeLayout close; // 关闭
	private TextView titleView; // title
	private WebView webView;

	private RelativeLayout loading;
	
	 
	private ColumnHelper columnHelper = null;
	
	private boolean isDownColumns = false;
	private int theParentColumnId = 0;
	private String theParentColumnName = "";
	
	/**
	 * Start URL from the "url" extra; it also gets the token appended in onCreate and is the host
	 * reference that isSameHost compares links against.
	 */
	String m_url= "";

	/**
	 * The tab bar is built only when this list holds more than one column.
	 */
	private ArrayList<Column> columns = new ArrayList<Column>();
    private int siteID = ReaderApplication.siteid;
    private Column currentColumn = null;
    
    /**
     * The token stays null when there is no SSO status, and then no URL is changed.
     */
    private SSOLoginStatus ssoLoginStatus;
    private String accessToken;

    private String thisColumnName;

    private int columnVersion = 0;
    protected TabBarView mTabBarView = null;
	private HomeSideShowView myMoveView;
	
	/**
	 * These title-bar views are static, so they are shared by every instance and are assigned in
	 * initTitleView.
	 */
	public static LinearLayout titleBarView = null;
	public static ImageView logoImageView = null;
	public static TextView titleText = null;
	public static View titleProgressView = null;
	public static ImageView titleRefreshBtn = null;

	public static WebView weatherWebView = null;
	public static Button weatherinfo = null;
	public static Button btnBackColumn = null;
	Location location = null;
	private AsyncTask<Void, Void, Void> weatherTask;
	public static String strWeatherHtml = "file:///data/data/com.galvovex.changannet/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html";
	private DataService dataService;
	private String cityName;
	/**
	 * Maps a column ID, kept as its decimal string, to a URL; it is static, so once filled it is
	 * reused across instances and never parsed again.
	 */
	private static Map map_Id_Url = new HashMap();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.side_out_web_viewspecial);
		mContext = this;
		readApp = (ReaderApplication) this.getApplication();
		readApp.addActivity(this);
		
		// The token is read only here, so a login started from a page link does not change the
		// token this instance appends.
		ssoLoginStatus = SSOLoginStatus.getSSOLoginStatus();
		if(ssoLoginStatus!=null) {
			accessToken = ssoLoginStatus.getAccessToken();
		}

		// Must run before the title and m_url are used; with no extras m_url stays "" and the
		// title text is null.
		InitParam();
		RelativeLayout back = (RelativeLayout) findViewById(R.id.side_outweb_back);// 回退
		titleView = (TextView) findViewById(R.id.side_outweb_title);
		titleView.setText(thisColumnName);
		loading = (RelativeLayout) findViewById(R.id.outwebview_bar_progress_view);// 加载图标
		webView = (WebView) findViewById(R.id.outwebview);

		// Steps back through web history first and closes the activity only when there is none,
		// the same as onBackPressed.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
				else
				{
					finish();
				}
			}
		});
		close = (RelativeLayout) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initWebBar();
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportZoom(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
	
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// URLs pass through maskToken before logging so the token value never appears in
				// the log.
				Log.i(TAG, "SideFuliOutWebViewActivity:shouldOverrideUrlLoading: url:"+maskToken(url));
				if(url.contains("pnapp://login")) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity (intent);
				}else {
					if(!StringUtils.isBlank(accessToken)
							&& !url.contains("token")
							&& isSameHost(url)) {
						if (!url.contains("?")) {
							url = url + "?" + "token" + "=" + accessToken;
						}else {
							url = url + "&" + "token" + "=" + accessToken;
						}
					}

					Log.i(TAG, "判断完token后SideFuliOutWebViewActivity:shouldOverrideUrlLoading: url:"+maskToken(url));
					view.loadUrl(url);

				}

				// Returning true stops the WebView from loading the original URL itself; the
				// loadUrl above is the only load.
				return true;
			}

			// Both page callbacks post to mLoadHandler, which toggles the loading overlay.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mLoadHandler.sendEmptyMessage(HANDLER_LOADING_URL);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.d("z", "errorcode===>" + errorCode);
			}

			public void onPageFinished(WebView view, String url) {
				mLoadHandler.sendEmptyMessage(HANDLER_FINISHED_URL);
			}
		});

		
		webView.setWebChromeClient(new WebChromeClient()
		{

			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				super.onProgressChanged(view,progress);
			}
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				super.onReceivedTitle(view,title);
				// Once a page reports its title, it replaces the column name passed in the intent.
				titleView.setText(title);
			}
		});

		if(!StringUtils.isBlank(accessToken)
				&& !m_url.contains("token")) {
			if (!m_url.contains("?")) {
				m_url = m_url + "?" + "token" + "=" + accessToken;
			}else {
				m_url = m_url + "&" + "token" + "=" + accessToken;
			}
		}
		Log.i(TAG, "onCreate: m_url:"+maskToken(m_url));
		webView.loadUrl(m_url);
	}
	@Override
	public void onBackPressed()
	{
		if (webView.canGoBack()) {
			webView.goBack();
		}
		else
		{
			super.onBackPressed();
		}
	}

	void InitParam() {
		Intent intent = getIntent();
		Bundle bdl = intent.getExtras();
		if (bdl != null) {
			m_url = bdl.getString("url");
			thisColumnName = bdl.getString("columnName");
		}
	}

	// 判断url与初始页面是否同一主机
	private boolean isSameHost(String url) {
		// Returns false for a null URL and for any URL whose parsed host is null; otherwise hosts
		// are compared ignoring case.
		if (url == null || m_url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String baseHost = Uri.parse(m_url).getHost();
		return host != null && host.equalsIgnoreCase(baseHost);
	}

	// 日志中隐藏token
	private String maskToken(String url) {
		// Every occurrence of the token is replaced with "***". Without a token the URL is
		// returned as it is.
		if (url == null || StringUtils.isBlank(accessToken)) {
			return url;
		}
		return url.replace(accessToken, "***");
	}

	private static final int HANDLER_LOADING_URL = 0;
	private static final int HANDLER_FINISHED_URL = 1;
	/**
	 * Created during field initialization, so this handler runs its messages on the main thread
	 * and may touch the loading view.
	 */
	private Handler mLoadHandler = new Handler() { //管理加载webview时的进度条显示
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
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
     * Inflates without a parent, so the caller supplies layout params when adding the view.
     */
    private View makeView(int layoutID) {
		return View.inflate(this, layoutID, null);
	}

    /**
     * 初始化标题栏
     */
    private void initTitleView() {
    	
    	titleBarView = (LinearLayout)findViewById(R.id.title_bar);
    	titleBarView.setVisibility(View.VISIBLE);
		// The layout is looked up by the name stored in the app_title_bar string resource and
		// sized to the title bar's own width and height.
		LinearLayout ll = (LinearLayout) makeView(InfoHelper.getLayoutID(
				mContext, (getString(R.string.app_title_bar))));
		titleBarView.addView(ll, new LinearLayout.LayoutParams(titleBarView.getLayoutParams().width,
				titleBarView.getLayoutParams().height));
		
		titleRefreshBtn = (ImageView) titleBarView.findViewById(R.id.title_bar_refresh);
		titleProgressView = titleBarView
				.findViewById(R.id.title_bar_progress_view);
		
		// 这里使用了静态变量
		weatherWebView = (WebView) titleBarView
				.findViewById(R.id.weatherWebView);
		WebSettings webSettings = weatherWebView.getSettings();
		WebSettings.ZoomDensity zoomDens = WebViewUtil
				.getWebViewZoomDensity(mContext);
		webSettings.setDefaultZoom(zoomDens); // 设置默认缩放方式

		// A color value of 0 is fully transparent, so the title bar shows through behind the
		// weather page.
		weatherWebView.setBackgroundColor(0); // 设置背景色
		weatherWebView.setHorizontalScrollBarEnabled(false); // 设置横向滚动轴
		weatherWebView.setVerticalScrollBarEnabled(false);
		weatherWebView.setInitialScale(100);
		webSettings.setLoadWithOverviewMode(true); //如果页面大小比 WebView 大，手机会缩放以适合屏幕
		webSettings.setUseWideViewPort(true);//如果页面的view port比WebView 大，WebView会缩放WebView以适合它
		webSettings.setJavaScriptEnabled(true);//可以使用JavaScript语言
		webSettings.setTextSize(WebSettings.TextSize.LARGER);//显示字体较大
		
		weatherinfo = (Button) titleBarView.findViewById(R.id.weatherinfo);
		dataService = new DataService();

		// 加载天气
		weatherTask = new AsyncTask<Void, Void, Void>() {
			// Location is fetched on the UI thread before the background work starts.
			@Override
			protected void onPreExecute() {
				location = LocationUtil.getLocation(SideFuliOutWebViewActivity.this);
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				String cityCode = "";
				// Falls back to the cityCodeDefault resource when the application has no city
				// code.
				if (ReaderApplication.cityCode != "") {
					cityCode = ReaderApplication.cityCode;
				} else {
					cityCode = mContext.getString(R.string.cityCodeDefault);
				}
				// cityName is written on the background thread and read later by the click
				// listener set in onPostExecute.
				cityName = dataService.getNetWeatherInfo(cityCode);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// 解压加载天气html
				ReaderHelper
						.Unzip(mContext, FileUtils.getStorePlace(),
								1);
				// The weather template is unzipped first so the local HTML file exists when it is
				// loaded.
				weatherWebView.loadUrl(strWeatherHtml);
				if (titleProgressView != null)
					titleProgressView.setVisibility(View.GONE);
				// The detail button is wired only after the fetch, so it always passes the fetched
				// city name; 100 is the request code.
				weatherinfo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent whdetail = new Intent();
						Bundle data = new Bundle();
						data.putString("city", cityName);
						whdetail.putExtras(data);
						whdetail.setClass(SideFuliOutWebViewActivity.this,
								WeatherDetailActivity.class);
						startActivityForResult(whdetail, 100);
					}
				});
			}
		};
		weatherTask.execute();
		// 更新城市列表XML
		Thread cityListThread = new Thread() {
			public void run() {
				if (!dataService.isHeadVersion()) {
					dataService.getCityListFromNet();
					dataService.getCityListVersion();
				}
			}
		};
		cityListThread.start();
		
		titleText = (TextView) titleBarView.findViewById(R.id.title_bar_text);
		logoImageView = (ImageView) titleBarView.findViewById(R.id.title_bar_image);
		titleText.setText(readApp.thisAttName);
		
		//设置页面跳转的左上角HOME
		int nId = -1;
		try {
			nId = getResources().getIdentifier("backhome", "id", "com.galvovex.changannet");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView backhome = (ImageView) titleBarView.findViewById(nId);
		if (backhome!= null) {
			backhome.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// For three-level columns the logo is shown and the back-to-columns button is hidden.
		if (readApp.isColumnThree) {
			logoImageView.setVisibility(View.VISIBLE);
			btnBackColumn = (Button) titleBarView.findViewById(R.id.btn_back_columns);
			btnBackColumn.setVisibility(View.GONE);
		}
    }
    
    //初始化web条
    private void initWebBar(){
    	
    	findViewById(R.id.imageButton_web_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webView!= null) {
					webView.goBack();
				}
			}
		});
    	
    	findViewById(R.id.imageButton_web_refresh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webView!= null) {
					webView.reload();
				}
			}
		});
    	
    	findViewById(R.id.imageButton_web_forward).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webView!= null) {
					webView.goForward();
				}
			}
		});
    	

    }
    
	/**
	 * 如果是三级栏目，获取上层栏目ID、名称
	 */
	private void getParentColumnInfo() {
		// Three-level columns take the parent ID from the int extra "parentColumnId". Otherwise
		// the string extra "thisAttID" is parsed, and a non-numeric value throws
		// NumberFormatException.
		if (readApp.isColumnThree) {
			Intent intent = getIntent();
            if (intent != null) {
            	Bundle bundle = intent.getExtras();
            	
            	theParentColumnId = bundle.getInt("parentColumnId",0);
            	
            	theParentColumnName = bundle.getString("parentColumnName");
              
            }
		} else {
            Intent intent = getIntent();
            if (intent != null) {
            	Bundle bundle = intent.getExtras();
            	
            	theParentColumnId = bundle.containsKey("thisAttID") ? Integer.parseInt(bundle.getString("thisAttID")) : 0;
            	
            	// 得到HomeSideShowView
            	myMoveView = (HomeSideShowView)bundle.getParcelable("myMoveView");
            	
            }
		}
	}
	
	// 存数据库操作
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}
	static void ParseXml(File customColumnConfig, Map map_Id_Url)
	{
		try {
			FileInputStream fis = null;
			fis = new FileInputStream(customColumnConfig);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 不解析外部实体；部分解析器不支持这些特性
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			DocumentBuilder builder;
			
				builder = factory.newDocumentBuilder();
				Document doc = builder.parse(fis);
				Element rootElement = doc.getDocumentElement();
				 NodeList items = rootElement.getElementsByTagName("dict");
				 for(int i = 0; i < items.getLength(); i++)
				 {
					 Node item = items.item(i);
					 NodeList nodeDictList = item.getChildNodes();
					 // Both start empty, so a dict that lacks either key fails the length check
					 // below and is skipped.
					 String id = new String();
					 String url = new String();
					 for(int j= 0; j < nodeDictList.getLength();j++)
					 {
						 Node property  = nodeDictList.item(j);
						 String nodeValue = null;
						 // Whitespace text nodes between elements have no first child, so they are
						 // passed over here and in the inner loops.
						 if(property.getFirstChild()!=null)
						 {
							 nodeValue = property.getFirstChild().getNodeValue();
						 }
						 if(nodeValue!=null)
						 {
							 if("ColumnId".equals(nodeValue))
							 {
								 // Advancing j past the value means the outer loop resumes after
								 // the value, so the value text is never read as a key.
								 while(++j<nodeDictList.getLength())
								{
								 	Node idNode = nodeDictList.item(j);
								 	if(idNode.getFirstChild() !=null)
								 	{
								 		id = idNode.getFirstChild().getNodeValue();
									}else
								 	{
										id = null;
									}
								 	if(id!=null)
								 	{
								 		break;
									}
								}
							 }else if("ColumnValue".equals(nodeValue))
							 {
								 if((j+1)<nodeDictList.getLength())
								 {
									 while(++j<nodeDictList.getLength())
									{
										 Node idNode = nodeDictList.item(j);
										if(idNode.getFirstChild() !=null)
										{
											url = idNode.getFirstChild().getNodeValue();
										}else
										{
											url = null;
										}
										if(url!=null)
										{
											break;
										}
									}
								 }
							 }
						 }
					 }
					 
					 // Only complete, non-empty pairs are stored.
					 if(id!=null&&url!=null&&id.length()>0&&url.length()>0)
					 {
						 map_Id_Url.put(id, url);
					 }
				 }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * When the network is up and columns is null, downloads the columns of the parent column from
     * version 0 into the database and reloads them. It then sends message 0 to handler whether or
     * not the network was up.
     */
    class ColumnsAndDocsDownThread implements Runnable {

		public void run() {
			int flag = 0;
			// 加载前置的东西
			if (InfoHelper.checkNetWork(mContext)) {
				if (columns == null) { // 本地没有缓存数据的话，则一定要下载

					// 下载栏目及其文章，存数据库
					int oldVersion = 0;
					ReaderHelper.columnsDocGenerate(mContext,
							readApp.columnServer,
							ReaderApplication.siteid,
							theParentColumnId,
							oldVersion);
					

					columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
							theParentColumnId);

				}

			
				isDownColumns = true;

			}
			handler.sendEmptyMessage(flag);
		}
	} /** end of ColumnsAndDocsDownThread */
    
    /**
     * Hides the global progress bar, fills the URL map if it is empty, then shows a tab bar when
     * there are several columns, or else loads the URL mapped to the parent column. Message -1
     * shows a network toast instead.
     */
    Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			AndroidReader.progressBarDisplay(false, readApp.thisAttName);
			
			if (msg.what != -1) {
				if (map_Id_Url.size() == 0)
				{
					// 读地址XML
					String folderName = "FounderReader" + File.separator
							+ "CustomColumn";
					String fileName = "webColumn.plist";
					File customColumnConfig = FileUtils.getFile(mContext,
							folderName, fileName,
							FileUtils.getStorePlace());
					ParseXml(customColumnConfig, map_Id_Url);			
				}
				if (columns != null &&columns.size() > 1) {
					// 加载tabBar条
					mTabBarView = (TabBarView) findViewById(R.id.main_column);
					mTabBarView.setTabBar(mContext, columns, 0, theParentColumnId, myMoveView, new ColumnCallBack() {

						public void callBack(int index) {
							int now_state = myMoveView.getNowState();
							// 页面处于侧滑状态时先移回主界面
							if (now_state == 1 || now_state == 2) {
								myMoveView.moveToMain(true);
							} else {
								readApp.thisColumnID = columns.get(index)
										.getColumnID();
								// The key is the column ID as a decimal string, matching the ID
								// text from the plist, and a missing entry leaves the current page
								// loaded.
								String url = (String)map_Id_Url.get(""+readApp.thisColumnID);
								if (url != null)
								{
									webView.loadUrl(url);
								}
							}
						}
					});
					mTabBarView.setVisibility(View.VISIBLE);
				}
				else 
				{
					String url = GetUrlById(""+theParentColumnId, getApplicationContext());
					if (url != null)
					{
						webView.loadUrl(url);
					}
				}
				
			} else {
				Toast.makeText(mContext, "网络不给力，请退出重试", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Parses the plist only while the map is empty, so a file that yields nothing is read again on
	 * the next call. Returns null when the ID has no mapping.
	 */
	public static String GetUrlById(String id, Context mContext)
	{
		if (map_Id_Url.size() == 0) {
			String folderName = "FounderReader" + File.separator
					+ "CustomColumn";
			String fileName = "webColumn.plist";
			File customColumnConfig = FileUtils.getFile(mContext,
					folderName, fileName,
					FileUtils.getStorePlace());
			ParseXml(customColumnConfig, map_Id_Url);			
		}
		String url = (String)map_Id_Url.get(id);
		return url ;
	}

}
