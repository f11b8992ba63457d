/*
 * Shows a scrolling list of stop-sign explanations, with an optional native or banner ad under it.
 * onCreate first sets up the toolbar. It then builds itemList from two string arrays and hands
 * that list to a StopSignAdapter on the RecyclerView. Next it asks the view model's repository for
 * the remote config. Only when that config exists, automatic ads are not removed and the native
 * slot's show flag is set does it show a shimmer placeholder and request an ad. The load callback
 * hides the shimmer, then fills or hides the ad container depending on what came back.
 */
package com.lornetro.qibladirection.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.StopSignAdapter
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.models.JuzItem
import com.lornetro.qibladirection.remoteconfig.AdsRemoteConfigModel
import com.lornetro.qibladirection.remoteconfig.RemoteAdDetails
import com.lornetro.qibladirection.viewmodels.QuranViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.ArrayList

class StopSignsDialogActivity : BaseClass(),StopSignAdapter.StopSignClickListener {
    /**
     * These lazy lookups run on first access, so they must not be touched before setContentView in
     * onCreate.
     */
    private val list_stop_signs by lazy { findViewById<RecyclerView>(R.id.list_stop_signs) }
    private val layoutShimmer by lazy { findViewById<com.facebook.shimmer.ShimmerFrameLayout>(R.id.layoutShimmer) }
    private val quranBanner_container by lazy { findViewById<android.widget.FrameLayout>(R.id.quranBanner_container) }


    var mAdapter: StopSignAdapter? = null
    private val quranViewModel by viewModel<QuranViewModel>()
    var isInterstitialEnabled = false
    var isAdRemoved = false

    /**
     * This is required by StopSignClickListener; tapping a row triggers no action in this screen.
     */
    override fun onItemClicked(position: Int) {

    }

    /**
     * Filled once in onCreate, with one entry per index of the English array.
     */
    var itemList: ArrayList<JuzItem> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stop_signs)

        val toolbar = findViewById<Toolbar>(R.id.gridToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        supportActionBar?.setTitle(getString(R.string.stop_sign))
        val englishSignArray=resources.getStringArray(R.array.eng_sign_detail)
        val urduSignArray=resources.getStringArray(R.array.urdu_sign_detail)
        // The loop runs over the English array's indices, so the Urdu array must have at least as
        // many entries. With 10 English and 9 Urdu strings, index 9 throws
        // ArrayIndexOutOfBoundsException.
        for ( i in englishSignArray.indices){
            itemList.add(JuzItem(urduSignArray[i],englishSignArray[i]))
        }
        mAdapter = StopSignAdapter(itemList, this)
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(applicationContext)
        list_stop_signs?.layoutManager = mLayoutManager
        list_stop_signs?.itemAnimator = DefaultItemAnimator()
        list_stop_signs?.adapter = (mAdapter)

        // When no config model is returned, the whole ad block is skipped and the container keeps
        // the visibility set in the layout.
        val model: AdsRemoteConfigModel? =
            quranViewModel.repository.getRemoteConfigModel()
        if (model != null) {

            val nativeModel: RemoteAdDetails =
                model.quranActivityNative
            isAdRemoved = quranViewModel.isAutoAdsRemoved()
            // An ad is requested only when both conditions hold, for example isAdRemoved false and
            // show true; any other combination takes the else branch.
            if (!isAdRemoved && nativeModel.show) {
                layoutShimmer?.visibility = View.VISIBLE

                layoutShimmer?.startShimmer()
                quranBanner_container.visibility = View.VISIBLE
                // The ad unit id comes from a string resource and the priority from the remote
                // config entry.
                getNativeAdObject(
                    this@StopSignsDialogActivity,
                    "QuranActivityNativeBanner",
                    0,
                    getString(R.string.nativeAdQuran),
                    "",
                    nativeModel.priority,
                    { ad ->
                        // Loaded ad is either a native ad, a banner view, or null on failure
                        layoutShimmer?.visibility = View.GONE
                        layoutShimmer?.stopShimmer()
                        // A null result means the load failed; hiding the container avoids leaving
                        // an empty gap under the list.
                        if (ad == null) {
                            quranBanner_container.visibility = View.GONE
                        } else {
                            when (ad) {
                                is NativeAd -> {
                                    // The view is inflated with no parent, and both the view and
                                    // the container are passed to populateAdmobNativeAdView.
                                    val adView = LayoutInflater.from(applicationContext)
                                        .inflate(R.layout.admob_native_medium, null) as NativeAdView
                                    populateAdmobNativeAdView(
                                        ad,
                                        adView,
                                        quranBanner_container
                                    )
                                    quranBanner_container.visibility = View.VISIBLE
                                }

                                else -> {
                                    // Earlier content is cleared before a banner is added. A
                                    // result that is neither NativeAd nor AdView leaves the
                                    // container empty but still visible.
                                    quranBanner_container.removeAllViews()
                                    if (ad is AdView) {
                                        quranBanner_container.addView(ad)
                                    }

                                }
                            }
                        }
                    },
                    {

                    })
            } else {
                // The config exists but ads are off here, so the container is hidden.
                quranBanner_container.visibility = View.GONE
            }
        }


    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
