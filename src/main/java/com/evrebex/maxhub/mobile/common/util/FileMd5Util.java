/*
 * Reads a file in 1024-byte chunks through a MessageDigest and returns the hash as an uppercase
 * hex string. It returns null when the path is not a regular file or any step fails. UpdateHandler
 * uses it to check downloaded APKs against an expected md5 string.
 */
package com.evrebex.maxhub.mobile.common.util;

import com.bellevan.library.clog.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileMd5Util {

    private static final String TAG = "";

    private FileMd5Util() { }

    /**
     * 计算文件md5
     * @param file 文件
     * @return md5字符串. 如果文件不存在, 返回null
     */
    public static String computeMd5(File file) {
        // Directories and missing paths return null before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Checked exceptions from getInstance, opening or reading are logged and turned into
            // null. The finally block closes the stream on every path.
            return toHex(digest);
        }catch (NoSuchAlgorithmException e){
            Logger.debug(TAG,e);
            return null;
        }catch (FileNotFoundException e){
            Logger.debug(TAG, e);
            return null;
        }catch (IOException e){
            Logger.debug(TAG, e);
            return null;
        }finally {
            if (in != null){
                try {
                    in.close();
                }catch (IOException e){
                    Logger.debug(TAG, e.getMessage());
                }
            }
        }
    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Each digest byte becomes two characters, high nibble first. The mask after the shift drops
     * the sign bits of the promoted byte, e.g. byte -91 (0xA5) gives "A5".
     */
    private static String toHex(MessageDigest digest) {
        byte[] md = digest.digest();
        int j = md.length;
        char str[] = new char[j * 2];
        int k = 0;
        for (int i = 0; i < j; i++) {
            byte byte0 = md[i];
            str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
            str[k++] = HEX_DIGITS[byte0 & 0xf];
        }
        return new String(str);
    }
}
