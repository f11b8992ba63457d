/*
 * Builds a screen with two tabs, Topics and Quran, and can add a native ad banner. onCreate first
 * sets up the toolbar. Its up button goes through showTimeBasedOrOddInterstitial before the
 * activity is left. Next it links the ViewPager2 to the TabLayout using custom tabs that show an
 * icon and a title. Last, when the remote config is loaded, it may request a native ad. A shimmer
 * placeholder is shown until the ad callback either fills the banner container or hides it.
 */
package com.lornetro.qibladirection.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.ViewPagerAdapter
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showTimeBasedOrOddInterstitial
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchQuranActivity : BaseClass() {
    private val genericViewModel: GenericViewModel by viewModel()
    /**
     * Counts taps on the up arrow. The value is incremented before it is passed, so the first tap
     * sends count 1.
     */
    private var adCount = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_quran)

        val toolbar: androidx.appcompat.widget.Toolbar? = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar?.setNavigationOnClickListener {
            // onBackPressed runs only inside the completion callback, so leaving the screen waits
            // until the interstitial helper calls back.
            showTimeBasedOrOddInterstitial(activity = this, count = (++adCount)) {
                onBackPressed()
            }
        }
        val viewPager: ViewPager2 = findViewById(R.id.view_pager)
        val tabLayout: TabLayout = findViewById(R.id.tab_layout)
        // The adapter must be set before attach() below, because TabLayoutMediator rejects a
        // ViewPager2 that has no adapter.
        viewPager.adapter = createCardAdapter()
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            val view = LayoutInflater.from(this)
                .inflate(R.layout.layout_custom_tab_item_with_icon, null, false)
            val tabIcon = view.findViewById<ImageView>(R.id.tabIcon)
            val tabTitle = view.findViewById<TextView>(R.id.tabTitle)
            // Position 0 gets the Topics icon and title, and every other position gets the Quran
            // ones.
            if (position == 0) {
                tabIcon.setImageResource(R.drawable.ic_topics)
                tabTitle.text = getString(R.string.topics)
            } else {
                tabIcon.setImageResource(R.drawable.ic_quran_white)
                tabTitle.text = getString(R.string.quran)
            }
            tab.customView = view

        }.attach()

        val remoteConfigModel = genericViewModel.repository.remoteConfigModel

        // When the config is null, neither branch runs, so the banner container keeps the
        // visibility set in the layout.
        if (remoteConfigModel != null) {
            val nativeQuran = remoteConfigModel.searchQuranNative

            // The shimmer acts as a placeholder from now until the ad request answers.
            if (!genericViewModel.isAutoAdsRemoved && nativeQuran.show) {
                val mShimmerForNative = findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)
                mShimmerForNative?.visibility = View.VISIBLE
                mShimmerForNative?.startShimmer()
                // The container is made visible before the request, so its space shows while the
                // ad loads.
                findViewById<FrameLayout>(R.id.searchQuranBanner_container)?.visibility = View.VISIBLE
                // The loaded object is checked with `is NativeAd`, so any other result, including
                // null, takes the failure branch.
                getNativeAdObject(
                    this,
                    "SearchQuranActivityNativeBanner",
                    0,
                    getString(R.string.nativeAdQuran),
                    "",
                    0,
                    { nativeAd ->
                        if (nativeAd is NativeAd) {
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            // The root of admob_native_medium must be a NativeAdView, or this cast
                            // throws a ClassCastException.
                            val frameLayout =
                                LayoutInflater.from(applicationContext).inflate(R.layout.admob_native_medium, null)
                                        as NativeAdView
                            populateAdmobNativeAdView(
                                nativeAd,
                                frameLayout,
                                findViewById<FrameLayout>(R.id.searchQuranBanner_container)
                            )
                            findViewById<FrameLayout>(R.id.searchQuranBanner_container)?.visibility = View.VISIBLE
                        } else {
                            // On failure, both the placeholder and the container are hidden, so no
                            // empty gap is left behind.
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE
                            findViewById<FrameLayout>(R.id.searchQuranBanner_container)?.visibility = View.GONE
                        }
                    },
                    {}
                )
            } else {
                // When ads are removed or the flag is off, only the container is hidden, and the
                // shimmer keeps whatever state the layout gives it.
                findViewById<FrameLayout>(R.id.searchQuranBanner_container)?.visibility = View.GONE
            }
        }
    }

    private fun createCardAdapter(): ViewPagerAdapter {
        return ViewPagerAdapter(this, 1)
    }
}
