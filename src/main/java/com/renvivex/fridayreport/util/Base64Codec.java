package com.renvivex.fridayreport.util;

import android.util.Base64;

/**
 * Base64编解码工具类
 *
 */
public class Base64Codec {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /*
     * Base64 编码
     *
     * @param str 原文
     * @return 编码结果
     */
    public static byte[] encodeBase64(String str) {
        return Base64.encode(str.getBytes(), Base64.DEFAULT);
    }

    /*
     * Base64 解码
     *
     * @param bytes 编码数据
     * @return 原文
     */
    public static String decodeBase64(byte[] bytes) {
        byte[] bs = Base64.decode(bytes, Base64.DEFAULT);
        return new String(bs);
    }

}
