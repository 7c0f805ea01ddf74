/*
 * Names the preferences file and the keys under which MainPrefs stores its values.
 */
package com.brirabex.ramadantimetable.module.prefs

object TimetablePref{
    object Pref{
        const val TIMETABLE = "pref_timetable"
    }

    object Key{
        const val TIMETABLE_JSON = "timetable_json"
        const val CITY_ID = "city_id"
        const val FIREBASE_TOKEN = "firebase_token"
        const val HAS_FIRST = "has_first"
    }
}
