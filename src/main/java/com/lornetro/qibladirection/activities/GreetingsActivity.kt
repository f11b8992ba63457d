/*
 * Shows 21 bundled wallpaper drawables in a three-column grid and opens WallpaperViewerActivity
 * for the tapped item, passing its position. Item taps and the toolbar back arrow share one
 * debounce flag and one interstitial gate driven by itemClickCount: the gated path sets the
 * counter to 0 in its completion callback, and the other path increments it. When the repository
 * holds a remote config model, a native ad is requested for the banner area. isAdRemoved is only
 * assigned inside that branch, so with no config model it stays false and the gate still applies.
 */
package com.lornetro.qibladirection.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.WallpaperAdapter
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showTimeBasedOrOddInterstitial
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.remoteconfig.RemoteAdDetails
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class GreetingsActivity : BaseClass() {

    var mAdapter: WallpaperAdapter? = null
    private val imageData = ArrayList<Int>()
    /**
     * Starting at 1 sends the first click down the interstitial path; its callback zeroes the
     * count, so the next click takes the else branch and restores it to 1.
     * showTimeBasedOrOddInterstitial is therefore called on every other click, counting back-arrow
     * and item clicks together.
     */
    var itemClickCount = 1

    var TAG = "Greetings_Event"
    var itemPosition = 0
    val genericViewModel: GenericViewModel by viewModel()
    var isAdRemoved = false
    var isInterstitialEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_greetings)
        val toolbar = findViewById<Toolbar>(R.id.greetingToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener {
            // Nothing happens while the shared singleClick flag is set. The back arrow passes 500L
            // to isSingleClick, against 2000L for grid items.
            if (!singleClick) {
                isSingleClick(500L)
                if (itemClickCount > 0 && !isAdRemoved) {
                    showTimeBasedOrOddInterstitial(
                        this,
                        itemClickCount
                    ) {
                        // Back navigation runs inside the callback, so leaving waits until the
                        // interstitial flow invokes it, and the counter is zeroed only after that.
                        onBackPressedDispatcher.onBackPressed()
                        itemClickCount = 0
                    }
                } else {
                    itemClickCount++
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        }

        populateList()
        mAdapter = WallpaperAdapter(
            false,
            imageData,
            object : SimpleClickListener {
                override fun onItemClicked(position: Int) {
                    if (!singleClick) {
                        isSingleClick(2000L)
                        // Same gate as the back arrow, on the same counter. Two item taps outside
                        // the debounce window go interstitial path, then direct, then interstitial
                        // path again.
                        if (itemClickCount > 0 && !isAdRemoved) {
                            showTimeBasedOrOddInterstitial(this@GreetingsActivity, itemClickCount) {
                                displayNextScreen(position)
                                itemClickCount = 0
                            }
                        } else {
                            itemClickCount++
                            displayNextScreen(position)
                        }

                        // The log and itemPosition are set as soon as the click passes the
                        // debounce, which may be before the callback opens the viewer.
                        ExtFunctions.printLog(TAG, "Wallpaper Selected")
                        itemPosition = position
                    }
                }
            })

        // With 3 spans the 21 items fill 7 full rows.
        val manager: RecyclerView.LayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.list_wallpapers)?.layoutManager = manager
        findViewById<RecyclerView>(R.id.list_wallpapers)?.adapter = mAdapter

        // A null config model skips the whole ad block, so the banner and shimmer keep whatever
        // visibility the layout gives them.
        val remoteConfigModel = genericViewModel.repository.remoteConfigModel
        if (remoteConfigModel != null) {
            val greetingNative: RemoteAdDetails = remoteConfigModel.greetingNative
            // Assigned before the show check so that an ad-free state stops both the native
            // request here and later interstitial gating in the click handlers.
            isAdRemoved = genericViewModel.isAutoAdsRemoved()

            if (!isAdRemoved && greetingNative.getShow()) {
                // The shimmer placeholder shows until the request answers. A NativeAd result hides
                // it and fills the banner, and a null result hides it and the banner.
                findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.visibility = View.VISIBLE
                findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.startShimmer()
                findViewById<FrameLayout>(R.id.layoutGreetingBanner)?.visibility = View.VISIBLE

                val nativeAdLabel = getString(R.string.nativeAdGreetings)
                getNativeAdObject(this, "GreetingsNativeBanner", 0, nativeAdLabel, "", 0,
                    { nativeAd ->
                        when (nativeAd) {
                            is NativeAd -> {
                                findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.visibility =
                                    View.GONE
                                findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.stopShimmer()
                                // The ad layout is inflated with no parent and handed, together
                                // with the banner container, to populateAdmobNativeAdView.
                                val admobNativeAdLayout =
                                    LayoutInflater.from(applicationContext)
                                        .inflate(R.layout.admob_native_medium, null) as NativeAdView

                                populateAdmobNativeAdView(
                                    nativeAd,
                                    admobNativeAdLayout,
                                    findViewById<FrameLayout>(R.id.layoutGreetingBanner)
                                )
                                findViewById<FrameLayout>(R.id.layoutGreetingBanner)?.visibility =
                                    View.VISIBLE
                            }
                            // Any result that is neither a NativeAd nor null matches no branch and
                            // leaves the shimmer running.
                            null -> {
                                findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.stopShimmer()
                                findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.visibility = View.GONE
                                findViewById<FrameLayout>(R.id.layoutGreetingBanner)?.visibility = View.GONE
                            }
                        }
                    },
                    {
                    })
            } else {
                // Reached when ads are removed or the remote flag is off; the shimmer is never
                // made visible on this path.
                findViewById<FrameLayout>(R.id.layoutGreetingBanner)?.visibility = View.GONE
            }
        }
    }

    /**
     * Insertion order sets the grid position: position 0 is wallpaper_1 and position 20 is
     * wallpaper_21. The list is appended to, so it must be filled only once, before the adapter is
     * built.
     */
    private fun populateList() {
        imageData.add(R.drawable.wallpaper_1)
        imageData.add(R.drawable.wallpaper_2)
        imageData.add(R.drawable.wallpaper_3)
        imageData.add(R.drawable.wallpaper_4)
        imageData.add(R.drawable.wallpaper_5)
        imageData.add(R.drawable.wallpaper_6)
        imageData.add(R.drawable.wallpaper_7)
        imageData.add(R.drawable.wallpaper_8)
        imageData.add(R.drawable.wallpaper_9)
        imageData.add(R.drawable.wallpaper_10)
        imageData.add(R.drawable.wallpaper_11)
        imageData.add(R.drawable.wallpaper_12)
        imageData.add(R.drawable.wallpaper_13)
        imageData.add(R.drawable.wallpaper_14)
        imageData.add(R.drawable.wallpaper_15)
        imageData.add(R.drawable.wallpaper_16)
        imageData.add(R.drawable.wallpaper_17)
        imageData.add(R.drawable.wallpaper_18)
        imageData.add(R.drawable.wallpaper_19)
        imageData.add(R.drawable.wallpaper_20)
        imageData.add(R.drawable.wallpaper_21)
    }

    /**
     * The position goes under the key "imageindex"; the viewer must read that key and index the
     * same wallpaper order built in populateList.
     */
    fun displayNextScreen(position: Int) {
        val intentMyFavourites = Intent(this, WallpaperViewerActivity::class.java)
        intentMyFavourites.putExtra("imageindex", position)
        startActivity(intentMyFavourites)
    }
}
