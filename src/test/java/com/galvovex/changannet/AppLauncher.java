package com.galvovex.changannet;

import android.app.Activity;
import android.content.Intent;

import com.galvovex.changannet.activity.SplashActivity;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.sideshow.SideShowActivity;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): runs the news server stand-in and the app from SplashActivity,
 * following each activity the app starts until the home screen. Prints each screen's class and
 * visible texts and writes its PNG into target/screens/. Where a screen waits for the user (the
 * privacy terms, the quick-customize guide), it presses the button a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	private static final String[][] USER_STEPS = { { "PrivacyActivity", "privacy_accept" },
			{ "FirstQuickCustomizeActivity", "quick_customize_start" } };

	@Test
	public void launch() throws Exception {
		AppRun.startServer();
		AppRun.network(true);
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
			for (int n = 1; intent != null && n <= 10; n++) {
				Activity activity = AppRun.start(intent);
				boolean home = activity instanceof HomeSideShowActivity || activity instanceof SideShowActivity;
				AppRun.settle(home ? 4000 : 1000);
				System.out.println("== screen " + n + ": " + activity.getClass().getName());
				System.out.println("   " + AppRun.texts(activity.getWindow().getDecorView()));
				AppRun.screenshot(activity, new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png"));
				if (home) {
					System.out.println("== the home screen is reached");
					return;
				}
				for (String[] step : USER_STEPS) {
					if (activity.getClass().getSimpleName().equals(step[0])) {
						int id = activity.getResources().getIdentifier(step[1], "id", activity.getPackageName());
						System.out.println("   (the user presses " + step[1] + ")");
						activity.findViewById(id).performClick();
					}
				}
				intent = AppRun.waitForNext(activity, 30000);
			}
			System.out.println("== the app started no further screen");
		} finally {
			NewsServer.stop();
		}
	}
}
