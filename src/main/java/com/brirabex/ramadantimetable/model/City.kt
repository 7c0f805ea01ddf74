/*
 * A Gson model pairing a city's id with its name. Reading a lateinit field that was never set
 * throws.
 */
package com.brirabex.ramadantimetable.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class City {
    @SerializedName("cityId")
    @Expose
    lateinit var cityId: String

    @SerializedName("city")
    @Expose
    lateinit var city: String
}
