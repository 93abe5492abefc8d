/*
 * Routes log calls through one pipeline that can hand a message to an interceptor, print it with
 * the caller's location, and copy it to a file engine. Every logging entry point ends in debug,
 * info, warn or error. Each of these returns early to the interceptor when one is set, and
 * otherwise picks the formatter and stack depth and calls printLog. All state lives in this
 * singleton and is replaced by configure, so globalTag, the formatter and file output take effect
 * only after configure runs.
 */
package com.bellevan.library.clog

import android.util.Log

object Logger {

    /**
     * When set, it receives every debug, info, warn and error call before the enabled check, so
     * setDebug(false) does not silence it.
     */
    private var interceptor: LogEngine? = null
    private var enabled: Boolean = true
    private var globalTag: String? = null
    private var filePath: String? = null
    private var fileName: String? = null

    /**
     * This filters only what reaches the file engine, since console printing ignores it. Only the
     * LogOptions overload of configure sets it.
     */
    private var minLevel: Int = Log.INFO

    /**
     * currentFormatter is set from defaultFormatter before and after each print, so both hold the
     * same formatter. Both stay null until configure runs.
     */
    private var defaultFormatter: LogFormatter? = null
    private var currentFormatter: LogFormatter? = null

    @JvmStatic
    fun configure(
        enabled: Boolean = true,
        globalTag: String? = null,
        filePath: String? = null,
        fileName: String? = null,
        formatter: LogFormatter? = null,
        interceptor: LogEngine?=null

    ) {
        // Unlike the LogOptions overload, this keeps minLevel and stackOffset unchanged and always
        // builds a new engine.
        this.enabled = enabled
        this.globalTag = globalTag
        this.filePath = filePath
        this.fileName = fileName
        this.defaultFormatter = formatter ?: LogFormatter()
        this.interceptor=interceptor
        // When folder or name is missing, an engine from an earlier call stays in place and keeps
        // receiving messages.
        if (filePath != null && fileName != null) {
            engine = DefaultFleLogEngine()
            engine.apply {
                (this as DefaultFleLogEngine).setFolder(filePath)
                this.setFileName(fileName)
                this.open()
            }
        }
    }

    @JvmStatic
    fun configure(enabled: Boolean, logOptions: LogOptions) {
        this.enabled = enabled
        this.globalTag = logOptions.globalTag()
        this.filePath = logOptions.filePath()
        this.fileName = logOptions.fileName()
        this.defaultFormatter = logOptions.formatter() ?: LogFormatter()
        this.interceptor=logOptions.interceptor()
        this.minLevel=logOptions.minLevel()
        // isLogToFile shifts the frame that getCallerInfo reports by one, further from
        // getCallerInfo.
        if (logOptions.isLogToFile()){
            stackOffset=1
        }else{
            stackOffset=0
        }

        if (filePath != null && fileName != null) {
            // An engine from an earlier configure is reused, re-pointed at the new folder and
            // name, and opened again.
            val tempEngine = engine ?:DefaultFleLogEngine()
            engine=tempEngine
            if (tempEngine is Log4aFileLogEngine) {
                tempEngine.setFolder(filePath!!)
                tempEngine.setFileName(fileName!!)
                (tempEngine).open()
            } else if (tempEngine is DefaultFleLogEngine) {
                tempEngine.setFolder(filePath)
                tempEngine.setFileName(fileName)
                (tempEngine).open()
            } else {

                (tempEngine as DefaultFleLogEngine).setFolder(filePath)
                (tempEngine).setFileName(fileName)
                (tempEngine).open()
            }
        }
    }

    @JvmStatic
    fun init(enable: Boolean) {
        // Only enabled is passed, so the interceptor, tag, formatter and paths all fall back to
        // their defaults, while an existing engine is kept.
        configure(enable)
    }

    @JvmStatic
    fun init(enable: Boolean, config: LogConfig) {
        configure(enable, config)
    }

    @JvmStatic
    fun setDebug(enable: Boolean) {
        // Unlike init, this keeps the rest of the configuration.
        enabled = enable
    }

