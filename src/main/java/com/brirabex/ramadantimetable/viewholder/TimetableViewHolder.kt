/*
 * Shows one Timetable day in an item_timetable row, with sehri and iftar buttons. Each button
 * shows its time, or the "Select" prompt when that time is unset. Both buttons share this holder's
 * onClick. onClick works out the zero-based day index from the displayed day number and tells the
 * registered listener which timing was tapped.
 */
package com.brirabex.ramadantimetable.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirabex.ramadantimetable.R
import com.brirabex.ramadantimetable.model.SehriIftar
import com.brirabex.ramadantimetable.model.Timetable
import com.brirabex.ramadantimetable.utils.Timing

class TimetableViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_timetable, parent, false)), View.OnClickListener {
    //UI
    private val rozaDayTv: TextView = itemView.findViewById<TextView>(R.id.it_tv_roza_day)
    private val monthDayTv: TextView = itemView.findViewById<TextView>(R.id.it_tv_month_day)
    private val weekDayTv: TextView = itemView.findViewById<TextView>(R.id.it_tv_week_day)
    private val sehriBtn: TextView = itemView.findViewById<TextView>(R.id.it_btn_sehri_select)
    private val iftarBtn: TextView = itemView.findViewById<TextView>(R.id.it_btn_iftar_select)

    init {
        sehriBtn.setOnClickListener(this)
        iftarBtn.setOnClickListener(this)
    }

    fun setTimetable(timetable: Timetable) {
        rozaDayTv.text = timetable.no.toString()
        monthDayTv.text = timetable.cal.dateMonth
        weekDayTv.text = timetable.cal.weekShortDay

        // Inside let the block ends in an assignment and returns Unit, so run executes only when
        // sehri is null.
        timetable.sehri?.let {
            sehriBtn.text = it.getTime()
            // Clearing the background undoes the button background that an earlier null binding
            // may have set on this recycled view.
            sehriBtn.background = null
        } ?: run {
            sehriBtn.text = "Select"
            sehriBtn.setBackgroundResource(R.color.btnBack)
        }
        timetable.iftar?.let {
            iftarBtn.text = it.getTime()
            iftarBtn.background = null
        } ?: run {
            iftarBtn.text = "Select"
            iftarBtn.setBackgroundResource(R.color.btnBack)
        }
    }

    override fun onClick(v: View?) {
        // The index comes from the text that setTimetable wrote. A displayed "5" gives 4, and text
        // that is not an integer throws here.
        val rozaNo: Int = rozaDayTv.text.toString().toInt() - 1
        v?.let {
            if (v == sehriBtn || v == iftarBtn) {
                val timing: Timing = if (v == sehriBtn) Timing.SEHRI else Timing.IFTAR

                // A null timeEdit is always passed here, whichever button was tapped.
                onTimeSelectListener(rozaNo, timing, null)
            }
        }
    }

    /**
     * Must be set through setOnTimeSelectListener before any button tap, or the lateinit access
     * throws.
     */
    private lateinit var onTimeSelectListener: (rozaNo: Int, timing: Timing, timeEdit: SehriIftar?) -> Unit

    fun setOnTimeSelectListener(onTimeSelectListener: (rozaNo: Int, timing: Timing, timeEdit:SehriIftar?) -> Unit) {
        this.onTimeSelectListener = onTimeSelectListener
    }
}
