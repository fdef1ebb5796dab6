/*
 * Rounds a decimal string half-up to the given scale with BigDecimal and returns plain,
 * non-exponent notation. A non-numeric string throws NumberFormatException.
 */
package com.welnovo.cw.utils;

import java.math.BigDecimal;

/**
 * 数字格式化
 */
public class NumberUtils {

	/**
	 * 四舍五入保留scale位小数,如 round("13.545", 2) 为 "13.55"
	 * 
	 * @param number
	 * @param scale
	 * @return
	 */
	public static String round(String number, int scale) {
		return new BigDecimal(number).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

}
