/*
 * A Gson calendar date with a 1-based month. Its getters compare the date with today or format it
 * using the default locale. Each getter throws if a field it reads is null.
 */
package com.brirabex.ramadantimetable.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

class Cal {
    @SerializedName("year")
    @Expose
    var year: Int? = null

    @SerializedName("month")
    @Expose
    var month: Int? = null

    @SerializedName("date")
    @Expose
    var date: Int? = null


    val isToday: Boolean
        get() {
            val cal = Calendar.getInstance()
            // Calendar.MONTH counts from 0, so month 3 (March) is compared against 2.
            return (cal[Calendar.YEAR] == year && cal[Calendar.MONTH] == month!! - 1 && cal[Calendar.DAY_OF_MONTH] == date)
        }

    val weekShortDay: String
        get() {
            val cal = Calendar.getInstance()
            // This calls Calendar.set(year, month, date) on the current instance, so the time of
            // day stays as it is now.
            cal[year!!, month!! - 1] = date!!
            val dfs = DateFormatSymbols()
            val weekdays = dfs.shortWeekdays
            // shortWeekdays is indexed by DAY_OF_WEEK, where 1 is Sunday, so no offset is needed.
            return weekdays[cal[Calendar.DAY_OF_WEEK]].toUpperCase(Locale.ENGLISH)
        }

    val dateMonth: String
        get() {
            val day = date!!
            val dfs = DateFormatSymbols()
            val months = dfs.shortMonths
            // For example, date 5 and month 3 give "5 Mar".
            return day.toString() + " " + months[month!! - 1]
        }
}
