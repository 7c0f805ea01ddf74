/*
 * The top-level Gson response. It holds the hijri year, the city name, the list of daily entries
 * and an app state. The numeric fields stay 0 when their keys are missing.
 */
package com.brirabex.ramadantimetable.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TimetableResponse {
    @SerializedName("hijri_year")
    @Expose
    var hijriYear: Int = 0

    @SerializedName("city_name")
    @Expose
    var cityName: String? = null

    @SerializedName("timetable")
    @Expose
    lateinit var timetable: List<Timetable>

    @SerializedName("app_state")
    @Expose
    var appState: Int = 0
}
