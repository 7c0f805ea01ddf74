/*
 * Exercises MainActivity and the screens it opens, feeding them either a timetable stored in
 * MainPrefs or answers from a mock server. The main helper stores a 30-day timetable whose first
 * day was 19 days ago, so today is row 20. It then waits for the home rows, or for the no-city
 * screen when nothing is stored. chooseCity follows the SelectCityActivity that was started, picks
 * a city by its title and checks that the activity finishes with RESULT_OK. The caller then feeds
 * that result back into MainActivity with receiveResult. The tests cover home, first use, city
 * search and load failure, changing city, the daily dua, the two tabs and the more menu.
 */
package com.brirabex.ramadantimetable

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ListView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirabex.ramadantimetable.module.prefs.MainPrefs
import com.brirabex.ramadantimetable.ui.activity.AboutUsActivity
import com.brirabex.ramadantimetable.ui.activity.ContributorActivity
import com.brirabex.ramadantimetable.util.getDuva
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.brirabex.ramadantimetable.model.TimetableResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * The city ids are strings in the JSON. The one chosen later, Anjar with id "2", is read back
     * as the integer 2.
     */
    private val cities = "/get-all-cities" to """[{"cityId":"1","city":"Mandvi"},{"cityId":"2","city":"Anjar"},{"cityId":"3","city":"Bhuj"}]"""
    private val timetable = "/get-timetable-by-city" to TestApp.timetableJson("Anjar", LocalDate.of(2027, 2, 9), 30)

    private fun main(storedCity: String? = null): MainActivity {
        storedCity?.let {
            // Starting 19 days back puts today at index 19, which is day number 20.
            val json = TestApp.timetableJson(it, LocalDate.now().minusDays(19), 30)
            MainPrefs.getInstance(RuntimeEnvironment.getApplication()).storeCurrentTimetable(Gson().fromJson(json, TimetableResponse::class.java))
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Home's rows, or the no-city screen it moves to
        TestApp.idleUntil { main.findViewById<View>(if (storedCity != null) R.id.ir_tv_roza_day else R.id.fncs_btn_select_city) != null }
        return main
    }

    /**
     * Reads only the children currently laid out, not every adapter item.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    /** Runs the SelectCityActivity that [from] started and picks the city named [name]. */
    private fun chooseCity(from: Activity, name: String): SelectCityActivity {
        val select = TestApp.follow(from, SelectCityActivity::class.java)
        val list = select.findViewById<RecyclerView>(R.id.asc_rv_city)
        // The city list loads from the server, so the test waits until at least one row exists.
        TestApp.idleUntil { list.childCount > 0 }
        list.getChildAt(list.texts(R.id.ic_tv_city_title).indexOf(name)).findViewById<View>(R.id.ic_btn_select).performClick()
        TestApp.idleUntil { select.isFinishing }
        // A city pick must end the selection screen with RESULT_OK, which MainActivity then
        // receives.
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        return select
    }

    @Test
    fun homeShowsStoredTimetableScrolledToToday() {
        TestApp.reset()
        val main = main("Surat")
        val list = main.findViewById<RecyclerView>(R.id.main_recycler)

        assertEquals("Surat", main.findViewById<TextView>(R.id.fh_tv_location).text)
        assertEquals(30, list.adapter!!.itemCount)
        // A first visible position above 0 shows the list was scrolled to today rather than left
        // at the top.
        assertTrue((list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0)
        val today = list.texts(R.id.ir_tv_roza_day).indexOf("20")
        val row = list.getChildAt(today)
        // The app shows the week day as the first three letters of DayOfWeek's upper-case name.
        val weekDay = LocalDate.now().dayOfWeek.name.take(3)
        assertEquals(listOf("${LocalDate.now().dayOfMonth}", weekDay, "4:05 am", "7:10 pm"),
            listOf(R.id.ir_tv_month_day, R.id.ir_tv_week_day, R.id.ir_tv_sehri_time, R.id.ir_tv_iftar_time)
                .map { row.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun firstUseChoosesCityThenShowsItsTimetable() {
        val server = TestApp.server(cities, timetable)
        TestApp.reset(server.url("/").toString())
        val main = main()

        main.findViewById<View>(R.id.fncs_btn_select_city).performClick()
        // Peeking leaves the intent queued for chooseCity's follow, while keeping it here so the
        // result can be delivered later.
        val request = shadowOf(main).peekNextStartedActivityForResult().intent
        chooseCity(main, "Anjar")
        val prefs = MainPrefs.getInstance(main)
        // By the time the pick finishes, the city id and its fetched timetable are already stored.
        assertEquals(2, prefs.getCityId())
        assertEquals("Anjar", prefs.getCurrentTimetable()!!.cityName)

        // Robolectric does not deliver activity results by itself, so the result is handed to
        // MainActivity here before home reloads.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null)
        TestApp.idleUntil { main.findViewById<TextView>(R.id.fh_tv_location)?.text == "Anjar" }
        server.shutdown()
    }

    @Test
    fun selectCityListsAndFiltersCities() {
        val server = TestApp.server(cities)
        TestApp.reset(server.url("/").toString())
        val select = Robolectric.buildActivity(SelectCityActivity::class.java).setup().get()
        val list = select.findViewById<RecyclerView>(R.id.asc_rv_city)
        // Waits until all three cities are shown, after which the shimmer placeholder is hidden.
        TestApp.idleUntil { list.childCount == 3 }
        assertEquals(View.GONE, select.findViewById<View>(R.id.shimmer_frame_layout).visibility)

        val search = select.findViewById<EditText>(R.id.asc_et_search)
        search.setText("AN")
        shadowOf(Looper.getMainLooper()).idle()
        // The filter ignores case and keeps the list order: "AN" matches Mandvi and Anjar but not
        // Bhuj.
        assertEquals(listOf("Mandvi", "Anjar"), list.texts(R.id.ic_tv_city_title))
        search.setText("anj")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Anjar"), list.texts(R.id.ic_tv_city_title))
        // An empty query brings back all three cities.
        search.setText("")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, list.childCount)
        server.shutdown()
    }

    @Test
    fun selectCityFailedLoadShowsSomethingWentWrong() {
        val server = TestApp.server()
        TestApp.reset(server.url("/").toString())
        // The server is shut down before the activity starts, so its city request fails.
        server.shutdown()
        val select = Robolectric.buildActivity(SelectCityActivity::class.java).setup().get()
        // Waits for any toast at all and then checks its text.
        TestApp.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, select.findViewById<View>(R.id.shimmer_frame_layout).visibility)
        // Typing with no list loaded finds nothing.
        select.findViewById<EditText>(R.id.asc_et_search).setText("a")
        assertEquals(0, select.findViewById<RecyclerView>(R.id.asc_rv_city).childCount)
    }

    @Test
    fun changeCityFromLocationBarReloadsHome() {
        val server = TestApp.server(cities, timetable)
        TestApp.reset(server.url("/").toString())
        val main = main("Surat")

        // Tapping the location bar starts the same city selection for a result as the no-city
        // screen does.
        main.findViewById<View>(R.id.fh_cl_location).performClick()
        val request = shadowOf(main).peekNextStartedActivityForResult().intent
        chooseCity(main, "Anjar")
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null)
        TestApp.idleUntil { main.findViewById<TextView>(R.id.fh_tv_location).text == "Anjar" }
        server.shutdown()
    }

    @Test
    fun tappingDayOpensItsDailyDua() {
        TestApp.reset()
        val main = main("Surat")
        val list = main.findViewById<RecyclerView>(R.id.main_recycler)

        // Tapping row 20 should open DailyDuaActivity for day 20, showing the string from
        // getDuva(20).
        list.getChildAt(list.texts(R.id.ir_tv_roza_day).indexOf("20")).performClick()
        val dua = TestApp.follow(main, DailyDuaActivity::class.java)
        assertEquals("Roza 20", dua.findViewById<TextView>(R.id.add_tv_day_no).text)
        assertEquals(dua.getString(getDuva(20)), dua.findViewById<TextView>(R.id.add_tv_daily_dua).text)
    }

    private fun tab(id: Int): MainActivity {
        TestApp.reset()
        val main = main("Surat")
        // Setting selectedItemId makes the bottom bar navigate. Idling lets the fragment change
        // complete before the test reads views.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    @Test
    fun duaTabShowsSehriAndIftarDuas() {
        val main = tab(R.id.navigation_dua)
        assertEquals(main.getString(R.string.sehri_dua), main.findViewById<TextView>(R.id.fd_tv_sehri_text).text)
        assertEquals(main.getString(R.string.iftar_dua), main.findViewById<TextView>(R.id.fd_tv_iftar_text).text)
    }

    @Test
    fun notificationsTabShowsItsText() {
        val main = tab(R.id.navigation_notifications)
        assertEquals("This is notifications Fragment", main.findViewById<TextView>(R.id.text_notifications).text)
    }

    /**
     * Depth-first search that returns the first ListView in the view tree.
     */
    private fun View.listView(): ListView? =
        this as? ListView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).listView() } }

    @Test
    fun moreMenuOpensAboutUsAndContributors() {
        TestApp.reset()
        val main = main("Surat")
        for ((title, screen) in listOf("About us" to AboutUsActivity::class.java, "Contributors" to ContributorActivity::class.java)) {
            // The menu is opened again for each entry.
            main.findViewById<View>(R.id.fh_ib_more).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val windows = WindowManagerGlobal.getInstance()
            // The popup menu sits in its own window, outside the activity's views. The test
            // therefore searches the root of the most recently added window for its list.
            val menu = windows.getRootView(windows.viewRootNames.last()).listView()!!
            val titles = (0 until menu.adapter.count).map { menu.adapter.getItem(it).toString() }
            assertEquals(listOf("About us", "Contributors"), titles)
            // Clicking by the title's index, with no view, must start the activity that belongs to
            // that title.
            menu.performItemClick(null, titles.indexOf(title), 0)
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }
}
