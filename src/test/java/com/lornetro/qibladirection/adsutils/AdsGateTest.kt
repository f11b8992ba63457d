/*
 * Robolectric tests of the ad gates in adsutils. With a connection reported but no ad able to
 * load, a native request ends with a null result, turns the native switch off and hides the banner
 * frame. In the two cases tested, the interstitial helpers call their continuation at once: when
 * the main slot is off and when a purchase is stored.
 */
package com.lornetro.qibladirection.adsutils

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.lornetro.qibladirection.activities.MainActivity
import com.lornetro.qibladirection.billing.BillingConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdsGateTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test and gives the active network the internet capability, so ad code that
     * checks connectivity goes on to make its requests.
     */
    @Before
    fun online() {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Test
    fun noFillEndsNativeRequestWithNullAndHidesTheBannerFrame() {
        // Starts non-null, so the null asserted later proves that the callback ran with null.
        var result: Any? = "pending"
        MainActivity.isNativeEnabled = true
        context.getNativeAdObject("Test", 0, context.getString(com.lornetro.qibladirection.R.string.nativeAdIndex), "", 0, { result = it }, {})
        val frame = FrameLayout(context)
        loadBanner(context, "ca-app-pub-0000000000000000/0000000005", frame, FrameLayout(context))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(result)
        assertFalse(MainActivity.isNativeEnabled)
        assertEquals(View.GONE, frame.visibility)
    }

    @Test
    fun purchaseFlagSkipsAdsAndRemoteSlotGatesTheInterstitial() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertFalse(isAlreadyPurchased(activity))
        var continued = 0
        val before = adsOddCounter
        activity.showTimeBasedOrOddInterstitial(1) { continued++ }
        // The continuation ran before showTimeBasedOrOddInterstitial returned, since nothing idles
        // the looper in between.
        assertEquals(1, continued)
        assertEquals(before, adsOddCounter) // no remote settings read yet: the main interstitial slot is off

        // Setting the billing flag in the app's preferences is enough for isAlreadyPurchased to
        // turn true. After that, showInterstitial continues synchronously.
        getMyPreferences(activity).editPrefs { putBoolean(BillingConstants.billingPrefKey, true) }
        assertTrue(isAlreadyPurchased(activity))
        activity.showInterstitial { continued++ }
        assertEquals(2, continued)
    }
}
