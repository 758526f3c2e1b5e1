/*
 * Robolectric tests that drive the app's account flows from the home screen as a user would:
 * registering with an SMS code, signing in and out, settings, the member center, custom topics,
 * the profile, follows, exchanged gifts and tip-offs. Each test starts from AppRun.home(), clicks
 * views by ID or by visible text, and lets the main looper run through AppRun.settle or the
 * polling helpers waitFor and settleUntilFinished before it asserts. Screens opened by a click are
 * caught with next, which waits for the started intent and launches it. Results are read back from
 * toasts, logs, preferences, static login state and the requests recorded by NewsServer.
 */
package com.galvovex.changannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvovex.changannet.activity.AboutActivity;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.activity.MyMemberCenterActivity;
import com.galvovex.changannet.activity.NewRegisterActivity2;
import com.galvovex.changannet.activity.NfFeedBackActivity;
import com.galvovex.changannet.activity.SettingActivity;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.SSOLoginStatus;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.view.MemberCenterBarView;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Accounts: register, sign in and out, member center, settings, points, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTest {

	/**
	 * An account the test server already holds: the sign-in tests use it with PASSWORD, and
	 * registering it again is refused.
	 */
	private static final String PHONE = "13800138000";
	private static final String PASSWORD = "123456";

	@Before
	public void setUp() throws Exception {
		// Granted before each test because flows here read telephony state, such as the device id
		// the tip-off form sends.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// A new process: no one signed in, and no screen of an earlier test listens for SMS results.
		ReaderApplication.isLogin = false;
		LoginActivity.isLogin = false;
		ReflectionHelpers.<List<?>>getStaticField(cn.smssdk.SMSSDK.class, "handlers").clear();
	}

	private static Activity next(Activity from) throws Exception {
		// Waits up to 5000 ms for a screen to be started from the given one and fails, naming the
		// source, if none appears; the intent is then launched as a real activity.
		Intent intent = AppRun.waitForNext(from, 5000);
		assertNotNull("no screen opened from " + from, intent);
		return AppRun.start(intent);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Lets the app work until the condition holds (what loads in the background), at most 8 s. */
	private static void waitFor(java.util.function.BooleanSupplier condition) {
		// Polls in 100 ms settle steps and returns quietly on timeout, so callers assert the
		// condition again afterwards.
		long end = System.currentTimeMillis() + 8000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			AppRun.settle(100);
		}
	}

	private static void settleUntilFinished(Activity a, long ms) {
		long end = System.currentTimeMillis() + ms;
		// Stops as soon as the activity calls finish; a timeout is not a failure, which lets
		// failure tests check that a screen stayed open.
		while (!a.isFinishing() && System.currentTimeMillis() < end) {
			AppRun.settle(100);
		}
	}

	private static String nickname(Activity home) {
		// The drawer's title shows the nickname, the masked phone, or "立即登录" when signed out.
		return ((TextView) home.findViewById(R.id.title_nickname_left)).getText().toString();
	}

	/** The drawer's head opens the sign-in screen; signs in with the phone and password given. */
	private static Activity signIn(Activity home, String phone, String password) throws Exception {
		home.findViewById(R.id.login_head_left).performClick();
		Activity login = next(home);
		assertEquals(LoginActivity.class, login.getClass());
		type(login, R.id.login_username, phone);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_btn).performClick();
		// Waits up to 5 s for the login screen to finish on success, then 500 ms more so home can
		// refresh. The login activity is returned either way, so a failed attempt can be retried
		// on the same screen.
		settleUntilFinished(login, 5000);
		AppRun.settle(500);
		return login;
	}

	private static void openLeftMenu(Activity home) {
		// The drawer view is only reachable through a field of the home activity; the 300 ms
		// settle lets the menu items lay out before they are clicked.
		HomeSideShowView moveView = ReflectionHelpers.getField(home, "moveView");
		moveView.moveToLeft(false);
		AppRun.settle(300);
	}

	/** From the drawer's head through the sign-in screen to the register screen. */
	private static Activity registerScreen(Activity from) throws Exception {
		Activity login = from;
		// When given the sign-in screen itself, the drawer step is skipped.
		if (!(from instanceof LoginActivity)) {
			from.findViewById(R.id.login_head_left).performClick();
			login = next(from);
		}
		login.findViewById(R.id.login_register).performClick();
		Activity reg = next(login);
		assertEquals(NewRegisterActivity2.class, reg.getClass());
		return reg;
	}

	/** Asks for the SMS code and returns it as the phone would receive it (the stand-in logs it). */
	private static String smsCode(Activity reg, String phone) {
		type(reg, R.id.regist_phone, phone);
		reg.findViewById(R.id.regist_get_sms).performClick();
		AppRun.settle(500);
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
			// The prefix "verification code " is 18 characters long, so substring(18, 24) takes
			// the six characters after it. The last matching log wins, so a second request in the
			// same test returns the newest code; with no match the result is null.
			if (item.msg.startsWith("verification code ")) {
				code = item.msg.substring(18, 24);
			}
		}
		return code;
	}

	/**
	 * Fills code, password and confirmation, then clicks register without waiting; callers settle
	 * afterwards.
	 */
	private static void submit(Activity reg, String code, String password, String again) {
		type(reg, R.id.register_sms_code, code);
		type(reg, R.id.regist_password, password);
		type(reg, R.id.regist_two_password, again);
		reg.findViewById(R.id.registBtn).performClick();
	}

	@Test
	public void registerWithTheSmsCodeSignsTheNewUserIn() throws Exception {
		Activity home = AppRun.home();
		Activity reg = registerScreen(home);
		// Before a code is requested the button reads "获取"; afterwards its text ends in "s",
		// showing a countdown.
		assertEquals("获取", ((TextView) reg.findViewById(R.id.regist_get_sms)).getText().toString());
		String phone = "13912345678";
		String code = smsCode(reg, phone);
		assertTrue(((TextView) reg.findViewById(R.id.regist_get_sms)).getText().toString().endsWith("s"));
		submit(reg, code, "abcdef1", "abcdef1");
		settleUntilFinished(reg, 8000);
		AppRun.settle(500);
		// Success is checked four ways: a stored account with this phone, an SSO status, a
		// non-empty stored password, and home showing the phone masked as its first three digits,
		// four stars and last four digits.
		Account account = Account.checkAccountInfo();
		assertNotNull(account);
		assertEquals(phone, account.getPhone());
		assertNotNull(SSOLoginStatus.getSSOLoginStatus());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getString("password", "")
				.isEmpty());
		assertEquals("139****5678", nickname(home));
	}

	@Test
	public void registerRefusesBadPhoneAndWrongCode() throws Exception {
		Activity home = AppRun.home();
		Activity reg = registerScreen(home);
		// Five digits is not a valid phone, so the app shows a toast and sends no code request.
		smsCode(reg, "12345");
		assertEquals("输入的电话号码不正确", ShadowToast.getTextOfLatestToast());

		String code = smsCode(reg, "13712345678");
		// Picks a code that surely differs from the real one: 000000, unless that is the real
		// code, and then 111111.
		submit(reg, code.equals("000000") ? "111111" : "000000", "abcdef1", "abcdef1");
		AppRun.settle(1500);
		// A fixed 1.5 s wait is used instead of settleUntilFinished, because the screen is
		// expected to stay open.
		assertFalse(reg.isFinishing());
		assertNull(Account.checkAccountInfo());

		// A phone already registered is refused by the server; the screen stays to try again.
		submit(reg, smsCode(reg, PHONE), "abcdef1", "abcdef1");
		AppRun.settle(1500);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		// After the refusal the button is clickable again, so the user can resubmit.
		assertTrue(reg.findViewById(R.id.registBtn).isClickable());
		assertNull(Account.checkAccountInfo());
	}

	@Test
	public void registerRefusesUnequalPasswords() throws Exception {
		Activity reg = registerScreen(AppRun.home());
		submit(reg, smsCode(reg, "13712345678"), "abcdef1", "abcdef2");
		AppRun.settle(1500);
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(Account.checkAccountInfo());
		// No recorded request may hit registerEx, which shows the password mismatch is caught
		// before any server call.
		for (NewsServer.Request r : NewsServer.requests()) {
			assertFalse(r.toString(), r.path.endsWith("registerEx"));
		}
	}

	@Test
	public void signInShowsTheUserAndSettingsSignsOut() throws Exception {
		Activity home = AppRun.home();
		// The wrong password leaves the login screen open with the login_fail toast, and the same
		// screen is then reused with the right password.
		Activity login = signIn(home, PHONE, "wrong-password");
		assertFalse(login.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
		assertNull(Account.checkAccountInfo());

		type(login, R.id.login_password, PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		settleUntilFinished(login, 5000);
		// The points toast can arrive after the login screen has finished, so the test waits for
		// it.
		waitFor(() -> "登录成功！+2积分".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(login.isFinishing());
		assertEquals("长安读者", Account.checkAccountInfo().getNickName());
		assertTrue(LoginActivity.isLogin);
		assertEquals(PHONE, LoginActivity.userName);
		assertEquals("长安读者", nickname(home));
		// The login task earns the points the stand-in grants, and the drawer shows the score.
		assertEquals("登录成功！+2积分", ShadowToast.getTextOfLatestToast());
		final TextView score = (TextView) home.findViewById(R.id.title_left_jifen);
		// The score must be a positive integer followed by 交子, such as "2交子"; the regex rejects
		// "0交子" and leading zeros.
		waitFor(() -> score.getText().toString().matches("[1-9]\\d*交子"));
		assertTrue(score.getText().toString(), score.getText().toString().matches("[1-9]\\d*交子"));

		openLeftMenu(home);
		home.findViewById(R.id.left_setting).performClick();
		Activity settings = next(home);
		assertEquals(SettingActivity.class, settings.getClass());
		// The screen has fetched the account's invitation code before the user quits.
		AppRun.settle(1500);
		settings.findViewById(R.id.setting_quit).performClick();
		// Quitting finishes settings at once and clears the stored account, the SSO status and the
		// static login flag; home then shows its signed-out texts.
		assertTrue(settings.isFinishing());
		assertNull(Account.checkAccountInfo());
		assertNull(SSOLoginStatus.getSSOLoginStatus());
		assertFalse(LoginActivity.isLogin);
		assertEquals("立即登录", nickname(home));
		assertEquals("登录赚交子", score.getText().toString());
	}

	@Test
	public void settingsPushCacheInviteFeedbackAbout() throws Exception {
		Activity home = AppRun.home();
		signIn(home, PHONE, PASSWORD);
		openLeftMenu(home);
		home.findViewById(R.id.left_setting).performClick();
		final Activity settings = next(home);
		// The invitation code loads in the background, so the test waits until its view has any
		// text.
		waitFor(() -> ((TextView) settings.findViewById(R.id.invitation_code)).getText().length() > 0);
		assertEquals("抽奖码：CA1001", ((TextView) settings.findViewById(R.id.invitation_code)).getText().toString());

		// Push off turns Getui's push off.
		ShadowLog.clear();
		settings.findViewById(R.id.wiperSwitch1).performClick();
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("checkStateMsg", 0).getBoolean("pushState", true));
		// The log was cleared just before the toggle, so the first PushManager entry is the call
		// that this click caused.
		List<ShadowLog.LogItem> push = ShadowLog.getLogsForTag("PushManager");
		assertTrue(push.toString(), push.get(0).msg.startsWith("turnOffPush"));

		settings.findViewById(R.id.rl_setting_clear_cache).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Clearing the cache asks for confirmation in a custom dialog, and btn_ok confirms.
		dialog.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());

		// Sharing the app carries the invite code, and the share task earns points.
		settings.findViewById(R.id.rl_setting_share).performClick();
		// The share sheet is a dialog without known IDs, so clickText searches its view tree for
		// the platform label.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新浪微博");
		waitFor(() -> "分享成功!奖励2交子".equals(ShadowToast.getTextOfLatestToast()));
		// The text handed to the share platform, as it logs it, must carry the invitation code
		// read above.
		assertTrue(ShadowLog.getLogsForTag("Platform").toString().contains("使用我的抽奖码（CA1001）"));
		assertEquals("分享成功!奖励2交子", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.rl_setting_feedback).performClick();
		Activity feedback = next(settings);
		assertEquals(NfFeedBackActivity.class, feedback.getClass());
		type(feedback, R.id.feedback_content, "字体能再大一点吗");
		feedback.findViewById(R.id.feedback_submit).performClick();
		settleUntilFinished(feedback, 5000);
		boolean posted = false;
		// True if any recorded request is a feedback post with this content and userID 1001.
		for (NewsServer.Request r : NewsServer.requests()) {
			posted |= r.path.equals("cms_if/feedback") && "字体能再大一点吗".equals(r.params.get("content"))
					&& "1001".equals(r.params.get("userID"));
		}
		assertTrue(posted);

		settings.findViewById(R.id.rl_setting_about).performClick();
		Activity about = next(settings);
		assertEquals(AboutActivity.class, about.getClass());
		// The about screen must have loaded a URL ending in the about-us page path into its web
		// view.
		assertTrue(shadowOf((android.webkit.WebView) about.findViewById(R.id.about_webview)).getLastLoadedUrl()
				.endsWith("/pub/resources/other/aboutus.html"));
	}

	@Test
	public void memberCenterMessagesHasItsTabsAndMyActivities() throws Exception {
		Activity home = AppRun.home();
		signIn(home, PHONE, PASSWORD);
		openLeftMenu(home);
		home.findViewById(R.id.left_my_msg).performClick();
		final Activity center = next(home);
		assertEquals(MyMemberCenterActivity.class, center.getClass());
		// Waits until the container exists and the welcome message is in it, since the messages
		// arrive asynchronously.
		waitFor(() -> center.findViewById(R.id.member_center_side_container) != null
				&& AppRun.texts(center.findViewById(R.id.member_center_side_container)).contains("欢迎使用长安网"));
		MemberCenterBarView bar = (MemberCenterBarView) center.findViewById(R.id.member_center_bar);
		assertEquals(4, bar.getChildCount());
		List<String> messages = AppRun.texts(center.findViewById(R.id.member_center_side_container));
		// The tip-off message must appear, listed above the welcome message.
		assertTrue(messages.toString(), messages.indexOf("您的报料已被采用") >= 0
				&& messages.indexOf("您的报料已被采用") < messages.indexOf("欢迎使用长安网"));
		// The bar has four tab children; index 3 is the user's activities.
		bar.getChildAt(3).performClick();
		waitFor(() -> {
			android.widget.ListView active = (android.widget.ListView) center.findViewById(R.id.lv_member_center_active);
			return active != null && active.getAdapter() != null && active.getAdapter().getCount() > 1;
		});
		android.widget.ListAdapter list = ((android.widget.ListView) center.findViewById(R.id.lv_member_center_active)).getAdapter();
		List<String> rows = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are built through the adapter with no parent view, so rows that are not laid
			// out on screen are included too.
			rows.addAll(AppRun.texts(list.getView(i, null, null)));
		}
		// The ongoing activity, the "ended" separator, the ended one.
		assertTrue(rows.toString(), rows.contains("长安读书会：春季分享"));
		assertTrue(rows.toString(), rows.indexOf("城墙健步走") > rows.indexOf("长安读书会：春季分享"));
	}

	private static boolean clickText(View view, String text) {
		// Depth-first search: the first TextView whose whole text equals the given text is
		// clicked, and the search stops there with the result of performClick.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (clickText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The row of a list on screen that shows the text. */
	private static View row(android.widget.ListView list, String text) {
		// Only rows currently laid out as children are searched, not all adapter items; if none
		// matches, an AssertionError lists the texts shown.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppRun.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not shown in " + AppRun.texts(list));
	}

	@Test
	public void customTopicSubscribedEarnsPointsAndShowsInMyTopics() throws Exception {
		Activity home = AppRun.home();
		signIn(home, PHONE, PASSWORD);
		AppRun.leftColumn(home, "定制");
		AppRun.settle(2000);
		View shown = null;
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) home)
				.getSupportFragmentManager().getFragments()) {
			// Among all fragments, the visible custom-topic fragment is taken; if several are
			// visible, the last one wins.
			if (f instanceof com.galvovex.changannet.sideshow.SideCustomerizeNewsFragment && !f.isHidden()) {
				shown = f.getView();
			}
		}
		assertNotNull(shown);
		View help = shown.findViewById(R.id.help);
		assertEquals(View.VISIBLE, help.getVisibility());
		// Three clicks on the help overlay dismiss it.
		for (int i = 0; i < 3; i++) {
			help.performClick();
		}
		assertEquals(View.GONE, help.getVisibility());

		final android.widget.ListView list = (android.widget.ListView) shown.findViewById(R.id.main_newslist);
		waitFor(() -> AppRun.texts(list).contains("西安地铁新线"));
		list.findViewById(R.id.ll_quick_help).performClick();
		// next also launches the quick-help screen, but the test goes on using the home list.
		assertEquals(com.galvovex.changannet.sideshow.QuickHelpActivity.class, next(home).getClass());
		// Tapping a row's unselected icon subscribes to that topic.
		row(list, "西安地铁新线").findViewById(R.id.img_cst_unselected).performClick();
		waitFor(() -> "定制成功!奖励2交子".equals(ShadowToast.getTextOfLatestToast()));
		// The customise task earns the points the stand-in grants for it.
		assertEquals("定制成功!奖励2交子", ShadowToast.getTextOfLatestToast());

		list.findViewById(R.id.ll_my_quick_completed).performClick();
		final Activity mine = next(home);
		waitFor(() -> AppRun.texts(mine.getWindow().getDecorView()).contains("西安地铁新线"));
		List<String> texts = AppRun.texts(mine.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("西安地铁新线"));
		// The my-topics screen lists only the subscribed topic, not the unsubscribed one.
		assertFalse(texts.toString(), texts.contains("秦岭生态保护"));
	}

	@Test
	public void profileShowsTheUserAndSignsOut() throws Exception {
		Activity home = AppRun.home();
		signIn(home, PHONE, PASSWORD);
		// When signed in, the drawer head opens the profile instead of the sign-in screen.
		home.findViewById(R.id.login_head_left).performClick();
		final Activity profile = next(home);
		waitFor(() -> ((TextView) profile.findViewById(R.id.personal_score)).getText().toString().endsWith("交子"));
		List<String> texts = AppRun.texts(profile.getWindow().getDecorView());
		for (String text : new String[] { "长安读者", "138****8000", "reader@example.com" }) {
			assertTrue(text + " in " + texts, texts.contains(text));
		}
		// The points the stand-in keeps, at least the login's.
		assertTrue(texts.toString(), ((TextView) profile.findViewById(R.id.personal_score)).getText().toString()
				.matches("[1-9]\\d*交子"));
		// Logging out from the profile clears the stored account and resets the drawer title.
		profile.findViewById(R.id.personal_logout).performClick();
		assertNull(Account.checkAccountInfo());
		assertEquals("立即登录", nickname(home));
	}

	@Test
	public void meTabShowsTheUserAndOpensCollections() throws Exception {
		Activity home = AppRun.home();
		signIn(home, PHONE, PASSWORD);
		AppRun.leftColumn(home, "我的");
		AppRun.settle(2000);
		final TextView score = (TextView) home.findViewById(R.id.me_user_score);
		waitFor(() -> score.getText().toString().endsWith("交子"));
		List<String> texts = AppRun.texts(home.findViewById(R.id.home_side_container));
		assertTrue(texts.toString(), texts.contains("长安读者"));
		assertTrue(texts.toString(), ((TextView) home.findViewById(R.id.me_user_score)).getText().toString()
				.matches("[1-9]\\d*交子"));
		// With nothing collected yet, the collections screen shows the empty-state string.
		home.findViewById(R.id.me_my_collect).performClick();
		Activity collects = next(home);
		assertEquals(MyMemberCenterActivity.class, collects.getClass());
		assertTrue(AppRun.texts(collects.getWindow().getDecorView())
				.contains(collects.getString(R.string.member_center_collect_empty)));
	}

	/** Scrolls the shown list that has a row with the title to that row. */
	private static boolean reveal(View view, String title) {
		// Invisible subtrees are skipped. In a list, an item matches when its toString contains
		// "title=" followed by the title, so this relies on the item class printing its fields
		// that way. setSelection then scrolls to that item.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof android.widget.ListView) {
			android.widget.ListView list = (android.widget.ListView) view;
			for (int i = 0; i < list.getCount(); i++) {
				if (String.valueOf(list.getItemAtPosition(i)).contains("title=" + title)) {
					list.setSelection(i);
					return true;
				}
			}
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				if (reveal(((android.view.ViewGroup) view).getChildAt(i), title)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps the visible text as a finger would: its own clickable parent, else the list row it is in. */
	private static void tap(Activity activity, String text) {
		View view = AppRun.find(activity.getWindow().getDecorView(), text);
		// When the text is not on screen, a list is scrolled to the matching item and the search
		// is repeated after 500 ms.
		if (view == null) {
			reveal(activity.getWindow().getDecorView(), text);
			AppRun.settle(500);
			view = AppRun.find(activity.getWindow().getDecorView(), text);
		}
		assertNotNull(text + " not shown", view);
		// Walks up from the found view: the first view with a click listener is clicked. If an
		// AdapterView is reached first, the row under it gets an item click with its position and
		// id. Nothing is clicked if neither is found before the root.
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
		}
	}

	/** The article of the news list (of the column tab when given), opened in the reader, its page loaded. */
	private static Activity openArticle(Activity home, String column, String title) throws Exception {
		if (column != null) {
			tap(home, column);
			AppRun.settle(2000);
		}
		tap(home, title);
		Activity reader = next(home);
		AppRun.settle(3000);
		// webView is a field of the reader; telling its chrome client that progress is 100 makes
		// the reader act as though the page has finished loading.
		android.webkit.WebView web = ReflectionHelpers.getField(reader, "webView");
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		AppRun.settle(500);
		return reader;
	}

	/** The page in the reader asks for a link, as its script does when the user taps it. */
	private static void link(Activity reader, String url) {
		android.webkit.WebView web = ReflectionHelpers.getField(reader, "webView");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		AppRun.settle(2000);
	}

	@Test
	public void followsListTheAuthorsFollowedInTheReaderAndOpenTheirSpace() throws Exception {
		Activity home = AppRun.home();
		signIn(home, PHONE, PASSWORD);
		Activity reader = openArticle(home, null, "职业技能大赛决赛落幕");
		// The relatedauthor link follows the article's author, who should then appear in the
		// follows list.
		link(reader, "relatedauthor://");
		reader.finish();

		openLeftMenu(home);
		home.findViewById(R.id.left_my_focus).performClick();
		final Activity follows = next(home);
		assertEquals(MyMemberCenterActivity.class, follows.getClass());
		waitFor(() -> AppRun.find(follows.getWindow().getDecorView(), "记者 陈晨") != null);
		List<String> texts = AppRun.texts(follows.findViewById(R.id.member_center_list));
		// Exactly one followed author is expected: the name row and the role.
		assertEquals("[记者 陈晨, 长安网记者]", texts.toString());
		tap(follows, "记者 陈晨");
		Activity space = next(follows);
		assertEquals(com.galvovex.changannet.activity.MyFocusDetaileActivity.class, space.getClass());
		AppRun.settle(2000);
		assertEquals("记者 陈晨", ((TextView) space.findViewById(R.id.text_focus_detaile_name)).getText().toString());
	}

	@Test
	public void memberCenterTreasuryAndTipOffsListWhatTheUserDid() throws Exception {
		Activity home = AppRun.home();
		signIn(home, PHONE, PASSWORD);
		// Points exchanged for a ticket in its article.
		Activity reader = openArticle(home, "热点", "兑换：博物馆电子门票");
		link(reader, "exchange://");
		// The exchange link starts a screen whose intent carries the exchange code; the code is
		// read from the shadow without launching that screen.
		String code = shadowOf(reader).getNextStartedActivity().getStringExtra("exchangeCode");
		assertNotNull(code);
		reader.finish();

		// A tip-off from the bottom 报料 tab, sent with the phone's device id.
		shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		home.findViewById(R.id.bottom_disclose).performClick();
		AppRun.settle(500);
		View form = AppRun.shown(home).getView();
		// baoliao_btn_2 is chosen before the form is filled; the tip-off list later shows the
		// entry with the 【投诉】 prefix.
		form.findViewById(R.id.baoliao_btn_2).performClick();
		((TextView) form.findViewById(R.id.BL_ET_name)).setText("张三");
		((TextView) form.findViewById(R.id.BL_ET_content)).setText("小区门口路灯坏了一个月");
		((TextView) form.findViewById(R.id.BL_ET_tel)).setText("13812345678");
		form.findViewById(R.id.BL_btn_sub_bottom).performClick();
		waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.ask_submint_success)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ask_submint_success),
				ShadowToast.getTextOfLatestToast());
		openLeftMenu(home);
		home.findViewById(R.id.left_my_msg).performClick();
		final Activity center = next(home);
		MemberCenterBarView bar = (MemberCenterBarView) center.findViewById(R.id.member_center_bar);
		// Tab 1 lists exchanged gifts, and tab 2 below lists tip-offs.
		bar.getChildAt(1).performClick();
		waitFor(() -> AppRun.find(center.getWindow().getDecorView(), code) != null);
		List<String> gifts = AppRun.texts(center.findViewById(R.id.member_center_list_lv));
		// A gift row shows the article title, the code and the time "刚刚".
		assertEquals("[兑换：博物馆电子门票, " + code + ", 刚刚]", gifts.toString());
		tap(center, code);
		Activity shown = next(center);
		// Tapping the code opens a screen that shows the same exchange code.
		assertEquals(code, ((TextView) shown.findViewById(R.id.integralmall_getexchangecode_code)).getText().toString());

		bar.getChildAt(2).performClick();
		waitFor(() -> AppRun.find(center.getWindow().getDecorView(), "小区门口路灯坏了一个月") != null);
		List<String> tipoffs = AppRun.texts(center.findViewById(R.id.member_center_list_lv));
		// A tip-off row shows the prefixed title, the content and the time.
		assertEquals("[【投诉】小区门口路灯坏了一个月, 小区门口路灯坏了一个月, 刚刚]", tipoffs.toString());
	}
}
