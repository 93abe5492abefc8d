package com.bellevan.library.clog

/**
 * Where a log line goes besides logcat: a file engine, or an interceptor that takes every line.
 */
interface LogEngine {
    fun log(tag: String?, msg: Any)
}
