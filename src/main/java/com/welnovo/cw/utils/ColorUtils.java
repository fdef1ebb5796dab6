/*
 * Small helpers: a random opaque color, plus two checks that forward to CxbDUtils.
 */
package com.welnovo.cw.utils;

import android.content.Context;
import android.graphics.Color;

import java.util.Random;

/**
 * 颜色等工具
 */
public class ColorUtils {

	private static Random random = new Random();

	/**
	 * 随机颜色(不透明)
	 */
	public static int getRandColor() {
		// nextInt(256) gives 0 to 255 per channel, and Color.rgb fixes alpha at 255.
		return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
	}

	/**
	 * 是否为数字
	 */
	public static boolean isNumeric(String str) {
		return CxbDUtils.isNumeric(str);
	}

	/**
	 * 是否安装了某应用
	 */
	public static boolean isInstallWx(Context context, String packageName) {
		return CxbDUtils.isInstallWx(context, packageName);
	}

}
