/*
 * Tests the upgrade row of the left menu against the test server. While the server's version is
 * not newer, a no-new-version dialog must show, and its button must close it. With the server's
 * version code set to 1000, the download dialog must show; confirming it must close it and end in
 * an ACTION_VIEW intent for the downloaded APK on external storage. dialogShows tells the two
 * dialogs apart by the button each one holds.
 */
package com.yz.yazhai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.yz.share.R;
import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class UpdateManagerTest extends AppTestCase {

	@Test
	public void upgradeRowTellsNoNewVersionOrDownloadsTheApk() {
		MainActivity main = start(MainActivity.class);
		View upgrade = main.getSupportFragmentManager().findFragmentByTag("LeftFragment").getView()
				.findViewById(R.id.rl_sliding_upgrade);

		// 服务器的最新版本不比本应用新: "当前为最新版本"
		upgrade.performClick();
		waitFor(() -> dialogShows(R.id.btn_no_new_version_sure));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no_new_version_sure).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		SERVER.setApkVersionCode(1000);
		try {
			upgrade.performClick();
			waitFor(() -> dialogShows(R.id.btn_appload_dialog_sure));
		} finally {
			// Restores the server's version in finally, from the system property
			// stub.apk.versionCode or else 1, so later tests see the old version even if the wait
			// fails.
			SERVER.setApkVersionCode(Integer.getInteger("stub.apk.versionCode", 1));
		}
		Dialog download = ShadowDialog.getLatestDialog();
		download.findViewById(R.id.btn_appload_dialog_sure).performClick();
		assertFalse(download.isShowing());

		// 下载完成后打开安装
		File apk = new File(Environment.getExternalStorageDirectory() + "/yazhai1.1000.apk");
		Intent[] install = new Intent[1];
		// A one-element array lets the lambda keep the intent it finds, since captured locals must
		// be effectively final.
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals(Uri.fromFile(apk).getPath(), install[0].getData().getPath());
		// The downloaded APK must be exactly 64 × 1024 = 65536 bytes long.
		assertEquals(64 * 1024, apk.length());
	}

	private static boolean dialogShows(int buttonId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A shown dialog that does not contain the button does not count, so an earlier dialog
		// still on screen cannot satisfy the wait.
		return dialog != null && dialog.isShowing() && dialog.findViewById(buttonId) != null;
	}
}
