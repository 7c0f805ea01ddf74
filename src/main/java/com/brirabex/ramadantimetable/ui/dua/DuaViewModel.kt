/*
 * Holds the two dua strings read from app resources and exposes them to observers as read-only
 * LiveData.
 */
package com.brirabex.ramadantimetable.ui.dua

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brirabex.ramadantimetable.R

class DuaViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Both values are set at construction, so an observer receives them as soon as it subscribes,
     * and this class never changes them afterwards.
     */
    private val _sehriText = MutableLiveData<String>().apply {
        value = application.resources.getString(R.string.sehri_dua)
    }
    private val _iftarText = MutableLiveData<String>().apply {
        value = application.resources.getString(R.string.iftar_dua)
    }
    val sehriText: LiveData<String> = _sehriText
    val iftarText: LiveData<String> = _iftarText
}
