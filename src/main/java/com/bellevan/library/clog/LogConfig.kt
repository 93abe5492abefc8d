package com.bellevan.library.clog

import android.util.Log

/**
 * Logger settings built by setters: a tag, a folder for the log file, a context and the lowest level written to the file.
 */
class LogConfig : LogOptions {
    var logPath: String? = null
    var tag: String? = null
    var logContext: LogContext? = null
    var level: Int = Log.INFO

    override fun globalTag() = tag
    override fun filePath() = logPath
    override fun fileName() = if (logPath == null) null else LOG_FILE_NAME
    override fun formatter(): LogFormatter? = null
    override fun interceptor(): LogEngine? = null
    override fun minLevel() = level
    override fun isLogToFile() = logPath != null

    companion object {
        const val LOG_FILE_NAME = "log.txt"
    }
}
