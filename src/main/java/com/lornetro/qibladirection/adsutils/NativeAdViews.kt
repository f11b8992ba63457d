package com.lornetro.qibladirection.adsutils

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.R

/**
 * Binds the ad's headline, body, call to action and icon into the views of an admob_native_*
 * layout (ids ad_headline, ad_body, ad_call_to_action, ad_app_icon), tints the button with
 * AD_COLOR, and puts adView alone into container. A missing asset hides its view.
 */
fun populateAdmobNativeAdView(nativeAd: NativeAd, adView: NativeAdView, container: FrameLayout?) {
    adView.headlineView = adView.findViewById<TextView>(R.id.ad_headline)?.apply { text = nativeAd.headline }
    adView.bodyView = adView.findViewById<TextView>(R.id.ad_body)?.apply { show(nativeAd.body) { text = it } }
    adView.callToActionView = adView.findViewById<Button>(R.id.ad_call_to_action)?.apply {
        show(nativeAd.callToAction) { text = it }
        runCatching { backgroundTintList = ColorStateList.valueOf(Color.parseColor(AD_COLOR)) }
    }
    adView.iconView = adView.findViewById<ImageView>(R.id.ad_app_icon)?.apply {
        show(nativeAd.icon) { setImageDrawable(it.drawable) }
    }
    adView.setNativeAd(nativeAd)
    container?.removeAllViews()
    container?.addView(adView)
}

private fun <V : View, T> V.show(value: T?, bind: V.(T) -> Unit) {
    visibility = if (value == null) View.GONE else View.VISIBLE
    value?.let { bind(it) }
}
