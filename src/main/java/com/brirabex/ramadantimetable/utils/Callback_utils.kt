/*
 * Lets a nullable Retrofit Call enqueue a lambda-configured CallBackKt.
 */
package com.brirabex.ramadantimetable.utils

import retrofit2.Call

fun <T> Call<T>?.enqueue(callback: CallBackKt<T>.() -> Unit) {
    val callBack = CallBackKt<T>()
    callback.invoke(callBack)
    this?.enqueue(callBack)
}
