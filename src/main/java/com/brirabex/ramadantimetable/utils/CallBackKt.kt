package com.brirabex.ramadantimetable.utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The retrofit2.Callback that Call.enqueue { } configures; an unset handler ignores its outcome.
 */
class CallBackKt<T> : Callback<T> {
    var onResponse: ((Response<T>) -> Unit)? = null
    var onFailure: ((Throwable) -> Unit)? = null

    override fun onResponse(call: Call<T>, response: Response<T>) {
        onResponse?.invoke(response)
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        onFailure?.invoke(t)
    }
}
