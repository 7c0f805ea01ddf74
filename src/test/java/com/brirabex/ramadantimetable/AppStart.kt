package com.brirabex.ramadantimetable

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brirabex.ramadantimetable.module.prefs.TimetablePref
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Not a test: the host that start.sh runs. It launches the manifest's launcher activity as Android
 * does, lets the app's own flow run into MainActivity, and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        TestApp.reset(System.getProperty("roza.base_url"))
        val app = RuntimeEnvironment.getApplication()
        System.getProperty("roza.start.city_id")?.let {
            app.getSharedPreferences(TimetablePref.Pref.TIMETABLE, Context.MODE_PRIVATE).edit()
                .putInt(TimetablePref.Key.CITY_ID, it.toInt()).commit()
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(cls, launch).setup().get()
        TestApp.idleUntil { splash.isFinishing }
        val main = TestApp.follow(splash, MainActivity::class.java)
        TestApp.idleUntil { texts(main.window.decorView).isNotEmpty() }

        println("${main.javaClass.simpleName} shows:")
        texts(main.window.decorView).forEach { println("  $it") }
    }

    /** One line for each text, or for each row of texts side by side. */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text.takeIf { it.isNotEmpty() }?.toString())
        view !is ViewGroup -> emptyList()
        (0 until view.childCount).all { view.getChildAt(it) is TextView } ->
            listOf((0 until view.childCount).flatMap { texts(view.getChildAt(it)) }.joinToString("  ")).filter { it.isNotEmpty() }
        else -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }
}
