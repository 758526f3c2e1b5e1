/*
 * Runs the app's launch screen: it sets the window to full screen, stores screen metrics and
 * preferences in the ReaderApplication object, and picks the starting column. If the privacy rule
 * passes, it starts a background thread that loads config, columns, the content template, the
 * splash ad and the weather. Three flags (ad finished, columns loaded, template loaded) are set by
 * that thread, by timers, by the skip button and by ad clicks, and each sets a flag and then posts
 * to mHandler. On the main thread, mHandler calls intoAPP only once all three flags are true and
 * back was not pressed, and intoAPP opens the guide, the home screen or the side menu, passing the
 * push extras on. If no columns were loaded, the thread posts an error that shows a toast and
 * closes the splash.
 */
package com.galvovex.changannet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.SplashPage;
import com.galvovex.changannet.bean.Weather;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.HttpDownloader;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.SharedPreferencesUtils;
import com.galvovex.changannet.common.SplashUtils;
import com.galvovex.changannet.common.XmlParseUtils;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.gifview.GifView;
import com.galvovex.changannet.multistyle.GlobalLabel;
import com.galvovex.changannet.sideshow.SideShowActivity;
import com.galvovex.changannet.util.TaskSubmitUtil;
import com.galvovex.changannet.view.VideoView;
import com.galvovex.changannet.weather.DataService;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.igexin.sdk.PushManager;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    private static final long SLEEP_TIME = 50;
    /**
     * what codes for mHandler: 201 shows the ad, 202 and 203 both trigger the readiness check, and
     * 204 reports a load failure.
     */
    private static final int EVENT_SPLASH_AD_DOWNLOAD_FINISHED = 201;
    private static final int EVENT_CONFIG_DOWNLOAD_FINISHED = 202;
    private static final int EVENT_SPLASH_AD_CLOSE = 203;
    private static final int EVENT_SPLASH_ERROR = 204;
    private ImageView imageView;
    private VideoView videoView;
    /**
     * Written from the video completion callback and read elsewhere, so it is volatile.
     */
    private volatile int videoDuration;
    private GifView gifView;
    private Bitmap bitmap;
    private FrameLayout fl_webview;
    private WebView webView;
    private ProgressBar progressBar;
    private Button skipButton;
    private Animation displaySplashAnim;
    private SplashPage splashPage;
    /**
     * PICTURE, WEBLINK and VIDEO are compared with SplashPage.getPageType(). The BACK_* values
     * below are arg2 codes that displayAd uses to choose which view shows the ad.
     */
    private final int PICTURE = 0;
    private final int VIDEO = 2;
    private final int WEBLINK = 1;
    private final int BACK_JPG_PNG = 5;
    private final int BACK_GIF = 6;
    private final int BACK_VIDEO = 7;
    private final int BACK_HTML = 8;
    // 记录最后所选择的栏目
    private int currentAttID = 0;
    private int showHelp = 0;
    /**
     * The three readiness flags checked and reset together by isPprepared.
     */
    private boolean isADOver = false;
    private boolean isColumnDownload = false;
    private boolean isTemplateDownload = false;
    public static String currentCityCode;
    /**
     * One third of the screen height, for example 640 for a 1920-pixel-high display.
     */
    public static int sideTopHeight;
    SharedPreferences weatherSp;
    private SharedPreferences checkStateMsg;
    private String coverFlow;
    private int isDownFlag;
    private int iFlag;
    private int currentCounter;
    private boolean pushState;
    private DataService dataService;
    public static boolean firstOpenApp = true;
    public static int width = 0;
    /**
     * Video position saved in onPause and restored in onResume. It is static, so it outlives this
     * instance.
     */
    private static int position = -1;
    private boolean isTuiS = false;
    /**
     * Set when the activity was started from a push notification. It is forwarded to the next
     * screen and decides whether intoAPP fills the SideShowActivity statics.
     */
    private boolean isFromGeTui = false;
    private Location location = null;
    private SharedPreferences helpMsg = null;
    private SharedPreferences saveChannel = null;
    private String columnId = "&columnId=";
    private String isHelp = "no";
    private String isFirstQuickCustomize = "no";
    private String getui_title;
    /**
     * Set by onBackPressed so that handler messages still queued do not open the next screen.
     */
    private boolean isbackPress;
    private int theNewsID;
    /**
     * Set when the user taps a picture ad that has article info. intoAPP then passes that info on
     * to the next screen.
     */
    private boolean isHasAdArticalContent;
    private String getuiData;
    // 获取天气信息
    private Weather weatherResult;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate---------");
        //初始化ShareSDK
        ShareSDK.initSDK(this);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        setContentView(R.layout.splash);
        //获取手机型号，并设定为全局变量
        String model = getApplicationContext().getString(R.string.model);
        GlobalLabel.SetModel(model);

        // instance, mContext, readerMsg and readApp are inherited fields that the other methods
        // and the handler use.
        instance = this;
        mContext = this;
        readerMsg = getSharedPreferences("readerMsg", Activity.MODE_PRIVATE);
        helpMsg = getSharedPreferences("helpMsg", MODE_PRIVATE);
        saveChannel = getSharedPreferences("saveChannel", Activity.MODE_PRIVATE);
        checkStateMsg = getSharedPreferences("checkStateMsg", Activity.MODE_PRIVATE);
        weatherSp = getSharedPreferences("weatherSp", MODE_PRIVATE);


        weatherSp.edit().clear();

        // A stored value of 0 means no column was chosen yet, and the check below handles that
        // case.
        currentAttID = readerMsg.getInt("currentAttID", 0);

        readApp = (ReaderApplication) getApplication();
        readApp.addActivity(instance);
        readApp.isNight = readerMsg.getBoolean("isNight", false);

        coverFlow = getString(R.string.coverFlow);

        // pushState is only logged here before the push SDK is initialised.
        pushState = checkStateMsg.getBoolean("pushState", false);
        Log.i("AAA", "spalash-------checkState:" + pushState);
        PushManager.getInstance().initialize(this.getApplicationContext());

        isTuiS = getIntent().getBooleanExtra("isTuiS", false);
        isFromGeTui = getIntent().getBooleanExtra("isFromGeTui", false);
        getui_title = getIntent().getStringExtra("getui_title");
        // Push extras. theNewsID defaults to -1 when the intent has none, and it becomes part of
        // the article URL in intoAPP.
        theNewsID = getIntent().getIntExtra("theNewsID", -1);

        getuiData = getIntent().getStringExtra("getuiData");
        Log.i(TAG, "SplashActivity===isTuiS===" + isTuiS);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // 初始化启动画面动画
        displaySplashAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.splash_appear);
        // fillAfter keeps the view in its end state after the animation. The 500 ms offset delays
        // it half a second after it starts, and it is shared by the skip button and the picture
        // ad.
        displaySplashAnim.setFillAfter(true);
        displaySplashAnim.setStartOffset(500);

        sideTopHeight = height / 3;
        Log.i(TAG, "height/3===" + (height / 3));

        StringBuffer strB = new StringBuffer();
        // Builds a "width*height" string, for example "1080*1920", for the application object.
        strB.append(width).append("*").append(height);
        readApp.screenResolution = strB.toString();

        readApp.screenHeight = height;
        readApp.screenWidth = width;
        this.isbackPress = false;
        // A ratio string that is not a number makes Float.valueOf throw. The exception is caught
        // and mainViewRatio keeps its earlier value.
        try {
            String mainviewAspectRatio = getResources().getString(R.string.mainviewAspectRatio);
            Float mainViewRatio = Float.valueOf(mainviewAspectRatio);
            readApp.mainViewRatio = mainViewRatio;
        } catch (Exception e) {
            e.printStackTrace();
        }

        ReaderApplication.appID = mContext.getString(R.string.app_Id);

        gifView = (GifView) findViewById(R.id.gif);
        imageView = (ImageView) findViewById(R.id.image);
        videoView = (VideoView) findViewById(R.id.videoView);
        fl_webview = (FrameLayout) findViewById(R.id.fl_webview);
        webView = new WebView(this);
        fl_webview.addView(webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        skipButton = (Button) findViewById(R.id.skip_bt);
        skipButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skipping ends the ad right away. It marks the ad flag and posts AD_CLOSE, and
                // the jump happens only if columns and template are already loaded.
                skipButton.setVisibility(View.GONE);
                isADOver = true;
                Message msg = mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE);
                msg.sendToTarget();
            }
        });
        MobclickAgent.onError(this);


        // The resource string "1" turns on the three-column mode, and any other value turns it
        // off.
        readApp.isColumnThree = mContext
                .getString(R.string.is_app_columns_three).equals("1") ? true
                : false;

        // With no saved column, the id of the first item in res/xml/list_toolbar is used. A
        // non-numeric id makes parseInt throw, and an empty list makes get(0) throw.
        if (currentAttID == 0) {
            Log.i(TAG, "第一次启动");
            ArrayList<HashMap<String, String>> itemsList = XmlParseUtils.getList(mContext,
                    R.xml.list_toolbar, "item");
            Log.i(TAG, "SplashActivity===" + "itemsList" + "存放一级栏目的数组===" + itemsList);
            currentAttID = Integer.parseInt(itemsList.get(0).get("id"));
            Log.i(TAG, "SplashActivity====" + "itemsList===currentAttID===" + currentAttID);
        }
        // When checkPrivacy sends the user to PrivacyActivity it returns false, so no loading
        // starts and this activity finishes.
        if (checkPrivacy()) {
            new AppConfigDownloadThread().start();
        }

    }


    /**
     * 跳过按键的动画设置
     */
    private void skipScreenChange() {
        // The visibility check means the button is animated in only on the first call. Later ads
        // do not replay it.
        if (skipButton.getVisibility() != View.VISIBLE) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.startAnimation(displaySplashAnim);
        }
    }

    /**
     * 显示启动画面
     */
    private void displaySplashPage() {
        // Reads the splash ad description from the storage location. This runs on
        // AppConfigDownloadThread, so the GIF download below does not block the UI.
        splashPage = SplashUtils.getSplashPages(mContext, FileUtils.getStorePlace());
        if (splashPage != null) {

            Message msg = mHandler.obtainMessage(EVENT_SPLASH_AD_DOWNLOAD_FINISHED);

            switch (splashPage.getPageType()) {
                case PICTURE://图片（包括动态或静态）广告设置
                    // A residence time of 1 second or less, or a blank file URL, skips the ad. For
                    // example, time 1 gives an immediate AD_CLOSE.
                    int time = splashPage.getResidenceTime();
                    String imageURL = splashPage.getFileUrl();
                    if (time > 1 && !StringUtils.isBlank(imageURL)) {
                        int pageDelay = splashPage.getResidenceTime();
                        // arg1 carries the display time in seconds. displayAd turns it into a
                        // timer in milliseconds.
                        msg.arg1 = pageDelay;
                        String articalURL = splashPage.getWebLinkURL();
                        int articleId = splashPage.getArticleId();
                        // The click-through URL is attached only when the ad names an article
                        // (articleId not 0). displayAd reads it back under the key "URL".
                        if (articleId != 0) {
                            Bundle data = new Bundle();
                            data.putString("URL", articalURL);
                            msg.setData(data);
                        }

                        if (imageURL.endsWith(".gif")) {
                            Log.i(TAG, "showGif...");
                            msg.arg2 = BACK_GIF;
                            // The whole GIF is read into a byte array on this thread and passed in
                            // msg.obj. If an IOException occurs, obj stays unset and the message
                            // is still sent.
                            try (InputStream in = new HttpDownloader().getInputStreamFromUrl(imageURL)) {
                                msg.obj = FileUtils.toBytes(in);
                            } catch (IOException e) {
                                Log.i(TAG, "showGif: " + e.toString());
                            }
                        } else if (imageURL.toLowerCase().contains(".png") ||
                                imageURL.toLowerCase().contains(".jpg")) {
                            Log.i(TAG, "showImage...");
                            msg.arg2 = BACK_JPG_PNG;
                        } else {
                            // An unknown file type ends the ad at once. msg is replaced with an
                            // AD_CLOSE message, so the send below posts the close instead of the
                            // ad.
                            isADOver = true;
                            msg = mHandler
                                    .obtainMessage(EVENT_SPLASH_AD_CLOSE);
                        }
                        msg.sendToTarget();
                    } else {
                        isADOver = true;
                        Message message = mHandler
                                .obtainMessage(EVENT_SPLASH_AD_CLOSE);
                        message.sendToTarget();
                    }
                    break;
                case WEBLINK://广告是网络链接
                    // A web link ad carries its URL in obj. No timer is set for it, so it ends
                    // only through the skip button.
                    String url = splashPage.getWebLinkURL();
                    msg.arg2 = BACK_HTML;
                    msg.obj = url;
                    msg.sendToTarget();
                    break;
                case VIDEO://广告是视频
                // Video ads are not shown here and end at once, the same as unknown page types.
                default:
                    isADOver = true;
                    Message message = mHandler
                            .obtainMessage(EVENT_SPLASH_AD_CLOSE);
                    message.sendToTarget();
                    break;
            }
        } else {
            isADOver = true;
            Message msg = mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE);
            msg.sendToTarget();
        }
    }

    /**
     * 离线阅读数据处理
     */
    public void offlineRead() {
        Log.i(TAG, "离线模式");
        // Applies the config already stored on the device, then builds the column list from cached
        // data without fetching new config first.
        ReaderHelper.setAppNfConfig(mContext, FileUtils.getStorePlace(),
                readApp);
        Log.i(TAG, "readApp.adConfigServer===" + readApp.adConfigServer);
        downAllColumns();
    }

    public void submitLoginTask() {
        taskSubmit(0, false);

    }


    /**
     * 下载首个栏目的数据
     */
    public void downLoadCoverFlowData() {
        // Fetches column data for the first home column with version 0. It needs
        // readApp.homeColumns to be non-empty, and the returned code is only logged.
        int result = ReaderHelper.columnsDocGenerate(mContext,
                readApp.columnServer, ReaderApplication.siteid,
                readApp.homeColumns.get(0).getColumnID(), 0);
        Log.i(TAG, "result===" + result);
    }

    /**
     * 数据处理
     */
    public void downAllColumns() {
        long version = 0;
        // Loads cached columns under theParentId. If there are none, it generates them from
        // columnServer at version 0 and reads them again. If there are some, ConfigDownloadThread
        // refreshes config and columns in the background.
        readApp.columns = ReaderHelper.getServiceColumns(mContext,
                ReaderApplication.siteid, theParentId);
        if (readApp.columns == null || readApp.columns.size() == 0) {
            ReaderHelper.columnsDocGenerate(mContext,
                    readApp.columnServer, ReaderApplication.siteid,
                    theParentId, version);
            readApp.columns = ReaderHelper.getServiceColumns(mContext,
                    ReaderApplication.siteid, theParentId);
        } else {
            new ConfigDownloadThread().start();
        }
        // Columns whose isShowcolumn() returns true are collected first and removed in a second
        // loop. This avoids changing the list while indexing through it.
        ArrayList<Column> unShowColumns = new ArrayList<Column>();
        for (int i = 0; i < readApp.columns.size(); i++) {
            Column c = readApp.columns.get(i);
            Log.i(TAG, "column[" + i + "]===" + c.toString());
            if (c.isShowcolumn()) {
                unShowColumns.add(c);
            }
        }
        for (int j = 0; j < unShowColumns.size(); j++) {
            Column c = unShowColumns.get(j);
            readApp.columns.remove(c);
        }
    }

    /**
     * 根据id获取栏目
     *
     * @param columnsID     id
     * @param columnbundles 栏目列表
     */
    private Column getColumnById(int columnsID, ArrayList<Column> columnbundles) {
        Column column;
        // Linear search by columnID that falls back to the first column when none matches. An
        // empty list makes get(0) throw.
        for (Column e : columnbundles) {
            column = e;
            if (columnsID == column.columnID) {
                return column;
            }
        }
        return columnbundles.get(0);
    }


    /**
     * 根据模板版本下载模板文件
     */
    private void downLoadContentTemplate() {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // Downloads the content template for readApp.contentTemplate. Any result above -1
                // marks the template as loaded and posts CONFIG_DOWNLOAD_FINISHED at once.
                isDownFlag = ReaderHelper.downClientTemplateByVersion(mContext,
                        Integer.parseInt(ReaderApplication.appID), ReaderApplication.siteid,
                        FileUtils.getStorePlace(), readApp.contentTemplate, 0);
                if (isDownFlag > -1) {
                    isTemplateDownload = true;
                    Message msg = mHandler.obtainMessage(EVENT_CONFIG_DOWNLOAD_FINISHED);
                    msg.sendToTarget();
                }
                return isDownFlag;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // A result of 0 passes the bundled font asset stream to ReaderHelper.Unzip. The
                // stream is closed in finally whether or not Unzip throws.
                if (result == 0) {
                    InputStream is = null;


                    try {
                        is = getAssets().open("fonts/FZLTXHK-GBK_YS.ttf");
                        iFlag = ReaderHelper.Unzip(mContext, FileUtils.getStorePlace(), 0, is);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    if (iFlag == 0) {
                        Log.i(TAG, "文章模板解析成功");
                    }
                }
                // The flag is set and the message posted again whatever the result, so the
                // readiness check is reached even when the download returned -1. After isPprepared
                // has reset the flags, an extra message finds them false and does not call intoAPP
                // again.
                isTemplateDownload = true;
                Message msg = mHandler.obtainMessage(EVENT_CONFIG_DOWNLOAD_FINISHED);
                msg.sendToTarget();
            }
        }.execute();
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart---------");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume---------");
        MobclickAgent.onResume(this);
        // Resumes the splash video at the position saved by onPause. Position 0 or -1 leaves the
        // video alone.
        if (position > 0) {
            videoView.seekTo(position);
            videoView.start();
            Log.i(TAG, "onResume的位置position = " + position);
        }
    }

    @Override
    protected void initTitleView(String title) {
        super.initTitleView(title);
    }

    private boolean checkPrivacy() {
        String hasPrivacyPage = getString(R.string.hasPrivacyPage);
        // If the privacy page is not enabled ("yes"), loading may start. Otherwise, an accept
        // count below 1 in helpMsg opens PrivacyActivity, finishes this activity and returns
        // false.
        if (hasPrivacyPage == null || !hasPrivacyPage
                .equals("yes")) {
            return true;
        } else {
            helpMsg = getSharedPreferences("helpMsg", MODE_PRIVATE);
            int acceptPrivacy = helpMsg.getInt(
                    "acceptPrivacy", 0);
            if (acceptPrivacy < 1) {
                Intent intent = new Intent();
                intent.setClass(this, PrivacyActivity.class);
                startActivity(intent);
                finish();
            } else {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause---------");
        MobclickAgent.onPause(this);
        videoView.pause();
        // Saved in the static position so that onResume can seek back to it.
        position = videoView.getCurrentPosition();
        Log.i(TAG, "onPause的位置position = " + position);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop---------");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy---------");
        /**回收资源*/
        coverFlowColumns.clear();

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        videoView.destroyDrawingCache();

        if (fl_webview != null) {
            // The WebView is taken out of its container before it is destroyed.
            fl_webview.removeAllViews();
        }
        webView.removeAllViews();
        webView.destroy();
        System.gc();
    }


    private void intoAPP() {
        long last_installed_time = 0;
        if (isFromGeTui) {
            // The side-menu shell opens the pushed article from these statics; the notification
            // tapped, not the latest push, fills them.
            SideShowActivity.tuiSURL = readApp.pubServer + "getArticleContent?articleId=" + theNewsID;
            SideShowActivity.title = getui_title;
        }
        // An account with a non-blank user id marks the app as logged in, and an APP_START task is
        // then submitted.
        Account account = Account.checkAccountInfo();
        if (account != null && !StringUtils.isBlank(account.getUserId())) {
            ReaderApplication.isLogin = true;
        }
        if (ReaderApplication.isLogin) {
            readApp.taskSubmitUtil.submitTask(mContext, TaskSubmitUtil.TaskType.APP_START);
        }
        isHelp = getString(R.string.isHelp);
        // When the guide is turned off in resources, showHelp 1 is stored so the guide below is
        // skipped.
        if (isHelp != null && isHelp.equals("no")) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("showHelp", 1);
            SharedPreferencesUtils.sharedPreferencesSave(helpMsg, map);
        }
        showHelp = helpMsg.getInt("showHelp", 0);

        Log.i("AAA", "AAA----intoAPP():" + showHelp);


        isFirstQuickCustomize = getString(R.string.isFirstQuickCustomize);
        // When quick-customize is on, the APK file's last-modified time is compared with the time
        // stored in helpMsg. A newer APK (for example any positive time against the default 0 on
        // first run) sets showHelp 0 and shows the guide. Otherwise showHelp is 1.
        if (isFirstQuickCustomize != null && !isFirstQuickCustomize.equals("no")) {
            PackageManager pm;
            try {
                pm = getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), 0);
                String appFile = appInfo.sourceDir;
                last_installed_time = new File(appFile).lastModified();
                long last_installed_time_temp = helpMsg.getLong("last_installed_time", 0);
                Log.i("AAA", "AAA----last_installed_time_temp:" + last_installed_time_temp);
                if (last_installed_time > last_installed_time_temp) {
                    showHelp = 0;
                } else {
                    showHelp = 1;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        /*** 快速定制的引导 */
        if (showHelp == 0) {
            Intent intent = new Intent();
            intent.setClass(getApplication().getApplicationContext(),
                    FirstQuickCustomizeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isTuiS", isTuiS);
            bundle.putBoolean("isFromGeTui", isFromGeTui);
            bundle.putString("getui_title", getui_title);
            bundle.putInt("theNewsID", theNewsID);
            bundle.putString("getuiData", getuiData);

            if (isHasAdArticalContent) {
                bundle.putBoolean("isHasAdArticalContent", isHasAdArticalContent);
                bundle.putString("AdArticalContent", splashPage.getAdArticalInfo());
            }
            bundle.putLong("last_installed_time", last_installed_time);
            bundle.putInt("currentCounter", currentCounter);
            intent.putExtras(bundle);
            startActivity(intent);
            /**
             * 加载首次新闻模版
             */
            int mTemplateState = ReaderHelper.initNewsTemplate(mContext,
                    FileUtils.getStorePlace());
            Log.i(TAG, "ReaderHelper.initNewsTemplate>>>>>>>>>>>>>"
                    + mTemplateState);
            finish();
        } else {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // isGetNewColumn is reset to 0 in helpMsg before leaving for the main screens.
            map.put("isGetNewColumn", 0);
            SharedPreferencesUtils.sharedPreferencesSave(helpMsg, map);
            // When coverFlow is "yes", this branch starts no activity and does not finish.
            // GetSplashNextActivity 0 opens HomeSideShowActivity with all extras, and 1 opens
            // SideShowActivity with isTuiS only.
            if (coverFlow == null || !coverFlow.equals("yes")) {
                if (GlobalLabel.GetSplashNextActivity() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(getApplication()
                                    .getApplicationContext(),
                            HomeSideShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isTuiS", isTuiS);
                    bundle.putBoolean("isFromGeTui", isFromGeTui);
                    if (isHasAdArticalContent) {
                        bundle.putBoolean("isHasAdArticalContent", isHasAdArticalContent);
                        bundle.putString("AdArticalContent", splashPage.getAdArticalInfo());
                    }
                    bundle.putString("getui_title", getui_title);
                    bundle.putInt("theNewsID", theNewsID);
                    bundle.putString("getuiData", getuiData);
                    bundle.putInt("currentCounter", currentCounter);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (GlobalLabel.GetSplashNextActivity() == 1) {
                    Intent intent = new Intent();
                    intent.setClass(this, SideShowActivity.class);
                    intent.putExtra("isTuiS", isTuiS);
                    startActivity(intent);
                }
                finish();
            }
        }

    }

    private boolean isPprepared() {
        // Returns true only when the ad, the columns and the template are all done. It clears the
        // three flags at the same moment, so only the first message that finds them all set leads
        // to intoAPP.
        boolean isPprepared = isADOver && isColumnDownload
                && isTemplateDownload;
        if (isPprepared) {
            isADOver = false;
            isColumnDownload = false;
            isTemplateDownload = false;
        }
        return isPprepared;
    }

    private class ConfigDownloadThread extends Thread {
        @Override
        public void run() {
            Log.e(TAG, "下载启动配置及栏目");
            // Background refresh, started only when cached columns already exist. It fetches
            // config and regenerates the columns under theParentId at version 0 and posts no
            // message.
            ReaderHelper.getAppConfig(mContext, ReaderApplication.appID,
                    FileUtils.getStorePlace());
            ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer,
                    ReaderApplication.siteid, theParentId, 0);
            Log.e(TAG, "下载启动配置及栏目完成");
        }
    }

    /**
     * Runs off the UI thread and reports only by posting to mHandler. The online branch sets the
     * column flag, and the template flag itself when no template is configured; otherwise the
     * template and ad flags come from downLoadContentTemplate and displaySplashPage. The offline
     * branch sets the template and ad flags itself because it fetches neither.
     */
    private class AppConfigDownloadThread extends Thread {
        public void run() {

            Message msg;
            try {
                // 判断是否有网络 如果有就采用网络，否则采用本地文件数据
                if (InfoHelper.checkNetWork(mContext)) {
                    // A false result from applying the stored config means none could be used. The
                    // config is then fetched from the server and applied again.
                    boolean getstartConfig = ReaderHelper.setAppNfConfig(mContext, FileUtils.getStorePlace(),
                            readApp);
                    if (!getstartConfig) {
                        Log.e(TAG, "开始请求服务器获取接口信息");
                        ReaderHelper.getAppConfig(mContext,
                                ReaderApplication.appID, FileUtils.getStorePlace());
                        ReaderHelper.setAppNfConfig(mContext, FileUtils.getStorePlace(),
                                readApp);
                    }
                    // Copies the push server address from the loaded config into the push
                    // receiver's static field.
                    GexinSdkMsgReceiver.androidPushServer = readApp.androidPushServer;
                    downAllColumns();
                    // With no template configured, the template flag is set right away. Otherwise
                    // downLoadContentTemplate sets it when it finishes.
                    if (!StringUtils.isBlank(readApp.contentTemplate)) {
                        downLoadContentTemplate();
                    } else {
                        isTemplateDownload = true;
                    }
                    displaySplashPage();

                    //初始化天气模板
                    ReaderHelper.initWeatherTemplate(mContext, FileUtils.getStorePlace());
                    Boolean isDay = ReaderHelper.getCurrentIsDay(SplashActivity.this);

                    // The weather code comes from the saved location name. A null result leaves
                    // weatherSp unchanged, while a result is written with commit together with the
                    // day or night state.
                    weatherResult = ReaderHelper.getLocalWeather(
                            readApp.weatherServer,
                            ReaderHelper.getWeatherCode(ReaderApplication.savedLocName));

                    if (weatherResult != null){
                        weatherSp.edit().putBoolean("isDay", isDay).putString("city",weatherResult.getCityName()).putString("icon",weatherResult.getIcon())
                                .putString("temperature",weatherResult.getTemperature()).putString("weather",weatherResult.getWeather()).commit();
                                }

                    isColumnDownload = true;
                    readApp.eventSubmitUtil.submitAppInitEvent();

                } else {
                    // Offline, no template or ad is fetched, so both flags are set here and only
                    // the column flag below is still needed.
                    offlineRead();

                    isTemplateDownload = true;
                    isADOver = true;
                }
                isColumnDownload = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The column count decides the result. Any columns post CONFIG_DOWNLOAD_FINISHED;
                // none runs offlineRead again and posts SPLASH_ERROR.
                if (readApp.columns.size() > 0) {
                    msg = mHandler.obtainMessage(EVENT_CONFIG_DOWNLOAD_FINISHED);
                    msg.sendToTarget();
                } else {
                    offlineRead();
                    msg = mHandler.obtainMessage(EVENT_SPLASH_ERROR);
                    msg.sendToTarget();
                }

            }
        }
    }

    private int topnewsid = 0;
    /**
     * Parent column id 0, used for every column lookup and download in this class.
     */
    private int theParentId = 0;
    private ArrayList<Column> coverFlowColumns = new ArrayList<Column>();

    /**
     * Created while the activity is built on the main thread, so handleMessage runs on the main
     * thread even for messages posted by the worker thread and timers.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_SPLASH_AD_DOWNLOAD_FINISHED:
                    displayAd(msg);
                    break;
                case EVENT_SPLASH_AD_CLOSE:
                case EVENT_CONFIG_DOWNLOAD_FINISHED:
                    // Both AD_CLOSE and CONFIG_DOWNLOAD_FINISHED run the same check, so the app is
                    // entered by whichever message arrives after the last flag is set.
                    if (isPprepared() && !isbackPress) {
                        intoAPP();
                    }
                    break;
                case EVENT_SPLASH_ERROR:
                    Toast.makeText(mContext, getString(R.string.network_error),
                            Toast.LENGTH_SHORT).show();
                    // Before finishing on a load error, it asks ActivityManager to kill the app
                    // package's background processes.
                    ActivityManager am = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);
                    am.killBackgroundProcesses(mContext.getPackageName());
                    finish();
                    break;
                default:
                    break;
            }
        }



        private void displayAd(final Message msg) {
            skipScreenChange();
            if (msg.arg2 == BACK_JPG_PNG || msg.arg2 == BACK_GIF) {
                // Seconds to milliseconds, with 1000L so the multiplication is done as long. For
                // example, arg1 3 gives 3000 ms.
                long pageDelay = msg.arg1 * 1000L;
                Log.d(TAG, "图片显示时间pageDelay = " + pageDelay);
                Timer timerTask = new Timer();
                // The Timer runs on its own thread and only sets the ad flag and posts AD_CLOSE,
                // leaving the UI work to the handler.
                timerTask.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        isADOver = true;
                        Message msg = mHandler
                                .obtainMessage(EVENT_SPLASH_AD_CLOSE);
                        msg.sendToTarget();
                    }

                }, pageDelay);
            }

            switch (msg.arg2) {
                case BACK_GIF:
                    gifView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    gifView.setGifImageType(GifView.GifImageType.COVER);
                    gifView.setShowDimension(readApp.screenWidth,
                            readApp.screenHeight);
                    gifView.setGifImage((byte[]) msg.obj);
                    break;
                case BACK_JPG_PNG:
                    gifView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.startAnimation(displaySplashAnim);
                    imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    imageView.setScaleType(ScaleType.FIT_XY);
                    Log.i(TAG, "SplashActivitysplashPage.getAdArticalInfo()-" + splashPage.getAdArticalInfo());
                    // Glide loads the image from the ad URL and caches it on disk. The view is set
                    // to FIT_XY but the load requests centerCrop.
                    Glide.with(mContext).load(splashPage.getFileUrl()).crossFade()
                            .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                    if (splashPage.getAdArticalInfo() != null) {
                        // A tap on an ad that has article info ends the ad and sets
                        // isHasAdArticalContent, so intoAPP forwards the article info.
                        imageView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        Log.i(TAG, "SplashActivitysplashPage-isHasAdArticalContent-" + isHasAdArticalContent);
                                    isADOver = true;
                                    isHasAdArticalContent = true;
                                    Message msg = mHandler
                                            .obtainMessage(EVENT_SPLASH_AD_CLOSE);
                                    msg.sendToTarget();
                                }
                        });
                    }
                    Bundle data = msg.getData();
                    if (data != null) {
                        final String url = data.getString("URL");
                        if (!StringUtils.isBlank(url))
                            imageView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HomeSideShowActivity.tuiSURL = url;
                                    isTuiS = true;
                                    isADOver = true;
                                    Message msg = mHandler
                                            .obtainMessage(EVENT_SPLASH_AD_CLOSE);
                                    msg.sendToTarget();
                                }
                            });
                    }

                    break;
                case BACK_VIDEO:
                    imageView.setVisibility(View.GONE);
                    gifView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setLayoutParams(new FrameLayout.LayoutParams(readApp.screenWidth, readApp.screenHeight));
                    videoView.destroyDrawingCache();
                    // obj is read as a local file path. On completion only isADOver is set and no
                    // message is posted, so entry waits for a later AD_CLOSE or CONFIG message.
                    File video = new File(msg.obj.toString());
                    videoView.setVideoPath(video.getAbsolutePath());

                    Log.i(TAG, "videoView.setVideoPath(filePath):--->");
                    videoView.start();
                    Log.i(TAG, "videoView.start():--->");

                    videoView
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer mp) {
                                    isADOver = true;
                                    videoDuration = videoView.getDuration();
                                    Log.i(TAG, "isShowVideoOver:--->" + isADOver);
                                    Log.i(TAG, "videoDuration:--->" + videoDuration);
                                }
                            });
                    break;

                case BACK_HTML:
                    gifView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    String weblink = (String) msg.obj;
                    // The client is installed before loading, so links tapped inside the ad open
                    // in the same WebView.
                    setWebView(webView);
                    webView.loadUrl(weblink);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 返回键事件
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag stops queued handler messages from calling intoAPP. System.exit(0) then ends
        // the whole process.
        this.isbackPress = true;
        finish();
        System.exit(0);
    }

    protected void setWebView(final WebView webview) {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this WebView, and returning true tells WebView
                // that the app handled it.
                view.loadUrl(url);
                return true;
            }

        });
    }

}
