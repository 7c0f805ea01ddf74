/*
 * One day's timetable entry: its number, the sehri and iftar times, and the calendar date. Reading
 * cal before Gson sets it throws.
 */
package com.brirabex.ramadantimetable.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Timetable {
    @SerializedName("no")
    @Expose
    var no: Int? = null

    @SerializedName("sehri")
    @Expose
    var sehri: SehriIftar? = null

    @SerializedName("iftar")
    @Expose
    var iftar: SehriIftar? = null

    @SerializedName("cal")
    @Expose
    lateinit var cal: Cal
}
