/*
 * Turns text into a lowercase hex digest, SHA-256 (64 characters) or MD5 (32 characters); null
 * text and an unavailable algorithm both give null, the latter after a logged warning.
 */
package com.renvivex.fridayreport.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具类，结果为小写十六进制
 *
 */
public class HashUtil {

    public static String hash(String text) {
        return digest("SHA-256", text);
    }

    public static String md5(String text) {
        return digest("MD5", text);
    }

    private static String digest(String algorithm, String text) {
        if (text == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            // Bytes are taken in the platform default charset; %02x prints each signed byte as two
            // unsigned digits, so -1 becomes ff and 10 becomes 0a.
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes())) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.warn("digest", e);
            return null;
        }
    }
}
