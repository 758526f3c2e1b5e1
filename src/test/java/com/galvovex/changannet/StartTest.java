/*
 * Checks which screen SplashActivity hands over to, read from the Intent it starts next. It goes
 * to the privacy terms until acceptPrivacy is 1 in the helpMsg preferences, to the quick-customize
 * guide while showHelp is 0, and to HomeSideShowActivity once both are 1. NewsServer's request log
 * and the files written show what a first start downloads. An offline start reaches the home shell
 * only after an earlier online start.
 */
package com.galvovex.changannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvovex.changannet.activity.FirstQuickCustomizeActivity;
import com.galvovex.changannet.activity.PrivacyActivity;
import com.galvovex.changannet.activity.SplashActivity;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** SplashActivity's start against the news server stand-in, one test a branch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
	}

	private Intent splash() throws Exception {
		// Gives the Intent the splash hands over to, or null when it starts none, as offline with
		// nothing stored.
		Activity splash = AppRun.start(new Intent(app, SplashActivity.class));
		return AppRun.waitForNext(splash, 30000);
	}

	private void helpMsg(int acceptPrivacy, int showHelp) {
		app.getSharedPreferences("helpMsg", 0).edit().putInt("acceptPrivacy", acceptPrivacy)
				.putInt("showHelp", showHelp).commit();
	}

	@Test
	public void privacyTermsComeFirstUntilAccepted() throws Exception {
		Intent next = splash();
		assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());

		Activity privacy = AppRun.start(next);
		privacy.findViewById(R.id.privacy_accept).performClick();
		assertEquals(1, app.getSharedPreferences("helpMsg", 0).getInt("acceptPrivacy", 0));
		next = AppRun.waitForNext(privacy, 5000);
		// Accepting returns to SplashActivity, which can now go past the terms.
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void firstInstallDownloadsAndOpensTheGuide() throws Exception {
		helpMsg(1, 0);
		Intent next = splash();
		assertEquals(FirstQuickCustomizeActivity.class.getName(), next.getComponent().getClassName());
		String asked = NewsServer.requests().toString();
		assertTrue(asked, asked.contains("getAppConfig"));
		assertTrue(asked, asked.contains("getColumns"));
		// A first install also writes the article template under the app's files directory.
		assertTrue(new File(app.getFilesDir(), "FounderReader/localClientTemplate/content_template.html").exists());

		Activity guide = AppRun.start(next);
		guide.findViewById(R.id.quick_customize_start).performClick();
		next = AppRun.waitForNext(guide, 5000);
		assertEquals(HomeSideShowActivity.class.getName(), next.getComponent().getClassName());
		// The guide's start button sets showHelp to 1, so later starts skip the guide.
		assertEquals(1, app.getSharedPreferences("helpMsg", 0).getInt("showHelp", 0));
	}

	@Test
	public void laterStartsOpenTheHomeShell() throws Exception {
		helpMsg(1, 1);
		Intent next = splash();
		assertEquals(HomeSideShowActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void offlineStartUsesWhatWasStored() throws Exception {
		helpMsg(1, 1);
		NewsServer.stop();
		AppRun.network(false);
		// With no server, no network and nothing stored, the splash starts nothing and shows the
		// network error toast.
		assertNull(splash());
		assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

		AppRun.startServer();
		AppRun.network(true);
		// This online start only stores what the offline start below reads.
		splash();
		NewsServer.stop();
		AppRun.network(false);
		Intent next = splash();
		assertEquals(HomeSideShowActivity.class.getName(), next.getComponent().getClassName());
	}
}
