/*
 * Shows one article inside a WebView page template and lets the reader page through the
 * neighbouring articles of the same list. onCreate builds the views, reads the intent extras in
 * initParams to choose the article list, then calls loadUrl(0). loadUrl installs the WebView
 * clients and calls dealUrlLoad, which fills the article fields from the list or from the extras.
 * dealUrlLoad then either starts a download or loads the template at once from the local copy.
 * Downloads report back through newsHandler with codes 111, 222, 333 and 444. The articleJson.js
 * and fileMapping.js copies in the localClientTemplate folder are shared state that every load
 * rewrites. When the page reaches full progress, the activity sends follow state, font size and
 * font style to the page as javascript: calls.
 */
package com.galvovex.changannet.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.ChannelItem;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.FocusData;
import com.galvovex.changannet.bean.NewsBean;
import com.galvovex.changannet.common.AddFocusAuthorAsyncTask;
import com.galvovex.changannet.common.CancelFocusAuthorAsyncTask;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReadStatusHelper;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.ShareHelper;
import com.galvovex.changannet.common.SharedPreferencesUtils;
import com.galvovex.changannet.common.ToastUtils;
import com.galvovex.changannet.digital.utils.JsonUtils;
import com.galvovex.changannet.comment.CommentActivity;
import com.galvovex.changannet.integralmall.FillInfoActivity;
import com.galvovex.changannet.integralmall.GetExchangeCodeActivity;
import com.galvovex.changannet.provider.CollectColumn;
import com.galvovex.changannet.provider.CollectProvider;
import com.galvovex.changannet.provider.NewsHelper;
import com.galvovex.changannet.provider.PriseProvider;
import com.galvovex.changannet.util.TaskSubmitUtil;
import com.galvovex.changannet.view.AdBarView;
import com.galvovex.changannet.view.BottomDialog;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.changannet.view.arcbutton.ArcMenu;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.google.gson.Gson;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻內容 Activity
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewsContentViewActivity extends BaseActivity implements
		OnClickListener, AddFocusAuthorAsyncTask.AddFocusAuthorListener,
		CancelFocusAuthorAsyncTask.CancelFocusAuthorListener {

	private static final int L_SCREEN = 320;
	private static final int M_SCREEN = 480;
	private static final int H_SCREEN = 720;
	private static final int XH_SCREEN = 1080;
	private static final int H_ZOOM_RANGE = 10;
	private static final int M_ZOOM_RANGE = 5;
	/**
	 * Step added to or taken from contentSize by the bottom zoom buttons. It is static, so every
	 * instance uses the same step.
	 */
	public static int fontSizeZoomRange = 5;

	/**
	 * Set by LoadArticleUrl to the template file picked for the current article type. It is
	 * static, so the most recent pick is shared by all instances.
	 */
	private static String TEMPLATE_URL = "";
	private static final String TAG = "NewsContentViewActivity";
	private ProgressDialog progressdialog;

	private WebView webView = null;
	private Button joinActivity = null;

	private static final int REQUEST_CODE_LOGIN = 101;
	private Intent intent = null;
	private Uri mUri = null;

	private String articleType = ""; // 文章类型

	private String theTitle = ""; // 新闻标题
	private String theAbstract = ""; // 新闻摘要
	private String thePublishTime = ""; // 发布时间
	private String theSource = ""; // 来源
	private String theContentUrl = ""; // 内容页对应的网址
	private String articleIDUrl = ""; // 专题列表中的url
	private String theContent = ""; // 新闻正文
	private int thecommentCount = 0; // 评论数
	private String theShareUrl = ""; // 分享地址
	private String theImageUrl = ""; // 图片地址
	private String theShareImageUrl = ""; // 分享首图地址

	private HashMap<String, Object> newContentMsg = null;
	private HashMap<String, ArrayList> imageMap = null;
	private HashMap<String, ArrayList> videoMap = null;

	private String strNewsContentHtml = ""; // 最终的新闻稿件的html

	private String defaultImg = ""; // 替换的默认图片
	private String addImg = ""; // 插入到content_template中间的图片
	private int theParentColumnIdOfNews = 0; // 该篇稿件的主栏目id
	private String theParentColumnNameOfNews = ""; // 该篇稿件的主栏目名称
	private boolean isCollect = false; // 判断，是否为收藏夹中的新闻
	private boolean isPdf = false; // 是否是电子报
	private boolean isFromMainTop = false; // 是否是推荐文章
	private boolean isMyActivity = false; // 是否为我的活动进入新闻内容页面
	private boolean isSearchResult = false; // 是否为搜索项展示结果
	private boolean isMyFocus = false;

	private String fullNodeName = null;
	private int selecterSize = 0;

	private SharedPreferences fontStyleMsg;
	private int fontStyle;// 字体配置文件中存取的字体码

	private int quickFileId = -1;
	private boolean isFromGeTui = false; // 是否从推送进入单新闻界面
	private boolean isScore = false; // 是否是云品会列表中的点击进入
	private boolean isMyComment = false; // 是否是我的评论列表中的点击进入
	private boolean isHasAdArticalContent = false;// 是否从广告进入单新闻界面

	protected ReaderApplication contentReadApp = null;

	/**
	 * Number of articles that can be paged through. dealUrlLoad uses it to clamp currentID, and
	 * the full-progress callback uses it to decide which slide arrows to show.
	 */
	private int currentCounter = 0; // 当前栏目的新闻稿件总数

	private NfProgressBar progressBar1;
	/**
	 * Article maps for paging, indexed by currentID. initParams picks where the list comes from
	 * according to how the screen was opened.
	 */
	private ArrayList<HashMap<String, String>> docList = null;
	public int i_DEFAULT_FONT_SIZE = 0;
	public int i_MAX_FONT_SIZE = 0;
	public int i_MIX_FONT_SIZE = 0;
	//保存字体的大小（字体适配使用）
	private int contentSize = 0;

	private float iScreenWidth = 0;
	private String[] shareTargetNameArr = null;
	private String[] shareTargetTitleArr = null;

	public NewsHelper newsHelper = null; // 新闻稿件更新接口
	public NewsBean oNewsBean = null; // 最新的新闻稿件数据对象
	public int newsVersion = 0; // 新闻稿件的版本
	private ImageButton Comments_btn = null;
	private ImageButton view_bottom_commont_show = null;

	private boolean isDownImage = false;

	private float position_x = 0;
	private float position_y = 0;

	private View collectView = null;
	private boolean isQuickColumn = false; // 是否为快讯

	/**
	 * Query prefix for image size. initParams extends it with a size string resource and the
	 * application's screen resolution.
	 */
	private String imgSize = "&size=";
	private Thread imageThread = null;
	private String path = null;
	/**
	 * Preferences file sharedImagePath. Its imagePath key holds the local path of the article's
	 * first thumbnail, or null when no mapping file is found.
	 */
	private SharedPreferences sp = null;

	boolean isFileMappingExist = false;
	/**
	 * True only while the activity's end time lies in the future, as judged by GetActivityTimeOut.
	 * The join button does nothing while it is false.
	 */
	Boolean bActivityStatusActive = false;

	private View loadingmask;

	double nLenStart = 0;

	/**
	 * Version parsed from theContentUrl. isCurrentJson compares it with oldVer from newsVer.txt to
	 * decide whether the cached article can be reused.
	 */
	private String version = "0";// 稿件的当前版本
	/**
	 * Cleared by handler code 444. The full-progress callback only makes the WebView visible while
	 * this is true, so a failed article keeps the error panel in front.
	 */
	private boolean isDataCorrect = true;// 稿件json文件是否正确
	private HashMap<String, String> result = new HashMap<String, String>();
	private boolean hasAudio = false; // 稿件是否有语音
	private boolean isPlay = false; // 是否播放语音

	private View shareBtn;
	private ImageButton shareBtnx;
	private ImageButton shareBtnVote;
	private View topshareBtn;
	private View topBackBtn;
	private View priseView;
	private View commentBtn;
	private LinearLayout linear_btn_comment;

	private ImageView priseBtn;
	private ImageView canclePriseBtn;
	private ImageButton audioBtn;
	private ImageButton cancleAudioBtn;
	private ImageButton zoomOutBtn;
	private ImageButton zoomInBtn;
	private LinearLayout backBtn;
	private LinearLayout backBtnActivity;
	private ImageView collectBtn;
	private ImageButton collectBtnx;
	private ImageButton collectBtnxVote;
	private ImageView cancleCollectBtn;
	private ImageButton cancleCollectBtnx;
	private ImageButton cancleCollectBtnVote;

	private ImageView img_setfontsize_1;
	private ImageView img_setfontsize_2;
	private ImageView img_setfontsize_3;
	private ImageView img_setfontsize_4;

	private AdBarView advert_view_top;
	private AdBarView advert_view_bottom;
	private GestureDetector mGestureDetector;
	private Messenger mMessenger;
	private Messenger rMessenger;

	private TextView priseCountText;
	private TextView commentCountText;
	private TextView textView;
	private TextView titleText;
	/**
	 * Position of the shown article inside docList. dealUrlLoad moves it by one for each slide tap
	 * and clamps it to 0..currentCounter-1.
	 */
	private int currentID;
	private boolean isPrised;
	private int greatCount;
	private boolean isGreatCountPrised = false;
	private int colectID;
	private boolean isDiscuss = true;
	private TextView votecount;
	int voteCountInt;
	boolean isSubscri = false;
	private String userId;
	private String userName;
	private String userPhone;
	private Button voteBtn;

	private ImageView slideToLeft;
	private ImageView slideToRight;
	private Column subcolumn = null;
	private boolean isRelatedArticle = false;
	private FrameLayout ll_webview;
	private LinearLayout webViewInit;
	private View newBottom;
	private int theNewsID;
	private String theNewsVersion;
	private boolean isTuiS;
	private boolean isTop;
	private boolean isBollet;
	private boolean isBound;
	private boolean isOutTime;
	private String shareText;
	private String imagePath;
	private String imageUrl;
	private String imgUrl;
	private String contentText;
	private String inteType; // 积分加密方式
	private int haveSharedCount;
	private int siteId;

	private int day;
	private int month;
	private int year;
	private float xDown;
	private float xUp;
	private float yDown;
	private float yUp;

	private SharedPreferences helpMsg;
	protected ImageView helpImage;

	private TextView preVireText;

	private String authorInfoId;
	private String authorInfoName;
	private boolean isSubAuthor = false;
	private String columnId;
	private int columnIdInt;
	public static final int REQUSET = 1;
	private Account accountInfo;

	private FocusData focusData = null;
	/**
	 * False while an add or cancel follow task is running, from its start callback to its end
	 * callback. AddOrCancelFocusAuthor checks it, so a second tap cannot start another request
	 * before the first finishes.
	 */
	private boolean AddOrCancelFlag = true;
	private boolean isBindGetData = false;
	/**
	 * Set when a user who is not logged in taps follow and is sent to the login screen. onResume
	 * then reloads the account and queries the follow state again.
	 */
	private boolean isRefreshAuthorStatus = false;
	/**
	 * Related-article maps read from the article's related array by getContentAudios.
	 * judgeArticleType searches them when the page reports a tap on a related article.
	 */
	private ArrayList<HashMap<String, String>> relatedArticles = new ArrayList<HashMap<String, String>>();

	/**
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.i("AAA", "AAAAAA---requestCode--:" + requestCode + ":resultCode:"
				+ resultCode);

		// Request code 10084 is the one ToFocusDetaileActivity starts the author screen with, and
		// result 1005 carries the follow state set there. That state is copied into focusData and
		// sent to the page, so the follow icon matches.
		if (requestCode == 10084 && resultCode == 1005) {
			isSubAuthor = data.getExtras().getBoolean("isSubAuthorInt");
			focusData.setIsSubAuthor(isSubAuthor);
			setFocusStatus(isSubAuthor);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of the init calls matters. initView creates the WebView and bottom bars that
		// the later steps touch, and initParams must run before initArcMenu, getNewsCommentCount
		// and loadUrl, because those read isCollect, theNewsID, docList and the entry flags that
		// it sets.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_view);
		sp = getSharedPreferences("sharedImagePath", Context.MODE_PRIVATE);
		fontStyleMsg = getSharedPreferences("fontSytleMsg", Context.MODE_PRIVATE);

		// A stored value of 1 makes the full-progress callback switch the page to the named font
		// through setFontStyle.
		fontStyle = fontStyleMsg.getInt("fontSytle", 0);

		mContext = this;
		contentReadApp = (ReaderApplication) getApplicationContext();
		Log.e("AAA", "AAAAAA----contentReadApp-0:" + contentReadApp);
		Log.e("AAA", "AAAAAA----contentReadApp-1:"
				+ contentReadApp.columnServer);
		// Without a logged-in account, userId stays null. The subscription check and the follow
		// requests both need a non-empty userId, so they are skipped.
		accountInfo = Account.checkAccountInfo();
		if (null != accountInfo) {
			userId = accountInfo.getUserId();
			userPhone = accountInfo.getPhone();
			userName = accountInfo.getNickName();
		}
		hasAudio = false;
		isSubscri = false;
		initView();
		initParams();
		initComment();
		initArcMenu();
		getNewsCommentCount();
		if (isPrised) {
		}
		if (!InfoHelper.checkNetWork(mContext)) {
			ToastUtils.toastShow(mContext, R.string.network_error);
		}
		MobclickAgent.onEvent(mContext, "newsView");
		// Zero means no paging step: dealUrlLoad keeps currentID where the extras put it.
		loadUrl(0);
		initShareParams();

		// The touch listeners are attached last, after loadUrl has started the first article.
		initTounchListener();
		// 已登录时提交文章阅读任务
		if (ReaderApplication.isLogin)
		readApp.taskSubmitUtil.submitTask(mContext,
				TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT);
	}

	/**
	 * 加载新闻稿件的模板
	 */
	private void LoadArticleUrl() {
		// 更新稿件中的作者，专题，等信息
		updateSubscribeInfo();

		// Templates are read from FounderReader/localClientTemplate in the app's files directory.
		// isCurrentJson and isCurrentFileMapping place articleJson.js and fileMapping.js in that
		// same folder, next to the HTML the WebView opens.
		String tmplate = "file://" + getApplicationContext().getFilesDir()
				+ "/FounderReader/localClientTemplate/";

		// Type 65 loads the food template, type 70 loads the gift template, and every other type,
		// including null, uses the general content template.
		if (articleType != null && articleType.equals("65")) { // 美食文章类型时，加载美食模版
			TEMPLATE_URL = tmplate + "food_template.html";
		} else if (articleType != null && articleType.equals("70")) {
			TEMPLATE_URL = tmplate + "content_template_gift.html";
		} else {
			TEMPLATE_URL = tmplate + "content_template.html";
		}

		// Only one bottom bar is shown. Type 64 shows the activity bar and type 69 shows the vote
		// bar; all other types show the share bar.
		if (articleType != null && articleType.equals("64")) { // 假如文章类型为活动类型，显示活动栏
			findViewById(R.id.content_activity_control).setVisibility(
					View.VISIBLE);
		} else if (articleType != null && articleType.equals("69")) {
			findViewById(R.id.content_vote_botom).setVisibility(View.VISIBLE);
			// extproperty is expected to wrap one object in brackets, so the first and last
			// characters are cut before parsing. For example, [{"voteCount":12}] becomes
			// {"voteCount":12} and the bar shows 12票. A parse failure leaves the vote text
			// unchanged.
			String extproperty = MapUtils.getString(docList.get(currentID),
					"extproperty");
			try {
				voteCountInt = new JSONObject(extproperty.substring(1,
						extproperty.length() - 1)).getInt("voteCount");
				votecount.setText(voteCountInt + "票");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			findViewById(R.id.content_botom).setVisibility(View.VISIBLE); // 显示分享栏
		}
		// The template is loaded only when a path was chosen. The page's later progress callbacks
		// then finish the setup.
		if (webView != null && TEMPLATE_URL != null
				&& !TEMPLATE_URL.trim().equals("")) {
			Log.i("NewsContentViewActivity", "NewsContentViewActivityTEMPLATE_URL==="+TEMPLATE_URL);
			webView.loadUrl(TEMPLATE_URL);
		}

	}

	/**
	 * Records the article as read only when the read-status feature is on for this context.
	 */
	private void markReadStatus() {
		// 是否标记阅读状态
		if (ReadStatusHelper.isReadStatusMarked(mContext)) {
			// 已标记阅读新闻
			ReadStatusHelper.newsRead(instance, mContext, theNewsID);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// 顶部栏
		titleText = (TextView) findViewById(R.id.top_title_text);
		topBackBtn = findViewById(R.id.top_back_btn);
		topshareBtn = findViewById(R.id.top_share_btn);

		// 底部栏
		backBtn = (LinearLayout) findViewById(R.id.view_btn_left);
		backBtnActivity = (LinearLayout) findViewById(R.id.activity_btn_left);
		commentBtn = findViewById(R.id.view_btn_comment);
		linear_btn_comment = (LinearLayout)findViewById(R.id.linear_btn_comment);
		frame_audio = (FrameLayout) findViewById(R.id.content_view_audio);
		loadingmask = findViewById(R.id.loading_mask);
		collectView = findViewById(R.id.btn_collect);
		collectBtn = (ImageView) findViewById(R.id.view_btn_collect);
		collectBtnx = (ImageButton) findViewById(R.id.view_btn_collectx);
		collectBtnxVote = (ImageButton) findViewById(R.id.view_btn_collect_votebar);
		cancleCollectBtn = (ImageView) findViewById(R.id.view_btn_collect_cancle);
		cancleCollectBtnx = (ImageButton) findViewById(R.id.view_btn_collect_canclex);
		cancleCollectBtnVote = (ImageButton) findViewById(R.id.view_btn_collect_cancle_votebar);
		shareBtn = findViewById(R.id.view_btn_share);
		shareBtnx = (ImageButton) findViewById(R.id.view_btn_sharex);
		shareBtnVote = (ImageButton) findViewById(R.id.view_btn_share_votebar);
		zoomOutBtn = (ImageButton) findViewById(R.id.view_btn_zoomout);
		zoomInBtn = (ImageButton) findViewById(R.id.view_btn_zoomin);

		// 播放语音
		audioBtn = (ImageButton) findViewById(R.id.view_btn_audio);
		helpImage = (ImageView) findViewById(R.id.help);
		cancleAudioBtn = (ImageButton) findViewById(R.id.view_btn_audio_cancle);

		votecount = (TextView) findViewById(R.id.view_text_votecount_votebar);
		// 中间层，活动和投票
		joinActivity = (Button) findViewById(R.id.join_activity);
		voteBtn = (Button) findViewById(R.id.view_btn_vote_votebar);

		ll_webview = (FrameLayout) findViewById(R.id.ll_webview);
		// The WebView is created in code and placed inside ll_webview, so onDestroy can remove it
		// from its container before destroying it.
		webView = new WebView(this);
		ll_webview.addView(webView);

		webViewInit = (LinearLayout) findViewById(R.id.content_init);

		priseView = findViewById(R.id.bottom_praise_btn);
		priseBtn = (ImageView) findViewById(R.id.view_bottom_prise);

		canclePriseBtn = (ImageView) findViewById(R.id.view_bottom_prise_cancle);
		priseCountText = (TextView) findViewById(R.id.view_bottom_showprise);
		commentCountText = (TextView) findViewById(R.id.view_bottom_comment_num);

		progressBar1 = (NfProgressBar) findViewById(R.id.content_init_progressbar1);// 加载滚动条与加载错误
		progressBar1.setVisibility(View.VISIBLE);

		loadingmask.setOnClickListener(this);
		joinActivity.setOnClickListener(this);
		voteBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		collectView.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		collectBtnx.setOnClickListener(this);
		collectBtnxVote.setOnClickListener(this);
		cancleCollectBtn.setOnClickListener(this);
		cancleCollectBtnx.setOnClickListener(this);
		cancleCollectBtnVote.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		backBtnActivity.setOnClickListener(this);
		cancleAudioBtn.setOnClickListener(this);
		canclePriseBtn.setOnClickListener(this);
		topBackBtn.setOnClickListener(this);
		topshareBtn.setOnClickListener(new AlertClickListener());
		shareBtn.setOnClickListener(new AlertClickListener());
		shareBtnx.setOnClickListener(new AlertClickListener());
		shareBtnVote.setOnClickListener(new AlertClickListener());
		zoomOutBtn.setOnClickListener(this);
		zoomInBtn.setOnClickListener(this);
		audioBtn.setOnClickListener(this);
		priseView.setOnClickListener(this);
		priseBtn.setOnClickListener(this);
		// 将webView的触摸事件交给Activity处理
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onTouchEvent(event);

				return false;
			}

		});

		newBottom = findViewById(R.id.content_botom);

		// webview的一些基本设置
		int screenDensity = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;// 窄屏
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;// 中屏
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;// 宽屏
			break;
		}

		// webView 设置
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be on, because the activity drives the page by loading javascript: URLs
		// that call changeFontSize, changeFontSize_base, changeFontName, loadImg and
		// changeFollowImg.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		// The template is read fresh on every load instead of from the WebView cache. loadUrl also
		// clears the cache before each article.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		// Registers a DealClick instance with the page under the name news, so page scripts can
		// call its methods.
		webView.addJavascriptInterface(new DealClick(), "news");

		webSettings.setDefaultZoom(zoomDensity);
		webView.setScrollbarFadingEnabled(false);
		slideToLeft = (ImageView) findViewById(R.id.slide_to_left);// 左浮动按钮
		slideToRight = (ImageView) findViewById(R.id.slide_to_right);// 右浮动按钮
		advert_view_top = (AdBarView) findViewById(R.id.advert_top);
		mGestureDetector = new GestureDetector(new MyOnGestureListener());// 这个是用来识别手势的接口，可能不用

		// These are java.util.Date's deprecated getters. getDay gives the day of the week and
		// getYear gives the years since 1900.
		Date date = new Date();
		day = date.getDay();
		month = date.getMonth();
		year = date.getYear();
	}

	// 弧形菜单：字体、收藏、夜间模式
	private void initArcMenu() {
		// Builds three menu items: index 0 opens the font dialog, index 1 toggles the collection,
		// and index 2 switches night mode. Each listener keeps its index in a final copy.
		ArcMenu arcMenu = (ArcMenu) findViewById(R.id.arc_menu_2);
		arcMenu.removeAllButton();
		View menu_mask = findViewById(R.id.menu_mask);
		arcMenu.setMaskView(menu_mask);
		int collectDrawableId;

		// The collect icon is chosen from isCollect once, when the menu is built. After that, only
		// a tap on the item changes it.
		if (isCollect) {
			collectDrawableId = R.drawable.toolbar_new_collect;
		} else {
			collectDrawableId = R.drawable.toolbar_new_cancle_collect;
		}

		int isNightDrawableId;
		if (readApp.isNight) {
			isNightDrawableId = R.drawable.toolbar_new_notnight;

		} else {
			isNightDrawableId = R.drawable.toolbar_new_isnight;

		}

		int[] itemDrawables = new int[] { R.drawable.toolbar_new_font,
				collectDrawableId, isNightDrawableId };
		int itemCount = itemDrawables.length;

		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);
			final int position = i;
			arcMenu.addItem(item, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 2) {
						boolean isNight = readApp.isNight;
						int nightdrawable;
						if (isNight) {
							readApp.nightModeOff(instance, maskView);
							nightdrawable = R.drawable.toolbar_new_isnight;
						} else {
							readApp.nightModeOn(instance, maskView);
							nightdrawable = R.drawable.toolbar_new_notnight;
						}
						((ImageView) v).setImageResource(nightdrawable);
					} else if (position == 0) {
						alertTextsizeDialog();
					} else if (position == 1) {
						// The new icon is picked from isCollect before dealCollect flips that
						// flag. A collected article therefore shows the not-collected icon after
						// the tap.
						int newdrawable;
						if (isCollect) {
							newdrawable = R.drawable.toolbar_new_cancle_collect;
						} else {
							newdrawable = R.drawable.toolbar_new_collect;
						}
						((ImageView) v).setImageResource(newdrawable);
						dealCollect();
					} else {
						Toast.makeText(mContext, "position:" + position,
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	}

	// 弹出字体大小的选择框
	@SuppressLint("NewApi")
	protected void alertTextsizeDialog() {

		// Opens a bottom dialog with four size buttons. It highlights the button that matches
		// contentSize: -5 maps to button 1, 0 to 2, 5 to 3 and 10 to 4. Any other value leaves
		// every button as laid out.
		View childView = View.inflate(mContext, R.layout.text_size_edit, null);
		final BottomDialog dialog = new BottomDialog(mContext).builder()
				.setView(childView).setCanceledOnTouchOutside(true);
		dialog.show();

		img_setfontsize_1 = (ImageView) childView
				.findViewById(R.id.img_setfontsize_1);
		img_setfontsize_2 = (ImageView) childView
				.findViewById(R.id.img_setfontsize_2);
		img_setfontsize_3 = (ImageView) childView
				.findViewById(R.id.img_setfontsize_3);
		img_setfontsize_4 = (ImageView) childView
				.findViewById(R.id.img_setfontsize_4);
		View btn_textsize_ok = childView.findViewById(R.id.btn_textsize_ok);
		preVireText = (TextView) childView
				.findViewById(R.id.tv_textsize_preview);
		switch (contentSize) {
		case -5:
			img_setfontsize_1
					.setImageResource(R.drawable.webfont_selector1_on);
			img_setfontsize_2
					.setImageResource(R.drawable.webfont_selector2_off);
			img_setfontsize_3
					.setImageResource(R.drawable.webfont_selector3_off);
			img_setfontsize_4
					.setImageResource(R.drawable.webfont_selector4_off);
			break;
		case 0:
			img_setfontsize_1
					.setImageResource(R.drawable.webfont_selector1_off);
			img_setfontsize_2
					.setImageResource(R.drawable.webfont_selector2_on);
			img_setfontsize_3
					.setImageResource(R.drawable.webfont_selector3_off);
			img_setfontsize_4
					.setImageResource(R.drawable.webfont_selector4_off);
			break;
		case 5:
			img_setfontsize_1
					.setImageResource(R.drawable.webfont_selector1_off);
			img_setfontsize_2
					.setImageResource(R.drawable.webfont_selector2_off);
			img_setfontsize_3
					.setImageResource(R.drawable.webfont_selector3_on);
			img_setfontsize_4
					.setImageResource(R.drawable.webfont_selector4_off);
			break;
		case 10:
			img_setfontsize_1
					.setImageResource(R.drawable.webfont_selector1_off);
			img_setfontsize_2
					.setImageResource(R.drawable.webfont_selector2_off);
			img_setfontsize_3
					.setImageResource(R.drawable.webfont_selector3_off);
			img_setfontsize_4
					.setImageResource(R.drawable.webfont_selector4_on);
			break;

		default:
			break;
		}

		img_setfontsize_1.setOnClickListener(this);
		img_setfontsize_2.setOnClickListener(this);
		img_setfontsize_3.setOnClickListener(this);
		img_setfontsize_4.setOnClickListener(this);
		// OK sends the difference between the picked and the current size as a relative change,
		// then saves the picked value. For example, contentSize 0 and a pick of 10 send
		// changeFontSize('10') and store 10. If no button was tapped, selecterSize keeps its last
		// value, which is 0 the first time.
		btn_textsize_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存到sharepreferences中，然后执行javascript代码

				int changeSize = selecterSize - contentSize;
				saveContentFontSize(selecterSize);
				fontSizeSet(changeSize);
				contentSize = selecterSize;
				dialog.dismiss();
			}

		});

	}

	// 评论的评论列表和评论内容设置监听
	private void initComment() {
		// Wires the two comment buttons. Comments_btn opens CommentCommitActivity with
		// isTopCommentBtn false. The show button opens CommentActivity with isInput false,
		// isTopCommentBtn true and the last fetched comment count.
		Comments_btn = (ImageButton) findViewById(R.id.view_bottom_comment);
		view_bottom_commont_show = (ImageButton) findViewById(R.id.view_bottom_commont_show);
		Comments_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent comment = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isBollet", isBollet);
				bundle.putBoolean("isPdf", isPdf);
				bundle.putInt("newsid", theNewsID);
				bundle.putString("newsTitle", theTitle);
				bundle.putString("shareUrl", theShareUrl);
				bundle.putInt("currentID", currentID);
				bundle.putInt("colectID", colectID);
				bundle.putBoolean("isCollect", isCollect);
				bundle.putBoolean("isTopCommentBtn", false);
				bundle.putInt("theParentColumnId", theParentColumnIdOfNews);
				bundle.putString("theParentColumnName",
						theParentColumnNameOfNews);
				bundle.putString("columnId", columnId);
				comment.putExtras(bundle);
				comment.setClass(mContext, CommentCommitActivity.class);
				startActivity(comment);

			}

		});
		view_bottom_commont_show
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent commentIntent = new Intent(mContext,
								CommentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("isInput", false);
						bundle.putBoolean("isBollet", isBollet);
						bundle.putBoolean("isPdf", isPdf);
						Log.i("NewsContentViewActivity", "onClick: isPdf:"
								+ isPdf);
						bundle.putInt("commentCount", thecommentCount);
						bundle.putInt("newsid", theNewsID);
						bundle.putString("newsTitle", theTitle);
						bundle.putString("shareUrl", theShareUrl);
						bundle.putInt("currentID", currentID);
						bundle.putInt("colectID", colectID);
						bundle.putBoolean("isCollect", isCollect);
						bundle.putBoolean("isTopCommentBtn", true);
						bundle.putInt("theParentColumnId",
								theParentColumnIdOfNews);
						bundle.putString("columnId", columnId);
						bundle.putString("theParentColumnName",
								theParentColumnNameOfNews);

						commentIntent.putExtras(bundle);
						startActivity(commentIntent);

					}

				});

	}

	/**
	 * 设置左右移动按钮的mouse监听
	 */
	public void initTounchListener() {

		// The left arrow passes +1 and the right arrow passes -1, so the left arrow moves to the
		// next position in docList. Both handlers consume every touch and refresh the collect
		// icons after each event.
		slideToLeft.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				newsNextPage(slideToLeft, event, 1);
				setCollectButtonBg();
				return true;
			}

		});

		slideToRight.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				newsNextPage(slideToRight, event, -1);
				setCollectButtonBg();
				return true;
			}

		});
	}

	/**
	 * ACTION_DOWN dims the arrow to alpha 100 and records where the finger went down. On ACTION_UP
	 * the gesture counts as a tap when horizontal movement is at most 30 px and vertical movement
	 * at most 375 px. For example, down at (10,10) and up at (25,200) gives 15 and 190, which
	 * loads the neighbouring article. Every up event resets the arrow to transparent.
	 */
	public void newsNextPage(View view, MotionEvent event, int flag) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isDownImage = true;
			view.getBackground().setAlpha(100);
			view.invalidate();
			position_x = event.getX();
			position_y = event.getY();
		}

		else if (event.getAction() == MotionEvent.ACTION_UP) {
			float xx = event.getX();
			float yy = event.getY();

			if (isDownImage && Math.abs(position_x - xx) >= 0
					&& Math.abs(position_x - xx) <= 30
					&& Math.abs(position_y - yy) <= 0 + 375f) {

				isDownImage = false;

				view.getBackground().setAlpha(0);
				view.invalidate();
				loadUrl(flag); // 加载新的新闻稿件
			} else {
				isDownImage = false;
				position_x = 0;
				position_y = 0;

				view.getBackground().setAlpha(0);
				view.invalidate();
			}
		}

	}

	private void initParams() {
		instance = this;
		mContext = this;
		intent = getIntent();
		// The intent data is replaced with the collect provider URI, so mUri points at the
		// collection table. setCollectButtonBg and dealCollect query and change that table.
		intent.setData(CollectProvider.CONTENT_URI);
		intent.setAction("android.intent.action.INSERT");
		mUri = intent.getData();
		Log.i("NewsContentViewActivity", "收藏用的mUri===" + mUri);

		readApp = (ReaderApplication) getApplication();
		newsHelper = new NewsHelper(mContext);

		readerMsg = getSharedPreferences("readerMsg", Context.MODE_PRIVATE);

		imageMap = new HashMap<String, ArrayList>();
		videoMap = new HashMap<String, ArrayList>();
		Bundle bundle = intent.getExtras();
		isTop = bundle.getBoolean("isTop", false);
		currentID = bundle.getInt("currentID");
		theNewsID = bundle.getInt("theNewsID");

		currentCounter = bundle.getInt("totalCounter");
		imageUrl = bundle.getString("imageUrl"); // 首图
		columnId = bundle.getString("columnId");
		greatCount = bundle.getInt("countPraise");
		Log.i("NewsContentViewActivity", "NewsContentViewActivity==theNewsID=initParams="+theNewsID);
		helpMsg = getSharedPreferences("helpMsg", Context.MODE_PRIVATE);
		// 从columnId中取出最后一个"="后的栏目编号
		if (!StringUtils.isBlank(columnId)) {
			String columnIdStr = (String) columnId.subSequence(
					columnId.indexOf("=") + 1, columnId.length());
			String columnIdStr1 = (String) columnIdStr.subSequence(
					columnIdStr.indexOf("=") + 1, columnIdStr.length());
			if (!StringUtils.isBlank(columnIdStr1)) {
				columnIdInt = Integer.valueOf(columnIdStr1);
			}
		}
		Log.i("NewsContentViewActivity", "NewContentViewActivity==="
				+ "columnId===" + columnId);
		colectID = bundle.getInt("colectID");
		isCollect = bundle.getBoolean("isCollect");
		isPdf = bundle.getBoolean("isPdf");
		isTuiS = bundle.getBoolean("isTuiS", false);

		isQuickColumn = bundle.getBoolean("isQuickColumn", false);
		isRelatedArticle = bundle.getBoolean("isRelatedArticle", false);
		isFromGeTui = bundle.getBoolean("isFromGeTui", false);

		isHasAdArticalContent = bundle.getBoolean("isHasAdArticalContent",
				false);
		isFromMainTop = bundle.getBoolean("isFromMainTop", false);
		isMyActivity = bundle.getBoolean("isMyActivity", false);
		isSearchResult = bundle.getBoolean("isSearchResult", false);
		isMyFocus = bundle.getBoolean("isMyFocus", false);
		isScore = bundle.getBoolean("isScore", false);
		isMyComment = bundle.getBoolean("isMyComment", false);
		Log.i("NewsContentViewActivity", "NewContentViewActivity==="
				+ "isHasAdArticalContent===" + isHasAdArticalContent);
		Log.i("NewsContentViewActivity", "NewContentViewActivity==="
				+ "isFromGeTui===" + isFromGeTui);
		Log.i("NewsContentViewActivity", "NewContentViewActivity==="
				+ "isMyActivity===" + isMyActivity);
		Log.i("NewsContentViewActivity", "NewContentViewActivity==="
				+ "isFromMainTop===" + isFromMainTop);

		theParentColumnIdOfNews = bundle.getInt("thisParentColumnId");
		theParentColumnNameOfNews = bundle.getString("thisParentColumnName");
		// fullNodeName is sent with the view, favorite, share and return events. It falls back to
		// the parent column name when the extra is blank.
		String fullNodeName = bundle.getString("fullNodeName");
		if (!StringUtils.isBlank(fullNodeName))
			this.fullNodeName = fullNodeName;
		else
			this.fullNodeName = theParentColumnNameOfNews;

		// Chooses the paging list by entry source. The collection uses data list 100. Main-top and
		// score entries bring their list in the extras. Push and my-comment entries get one empty
		// placeholder map, so the list size is 1. My-activity entries get an empty list. All
		// others look up the list by column id.
		if (isCollect) {
			docList = DataAdapterFactory.getDataList(instance, 100); // isCollect
			Log.i("NewsContentViewActivity",
					"NewsContentViewActivity==========docList============" + docList);
			Log.i("NewsContentViewActivity",
					"theParentColumnIdOfNews==============" + this.theParentColumnIdOfNews);
			System.out.println();
		} else if (isFromMainTop) {
			docList = (ArrayList<HashMap<String, String>>) bundle
					.getSerializable("dataList");
			Log.i("NewsContentViewActivity", "docList.size()===" + docList.size());
		} else if (isScore) {
			docList = (ArrayList<HashMap<String, String>>) bundle
					.getSerializable("dataList");
		} else if (!isCollect && !isMyActivity && isTuiS) {
			docList = new ArrayList<HashMap<String, String>>();
			docList.add(new HashMap<String, String>());
		} else if (!isCollect && !isMyActivity && !isTuiS && isMyComment) {
			docList = new ArrayList<HashMap<String, String>>();
			docList.add(new HashMap<String, String>());
		} else if (!isCollect && !isTuiS && isMyActivity) {
			docList = new ArrayList<HashMap<String, String>>();
		} else if (!isCollect && !isTuiS && !isMyActivity) {
			String[] str = null;
			if (columnId != null) {
				str = columnId.split("=");
			}
			// The column's number is the second field of columnId split on equals signs. If that
			// list is empty, the parent column's list is tried instead.
			if (str != null && str.length >= 2) {
				docList = DataAdapterFactory.getDataList(instance,
						Integer.parseInt(str[1]));
				if (docList == null || docList.size() == 0) {
					docList = DataAdapterFactory.getDataList(instance,
							theParentColumnIdOfNews);
				}
				// Because && binds tighter than ||, the search list replaces a null list whatever
				// isSearchResult is, and replaces an empty list only when isSearchResult is set.
				// The my-focus test that follows has the same shape.
				if (docList == null || docList.size() == 0 && isSearchResult) {
					docList = DataAdapterFactory.getSearchList(this);
				}
				if (docList == null || docList.size() == 0 && isMyFocus) {
					focusData = (FocusData) bundle.getSerializable("myfocusData");
					Log.i("AAA", "AAA--- is from my focus:" + focusData.getId());
					docList = DataAdapterFactory.getAuthorList(this,
							"" + focusData.getId());
					Log.i("AAA", "AAA--- is from my focus:" + docList);
				}
			} else {
				docList = DataAdapterFactory.getDataList(instance,
						theParentColumnIdOfNews);
			}

			Log.i("NewsContentViewActivity",
					"theParentColumnIdOfNews==============" + this.theParentColumnIdOfNews);

			// Reads the locally stored NewsBean version for this article into newsVersion. Ids of
			// zero or below are skipped.
			getContentInfo(theNewsID);

		}

		// 计算当前栏目的新闻稿件数
		if (!isQuickColumn || !isFromGeTui || !isHasAdArticalContent) {

			if (hasAudio) {
			}

			if (isTuiS) { // CurrentCounter为当前栏目的新闻稿件数
				currentCounter = 1;
			} else {
				currentCounter = docList.size();
			}

			if (isPdf) {
				currentCounter = 1;
			} else {
				currentCounter = docList.size();
			}

			if (isMyComment) {
				currentCounter = 1;
			} else {
				currentCounter = docList.size();
			}
			// My-activity entries carry their title, times and address in the extras.
			// GetActivityTimeOut hides the join button when the end time has passed.
			if (isMyActivity) {// 我的活动，从参数中获取活动字段
				currentCounter = 1;
				theTitle = bundle.getString("theTitle");
				theAbstract = bundle.getString("theAbstract");
				endTime = bundle.getString("endTime");
				address = bundle.getString("address");
				stratTime = bundle.getString("stratTime");
				GetActivityTimeOut(stratTime, endTime);
			} else {
				currentCounter = docList.size();
			}
		}

		// Restores the saved font offset. When nothing has been saved it falls back to
		// i_DEFAULT_FONT_SIZE, which starts at 0.
		contentSize = readerMsg.getInt("contentViewFontSize", i_DEFAULT_FONT_SIZE);

		imgSize = imgSize + mContext.getString(R.string.ContentViewImageSize)
				+ "&resolution=" + readApp.screenResolution;

	}

	/**
	 * 初始化分享平台列表
	 */
	private void initShareParams() {
		
		// The two share arrays are built once and cached on the application object. Later article
		// screens reuse them without calling ShareHelper again.
		shareTargetNameArr = readApp.shareTargetNameArr;
		shareTargetTitleArr = readApp.shareTargetTitleArr;
		if (shareTargetNameArr == null) {
			shareTargetNameArr = ShareHelper.getShareArr(mContext, 1);
			readApp.shareTargetNameArr = shareTargetNameArr;
		}
		if (shareTargetTitleArr == null) {
			shareTargetTitleArr = ShareHelper.getShareArr(mContext, 2);
			readApp.shareTargetTitleArr = shareTargetTitleArr;
		}
	}

	/**
	 * 设置收藏按钮样式
	 */
	private void setCollectButtonBg() {
		// Looks up collection rows whose COLLECT_NEWSID equals theNewsID and shows either the
		// collect or the cancel-collect icons on every bar. It sets isCollect to true when a row
		// exists. When no row exists, it leaves isCollect as it was.
		Cursor cursor = getContentResolver().query(mUri,
				CollectColumn.PROJECTION_COLLECT,
				"COLLECT_NEWSID = " + theNewsID, null, null);
		if (0 < cursor.getCount()) {
			isCollect = true;
			collectBtn.setVisibility(View.GONE);
			collectBtnx.setVisibility(View.GONE);
			collectBtnxVote.setVisibility(View.GONE);
			cancleCollectBtn.setVisibility(View.VISIBLE);
			cancleCollectBtnx.setVisibility(View.VISIBLE);
			cancleCollectBtnVote.setVisibility(View.VISIBLE);
		} else {
			collectBtn.setVisibility(View.VISIBLE);
			collectBtnx.setVisibility(View.VISIBLE);
			collectBtnxVote.setVisibility(View.VISIBLE);
			cancleCollectBtn.setVisibility(View.GONE);
			cancleCollectBtnx.setVisibility(View.GONE);
			cancleCollectBtnVote.setVisibility(View.GONE);
		}
		cursor.close();
	}

	/**
	 * 设置点赞按钮样式
	 */
	private void setPriseButtonBg() {
		// A row in the praise provider for this article marks it as praised. In that case the
		// praise area stops taking clicks and the praised icon is shown.
		Cursor cursor = getContentResolver().query(PriseProvider.CONTENT_URI,
				new String[] { "PRISED_NEWSID" },
				"PRISED_NEWSID = " + theNewsID, null, null);
		if (0 < cursor.getCount()) {
			isPrised = true;
			priseView.setClickable(false);
			priseBtn.setVisibility(View.GONE);
			canclePriseBtn.setVisibility(View.VISIBLE);
		} else {
			priseBtn.setVisibility(View.VISIBLE);
			canclePriseBtn.setVisibility(View.GONE);
		}
		cursor.close();
	}

	/**
	 * 新闻详情页面初始化
	 */
	private void initNewsParams() {
		// Runs after each page completes. It makes both slide arrows transparent and clears the
		// touch start point used by newsNextPage.
		slideToLeft.getBackground().setAlpha(0);
		slideToRight.getBackground().setAlpha(0);
		position_x = 0;
		position_y = 0;
	}

	// 注入webView的js对象
	class DealClick {
		public void showBigImage(String picTitle, String imgSrc) {
		}
	}

	/**
	 * URL-decodes as UTF-8, so for example a%20b becomes a b. It returns an empty string if the
	 * charset is not supported.
	 */
	private String EncodeReplace(String url) {
		String urlTmp;
		try {
			urlTmp = URLDecoder.decode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			urlTmp = "";
		}
		return urlTmp;
	}

	private boolean onPhoneAndMapUrl(String url) {
		boolean bFlag = false;
		String decodedUrl = EncodeReplace(url);
		String urlTmp = decodedUrl.replace("file:///", "");
		String urlMap = null;
		String phone = null;
		JSONObject jo = null;
		if (decodedUrl.startsWith("http")) {
			Intent intent = new Intent(this, InnerWebView.class);
			intent.putExtra("URL", decodedUrl);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			Bundle bundle = new Bundle();
			bundle.putString("isHasShare", "false");
			intent.putExtras(bundle);
			try {
				startActivity(intent);
			} catch (Exception e) {
			}
			bFlag = true;
		} else {
			try {
				jo = new JSONObject(urlTmp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (null == jo) {

			} else {
				try {
					// getString throws when a key is missing, and each lookup has its own catch. A
					// payload that has only numbers therefore still reaches the dial branch.
					urlMap = jo.getString("map");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				try {
					phone = jo.getString("numbers");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (null != urlMap) {
					Intent intent = new Intent(this, InnerWebView.class);
					intent.putExtra("URL", urlMap);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					try {
						startActivity(intent);
					} catch (Exception e) {
					}
					bFlag = true;

				} else if (null != phone) {
					String[] phonearray = phone.split(",");
					Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phonearray[0]));
					startActivity(phoneIntent);
					bFlag = true;
				}
			}
		}

		return bFlag;
	}

	// 加载页面
	private void loadUrl(int isNext) {

		// Only the field is cleared here. A running ImageDownThread keeps its own reference and
		// finishes its work.
		if (imageThread != null) {
			imageThread = null;
		}

		// Hides the WebView behind the loading panel until the new page reaches full progress.
		// This way the previous article is not shown while the next one loads.
		webView.clearCache(true);
		webView.setVisibility(View.INVISIBLE);
		webViewInit.setVisibility(View.VISIBLE);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At full progress the page is ready for javascript: calls. It receives the follow
				// state, font style and saved font size, and the audio frame, comment buttons and
				// slide arrows are set from the article data.
				if (newProgress == 100) {
					setFocusStatus(isSubAuthor);

					// 提交文章阅读事件
					readApp.eventSubmitUtil.submitArticleViewEvent(""
							+ theNewsID, fullNodeName);
					initNewsParams();
					webViewInit.setVisibility(View.GONE);

					// getContentAudios also fills relatedArticles and isDiscuss, so it has to run
					// before the comment buttons are shown or hidden below.
					getContentAudios(); // 获取稿件中的音频
					if (hasAudio) {
						frame_audio.setVisibility(View.VISIBLE);
					} else {
						frame_audio.setVisibility(View.GONE);
					}
					if (isDiscuss) {
						view_bottom_commont_show.setVisibility(View.VISIBLE);
					} else {
						Comments_btn.setVisibility(View.GONE);
						view_bottom_commont_show.setVisibility(View.GONE);
					}
					if (fontStyle == 1) {
						setFontStyle("FZLTZHUNH--GB1-4-YS");
					}

					Log.i("NewsContentViewActivity",
							"setWebChromeClient.loadImg()");

					if (isFileMappingExist) {
						loadImg();

					}

					Log.i("NewsContentViewActivity", "BBBBB---currentCounter:"
							+ currentCounter);

					// With currentCounter 5, position 0 hides the right arrow, position 4 hides
					// the left arrow, and positions 1 to 3 show both. A single-article list with
					// currentID 0 takes the first branch, so only the left arrow shows.
					if (currentCounter > 0) {
						if (currentID == 0) {
							slideToRight.setVisibility(View.GONE);
							slideToLeft.setVisibility(View.VISIBLE);
						} else if (currentID == currentCounter - 1) {
							slideToLeft.setVisibility(View.GONE);
							slideToRight.setVisibility(View.VISIBLE);
						} else {
							slideToRight.setVisibility(View.VISIBLE);
							slideToLeft.setVisibility(View.VISIBLE);
						}
					} else {
						slideToRight.setVisibility(View.GONE);
						slideToLeft.setVisibility(View.GONE);
					}

					if (isDataCorrect) {
						webView.setVisibility(View.VISIBLE);
					}
					setDefaultContentSize();
				}
			}

		});
		// 用webviewclient跳转出去
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error shows the init panel with a retry message and hides the WebView.
				super.onReceivedError(view, errorCode, description, failingUrl);
				webViewInit.setVisibility(View.VISIBLE);
				webView.setVisibility(View.INVISIBLE);
				((TextView) findViewById(R.id.content_init_text))
						.setText("正在处理文章模板\n请尝试重新进入客户端");

			}

			// Returns true for every link, so the WebView never navigates away from the template
			// by itself. Each branch opens its own screen instead.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("pic", "shouldOverrideUrlLoading url = " + url);
				isRelatedArticle = false;

				if (!StringUtils.isBlank(url)) {
					if (url.startsWith("http://") || url.startsWith("https://")) {
						Log.i("NewsContentViewActivity",
								"NewsContentViewActivity-shouldOverrideUrlLoading-url-"
										+ url);
					}
					// wechatmoments is tested before wechat because a moments link also contains
					// the text wechat.
					if (url.contains("share://")) {
						if (url.contains("wechatmoments")) {
							showShare(false, WechatMoments.NAME);
						} else if (url.contains("wechat")) {
							showShare(false, Wechat.NAME);
						} else if (url.contains("qzone")) {
							showShare(false, QZone.NAME);
						} else if (url.contains("sinaweibo")) {
							showShare(false, SinaWeibo.NAME);
						}

					} else if (url.contains("relatedarticle")) {
						String relatedarticleID = url.substring(
								"relatedarticle:///".length(),
								url.length() - 3);
						Log.i("NewsContentViewActivity", "AAA" + relatedarticleID);
						if (relatedarticleID != null
								&& !relatedarticleID.equals("")) {
							int articleID = Integer.valueOf(relatedarticleID);
							if (articleID >= -1) {
								String contentUrl = readApp.commentServer
										+ "getArticleContent?articleId="
										+ articleID;
								Log.i("NewsContentViewActivity", "AAA---newurl:"
										+ contentUrl);
								isRelatedArticle = true;
								HashMap<String, String> relArticleMap = judgeArticleType(articleID);

								Log.i("NewsContentViewActivity", "AAA---relArticleMap:"
										+ relArticleMap);
								// A match in relatedArticles picks the target screen by article
								// type: 4 opens the ad page, 1 opens the image viewer, and
								// anything else opens a news page. When there is no match, a news
								// page opens with an empty title.
								if (relArticleMap != null
										&& relArticleMap.size() > 0) {
									String relId = relArticleMap.get("relId");
									String artileTypeString = relArticleMap
											.get("articleType");
									String relArtilceUrlTitle = relArticleMap
											.get("title");
									if (!StringUtils.isBlank(artileTypeString)) {
										// 判断为广告
										if (artileTypeString.equals("4")) {
											String relArtilceUrlString = relArticleMap
													.get("relArticleUrl");
											readApp.startAdContent(instance,
													relId, articleID,
													relArtilceUrlString,
													relArtilceUrlTitle);
										} else if (artileTypeString.equals("1")) {
											// 图集
											readApp.startImageContent(mContext,
													contentUrl, articleID,
													relArtilceUrlTitle,
													theParentColumnIdOfNews);
										} else {
											readApp.startNewsContent(mContext,
													contentUrl, articleID, "",
													relArtilceUrlTitle, -1,
													isRelatedArticle);
										}
									}
								} else {
									readApp.startNewsContent(mContext,
											contentUrl, articleID, "", "", -1,
											isRelatedArticle);

								}

							}
						}
					} else if (url.contains("showauthorlist")) {
						// 此处执行跳转到关注个人资料列表
						ToFocusDetaileActivity();
					} else if (url.contains("relatedauthor")) {// 此处执行关注与取消
						AddOrCancelFocusAuthor(isSubAuthor);
					} else if (url.contains("exchange")) { // 积分兑换
						// With inteType 0 the exchange is committed straight away. Any other value
						// opens FillInfoActivity with the column number taken after the equals
						// sign.
						if (inteType != null && inteType.equals("0")) {
							dealIntegralMallArticle(
									readApp.columnServer,
									getIntegralMap());
						} else {
							Log.i("NewsContentViewActivity", "columnId===" + columnId);
							String temp = columnId;
							if (columnId.contains("=")) {
								temp = columnId.split("=")[1];
							}
							Intent intent = new Intent(mContext,
									FillInfoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("theNewsID", "" + theNewsID);
							bundle.putString("columnId", temp);
							bundle.putString("theContentUrl", theContentUrl);
							bundle.putString("theTitle", theTitle);
							intent.putExtras(bundle);
							startActivity(intent);
						}

					} else if (true == onPhoneAndMapUrl(url)) {

					} else if (url.contains("image")) {

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("shareUrl", theShareUrl);
						bundle.putString("title", theTitle);
						bundle.putBoolean("isCollect", false);
						bundle.putBoolean("isMore", false);
						bundle.putString("fileId", "" + theNewsID);
						bundle.putString("theNewsID", "" + theNewsID);
						bundle.putInt("theParentColumnId",
								theParentColumnIdOfNews);
						bundle.putString("theParentColumnName",
								theParentColumnNameOfNews);
						bundle.putString("columnId", "" + columnId);
						bundle.putString("version", version);
						bundle.putString("theContentUrl", theContentUrl);
						bundle.putString("newsTitle", theTitle);
						bundle.putString("articleType", articleType);

						// The text after the last http: is taken as the picture address, with the
						// http: prefix put back. It is passed to ImageViewActivity together with
						// the article's share and column details.
						String[] httpURLtemp = url.split("http:");
						String httpURL = null;
						if (httpURLtemp.length > 0) {
							httpURL = "http:"
									+ httpURLtemp[httpURLtemp.length - 1];
						}
						bundle.putString("currentImageUrl", httpURL);
						intent.putExtras(bundle);
						System.out.println("bundle____" + bundle);
						intent.setClass(mContext, ImageViewActivity.class);
						mContext.startActivity(intent);
					}

					else if (url.contains("video")) {
						// The video address is everything from the first http onward.
						// VideoViewActivity is started with request code 202.
						Uri myUri = Uri.parse(url.substring(url
								.indexOf("http")));
						Intent intent = new Intent();
						intent.setClass(NewsContentViewActivity.this,
								VideoViewActivity.class);
						intent.putExtra("url",
								url.substring(url.indexOf("http")));
						startActivityForResult(intent, 202);

					}

				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides the spinner once the page finishes. The WebView itself stays hidden until
				// the progress callback runs.
				progressBar1.setVisibility(View.GONE);
				super.onPageFinished(view, url);

			}
		});

		// 页面加载
		if (webView != null) {
			webView.loadUrl("javascript:funFromjs()");
		}

		// dealUrlLoad may replace theTitle without blocking, from the list or the extras, so the
		// title bar is set after it returns. A later updateSubscribeInfo can still change
		// theTitle.
		dealUrlLoad(isNext);

		titleText.setText(theTitle);
	}

	/**
	 * 在相关文章列表中查找指定编号的文章信息
	 */
	protected HashMap<String, String> judgeArticleType(int articleID) {
		// Linear search of relatedArticles for the entry whose relId equals articleID. It copies
		// relId, articleType, relUrl and title from the first match. It returns an empty map when
		// there is no match.
		HashMap<String, String> relateArticleTypeString = new HashMap<String, String>();
		if (relatedArticles != null && relatedArticles.size() > 0) {
			int relateArtileSize = relatedArticles.size();
			for (int i = 0; i < relateArtileSize; i++) {
				HashMap<String, String> articleMap = relatedArticles.get(i);
				Log.i("NewsContentViewActivity",
						"NewsContentViewActivity-judgeArticleType-articleMap:"
								+ articleMap.toString());
				if (articleMap != null && articleMap.size() > 0) {
					int relateId = MapUtils.getInteger(articleMap, "relId");
					if (articleID == relateId) {
						String relId = MapUtils.getString(articleMap, "relId");
						String articleType = MapUtils.getString(articleMap,
								"articleType");
						String relArticleUrl = MapUtils.getString(articleMap,
								"relUrl");
						String title = MapUtils.getString(articleMap, "title");
						relateArticleTypeString.put("relId", relId);
						relateArticleTypeString.put("articleType", articleType);
						relateArticleTypeString.put("relArticleUrl",
								relArticleUrl);
						relateArticleTypeString.put("title", title);
						return relateArticleTypeString;
					}
				}
			}
		}
		return relateArticleTypeString;
	}

	@SuppressLint("NewApi")
	private void dealUrlLoad(int isNext) {
		Log.i("NewsContentViewActivity", "dealUrlLoad:currentCounter#####################"
				+ currentCounter);
		Log.i("NewsContentViewActivity", "isQuickColumn#####################"
				+ isQuickColumn);
		// When the entry is not an ad, push, e-paper or quick-column screen and there is nothing
		// to page through, the template is loaded at once with whatever articleJson.js is already
		// in place.
		if (!isHasAdArticalContent && !isFromGeTui && !isPdf && !isQuickColumn
				&& currentCounter <= 0) {
			LoadArticleUrl();
		} else {
			// Moves currentID by the paging step and clamps it. For example, with currentCounter
			// 3, currentID 2 and a step of +1, the index becomes 3 and is clamped back to 2.
			if (!(isNext == 0) && null != docList && currentCounter > 0) {
				currentID += isNext;// 当前新闻稿件的位置，向左或向右加减
				if (currentID < 0) {
					currentID = 0;
				} else if (currentID > currentCounter - 1) {
					currentID = currentCounter - 1;
				}
			}
			if (isCollect) {

				Log.i("NewsContentViewActivity", "从收藏夹中查看新闻稿件信息");

				colectID = MapUtils.getInteger(docList.get(currentID),
						"colectID");

				// Collection rows keep the article id under theNewsID, unlike column lists, which
				// use fileId.
				theNewsID = MapUtils.getInteger(docList.get(currentID),
						"theNewsID");// 在不同的地方有不同的id!
				theContentUrl = MapUtils.getString(docList.get(currentID),
						"theContentUrl");
				Log.i("NewsContentViewActivity", "NewsContentViewActivity==="
						+ "theContentUrl===" + theContentUrl);
				theShareUrl = MapUtils.getString(docList.get(currentID),
						"theShareUrl"); // 分享地址
				theImageUrl = MapUtils.getString(docList.get(currentID),
						"theIcon");

				imageUrl = theImageUrl;
				Log.i("NewsContentViewActivity", "收藏夹进入===查看新闻的theImageUrl====" + theImageUrl);
				theParentColumnIdOfNews = MapUtils.getInteger(
						docList.get(currentID), "theParentColumnId");

				theTitle = MapUtils.getString(docList.get(currentID), "title"); // 新闻标题
				theAbstract = MapUtils.getString(docList.get(currentID),
						"attAbstract"); // 摘要

				articleType = MapUtils
						.getString(docList.get(currentID), "datatype");

				if (articleType != null && articleType.equals("64")) {
					String extproperty = docList.get(currentID).get(
							"extproperty");
					try {
						JSONObject jo = new JSONObject(extproperty);
						endTime = jo.getString("endTime");
						stratTime = jo.getString("stratTime");
						GetActivityTimeOut(stratTime, endTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (isFromGeTui) {
				Bundle bundleGetui = getIntent().getExtras();
				theTitle = bundleGetui.getString("getui_title");
				theNewsID = bundleGetui.getInt("theNewsID");
				Log.i("NewsContentViewActivity", "NewsContentViewActivity==theNewsID=="+theNewsID);
				theContentUrl = readApp.pubServer+"getArticleContent?articleId="+theNewsID;
				Log.i("NewsContentViewActivity", "NewsContentViewActivity==theContentUrl=="+theContentUrl);
				imageUrl = null;
				// Push and ad entries clear their flag after first use, so a later call to
				// dealUrlLoad goes to the other branches.
				isFromGeTui = false;
			} else if (isHasAdArticalContent) {
				Bundle bundleGetui = getIntent().getExtras();
				theTitle = bundleGetui.getString("title");
				theNewsID = bundleGetui.getInt("theNewsID");
				theContentUrl = bundleGetui.getString("contentUrl");
				imageUrl = null;
				isHasAdArticalContent = false;
			} else if (!isCollect && !isMyActivity && isTuiS) { // 推送来的

				Log.i("NewsContentViewActivity", "从推送进入===");

				Bundle bundle = getIntent().getExtras();
				theNewsID = bundle.getInt("fileId");
				Log.i("NewsContentViewActivity", "新闻稿件的theNewID===" + theNewsID);
				theContentUrl = bundle.getString("theContentUrl");

				Log.i("NewsContentViewActivity", "NewsContentViewActivity==="
						+ "theContentUrl===" + theContentUrl);
				theShareUrl = bundle.getString("theShareUrl"); // 分享地址
				theImageUrl = bundle.getString("imageUrl");

				imageUrl = theImageUrl;
				Log.i("NewsContentViewActivity", "推送进入===查看新闻的theImageUrl====" + theImageUrl);
				theParentColumnIdOfNews = bundle.getInt("thisParentColumnId");
				theTitle = bundle.getString("theTitle"); // 新闻标题
				theAbstract = bundle.getString("theAbstract"); // 摘要

				articleType = bundle.getString("articleType");

			} else if (!isCollect && !isMyActivity && isPdf) {
				Bundle bundle = getIntent().getExtras();
				theNewsID = bundle.getInt("theNewsID");
				theContentUrl = bundle.getString("theContentUrl");
				theShareUrl = bundle.getString("theShareUrl");
				articleType = bundle.getString("articleType");

			} else if (!isCollect && !isMyActivity && !isPdf && isMyComment) {
				Bundle bundle = getIntent().getExtras();
				theNewsID = bundle.getInt("theNewsID");
				theContentUrl = bundle.getString("theContentUrl");
				theShareUrl = bundle.getString("theShareUrl"); // 分享地址
				articleType = bundle.getString("articleType");

			} else if (!isCollect && !isTuiS && isMyActivity) { // 我的活动
				Bundle bundle = getIntent().getExtras();
				theNewsID = bundle.getInt("theNewsID");
				theContentUrl = bundle.getString("theContentUrl");
				articleType = bundle.getString("articleType");
				theShareUrl = bundle.getString("theShareUrl"); // 分享地址
				imageUrl = null;
				isOutTime = bundle.getBoolean("isOutTime", false);

			} else if (isQuickColumn) {
				Bundle bundle = getIntent().getExtras();
				theTitle = bundle.getString("quick_item_title");// 专题标题
				theNewsID = bundle.getInt("theNewsID");
				articleIDUrl = bundle.getString("articleIDUrl");
				theContentUrl = bundle.getString("theContentUrl");
				quickFileId = bundle.getInt("quickFileId");
				imageUrl = null;
			} else if (!isCollect && !isTuiS && !isMyActivity) {
				// 非收藏夹和推送
				if (isNext != 0) { // 上一篇/下一篇：按移动后的位置取稿件
					theNewsID = MapUtils.getInteger(docList.get(currentID), "fileId");
				}
				HashMap<String, String> thisMap = doFindDataById(theNewsID,
						docList);

				Log.i("NewsContentViewActivity", "新闻稿件的theNewID===" + theNewsID);
				String version = MapUtils.getString(thisMap, "version");
				// The stored version is added to the content URL. ReaderHelper.getArticleVersion
				// later reads it back from this URL into the version field.
				theContentUrl = MapUtils.getString(thisMap, "contentUrl")
						+ "&version=" + version;				
				Log.i("NewsContentViewActivity", "NewsContentViewActivity==="
						+ "theContentUrl===" + theContentUrl);
				theShareUrl = MapUtils.getString(thisMap, "shareUrl"); // 分享地址
				// 设置图片地址为首图

				if (!StringUtils.isBlank(MapUtils.getString(thisMap, "picSmall"))) {
					theImageUrl = MapUtils.getString(thisMap, "picSmall");
				} else if (!StringUtils.isBlank(MapUtils.getString(thisMap, "picMiddle"))) {
					theImageUrl = MapUtils.getString(thisMap, "picMiddle");
				} else {
					theImageUrl = MapUtils.getString(thisMap, "picBig");
				}
				imageUrl = theImageUrl;
				Log.i("NewsContentViewActivity", "非收藏夹进入===查看新闻的theImageUrl====" + theImageUrl);
				theTitle = MapUtils.getString(thisMap, "title"); // 新闻标题
				theAbstract = MapUtils.getString(thisMap, "attAbstract"); // 摘要
				Log.i("NewsContentViewActivity", "非收藏夹进入===theTitle====" + theTitle);
				Log.i("NewsContentViewActivity", "非收藏夹进入===docList====" + docList.toString());
			
				articleType = MapUtils.getString(thisMap, "articleType");
				/**
				 * 获取积分加密方式
				 */
				if (isScore) { // 从云品会列兑换进入时
					String extproperty = MapUtils.getString(thisMap,
							"extproperty");
					if (extproperty != null
							&& !StringUtils.isBlank(extproperty)) {
						HashMap<String, String> ext = JsonUtils
								.toHashMap(extproperty.startsWith("[") ? extproperty.substring(1, extproperty.length() - 1) : extproperty);
						if (ext != null && ext.size() > 0) {
							inteType = MapUtils.getString(ext, "inteType");
						}
					}
				}
			}

			// 判断活动是否结束，结束时隐藏参加活动按钮
			if (isMyActivity) {
				if (isOutTime) {
					Button bt = (Button) findViewById(R.id.join_activity);
					if (bt != null) {
						bt.setVisibility(View.INVISIBLE);
					}
				}
			} else if ((null != docList && docList.size() > 0) && !isMyComment) {
				GetActivityTimeOut(docList.get(currentID));
			}
			markReadStatus(); // 标记阅读文章
			this.version = ReaderHelper.getArticleVersion(theContentUrl); // 获取当前稿件的最新版本
			// oldVer is the version stored in newsVer.txt by the last successful download, or 0
			// when that file is missing.
			oldVer = getArticleVer(theParentColumnIdOfNews, theNewsID);

			Log.i("NewsContentViewActivity", "即将下载新闻稿件theParentColumnIdOfNews===" + theParentColumnIdOfNews);

			// 比较newsVer.txt中的本地版本与服务器版本，判断本地稿件是否可用
			boolean isArticleJsonExist = isCurrentJson(
					theParentColumnIdOfNews, theNewsID, version, oldVer);

			Log.i("NewsContentViewActivity", "dealUrlLoad:isArticleJsonExist======="
					+ isArticleJsonExist);

			// A stale or missing article is downloaded only when online. When offline, the local
			// path below is taken even if the check failed.
			if (!isArticleJsonExist && InfoHelper.checkNetWork(mContext)) {
				downLocalNewsContent(theParentColumnIdOfNews, theNewsID,
						theContentUrl); // 下载新闻稿件
			} else {
				isFileMappingExist = isCurrentFileMapping(
						theParentColumnIdOfNews, theNewsID);
				Log.i("NewsContentViewActivity", "dealUrlLoad:isFileMappingExist======="
						+ isFileMappingExist);
				// When the image mapping file is missing, a background thread downloads the
				// pictures. It writes fileMapping.js and then reports through handler code 222.
				if (!isFileMappingExist && InfoHelper.checkNetWork(mContext)) {
					new ImageDownThread(theParentColumnIdOfNews, theNewsID)
							.start(); // 开启线程下载图片，并生成fileMapping.js
										// 供模版读取
				}

				Log.i("NewsContentViewActivity", "fileMapping.js文件存在");
				String folderName = "FounderReader" + File.separator
						+ theParentColumnIdOfNews + File.separator
						+ theNewsID; // 以稿件编号为文件夹
				String absolutePath = getFilesDir() + File.separator
						+ folderName;
				Log.i("NewsContentViewActivity", "NewsContentViewActivityabsolutePath===="
						+ absolutePath);
				File f = new File(absolutePath);
				Log.i("NewsContentViewActivity", absolutePath + "是否是一个目录："
						+ f.isDirectory());

				// 遍历该文件夹下的文件
				if (f.isDirectory()) {
					File[] files = f.listFiles();
					for (File file : files) {
						String filename = file.getName();
						Log.i("NewsContentViewActivity", "NewsContentViewActivityfilename===="
								+ filename);
						if (filename.endsWith(".js")) {
							String fileContent = FileUtils.readJS(file); // 读取得到fileMapping.js文件的内容
							Log.i("NewsContentViewActivity", "fileMaping.js文件的内容==="
									+ fileContent);
							if (fileContent != null && !"".equals(fileContent)) {
								String strcontent = fileContent.substring(fileContent.indexOf("=") + 1);
								String content = strcontent.substring(strcontent.indexOf("[") + 1, strcontent.lastIndexOf("]"));
								try {
									JSONObject contentObj = new JSONObject(
											content);
									if (contentObj != null
											&& contentObj
													.has("localPath_Thumbnail")) {
										Log.i("NewsContentViewActivity", "contentObj===="
												+ contentObj);
										String path = contentObj
												.getString("localPath_Thumbnail");
										String imagePath = path
												.substring(path.indexOf("/") + 2);
										Log.i("NewsContentViewActivity", "dealUrlLoad=====imagePath===="
												+ imagePath);
										SharedPreferences.Editor editor = sp.edit();
										editor.putString("imagePath", imagePath);
										editor.commit();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Log.i("NewsContentViewActivity", "内部转换json出错");
								}
							}
							// Only the first .js file is used. Any non-.js file listed before it
							// clears imagePath. The order of File.listFiles is not guaranteed.
							break;
						} else {
							Log.i("NewsContentViewActivity", "不是fileMapping.js文件");
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("imagePath", null);
							editor.commit();
						}

					}
				} else {
					Log.i("NewsContentViewActivity", "file不是一个目录");
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("imagePath", null);
					editor.commit();
				}

				LoadArticleUrl();
			}
		}
	}

	/**
	 * Returns the first map whose fileId equals the id, or null when none matches.
	 */
	private HashMap<String, String> doFindDataById(int theNewsID,
			ArrayList<HashMap<String, String>> docList) {
		HashMap<String, String> result = null;
		for (HashMap<String, String> data : docList) {
			int dataId = MapUtils.getInteger(data, "fileId");
			if (dataId == theNewsID) {
				result = data;
				break;
			}
		}
		return result;
	}

	/**
	 * 设置正文字体大小
	 */
	private void setDefaultContentSize() {
		// 设置默认字体
		Log.i("font", "##########setDefaultContentSize:contentSize11111111111111##########"
				+ contentSize);
		// Rereads the saved offset and applies it through changeFontSize_base, which sets the size
		// outright. The zoom buttons and the dialog instead send relative changes through
		// changeFontSize.
		contentSize = readerMsg.getInt("contentViewFontSize", i_DEFAULT_FONT_SIZE);
		changeDefaultFontSize2(contentSize);
		Log.i("font", "##########setDefaultContentSize:contentSize222222222222222##########"
				+ contentSize);
	}

	@SuppressLint("NewApi")
	private boolean loadLocalNews(int attId, int newsId) { // 加载新闻
		boolean flag = false;
		if (isCurrentJson(attId, newsId, version, oldVer)) {
			flag = true;
		}

		// 设置图片的地址
		isFileMappingExist = isCurrentFileMapping(theParentColumnIdOfNews,
				theNewsID);
		Log.i("NewsContentViewActivity", "loadLocalNews:isFileMappingExist======="
				+ isFileMappingExist);
		if (!isFileMappingExist && InfoHelper.checkNetWork(mContext)) {
			new ImageDownThread(theParentColumnIdOfNews, theNewsID).start(); // 开启线程下载图片，并生成fileMapping.js
																				// 供模版读取
		}

		String folderName = "FounderReader" + File.separator
				+ theParentColumnIdOfNews + File.separator + theNewsID; // 以稿件编号为文件夹
		String absolutePath = getFilesDir() + File.separator + folderName;
		Log.i("NewsContentViewActivity", "absolutePath====" + absolutePath);
		File f = new File(absolutePath);

		// 遍历该文件夹下的文件
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			for (File file : files) {
				String filename = file.getName();
				if (filename.endsWith(".js")) {
					String fileContent = FileUtils.readJS(file); // 读取得到fileMapping.js文件的内容
					if (fileContent != null && !"".equals(fileContent)) {
						// If no share URL is known yet, the .js file's content is also tried as a
						// plain JSON object for a shareUrl key.
						if (StringUtils.isBlank(theShareUrl)) {
							try {
								theShareUrl = new JSONObject(fileContent).optString("shareUrl");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						String strcontent = fileContent.substring(fileContent.indexOf("=") + 1);
						String content = strcontent.substring(strcontent.indexOf("[") + 1, strcontent.lastIndexOf("]"));
						try {
							JSONObject contentObj = new JSONObject(content);
							if (contentObj != null
									&& contentObj
											.has("localPath_Thumbnail")) {                              
								String path = contentObj
										.getString("localPath_Thumbnail");
								String imagePath = path.substring(path
										.indexOf("/") + 2);
								Log.i("NewsContentViewActivity", "loadLocalNews====imagePath===="
										+ imagePath);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("imagePath", imagePath);
								editor.commit();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.i("NewsContentViewActivity", "内部转换json出错");
						}
					}
					break;
				} else {
					Log.i("NewsContentViewActivity", "loadLocalNews===不是fileMapping.js文件");
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("imagePath", null);
					editor.commit();
				}
			}
		} else {
			Log.i("NewsContentViewActivity", "loadLocalNews===file不是一个目录");
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("imagePath", null);
			editor.commit();
		}

		LoadArticleUrl();
		return flag;
	}

	/**
	 * 判断当前的稿件是否更新
	 */
	private boolean isCurrentJson(int attId, int newsId, String version,
			String oldVer) {
		// The per-article cache is named from ReaderHelper.getNewsFileName plus _articleJson.js.
		// The template always reads the single file articleJson.js, so this method makes sure that
		// file belongs to newsId.
		String cacheJson = ReaderHelper.getNewsFileName(attId, newsId)
				+ "_articleJson.js";
		Log.i("NewsContentViewActivity", "cacheJson===========" + cacheJson);
		String targetJson = "articleJson.js";
		// A null or blank stored version counts as 0.
		if (oldVer == null) {
			oldVer = "0";
		} else if (StringUtils.isBlank(oldVer)) {
			oldVer = "0";
		}
		String folderName = "FounderReader" + File.separator
				+ "localClientTemplate";
		File targetFile = FileUtils.getFile(mContext, folderName, targetJson,
				FileUtils.getStorePlace());

		Log.i("NewsContentViewActivity", "targetFile===========" + targetFile);
		if (oldVer.equals(version)) {
			// 验证当前文章模板-稿件模板文件存在
			boolean articleJsonExist = FileUtils.isFileExist(mContext,
					folderName, targetJson, FileUtils.getStorePlace());

			if (articleJsonExist) {
				// 验证存在的稿件模板文件稿件id与newsId一致
				try {
					String jsonStr = FileUtils
							.fileInputStreamToString(new FileInputStream(
									targetFile));
					Log.i("NewsContentViewActivity", "isCurrentJson:jsonStr==========="
							+ jsonStr);
					String fileId = "";
					if (jsonStr != null && jsonStr.contains("fileId")) {
						// fileId is the text from two characters after the first colon up to one
						// character before the first comma. For example, {"fileId":"123",... gives
						// 123.
						fileId = jsonStr.substring(
								jsonStr.indexOf(":") + 2,
								jsonStr.indexOf(",") - 1);
					}
					Log.i("NewsContentViewActivity", "isCurrentJson:fileId==========="
							+ fileId+"========newsId========="+newsId);
					if (!"".equals(fileId)) {
						if (String.valueOf(newsId).equals(fileId)) {
							Log.i("NewsContentViewActivity", "isCurrentJson:fileId==newsId>>>>return true");
							return true;
						}
					}
				} catch (FileNotFoundException e) {
					Log.i("NewsContentViewActivity",
							"isCurrentJson : FileNotFoundException===error==="
									+ e.toString());
					return false;
				}
			}
			// 文件缓存信息是否存在，且存在的文件信息与需要的配置文件信息一致
			String cacheFolderName = "FounderReader" + File.separator + attId;
			boolean hasCacheJson = FileUtils.isFileExist(mContext,
					cacheFolderName, cacheJson, FileUtils.getStorePlace());
			Log.i("NewsContentViewActivity", "isCurrentJson:hasCacheJson==========="
					+ hasCacheJson);
			if (hasCacheJson) {
				File cacheFile = FileUtils.getFile(mContext, cacheFolderName,
						cacheJson, FileUtils.getStorePlace());
				Log.i("NewsContentViewActivity", "isCurrentJson:cacheFile==========="
						+ cacheFile + "========renameTo:targetFile========="
						+ targetFile);
				try {
					FileUtils.copyFile(cacheFile, targetFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}
		}
		// When the versions differ, or no column cache was found, a cache file in the template
		// folder itself is renamed to articleJson.js. If there is none, code 444 is posted to show
		// the load error.
		boolean hasCacheJson = FileUtils.isFileExist(mContext, folderName,
				cacheJson, FileUtils.getStorePlace());
		Log.i("NewsContentViewActivity", "isCurrentJson:hasCacheJson===========" + hasCacheJson);
		if (hasCacheJson) {
			File cacheFile = FileUtils.getFile(mContext, folderName, cacheJson,
					FileUtils.getStorePlace());
			Log.i("NewsContentViewActivity", "isCurrentJson:cacheFile==========="
					+ cacheFile + "========renameTo:targetFile========="
					+ targetFile);
			cacheFile.renameTo(targetFile);
			return true;
		} else {
			newsHandler.sendEmptyMessage(444); // 稿件加载失败
		}

		return false;
	}

	/**
	 * 获取稿件中的音频
	 */
	private void getContentAudios() {
		String fileName = ReaderHelper.getNewsFileName(theParentColumnIdOfNews,
				theNewsID);

		String folderName = "FounderReader" + File.separator
				+ theParentColumnIdOfNews;
		File fileAudio = FileUtils.getFile(mContext, folderName, fileName,
				FileUtils.getStorePlace());

		if (fileAudio != null && fileAudio.exists()) {
			String stemp = FileUtils.readJS(fileAudio);
			Log.i("NewsContentViewActivity", "getContentAudios===stemp===" + stemp);
			HashMap<String, Object> map = new HashMap<String, Object>();
			JSONArray AudioArray = new JSONArray();
			boolean blank = StringUtils.isBlank(stemp);
			try {
				if (!blank) {
					JSONObject jsonObj = new JSONObject(stemp);
					relatedArticles = getRelatedArticles(jsonObj.opt("related"));
					map.put("audios", jsonObj.opt("audios"));
					jsonObj.put("isAttention", true);
					String isDiscussStr = jsonObj.optString("discussClosed");
					contentText = jsonObj.optString("content");
					// Tags are removed and the excerpt is cut after the first Chinese full stop.
					// For example, <p>甲乙。丙</p> becomes 甲乙。. Without a full stop, indexOf returns
					// -1 and the excerpt becomes empty.
					contentText = contentText.replaceAll("</?[^<]+>", "");
					contentText = contentText.substring(0,
							contentText.indexOf("。") + 1);
					AudioArray = (JSONArray) jsonObj.opt("audios"); // 获取音频集合
					if (null != AudioArray && AudioArray.length() > 0) {
						hasAudio = true;
					} else {
						hasAudio = false;
					}
					// The file is rewritten with isAttention set to true, but only when the delete
					// succeeds.
					if (FileUtils.deleteFile(fileAudio.toString())) {
						FileUtils.writeFile(mContext, fileAudio, jsonObj
								.toString().getBytes());
					}
					jsonObj.toString().getBytes();
					// A discussClosed value of 1 hides both comment buttons at full progress. Any
					// other value shows the comment list button.
					if (isDiscussStr.trim().equals("1")) {
						isDiscuss = false;
					} else {
						isDiscuss = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			hasAudio = false;
			isDiscuss = false;
		}
	}

	/**
	 * Turns a JSON array of objects into string maps, one per object, and skips objects with no
	 * keys. A value that is not a JSONArray fails the cast inside the try, and an empty list is
	 * returned.
	 */
	private ArrayList<HashMap<String, String>> getRelatedArticles(Object opt) {
		ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
		try {
			HashMap<String, String> relatedArticleMap = null;
			JSONArray relatedArray = new JSONArray();
			relatedArray = (JSONArray) opt;
			if (null != relatedArray && relatedArray.length() > 0) {
				Log.i("NewsContentViewActivity", "relatedArray===" + relatedArray);
				int listSize = relatedArray.length();
				for (int i = 0; i < listSize; i++) {
					JSONObject jsonObj = new JSONObject(relatedArray.get(i)
							.toString());
					relatedArticleMap = new HashMap<String, String>();
					Iterator iter = jsonObj.keys();
					while (iter.hasNext()) {
						String key = iter.next().toString();
						String value = jsonObj.get(key).toString();
						relatedArticleMap.put(key, value);
					}
					if (relatedArticleMap.size() > 0) {
						datas.add(relatedArticleMap);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;

	}

	/**
	 * Reads articleJson.js from the template folder and keeps the JSON between articleJson = and
	 * ;var imageUrl, or to the end when that marker is absent. The title always replaces theTitle.
	 * The picture and share URL are filled only when they are still blank.
	 */
	private void updateSubscribeInfo()
	{
		String targetJson = "articleJson.js";
		String folderName = "FounderReader" + File.separator
				+ "localClientTemplate";
		File targetFile = FileUtils.getFile(mContext, folderName, targetJson,
				FileUtils.getStorePlace());
		if (null != targetFile && targetFile.exists()) {
			String stemp = FileUtils.readJS(targetFile);
			Log.i("NewsContentViewActivity", "stemp===" + stemp);
			if (!StringUtils.isBlank(stemp)) {
				try {
					String stempToJS;
					if (stemp.indexOf(";var imageUrl") != -1) {
						stempToJS = stemp.substring(
								stemp.indexOf("articleJson =")
										+ "articleJson =".length(),
								stemp.indexOf(";var imageUrl"));
					} else {
						stempToJS = stemp.substring(stemp.indexOf("articleJson =")
								+ "articleJson =".length());
					}
					JSONObject js = new JSONObject(stempToJS);
					theTitle = js.optString("title");
					String upColumnid = js.optString("columnID");
					String authorInfo = js.optString("author");
					
					// 处理文章图片地址
					if (StringUtils.isBlank(imageUrl)) {
						imageUrl = js.optString("imageUrl");
					}
					// 处理文章分享地址
					if (StringUtils.isBlank(theShareUrl)) {
						theShareUrl = js.optString("shareUrl");
					}
					Log.i("AAAAA", "AAA--AuthorInfo--0--:" + authorInfo);
					try {
						Gson gson = new Gson();
						// The author entry is parsed with Gson into focusData. If it yields no
						// object, the getId call throws, the inner catch logs it, and focusData
						// stays null.
						focusData = gson.fromJson(authorInfo, FocusData.class);
						authorInfoId = focusData.getId() + "";
						authorInfoName = focusData.getName();

						if (null != authorInfoId && !authorInfoId.equals("")
								&& null != userId && !userId.equals("")) {
							// From API 12 onward the check runs on the thread pool executor, so it
							// runs alongside other AsyncTasks.
							if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
								new getIsSubAuthor()
										.execute(new String[] { authorInfoId });
							} else {
								new getIsSubAuthor()
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR,
												new String[] { authorInfoId });
							}
						}

					} catch (Exception e) {
						Log.i("AAAAA", "AAA--AuthorInfo--e--:" + e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 判断图片映射文件是否存在，存在时复制到模板目录
	 * 
	 * @param attId
	 * @param newsId
	 * @return
	 */
	private boolean isCurrentFileMapping(int attId, int newsId) {
		String folderName = "FounderReader" + File.separator + attId
				+ File.separator + newsId;
		String targetFile = "fileMapping.js";
		int storePlace = FileUtils.getStorePlace();
		boolean current = FileUtils.isFileExist(mContext, folderName,
				targetFile, storePlace);
		if (current) {
			String templateFolder = "FounderReader" + File.separator
					+ "localClientTemplate";
			FileUtils.delete(mContext, templateFolder, targetFile, storePlace);
			File sourceFile = FileUtils.getFile(mContext, folderName,
					targetFile, storePlace);
			File newFile = FileUtils.getFile(mContext, templateFolder,
					targetFile, storePlace);
			try {
				FileUtils.copyFile(sourceFile, newFile);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 下载新闻稿件
	 * 
	 * @param newsAttId
	 * @param newsId
	 * @param newsContentUrl
	 */
	private void downLocalNewsContent(int newsAttId, int newsId,
			String newsContentUrl) {
		// The download starts only when online and the URL is not blank. Otherwise nothing happens
		// here and no handler message is sent.
		if (InfoHelper.checkNetWork(mContext)
				&& !StringUtils.isBlank(newsContentUrl)) {
			// -------------------下载新闻稿件正文内容-------------------
			Thread newsThread = new Thread(new NewsContentThread(newsAttId,
					newsId, newsContentUrl));
			newsThread.start();
		}
	}

	/**
	 * 加载出错
	 * 
	 * @param error 错误信息
	 */
	private void LoaderError(String error) {
		// Hides the WebView and spinner and shows the message in the init panel.
		webView.setVisibility(View.GONE);
		((TextView) findViewById(R.id.content_init_text)).setText(error);
		progressBar1.setVisibility(View.GONE);
	}

	/**
	 * 保存newsVer.txt 文件
	 * 
	 * @param attId
	 * @param newsId
	 * @param version
	 */
	protected void saveArticleVersion(int attId, int newsId, String version) {
		// Writes newsVer.txt next to the article files. getArticleVer reads it back, and when it
		// matches the URL version on the next visit, isCurrentJson can reuse the cache without
		// downloading.
		String folderName = "FounderReader" + File.separator + attId
				+ File.separator + newsId;
		String fileName = "newsVer.txt";
		FileUtils.writeFile(mContext, folderName, fileName, version.getBytes(),
				FileUtils.getStorePlace());
	}

	/**
	 * 获取文件的版本号
	 * 
	 * @param attId
	 * @param newsId
	 * @return
	 */
	private String getArticleVer(int attId, int newsId) {
		String folderName = "FounderReader" + File.separator + attId
				+ File.separator + newsId;
		String fileName = "newsVer.txt";
		File fileVer = FileUtils.getFile(mContext, folderName, fileName,
				FileUtils.getStorePlace());
		String ver;
		if (null != fileVer && fileVer.exists()) {
			ver = FileUtils.readJS(fileVer);
		} else {
			ver = "0";
		}

		return ver;
	}

	/**
	 * 加载单个新闻稿件的图片
	 * 
	 * @param remoteUrl
	 * @param localUrl
	 */
	private void loadSingleImg(String remoteUrl, String localUrl) {
		// Asks the page to swap one remote picture address for its downloaded local file.
		String baseJS = "javascript:loadImg('" + remoteUrl + "','" + localUrl
				+ "')";
		if (webView != null) {
			webView.loadUrl(baseJS);
		}
	}

	private void loadImg() {
		Log.e("AAA", "AAA---loadImg:");
		if (webView != null) {
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case (R.id.activity_btn_left):
			finish();
			break;
		case (R.id.join_activity): // 参加活动
			// Joining needs both an active activity and a login. Users who are not logged in are
			// sent to LoginActivity.
			if (bActivityStatusActive == true) {
				if (ReaderApplication.isLogin) {
					Intent openCommentIntent = new Intent();
					Bundle commentBundle = new Bundle();
					commentBundle.putInt("articleId", theNewsID);
					commentBundle.putString("deviceId", getIMEI(mContext));
					commentBundle.putString("articleUrl", theShareUrl); // 分享地址
					commentBundle.putString("articleTitle", theTitle);
					commentBundle
							.putString("columnSource", theParentColumnNameOfNews);
					commentBundle.putString("columnId", columnId);
					openCommentIntent.putExtras(commentBundle);
					openCommentIntent.setClass(mContext, JoinActivity.class);
					startActivity(openCommentIntent);
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				}
			}
			break;
		case (R.id.view_btn_collect_canclex): // 底部栏取消收藏
		case (R.id.view_btn_collectx): // 底部栏收藏
		case (R.id.view_btn_collect_votebar): // 投票活动底部栏收藏
		case (R.id.view_btn_collect_cancle_votebar):
		case (R.id.btn_collect): // 云品会底部栏收藏
			dealCollect();
			break;
		case (R.id.view_btn_left): // 底部栏返回
		case (R.id.top_back_btn): // 顶部栏返回
			this.finish();

			break;
		case (R.id.view_btn_comment): // 首次加载的底部导航 评论
			// Commenting needs a login here. Otherwise LoginActivity starts with
			// REQUEST_CODE_LOGIN.
			if (ReaderApplication.isLogin) {

				Intent commentIntent = new Intent(this,
						CommentCommitActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isBollet", isBollet);
				bundle.putBoolean("isPdf", isPdf);
				bundle.putInt("newsid", theNewsID);
				bundle.putString("newsTitle", theTitle);
				bundle.putString("shareUrl", theShareUrl);
				bundle.putInt("currentID", currentID);
				bundle.putInt("colectID", colectID);
				bundle.putBoolean("isCollect", isCollect);
				bundle.putBoolean("isTopCommentBtn", false);
				bundle.putInt("theParentColumnId", theParentColumnIdOfNews);
				bundle.putString("theParentColumnName",
						theParentColumnNameOfNews);
				bundle.putString("columnId", columnId);
				commentIntent.putExtras(bundle);
				startActivity(commentIntent);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
			}
			break;
		// The audio buttons only swap their icons and set isPlay.
		case (R.id.view_btn_audio): // 播放音频按钮
			isPlay = true;
			audioBtn.setVisibility(View.GONE);
			cancleAudioBtn.setVisibility(View.VISIBLE);

			break;
		case (R.id.view_btn_audio_cancle): // 取消播放音频按钮
			isPlay = false;
			audioBtn.setVisibility(View.VISIBLE);
			cancleAudioBtn.setVisibility(View.GONE);

			break;
		case (R.id.view_btn_zoomin): // 缩小字体
			// The offset moves by fontSizeZoomRange and the page gets the same relative step.
			// changeContentFontSize then rereads the stored value, adds the step, and saves only
			// when the result is within -5..11.
			contentSize = contentSize - fontSizeZoomRange;
			changeDefaultFontSize(-fontSizeZoomRange);
			changeContentFontSize(-fontSizeZoomRange);
			break;
		case (R.id.view_btn_zoomout): // 底部放大字体
			contentSize = contentSize + fontSizeZoomRange;
			changeDefaultFontSize(fontSizeZoomRange);
			changeContentFontSize(fontSizeZoomRange);
			break;
		case R.id.view_btn_vote_votebar:// 投票
			dealvote();
			break;
		case R.id.bottom_praise_btn:
			prise();
			break;

		// Each size button sets selecterSize to -5, 0, 5 or 10, highlights its own icon, and sizes
		// the preview text to 14, 16, 18 or 20 sp. Nothing is applied until OK is pressed.
		case R.id.img_setfontsize_1: // 极小字体
			selecterSize = -5;
			img_setfontsize_1.setImageResource(R.drawable.webfont_selector1_on);
			img_setfontsize_2
					.setImageResource(R.drawable.webfont_selector2_off);
			img_setfontsize_3
					.setImageResource(R.drawable.webfont_selector3_off);
			img_setfontsize_4
					.setImageResource(R.drawable.webfont_selector4_off);
			preVireText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case R.id.img_setfontsize_2: // 小字体
			selecterSize = 0;
			img_setfontsize_1
					.setImageResource(R.drawable.webfont_selector1_off);
			img_setfontsize_2.setImageResource(R.drawable.webfont_selector2_on);
			img_setfontsize_3
					.setImageResource(R.drawable.webfont_selector3_off);
			img_setfontsize_4
					.setImageResource(R.drawable.webfont_selector4_off);
			preVireText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case R.id.img_setfontsize_3: // 中字体
			selecterSize = 5;
			img_setfontsize_1
					.setImageResource(R.drawable.webfont_selector1_off);
			img_setfontsize_2
					.setImageResource(R.drawable.webfont_selector2_off);
			img_setfontsize_3.setImageResource(R.drawable.webfont_selector3_on);
			img_setfontsize_4
					.setImageResource(R.drawable.webfont_selector4_off);
			preVireText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case R.id.img_setfontsize_4: // 大字体
			selecterSize = 10;
			img_setfontsize_1
					.setImageResource(R.drawable.webfont_selector1_off);
			img_setfontsize_2
					.setImageResource(R.drawable.webfont_selector2_off);
			img_setfontsize_3
					.setImageResource(R.drawable.webfont_selector3_off);
			img_setfontsize_4.setImageResource(R.drawable.webfont_selector4_on);
			preVireText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		}
	}

	// 点赞动作
	private void prise() {
		// Praise is sent at most once per article, because isPrised is set on success and also
		// restored from the local praise table.
		if (!isPrised) {

			Account acc = Account.checkAccountInfo();
			// Users who are not logged in are sent as userID -1, with the device id as a second
			// identifier.
			String UserID = "-1";
			if (acc != null)
				UserID = acc.getUserId();
			priseBtn.setClickable(false);
			final ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
			String id = "" + theNewsID;
			values.add(new BasicNameValuePair("id", id));
			values.add(new BasicNameValuePair("type", "0"));
			values.add(new BasicNameValuePair("eventType", "1"));
			values.add(new BasicNameValuePair("userID", UserID));
			String deviceId = readApp.deviceId;
			values.add(new BasicNameValuePair("userOtherID", deviceId));
			values.add(new BasicNameValuePair("siteID", String.valueOf(ReaderApplication.siteid)));
			new AsyncTask<Void, Void, Map<String, String>>() {

				@Override
				protected Map<String, String> doInBackground(Void... params) {
					HashMap<String, String> result = ReaderHelper
							.clickPrise(readApp.columnServer, values);
					return result;
				}

				@Override
				protected void onPostExecute(Map<String, String> result) {
					// On success the article id is written to the praise provider and the count
					// goes up by one. Counts under 10000 are shown in full; larger counts show
					// whole ten-thousands with a plus sign, so 12345 shows 1万+.
					if (result.get("success").equals("true")) {
						Uri uri = PriseProvider.CONTENT_URI;
						ContentValues values = new ContentValues();
						values.put("PRISED_NEWSID", theNewsID);
						ContentResolver resolver = getContentResolver();
						resolver.insert(uri, values);

						isPrised = true;
						priseBtn.setVisibility(View.GONE);
						canclePriseBtn.setVisibility(View.VISIBLE);
						greatCount++;
						isGreatCountPrised = true;
						if (greatCount < 10000) {
							priseCountText.setText("" + greatCount);
						} else {
							priseCountText.setText((greatCount / 10000) + "万+");
						}

					} else {
						ToastUtils.toastShow(mContext, R.string.prise_failed);
					}
					priseBtn.setClickable(true);
				}

			}.execute();

		}

	}

	// 收藏点击事件
	private void dealCollect() {
		// A collected article is removed by deleting every row with its COLLECT_NEWSID. The icons
		// and isCollect change only when at least one row was deleted.
		if (isCollect) {
			ContentValues values = new ContentValues();
			values.put("_id", colectID);
			Cursor cursor = getContentResolver().query(mUri,
					CollectColumn.PROJECTION_COLLECT,
					"COLLECT_NEWSID = " + theNewsID, null,
					null);
			if (0 < cursor.getCount()) {
				Log.i("NewsContentViewActivity", "收藏夹处理===移除收藏mUri===" + mUri);
				int ret = getContentResolver().delete(mUri,
						"COLLECT_NEWSID =" + theNewsID, null);
				if (ret > 0) {
					makeShortText(mContext, "已从我的收藏中移除");
					collectBtn.setVisibility(View.VISIBLE);
					collectBtnx.setVisibility(View.VISIBLE);
					cancleCollectBtn.setVisibility(View.GONE);
					cancleCollectBtnx.setVisibility(View.GONE);
					isCollect = false;
				}
			}

		} else {
			// 非收藏稿件入库
			ContentValues values = new ContentValues();
			values.put("COLLECT_TITLE", theTitle);
			values.put("COLLECT_ABSTRACT", theAbstract);
			values.put("COLLECT_ICON", theImageUrl);
			values.put("COLLECT_MIDDLE", "");
			values.put("COLLECT_URL", theContentUrl);
			values.put("COLLECT_NEWSID", theNewsID);
			values.put("COLLECT_SHARE_URL", theShareUrl); // 分享地址
			values.put("COLLECT_ATTID", theParentColumnIdOfNews);
			values.put("COLLECT_DATATYPE", articleType);
			values.put("columnId", columnId);
			// 收藏活动字段

			if (docList.size() > 0) {
				values.put("COLLECT_EXTRADATA",
						MapUtils.getString(docList.get(currentID), "extproperty"));
			}

			// For activity articles (type 64), the my-activity entry first stores its own JSON of
			// times and address. The brackets are then cut from the list item's extproperty to
			// read the start and end times, and the start time is saved as COLLECT_ACTIVE_TIME.
			if (null != articleType && articleType.equals("64")) { // 活动稿件

				JSONObject extObj = new JSONObject();
				if (isMyActivity) // 我的活动收藏逻辑
				{
					try {
						extObj.put("type", "activity");
						extObj.put("endTime", endTime);
						extObj.put("stratTime", stratTime);
						extObj.put("address", address);
						values.put("COLLECT_EXTRADATA", extObj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				JSONObject jo = null;
				if (currentID < docList.size()) {
					String extproperty = docList.get(currentID).get(
							"extproperty");
					extproperty = extproperty.substring(1,
							extproperty.length() - 1);
					try {
						jo = new JSONObject(extproperty);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					jo = extObj;
				}
				try {
					endTime = jo.getString("endTime");
					stratTime = jo.getString("stratTime");

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (null != stratTime && stratTime.length() > 0) {
					values.put("COLLECT_ACTIVE_TIME", stratTime);
				}
			}

			Log.i("NewsContentViewActivity", "进行收藏处理，mUri===" + mUri);
			Cursor cursor = getContentResolver().query(mUri,
					CollectColumn.PROJECTION_COLLECT,
					"COLLECT_NEWSID = " + theNewsID, null,
					null);
			// The toast, icons and analytics events follow only when the provider returns a row
			// URI.
			Uri uri = getContentResolver().insert(mUri, values);
			Log.i("NewsContentViewActivity", "进行收藏处理===添加收藏mUri===" + mUri);
			if (uri != null) {
				readApp.eventSubmitUtil.submitArticleFavoriteEvent(""
						+ theNewsID, fullNodeName);
				MobclickAgent.onEvent(instance, "android_collect_news",
						readApp.thisColumnName);
				makeShortText(mContext, "收藏成功");
				collectBtn.setVisibility(View.GONE);
				collectBtnx.setVisibility(View.GONE);
				cancleCollectBtn.setVisibility(View.VISIBLE);
				cancleCollectBtnx.setVisibility(View.VISIBLE);
				isCollect = true;
				MobclickAgent.onEvent(mContext, "add2Fav");

			}
			cursor.close();
		}
	}

	private void dealvote() {
		// A flag keyed by the article id in VotePreferences allows one vote per article on this
		// device.
		SharedPreferences sp = getSharedPreferences("VotePreferences", MODE_PRIVATE);
		boolean isVoted = sp.getBoolean("" + theNewsID, false);
		if (!isVoted) {
			VoteAsyncTask voteTask = new VoteAsyncTask(this);
			voteTask.execute();
		} else {
			Toast.makeText(mContext, "您已投过票，请勿重复投票", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 缩放字体大小
	 * 
	 * @param i
	 */
	private void fontSizeSet(int i) {
		// Sends a relative font change to the page. changeDefaultFontSize below sends the same
		// call.
		String baseJS = "javascript:changeFontSize('" + i + "')";
		if (webView != null) {
			webView.loadUrl(baseJS);
		}
	}

	/**
	 * 默认缩放字体大小
	 * 
	 * @param i
	 */
	private void changeDefaultFontSize(int i) {
		String baseJS = "javascript:changeFontSize('" + i + "')";

		if (webView != null) {
			webView.loadUrl(baseJS);
		}

	}

	/**
	 * 默认设置字体大小
	 * 
	 * @param i
	 */
	private void changeDefaultFontSize2(int i) {
		// Sends an absolute font offset through changeFontSize_base. It is used when a page
		// finishes loading.
		String baseJS = "javascript:changeFontSize_base('" + i + "')";

		if (webView != null) {
			webView.loadUrl(baseJS);
		}

	}

	/**
	 * 设置字体
	 * 
	 * @param style
	 */
	private void setFontStyle(String style) {
		String js = "javascript:changeFontName('" + style + "')";
		if (webView != null) {
			webView.loadUrl(js);
		}
	}

	/**
	 * 保存用户修改的字体大小
	 * @param fontSize
	 */
	private void saveContentFontSize(int fontSize) {
		HashMap<String, Object> mapFontSize = new HashMap<String, Object>();
		mapFontSize.put("contentViewFontSize", fontSize);
		SharedPreferencesUtils.sharedPreferencesSave(readerMsg, mapFontSize);
	}

	/**
	 * 设置字体大小，超出范围时不保存
	 * @param fontSizeChange
	 * @return
	 */
	private boolean changeContentFontSize(int fontSizeChange) {// 修改字体大小
		// Adds the change to the stored offset and saves it only within -5..11. For example, 5
		// plus 5 saves 10, while 10 plus 5 gives 15, which returns false without saving.
		// contentSize holds the sum either way.
		contentSize = readerMsg.getInt("contentViewFontSize", i_DEFAULT_FONT_SIZE);
		contentSize += fontSizeChange;
		if (contentSize >= -5 && contentSize <= 11) {
			saveContentFontSize(contentSize);
			return true;
		}
		return false;
	}

	/**
	 * 获取新闻内容
	 * @param currentNewsId
	 */
	public void getContentInfo(int currentNewsId) {
		// Ids of zero or below are skipped. A missing row leaves newsVersion at 0.
		if (currentNewsId > 0) {
			newsHelper.open();
			oNewsBean = newsHelper.select(currentNewsId);

			if (null == oNewsBean) {
				newsVersion = 0;
			} else {
				newsVersion = oNewsBean.getNews_version();
			}

			newsHelper.close();
		}
	}

	/**
	 * 更新内容
	 * @param currentNewsId
	 * @param newsVer
	 */
	public void upDateContent(int currentNewsId, int newsVer) {
		// Writes the article id and version through NewsHelper, opening and closing it around the
		// write.
		if (currentNewsId > 0) {
			NewsBean upNewsBean = new NewsBean();
			upNewsBean.setNews_id(currentNewsId);
			upNewsBean.setNews_version(newsVer);

			newsHelper.open();
			newsHelper.updataOrCreate(upNewsBean, newsVer);
			newsHelper.close();
		}
	}

	public void getNewsCommentCount() {
		// The count is passed back as Message.what. The Handler is created on the thread that
		// calls this method, so setNewsCommentCount runs there, normally the UI thread.
		final Handler inithandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				setNewsCommentCount(msg.what);
			}
		};
		new Thread() {
			@Override
			public void run() {
				int num = ReaderHelper.getCommentCountOfNews(
						readApp.commentServer, theNewsID, 0, isPdf ? 3 : 0, 1);
				inithandler.sendEmptyMessage(num);
			}
		}.start();

	}

	public void setNewsCommentCount(int count) {
		commentCountText.setText("" + count);
		thecommentCount = count;
		commentCountText.invalidate();
	}

	public void getNewsGreatCount() {
		final Handler inithandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				setNewsGreatCount(msg.what);
			}
		};
		new Thread() {
			@Override
			public void run() {
				int num = ReaderHelper.getGreatCount(readApp.columnServer,
						theNewsID);
				inithandler.sendEmptyMessage(num);
			}
		}.start();

	}

	public void setNewsGreatCount(int count) {
		System.out.println("count" + count);
		// If the article was praised locally and the count has not yet been raised for it, one is
		// added. isGreatCountPrised makes sure this happens at most once.
		if (isPrised && !isGreatCountPrised) {
			count++;
			isGreatCountPrised = true;
		}
		// A count of zero or less shows 0 and leaves greatCount unchanged.
		if (count > 0) {
			greatCount = count;
			if (greatCount < 10000) {
				priseCountText.setText("" + greatCount);
			} else {
				priseCountText.setText((greatCount / 10000) + "万+");
			}

		} else {
			priseCountText.setText("0");
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// WebView's pause is called by name through reflection. If the method is missing, only a
		// log entry is written.
		callHiddenWebViewMethod("onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("newscontentviewactivity", "onResume");
		// The share buttons are enabled again here, because AlertClickListener disables the tapped
		// one when it opens the share panel.
		topshareBtn.setClickable(true);
		shareBtn.setClickable(true);
		shareBtnVote.setClickable(true);
		shareBtnx.setClickable(true);
		MobclickAgent.onResume(this);
		if (newBottom != null) {
		}
		callHiddenWebViewMethod("onResume");
		setPriseButtonBg();
		setCollectButtonBg();
		setNewsGreatCount(greatCount);
		if (InfoHelper.checkNetWork(mContext)) {
		}

		if (columnIdInt != 0) {
		}

		// After a login that started from a follow tap, the account is reloaded and the follow
		// state is queried again.
		if (isRefreshAuthorStatus) {
			if (null != authorInfoId && !authorInfoId.equals("")) {

				accountInfo = Account.checkAccountInfo();
				if (null != accountInfo) {
					userId = accountInfo.getUserId();
					userPhone = accountInfo.getPhone();
					userName = accountInfo.getNickName();
				}

				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
					new getIsSubAuthor()
							.execute(new String[] { authorInfoId });
				} else {
					new getIsSubAuthor().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { authorInfoId });
				}
			}
		}
	}

	private void callHiddenWebViewMethod(String name) {
		if (webView != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
				Log.i("No such method: " + name, e.toString());
			} catch (IllegalAccessException e) {
				Log.i("Illegal Access: " + name, e.toString());
			} catch (InvocationTargetException e) {
				Log.d("InvocationTarget: " + name, e.toString());
			}
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		readApp.eventSubmitUtil.submitArticleReturnEvent("" + theNewsID,
				fullNodeName);
		Log.i("NewsContentViewActivity", "newscontentviewactivity===onDestroy");
		hasAudio = false;
		isRelatedArticle = false;
		isRefreshAuthorStatus = false;
		focusData = null;
		// The WebView is removed from its container before its caches and history are cleared and
		// it is destroyed.
		if (null != ll_webview) {
			ll_webview.removeAllViews();
		}

		webView.destroyDrawingCache();
		ll_webview.destroyDrawingCache();
		webView.clearCache(true);
		webView.clearHistory();

		webView.removeAllViews();
		webView.destroy();

		System.gc();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onBackPressed() {
		// Saves the current list position under currentID in readerMsg and returns focusData with
		// result code 10086, so the caller can update its author follow state.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("currentID", currentID);
		SharedPreferencesUtils.sharedPreferencesSave(readerMsg, map);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("contentToFocusDetaile", focusData);
		intent.putExtras(bundle);
		setResult(10086, intent);
		finish();
	}

	@SuppressLint("NewApi")
	private void showShare(boolean silent, String platform) {
		// Builds the share panel. Tencent Weibo is hidden, and a custom copy-link entry is added.
		final OnekeyShare oks = new OnekeyShare();

		// 标题
		oks.setTitle(theTitle);

		// 去除指定平台
		oks.addHiddenPlatform(TencentWeibo.NAME);

		// 复制链接
		Bitmap logo = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_share_copylink);
		String label = getResources().getString(R.string.logo_share_copylink);
		OnClickListener listener = new OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				String showText;
				// Quick-column articles copy a composed invitation with the user's id, login name
				// and photo, or fixed fallback values when those are missing. Other articles copy
				// the share URL.
				if (isQuickColumn) {
					Account account = Account.checkAccountInfo();
					String id = null;
					String name = null;
					String pic = null;
					if (account != null) {
						id = account.getUserId();
						name = account.getLoginName();
						pic = account.getUserPhoto();
					}
					if (id == null || id.equals(""))
						id = "2015";
					if (name == null || name.equals(""))
						name = "示例资讯";
					if (pic == null || pic.equals(""))
						pic = "http://ww1.sinaimg.cn/mw690/6577d7ddjw8e4mqm2du1oj209x09x0t6.jpg";
					showText = "示例资讯已为您定制了此条新闻:" + theTitle + ".\n"
							+ articleIDUrl+"?"+id+"&u="+name+"&uicon="+pic;
				} else {
					showText = theShareUrl;
				}
				ClipboardManager cmb = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(
						mContext.getString(R.string.app_name_plus),
						showText);
				cmb.setPrimaryClip(clip);
				Toast.makeText(mContext, "所选内容已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
			}
		};
		oks.setCustomerLogo(logo, logo, label, listener);

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

				Log.i("NewsContentViewActivity", "Share Platform:" + platform.getName());
				Log.i("NewsContentViewActivity", "ShareParams:" + paramsToShare);
				Log.i("NewsContentViewActivity", "ShareCallBack");

				// SMS and email shares have the picture removed.
				if (ShortMessage.NAME.equals(platform.getName())) // 短信
				{

					paramsToShare.setImageUrl(null);
				} else if (Email.NAME.equals(platform.getName())) { // 邮件

					paramsToShare.setImageUrl(null); // 去掉图片
				}
				// Platforms other than Wechat, WechatMoments, QQ and QZone get the link in the
				// text. Sina Weibo appends it to the existing text, and the others replace the
				// text with the title and the link.
				if (needTextUrl(platform.getName())) {
					if (SinaWeibo.NAME.equals(platform.getName())) {
						paramsToShare.setText(paramsToShare.getText()
								+ theShareUrl);
					} else {
						String text = theTitle + " \n" + theShareUrl;
						paramsToShare.setText(text);
					}
				}
			}

			private boolean needTextUrl(String platformName) {
				boolean needAdd = !"Wechat".equals(platformName)
						&& !"WechatMoments".equals(platformName)
						&& !QQ.NAME.equals(platformName)
						&& !QZone.NAME.equals(platformName);
				return needAdd;
			}

		});

		shareText = getString(R.string.app_name_plus);

		// text是分享文本
		oks.setText(contentText);

		oks.setTitleUrl(theShareUrl);

		// The picture is the first non-blank of imageUrl and theImageUrl. Failing both, a fixed
		// remote picture is set together with a local logo file.
		if (!StringUtils.isBlank(imageUrl)) {
			oks.setImageUrl(imageUrl);
		} else if (!StringUtils.isBlank(theImageUrl)) {
			oks.setImageUrl(theImageUrl);
		} else {
			String icon_url = "http://h.hiphotos.baidu.com/baike/g%3D0%3Bw%3D268/sign=b9fb0793d2160924cc25a710a33a07cc/faf2b2119313b07ec58630cd0ed7912397dd8c3f.jpg";
			oks.setImageUrl(icon_url);
			setLocalImageShare(oks);
		}

		oks.setUrl(theShareUrl);
		Log.i("NewsContentViewActivity", "theShareUrl===" + theShareUrl);
		oks.setSilent(silent);
		// A null platform opens the platform list; a name shares straight to that platform.
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 分享结束后回调
		oks.setCallback(new OneKeyShareCallback("" + theNewsID, fullNodeName));
		oks.show(this);

	}

	private void setLocalImageShare(OnekeyShare oks) {
		// Writes the bundled share logo once as a JPEG at quality 70 into FounderReader/<site
		// id>_nflogo on phone storage. Later shares reuse that file.
		String folderName = "FounderReader" + File.separator;
		String fileName = ReaderApplication.siteid + "_nflogo";
		try {
			File f = FileUtils.getFile(this, folderName, fileName,
					FileUtils.STORE_PLACE_PHONE);
			if (!f.exists()) {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.share_logo);
				FileOutputStream out = new FileOutputStream(f);
				bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.flush();
			}
			oks.setImagePath(f.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public ChannelItem columnToChannel(Column model, String selected) {
		ChannelItem channel = new ChannelItem();
		channel.setColumnImgUrl(model.getColumnImgUrl());// 图片地址
		channel.setColumnTopNum("" + model.getColumnTopNum());
		channel.setColumnType("" + model.getColumnType());
		channel.setColumnValue(model.getColumnValue());
		channel.setColumnVersion("" + model.getColumnVersion());
		channel.setId("" + model.getColumnID());// id
		channel.setName(model.getColumnName());
		channel.setOrderId("" + model.getColumnID());
		channel.setIsSubColumn("1");

		// A selected value of -1 is stored as 0; any other value is copied as is.
		if ("-1".equals(selected)) {
			channel.setSelected("0");

		} else {
			channel.setSelected(selected);
		}
		return channel;
	}

	public Column channelItemToColumn(ChannelItem channel) {
		Column model = new Column();
		// Number fields are parsed only when checkValue accepts them. Text that passes but is not
		// a number makes Integer.parseInt throw.
		if (this.checkValue(channel.getId())) {
			model.setColumnID(Integer.parseInt(channel.getId()));
		}
		model.setColumnImgUrl(channel.getColumnImgUrl());
		if (this.checkValue(channel.getColumnTopNum())) {
			model.setColumnTopNum(Integer.parseInt(channel.getColumnTopNum()));
		}
		if (this.checkValue(channel.getColumnType())) {
			model.setColumnType(Integer.parseInt(channel.getColumnType()));
		}
		if (this.checkValue(channel.getColumnVersion())) {
			model.setColumnVersion(Integer.parseInt(channel.getColumnVersion()));
		}
		model.setColumnName(channel.getName());
		return model;
	}

	/**
	 * Rejects null, the text null in any letter case, and the empty string.
	 */
	public boolean checkValue(String checkValue) {
		if (checkValue != null) {
			if (!"null".equalsIgnoreCase(checkValue)) {
				if (!"".equals(checkValue)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Asks the server whether the user follows the author id in params[0]. Only the text true
	 * counts as following; null or any other reply means not following. The result is sent to the
	 * page and stored in focusData.
	 */
	private class getIsSubAuthor extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			isSubAuthor = false;
		}

		@Override
		protected Boolean doInBackground(String... params) {

			String result;
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("userID", userId));
			data.add(new BasicNameValuePair("authorID", params[0]));

			result = ReaderHelper.getIsSubAuthor(NewsContentViewActivity.this,
					data);
			Log.i("AAA", "AAAA--sub--result:" + result);
			if (null != result) {
				if (result.equals("true")) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			isSubAuthor = result;
			setFocusStatus(isSubAuthor);
			if (focusData != null)
				focusData.setIsSubAuthor(isSubAuthor);
		}

	}

	/**
	 * isRelated true means the author is already followed, so a tap cancels the follow; false adds
	 * it. Both requests need an author id, a user id and no task already running.
	 */
	private void AddOrCancelFocusAuthor(boolean isRelated) {
		if (ReaderApplication.isLogin) {
			isRefreshAuthorStatus = false;
			if (!isRelated) {
				Log.e("AAA", "AddOrCancelFocusAuthor-2：" + authorInfoId
						+ " , userId: " + userId);
				if (null != authorInfoId && !authorInfoId.equals("")
						&& null != userId && !userId.equals("")
						&& AddOrCancelFlag) {
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
						new AddFocusAuthorAsyncTask(this, this,
								ReaderApplication.siteid, userId, userName, authorInfoId,
								authorInfoName).execute();
					} else {
						new AddFocusAuthorAsyncTask(this, this,
								ReaderApplication.siteid, userId, userName, authorInfoId,
								authorInfoName).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
					}

				}

			} else {
				if (null != authorInfoId && !authorInfoId.equals("")
						&& null != userId && !userId.equals("")
						&& AddOrCancelFlag) {
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
						new CancelFocusAuthorAsyncTask(this, this,	ReaderApplication.siteid,
								userId, authorInfoId).execute();
					} else {
						new CancelFocusAuthorAsyncTask(this, this,	ReaderApplication.siteid,
								userId, authorInfoId).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
					}
				}
			}
		} else {
			// Users who are not logged in are sent to log in. onResume will check the follow state
			// again afterwards.
			isRefreshAuthorStatus = true;
			Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void startAddFocusAuthor() {
		AddOrCancelFlag = false;
	}

	@Override
	public void endAddFocusAuthor(HashMap<String, String> result) {
		AddOrCancelFlag = true;
		Log.e("AAAA", "AAAAAAA-----3:" + result);

		// A result without a success key leaves the follow state as it was. A successful follow
		// stores false for the my-focus refresh flag; a failed one stores true.
		if (result.containsKey("success")) {
			if (result.get("success").equals("true")) {
				isSubAuthor = true;
				setFocusStatus(true);
				saveMyFocusListIsRefresh(false);
				Toast.makeText(mContext, "添加关注成功", Toast.LENGTH_SHORT).show();
			} else {
				isSubAuthor = false;
				setFocusStatus(false);
				saveMyFocusListIsRefresh(true);
				Toast.makeText(mContext, "添加关注失败,请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		}

		focusData.setIsSubAuthor(isSubAuthor);
	}

	@Override
	public void startCancelFocusAuthor() {
		AddOrCancelFlag = false;
	}

	@Override
	public void endCancelFocusAuthor(HashMap<String, String> result) {
		AddOrCancelFlag = true;
		Log.e("AAAA", "AAAAAAA-----5:" + result);

		if (result.containsKey("success")) {
			// A successful cancel stores true for the my-focus refresh flag and clears the follow
			// state. A failed cancel keeps the author followed.
			if (result.get("success").equals("true")) {
				isSubAuthor = false;
				setFocusStatus(false);
				saveMyFocusListIsRefresh(true);
				Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
			} else {
				isSubAuthor = true;
				setFocusStatus(true);
				saveMyFocusListIsRefresh(false);
				Toast.makeText(mContext, "取消失败,请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		}

		focusData.setIsSubAuthor(isSubAuthor);
	}

	private void ToFocusDetaileActivity() {
		// Opens the author detail screen with request code 10084. onActivityResult reads the
		// follow state it returns.
		if (null != authorInfoId && !authorInfoId.equals("")) {
			Intent intent = new Intent();
			intent.setClass(mContext, MyFocusDetaileActivity.class);
			Bundle bundel = new Bundle();
			bundel.putSerializable("current_focus_data", focusData);
			intent.putExtras(bundel);
			startActivityForResult(intent, 10084);
		}
	}

	/**
	 * Sends 1 for followed or 0 for not followed to the page's changeFollowImg.
	 */
	private void setFocusStatus(boolean isRelated) {

		int flag;
		if (isRelated) {
			flag = 1;
		} else {
			flag = 0;
		}
		if (null != webView) {
			String baseJS = "javascript:changeFollowImg(" + flag + ")";
			Log.i("AAA", "AAAAAA---setFocusStatus--:" + baseJS);
			webView.loadUrl(baseJS);

		}

	}

	/**
	 * 保存"我的关注"列表是否需要刷新
	 */
	private void saveMyFocusListIsRefresh(Boolean isRefresh) {
		// Stored in the helpMsg preferences under isRefresh, where the my-focus list can read it.
		SharedPreferences sp = getSharedPreferences("helpMsg", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isRefresh", isRefresh);
		editor.commit();
	}

	class AlertClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Keeps only major.minor of the release string: 4.4.2 becomes 4.4 and opens the share
			// panel, while 2.3.7 becomes 2.3 and shows the upgrade toast. A release with no dot,
			// such as 5, is kept whole.
			String strVer = android.os.Build.VERSION.RELEASE;
			int nIndex = strVer.indexOf('.', strVer.indexOf('.') + 1);
			if (-1 != nIndex) {
				strVer = strVer.substring(0, nIndex);
			}
			if (Double.parseDouble(strVer) < 3.9) {
				Toast.makeText(getApplicationContext(),
						"此功能支持andriod4.0以上系统，请升级系统版本。", Toast.LENGTH_LONG)
						.show();
			} else {
				showShare(false, null);
				// The tapped button stays disabled until onResume enables it again.
				v.setClickable(false);
			}
		}

	}

	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		public MyOnGestureListener() {
			super();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.i("NewsContentViewActivity", "进入手势识别了");
			if (e1 != null && e2 != null) {
				// Only a rightward fling of more than 120 px acts, by closing the screen. A
				// leftward fling of more than 240 px is only logged.
				if (e1.getX() - e2.getX() > 240) {
					Log.i("NewsContentViewActivity", "向左");
				} else if (e2.getX() - e1.getX() > 120) {
					Log.i("NewsContentViewActivity", "向右");
					NewsContentViewActivity.this.finish();
				} else if (e2.getY() - e1.getY() < 120) {
					Log.i("NewsContentViewActivity", "下拉刷新");
				}
			}

			return false;
		}
	}

	/**
	 * Only the end time decides. The activity is active when endTime, read as yyyy-MM-dd HH:mm, is
	 * later than now. A null or unreadable end time counts as ended, and the join button is
	 * hidden.
	 */
	void GetActivityTimeOut(String stratTime, String endTime) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		bActivityStatusActive = false;
		if (null != endTime) {
			try {
				if (sdf.parse(endTime).after(date)) {
					bActivityStatusActive = true;
				}

			} catch (Exception e) {
				Log.i("NewsContentViewActivity", "endTime is null!");
			}
		}
		if (bActivityStatusActive == false)// 活动已结束，隐藏参加活动按钮
		{
			Button bt = (Button) findViewById(R.id.join_activity);
			if (bt != null) {
				bt.setVisibility(View.INVISIBLE);
			}

		}

	}

	void GetActivityTimeOut(HashMap<String, String> map) {
		String endTime;
		String stratTime;
		if (map != null) {
			String extproperty = MapUtils.getString(map,
					"extproperty");
			// Brackets are removed from extproperty, then the times are read. If parsing fails or
			// the keys are missing, both times stay null, which the two-argument overload treats
			// as ended.
			if (extproperty != null && extproperty.length() != 0) {
				if (extproperty.startsWith("[")) {
					extproperty = extproperty.substring(
							1, extproperty.length() - 1);
				}

				JSONObject jo = null;
				try {
					jo = new JSONObject(extproperty);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				endTime = null;
				stratTime = null;
				try {
					endTime = jo.getString("endTime");
					stratTime = jo.getString("stratTime");
				} catch (Exception e) {
					e.printStackTrace();
				}

				GetActivityTimeOut(stratTime, endTime);
			}
		}
	}

	protected void dealIntegralMallArticle(final String columnServer,
			final ArrayList<NameValuePair> IntegralInfoMap) {
		// Posts the exchange form to commitIntegral on the column server, with a progress dialog
		// shown. Success opens GetExchangeCodeActivity with the returned uuId; failure shows the
		// server's errorInfo or a default toast.
		new AsyncTask<Void, Void, HashMap<String, String>>() {

			@Override
			protected void onPreExecute() {
				progressdialog = ProgressDialog.show(mContext, "", "正在兑换...");

			}

			@Override
			protected HashMap<String, String> doInBackground(Void... params) {

				if (columnServer != null && !StringUtils.isBlank(columnServer)
						&& IntegralInfoMap != null) {
					String integralServer = columnServer + "commitIntegral";
					HttpUtils httpUtils = new HttpUtils();
					result = httpUtils.httpPostForm(integralServer,
							IntegralInfoMap);
				} else {
					// When the server address or the form is missing, the shared result field is
					// marked as failed.
					result.put("success", "false");
				}
				return result;
			}

			@Override
			protected void onPostExecute(HashMap<String, String> result) {
				progressdialog.dismiss();
				if (null != result && result.size() > 0) {
					String success = MapUtils.getString(result, "success");
					String info = MapUtils.getString(result, "errorInfo");
					if (null != success && success.equals("true")) {
						String exchangeCode = MapUtils.getString(result,
								"uuId");
						Intent intent = new Intent(mContext,
								GetExchangeCodeActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("exchangeCode", exchangeCode);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {// 兑换失败或者提示
						if (!StringUtils.isBlank(info)) {
							Toast.makeText(mContext, info, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(mContext, "兑换失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(mContext, "兑换失败", Toast.LENGTH_SHORT).show();
				}
			};

		}.execute();

	}

	/**
	 * 兑换时的参数
	 * 
	 * @return
	 */
	private ArrayList<NameValuePair> getIntegralMap() {
		ArrayList<NameValuePair> loginInfo = new ArrayList<NameValuePair>();
		loginInfo.add(new BasicNameValuePair("userId", userId));// 用户Id
		loginInfo.add(new BasicNameValuePair("articleId", "" + theNewsID));// 稿件id
		loginInfo.add(new BasicNameValuePair("customerId",
				ReaderApplication.CustomerId));// 客户id
		Log.i("NewsContentViewActivity", "columnId===" + columnId);
		String temp=columnId;
		// Only the part after the first equals sign is sent as the column id.
		if(columnId.contains("=")){
			temp=columnId.split("=")[1];
		}
		loginInfo.add(new BasicNameValuePair("columnId", temp));// 栏目id
		loginInfo.add(new BasicNameValuePair("address", ""));// 地址
		loginInfo.add(new BasicNameValuePair("phone", userPhone));// 电话
		loginInfo.add(new BasicNameValuePair("realName", ""));// 真实名字
		loginInfo.add(new BasicNameValuePair("articleUrl", theContentUrl));// 稿件url
		loginInfo.add(new BasicNameValuePair("articleTitle", theTitle));// 稿件标题
		return loginInfo;
	}

	/**
	 * Posts a vote with the column number and the article id as the option, showing the loading
	 * mask meanwhile. On success it records the vote in VotePreferences and shows one more vote
	 * than was parsed: 12 shows 13票, because the integer addition runs before the string join.
	 */
	class VoteAsyncTask extends AsyncTask<Void, Integer, Integer> {
		HashMap<String, String> voteResult;
		private Context context;

		VoteAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			loadingmask.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			HttpUtils mHttp = new HttpUtils();
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("columnId", columnId.substring(
					columnId.indexOf("=") + 1, columnId.length())));
			data.add(new BasicNameValuePair("optionIds", "" + theNewsID));
			String strServerUrl = readApp.columnServer + "voteItem";
			voteResult = mHttp.httpPostForm(strServerUrl, data);
			return null;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			loadingmask.setVisibility(View.GONE);
			if (voteResult.get("success").equals("true")) {
				Toast.makeText(context, "投票成功！", Toast.LENGTH_LONG).show();
				SharedPreferences sp = context.getSharedPreferences(
						"VotePreferences", 0);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("" + theNewsID, true);
				editor.commit();
				votecount.setText(voteCountInt + 1 + "票");
			} else {
				Toast.makeText(context, "投票失败，请稍后重试。", Toast.LENGTH_LONG).show();
			}
		}
	}

	class QuickSubInfoThread extends Thread {
		private String strContentUrl;
		private int quickFileId;

		QuickSubInfoThread(int quickFileId) {
			this.quickFileId = quickFileId;
		}

		@Override
		public void run() {
			// Builds the topicSubView request from the quick-column file id and the current user
			// id, then hands it to ReaderHelper.
			strContentUrl = readApp.pubServer + "topicSubView?" + "id="
					+ quickFileId + "&userID=" + userId;

			ReaderHelper.downLoadQuickSubInfo(mContext, strContentUrl);
		}

	}

	// 下载稿件的json文件，成功后通过newsHandler调用loadLocalNews(int attid，int newsid)
	class NewsContentThread implements Runnable {
		private int iAttId;
		private int iNewId;
		private String strContentUrl;

		NewsContentThread(int attId, int iId, String contentUrl) {
			this.iAttId = attId;
			this.iNewId = iId;
			this.strContentUrl = contentUrl;
		}

		@Override
		public void run() {
			// The known picture address is passed to the download along with the article ids.
			Map<String, String> mapAddToContent = new HashMap<String, String>();
			mapAddToContent.put("imageUrl", imageUrl);
			int nRe = ReaderHelper.downLoadNewsContent(mContext, iAttId, iNewId,
					strContentUrl, mapAddToContent);
			// Any return value other than -1 posts code 111 with the column and article ids. A
			// return of -1 posts 444.
			if (-1 != nRe) {
				Bundle bundle = new Bundle();
				bundle.putInt("attId", iAttId);
				bundle.putInt("newsId", iNewId);
				Message msg = new Message();
				msg.setData(bundle);
				msg.what = 111; // 稿件下载成功
				newsHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 444; // 稿件加载失败
				newsHandler.sendMessage(msg);
			}

		}
	}

	protected static final int SHOW_HELP = 120;

	@SuppressLint("HandlerLeak")
	Handler newsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 111: // 稿件下载成功
				Bundle bData = msg.getData();
				int iAttId = bData.getInt("attId");
				int iNewId = bData.getInt("newsId");

				// The version file is written before loadLocalNews, so the isCurrentJson check
				// inside it finds the stored version equal to version. isDataCorrect is set before
				// the page's progress callbacks, because the template loads asynchronously.
				saveArticleVersion(iAttId, iNewId, version); // 保存articleJson.js 就同时保存
																// newsVer.txt
				loadLocalNews(iAttId, iNewId);
				isDataCorrect = true;
				break;
			case 444: // 稿件加载失败
				isDataCorrect = false;
				LoaderError("文章加载失败，请返回查看其他新闻");

				break;

			// When the images are done, a missing mapping file reloads the template, and an
			// existing one calls loadImg.
			case 222: // 图片下载完成
				// 读取fileMapping.js，获得本地存储图片地址
				isFileMappingExist = isCurrentFileMapping(
						theParentColumnIdOfNews, theNewsID);
				if (!isFileMappingExist) {
					LoadArticleUrl();
				} else {
					loadImg();

				}
				break;
			case 333: // 单张图片加载
				String remoteUrl = msg.getData().getString("remoteUrl");
				String localUrl = msg.getData().getString("localUrl");
				loadSingleImg(remoteUrl, localUrl); // 通过js 加载图片
				break;
			// Shows the help overlay. Tapping it hides the overlay and stores subscriptHelp as
			// false.
			case SHOW_HELP:

				helpImage.setImageResource(R.drawable.sub_help);
				helpImage.setVisibility(View.VISIBLE);
				helpImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						helpImage.setVisibility(View.GONE);
						helpMsg.edit().putBoolean("subscriptHelp", false)
								.commit();
					}
				});
				break;

			}
		}
	};
	String stratTime;
	String endTime;
	String address;

	private FrameLayout frame_audio;
	private String oldVer;

	//下载稿件对应的图片
	private class ImageDownThread extends Thread {
		ArrayList<String> imageUrls;
		int attId;
		int newsId;

		public ImageDownThread(ArrayList<String> imagesAndVideos,
				int attId, int iId) {
			super();
			this.imageUrls = imagesAndVideos;
			this.attId = attId;
			this.newsId = iId;

		}

		public ImageDownThread(int attId, int iId) {
			this.attId = attId;
			this.newsId = iId;
		}

		@Override
		public void run() {
			String newsContentJsonStr = ReaderHelper.getNewsContentJson(attId,
					newsId, FileUtils.getStorePlace());
			if (null != newsContentJsonStr
					&& newsContentJsonStr.trim().length() > 0) {
				if (newsContentJsonStr.trim().equals("null")) {
					newsHandler.sendEmptyMessage(444);
				} else {
					ArrayList<String> imageList = ReaderHelper
							.parseImageUrls(newsContentJsonStr);

					if (imageList != null) {
						// The list's first picture is appended when it is not blank and not the
						// text null.
						if (theImageUrl != null && 
								theImageUrl.trim().length() > 0
								&& !theImageUrl.equals("null")) {
							if (!StringUtils.isBlank(theImageUrl)) {
								imageList.add(theImageUrl);
							}
						}
						createFileMappingJs(imageList);
						newsHandler.sendEmptyMessage(222);
					}
				}

			} else {
				newsHandler.sendEmptyMessage(444);
			}
		}

		/**
		 * 根据图片的URL地址下载图片保存到本地，并生成fileMapping.js索引文件
		 * 
		 * @param imageUrlList
		 */
		private void createFileMappingJs(ArrayList<String> imageUrlList) {
			// Writes nothing when the list is empty or the device is offline.
			if (null != imageUrlList && imageUrlList.size() > 0) {
				if (InfoHelper.checkNetWork(mContext)) {
					// 数组的顺序代表图片原始地址和本地地址的映射关系
					JSONArray images = new JSONArray();
					String folderName = "FounderReader" + File.separator
							+ attId + File.separator + newsId;
					int imageLen = imageUrlList.size();
					for (int i = 0; i < imageLen; i++) {
						String imageUrl = imageUrlList.get(i);
						String imageLocal = ReaderHelper.downLoadImageInfo(
								mContext, theParentColumnIdOfNews, theNewsID,
								imageUrl); // 从图片的URL地址下载图片
						Log.i("NewsContentViewActivity", "ImageDownThread:imageLocal======="
								+ imageLocal);
						// Failed downloads, which return an empty path, are left out of the
						// mapping. The first picture's path is kept only when that first download
						// succeeds.
						if (!"".equals(imageLocal)) {
							if (i == 0) { // 记录第一张图片的本地路径
								imagePath = imageLocal;
								path = imagePath;
								Log.i("NewsContentViewActivity", "首次下载的imagePath===="
										+ imagePath);
							}
							Bundle bundle = new Bundle();
							bundle.putString("remoteUrl", imageUrl);
							bundle.putString("localUrl", "file://" + imageLocal);
							Message msg = new Message();
							msg.setData(bundle);
							msg.what = 333;
							try {
								JSONObject image = new JSONObject();
								image.put("url", imageUrl);
								image.put("localPath_Thumbnail", "file://"
										+ imageLocal);
								images.put(image);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					String imageStr = images.toString();
					String fileMapping = "var fileMapping = " + imageStr + ";";
					Log.i("NewsContentViewActivity", "ImageDownloadThread:fileMapping======="
							+ fileMapping);
					// 直接存储fileMapping.js
					FileUtils.writeFile(mContext, folderName, "fileMapping.js",
							fileMapping.getBytes(), FileUtils.getStorePlace());

				}
			}
		}
	}

}
