package com.brirabex.ramadantimetable

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Hosts the navigation graph (home, dua, notifications) with a bottom bar to switch between them.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        NavigationUI.setupWithNavController(
            findViewById<BottomNavigationView>(R.id.nav_view),
            Navigation.findNavController(this, R.id.nav_host_fragment)
        )
    }
}