    @JvmStatic
    fun d(msg: Any) {
        debug(null, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: Any) {
        debug(tag, msg)
    }

    @JvmStatic
    fun i(msg: Any) {
        info(null, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: Any) {
        info(tag, msg)
    }

    @JvmStatic
    fun w(msg: Any) {
        warn(null, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: Any) {
        warn(tag, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        error(null, msg)
    }

    @JvmStatic
    fun e(msg: String, e: Throwable) {
        error(null, msg,e)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        error(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String,e:Throwable) {
        error(tag, msg,e)
    }

    @JvmStatic
    fun debug(msg: Any) {
        debug(null, msg)
    }

    @JvmStatic
    fun debug(tag: String?, msg: Any) {
        // The interceptor gets the raw object, skipping enabled, minLevel, formatting and file
        // output.
        if (interceptor!=null){
            interceptor?.log(tag,msg)
            return
        }
        // Besides choosing the formatter, this sets stackIndex to 6.
        setFormatter(null)
        printLog(Log.DEBUG, tag, msg.toString())
    }


    @JvmStatic
    fun info(msg: Any) {
        info(null, msg)
    }

    @JvmStatic
    fun info(tag: String?, msg: Any) {
        if (interceptor!=null){
            interceptor?.log(tag,msg)
            return
        }
        setFormatter(null)
        printLog(Log.INFO, tag, msg.toString())
    }


    @JvmStatic
    fun warn(msg: Any) {
        warn(null, msg)
    }

    @JvmStatic
    fun warn(tag: String?, msg: Any) {
        if (interceptor!=null){
            interceptor?.log(tag,msg)
            return
        }
        setFormatter(null)
        printLog(Log.WARN, tag, msg.toString())
    }


    @JvmStatic
    fun error(msg: String) {
        error(null, msg)
    }

    @JvmStatic
    fun error(msg: String, e: Throwable) {
        error(null, msg, e)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, msg: String,e: Throwable?=null) {
        if (interceptor!=null){
            // Only the message reaches the interceptor; the throwable is not passed on this path.
            interceptor?.log(tag,msg)
            return
        }
        setFormatter(null)
        // This overrides the 6 that setFormatter just set, so for errors the reported frame is one
        // step closer to getCallerInfo.
        stackIndex = 5
        printLog(Log.ERROR, tag, msg,e)
    }

    @JvmStatic
    fun log(msg: Any) {
        debug(null, msg)
    }

    @JvmStatic
    fun log(tag: String, msg: Any) {
        debug(tag, msg)
    }

    @JvmStatic
    fun logObject(tag: String, msg: Any) {
        debug(tag, msg)
    }

    @JvmStatic
    fun logMessage(tag: String, msg: String) {
        debug(tag, msg)
    }

    @JvmStatic
    fun print(msg: String) {
        debug(null, msg)
    }

    @JvmStatic
    fun printObject(msg: Any) {
        debug(null, msg)
    }

    @JvmStatic
    fun printWithTag(tag: String, msg: String) {
        info(tag, msg)
    }

    @JvmStatic
    fun infoWithTag(tag: String, msg: String) {
        info(tag, msg)
    }

    /**
     * This counts frames from the top of the stack trace. Every debug, info, warn and error call
     * rewrites it before it is read.
     */
    private var stackIndex: Int = 5
    private var stackOffset:Int=0
    private fun printLog(level: Int, tag: String?, msg: String,e: Throwable?=null) {
        if (!enabled) {
            return
        }
        // Example: with stackIndex 6 and stackOffset 1, frame 7 of the current thread's stack
        // trace is reported as the caller.
        val format = getCallerInfo(stackIndex+stackOffset, tag, msg)

        val newTag = (format[0])
        val content = (format[1])
        val callLocation = (format[2])
        // Example: with minLevel Log.INFO (4), a DEBUG call (3) skips the engine but still reaches
        // LogPrinter. The engine gets the original tag, or an empty one, and the unformatted
        // message.
        if (level>=this.minLevel){
            engine?.log(tag?:"",msg)
        }
        // Only the standard Android levels are printed; any other level number prints nothing.
        when (level) {
            Log.DEBUG, Log.ERROR, Log.INFO, Log.VERBOSE, Log.WARN, Log.ASSERT -> LogPrinter.print(level, newTag, callLocation + content, e = e)
            else -> {

            }
        }
        resetFormatter()
    }


    private fun resetFormatter() {
        currentFormatter = defaultFormatter
    }


    private fun getCallerInfo(index: Int, tag: String?, msg: String): Array<String> {
        val stackTrace = Thread.currentThread().stackTrace
        // A caller at the bottom of its thread's stack (a Thread's own run) has fewer frames below it.
        val element = stackTrace[minOf(index, stackTrace.size - 1)]
        val fileName = element.fileName

        var className = element.className
        // Example: MainActivity.kt gives start 12 and postfix .kt.
        val start = fileName.indexOf(".")
        val postfix = fileName.substring(start)//.java/.kt



        // Example: com.example.app.MainActivity becomes MainActivity.kt.
        val split = className.split("\\.".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
        if (split.isNotEmpty()) {
            className = split[split.size - 1] + postfix // com.xxx.mobile.TestActivity offset->TestActivity
        }

        // The name is cut at the first $, so MainActivity$onCreate$1.kt becomes MainActivity.kt.
        if (className.contains("$")) {
            className = className.split("\\$".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[0] + postfix // com.xxx.mobile.Test$Companion offset->Test
        }

        val methodName = (element.methodName)
        var lineNumber = (element.lineNumber)
        // A stack frame reports a negative line number when the line is unknown; such lines are
        // shown as 0.
        if (lineNumber < 0) {
            lineNumber = 0
        }

        // An explicit tag wins, then globalTag, then the last dotted segment of the class name,
        // which keeps any $ parts and has no file suffix.
        val tempTag: String? = tag ?: globalTag ?: split[split.size - 1]
        // Before configure there is no formatter, and the message is printed as it is.
        val tagFormat = currentFormatter?.format(tempTag!!, msg) ?: msg
        // Example: "[ (MainActivity.kt:42)#onCreate ] ", which printLog puts before the formatted
        // message.
        val callLocation = "[ ($className:$lineNumber)#$methodName ] "
        // printLog reads these by position: tag, content, location.
        return arrayOf<String>(tempTag!!, tagFormat!!, callLocation)
    }


    private fun setFormatter(formatter: LogFormatter?) {
        currentFormatter = formatter ?: defaultFormatter
        stackIndex = 6
    }

    /**
     * This stays null until a configure call supplies both folder and file name; printLog skips
     * file output while it is null.
     */
    private var engine: LogEngine? = null

}
