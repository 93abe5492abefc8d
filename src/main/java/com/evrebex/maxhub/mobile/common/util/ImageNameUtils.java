/*
 * Builds a JPEG file name from the current time, with the prefix maxhub_.
 */
package com.evrebex.maxhub.mobile.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片命名工具类
 *
 */
public class ImageNameUtils {
    /**
     * 生成新的文件名
     *
     * @return 新的文件名
     */
    public static String generateImageName() {
        // A new formatter is created on each call, so no formatter instance is shared between
        // callers.
        SimpleDateFormat dateFormat = new SimpleDateFormat("");
        Date date = new Date(System.currentTimeMillis());
        return "maxhub_" + dateFormat.format(date) + ".jpg";
    }
}
