/*
 * The Gson result of a city request: a success flag that defaults to false, and an optional
 * message.
 */
package com.brirabex.ramadantimetable.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CityRequestResponse {
    @SerializedName("success")
    @Expose
    var isSuccess: Boolean = false

    /**
     * Gson matches this key letter for letter, so the field reads the JSON key "messsage", spelled
     * with three s's.
     */
    @SerializedName("messsage")
    @Expose
    var message: String? = null
}
