/*
 * Loads every dua from the database, keeps the first dua of each category name, and shows those in
 * a RecyclerView. Tapping a row opens ShareWallpaperWithDua with that category name and the image
 * index received from the caller, then finishes this screen. A click counter decides when an
 * interstitial is shown first, both on item taps and on the toolbar back arrow. When remote config
 * enables it and ads aren't removed, a native ad is loaded into the banner frame, with a shimmer
 * placeholder shown until the load resolves.
 */
package com.lornetro.qibladirection.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.DuaAdapter
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.getSingleClick
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showTimeBasedOrOddInterstitial
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.database.DuaDbManager
import com.lornetro.qibladirection.models.DuaModelClass
import com.lornetro.qibladirection.utilities.DataManager
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SelectDuasActivity : BaseClass(), SimpleClickListener {
    var duaList: ArrayList<DuaModelClass> = ArrayList()
    val dbManager: DuaDbManager by inject()
    val dataManager: DataManager by inject()
    var duaAdapter: DuaAdapter? = null
    /**
     * Holds one dua per distinct categories_name, in order of first appearance, because groupBy
     * keeps insertion order. Adapter positions index directly into this list.
     */
    var uniqueDuas: ArrayList<DuaModelClass> = ArrayList()
    /**
     * Stays 0 unless the launching intent carries "image_index". It is forwarded unchanged to the
     * next screen.
     */
    private var imageIndex = 0

    var itemPosition = 0;

    /**
     * Counts navigations since the last interstitial and is passed to
     * showTimeBasedOrOddInterstitial. A zero count always skips the interstitial.
     */
    var itemClickCount = 0
    var isInterstitialEnabled = false

    /**
     * Assigned only when a remote config model exists. Otherwise it stays false, so the
     * interstitial checks still run.
     */
    var isAdRemoved = false
    var TAG = "Greetings_Event"

    val genericViewModel: GenericViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_duas)
        val toolbar: Toolbar = findViewById(R.id.duaToolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)



        // Uses the same gate as item clicks. With a positive count and ads not removed, the
        // interstitial's callback resets the count and then performs the back navigation.
        toolbar.setNavigationOnClickListener {
            if (!isAdRemoved && itemClickCount > 0) {
                ExtFunctions.printLog(TAG, "InterstitialStatus = DisplayInterstitial()")
                showTimeBasedOrOddInterstitial(this, itemClickCount) {
                    itemClickCount = 0
                    onBackPressedDispatcher.onBackPressed()
                }
            } else {
                onBackPressedDispatcher.onBackPressed()
            }
        }

        // If loading throws, duaList stays empty, so the list shows no rows.
        try {
            duaList = dbManager.loadAllDuas()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        if (intent.hasExtra("image_index")) {
            imageIndex = intent.getIntExtra("image_index", 0)
        }

        // For example, categories A, A, B become two rows: the first A dua and the B dua.
        uniqueDuas = ArrayList(duaList.groupBy { it.categories_name }.map { it.value.first() })

        val recyclerView: RecyclerView = findViewById(R.id.dua_list)
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = linearLayoutManager

        duaAdapter = DuaAdapter(uniqueDuas)
        findViewById<RecyclerView>(R.id.dua_list)?.adapter = duaAdapter
        duaAdapter?.setClickListener(this)


        // banner ad condition here
        val remoteConfigModel = genericViewModel.repository.getRemoteConfigModel()
        // With no config model, the banner and shimmer visibilities are left exactly as the layout
        // defines them.
        if (remoteConfigModel != null) {
            val greetingNative = remoteConfigModel.greetingNative
            isAdRemoved = genericViewModel.isAutoAdsRemoved()
            if (!isAdRemoved && greetingNative.show) {

                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.VISIBLE
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.startShimmer()

                findViewById<FrameLayout>(R.id.layout_dua_banner)?.visibility = View.VISIBLE

                getNativeAdObject(
                    this@SelectDuasActivity,
                    "SelectDuasNativeBanner",
                    0,
                    getString(R.string.nativeAdGreetings),
                    "",
                    0,
                    {
                        // Any result other than a NativeAd is treated as a failed load, which
                        // hides both the shimmer and the banner frame.
                        if (it is NativeAd) {
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility =
                                View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            val adView =
                                LayoutInflater.from(applicationContext)
                                    .inflate(R.layout.admob_native_medium, null) as NativeAdView

                            populateAdmobNativeAdView(
                                it, adView,
                                findViewById<FrameLayout>(R.id.layout_dua_banner)
                            )
                            findViewById<FrameLayout>(R.id.layout_dua_banner)?.visibility =
                                View.VISIBLE
                        } else {
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE
                            findViewById<FrameLayout>(R.id.layout_dua_banner)?.visibility = View.GONE
                        }


                    },
                    {})


            } else {
                findViewById<FrameLayout>(R.id.layout_dua_banner)?.visibility = View.GONE
            }
        }


    }


    // Handle item clicks and open the next screen for the clicked position
    override fun onItemClicked(position: Int) {


        // Ignores the tap while the debounce window is active. Otherwise it opens a new 2000 ms
        // window before acting on the tap.
        if (getSingleClick()) {
            return
        } else {
            isSingleClick(2000)

            itemPosition = position

            // With a positive count, the interstitial is shown first and navigation happens only
            // in its callback, after the count is reset. Otherwise the count rises by one and
            // navigation happens immediately.
            if (!isAdRemoved && itemClickCount > 0) {
                ExtFunctions.printLog(TAG, "InterstitialStatus = DisplayInterstitial()")


                showTimeBasedOrOddInterstitial(this, itemClickCount) {

                    itemClickCount = 0
                    displayNextScreen(position)
                }

            } else {
                itemClickCount += 1
                displayNextScreen(position)
            }
        }

    }

    private fun displayNextScreen(position: Int) {
        val intent = android.content.Intent(this, ShareWallpaperWithDua::class.java)
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        // The "dua_arabic" extra carries the category name of the chosen row, not the dua text
        // itself.
        intent.putExtra("dua_arabic", uniqueDuas[position].categories_name)
        intent.putExtra("image_index", imageIndex)
        startActivity(intent)
        // Finishing removes this list from the back stack, so returning from the next screen does
        // not come back here.
        finish()
        ExtFunctions.printLog(
            TAG,
            "InterstitialStatus = displayNextScreen(), position = $position AdscCount = $itemClickCount"
        )
    }
}
