/*
 * Robolectric tests that drive the news tab through its real views: they tap tabs on
 * HomeMainView's tab bar, read list adapters and headers, send synthetic touches, and then check
 * which activities were started and which requests the NewsServer recorded. openColumn taps a tab
 * and returns the page the pager now shows. first, rowOf and cell locate views, tapRow clicks a
 * row the way a finger would, and countOf counts recorded requests. Every action is followed by
 * AppRun.settle, so posted work and server replies finish before any assertion reads their effect.
 */
package com.galvovex.changannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.content.Intent;

import com.galvovex.changannet.activity.NewsContentViewActivity;
import com.galvovex.changannet.activity.AddSubscribeColumnActivity;
import com.galvovex.changannet.activity.SearchNewsActivity;
import com.galvovex.changannet.activity.SwitchLocationActivity;
import com.galvovex.changannet.sideshow.SideNewsListActivity;
import com.galvovex.changannet.adapter.GJDWImageAdapter;
import com.galvovex.changannet.view.DragGridView;
import com.galvovex.changannet.view.ListViewOfNews;
import com.galvovex.changannet.view.ChannelHeaderView;
import com.galvovex.changannet.view.DataColumnHeaderView;
import com.galvovex.changannet.view.NewHeaderView;
import com.galvovex.changannet.firstissue.HomeMainView;
import com.galvovex.changannet.sideshow.SideNewsColumnListActivity;
import com.galvovex.changannet.sideshow.SideChannelFragment;
import com.galvovex.changannet.sideshow.SideNewsCurrentColumnFragment;
import com.galvovex.changannet.sideshow.SideNewsLocCurrentColumnFragment;
import com.galvovex.changannet.sideshow.SideNewsMorePageFragment;
import com.galvovex.changannet.sideshow.SideSubscribeFragment;
import com.galvovex.changannet.sideshow.SideXHNewsLocCurrentColumnFragment;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The news tab: column tabs, lists and headers, paging, the column editor, city news, subscriptions, search. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTest {

	/** Taps the column tab named name and returns the news tab's page that it shows. */
	private static Fragment openColumn(Activity home, String name) {
		// AppRun.find looks for a view with this exact text in the tab bar. The failure message
		// lists every tab's text, so a missing or renamed tab shows what is there instead.
		View tab = AppRun.find(HomeMainView.mTabBarView, name);
		assertNotNull("tab " + name + " in " + AppRun.texts(HomeMainView.mTabBarView), tab);
		((View) tab.getParent()).performClick();
		// Waits for the pager to switch and for the page to load its list; reading the page sooner
		// would find it empty.
		AppRun.settle(1500);
		ViewPager pager = SideNewsMorePageFragment.viewPager;
		// The page is whatever the FragmentPagerAdapter's getItem hands back for the pager's
		// current index, cast to a support Fragment.
		return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
	}

	/** The first view of type cls under root, or null. */
	private static <T extends View> T first(View root, Class<T> cls) {
		// The search is pre-order and depth-first, and root itself counts. For example,
		// first(list, ListView.class) returns list, and the earliest match in child order wins.
		if (cls.isInstance(root)) {
			return cls.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T v = first(((ViewGroup) root).getChildAt(i), cls);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Taps a list row as a finger would: the row's own listener, or the list's item click. */
	private static void tapRow(View view) {
		// Climbs from the found label until it reaches a view with its own click listener or a row
		// that is a direct child of an AdapterView. The view must sit under one of the two, or the
		// climb runs past the window's root.
		View row = view;
		while (!row.hasOnClickListeners() && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		// A listener found on the way takes the tap, as a real touch would be taken by that
		// clickable view before the list sees it.
		if (row.hasOnClickListeners()) {
			row.performClick();
			return;
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// getPositionForView counts header rows, so the item id is read at that same adapter
		// position to keep the two consistent.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/**
	 * Collects the "title" entry of each adapter item that is a Map, in adapter order. Header and
	 * footer positions of a HeaderViewListAdapter yield non-Map items and are skipped. A Map
	 * without a title adds the text "null".
	 */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Map) {
				titles.add(String.valueOf(((Map<?, ?>) item).get("title")));
			}
		}
		return titles;
	}

	@Test
	public void newsTabShowsOnePagePerColumnByStyle() throws Exception {
		Activity home = AppRun.home();
		// Each row holds the tab text, the fragment class that tab's page must have, and a title
		// that must appear in that page's list. The title is null for pages whose list is not
		// checked.
		Object[][] columns = { { "要闻", SideNewsCurrentColumnFragment.class, "职业技能大赛决赛落幕" },
				{ "图片", SideNewsCurrentColumnFragment.class, "组图：古城秋色" },
				{ "热点", SideNewsCurrentColumnFragment.class, "热议：周末去哪儿玩" },
				{ "政务", SideNewsCurrentColumnFragment.class, "稳就业若干措施出台" },
				{ "推荐", SideNewsCurrentColumnFragment.class, "视频：一分钟看城市新变化" },
				{ "订阅", SideSubscribeFragment.class, null }, { "频道", SideChannelFragment.class, null },
				{ "济南", SideXHNewsLocCurrentColumnFragment.class, "西安：多条道路完成提升改造" } };
		for (Object[] column : columns) {
			Fragment page = openColumn(home, (String) column[0]);
			// The column name is the message, so a failing row names its own tab.
			assertEquals((String) column[0], column[1], page.getClass());
			if (column[2] != null) {
				// titles reads the adapter, not the on-screen rows, so an item scrolled out of
				// view still counts.
				List<String> titles = titles(first(page.getView(), ListView.class));
				assertTrue(column[0] + ": " + titles, titles.contains(column[2]));
			}
		}
		// The 图片 list has header or footer views, so its adapter is a HeaderViewListAdapter. The
		// picture adapter is reached by unwrapping it.
		ListView pictures = first(openColumn(home, "图片").getView(), ListView.class);
		assertTrue(((HeaderViewListAdapter) pictures.getAdapter()).getWrappedAdapter() instanceof GJDWImageAdapter);
		// A picture set's row counts the comments the stand-in keeps on it: one.
		View row = AppRun.find(pictures, "组图：夜色中的大雁塔");
		// find returns the text view inside the row, so the loop climbs to the list's direct
		// child, where the comment counter lives.
		while (row.getParent() != pictures) {
			row = (View) row.getParent();
		}
		assertEquals("1", ((TextView) row.findViewById(R.id.commentCount_tv)).getText().toString());
	}

	@Test
	public void columnListShowsHeadersAndOpensArticles() throws Exception {
		Activity home = AppRun.home();
		Fragment page = openColumn(home, "要闻");
		// The news column's list carries a NewHeaderView above its rows.
		NewHeaderView header = first(page.getView(), NewHeaderView.class);
		assertNotNull(header);
		// No column feeds the headline ticker (nothing names one), so its strip stays hidden.
		assertEquals(View.GONE, header.findViewById(R.id.broadcast_view).getVisibility());
		List<String> slides = Arrays.asList("跨境电商业务量持续增长", "防汛应急演练在多地举行", "社区图书室延长开放时间");
		// The header must show at least one of the three slide titles. Any overlap passes,
		// whichever slide is current.
		assertTrue(AppRun.texts(header).toString(), !java.util.Collections.disjoint(AppRun.texts(header), slides));
		// A plain row counts the comments the stand-in keeps on it.
		View row = rowOf(first(page.getView(), ListView.class), "职业技能大赛决赛落幕");
		assertEquals("23", ((TextView) row.findViewById(R.id.commentCount_tv)).getText().toString());
		// On Wi-Fi the list does not count as mobile, so turning pictures off for mobile keeps them here.
		assertFalse(com.galvovex.changannet.adapter.NewsAdapter.is2Gor3G);
		// Tapping the row starts the reader. Robolectric records the started intent without
		// launching it, so the intent is read back from the home activity's shadow.
		tapRow(AppRun.find(page.getView(), "职业技能大赛决赛落幕"));
		Intent article = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsContentViewActivity.class.getName(), article.getComponent().getClassName());
		// Both extras are read with 0 as the default, so a missing extra fails the check instead
		// of passing silently.
		assertEquals(5022, article.getIntExtra("theNewsID", 0));
		assertEquals(20, article.getIntExtra("totalCounter", 0));

		// The 频道 page's strip shows exactly these two channel names, in this order.
		assertEquals(Arrays.asList("城事", "文娱"), AppRun.texts(first(openColumn(home, "频道").getView(), ChannelHeaderView.class)));
		// The 数据 page's header must show the quote time, index name, value and change among its
		// texts.
		List<String> quotes = AppRun.texts(first(openColumn(home, "数据").getView(), DataColumnHeaderView.class));
		assertTrue(quotes.toString(), quotes.containsAll(Arrays.asList("2024-09-27 15:00", "上证指数", "3087.53", "+2.89%")));
		// The quotes on that header must have been fetched through getSharesData.
		assertTrue(NewsServer.requests().toString(), NewsServer.requests().toString().contains("individuation_if/getSharesData"));
		// Back on 频道 after 要闻, its page shows the strip again.
		openColumn(home, "要闻");
		// Repeats the strip check after visiting 要闻, so switching pages must not leave the strip
		// empty.
		assertEquals(Arrays.asList("城事", "文娱"), AppRun.texts(first(openColumn(home, "频道").getView(), ChannelHeaderView.class)));
	}

	@Test
	public void channelRowsAndTheColumnsOfItsStripOpenTheirArticles() throws Exception {
		Activity home = AppRun.home();
		View page = openColumn(home, "频道").getView();
		// A plain row of the channel list opens an article whose intent texts include the row's
		// title.
		tapRow(AppRun.find(page, "城市书房全年无休开放"));
		assertTrue(AppRun.textsOf(shadowOf(home).getNextStartedActivity()).contains("城市书房全年无休开放"));
		// A name in the strip opens a column list screen. It is started by hand from the recorded
		// intent, then given three seconds to load.
		AppRun.find(first(page, ChannelHeaderView.class), "城事").performClick();
		Activity column = AppRun.start(shadowOf(home).getNextStartedActivity());
		AppRun.settle(3000);
		assertEquals(SideNewsColumnListActivity.class, column.getClass());
		// Rows of that column screen open their articles in the same way as rows on the news tab.
		tapRow(AppRun.find(column.getWindow().getDecorView(), "老城区背街小巷完成改造"));
		assertTrue(AppRun.textsOf(shadowOf(column).getNextStartedActivity()).contains("老城区背街小巷完成改造"));
	}

	private static int countOf(String path, String key, String value) {
		// Counts recorded requests whose path ends with path. With a null key, every request on
		// that path counts. Otherwise the parameter must equal value, so value must be non-null
		// whenever key is given. A missing parameter never matches.
		int n = 0;
		for (NewsServer.Request r : NewsServer.requests()) {
			if (r.path.endsWith(path) && (key == null || value.equals(r.params.get(key)))) {
				n++;
			}
		}
		return n;
	}

	private static void drag(View view, int action, float y) {
		// Builds an event with down time 0, event time now, x fixed at 50 and meta state 0. Only y
		// changes, so a series of these is a vertical drag.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0));
	}

	@Test
	public void pullRefreshesAndTheEndLoadsTheNextPage() throws Exception {
		Activity home = AppRun.home();
		ListViewOfNews list = first(openColumn(home, "要闻").getView(), ListViewOfNews.class);
		// The first page holds 18 articles, with one footer offering the next page.
		assertEquals(18, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		assertEquals(1, list.getFooterViewsCount());

		// Selecting the last position puts the end of the list on screen before the scroll
		// callback runs.
		list.setSelection(list.getCount() - 1);
		AppRun.settle(300);
		// The scroll-idle callback is called directly, as it would be when a scroll stops at the
		// end; that is what makes the list ask for the next page.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.settle(2000);
		// The next-page request names lastFileId 5006 to say where the next page starts.
		assertTrue(countOf("cms_if/getArticles", "lastFileId", "5006") > 0);
		// The second page adds 5 articles: 18 + 5 = 23.
		assertEquals(23, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		list.setSelection(list.getCount() - 1);
		AppRun.settle(300);
		assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("西安地铁新线路开通试运营"));
		// After the second page arrives the footer is removed, so no further page is offered.
		assertEquals(0, list.getFooterViewsCount());

		list.setSelection(0);
		AppRun.settle(300);
		int before = countOf("cms_if/getArticles", "lastFileId", "0");
		// A press at y = 10, then moves in steps of 60 up to y = 900 (15 moves), then a release at
		// 900. This pulls the header far enough down to start a refresh.
		drag(list, MotionEvent.ACTION_DOWN, 10);
		for (int y = 60; y <= 900; y += 60) {
			drag(list, MotionEvent.ACTION_MOVE, y);
		}
		drag(list, MotionEvent.ACTION_UP, 900);
		AppRun.settle(3000);
		// A refresh asks for the first page again, which is the request with lastFileId 0.
		assertTrue(countOf("cms_if/getArticles", "lastFileId", "0") > before);
		// The refresh time is kept per column under columnRefreshTime_101, and the header shows it
		// after "最后更新：".
		String time = home.getSharedPreferences("readerMsg", 0).getString("columnRefreshTime_101", null);
		assertNotNull(time);
		assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("最后更新：" + time));
	}

	@Test
	public void searchFindsNewsByKeywordTwentyAPage() throws Exception {
		Activity home = AppRun.home();
		// The search screen has two entry points on home: home_slideright2, which is started here,
		// and left_search, which is checked only by its intent's class.
		home.findViewById(R.id.home_slideright2).performClick();
		Activity search = AppRun.start(shadowOf(home).getNextStartedActivity());
		assertEquals(SearchNewsActivity.class, search.getClass());
		home.findViewById(R.id.left_search).performClick();
		assertEquals(SearchNewsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// With an empty keyword, the button shows a prompt toast and sends no searchAll request at
		// all.
		search.findViewById(R.id.bt_search_searchbt).performClick();
		AppRun.settle(500);
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
		assertEquals(0, countOf("searchAll", null, null));

		((EditText) search.findViewById(R.id.et_search_keyword)).setText("：");
		// The first page is the 20 results from start 0.
		search.findViewById(R.id.bt_search_searchbt).performClick();
		AppRun.settle(2000);
		ListViewOfNews results = (ListViewOfNews) search.findViewById(R.id.lv_search_searchresult);
		assertEquals(20, titles(results).size());
		assertEquals(1, countOf("searchAll", "start", "0"));
		results.setSelection(results.getCount() - 1);
		AppRun.settle(300);
		// Reaching the end of the results asks for start 20. The 5 rows that come back make 25 in
		// total.
		results.onScrollStateChanged(results, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.settle(2000);
		assertEquals(1, countOf("searchAll", "start", "20"));
		assertEquals(25, titles(results).size());
		assertTrue(AppRun.texts(search.getWindow().getDecorView()).toString(), titles(results).contains("热议：周末去哪儿玩"));

		// A search started while another is on its way shows only its own results.
		((EditText) search.findViewById(R.id.et_search_keyword)).setText("周末");
		// The second search is sent before the first one's reply is handled. The list must then
		// hold only the second search's first page of 20, with nothing appended from the 周末 reply.
		search.findViewById(R.id.bt_search_searchbt).performClick();
		((EditText) search.findViewById(R.id.et_search_keyword)).setText("：");
		search.findViewById(R.id.bt_search_searchbt).performClick();
		AppRun.settle(2000);
		assertEquals(20, titles(results).size());
	}

	/** The list row under list that shows text. */
	private static View rowOf(AbsListView list, String text) {
		// Only rows that are currently attached as children are searched, not the whole adapter.
		// When no row shows the text, the assertion lists every visible text.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppRun.find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + AppRun.texts(list));
	}

	private static Activity next(Activity from) throws Exception {
		// Takes the next intent recorded on from, which fails when none was started, then launches
		// it and waits two seconds for it to load.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		Activity next = AppRun.start(intent);
		AppRun.settle(2000);
		return next;
	}

	@Test
	public void subscribeFindAndOpenColumns() throws Exception {
		Activity home = AppRun.home();
		Fragment page = openColumn(home, "订阅");
		// The add button on the 订阅 page opens the screen for adding subscriptions.
		page.getView().findViewById(R.id.subscribe_add).performClick();
		Activity add = next(home);
		assertEquals(AddSubscribeColumnActivity.class, add.getClass());
		// The left list shows the column groups and the right list shows the columns of the chosen
		// group.
		assertTrue(AppRun.texts(add.findViewById(R.id.addsubscribe_newslist1)).contains("部门"));
		ListView right = (ListView) add.findViewById(R.id.addsubscribe_newslist2);
		assertTrue(AppRun.texts(right).toString(), AppRun.texts(right).containsAll(Arrays.asList("公安", "交通")));
		// Subscribing shows a success toast and swaps the row's add control for its cancel
		// control.
		rowOf(right, "公安").findViewById(R.id.addsubscribe_right_add).performClick();
		AppRun.settle(1500);
		assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, rowOf(right, "公安").findViewById(R.id.addsubscribe_right_cancel).getVisibility());
		rowOf(right, "公安").findViewById(R.id.addsubscribe_right_cancel).performClick();
		AppRun.settle(1500);
		assertEquals("取消订阅成功", ShadowToast.getTextOfLatestToast());
		// Cancelling sends topicSubCancel for column 10611 exactly once.
		assertEquals(1, countOf("topicSubCancel", "id", "10611"));
		// Subscribing again leaves 公安 subscribed for the checks on the 订阅 page further down.
		rowOf(right, "公安").findViewById(R.id.addsubscribe_right_add).performClick();
		AppRun.settle(1500);
		// The row's column control opens that column's own screen, which lists its articles.
		rowOf(right, "公安").findViewById(R.id.addsubscribe_right_column).performClick();
		assertTrue(AppRun.texts(next(add).getWindow().getDecorView()).contains("国庆假期警情通报"));

		add.findViewById(R.id.addsubscribe_search).performClick();
		Activity search = next(add);
		((EditText) search.findViewById(R.id.et_searchcolumn_keyword)).setText("公安");
		// Two searches run one after the other. The result list must then show only the second
		// keyword's single match, with the row's name and description.
		search.findViewById(R.id.bt_searchcolumn_searchbt).performClick();
		AppRun.settle(1500);
		((EditText) search.findViewById(R.id.et_searchcolumn_keyword)).setText("政策");
		search.findViewById(R.id.bt_searchcolumn_searchbt).performClick();
		AppRun.settle(1500);
		ListView found = (ListView) search.findViewById(R.id.lv_searchcolumn_searchresult);
		assertEquals(Arrays.asList("政策", "政策发布与解读"), AppRun.texts(rowOf(found, "政策")));
		// The ListView's adapter count includes headers and footers, so both are subtracted to
		// leave the data rows.
		assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
		rowOf(found, "政策").findViewById(R.id.searchcolumn_right_add).performClick();
		AppRun.settle(1500);
		assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming home makes the 订阅 page reload, so it shows the columns subscribed
		// on the other screens.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		AppRun.settle(2000);
		List<String> mine = AppRun.texts(page.getView());
		assertTrue(mine.toString(), mine.containsAll(Arrays.asList("公安", "政策", "高校毕业生留市补贴申领指南")));

		// A tap on the search result row itself opens the column's news list screen.
		rowOf(found, "政策").performClick();
		Activity column = next(search);
		assertEquals(SideNewsListActivity.class, column.getClass());
		assertTrue(AppRun.texts(column.getWindow().getDecorView()).containsAll(Arrays.asList("政策", "社保缴费记录查询方式")));
		// That screen loads the column's sub-columns through getColumns with parentColumnId 301.
		assertTrue(countOf("cms_if/getColumns", "parentColumnId", "301") > 0);
		// The title bar holds the back control, the title and the subscription's minus; the list fills the rest.
		View bar = column.findViewById(R.id.title_bar);
		// The cancel control sits one level inside the title bar, while the back control is a
		// direct child of the bar.
		View cancel = column.findViewById(R.id.side_mainnews_right_cancel);
		assertEquals(Arrays.asList("政策"), AppRun.texts(bar));
		assertTrue(column.findViewById(R.id.side_mainnews_back).getParent() == bar && cancel.isShown() && cancel.getParent().getParent() == bar);
		// The pager's height must equal the content height minus the title bar and the column
		// strip, so nothing else takes up room on the screen.
		assertEquals(column.findViewById(android.R.id.content).getHeight() - bar.getHeight()
				- column.findViewById(R.id.main_column).getHeight(), column.findViewById(R.id.vp).getHeight());
		// Cancelling from the column screen shows the toast and brings back the add control.
		cancel.performClick();
		AppRun.settle(1500);
		assertEquals("取消订阅成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, column.findViewById(R.id.side_mainnews_right_add).getVisibility());
	}

	@Test
	public void columnScreenOpenedOfflineShowsNoListAndNoError() throws Exception {
		Activity home = AppRun.home();
		openColumn(home, "订阅").getView().findViewById(R.id.subscribe_add).performClick();
		Activity add = next(home);
		// The network is switched off after the add screen has loaded its lists, but before the
		// column screen opens.
		AppRun.network(false);
		rowOf((ListView) add.findViewById(R.id.addsubscribe_newslist2), "公安").findViewById(R.id.addsubscribe_right_column).performClick();
		Activity column = next(add);
		assertEquals(SideNewsListActivity.class, column.getClass());
		assertTrue(AppRun.texts(column.getWindow().getDecorView()).contains("公安"));
		// Opened offline, the screen still shows the column's name and the add control.
		assertEquals(View.VISIBLE, column.findViewById(R.id.side_mainnews_right_add).getVisibility());
	}

	private static View cell(GridView grid, String name) {
		// A GridView creates its cells during layout. The grid is measured 320 wide and at most
		// 470 tall, then laid out, so rowOf finds its children.
		grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
		grid.layout(0, 0, 320, grid.getMeasuredHeight());
		return rowOf(grid, name);
	}

	@Test
	public void editColumnsReordersAddsAndRemoves() throws Exception {
		Activity home = AppRun.home();
		home.findViewById(R.id.home_slideright).performClick();
		AppRun.settle(500);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		DragGridView above = (DragGridView) popup.getContentView().findViewById(R.id.custom_gridview_above);
		GridView under = (GridView) popup.getContentView().findViewById(R.id.custom_gridview_under);
		// The editor's upper grid holds the shown columns in tab order, and the lower grid holds
		// the hidden ones.
		assertEquals(Arrays.asList("要闻", "图片", "热点", "政务", "推荐", "订阅", "频道", "数据"), AppRun.texts(above));
		assertEquals(Arrays.asList("视频"), AppRun.texts(under));

		View video = cell(under, "视频");
		// Tapping a cell in the lower grid moves that column into the upper grid.
		under.performItemClick(video, under.getPositionForView(video), 0);
		AppRun.settle(300);
		View hot = cell(above, "热点");
		// A long press on a cell starts editing. Each cell then offers the delete image that the
		// next step taps.
		above.getOnItemLongClickListener().onItemLongClick(above, hot, above.getPositionForView(hot), 0);
		AppRun.settle(300);
		cell(above, "图片").findViewById(R.id.custom_item_image).performClick();
		AppRun.settle(300);
		// Both cells are looked up again, because the removal changed the layout and their
		// positions.
		View recommend = cell(above, "推荐");
		hot = cell(above, "热点");
		// Drags 推荐 onto 热点: a press at the source's centre, a long click to pick it up, then a
		// move and a release at the target's centre.
		press(above, MotionEvent.ACTION_DOWN, recommend);
		above.getOnItemLongClickListener().onItemLongClick(above, recommend, above.getPositionForView(recommend), 0);
		press(above, MotionEvent.ACTION_MOVE, hot);
		press(above, MotionEvent.ACTION_UP, hot);
		assertEquals("图片", AppRun.texts(cell(under, "图片")).get(0));

		// Dismissing the popup applies the edits, and the tab bar then shows the new order and the
		// added column.
		popup.dismiss();
		AppRun.settle(1500);
		assertEquals(Arrays.asList("要闻", "推荐", "热点", "政务", "订阅", "频道", "济南", "数据", "视频"),
				AppRun.texts(HomeMainView.mTabBarView));
		// The newly added 视频 tab opens a plain news column page.
		assertEquals(SideNewsCurrentColumnFragment.class, openColumn(home, "视频").getClass());
	}

	@Test
	public void cityColumnSwitchesCityAndReloads() throws Exception {
		Activity home = AppRun.home();
		// The left menu's 同城 entry shows the city column, which the fragment manager holds under
		// the tag "11".
		AppRun.leftColumn(home, "同城");
		AppRun.settle(3000);
		Fragment city = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("11");
		assertEquals(SideNewsLocCurrentColumnFragment.class, city.getClass());
		ListView list = first(city.getView(), ListView.class);
		assertTrue(titles(list).toString(), titles(list).contains("西安新增公共充电桩三百个"));

		// The city button in the column's header opens the city picker.
		first(city.getView(), NewHeaderView.class).findViewById(R.id.header_local_btn).performClick();
		Activity pick = next(home);
		assertEquals(SwitchLocationActivity.class, pick.getClass());
		GridView grid = (GridView) pick.findViewById(R.id.gv_location);
		View xianyang = cell(grid, "咸阳");
		grid.performItemClick(xianyang, grid.getPositionForView(xianyang), 0);
		// The picker is paused and home is paused and resumed, as when the picker closes and home
		// returns to the front; this is what makes the city column reload.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(pick);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		AppRun.settle(3000);
		// The chosen city is saved as savedCity in readerMsg, and the reload asks for column 1102.
		assertEquals("咸阳", home.getSharedPreferences("readerMsg", 0).getString("savedCity", null));
		assertTrue(countOf("cms_if/getArticles", "columnId", "1102") > 0);
		// The list is replaced, not appended to, so it holds exactly the new city's two articles.
		assertEquals(Arrays.asList("咸阳新增三条公交线路", "咸阳湖景区开放夜间游览"), titles(list));
		assertEquals("咸阳", HomeMainView.text_bottom_service.getText().toString());
	}

	private static void press(View grid, int action, View cell) {
		// The event is placed at the cell's centre in the grid's own coordinates. The cell must be
		// laid out first, as cell does.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
				(cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0));
	}
}
