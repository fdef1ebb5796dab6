/*
 * Formats decimal strings: round rounds half up to a scale, and subMoney pads or truncates a money
 * string to two decimals without rounding.
 */
package com.welnovo.cw.utils;

import java.math.BigDecimal;

public class MathUtil {
    /**
     * 例如： number=13.543 scale=1，表示精确到小数点后一位 结果：13.5 公元：四舍五入
     *
     * @param number
     * @param scale
     * @return
     */
    public static String round(String number, int scale) {
        BigDecimal bd = new BigDecimal(number);
        return bd.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Examples: "12" gives "12.00", "12.5" gives "12.50", "12.567" gives "12.56"; "12." falls
     * through and gives "".
     */
    public static String subMoney(String money) {
        int length = money.length();
        int index = money.indexOf(".");
        if (index == -1) {
            return money + ".00";
        } else if ((length - index) == 2) {
            return money + "0";
        } else if ((length - index) >= 3) {
            return money.substring(0, index + 3);
        }
        return "";
    }
}
