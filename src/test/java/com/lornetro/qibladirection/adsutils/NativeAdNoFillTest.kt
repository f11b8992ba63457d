/*
 * Checks that, under Robolectric, a native and a banner request through AdUtility both report
 * failure to the AdListener2 with the no-fill error code. The native failure comes first, then the
 * banner one, and nothing is loaded or closed.
 */
package com.lornetro.qibladirection.adsutils

import android.app.Application
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.lornetro.qibladirection.AdListener2
import com.lornetro.qibladirection.AdType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeAdNoFillTest {

    @Test
    fun nativeAndBannerRequestsEndInNoFill() {
        // Each callback appends one line naming its event and ad type, so the list records both
        // the order and the kind of every callback.
        val results = mutableListOf<String>()
        val listener = object : AdListener2 {
            override fun onAdLoaded(ad: Any?, type: AdType) { results += "loaded $type" }
            override fun onAdFailed(error: String, extraCode: Int, type: AdType) { results += "failed $type $extraCode" }
            override fun onAdClosed(ad: Any?, type: AdType) { results += "closed $type" }
        }
        val context = RuntimeEnvironment.getApplication()
        AdUtility.loadNativeAd("Test", context, "ca-app-pub-0000000000000000/0000000007", 0, listener)
        AdUtility.loadAdMobBanner("Test", context, "ca-app-pub-0000000000000000/0000000006", listener)
        // Idling the main looper delivers the queued results before the list is compared.
        shadowOf(Looper.getMainLooper()).idle()
        val noFill = AdRequest.ERROR_CODE_NO_FILL
        assertEquals(listOf("failed ADMOB_NATIVE $noFill", "failed ADMOB_BANNER $noFill"), results)
    }
}
