package com.lornetro.qibladirection.adsutils

import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/** Receiver form of populateAdmobNativeAdView, which some screens call. */
fun NativeAd.populateAdmobNativeAdView(adView: NativeAdView, container: FrameLayout?) =
    populateAdmobNativeAdView(this, adView, container)
