/*
 * Backs the splash screen as a thin pass-through to DataRepository. It covers terms agreement,
 * premium status, the ad-removal flag, the app-open count and the remote-config premium data. It
 * also holds a splash delay and config model fields for the caller to read or replace.
 */
package com.lornetro.qibladirection.viewmodels

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lornetro.qibladirection.remoteconfig.AdsRemoteConfigModel
import com.lornetro.qibladirection.remoteconfig.PremiumScreenData
import com.lornetro.qibladirection.remoteconfig.RemoteAdDetails
import com.lornetro.qibladirection.repositories.DataRepository

class SplashViewModel(
    var app:Application,
    var dataRepositry: DataRepository
) : AndroidViewModel(app) {

    var splashDelay=2000L
    var remoteConfigModel: AdsRemoteConfigModel? = null
    var splashConfigModel = RemoteAdDetails()


    fun premiumScreenData():PremiumScreenData?{
        // Returns null when the repository's remote config model is null.
        return dataRepositry.remoteConfigModel?.premiumScreenData
    }

    fun syncRemoteConfig(activity: Activity){
        dataRepositry.syncConfigData()
    }

    fun setAgreedWithTerms() {
        dataRepositry.setAgreedWithTerms()
    }

    fun isAgreedWithTerms(): Boolean {
        return dataRepositry.isAgreedWithTerms()
    }

    fun setAutoAdsRemoved(isRemoved: Boolean) {

        dataRepositry.setAutoAdsRemoved(isRemoved)
    }

    fun isAutoAdsRemoved(): Boolean {
        // When the flag has no value, premium status decides. So a premium user counts as ad-free
        // until the flag is set.
        var autoAdsFlag = dataRepositry.isAutoAdsRemoved().value
        if (autoAdsFlag == null) {
            autoAdsFlag = dataRepositry.isPremiumUser()
        }
        return autoAdsFlag
    }

    fun getAppOpenCounte(): Int {

        return dataRepositry.getAppOpenCount()
    }

    fun resetAppOpen() {

        // Sets the stored count to 0 through the repository. getAppOpenCounte then reads 0 until
        // the count is changed again.
        dataRepositry.setAppOpentCount(0)
    }

    fun isPremiumUser(): Boolean {

        return dataRepositry.isPremiumUser()
    }

    fun setPremiumUser(isPremiumUser: Boolean) {

        dataRepositry.setPremiumUser(isPremiumUser)
    }
}
