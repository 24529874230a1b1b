/*
 * Walks the profile editor as a logged-in user, opening it from the zone page's face image. It
 * changes face, sex, birthday, comment and describe answers through their dialogs and child
 * activities, waits until the server holds every change, then logs out. Child activities started
 * for a result are answered by hand with answer(), which also checks the request code. Smaller
 * tests cover a describe answer confirmed just before tapping next, a non-back key after a new
 * face, and a camera photo found after the editor is recreated.
 */
package com.yz.yazhai.ui.activity;

import static com.yz.yazhai.ui.activity.RegisterActivityTest.click;
import static com.yz.yazhai.ui.activity.RegisterActivityTest.type;
import static com.yz.yazhai.ui.fragment.mainpage.ZonePageFragmentTest.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.share.R;
import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.UserBaseInfo;
import com.yz.yazhai.entities.UserEntity;
import com.yz.yazhai.ui.MainActivity;
import com.yz.yazhai.ui.fragment.mainpage.ZonePageFragment;
import com.yz.yazhai.ui.fragment.mainpage.ZonePageFragmentTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** 编辑资料: 头像、性别、生日、宣言、性格爱好, 退出登录 */
public class EditorInfoActivityTest extends AppTestCase {

	/** Answers the next activity the editor started for a result, checking its request code. */
	private static void answer(EditorInfoActivity editor, int requestCode, int resultCode, Intent data) {
		// Takes the next unanswered request from the shadow's queue, so answers must come in the
		// order the editor asked for them.
		ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(requestCode, asked.requestCode);
		shadowOf(editor).receiveResult(asked.intent, resultCode, data);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void editTheProfileThenLogOut() {
		// The nickname is built from the tail of a fresh phone number, with the first six digits
		// dropped, so that it differs between tests.
		String nickname = "编" + newPhone().substring(6);
		UserEntity before = logInNewUser(nickname);
		MainActivity main = start(MainActivity.class);
		// Waits until sUser is a different object from the one logInNewUser returned, meaning the
		// main screen has loaded the user again.
		waitFor(() -> YazhaiApplication.sUser != before);
		ZonePageFragment zone = ZonePageFragmentTest.openZone(main);
		zone.getView().findViewById(R.id.iv_spacepage_fragment_faceimg).performClick();
		EditorInfoActivity editor = (EditorInfoActivity) follow();
		assertEquals(nickname, text(editor, R.id.txt_editorinfo_activity_nickname));

		click(editor, R.id.group_editorinfo_activity_face);
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_face_img_dialog_album).performClick();
		// Request 1 answers the album pick with a media URI. The editor then asks to crop, and
		// request 3 answers that with a 150x150 bitmap in the data extra.
		answer(editor, 1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		answer(editor, 3, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		click(editor, R.id.group_editorinfo_activity_sex);
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_sex_dialog_male).performClick();
		assertEquals("上厕所去女厕所对面", text(editor, R.id.txt_editorinfo_activity_sex));

		click(editor, R.id.group_editorinfo_activity_birth);
		Dialog date = ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.datepicker_date_dialog)).updateDate(1995, 2, 19);
		date.findViewById(R.id.btn_date_dialog_sure).performClick();
		assertEquals("1995-3-19", text(editor, R.id.txt_editorinfo_activity_birth));
		assertEquals("双鱼座", text(editor, R.id.txt_editorinfo_activity_constellation));

