/*
 * Drives the app's tip-off, question, forum and vote flows end to end under Robolectric, and
 * checks both the screens and what NewsServer received. Each test opens a screen, fills fields
 * with type and taps with tap, tapRow or performClick. It then starts the next activity by hand
 * from the intent the shadow recorded and, for picker screens, hands the result back with
 * receiveResult. Sends are found by polling NewsServer.requests() through asked and await, and
 * effects on the server are read back through get.
 */
package com.galvovex.changannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galvovex.changannet.activity.BBSPublishActivity;
import com.galvovex.changannet.activity.InteractionActivity;
import com.galvovex.changannet.activity.MshdAskActivity;
import com.galvovex.changannet.activity.PostContentActivity;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.firstissue.BallotActivity;
import com.galvovex.changannet.firstissue.XDKBDiscloseActivity;
import com.galvovex.changannet.sideshow.SideAskPageFragment;
import com.galvovex.changannet.sideshow.SideBBSActivity;
import com.galvovex.changannet.sideshow.SideMshdFragment2;
import com.galvovex.changannet.sideshow.SideNewDiscloseFragment;
import com.galvovex.changannet.util.multiplechoicealbun.AlbumActivity;
import com.galvovex.changannet.util.multiplechoicealbun.ImageDelActivity;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Tip-offs, questions, the forum and votes, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class InteractionTest extends AppTest {

	@After
	public void tearDown() {
		// The login flag and the style model are static and outlive a test in the same JVM, so
		// they are put back after each test; login() sets the flag again where a test needs it.
		ReaderApplication.isLogin = false;
		com.galvovex.changannet.multistyle.GlobalLabel.SetModel("0");
	}

	/** A picture file as the gallery would hand it over. */
	private static String picture(String name) throws Exception {
		// The copy goes into the app's cache directory under the given name, and that name is what
		// later shows up as the upload's fileName.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// The source path is relative, so it resolves against the working directory; the tests
		// must run from the project root for this read to find the image.
		out.write(java.nio.file.Files.readAllBytes(new File("stubs/newsserver/data/images/news1.png").toPath()));
		out.close();
		return file.getAbsolutePath();
	}

	private static List<NewsServer.Request> asked(String path) {
		// Keeps every request whose path matches exactly, in the order requests() returns them, so
		// get(0) is the earliest match.
		List<NewsServer.Request> found = new ArrayList<NewsServer.Request>();
		for (NewsServer.Request r : NewsServer.requests()) {
			if (r.path.equals(path)) {
				found.add(r);
			}
		}
		return found;
	}

	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** The visible text view showing text under root, or null. */
	private static TextView find(View root, String text) {
		// A hidden view hides its whole subtree, so the search stops here and returns no match
		// from its children.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Text is trimmed before the exact compare, so padding in a label still matches.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return (TextView) root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			// Depth-first and in child order, so the first matching view in layout order wins.
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the text as a user would: the nearest view around it that takes a tap. */
	private static void tap(View root, String text) {
		View view = find(root, text);
		// Fails here, listing every text under root, instead of with a NullPointerException in the
		// loop below.
		assertTrue(text + " in " + AppRun.texts(root), view != null);
		// Climbs from the label to the first ancestor with a click listener; if none has one, the
		// climb stops at the topmost View ancestor and clicks that.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	@Test
	public void voteFromAVoteRowIsCountedByTheServer() throws Exception {
		Activity home = AppRun.home();
		View decor = home.getWindow().getDecorView();
		// Switches to the column whose list holds the vote row, and waits for that list to load
		// before tapping the row.
		tap(decor, "热点");
		AppRun.settle(1500);
		tap(decor, "投票：最满意的便民服务");
		// Robolectric only records the started intent, so the ballot screen is started by hand
		// from it.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(BallotActivity.class.getName(), next.getComponent().getClassName());
		Activity ballot = AppRun.start(next);
		AppRun.settle(1500);
		View root = ballot.getWindow().getDecorView();
		assertTrue(AppRun.texts(root).toString(), AppRun.texts(root).contains("选出您最满意的一项便民服务（可多选）"));
		android.widget.ListView list = (android.widget.ListView) ballot.findViewById(R.id.ballot_lv);
		// Picks the first and third options (positions 0 and 2); the request below must carry
		// their ids joined by a comma, "910101,910103".
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 2);
		ballot.findViewById(R.id.ballot_submit).performClick();
		long end = System.currentTimeMillis() + 10000;
		// Polls in 200 ms steps for up to 10 seconds until the vote request arrives, then waits a
		// further 500 ms so the reply's toast and list refresh are in place.
		while (asked("cms_if/voteItem").isEmpty() && System.currentTimeMillis() < end) {
			AppRun.settle(200);
		}
		AppRun.settle(500);
		assertEquals("投票成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("910101,910103", asked("cms_if/voteItem").get(0).params.get("optionIds"));

		List<String> texts = AppRun.texts(root);
		// Exactly two rows must show one vote each: the two options picked, and no others.
		assertEquals(texts.toString(), 2, java.util.Collections.frequency(texts, "1票"));
		assertTrue(texts.toString(), texts.contains("已投票"));

		// The server counted the vote: the options it lists now carry the counts.
		String options = get("cms_if/getArticles?columnId=9101");
		// split cuts the text at each match, so the number of pieces minus one counts the matches;
		// two options with one vote give three pieces, and 3 - 1 = 2.
		assertEquals(options, 2, options.split("\"voteCount\":1").length - 1);
	}

	/** What the stand-in answers to a GET of an action under the app's server address. */
	private static String get(String action) throws Exception {
		// The base address comes from the same string resource the app uses, so this reads from
		// the same server the app talks to.
		String address = RuntimeEnvironment.getApplication().getString(R.string.app_global_address);
		java.io.InputStream in = new java.net.URL(address + action).openStream();
		try {
			// Reads the whole body before returning, and the finally closes the stream even when
			// reading fails.
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/** Waits until the app has sent a request to path. */
	private static NewsServer.Request await(String path) {
		// Polls in 200 ms steps for up to 10 seconds, then waits 500 ms so the app can handle the
		// reply. If nothing matched by then, get(0) throws IndexOutOfBoundsException and the test
		// fails.
		long end = System.currentTimeMillis() + 10000;
		while (asked(path).isEmpty() && System.currentTimeMillis() < end) {
			AppRun.settle(200);
		}
		AppRun.settle(500);
		return asked(path).get(0);
	}

	@Test
	public void forumTopicIsPublishedListedAndRead() throws Exception {
		AppRun.home();
		// Must come after home() and before the forum opens, since the post's userName and userID
		// are checked against the account saved here.
		login();

		// SideBBSActivity: nothing in the app starts it (no column style, no row or header opens
		// it); it is opened as its host would. Replies: questionIsReadAndRepliedToAsAForumPost.
		Intent forum = new Intent(RuntimeEnvironment.getApplication(), SideBBSActivity.class).putExtra("thisAttID", 302)
				.putExtra("tag", "民生");
		// The same intent is reused below to reopen this board, and is copied with other extras to
		// open a second one.
		Activity list = AppRun.start(forum);
		AppRun.settle(1000);
		list.findViewById(R.id.side_bbs_publish).performClick();
		Activity publish = AppRun.start(shadowOf(list).getNextStartedActivity());
		assertTrue(publish instanceof BBSPublishActivity);
		type(publish.getWindow().getDecorView(), R.id.BL_ET_content, "周末去哪儿玩，大家推荐一下");
		publish.findViewById(R.id.BL_btn_sub).performClick();
		// Only the content is filled, so the title check must refuse the post with a toast before
		// anything is sent.
		assertEquals("请输入帖子标题", ShadowToast.getTextOfLatestToast());
		type(publish.getWindow().getDecorView(), R.id.BL_ET_topic, "周末去哪儿");
		publish.findViewById(R.id.BL_btn_sub).performClick();
		NewsServer.Request sent = await("disclosure_if/forum");
		// The tag comes from the intent extra; the user name and ID come from the account that
		// login() saved.
		assertEquals("民生", sent.params.get("tag"));
		assertEquals("李四", sent.params.get("userName"));
		assertEquals("u1", sent.params.get("userID"));
		// A successful send closes the publish screen.
		assertTrue(publish.isFinishing());

		Activity again = AppRun.start(forum);
		AppRun.settle(1500);
		// Reopening the board reloads its list, so the new topic shows only if the server stored
		// it under this board.
		tap(again.getWindow().getDecorView(), "周末去哪儿");
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(PostContentActivity.class.getName(), next.getComponent().getClassName());
		Activity post = AppRun.start(next);
		AppRun.settle(1500);
		List<String> texts = AppRun.texts(post.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("周末去哪儿玩，大家推荐一下"));

		// Another board does not list it.
		Activity other = AppRun.start(new Intent(forum).putExtra("thisAttID", 301).putExtra("tag", "政策"));
		AppRun.settle(1500);
		// Board 301 with another tag gets its own list from the server, and that list must be
		// empty for the new topic not to leak across boards.
		assertEquals(View.VISIBLE, other.findViewById(R.id.side_bbs_empty).getVisibility());
	}

	/** A forum post that can't go out keeps the page and its add cell; emptied, back then leaves it. */
	@Test
	public void aFailedForumPostKeepsItsAddCellAndCanBeLeft() throws Exception {
		AppRun.home();
		login();
		Activity list = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SideBBSActivity.class)
				.putExtra("thisAttID", 302).putExtra("tag", "民生"));
		AppRun.settle(1000);
		list.findViewById(R.id.side_bbs_publish).performClick();
		Activity publish = AppRun.start(shadowOf(list).getNextStartedActivity());
		View root = publish.getWindow().getDecorView();
		type(root, R.id.BL_ET_topic, "周末去哪儿");
		type(root, R.id.BL_ET_content, "周末去哪儿玩，大家推荐一下");
		// With the server stopped, the submit's request fails, which is the path under test.
		NewsServer.stop();
		publish.findViewById(R.id.BL_btn_sub).performClick();
		// Polls in 100 ms steps for at most 100 rounds, about ten seconds, until the failure toast
		// appears.
		for (int i = 0; i < 100 && !"提交失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
			AppRun.settle(100);
		}
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		// One cell means the grid holds only its add cell: no picture was added, and the failure
		// did not clear it.
		assertEquals(1, ((GridView) publish.findViewById(R.id.see_live_submit_gridview)).getAdapter().getCount());
		// The fields are emptied first so that back leaves at once; the test only checks back with
		// empty fields.
		type(root, R.id.BL_ET_topic, "");
		type(root, R.id.BL_ET_content, "");
		publish.onBackPressed();
		assertTrue(publish.isFinishing());
	}

	/** Taps the row of a list that shows the text. */
	private static void tapRow(android.widget.ListView list, String text) {
		// Only children already laid out are searched, so the row must be on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				// Child indexes count from the first visible row, so the adapter position is
				// offset by it: with row 3 first on screen, child 1 is position 4.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				return;
			}
		}
		// Fails listing the list's texts when no laid-out row shows the text.
		throw new AssertionError(text + " in " + AppRun.texts(list));
	}

	/** Opens the left menu's 问政 column (style 104) and returns its page. */
	private static Fragment askColumn(Activity home) {
		AppRun.leftColumn(home, "问政");
		// Waits long enough for the column's list to load before the page is read.
		AppRun.settle(2500);
		Fragment page = AppRun.shown(home);
		assertTrue(String.valueOf(page), page instanceof SideMshdFragment2);
		return page;
	}

	@Test
	public void questionIsReadAndRepliedToAsAForumPost() throws Exception {
		Activity home = AppRun.home();
		login();
		android.widget.ListView list = (android.widget.ListView) askColumn(home).getView().findViewById(R.id.main_newslist);
		// Builds each row fresh from the adapter and clicks the row view itself instead of the
		// list item. This reaches rows that are not on screen, and only works when the row view
		// carries its own click listener.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppRun.texts(row).contains("地铁末班车能否延后")) {
				row.performClick();
			}
		}
		// The click started the post from the home activity, so that is where the recorded intent
		// is read.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(PostContentActivity.class.getName(), next.getComponent().getClassName());
		Activity post = AppRun.start(next);
		AppRun.settle(1500);
		List<String> texts = AppRun.texts(post.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("晚上加班回家赶不上末班车，能否延后半小时？"));

		// The comment button opens the reply screen, which is started by hand from the post's
		// recorded intent.
		post.findViewById(R.id.view_bottom_comment).performClick();
		Activity reply = AppRun.start(shadowOf(post).getNextStartedActivity());
		type(reply.getWindow().getDecorView(), R.id.bbs_reply_content, "同问，末班车太早了");
		reply.findViewById(R.id.bbs_reply_send).performClick();
		// The reply's rootID is the post id 6101, the same id the forum view below is read with.
		assertEquals("6101", await("pub/submitComment").params.get("rootID"));
		// The toast is the plain success one, or the points reward's one when the day's first.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("评论"));
		// Reads the post's rows straight from the server to prove the reply was stored, apart from
		// what the app shows.
		String rows = get("cms_if/forumView?id=6101&start=0&count=20");
		assertTrue(rows, rows.contains("同问，末班车太早了"));

		// Opened again, the post lists the reply; its praise counts once (PostContentAdapter).
		post = AppRun.start(next);
		AppRun.settle(1500);
		android.widget.ListView replies = (android.widget.ListView) post.findViewById(R.id.post_content_lv);
		View row = null;
		// Stops at the first adapter row whose views show the reply text.
		for (int i = 0; row == null && i < replies.getAdapter().getCount(); i++) {
			View view = replies.getAdapter().getView(i, null, replies);
			row = find(view, "同问，末班车太早了") != null ? view : null;
		}
		row.findViewById(R.id.comment_prise_fl).performClick();
		// The praise goes out as an event request for id 8001, and the count then shows 1.
		assertEquals("8001", await("cms_if/event").params.get("id"));
		assertEquals("1", ((TextView) row.findViewById(R.id.newcomment_great_count)).getText().toString());
		row.findViewById(R.id.comment_prise_fl).performClick();
		// A second tap on the same row sends nothing and gets the already-praised toast instead.
		assertEquals("您已经点过赞了！", ShadowToast.getTextOfLatestToast());

		// Share: the copy-link row puts the post's share address on the clipboard.
		post.findViewById(R.id.view_btn_share).performClick();
		// The share button opens a dialog, and the copy row is searched for inside the dialog's
		// window.
		View copy = AppRun.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接");
		copy.performClick();
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) post
				.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		// Only the end of the address is checked: the share page with the post id 6101.
		assertTrue(link, link.endsWith("bbsShare.html?id=6101"));
	}

	/** The texts of every row a list's adapter gives, on screen or not. */
	private static List<String> rows(android.widget.ListView list) {
		List<String> texts = new ArrayList<String>();
		// Passing null as convertView makes the adapter build every row fresh, so rows that are
		// off screen are included too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.addAll(AppRun.texts(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

	private static void login() {
		Account account = new Account();
		account.setUserId("u1");
		account.setNickName("李四");
		// Saves the account through the application instance; the user id and nickname set here
		// are what the send checks below expect.
		account.saveAccount(RuntimeEnvironment.getApplication(), (ReaderApplication) RuntimeEnvironment.getApplication());
		// Tests that need login call this after home(), and tearDown clears the flag again.
		ReaderApplication.isLogin = true;
	}

	@Test
	public void questionToADepartmentIsSentAndListedUnderIt() throws Exception {
		Activity home = AppRun.home();
		login();
		// The left menu's 问政 column (style 104) lists its ballot and its departments' questions.
		Fragment page = askColumn(home);
		List<String> rows = rows((android.widget.ListView) page.getView().findViewById(R.id.main_newslist));
		// The column lists its ballot row, then questions from more than one department; the
		// second department's question is used below to check filtering.
		assertTrue(rows.toString(), rows.contains("投票：最满意的便民服务"));
		assertTrue(rows.toString(), rows.contains("地铁末班车能否延后") && rows.contains("小学划片何时公布"));

		page.getView().findViewById(R.id.mshd_btn_question).performClick();
		Intent ask = shadowOf(home).getNextStartedActivity();
		Activity screen = AppRun.start(ask);
		assertTrue(screen instanceof MshdAskActivity);
		View root = screen.getWindow().getDecorView();
		type(root, R.id.mshd_ask_ET_title, "公交站台何时改造");
		type(root, R.id.mshd_ask_ET_content, "小区门口的公交站台没有遮雨棚，雨天候车很不方便，请问何时改造？");
		type(root, R.id.mshd_ask_ET_name, "赵六");
		type(root, R.id.mshd_ask_ET_tel, "13700000000");
		screen.findViewById(R.id.title_btn_submit).performClick();
		// No department is picked yet, so submit is refused with the department toast and nothing
		// is sent.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dep_is_blank), ShadowToast.getTextOfLatestToast());

		// The department comes from the department list.
		screen.findViewById(R.id.mshd_ask_dep).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		Activity deps = AppRun.start(pick);
		AppRun.settle(1500);
		tapRow((android.widget.ListView) deps.findViewById(R.id.sort_list_lv), "交通局");
		// Robolectric does not deliver results between activities, so the picker's result code and
		// intent are handed to the ask screen by hand.
		shadowOf(screen).receiveResult(pick, shadowOf(deps).getResultCode(), shadowOf(deps).getResultIntent());
		((android.widget.Spinner) screen.findViewById(R.id.mshd_ask_chose_property)).setSelection(2);
		AppRun.settle(200);
		screen.findViewById(R.id.title_btn_submit).performClick();
		NewsServer.Request sent = await("cms_if/commitWriting");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.writting_submint_success),
				ShadowToast.getTextOfLatestToast());
		assertEquals("交通局", sent.params.get("keyWord"));
		// columnId 1201 and the department keyword are checked as sent, and the user id comes from
		// login().
		assertEquals("1201", sent.params.get("columnId"));
		assertEquals("建议", sent.params.get("category"));
		assertEquals("u1", sent.params.get("userId"));

		// The department search finds it; its page lists its questions, the new one first.
		page.getView().findViewById(R.id.mshd_btn_searchdep).performClick();
		Activity search = AppRun.start(shadowOf(home).getNextStartedActivity());
		// The search term matches two departments here, hence the count of two.
		type(search.getWindow().getDecorView(), R.id.personnel_search_edit, "问政");
		search.findViewById(R.id.personnel_search_btn).performClick();
		AppRun.settle(1500);
		android.widget.ListView found = (android.widget.ListView) search.findViewById(R.id.personnel_lv);
		assertEquals(AppRun.texts(found).toString(), 2, found.getAdapter().getCount());
		tapRow(found, "交通局");
		Activity dep = AppRun.start(shadowOf(search).getNextStartedActivity());
		AppRun.settle(2000);
		List<String> questions = rows((android.widget.ListView) dep.findViewById(R.id.dep_listview));
		// The department page must list the new question along with its existing one, and leave
		// out the other department's question.
		assertTrue(questions.toString(), questions.contains("公交站台何时改造") && questions.contains("地铁末班车能否延后"));
		assertTrue(questions.toString(), !questions.contains("小学划片何时公布"));
	}

	/** InteractionActivity, opened by the right menu's 互动交流 row of the side-menu shell (model 1). */
	private static Activity interaction() throws Exception {
		Activity home = SideMenuTest.sideHome();
		// The right menu is opened first, so the 互动交流 row is on screen to be tapped.
		home.findViewById(R.id.side_show_right_btn).performClick();
		SideMenuTest.tapItem(home, R.id.side_right_list, "互动交流");
		Activity screen = AppRun.start(shadowOf(home).getNextStartedActivity());
		assertTrue(screen instanceof InteractionActivity);
		// Waits for the screen's tabs to load before the caller reads them.
		AppRun.settle(2000);
		return screen;
	}

	@Test
	public void imageBallotOfTheInteractionScreenCountsAVote() throws Exception {
		// Called before interaction() builds the screen, because the vote tab's embedded content
		// is read from its view tree below.
		AppRun.embedActivities();
		Activity screen = interaction();
		tap(screen.getWindow().getDecorView(), "投票");
		AppRun.settle(2000);
		// The tab embeds ImageBallotActivity's window.
		View root = ((android.view.ViewGroup) screen.findViewById(R.id.interaction_tab_ballot)).getChildAt(0);
		// The tab lists the vote columns under the current column (要闻, the shell's first page).
		tapRow((android.widget.ListView) root.findViewById(R.id.image_ballot_list), "最美街景随手拍");
		// Waits for the chosen vote's options to load before tapping one.
		AppRun.settle(1500);
		tapRow((android.widget.ListView) root.findViewById(R.id.image_ballot_option_list), "城墙南门");
		root.findViewById(R.id.image_ballot_submit).performClick();
		NewsServer.Request sent = await("cms_if/voteItem");
		assertEquals("投票成功！", ShadowToast.getTextOfLatestToast());
		// The column and the single option id tapped are both sent in the vote request.
		assertEquals("1390", sent.params.get("columnId"));
		assertEquals("139002", sent.params.get("optionIds"));
		AppRun.settle(300);
		assertTrue(AppRun.texts(root).toString(), AppRun.texts(root).contains("1票"));
		String options = get("cms_if/getArticles?columnId=1390");
		// Counted as in the earlier vote test: one match gives two pieces, and 2 - 1 = 1.
		assertEquals(options, 1, options.split("\"voteCount\":1").length - 1);

		// Back (BallotVisitActivity) returns from the result to the list, then leaves the screen.
		android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
		// The same key event is sent twice; the first press must only step back inside the tab.
		screen.onKeyDown(back.getKeyCode(), back);
		assertTrue(root.findViewById(R.id.image_ballot_list).isShown() && !screen.isFinishing());
		screen.onKeyDown(back.getKeyCode(), back);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void questionIsSentFromTheAskPageOfTheSideShell() throws Exception {
		Activity home = SideMenuTest.sideHome();
		login();
		home.findViewById(R.id.side_show_left_btn).performClick();
		SideMenuTest.tapItem(home, R.id.side_left_list, "报料");
		Fragment page = null;
		// Keeps the last fragment in the manager's list that is not hidden, taken to be the page
		// shown.
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			page = f.isHidden() ? page : f;
		}
		assertTrue(String.valueOf(page), page instanceof SideAskPageFragment);
		View root = page.getView();
		root.findViewById(R.id.writearticlepage_btn_sub).performClick();
		// Submit is pressed with every field empty, so the title check refuses it first with its
		// toast.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.title_is_blank), ShadowToast.getTextOfLatestToast());
		type(root, R.id.writearticlepage_ET_title, "夜市噪音扰民");
		type(root, R.id.writearticlepage_ET_content, "小区旁夜市每晚十二点后仍很吵，请问能否管理？");
		type(root, R.id.writearticlepage_ET_name, "钱七");
		root.findViewById(R.id.writearticlepage_btn_sub).performClick();
		NewsServer.Request sent = await("cms_if/commitWriting");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ask_submint_success), ShadowToast.getTextOfLatestToast());
		assertEquals("夜市噪音扰民", sent.params.get("title"));
		assertEquals("钱七", sent.params.get("name"));
		// columnId and attr are fixed values sent with this page's questions; the user id comes
		// from login().
		assertEquals("4", sent.params.get("columnId"));
		assertEquals("76", sent.params.get("attr"));
		assertEquals("u1", sent.params.get("userId"));
	}

	@Test
	public void tipOffOnTheInteractionScreenLeavesOutADeletedPicture() throws Exception {
		Activity screen = interaction();
		View root = screen.getWindow().getDecorView();
		// The submit button must be clickable when the screen opens, before any field is filled.
		assertTrue(root.findViewById(R.id.BL_btn_sub).isClickable());
		type(root, R.id.BL_ET_name, "王五");
		type(root, R.id.BL_ET_content, "路口信号灯不亮");
		type(root, R.id.BL_ET_tel, "029-88000000");

		// A camera picture is taken, then deleted before sending.
		root.findViewById(R.id.BL_img_sel).performClick();
		// Chooses the dialog's second item (index 1), which must start an image-capture intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppRun.settle(200);
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		// The camera's answer is a 40 by 30 bitmap in the "data" extra, handed back by hand
		// because Robolectric delivers no results.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		AppRun.settle(500);
		// The picture is deleted before submit, so the send below must carry no image and no
		// upload may happen.
		root.findViewById(R.id.BL_img_del).performClick();

		root.findViewById(R.id.BL_btn_sub).performClick();
		NewsServer.Request sent = await("disclosure_if/tipoff");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.disclose_submit_success),
				ShadowToast.getTextOfLatestToast());
		assertEquals("路口信号灯不亮", sent.params.get("content"));
		assertEquals("029-88000000", sent.params.get("phoneNumber"));
		// A null imgUrl means the param was not sent at all.
		assertEquals(null, sent.params.get("imgUrl"));
		assertTrue(asked("upload_if/upload").isEmpty());
	}

	@Test
	public void tipOffWithPicturesFromTheDiscloseTab() throws Exception {
		Activity home = AppRun.home();
		// The left menu's 报料 row opens the same form as a screen of its own.
		home.findViewById(R.id.left_disclose).performClick();
		Activity own = AppRun.start(shadowOf(home).getNextStartedActivity());
		assertTrue(own instanceof XDKBDiscloseActivity);
		AppRun.settle(300);
		// Checks only that the standalone screen shows its bottom submit button; the rest of the
		// test uses the tab's fragment.
		assertTrue(own.findViewById(R.id.BL_btn_sub_bottom).isShown());

		home.findViewById(R.id.bottom_disclose).performClick();
		AppRun.settle(500);
		Fragment form = AppRun.shown(home);
		assertTrue(form instanceof SideNewDiscloseFragment);
		View root = form.getView();

		// A blank name is refused before anything is sent.
		root.findViewById(R.id.baoliao_btn_2).performClick();
		type(root, R.id.BL_ET_content, "小区门口路灯坏了一个月");
		type(root, R.id.BL_ET_tel, "13812345678");
		root.findViewById(R.id.BL_btn_sub_bottom).performClick();
		// Content and phone are filled but the name is blank, so the name toast is shown and
		// nothing is sent.
		assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
		type(root, R.id.BL_ET_name, "张三");

		// The add tile opens the picker; the album hands back three pictures.
		GridView grid = (GridView) root.findViewById(R.id.see_live_submit_gridview);
		// With no pictures, position 0 is the add tile; once pictures are added, the tile moves
		// after them.
		grid.performItemClick(null, 0, 0);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.see_select_images_popupwindow_btn_1).performClick();
		Intent album = shadowOf(home).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		ArrayList<String> picked = new ArrayList<String>();
		for (String name : new String[] { "a.png", "b.png", "c.png" }) {
			picked.add(picture(name));
		}
		// The album's answer carries the media type and the list of file paths under these extra
		// names.
		Intent result = new Intent().putExtra("mediaType", "picture").putExtra("dataList", picked);
		shadowOf(home).receiveResult(album, Activity.RESULT_OK, result);
		// Three pictures plus the add tile: [a, b, c, add] makes 4 cells.
		assertEquals(4, grid.getAdapter().getCount());

		// The second picture is deleted through its preview.
		grid.performItemClick(null, 1, 1);
		Intent preview = shadowOf(home).getNextStartedActivity();
		Activity del = AppRun.start(preview);
		assertTrue(del instanceof ImageDelActivity);
		del.findViewById(R.id.image_del_delete).performClick();
		// Deleting asks for confirmation first, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle(100);
		// The preview's result is handed back by hand; the grid becomes [a, c, add], which is 3
		// cells.
		shadowOf(home).receiveResult(preview, shadowOf(del).getResultCode(), shadowOf(del).getResultIntent());
		assertEquals(3, grid.getAdapter().getCount());

		root.findViewById(R.id.BL_btn_sub_bottom).performClick();
		// Polls in 200 ms steps for up to 10 seconds until the tip-off request arrives, then waits
		// 500 ms for the success toast.
		long end = System.currentTimeMillis() + 10000;
		while (asked("disclosure_if/tipoff").isEmpty() && System.currentTimeMillis() < end) {
			AppRun.settle(200);
		}
		AppRun.settle(500);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ask_submint_success),
				ShadowToast.getTextOfLatestToast());
		List<NewsServer.Request> uploads = asked("upload_if/upload");
		// Only the two pictures left are uploaded, in grid order: a.png first, then c.png.
		assertEquals(2, uploads.size());
		assertEquals("a.png", uploads.get(0).params.get("fileName"));
		assertEquals("c.png", uploads.get(1).params.get("fileName"));
		NewsServer.Request sent = asked("disclosure_if/tipoff").get(0);
		// The topic is the content with the prefix of the button picked earlier.
		assertEquals("【投诉】小区门口路灯坏了一个月", sent.params.get("topic"));
		assertEquals("张三", sent.params.get("userName"));
		assertEquals("13812345678", sent.params.get("contactNo"));
		// Both uploaded pictures are sent.
		assertEquals(2, sent.params.get("imgUrl").split(",").length);
	}
}
