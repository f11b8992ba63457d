/*
 * Declares the Retrofit calls for the prayer wall, sign-in and the tracker sync. ServiceGenerator
 * turns this interface into an implementation using its base URL and a Gson converter. Each method
 * returns a Call, which sends nothing until it is executed or enqueued. The paths have no leading
 * slash, so they resolve under the base URL's path.
 */
package com.lornetro.qibladirection.web.network

import com.lornetro.qibladirection.models.QuranTrackerModel
import com.lornetro.qibladirection.models.SalatModel
import com.lornetro.qibladirection.models.SignInRequest
import com.lornetro.qibladirection.models.SignUpResponse
import com.lornetro.qibladirection.web.models.AllPrayerResponse
import com.lornetro.qibladirection.web.models.DeletePrayerRequest
import com.lornetro.qibladirection.web.models.MoveToTopRequest
import com.lornetro.qibladirection.web.models.PostPrayerRequest
import com.lornetro.qibladirection.web.models.PostResponse
import com.lornetro.qibladirection.web.models.PrayerRequestModel
import com.lornetro.qibladirection.web.models.PrayingRequest
import com.lornetro.qibladirection.web.models.PrayingResponse
import com.lornetro.qibladirection.web.models.QuranTrackerResponse
import com.lornetro.qibladirection.web.models.SalatResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The web API's calls, each a JSON POST relative to the base URL. */
interface RestApi {
    @POST("user/signin")
    fun signInUser(@Body request: SignInRequest): Call<SignUpResponse>

    @POST("prayers/post")
    fun postPrayer(@Body request: PostPrayerRequest): Call<PostResponse>

    /**
     * Praying and reporting both use this endpoint, which sets the counters sent in the body.
     */
    @POST("prayers/pray")
    fun prayForUser(@Body request: PrayingRequest): Call<PrayingResponse>

    /**
     * Delete and move-to-top both answer with PrayingResponse, so callers check its state flag.
     */
    @POST("prayers/delete")
    fun deletePray(@Body request: DeletePrayerRequest): Call<PrayingResponse>

    @POST("prayers/top")
    fun moveToTop(@Body request: MoveToTopRequest): Call<PrayingResponse>

    @POST("prayers/all")
    fun getAllPrayers(@Body request: PrayerRequestModel): Call<AllPrayerResponse>

    /**
     * The answer carries the tracker list back, unlike the Salah save, whose answer has no fields.
     */
    @POST("tracker/quran")
    fun saveQruanTrackerData(@Body request: QuranTrackerModel): Call<QuranTrackerResponse>

    @POST("tracker/salat")
    fun saveSalatData(@Body request: SalatModel): Call<SalatResponse>
}
