/*
 * Feeds a list of City items to a RecyclerView, binding each CityViewHolder to the city at its
 * position and passing it the selection callback.
 */
package com.brirabex.ramadantimetable.adpater

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirabex.ramadantimetable.model.City
import com.brirabex.ramadantimetable.viewholder.CityViewHolder

class CityAdapter(private var list: List<City>) : RecyclerView.Adapter<CityViewHolder>() {

    /**
     * This must be assigned before the first row is created, because onCreateViewHolder reads it
     * and an unassigned lateinit throws.
     */
    lateinit var onCitySelectListener: (String) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return CityViewHolder(inflater, parent).also {
            it.setOnCitySelectListener(onCitySelectListener)
        }
    }

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        holder.setCity(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Replaces the whole list and redraws every row, with no per-item diff.
     */
    fun updateData(list: List<City>) {
        this.list = list
        notifyDataSetChanged()
    }
}
