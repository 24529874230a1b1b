/*
 * Base for Robolectric tests that run the real app against the server AppLauncher hosts. Before
 * each test it deletes the saved .info config file, records the application, gives it the post
 * service and reloads account data. After each test it resets YazhaiApplication's static login
 * state, releases the database manager, clears AppLauncher's list of open activities and deletes
 * the file again. Helpers start activities, wait for conditions, read toasts and log in a freshly
 * registered user; Answer turns request callbacks into values a test can wait on.
 */
package com.yz.yazhai;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.yz.stubs.server.AppLauncher;
import com.yz.stubs.server.AppServer;
import com.yz.yazhai.entities.LocalInfoEntity;
import com.yz.yazhai.entities.RegisterResultEntivity;
import com.yz.yazhai.entities.UserEntity;
import com.yz.yazhai.utils.HttpUtil;
import com.yz.yazhai.utils.UserAccountManager;
import com.yz.yazhai.utils.YzRequestCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The app under Robolectric against the stand-in server, as AppLauncher hosts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static final AppServer SERVER = AppLauncher.server();
	/**
	 * Seeded from the clock modulo 100000, so phone numbers differ between runs as well as between
	 * tests.
	 */
	private static final AtomicInteger NEXT = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

	protected Application app;

	@Before
	public void openApp() {
		new File("/sdcard/ldshowshow/config/.info").delete();
		app = RuntimeEnvironment.getApplication();
		AppLauncher.providePostService(app);
		UserAccountManager.alloc().reloadData();
	}

	@After
	public void closeApp() {
		YazhaiApplication.sIsLogin = false;
		YazhaiApplication.sUser = null;
		YazhaiApplication.sFlag = true;
		YazhaiApplication.sLoginExist = false;
		YazhaiApplication.sDBManager.release();
		AppLauncher.OPEN.clear();
		new File("/sdcard/ldshowshow/config/.info").delete();
	}

	/** A phone number no test has used yet. */
	protected static String newPhone() {
		// Eight zero-padded digits follow 138; for example, counter 42 gives 13800000042.
		return String.format("138%08d", NEXT.incrementAndGet());
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return AppLauncher.start(new Intent(app, cls));
	}

	protected static Activity follow() {
		return AppLauncher.follow();
	}

	/** Recreates the activity started last, keeping its saved state, as a rotation does. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T recreate() {
		// Takes the last entry of OPEN, so at least one activity must have been started.
		return (T) AppLauncher.OPEN.get(AppLauncher.OPEN.size() - 1).recreate().get();
	}

	protected static void waitFor(BooleanSupplier condition) {
		if (!AppLauncher.waitFor(condition)) {
			throw new AssertionError("the app did not get there in time");
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Registers a new account with an app profile through the app's own requests and logs it in. */
	protected UserEntity logInNewUser(String nickname) {
		final String phone = newPhone();
		YazhaiApplication.sLocalInfo.setPhone(phone);
		final AtomicReference<Object> answer = new AtomicReference<Object>();
		HttpUtil.Register("secret1", new Answer<RegisterResultEntivity>(answer) {});
		// Blocks until onSuccess or onFailure stores something in answer.
		waitFor(() -> answer.get() != null);
		// getAndSet(null) clears the shared holder so the next wait does not see this answer; a
		// failed request leaves a String or an exception here, and the cast then throws.
		RegisterResultEntivity account = (RegisterResultEntivity) answer.getAndSet(null);
		YazhaiApplication.sLocalInfo.setUuid(account.getUuid());
		YazhaiApplication.sLocalInfo.setSsid(account.getSsid());
		HttpUtil.LocalRegister(nickname, new Answer<LocalInfoEntity>(answer) {});
		waitFor(() -> answer.get() != null);
		// The app server's uuid is stored as the yzid, separate from the account service's uuid
		// and ssid.
		YazhaiApplication.sLocalInfo.setYzid(((LocalInfoEntity) answer.getAndSet(null)).getUuid());
		YazhaiApplication.sIsLogin = true;
		HttpUtil.query(new Answer<UserEntity>(answer) {});
		waitFor(() -> answer.get() != null);
		YazhaiApplication.setUser((UserEntity) answer.get());
		return YazhaiApplication.sUser;
	}

	/** Keeps a request's answer; made as an anonymous subclass so that the answer's type is known. */
	protected static class Answer<T> extends YzRequestCallBack<T> {
		private final AtomicReference<Object> mAnswer;

		public Answer(AtomicReference<Object> answer) {
			mAnswer = answer;
		}

		@Override
		public void onSuccess(T object) {
			mAnswer.set(object);
		}

		@Override
		public void onFailure(HttpException e, String msg) {
			// A failure also fills the holder, with the exception or else the message, so waits
			// end on failure too.
			mAnswer.set(e == null ? msg : e);
		}
	}
}
