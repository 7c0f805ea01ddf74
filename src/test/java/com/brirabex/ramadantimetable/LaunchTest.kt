package com.brirabex.ramadantimetable

import android.view.View
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun launchWithNothingStoredShowsNoCityScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestApp.idleUntil { splash.isFinishing }

        val main = TestApp.follow(splash, MainActivity::class.java)
        TestApp.idleUntil { main.findViewById<View>(R.id.fncs_btn_select_city) != null }
        assertNotNull(main.findViewById(R.id.nav_view))
    }
}
