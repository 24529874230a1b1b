/*
 * Drives MainActivity at start-up and after it is rebuilt. The start-up update check runs against
 * a server that reports a newer APK, and the side menu shows its news marker. The post service is
 * started and bound, the two bottom tabs switch, and a rebuilt activity holds the right number of
 * fragments. The tests share AppTestCase's SERVER, app and helpers. The APK version code is
 * changed only for the first launch and is restored in a finally block, so later tests see the
 * default.
 */
package com.yz.yazhai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yz.share.R;
import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.service.PostService;
import com.yz.yazhai.ui.fragment.ContentFragment;
import com.yz.yazhai.ui.fragment.LeftFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTestCase {

	@Test
	public void mainScreenShowsTabsAndMenuChecksForUpdateAndBindsPostService() {
		// The server reports version code 1000 so that the start-up check finds a newer APK, which
		// the dialog assertion below needs.
		SERVER.setApkVersionCode(1000);
		MainActivity main;
		try {
			main = start(MainActivity.class);
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
		} finally {
			// Restores the version code from the stub.apk.versionCode system property, or 1 when
			// it is unset, even if start or waitFor throws.
			SERVER.setApkVersionCode(Integer.getInteger("stub.apk.versionCode", 1));
		}
		// 开始时的更新检查: 有新版本时弹出下载框, 侧滑菜单显示提示
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_appload_dialog_sure).isShown());
		FragmentManager fm = main.getSupportFragmentManager();
		Fragment left = fm.findFragmentById(R.id.menu_frame);
		assertTrue(left instanceof LeftFragment);
		assertEquals(View.VISIBLE, left.getView().findViewById(R.id.iv_sliding_hasnews).getVisibility());

		// 发帖服务已启动并绑定
		assertEquals(PostService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNotNull(main.mPostBinder);

		// 底部tab: 首页 / 空间
		ContentFragment content = (ContentFragment) fm.findFragmentById(R.id.content_frame);
		FragmentManager children = content.getChildFragmentManager();
		Fragment first = children.findFragmentByTag("FirstPageFragment");
		assertTrue(first.isVisible());
		// tabs() keeps only LinearLayout children, so index 0 is 首页 and index 1 is 空间 as long as
		// the bottom bar keeps that order.
		List<View> tabs = tabs((ViewGroup) main.findViewById(R.id.view_content_fragment_bottom));
		tabs.get(1).performClick();
		// The zone fragment is looked up only after the tap, so the test waits for it to exist
		// before it waits for it to be visible.
		waitFor(() -> children.findFragmentByTag("ZonePageFragment") != null);
		Fragment zone = children.findFragmentByTag("ZonePageFragment");
		waitFor(zone::isVisible);
		assertTrue(first.isHidden());
		tabs.get(0).performClick();
		waitFor(first::isVisible);
		assertFalse(zone.isVisible());
	}

	@Test
	public void aRecreatedMainScreenKeepsOneContentAndOneMenu() {
		start(MainActivity.class);
		MainActivity again = recreate();
		List<Fragment> added = again.getSupportFragmentManager().getFragments();
		// Only the content fragment and the menu may be present, so adding them a second time on
		// recreation would make this count larger than 2.
		assertEquals(2, added.size());
		assertTrue(added.contains(again.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
	}

	/**
	 * Collects the tab views in layout order from the LinearLayout children of the bottom bar's
	 * first child, skipping children of any other type.
	 */
	private static List<View> tabs(ViewGroup bottom) {
		ViewGroup root = (ViewGroup) bottom.getChildAt(0);
		List<View> tabs = new ArrayList<View>();
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof LinearLayout) {
				tabs.add(root.getChildAt(i));
			}
		}
		return tabs;
	}
}
