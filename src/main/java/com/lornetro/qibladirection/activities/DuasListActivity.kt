/*
 * Lists the duas of one category and opens a detail screen for the tapped one, loading rows
 * through the view model's repository for the category held in the companion object. Toolbar back
 * taps and item taps share the imported singleClick debounce flag and the itemClickCount counter.
 * Together these decide whether an interstitial helper runs before navigation, and the counter
 * drops to 0 once that helper calls back. After the list is set up, a native or banner ad is
 * placed in the ad container when remote config enables it and auto ads are not removed.
 */
package com.lornetro.qibladirection.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.DuaCateAdapter
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showTimeBasedOrEvenInterstitial
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.models.DuaModel
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import com.lornetro.qibladirection.viewmodels.MoreFeaturesViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class DuasListActivity : BaseClass() {

    val viewmodel: MoreFeaturesViewModel by viewModel()

    var duas_list: RecyclerView? = null
    var cateAdapter: DuaCateAdapter? = null

    var itemPosition = 0
    /**
     * Stays false unless the remote config block in onCreate sets it, so if remoteConfigModel is
     * null both click paths treat ads as not removed.
     */
    var isAdRemoved = false
    var isInterstitialEnabled = false
    /**
     * Starts at 1, so the first tap goes through the interstitial helper; its callback sets 0, the
     * next tap then raises it to 1 and navigates directly, and the tap after that reaches the
     * helper again.
     */
    var itemClickCount = 1

    var itemList: ArrayList<DuaModel> = ArrayList()
    val genericViewModel by viewModel<GenericViewModel>()
    var TAG = "DuasActivity_Event"

    companion object {
        /**
         * Static and shared by every instance; it must be assigned before this activity starts,
         * because onCreate reads it for both the toolbar title and the database query.
         */
        var categoryName = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_more_feature)
        duas_list = findViewById<RecyclerView>(R.id.grid_list)
        ExtFunctions.printLog(TAG, "DuasList Screen Displayed")

        // setting up the toolbar

        val toolbar = findViewById<Toolbar>(R.id.gridToolbar)

        setSupportActionBar(toolbar)
        toolbar.title = categoryName
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        toolbar.setNavigationOnClickListener { view ->
            if (!singleClick) {
                // Taps are dropped while singleClick is set; the back arrow passes a 1000 window
                // to isSingleClick, while item taps pass 500.
                isSingleClick(1000)

                if (itemClickCount > 0 && !isAdRemoved) // After 1 Interstitial click will be Counted
                {
                    ExtFunctions.printLog(
                        TAG,
                        "InterstitialStatus = DisplayInterstitial()"
                    )
                    // Leaving the screen waits for the helper's callback, which also resets the
                    // counter.
                    showTimeBasedOrEvenInterstitial(this, itemClickCount) {
                        itemClickCount = 0
                        onBackPressed()
                    }
                } else {
                    itemClickCount += 1
                    onBackPressed()
                }

            }
        }


        // The adapter is built on this same list, and displayNextScreen indexes it with the
        // adapter position, so the two must stay in step.
        itemList = viewmodel.repository.duaDbManager.loadAllDuasRecord(
            categoryName
        )

        // set the data in items list
        cateAdapter = DuaCateAdapter(itemList)
        duas_list?.itemAnimator = DefaultItemAnimator()

        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        duas_list?.layoutManager = linearLayoutManager
        duas_list?.adapter = cateAdapter

        cateAdapter?.setItemClickListener(object : SimpleClickListener {
            override fun onItemClicked(pos: Int) {
                if (!singleClick) {
                    isSingleClick(500)

                    // Recorded for reference only; navigation below uses pos directly.
                    itemPosition = pos

                    if (itemClickCount > 0 && !isAdRemoved) // After 1 Interstitial click will be Counted
                    {
                        ExtFunctions.printLog(
                            TAG,
                            "InterstitialStatus = DisplayInterstitial()"
                        )

                        // The qualified receiver is needed because a bare this inside the object
                        // expression would be the listener, not the activity.
                        showTimeBasedOrEvenInterstitial(this@DuasListActivity, itemClickCount) {
                            itemClickCount = 0
                            displayNextScreen(pos)
                        }

                    } else {
                        itemClickCount += 1
                        displayNextScreen(pos)
                    }
                }
            }


        })

        // When no remote config model is loaded, this whole block is skipped, leaving the ad
        // container as the layout defines it.
        genericViewModel.repository.remoteConfigModel?.let { remoteConfig ->
            val nativeAd = remoteConfig.duasActivityNative
            isAdRemoved = genericViewModel.isAutoAdsRemoved()
            if (!isAdRemoved && nativeAd.show) {
                // The container is shown before the load result arrives, so it can be visible
                // while still empty.
                findViewById<FrameLayout>(R.id.layoutMorefeatureAdcontainer)?.setVisibility(View.VISIBLE)
                getNativeAdObject(
                    this,
                    "DuasListsNativeBanner",
                    0,
                    getString(R.string.nativeAdDuas),
                    "",
                    0,
                    {
                        // The result's runtime type picks the path: a NativeAd is inflated into
                        // the medium template and populated into the container, while an AdView is
                        // added as is. Any other result changes nothing.
                        if (it is NativeAd) {
                            val adView =
                                LayoutInflater.from(applicationContext).inflate(
                                    R.layout.admob_native_medium,
                                    null
                                ) as NativeAdView
                            populateAdmobNativeAdView(
                                it, adView,
                                findViewById(R.id.layoutMorefeatureAdcontainer)
                            )
                            findViewById<FrameLayout>(R.id.layoutMorefeatureAdcontainer)?.setVisibility(
                                View.VISIBLE
                            )
                        } else if (it is AdView) {
                            findViewById<FrameLayout>(R.id.layoutMorefeatureAdcontainer)?.addView(
                                it
                            )

                        }

                    },
                    { })
            } else {
                // The container is hidden when ads are removed or this placement is switched off
                // in remote config.
                findViewById<FrameLayout>(R.id.layoutMorefeatureAdcontainer)?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Opens the dua details screen for the selected list item
     */
    fun displayNextScreen(pos: Int) {
        ExtFunctions.printLog(
            TAG,
            "${itemList[pos].category} Catergory selected"
        )
        val intent = Intent(this, DuaDetails::class.java)
        val bundle = Bundle()
        // The whole category list travels with the index, so the receiver finds the tapped dua as
        // dualist[duaPos]. Putting it as Serializable means every DuaModel in it has to serialize.
        bundle.putSerializable("dualist", itemList)
        bundle.putInt("duaPos", pos)
        bundle.putBoolean("isfrommain", false)
        // The category is read from the tapped row rather than from categoryName, though both come
        // from the same query.
        bundle.putString("duaCategory", itemList[pos].category)
        intent.putExtras(bundle)
        startActivity(intent)
    }
}
