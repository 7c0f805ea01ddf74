/*
 * Shows short toasts, either a fixed generic failure text or a caller-given message; both pass the
 * nullable context straight to Toast.makeText.
 */
package com.brirabex.ramadantimetable.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {

    /**
     * Called as ToastUtil.showSomethingWentWrong(context) and ToastUtil.showMessage(context, message).
     */
    fun showSomethingWentWrong(context: Context?) =
        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show()

    fun showMessage(context: Context?, message: CharSequence?) =
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
