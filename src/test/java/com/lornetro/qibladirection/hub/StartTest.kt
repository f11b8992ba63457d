/*
 * Follows the app's start-up paths. A first run goes from the splash through language choice,
 * permissions and the premium screen to MainActivity. A language change restarts into MainActivity
 * and relocalises AboutUs, and the premium screen must not grant a purchase while nothing is paid.
 * The open helper links the steps: it takes the intent the previous screen started, checks its
 * target and builds that screen from it. Koin and the default Locale are reset after each test.
 */
package com.lornetro.qibladirection.hub

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.AboutUs
import com.lornetro.qibladirection.activities.MainActivity
import com.lornetro.qibladirection.activities.PermissionScreen
import com.lornetro.qibladirection.activities.PremiumScreenActivity
import com.lornetro.qibladirection.activities.SplashActivity
import com.lornetro.qibladirection.adsutils.getIsFirstTime
import com.lornetro.qibladirection.adsutils.isAlreadyPurchased
import com.lornetro.qibladirection.adsutils.setIsFirstTime
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.localization.LanguageActivity
import com.lornetro.qibladirection.utilities.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The default Locale when the test object is made, restored after each test so a language
     * picked in one test does not carry into the next.
     */
    private val locale = Locale.getDefault()

    @After
    fun tearDown() {
        stopKoin()
        Locale.setDefault(locale)
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Fails unless from's next started activity is screen; the new activity is built from that
     * intent so its extras come along, and the looper is idled once it is set up.
     */
    private fun <T : Activity> open(from: Activity, screen: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component?.className)
        return Robolectric.buildActivity(screen, intent).setup().get().also { idle() }
    }

    /**
     * Picks a row of the language list by adapter position, then presses Next.
     */
    private fun LanguageActivity.choose(position: Int) {
        findViewById<RecyclerView>(R.id.rvLanguages).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        findViewById<View>(R.id.btnLanguageNext).performClick()
    }

    @Test
    fun firstStartGoesThroughLanguageAndPermissionsAndThePremiumScreenToMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // 7000 ms of looper time is enough for the splash to show its start button.
        idle(7000)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.btnLetsStart).visibility)
        singleClick = false
        splash.findViewById<View>(R.id.btnLetsStart).performClick()
        idle()

        open(splash, LanguageActivity::class.java).let { language ->
            language.choose(0)
            // With every permission in the array already held, the grant button leads to the
            // premium screen as asserted below.
            shadowOf(app).grantPermissions(*Constants.permissionArray)
            open(language, PermissionScreen::class.java)
        }.let { permissions ->
            permissions.findViewById<View>(R.id.btnGrantPermission).performClick()
            open(permissions, PremiumScreenActivity::class.java)
        }.let { premium ->
            premium.findViewById<View>(R.id.backButton).performClick()
            open(premium, MainActivity::class.java)
        }
        // Completing the whole flow clears the first-time flag.
        assertFalse(getIsFirstTime(app))
    }

    @Test
    fun choosingALanguageRelocalisesTheScreens() {
        // Not a first run, so the language screen is opened on its own rather than from the
        // splash.
        setIsFirstTime(app, false)
        val language = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        idle()
        // Position 1 is the language the AboutUs check below expects, Arabic.
        language.choose(1)
        val restart = shadowOf(language).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        // The restart clears the task, so screens from before the change are not kept.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        val about = Robolectric.buildActivity(AboutUs::class.java).setup().get()
        // A screen opened after the choice uses the Arabic configuration and shows its Arabic
        // title.
        assertEquals("ar", about.resources.configuration.locales[0].language)
        assertEquals("من نحن", about.supportActionBar!!.title)
    }

    @Test
    fun purchaseIsNotGrantedWhileUnpaid() {
        val premium = Robolectric.buildActivity(PremiumScreenActivity::class.java).setup().get()
        idle()
        // Each plan is chosen and subscribed in turn, with 1100 ms of looper time between rounds.
        listOf(R.id.weekly, R.id.monthly, R.id.yearly, R.id.lifetime).forEach { plan ->
            premium.findViewById<View>(plan).performClick()
            premium.findViewById<View>(R.id.subscribe).performClick()
            idle(1100)
        }
        // After the loop the price text is shown in the active colour.
        assertEquals(premium.getColor(R.color.active_color), premium.findViewById<TextView>(R.id.price).currentTextColor)
        // With nothing paid, no screen is started, the premium screen stays open and no purchase
        // is recorded.
        assertNull(shadowOf(premium).nextStartedActivity)
        assertFalse(premium.isFinishing)
        assertFalse(isAlreadyPurchased(premium))
    }
}
