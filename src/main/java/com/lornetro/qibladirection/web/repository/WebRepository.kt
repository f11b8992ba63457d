/*
 * Each method passes its request unchanged to a RetrofitInstance service and returns the resulting
 * call without running it. The caller then chooses a blocking execute, as the tests do, or an
 * enqueue. No state is kept between calls.
 */
package com.lornetro.qibladirection.web.repository

import com.ixladex.retrofitmvvm.network.RetrofitInstance
import com.lornetro.qibladirection.models.QuranTrackerModel
import com.lornetro.qibladirection.models.SalatModel
import com.lornetro.qibladirection.models.SignInRequest
import com.lornetro.qibladirection.web.models.DeletePrayerRequest
import com.lornetro.qibladirection.web.models.MoveToTopRequest
import com.lornetro.qibladirection.web.models.PostPrayerRequest
import com.lornetro.qibladirection.web.models.PrayerRequestModel
import com.lornetro.qibladirection.web.models.PrayingRequest

/** Hands out the web calls; the caller enqueues them. Sign-in goes through the sign-in instance. */
class WebRepository {
    fun signInUser(request: SignInRequest) = RetrofitInstance.signinApi.signInUser(request)
    fun postPrayer(request: PostPrayerRequest) = RetrofitInstance.loginApi.postPrayer(request)
    fun prayForUser(request: PrayingRequest) = RetrofitInstance.loginApi.prayForUser(request)
    fun deletePray(request: DeletePrayerRequest) = RetrofitInstance.loginApi.deletePray(request)
    fun moveToTop(request: MoveToTopRequest) = RetrofitInstance.loginApi.moveToTop(request)
    /**
     * The order of the returned list follows the request's payersOrderBy; CommunityTest relies on
     * "0" putting the newest request first.
     */
    fun getAllPrayers(request: PrayerRequestModel) = RetrofitInstance.loginApi.getAllPrayers(request)
    fun saveQruanTrackerData(request: QuranTrackerModel) = RetrofitInstance.loginApi.saveQruanTrackerData(request)
    fun saveSalatData(request: SalatModel) = RetrofitInstance.loginApi.saveSalatData(request)
}
