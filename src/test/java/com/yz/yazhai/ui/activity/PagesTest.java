/*
 * Opens several secondary screens and checks what they show. These are the system messages list
 * reached from the main screen with its paging footer, the story and agreement texts from the menu
 * and login screens, and the WeChat entry activity. text() gathers every text under an activity's
 * decor view with AppLauncher.texts, so a check matches anywhere on the screen.
 */
package com.yz.yazhai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.yz.pnxy.wxapi.WXEntryActivity;
import com.yz.share.R;
import com.yz.stubs.server.AppLauncher;
import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.ui.MainActivity;
import com.yz.yazhai.ui.fragment.datalist.SysMsgFragment;

import org.junit.Test;

import java.util.List;

public class PagesTest extends AppTestCase {

	@Test
	public void systemMessagesShowTheNotices() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.btn_content_fragment_msg).performClick();
		SystemMsgActivity msg = (SystemMsgActivity) follow();
		SysMsgFragment notices = (SysMsgFragment) msg.getSupportFragmentManager()
				.findFragmentById(R.id.ll_activity_system_msg_content);
		// The notices load from the server, so the test waits for data before reading the texts.
		waitFor(() -> notices.mDatas.size() > 0);
		List<String> texts = AppLauncher.texts(notices.getView());
		assertTrue(texts.toString(), texts.contains("欢迎来到雅宅") && texts.contains("社区公约"));

		// 下一页: 只有两条通知, 提示没有更多
		View footer = notices.mXListView.getAdapter().getView(notices.mXListView.getAdapter().getCount() - 1, null,
				notices.mXListView);
		// The footer is the adapter's last item, and tapping it asks for a next page that is
		// empty, so the list stays at two notices.
		footer.performClick();
		waitFor(() -> "歇会儿，抽根烟再来!".equals(toast()));
		assertEquals(2, notices.mDatas.size());
	}

	/** 界面重建 (如旋转) 后只有一个消息列表 */
	@Test
	public void aRecreatedSystemMessagesScreenShowsOneList() {
		start(SystemMsgActivity.class);
		SystemMsgActivity again = recreate();
		// One fragment after recreation means the list is not added a second time.
		assertEquals(1, again.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void storyAndAgreementShowTheirText() {
		MainActivity main = start(MainActivity.class);
		main.getSupportFragmentManager().findFragmentByTag("LeftFragment").getView()
				.findViewById(R.id.rl_sliding_story).performClick();
		Activity story = follow();
		assertTrue(story instanceof StoryActivity);
		assertTrue(text(story).contains("压寨是一个说说心里话的地方"));

		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.iv_login_user_agreement).performClick();
		Activity agreement = follow();
		assertTrue(agreement instanceof AgreementActivity);
		assertTrue(text(agreement).contains("使用压寨前，请读完本协议"));
	}

	/** 微信回调入口: 替身的 WXCallbackActivity 打开后即关闭 */
	@Test
	public void weChatEntryOpensOnTheCallbackScreen() {
		// The entry activity is already finishing right after it starts.
		WXEntryActivity entry = start(WXEntryActivity.class);
		assertTrue(entry.isFinishing());
	}

	private static String text(Activity activity) {
		return AppLauncher.texts(activity.getWindow().getDecorView()).toString();
	}
}
