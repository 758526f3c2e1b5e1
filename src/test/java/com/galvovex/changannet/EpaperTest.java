package com.galvovex.changannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.Comment;
import com.galvovex.changannet.digital.epaper.ui.PaperLayoutFragment;
import com.galvovex.changannet.digital.epaper.ui.PaperListFragment;
import com.galvovex.changannet.digital.epaper.ui.view.MapAreaView;
import com.galvovex.changannet.digital.epaperhistory.ui.HistoryEpaperActivity;
import com.galvovex.changannet.digital.epaperhistory.ui.view.ActiveNumAlertDialog;
import com.galvovex.changannet.digital.model.ACache;
import com.galvovex.changannet.digital.model.ApiEpaper;
import com.galvovex.changannet.digital.model.EpaperService;
import com.galvovex.changannet.view.WheelView;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The e-paper tab ("机构", column style 102): pages, page and date wheels, list, past issues, cards. */
@RunWith(RobolectricTestRunner.class)
public class EpaperTest extends AppTest {

	@Before
	public void setUp() throws Exception {
		// Each test is a new start of the app: its e-paper singletons begin anew, as in a new process.
		ReflectionHelpers.setStaticField(ACache.class, "instance", null);
		// Runs after AppTest's setUp, so the server is up; clearing these static instances means
		// no cached issue or service state carries over from an earlier test.
		ReflectionHelpers.setStaticField(EpaperService.class, "instance", null);
		ReflectionHelpers.setStaticField(ApiEpaper.class, "instance", null);
	}

	/**
	 * Lets the looper and background work run for ms, with the looper's clock following the time
	 * that passes (the pages are built 300 ms after their issue arrives).
	 */
	private static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// idle() would run only tasks already due; idleFor moves the looper's clock forward 50
			// ms on each pass, so posted delayed tasks fire as real time passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Home, then the bottom tab whose column has style 102, settled on today's issue. */
	private static FragmentActivity epaper() throws Exception {
		FragmentActivity home = (FragmentActivity) AppRun.home();
		home.findViewById(R.id.bottom_digital).performClick();
		settle(2000);
		return home;
	}

