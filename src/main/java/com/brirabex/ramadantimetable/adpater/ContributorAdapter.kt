/*
 * Shows Contributor items in a RecyclerView, binding one ContributorViewHolder per row to the
 * contributor at that position, with no click callback wired in.
 */
package com.brirabex.ramadantimetable.adpater

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirabex.ramadantimetable.model.Contributor
import com.brirabex.ramadantimetable.viewholder.ContributorViewHolder

class ContributorAdapter(private var list: List<Contributor>) : RecyclerView.Adapter<ContributorViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContributorViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ContributorViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ContributorViewHolder, position: Int) {
        holder.setContributor(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Swaps in the new list and redraws all rows at once, without comparing old and new items.
     */
    fun updateData(list: List<Contributor>) {
        this.list = list
        notifyDataSetChanged()
    }
}
