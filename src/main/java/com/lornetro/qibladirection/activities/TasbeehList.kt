/*
 * Shows a scrollable list of tasbeeh entries from MainViewModel, a card for the last-read tasbeeh
 * built from shared preferences, and a native ad when remote config allows it. A list tap goes
 * through a click guard, and on alternating taps through showTimeBasedOrOddInterstitial, before
 * opening TasbeehActivity with the tapped item's id. tasbeehList is handed to the adapter once, so
 * it is refilled in place and the adapter notified rather than replaced. On each return to the
 * screen, onStart appends a load and onResume then clears and reloads it, so the list ends with a
 * single copy.
 */
package com.lornetro.qibladirection.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.TasbeehAdapter
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.getSingleClick
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showTimeBasedOrOddInterstitial
import com.lornetro.qibladirection.models.TasbeehModel
import com.lornetro.qibladirection.prefrences.SharedPrefences
import com.lornetro.qibladirection.utilities.DataManager
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import com.lornetro.qibladirection.viewmodels.MainViewModel

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class TasbeehList : BaseClass() {
    var layoutRecentTasbeeh: CardView? = null
    var crossRecent: ImageView? = null
    var tasbeeh_list: RecyclerView? = null
    /**
     * Backing list shared with tasbeehAdapter; replacing the reference would leave the adapter
     * showing the old list.
     */
    var tasbeehList = ArrayList<TasbeehModel>()
    val mainViewModel: MainViewModel by viewModel()
    val sharedPref: SharedPrefences by inject()
    val genericViewModel: GenericViewModel by viewModel()
    val dataManager: DataManager by inject()
    var tasbeehAdapter: TasbeehAdapter? = null
    var tvTasbeehTitle: TextView? = null
    var tvTasbeehDetailsVal: TextView? = null
    /**
     * Starts at 1 so the first tap takes the interstitial path; e.g. tap 1 (count 1) goes to the
     * ad path and its callback sets 0, tap 2 (count 0) goes direct and raises it to 1, tap 3 takes
     * the ad path again.
     */
    var itemClickCount = 1
    var itemPosition = 0
    /**
     * Only set inside the remote-config block in onCreate; if no config model is returned it stays
     * false and list taps still try interstitials.
     */
    var isAdRemoved = false
    private var interstitialAd: InterstitialAd? = null
    var TAG: String = "TasbeehList_Event"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tasbeeh_list)
        initWidgets()
        layoutRecentTasbeeh?.setOnClickListener {
            // The recent card opens only when getSingleClick() is false; isSingleClick(500) is
            // called before starting the activity.
            if (!getSingleClick()) {
                isSingleClick(500)
                val intent = Intent(this, TasbeehActivity::class.java)
                // Unlike list taps, this passes the stored lastTasbeehID plus an isTasbeeh flag
                // rather than an id from tasbeehList.
                intent.putExtra("id", sharedPref.lastTasbeehID)
                intent.putExtra("isTasbeeh", true)
                startActivity(intent)
            }

        }
        tasbeehAdapter = TasbeehAdapter(this, tasbeehList,
            object : TasbeehAdapter.TashbeehItemListener {
                override fun onTasbeehItemCLicked(position: Int, tasbeehModel: TasbeehModel) {
                    if (!getSingleClick()) {
                        isSingleClick(1000)
                        itemPosition = position
                        // Navigation for this branch happens only inside the callback handed to
                        // showTimeBasedOrOddInterstitial, so the next screen opens when that
                        // callback is invoked.
                        if (!isAdRemoved && itemClickCount > 0) {
                            showTimeBasedOrOddInterstitial(
                                this@TasbeehList,
                                itemClickCount
                            ) {
                                // Resetting to 0 makes the next tap skip the ad path and navigate
                                // directly.
                                itemClickCount = 0
                                displayNextScreen(position)
                            }
                        } else {
                            // Also reached whenever ads are removed, so the count keeps growing
                            // without effect in that case.
                            itemClickCount += 1
                            displayNextScreen(position)
                        }
                    }

                }

            })
        val linearLayoutManager =
            LinearLayoutManager(applicationContext)
        tasbeeh_list?.layoutManager = linearLayoutManager
        tasbeeh_list?.itemAnimator = DefaultItemAnimator()
        tasbeeh_list?.adapter = tasbeehAdapter

        // When the config model is null, neither branch runs and the ad container keeps its layout
        // visibility.
        genericViewModel.repository.getRemoteConfigModel()?.let {

            val nativeStatus = it.tasbeehNative

            isAdRemoved = genericViewModel.isAutoAdsRemoved()
            // The shimmer placeholder is shown and started only while a native ad is being
            // requested.
            if (!isAdRemoved && nativeStatus.show) {
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.VISIBLE
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.startShimmer()


                findViewById<FrameLayout>(R.id.tasbeehListAdContainer)?.visibility = View.VISIBLE
                val showMoreTxt = getString(R.string.nativeAdMore)
                // The first lambda receives the load result; the second is an empty callback.
                getNativeAdObject(
                    this,
                    "TasbeehListNativeBanner",
                    0,
                    showMoreTxt,
                    "",
                    0,
                    {
                        // Any result other than a NativeAd, including null, hides both the shimmer
                        // and the ad container.
                        if (it != null && it is NativeAd) {


                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility =
                                View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            // Inflated with no parent; populateAdmobNativeAdView is given the
                            // container to place the populated view into.
                            val adView = LayoutInflater.from(applicationContext)
                                .inflate(
                                    R.layout.admob_native_medium,
                                    null
                                ) as NativeAdView
                            populateAdmobNativeAdView(
                                it,
                                adView,
                                findViewById(R.id.tasbeehListAdContainer)
                            )
                            findViewById<FrameLayout>(R.id.tasbeehListAdContainer)?.visibility =
                                View.VISIBLE

                        } else {
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE
                            findViewById<FrameLayout>(R.id.tasbeehListAdContainer)?.visibility = View.GONE
                        }
                    },
                    {
                    })
            } else {
                findViewById<FrameLayout>(R.id.tasbeehListAdContainer)?.visibility = View.GONE


            }
        }


    }

    private fun initWidgets() {
        var toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        layoutRecentTasbeeh = findViewById(R.id.layoutRecentTasbeeh)
        // At creation the card needs both the savedRecent flag and a non-empty title;
        // lastReadContainer later re-decides visibility from the title alone.
        if (sharedPref.savedRecent && sharedPref.savedReadTasbeehTitle != "") {
            layoutRecentTasbeeh?.visibility = View.VISIBLE
        } else {
            layoutRecentTasbeeh?.visibility = View.GONE
        }
        tasbeeh_list = findViewById(R.id.tasbeeh_list)
        tvTasbeehTitle = findViewById(R.id.tvTasbeehTitle)
        tvTasbeehDetailsVal = findViewById(R.id.tvTasbeehDetailsMainactivity)
        crossRecent = findViewById(R.id.imageView5)
        // Clears the saved recent tasbeeh and hides its card
        crossRecent?.setOnClickListener {
            // An empty title also makes lastReadContainer keep the card hidden on later resumes,
            // since it checks for an empty title.
            sharedPref.saveTasbeehTitle("")
            sharedPref.countMode = 0
            sharedPref.saveTasbeehCountValue("0")
            sharedPref.savedTotalTasbeehCount = 0
            sharedPref.savedRecent = false
            layoutRecentTasbeeh?.visibility = View.GONE
        }

    }

    /**
     * Fills the recent card from preferences: visibility from the title, a total line prefixed by
     * R.string.total, and a "count/mode" line, e.g. a saved count "33" with countMode 100 shows
     * "33/100".
     */
    private fun lastReadContainer() {
        val title = sharedPref.savedReadTasbeehTitle
        if (title == null || title.isEmpty()) {
            layoutRecentTasbeeh?.visibility = View.GONE
        } else {
            layoutRecentTasbeeh?.visibility = View.VISIBLE
        }
        tvTasbeehTitle?.text = sharedPref.savedReadTasbeehTitle
        // Anything thrown while reading these preferences is swallowed, leaving the two count
        // texts as they were.
        try {
            val totalLastReadCount = sharedPref.savedTotalReadTasbeehCount
            val mode = sharedPref.countMode
            tvTasbeehDetailsVal?.text = "${getString(R.string.total)}${totalLastReadCount}"
            findViewById<TextView>(R.id.tvTasbeehCountval)?.text =
                "${sharedPref.savedTasbeehCountValue}/$mode"
        } catch (e: Throwable) {
        }
        tasbeehAdapter?.notifyDataSetChanged()

    }

     override fun onResume() {
        super.onResume()

        // The recent card is refreshed here because returning from TasbeehActivity can change the
        // saved title and counts.
        lastReadContainer()
        // Clearing first drops the entries onStart just appended, so the list holds one copy of
        // the loaded data.
        tasbeehList.clear()
        tasbeehList.addAll(mainViewModel.loadTasbeehList())
        tasbeehAdapter?.notifyDataSetChanged()
        // Reassigning the same adapter makes the RecyclerView rebind every row.
        tasbeeh_list?.adapter = tasbeehAdapter

    }

     override fun onStart() {
        super.onStart()
        // Appends without clearing; onResume, which always follows onStart, removes the duplicate.
        tasbeehList.addAll(mainViewModel.loadTasbeehList())
        tasbeehAdapter?.notifyDataSetChanged()

    }

    fun displayNextScreen(position: Int) {
        val intent = Intent(this, TasbeehActivity::class.java)
        // The position indexes tasbeehList as it is when the tap is handled, so the id comes from
        // whichever item is there then.
        intent.putExtra("id", tasbeehList[position].id)
        startActivity(intent)
        ExtFunctions.printLog(
            TAG,
            "InterstitialStatus = displayNextScreen(), position = $position  AdscCount = $itemClickCount"
        )
    }
}
