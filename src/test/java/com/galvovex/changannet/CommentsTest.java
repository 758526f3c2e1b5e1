package com.galvovex.changannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.galvovex.changannet.activity.CommentCommitActivity;
import com.galvovex.changannet.activity.MyMemberCenterActivity;
import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.bean.Comment;
import com.galvovex.changannet.comment.CommentActivity;
import com.galvovex.changannet.comment.CommentReplyListActivity;
import com.galvovex.changannet.firstissue.HomeSideShowView;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments from the start: writing one from the reader and the comment screen, the comment screen's
 * tabs and pages, the replies to a comment, and "my comments" from the left menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends AppTest {

	/** 职业技能大赛决赛落幕, a row of the home list; the stand-in holds 23 comments and 2 follow-ups on it. */
	private static final String ARTICLE = "职业技能大赛决赛落幕";

	@Before
	public void setUp() throws Exception {
		// Cleared so that a signed-in state left by an earlier test cannot turn a guest test into
		// a member one.
		ReaderApplication.isLogin = false;
	}

	@After
	public void tearDown() {
		ReaderApplication.isLogin = false;
	}

	/** A returning user who signed in before: the account the sign-in saved. */
	private static void signedIn() {
		// The saved account is what the app reads as the signed-in user, so this must run before
		// AppRun.home(); the id 1001 and the nickname come back later as the userID, userName and
		// member request parameters.
		Account account = new Account();
		account.setUserId("1001");
		account.setNickName("长安网友");
		account.saveAccount(RuntimeEnvironment.getApplication(),
				(ReaderApplication) RuntimeEnvironment.getApplication());
	}

	/** Taps the home list's row that shows the text: the row itself takes the tap. */
	private static void tapRow(Activity activity, String text) {
		// find() returns the first fully visible view whose trimmed text matches; the failure
		// message lists every visible text so a missing row can be diagnosed.
		View child = AppRun.find(activity.getWindow().getDecorView(), text);
		assertNotNull(text + " in " + AppRun.texts(activity.getWindow().getDecorView()), child);
		// Climbs from the text view to the ancestor whose parent is the list: that is the row, and
		// only the row's click reaches the list's item handling.
		while (!(child.getParent() instanceof AdapterView)) {
			child = (View) child.getParent();
		}
		child.performClick();
	}

	private static Activity next(Activity activity, Class<?> expected) throws Exception {
		Intent next = AppRun.waitForNext(activity, 5000);
		assertNotNull("nothing started from " + activity, next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		Activity started = AppRun.start(next);
		AppRun.settle(1500);
		return started;
	}

	private static Activity reader() throws Exception {
		Activity home = AppRun.home();
		tapRow(home, ARTICLE);
		return next(home, NewsContentViewActivity.class);
	}

	/**
	 * The reader's "show comments" button opens the comment screen. The reader shows that button
	 * once its page has loaded in the WebView, which the host does not run: the tap goes to it.
	 */
	private static Activity commentScreen() throws Exception {
		Activity reader = reader();
		reader.findViewById(R.id.view_bottom_commont_show).performClick();
		return next(reader, CommentActivity.class);
	}

	/** Types the text into the comment screen and taps its send button. */
	private static void send(Activity commit, String text) {
		((EditText) commit.findViewById(R.id.comment_init_edit)).setText(text);
		commit.findViewById(R.id.comment_btn_right).performClick();
		AppRun.settle(1500);
	}

	private static List<NewsServer.Request> asked(String path) {
		List<NewsServer.Request> found = new ArrayList<NewsServer.Request>();
		for (NewsServer.Request r : NewsServer.requests()) {
			if (r.path.equals(path)) {
				found.add(r);
			}
		}
		return found;
	}

	private static List<String> texts(Activity activity) {
		return AppRun.texts(activity.getWindow().getDecorView());
	}

	@Test
	public void guestWritesACommentFromTheReader() throws Exception {
		Activity reader = reader();
		reader.findViewById(R.id.view_bottom_comment).performClick();
		Activity commit = next(reader, CommentCommitActivity.class);
		// A guest's name field is prefilled with this default, which is then sent as userName.
		assertEquals("手机用户", ((EditText) commit.findViewById(R.id.set_comment_edittext)).getText().toString());

		// The markup in the typed text is stripped before sending: the request's content is the
		// text without the b tags.
		send(commit, "<b>为选手</b>点赞");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.commit_success),
				ShadowToast.getTextOfLatestToast());
		assertTrue(commit.isFinishing());
		NewsServer.Request sent = asked("pub/submitComment").get(0);
		assertEquals("为选手点赞", sent.params.get("content"));
		assertEquals("5022", sent.params.get("rootID"));
		assertEquals("0", sent.params.get("userID"));
		assertEquals("手机用户", sent.params.get("userName"));
		// Only a signed-in comment reports the comment task event, so a guest sends none.
		assertTrue(asked("member/amuc/api/event/event1").isEmpty());

		// The stand-in keeps it: the comment screen lists it first.
		reader.findViewById(R.id.view_bottom_commont_show).performClick();
		Activity comments = next(reader, CommentActivity.class);
		assertTrue(texts(comments).contains("评论24"));
		ListView list = (ListView) comments.findViewById(R.id.comment_list_lv);
		Comment first = (Comment) list.getAdapter().getItem(0);
		assertEquals("为选手点赞", first.getContent());
		assertEquals("手机用户", first.getUserName());
	}

	@Test
	public void anEmptyOrOverlongCommentIsRefused() throws Exception {
		Activity reader = reader();
		reader.findViewById(R.id.view_bottom_comment).performClick();
		Activity commit = next(reader, CommentCommitActivity.class);
		send(commit, "   ");
		assertEquals("不能发表空评论!", ShadowToast.getTextOfLatestToast());
		// new char[141] is 141 NUL characters, each replaced by one character, giving a text one
		// over the 140 limit.
		send(commit, new String(new char[141]).replace('\0', '赞'));
		assertEquals("评论字数不能超过140个字符", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt closes the editor or reaches the server.
		assertFalse(commit.isFinishing());
		assertTrue(asked("pub/submitComment").isEmpty());
	}

	@Test
	public void signedInCommentIsPostedUnderTheUserAndEarnsTheCommentTask() throws Exception {
		signedIn();
		Activity reader = reader();
		reader.findViewById(R.id.view_bottom_comment).performClick();
		send(next(reader, CommentCommitActivity.class), "希望多办这样的比赛");
		NewsServer.Request sent = asked("pub/submitComment").get(0);
		assertEquals("1001", sent.params.get("userID"));
		assertEquals("长安网友", sent.params.get("userName"));
		// The task event follows the submit, so more time is given and the last such request is
		// checked.
		AppRun.settle(1000);
		List<NewsServer.Request> tasks = asked("member/amuc/api/event/event1");
		assertEquals("评论", tasks.get(tasks.size() - 1).params.get("eType"));
		assertEquals("1001", tasks.get(tasks.size() - 1).params.get("member"));
	}

	@Test
	public void commentScreenShowsCommentsAndFollowUpsPagedNewestFirst() throws Exception {
		Activity comments = commentScreen();
		List<String> texts = texts(comments);
		assertTrue(texts.toString(), texts.contains("评论23"));
		assertTrue(texts.toString(), texts.contains("追问2"));
		ListView list = (ListView) comments.findViewById(R.id.comment_list_lv);
		// The footer row is not a comment: with 23 comments the first page shows 20.
		assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("祝贺所有参赛选手", ((Comment) list.getAdapter().getItem(0)).getContent());

		// The footer loads the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		AppRun.settle(1500);
		assertEquals(23, list.getAdapter().getCount() - list.getFooterViewsCount());

		// The follow-up tab, and the write button writes a follow-up.
		comments.findViewById(R.id.tv_chart_button).performClick();
		AppRun.settle(500);
		comments.findViewById(R.id.comment).performClick();
		Activity commit = next(comments, CommentCommitActivity.class);
		send(commit, "比赛视频哪里能看？");
		NewsServer.Request sent = asked("pub/submitComment").get(0);
		// On the follow-up tab the editor sends type 1 for the same article.
		assertEquals("1", sent.params.get("type"));
		assertEquals("5022", sent.params.get("rootID"));
	}

	@Test
	public void aCommentOpensItsRepliesPagedByTwenty() throws Exception {
		Activity comments = commentScreen();
		ListView commentList = (ListView) comments.findViewById(R.id.comment_list_lv);
		// Clicks the first comment's row at position 0, which opens its replies.
		commentList.performItemClick(commentList.getAdapter().getView(0, null, commentList), 0, 0);
		Activity replies = next(comments, CommentReplyListActivity.class);
		ListView list = (ListView) replies.findViewById(R.id.reply_lv);
		assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertTrue(texts(replies).containsAll(java.util.Arrays.asList("回复", "同贺！第22楼")));

		// Scrolled to the end, the next page follows.
		list.setSelection(list.getCount() - 1);
		AppRun.settle(300);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.settle(1500);
		assertEquals(22, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("同贺！第1楼", ((Comment) list.getAdapter().getItem(21)).getContent());
	}

	@Test
	public void myCommentsFromTheLeftMenuOpenTheCommentedArticle() throws Exception {
		signedIn();
		Activity home = AppRun.home();
		// The side-menu view is a private field read by reflection; moveToLeft(false) opens the
		// left menu without animation.
		HomeSideShowView moveView = ReflectionHelpers.getField(home, "moveView");
		moveView.moveToLeft(false);
		AppRun.settle(300);
		home.findViewById(R.id.left_my_comment).performClick();
		Activity mine = next(home, MyMemberCenterActivity.class);
		assertTrue(texts(mine).containsAll(java.util.Arrays.asList("评论", "追问", "夜色中的大雁塔真美")));
		// The user's two comments, newest first; the follow-up is not among them.
		ListView list = (ListView) mine.findViewById(R.id.member_center_mycomment_lv);
		// Headers and footers are subtracted so that only the user's comment rows are counted.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Position headers + 1 is the second comment row.
		View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertTrue(AppRun.texts(second).contains("原文：跨境电商业务量持续增长"));

		second.performClick();
		Intent article = AppRun.waitForNext(mine, 3000);
		assertEquals(NewsContentViewActivity.class.getName(), article.getComponent().getClassName());
		// The row opens its article by id, with a flag marking that it was opened from the user's
		// own comments.
		assertEquals(5025, article.getIntExtra("theNewsID", 0));
		assertTrue(article.getBooleanExtra("isMyComment", false));
	}

	@Test
	public void commentScreenBottomBarLeadsToFollowUpsAndWritesForTheTab() throws Exception {
		Activity comments = commentScreen();
		// On the comment screen this bottom button does not start an editor: it moves the pager to
		// page 1, the follow-up tab.
		comments.findViewById(R.id.view_bottom_comment).performClick();
		AppRun.settle(300);
		assertEquals(1, ((ViewPager) comments.findViewById(R.id.live_vp)).getCurrentItem());
		comments.findViewById(R.id.view_btn_comment).performClick();
		Intent write = AppRun.waitForNext(comments, 3000);
		assertEquals(CommentCommitActivity.class.getName(), write.getComponent().getClassName());
		// The write button sends type 1 because the follow-up tab is current.
		assertEquals(1, write.getIntExtra("type", -1));
		assertEquals(5022, write.getIntExtra("newsid", 0));
	}
}
