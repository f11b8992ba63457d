/*
 * Shows dua categories in a three-column grid and opens a list screen for the tapped category,
 * sometimes showing an interstitial first, with an optional native ad below. onCreate builds two
 * lists from the view model: itemList feeds the adapter, and itemList2 supplies the category name
 * used on tap. The toolbar arrow and grid taps share itemClickCount and the single-click guard.
 * When the count is above zero and ads are not removed, showTimeBasedOrOddInterstitial runs first
 * and its callback resets the count to zero before finishing or navigating; otherwise the count is
 * incremented. isAdRemoved is set only in the remote-config block at the end of onCreate, so it
 * stays false when that config is null.
 */
package com.lornetro.qibladirection.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.MoreFeaturemodel
import com.lornetro.qibladirection.MoreFeaturesAdapter
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.getSingleClick
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showTimeBasedOrOddInterstitial
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.utilities.DataManager
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import com.lornetro.qibladirection.viewmodels.MoreFeaturesViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class DuasActivity : BaseClass() {
    var duas_list: RecyclerView? = null
    var featuresAdapter: MoreFeaturesAdapter? = null
    var isDuaList = false
    var isAdRemoved = false
    val viewmodel: MoreFeaturesViewModel by viewModel()
    val dataManager: DataManager by inject()
    var isInterstitialEnabled = false
    val genericViewModel : GenericViewModel by viewModel()

    var itemPosition = 0

    var TAG = "DuasActivity_Event"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_feature)
        ExtFunctions.printLog(TAG, "Duas Screen Displayed")
        val toolbar = findViewById<Toolbar>(R.id.gridToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = getString(R.string.duas)
        toolbar.setNavigationOnClickListener {
            if (!getSingleClick()) {
                isSingleClick(500)
                // itemClickCount starts at 1, so the first press takes this branch; whether an ad
                // actually appears is decided inside showTimeBasedOrOddInterstitial. isAdRemoved
                // is read at click time, after onCreate has set it.
                if (itemClickCount > 0 && !isAdRemoved) {
                    ExtFunctions.printLog(TAG, "InterstitialStatus = DisplayInterstitial()")

                    showTimeBasedOrOddInterstitial(this,itemClickCount) {
                        // Resetting to 0 makes the next press skip the ad branch. With a start of
                        // 1: ad branch, reset to 0, then the next press increments to 1 and
                        // proceeds directly, then the press after that takes the ad branch again.
                        itemClickCount = 0
                        finish()
                    }

                } else {
                    // With a count of 0 this becomes 1, so the following press goes back to the
                    // interstitial branch.
                    itemClickCount++
                    finish()
                }

            }
        }
        isDuaList = true
        itemList = viewmodel.addingDuasCats(this@DuasActivity)
        // displayNextScreen indexes itemList2 with the adapter position from itemList, so for
        // every position except 14 both lists must line up and itemList2 must be at least as long.
        itemList2 = viewmodel.addingDuasCat(this@DuasActivity)
        featuresAdapter = MoreFeaturesAdapter(itemList, isDuaList)
        duas_list = findViewById(R.id.grid_list)
        val layoutManager = GridLayoutManager(applicationContext, 3, RecyclerView.VERTICAL, false)
        duas_list?.layoutManager = layoutManager
        duas_list?.adapter = featuresAdapter
        featuresAdapter?.setClickListener(object : SimpleClickListener {
            override fun onItemClicked(position: Int) {
                if (!getSingleClick()) {
                    // Grid taps lock further clicks for 2000 ms, compared with 500 ms for the
                    // toolbar arrow.
                    isSingleClick(2000)
                    itemPosition = position
                    if (itemClickCount > 0 && !isAdRemoved) {
                        ExtFunctions.printLog(TAG, "InterstitialStatus = DisplayInterstitial()")
                        showTimeBasedOrOddInterstitial(this@DuasActivity,itemClickCount) {
                            itemClickCount = 0
                            displayNextScreen(position)
                        }

                    } else {
                        itemClickCount++
                        displayNextScreen(position)
                    }

                }
            }
        })

        // If remoteConfigModel is null, this block is skipped: the ad container keeps its layout
        // visibility and isAdRemoved stays false.
        genericViewModel.repository.remoteConfigModel?.let { adIDs ->
            val duasActivityNative = adIDs.duasActivityNative
            isAdRemoved = genericViewModel.isAutoAdsRemoved()
            if (isAdRemoved || !duasActivityNative.show) {
                findViewById<FrameLayout>(R.id.layoutMorefeatureAdcontainer)?.visibility = View.GONE

            } else {
                findViewById<FrameLayout>(R.id.layoutMorefeatureAdcontainer)?.visibility = View.VISIBLE
                // The success callback may receive a NativeAd or an AdView; a null result or any
                // other type adds nothing to the container.
                getNativeAdObject(
                    this@DuasActivity,
                    "DuasActivitysNativeBanner",
                    0,
                    getString(R.string.nativeAdDuas),
                    "",
                    0,
                    {
                        it?.let { ad ->
                            when (ad) {
                                is NativeAd -> {
                                    // admob
                                    val adView = LayoutInflater.from(applicationContext).inflate(R.layout.admob_native_medium, null) as NativeAdView
                                    populateAdmobNativeAdView(
                                        ad,
                                        adView,
                                        findViewById(R.id.layoutMorefeatureAdcontainer)
                                    )

                                    findViewById<FrameLayout>(R.id.layoutMorefeatureAdcontainer)?.visibility = View.VISIBLE
                                }
                                is AdView -> {
                                    // The AdView is added as-is; the container was already made
                                    // visible before the request.
                                    findViewById<FrameLayout>(R.id.layoutMorefeatureAdcontainer)?.addView(ad)
                                }
                            }
                        }
                    },
                    {
                    }
                )

            }
        }
    }

    /**
     * The system back action finishes immediately, without the counter or interstitial that the
     * toolbar arrow goes through.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Although declared after onCreate, this property is initialised at construction, so it is
     * already 1 when the first click arrives.
     */
    var itemClickCount = 1
    var itemList: ArrayList<MoreFeaturemodel> = ArrayList()
    var itemList2: ArrayList<MoreFeaturemodel> = ArrayList()

    private fun displayNextScreen(position: Int) {
        // Position 14 gets a fixed name instead of an itemList2 lookup. The name is stored in a
        // static field on DuasListActivity before that screen is started.
        com.lornetro.qibladirection.activities.DuasListActivity.categoryName = if (position == 14) "40 Rabbanas" else itemList2[position].featureName
        ExtFunctions.moveNextActivity(this@DuasActivity, DuasListActivity::class.java)
    }
}
