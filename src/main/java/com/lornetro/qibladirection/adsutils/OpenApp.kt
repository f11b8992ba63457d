/*
 * Tries to show an app open ad each time the whole app process comes back to the foreground, over
 * the activity that was started most recently. The constructor registers this object for activity
 * callbacks, which keep currentActivity up to date, and for process lifecycle events, whose
 * ON_START runs showAdIfAvailable. That method either shows the held appOpenAd after a loading
 * dialog and a 500 ms delay, or calls fetchAd to load one for the next time. The companion flags
 * are shared by every instance and, together with the held ad, decide whether an ad may appear.
 */
package com.lornetro.qibladirection.adsutils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.lornetro.qibladirection.AppClasses
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.PermissionScreen
import com.lornetro.qibladirection.activities.PremiumScreenActivity
import com.lornetro.qibladirection.activities.SplashActivity

class OpenApp(globalClass: AppClasses) : Application.ActivityLifecycleCallbacks, LifecycleObserver {


    /**
     * Companion state is shared across instances; isShowingAd blocks a second show, and an ad
     * appears only while showOpenAd is true and isInterstitialShown is false.
     */
    companion object {
        private const val LOG_TAG = "AppOpenManager"
        /**
         * Assigned in init from the on_appopen string resource and read by every later fetchAd
         * call.
         */
        private lateinit var AD_UNIT_ID: String
        var isShowingAd = false
        var isInterstitialShown = false
        var showOpenAd=false
    }

    /**
     * Holds the one loaded ad, and null means none is ready, which is all isAdAvailable checks; it
     * is cleared after dismissal so the next fetchAd loads a fresh one.
     */
    var appOpenAd: AppOpenAd? = null
    private var myApplication: AppClasses
    private var currentActivity: Activity? = null
    private var appOpenLoading: AppOpenLoading? = null
    private lateinit var loadCallback : AppOpenAd.AppOpenAdLoadCallback

    /**
     * Process-level ON_START fires when the app as a whole comes to the foreground rather than on
     * each activity switch, so an ad is tried once per return to the app.
     */
    private val lifecycleEventObserver =
            LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_START) showAdIfAvailable() }

    init {
        myApplication = globalClass
        AD_UNIT_ID = myApplication.getString(R.string.on_appopen)
        myApplication.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleEventObserver)
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    private fun showAdIfAvailable() {
        // With no tracked activity nothing can host the ad, so this only dismisses any loading
        // dialog and starts a load; apply runs on the result of the safe call, so fetchAd is
        // called whether or not a dialog existed.
        if(currentActivity==null){
            appOpenLoading?.dismiss().apply {
                Log.d("AppOpenManager", "loaded first call")
                fetchAd()
            }
            return
        }
        // When isAlreadyPurchased holds for the current activity, this returns before showing an
        // ad or starting a fetch.
        if(isAlreadyPurchased(activity = currentActivity!!))
            return
        // If the app open ad is already showing, do not show the ad again.
        Log.d("LOG_TAG","isAdShowing"+isShowingAd+",showOpenAd"+showOpenAd)
        // No ad over the splash, premium or permission screens, nor right after an interstitial
        if (!isShowingAd && isAdAvailable() && showOpenAd
            && !(currentActivity is SplashActivity || currentActivity is PremiumScreenActivity || currentActivity is PermissionScreen)
            && !isInterstitialShown) {


            Log.d("LOG_TAG", "Will show ad.")
            val fullScreenContentCallback: FullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        appOpenAd = null
                        isShowingAd = false
                        fetchAd()
                        appOpenLoading?.dismiss()
                        appOpenLoading = null
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        appOpenLoading?.dismiss()
                        appOpenLoading = null
                        isShowingAd = false
                        super.onAdFailedToShowFullScreenContent(adError)
                    }

                    override fun onAdShowedFullScreenContent() {
                    }
                }
            // The callback is attached before show so that dismissal or failure resets isShowingAd
            // and closes the loading dialog.
            appOpenAd?.fullScreenContentCallback = fullScreenContentCallback
            currentActivity?.let { currentActivity ->
                if (!isShowingAd) {
                    // isShowingAd is set before the delayed show, so an ON_START arriving within
                    // the 500 ms finds it true and cannot queue a second show, while the delay
                    // keeps the loading dialog on screen first.
                    showLoading()
                    isShowingAd = true
                    Handler(Looper.getMainLooper()).postDelayed({
                        appOpenAd?.show(currentActivity)
                    },500)
                }
            }
            return
        }else{
            // When any condition fails, a load is started; fetchAd returns at once if an ad is
            // already held, so this only fills an empty slot.
            appOpenLoading?.dismiss().apply {
                Log.d("AppOpenManager", "loaded first call")
                fetchAd()
            }
        }
    }


    private fun showLoading() {
        currentActivity?.let {
            // A finishing activity cannot host a dialog, so no dialog is created and
            // appOpenLoading keeps its previous value.
            if (!it.isFinishing) {
                appOpenLoading = AppOpenLoading(it).apply { show() }
            }
        }
    }

    /**
     * Request an ad.
     */
    fun fetchAd() {
        // Returns while an ad is held, so repeated calls do not replace an ad that is already
        // ready.
        if (isAdAvailable()) {
            return
        }
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(p0: AppOpenAd) {
                appOpenAd = p0
                Log.d("AppOpenManager", "loaded  " + p0.adUnitId)
            }

            // A failed load leaves appOpenAd null, so the next foreground return tries to load
            // again.
            override fun onAdFailedToLoad(p0: LoadAdError) {
                Log.d("AppOpenManager", p0.toString())
                appOpenLoading?.dismiss()
                super.onAdFailedToLoad(p0)
            }
        }
        val request = getAdRequest()
        AppOpenAd.load(
                myApplication, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback)
    }

    /**
     * Creates and returns ad request.
     */
    private fun getAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /**
     * Utility method that checks if ad exists and can be shown.
     */
    private fun isAdAvailable(): Boolean {
        return appOpenAd != null
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    /**
     * Not updated while an ad is up, so an activity started during the ad does not replace the one
     * the ad opened over.
     */
    override fun onActivityStarted(activity: Activity) {
        if (!isShowingAd) {
            currentActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    /**
     * Any destroyed activity clears the reference, even one that was not being tracked, which
     * sends the next ON_START down the fetch-only path.
     */
    override fun onActivityDestroyed(activity: Activity) {
        currentActivity = null
    }

}
