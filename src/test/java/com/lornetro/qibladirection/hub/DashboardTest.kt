/*
 * Launches MainActivity under Robolectric and checks the dashboard. Each bottom bar item must
 * start its screen, and choosing manual location with location off must open a further dialog. The
 * salah card must list the times PryaerTimeCalculator gives for the saved city, and the
 * name-of-the-day card must show the stored name and open it. launch clears singleClick and idles
 * the main looper so posted startup work has run. Tests that read started activities first drain
 * any started during launch.
 */
package com.lornetro.qibladirection.hub

import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.MainActivity
import com.lornetro.qibladirection.activities.MoreFeatureActivity
import com.lornetro.qibladirection.activities.NamesDetails
import com.lornetro.qibladirection.activities.QiblaActivity
import com.lornetro.qibladirection.activities.QuranActivity
import com.lornetro.qibladirection.activities.SalahActivity
import com.lornetro.qibladirection.adapters.SalahAdapter
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.helper.PryaerTimeCalculator
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import com.lornetro.qibladirection.prefrences.PrayerTimePrefrences
import com.lornetro.qibladirection.prefrences.QiblaPrefrences
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.ExtFunctions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Builds, starts and resumes MainActivity, then idles the looper so work it posted has
     * finished before the assertions.
     */
    private fun launch(): MainActivity {
        singleClick = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun eachBottomBarItemOpensItsScreen() {
        val activity = launch()
        // Empties the queue of activities started during launch, so nextStartedActivity then
        // returns only the one a tab opens.
        while (shadowOf(activity).nextStartedActivity != null) Unit
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        listOf(
            R.id.qiblaFragment to QiblaActivity::class.java, R.id.salahFragment to SalahActivity::class.java,
            R.id.quranFragment to QuranActivity::class.java, R.id.moreFragment to MoreFeatureActivity::class.java
        ).forEach { (item, screen) ->
            // Taps within a second of the last one are ignored.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            // Setting selectedItemId fires the item-selected listener as a user tap would.
            bar.selectedItemId = item
            shadowOf(Looper.getMainLooper()).idle()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, started.component?.className)
            // Only the Qibla screen is checked for a keyType extra, which must be true.
            if (screen == QiblaActivity::class.java) assertTrue(started.getBooleanExtra("keyType", false))
        }
    }

    @Test
    fun manualLocationWithLocationOffOffersTheLocationSettings() {
        // Permissions are granted up front, so the disabled GPS and network providers are the
        // state under test.
        shadowOf(app).grantPermissions(*Constants.locationPermissions)
        val activity = launch()
        val locations = shadowOf(activity.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        // The card tap shows the location dialog, captured next as the latest dialog.
        activity.findViewById<View>(R.id.cardLocation).performClick()
        val locationDialog = ShadowDialog.getLatestDialog()
        singleClick = false
        locationDialog.findViewById<View>(R.id.tvManualLocation).performClick()
        // A new latest dialog means the manual choice, with both providers off, opened another
        // dialog instead of going on.
        assertTrue(ShadowDialog.getLatestDialog() !== locationDialog)
    }

    @Test
    fun dashboardShowsTodaysPrayerTimesForTheSavedCity() {
        shadowOf(app).grantPermissions(*Constants.locationPermissions)
        // The time zone string follows the stored "(zone) offset" form.
        LocationPrefrences(app).setLocation("Karachi", "Pakistan", "24.8607", "67.0011", "(Asia/Karachi) +05:00")
        // The expected times come from the same calculator for the current day. The card must show
        // them unchanged and in the same order.
        val expected = PryaerTimeCalculator(app, PrayerTimePrefrences(app))
            .loadNamazTimeings(Calendar.getInstance(), 24.8607, 67.0011)

        // The first card is the salah card; its horizontal list holds one row per prayer.
        val card = launch().findViewById<RecyclerView>(R.id.list_content).getChildAt(0)
        val rows = card.findViewById<RecyclerView>(R.id.list_salah)
        val adapter = rows.adapter as SalahAdapter
        // Holders are created and bound straight from the adapter, so rows outside the visible
        // area are checked too.
        val shown = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(rows, 0).also { adapter.bindViewHolder(it, i) }
                .let { "${it.tvPrayerName?.text} ${it.tvPrayerTime?.text}" }
        }
        // The six rows are expected in this order: Fajr, sunrise, Dhuhr, Asr, Maghrib, Isha.
        val names = listOf(R.string.txt_fajr, R.string.txt_sunrise, R.string.txt_duhar, R.string.txt_asar, R.string.txt_maghrib, R.string.txt_isha)
        assertEquals(names.zip(expected) { n, t -> "${app.getString(n)} $t" }, shown)
    }

    @Test
    fun theNameOfTheDayCardReadsThatSameName() {
        // Today's picks are already drawn: the card shows the 2nd name (the stored index is 1-based).
        ExtFunctions.saveDate(app)
        QiblaPrefrences(app).setNameRandomIndex(2)
        val activity = launch()
        while (shadowOf(activity).nextStartedActivity != null) Unit
        val list = activity.findViewById<RecyclerView>(R.id.list_content)
        val adapter = list.adapter!!
        // View type 5 is the name-of-the-day card. It is bound at the first adapter position with
        // that type, since it may not be laid out on screen.
        val card = adapter.createViewHolder(list, 5).also { holder ->
            adapter.bindViewHolder(holder, (0 until adapter.itemCount).first { adapter.getItemViewType(it) == 5 })
        }.itemView
        val shown = card.findViewById<TextView>(R.id.tvFeatureName).text.toString()
        assertEquals("Ar-Rahim", shown)

        // The read button must open NamesDetails. That screen is then built from the same intent
        // and must show the name the card showed.
        card.findViewById<View>(R.id.ivRead).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val read = shadowOf(activity).nextStartedActivity
        assertEquals(NamesDetails::class.java.name, read.component?.className)
        val details = Robolectric.buildActivity(NamesDetails::class.java, read).setup().get()
        assertEquals(shown, details.findViewById<TextView>(R.id.tvName).text.toString())
    }
}
