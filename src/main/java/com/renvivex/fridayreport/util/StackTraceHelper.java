/*
 * Renders a throwable's full stack trace, with causes as printStackTrace prints them, into a
 * single string.
 */
package com.renvivex.fridayreport.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 获取异常堆栈的工具类
 */
public class StackTraceHelper {

    public static String stackTraceToString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter, true));
        return stringWriter.getBuffer().toString();
    }

}
