/*
 * Shows one of four course cards, picked by an int position from the launching intent, and can
 * load an ad below it. onCreate sets up the toolbar, reads the position, toggles card visibility
 * and then, when remote config allows, requests an ad while a shimmer placeholder runs. The
 * callback from getNativeAdObject replaces the placeholder with a native ad or a banner view, or
 * hides everything if no ad comes back. Both click handlers check the shared singleClick flag and
 * call isSingleClick(1000L) before they act.
 */
package com.lornetro.qibladirection.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showOnlyTimeBasedInterstitial
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CourseDetailActivity : BaseClass() {
    /**
     * Stays 0 when the intent has no "KeyItemPosition" extra, so the reading card is shown by
     * default.
     */
    var itemPositin = 0
    var TAG = "CourseDetails_Event"

    /**
     * NONE skips lazy's locking; the view model is read only from onCreate on the main thread.
     */
    val genericViewModel: GenericViewModel  by lazy(mode = LazyThreadSafetyMode.NONE) {
        this.getViewModel<GenericViewModel>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_detail)
        ExtFunctions.printLog(TAG, "Course Detaile screen displayed")
        val myToolbar = findViewById<View>(R.id.courseToolbar) as Toolbar
        setSupportActionBar(myToolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        // Going back happens inside the lambda passed to showOnlyTimeBasedInterstitial, so leaving
        // the screen depends on that call invoking it.
        myToolbar.setNavigationOnClickListener{
            if (!singleClick) {
                isSingleClick(1000L)
                showOnlyTimeBasedInterstitial(this@CourseDetailActivity)
                {
                    this@CourseDetailActivity.onBackPressed()
                }

            }
        }
        if (intent.hasExtra("KeyItemPosition")) {
            itemPositin = intent.getIntExtra("KeyItemPosition", 0)
        }
        val layoutReading = findViewById<CardView>(R.id.layoutReading)
        val layoutRecitation = findViewById<CardView>(R.id.layoutRecitation)
        val layoutTranslation = findViewById<CardView>(R.id.layoutTranslation)
        val layoutMemorization = findViewById<CardView>(R.id.layoutMemorization)
        // The reading card is hidden first and only shown again for position 0. For a position
        // outside 0..3, such as 5, no card is made visible, and the other three keep their layout
        // visibility.
        layoutReading?.visibility = View.GONE
        when (itemPositin) {
            0 -> layoutReading?.visibility = View.VISIBLE
            1 -> layoutRecitation?.visibility = View.VISIBLE
            2 -> layoutTranslation?.visibility = View.VISIBLE
            3 -> layoutMemorization?.visibility = View.VISIBLE
        }

        // If remoteConfigModel is null the whole block is skipped, and the ad container keeps
        // whatever visibility the layout gives it.
        genericViewModel.repository.remoteConfigModel?.run {
            // An ad is requested only when auto ads have not been removed and the
            // courseDetaileNative flag is on. Otherwise the container is hidden.
            if(!genericViewModel.isAutoAdsRemoved() && courseDetaileNative.show){
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.VISIBLE
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.startShimmer()
                findViewById<FrameLayout>(R.id.layoutCourseAdContainer)?.visibility = View.VISIBLE
                val moreName = getString(R.string.nativeAdMore)
                // The callback gets Any?: a NativeAd, an AdView, or null when loading failed.
                getNativeAdObject(this@CourseDetailActivity, "CourseDetaileNativeBanner", 0, moreName, "", 0, { it: Any? ->
                    if (it != null) {
                        if(it is NativeAd){
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            // The native template is inflated without a parent and passed to
                            // populateAdmobNativeAdView together with the container that should
                            // hold it.
                            val layoutCourseBannerAdView = LayoutInflater.from(applicationContext).inflate(R.layout.admob_native_medium, null) as NativeAdView
                            it.populateAdmobNativeAdView(layoutCourseBannerAdView, findViewById<FrameLayout>(R.id.layoutCourseAdContainer))
                            findViewById<FrameLayout>(R.id.layoutCourseAdContainer)?.visibility = View.VISIBLE
                        }
                        else if(it is AdView){
                            findViewById<FrameLayout>(R.id.layoutCourseAdContainer)?.addView(it)
                        }
                    } else {
                        findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                        findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE
                        findViewById<FrameLayout>(R.id.layoutCourseAdContainer)?.visibility = View.GONE
                    }
                }, {})

            }
            else{
                findViewById<FrameLayout>(R.id.layoutCourseAdContainer)?.visibility = View.GONE
            }
        }


    }

    /**
     * Opens ContactUsActvity. A second tap caught by the singleClick check does not start another
     * copy.
     */
    fun onRegisterClicked(view: View) {
        if (!singleClick) {
            isSingleClick(1000L)
            ExtFunctions.printLog(TAG, "Register Button clicked")
            val intent = Intent(this@CourseDetailActivity, ContactUsActvity::class.java)
            startActivity(intent)
        }
    }
}
