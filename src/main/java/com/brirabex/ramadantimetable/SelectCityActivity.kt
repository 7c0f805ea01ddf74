/*
 * Lets the user pick a city from a server list, narrow it by typed text, and download that city's
 * timetable. onCreate binds views, wires listeners and the adapter, then loadCities fetches every
 * city into allCities while a shimmer placeholder shows. Each search edit filters allCities
 * locally and pushes the result to the adapter. Tapping a city fetches its timetable, stores it
 * with the city id in MainPrefs and finishes with RESULT_OK. The other button opens
 * CreateTimetableActivity instead.
 */
package com.brirabex.ramadantimetable

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirabex.ramadantimetable.adpater.CityAdapter
import com.brirabex.ramadantimetable.logger.Logger
import com.brirabex.ramadantimetable.model.City
import com.brirabex.ramadantimetable.module.prefs.MainPrefs
import com.brirabex.ramadantimetable.roza.RozaAPI
import com.brirabex.ramadantimetable.utils.ToastUtil
import com.brirabex.ramadantimetable.utils.enqueue
import com.facebook.shimmer.ShimmerFrameLayout

class SelectCityActivity : AppCompatActivity() {

    //Views
    private lateinit var backBtn : ImageButton
    private lateinit var cantFindCityBtn : Button
    private lateinit var cityRecyclerView: RecyclerView
    private lateinit var shimmerFrameLayout : ShimmerFrameLayout
    private lateinit var searchEt : EditText

    //vars
    val logger = Logger(this::class.java)
    /**
     * Starts with an empty list so the RecyclerView can be attached before the city request
     * returns; refreshData replaces its contents later.
     */
    private var cityAdapter : CityAdapter = CityAdapter(listOf())
    private val rozaAPI = RozaAPI.getInstance(this)
    /**
     * For storing all cities
     * so that we can filter those
     * and no need to call API again
     */
    var allCities : List<City> = listOf()

    private lateinit var dummyList : List<City>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_city)

        init()
    }

    /**
     * initViews must run first because the listeners and RecyclerView setup touch the lateinit
     * views; loadCities comes last since it toggles the shimmer view.
     */
    private fun init(){
        initViews()
        initListeners()
        initRecyclerView()
        loadCities()
    }

    private fun initDummyData(){
        dummyList = listOf(
            City().apply {
                cityId = "1"
                city = "Mandvi"
            },
            City().apply {
                cityId = "2"
                city = "Anjar"
            },
            City().apply {
                cityId = "3"
                city = "Bhuj"
            },
            City().apply {
                cityId = "4"
                city = "Ahmedabad"
            },
            City().apply {
                cityId = "5"
                city = "Mumbai"
            }
        )
    }

    private fun initRecyclerView() {
        // The adapter reports ids as strings; toInt expects a numeric id such as "3" and throws
        // NumberFormatException for anything else.
        cityAdapter.onCitySelectListener = { cityId ->
            logger.debug("City selected id: $cityId")   //Fetch timetable for that city

            getTimetableFromServer(cityId.toInt())
        }

        cityRecyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        cityRecyclerView.layoutManager = LinearLayoutManager(cityRecyclerView.context)
        cityRecyclerView.adapter = cityAdapter
    }

    private fun initViews(){
        backBtn = findViewById(R.id.asc_btn_back)
        cantFindCityBtn = findViewById(R.id.asc_btn_cant_find_city)
        cityRecyclerView = findViewById(R.id.asc_rv_city)
        shimmerFrameLayout = findViewById(R.id.shimmer_frame_layout)
        searchEt = findViewById(R.id.asc_et_search)
    }

    private fun initListeners(){

        backBtn.setOnClickListener {
            finish()
        }

        cantFindCityBtn.setOnClickListener {
            //Navigate to AddTimetable (CreateTimetableActivity) page
            startActivity(Intent(this,CreateTimetableActivity::class.java))
        }

        searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                onSearchChange(s.toString())
            }
        })
    }

    /**
     * Always filters the cached full list rather than the adapter's current one, so deleting
     * characters widens the results again.
     */
    private fun onSearchChange(text : String){
        logger.debug(text)

        val filteredList = arrayListOf<City>()

        for(c in allCities){
            logger.debug(c.city)
            // Case-insensitive substring match: "bh" keeps "Bhuj", and empty text keeps every
            // city, restoring the full list. Until loadCities succeeds allCities is empty, so any
            // search shows nothing.
            if(c.city.contains(text,true)){
                filteredList.add(c)
            }
        }

        refreshData(filteredList)
    }

    fun refreshData(body : List<City>){

        cityAdapter.updateData(body)
    }

    private fun loadCities(){
        startLoading()

        // The shimmer is stopped in both outcomes, so it never stays on once the request has
        // ended.
        rozaAPI.getService().getAllCities().enqueue {
            onResponse = { response ->
                stopLoading()

                val list = response.body()
                if (list != null){
                    allCities = list

                    refreshData(list)
                }else{
                    // A null body leaves allCities and the adapter untouched, so the list stays as
                    // it was.
                    ToastUtil.showSomethingWentWrong(this@SelectCityActivity.applicationContext)
                    logger.debug("response.body() null")
                }
            }

            onFailure = { e ->
                stopLoading()

                ToastUtil.showSomethingWentWrong(this@SelectCityActivity.applicationContext)
                logger.error(e)
            }
        }
    }

    /**
     * On response, the city id and timetable are saved to MainPrefs before RESULT_OK is set. The
     * caller sees both values already stored when it resumes. A response without a timetable, or a
     * failure, stores nothing and shows "Something went wrong".
     */
    private fun getTimetableFromServer(cityId : Int){
        rozaAPI.getService().getTimetable(cityId).enqueue {
            // The label lets the null branch return from this lambda alone, skipping the storing
            // and finishing steps.
            onResponse = onResponse@{ response ->
                val timetableResponse = response.body()

                logger.debug("Timetable fetched: ${timetableResponse?.timetable}")
                if (timetableResponse == null) {
                    ToastUtil.showSomethingWentWrong(applicationContext)
                    return@onResponse
                }

                //Store timetable and city id
                val mainPrefs = MainPrefs.getInstance(applicationContext)

                mainPrefs.storeCityId(cityId)
                mainPrefs.storeCurrentTimetable(timetableResponse)

                logger.debug("Timetable stored")

                setResult(Activity.RESULT_OK)
                finish()
            }

            // Unlike loadCities, no loading indicator is shown for this request, and the screen
            // stays open so another city can be tapped.
            onFailure = { e ->
                ToastUtil.showSomethingWentWrong(applicationContext)
                logger.error(e)
            }
        }
    }

    /**
     * Shown only while loadCities runs; stopLoading hides it again on response or failure.
     */
    private fun startLoading(){
        shimmerFrameLayout.visibility = View.VISIBLE
        shimmerFrameLayout.startShimmer()
    }

    fun stopLoading(){
        shimmerFrameLayout.visibility = View.GONE
        shimmerFrameLayout.stopShimmer()
    }
}
