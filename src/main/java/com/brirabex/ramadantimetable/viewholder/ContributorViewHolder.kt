/*
 * Shows a Contributor's name in an inflated item_contributor row and adds the city in brackets
 * when one is present.
 */
package com.brirabex.ramadantimetable.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirabex.ramadantimetable.R
import com.brirabex.ramadantimetable.model.Contributor

class ContributorViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_contributor, parent, false)) {

    private val contributorNameTv: TextView =
            itemView.findViewById<TextView>(R.id.ico_tv_contributor_name)

    private lateinit var obj: Contributor

    fun setContributor(contributor: Contributor) {
        obj = contributor
        val name = contributor.name
        // A contributor named "X" with city "Y" shows as "X (Y)". With a null city, only "X"
        // shows.
        contributorNameTv.text = if (contributor.city != null) "$name (${contributor.city})" else name
    }

}