		click(editor, R.id.group_editorinfo_activity_comment);
		CommentActivity comment = (CommentActivity) follow();
		type(comment, R.id.et_comment_activity_comment, "我就是我");
		click(comment, R.id.ll_comment_activity_save);
		// The comment screen's own result code and intent are passed back under request 4.
		answer(editor, 4, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		assertEquals("我就是我", text(editor, R.id.txt_editorinfo_activity_comment));

		click(editor, R.id.group_editorinfo_activity_describe);
		DescribeActivity describe = (DescribeActivity) follow();
		type(describe, R.id.et_describe_activity_answer, "某明星");
		click(describe, R.id.btn_describe_activity_sure);
		// mCount becomes 1 once the first answer is saved, and the five next taps then reach the
		// question that is answered with 北京.
		waitFor(() -> describe.mCount == 1);
		for (int i = 1; i < 6; i++) {
			click(describe, R.id.btn_describe_activity_nextone);
		}
		type(describe, R.id.et_describe_activity_answer, "北京");
		click(describe, R.id.btn_describe_activity_sure);
		// After the second answer the describe screen finishes by itself, and its result is passed
		// back under request 5.
		waitFor(describe::isFinishing);
		answer(editor, 5, shadowOf(describe).getResultCode(), shadowOf(describe).getResultIntent());
		assertEquals("最讨厌的明星：某明星\n最不喜欢的城市：北京", text(editor, R.id.txt_editorinfo_activity_describe));

		// Polls the server copy through query() until every change is stored; a face value
		// starting with http means the server holds a URL for the new face.
		waitFor(() -> {
			UserEntity held = query();
			UserBaseInfo base = held.getBaseInfo();
			return base.getSex() == 1 && "1995-3-19".equals(base.getBirth()) && "我就是我".equals(base.getComment())
					&& base.getFaceimg().startsWith("http") && "某明星".equals(held.getExtendInfo().getHateStar())
					&& "北京".equals(held.getExtendInfo().getHateCity());
		});

		click(editor, R.id.btn_editorinfo_activity_logout);
		// Runs the work queued on the main looper so that logout's updates are applied before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(YazhaiApplication.sIsLogin);
		assertNull(YazhaiApplication.sUser);
		assertNull(YazhaiApplication.sLocalInfo.getUuid());
		// The zone page that stayed open has its nickname cleared by the logout.
		assertEquals("", ((TextView) zone.getView().findViewById(R.id.txt_spacepage_fragment_nickname)).getText().toString());
	}

	/** 确认后不等服务器回答就点下一个: 答案仍记在它的问题下, 也不跳过下一题 */
	@Test
	public void anAnswerStaysWithItsQuestionWhenNextIsTappedEarly() {
		logInNewUser("述" + newPhone().substring(6));
		DescribeActivity describe = start(DescribeActivity.class);
		type(describe, R.id.et_describe_activity_answer, "某明星");
		click(describe, R.id.btn_describe_activity_sure);
		click(describe, R.id.btn_describe_activity_nextone);
		// The answer may be recorded in slot 0 or slot 1 depending on timing, so both are
		// searched; mCount of 1 shows it was counted once.
		waitFor(() -> (describe.mAnswers[0] + describe.mAnswers[1]).contains("某明星"));
		assertEquals("某明星", YazhaiApplication.sUser.getExtendInfo().getHateStar());
		assertEquals(1, describe.mCount);
	}

	/** 换了头像后按音量键等其他键, 仍留在这一页: 头像的图不被回收 */
	@Test
	public void anotherKeyLeavesTheNewFaceShown() {
		logInNewUser("键" + newPhone().substring(6));
		EditorInfoActivity editor = start(EditorInfoActivity.class);
		// Calls onActivityResult directly with request 3 and a bitmap, as the crop step would
		// deliver it.
		editor.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		// A volume key must not be handled as leaving the page, so the face bitmap has to stay
		// unrecycled and shown.
		editor.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		ImageView face = (ImageView) editor.findViewById(R.id.iv_editorinfo_activity_faceimg);
		assertFalse(((BitmapDrawable) face.getDrawable()).getBitmap().isRecycled());
	}

	/** 相机打开时界面被重建 (如旋转): 拍好的照片仍被找到并裁剪 */
	@Test
	public void aPhotoTakenWhileTheScreenIsRecreatedIsCropped() throws Exception {
		logInNewUser("拍" + newPhone().substring(6));
		EditorInfoActivity editor = start(EditorInfoActivity.class);
		// 头像对话框的拍照: 照片存到外部存储根目录下 getImgName() 的名字
		File photo = new File(Environment.getExternalStorageDirectory(), editor.getImgName());
		// The file must exist before the result arrives, since the recreated editor finds the
		// photo only by this name.
		photo.getParentFile().mkdirs();
		photo.createNewFile();
		EditorInfoActivity again = recreate();
		// Request 2 comes back with no intent, so the rebuilt editor must derive the photo's path
		// by itself and start the crop with its file URI.
		again.onActivityResult(2, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(photo), shadowOf(again).getNextStartedActivityForResult().intent.getData());
	}
}
