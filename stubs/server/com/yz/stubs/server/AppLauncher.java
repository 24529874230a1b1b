/*
 * Stand-in for the phone that hosts the app: Robolectric is the host here. It starts the stand-in
 * server (AppServer) on loopback, points the app's server settings (HttpUrls) at it and runs the
 * app from the manifest's launcher activity with the manifest's application class. It does the
 * host's part and no more: it creates the launcher activity, runs the app's own timers and
 * callbacks, creates the service the app binds, follows each activity the app starts and prints
 * each screen it reaches. Once the first opening has settled it opens the app a second time from
 * the launcher, keeping the app's data, as a person reopening it would. No taps are scripted.
 *
 * Run: mvn -q test -Dtest=AppLauncher
 */
package com.yz.stubs.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yz.yazhai.service.PostService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	private static AppServer sServer;

	/** Starts the server once and points the app's settings at it, before the app reads them. */
	public static synchronized AppServer server() {
		if (sServer == null) {
			sServer = AppServer.start(0);
			String head = "http://127.0.0.1:" + sServer.getPort();
			System.setProperty("yazhai.server", head);
			System.setProperty("yazhai.accounts", head);
		}
		return sServer;
	}

	static {
		server();
	}

	/** The host creates the service the app binds and hands its binder on. */
	public static void providePostService(Application app) {
		Intent intent = new Intent(app, PostService.class);
		PostService service = Robolectric.buildService(PostService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, PostService.class), service.onBind(intent));
	}

	/** Runs the app's main thread for the given time of its clock, letting network answers arrive. */
	public static void run(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(5);
		}
	}

	/** Runs the app's main thread until the condition holds, for 10 s of real time at most. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(10);
		}
		return false;
	}

	/** Creates the activity the app asked for, as the host does. */
	public static <T extends Activity> T start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
			OPEN.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Follows every activity the app has started since the last call; returns the last one. */
	public static Activity follow() {
		Application app = RuntimeEnvironment.getApplication();
		Activity last = null;
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() != null) {
				last = start(next);
			}
		}
		return last;
	}

	/** The texts a screen shows. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(texts(group.getChildAt(i)));
			}
		}
		return texts;
	}

	public static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<ActivityController<? extends Activity>>();

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private final Map<Activity, String> mPrinted = new HashMap<Activity, String>();

	@Test
	public void launch() {
		Application app = RuntimeEnvironment.getApplication();
		providePostService(app);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("stand-in server at http://127.0.0.1:" + server().getPort());
		open(launcher, "first");
		for (ActivityController<? extends Activity> controller : OPEN) {
			if (!controller.get().isFinishing()) {
				controller.get().finish();
			}
		}
		run(1000);
		open(launcher, "second");
	}

	private void open(Intent launcher, String time) {
		System.out.println("== The app is opened from the launcher (" + time + " time)");
		start(launcher);
		for (int step = 0; step < 120; step++) {
			run(100);
			follow();
			for (ActivityController<? extends Activity> controller : OPEN) {
				Activity activity = controller.get();
				if (activity.isFinishing()) {
					continue;
				}
				String screen = activity.getClass().getSimpleName() + ": "
						+ texts(activity.getWindow().getDecorView());
				if (!screen.equals(mPrinted.get(activity))) {
					mPrinted.put(activity, screen);
					System.out.println(screen);
				}
			}
		}
	}
}
