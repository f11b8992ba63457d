/*
 * Shows a menu of Hajj and Umrah topics, loads an optional native ad into a placeholder, and opens
 * a guide, glossary or map screen for each tapped entry. Each tap handler stores an Intent in
 * actionInent. It then either goes through showTimeBasedOrOddInterstitial, whose completion
 * callback starts that Intent via displayNextScreen, or starts it directly. The shared
 * itemClickCount picks the path, so the two paths alternate across taps. isAdRemoved, set while
 * preparing the ad, forces the direct path in every menu handler.
 */
package com.lornetro.qibladirection.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showTimeBasedOrOddInterstitial
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.utilities.DataManager
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class HajjUmrahActivity : BaseClass() {
    /**
     * Holds the destination chosen by the latest tap; displayNextScreen reads it, so each handler
     * assigns it before either navigation path runs.
     */
    var actionInent: Intent? = null;
    /**
     * Stays false when remoteConfigModel is null, because it is only assigned inside that block in
     * onCreate.
     */
    var isAdRemoved = false

    var TAG = "HajjUmrahActivity_Event"
    val genericViewModel: GenericViewModel by viewModel()
    val dataManager: DataManager by inject()
    /**
     * Starts at 1 so the first tap takes the interstitial path. That path sets it to 0 in its
     * callback and the direct path adds 1. For example, taps go 1 (interstitial, then 0), then 0
     * (direct, becomes 1), then 1 (interstitial) again. With ads removed, the counter only grows.
     */
    var itemClickCount = 1

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hajj_umrah)
        val toolbar: Toolbar = findViewById(R.id.toolbarHajUmera)
        ExtFunctions.printLog(TAG, "Hajj Umrah screen Displayed")
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        supportActionBar?.setDisplayShowHomeEnabled(true);
        // Back navigation does not check isAdRemoved. With a positive counter it waits for the
        // interstitial callback, zeroes the counter, then goes back through the dispatcher;
        // otherwise it goes back at once.
        toolbar.setNavigationOnClickListener {
            if (!singleClick) {
                isSingleClick(500)
                if (itemClickCount > 0) {
                    showTimeBasedOrOddInterstitial(this, itemClickCount) {
                        itemClickCount = 0
                        onBackPressedDispatcher.onBackPressed()
                    }
                } else {
                    onBackPressed()
                }

            }
        }

        // Nothing in this block runs when remoteConfigModel is null, so the shimmer and container
        // keep their layout defaults.
        genericViewModel.repository.remoteConfigModel?.let { config ->
            val hajjUmeraNative = config.hajjUmeraNative
            isAdRemoved=genericViewModel.isAutoAdsRemoved()
            // Shimmer and container are made visible before the load starts, so the placeholder
            // shows while waiting.
            if (!isAdRemoved && hajjUmeraNative.show) {
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = VISIBLE
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.startShimmer()
                findViewById<FrameLayout>(R.id.hajjUmeraAdContainer)?.visibility = VISIBLE
                // The first callback either swaps the shimmer for a populated medium native view
                // or hides everything; the second lambda is empty.
                getNativeAdObject(
                    this,
                    "HajjUmeraNativeBanner",
                    0, getString(R.string.nativeAdHajjUmrah),"",0,{ ad ->
                        if (ad != null && ad is NativeAd) {
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = GONE
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            // Inflated without a parent; populateAdmobNativeAdView receives the
                            // container so the ad view can be placed there.
                            val adView: NativeAdView = LayoutInflater.from(applicationContext)
                                .inflate(
                                    R.layout.admob_native_medium,
                                    null
                                ) as NativeAdView
                            populateAdmobNativeAdView(
                                ad,
                                adView, findViewById<FrameLayout>(R.id.hajjUmeraAdContainer)
                            )
                            findViewById<FrameLayout>(R.id.hajjUmeraAdContainer)?.visibility = VISIBLE
                        } else {
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = GONE
                            findViewById<FrameLayout>(R.id.hajjUmeraAdContainer)?.visibility = GONE
                        }
                    },
                    {
                    }
                )

            } else {
                findViewById<FrameLayout>(R.id.hajjUmeraAdContainer)?.visibility = GONE
            }


        }
    }

    /**
     * Does nothing if no tap has set actionInent yet.
     */
    private fun displayNextScreen() {

        actionInent?.let {
            startActivity(it)
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Opens GuideActivity with index "1" and the Umrah title. The other guide handlers follow the
     * same pattern with indexes "2" to "5", passed as strings rather than numbers.
     */
    fun onUmeraClicked(view: View) {
        if (!singleClick) {
            // The guard window varies per handler: 2000 here, 1000 or 500 elsewhere. It is applied
            // after the singleClick check.
            isSingleClick(2000)
            actionInent = Intent(this, GuideActivity::class.java).apply {
                putExtra("index", "1")
            }
            actionInent?.putExtra("title", getString(R.string.umrah_guide))
            ExtFunctions.printLog(TAG, "Umera Button Clicked")

            // On the interstitial path, the counter resets and navigation waits for the callback.
            // On the direct path, the counter increments and the screen opens immediately.
            if (itemClickCount > 0 && !isAdRemoved) {
                showTimeBasedOrOddInterstitial(this, itemClickCount) {
                    itemClickCount = 0
                    displayNextScreen()
                }
            } else {
                itemClickCount += 1
                displayNextScreen()
            }
        }

    }

    /**
     * Sends index "5" with the miscellaneous title to GuideActivity.
     */
    fun onMacillineusClicked(view: View) {
        if (!singleClick) {
            isSingleClick(1000)
            ExtFunctions.printLog(TAG, "Macillineus Button Clicked")
            actionInent = Intent(this, GuideActivity::class.java).apply {
                putExtra("index", "5")
            }
            actionInent?.putExtra("title", getString(R.string.misc))

            if (itemClickCount > 0 && !isAdRemoved) {
                showTimeBasedOrOddInterstitial(this, itemClickCount) {
                    itemClickCount = 0
                    displayNextScreen()
                }
            } else {
                itemClickCount += 1
                displayNextScreen()
            }
        }
    }

    /**
     * Opens GlossaryActivity with no extras and, unlike the other handlers, writes no log line.
     */
    fun onGlossryClicked(view: View) {
        if (!singleClick) {
            isSingleClick(1000)
            actionInent = Intent(this, GlossaryActivity::class.java)

            if (itemClickCount > 0 && !isAdRemoved) {
                showTimeBasedOrOddInterstitial(this, itemClickCount) {
                    itemClickCount = 0
                    displayNextScreen()
                }
            } else {
                itemClickCount += 1
                displayNextScreen()
            }
        }
    }

    /**
     * Opens HajjMapActivity with no extras, using a 500 ms guard window.
     */
    fun onHajjMapClicked(view: View) {
        if (!singleClick) {
            isSingleClick(500)
            ExtFunctions.printLog(TAG, "Hajj Map Button Clicked")
            actionInent = Intent(this, HajjMapActivity::class.java)
            if (itemClickCount > 0 && !isAdRemoved) {
                showTimeBasedOrOddInterstitial(this, itemClickCount) {
                    itemClickCount = 0
                    displayNextScreen()
                }
            } else {
                itemClickCount += 1
                displayNextScreen()
            }
        }
    }

    /**
     * Sends index "4" with the supplications title to GuideActivity.
     */
    fun onSuplicationClicked(view: View) {
        if (!singleClick) {
            isSingleClick(500)
            ExtFunctions.printLog(TAG, "Supplication Button Clicked")
            actionInent = Intent(this, GuideActivity::class.java).apply {
                putExtra("index", "4")
            }
            actionInent?.putExtra("title", getString(R.string.supplications))

            if (itemClickCount > 0 && !isAdRemoved) {
                showTimeBasedOrOddInterstitial(this, itemClickCount) {
                    itemClickCount = 0
                    displayNextScreen()
                }
            } else {
                itemClickCount += 1
                displayNextScreen()
            }
        }
    }

    /**
     * Sends index "3" with the Ihram instructions title to GuideActivity.
     */
    fun onIhramClicked(view: View) {
        if (!singleClick) {
            isSingleClick(1000)
            ExtFunctions.printLog(TAG, "Ihram Button Clicked")
            actionInent = Intent(this, GuideActivity::class.java).apply {
                putExtra("index", "3")
            }
            actionInent?.putExtra("title", getString(R.string.ihram_instructions))
            if (itemClickCount > 0 && !isAdRemoved) {
                showTimeBasedOrOddInterstitial(this, itemClickCount) {
                    itemClickCount = 0
                    displayNextScreen()
                }
            } else {
                itemClickCount += 1
                displayNextScreen()
            }
        }
    }

    /**
     * Sends index "2" with the Hajj guide title to GuideActivity.
     */
    fun onHajjClicked(view: View) {
        if (!singleClick) {
            isSingleClick(1000)
            ExtFunctions.printLog(TAG, "Hajj Button Clicked")
            actionInent = Intent(this, GuideActivity::class.java).apply {
                putExtra("index", "2")
            }
            actionInent?.putExtra("title", getString(R.string.hajj_guide))
            if (itemClickCount > 0 && !isAdRemoved) {
                showTimeBasedOrOddInterstitial(this, itemClickCount) {
                    itemClickCount = 0
                    displayNextScreen()
                }
            } else {
                itemClickCount += 1
                displayNextScreen()
            }
        }
    }
}
