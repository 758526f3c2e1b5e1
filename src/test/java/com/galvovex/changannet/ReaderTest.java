package com.galvovex.changannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvovex.changannet.activity.NewsContentViewActivity;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** The article reader: home screen, a list row, then the reader and what it offers. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	@Before
	public void setUp() throws Exception {
		AppRun.startServer();
		AppRun.network(true);
	}

	@After
	public void tearDown() {
		NewsServer.stop();
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the list row that shows the text, as a finger would: the row's own listener, else the list's. */
	private static void tapRow(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull(text, view);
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
		Activity home = AppRun.home();
		tapRow(home, title);
		Intent next = AppRun.waitForNext(home, 5000);
		assertNotNull(next);
		NewsContentViewActivity reader = (NewsContentViewActivity) AppRun.start(next);
		AppRun.settle(3000);
		return reader;
	}

	private static final String TITLE = "职业技能大赛决赛落幕";
	private static final int ID = 5022;

	private static NewsServer.Request request(String path, String key, String value) {
		for (NewsServer.Request r : NewsServer.requests()) {
			if (r.path.endsWith(path) && (key == null || value.equals(r.params.get(key)))) {
				return r;
			}
		}
		return null;
	}

	private static String read(File file) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static void click(Activity activity, int id) {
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
		account.saveAccount(RuntimeEnvironment.getApplication(), (ReaderApplication) RuntimeEnvironment.getApplication());
		ReaderApplication.isLogin = true;
	}

	@Test
	public void readAnArticle() throws Exception {
		NewsContentViewActivity reader = openArticle(TITLE);
		ShadowWebView web = shadowOf((WebView) ReflectionHelpers.getField(reader, "webView"));
		File template = new File(reader.getFilesDir(), "FounderReader/localClientTemplate");
		assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith("/FounderReader/localClientTemplate/content_template.html"));
		assertNotNull(request("getArticleContent", "articleId", String.valueOf(ID)));
		assertTrue(read(new File(template, "articleJson.js")).contains(TITLE));
		File mapping = new File(reader.getFilesDir(), "FounderReader/" + ReflectionHelpers.getField(reader, "theParentColumnIdOfNews") + "/" + ID + "/fileMapping.js");
		String files = read(mapping);
		assertTrue(files, files.contains("localPath_Thumbnail"));
		assertTrue(reader.getSharedPreferences("readStatusMsg", 0).getStringSet("readNewsIds", null)
				.contains(String.valueOf(ID)));
	}

	/** The text row of the latest dialog that shows the text. */
	private static void tapInDialog(String text) {
		View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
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
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("share.html?id=" + ID));

		reader.findViewById(R.id.top_share_btn).setClickable(true);
		click(reader, R.id.top_share_btn);
		tapInDialog("微信好友");
		assertNotNull(request("event", "eventType", "2"));
		assertNotNull(request("amuc/api/event/event1", null, null));
	}

	@Test
	public void collectAndUncollect() throws Exception {
		NewsContentViewActivity reader = openArticle(TITLE);
		click(reader, R.id.view_btn_collectx);
		assertEquals(1, collected(reader));
		assertEquals(View.VISIBLE, reader.findViewById(R.id.view_btn_collect_canclex).getVisibility());
		click(reader, R.id.view_btn_collect_canclex);
		assertEquals(0, collected(reader));
		assertEquals(View.VISIBLE, reader.findViewById(R.id.view_btn_collectx).getVisibility());
	}

	private static int collected(Activity activity) {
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
		assertEquals("0", praises.getText().toString());
		assertEquals("0", ((TextView) reader.findViewById(R.id.view_bottom_comment_num)).getText().toString());
		click(reader, R.id.bottom_praise_btn);
		assertEquals("1", praises.getText().toString());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.view_bottom_prise_cancle).getVisibility());
		assertNotNull(request("event", "eventType", "1"));
		reader.finish();

		NewsContentViewActivity again = (NewsContentViewActivity) AppRun.start(reader.getIntent());
		AppRun.settle(2000);
		int before = NewsServer.requests().size();
		click(again, R.id.bottom_praise_btn);
		assertEquals(before, NewsServer.requests().size());
		assertEquals(View.VISIBLE, again.findViewById(R.id.view_bottom_prise_cancle).getVisibility());
		assertEquals("1", ((TextView) again.findViewById(R.id.view_bottom_showprise)).getText().toString());
	}

	@Test
	public void textSizeIsChangedThroughTheTemplateAndKept() throws Exception {
		NewsContentViewActivity reader = openArticle(TITLE);
		ViewGroup arc = (ViewGroup) reader.findViewById(R.id.arc_menu_2);
		arc.getChildAt(0).performClick();
		AppRun.settle(500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.img_setfontsize_4).performClick();
		dialog.findViewById(R.id.btn_textsize_ok).performClick();
		AppRun.settle(500);
		WebView web = ReflectionHelpers.getField(reader, "webView");
		assertEquals("javascript:changeFontSize('10')", shadowOf(web).getLastLoadedUrl());
		assertEquals(10, reader.getSharedPreferences("readerMsg", 0).getInt("contentViewFontSize", 0));
	}

	/** The web view reports the page loaded, as a device's does. */
	private static void pageLoaded(NewsContentViewActivity reader) {
		WebView web = ReflectionHelpers.getField(reader, "webView");
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		AppRun.settle(500);
	}

	private static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		AppRun.settle(3000);
	}

	@Test
	public void nextAndPreviousArticleThroughTheColumnList() throws Exception {
		NewsContentViewActivity reader = openArticle(TITLE);
		pageLoaded(reader);
		java.util.List<java.util.HashMap<String, String>> list = ReflectionHelpers.getField(reader, "docList");
		int at = (Integer) ReflectionHelpers.getField(reader, "currentID");
		assertEquals(String.valueOf(ID), list.get(at).get("fileId"));
		TextView title = (TextView) reader.findViewById(R.id.top_title_text);

		tap(reader.findViewById(R.id.slide_to_left));
		String next = list.get(at + 1).get("fileId");
		assertEquals(list.get(at + 1).get("title"), title.getText().toString());
		assertNotNull(request("getArticleContent", "articleId", next));
		assertTrue(read(new File(reader.getFilesDir(), "FounderReader/localClientTemplate/articleJson.js"))
				.contains(list.get(at + 1).get("title")));

		pageLoaded(reader);
		tap(reader.findViewById(R.id.slide_to_right));
		assertEquals(TITLE, title.getText().toString());
	}
}
