/*
 * Lists Timetable entries in a RecyclerView and hands each new RozaViewHolder the onRozaNoClick
 * callback.
 */
package com.brirabex.ramadantimetable.adpater

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirabex.ramadantimetable.model.Timetable
import com.brirabex.ramadantimetable.viewholder.RozaViewHolder

class RozaAdapter(private var list: List<Timetable>) : RecyclerView.Adapter<RozaViewHolder>() {

    /**
     * This must be set before rows are created, because onCreateViewHolder reads it and an
     * unassigned lateinit throws.
     */
    lateinit var onRozaNoClick: (Int) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RozaViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return RozaViewHolder(inflater, parent).also {
            it.setOnRozaNoClick(onRozaNoClick)
        }
    }

    override fun onBindViewHolder(holder: RozaViewHolder, position: Int) {
        holder.setTimetable(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    fun updateData(list: List<Timetable>) {
        this.list = list
        notifyDataSetChanged()
    }
}
