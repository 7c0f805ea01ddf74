/*
 * Adds an Authorization header holding the app's signature string to every outgoing OkHttp
 * request.
 */
package com.brirabex.ramadantimetable.utils

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds signature header in each request.
 */
class SignatureInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // getSignature runs per request; addHeader appends rather than replacing an existing
        // Authorization header.
        val requestWithSignatureHeader = original.newBuilder()
            .addHeader("Authorization", context.getSignature())
            .build()

        return chain.proceed(requestWithSignatureHeader)
    }
}
