/*
 * Compares numbers using a fixed absolute tolerance.
 */
package com.evrebex.maxhub.mobile.common.util;

/**
 * 判等工具类,用于对接近的数值进行判等
 */

public class EqualityUtils {

    public static boolean approxEquals(double a, double b) {
        // Uses a strict less-than against 0.0001, so 1.00005 and 1.0 count as equal. NaN never
        // equals anything.
        return Math.abs(a - b) < 0.0001;
    }

    public static boolean approxEquals(float a, float b) {
        return Math.abs(a - b) < 0.0001;
    }

}
