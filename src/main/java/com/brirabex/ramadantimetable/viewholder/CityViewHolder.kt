/*
 * Shows one City in an inflated item_city row and passes that city's id to a callback the caller
 * supplies when the select view is tapped. The id and the callback are both lateinit fields, so
 * setCity and setOnCitySelectListener must both run before the first tap.
 */
package com.brirabex.ramadantimetable.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirabex.ramadantimetable.R
import com.brirabex.ramadantimetable.model.City

class CityViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_city, parent, false)) {

    //UI
    private val cityTitleTv: TextView = itemView.findViewById<TextView>(R.id.ic_tv_city_title)
    private val selectBtn: TextView = itemView.findViewById<TextView>(R.id.ic_btn_select)

    /**
     * Written by each setCity call, so a recycled holder reports the city it was last bound to.
     */
    private lateinit var cityId: String

    init {
        // The listener reads the fields only at tap time, so they can be assigned after this init
        // block runs.
        selectBtn.setOnClickListener {
            onCitySelectListener.invoke(cityId)
        }
    }

    private lateinit var onCitySelectListener: (cityId: String) -> Unit

    fun setCity(city: City) {
        cityId = city.cityId
        cityTitleTv.text = city.city
    }

    fun setOnCitySelectListener(onCitySelectListener: (cityId: String) -> Unit) {
        this.onCitySelectListener = onCitySelectListener
    }
}
