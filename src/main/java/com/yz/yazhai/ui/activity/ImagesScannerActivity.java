/*
 * Shows one image at full width, loaded from the path in the intent extra "img_path", and lets the
 * user go back or ask for the image to be deleted. actionStart opens the screen for a result. The
 * delete icon returns Message.MSG_DELETE_IMAGE as the result code, while back finishes without
 * setting one, so the caller gets the default canceled result. showImage loads the picture with
 * xUtils BitmapUtils and resizes the ImageView so the picture keeps its aspect ratio.
 */
package com.yz.yazhai.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.yz.share.R;
import com.yz.yazhai.constant.Message;
import com.yz.yazhai.ui.activity.base.BaseActivity;
import com.yz.yazhai.ui.postUtils.ScreenUtils;
import com.yz.yazhai.ui.postUtils.ToastUtil;

/**
 * 图片查看
 * 
 */
public class ImagesScannerActivity extends BaseActivity implements
		View.OnClickListener {
	ImageView			m_ivImage;
	private ImageView	m_ivDelete;
	private final Bitmap	mBitmap	= null;	// 图片
	/**
	 * Target display width in pixels, the screen width less 10, set in showImage.
	 */
	int					mScreenWidth;
	private View		m_viewBack;			// 返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images_scanner);

		initView();

		// The extras come from actionStart, which always puts img_path.
		Bundle extras = getIntent().getExtras();
		String path = extras.getString("img_path");
		showImage(path);
	}

	private void showImage(String path) {
		mScreenWidth = ScreenUtils.getScreenWidth(this) - 10;
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(m_ivImage, path, new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				// 算出照片按比例放大后的宽度和高度
				float height = bitmap.getHeight();
				float width = bitmap.getWidth();
				// Height is scaled by the same factor as the width. For example, an 800x600 bitmap
				// on a 1080-pixel-wide screen gives mScreenWidth 1070 and aimHeight 600 / 800 *
				// 1070 = 802.5, truncated to 802.
				int aimHeight = (int) (height * 1.0 / width * mScreenWidth);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScreenWidth,
						aimHeight);
				m_ivImage.setLayoutParams(layoutParams);

				// 设置照片
				m_ivImage.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri,
					Drawable drawable) {
				// On failure only a toast is shown; the activity stays open.
				ToastUtil.showShort(ImagesScannerActivity.this, "图片加载失败");
			}
		});

	}

	private void initView() {
		m_viewBack = findViewById(R.id.ll_activity_images_scanner_back);
		m_viewBack.setOnClickListener(this);

		m_ivImage = (ImageView) findViewById(R.id.iv_activity_images_scanner_img);
		m_ivDelete = (ImageView) findViewById(R.id.iv_activity_images_scanner_delete);
		m_ivDelete.setOnClickListener(this);

	}

	/**
	 * 启动这个Activity
	 * 
	 * @param activity
	 * @param path
	 *            照片地址
	 * @param requestCode
	 */
	public static void actionStart(Activity activity, String path,
			int requestCode) {
		Intent intent = new Intent(activity, ImagesScannerActivity.class);
		intent.putExtra("img_path", path);
		// requestCode is passed through unchanged, so the caller can match the delete result in
		// onActivityResult.
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_activity_images_scanner_back:
			finish();
			break;

		case R.id.iv_activity_images_scanner_delete:
			// The caller receives MSG_DELETE_IMAGE as the result code with no data intent; this
			// activity does not delete anything itself.
			setResult(Message.MSG_DELETE_IMAGE);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBitmap != null) {
			mBitmap.recycle();
			System.gc();
		}

	}
}
