/*
 * Robolectric tests that drive QiblaActivity in compass mode (keyType true) and in map mode
 * (keyType false) from a saved or typed location. Before each test, both location permissions are
 * granted and the GPS provider is enabled. After each test, Koin is stopped. The prefs getter
 * builds a new LocationPrefrences on every access, so assertions always read what the activity
 * last stored. Dialog tests open the location dialog from a screen, type into etLocation and press
 * btnOk, then check the stored city, coordinates, priority and suggestion list.
 */
package com.lornetro.qibladirection.qibla

import android.Manifest
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.MainActivity
import com.lornetro.qibladirection.activities.PremiumScreenActivity
import com.lornetro.qibladirection.activities.QiblaActivity
import com.lornetro.qibladirection.activities.SalahActivity
import com.lornetro.qibladirection.activities.setLocationUpdate
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.fragments.CompasssFragment
import com.lornetro.qibladirection.fragments.updateLocation
import com.lornetro.qibladirection.prefrences.CompasDailPrefrences
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import com.lornetro.qibladirection.stub.MapRendererStandIn
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import kotlin.jvm.internal.Ref
import kotlin.math.cos
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class QiblaTest {

    @After
    fun tearDown() = stopKoin()

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = LocationPrefrences(app)

    @Before
    fun device() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The shadow LocationManager reports GPS as on, so the activities see an enabled provider.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    // As MainActivity (compass) and MoreFeatureActivity (map: keyType false) open it.
    private fun qibla(keyType: Boolean): QiblaActivity {
        val intent = Intent(app, QiblaActivity::class.java).putExtra("keyType", keyType)
        // setup() runs the activity through create, start and resume. Idling the main looper then
        // runs posted work, so the compass fragment is attached and its views are filled before
        // the test reads them.
        return Robolectric.buildActivity(QiblaActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun QiblaActivity.compass() =
        supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as CompasssFragment

    private fun shownTitle(city: String, lat: String, lng: String): String {
        // Only city and coordinates matter for the title, so country and time zone are left empty.
        prefs.setLocation(city, "", lat, lng, "")
        return qibla(true).findViewById<Toolbar>(R.id.qiblaToolbar).title.toString()
    }

    @Test
    fun compassShowsTheQiblaBearingOfTheSavedCity() {
        // Whole degrees, as the dashboard stores them (London's bearing is 118.99 degrees).
        assertEquals("Qibla: 118.0\u00b0", shownTitle("London", "51.5074", "-0.1278"))
        // The stored angle is the truncated bearing as a string, so 118.99 becomes "118.0".
        assertEquals("118.0", prefs.angle)
        // New York at 40.7128, -74.0060 gives a bearing that is shown as 58.0 after truncation.
        assertEquals("Qibla: 58.0\u00b0", shownTitle("New York", "40.7128", "-74.0060"))
    }

    @Test
    fun theHintToHoldThePhoneFlatShowsOnlyWhileItIsTilted() {
        prefs.setLocation("London", "", "51.5074", "-0.1278", "")
        val compass = qibla(true).compass()
        val hint = compass.requireView().findViewById<View>(R.id.calibrationLayout)
        // Rotation matrices: held upright (turned 1.2 rad about the x axis), then lying flat.
        val a = 1.2f
        // This row-major matrix rotates 1.2 rad (about 69 degrees) about the x axis, with cos ≈
        // 0.362 and sin ≈ 0.932, so the phone is tilted far from flat.
        compass.onRotationUpdate(floatArrayOf(1f, 0f, 0f, 0f, cos(a), -sin(a), 0f, sin(a), cos(a)))
        assertEquals(View.VISIBLE, hint.visibility)
        // The identity matrix means the phone is lying flat, so the hint must hide again.
        compass.onRotationUpdate(floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f))
        assertEquals(View.GONE, hint.visibility)
    }

    /** A geocoder whose service cannot be reached. */
    @Implements(Geocoder::class)
    class OfflineGeocoder {
        /**
         * Every reverse lookup throws IOException, so any Geocoder built under this shadow fails
         * as if the network were down.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = throw IOException("offline")
    }

    @Test
    @Config(shadows = [OfflineGeocoder::class])
    fun aFailedLookupOffersNoCityFromTheLastAddress() {
        // A previous Oslo address is planted in both screens so the test can show that a failed
        // lookup does not fall back to it.
        val lastAddress = listOf(Address(Locale.US).apply { locality = "Oslo"; countryName = "Norway" })
        val makkah = Location("gps").apply { latitude = 21.4225; longitude = 39.8262 }
        val compass = qibla(true).compass()
        compass.addresses = lastAddress
        // The city name comes back through this ObjectRef, which starts empty.
        val fromCompass = Ref.ObjectRef<String>().apply { element = "" }
        compass.lifecycleScope.launch { compass.updateLocation(this, fromCompass, "Makkah", makkah) }
        val dashboard = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The dashboard gets a Geocoder created under the failing shadow, so its lookup fails the
        // same way.
        dashboard.geocoder = Geocoder(dashboard)
        dashboard.addresses = lastAddress
        val fromDashboard = Ref.ObjectRef<String>().apply { element = "" }
        dashboard.lifecycleScope.launch { setLocationUpdate(dashboard, fromDashboard, "Makkah", makkah) }
        // Draining the main looper lets both launched coroutines run to completion before the
        // results are read.
        shadowOf(Looper.getMainLooper()).idle()
        // Both paths leave the city empty instead of reusing "Oslo".
        assertEquals(listOf("", ""), listOf(fromCompass.element, fromDashboard.element))
    }

    @Test
    fun mapShowsUserAndKaabaMarkersAndTheLine() {
        // Must run before the activity is built, so the map created in it records its markers,
        // polylines and camera target in MapRendererStandIn.
        MapRendererStandIn.install()
        prefs.setLocation("London", "United Kingdom", "51.5074", "-0.1278", "")
        qibla(false)
        val user = com.google.android.gms.maps.model.LatLng(51.5074, -0.1278)
        // The Kaaba position the map is expected to mark and draw the line to.
        val kaaba = com.google.android.gms.maps.model.LatLng(21.42251, 39.82616)
        assertEquals(listOf(user, kaaba), MapRendererStandIn.markers.map { it.position })
        // A single polyline runs from the user's position to the Kaaba, in that order, and the
        // camera centres on the user.
        assertEquals(listOf(user, kaaba), MapRendererStandIn.polylines.single().points)
        assertEquals(user, MapRendererStandIn.camera.target)
    }

    @Test
    fun premiumDialOpensPremiumScreenWhenUnpaid() {
        val activity = qibla(true)
        // Dial position 6 is clicked without a purchase. That must open PremiumScreenActivity and
        // keep the stored dial at 1.
        activity.compass().compassAdapter!!.itemClickListener.onItemClicked(6)
        assertEquals(PremiumScreenActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(1, CompasDailPrefrences(app).dialValue)
    }

    private fun submitCity(text: String): android.app.Dialog {
        val activity = qibla(true)
        activity.compass().cardLocation!!.performClick()
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, which is the one
        // the card click opened.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<AutoCompleteTextView>(R.id.etLocation).setText(text)
        dialog.findViewById<Button>(R.id.btnOk).performClick()
        return dialog
    }

    @Test
    fun typedCityIsStoredWithItsCoordinates() {
        prefs.setLocation("New York", "", "40.7128", "-74.0060", "")
        // New York is saved first, so a stored London shows that the typed text replaced it with
        // coordinates and country code GB.
        submitCity("London, United Kingdom")
        assertEquals(listOf("London", "United Kingdom", "51.5074", "-0.1278", "GB"),
            listOf(prefs.cityName, prefs.countryName, prefs.latitude, prefs.longitude, prefs.countryCode))
        // A typed city leaves the update priority at 1, while a refused entry leaves it at 2.
        assertEquals(1, prefs.locationUpdatePriority)
        // The compass turns to the new city's Qibla.
        assertEquals("118.0", prefs.angle)
    }

    @Test
    fun everyLocationDialogSuggestsEveryCity() {
        // singleClick is a top-level flag shared by every screen, and it is set before any click
        // in this test.
        singleClick = false
        val dashboard = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.cardLocation).performClick()
        val fromDashboard = ShadowDialog.getLatestDialog()
        val salah = Robolectric.buildActivity(SalahActivity::class.java).setup().get()
        salah.findViewById<View>(R.id.tvSalahLocation).performClick()
        val fromSalah = ShadowDialog.getLatestDialog()
        // An empty submit is used here only to get the compass's dialog for comparison.
        val fromCompass = submitCity("")
        for (dialog in listOf(fromDashboard, fromSalah, fromCompass)) {
            val cities = dialog.findViewById<AutoCompleteTextView>(R.id.etLocation).adapter
            // All three dialogs offer the same 42 suggestions, and the first is the same in each.
            assertEquals(42, cities.count)
            assertEquals("Abu Dhabi, United Arab Emirates", cities.getItem(0))
        }
    }

    @Test
    fun emptyCityIsRefused() {
        // Whitespace-only text is refused: the label shows the error, no location is marked set,
        // and the priority stays at 2.
        val dialog = submitCity("  ")
        assertEquals("Unable to find location", dialog.findViewById<TextView>(R.id.tvDilogLocLbl).text.toString())
        assertFalse(prefs.chkValueSet())
        assertEquals(2, prefs.locationUpdatePriority)
    }
}
