/*
 * Shows one Timetable day in an item_roza row: the fast number, the date, the short weekday, and
 * the sehri and iftar times. A tap anywhere on the row passes the day's number to a callback. The
 * callback is registered through setOnRozaNoClick.
 */
package com.brirabex.ramadantimetable.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirabex.ramadantimetable.R
import com.brirabex.ramadantimetable.model.Timetable

class RozaViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_roza, parent, false)) {

    // UI
    private val rozaDayTv: TextView = itemView.findViewById<TextView>(R.id.ir_tv_roza_day)
    private val monthDayTv: TextView = itemView.findViewById<TextView>(R.id.ir_tv_month_day)
    private val weekDayTv: TextView = itemView.findViewById<TextView>(R.id.ir_tv_week_day)
    private val sehriTimeTv: TextView = itemView.findViewById<TextView>(R.id.ir_tv_sehri_time)
    private val iftarTimeTv: TextView = itemView.findViewById<TextView>(R.id.ir_tv_iftar_time)

    private lateinit var obj: Timetable

    init {
        itemView.setOnClickListener {
            // The bound timetable and the callback are read only when the row is tapped, so
            // setTimetable and setOnRozaNoClick must run first. A null no throws here.
            onRozaNoClick(obj.no!!)
        }
    }

    private lateinit var onRozaNoClick: (rozaDay: Int) -> Unit

    fun setTimetable(timetable: Timetable) {
        obj = timetable
        // A null no is turned into the text "null" here and does not throw.
        rozaDayTv.text = timetable.no.toString()
        monthDayTv.text = timetable.cal.date.toString()
        // A missing sehri or iftar passes null to the view, which leaves that time empty.
        sehriTimeTv.text = timetable.sehri?.getTime()
        iftarTimeTv.text = timetable.iftar?.getTime()
        weekDayTv.text = timetable.cal.weekShortDay
    }

    fun setOnRozaNoClick(onRozaNoClick: (rozaDay: Int) -> Unit) {
        this.onRozaNoClick = onRozaNoClick
    }

}
