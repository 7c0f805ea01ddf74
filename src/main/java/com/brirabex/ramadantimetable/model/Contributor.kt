/*
 * A Gson contributor record. The name is lateinit and must be present, while the city may be null.
 */
package com.brirabex.ramadantimetable.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Contributor {
    @SerializedName("name")
    @Expose
    lateinit var name: String

    @SerializedName("city")
    @Expose
    var city: String? = null
}
