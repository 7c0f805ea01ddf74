/*
 * Declares the backend endpoints for Retrofit, with paths relative to RozaAPI's base URL. Each
 * method returns a Call that the caller must execute or enqueue. The contributors list is a
 * property getter through @get:GET. The timetable request sends city_id as a form field. The
 * upload sends an image part with named text parts.
 */
package com.brirabex.ramadantimetable.roza

import com.brirabex.ramadantimetable.model.City
import com.brirabex.ramadantimetable.model.CityRequestResponse
import com.brirabex.ramadantimetable.model.Contributor
import com.brirabex.ramadantimetable.model.TimetableResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * RozaAPI.getService builds the implementation through retrofit.create.
 */
interface RozaService {
    @GET("get-all-cities")
    fun getAllCities(): Call<List<City>?>?

    @get:GET("get-all-contributors")
    val allContributors: Call<List<Contributor>?>?

    @FormUrlEncoded
    @POST("get-timetable-by-city")
    fun getTimetable(@Field("city_id") cityId: Int?): Call<TimetableResponse?>?

    @Multipart
    @POST("upload-timetable")
    fun uploadCityRequest(
            @Part image: MultipartBody.Part?,
            @Part("person_name") personName: RequestBody?,
            @Part("city_name") cityName: RequestBody?,
            @Part("fcm_token") fcToken: RequestBody?,
            @Part("json") json: RequestBody?
    ): Call<CityRequestResponse?>?
}
