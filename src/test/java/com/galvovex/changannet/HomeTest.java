/*
 * Checks under Robolectric that starting the app reaches the home screen through AppRun.home(),
 * then inspects it three ways: the page shown and its texts, a click on each bottom tab, and the
 * side view reached by reflection. Each test starts its own home activity, so no test depends on
 * another's clicks.
 */
package com.galvovex.changannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.galvovex.changannet.digital.epaper.ui.EpaperFragment;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.sideshow.SideFuliOutWebViewFragment;
import com.galvovex.changannet.sideshow.SideNewDiscloseFragment;
import com.galvovex.changannet.sideshow.SideNewsMorePageFragment;
import com.galvovex.changannet.sideshow.SideXHLocalServiceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The start reaches the home shell: bottom tabs, the news tab's columns and list, the left menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

	@Test
	public void newsTabShowsColumnsAndArticlesFromTheServer() throws Exception {
		Activity home = AppRun.home();
		// The news tab must be the page shown before any tab is touched.
		assertTrue(AppRun.shown(home) instanceof SideNewsMorePageFragment);
		List<String> texts = AppRun.texts(home.getWindow().getDecorView());
		// Column names plus one article title; the title can only appear once the article list has
		// loaded.
		for (String name : new String[] { "要闻", "图片", "热点", "跨境电商业务量持续增长" }) {
			assertTrue(name + " in " + texts, texts.contains(name));
		}
	}

	@Test
	public void eachBottomTabOpensItsFragment() throws Exception {
		Activity home = AppRun.home();
		// Each row pairs a tab's view id with the fragment class expected after its click; the
		// news tab comes last, so the loop also checks going back to the first page.
		Object[][] tabs = { { R.id.bottom_politicalsituation, SideFuliOutWebViewFragment.class },
				{ R.id.bottom_service, SideXHLocalServiceFragment.class }, { R.id.bottom_digital, EpaperFragment.class },
				{ R.id.bottom_disclose, SideNewDiscloseFragment.class }, { R.id.bottom_news, SideNewsMorePageFragment.class } };
		for (Object[] tab : tabs) {
			home.findViewById((Integer) tab[0]).performClick();
			// The wait lets the fragment switch finish before the shown page is read.
			AppRun.settle(500);
			assertEquals(tab[1], AppRun.shown(home).getClass());
		}
	}

	@Test
	public void leftMenuListsTheTopColumns() throws Exception {
		Activity home = AppRun.home();
		// Private fields are read by name, so renaming moveView or leftView in the activity breaks
		// this test at run time, not at compile time.
		HomeSideShowView moveView = ReflectionHelpers.getField(home, "moveView");
		moveView.moveToLeft(false);
		// Waits before reading the state so a move still in progress has finished.
		AppRun.settle(300);
		assertEquals(HomeSideShowView.STATE_LEFT, moveView.getNowState());
		View left = ReflectionHelpers.getField(home, "leftView");
		List<String> texts = AppRun.texts(left);
		for (String name : new String[] { "新闻", "机构", "省份", "友吧", "报料" }) {
			assertTrue(name + " in " + texts, texts.contains(name));
		}
	}
}
