package com.brirabex.ramadantimetable.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {

    /**
     * These are member extensions: import them from ToastUtil or call them inside with(ToastUtil).
     */
    fun Context?.showSomethingWentWrong() =
        Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()

    fun Context?.showMessage(message: CharSequence?) =
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
