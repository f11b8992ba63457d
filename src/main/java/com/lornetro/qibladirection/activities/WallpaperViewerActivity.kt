/*
 * Shows a full-screen pager of 21 bundled wallpapers with a horizontal thumbnail strip, an
 * optional native ad and an Edit action. onCreate fills the shared imageData list first, then
 * builds the strip adapter and the pager over that same list, so both index the same 21 drawables.
 * Tapping a thumbnail moves the pager, and scrolling the pager scrolls the strip to match. Edit
 * passes the current page to SelectDuasActivity and closes this screen, while the toolbar's back
 * arrow may show an interstitial before going back.
 */
package com.lornetro.qibladirection.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.SlidingImageAdapter
import com.lornetro.qibladirection.adapters.WallpaperAdapter
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showTimeBasedOrEvenInterstitial
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class WallpaperViewerActivity : BaseClass() {

    private var mPager: ViewPager? = null
    var wallpaperAdapter: WallpaperAdapter? = null
    var slidingImageAdapter: SlidingImageAdapter? = null
    /**
     * Drawable resource ids in display order; a position here is the same position in the pager
     * and the strip.
     */
    var imageData: ArrayList<Int> = ArrayList()
    /**
     * Page to open at: 0 unless the launching intent supplies "imageindex", later overwritten with
     * the current page when Edit is chosen.
     */
    var imageIndex = 0
    /**
     * Counts back-arrow taps on this screen; it is pre-incremented before use, so the first tap
     * passes 1 to the interstitial helper.
     */
    var adCount = 0
    val genericViewModel: GenericViewModel by viewModel()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper_viewer)

        val wallpaperViewerToolbar = findViewById<Toolbar>(R.id.wallpaperViewerToolbar)
        setSupportActionBar(wallpaperViewerToolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The 1000 ms single-click guard drops repeated taps, and the actual back navigation runs
        // only inside the interstitial helper's completion callback.
        wallpaperViewerToolbar.setNavigationOnClickListener {
            if (!singleClick) {
                isSingleClick(1000)
                showTimeBasedOrEvenInterstitial(
                    this@WallpaperViewerActivity,
                    ++adCount
                ) { onBackPressedDispatcher.onBackPressed() }
            }
        }

        // Must run before the adapters are built, since they are handed imageData and would
        // otherwise start empty.
        populateList()

        if (intent.hasExtra("imageindex")) {
            imageIndex = intent.getIntExtra("imageindex", 0)
        }
        // A thumbnail tap only changes the pager page, ignoring taps within 1000 ms of the
        // previous one; the strip then follows through the pager's scroll listener.
        wallpaperAdapter =
            WallpaperAdapter(true, imageData, object : SimpleClickListener {
                override fun onItemClicked(position: Int) {
                    if (!singleClick) {
                        isSingleClick(1000)
                        mPager?.currentItem = position
                    }
                }
            })

        findViewById<RecyclerView>(R.id.list_wallpapers_viewer)?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.list_wallpapers_viewer)?.adapter = wallpaperAdapter
        initViewpager()


        // With no remote config, none of the ad views below are touched and their layout
        // visibility stays as inflated.
        genericViewModel.repository.getRemoteConfigModel()?.let {

            val wallpaperViewer = it.greetingNative
            // The ad is requested only when ads have not been removed and the greetingNative
            // config entry allows it; the shimmer placeholder stays visible until the load
            // callback resolves.
            if (!genericViewModel.isAutoAdsRemoved && wallpaperViewer.show) {
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.VISIBLE
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.startShimmer()
                findViewById<FrameLayout>(R.id.wallpaerViewerAdContainer)?.visibility = View.VISIBLE
                getNativeAdObject(
                    this@WallpaperViewerActivity,
                    "WallpaperViewerNativeBanner",
                    0,
                    getString(R.string.nativeAdGreetings),
                    "",
                    0,
                    {
                        // A null result means no ad was loaded, so the shimmer and the ad
                        // container are both hidden.
                        if (it != null) {
                            when (it) {
                                is NativeAd -> {

                                    findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility =
                                        View.GONE
                                    findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                                    // The inflated view has no parent here;
                                    // populateAdmobNativeAdView is given the container to place it
                                    // in.
                                    val nativeAdView =
                                        LayoutInflater.from(applicationContext)
                                            .inflate(R.layout.admob_native_medium, null) as NativeAdView
                                    populateAdmobNativeAdView(
                                        it, nativeAdView,
                                        findViewById(R.id.wallpaerViewerAdContainer)
                                    )
                                    findViewById<FrameLayout>(R.id.wallpaerViewerAdContainer)?.visibility =
                                        View.VISIBLE
                                }
                                else -> {
                                    // Any other non-null result empties the container and re-fills
                                    // it only when it is an AdView, so any other type leaves the
                                    // container empty.
                                    findViewById<FrameLayout>(R.id.wallpaerViewerAdContainer)?.removeAllViews()
                                    if (it is AdView) {
                                        findViewById<FrameLayout>(R.id.wallpaerViewerAdContainer)?.addView(
                                            it
                                        )
                                    }
                                }
                            }

                        } else {
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE
                            findViewById<FrameLayout>(R.id.wallpaerViewerAdContainer)?.visibility = View.GONE
                        }


                    }, {

                    })

            } else {
                findViewById<FrameLayout>(R.id.wallpaerViewerAdContainer)?.visibility =
                    View.GONE
            }

        }


    }

    private fun initViewpager() {
        // The pager is given its own SlidingImageAdapter instance; both are built over the same
        // imageData list.
        slidingImageAdapter = SlidingImageAdapter(imageData)
        mPager = findViewById(R.id.wallpaperViewPager)
        mPager?.adapter = SlidingImageAdapter(imageData)
        // Setting the page before the listener is attached means the strip is not scrolled for
        // this initial jump by the listener.
        mPager?.currentItem = imageIndex
        mPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Called repeatedly while a page is dragged, with the index of the leftmost visible
            // page, e.g. dragging from page 3 toward 4 reports 3 until page 4 fully settles.
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Posting defers the strip scroll until the RecyclerView's pending layout and
                // message queue are processed.
                findViewById<RecyclerView>(R.id.list_wallpapers_viewer)?.post {
                    if (wallpaperAdapter != null) {

                        findViewById<RecyclerView>(R.id.list_wallpapers_viewer).adapter?.let {
                            // Only positions within the strip's item range move the strip.
                            if (position >= 0 && position < it.itemCount) {
                                findViewById<RecyclerView>(R.id.list_wallpapers_viewer).smoothScrollToPosition(
                                    position
                                )

                            }
                        }

                    }

                }

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {


            }

        })
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.wallpaper_menu, menu)


        // Assumes wallpaper_menu has at least one item; that first item's title is replaced with a
        // white "Edit" span covering the whole text.
        val item = menu.getItem(0)
        val s = SpannableString("Edit")
        s.setSpan(ForegroundColorSpan(Color.WHITE), 0, s.length, 0)
        item.title = s

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.actionEdit -> {
                // Reads the page the user is viewing now, so the editor opens on it rather than on
                // the page this screen started with.
                if (mPager != null) {
                    mPager?.let {
                        imageIndex = it.currentItem
                    }

                }
                val i = Intent(this, SelectDuasActivity::class.java)
                // This key is "image_index", unlike the "imageindex" key this activity reads on
                // entry.
                i.putExtra("image_index", imageIndex)
                startActivity(i)

                // Finishing removes this viewer from the back stack, so going back from the editor
                // does not return here; returning true marks the item as handled.
                finish()
                true


            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * Adds 21 ids in order each time it is called; it is only called once, in onCreate, so the
     * list is not duplicated.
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

}
