/*
 * Robolectric test of SplashActivity's two start paths: on first run the guide pager shows, on a
 * later run the main screen opens once the splash delay ends. A second test stores an account,
 * clears the login state and checks that the splash screen logs the account in by itself and opens
 * MainActivity only once.
 */
package com.yz.yazhai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yz.share.R;
import com.yz.stubs.server.AppLauncher;
import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.ui.MainActivity;
import com.yz.yazhai.ui.view.DepthPageTransformer;
import com.yz.yazhai.ui.view.GuideViewPager;
import com.yz.yazhai.utils.Account;
import com.yz.yazhai.utils.UserAccountManager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SplashActivityTest extends AppTestCase {

	@Test
	public void firstRunShowsTheGuideAndALaterRunOpensTheMainScreen() {
		SplashActivity first = start(SplashActivity.class);
		// Runs the app's clock past the splash delay before the guide is read.
		AppLauncher.run(3100);
		GuideViewPager guide = (GuideViewPager) first.findViewById(R.id.vp_splash_activity_guide);
		// The guide has four pages and uses a DepthPageTransformer, read by reflection as the
		// pager keeps it in a private field.
		assertEquals(4, guide.getAdapter().getCount());
		assertTrue(ReflectionHelpers.getField(guide, "mPageTransformer") instanceof DepthPageTransformer);
		assertTrue(AppLauncher.texts(guide).contains("我叛逆，我存在"));

		// Same test, second start: the first run is now recorded, so the guide is skipped.
		SplashActivity later = start(SplashActivity.class);
		AppLauncher.run(3100);
		assertTrue(later.isFinishing());
		assertTrue(follow() instanceof MainActivity);
	}

	@Test
	public void aRememberedAccountLogsInByItself() {
		logInNewUser("splash" + newPhone().substring(5));
		String yzid = YazhaiApplication.sLocalInfo.getYzid();
		String phone = YazhaiApplication.sLocalInfo.getPhone();
		// Saves the account with its password so the splash screen has one to log in with.
		UserAccountManager.alloc().notifyAccountLogin(Account.getInstance(phone, "secret1"));
		YazhaiApplication.sIsLogin = false;
		// Clearing the ids makes the restored yzid proof that the automatic login took place.
		YazhaiApplication.sLocalInfo.setUuid("");
		YazhaiApplication.sLocalInfo.setYzid("");
		// Marks the guide as seen so the splash screen takes the login path instead.
		app.getSharedPreferences("guide", 0).edit().putBoolean("isUsed", true).commit();

		start(SplashActivity.class);
		waitFor(() -> YazhaiApplication.sIsLogin);
		assertEquals(yzid, YazhaiApplication.sLocalInfo.getYzid());

		// the main screen opens once, not again when the splash delay ends
		AppLauncher.run(3100);
		int mains = 0;
		Intent next;
		// Drains every started activity and counts those that are MainActivity.
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
				mains++;
			}
		}
		assertEquals(1, mains);
	}
}
