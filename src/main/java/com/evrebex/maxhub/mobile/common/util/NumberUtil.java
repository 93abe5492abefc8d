/*
 * Formats a float with one digit after the decimal point, e.g. 3f gives 3.0.
 */
package com.evrebex.maxhub.mobile.common.util;

import java.text.DecimalFormat;

public class NumberUtil {

    /**
     * 格式化为一位小数输出
     */
    public static String formatOneDecimal(float value) {
        return new DecimalFormat("0.0").format(value);
    }
}
