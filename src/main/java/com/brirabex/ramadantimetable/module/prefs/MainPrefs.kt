/*
 * Keeps the app's timetable state in one private SharedPreferences file, reached through a single
 * lazily created instance. The current timetable is turned into JSON with Gson when stored and
 * parsed back when read. City id, push token and a first-run flag are stored as plain values.
 * Every read and write goes through one PrefManager bound to TimetablePref.Pref.TIMETABLE, using
 * keys from TimetablePref.Key.
 */
package com.brirabex.ramadantimetable.module.prefs

import android.content.Context

import com.brirabex.ramadantimetable.logger.Logger
import com.brirabex.ramadantimetable.model.TimetableResponse
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/*
Single point of interaction for Timetable prefs
 */

class MainPrefs private constructor(context: Context){
    private val gson: Gson
    private val pref: PrefManager
    private val logger = Logger(javaClass)

    init {
        gson = GsonBuilder().create()
        pref = PrefManager(context, TimetablePref.Pref.TIMETABLE)
    }

    fun storeCurrentTimetable(timetableResponse: TimetableResponse?) {
        // Gson writes a null response as the text "null", which getCurrentTimetable parses back to
        // null.
        pref.put(TimetablePref.Key.TIMETABLE_JSON, gson.toJson(timetableResponse))
    }

    fun clearCurrentTimetable(){
        // The cast picks the String overload of put, and putString with null removes the key.
        pref.put(TimetablePref.Key.TIMETABLE_JSON, null as String?)
    }

    fun getCurrentTimetable(): TimetableResponse? {
        val json = pref.getString(TimetablePref.Key.TIMETABLE_JSON)
        logger.debug("json: $json")
        // With no stored JSON, the method returns null before Gson runs.
        json ?: return null

        return gson.fromJson(json, TimetableResponse::class.java)
    }

    fun storeCityId(cityId: Int){
        pref.put(TimetablePref.Key.CITY_ID, cityId)
    }
    fun getCityId(): Int{
        // Returns -1 until a city id has been stored, from PrefManager.getInt's default.
        return pref.getInt(TimetablePref.Key.CITY_ID)
    }

    fun storeFirebaseToken(token: String?){
        pref.put(TimetablePref.Key.FIREBASE_TOKEN, token)
    }
    fun getFirebaseToken(): String?{
        return pref.getString(TimetablePref.Key.FIREBASE_TOKEN)
    }

    fun isFirstDone(): Boolean {
        // Reads false until setFirstDone has run once.
        return pref.getBoolean(TimetablePref.Key.HAS_FIRST, false)
    }
    fun setFirstDone(){
        pref.put(TimetablePref.Key.HAS_FIRST, true)
    }

    companion object{
        private var instance: MainPrefs? = null

        /**
         * The first context passed builds the instance, and later contexts are ignored.
         */
        fun getInstance(context: Context): MainPrefs{
            if (instance == null){
                instance = MainPrefs(context)
            }
            return instance!!
        }
    }
}
