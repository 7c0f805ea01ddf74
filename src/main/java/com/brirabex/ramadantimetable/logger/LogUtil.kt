package com.brirabex.ramadantimetable.logger

object LogUtil {
    fun warn(tag: String, text: String) {
    }

    fun error(tag: String, text: String) {
    }

    fun debug(tag: String, text: String) {
    }

    /**
     * Logs the throwable with an empty message.
     */
    fun error(tag: String, ex: Throwable) {
        error(tag, "", ex)
    }

    fun error(tag: String, msg: String, ex: Throwable) {
    }
}
