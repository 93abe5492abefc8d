package com.bellevan.library.clog

import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Appends each log line, with its time and tag, to the file [setFileName] names in the folder [setFolder] names; [open] opens it.
 */
open class DefaultFleLogEngine : LogEngine {
    private var path: String? = null
    private var name: String? = null
    private var file: File? = null
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    fun setFolder(path: String?) {
        this.path = path
    }

    fun setFileName(name: String?) {
        this.name = name
    }

    fun open() {
        val dir = File(path ?: return)
        file = if (dir.isDirectory || dir.mkdirs()) File(dir, name ?: return) else null
    }

    @Synchronized
    override fun log(tag: String?, msg: Any) {
        val target = file ?: return
        try {
            FileWriter(target, true).use { it.write("${timeFormat.format(Date())} $tag: $msg\n") }
        } catch (e: IOException) {
            android.util.Log.w("DefaultFleLogEngine", "can't write " + target, e)
        }
    }
}
