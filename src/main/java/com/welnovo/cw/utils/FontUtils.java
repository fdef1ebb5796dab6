/*
 * Loads one number typeface from assets and caches it in a static field. Also formats numeric
 * strings as money with thousands separators and two decimals.
 */
package com.welnovo.cw.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 数字字体与金额格式
 */
public class FontUtils {

	private static Typeface numberFont = null;

	/**
	 * 数字显示使用的字体(assets/fonts/arial_narrow.ttf)
	 */
	public static Typeface setNumberFont(Context context) {
		if (numberFont == null) {
			// Loaded once on the first call; later calls reuse it whatever context they pass.
			numberFont = Typeface.createFromAsset(context.getAssets(), "fonts/arial_narrow.ttf");
		}
		return numberFont;
	}

	/**
	 * 金额加千分位并保留两位小数,如 "1234567.5" 为 "1,234,567.50";不是数字时原样返回
	 */
	public static String setMoneyFormat(String money) {
		if (!CxbDUtils.isNumeric(money)) {
			return money;
		}
		DecimalFormat format = new DecimalFormat("#,##0.00");
		// BigDecimal keeps the decimal digits exact, so "2.345" rounds to "2.35" with no binary
		// rounding in between.
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(new BigDecimal(money));
	}

}
