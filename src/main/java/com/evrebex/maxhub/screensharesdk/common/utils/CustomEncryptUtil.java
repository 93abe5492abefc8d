/*
 * Scrambles strings reversibly by XOR with a key string, character by character. encrypt XORs each
 * source character with the key character at the same position and adds 1; decrypt subtracts 1
 * before XORing with the same key, then cuts the result at the first zero character. The output is
 * as long as the longer of source and key, and missing characters count as 0. A key longer than
 * the source therefore pads the ciphertext, and decrypt's zero scan strips that padding again.
 */
package com.evrebex.maxhub.screensharesdk.common.utils;

import java.util.Arrays;
import java.util.Random;

public class CustomEncryptUtil {
    public final static String KEY = "ENCRYPT_KEY_PLACEHOLDER";

    /**
     * 生成指定长度的随机字符串
     *
     * @param length 字符串长度
     * @return 随机字符串
     */
    private static String genRandomString(int length) {
        // Each character is 'A' plus 0..56, which gives codes 65 to 121, so the punctuation
        // between 'Z' and 'a' can appear.
        char[] cs = new char[length];

        final Random random = new Random();

        for (int i = 0; i < length; ++i) {
            cs[i] = (char) (random.nextInt(57) + 'A');
        }

        return new String(cs);
    }

    /**
     * 使用指定key对字符串进行异或操作
     *
     * @param srcString 源字符串
     * @param key       密钥， 长度不要小于源字符串
     * @return 异或后的字符串
     */
    public static String decrypt(String srcString, String key) {
        int length = Math.max(srcString.length(), key.length());
        char[] cs = new char[length];

        for (int i = 0; i < length; ++i) {
            // Example: ciphertext character 4 with key 'B' (66) gives (4-1)^66 = 65, which is 'A'.
            // Past the source, padding decodes to 0.
            cs[i] = (char) ((i < srcString.length() ? (srcString.charAt(i) - 1) : 0) ^ (i < key.length() ? key.charAt(i) : 0));
        }

        // 处理字符串结尾符
        for (int i = 0; i < length; ++i) {
            if (cs[i] == 0) {
                return String.valueOf(Arrays.copyOfRange(cs, 0, i));
            }
        }

        return String.valueOf(cs);
    }

    public static String encrypt(String srcString, String key) {
        int length = Math.max(srcString.length(), key.length());
        char[] cs = new char[length];

        for (int i = 0; i < length; ++i) {
            // Example: 'A' (65) with key 'B' (66) gives 65^66 = 3, plus 1 = 4. Past the source,
            // the key character plus 1 is stored.
            cs[i] = (char) (((i < srcString.length() ? srcString.charAt(i) : 0) ^ (i < key.length() ? key.charAt(i) : 0)) + 1);
        }

        return new String(cs);
    }
}
