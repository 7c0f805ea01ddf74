/*
 * A callback with one method that takes no arguments and returns nothing.
 */
package com.brirabex.ramadantimetable.listener

interface OnTimeSelectListener {
    fun onTimeSelect()
}
