/*
 * Bitmap helpers for uploads. getSmallBitmap decodes a file in two passes, reading only the bounds
 * first and then the pixels down-sampled toward a target size. getBitmapSize measures the result's
 * memory, getCompressRate maps that size to a JPEG quality, addWatermark stamps a second bitmap
 * into the corner, and releaseBitmap recycles.
 */
package com.yz.yazhai.ui.postUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * 上传图片前的缩放、压缩与加水印
 */
public class ImageUtil {

	/**
	 * 按目标宽高缩小解码图片
	 */
	public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// The sample size doubles while both halved dimensions still meet the request; for
		// 4000x3000 and a 1000x1000 request, 2 passes (2000x1500) but 4 fails (1000x750), so 2 is
		// returned and the result is never smaller than requested.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 图片在内存中所占的字节数
	 */
	public static long getBitmapSize(Bitmap bitmap) {
		// The product is computed in long so that large bitmaps do not overflow int.
		return (long) bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * 根据图片大小得到JPEG压缩质量，图片越大质量越低
	 */
	public static int getCompressRate(long size) {
		// For example, 3,000,000 bytes exceeds 1 MiB but not 4 MiB, so the quality is 60.
		if (size <= 200 * 1024) {
			return 100;
		} else if (size <= 1024 * 1024) {
			return 80;
		} else if (size <= 4 * 1024 * 1024) {
			return 60;
		}
		return 40;
	}

	/**
	 * 在图片右下角加水印，返回新的图片
	 */
	public static Bitmap addWatermark(Bitmap src, Bitmap watermark) {
		int width = src.getWidth();
		int height = src.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		// The offset lines up the watermark's bottom-right corner with the source's; a watermark
		// larger than the source gets negative offsets and is clipped at the left and top.
		canvas.drawBitmap(watermark, width - watermark.getWidth(),
				height - watermark.getHeight(), null);
		return result;
	}

	public static void releaseBitmap(Bitmap bitmap) {
		// Null and already-recycled bitmaps are skipped, so a second call is harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
