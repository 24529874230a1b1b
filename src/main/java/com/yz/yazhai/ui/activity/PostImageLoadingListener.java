/*
 * Sizes one post image in PostDetailActivity while the image loader fetches it: a placeholder box
 * with a loading icon at the start, then a box matching the bitmap's aspect ratio once it is
 * loaded. Width is always the activity's mImageWidth. Failure and cancel do nothing, so an image
 * that fails keeps the placeholder box and icon.
 */
package com.yz.yazhai.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yz.share.R;

class PostImageLoadingListener implements ImageLoadingListener {

	final PostDetailActivity activity;
	private final ImageView iv ;
	
	PostImageLoadingListener(PostDetailActivity activity,ImageView iv) {
		super();
		this.activity = activity;
		this.iv = iv;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// Placeholder height is the width divided by 1.6; for a width of 720 px that gives 450 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(activity.mImageWidth,
				(int) (activity.mImageWidth / 1.6));
		iv.setLayoutParams(lp);
		iv.setImageResource(R.drawable.icon_loading);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		float mHeight = loadedImage.getHeight();
		float mWidth = loadedImage.getWidth();
		// Height keeps the bitmap's ratio: an 800x600 bitmap at width 720 gets 600 / 800 * 720 =
		// 540 px. Float fields avoid integer division, which would make the ratio 0.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(activity.mImageWidth,
				(int) (mHeight / mWidth * activity.mImageWidth));
		// Adds 10 px above and below each loaded image; the placeholder box has no margins.
		lp.setMargins(0, 10, 0, 10);
		iv.setLayoutParams(lp);

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
