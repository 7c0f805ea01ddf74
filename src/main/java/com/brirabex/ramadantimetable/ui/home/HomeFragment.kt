/*
 * Shows the stored timetable for the chosen city in a scrolling list, and lets the user change
 * city or open a detail screen for a day. On view creation it binds the views and reads the
 * current timetable from MainPrefs into the label and the RozaAdapter. It then wires up the list,
 * the click handlers and the popup menu. When no timetable is stored it navigates to the no-city
 * destination instead. Tapping the location area starts SelectCityActivity for a result, and a
 * successful result reruns the same load so the label and list refresh. Tapping a row's number
 * opens DailyDuaActivity with that value as an extra.
 */
package com.brirabex.ramadantimetable.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirabex.ramadantimetable.DailyDuaActivity
import com.brirabex.ramadantimetable.R
import com.brirabex.ramadantimetable.SelectCityActivity
import com.brirabex.ramadantimetable.adpater.RozaAdapter
import com.brirabex.ramadantimetable.logger.Logger
import com.brirabex.ramadantimetable.model.Timetable
import com.brirabex.ramadantimetable.module.prefs.MainPrefs
import com.brirabex.ramadantimetable.utils.MarginItemDecoration
import com.brirabex.ramadantimetable.utils.MyPopupMenu
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class HomeFragment : Fragment() {
    private val logger = Logger(javaClass)

    private lateinit var locationTv: TextView
    private lateinit var moreIb: ImageButton
    private lateinit var locationCl: ConstraintLayout

    private lateinit var popupMenu: MyPopupMenu

    /**
     * Created with an empty list so the RecyclerView can be given an adapter before any data
     * exists; loadDataFromPref replaces the contents through updateData, both on first display and
     * after a city is picked.
     */
    private val rozaAdapter = RozaAdapter(emptyList())

    /**
     * Links the SelectCityActivity launch in initClicks to the check in onActivityResult; both
     * must use this same value or the reload after picking a city never runs.
     */
    private val START_SELECT_ACTIVITY_CODE = 4535

    // index of today's entry in the timetable, -1 if not found
    private var todayPosition = -1

    private lateinit var mainRecyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * The call order matters: initViews must come first because loadDataFromPref writes to
     * locationTv and initObjs needs moreIb. Building the popup after initClicks works only because
     * the click listener reads popupMenu at tap time, not when it is registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        loadDataFromPref()
        initRecyclerView()
        initClicks()
        initObjs()
    }

    private fun initViews(view: View) {
        mainRecyclerView = view.findViewById(R.id.main_recycler)
        locationCl = view.findViewById(R.id.fh_cl_location)
        locationTv = view.findViewById(R.id.fh_tv_location)
        moreIb = view.findViewById(R.id.fh_ib_more)
    }

    private fun initObjs() {
        // context!! throws if the fragment is not attached; here it is only reached from
        // onViewCreated.
        popupMenu = MyPopupMenu(context!!, moreIb)
    }


    /**
     * Runs on first display and again after a successful city pick, so it must cope with a view
     * that is already set up.
     */
    private fun loadDataFromPref() {
        val timetableResponse = MainPrefs.getInstance(context!!).getCurrentTimetable()
        if (timetableResponse != null) {
            locationTv.text = timetableResponse.cityName
            currentTimetable = timetableResponse.timetable
            rozaAdapter.updateData(currentTimetable)

            // scroll to today
            currentTimetable.forEachIndexed { index, timetable ->
                if (timetable.cal.isToday) {
                    // Every entry is checked and a later match overwrites an earlier one, so if
                    // several entries report isToday the last index wins; for example, today at
                    // index 5 of 30 entries gives 5.
                    todayPosition = index
                }
            }

            if (todayPosition != -1) {

                // Posting with zero delay defers the scroll to a later pass of the main looper. On
                // the first call the layoutManager is still null, because initRecyclerView runs
                // after this method, so an immediate scroll would silently do nothing through the
                // safe call.
                Handler().postDelayed({
                    mainRecyclerView.layoutManager?.scrollToPosition(todayPosition)
                }, 0)
            }
        } else {
            // With no stored timetable the user is sent to the no-city screen, and the label and
            // adapter keep whatever they showed before.
            view?.findNavController()?.navigate(R.id.action_no_city_selected)
            logger.debug("timetable from prefs is null")
        }
    }

    /**
     * Assigned only in loadDataFromPref and initDummyData; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentTimetable: List<Timetable>

    private fun initDummyData() {
        val json = "[{\"no\":1,\"cal\":{\"date\":21,\"month\":2,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":2,\"cal\":{\"date\":22,\"month\":2,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":3,\"cal\":{\"date\":23,\"month\":2,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":4,\"cal\":{\"date\":24,\"month\":2,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":5,\"cal\":{\"date\":25,\"month\":2,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":6,\"cal\":{\"date\":26,\"month\":2,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":7,\"cal\":{\"date\":27,\"month\":2,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":8,\"cal\":{\"date\":28,\"month\":2,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":9,\"cal\":{\"date\":1,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":10,\"cal\":{\"date\":2,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":11,\"cal\":{\"date\":3,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":12,\"cal\":{\"date\":4,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":13,\"cal\":{\"date\":5,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":14,\"cal\":{\"date\":6,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":15,\"cal\":{\"date\":7,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":16,\"cal\":{\"date\":8,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":17,\"cal\":{\"date\":9,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":18,\"cal\":{\"date\":10,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":19,\"cal\":{\"date\":11,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":20,\"cal\":{\"date\":12,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":21,\"cal\":{\"date\":13,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":22,\"cal\":{\"date\":14,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":23,\"cal\":{\"date\":15,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":24,\"cal\":{\"date\":16,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":25,\"cal\":{\"date\":17,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":26,\"cal\":{\"date\":18,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":27,\"cal\":{\"date\":19,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":28,\"cal\":{\"date\":20,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":29,\"cal\":{\"date\":21,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}},{\"no\":30,\"cal\":{\"date\":22,\"month\":3,\"year\":2018},\"sehri\":{\"hour\":4,\"minute\":24},\"iftar\":{\"hour\":19,\"minute\":25}}]"

        val timetableListType = object : TypeToken<Collection<Timetable?>?>() {}.type
        currentTimetable = Gson().fromJson(json, timetableListType)
    }

    /**
     * getDimension returns pixels as a float and toInt truncates, so 10.5px becomes a 10px margin.
     * Item decorations accumulate on a RecyclerView, so this must run once per inflated view,
     * which the single call from onViewCreated gives.
     */
    private fun initRecyclerView() {

        // prepare item decoration
        mainRecyclerView.addItemDecoration(
                MarginItemDecoration(resources.getDimension(R.dimen.recycler_view_margin).toInt())
        )

        mainRecyclerView.layoutManager = LinearLayoutManager(mainRecyclerView.context)
        mainRecyclerView.adapter = rozaAdapter

        // The adapter calls this lambda with a row's value, which is forwarded unchanged as the
        // "day_no" extra. The activity is started through context!!, so a tap arriving after the
        // fragment detaches would throw.
        rozaAdapter.onRozaNoClick = {
            logger.debug("Roza clicked: $it")
            val intent = Intent(context, DailyDuaActivity::class.java)
            intent.putExtra("day_no", it)
            context!!.startActivity(intent)
        }
    }


    private fun initClicks() {
        locationCl.setOnClickListener {
            // Launched for a result rather than with a plain startActivity so that
            // onActivityResult can reread prefs once the chosen city has been saved.
            startActivityForResult(Intent(context, SelectCityActivity::class.java), START_SELECT_ACTIVITY_CODE)
        }

        moreIb.setOnClickListener {
            // popupMenu is lateinit and only assigned in initObjs; it is read here at tap time,
            // after onViewCreated has finished.
            popupMenu.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelling the city screen, or any other request code, leaves the current list
        // untouched; only RESULT_OK for this request rereads MainPrefs.
        if (requestCode == START_SELECT_ACTIVITY_CODE && resultCode == Activity.RESULT_OK) {
            loadDataFromPref()
        }
    }
}
