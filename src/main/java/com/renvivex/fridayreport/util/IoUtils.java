/*
 * Closes any Closeable without throwing: null is ignored, and an IOException from close is logged
 * as a warning and then dropped.
 */
package com.renvivex.fridayreport.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具类
 *
 */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.warn("closeQuietly", e);
        }
    }
}
