/*
 * Shows a three-column grid of feature tiles built from the view model's list and opens a screen
 * chosen by the tapped tile's position. Taps alternate between opening the screen at once and
 * first passing through the interstitial helper: a counter decides which, and the helper's
 * callback resets it. When a remote config model exists, it decides whether a native ad is loaded,
 * showing a shimmer placeholder until the ad arrives or fails. The same setup stores whether ads
 * were removed, and the click listener reads that flag later. Back navigation also goes through
 * the interstitial helper and then through a calendar flag that can send the user to the main
 * screen instead.
 */
package com.lornetro.qibladirection.activities

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.MoreFeaturesAdapter
import com.lornetro.qibladirection.NotificationDetaileActivity
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adsutils.checkAndRequestPermissionsPermissionX
import com.lornetro.qibladirection.adsutils.checkPermission
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.getSingleClick
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showTimeBasedOrEvenInterstitial
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.DataManager
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.viewmodels.MoreFeaturesViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MoreFeatureActivity : BaseClass() {
    var featuresAdapter: MoreFeaturesAdapter? = null
    var data_list: RecyclerView? = null
    val dataManager: DataManager by inject()
    private val featuresViewModel by viewModel<MoreFeaturesViewModel>()
    /**
     * Stays false unless the remote config model is present, so when it is absent, taps still take
     * the interstitial path.
     */
    var isAdRemoved = false

    /**
     * Holds the last tapped position. The direct-open branch reads it, while the interstitial
     * branch uses the position captured in its callback.
     */
    var itemPosition: Int = 0
    var isInterstitialEnabled = false
    var TAG = "MoreFeatureActivity_Event"
    /**
     * Starts at 1 so the first tap opens directly. Example: a tap with count 1 raises it to 2, and
     * the next tap with count 2 goes through the interstitial, whose callback sets it back to 1.
     */
    var itemClickCount: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_feature)

        val toolbar = findViewById<Toolbar>(R.id.gridToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The toolbar's back arrow is debounced for 1000 ms. Once the interstitial callback runs,
        // it calls onBackPressed, so the calendar-flag handling below also applies here.
        toolbar.setNavigationOnClickListener {
            if (!getSingleClick()) {
                isSingleClick(1000L)
                showTimeBasedOrEvenInterstitial(this, itemClickCount) {
                    itemClickCount = 1
                    onBackPressed()
                }
            }
        }
        supportActionBar?.title = getString(R.string.more_features)
        data_list = findViewById(R.id.grid_list)
        // itemClicked maps positions to screens by index, so the order of this list must match the
        // order of the when branches.
        featuresAdapter =
            MoreFeaturesAdapter(featuresViewModel.addingMoreFeatures(this), false)
        val layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        data_list?.layoutManager = layoutManager
        data_list?.adapter = featuresAdapter
        featuresAdapter?.setClickListener(object : SimpleClickListener {
            override fun onItemClicked(position: Int) {
                if (!getSingleClick()) {
                    // Debounce window of 100 * 5 = 500 ms, shorter than the toolbar's 1000 ms.
                    isSingleClick(100 * 5)
                    itemPosition = position
                    // The interstitial is used only on a second or later tap and only while ads
                    // are not removed. Otherwise the count grows and the screen opens right away.
                    if (itemClickCount > 1 && !isAdRemoved) {
                        ExtFunctions.apply { TAG.printLog("InterstitialStatus = DisplayInterstitial()") }
                        showTimeBasedOrEvenInterstitial(
                            this@MoreFeatureActivity, itemClickCount
                        ) {
                            itemClickCount = 1
                            displayNextScreen(position)
                        }
                    } else {
                        itemClickCount++
                        displayNextScreen(itemPosition)
                    }
                }
            }
        })
        // If no remote config model is loaded, the whole ad block is skipped and the container
        // keeps whatever visibility the layout gives it.
        featuresViewModel.repository.remoteConfigModel?.let {
            Log.d("isRemote", it.toString())
            val moreFeatureNative = it.moreFeatureNative
            // Set before the ad request so the click listener sees the same removal state that
            // decided whether an ad is shown.
            isAdRemoved = featuresViewModel.isAutoAdsRemoved()
            if (!isAdRemoved && moreFeatureNative.show) {
                // The shimmer placeholder and the ad container are both made visible while the
                // request is pending.
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.isVisible = true
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.startShimmer()
                findViewById<FrameLayout>(R.id.layoutMorefeatureAdcontainer)?.isVisible = true
                getNativeAdObject(
                    this,
                    "HijriCalanderNativeBanner",
                    0,
                    getString(R.string.nativeAdMore),
                    "",
                    moreFeatureNative.priority,
                    { nativeAd ->
                        if (nativeAd != null && nativeAd is NativeAd) {
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.isVisible =
                                false
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            val adView =
                                LayoutInflater.from(applicationContext).inflate(
                                    R.layout.admob_native_medium,
                                    null
                                ) as NativeAdView
                            populateAdmobNativeAdView(
                                nativeAd,
                                adView,
                                findViewById<FrameLayout>(R.id.layoutMorefeatureAdcontainer)
                            )
                            findViewById<FrameLayout>(R.id.layoutMorefeatureAdcontainer)?.isVisible =
                                true
                        } else {
                            // On a failed or wrong-typed result, the shimmer and container are
                            // hidden so no empty ad space remains.
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.isVisible = false
                            findViewById<FrameLayout>(R.id.layoutMorefeatureAdcontainer)?.isVisible = false
                        }
                    },
                    {

                    }
                )
            } else {
                // Ads removed or disabled by config: only the container is hidden here, and the
                // shimmer is left as the layout sets it.
                findViewById<FrameLayout>(R.id.layoutMorefeatureAdcontainer)?.isVisible = false
            }
        }
    }


    /**
     * Positions 0 to 17 each open one screen. Any other position only prints a message and opens
     * nothing.
     */
    private fun itemClicked(position: Int) {
        when (position) {
            0 -> ExtFunctions.moveNextActivity(this, QuranTrackerActivity::class.java)
            1 -> ExtFunctions.moveNextActivity(this, SearchQuranActivity::class.java)
            2 -> ExtFunctions.moveNextActivity(this, Community::class.java)
            3 -> ExtFunctions.moveNextActivity(this, SalahTracker::class.java)
            // Positions 4 and 14 open the same Qibla screen and differ only in the keyType extra,
            // false here and true there.
            4 -> {
                val qiblaIntent = Intent(this, QiblaActivity::class.java)
                qiblaIntent.putExtra("keyType", false)
                startActivity(qiblaIntent)
            }

            5 -> ExtFunctions.moveNextActivity(this, TasbeehList::class.java)
            6 -> ExtFunctions.moveNextActivity(this, QuranAcadmy::class.java)
            7 -> ExtFunctions.moveNextActivity(this, HijriCalender::class.java)
            // Positions 8 and 15 both open QuranActivity and differ only in the title string
            // passed under KEY_QURAN_SCREEN_TITLE.
            8 -> {
                val intent = Intent(this, QuranActivity::class.java)
                intent.putExtra(Constants.KEY_QURAN_SCREEN_TITLE, getString(R.string.surahs))
                startActivity(intent)
            }

            9 -> ExtFunctions.moveNextActivity(this, HajjUmrahActivity::class.java)
            10 -> ExtFunctions.moveNextActivity(this, GreetingsActivity::class.java)
            11 -> ExtFunctions.moveNextActivity(this, Ayatulkursi::class.java)
            12 -> ExtFunctions.moveNextActivity(this, NamesActivity::class.java)
            13 -> ExtFunctions.moveNextActivity(this, DuasActivity::class.java)
            14 -> {
                val qiblaOverHeadIntent = Intent(this, QiblaActivity::class.java)
                qiblaOverHeadIntent.putExtra("keyType", true)
                startActivity(qiblaOverHeadIntent)
            }

            15 -> {
                val intent = Intent(this, QuranActivity::class.java)
                intent.putExtra(Constants.KEY_QURAN_SCREEN_TITLE, getString(R.string.quran))
                startActivity(intent)
            }

            16 -> ExtFunctions.moveNextActivity(this, SalahActivity::class.java)
            17 -> {
                // Android 13+ needs the runtime notification permission first
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!checkPermission(this, Manifest.permission.POST_NOTIFICATIONS)) {
                        val permissionsList = ArrayList<String>()
                        permissionsList.add(Manifest.permission.POST_NOTIFICATIONS)
                        // The callback opens the notification screen only when it receives true. A
                        // false result leaves the user on this grid.
                        checkAndRequestPermissionsPermissionX(
                            this,
                            permissionsList,
                            getString(R.string.allow_noti_permissions)
                        ) {
                            if (it) {
                                val Newintent = Intent(this, NotificationDetaileActivity::class.java)
                                Newintent.putExtra("FromMore", "FromMore")
                                startActivity(Newintent)
                            }
                        }
                    } else {
                        val intent = Intent(this, NotificationDetaileActivity::class.java)
                        intent.putExtra("FromMore", "FromMore")
                        startActivity(intent)
                    }
                } else {
                    // Below Android 13 there is no notification permission to check, so the screen
                    // opens directly.
                    val intent = Intent(this, NotificationDetaileActivity::class.java)
                    intent.putExtra("FromMore", "FromMore")
                    startActivity(intent)
                }
            }

            else -> {
                println("position is invalid")
            }
        }
    }

    /**
     * Both click branches go through this method, which only forwards to itemClicked.
     */
    private fun displayNextScreen(position: Int) {
        itemClicked(position)
    }

    override fun onBackPressed() {
        // A shared static flag: when it is not set, normal back behavior applies.
        if (!Constants.isFromCalender) {
            super.onBackPressed()
        } else {
            // The flag is cleared before leaving, so later back presses fall through to the
            // default. MainActivity is started in a new task, this screen finishes, and the
            // transition animation is turned off.
            Constants.isFromCalender = false
            startActivity(Intent(this, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            finish()
            overridePendingTransition(0, 0)
        }
    }
}
