/*
 * Robolectric tests that drive the app's service pages through the AppRun helpers. Each test opens
 * a page, either from the home shell or by starting an intent. It taps views found by their text,
 * takes the next started activity or service from the shadow, starts it, and checks its texts,
 * extras or loaded URL. Shared state carries across the steps of one test: the account and SSO
 * token saved through the application, the static ReaderApplication.OfflineDownProgress, and the
 * NewsServer request log. Each action is followed by AppRun.settle with a millisecond count before
 * any result is checked.
 */
package com.galvovex.changannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.activity.OfflineDownloadActivity;
import com.galvovex.changannet.activity.SeeListItemDetailActivity;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.service.OfflineDownloadService;
import com.galvovex.changannet.sideshow.SideShareAuthActivity;
import com.galvovex.changannet.bean.SSOLoginStatus;
import com.galvovex.changannet.bean.SeeLiving;
import com.galvovex.changannet.fragment.SeeDetailLivingFragment;
import com.galvovex.changannet.sideshow.SideFuliOutWebViewActivity;
import com.galvovex.changannet.sideshow.SideFuliOutWebViewFragment;
import com.galvovex.changannet.sideshow.SideNewsColumnListActivity;
import com.galvovex.changannet.sideshow.SideNewsListActivity;
import com.galvovex.changannet.sideshow.SideXHLocalServiceFragment;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galvovex.changannet.weather.CityChangeActivity;
import com.galvovex.changannet.weather.DataService;
import com.galvovex.changannet.weather.WeatherDetailActivity;
import com.galvovex.changannet.zxing.MipcaActivityCapture;
import com.galvovex.changannet.zxing.ScanCodeResultActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Local services, web columns, weather, QR scan, offline reading and the other service pages. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTest {

	/** Taps the view showing text, or the nearest parent that takes taps. */
	private static void tap(View root, String text) {
		// The assertion message lists every text under root, so a failed lookup shows what the
		// page held instead.
		View view = AppRun.find(root, text);
		assertNotNull(text + " in " + AppRun.texts(root), view);
		// Climbs to the nearest clickable ancestor. It stops at the top when the parent is no
		// longer a View, and then clicks whatever view it reached, even if that view is not
		// clickable.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/**
	 * Clicks the bottom-bar view with this id and waits 2500 ms for its fragment. It returns the
	 * home activity, not the fragment, so callers reach the page through AppRun.shown(home).
	 */
	private static Activity tab(int id) throws Exception {
		Activity home = AppRun.home();
		home.findViewById(id).performClick();
		AppRun.settle(2500);
		return home;
	}

	@Test
	public void localServicesShowSectionsWhoseServicesOpenTheirListOrPage() throws Exception {
		Activity home = tab(R.id.bottom_service);
		assertTrue(AppRun.shown(home) instanceof SideXHLocalServiceFragment);
		View page = AppRun.shown(home).getView();
		List<String> texts = AppRun.texts(page);
		// All five section and service names must appear among the page's texts.
		for (String name : new String[] { "政策", "民生", "社保查询", "办事大厅", "医疗服务" }) {
			assertTrue(name + " in " + texts, texts.contains(name));
		}
		tap(page, "社保查询");
		// getNextStartedActivity removes the intent it returns, so the intent read after the
		// second tap is that tap's own.
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(SideNewsListActivity.class.getName(), list.getComponent().getClassName());
		// The news list receives its column id in the "thisAttID" extra.
		assertEquals("3011", list.getStringExtra("thisAttID"));

		tap(page, "办事大厅");
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(SideFuliOutWebViewActivity.class.getName(), web.getComponent().getClassName());
		// The hall activity is started for real. Only the URL suffix is checked, so the server
		// host does not matter.
		Activity hall = AppRun.start(web);
		ShadowWebView webView = shadowOf((WebView) hall.findViewById(R.id.outwebview));
		assertTrue(webView.getLastLoadedUrl(), webView.getLastLoadedUrl().endsWith("/pub/hall.html"));
	}

	@Test
	public void webColumnOpensItsPageWithTheTokenAndSendsLoginLinksToSignIn() throws Exception {
		// The account and SSO token are saved before the tab opens, so the web fragment can append
		// the token to its URL.
		ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
		Account account = new Account();
		account.setUserId("42");
		account.saveAccount(app, app);
		SSOLoginStatus sso = new SSOLoginStatus();
		sso.setAccessToken("tok42");
		sso.saveSSOLoginStatus(app, app);

		Activity home = tab(R.id.bottom_politicalsituation);
		assertTrue(AppRun.shown(home) instanceof SideFuliOutWebViewFragment);
		WebView view = (WebView) AppRun.shown(home).getView().findViewById(R.id.side_fuli_web_view);
		ShadowWebView webView = shadowOf(view);
		// The URL must end with the token saved above, "tok42".
		assertTrue(webView.getLastLoadedUrl(), webView.getLastLoadedUrl().endsWith("/pub/youba.html?token=tok42"));

		webView.getWebViewClient().shouldOverrideUrlLoading(view, "pnapp://login");
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** The NV21 preview frame a camera pointed at a QR code of text gives: luminance, then chroma. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// Renders the text as a QR matrix of exactly width × height, with a UTF-8 hint so the
		// Chinese characters survive decoding.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
				java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
		// NV21 is one luminance byte per pixel plus half as many chroma bytes. For 640×480 that is
		// 307200 + 153600 = 460800 bytes.
		byte[] data = new byte[width * height * 3 / 2];
		// Filling every byte with 128 makes the chroma neutral, so only the luminance plane
		// carries the image.
		java.util.Arrays.fill(data, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Dark modules become 0 and light ones 255, stored row-major at y * width + x.
				data[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		return data;
	}

	@Test
	public void scanFromTheLeftMenuShowsTheCodesText() throws Exception {
		Activity home = AppRun.home();
		home.findViewById(R.id.left_scan).performClick();
		Intent scan = shadowOf(home).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		Activity capture = AppRun.start(scan);
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview);
		// The fake surface does not call its callbacks on its own. Calling surfaceCreated lets the
		// capture activity open the camera and start its preview.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		// Reads the activity's private "camera" field by reflection, so renaming that field breaks
		// this test.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An all-zero frame is an image with no code in it. The assertion after it checks that a
		// failed decode starts no activity.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertEquals(null, shadowOf(capture).getNextStartedActivity());
		// This frame carries the code, sized to the camera's preview size, so decoding should
		// succeed and open the result page.
		shadowOf(camera).invokePreviewCallback(frame("长安网 扫码测试", size.width, size.height));

		Intent result = shadowOf(capture).getNextStartedActivity();
		assertEquals(ScanCodeResultActivity.class.getName(), result.getComponent().getClassName());
		Activity shown = AppRun.start(result);
		// The result text must equal the encoded string exactly, proving the UTF-8 round trip
		// works.
		assertEquals("长安网 扫码测试", ((TextView) shown.findViewById(R.id.scan_result_text)).getText().toString());
	}

	/** 省份 → 社保查询 → the list of the tab named. */
	private static Activity insuranceList(String tab) throws Exception {
		// Home → services tab → 社保查询 list → the named tab. Each load step waits 3000 ms for the
		// server data to arrive.
		Activity home = tab(R.id.bottom_service);
		tap(AppRun.shown(home).getView(), "社保查询");
		Activity list = AppRun.start(shadowOf(home).getNextStartedActivity());
		AppRun.settle(3000);
		tap(list.getWindow().getDecorView(), tab);
		AppRun.settle(3000);
		return list;
	}

	@Test
	public void theEndOfALaterTabsListLoadsMoreOfItsOwnColumn() throws Exception {
		Activity list = insuranceList("医疗保险");
		// Reads the activity's private "listViews" field. Index 1 is the list this test expects
		// the chosen tab to fill.
		List<com.galvovex.changannet.view.ListViewOfNews> pages = ReflectionHelpers.getField(list, "listViews");
		com.galvovex.changannet.view.ListViewOfNews page = pages.get(1);
		// Selecting the last row and then reporting an idle scroll stands in for a user scrolling
		// to the end. Robolectric performs no real scroll, so the listener is called directly to
		// trigger loading more.
		page.setSelection(page.getCount() - 1);
		AppRun.settle(300);
		page.onScrollStateChanged(page, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.settle(2000);
		// Selecting the last row again after the load brings the appended rows into the laid-out
		// children that AppRun.texts can read.
		page.setSelection(page.getCount() - 1);
		AppRun.settle(300);
		assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).contains("医保政策问答第1期"));
	}

	@Test
	public void topicRowOpensTheTopicWithItsSubColumnsNewestArticles() throws Exception {
		Activity list = insuranceList("医疗保险");
		tap(list.getWindow().getDecorView(), "专题：医保改革进行时");
		Intent topic = shadowOf(list).getNextStartedActivity();
		// The topic intent carries the topic's node id in "specialnodeid".
		assertEquals("3090", topic.getStringExtra("specialnodeid"));
		Activity special = AppRun.start(topic);
		AppRun.settle(3000);
		View page = special.getWindow().getDecorView();
		List<String> texts = AppRun.texts(page);
		for (String text : new String[] { "医保改革的政策、解读与办事指南", "政策解读", "经办指南", "百姓说", "大病保险报销比例提高",
				"药品集采降价惠及患者" }) {
			assertTrue(text + " in " + texts, texts.contains(text));
		}
		// An older article of a sub-column must be missing, showing that only each sub-column's
		// newest articles are listed.
		assertTrue(texts.toString(), !texts.contains("个人账户家庭共济怎么用"));
		special.findViewById(R.id.special_more).performClick();
		Intent more = shadowOf(special).getNextStartedActivity();
		assertEquals(SideNewsColumnListActivity.class.getName(), more.getComponent().getClassName());
		// The more button opens the column list for the sub-column id "30901".
		assertEquals("30901", more.getStringExtra("thisAttID"));
	}

	@Test
	public void liveRowOpensTheLiveWithPagedUpdatesAndRefreshStartsOverFromTheNewest() throws Exception {
		Activity list = insuranceList("养老保险");
		tap(list.getWindow().getDecorView(), "直播：医保窗口服务现场");
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(SeeListItemDetailActivity.class.getName(), intent.getComponent().getClassName());
		FragmentActivity live = (FragmentActivity) AppRun.start(intent);
		AppRun.settle(2000);
		List<String> texts = AppRun.texts(live.getWindow().getDecorView());
		// The newest update and the live's title must both be on the page.
		assertTrue(texts.toString(), texts.contains("第13条直播：窗口办理情况更新"));
		assertTrue(texts.toString(), texts.contains("医保服务大厅现场直播"));

		SeeDetailLivingFragment fragment = (SeeDetailLivingFragment) live.getSupportFragmentManager()
				.findFragmentById(R.id.side_mainnews_fragment_container);
		// The fragment's own list object is kept. The assertions below then see load-more and
		// refresh only if the fragment changes this list in place rather than replacing it.
		List<SeeLiving> shown = ReflectionHelpers.getField(fragment, "mDataList");
		// The first page holds 10 updates.
		assertEquals(10, shown.size());
		fragment.onLoadMore();
		// idleFor advances the main looper's clock by two seconds, so delayed posts from the
		// paging run before the settle.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		AppRun.settle(1500);
		// One more page adds the remaining 3 updates: 10 + 3 = 13. The last one, at index 12, has
		// fileId 8001.
		assertEquals(13, shown.size());
		assertEquals("8001", shown.get(12).fileId);
		// Refresh drops the paged-in rows and starts over at 10, with the newest update, 8013,
		// first.
		fragment.onRefresh();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		AppRun.settle(1500);
		assertEquals(10, shown.size());
		assertEquals("8013", shown.get(0).fileId);
	}

	@Test
	public void seeColumnListsTheLivesAndALivesPictureHeaderOpensTheGallery() throws Exception {
		Activity home = column("看点");
		assertTrue(AppRun.shown(home) instanceof com.galvovex.changannet.fragment.SideSeeFragment);
		android.widget.ListView lives = (android.widget.ListView) AppRun.shown(home).getView().findViewById(R.id.side_see_lv);
		assertTrue(AppRun.texts(lives).toString(), AppRun.texts(lives).contains("直播：医保窗口服务现场"));
		// Clicks the first row of the lives list, which opens that live.
		shadowOf(lives).performItemClick(0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SeeListItemDetailActivity.class.getName(), intent.getComponent().getClassName());
		Activity live = AppRun.start(intent);
		AppRun.settle(2000);
		// Clicking the header picture opens the gallery with the live's image URLs.
		live.findViewById(R.id.see_list_item_detail__living_fragment__header_bg).performClick();
		Intent gallery = shadowOf(live).getNextStartedActivity();
		assertEquals(com.galvovex.changannet.activity.ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		List<String> urls = gallery.getStringArrayListExtra("urls");
		// The header holds two pictures; the second URL must end with the given image name.
		assertEquals(2, urls.size());
		assertTrue(urls.toString(), urls.get(1).endsWith("/pub/image?name=icon4.png.2"));
		Activity pictures = AppRun.start(gallery);
		// The gallery's pager shows one page per URL passed in.
		assertEquals(2, ((android.support.v4.view.ViewPager) pictures.findViewById(R.id.see_image_gallery_viewpager)).getAdapter().getCount());
	}

	/**
	 * The weather bar (the side shell's left view) opens the page with the city it shows; a city typed
	 * with 市 becomes the city, one the server lacks is told as a failure and changes nothing.
	 */
	@Test
	public void weatherPageChangesCityToTheOneTypedOrPickedWithItsWeatherFromTheServer() throws Exception {
		AppRun.home();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), WeatherDetailActivity.class);
		// The page shows the city passed in the "city" extra in its tip view.
		open.putExtra("city", "咸阳");
		Activity weather = AppRun.start(open);
		assertEquals("咸阳", ((TextView) weather.findViewById(R.id.tip)).getText().toString());
		// Typing "宝鸡市" results in the city "宝鸡": the tip shows it and DataService stores it as the
		// local city.
		changeCity(weather, "宝鸡市");
		assertEquals("当前已是最新天气", ShadowToast.getTextOfLatestToast());
		assertEquals("宝鸡", ((TextView) weather.findViewById(R.id.tip)).getText().toString());
		assertEquals("宝鸡", new DataService().getLocalWeatherInfo());

		// Passing null picks the list's first city, 北京. The server has no data for it, so a
		// failure toast appears and both the shown and stored city stay 宝鸡.
		changeCity(weather, null);
		assertEquals("获取<北京>最新天气失败，请稍后重试!", ShadowToast.getTextOfLatestToast());
		assertEquals("宝鸡", ((TextView) weather.findViewById(R.id.tip)).getText().toString());
		assertEquals("宝鸡", new DataService().getLocalWeatherInfo());
	}

	/** Changes the weather page's city on the city screen: the one typed, or else the list's first (北京). */
	private static void changeCity(Activity weather, String typed) throws Exception {
		tap(weather.getWindow().getDecorView(), "切换城市");
		// Keeps the for-result intent, because the result is later delivered back against this
		// same intent.
		ShadowActivity.IntentForResult change = shadowOf(weather).getNextStartedActivityForResult();
		assertEquals(CityChangeActivity.class.getName(), change.intent.getComponent().getClassName());
		Activity cities = AppRun.start(change.intent);
		// A typed city is entered and confirmed; without one, the first row of the city list is
		// clicked instead.
		if (typed != null) {
			((android.widget.EditText) cities.findViewById(R.id.city_change_edit)).setText(typed);
			cities.findViewById(R.id.city_change_ok).performClick();
		} else {
			shadowOf((android.widget.ListView) cities.findViewById(R.id.city_change_lv)).performItemClick(0);
		}
		// Waits up to 300 × 100 ms (30 s) for the city screen to finish its server lookup. The
		// assertion below fails if it never finishes.
		for (int i = 0; i < 300 && !cities.isFinishing(); i++) {
			AppRun.settle(100);
		}
		assertTrue(cities.isFinishing());
		// Robolectric does not route results between activities, so the city screen's result code
		// and intent are handed to the weather page by hand.
		shadowOf(weather).receiveResult(change.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		AppRun.settle(2500);
	}

	/** Authorising Weibo on the share page checks its entry; without a nickname the entry keeps its name. */
	@Test
	public void weiboAuthorisationChecksItsEntry() throws Exception {
		AppRun.home();
		Activity auth = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SideShareAuthActivity.class));
		// The Sina Weibo entry is a checked text view that toggles when authorisation completes.
		android.widget.CheckedTextView sina = (android.widget.CheckedTextView) auth.findViewById(R.id.ctvSw);
		sina.performClick();
		AppRun.settle(1000);
		assertTrue(sina.isChecked());
		// With no nickname returned, the entry keeps its default label.
		assertEquals("新浪微博", sina.getText().toString());
	}

	/** The share-and-offline page (the side shell's right menu) downloads the columns for reading offline. */
	@Test
	public void offlineItemDownloadsTheToolbarColumnsWithProgressAndCancelStopsIt() throws Exception {
		AppRun.home();
		ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
		Activity auth = AppRun.start(new Intent(app, SideShareAuthActivity.class));
		// Tapping 离线下载 starts the service, and the application's shadow records the intent.
		tap(auth.getWindow().getDecorView(), "离线下载");
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(OfflineDownloadService.class.getName(), service.getComponent().getClassName());

		// The progress page is opened before the service runs, so it can show the progress updates
		// as they happen.
		Activity progress = AppRun.start(new Intent(app, OfflineDownloadActivity.class));
		// Runs the service built from the recorded intent: create, then startCommand with flags 0
		// and start id 1.
		Robolectric.buildService(OfflineDownloadService.class, service).create().startCommand(0, 1);
		// Polls up to 600 × 100 ms (60 s) until the static progress reaches 100.
		for (int i = 0; i < 600 && ReaderApplication.OfflineDownProgress != 100; i++) {
			AppRun.settle(100);
		}
		AppRun.settle(300);
		assertEquals(100, ReaderApplication.OfflineDownProgress);
		assertEquals("100%", ((TextView) progress.findViewById(R.id.progresstip)).getText().toString());
		assertEquals(View.VISIBLE, progress.findViewById(R.id.notifyactivityfinish).getVisibility());
		// The third toolbar column's articles and bodies are kept for reading offline.
		assertTrue(ReaderHelper.getNewsContentJson(3, 5037, FileUtils.getStorePlace()).contains("稳就业若干措施出台"));
		// The server's request log must include the content request for article 5046.
		assertTrue(NewsServer.requests().toString().contains("getArticleContent {articleId=5046}"));

		// Setting the static progress to 40 stands in for a download under way. A fresh progress
		// page must read that value when it opens.
		ReaderApplication.OfflineDownProgress = 40;
		Activity running = AppRun.start(new Intent(app, OfflineDownloadActivity.class));
		assertEquals("40%", ((TextView) running.findViewById(R.id.progresstip)).getText().toString());
		// Cancel must stop the service and reset the progress to -1.
		running.findViewById(R.id.btnCancel).performClick();
		assertEquals(OfflineDownloadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(-1, ReaderApplication.OfflineDownProgress);
	}

	/** Opens the top column named from the home's left column menu. */
	private static Activity column(String name) throws Exception {
		Activity home = AppRun.home();
		// Picks the named column from the home's left column menu and waits 3000 ms for it to
		// load.
		AppRun.leftColumn(home, name);
		AppRun.settle(3000);
		return home;
	}

	@Test
	public void storeShowsItsTopArticlesAndACategoryOpensItsList() throws Exception {
		Activity home = column("商城");
		// Compares the fragment's class null-safely, so a missing fragment fails this assertion
		// instead of throwing.
		assertEquals(com.galvovex.changannet.store.SideStoreFragment.class, AppRun.shown(home) == null ? null : AppRun.shown(home).getClass());
		View page = AppRun.shown(home).getView();
		// The top pager holds the column's top article; the category grid a button per sub-column.
		assertEquals(1, ((android.support.v4.view.ViewPager) page.findViewById(R.id.store_topViewPager)).getAdapter().getCount());
		// The grid buttons use sub-column ids as view ids. Clicking view 801 opens the list with
		// "thisAttID" equal to "801".
		assertNotNull(page.findViewById(802));
		page.findViewById(801).performClick();
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(com.galvovex.changannet.store.StoreNewsListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("801", list.getStringExtra("thisAttID"));
		Activity store = AppRun.start(list);
		AppRun.settle(3000);
		List<String> texts = AppRun.texts(store.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("秦岭土蜂蜜上新"));
	}

	@Test
	public void publicAffairsHeaderOpensTheNewestArticleAndAPersonsPage() throws Exception {
		Activity home = column("政情");
		assertTrue(AppRun.shown(home) instanceof com.galvovex.changannet.sideshow.PoliticalSituationFragment);
		View page = AppRun.shown(home).getView();
		// Row 0 is the header: the newest article, which a tap opens, and the column's people; a tap on
		// one opens their page.
		View header = ((ViewGroup) page.findViewById(R.id.political_situation_lv)).getChildAt(0);
		assertTrue(header instanceof com.galvovex.changannet.view.PoliticalSituationHeaderView);
		tap(header, "政务服务事项全部网上可办");
		Intent article = shadowOf(home).getNextStartedActivity();
		assertEquals(com.galvovex.changannet.activity.NewsContentViewActivity.class.getName(),
				article.getComponent().getClassName());
		// The article id travels as the int extra "theNewsID", 7202.
		assertEquals(7202, article.getIntExtra("theNewsID", 0));
		assertTrue(AppRun.textsOf(article).contains("政务服务事项全部网上可办"));
		tap(header, "赵明远");
		Intent person = shadowOf(home).getNextStartedActivity();
		assertEquals(com.galvovex.changannet.firstissue.PoliticalSituationArticleActivity.class.getName(),
				person.getComponent().getClassName());
		// A person's page is keyed by the string extra "politicalsituationId", here "901".
		assertEquals("901", person.getStringExtra("politicalsituationId"));
		Activity articles = AppRun.start(person);
		AppRun.settle(3000);
		List<String> texts = AppRun.texts(articles.getWindow().getDecorView());
		// The person's page shows their title and their articles, and tapping an article opens it.
		assertTrue(texts.toString(), texts.contains("市长") && texts.contains("赵明远调研城市更新项目"));
		tap(articles.getWindow().getDecorView(), "赵明远调研城市更新项目");
		assertTrue(AppRun.textsOf(shadowOf(articles).getNextStartedActivity()).contains("赵明远调研城市更新项目"));
	}

	@Test
	public void specialTopicsPageShowsEachSubColumnsTwoNewestAndItsToolbarOpensAColumn() throws Exception {
		Activity home = column("专题");
		assertTrue(AppRun.shown(home) instanceof com.galvovex.changannet.sideshow.SideNewSpecialFragment);
		View page = AppRun.shown(home).getView();
		List<String> texts = AppRun.texts(page);
		for (String text : new String[] { "两会时间", "政府工作报告解读", "代表委员热议营商环境", "秦岭脚下的民宿村" }) {
			assertTrue(text + " in " + texts, texts.contains(text));
		}
		// An older article of that sub-column must be missing, since only the two newest of each
		// sub-column are shown.
		assertTrue(texts.toString(), !texts.contains("两会开幕"));
		// The lookup is limited to the toolbar, so the tap hits the toolbar's 两会时间 and not the
		// section heading with the same text.
		tap(page.findViewById(R.id.special_toolbar), "两会时间");
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(SideNewsColumnListActivity.class.getName(), list.getComponent().getClassName());
		// The toolbar opens the column list for column "1001".
		assertEquals("1001", list.getStringExtra("thisAttID"));
	}
}
