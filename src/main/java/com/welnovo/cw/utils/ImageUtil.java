/*
 * Decodes a local image file at a reduced size. It first reads only the dimensions, then picks a
 * power-of-two sample size that keeps both sides at least the requested size.
 */
package com.welnovo.cw.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 按目标宽高压缩加载本地图片
	 * 
	 * @param path 图片路径
	 * @param reqWidth 目标宽度
	 * @param reqHeight 目标高度
	 * @return
	 */
	public static Bitmap loadSimpleBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 先只读取尺寸
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Example: a 4000x3000 image with a 1000x700 request tries 2, then 4 (giving 1000x750),
		// and stops at 8 since 500 < 1000. A non-positive request keeps the full size.
		while (reqWidth > 0 && reqHeight > 0
				&& (options.outWidth / (inSampleSize * 2) >= reqWidth)
				&& (options.outHeight / (inSampleSize * 2) >= reqHeight)) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

}
