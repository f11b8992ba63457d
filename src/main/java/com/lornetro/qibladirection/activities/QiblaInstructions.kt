/*
 * Shows a help screen with a toolbar whose up arrow leaves the screen, and may load a native ad
 * below it. A toolbar click passes a click guard and an interstitial helper, and back navigation
 * runs only in that helper's callback. The ad section reads the remote config from the view
 * model's repository. It shows a shimmer placeholder while getNativeAdObject works. Its result
 * callback then either puts an inflated ad view in the placeholder's place or hides both.
 */
package com.lornetro.qibladirection.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adsutils.adsOddCounter
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showTimeBasedOrOddInterstitial
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class QiblaInstructions : BaseClass() {
    val genericViewModel by viewModel<GenericViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.lornetro.qibladirection.R.layout.activity_qibla_instructions)
        val qiblaInstructionToolbar =
            findViewById<Toolbar>(com.lornetro.qibladirection.R.id.instructionToolbar)
        setSupportActionBar(qiblaInstructionToolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        qiblaInstructionToolbar.setNavigationOnClickListener {
            // Clicks are ignored while singleClick is true, and isSingleClick(1000L) is called
            // before the ad helper starts.
            if (!singleClick) {
                isSingleClick(1000L)
                this@QiblaInstructions.showTimeBasedOrOddInterstitial(adsOddCounter) {
                    // The screen closes only if showTimeBasedOrOddInterstitial invokes this
                    // callback.
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        }
        // With no remote config loaded, this whole block is skipped and the banner container keeps
        // the visibility set in the layout.
        genericViewModel.repository.remoteConfigModel?.let { it ->
            it.qiblaNative.let { config ->
                if (!genericViewModel.isAutoAdsRemoved() && config.show) {
                    // The placeholder shows and animates while the request is pending, and the
                    // result callback stops it on either outcome.
                    findViewById<ShimmerFrameLayout>(com.lornetro.qibladirection.R.id.layoutShimmer)?.visibility =
                        View.VISIBLE
                    findViewById<ShimmerFrameLayout>(com.lornetro.qibladirection.R.id.layoutShimmer)?.startShimmer()
                    findViewById<FrameLayout>(com.lornetro.qibladirection.R.id.qibla_banner_container)?.visibility =
                        View.VISIBLE
                    val adsAdmobNativeId = getString(R.string.nativeAdQibla)
                    getNativeAdObject(
                        this@QiblaInstructions,
                        "QiblaNativeBanner",
                        0,
                        adsAdmobNativeId,
                        "",
                        0,
                        { result ->
                            if (result is NativeAd) {
                                findViewById<ShimmerFrameLayout>(com.lornetro.qibladirection.R.id.layoutShimmer)?.visibility =
                                    View.GONE
                                findViewById<ShimmerFrameLayout>(com.lornetro.qibladirection.R.id.layoutShimmer)?.stopShimmer()
                                // Inflated with a null parent so it is not attached here;
                                // populateAdmobNativeAdView gets it together with the container.
                                // The cast throws ClassCastException if the layout's root is not a
                                // NativeAdView.
                                val native =
                                    LayoutInflater.from(this.applicationContext).inflate(
                                        com.lornetro.qibladirection.R.layout.admob_native_medium,
                                        null
                                    )
                                populateAdmobNativeAdView(
                                    result,
                                    native as NativeAdView,
                                    findViewById(com.lornetro.qibladirection.R.id.qibla_banner_container)
                                )
                                findViewById<FrameLayout>(com.lornetro.qibladirection.R.id.qibla_banner_container)?.visibility =
                                    View.VISIBLE
                            } else {
                                // Any result that is not a NativeAd hides both the placeholder and
                                // the container, so no empty ad space remains.
                                findViewById<ShimmerFrameLayout>(com.lornetro.qibladirection.R.id.layoutShimmer)?.stopShimmer()
                                findViewById<ShimmerFrameLayout>(com.lornetro.qibladirection.R.id.layoutShimmer)?.visibility =
                                    View.GONE
                                findViewById<FrameLayout>(com.lornetro.qibladirection.R.id.qibla_banner_container)?.visibility =
                                    View.GONE
                            }
                        },
                        {})
                } else {
                    findViewById<FrameLayout>(R.id.qibla_banner_container)?.visibility = View.GONE
                }
            }
        }

    }
}
