package com.bellevan.library.clog

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 *  JSON 格式美化输出
 */
open class JsonLogFormatter : LogFormatter() {


    private val jsonIndent = 4  // json格式缩进级别

    override fun format(tag: String, msg: String): String {
        // A message that only starts like JSON is printed as it is.
        val formattedMsg = try {
            when {
                msg.startsWith("{") -> JSONObject(msg).toString(jsonIndent)
                msg.startsWith("[") -> JSONArray(msg).toString(jsonIndent)
                else -> msg
            }
        } catch (e: JSONException) {
            msg
        }
        return "\n$formattedMsg"
    }
}
