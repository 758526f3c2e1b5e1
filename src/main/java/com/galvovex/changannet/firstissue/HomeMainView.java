/*
 * Builds and drives a news reader's home screen: it inflates a layout holding a side drawer, a
 * title bar, a column tab bar, a bottom navigation bar and a container where one content fragment
 * is shown at a time. A bottom-bar tap sets currentIndex, takes the entry at that index in
 * readApp.columns, and passes it through performClickForScrollModel to showHomeView. showHomeView
 * hides every cached fragment, then shows or creates the one matching the column's style code. A
 * popup editor lets the user reorder and add news columns, and saves both lists to files keyed by
 * the first column's ID. Many views sit in static fields so static methods can update them from
 * elsewhere, and those fields stay null until the seven-argument constructor has run initNewView.
 */
package com.galvovex.changannet.firstissue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AboutActivity;
import com.galvovex.changannet.activity.InnerWebView;
import com.galvovex.changannet.activity.MyMemberCenterActivity;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.activity.NfFeedBackActivity;
import com.galvovex.changannet.activity.PersonalInfoActivity;
import com.galvovex.changannet.activity.SearchNewsActivity;
import com.galvovex.changannet.activity.SettingActivity;
import com.galvovex.changannet.activity.SwitchLocationActivity;
import com.galvovex.changannet.adapter.CustomAboveColumnAdapter;
import com.galvovex.changannet.adapter.CustomUnderColumnAdapter;
import com.galvovex.changannet.adapter.DataAdapterFactory;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.digital.epaper.ui.EpaperFragment;
import com.galvovex.changannet.fragment.MeFragment;
import com.galvovex.changannet.fragment.SideSeeFragment;
import com.galvovex.changannet.sideshow.PoliticalSituationFragment;
import com.galvovex.changannet.sideshow.SideCustomerizeNewsFragment;
import com.galvovex.changannet.sideshow.SideFuliOutWebViewFragment;
import com.galvovex.changannet.sideshow.SideLocalServiceFragment;
import com.galvovex.changannet.sideshow.SideMshdFragment2;
import com.galvovex.changannet.sideshow.SideNewDiscloseFragment;
import com.galvovex.changannet.sideshow.SideNewSpecialFragment;
import com.galvovex.changannet.sideshow.SideNewsLocCurrentColumnFragment;
import com.galvovex.changannet.sideshow.SideNewsMorePageFragment;
import com.galvovex.changannet.sideshow.SideXHLocalServiceFragment;
import com.galvovex.changannet.store.SideStoreFragment;
import com.galvovex.changannet.util.GsonUtils;
import com.galvovex.changannet.util.YxyUtils;
import com.galvovex.changannet.view.CustomGridView;
import com.galvovex.changannet.view.DragGridView;
import com.galvovex.changannet.view.NewUIRoundImageView;
import com.galvovex.changannet.view.TabBarView;
import com.galvovex.changannet.weather.DataService;
import com.galvovex.changannet.zxing.MipcaActivityCapture;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class HomeMainView extends ViewGroup implements View.OnClickListener {
	private String TAG = "HomeMainView";
	/**
	 * Static and shared by every instance. Each run of the seven-argument constructor overwrites
	 * it, and the static refreshMainLoginSucess passes it to Glide, so that constructor must run
	 * before the method is called.
	 */
	private static Context context;
	public static LinearLayout titleBarView = null;
	public static ImageView logoImageView = null;
	public static View titleProgressView = null;
	public static ImageView titleRefreshBtn = null;
	public static WebView weatherWebView = null;
	public static Button weatherinfo = null;
	public static Button btnBackColumn = null;
	public static ImageView helpImage;
	public static TextView titleView;
	public static View title_bar_bg;
	public static View title_bar_view;
	public static View title_bar_selfbg;
	public static View blackView;
	public static View home_mainview_split;
	public static TabBarView mTabBarView;
	public static DrawerLayout mDrawerLayout;
	public static String strWeatherHtml = "file:///data/data/com.galvovex.changannet/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html";
	public static boolean isEnterCustom = false;
	private ArrayList<HashMap<String, String>> itemsList = null;
	private ReaderApplication readApp = null;
	Location location = null;
	private SharedPreferences sharedPreferences = null;
	private String activityName = "ImageGridActivity";
	/**
	 * ID of the column most recently passed to showHomeView, starting at -1. It goes into every
	 * new fragment's arguments and into the disclose screen's extras.
	 */
	private int thisAttID = -1;
	public static String webUrl = "";
	private Bundle bundle;
	/**
	 * Index into readApp.columns of the selected bottom tab. menuClickListener and setBottomIcon
	 * use the same numbering: 0 news, 1 digital, 2 service, 3 politicalsituation (the "web"
	 * views), 4 disclose.
	 */
	public int currentIndex = 0;
	PointF downP = new PointF();
	PointF curP = new PointF();
	private String imageUrl = "";
	private ArrayList<HashMap<String, String>> dataList2 = new ArrayList<HashMap<String, String>>();
	/**
	 * Filled by getIntentData with the first column's ID. It names the folder the column editor
	 * writes to, and it is passed to CustomAboveColumnAdapter.
	 */
	private int theParentColumnId = 0;
	private String theParentColumnName = "";
	private int oldPosition = 0;
	private String cityName;
	private RelativeLayout show_left_bn, home_slideright;
	private String columnId;
	private RelativeLayout show_right_bn;
	/**
	 * Static, so setViewPop can return it. It is null until the column editor has been opened
	 * once, and each opening replaces it with a new popup.
	 */
	private static PopupWindow popup;
	/**
	 * True while the column editor popup is open. The right button ignores taps while it is set,
	 * and the popup's dismiss listener clears it.
	 */
	private boolean isOpen = false;
	private Activity activity;
	private int currentCounter;
	private ArrayList<HashMap<String, String>> dataList;
	private ArrayList<HashMap<String, String>> itemsListr_serverbased;
	private HashMap<String, String> noticeDataMap;
	private TextView title_bar;
	private TextView topTitle;

	public static LinearLayout toolbar_bottom;

	public static LinearLayout l;

	private OnClickListener menuClickListener;

	/**
	 * Each fragment field below starts null. showHomeView creates it the first time it meets the
	 * matching column style and reuses it after that, so there is at most one instance per style.
	 */
	private SideNewsMorePageFragment newsMoreFragment;
	private SideLocalServiceFragment localService;
	private SideXHLocalServiceFragment xhLocalService;
	private PoliticalSituationFragment politSFragment;
	private SideFuliOutWebViewFragment outWebView;
	private SideStoreFragment store;
	private SideMshdFragment2 mshdFragment;
	private SideSeeFragment mSeeFragment;
	// 自定义看点页面
	private SideCustomerizeNewsFragment cstFragment;
	private Fragment cityFragment;
	private MeFragment mMeFragment;
	private SideNewDiscloseFragment newDiscloseFragment;
	private EpaperFragment epaperFragment;
	private SideNewSpecialFragment newSpecialFragment;

	private FragmentManager fm;
	private FragmentManager fmtemp;

	private LinearLayout bottomNews, bottomService, bottomDigital, bottomDisclose, bottomWeb;
	private ImageView img_bottom_news, img_bottom_service, img_bottom_digital, img_bottom_disclose, img_bottom_web;
	private TextView text_bottom_news, text_bottom_digital, text_bottom_web;
	public static TextView text_bottom_disclose;
	public static TextView text_bottom_service;

	private int currentItem;
	private DragGridView custom_gridview_above;
	private CustomGridView custom_gridview_under;
	/**
	 * Chosen columns shown in the draggable upper grid. getIntentData replaces this list object
	 * each time the editor opens, and the drag and tap handlers edit it in place before saving it.
	 */
	private ArrayList<Column> custom_above_columns = new ArrayList<Column>();
	/**
	 * Unchosen columns shown in the lower grid. A tap moves an entry from here into
	 * custom_above_columns.
	 */
	public ArrayList<Column> custom_under_columns = new ArrayList<Column>();
	private View inflate;
	/**
	 * Static. Only initView assigns it, so refreshMainPhoto does nothing until initView has run.
	 */
	private static NewUIRoundImageView photo;
	boolean isMove = false;
	private LinearLayout columnToolbar;
	private Account mAccount;
	private View mainView;
	private HomeSideShowView myMoveView;
	private ImageView right_Image;
	private LinearLayout aboutas;
	private LinearLayout feedback;
	private static ImageView login_head_left;
	private static TextView title_nickname_left;
	private static TextView title_left_jifen;
	private LinearLayout leftScan;
	private LinearLayout myMsg;
	private LinearLayout mySearch;
	private LinearLayout mySetting;
	private LinearLayout myFocus;
	private LinearLayout myCollect;
	private LinearLayout myComment;
	private LinearLayout leftComment;
	private TextView title_invitation_code;
	/**
	 * Cached weather values (city, temperature, weather, icon, isDay). initNewView reads them once
	 * to fill the drawer header.
	 */
	private SharedPreferences weatherSp;
	private TextView weatherCity;
	private ImageView weatherIcon;
	private TextView weatherText;
	private CustomAboveColumnAdapter aboveAdapter;
	public CustomUnderColumnAdapter underColumnAdapter;
	public String[] pagetitles;
	private String activitytype;
	private SharedPreferences sp;
	private AsyncTask<Void, Void, Void> weatherTask;
	private DataService dataService;

	/** 图片加载第一次显示监听器 **/
	private AnimateFirstDisplayListener animateFirstListener;

	/**
	 * Gives the tab at index the pressed drawable and the focus text colour, and gives the other
	 * four tabs the normal drawable and colour. An index outside 0 to 4 matches no case and
	 * changes nothing. The static text fields must already be set by initNewView.
	 */
	private void setBottomIcon(int index) {
		switch (index) {
		case 0:
			img_bottom_news.setImageResource(R.drawable.bottom_new_press);
			img_bottom_service.setImageResource(R.drawable.bottom_service_nomal);
			img_bottom_web.setImageResource(R.drawable.bottom_web_nomal);
			img_bottom_disclose.setImageResource(R.drawable.bottom_disclose_nomal);
			img_bottom_digital.setImageResource(R.drawable.bottom_digitalnews_nomal);
			text_bottom_news.setTextColor(getResources().getColor(R.color.bottom_bar_text_focus));
			text_bottom_service.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			text_bottom_web.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			text_bottom_disclose.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			text_bottom_digital.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			break;

		case 1:
			img_bottom_news.setImageResource(R.drawable.bottom_new_normal);
			img_bottom_digital.setImageResource(R.drawable.bottom_digitalnews_press);
			img_bottom_service.setImageResource(R.drawable.bottom_service_nomal);
			img_bottom_web.setImageResource(R.drawable.bottom_web_nomal);
			img_bottom_disclose.setImageResource(R.drawable.bottom_disclose_nomal);
			text_bottom_news.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			text_bottom_digital.setTextColor(getResources().getColor(R.color.bottom_bar_text_focus));
			text_bottom_service.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			text_bottom_web.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			text_bottom_disclose.setTextColor(getResources().getColor(R.color.bottom_bar_text));

			break;

		case 2:
			img_bottom_news.setImageResource(R.drawable.bottom_new_normal);
			img_bottom_service.setImageResource(R.drawable.bottom_service_press);
			img_bottom_web.setImageResource(R.drawable.bottom_web_nomal);
			img_bottom_disclose.setImageResource(R.drawable.bottom_disclose_nomal);
			img_bottom_digital.setImageResource(R.drawable.bottom_digitalnews_nomal);
			text_bottom_news.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			text_bottom_service.setTextColor(getResources().getColor(R.color.bottom_bar_text_focus));
			text_bottom_web.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			text_bottom_disclose.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			text_bottom_digital.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			break;
		case 3:
			img_bottom_news.setImageResource(R.drawable.bottom_new_normal);
			img_bottom_service.setImageResource(R.drawable.bottom_service_nomal);
			img_bottom_web.setImageResource(R.drawable.bottom_web_press);
			img_bottom_disclose.setImageResource(R.drawable.bottom_disclose_nomal);
			img_bottom_digital.setImageResource(R.drawable.bottom_digitalnews_nomal);
			text_bottom_news.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			text_bottom_service.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			text_bottom_web.setTextColor(getResources().getColor(R.color.bottom_bar_text_focus));
			text_bottom_disclose.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			text_bottom_digital.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			break;

		case 4:
			img_bottom_news.setImageResource(R.drawable.bottom_new_normal);
			img_bottom_service.setImageResource(R.drawable.bottom_service_nomal);
			img_bottom_web.setImageResource(R.drawable.bottom_web_nomal);
			img_bottom_disclose.setImageResource(R.drawable.bottom_disclose_press);
			img_bottom_digital.setImageResource(R.drawable.bottom_digitalnews_nomal);
			text_bottom_news.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			text_bottom_service.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			text_bottom_web.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			text_bottom_disclose.setTextColor(getResources().getColor(R.color.bottom_bar_text_focus));
			text_bottom_digital.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			break;
		}
	}

	/**
	 * Sets the title for a column, then shows it. A null column, or a column whose style is -1,
	 * produces an error toast and leaves the current fragment on screen. Style 205 titles the
	 * screen with the saved location name. Other styles use SideNewsMorePageFragment.titleName
	 * when it is not blank. Style 206 also stores its link URL in the static webUrl.
	 */
	private void performClickForScrollModel(Column column) {
		if (column != null) {
			final String title = column.getColumnName();

			if (column.getColumnStyle() == 205) {
				// 调整标题
				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, SwitchLocationActivity.class);
						context.startActivity(intent);
					}
				};

				// The icons and listener built here go to the four-argument setHomeTitle, which
				// only sets the title text.
				Drawable location = getResources().getDrawable(R.drawable.location);
				Drawable trangle = getResources().getDrawable(R.drawable.icon_spread);
				HomeMainView.setHomeTitle(readApp.savedLocName, location, trangle, listener);
			} else {
				Log.i(TAG, "title===" + title + ",SideNewsMorePageFragment.titleName===" + SideNewsMorePageFragment.titleName);
				if (!StringUtils.isBlank(SideNewsMorePageFragment.titleName)) {
					HomeMainView.setHomeTitle(SideNewsMorePageFragment.titleName);
				}
			}

			if (column.getColumnStyle() == 206) {
				webUrl = column.getLinkUrl();
				Log.i(TAG, "url===" + webUrl);
			}

			// A column whose style is -1 is treated as not loaded, so the current fragment stays
			// visible and a network error toast is shown instead.
			if (column.getColumnStyle() != -1) {
				showHomeView(column);
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Image-loading listener that fades an image in over 100 ms the first time its URI loads
	 * successfully. Later successful loads of the same URI are shown without the fade. On failure
	 * it sets a fallback drawable.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static, so the record of displayed URIs is shared by every listener instance and lasts
		 * for the process. It is synchronized because loader callbacks may arrive from more than
		 * one thread. Each distinct URI adds one entry.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		public ImageLoader imageLoader = null;

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// imageLoader is null unless a caller sets it. When it is set, the same URI is
			// requested again with this listener, so any further failure re-enters this method; in
			// both cases the fallback drawable is applied.
			if (imageLoader != null) {
				imageLoader.displayImage(imageUri, ((ImageView) view), null, this);
			}
			((ImageView) view).setImageResource(R.drawable.user);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			if (loadedImage != null) {
				// The URI is recorded only after a non-null bitmap arrives, so a URI whose loads
				// only fail never uses up its first-time fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public HomeMainView(Context context) {
		super(context);
		// Only resets the shared column ID. No views are looked up and no static fields are
		// assigned, so the static helpers that need views will find them unset.
		HomeLeftView.thisAttID = -1;
	}

	/**
	 * Full constructor. context must be an Activity because it is cast below, and
	 * readerApp.columns must not be empty. The fields are assigned before initNewView because
	 * initNewView reads readApp, myMoveView, fm and weatherSp, and it also shows column 0 straight
	 * away. Bottom-tab taps later read column indices up to 4.
	 */
	public HomeMainView(Context context, HomeSideShowView mMoveView, ArrayList<HashMap<String, String>> itemsList, ReaderApplication readerApp,
			FragmentManager fm, int currentCounter, String columnId) {
		super(context);
		// Writes the shared static context, so the most recently built instance determines which
		// context every instance uses for static helpers and listeners.
		this.context = context;
		this.activity = (Activity) context;
		this.myMoveView = mMoveView;
		this.itemsList = itemsList;
		this.readApp = readerApp;
		this.fm = fm;
		this.fmtemp = fm;
		this.currentCounter = currentCounter;
		this.columnId = columnId;
		Log.i(TAG, "currentIndex===" + currentIndex);

		HomeLeftView.thisAttID = -1;
		// Inflated without a parent. The caller attaches it through getView, since this ViewGroup
		// adds no children itself.
		mainView = LayoutInflater.from(context).inflate(R.layout.home_mainview, null);
		// Inflated against mainView so its layout params resolve, but it is not attached. It later
		// becomes the column editor popup's content.
		inflate = LayoutInflater.from(context).inflate(R.layout.xhcustomcolumn, (ViewGroup) mainView, false);
		animateFirstListener = new AnimateFirstDisplayListener();
		// Loads the list for the first column's ID. Here it is only used for the size logged
		// below.
		dataList = DataAdapterFactory.getDataList(activity, readerApp.columns.get(0).getColumnID());
		Log.i(TAG, "columnId===" + readerApp.columns.get(0).getColumnID());
		Log.i(TAG, "dataList==" + dataList.size());
		HomeSideShowActivity.isRunning = true;
		// Must be assigned before initNewView, which reads the cached weather from it.
		weatherSp = context.getSharedPreferences("weatherSp", Context.MODE_PRIVATE);
		initNewView();
	}

	/**
	 * Looks up every view in mainView and in the editor layout, wires the drawer, bottom-bar and
	 * editor listeners, and fills the drawer header from cached weather and login state. It then
	 * shows column 0. The static view fields assigned here are what the static setters elsewhere
	 * depend on.
	 */
	@SuppressLint("NewApi")
	private void initNewView() {

		titleView = (TextView) this.mainView.findViewById(R.id.home_sidetitle_bar_tv);
		columnToolbar = (LinearLayout) this.mainView.findViewById(R.id.mainview_column_toolbar);
		mTabBarView = (TabBarView) this.mainView.findViewById(R.id.mainview_column);
		title_bar_view = this.mainView.findViewById(R.id.title_bar);
		toolbar_bottom = (LinearLayout) this.mainView.findViewById(R.id.toolbar_bottom);
		title_bar_bg = this.mainView.findViewById(R.id.title_bar_bg);
		home_mainview_split = this.mainView.findViewById(R.id.home_mainview_split);
		title_bar_selfbg = this.mainView.findViewById(R.id.title_bar_selfbg);

		bottomNews = (LinearLayout) mainView.findViewById(R.id.bottom_news);// 底部导航：新闻
		bottomService = (LinearLayout) mainView.findViewById(R.id.bottom_service);// 底部导航：服务
		bottomWeb = (LinearLayout) mainView.findViewById(R.id.bottom_politicalsituation);// 底部导航：政情
		bottomDisclose = (LinearLayout) mainView.findViewById(R.id.bottom_disclose);// 底部导航：报料
		bottomDigital = (LinearLayout) mainView.findViewById(R.id.bottom_digital);// 底部导航：数字
		img_bottom_news = (ImageView) mainView.findViewById(R.id.img_bottom_news);
		img_bottom_service = (ImageView) mainView.findViewById(R.id.img_bottom_service);
		img_bottom_web = (ImageView) mainView.findViewById(R.id.img_bottom_web);
		img_bottom_disclose = (ImageView) mainView.findViewById(R.id.img_bottom_disclose);
		img_bottom_digital = (ImageView) mainView.findViewById(R.id.img_bottom_digital);
		text_bottom_news = (TextView) mainView.findViewById(R.id.text_bottom_news);
		text_bottom_service = (TextView) mainView.findViewById(R.id.text_bottom_service);
		// The service tab's label becomes the saved location name whenever that name is not blank.
		if (!StringUtils.isBlank(readApp.savedLocName)) {
			text_bottom_service.setText(readApp.savedLocName);
		}
		text_bottom_web = (TextView) mainView.findViewById(R.id.text_bottom_politicalsituation);
		text_bottom_disclose = (TextView) mainView.findViewById(R.id.text_bottom_disclose);
		text_bottom_digital = (TextView) mainView.findViewById(R.id.text_bottom_digital);

		// 帮助按钮
		helpImage = (ImageView) this.mainView.findViewById(R.id.main_help);
		// 头像
		login_head_left = (ImageView) mainView.findViewById(R.id.login_head_left);
		login_head_left.setOnClickListener(this);
		// 昵称
		title_nickname_left = (TextView) mainView.findViewById(R.id.title_nickname_left);
		title_nickname_left.setOnClickListener(this);
		// 积分
		title_left_jifen = (TextView) mainView.findViewById(R.id.title_left_jifen);
		// 报料
		leftComment = (LinearLayout) mainView.findViewById(R.id.left_disclose);
		leftComment.setOnClickListener(this);
		// 我的评论
		myComment = (LinearLayout) mainView.findViewById(R.id.left_my_comment);
		myComment.setOnClickListener(this);
		// 我的收藏
		myCollect = (LinearLayout) mainView.findViewById(R.id.left_my_collect);
		myCollect.setOnClickListener(this);
		// 关注
		myFocus = (LinearLayout) mainView.findViewById(R.id.left_my_focus);
		myFocus.setOnClickListener(this);
		// 我的消息
		myMsg = (LinearLayout) mainView.findViewById(R.id.left_my_msg);
		myMsg.setOnClickListener(this);
		// 搜索
		mySearch = (LinearLayout) mainView.findViewById(R.id.left_search);
		mySearch.setOnClickListener(this);
		// 设置
		mySetting = (LinearLayout) mainView.findViewById(R.id.left_setting);
		mySetting.setOnClickListener(this);
		// 扫码
		leftScan = (LinearLayout) mainView.findViewById(R.id.left_scan);
		leftScan.setOnClickListener(this);
		// 问题反馈
		feedback = (LinearLayout) mainView.findViewById(R.id.left_feedback);
		feedback.setOnClickListener(this);
		// 关于我们
		aboutas = (LinearLayout) mainView.findViewById(R.id.left_aboutas);
		aboutas.setOnClickListener(this);

		// 城市
		weatherCity = (TextView) mainView.findViewById(R.id.left_weather_city);
		// 天气
		weatherIcon = (ImageView) mainView.findViewById(R.id.left_weather_icon);
		weatherText = (TextView) mainView.findViewById(R.id.left_weather_text);
		// The cached values are used only when a city is stored. For example, temperature "21" and
		// weather "Sunny" give "21℃ Sunny". isDay defaults to true when it is missing, and the
		// icon loads only when YxyUtils returns a non-empty URL.
		if (!StringUtils.isBlank(weatherSp.getString("city", ""))) {
			weatherCity.setText(weatherSp.getString("city", ""));
			weatherText.setText(weatherSp.getString("temperature", "") + "℃ " + weatherSp.getString("weather", ""));
			String weatherImageUrl = YxyUtils.getWeatherIcon(context, weatherSp.getBoolean("isDay", true), weatherSp.getString("icon", ""));
			if (weatherImageUrl != null && (!weatherImageUrl.equals(""))) {
				ImageLoader.getInstance().displayImage(weatherImageUrl, weatherIcon);
			}
			weatherCity.setText(weatherSp.getString("city", ""));
		} else {
			// With no cached city, the header falls back to the saved location name and a fixed
			// unknown-weather text.
			weatherCity.setText(readApp.savedLocName);
			weatherText.setText("  未知天气");
		}

		// 邀请码
		title_invitation_code = (TextView) mainView.findViewById(R.id.title_invitation_code);
		title_invitation_code.setOnClickListener(this);

		mDrawerLayout = (DrawerLayout) mainView.findViewById(R.id.newsmorepage_drawerlayout);
		// 设置抽屉开启时主页面不变暗
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		// Shared handler for the five bottom tabs. A tap on any tab other than news does nothing
		// if that tab is already selected. A tap that switches tabs sets currentIndex first,
		// because showHomeView reads it. It then shows the column at that index, updates the icons
		// and sets a fixed title. Only the news tab makes the column-editor button visible, and
		// the digital tab leaves it as it was.
		menuClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bottom_news:
					show_right_bn.setVisibility(View.VISIBLE);
					// Tapping news while news is already selected does not switch anything. It
					// sends the pager back to page 0 and refreshes that page.
					if (currentIndex == 0) {
						if (newsMoreFragment != null) {
							newsMoreFragment.setPage(0);
							newsMoreFragment.refreashMainView();
						}
						return;
					}
					currentIndex = 0;
					performClickForScrollModel(readApp.columns.get(0));
					setBottomIcon(currentIndex);
					if (newsMoreFragment != null) {
						newsMoreFragment.refreashMainView();
					}

					setTitleStyle(TitleStyle.MainPageWithTitle);

					// The title comes from the news fragment's static titleName, which
					// performClickForScrollModel has also just applied when it was not blank.
					setHomeTitle(SideNewsMorePageFragment.titleName);
					return;

				case R.id.bottom_service:
					show_right_bn.setVisibility(View.INVISIBLE);
					if (currentIndex != 2) {
						currentIndex = 2;
						performClickForScrollModel(readApp.columns.get(2));
						HomeMainView.setHomeTitle("省份");
						setBottomIcon(currentIndex);
						setTitleStyle(TitleStyle.MainPageWithTitle);
						home_mainview_split.setVisibility(View.VISIBLE);
					}
					return;

				case R.id.bottom_digital:
					if (currentIndex != 1) {
						currentIndex = 1;
						performClickForScrollModel(readApp.columns.get(1));
						HomeMainView.setHomeTitle("机构");
						setBottomIcon(currentIndex);
						setTitleStyle(TitleStyle.HiddenTitle);
						home_mainview_split.setVisibility(View.VISIBLE);
					}
					return;
				case R.id.bottom_disclose:
					show_right_bn.setVisibility(View.INVISIBLE);
					if (currentIndex != 4) {
						currentIndex = 4;
						performClickForScrollModel(readApp.columns.get(4));
						setBottomIcon(currentIndex);
						HomeMainView.setHomeTitle("报料");
						setTitleStyle(TitleStyle.MainPageWithTitle);
						home_mainview_split.setVisibility(View.VISIBLE);
					}
					return;
				case R.id.bottom_politicalsituation:
					show_right_bn.setVisibility(View.INVISIBLE);
					if (currentIndex != 3) {
						currentIndex = 3;
						performClickForScrollModel(readApp.columns.get(3));
						Log.i(TAG, "友吧===" + readApp.columns.get(2).toString());
						setBottomIcon(currentIndex);
						HomeMainView.setHomeTitle("友吧");
						setTitleStyle(TitleStyle.MainPageWithTitle);
						home_mainview_split.setVisibility(View.VISIBLE);
						// Static refresh of the web fragment, called on every switch to this tab,
						// including the first switch, when the fragment has only just been added.
						SideFuliOutWebViewFragment.refreshView();

					}
					return;
				}
			}
		};
		bottomNews.setOnClickListener(menuClickListener);// 底部导航：新闻
		bottomService.setOnClickListener(menuClickListener);// 底部导航：服务
		bottomWeb.setOnClickListener(menuClickListener);// 底部导航：政情
		bottomDisclose.setOnClickListener(menuClickListener);// 底部导航：报料
		bottomDigital.setOnClickListener(menuClickListener);// 底部导航：数字
		// Shows column 0 at startup. currentIndex is already 0, so a later news tap counts as a
		// re-tap.
		performClickForScrollModel(readApp.columns.get(0));
		mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

		});
		show_left_bn = (RelativeLayout) mainView.findViewById(R.id.home_slideleft);
		show_left_bn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开左侧栏
				mDrawerLayout.openDrawer(Gravity.LEFT);

			}
		});

		right_Image = (ImageView) mainView.findViewById(R.id.home_main_persion);
		custom_gridview_under = (CustomGridView) inflate.findViewById(R.id.custom_gridview_under);
		custom_gridview_above = (DragGridView) inflate.findViewById(R.id.custom_gridview_above);
		// On API 14 and above, the lower grid's bottom margin is the navigation bar height plus 8
		// pixels. On a device with no navigation bar, getNavigationBarHeight returns 0 and the
		// margin is just 8.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, getNavigationBarHeight(activity) + 8);
			custom_gridview_under.setLayoutParams(lp);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			custom_gridview_above.setOverScrollMode(View.OVER_SCROLL_NEVER);
			custom_gridview_under.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// This second right-side button opens search with column ID "0", the same extra the
		// drawer's search entry sends.
		home_slideright = (RelativeLayout) mainView.findViewById(R.id.home_slideright2);
		home_slideright.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SearchNewsActivity.class);
				intent.putExtra("columnId", "0");
				activity.startActivity(intent);
			}

		});
		show_right_bn = (RelativeLayout) mainView.findViewById(R.id.home_slideright);

		show_right_bn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				// Starts the button2 animation on the right icon when the editor opens. The
				// dismiss listener plays the button animation to restore it.
				final Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.button2);
				right_Image.setAnimation(operatingAnim);
				mTabBarView.setVisibility(View.INVISIBLE);
				titleView.setText("");
				titleView.setVisibility(View.GONE);
				// When myMoveView reports state 1 or 2, the tap only moves it back to the main
				// view and returns without opening the editor.
				int now_state = myMoveView.getNowState();
				if (now_state == 1 || now_state == 2) {
					myMoveView.moveToMain(true);
					return;
				} else {
					if (!isOpen) {
						isOpen = true;
						// newsMoreFragment must exist by now. It is created only when showHomeView
						// has handled a column whose style falls into its final default branch.
						CustomAboveColumnAdapter.currentIndex = newsMoreFragment.getCurrentPosition();
						// Reloads both lists from storage on every opening, so edits saved during
						// an earlier opening carry over. New adapters are built around the new
						// list objects.
						getIntentData();
						aboveAdapter = new CustomAboveColumnAdapter(context, theParentColumnId);
						underColumnAdapter = new CustomUnderColumnAdapter(context);
						aboveAdapter.setAdboveAdapterData(custom_above_columns, custom_under_columns);
						custom_gridview_above.setGridViewAdapter(aboveAdapter, underColumnAdapter);
						aboveAdapter.setUnderAdapter(underColumnAdapter);
						aboveAdapter.setUnderGridView(custom_gridview_under);
						custom_gridview_above.setAdapter(aboveAdapter);
						// Moves the dragged item from index from to index to by adjacent swaps,
						// which shifts the items in between by one place. For example, from 1 to 3
						// on [A,B,C,D] gives [A,C,B,D] and then [A,C,D,B]. Setting temp (B) at
						// index 3 leaves that result unchanged. Each move marks the editor as
						// changed and saves the chosen list as JSON.
						custom_gridview_above.setOnChangeListener(new DragGridView.OnChanageListener() {

							@Override
							public void onChange(int from, int to) {
								Log.i(TAG, "onChange");
								isEnterCustom = true;
								Column temp = custom_above_columns.get(from);
								if (from < to) {
									for (int i = from; i < to; i++) {
										Collections.swap(custom_above_columns, i, i + 1);
									}

								} else if (from > to) {
									for (int i = from; i > to; i--) {
										Collections.swap(custom_above_columns, i, i - 1);
									}
								}
								custom_above_columns.set(to, temp);
								aboveAdapter.setItemHide(to);
								String above = GsonUtils.arrayList2String(custom_above_columns);
								Log.i(TAG, "above===" + above);
								// Saved under a folder named after the parent column ID followed
								// by CustomColumn, in the file chosenColumn. getIntentData reads
								// the lists back through ReaderHelper with the same ID.
								FileUtils.writeFile(context, theParentColumnId + File.separator + "CustomColumn", "chosenColumn", above.getBytes(),
										FileUtils.STORE_PLACE_PHONE);
							}
						});
						underColumnAdapter.setUnderAdapterData(custom_under_columns);
						custom_gridview_under.setAdapter(underColumnAdapter);
						// Moves the tapped unchosen column into the chosen list and saves both
						// lists right away. Matching is done by column name, so a name that is
						// already chosen is not added a second time, but it is still removed from
						// the unchosen list.
						custom_gridview_under.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								isEnterCustom = true;

								// 首项为占位栏目时跳过
								if (custom_under_columns.size() > 1 && custom_under_columns.get(0).getColumnID() == -1) {
									// For example, with [placeholder, X, Y], tapping position 0
									// reads X at index 1. The shift applies only when the list has
									// more than one entry.
									position++;
								}
								boolean isAdd = false;

								Column tempColumn = custom_under_columns.get(position);
								// Loops over a copy because entries can be removed from
								// custom_above_columns during the loop, which would otherwise
								// throw ConcurrentModificationException. Any chosen column whose
								// name equals the fixed string on the next check is dropped here.
								for (Column column : new ArrayList<Column>(custom_above_columns)) {
									if (column.getColumnName().equals(tempColumn.getColumnName())) {
										isAdd = true;

									}
									if (column.getColumnName().equals("测试")) {
										custom_above_columns.remove(column);
									}
								}

								if (!isAdd) {
									custom_above_columns.add(tempColumn);
								}

								// Runs whether or not the column was added, so the tapped entry
								// always leaves the unchosen list.
								custom_under_columns.remove(position);

								aboveAdapter.notifyDataSetChanged();
								underColumnAdapter.notifyDataSetChanged();

								String above = GsonUtils.arrayList2String(custom_above_columns);
								Log.i(TAG, "above===" + above);
								FileUtils.writeFile(context, theParentColumnId + File.separator + "CustomColumn", "chosenColumn", above.getBytes(),
										FileUtils.STORE_PLACE_PHONE);
								String under = GsonUtils.arrayList2String(custom_under_columns);
								Log.i(TAG, "under===" + under);
								FileUtils.writeFile(context, theParentColumnId + File.separator + "CustomColumn", "unChosenColumn", under.getBytes(),
										FileUtils.STORE_PLACE_PHONE);

							}

						});

						// Full-screen and focusable, with a white background, anchored below the
						// tapped button. Because it is outside-touchable, touching outside it
						// dismisses it.
						popup = new PopupWindow(inflate, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
						popup.setAnimationStyle(R.style.AnimationFade);
						popup.setOutsideTouchable(true);
						popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
						popup.showAsDropDown(v);
						// On dismiss, the pages are rebuilt only if an edit set isEnterCustom, and
						// the flag is then cleared so the next dismiss without edits skips the
						// rebuild. The static long-press flag is reset and the tab bar is shown
						// again.
						popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								isOpen = false;
								if (isEnterCustom) {
									newsMoreFragment.resetViewPage();
									isEnterCustom = false;
								}
								CustomAboveColumnAdapter.isLong = false;
								final Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.button);
								right_Image.setAnimation(operatingAnim);
								mTabBarView.setVisibility(View.VISIBLE);
								titleView.setVisibility(View.GONE);

							}
						});

					}
				}
			}

		});

		blackView = mainView.findViewById(R.id.black_view);

		// 已经登陆
		if (ReaderApplication.isLogin) {
			final Account account = Account.checkAccountInfo();
			if (null != account) {
				refreshMainLoginSucess(account.getNickName(), account.getUserPhoto(), account.getUserId());
			}
		}

	}

	/**
	 * Returns the real display height minus the usable height, in pixels. For example, 1920 minus
	 * 1794 gives 126. It returns 0 when the two heights are equal, and always returns 0 below API
	 * 17, where getRealMetrics does not exist.
	 */
	@SuppressLint("NewApi")
	public static int getNavigationBarHeight(Activity activity) {
		int result = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int usableHeight = metrics.heightPixels;
			activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			int realHeight = metrics.heightPixels;
			if (realHeight > usableHeight)
				return realHeight - usableHeight;
			else
				return 0;
		}
		return result;
	}

	/**
	 * Shows the score with a fixed suffix appended. It is skipped when the header view has not
	 * been created yet or the score is blank.
	 */
	public static void refreshScore(String score) {
		if (title_left_jifen != null && !StringUtils.isBlank(score)) {
			title_left_jifen.setText(score + "交子");
		}

	}

	/**
	 * Handles taps on the drawer's entries. Each case builds an intent for its screen, and some
	 * add a bundle of extras.
	 */
	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.login_head_left:
		case R.id.title_nickname_left:
			Intent photoIntent = new Intent();
			// Signed out, the tap opens login. Signed in with a third-party account, it opens the
			// logout confirmation instead. Any other signed-in account opens the personal info
			// screen.
			if (!ReaderApplication.isLogin) {
				photoIntent.setClass(activity, LoginActivity.class);
			} else {
				Account account = Account.checkAccountInfo();
				if (null != account && account.isThirdPartyLogin()) {
					logoutThirdAccount();
					// Leaving the switch here skips startActivity, because photoIntent has no
					// target class on this path.
					break;
				}
				photoIntent.setClass(activity, PersonalInfoActivity.class);
			}
			activity.startActivity(photoIntent);
			break;
		case R.id.left_disclose:
			// Passes the last shown column's ID and the move view as a Parcelable to the disclose
			// screen.
			Bundle bundle2 = new Bundle();
			bundle2.putInt("thisAttID", thisAttID);
			bundle2.putString("theParentColumnName", "报料");
			bundle2.putParcelable("myMoveView", myMoveView);
			mIntent.putExtras(bundle2);
			mIntent.setClass(activity, XDKBDiscloseActivity.class);
			activity.startActivity(mIntent);
			break;
		case R.id.left_search:
			mIntent.putExtra("columnId", "0");
			mIntent.setClass(activity, SearchNewsActivity.class);
			mIntent.putExtras(bundle);
			activity.startActivity(mIntent);
			break;
		case R.id.left_setting:
			mIntent.setClass(activity, SettingActivity.class);
			mIntent.putExtras(bundle);
			activity.startActivity(mIntent);
			break;
		// The mctype extra picks the member-center page: comments 1, collection 4, focus 10,
		// messages 7. Only comments and focus check login first; collection and messages open
		// directly.
		case R.id.left_my_comment:
			// 验证登陆跳转
			if (!ReaderApplication.isLogin) {
				mIntent.setClass(activity, LoginActivity.class);
				activity.startActivity(mIntent);
			} else {
				mIntent.setClass(activity, MyMemberCenterActivity.class);
				bundle.putInt("mctype", 1);
				mIntent.putExtras(bundle);
				activity.startActivity(mIntent);
			}
			break;
		case R.id.left_my_collect:
			mIntent.setClass(activity, MyMemberCenterActivity.class);
			bundle.putInt("mctype", 4);
			mIntent.putExtras(bundle);
			activity.startActivity(mIntent);
			break;
		case R.id.left_my_focus:
			// 验证登陆跳转
			if (!ReaderApplication.isLogin) {
				mIntent.setClass(activity, LoginActivity.class);
				activity.startActivity(mIntent);
			} else {
				mIntent.setClass(activity, MyMemberCenterActivity.class);
				bundle.putInt("mctype", 10);
				mIntent.putExtras(bundle);
				activity.startActivity(mIntent);
			}
			break;
		case R.id.left_my_msg:
			mIntent.setClass(activity, MyMemberCenterActivity.class);
			bundle.putInt("mctype", 7);
			mIntent.putExtras(bundle);
			activity.startActivity(mIntent);

			break;
		case R.id.left_scan:
			mIntent.setClass(activity, MipcaActivityCapture.class);
			activity.startActivity(mIntent);
			break;
		case R.id.left_feedback:
			Intent feedbackIntent = new Intent(activity, NfFeedBackActivity.class);
			Bundle feedbackBundle = new Bundle();
			feedbackIntent.putExtras(feedbackBundle);
			activity.startActivity(feedbackIntent);
			break;
		case R.id.left_aboutas:
			// 关于我们
			Intent aboutIntent = new Intent(activity, AboutActivity.class);
			activity.startActivity(aboutIntent);
			break;
		case R.id.title_invitation_code:
			// 邀请码
			mIntent.setClass(activity, InnerWebView.class);
			// The invite page URL is the app_global_address resource with a fixed page path
			// appended.
			bundle.putString("URL", activity.getString(R.string.app_global_address) + "amucsite/invite/invite.html");
			bundle.putString("isHasShare", "false");
			bundle.putBoolean("isInVitation", true);
			bundle.putString("title", "输入邀请码");
			mIntent.putExtras(bundle);
			activity.startActivity(mIntent);
			break;

		default:
			break;
		}

	}

	/**
	 * Shows a confirmation dialog with a custom layout. Confirming clears the static login flag,
	 * deletes this site's stored account file, resets the drawer header, and tells the web
	 * fragment to log out. Cancelling only closes the dialog.
	 */
	private void logoutThirdAccount() {
		LinearLayout baoliaoCancelAlert = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.baoliao_cancel_alert, null);
		((TextView) baoliaoCancelAlert.findViewById(R.id.txt_content)).setText("是否退出第三方账号登录");

		final Dialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(true);
		// The content view is replaced after show(), because AlertDialog installs its own content
		// when it is first shown, and that would overwrite a view set earlier.
		dialog.show();
		dialog.getWindow().setContentView(baoliaoCancelAlert);
		Button btn_ok = (Button) baoliaoCancelAlert.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) baoliaoCancelAlert.findViewById(R.id.btn_cancel);
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// "退出登录"点击事件
				ReaderApplication.isLogin = false;
				String folderName = "FounderReader" + File.separator + "Account";
				String fileName = ReaderApplication.siteid + "_nfaccount.txt";
				FileUtils.delete(activity, folderName, fileName, FileUtils.STORE_PLACE_PHONE);
				// With an empty photo URL and user ID, the header shows the default head image and
				// the fixed sign-in prompt in place of a score.
				refreshMainLoginSucess("立即登录", "", "");
				Log.i(TAG, "logout:LOG_OUT_SUCCESS");
				logOutWeb();
				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}

	/**
	 * Picks the fragment from the column's style code: 5000, 102, 5001, 205, 5003, 103, 206, 108,
	 * 216, 105, 104 and 109 each have their own fragment, and any other code uses the news page
	 * fragment. On the first visit the fragment is created with arguments, added to the container
	 * with the column ID as its tag, and registered in HomeSideShowActivity.addedFragments. Later
	 * visits only show it again, so a second column with the same style reuses the first fragment
	 * and its original arguments.
	 */
	public void showHomeView(Column mColumn) {

		this.activityName.lastIndexOf(".");
		thisAttID = mColumn.getColumnID();
		String title = mColumn.getColumnName();

		Log.i(TAG, "showHomeView===columnName===" + mColumn.getColumnName() + ",thisAttID===" + thisAttID + ",ColumnStyle===" + mColumn.getColumnStyle());

		FragmentTransaction ft = fm.beginTransaction();
		// Shares the selected column ID through HomeLeftView's static field.
		HomeLeftView.thisAttID = thisAttID;

		// Every created fragment is hidden in the same transaction, so once it commits only the
		// chosen one is visible.
		hideFragments(ft);

		String id = thisAttID + "";

		// Reset to visible on every call, because style 102 hides the title bar and any other
		// style must bring it back.
		title_bar_view.setVisibility(View.VISIBLE);
		if (mColumn.getColumnStyle() == 5000) {

			titleView.setVisibility(View.GONE);
			mTabBarView.setVisibility(View.GONE);
			if (cstFragment != null) {
				ft.show(cstFragment);
			} else {
				cstFragment = new SideCustomerizeNewsFragment();
				Bundle args = new Bundle();
				args.putInt("thisAttID", thisAttID);
				args.putString("theParentColumnName", title);
				args.putParcelable("myMoveView", myMoveView);
				args.putSerializable("column", mColumn);
				cstFragment.setArguments(args);
				ft.add(R.id.home_side_container, cstFragment, id);
				HomeSideShowActivity.addedFragments.put(id, cstFragment);
			}
		} else if (mColumn.getColumnStyle() == 102) {
			titleView.setVisibility(View.GONE);
			mTabBarView.setVisibility(View.GONE);
			title_bar_view.setVisibility(View.GONE);
			if (epaperFragment != null) {
				ft.show(epaperFragment);
			} else {
				if (epaperFragment == null) {
					epaperFragment = new EpaperFragment();
				}
				epaperFragment.setHomeSideShowView(myMoveView);
				ft.add(R.id.home_side_container, epaperFragment, id);
				HomeSideShowActivity.addedFragments.put(id, epaperFragment);
			}

		} else if (mColumn.getColumnStyle() == 5001) {
			titleView.setVisibility(View.GONE);
			mTabBarView.setVisibility(View.GONE);
			if (mSeeFragment != null) {
				ft.show(mSeeFragment);
			} else {
				mSeeFragment = new SideSeeFragment();
				ft.add(R.id.home_side_container, mSeeFragment, id);
				HomeSideShowActivity.addedFragments.put(id, mSeeFragment);
			}
		} else if (mColumn.getColumnStyle() == 205) {
			titleView.setVisibility(View.GONE);
			mTabBarView.setVisibility(View.GONE);
			columnToolbar.setVisibility(View.GONE);
			if (cityFragment != null) {
				ft.show(cityFragment);
			} else {
				cityFragment = new SideNewsLocCurrentColumnFragment();
				Bundle args = new Bundle();
				args.putInt("theParentColumnID", mColumn.getColumnID());
				args.putString("theParentColumnName", mColumn.getColumnName());
				args.putSerializable("column", mColumn);
				cityFragment.setArguments(args);
				ft.add(R.id.home_side_container, cityFragment, id);
				HomeSideShowActivity.addedFragments.put(id, cityFragment);
			}
		} else if (mColumn.getColumnStyle() == 5003) {

			titleView.setVisibility(View.GONE);
			mTabBarView.setVisibility(View.GONE);
			if (mMeFragment != null) {
				ft.show(mMeFragment);
			} else {
				mMeFragment = new MeFragment();
				ft.add(R.id.home_side_container, mMeFragment, id);
				HomeSideShowActivity.addedFragments.put(id, mMeFragment);
			}
		} else if (mColumn.getColumnStyle() == 103) {

			titleView.setVisibility(View.GONE);
			mTabBarView.setVisibility(View.GONE);
			if (xhLocalService != null) {
				ft.show(xhLocalService);
			} else {
				xhLocalService = new SideXHLocalServiceFragment();
				Bundle args = new Bundle();
				args.putString("activitytype", activitytype);
				args.putInt("thisAttID", thisAttID);
				args.putParcelable("myMoveView", myMoveView);
				xhLocalService.setArguments(args);
				ft.add(R.id.home_side_container, xhLocalService, id);
				HomeSideShowActivity.addedFragments.put(id, xhLocalService);
			}
		} else if (mColumn.getColumnStyle() == 206) {

			titleView.setVisibility(View.GONE);
			mTabBarView.setVisibility(View.GONE);
			if (outWebView != null) {
				ft.show(outWebView);
			} else {
				outWebView = new SideFuliOutWebViewFragment();
				Bundle args2 = new Bundle();
				args2.putInt("thisAttID", thisAttID);
				args2.putParcelable("myMoveView", myMoveView);
				args2.putString("theParentColumnName", title);
				args2.putString("url", mColumn.getLinkUrl());
				args2.putBoolean("isMainWeb", true);
				args2.putBoolean("showTopDivider", true);
				outWebView.setArguments(args2);
				ft.add(R.id.home_side_container, outWebView, id);
				HomeSideShowActivity.addedFragments.put(id, outWebView);
			}
		} else if (mColumn.getColumnStyle() == 108) {

			titleView.setVisibility(View.GONE);
			mTabBarView.setVisibility(View.GONE);
			if (politSFragment != null) {
				ft.show(politSFragment);
			} else {
				politSFragment = new PoliticalSituationFragment();
				Bundle args = new Bundle();
				args.putInt("thisAttID", thisAttID);
				args.putString("theParentColumnName", title);
				args.putParcelable("myMoveView", myMoveView);
				politSFragment.setArguments(args);
				ft.add(R.id.home_side_container, politSFragment, id);
				HomeSideShowActivity.addedFragments.put(id, politSFragment);
			}

		} else if (mColumn.getColumnStyle() == 216) {

			titleView.setVisibility(View.GONE);
			mTabBarView.setVisibility(View.GONE);
			columnToolbar.setVisibility(View.GONE);
			if (newSpecialFragment != null) {
				ft.show(newSpecialFragment);
			} else {
				newSpecialFragment = new SideNewSpecialFragment();
				Bundle args = new Bundle();
				args.putSerializable("column", mColumn);
				args.putInt("thisAttID", thisAttID);
				args.putString("theParentColumnName", title);
				args.putParcelable("myMoveView", myMoveView);
				newSpecialFragment.setArguments(args);
				ft.add(R.id.home_side_container, newSpecialFragment, id);
				HomeSideShowActivity.addedFragments.put(id, newSpecialFragment);
			}

		} else if (mColumn.getColumnStyle() == 105) {
			titleView.setVisibility(View.GONE);
			mTabBarView.setVisibility(View.GONE);
			if (store != null) {
				ft.show(store);
			} else {
				store = new SideStoreFragment();
				Bundle args = new Bundle();
				args.putInt("thisAttID", thisAttID);
				args.putInt("currentIndex", currentIndex);
				// Reads readApp.columns at currentIndex, so the caller must update currentIndex
				// before calling this method. menuClickListener does so.
				args.putInt("thisColumnTopNum", readApp.columns.get(currentIndex).getColumnTopNum());
				args.putParcelable("myMoveView", myMoveView);
				store.setArguments(args);
				ft.add(R.id.home_side_container, store, id);
				HomeSideShowActivity.addedFragments.put(id, store);
			}
		} else if (mColumn.getColumnStyle() == 104) {
			titleView.setVisibility(View.GONE);
			mTabBarView.setVisibility(View.GONE);
			if (mshdFragment != null) {
				if (mshdFragment.isHidden()) {
					ft.show(mshdFragment);
				}
			} else {
				mshdFragment = new SideMshdFragment2();
				Bundle args = new Bundle();
				args.putInt("thisAttID", thisAttID);
				args.putString("theParentColumnName", title);
				args.putParcelable("myMoveView", myMoveView);
				mshdFragment.setArguments(args);
				ft.add(R.id.home_side_container, mshdFragment, id);
				HomeSideShowActivity.addedFragments.put(id, mshdFragment);
			}

		} else if (mColumn.getColumnStyle() == 109) {
			titleView.setVisibility(View.GONE);
			mTabBarView.setVisibility(View.GONE);
			if (newDiscloseFragment != null) {
				if (newDiscloseFragment.isHidden()) {
					ft.show(newDiscloseFragment);
				}
			} else {
				newDiscloseFragment = new SideNewDiscloseFragment();
				Bundle args = new Bundle();
				args.putInt("thisAttID", thisAttID);
				args.putString("theParentColumnName", title);
				args.putParcelable("myMoveView", myMoveView);
				newDiscloseFragment.setArguments(args);
				ft.add(R.id.home_side_container, newDiscloseFragment, id);
				HomeSideShowActivity.addedFragments.put(id, newDiscloseFragment);
			}

		} else {
			titleView.setVisibility(View.GONE);
			mTabBarView.setVisibility(View.VISIBLE);
			columnToolbar.setVisibility(View.VISIBLE);
			if (newsMoreFragment != null) {
				ft.show(newsMoreFragment);
				newsMoreFragment.getCurrentPosition();
				// Each time the existing news fragment is shown again, its pager returns to the
				// first page.
				newsMoreFragment.setPage(0);
				setTitleStyle(TitleStyle.MainPageWithTitle);
			} else {
				newsMoreFragment = new SideNewsMorePageFragment();
				Bundle args = new Bundle();
				args.putInt("thisAttID", thisAttID);
				args.putString("theParentColumnName", title);
				args.putParcelable("myMoveView", myMoveView);
				newsMoreFragment.setArguments(args);
				ft.add(R.id.home_side_container, newsMoreFragment, id);
				HomeSideShowActivity.addedFragments.put(id, newsMoreFragment);
				setTitleStyle(TitleStyle.MainPageWithTitle);
			}
		}

		// Commits even after the activity has saved its state, where commit() would throw
		// IllegalStateException. A change made then can be lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	/**
	 * Only queues hide operations on the given transaction. The caller must commit it. Fragments
	 * that have not been created are skipped.
	 */
	public void hideFragments(FragmentTransaction ft) {

		if (newsMoreFragment != null)
			ft.hide(newsMoreFragment);
		if (localService != null)
			ft.hide(localService);
		if (xhLocalService != null)
			ft.hide(xhLocalService);
		if (politSFragment != null)
			ft.hide(politSFragment);
		if (outWebView != null)
			ft.hide(outWebView);
		if (store != null)
			ft.hide(store);
		if (mshdFragment != null)
			ft.hide(mshdFragment);
		if (mSeeFragment != null)
			ft.hide(mSeeFragment);
		if (cstFragment != null)
			ft.hide(cstFragment);
		if (cityFragment != null)
			ft.hide(cityFragment);
		if (mMeFragment != null)
			ft.hide(mMeFragment);
		if (newDiscloseFragment != null)
			ft.hide(newDiscloseFragment);
		if (epaperFragment != null)
			ft.hide(epaperFragment);
		if (newSpecialFragment != null)
			ft.hide(newSpecialFragment);

	}

	/**
	 * Later calls to showHomeView begin their transactions on this manager.
	 */
	public void setFragmentManager(FragmentManager fm) {
		this.fm = fm;
	}

	/**
	 * 设置标题名称
	 * 
	 * @param title
	 */
	public static void setHomeTitle(String title) {
		setHomeTitle(title, null, null, null);

	}

	/**
	 * 设置标题名称（图标和点击事件参数当前未使用）
	 * 
	 * @param title
	 * @param leftDrawable
	 * @param rigthDrawable
	 * @param listener
	 */
	public static void setHomeTitle(String title, Drawable leftDrawable, Drawable rigthDrawable, OnClickListener listener) {
		// The null check lets this run before initNewView has assigned the static title view.
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * Read only when the style 103 fragment is first created, so it must be set before that column
	 * is shown for the first time.
	 */
	public void setActivitytype(String activitytype) {
		this.activitytype = activitytype;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	/**
	 * A second setup path. The left button hides the soft keyboard, then moves myMoveView to the
	 * left when its state is 0 and back to main in any other state. It also assigns the static
	 * photo and l fields, loads the user photo, and shows column 0 again.
	 */
	public void initView() {

		show_left_bn = (RelativeLayout) mainView.findViewById(R.id.home_slideleft);
		show_left_bn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// peekDecorView returns null when the window has no decor view yet, and then the
				// keyboard step is skipped.
				View view = activity.getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				int now_state = myMoveView.getNowState();
				if (now_state == 0) {
					myMoveView.moveToLeft(true);
				} else {
					myMoveView.moveToMain(true);
				}
			}
		});

		show_right_bn = (RelativeLayout) mainView.findViewById(R.id.home_slideright);
		photo = (NewUIRoundImageView) mainView.findViewById(R.id.home_main_persion);
		showUserPhoto();
		l = (LinearLayout) mainView.findViewById(R.id.home_side_container);
		performClickForScrollModel(readApp.columns.get(0));
	}

	/**
	 * Returns whatever mainView currently holds. The constructor sets it, and onLayout replaces
	 * it.
	 */
	public View getView() {
		return mainView;
	}

	private View makeView(int layoutID) {
		return View.inflate(context, layoutID, null);
	}

	/**
	 * Positions no children. Each layout pass of this ViewGroup inflates the sidemain layout into
	 * mainView, after which getView returns that new, unattached view.
	 */
	@Override
	protected void onLayout(boolean changeSize, int l, int t, int r, int b) {

		mainView = LayoutInflater.from(context).inflate(R.layout.sidemain, null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts, so every touch goes to the child views.
		return false;
	}

	/**
	 * Turns focus, enabled and clickable on or off together for the container and mainView. l is
	 * assigned only in initView, which must run first.
	 */
	public void setViewFouse(Boolean flag) {
		l.setFocusable(flag);
		l.setEnabled(flag);
		l.setClickable(flag);
		mainView.setEnabled(flag);
		mainView.setClickable(flag);
	}

	/**
	 * Does nothing when signed out. Otherwise it reads the userPhoto entry from the user_info
	 * preferences, and a blank value makes refreshMainPhoto show the default drawable.
	 */
	public void showUserPhoto() {
		if (ReaderApplication.isLogin) {
			sp = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			if (null != sp) {
				String img = sp.getString("userPhoto", "");
				refreshMainPhoto(img);
			}
		}
	}

	/**
	 * Does nothing until initView has set photo. A null or blank URL shows the default drawable.
	 * Center-crop scaling is applied in both cases.
	 */
	public static void refreshMainPhoto(String url) {
		if (photo != null) {
			ImageLoader loader = ImageLoader.getInstance();
			if (url != null && !StringUtils.isBlank(url)) {
				loader.displayImage(url, photo, null, null);
			} else {
				photo.setImageResource(R.drawable.persion);
			}

			photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

	}

	/**
	 * Updates the drawer header: the avatar (default image when the URL is blank), the nickname as
	 * converted by YxyUtils.conversionMobile (left unchanged when blank), and the score. The
	 * nickname and score views are used without null checks, so initNewView must have run first.
	 */
	public static void refreshMainLoginSucess(String title, String url, final String userId) {
		ImageLoader loader = ImageLoader.getInstance();
		if (url != null && !StringUtils.isBlank(url.trim())) {
			if (login_head_left != null) {
				Glide.with(context).load(url).asBitmap().centerCrop().placeholder(R.drawable.me_icon_head).into(login_head_left);

			}
		} else {
			if (login_head_left != null) {
				login_head_left.setImageResource(R.drawable.me_icon_head);
			}
		}
		if (title != null && !StringUtils.isBlank(title)) {

			title_nickname_left.setText(YxyUtils.conversionMobile(title));
		}

		// 用户积分
		if (!StringUtils.isBlank(userId)) {
			// Fetches the score off the UI thread with ReaderHelper.getAccountScore and a fixed
			// source label, then sets the text with a suffix in onPostExecute, which runs on the
			// UI thread.
			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					String source = "交汇点APP";
					String exp = ReaderHelper.getAccountScore(source, userId);
					return exp;
				}

				@Override
				protected void onPostExecute(String result) {
					title_left_jifen.setText(result + "交子");
				}

			};
			task.execute();
		} else {
			// A blank user ID shows a fixed sign-in prompt instead of starting a fetch.
			title_left_jifen.setText("登录赚交子");
		}
	}

	/**
	 * Sets the title with no null check, so initNewView must have run first.
	 */
	public static void changeHomeTitleTest(String columnName) {
		titleView.setText(columnName);

	}

	/**
	 * Returns the last editor popup, or null if the editor has never been opened.
	 */
	public static PopupWindow setViewPop() {
		return popup;
	}

	/**
	 * Reaches the web fragment only if a style 206 column has been shown at least once. Otherwise
	 * it just logs.
	 */
	public void logOutWeb() {
		Log.i(TAG, "logout:logOutWeb");
		if (null != outWebView) {
			outWebView.louOut();
		}

	}

	/**
	 * Title layouts that menuClickListener and showHomeView pass to setTitleStyle.
	 */
	public enum TitleStyle {
		MainPage,
		MainPageWithTitle,
		DisplayTitle,
		HiddenTitle
	}

	@SuppressLint("NewApi")
	public static void setTitleStyle(TitleStyle titleType) {
	}

	/**
	 * Loads the chosen and unchosen lists for the first column's ID. The editor is always tied to
	 * column 0, and the same ID names the folder the lists are saved in.
	 */
	@SuppressLint("NewApi")
	private void getIntentData() {
		Log.i(TAG, "AAA--side-more--results:getIntentData,theParentColumnId:" + readApp.columns.get(0).getColumnID());
		theParentColumnId = readApp.columns.get(0).getColumnID();
		custom_above_columns = ReaderHelper.getCustomChosenColumns(context, theParentColumnId);
		custom_under_columns = ReaderHelper.getCustomUnChosenColumns(context, theParentColumnId);
	}

}
