package com.bellevan.library.clog

import android.util.Log

/**
 * Prints a line to logcat at its level, with the stack trace of a throwable if there is one.
 */
object LogPrinter {
    fun print(level: Int, tag: String, msg: String, e: Throwable? = null) {
        Log.println(level, tag, if (e == null) msg else msg + "\n" + Log.getStackTraceString(e))
    }
}
