/*
 * Shows and edits the signed-in user's profile: nickname, id, avatar, love declaration, birth date
 * with derived star sign, sex and the list of trait answers. onCreate binds the views, then
 * query() renders from the cached YazhaiApplication user or fetches it first. Each edit path
 * (dialogs, child activities for request codes 4 and 5, the date picker, and the pick/shoot, crop
 * and save chain for codes 1 to 3) writes the new value into the shared user object, sends it to
 * the server and calls changeFlag(). On leaving by the back button or back key, a raised flag
 * sends local broadcast 80.
 */
package com.yz.yazhai.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.constant.Message;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.entities.UploadImgResult;
import com.yz.yazhai.entities.UserBaseInfo;
import com.yz.yazhai.entities.UserEntity;
import com.yz.yazhai.entities.UserExtendInfo;
import com.yz.yazhai.ui.activity.base.BaseFragmentActivity;
import com.yz.yazhai.ui.dialog.DateDialog;
import com.yz.yazhai.ui.dialog.FaceImgDialog;
import com.yz.yazhai.ui.dialog.SexDialog;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.ui.view.CircleImageView;
import com.yz.yazhai.utils.DialogUtils;
import com.yz.yazhai.utils.HttpUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 编辑个人资料
 *
 */
public class EditorInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Raised by changeFlag() after any edit, and after a fresh fetch in query(). It decides
	 * whether leaving the screen sends broadcast 80.
	 */
	boolean mUpdateFlag = false;
	private TextView m_txtNickname; // 昵称
	private TextView m_txtId; // 鸭脂号

	private CircleImageView m_ivFaceimg; // 头像
	private TextView m_txtComment; // 爱情宣言
	TextView m_txtBirth; // 出生日期
	private TextView mtxtSex; // 性别
	private TextView m_txtDescribe; // 性格描述
	private TextView m_txtConstellation; // 星座
	private TextView m_txtDescribeNo;// 性格描述为空时
	private TextView m_txtCommentNo;// 爱情宣言为空时

	/**
	 * Set by getImgName(). Request code 2 rebuilds the photo path from it, so getImgName() must
	 * run before that result arrives. It is kept in the saved state, as the screen may be
	 * recreated while the camera is open.
	 */
	private String mImgName;// 照片名称
	/**
	 * Holds the cropped avatar bitmap from setPicToView. It is recycled on every exit path: back
	 * button, logout and onKeyDown.
	 */
	private Bitmap mPhoto;// 头像
	/**
	 * Dismissed in both branches of setDescribe(), the last step of setData().
	 */
	private Dialog mDialog;

	/**
	 * Static launcher. The caller's context starts the activity, with no extras.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, EditorInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mImgName = savedInstanceState.getString("img_name");
		}

		setContentView(R.layout.activity_editorinfo);

		// mDialog must exist before query() because setData() can run synchronously here and ends
		// in setDescribe(), which dismisses it. initView() must also run first so the TextViews
		// are bound.
		mDialog = DialogUtils.getDialog(this);
		initView();
		query();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("img_name", mImgName);
	}

	private void query() {

		// With a cached user the screen renders at once and the flag stays false. Otherwise the
		// user is fetched, stored through setUser and rendered. The flag is then raised, so
		// leaving this screen still sends broadcast 80.
		if (YazhaiApplication.sUser != null) {
			setData();
		} else {
			HttpUtil.query(new YzRequestCallBack<UserEntity>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// On failure only a toast is shown. setData() and therefore setDescribe() do
					// not run.
					ToastUtil.showShort(getApplicationContext(),
							R.string.no_network);
				}

				@Override
				public void onSuccess(UserEntity userEntity) {
					if (userEntity == null) {
						onFailure(null, null);
						return;
					}
					mUpdateFlag = true;
					YazhaiApplication.setUser(userEntity);
					setData();
				}
			});
		}
	}

	/** 初始化view */
	private void initView() {

		Button mback = (Button) findViewById(R.id.btn_editorinfo_activity_back);
		Button mLoginOut = (Button) findViewById(R.id.btn_editorinfo_activity_logout);
		RelativeLayout mFaceIMg = (RelativeLayout) findViewById(R.id.group_editorinfo_activity_face);
		RelativeLayout mGroupComment = (RelativeLayout) findViewById(R.id.group_editorinfo_activity_comment);
		RelativeLayout mGroupBirth = (RelativeLayout) findViewById(R.id.group_editorinfo_activity_birth);
		RelativeLayout mGroupSex = (RelativeLayout) findViewById(R.id.group_editorinfo_activity_sex);
		RelativeLayout mGroupDescribe = (RelativeLayout) findViewById(R.id.group_editorinfo_activity_describe);
		RelativeLayout mGroupUpdatePwd = (RelativeLayout) findViewById(R.id.group_editorinfo_activity_updatepwd);

		m_txtNickname = (TextView) findViewById(R.id.txt_editorinfo_activity_nickname);
		// 鸭脂号
		m_txtId = (TextView) findViewById(R.id.txt_editorinfo_activity_id);
		// 头像
		m_ivFaceimg = (CircleImageView) findViewById(R.id.iv_editorinfo_activity_faceimg);
		// 爱情宣言
		m_txtComment = (TextView) findViewById(R.id.txt_editorinfo_activity_comment);
		// 生日
		m_txtBirth = (TextView) findViewById(R.id.txt_editorinfo_activity_birth);
		// 性别
		mtxtSex = (TextView) findViewById(R.id.txt_editorinfo_activity_sex);
		// 性格描述
		m_txtDescribe = (TextView) findViewById(R.id.txt_editorinfo_activity_describe);
		// 星座
		m_txtConstellation = (TextView) findViewById(R.id.txt_editorinfo_activity_constellation);
		// 性格描述为空时
		m_txtDescribeNo = (TextView) findViewById(R.id.txt_editorinfo_activity_describe_no);
		// 爱情宣言为空时
		m_txtCommentNo = (TextView) findViewById(R.id.txt_editorinfo_activity_comment_no);

		// Every clickable row and button is routed to onClick(), which dispatches on the view id.
		mback.setOnClickListener(this);
		mLoginOut.setOnClickListener(this);
		mFaceIMg.setOnClickListener(this);
		mGroupComment.setOnClickListener(this);
		mGroupBirth.setOnClickListener(this);
		mGroupSex.setOnClickListener(this);
		mGroupDescribe.setOnClickListener(this);
		mGroupUpdatePwd.setOnClickListener(this);
	}

	/**
	 * 将资料是否更新的标志位更新
	 */
	public void changeFlag() {
		mUpdateFlag = true;
	}

	/** 发送广播 */
	private void sendMessage(int aType) {
		// The broadcast is local to this app's process. Receivers read the code from the msg_type
		// extra.
		Intent intent = new Intent("com.yz.yazhai.YZ_BROADCAST");
		intent.putExtra("msg_type", aType);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_editorinfo_activity_back:// 返回

			// 跳转回首页时，刷新
			if (mUpdateFlag) {
				// Sent only if something changed or the user was fetched here.
				sendMessage(Message.MSG_CHANGE_PERSONAL_INFO);
			}
			if (mPhoto != null) {
				mPhoto.recycle();
			}
			finish();
			break;
		case R.id.group_editorinfo_activity_face:// 头像
			new FaceImgDialog(this).show();
			break;
		case R.id.group_editorinfo_activity_comment:// 爱情宣言
			// 4 and 5 are the request codes that onActivityResult matches to fold the child
			// activities' results back into this screen.
			CommentActivity.actionStart(this, 4);
			break;
		case R.id.group_editorinfo_activity_birth:// 出生日期
			showCalendar();
			break;
		case R.id.group_editorinfo_activity_sex:// 性别
			new SexDialog(this).show();
			break;
		case R.id.group_editorinfo_activity_describe:// 性格、爱好
			DescribeActivity.actionStart(this, 5);
			break;
		case R.id.group_editorinfo_activity_updatepwd:// 修改密码
			UpdatePwdActivity.actionStart(this);
			break;
		case R.id.btn_editorinfo_activity_logout:// 退出登录
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		// The server call is fire-and-forget. Local login state is cleared right after it, without
		// waiting for the reply, so logout completes offline too.
		HttpUtil.logout(new YzRequestCallBack<ResultEntity>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showShort(getApplicationContext(),
						R.string.no_network);
			}

			@Override
			public void onSuccess(ResultEntity arg0) {
				;
			}
		});
		YazhaiApplication.sIsLogin = false;
		YazhaiApplication.setUser(null);
		YazhaiApplication.sLocalInfo.setUuid(null);
		YazhaiApplication.sLocalInfo.setYzid(null);

		sendMessage(Message.MSG_LOGOUT);
		if (mPhoto != null) {
			mPhoto.recycle();
		}
		finish();
	}

	/***
	 * 用当前时间给取得的图片命名
	 */
	public String getImgName() {
		// Example: a clock value of 1700000000000 yields "1700000000000headImg.jpg", kept in
		// mImgName for request code 2.
		mImgName = System.currentTimeMillis() + "" + "headImg.jpg";
		return mImgName;

	}

	/***
	 * 根据请求码分别处理返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 and 2 are not started in this class. Each feeds a picture URI to startPhotoZoom,
		// whose crop result comes back as code 3.
		switch (requestCode) {
		// 选择本地照片
		case 1:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		// 照相
		case 2:
			// The file is expected at the root of external storage under mImgName. If it is
			// missing, nothing is cropped.
			File file = new File(Environment.getExternalStorageDirectory() + "/"
					+ mImgName);
			if (file.exists()) {
				startPhotoZoom(Uri.fromFile(file));
			}
			break;
		// 处理结果
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		case 4:// 爱情宣言
			if (data != null) {
				// getCharSequenceExtra("comment") must be present, or toString() throws. The label
				// and the user object change only for a non-empty comment, but the update request
				// is sent either way.
				String comment = data.getCharSequenceExtra("comment")
						.toString();
				if (!TextUtils.isEmpty(comment)) {
					m_txtCommentNo.setVisibility(View.GONE);
					m_txtComment.setText(comment);
					YazhaiApplication.sUser.getBaseInfo().setComment(comment);
					changeFlag();
					m_txtComment.setVisibility(View.VISIBLE);
				}

				HttpUtil.updateComment(comment, new YzRequestCallBack<ResultEntity>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtil.showShort(getApplicationContext(),
								R.string.no_network);
					}

					@Override
					public void onSuccess(ResultEntity resultEntiy) {
						;
					}
				});
			}
			break;
		case 5:// 设置性格
			if (data != null) {
				// A true "flag" extra means the traits were edited. setDescribe() then re-reads
				// them from the application's user.
				boolean flagMark = data.getBooleanExtra("flag", false);
				if (flagMark) {
					changeFlag();
					setDescribe();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/***
	 * 保存裁剪后的头像并显示、上传
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		FileOutputStream out = null;
		// "data" holds the bitmap that the crop returns because startPhotoZoom set return-data to
		// true. Without it nothing changes.
		if (bundle != null && bundle.getParcelable("data") != null) {
			mPhoto = bundle.getParcelable("data");
			m_ivFaceimg.setImageBitmap(mPhoto);
			try {
				String time = System.currentTimeMillis() + "";
				// The JPEG (quality 100) goes to the app's private files dir, named from the
				// current millis plus "headimg.jpg". imgPath rebuilds the same path.
				out = new FileOutputStream(new File(getFilesDir(), time
						+ "headimg.jpg"));
				mPhoto.compress(Bitmap.CompressFormat.JPEG, 100, out);
				final String imgPath = getFilesDir() + "/" + time + "headimg.jpg";
				// The local path is stored first so setFaceImg can decode the file straight away.
				// A successful upload (code 1) later replaces it with the server's image URL.
				YazhaiApplication.sUser.getBaseInfo().setFaceimg(imgPath);
				changeFlag();
				HttpUtil.updateFaceImg(imgPath, new YzRequestCallBack<UploadImgResult>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtil.showShort(getApplicationContext(),
								R.string.no_network);
					}

					@Override
					public void onSuccess(UploadImgResult uploadImgResult) {
						if (uploadImgResult == null) {
							onFailure(null, null);
							return;
						}
						if (uploadImgResult.getCode() == 1) {
							YazhaiApplication.sUser.getBaseInfo().
							setFaceimg(uploadImgResult.getImgUrl());
						}
					}
				});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 调用系统裁剪图片，结果以请求码3返回
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 150x150 and returned inline as a bitmap. The result comes
		// back under request code 3, which setPicToView handles.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/***
	 * 选择生日
	 */
	@SuppressLint("InlinedApi")
	private void showCalendar() {
		// Defaults to 1 Jan 1990. A stored "1995-7-4" opens the birthday dialog on 4 July 1995.
		int year = 1990;
		int month = 0;
		int day = 1;
		String birth = m_txtBirth.getText().toString().trim();
		if (!TextUtils.isEmpty(birth)) {
			String bs[] = birth.split("-");
			year = Integer.parseInt(bs[0]);
			month = Integer.parseInt(bs[1]) - 1;
			day = Integer.parseInt(bs[2]);
		}
		DateDialog dialog = new DateDialog(this);
		dialog.setData(year, month + 1, day);
		dialog.show();

	}

	/***
	 * 根据月、日获取星座
	 */
	public static String getAstro(int month, int day) {
		String[] astro = new String[] { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座",
				"双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
		// arr[m-1] is the first day of the next sign within month m. Before it, the sign is
		// astro[m-1]; from it on, astro[m]. Example: month 3, day 20: 20 < 21, so astro[2] "双鱼座".
		// Month 12, day 25: 25 >= 22, so astro[12], which is why the array repeats "摩羯座" at the
		// end. month must be 1 to 12.
		int[] arr = new int[] { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };
		return day < arr[month - 1] ? astro[month - 1] : astro[month];
	}

	/***
	 * 显示资料
	 */
	final void setData() {
		// The id label shows sLocalInfo's uuid, not a field of the user object.
		m_txtId.setText(YazhaiApplication.sLocalInfo.getUuid());
		UserBaseInfo userBaseInfo = YazhaiApplication.getCurrentUser().getBaseInfo();
		if (userBaseInfo != null) {
			m_txtNickname.setText(userBaseInfo.getNickname());
			String birth = userBaseInfo.getBirth();
			m_txtBirth.setText(birth);
			// An empty comment leaves the placeholder view as initView found it.
			if (!TextUtils.isEmpty(userBaseInfo.getComment())) {
				m_txtComment.setText(userBaseInfo.getComment());
				m_txtComment.setVisibility(View.VISIBLE);
				m_txtCommentNo.setVisibility(View.GONE);
			}
			m_txtConstellation.setText(getConstellation(birth));
			// Sex 0 picks the female default head and any other value the male one. setFaceImg()
			// then overrides the head if a stored image exists.
			if (userBaseInfo.getSex() == 0) {
				mtxtSex.setText("上厕所去男厕所对面");
				m_ivFaceimg.setImageResource(R.drawable.head_female);
			} else {
				mtxtSex.setText("上厕所去女厕所对面");
				m_ivFaceimg.setImageResource(R.drawable.head_man);
			}
			setFaceImg();
		}
		setDescribe();
	}

	/***
	 * 根据生日获取自己的星座
	 */
	private String getConstellation(String birth) {
		// Expects "y-m-d". Example: "1995-7-4" becomes getAstro(7, 4); 4 < 23, so "巨蟹座". An empty
		// or null birth is returned as is, leaving the label blank.
		if (!TextUtils.isEmpty(birth)) {
			String bs[] = birth.split("-");
			int month = Integer.parseInt(bs[1]);
			int day = Integer.parseInt(bs[2]);
			return getAstro(month, day);
		}
		return birth;
	}

	/***
	 * 设置头像：本地文件存在时直接解码，否则按URL加载
	 */
	private void setFaceImg() {
		String faceImg = YazhaiApplication.sUser.getBaseInfo().getFaceimg();
		// An existing local file (the path saved by setPicToView) is decoded directly. Any other
		// non-empty value is handed to the image loader as a URL.
		if (faceImg == null) {
			faceImg = "";
		}
		File file = new File(faceImg);
		if (file.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(faceImg);
			m_ivFaceimg.setImageBitmap(bm);
		} else {
			if (!TextUtils.isEmpty(faceImg))
				YazhaiApplication.sUImageLoader.displayImage(faceImg,
						m_ivFaceimg);
		}

	}

	/***
	 * 
	 * 特征描述
	 */
	private void setDescribe() {
		StringBuilder des = new StringBuilder();
		UserExtendInfo extendInfo = YazhaiApplication.getCurrentUser().getExtendInfo();
		if (extendInfo == null) {
			mDialog.dismiss();
		} else {
			String hateStar = extendInfo.getHateStar();// 最讨厌的明星
			String hateLove = extendInfo.getHateLove();// 最贱的恋爱方式
			String hateTouch = extendInfo.getHateTouch();// 别人触碰我哪里
			String hateConstellation = extendInfo.getHateConstellation();// 不喜欢星座

			String hateGame = extendInfo.getHateGame();// 玩过最坑游戏
			String hateFilm = extendInfo.getHateFilm();// 认为最恶心电影

			String hateCity = extendInfo.getHateCity();// 不喜欢的城市

			// Each non-empty answer adds "label：value\n". Example: only hateStar "A" and hateCity
			// "B" gives "最讨厌的明星：A\n最不喜欢的城市：B\n".
			des.append(get(0, hateStar)).append(get(1, hateLove))
					.append(get(2, hateTouch)).append(get(3,
							hateConstellation));
			des.append(get(4, hateGame)).append(get(5, hateFilm))
					.append(get(6, hateCity));
			String aDesc = des.toString();
			if (!TextUtils.isEmpty(aDesc)) {
				// Drops the trailing newline from the last line. With no answers the text is
				// empty, so the placeholder stays visible.
				aDesc = aDesc.substring(0, aDesc.length() - 1);
				m_txtDescribeNo.setVisibility(View.GONE);
				m_txtDescribe.setText(aDesc);
				m_txtDescribe.setVisibility(View.VISIBLE);
			}
			mDialog.dismiss();
		}
	}

	/**
	 * pos indexes the seven labels in the order setDescribe uses, 0 to 6. An empty or null value
	 * contributes nothing.
	 */
	private String get(int pos, String value) {
		String dec[] = new String[] { "最讨厌的明星：", "认为最贱的恋爱方式：", "最讨厌别人碰我哪里：",
				"最讨厌什么星座的人：", "玩过最坑的游戏：", "认为最恶心的电影：", "最不喜欢的城市：" };
		if (!TextUtils.isEmpty(value)) {
			return dec[pos] + value + "\n";
		}
		return "";
	}

	/**
	 * 监听android系统的back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event (repeat count 0) sends the broadcast and recycles the bitmap
		// before the default handling runs. Other keys, such as volume, leave the screen as it is.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mUpdateFlag) {
				sendMessage(Message.MSG_CHANGE_PERSONAL_INFO);
			}
			if (mPhoto != null) {
				mPhoto.recycle();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
