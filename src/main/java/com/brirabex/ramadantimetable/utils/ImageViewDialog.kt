/*
 * Shows a bitmap in an alert dialog built from the dialog_imageview layout, with a Close button
 * that dismisses it; show(bitmap) opens the dialog and then sets the image and its height.
 */
package com.brirabex.ramadantimetable.utils

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.brirabex.ramadantimetable.R

class ImageViewDialog(context: Context) : AlertDialog(context) {

    var imageView = ImageView(context)

    init {
        val view: View = layoutInflater.inflate(R.layout.dialog_imageview, null)
        imageView = view.findViewById(R.id.di_iv_main)

        setView(view)

        setButton(AlertDialog.BUTTON_POSITIVE, "Close") { _, _ ->
            dismiss()
        }
    }

    fun show(bitmap: Bitmap) {
        super.show()
        imageView.setImageBitmap(bitmap)
        // Height is fixed to the image_size dimension, converted to whole pixels, while width
        // wraps the bitmap.
        val imageSize = context.resources.getDimension(R.dimen.image_size).toInt()
        imageView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            imageSize
        )
    }
}
