/*
 * Loads and shows a separate app open ad for the splash flow in two steps the caller must run in
 * order: loadAndShowOpenAd fetches the ad into appOpen, and showOpenAd later displays it or
 * reports that none is ready. A single instance is obtained through getInstance, and both steps
 * report back through caller lambdas so the splash can move on.
 */
package com.lornetro.qibladirection.adsutils

import android.app.Activity
import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.lornetro.qibladirection.R

class OpenAppSplash {
  private var appOpen: AppOpenAd? = null

  companion object {

    /**
     * Kept in the companion, so one loading dialog is shared by every call and can be dismissed
     * from either the load-failure path or the show callbacks.
     */
    private var appOpenLoading: AppOpenLoading? = null

    @Volatile
    private var instance: OpenAppSplash? = null
    /**
     * Double-checked locking: the volatile read skips the lock once an instance is set, and the
     * second check inside the lock stops two threads from each creating one.
     */
    fun getInstance(): OpenAppSplash {
      return instance ?: synchronized(this) {
        instance ?: OpenAppSplash().also { instance = it }
      }
    }

  }


  fun loadAndShowOpenAd(
      context: Activity,

      onAction: () -> Unit
  ) {
    Log.d("adAppOpen","AdCall")

    AppOpenAd.load(
        context,
        context.getString(R.string.app_open_splash_id),
        AdRequest.Builder().build(),
        object : AppOpenAd.AppOpenAdLoadCallback() {
          // Success only stores the ad and does not call onAction, so the caller must continue
          // through showOpenAd.
          override fun onAdLoaded(ad: AppOpenAd) {
            appOpen = ad

          }

          override fun onAdFailedToLoad(p0: LoadAdError) {
            super.onAdFailedToLoad(p0)
            Log.d("adError", p0.message)

            appOpenLoading?.dismiss()
            // On failure onAction runs right away, so the caller is not left waiting for an ad
            // that will not arrive.
            onAction()
          }
        }
    )
  }


fun showOpenAd(
    activity: Activity,
    onAdFailedOrShowed: () -> Unit
) {
  // With no ad loaded, the else branch calls back at once; otherwise the callback fires on
  // dismissal or on failure to show, each after the loading dialog is closed.
  if (appOpen != null) {
    appOpenLoading = AppOpenLoading(activity)
    appOpenLoading?.show()
    Log.d("adAppOpen","AdCallToShow")
    appOpen?.show(activity)
    appOpen?.fullScreenContentCallback = object : FullScreenContentCallback() {
      override fun onAdFailedToShowFullScreenContent(p0: AdError) {
        appOpenLoading?.dismiss()
        appOpenLoading = null
        super.onAdFailedToShowFullScreenContent(p0)
        onAdFailedOrShowed.invoke()
      }

      override fun onAdDismissedFullScreenContent() {
        appOpenLoading?.dismiss()
        appOpenLoading = null
        super.onAdDismissedFullScreenContent()
        onAdFailedOrShowed.invoke()
      }
    }
  } else {
    //ad is not loaded yet
    onAdFailedOrShowed.invoke()
  }
}

}
