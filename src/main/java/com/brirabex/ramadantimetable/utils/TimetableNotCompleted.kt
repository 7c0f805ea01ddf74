/*
 * Throwable subclass that only carries the given message.
 */
package com.brirabex.ramadantimetable.utils

class TimetableNotCompleted (message: String) : Throwable(message)
