package com.brirabex.ramadantimetable

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import com.brirabex.ramadantimetable.module.prefs.MainPrefs
import com.brirabex.ramadantimetable.roza.RozaAPI
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate

/**
 * The host's part in the tests: a fresh app with a signing certificate, as a real install has.
 */
object TestApp {

    fun reset(baseUrl: String? = null) {
        // The app's singletons keep the first context they get; each test has a new application.
        MainPrefs::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        RozaAPI::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        if (baseUrl == null) System.clearProperty("roza.base_url") else System.setProperty("roza.base_url", baseUrl)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("0123456789abcdef"))
    }

    /** A server answering each path of [bodies] with its body, and any other path with 404. */
    fun server(vararg bodies: Pair<String, String>): MockWebServer = MockWebServer().apply {
        val routes = bodies.toMap()
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                routes[request.path]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
        }
        start()
    }

    /** A timetable answer as the service gives it: [days] days from [first], sehri 4:05, iftar 19:10. */
    fun timetableJson(city: String, first: LocalDate, days: Int): String =
        (0 until days).joinToString(",", "{\"hijri_year\":1448,\"city_name\":\"$city\",\"timetable\":[", "]}") {
            val day = first.plusDays(it.toLong())
            "{\"no\":${it + 1},\"cal\":{\"year\":${day.year},\"month\":${day.monthValue},\"date\":${day.dayOfMonth}}," +
                "\"sehri\":{\"hour\":4,\"minute\":5},\"iftar\":{\"hour\":19,\"minute\":10}}"
        }

    /** Runs the main looper until [done] holds, letting the OkHttp threads answer. */
    fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Starts, as Android would, the activity that [from] asked for. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        check(intent.component!!.className == cls.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
