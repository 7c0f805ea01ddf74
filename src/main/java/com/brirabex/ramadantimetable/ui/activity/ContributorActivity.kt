/*
 * Lists contributors fetched from a remote service in a recycler view, with a progress bar shown
 * while the request runs. init sets the views, then the listeners and the adapter, and then starts
 * the request. Each callback hides the bar first. A successful response then hands the list to the
 * shared adapter, and a failure shows a generic error toast.
 */
package com.brirabex.ramadantimetable.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirabex.ramadantimetable.R
import com.brirabex.ramadantimetable.adpater.ContributorAdapter
import com.brirabex.ramadantimetable.logger.Logger
import com.brirabex.ramadantimetable.model.Contributor
import com.brirabex.ramadantimetable.roza.RozaAPI
import com.brirabex.ramadantimetable.utils.ToastUtil
import com.brirabex.ramadantimetable.utils.enqueue

class ContributorActivity : AppCompatActivity() {

    private lateinit var mainRv: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var backBtn: ImageButton
    private val logger = Logger(javaClass)
    /**
     * Starts empty so the recycler view can be attached before data arrives, and refreshData later
     * replaces its contents.
     */
    private val contributorAdapter = ContributorAdapter(emptyList())
    /**
     * The service is obtained once, when the activity object is constructed, and is reused for the
     * request in loadContributors.
     */
    private val rozaService = RozaAPI.getInstance(this)
            .getService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contributor)
        init()
    }

    fun init() {
        // initViews must come first because the later steps read the lateinit view fields, and
        // loadContributors comes last because it shows progressBar.
        initViews()
        initListeners()
        initRecyclerView()
        loadContributors()
    }

    private fun refreshData(contributors: List<Contributor>) {
        contributorAdapter.updateData(contributors)
    }

    private fun loadContributors() {
        startLoading()
        rozaService.allContributors.enqueue {
            // Only a null body counts as an error here, and an empty list is still passed to the
            // adapter and shows nothing.
            onResponse = { response ->
                stopLoading()
                val contributors = response.body()
                if (contributors != null) {
                    refreshData(contributors)
                } else {
                    ToastUtil.showSomethingWentWrong(this@ContributorActivity)
                }
            }
            // Covers failures where no response arrived, which are logged before the same toast
            // the null-body case shows.
            onFailure = {
                stopLoading()
                logger.error(it)
                ToastUtil.showSomethingWentWrong(this@ContributorActivity)
            }
        }
    }

    private fun startLoading() {
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Called from both callbacks, so the bar is hidden whether the request succeeds or fails.
     */
    fun stopLoading() {
        progressBar.visibility = View.GONE
    }

    private fun initRecyclerView() {
        mainRv.layoutManager = LinearLayoutManager(mainRv.context)
        mainRv.adapter = contributorAdapter
    }

    private fun initViews() {
        mainRv = findViewById(R.id.ac_rv_main)
        progressBar = findViewById(R.id.aco_pb_main)
        backBtn = findViewById(R.id.aco_btn_back)
    }

    private fun initListeners() {
        backBtn.setOnClickListener { this.finish() }
    }
}
