/*
 * Builds a popup menu from the actions menu resource, whose about-us and contributors items each
 * open their activity through the given context; callers still call show() to display it.
 */
package com.brirabex.ramadantimetable.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.brirabex.ramadantimetable.R
import com.brirabex.ramadantimetable.logger.Logger
import com.brirabex.ramadantimetable.ui.activity.AboutUsActivity
import com.brirabex.ramadantimetable.ui.activity.ContributorActivity

@SuppressLint("RestrictedApi")
class MyPopupMenu(context: Context, anchor: View) : PopupMenu(context, anchor) {
    private val logger =  Logger(javaClass)
    init {
        inflate(R.menu.actions)
        // The listener returns true for every item, so each click counts as handled even when its
        // id matches neither branch and nothing starts.
        setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_about_us -> {
                    val intent = Intent(context, AboutUsActivity::class.java)
                    context.startActivity(intent)
                }
                R.id.menu_contributors -> {
                    val intent = Intent(context, ContributorActivity::class.java)
                    context.startActivity(intent)
                }
            }
            true
        }
    }
}
