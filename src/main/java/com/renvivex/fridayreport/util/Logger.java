/*
 * Routes tagged messages to Logcat when debug output is on and to standard output when console
 * output is on. Each message is prefixed with the calling file, method and line number, which come
 * from the stack of the log call.
 */
package com.renvivex.fridayreport.util;

import android.util.Log;

/**
 * 日志工具类
 *
 */
public class Logger {

    //日志tag
    private static String logTag = "FridayReportSDK";

    //是否开启debug log
    private static boolean debugEnabled = false;
    /**
     * This flag has no setter here, so it keeps its initial value unless code inside this class
     * changes it.
     */
    private static boolean consoleEnabled = false;

    public static void debug(String message) {
        if (debugEnabled) {
            Log.d(logTag, buildLogMessage(message));
        }
        if (consoleEnabled) {
            System.out.println(buildLogMessage(message));
        }

    }

    public static void info(String message) {
        if (debugEnabled) {
            Log.i(logTag, buildLogMessage(message));
        }
        if (consoleEnabled) {
            System.out.println(buildLogMessage(message));
        }
    }

    public static void error(String message) {
        if (debugEnabled) {
            Log.e(logTag, buildLogMessage(message));
        }
        if (consoleEnabled) {
            System.out.println(buildLogMessage(message));
        }
    }

    /**
     * Only the Logcat path receives the throwable, while console output prints just the message.
     */
    public static void error(String message, Throwable throwable) {
        if (debugEnabled) {
            Log.e(logTag, buildLogMessage(message), throwable);
        }
        if (consoleEnabled) {
            System.out.println(buildLogMessage(message));
        }
    }

    public static void warn(String message, Throwable throwable) {
        if (debugEnabled) {
            Log.w(logTag, buildLogMessage(message), throwable);
        }
        if (consoleEnabled) {
            System.out.println(buildLogMessage(message));
        }
    }

    /**
     * Index 0 of this fresh trace is this method and index 1 is the public log method, so index 2
     * is the code that called the logger. Calling this from anywhere else, or adding another
     * wrapper layer, would report the wrong location.
     */
    private static String buildLogMessage(String message) {
        Exception exception = new Exception();
        return exception.getStackTrace()[2].getFileName()
                + "|" + exception.getStackTrace()[2].getMethodName()
                + "|" + exception.getStackTrace()[2].getLineNumber()
                + "|" + message;
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        Logger.debugEnabled = debugEnabled;
    }

}
