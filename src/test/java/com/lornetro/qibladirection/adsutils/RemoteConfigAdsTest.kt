/*
 * Tests RemoteClient's ad settings. Bundled defaults answer with no network. A JSON string under
 * REMOTE_KEY, set here as a new default, replaces the whole settings model, so slots it leaves out
 * read as off.
 */
package com.lornetro.qibladirection.adsutils

import android.app.Application
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.lornetro.qibladirection.remoteconfig.AdsRemoteConfigModel
import com.lornetro.qibladirection.remoteconfig.RemoteClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigAdsTest {

    /**
     * Waits up to 20 seconds of real time for the splash callback, idling the main looper between
     * short sleeps so work handed back from other threads can run. If nothing arrives, model!!
     * throws.
     */
    private fun readConfig(): AdsRemoteConfigModel {
        var model: AdsRemoteConfigModel? = null
        RemoteClient.getSplashRemoteConfig { model = it }
        val end = System.currentTimeMillis() + 20000
        while (model == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return model!!
    }

    @Test
    fun bundledDefaultsAnswerOfflineAndRemoteJsonSwitchesASlot() {
        // What the manifest's FirebaseInitProvider does on a device (Robolectric creates no providers).
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())
        val remoteConfig = RemoteClient.init()
        val defaults = readConfig()
        assertTrue(defaults.mainInterstitial.show)
        assertEquals("#FF9800", defaults.adColor.adColor)

        remoteConfig.setDefaultsAsync(mapOf(RemoteClient.REMOTE_KEY to """{"splashScreenNative":{"show":false},"showTimeBaseAds":{"show":true,"time":45}}"""))
        val off = readConfig()
        assertFalse(off.splashScreenNative.show)
        assertTrue(off.showTimeBaseAds.show)
        assertEquals(45L, RemoteClient.getRemoteAdSettings()!!.showTimeBaseAds.time)
        // mainInterstitial is absent from the JSON and now reads false, even though the bundled
        // default shows it.
        assertFalse(RemoteClient.getRemoteAdSettings()!!.mainInterstitial.show)

        // A second JSON turns the splash native slot back on and sets its priority, which
        // getRemoteAdSettings then returns.
        remoteConfig.setDefaultsAsync(mapOf(RemoteClient.REMOTE_KEY to """{"splashScreenNative":{"show":true,"priority":2}}"""))
        assertTrue(readConfig().splashScreenNative.show)
        assertEquals(2, RemoteClient.getRemoteAdSettings()!!.splashScreenNative.priority)
    }
}
