/*
 * Runs the community prayer screen: a tabbed pager of prayer fragments, a button for posting your
 * own prayer request, a sort dialog, a refresh action and an optional native or banner ad.
 * onCreate sets all of this up. The posting button reads the stored sign-in object and pray
 * counter from TinyDB, then either sends the user to sign in, shows a message, or runs the
 * interstitial helper and opens PrayPostActivity. prayerLoaded and prayerList are only read in
 * this class, so the posting rules depend on whatever assigns them. The sort choice is saved in
 * TinyDB, and sort and refresh find the visible page through the adapter stored in
 * viewPagerAdapter.
 */
package com.lornetro.qibladirection.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.viewpager2.widget.ViewPager2
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.ViewPagerAdapter
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.getSingleClick
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.showTimeBasedOrOddInterstitial
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.fragments.MinePrayersFragment
import com.lornetro.qibladirection.fragments.PrayersFragment
import com.lornetro.qibladirection.models.Prayer
import com.lornetro.qibladirection.models.SignInRequest
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.TinyDB
import com.lornetro.qibladirection.utilities.errorSnack
import com.lornetro.qibladirection.utilities.successSnack
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class Community : BaseClass() {
    /**
     * Elapsed-realtime time of the last posting-button click that passed the 2000 ms check. It
     * starts at 0, so the first click passes unless the device booted less than 2 s earlier.
     */
    private var lastClick: Long = 0
    /**
     * This class only reads it. While it is false, the posting button shows a wait message and no
     * posting path runs.
     */
    var prayerLoaded: Boolean = false
    /**
     * Only its emptiness is checked here. When it is empty, a signed-in user can post without the
     * three-prayer requirement.
     */
    var prayerList: ArrayList<Prayer> = ArrayList()
    val tinyDB: TinyDB by inject()
    var TAG: String = "Community_Events"
    var viewPagerAdapter: ViewPagerAdapter? = null
    var viewPager: ViewPager2? = null
    val genericViewModel: GenericViewModel by viewModel()
    /**
     * Refresh and sort call refreshData on this field, not on the fragment the adapter returns.
     * While it is null, nothing is refreshed.
     */
    var fragmentContext: PrayersFragment? = null
    /**
     * Refresh calls refreshData on this field when the current page is a MinePrayersFragment.
     * While it is null, the call does nothing.
     */
    var mineFragment: MinePrayersFragment? = null
    var floatingActionButton: CardView? = null

    /**
     * The back arrow and the posting button share this counter. It is pre-incremented before each
     * showTimeBasedOrOddInterstitial call, so the first call passes 1, the next passes 2, and so
     * on.
     */
    var adCount=0
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        ExtFunctions.printLog(TAG, "Community Screen Displayed")
        setContentView(R.layout.activity_community)
        val toolbar = findViewById<Toolbar>(R.id.comuntiy_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Back navigation runs inside the interstitial helper's callback, not directly. It runs
        // only when getSingleClick returns false, and isSingleClick(500) is called first.
        toolbar?.setNavigationOnClickListener {
            if (!getSingleClick()) {
                isSingleClick(500)


                showTimeBasedOrOddInterstitial(this,++adCount) {
                    onBackPressed()
                }
            }
        }

        floatingActionButton = findViewById(R.id.floatingActionButton)

        viewPager = findViewById(R.id.view_pager)
        val tabLayout: TabLayout = findViewById(R.id.tab_layout)
        viewPager?.adapter = createCardAdapter()
        viewPager?.let { pager ->
            TabLayoutMediator(tabLayout, pager) { tab, position ->
                val tabView = LayoutInflater.from(this)
                    .inflate(R.layout.layout_custom_tab_item_with_icon, null, false)
                val tabIcon = tabView.findViewById<ImageView>(R.id.tabIcon)
                val tabTitle = tabView.findViewById<TextView>(R.id.tabTitle)
                // Position 0 gets the prayers icon and title. Every other position gets the mine
                // icon and title.
                if (position == 0) {
                    tabIcon.setImageResource(R.drawable.ic_topics)
                    tabTitle.text = getString(R.string.prayers)

                } else {
                    tabIcon.setImageResource(R.drawable.ic_quran_white)
                    tabTitle.text = getString(R.string.mine)
                }

                // The inflated custom view is used as the tab's view, in place of the default
                // title and icon.
                tab.customView = tabView
            }.attach()
        }


        floatingActionButton?.setOnClickListener {
            if (!getSingleClick()) {
                isSingleClick(1000)

                ExtFunctions.printLog(TAG, "Add Pray for me button clicked")
                // This is a second guard after the single-click check. Example: lastClick 10,000
                // and a click at 11,500 gives 1,500 < 2000, so the click returns early and
                // lastClick stays 10,000.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                if (elapsedRealtime - lastClick < 2000) {
                    return@setOnClickListener
                }

                // A null result is treated as not signed in and leads to SigninActivity.
                var signInRequest = tinyDB.getObject(Constants.keySignInRequest, SignInRequest::class.java)

                var prayCounter = tinyDB.getInt(Constants.KEY_PRAY_COUNTER, 0)

                if (signInRequest == null) {
                    val singIn = Intent(this, SigninActivity::class.java)
                    // communityCont is passed as the next-activity extra to SigninActivity.
                    singIn.putExtra(Constants.keySignInNextActivity, Constants.communityCont)
                    startActivity(singIn)
                } else {

                    if (prayerLoaded) {
                        // While other requests exist, the user has to pray for 3 of them before posting
                        if (prayerList.isNotEmpty())
                            // Example: a counter of 1 fails this check, so remaining is 3 - 1 = 2
                            // and the message asks for 2 more prayers. A counter of 3 or more
                            // allows posting.
                            if (prayCounter >= 3) {

                                showTimeBasedOrOddInterstitial(this,++adCount) {
                                    startActivity(Intent(this, PrayPostActivity::class.java))
                                }
                            } else {
                                var remaining = 3 - prayCounter
                                floatingActionButton?.let { it1 ->
                                    it1.errorSnack(
                                        "Please Pray for $remaining other users to submit your own request to pray",
                                        Snackbar.LENGTH_LONG
                                    )
                                }
                            }
                        else{
                            // With no other prayers in the list, posting goes straight through the
                            // interstitial helper, whatever the pray counter is.
                            showTimeBasedOrOddInterstitial(this,++adCount) {
                                startActivity(Intent(this, PrayPostActivity::class.java))
                            }
                        }
                    } else {
                        // Any click before prayerLoaded is true ends here, whether or not the list
                        // has entries.
                        floatingActionButton?.let { it1 ->
                            it1.successSnack(
                                "Please wait, we are loading prayers"
                            )
                        }

                    }


                }

                // This is reached by every path that passed the 2000 ms check, including sign-in
                // redirects and blocked attempts, so each of those starts a new 2 s window.
                lastClick = SystemClock.elapsedRealtime()
            }


        }

        // With no remote config model, the banner container and shimmer stay as the layout defines
        // them.
        val remoteConfigModel = genericViewModel.repository.remoteConfigModel
        if (remoteConfigModel != null) {
            val nativeModel = remoteConfigModel.comunityNative
            // The ad is requested only when ads are not removed and the remote flag allows it.
            // Otherwise the container is hidden.
            if (!genericViewModel.isAutoAdsRemoved() && nativeModel.show) {
                // The shimmer placeholder shows while the ad loads and is hidden again in the
                // callback below.
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.VISIBLE
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.startShimmer()

                findViewById<FrameLayout>(R.id.community_banner_container).visibility =
                    View.VISIBLE
                // The first lambda receives the loaded object, or null. Its type picks the
                // rendering branch below.
                getNativeAdObject(
                    this,
                    "ComunityNativeBanner",
                    0,
                    getString(R.string.nativeAdMore),
                    "",
                    0,
                    { billingAd ->
                        if (billingAd != null) {
                            // A NativeAd replaces the shimmer and is rendered into the
                            // admob_native_medium layout, which populateAdmobNativeAdView places
                            // into the container.
                            if (billingAd is NativeAd) {
                                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility =
                                    View.GONE
                                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()

                                val adView = LayoutInflater.from(applicationContext)
                                    .inflate(
                                        R.layout.admob_native_medium,
                                        null
                                    ) as NativeAdView
                                val frameLayout = findViewById<FrameLayout>(R.id.community_banner_container)
                                populateAdmobNativeAdView(
                                    billingAd,
                                    adView,
                                    frameLayout
                                )

                                findViewById<FrameLayout>(R.id.community_banner_container).visibility =
                                    View.VISIBLE


                            } else {
                                // The container is emptied first. Only an AdView is then added to
                                // it, so any other non-null object leaves the container empty.
                                findViewById<FrameLayout>(R.id.community_banner_container).removeAllViews()
                                if (billingAd is AdView)
                                    findViewById<FrameLayout>(R.id.community_banner_container).addView(
                                        billingAd
                                    )
                            }
                        } else {
                            // A null result removes both the shimmer and the container from view.
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE
                            findViewById<FrameLayout>(R.id.community_banner_container).visibility = View.GONE
                        }
                    }, {

                    }
                )
            } else {
                findViewById<FrameLayout>(R.id.community_banner_container).visibility = View.GONE
            }
        }


    }


    private fun createCardAdapter(): ViewPagerAdapter {
        // The adapter is kept in a field so the menu actions can look up the fragment at the
        // current page.
        viewPagerAdapter = ViewPagerAdapter(this, 3)
        return viewPagerAdapter as ViewPagerAdapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.community_option_menu, menu)
        // Only the first menu item gets the styled title.
        val item = menu.getItem(0)
        val s = SpannableString(getString(R.string.sort_by))
        // The span covers the whole title and turns it white.
        s.setSpan(ForegroundColorSpan(Color.WHITE), 0, s.length, 0)
        item.title = s
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionFilter -> {
                ExtFunctions.printLog(TAG, "Filter Option clicked")
                showDialogFilter()

            }

            R.id.actionRefresh -> {
                ExtFunctions.printLog(TAG, "Refresh button clicked")
                // viewPager is assigned in onCreate, which runs before any menu item can be
                // selected.
                val currentFragment =
                    viewPagerAdapter?.getItem(viewPager!!.currentItem, 3)
                if (currentFragment != null)
                    // The page type decides which stored fragment field is refreshed. Any other
                    // type does nothing.
                    when (currentFragment) {
                        is PrayersFragment -> {
                            fragmentContext?.refreshData()
                        }

                        is MinePrayersFragment -> {
                            mineFragment?.refreshData()
                        }
                    }
            }

            else -> return true
        }
        // The filter and refresh cases reach this line and return false. Any other item returned
        // true above.
        return false
    }


    fun showDialogFilter() {
        val items: Array<CharSequence> = arrayOf(
            getString(R.string.most_recent),
            getString(R.string.most_prayed)
        )

        // The stored index preselects the dialog choice: 0 is most recent, 1 is most prayed. It
        // defaults to 0 when nothing is saved.
        val defVal = tinyDB.getInt(Constants.KEY_PRAYER_FILTER, 0)


        // The choice listener is null, so a tap only moves the check mark. The selection is read
        // and saved only when OK is pressed, and cancel keeps the stored value.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.select_option))
            .setSingleChoiceItems(items, defVal, null)
            .setPositiveButton(getString(R.string.ok)) { dialog, which ->
                dialog.dismiss()
                // The list's checked position comes straight from the dialog, so it matches the
                // index order of items.
                val selectedPosition = (dialog as AlertDialog).listView.checkedItemPosition
                tinyDB.putInt(Constants.KEY_PRAYER_FILTER, selectedPosition)
                val currentFragment =
                    viewPagerAdapter?.getItem(viewPager!!.currentItem, 3)
                if (currentFragment != null)
                    // Only the prayers page is refreshed after a sort change. On any other page,
                    // the new value is just stored.
                    when (currentFragment) {
                        is PrayersFragment -> {
                            ExtFunctions.printLog(TAG, "PrayersFragment")
                            fragmentContext?.refreshData()
                        }
                    }
            }
            .setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                dialog.dismiss()
            }.show()
    }


}
