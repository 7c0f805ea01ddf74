/*
 * An hour and minute on a 24-hour clock, used for both sehri and iftar.
 */
package com.brirabex.ramadantimetable.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SehriIftar(mHour:Int,mMinute:Int) {
    @SerializedName("hour")
    @Expose
    var hour: Int? = mHour

    @SerializedName("minute")
    @Expose
    var minute: Int? = mMinute



    /**
     * For example, hour 18 and minute 5 give "6:05 pm". Only hours above 12 are shifted and marked
     * pm.
     */
    fun getTime():String{
        var hour= hour!!
        val min=if (minute!! <10) "0"+minute!! else "$minute"
        var time=" am"
        if (hour>12){
            hour-=12
            time=" pm"
        }
        return hour.toString()+":"+min+time
    }

    /**
     * Hour 12 fails both this check and isValidIftar.
     */
    fun isValidSehri():Boolean{
        return hour!! < 12
    }

    fun isValidIftar():Boolean{
        return hour!! > 12
    }

}
