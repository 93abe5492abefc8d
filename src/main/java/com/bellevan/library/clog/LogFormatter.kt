package com.bellevan.library.clog

/**
 * Formats a message before it is printed; the default leaves it as it is.
 */
open class LogFormatter {
    open fun format(tag: String, msg: String): String = msg
}
