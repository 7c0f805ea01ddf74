/*
 * Rotates bitmaps: rotateBitmap returns a new, filtered copy turned by the given degrees, so 90
 * turns a 40×20 bitmap into 20×40.
 */
package com.brirabex.ramadantimetable.utils

import android.graphics.Bitmap
import android.graphics.Matrix

object ImageUtils {

    fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
