/*
 * Wraps one named, private SharedPreferences file in typed put and get overloads. Each call
 * fetches the file by name again. Each put writes through a new editor and apply(), so the change
 * reaches memory at once and disk in the background. Missing keys give defaults: null for strings,
 * -1 for Int, Long and the one-argument Float, and the caller's value for Boolean and the
 * two-argument Float.
 */
package com.brirabex.ramadantimetable.module.prefs

import android.content.Context

open class PrefManager(private val context: Context?, private val prefName: String) {

    fun put(key: String?, value: String?) {
        // apply() does not report failure. A later read in the same process sees the value from
        // the in-memory copy.
        context!!.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    fun put(key: String?, value: Boolean) {
        context!!.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }

    fun put(key: String?, value: Long) {
        context!!.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putLong(key, value).apply()
    }

    fun put(key: String?, value: Float) {
        context!!.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putFloat(key, value).apply()
    }

    fun put(key: String?, value: Int) {
        context!!.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putInt(key, value).apply()
    }

    fun getString(key: String?): String? {
        return context?.getSharedPreferences(prefName, Context.MODE_PRIVATE)?.getString(key, null)
    }

    fun getBoolean(key: String?, def: Boolean): Boolean {
        // The safe calls return def when the context is null, as well as when the key is absent.
        return context?.getSharedPreferences(prefName, Context.MODE_PRIVATE)?.getBoolean(key, def) ?: def
    }
    fun getLong(key: String?): Long {
        // -1 marks a missing key, so a stored -1 reads the same as no value.
        return context?.getSharedPreferences(prefName, Context.MODE_PRIVATE)?.getLong(key, -1) ?: -1
    }
    fun getFloat(key: String?): Float {
        return context!!.getSharedPreferences(prefName, Context.MODE_PRIVATE).getFloat(key, -1f)
    }
    fun getFloat(key: String?, def: Float): Float {
        return context?.getSharedPreferences(prefName, Context.MODE_PRIVATE)?.getFloat(key, def) ?: def
    }
    fun getInt(key: String?): Int {
        // MainPrefs.getCityId treats this -1 default as "no city chosen".
        return context!!.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key, -1)
    }


}
