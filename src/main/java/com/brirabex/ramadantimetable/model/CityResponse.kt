/*
 * Holds the same city id and name as City, but both are nullable, so missing keys stay null.
 */
package com.brirabex.ramadantimetable.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CityResponse {
    @SerializedName("cityId")
    @Expose
    var cityId: String? = null

    @SerializedName("city")
    @Expose
    var city: String? = null
}
