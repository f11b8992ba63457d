/*
 * One InterstitialAd slot is shared: load fills it, and closed empties it and calls load again.
 * showInterstitialAdNew either shows the held ad or runs the action at once. loadInterstitialAd
 * must be called first, because load returns while appContext is null.
 */
package com.lornetro.qibladirection.adsutils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.utilities.ExtFunctions

/**
 * The main (in-app) interstitial: one ad is kept loaded; showing it defers onAction until the ad is
 * closed, and a new one is loaded after each show. Time-based mode shows at most one ad per
 * showTimeBaseAds.time seconds.
 */
class InterstitialMain {

    companion object {
        @Volatile
        private var instance: InterstitialMain? = null

        fun getInstance(): InterstitialMain = instance ?: synchronized(this) {
            instance ?: InterstitialMain().also { instance = it }
        }
    }

    private var mInterstitialAd: InterstitialAd? = null
    private var appContext: Context? = null
    private var onCloseCallback: (() -> Unit)? = null
    /**
     * Seconds from loadInterstitialAd times 1000, so 30 becomes 30000 ms.
     */
    private var timeBetweenAdsMs = 0L
    /**
     * Stays at zero until the first dismissal, so the first showAdAfterTime call passes the time
     * check.
     */
    private var lastAdClosedAt = 0L

    fun loadInterstitialAd(context: Context, time: Long) {
        appContext = context.applicationContext
        timeBetweenAdsMs = time * 1000
        load()
    }

    private fun load() {
        val context = appContext ?: return
        // A held ad, a purchase or no network ends the call without a request. A failed load only
        // logs, so nothing is retried until load() runs again.
        if (mInterstitialAd != null || isAlreadyPurchased(context) || !ExtFunctions.isNetworkConnected(context)) return
        InterstitialAd.load(context, context.getString(R.string.admob_interstitial), AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    Log.d("interstitial_main", "onAdFailedToLoad: ${error.message}")
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdShowedFullScreenContent() {
                            OpenApp.isInterstitialShown = true
                        }

                        override fun onAdDismissedFullScreenContent() {
                            lastAdClosedAt = System.currentTimeMillis()
                            closed()
                        }

                        // A failed show also runs closed(), so onAction still runs. lastAdClosedAt
                        // is not updated, though, so the time gap does not restart.
                        override fun onAdFailedToShowFullScreenContent(error: AdError) = closed()
                    }
                }
            })
    }

    private fun closed() {
        // The slot is cleared first so the load() at the end is not stopped by its held-ad check.
        // The callback is nulled after it runs, so it fires only once.
        mInterstitialAd = null
        OpenApp.isInterstitialShown = false
        onCloseCallback?.invoke()
        onCloseCallback = null
        load()
    }

    fun showInterstitialAdNew(activity: Activity, onAction: (() -> Unit)?) {
        val ad = mInterstitialAd
        if (ad == null || isAlreadyPurchased(activity)) {
            onAction?.invoke()
            load()
            return
        }
        onCloseCallback = onAction
        ad.show(activity)
    }

    /**
     * For example, with 30 s set and the last ad closed 10 s ago, 10000 < 30000, so onAction runs
     * and no ad is shown.
     */
    fun showAdAfterTime(activity: Activity, onAction: (() -> Unit)?) {
        if (System.currentTimeMillis() - lastAdClosedAt >= timeBetweenAdsMs) {
            showInterstitialAdNew(activity, onAction)
        } else {
            onAction?.invoke()
        }
    }
}
