package com.bellevan.library.clog

import android.content.Context

/**
 * The application context the logger runs in.
 */
class LogContext(val context: Context)
