/*
 * Robolectric tests for the article reader. Each test opens an article from home, then checks what
 * the reader does: the template URL its WebView loaded, the files it wrote under FounderReader in
 * the app's files directory, its shared preferences, its rows in the collect provider, and the
 * requests the NewsServer recorded. Page behaviour is simulated without running any JavaScript:
 * link passes a URL to the WebViewClient as a tap in the template would, and pageLoaded reports
 * 100% progress. login stores an account and sets ReaderApplication.isLogin for tests that need a
 * signed-in user.
 */
package com.galvovex.changannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import org.robolectric.shadows.ShadowToast;
import android.widget.TextView;

import com.galvovex.changannet.activity.AdContentViewActivity;
import com.galvovex.changannet.activity.ImageViewActivity;
import com.galvovex.changannet.activity.InnerWebView;
import com.galvovex.changannet.activity.JoinActivity;
import com.galvovex.changannet.activity.ThumbActivity;
import com.galvovex.changannet.activity.VideoViewActivity;
import com.galvovex.changannet.activity.MyFocusDetaileActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.integralmall.FillInfoActivity;
import com.galvovex.changannet.integralmall.GetExchangeCodeActivity;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import android.webkit.WebView;
import android.view.MotionEvent;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import com.galvovex.changannet.provider.CollectProvider;
import com.galvovex.changannet.view.NfMediaController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** The article reader: home screen, a list row, then the reader and what it offers. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends AppTest {

	/** Scrolls the list that holds a row with the text to that row. */
	private static boolean reveal(View view, String text) {
		// Only visible ListViews are searched. Items are matched through their toString, which for
		// Map items renders each entry as key=value, so "title=" + text finds the row whose title
		// starts with the text.
		if (view instanceof ListView && view.getVisibility() == View.VISIBLE) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getCount(); i++) {
				Object item;
				try {
					item = list.getItemAtPosition(i);
				} catch (IndexOutOfBoundsException e) {
					continue;
				}
				if (String.valueOf(item).contains("title=" + text)) {
					// Selecting the position makes the list build that row, so a later find can
					// see it. The first match stops the whole search.
					list.setSelection(i);
					return true;
				}
			}
		}
		// Hidden groups are not entered, so a list on an inactive page is never scrolled.
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (reveal(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps the list row that shows the text, as a finger would: the row's own listener, else the list's. */
	private static void tapRow(Activity activity, String text) {
		// Views already on screen are searched first. Only when the text is absent is a list
		// scrolled and given 500 ms to build the row.
		View view = AppRun.find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			reveal(activity.getWindow().getDecorView(), text);
			AppRun.settle(500);
			view = AppRun.find(activity.getWindow().getDecorView(), text);
		}
		assertNotNull(text, view);
		// The climb stops at the first ancestor that has a click listener, or at a row directly
		// under an AdapterView. When it reaches the window's root without finding either, nothing
		// is clicked.
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
		}
	}

	/** Home, a row of the news tab's list, then the reader, settled. */
	private static NewsContentViewActivity openArticle(String title) throws Exception {
		return openArticle(null, title);
	}

	/** Home, the column's tab when given, a row of its list, then the reader, settled. */
	private static NewsContentViewActivity openArticle(String column, String title) throws Exception {
		// A column's tab label is tapped through tapRow like any row. It is found by its text
		// anywhere in the home window.
		Activity home = AppRun.home();
		if (column != null) {
			tapRow(home, column);
			AppRun.settle(2000);
		}
		tapRow(home, title);
		// Waits up to 5000 ms for the tap to start an activity; the assertion fails when none was
		// started.
		Intent next = AppRun.waitForNext(home, 5000);
		assertNotNull(next);
		NewsContentViewActivity reader = (NewsContentViewActivity) AppRun.start(next);
		AppRun.settle(3000);
		return reader;
	}

	/**
	 * The article most tests open. Its list row starts the reader with ID as the article id.
	 */
	private static final String TITLE = "职业技能大赛决赛落幕";
	private static final int ID = 5022;

	private static NewsServer.Request request(String path, String key, String value) {
		// Returns the first recorded request on the path whose parameter key equals value, or
		// null. A null key matches any parameters.
		for (NewsServer.Request r : NewsServer.requests()) {
			if (r.path.endsWith(path) && (key == null || value.equals(r.params.get(key)))) {
				return r;
			}
		}
		return null;
	}

	private static String read(File file) throws Exception {
		// Reads the whole file as UTF-8, which the Chinese titles written by the reader need.
		return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static void click(Activity activity, int id) {
		// Every button tap here is followed by a 1500 ms settle, so requests and UI updates finish
		// before the next line.
		activity.findViewById(id).performClick();
		AppRun.settle(1500);
	}

	/** Logs a user in as the login screens leave it: the stored account and the flag. */
	private static void login() {
		com.galvovex.changannet.bean.Account account = new com.galvovex.changannet.bean.Account();
		account.setUserId("77");
		account.setNickName("读者");
		account.setLoginName("13800138000");
		account.setPhone("13800138000");
		// The application is passed twice, once as the Context and once as the ReaderApplication
		// the account is saved into.
		account.saveAccount(RuntimeEnvironment.getApplication(), (ReaderApplication) RuntimeEnvironment.getApplication());
		ReaderApplication.isLogin = true;
	}

	@Test
	public void readAnArticle() throws Exception {
		NewsContentViewActivity reader = openArticle(TITLE);
		// The WebView is a private field of the reader, reached by reflection.
		ShadowWebView web = shadowOf((WebView) ReflectionHelpers.getField(reader, "webView"));
		File template = new File(reader.getFilesDir(), "FounderReader/localClientTemplate");
		// The reader loads the local content template from its files directory, not a remote page.
		assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith("/FounderReader/localClientTemplate/content_template.html"));
		assertNotNull(request("getArticleContent", "articleId", String.valueOf(ID)));
		// The article's content comes from getArticleContent and is written into articleJson.js,
		// where the template reads it.
		assertTrue(read(new File(template, "articleJson.js")).contains(TITLE));
		// The article's file mapping lies under FounderReader/<parent column id>/<article id>, and
		// it must list a thumbnail path.
		File mapping = new File(reader.getFilesDir(), "FounderReader/" + ReflectionHelpers.getField(reader, "theParentColumnIdOfNews") + "/" + ID + "/fileMapping.js");
		String files = read(mapping);
		assertTrue(files, files.contains("localPath_Thumbnail"));
		// Once opened, the article's id, kept as a string, is in the readNewsIds set.
		assertTrue(reader.getSharedPreferences("readStatusMsg", 0).getStringSet("readNewsIds", null)
				.contains(String.valueOf(ID)));
	}

	private static String template(NewsContentViewActivity reader) {
		return shadowOf((WebView) ReflectionHelpers.getField(reader, "webView")).getLastLoadedUrl();
	}

	@Test
	public void foodAndGiftArticlesShowThroughTheirTemplates() throws Exception {
		NewsContentViewActivity food = openArticle("热点", "回坊老字号泡馍");
		// A food article uses its own template, and its JSON carries the restaurant's name.
		assertTrue(template(food).endsWith("/localClientTemplate/food_template.html"));
		assertTrue(read(new File(food.getFilesDir(), "FounderReader/localClientTemplate/articleJson.js")).contains("老米家泡馍"));
		// A gift article uses the gift template.
		assertTrue(template(openArticle("热点", "兑换：博物馆电子门票")).endsWith("/localClientTemplate/content_template_gift.html"));
	}

	/** The text row of the latest dialog that shows the text. */
	private static void tapInDialog(String text) {
		// Searches the latest dialog's whole window by text, clicks the match, and waits 1500 ms.
		View row = AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertNotNull(text, row);
		row.performClick();
		AppRun.settle(1500);
	}

	@Test
	public void shareCopiesTheLinkAndReportsTheShare() throws Exception {
		login();
		NewsContentViewActivity reader = openArticle(TITLE);
		click(reader, R.id.top_share_btn);
		tapInDialog(reader.getString(R.string.logo_share_copylink));
		ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copying the link puts the article's share URL, ending in share.html?id=5022, on the
		// clipboard.
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("share.html?id=" + ID));

		reader.findViewById(R.id.top_share_btn).setClickable(true);
		click(reader, R.id.top_share_btn);
		tapInDialog("微信好友");
		// Sharing to a contact reports the share twice: an event request with eventType 2 and a
		// request on amuc/api/event/event1.
		assertNotNull(request("event", "eventType", "2"));
		assertNotNull(request("amuc/api/event/event1", null, null));
	}

	@Test
	public void collectAndUncollect() throws Exception {
		NewsContentViewActivity reader = openArticle(TITLE);
		// Collecting adds one provider row for the article and shows the cancel control;
		// cancelling removes the row and brings back the collect control.
		click(reader, R.id.view_btn_collectx);
		assertEquals(1, collected(reader));
		assertEquals(View.VISIBLE, reader.findViewById(R.id.view_btn_collect_canclex).getVisibility());
		click(reader, R.id.view_btn_collect_canclex);
		assertEquals(0, collected(reader));
		assertEquals(View.VISIBLE, reader.findViewById(R.id.view_btn_collectx).getVisibility());
	}

	private static int collected(Activity activity) {
		// Counts the provider's rows whose COLLECT_NEWSID equals ID. The cursor is closed before
		// the count is returned.
		Cursor cursor = activity.getContentResolver().query(CollectProvider.CONTENT_URI, null,
				"COLLECT_NEWSID = " + ID, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void praiseOncePerArticleAndShowTheCounts() throws Exception {
		NewsContentViewActivity reader = openArticle(TITLE);
		TextView praises = (TextView) reader.findViewById(R.id.view_bottom_showprise);
		// The article starts with no praises, and the bar shows the 23 comments its list row
		// showed.
		assertEquals("0", praises.getText().toString());
		assertEquals("23", ((TextView) reader.findViewById(R.id.view_bottom_comment_num)).getText().toString());
		click(reader, R.id.bottom_praise_btn);
		assertEquals("1", praises.getText().toString());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.view_bottom_prise_cancle).getVisibility());
		// A praise is reported as an event with eventType 1.
		assertNotNull(request("event", "eventType", "1"));
		reader.finish();

		// The reader is relaunched with the same intent. A second praise must send nothing and
		// must keep showing the count of 1.
		NewsContentViewActivity again = (NewsContentViewActivity) AppRun.start(reader.getIntent());
		AppRun.settle(2000);
		int before = NewsServer.requests().size();
		click(again, R.id.bottom_praise_btn);
		assertEquals(before, NewsServer.requests().size());
		assertEquals(View.VISIBLE, again.findViewById(R.id.view_bottom_prise_cancle).getVisibility());
		assertEquals("1", ((TextView) again.findViewById(R.id.view_bottom_showprise)).getText().toString());
		// Leaving for another screen and coming back shows the same count.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(again);
		// The count must survive a pause and resume of the reader.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(again);
		assertEquals("1", ((TextView) again.findViewById(R.id.view_bottom_showprise)).getText().toString());
	}

	@Test
	public void textSizeIsChangedThroughTheTemplateAndKept() throws Exception {
		NewsContentViewActivity reader = openArticle(TITLE);
		ViewGroup arc = (ViewGroup) reader.findViewById(R.id.arc_menu_2);
		// The arc menu's first child opens the font size dialog.
		arc.getChildAt(0).performClick();
		AppRun.settle(500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.img_setfontsize_4).performClick();
		dialog.findViewById(R.id.btn_textsize_ok).performClick();
		AppRun.settle(500);
		WebView web = ReflectionHelpers.getField(reader, "webView");
		// The fourth size option is applied through the template as changeFontSize('10'), and 10
		// is kept as contentViewFontSize.
		assertEquals("javascript:changeFontSize('10')", shadowOf(web).getLastLoadedUrl());
		assertEquals(10, reader.getSharedPreferences("readerMsg", 0).getInt("contentViewFontSize", 0));
	}

	/** The web view reports the page loaded, as a device's does. */
	private static void pageLoaded(NewsContentViewActivity reader) {
		WebView web = ReflectionHelpers.getField(reader, "webView");
		// Reports 100% progress through the WebChromeClient, as the WebView would when the page
		// finished loading. The slide tests call this before each swipe.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		AppRun.settle(500);
	}

	private static void tap(View view) {
		// A press and a release at (5, 5), 10 ms apart, make one tap. The three-second settle lets
		// the next article load.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		AppRun.settle(3000);
	}

	@Test
	public void nextAndPreviousArticleThroughTheColumnList() throws Exception {
		NewsContentViewActivity reader = openArticle(TITLE);
		pageLoaded(reader);
		// docList holds the column's rows as passed to the reader, and currentID is the open
		// article's index in it.
		java.util.List<java.util.HashMap<String, String>> list = ReflectionHelpers.getField(reader, "docList");
		int at = (Integer) ReflectionHelpers.getField(reader, "currentID");
		assertEquals(String.valueOf(ID), list.get(at).get("fileId"));
		TextView title = (TextView) reader.findViewById(R.id.top_title_text);

		// slide_to_left moves to the next entry, at + 1. The title, the content request and
		// articleJson.js must all switch to that entry.
		tap(reader.findViewById(R.id.slide_to_left));
		String next = list.get(at + 1).get("fileId");
		assertEquals(list.get(at + 1).get("title"), title.getText().toString());
		assertNotNull(request("getArticleContent", "articleId", next));
		assertTrue(read(new File(reader.getFilesDir(), "FounderReader/localClientTemplate/articleJson.js"))
				.contains(list.get(at + 1).get("title")));

		pageLoaded(reader);
		// slide_to_right goes back to the entry at, restoring the first title.
		tap(reader.findViewById(R.id.slide_to_right));
		assertEquals(TITLE, title.getText().toString());
	}

	/** The template's page asks for a link, as its JS does when a user taps it. */
	private static void link(NewsContentViewActivity reader, String url) {
		WebView web = ReflectionHelpers.getField(reader, "webView");
		// Passes the URL to the WebViewClient's shouldOverrideUrlLoading, as a tap on that link in
		// the template would.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		AppRun.settle(2000);
	}

	private static int count(String path) {
		// Counts every recorded request on the path, whatever its parameters.
		int n = 0;
		for (NewsServer.Request r : NewsServer.requests()) {
			if (r.path.endsWith(path)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void voteOncePerArticle() throws Exception {
		NewsContentViewActivity reader = openArticle("热点", "投票：您最喜爱的城市公园");
		assertEquals(View.VISIBLE, reader.findViewById(R.id.content_vote_botom).getVisibility());
		TextView votes = (TextView) reader.findViewById(R.id.view_text_votecount_votebar);
		// The vote bar starts at 12 votes. One vote makes 13 and sends voteItem with option 4901.
		assertEquals("12票", votes.getText().toString());
		click(reader, R.id.view_btn_vote_votebar);
		assertEquals("13票", votes.getText().toString());
		assertNotNull(request("voteItem", "optionIds", "4901"));
		// A second vote sends nothing, so exactly one voteItem request is recorded, and a toast
		// refuses it.
		click(reader, R.id.view_btn_vote_votebar);
		assertEquals(1, count("voteItem"));
		assertEquals("您已投过票，请勿重复投票", ShadowToast.getTextOfLatestToast());
		// Opened again, the article shows the count with the vote.
		reader = openArticle("热点", "投票：您最喜爱的城市公园");
		// Reopening the article shows 13 votes, not 12.
		assertEquals("13票", ((TextView) reader.findViewById(R.id.view_text_votecount_votebar)).getText().toString());
	}

	private static Activity joinForm(NewsContentViewActivity reader) throws Exception {
		// The join button starts JoinActivity. The form is launched from the recorded intent and
		// returned unsettled.
		click(reader, R.id.join_activity);
		Intent next = shadowOf(reader).getNextStartedActivity();
		assertEquals(JoinActivity.class.getName(), next.getComponent().getClassName());
		return AppRun.start(next);
	}

	private static void signUp(Activity form, String name, String phone) {
		((EditText) form.findViewById(R.id.name)).setText(name);
		((EditText) form.findViewById(R.id.phonenum)).setText(phone);
		// Taps the form's OK button after the name and phone have been filled in, then waits two
		// seconds for the request.
		form.findViewById(R.id.ok).performClick();
		AppRun.settle(2000);
	}

	@Test
	public void joinAnEventOnceWithACheckedPhone() throws Exception {
		login();
		NewsContentViewActivity reader = openArticle("热点", "活动：秋季城墙徒步报名");
		assertEquals(View.VISIBLE, reader.findViewById(R.id.join_activity).getVisibility());
		Activity form = joinForm(reader);
		signUp(form, "张三", "12345");
		// A five-digit phone number is refused before any request is sent.
		assertEquals(0, count("activity_if/activity"));
		// With the server out of reach the form says so and stays to try again.
		NewsServer.stop();
		// While the server is stopped, the same valid entry fails with a toast, and the form stays
		// open for another try.
		signUp(form, "张三", "13912345678");
		assertEquals("参加失败，请重新参加", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		AppRun.startServer();
		signUp(form, "张三", "13912345678");
		assertEquals("成功参加活动", ShadowToast.getTextOfLatestToast());
		// After the server is restarted the join succeeds, and the request for article 4902
		// carries the phone exactly as typed.
		assertEquals("13912345678", request("activity_if/activity", "articleId", "4902").params.get("phone"));

		// A new form for the same article is refused as a repeat.
		signUp(joinForm(reader), "张三", "13912345678");
		assertEquals("请不要重复参加同一活动", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exchangePointsForACode() throws Exception {
		login();
		NewsContentViewActivity reader = openArticle("热点", "兑换：博物馆电子门票");
		link(reader, "exchange://");
		Intent next = shadowOf(reader).getNextStartedActivity();
		assertEquals(GetExchangeCodeActivity.class.getName(), next.getComponent().getClassName());
		// The code is taken from the intent's exchangeCode extra only when commitIntegral was sent
		// for article 4903; otherwise the expected code is null. The started screen must show that
		// same value.
		String code = request("commitIntegral", "articleId", "4903") == null ? null : next.getStringExtra("exchangeCode");
		Activity shown = AppRun.start(next);
		assertEquals(code, ((TextView) shown.findViewById(R.id.integralmall_getexchangecode_code)).getText().toString());

		link(reader, "exchange://");
		// A second exchange is refused with a toast and starts no activity.
		assertEquals("您已兑换过该商品", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(reader).getNextStartedActivity());
	}

	@Test
	public void exchangeAnItemSentToAnAddressThroughTheForm() throws Exception {
		login();
		NewsContentViewActivity reader = openArticle("热点", "兑换：城市纪念徽章");
		// An item that is sent by post opens the address form first.
		link(reader, "exchange://");
		Intent next = shadowOf(reader).getNextStartedActivity();
		assertEquals(FillInfoActivity.class.getName(), next.getComponent().getClassName());
		Activity form = AppRun.start(next);
		((EditText) form.findViewById(R.id.integralmall_fillinfo_name)).setText("张三");
		((EditText) form.findViewById(R.id.integralmall_fillinfo_phone)).setText("13912345678");
		((EditText) form.findViewById(R.id.integralmall_fillinfo_address)).setText("西安市碑林区");
		form.findViewById(R.id.integralmall_fillinfo_affirm).performClick();
		AppRun.settle(2000);
		// The address typed in the form is sent in commitIntegral for article 4904, after which
		// the code screen follows.
		assertEquals("西安市碑林区", request("commitIntegral", "articleId", "4904").params.get("address"));
		assertEquals(GetExchangeCodeActivity.class.getName(),
				shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void followTheAuthorAndOpenTheReporterSpace() throws Exception {
		login();
		NewsContentViewActivity reader = openArticle(TITLE);
		pageLoaded(reader);
		link(reader, "relatedauthor://");
		assertNotNull(request("subAuthor", "authorID", "900"));
		WebView web = ReflectionHelpers.getField(reader, "webView");
		assertEquals("javascript:changeFollowImg(1)", shadowOf(web).getLastLoadedUrl());

		link(reader, "showauthorlist://");
		Intent next = shadowOf(reader).getNextStartedActivity();
		assertEquals(MyFocusDetaileActivity.class.getName(), next.getComponent().getClassName());
		Activity space = AppRun.start(next);
		AppRun.settle(3000);
		assertEquals("记者 陈晨", ((TextView) space.findViewById(R.id.text_focus_detaile_name)).getText().toString());
		// The space shows 1 fan, more than 20 articles, and a list of at least 20 rows.
		assertEquals("1", ((TextView) space.findViewById(R.id.text_focus_fans)).getText().toString());
		int articles = Integer.parseInt(((TextView) space.findViewById(R.id.text_focus_articles)).getText().toString());
		assertTrue(String.valueOf(articles), articles > 20);
		ListView list = (ListView) space.findViewById(R.id.my_focus_detaile_listview);
		assertTrue(list.getAdapter().getCount() >= 20);

		// The second toggle sends subAuthorCancel and resets the image with changeFollowImg(0).
		link(reader, "relatedauthor://");
		assertNotNull(request("subAuthorCancel", "authorID", "900"));
		assertEquals("javascript:changeFollowImg(0)", shadowOf(web).getLastLoadedUrl());
	}

	/** The screen the reader opened for the template's link, started. */
	private static Activity opened(NewsContentViewActivity reader, String url, Class<?> screen) throws Exception {
		// Follows the link, expects an intent for the given screen class, then launches it and
		// waits two seconds for it to load.
		link(reader, url);
		Intent next = shadowOf(reader).getNextStartedActivity();
		assertNotNull(url, next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		Activity activity = AppRun.start(next);
		AppRun.settle(2000);
		return activity;
	}

	@Test
	public void openWhatTheArticleLinksTo() throws Exception {
		NewsContentViewActivity reader = openArticle(TITLE);
		// pubServer is a field of the application, read by reflection. The media and map links
		// below are built from it.
		String pub = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "pubServer");

		Activity related = opened(reader, "relatedarticle:///5001.do", NewsContentViewActivity.class);
		assertNotNull(request("getArticleContent", "articleId", "5001"));
		assertTrue(read(new File(related.getFilesDir(), "FounderReader/localClientTemplate/articleJson.js"))
				.contains("西安地铁新线路开通试运营"));

		Activity image = opened(reader, "image://" + pub + "image?name=news2.png", ImageViewActivity.class);
		image.findViewById(R.id.image_view_thumbs).performClick();
		// The thumbnails button starts ThumbActivity for a result, so the intent is taken from the
		// for-result record.
		Intent thumbs = shadowOf(image).getNextStartedActivityForResult().intent;
		assertEquals(ThumbActivity.class.getName(), thumbs.getComponent().getClassName());
		Activity grid = AppRun.start(thumbs);
		AppRun.settle(1000);
		AdapterView<?> cells = (AdapterView<?>) grid.findViewById(R.id.thumb_gridview);
		assertEquals(1, cells.getAdapter().getCount());
		// The grid has not been laid out, so the cell view is built from the adapter and passed to
		// performItemClick. The tap finishes the grid with position 0.
		cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
		assertTrue(grid.isFinishing());
		assertEquals(0, shadowOf(grid).getResultIntent().getIntExtra("position", -1));

		Activity video = opened(reader, "video://" + pub + "video.mp4", VideoViewActivity.class);
		android.widget.VideoView player = (android.widget.VideoView) video.findViewById(R.id.show_video_view);
		assertEquals(pub + "video.mp4", shadowOf(player).getVideoURIString());
		assertTrue(ReflectionHelpers.getField(player, "mMediaController") instanceof NfMediaController);

		// A JSON link with a numbers key makes the reader start a dial intent for that number.
		link(reader, "{\"numbers\":\"029-87654321\"}");
		Intent dial = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertTrue(dial.getDataString(), dial.getDataString().contains("029-87654321"));

		// A JSON link with a map key opens InnerWebView on that URL. There, refresh reloads once,
		// and share copies a link built on shareJumpUrl.
		Activity map = opened(reader, "{\"map\":\"" + pub + "map.html\"}", InnerWebView.class);
		WebView mapWeb = ReflectionHelpers.getField(map, "webView");
		assertEquals(pub + "map.html", shadowOf(mapWeb).getLastLoadedUrl());
		map.findViewById(R.id.imageButton_web_refresh).performClick();
		assertEquals(1, shadowOf(mapWeb).getReloadInvocations());
		map.findViewById(R.id.tv_share).performClick();
		AppRun.settle(500);
		tapInDialog(map.getString(R.string.logo_share_copylink));
		ClipboardManager clipboard = (ClipboardManager) map.getSystemService(Context.CLIPBOARD_SERVICE);
		String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		assertTrue(copied, copied.contains((String) ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "shareJumpUrl")));
	}

	@Test
	public void pictureSetThumbnailsShowEachPictureAndATapShowsIt() throws Exception {
		Activity home = AppRun.home();
		tapRow(home, "图片");
		AppRun.settle(2000);
		// The picture set's row opens the image viewer, not the text reader.
		tapRow(home, "组图：夜色中的大雁塔");
		Activity viewer = AppRun.start(AppRun.waitForNext(home, 5000));
		AppRun.settle(2000);
		assertTrue(viewer instanceof ImageViewActivity);
		viewer.findViewById(R.id.image_view_thumbs).performClick();
		Intent thumbs = shadowOf(viewer).getNextStartedActivityForResult().intent;
		Activity grid = AppRun.start(thumbs);
		AppRun.settle(1000);
		AdapterView<?> cells = (AdapterView<?>) grid.findViewById(R.id.thumb_gridview);
		// The picture set's thumbnail grid has one cell per picture: two here.
		assertEquals(2, cells.getAdapter().getCount());
		cells.performItemClick(cells.getAdapter().getView(1, null, cells), 1, 1);
		// Robolectric does not deliver activity results by itself. The grid's result code and
		// intent are handed to the viewer by hand.
		shadowOf(viewer).receiveResult(thumbs, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		// Position 1 from the grid is shown one-based as picture 2 of 2.
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.image_view_index)).getText().toString());
	}

	@Test
	public void theColumnsAdOpensTheAdPage() throws Exception {
		Activity home = AppRun.home();
		AppRun.leftColumn(home, "商城");
		AppRun.settle(3000);
		home.findViewById(801).performClick();
		Activity store = AppRun.start(shadowOf(home).getNextStartedActivity());
		AppRun.settle(3000);
		// The store screen hides its main advert view and shows the top advert strip.
		assertEquals(View.GONE, store.findViewById(R.id.advert_view).getVisibility());
		ViewGroup top = (ViewGroup) store.findViewById(R.id.advert_view_top);
		assertEquals(View.VISIBLE, top.getVisibility());
		// The strip's first ad opens AdContentViewActivity for a result. The ad page's WebView
		// loads pub/ad.html with password saving off.
		top.getChildAt(0).performClick();
		Intent next = shadowOf(store).getNextStartedActivityForResult().intent;
		assertEquals(AdContentViewActivity.class.getName(), next.getComponent().getClassName());
		Activity ad = AppRun.start(next);
		assertTrue(shadowOf((WebView) ad.findViewById(R.id.web_ad_web)).getLastLoadedUrl().endsWith("pub/ad.html"));
		assertFalse(((WebView) ad.findViewById(R.id.web_ad_web)).getSettings().getSavePassword());
	}

	@Test
	public void eventsSendColumnNamesAsGiven() throws Exception {
		AppRun.home();
		((ReaderApplication) RuntimeEnvironment.getApplication()).eventSubmitUtil.submitColumnClickEvent("100%+a");
		// The column name contains % and +, so the check proves the cname parameter arrives as
		// exactly the given text.
		AppRun.settle(1500);
		assertNotNull(NewsServer.requests().toString(), request("columnclick", "cname", "100%+a"));
	}

	@Test
	public void aFailedSubscriptionInfoDownloadKeepsTheCachedFile() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AppRun.home();
		String folder = "FounderReader" + File.separator + "topic";
		// The same store place is used to write and to read back, so both address the same file.
		int place = com.galvovex.changannet.common.FileUtils.getStorePlace();
		com.galvovex.changannet.common.FileUtils.writeFile(app, folder, "topicSubView", "cached".getBytes("UTF-8"), place);
		NewsServer.stop();
		// The download runs while the server is stopped, so it fails; the earlier cached content
		// must still be in the file.
		com.galvovex.changannet.common.ReaderHelper.downLoadQuickSubInfo(app, ((ReaderApplication) app).pubServer + "topicSubView");
		assertEquals("cached", read(com.galvovex.changannet.common.FileUtils.getFile(app, folder, "topicSubView", place)));
	}
}
