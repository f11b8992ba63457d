/*
 * Keeps one app-wide interstitial ad, loads it on demand and shows it on the splash path.
 * loadInterstitialAd fetches an ad for the splash ad unit, stores it on success and attaches
 * full-screen callbacks to it. Showing that ad starts the next load at once.
 * showInterstitialAdSplash shows the stored ad and parks the caller's continuation in the
 * companion's onCloseCallback. Dismissal, a show failure or a load failure then invokes that
 * continuation. OpenApp.isInterstitialShown is true while an ad is on screen, and load failures
 * read it before releasing the caller.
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

class InterstitialAdUpdated {

    companion object {
        @Volatile
        private var instance: InterstitialAdUpdated? = null

        fun getInstance(): InterstitialAdUpdated = instance ?: synchronized(this) {
            instance ?: InterstitialAdUpdated().also { instance = it }
        }

        /**
         * Holds at most one pending continuation, and a later showInterstitialAdSplash call
         * replaces an earlier one. The wrapper stored here clears the field after it runs.
         */
        var onCloseCallback: (() -> Unit)? = null
        /**
         * Lives in the companion, so retries are counted across every load; once it reaches 2,
         * each later failure stops without retrying.
         */
        var counter: Int = 0
    }

    /**
     * The private setter means only onAdLoaded assigns it, and callers read it to test whether an
     * ad is ready.
     */
    var mInterstitialAd: InterstitialAd? = null
        private set

    fun loadInterstitialAd(context: Context) {
        Log.d("loaded_interstitial", "AdCall")
        // When the app is purchased or offline, this returns without loading and without invoking
        // onCloseCallback.
        if (!isAlreadyPurchased(context)) {
            if (ExtFunctions.isNetworkConnected(context)) {
                // Every load uses the splash ad unit, including the reloads started after an ad is
                // shown.
                val interstitialAdUnit = context.getString(R.string.interstitialAdSplash)
                InterstitialAd.load(
                    context,
                    interstitialAdUnit,
                    AdRequest.Builder().build(),
                    object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(ad: LoadAdError) {

                            // With counter starting at 0, the first and second failures each retry
                            // and the third stops, so at most three load attempts are made.
                            // While an ad is on screen its dismiss releases the caller and resets the flag.
                            val adShowing = OpenApp.isInterstitialShown
                            // Stop retrying once the load has failed twice
                            if (counter == 2) {
                                // On the final failure, the caller is still released unless an ad
                                // is currently on screen.
                                if (!adShowing) onCloseCallback?.invoke()
                            } else {
                                counter++
                                if (!adShowing) onCloseCallback?.invoke()
                                // The retry runs at once and recursively with the same context,
                                // with no delay between attempts.
                                loadInterstitialAd(context)
                                Log.d("loaded_interstitial", "onAdFailedToLoad")
                            }
                        }


                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            mInterstitialAd = interstitialAd
                            Log.d("loaded_interstitial", "onAdLoaded")
                            // The callbacks are attached to each newly loaded ad, so every ad
                            // carries its own dismissal and failure handling.
                            mInterstitialAd?.fullScreenContentCallback =
                                object : FullScreenContentCallback() {
                                    override fun onAdDismissedFullScreenContent() {
                                        // The continuation runs before the flag is cleared, so
                                        // code inside onAction still sees isInterstitialShown as
                                        // true.
                                        onCloseCallback?.invoke()
                                        OpenApp.isInterstitialShown = false
                                        Log.e("InterstiatialReload", "Reloaded___")

                                    }

                                    override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                                        // The flag is cleared first, so the caller's continuation
                                        // runs with it already false.
                                        OpenApp.isInterstitialShown = false
                                        super.onAdFailedToShowFullScreenContent(p0)

                                        onCloseCallback?.invoke()
                                        Log.d(
                                            "loaded_interstitial", "onAdFailedToShowFullScreen"
                                        )
                                    }

                                    override fun onAdShowedFullScreenContent() {
                                        OpenApp.isInterstitialShown = true
                                        super.onAdShowedFullScreenContent()
                                        // Preloads the next ad as soon as this one appears;
                                        // because the flag is now true, a failed reload does not
                                        // release the caller early, and the dismissal does that
                                        // instead.
                                        loadInterstitialAd(context)
                                        Log.d(
                                            "loaded_interstitial",
                                            "onAdShowedFullScreenContent: "
                                        )
                                    }
                                }
                            Log.e("Interstitial____", "AdLoaded____")
                        }
                    })
            }
        }
    }

    /**
     * onCloseCallback is assigned right after show(), and its wrapper runs onAction once and then
     * nulls itself so that a later dismissal or load failure cannot run it again.
     */
    fun showInterstitialAdSplash(activity: Activity, onAction: (() -> Unit)? = null) {
        if (!isAlreadyPurchased(activity)) {
            if (mInterstitialAd != null) {
                mInterstitialAd?.show(activity)
                onCloseCallback = {
                    onAction?.invoke()
                    onCloseCallback = null
                }
            } else {
                Log.d("loaded_interstitial", "showInterstitialAdNew: ")
                // With no ad ready, the caller continues at once instead of waiting for a load.
                onAction?.invoke()
            }

        } else {
            onAction?.invoke()
        }
    }
}
