/*
 * Starts SplashActivity, waits for it to finish and follows it into MainActivity. With nothing
 * stored, the no-city screen appears. With a stored city id, the splash posts that id to the
 * timetable service, and the answer is stored and shown. With an unknown city or an unreachable
 * server, MainActivity still opens, shows the no-city screen and has no timetable stored.
 */
package com.brirabex.ramadantimetable

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirabex.ramadantimetable.module.prefs.MainPrefs
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    private fun launch(): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestApp.idleUntil { splash.isFinishing }
        return TestApp.follow(splash, MainActivity::class.java)
    }

    @Test
    fun launchWithNothingStoredShowsNoCityScreen() {
        TestApp.reset()
        val main = launch()
        TestApp.idleUntil { main.findViewById<View>(R.id.fncs_btn_select_city) != null }
        assertNotNull(main.findViewById(R.id.nav_view))
    }

    @Test
    fun launchWithStoredCityFetchesAndShowsItsTimetable() {
        val server = MockWebServer()
        // A single queued response answers whatever path is asked, so the test checks the path
        // itself below.
        server.enqueue(MockResponse().setBody(TestApp.timetableJson("Surat", LocalDate.of(2027, 2, 9), 3)))
        server.start()
        TestApp.reset(server.url("/").toString())
        val prefs = MainPrefs.getInstance(RuntimeEnvironment.getApplication())
        // A stored city id is what makes the splash fetch a timetable.
        prefs.storeCityId(7)

        val main = launch()
        val request = server.takeRequest()
        assertEquals("/get-timetable-by-city", request.path)
        // The id is sent as a form body.
        assertEquals("city_id=7", request.body.readUtf8())
        // The Authorization header carries the same signature string that TestApp.reset installs
        // on the package.
        assertEquals("0123456789abcdef", request.getHeader("Authorization"))
        assertEquals("Surat", prefs.getCurrentTimetable()!!.cityName)
        // Three days in the answer give three rows.
        TestApp.idleUntil { main.findViewById<RecyclerView>(R.id.main_recycler)?.childCount == 3 }
        assertEquals("Surat", main.findViewById<TextView>(R.id.fh_tv_location).text)
        server.shutdown()
    }

    @Test
    fun launchWithUnknownCityOrUnreachableServerStillOpensMain() {
        val unknownCity = TestApp.server()
        // The first server has no routes and answers 404. The second is started and then shut
        // down, so its port refuses connections.
        val unreachable = MockWebServer().apply { start(); shutdown() }
        for (server in listOf(unknownCity, unreachable)) {
            TestApp.reset(server.url("/").toString())
            MainPrefs.getInstance(RuntimeEnvironment.getApplication()).storeCityId(7)

            val main = launch()
            TestApp.idleUntil { main.findViewById<View>(R.id.fncs_btn_select_city) != null }
            // Neither failure stores a timetable.
            assertNull(MainPrefs.getInstance(main).getCurrentTimetable())
        }
        unknownCity.shutdown()
    }
}
