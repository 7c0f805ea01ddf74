/*
 * Builds one entry per day between two fixed dates and lets the user fill in each day's sehri and
 * iftar through a TimePickerDialog. Each chosen time is validated in setTime for its Timing, and
 * then the list is redrawn. getCompletedList succeeds only once every entry has both times set.
 */
package com.brirabex.ramadantimetable.adpater

import android.app.TimePickerDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirabex.ramadantimetable.R
import com.brirabex.ramadantimetable.logger.Logger
import com.brirabex.ramadantimetable.model.Cal
import com.brirabex.ramadantimetable.model.SehriIftar
import com.brirabex.ramadantimetable.model.Timetable
import com.brirabex.ramadantimetable.utils.TimetableNotCompleted
import com.brirabex.ramadantimetable.utils.Timing
import com.brirabex.ramadantimetable.utils.ToastUtil
import com.brirabex.ramadantimetable.viewholder.TimetableViewHolder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TimetableAdapter : RecyclerView.Adapter<TimetableViewHolder>() {

    /**
     * This is captured in onCreateViewHolder and used for the toasts in setTime.
     */
    private lateinit var context: Context

    /**
     * These dates are parsed with an English-locale pattern, so the month names must stay in
     * English.
     */
    private val FROM_DATE = "April 25, 2020"
    private val TO_DATE = "May 25, 2020"

    private var timetableList = mutableListOf<Timetable>()
    private val logger = Logger(javaClass)

    init {
        val format = SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH)

        val calStart = Calendar.getInstance().apply { time = format.parse(FROM_DATE)!! }
        val calEnd = Calendar.getInstance().apply { time = format.parse(TO_DATE)!! }

        // The counter numbers entries from 1. For these dates the loop yields 30 entries, from
        // April 25 as no 1 to May 24 as no 30.
        var counter = 1

        // One entry per day from the start date up to, but not including, the end date
        val date = calStart.clone() as Calendar
        do {
            timetableList.add(Timetable().apply {
                no = counter++
                cal = Cal().apply {
                    this.date = date.get(Calendar.DATE)
                    // Calendar.MONTH is zero-based, so April (3) is stored as 4.
                    this.month = date.get(Calendar.MONTH) + 1
                    this.year = date.get(Calendar.YEAR)
                }
            })

            date.add(Calendar.DATE, 1)
        } while (date.compareTo(calEnd) != 0)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimetableViewHolder {
        context = parent.context

        val inflater = LayoutInflater.from(parent.context)
        return TimetableViewHolder(inflater, parent).also {
            it.setOnTimeSelectListener { position, timing, sehriIftar ->
                var hour = 0
                var minute = 0

                if (sehriIftar != null) {
                    // With no time set, the picker opens at 00:00. A non-null sehriIftar must
                    // carry both hour and minute, or this line throws.
                    hour = sehriIftar.hour!!
                    minute = sehriIftar.minute!!
                }

                TimePickerDialog(
                        parent.context,
                        R.style.DialogTheme,
                        TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                            setTime(position, timing, SehriIftar(hourOfDay, minute))
                            // All rows are redrawn whether setTime stored the value or rejected
                            // it.
                            notifyDataSetChanged()
                        },
                        hour,
                        minute,
                        false
                ).show()
            }
        }
    }

    override fun onBindViewHolder(holder: TimetableViewHolder, position: Int) {
        holder.setTimetable(timetableList[position])
    }

    override fun getItemCount(): Int {
        return timetableList.size
    }


    private fun setTime(position: Int, timing: Timing, sehriIftar: SehriIftar) {
        val timetable = timetableList[position]

        when (timing) {
            // A rejected value keeps the previous time and only shows a toast.
            Timing.SEHRI -> if (sehriIftar.isValidSehri()) timetable.sehri = sehriIftar
            else ToastUtil.showMessage(context, "Sehri time can't be in PM")

            Timing.IFTAR -> if (sehriIftar.isValidIftar()) timetable.iftar = sehriIftar
            else ToastUtil.showMessage(context, "Iftar time can't be in AM")
        }
    }

    /**
     * Throws on the first entry missing either time. Otherwise it returns the adapter's own list,
     * so later edits also appear in it.
     */
    fun getCompletedList(): List<Timetable> {
        timetableList.forEach {
            if (it.sehri == null || it.iftar == null) throw TimetableNotCompleted("Please fill timetable")
        }

        return timetableList
    }
}
