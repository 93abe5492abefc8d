package com.bellevan.library.clog

import org.json.JSONArray
import org.json.JSONObject

/**
 *  JSON 格式美化输出
 */
open class JsonLogFormatter : LogFormatter() {


    private val jsonIndent = 4  // json格式缩进级别

    override fun format(tag: String, msg: String): String {
        val formattedMsg = when {
            msg.startsWith("{") -> JSONObject(msg).toString(jsonIndent)
            msg.startsWith("[") -> JSONArray(msg).toString(jsonIndent)
            else -> msg
        }
        return "\n$formattedMsg"
    }
}
