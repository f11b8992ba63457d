/*
 * Each function builds a new AdMob loader or AdView on every call and keeps nothing between calls,
 * so requests are independent. getNativeAdObject chains the two for priorities 2 and 3, calling
 * the second from the first one's onAdFailed.
 */
package com.lornetro.qibladirection.adsutils

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.lornetro.qibladirection.AdListener2
import com.lornetro.qibladirection.AdType
import com.lornetro.qibladirection.utilities.ExtFunctions

/**
 * AdMob requests behind getNativeAdObject: each answers once through AdListener2, with the loaded
 * NativeAd or AdView, or with the load error.
 */
object AdUtility {

    fun loadNativeAd(tag: String, context: Context, admobId: String, placement: Int, listener: AdListener2) {
        ExtFunctions.printLog("$tag native_status", "Native request, placement $placement")
        // Holds the loaded ad so the later click, open and close callbacks can pass it on. Any of
        // those that arrive before forNativeAd runs pass null. placement is used only in the log
        // line above.
        var nativeAd: NativeAd? = null
        AdLoader.Builder(context, admobId)
            .forNativeAd { ad ->
                nativeAd = ad
                listener.onAdLoaded(ad, AdType.ADMOB_NATIVE)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) =
                    listener.onAdFailed(error.message, error.code, AdType.ADMOB_NATIVE)

                override fun onAdClicked() = listener.onAdClicked(nativeAd, AdType.ADMOB_NATIVE)
                override fun onAdOpened() = listener.onAdOpened(nativeAd, AdType.ADMOB_NATIVE)
                override fun onAdClosed() = listener.onAdClosed(nativeAd, AdType.ADMOB_NATIVE)
                override fun onAdImpression() = listener.onAdImpression()
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    fun loadAdMobBanner(tag: String, context: Context, bannerId: String, listener: AdListener2) {
        ExtFunctions.printLog("$tag native_status", "Banner request")
        // The AdView is built but never attached to a layout. The caller gets it through
        // onAdLoaded and must add it to a view itself. Its size is the fixed AdSize.BANNER, not
        // the adaptive size that loadBanner computes.
        val adView = AdView(context)
        adView.adUnitId = bannerId
        adView.adSize = AdSize.BANNER
        // The listener is set before loadAd so no load or failure callback can be missed.
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() = listener.onAdLoaded(adView, AdType.ADMOB_BANNER)
            override fun onAdFailedToLoad(error: LoadAdError) =
                listener.onAdFailed(error.message, error.code, AdType.ADMOB_BANNER)

            override fun onAdClicked() = listener.onAdClicked(adView, AdType.ADMOB_BANNER)
            override fun onAdOpened() = listener.onAdOpened(adView, AdType.ADMOB_BANNER)
            override fun onAdClosed() = listener.onAdClosed(adView, AdType.ADMOB_BANNER)
            override fun onAdImpression() = listener.onAdImpression()
        }
        adView.loadAd(AdRequest.Builder().build())
    }
}
