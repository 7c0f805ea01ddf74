/*
 * Static helpers that pass a tag and message straight to android.util.Log at warn, error or debug
 * level. The error overload that takes only a throwable logs it with an empty message.
 */
package com.brirabex.ramadantimetable.logger

import android.util.Log

object LogUtil {
    fun warn(tag: String, text: String) {
        Log.w(tag, text)
    }

    fun error(tag: String, text: String) {
        Log.e(tag, text)
    }

    fun debug(tag: String, text: String) {
        Log.d(tag, text)
    }

    fun error(tag: String, ex: Throwable) {
        error(tag, "", ex)
    }

    fun error(tag: String, msg: String, ex: Throwable) {
        Log.e(tag, msg, ex)
    }
}
