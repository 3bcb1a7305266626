package com.torlara.jinanwuliu.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torlara.jinanwuliu.BaseApplication;
import com.torlara.jinanwuliu.R;

/**
 *
 * @ClassName: ImageUtils
 * @Description: 图片加载
 *
 */

public class ImageUtils {
	/**
	 * @Description: 加载图片，有限定图片大小
	 * @param path
	 *            图片地址
	 * @param width
	 *            the desired width
	 * @param height
	 *            the desired height
	 * @param mImageView
	 *            the target ImageView
	 */
	public static void loadImageWithSize(String path, int width, int height,
			ImageView mImageView) {
		// Scales to exactly width by height and crops the overflow from the centre. Uses full
		// 32-bit colour, and shows loading_fail when loading fails.
		BaseApplication.getInstance().getImgLoader().load(path)
				.resize(width, height).centerCrop()
				.config(Bitmap.Config.ARGB_8888)
				.error(R.drawable.loading_fail).into(mImageView);

	}

	/**
	 * @Description: 加载图片（没有特殊需求尽量使用这个方法）
	 * @param path
	 *            图片地址
	 * @param mImageView
	 *            the target ImageView
	 */
	public static void loadImage(String path, ImageView mImageView) {
		// fit() sizes the image to the target view rather than to fixed numbers.
		BaseApplication.getInstance().getImgLoader().load(path).fit()
				.config(Bitmap.Config.ARGB_8888)
				.error(R.drawable.loading_fail).into(mImageView);
	}

	/**
	 * @Description: 加载图片不带缓存
	 * @param path
	 *            图片地址
	 * @param mImageView
	 *            the target ImageView
	 */
	public static void loadImageWithNoCache(String path, ImageView mImageView) {
		// Skips the memory cache and applies no resize, so the image is decoded at its source size
		// every time.
		BaseApplication.getInstance().getImgLoader().load(path)
				.config(Bitmap.Config.ARGB_8888)
				.error(R.drawable.loading_fail).skipMemoryCache().into(mImageView);

	}
}
