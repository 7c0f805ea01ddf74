/*
 * Shows a splash screen that opens MainActivity only after two jobs finish: a minimum 400 ms delay
 * and a fetch of the stored city's timetable. Each job sets its own flag in allJobs through
 * finishJob. Whichever job finishes second triggers the launch, so any fetched timetable is
 * already stored in preferences when the main screen starts.
 */
package com.brirabex.ramadantimetable

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.brirabex.ramadantimetable.logger.Logger
import com.brirabex.ramadantimetable.module.prefs.MainPrefs
import com.brirabex.ramadantimetable.roza.RozaAPI
import com.brirabex.ramadantimetable.utils.enqueue

class SplashActivity : AppCompatActivity(), Runnable {

    companion object {
        private const val MAXIMUM_SPLASH_TIME = 1000L
        private const val MINIMUM_SPLASH_TIME = 400L
    }

    private val logger = Logger(javaClass)
    private var mainPrefs = MainPrefs.getInstance(this)
    private val rozaService = RozaAPI.getInstance(this).getService(MAXIMUM_SPLASH_TIME)

    // Job 0: minimum splash delay, job 1: timetable fetch
    private val allJobs = arrayOf(false, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val id = mainPrefs.getCityId()
        logger.debug("City id: $id")

        // -1 is treated as no stored city, so nothing is fetched and job 1 is marked done at once.
        if (id != -1) {
            rozaService.getTimetable(id).enqueue {
                onResponse = {
                    val response = it.body()

                    if (response != null) {
                        logger.debug(response.timetable.toString())

                        mainPrefs.storeCurrentTimetable(response)

                    }

                    finishJob(1)
                }
                onFailure = {
                    logger.error(it)
                    finishJob(1)
                }
            }
        } else {
            finishJob(1)
        }

        // Job 0 completes through run() once this delay passes.
        Handler().postDelayed(this, MINIMUM_SPLASH_TIME)
    }

    override fun run() {
        finishJob(0)
    }


    private fun finishJob(jobId: Int) {
        allJobs[jobId] = true

        finishIfAllJobsCompleted()
    }

    private fun areAllTrue(array: Array<Boolean>) = array.all { it }

    /**
     * This runs after every job update, but only the call that sets the last remaining flag sees
     * all flags true and launches.
     */
    private fun finishIfAllJobsCompleted() {
        if (areAllTrue(allJobs)) launchMainActivity()
    }

    private fun launchMainActivity() {
        Intent(this, MainActivity::class.java).also {
            startActivity(it)
        }
        finish()
    }
}
