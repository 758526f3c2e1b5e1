/*
 * Drives the app under Robolectric through the side-menu home shell. sideHome runs SplashActivity
 * with the privacy and help prompts already marked done and the model switched to 1, checks that
 * it hands over to SideShowActivity, and starts that. The tests then open the left or right menu
 * and tap rows through tapItem or tapText. They judge the result by the views' texts, fields read
 * by reflection, the next started Intent or the requests NewsServer logged. more, moreRow and
 * inReader build on sideHome to reach the screens behind the right menu's 更多 row, and the model
 * sideHome changes is set back after each test.
 */
package com.galvovex.changannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galvovex.changannet.activity.ImageViewActivity;
import com.galvovex.changannet.activity.MyActivityActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.activity.NewsListActivity;
import com.galvovex.changannet.activity.OutWebViewActivity;
import com.galvovex.changannet.activity.SplashActivity;
import com.galvovex.changannet.bean.dao.ChannelManage;
import com.galvovex.changannet.digital.epaper.ui.EpapaerActivity;
import com.galvovex.changannet.firstissue.VideoPlayerActivity;
import com.galvovex.changannet.integralmall.GetIntegralInfoActivity;
import com.galvovex.changannet.multistyle.GlobalLabel;
import com.galvovex.changannet.sideshow.SideImageFragment;
import com.galvovex.changannet.sideshow.SideLocalServiceFragment;
import com.galvovex.changannet.sideshow.SideNewsFragment;
import com.galvovex.changannet.sideshow.SideShareAuthActivity;
import com.galvovex.changannet.sideshow.SideShowActivity;
import com.galvovex.changannet.sideshow.SideShowView;
import com.igexin.sdk.PushConsts;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** The side-menu home style (model 1): SideShowActivity with its left and right menus and their screens. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest extends AppTest {

	/**
	 * sideHome leaves GlobalLabel's model at 1, so putting back 0 keeps that model from carrying
	 * into the next test.
	 */
	@After
	public void tearDown() {
		GlobalLabel.SetModel("0");
	}

	/**
	 * The start as SplashActivity makes it when the model is 1: the shipped R.string.model is 0, so
	 * the model that SplashActivity.onCreate sets from it is turned to 1 right after that onCreate.
	 */
	static Activity sideHome(Intent splashIntent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With both values at 1, SplashActivity skips PrivacyActivity and the quick-customize
		// guide, as StartTest shows, so its next screen is the home shell.
		app.getSharedPreferences("helpMsg", 0).edit().putInt("acceptPrivacy", 1).putInt("showHelp", 1).commit();
		app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			// onActivityPostCreated runs once the activity's onCreate has returned, so this lands
			// after SplashActivity has set the model from R.string.model. The splash's later
			// choice of home screen, checked below, then sees 1.
			public void onActivityPostCreated(Activity a, Bundle b) {
				if (a instanceof SplashActivity) {
					GlobalLabel.SetModel("1");
				}
			}
			// The remaining callbacks are required by the interface and are left empty.
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		// With model 1 the splash must hand over to SideShowActivity, not to the
		// HomeSideShowActivity that StartTest sees with the shipped model.
		Intent next = AppRun.waitForNext(AppRun.start(splashIntent), 30000);
		assertEquals(SideShowActivity.class.getName(), next.getComponent().getClassName());
		// The shell is started from the splash's own Intent, so it receives what the splash passed
		// on; the push test depends on this to reach its article.
		Activity home = AppRun.start(next);
		AppRun.settle(2000);
		return home;
	}

	/**
	 * The plain launch, with no push or other extras on the splash Intent.
	 */
	static Activity sideHome() throws Exception {
		return sideHome(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
	}

	/**
	 * Rows are built afresh with getView(i, null, list), so a row that is not on screen is found
	 * too. The row's position is also passed as its id.
	 */
	static void tapItem(Activity home, int listId, String name) {
		ListView list = (ListView) home.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppRun.texts(row).contains(name)) {
				// A row with its own click listener would handle a real tap itself, so it is
				// clicked directly; otherwise the list's item click is fired.
				if (row.hasOnClickListeners()) {
					row.performClick();
				} else {
					list.performItemClick(row, i, i);
				}
				AppRun.settle(500);
				return;
			}
		}
		// No row whose texts include name: the tap cannot happen, so the test fails here.
		throw new AssertionError(name + " not in the menu");
	}

	/** Taps the view that shows text, or its nearest clickable parent. */
	private static void tapText(View root, String text) {
		View v = AppRun.find(root, text);
		// Stops at the first clickable view or at the root, whose parent is not a View.
		while (v != null && !v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		// performClick is false when the view reached has no click listener, so text inside a tree
		// with nothing clickable still fails.
		assertTrue(text + " not shown", v != null && v.performClick());
	}

	@Test
	public void shellSlidesBetweenMenusAndShowsTheChosenPage() throws Exception {
		Activity home = sideHome();
		// moveView is read by reflection; its getNowState tells whether the left menu, the right
		// menu or the main page is in view.
		SideShowView moveView = ReflectionHelpers.getField(home, "moveView");
		// A fresh shell opens on the news page before any row is tapped.
		assertTrue(AppRun.shown(home) instanceof SideNewsFragment);
		home.findViewById(R.id.side_show_left_btn).performClick();
		AppRun.settle(300);
		assertEquals(SideShowView.STATE_LEFT, moveView.getNowState());
		List<String> left = AppRun.texts(home.findViewById(R.id.side_left_list));
		assertEquals(Arrays.asList("新闻", "服务", "政情", "报料", "数字报"), left);
		assertEquals("西安", ((TextView) home.findViewById(R.id.side_left_weather_city)).getText().toString());

		// Tapping a left row both slides the shell back to the main page and swaps the page and
		// its title.
		tapItem(home, R.id.side_left_list, "服务");
		assertEquals(SideShowView.STATE_MAIN, moveView.getNowState());
		assertTrue(AppRun.shown(home) instanceof SideLocalServiceFragment);
		assertEquals("服务", ((TextView) home.findViewById(R.id.side_show_title)).getText().toString());
		// It shows its first column's articles, and the others in its grid.
		AppRun.settle(2000);
		List<String> service = AppRun.texts(AppRun.shown(home).getView());
		assertTrue(service.toString(), service.containsAll(Arrays.asList("水电气缴费可在线一站办理", "办事")));
		// The left view's weather bar gives the range and its unit once.
		assertEquals("16~27℃ 晴", ((TextView) home.findViewById(R.id.side_left_weather_text)).getText().toString());

		home.findViewById(R.id.side_show_right_btn).performClick();
		AppRun.settle(300);
		assertEquals(SideShowView.STATE_RIGHT, moveView.getNowState());
		// This right-menu row opens its own screen instead of swapping the page, so the queued
		// Intent is checked instead.
		tapItem(home, R.id.side_right_list, "分享绑定");
		assertEquals(SideShareAuthActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushMessageOpensItsArticleInTheSideShell() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppRun.home(); // the push arrives while the app runs, its config loaded
		// The broadcast is built as the push SDK's message-data broadcast: action
		// PushConsts.ACTION_PREFIX plus the package name, CMD_ACTION GET_MSG_DATA and the JSON
		// payload as UTF-8 bytes.
		Intent push = new Intent(PushConsts.ACTION_PREFIX + app.getPackageName());
		push.setPackage(app.getPackageName());
		push.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA);
		push.putExtra("payload", "{\"title\":\"西安地铁新线路开通试运营\",\"fileId\":5001}".getBytes("UTF-8"));
		app.sendBroadcast(push);
		AppRun.settle(300);
		// A later push does not change what the earlier notification opens.
		push.putExtra("payload", "{\"title\":\"另一条推送\",\"fileId\":5002}".getBytes("UTF-8"));
		app.sendBroadcast(push);
		AppRun.settle(300);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under the first payload's fileId, 5001, as its id.
		Notification n = shadowOf(nm).getNotification(5001);
		// getSavedIntent gives the Intent wrapped in the notification's PendingIntent, the one a
		// tap on the notification would send.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();

		// The notification's Intent is started in place of the plain splash launch. It must still
		// lead to SideShowActivity, which then starts the article itself with isTuiS set.
		Activity home = sideHome(open);
		Intent article = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsContentViewActivity.class.getName(), article.getComponent().getClassName());
		assertTrue(article.getBooleanExtra("isTuiS", false));
		AppRun.start(article);
		AppRun.settle(2000);
		String asked = NewsServer.requests().toString();
		// The request for articleId=5001 rather than 5002 shows the opened article came from the
		// first payload.
		assertTrue(asked, asked.contains("getArticleContent {articleId=5001}"));
	}

	@Test
	public void newsPageSwitchesBetweenItsColumnTabs() throws Exception {
		Activity home = sideHome();
		// 政情 is another left row that shows a SideNewsFragment, here with its own column tabs.
		tapItem(home, R.id.side_left_list, "政情");
		AppRun.settle(2000);
		assertTrue(AppRun.shown(home) instanceof SideNewsFragment);
		List<String> texts = AppRun.texts(home.findViewById(R.id.side_show_container));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("政策", "民生", "便民", "高校毕业生留市补贴申领指南")));
		// Searching only under main_column keeps the same text elsewhere on the page from being
		// the one tapped.
		tapText(AppRun.shown(home).getView().findViewById(R.id.main_column), "民生");
		AppRun.settle(2000);
		// 民生 is the second tab, so the pager must be at index 1 and show that column's articles.
		assertEquals(1, ((ViewPager) AppRun.shown(home).getView().findViewById(R.id.vp)).getCurrentItem());
		texts = AppRun.texts(home.findViewById(R.id.side_show_container));
		assertTrue(texts.toString(), texts.contains("新增公共停车泊位三千个"));
	}

	/**
	 * Starting the Intent the 更多 row queued also takes it off the queue, so the callers then read
	 * the more screen's own next Intent.
	 */
	private static Activity more() throws Exception {
		Activity home = sideHome();
		home.findViewById(R.id.side_show_right_btn).performClick();
		tapItem(home, R.id.side_right_list, "更多");
		Activity more = AppRun.start(shadowOf(home).getNextStartedActivity());
		AppRun.settle(500);
		return more;
	}

	/** Opens the more menu's row and the screen it starts. */
	private static Activity moreRow(String row) throws Exception {
		Activity more = more();
		tapItem(more, R.id.more_listview, row);
		return AppRun.start(shadowOf(more).getNextStartedActivity());
	}

	@Test
	public void moreMenuListsItsRowsAndOpensTheSiteLinks() throws Exception {
		Activity more = more();
		List<String> texts = AppRun.texts(more.findViewById(R.id.more_listview));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("长安网", "新闻搜索", "设置")));
		// The 长安网 row opens the site page in OutWebViewActivity; the WebView shadow records the
		// URL it was told to load.
		tapItem(more, R.id.more_listview, "长安网");
		Intent link = shadowOf(more).getNextStartedActivity();
		assertEquals(OutWebViewActivity.class.getName(), link.getComponent().getClassName());
		Activity web = AppRun.start(link);
		AppRun.settle(500);
		String loaded = shadowOf((WebView) web.findViewById(R.id.outwebview)).getLastLoadedUrl();
		assertTrue(loaded, loaded.endsWith("pub/site.html"));
	}

	@Test
	public void columnListFromTheMoreMenuShowsEachTabsArticles() throws Exception {
		// The 省份新闻 row starts NewsListActivity, which shows the same tabs and articles as the 政情
		// page in the shell.
		Activity list = moreRow("省份新闻");
		AppRun.settle(2000);
		assertTrue(list instanceof NewsListActivity);
		List<String> texts = AppRun.texts(list.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("政策", "民生", "便民", "高校毕业生留市补贴申领指南")));
		tapText(list.findViewById(R.id.main_column), "民生");
		AppRun.settle(2000);
		texts = AppRun.texts(list.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("新增公共停车泊位三千个"));
	}

	@Test
	public void imagePageShowsItsImageGridAndVideoList() throws Exception {
		Activity home = sideHome();
		// The 数字报 row in the left menu shows a SideImageFragment with image and video tabs.
		tapItem(home, R.id.side_left_list, "数字报");
		AppRun.settle(3000);
		assertTrue(AppRun.shown(home) instanceof SideImageFragment);
		View page = AppRun.shown(home).getView();
		List<String> texts = AppRun.texts(page);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("图集", "视频", "组图：汉长安城遗址")));
		tapText(page.findViewById(R.id.main_column), "视频");
		AppRun.settle(3000);
		assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).contains("视频：非遗皮影戏"));
		// Back from editing the columns, the pages are built again and the old ones go.
		com.galvovex.changannet.activity.CustomColumn.isEnterCustom = true;
		AppRun.shown(home).onResume();
		AppRun.settle(2000);
		// Two children match the two tabs, 图集 and 视频; pages left over from the first build would
		// raise the count.
		assertEquals(2, ((ViewPager) page.findViewById(R.id.image_vp)).getChildCount());
	}

	@Test
	public void subscribeScreenTogglesAColumnsSubscription() throws Exception {
		Activity subscribe = moreRow("订阅管理");
		AppRun.settle(2000);
		ListView list = (ListView) subscribe.findViewById(R.id.subscribe_listview);
		assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).containsAll(Arrays.asList("新闻", "机构", "省份")));
		// The test takes 省份 to be the first item of channel list "3". It starts at "0", and each
		// tap flips it and stores the change that ChannelManage reads back.
		assertEquals("0", ChannelManage.getInstance().loadChannelItem("3").get(0).getSelected());
		tapItem(subscribe, R.id.subscribe_listview, "省份");
		assertEquals("1", ChannelManage.getInstance().loadChannelItem("3").get(0).getSelected());
		tapItem(subscribe, R.id.subscribe_listview, "省份");
		assertEquals("0", ChannelManage.getInstance().loadChannelItem("3").get(0).getSelected());
	}

	/** Opened offline before their columns are stored, the column list and the events screen stay open. */
	@Test
	public void columnListAndEventsOpenedOfflineFirstStayOpen() throws Exception {
		Activity more = more();
		// The more screen was opened while online; only the screens it starts from here on run
		// without the network.
		AppRun.network(false);
		tapItem(more, R.id.more_listview, "省份新闻");
		Activity list = AppRun.start(shadowOf(more).getNextStartedActivity());
		AppRun.settle(2000);
		assertTrue(list instanceof NewsListActivity);
		// The column list reports the failure with a R.string.network_error toast rather than
		// closing.
		assertEquals(list.getString(R.string.network_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		tapItem(more, R.id.more_listview, "活动");
		Activity events = AppRun.start(shadowOf(more).getNextStartedActivity());
		AppRun.settle(2000);
		assertTrue(events instanceof MyActivityActivity);
		// Neither screen may be finishing; a failure prints the events screen's texts.
		assertTrue(AppRun.texts(events.getWindow().getDecorView()).toString(), !list.isFinishing() && !events.isFinishing());
	}

	@Test
	public void eventsFromTheMoreMenuListEndedEventsLast() throws Exception {
		Activity events = moreRow("活动");
		AppRun.settle(3000);
		assertTrue(events instanceof MyActivityActivity);
		List<String> texts = AppRun.texts(events.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("线下活动", "线上活动")));
		// the server lists the ended event first (newest); the screen moves it after the running one
		assertEquals(Arrays.asList("碑林书法体验日", "城墙健步走"), titles(events, 0));
		tapText(events.findViewById(R.id.main_column), "线上活动");
		AppRun.settle(2000);
		// a row without extproperty has no end time: it keeps its place
		assertEquals(Arrays.asList("线上摄影展征稿", "网上读书月"), titles(events, 1));
	}

	/** The titles of the rows in the list of the events screen's tab. */
	private static List<String> titles(Activity events, int tab) {
		// listViews holds one ListView per tab, in tab order.
		List<ListView> lists = ReflectionHelpers.getField(events, "listViews");
		List<String> titles = new java.util.ArrayList<String>();
		for (int i = 0; i < lists.get(tab).getAdapter().getCount(); i++) {
			Object row = lists.get(tab).getAdapter().getItem(i);
			// Only items that are Maps carry a title; any other item the adapter holds is skipped.
			if (row instanceof java.util.Map) {
				titles.add((String) ((java.util.Map<?, ?>) row).get("title"));
			}
		}
		return titles;
	}

	@Test
	public void integralInfoFromTheMoreMenuClosesByItsBackButton() throws Exception {
		Activity info = moreRow("积分说明");
		assertTrue(info instanceof GetIntegralInfoActivity);
		assertTrue(AppRun.texts(info.getWindow().getDecorView()).contains("积分说明"));
		// The back button finishes the screen itself, so isFinishing is already true after the
		// click.
		info.findViewById(R.id.getintegralinfo_back).performClick();
		assertTrue(info.isFinishing());
	}

	/** Opens a "more" row that runs its screen inside AndroidReader. */
	private static Activity inReader(String row) throws Exception {
		AppRun.embedActivities();
		Activity more = more();
		tapItem(more, R.id.more_listview, row);
		// This Intent starts an ActivityGroup. Its "activity" extra is the id under which the
		// group's LocalActivityManager holds the inner screen that is returned.
		Intent next = shadowOf(more).getNextStartedActivity();
		ActivityGroup reader = (ActivityGroup) AppRun.start(next);
		AppRun.settle(3000);
		return reader.getLocalActivityManager().getActivity(next.getStringExtra("activity"));
	}

	@Test
	public void imageGridShowsImagesAndPlaysAVideoFromItsList() throws Exception {
		Activity grid = inReader("图片视频");
		View page = grid.getWindow().getDecorView();
		List<String> texts = AppRun.texts(page);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("图集", "视频", "组图：汉长安城遗址")));
		View tile = AppRun.find(page, "组图：汉长安城遗址");
		// Climbs from the caption to the grid's direct child, the item view, which
		// getPositionForView and performItemClick need.
		while (!(tile.getParent() instanceof GridView)) {
			tile = (View) tile.getParent();
		}
		GridView images = (GridView) tile.getParent();
		images.performItemClick(tile, images.getPositionForView(tile), 0);
		Intent open = shadowOf(grid).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), open.getComponent().getClassName());
		// The tile passes its fileId to the viewer as a String extra.
		assertEquals("5113", open.getStringExtra("fileId"));
		// The viewer pages through the set's two pictures.
		Activity viewer = AppRun.start(open);
		AppRun.settle(2000);
		// 1/2: the viewer opens on the first of the set's two pictures.
		assertEquals("1/2", ((TextView) viewer.findViewById(R.id.image_view_index)).getText().toString());
		tapText(grid.findViewById(R.id.main_column), "视频");
		AppRun.settle(3000);
		texts = AppRun.texts(page);
		assertTrue(texts.toString(), texts.contains("视频：非遗皮影戏"));
		tapText(page, "视频：非遗皮影戏");
		Activity player = AppRun.start(shadowOf(grid).getNextStartedActivity());
		assertTrue(player instanceof VideoPlayerActivity);
		// The VideoView shadow records the URI the player set, which must end in video2.mp4.
		String video = shadowOf((VideoView) player.findViewById(R.id.show_video_view)).getVideoURIString();
		assertTrue(video, video.endsWith("video2.mp4"));
	}

	@Test
	public void localServiceShowsItsGridAndFirstColumnsArticles() throws Exception {
		Activity local = inReader("本地服务");
		List<String> texts = AppRun.texts(local.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("民生", "便民", "高校毕业生留市补贴申领指南")));
		GridView grid = (GridView) local.findViewById(R.id.main_local_gridview);
		assertTrue(AppRun.texts(grid.getChildAt(0)).contains("民生"));
		// Child 0 is the 民生 entry; tapping it opens a NewsListActivity whose texts include 医疗服务
		// and 教育服务.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity list = AppRun.start(shadowOf(local).getNextStartedActivity());
		AppRun.settle(2000);
		assertTrue(list instanceof NewsListActivity);
		texts = AppRun.texts(list.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("医疗服务", "教育服务")));
	}

	@Test
	public void epaperFromTheMoreMenuShowsTheLatestPaper() throws Exception {
		Activity epaper = moreRow("数字报");
		AppRun.settle(3000);
		assertTrue(epaper instanceof EpapaerActivity);
		List<String> texts = AppRun.texts(epaper.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("版面", "目录", "选择版面")));
		// The epaper screen asks NewsServer for the layouts of site 1 and paper 1.
		assertTrue(NewsServer.requests().toString().contains("getPaperLayouts {siteID=1, id=1, date=}"));
	}
}
