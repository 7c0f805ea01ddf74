package com.brirabex.ramadantimetable.roza

import android.content.Context

import com.brirabex.ramadantimetable.logger.Logger
import com.brirabex.ramadantimetable.utils.SignatureInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the client setup for RozaService behind a synchronized, lazily created singleton. Each
 * getService call builds a new OkHttpClient that carries the signature interceptor and, when
 * asked, connect and read timeouts. It then builds a new Retrofit with Gson conversion, stores it
 * in the retrofit field and creates the service from it. The "roza.base_url" system property, when
 * set, replaces the built-in base URL.
 */
class RozaAPI private constructor(context: Context) {
    private lateinit var retrofit: Retrofit
    private val logger = Logger(javaClass)
    private val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor()
    private val signatureInterceptor: SignatureInterceptor = SignatureInterceptor(context)

    init {
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
    }

    /**
     * timeout is in milliseconds. With null, OkHttp's default connect and read timeouts stay in
     * place.
     */
    fun getService(timeout: Long? = null): RozaService {
        val client: OkHttpClient.Builder = OkHttpClient.Builder().addInterceptor(signatureInterceptor)
        if (timeout != null) {
            client.connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
        }

        // The retrofit field is replaced on every call, so it holds the client from the latest
        // call.
        retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("roza.base_url", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client.build())
                .build()

        return retrofit.create(RozaService::class.java)
    }

    companion object {
        private const val BASE_URL = "https://api.example/"
        private var mInstance: RozaAPI? = null

        /**
         * Synchronized, so calls that race on first use share one instance built from the first
         * context.
         */
        @Synchronized
        fun getInstance(context: Context): RozaAPI {
            if (mInstance == null) {
                mInstance = RozaAPI(context)
            }
            return mInstance!!
        }
    }
}
