/*
 * An implementation such as LogConfig answers these getters with its tag, log file place,
 * formatting, interception and level settings.
 */
package com.bellevan.library.clog

/**
 * The settings that [Logger.configure] reads.
 */
interface LogOptions {
    fun globalTag(): String?
    fun filePath(): String?
    fun fileName(): String?
    fun formatter(): LogFormatter?
    fun interceptor(): LogEngine?
    fun minLevel(): Int
    fun isLogToFile(): Boolean
}
