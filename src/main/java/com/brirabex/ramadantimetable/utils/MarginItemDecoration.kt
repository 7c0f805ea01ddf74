/*
 * Pads list rows by margin on the left, right and bottom, and adds top padding only above the
 * first row.
 */
package com.brirabex.ramadantimetable.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the rows of a list by margin pixels.
 */
class MarginItemDecoration(private val margin: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With a margin of 16, rows end up 16 apart rather than 32, and the first row still gets
        // 16 above it.
        if (parent.getChildAdapterPosition(view) == 0) outRect.top = margin
        outRect.left = margin
        outRect.right = margin
        outRect.bottom = margin
    }
}
