/*
 * Checks the two more-menu screens. AboutUsActivity opens its Facebook page as a web link, or
 * through the fb scheme once the Facebook app is installed and enabled, and its back button
 * finishes the activity. ContributorActivity lists the contributors from the mock server. When the
 * server is down, it shows a "Something went wrong" toast, hides its progress bar and logs one
 * error, carrying an IOException, under the activity's class name.
 */
package com.brirabex.ramadantimetable

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirabex.ramadantimetable.ui.activity.AboutUsActivity
import com.brirabex.ramadantimetable.ui.activity.ContributorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MoreTest {

    @Test
    fun aboutUsOpensFacebookPageAndGoesBack() {
        TestApp.reset()
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val facebook = about.findViewById<View>(R.id.aau_ib_facebook)
        facebook.performClick()
        // With no app installed, the click starts a plain ACTION_VIEW intent for the web page.
        var page = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://www.facebook.com/sample.profile", page.dataString)

        // The host's part: the Facebook app installed and enabled.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = "com.facebook.katana"
            applicationInfo = ApplicationInfo().apply { packageName = "com.facebook.katana"; enabled = true }
        })
        facebook.performClick()
        page = shadowOf(about).nextStartedActivity
        // With the app installed, the same page address is wrapped in the fb scheme's facewebmodal
        // form.
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/sample.profile", page.dataString)

        about.findViewById<View>(R.id.aau_btn_back).performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun contributorsListFromServiceOrSomethingWentWrong() {
        // Two contributors are returned, and only the first has a city.
        val server = TestApp.server("/get-all-contributors" to """[{"name":"Aisha","city":"Mandvi"},{"name":"Yusuf"}]""")
        TestApp.reset(server.url("/").toString())
        val contributors = Robolectric.buildActivity(ContributorActivity::class.java).setup().get()
        val list = contributors.findViewById<RecyclerView>(R.id.ac_rv_main)
        TestApp.idleUntil { list.childCount == 2 }
        // A contributor with a city shows the city in parentheses after the name, and one without
        // shows the name alone.
        assertEquals(listOf("Aisha (Mandvi)", "Yusuf"), (0 until 2).map { (list.getChildAt(it) as TextView).text.toString() })
        assertEquals(View.GONE, contributors.findViewById<View>(R.id.aco_pb_main).visibility)

        // The same server is shut down, so the second activity's request fails.
        server.shutdown()
        val failed = Robolectric.buildActivity(ContributorActivity::class.java).setup().get()
        TestApp.idleUntil { ShadowToast.getTextOfLatestToast() == "Something went wrong" }
        assertEquals(View.GONE, failed.findViewById<View>(R.id.aco_pb_main).visibility)
        // What the activity tells its Logger reaches Android's log under its class name.
        val logged = ShadowLog.getLogsForTag(ContributorActivity::class.java.name).single()
        assertEquals(Log.ERROR, logged.type)
        assertTrue(logged.throwable is java.io.IOException)
    }
}