	private static Fragment content(FragmentActivity home) {
		// The tab's container holds either the page fragment or the list fragment, depending on
		// which view is chosen.
		return home.getSupportFragmentManager().findFragmentById(R.id.ll_container);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static NewsServer.Request lastRequest(String path) {
		// Keeps the last match, or null when the path was never asked, which the tests use to
		// prove no request was sent.
		NewsServer.Request last = null;
		for (NewsServer.Request r : NewsServer.requests()) {
			if (r.path.equals(path)) {
				last = r;
			}
		}
		return last;
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart, dispatched to the view so that its own
		// touch handling sees a tap; x and y are in the view's coordinates.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Turns the wheel of the latest dialog to item index (0 = first) and presses OK. */
	private static void pickInWheel(int index) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		WheelView wheel = (WheelView) dialog.findViewById(R.id.wheel_view_wv);
		settle(300);
		// Assumes rows of equal height: for example a first child 300 px tall with 5 rows gives 60
		// px, so index 2 scrolls to 120.
		int itemHeight = wheel.getChildAt(0).getHeight() / ((android.view.ViewGroup) wheel.getChildAt(0)).getChildCount();
		wheel.scrollTo(0, index * itemHeight);
		long t = SystemClock.uptimeMillis();
		// The up event makes the wheel settle on the item at the scrolled offset; the settle lets
		// that finish before OK reads the selection.
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		settle(600);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(1500);
	}

	private static void signIn(String userId) {
		Account account = new Account();
		account.setUserId(userId);
		// Only a user id is saved; because the tab's checks read the saved account when they run,
		// this also works after the home shell has started.
		account.saveAccount(RuntimeEnvironment.getApplication(), ReaderApplication.getInstace());
	}

	/** Opens past issues from the e-paper tab; the returned pair is the started intent and the screen. */
	private static Object[] history(FragmentActivity home) throws Exception {
		home.findViewById(R.id.main_history_btn).performClick();
		settle(300);
		// The screen is started for a result, so the intent is kept for handing the result back to
		// home later.
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(HistoryEpaperActivity.class.getName(), intent.getComponent().getClassName());
		Activity history = AppRun.start(intent);
		settle(1500);
		return new Object[] { intent, history };
	}

	/** Taps the read button of a row in the tab of a paper on the past-issues screen. */
	private static void read(Activity history, long paperId, int row) {
		for (Fragment f : ((FragmentActivity) history).getSupportFragmentManager().getFragments()) {
			// The tab of a paper is the fragment whose PER_EPAPER_ID argument equals paperId; if
			// none matches nothing is tapped.
			if (f.getArguments() != null && f.getArguments().getLong("PER_EPAPER_ID") == paperId) {
				ListView list = (ListView) f.getView().findViewById(R.id.listview_perepaper);
				// row is the list's child index, so the row has to be laid out on screen.
				list.getChildAt(row).findViewById(R.id.btn_read).performClick();
			}
		}
		settle(800);
	}

	private static String chosen(Activity history) {
		Intent data = shadowOf(history).getResultIntent();
		// Null unless the screen set result code 2001 with data, that is, unless an issue was
		// actually chosen.
		return shadowOf(history).getResultCode() == 2001 && data != null ? data.getStringExtra("selectData") : null;
	}

	/** Types a card number into the card dialog and presses activate. */
	private static void activate(String number) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ActiveNumAlertDialog && dialog.isShowing());
		((EditText) dialog.findViewById(R.id.et_readnum)).setText(number);
		dialog.findViewById(R.id.btn_activenum).performClick();
		settle(1000);
	}

	/** A card the user activated earlier, elsewhere: the stand-in keeps it. */
	private static void activatedElsewhere(String uid, String card) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(
				ReaderApplication.getInstace().memberCenterServer + "amuc/api/pcard/activate").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("uid=" + uid + "&pcno=" + card).getBytes("UTF-8"));
		// The \A delimiter makes the Scanner return the whole body as one token.
		java.util.Scanner answer = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		assertTrue(answer.next().contains("1004"));
	}

	@Test
	public void readsTodaysIssueAndOpensAnArticleFromAHotZone() throws Exception {
		FragmentActivity home = epaper();
		assertTrue(content(home) instanceof PaperLayoutFragment);
		assertEquals("2026-12-15", text(home, R.id.digital_right_date));
		NewsServer.Request layouts = lastRequest("getPaperLayouts");
		// Today's issue is loaded for paper 1, in three pages.
		assertEquals("1", layouts.params.get("id"));
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager_epaperlayout);
		assertEquals(3, pager.getAdapter().getCount());

		MapAreaView page = (MapAreaView) pager.getChildAt(0);
		Rect bounds = page.getScrollBounds(pager);
		// A tap at the horizontal centre and a quarter down the page's scroll bounds falls in the
		// hot zone of article 9001.
		tap(page, bounds.centerX(), bounds.top + bounds.height() * 0.25f);
		settle(300);
		Intent reader = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsContentViewActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(9001, reader.getIntExtra("theNewsID", 0));
		assertTrue(reader.getBooleanExtra("isPdf", false));
		assertTrue(reader.getStringExtra("theContentUrl").endsWith("pub/getPaperArticle?id=9001"));
		AppRun.start(reader);
		settle(1500);
		assertEquals("9001", lastRequest("pub/getPaperArticle").params.get("id"));
	}

	@Test
	public void pageWheelMovesThePager() throws Exception {
		FragmentActivity home = epaper();
		home.findViewById(R.id.digital_radiobtn_left).performClick();
		// Index 2 is the third page: the pager moves to item 2 and the counter shows it as 03,
		// one-based and two digits.
		pickInWheel(2);
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager_epaperlayout);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("03", text(home, R.id.digital_left_num).trim());
	}

	@Test
	public void listTabListsTheIssuesArticlesAndOpensOne() throws Exception {
		FragmentActivity home = epaper();
		home.findViewById(R.id.l3).performClick();
		settle(1500);
		assertTrue(content(home) instanceof PaperListFragment);
		ListView list = (ListView) home.findViewById(R.id.paper_list_view);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.addAll(AppRun.texts(list.getAdapter().getView(i, null, list)));
		}
		// Section headers and articles share one list, so the rows interleave a header with its
		// articles.
		for (String t : new String[] { "01版 要闻", "全省政法工作会议在西安召开", "02版 法治", "新修订的物业管理条例明年施行" }) {
			assertTrue(t + " in " + texts, texts.contains(t));
		}
		// rows: 01版 要闻, 9001, 9002, 02版 法治, 9003, ...
		assertEquals("02版 法治", list.getAdapter().getItem(3).toString());
		// Row 4 is the first article after the second header, article 9003; its view is taken from
		// the laid-out children.
		list.performItemClick(list.getChildAt(4), 4, list.getItemIdAtPosition(4));
		Intent reader = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsContentViewActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(9003, reader.getIntExtra("theNewsID", 0));
	}

	@Test
	public void anArticlesCommentsAreCountedByTheReaderAndTheCommentTab() throws Exception {
		signIn("reader6"); // the reader's 写评论… asks for sign-in
		FragmentActivity home = epaper();
		home.findViewById(R.id.l3).performClick();
		settle(1500);
		ListView list = (ListView) home.findViewById(R.id.paper_list_view);
		// Row 1 is the first article under the first header.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		Intent article = shadowOf(home).getNextStartedActivity();
		Activity reader = AppRun.start(article);
		settle(1500);
		reader.findViewById(R.id.view_btn_comment).performClick();
		write(shadowOf(reader).getNextStartedActivity(), "版面清晰");
		reader.findViewById(R.id.view_bottom_commont_show).performClick();
		Intent commentPage = shadowOf(reader).getNextStartedActivity();
		Activity comments = AppRun.start(commentPage);
		settle(1500);
		comments.findViewById(R.id.comment).performClick();
		// The second comment is written from the comment screen, so both ways of writing are
		// counted.
		write(shadowOf(comments).getNextStartedActivity(), "标题醒目");

		// Starting the same intents again shows the count of 2 in the reader and on the comment
		// tab, newest first.
		Activity again = AppRun.start(article);
		settle(1500);
		assertEquals("2", text(again, R.id.view_bottom_comment_num));
		Activity page = AppRun.start(commentPage);
		settle(3000);
		assertTrue(AppRun.texts(page.getWindow().getDecorView()).contains("评论2"));
		ListView listed = (ListView) page.findViewById(R.id.comment_list_lv);
		assertEquals("标题醒目", ((Comment) listed.getAdapter().getItem(0)).getContent());
		assertEquals("版面清晰", ((Comment) listed.getAdapter().getItem(1)).getContent());
	}

	/** Writes a comment on the editor that intent opens and sends it, as an e-paper article's. */
	private static void write(Intent editor, String comment) throws Exception {
		Activity commit = AppRun.start(editor);
		((EditText) commit.findViewById(R.id.comment_init_edit)).setText(comment);
		commit.findViewById(R.id.comment_btn_right).performClick();
		settle(1500);
		NewsServer.Request sent = lastRequest("pub/submitComment");
		assertEquals(comment, sent.params.get("content"));
		// sourceType 3 is what the app sends for comments on e-paper articles.
		assertEquals("3", sent.params.get("sourceType"));
	}

	/** The date wheel asks what the past issues ask: sign-in after the first issue, a card past paperPeriods. */
	@Test
	public void dateWheelLoadsTheChosenIssueAfterSignInAndAsksForACardPastPaperPeriods() throws Exception {
		FragmentActivity home = epaper();
		home.findViewById(R.id.digital_radiobtn_right).performClick();
		settle(1500);
		assertEquals("请选择日期", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Item 1 is one issue back; as a guest the pick is refused with a sign-in toast and the
		// login screen, and the date does not change.
		pickInWheel(1);
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2026-12-15", text(home, R.id.digital_right_date));

		signIn("reader5");
		home.findViewById(R.id.digital_radiobtn_right).performClick();
		settle(1500);
		// The card check is asked for the signed-in uid, the card dialog opens, and the issue
		// shown stays the same.
		pickInWheel(3); // paperPeriods is 3: items 0 to 2 need no card
		assertEquals("reader5", lastRequest("member/amuc/api/pcard/getCurPCard").params.get("uid"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ActiveNumAlertDialog && dialog.isShowing());
		assertEquals("2026-12-15", text(home, R.id.digital_right_date));

		// After closing the card dialog, a pick within paperPeriods loads at once: the date is
		// sent as eight digits and that issue has two pages.
		dialog.findViewById(R.id.iv_epapaer_close).performClick();
		home.findViewById(R.id.digital_radiobtn_right).performClick();
		settle(1500);
		pickInWheel(1);
		assertEquals("20261214", lastRequest("getPaperLayouts").params.get("date"));
		assertEquals("2026-12-14", text(home, R.id.digital_right_date));
		assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager_epaperlayout)).getAdapter().getCount());
	}

	@Test
	public void pastIssuesOpenTheChosenIssueAndAskForSignIn() throws Exception {
		FragmentActivity home = epaper();
		Object[] h = history(home);
		Activity history = (Activity) h[1];
		List<String> texts = AppRun.texts(history.getWindow().getDecorView());
		for (String t : new String[] { "长安日报", "法治周刊", "20261215", "20261212", "阅读" }) {
			assertTrue(t + " in " + texts, texts.contains(t));
		}
		// Paper 1, row 1 is not its first issue, so a guest is sent to sign in.
		read(history, 1, 1);
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());

		read(history, 2, 0); // the first issue is free
		assertEquals("2:20261211", chosen(history));
		assertTrue(history.isFinishing());
		// The result is handed to home together with the intent that home started, so that home's
		// result handling loads the chosen paper and date.
		shadowOf(home).receiveResult((Intent) h[0], 2001, shadowOf(history).getResultIntent());
		settle(1500);
		assertEquals("2026-12-11", text(home, R.id.digital_right_date));
		assertEquals("2", lastRequest("getPaperLayouts").params.get("id"));
		// Paper 2's chosen issue has a single page.
		assertEquals(1, ((ViewPager) home.findViewById(R.id.viewPager_epaperlayout)).getAdapter().getCount());
	}

	@Test
	public void signedInReadsFreeIssuesAndPastPaperPeriodsIsAskedForACard() throws Exception {
		signIn("reader1");
		Activity history = (Activity) history(epaper())[1];
		read(history, 1, 2); // paperPeriods is 3: rows 0 to 2
		assertEquals("1:20261213", chosen(history));
		// Rows within paperPeriods open without any card check.
		assertNull(lastRequest("member/amuc/api/pcard/getCurPCard"));
		read(history, 1, 3);
		// Row 3 is past paperPeriods: the card is checked for this user and the activation dialog
		// is shown.
		assertEquals("reader1", lastRequest("member/amuc/api/pcard/getCurPCard").params.get("uid"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ActiveNumAlertDialog && dialog.isShowing());
		assertEquals("029-88000000", ((TextView) dialog.findViewById(R.id.active_phoneNo)).getText().toString());
		assertEquals("激活", ((TextView) dialog.findViewById(R.id.btn_activenum)).getText().toString());
	}

	@Test
	public void cardActivationRefusesAWrongNumberWithTheServersMessage() throws Exception {
		signIn("reader2");
		Activity history = (Activity) history(epaper())[1];
		read(history, 1, 3);
		activate("2026CA0099");
		assertEquals("报卡号码不存在", ShadowToast.getTextOfLatestToast());
		assertNull(chosen(history));

		read(history, 1, 3);
		activate("2026CA0002");
		// A valid number is sent with the user's uid, and then the issue opens.
		NewsServer.Request sent = lastRequest("member/amuc/api/pcard/activate");
		assertEquals("reader2", sent.params.get("uid"));
		assertEquals("2026CA0002", sent.params.get("pcno"));
		assertEquals("1:20261212", chosen(history));
	}

	@Test
	public void cardNumberIsCheckedAgainstPaperAndYearBeforeItIsSent() throws Exception {
		signIn("reader4");
		Activity history = (Activity) history(epaper())[1];
		read(history, 1, 3);
		// The format is checked in the app: a card must have the issue's year prefix and the
		// paper's code, or it is refused without any request.
		activate("2025CA0001"); // the issue is of 2026
		assertEquals("请输入正确的报卡号码", ShadowToast.getTextOfLatestToast());
		read(history, 1, 3);
		activate("2026FZ0001"); // a card of the other paper
		assertEquals("请输入正确的报卡号码", ShadowToast.getTextOfLatestToast());
		assertNull(lastRequest("member/amuc/api/pcard/activate"));
	}

	@Test
	public void anActiveCardOfThePaperAndYearOpensTheIssueWhateverCardComesFirst() throws Exception {
		FragmentActivity home = epaper();
		activatedElsewhere("reader3", "2026FZ0001");
		activatedElsewhere("reader3", "2026CA0001");
		signIn("reader3");
		Activity history = (Activity) history(home)[1];
		read(history, 1, 3);
		assertEquals("1:20261212", chosen(history));
		assertFalse(ShadowDialog.getLatestDialog() instanceof ActiveNumAlertDialog);
	}

	@Test
	public void dateWheelWithoutAPaperListShowsTheErrorPage() throws Exception {
		FragmentActivity home = (FragmentActivity) AppRun.home();
		// The server is stopped after home has loaded, so the tab's requests fail.
		NewsServer.stop();
		home.findViewById(R.id.bottom_digital).performClick();
		settle(1500);
		// Without a paper list the date wheel shows the error page with its refresh text instead
		// of a dialog.
		home.findViewById(R.id.digital_radiobtn_right).performClick();
		settle(1500);
		View error = home.findViewById(R.id.layout_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertTrue(AppRun.texts(error).contains(home.getString(R.string.epaper_error_refresh)));
	}
}
