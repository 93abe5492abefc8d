package com.bellevan.library.clog

/**
 * The file engine under the name [Logger] checks for first; it writes as [DefaultFleLogEngine] does.
 */
class Log4aFileLogEngine : DefaultFleLogEngine()
