/*
 * Receives ad lifecycle events, each tagged with an AdType. Implementers must handle load, failure
 * and close; click, leave, open and impression default to doing nothing.
 */
package com.lornetro.qibladirection

interface AdListener2 {

    fun onAdLoaded(ad: Any?, type: AdType)

    fun onAdFailed(error: String, extraCode: Int, type: AdType)

    fun onAdClicked(ad: Any?, type: AdType) {}

    fun onAdLeftApplication(ad: Any?, type: AdType) {}

    fun onAdOpened(ad: Any?, type: AdType) {}

    fun onAdClosed(ad: Any?, type: AdType)

    fun onAdImpression() {}
}
