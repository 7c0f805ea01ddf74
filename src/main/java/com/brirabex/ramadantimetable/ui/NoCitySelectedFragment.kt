package com.brirabex.ramadantimetable.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.navigation.findNavController

import com.brirabex.ramadantimetable.R
import com.brirabex.ramadantimetable.SelectCityActivity

/*
This fragment will be visible when no city is selected in the app
Its supposed to prompt user to select the city
When a city has been selected, user returns to the home screen
 */
class NoCitySelectedFragment : Fragment(){
    private lateinit var selectCityBtn: Button
    private val START_SELECT_ACTIVITY_CODE = 4535

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_no_city_selected, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initListeners()
    }

    private fun initViews(view: View){
        selectCityBtn = view.findViewById(R.id.fncs_btn_select_city)
    }

    private fun initListeners(){
        selectCityBtn.setOnClickListener {
            //Select activity will return back to home fragment
            val intent = Intent(context, SelectCityActivity::class.java)
            startActivityForResult(intent, START_SELECT_ACTIVITY_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == START_SELECT_ACTIVITY_CODE && resultCode == Activity.RESULT_OK){
            //A city has been selected, navigate back to home
            view?.findNavController()?.navigate(R.id.action_back_to_home)
        }
    }
}
