/*
 * Shows an about screen with a back button that closes it and a button that opens a fixed profile
 * page. The profile link goes through the Facebook app's web-modal scheme when that package is
 * installed and enabled, and otherwise stays a plain web URL for the browser.
 */
package com.brirabex.ramadantimetable.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.brirabex.ramadantimetable.R

class AboutUsActivity : AppCompatActivity() {

    private lateinit var backBtn: ImageButton
    private lateinit var facebookIb: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        // init runs after setContentView because findViewById in initViews needs the inflated
        // layout.
        init()
    }

    fun init() {
        initViews()
        initListeners()
    }

    private fun initViews() {
        backBtn = findViewById(R.id.aau_btn_back)
        facebookIb = findViewById(R.id.aau_ib_facebook)
    }


    private fun initListeners() {
        backBtn.setOnClickListener { finish() }
        facebookIb.setOnClickListener {
            val intent = getFacebookIntent("https://www.facebook.com/sample.profile")
            startActivity(intent)
        }
    }

    // Opens the page in the Facebook app when it is installed and enabled, otherwise in the browser
    private fun getFacebookIntent(url: String): Intent {
        val uri = Uri.parse(url)
        var newUri = uri
        try {
            val applicationInfo = packageManager.getApplicationInfo("com.facebook.katana", 0)
            // An installed but disabled app keeps the https URI, so the browser handles it.
            if (applicationInfo.enabled) {
                newUri = Uri.parse("fb://facewebmodal/f?href=$url")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return Intent(Intent.ACTION_VIEW, newUri)
    }
}
