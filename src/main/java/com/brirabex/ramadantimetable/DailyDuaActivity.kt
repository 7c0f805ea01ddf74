/*
 * Displays the supplication for one fasting day, taken from the launching intent's "day_no" extra,
 * with a back button that closes the screen.
 */
package com.brirabex.ramadantimetable

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brirabex.ramadantimetable.util.getDuva

class DailyDuaActivity : AppCompatActivity() {
    
    //Views
    private lateinit var backBtn : ImageButton
    private lateinit var dayNoTv : TextView
    private lateinit var dailyDuaTv : TextView
    
    //vars
    private var dayNo : Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_dua)

        init()
    }

    /**
     * Extras are read first because initViews uses dayNo for both texts; listeners are attached
     * last, after the button is bound.
     */
    private fun init(){
        initExtras()
        initViews()
        initListeners()
    }

    private fun initExtras(){
        intent.extras!!.let {
            // The "day_no" extra is required: missing extras fail the !! and a non-Int value fails
            // the cast, either way crashing onCreate.
            dayNo = it.get("day_no") as Int
        }
    }

    private fun initViews(){
        backBtn = findViewById(R.id.add_btn_back)
        dayNoTv = findViewById(R.id.add_tv_day_no)
        dailyDuaTv = findViewById(R.id.add_tv_daily_dua)
        
        dayNoTv.text = "Roza $dayNo"
        // getDuva turns the day number into a string resource id, which getString resolves to the
        // displayed text.
        dailyDuaTv.text =  resources.getString(getDuva(dayNo))
    }

    private fun initListeners(){

        backBtn.setOnClickListener {
            finish()
        }
    }
}
