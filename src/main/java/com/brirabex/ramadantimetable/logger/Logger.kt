/*
 * Keeps one tag, either given directly or taken from a class's name, and sends each call to
 * LogUtil under that tag. CrashReportEvent only holds a throwable.
 */
package com.brirabex.ramadantimetable.logger

import java.io.Serializable

class Logger(private val tag: String) : Serializable {

    constructor(cls: Class<*>) : this(cls.name)

    class CrashReportEvent(val error: Throwable)

    @JvmOverloads
    fun error(ex: Throwable, submitCrashReport: Boolean = false) {
        LogUtil.error(tag, "", ex)
    }

    fun warn(log: String) {
        LogUtil.warn(tag, log)
    }

    fun debug(log: String) {
        LogUtil.debug(tag, log)
    }
}
