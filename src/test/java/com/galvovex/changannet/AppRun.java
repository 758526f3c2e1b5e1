package com.galvovex.changannet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import newsserver.NewsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a run: starts an activity under Robolectric, lets the main looper and the
 * app's background threads work, and follows each activity the app starts.
 */
public class AppRun {

	/** Starts the news server stand-in on the port of the app's server setting. */
	public static void startServer() throws java.io.IOException {
		String address = RuntimeEnvironment.getApplication().getString(R.string.app_global_address);
		NewsServer.start(android.net.Uri.parse(address).getPort());
	}

	/**
	 * Sets the device's network: Wi-Fi connected, or none. Robolectric's default network has no
	 * type name, which a device's never lacks.
	 */
	public static void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (connected) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
					true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", "WIFI");
		}
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Idles the main looper until the activity has started another one or finished, at most ms. */
	public static Intent waitForNext(Activity activity, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			if (activity.isFinishing()) {
				return null;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * The app's start as a returning user (privacy terms accepted, guide seen): SplashActivity
	 * downloads from the running stand-in and opens the home shell, which is returned settled.
	 */
	public static Activity home() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("helpMsg", 0).edit()
				.putInt("acceptPrivacy", 1).putInt("showHelp", 1).commit();
		Activity splash = start(new Intent(RuntimeEnvironment.getApplication(),
				Class.forName("com.galvovex.changannet.activity.SplashActivity")));
		Activity home = start(waitForNext(splash, 30000));
		settle(2000);
		return home;
	}

	/** The fragment shown in the main view of the home shell or of the side-menu shell; or null. */
	public static Fragment shown(Activity home) {
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			if ((f.getId() == R.id.home_side_container || f.getId() == R.id.side_show_container) && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	/** Opens the home's left column menu and taps the top column named name in it. */
	public static void leftColumn(Activity home, String name) {
		com.galvovex.changannet.firstissue.HomeSideShowView moveView = ReflectionHelpers.getField(home, "moveView");
		moveView.moveToLeft(false);
		settle(300);
		android.widget.ListView list = (android.widget.ListView) home.findViewById(R.id.home_left_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((com.galvovex.changannet.bean.Column) list.getAdapter().getItem(i)).getColumnName())) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError(name + " is not in the left column menu");
	}

	/** Lets the looper and background work run for ms. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		return controller.setup().get();
	}

	/** Starts the screen that intent opens and returns its visible texts once it has loaded. */
	public static List<String> textsOf(Intent intent) throws ClassNotFoundException {
		Activity activity = start(intent);
		settle(3000);
		return texts(activity.getWindow().getDecorView());
	}

	/** The first view under root, all of it visible, whose trimmed text is text; or null. */
	public static View find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the visible text views under a view. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(texts(group.getChildAt(i)));
			}
		}
		return out;
	}

	/**
	 * Lets an ActivityGroup's LocalActivityManager embed its screens. It launches through
	 * ActivityThread.performLaunchActivity, whose SDK-sandbox check needs the thread's system context
	 * and a package manager answering getSdkSandboxPackageName, neither of which Robolectric gives;
	 * with that platform flag off the launch runs as on a device without it.
	 */
	public static void embedActivities() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(
				ReflectionHelpers.<FeatureFlags>getStaticField(Flags.class, "FEATURE_FLAGS"));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Draws the activity's window into a PNG. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
