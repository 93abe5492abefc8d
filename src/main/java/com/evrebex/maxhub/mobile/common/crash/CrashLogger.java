/*
 * Writes one crash report to crash.log in the app cache directory and reads it back as a string.
 * Each save replaces the file, so only the last crash is kept. Both methods catch and print their
 * own I/O errors instead of throwing.
 */
package com.evrebex.maxhub.mobile.common.crash;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * @description 奔溃异常日志保存类
 */
public class CrashLogger {

    public static void saveCrashLog(Context ctx, Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        Date curDate = new Date();
        // Appends the cause rather than the throwable itself, which prints "null" when there is no
        // cause; the full stack trace is written after this header.
        builder.append("Last crash at:").append(curDate.toString()).append("\n").append(throwable.getCause()).append("\n");
        String cachePath = ctx.getCacheDir().getAbsolutePath();
        OutputStreamWriter writer = null;
        try {
            // FileOutputStream without append mode truncates the file, overwriting any earlier
            // report.
            writer = new OutputStreamWriter(
                    new FileOutputStream(cachePath + File.separator + "crash.log"), Charset.forName("UTF-8")
                    .newEncoder());
            writer.write(builder.toString());
            throwable.printStackTrace(new PrintWriter(writer));
            // Flushing pushes the encoder's buffered text to the file before close.
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readCrashLog(Context ctx) {
        String cachePath = ctx.getCacheDir().getAbsolutePath();
        // Only one read into this 20480-char buffer is made, so at most 20480 characters come back
        // and a longer log is cut off.
        char[] buffer = new char[1024 * 20];
        InputStreamReader reader = null;
        // len stays 0 if the file is missing or unreadable, so an empty string is returned.
        int len = 0;
        try {
            reader = new InputStreamReader(new FileInputStream(cachePath + File.separator + "crash.log"), "UTF-8");
            len = reader.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // read() returns -1 for an empty file
        return new String(buffer, 0, Math.max(len, 0));
    }
}
