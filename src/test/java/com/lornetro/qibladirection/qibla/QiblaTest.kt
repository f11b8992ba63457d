package com.lornetro.qibladirection.qibla

import android.Manifest
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.PremiumScreenActivity
import com.lornetro.qibladirection.activities.QiblaActivity
import com.lornetro.qibladirection.fragments.CompasssFragment
import com.lornetro.qibladirection.prefrences.CompasDailPrefrences
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import com.lornetro.qibladirection.stub.MapRendererStandIn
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class QiblaTest {

    @After
    fun tearDown() = stopKoin()

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = LocationPrefrences(app)

    @Before
    fun device() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    // As MainActivity (compass) and MoreFeatureActivity (map: keyType false) open it.
    private fun qibla(keyType: Boolean): QiblaActivity {
        val intent = Intent(app, QiblaActivity::class.java).putExtra("keyType", keyType)
        return Robolectric.buildActivity(QiblaActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun QiblaActivity.compass() =
        supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as CompasssFragment

    private fun shownBearing(city: String, lat: String, lng: String): Double {
        prefs.setLocation(city, "", lat, lng, "")
        val title = qibla(true).findViewById<Toolbar>(R.id.qiblaToolbar).title.toString()
        return title.substringAfter(": ").substringBefore("\u00b0").toDouble()
    }

    @Test
    fun compassShowsTheQiblaBearingOfTheSavedCity() {
        assertEquals(119.0, shownBearing("London", "51.5074", "-0.1278"), 1.0)
        assertEquals(119.0, prefs.angle.toDouble(), 1.0)
        assertEquals(58.5, shownBearing("New York", "40.7128", "-74.0060"), 1.0)
    }

    @Test
    fun mapShowsUserAndKaabaMarkersAndTheLine() {
        MapRendererStandIn.install()
        prefs.setLocation("London", "United Kingdom", "51.5074", "-0.1278", "")
        qibla(false)
        val user = com.google.android.gms.maps.model.LatLng(51.5074, -0.1278)
        val kaaba = com.google.android.gms.maps.model.LatLng(21.42251, 39.82616)
        assertEquals(listOf(user, kaaba), MapRendererStandIn.markers.map { it.position })
        assertEquals(listOf(user, kaaba), MapRendererStandIn.polylines.single().points)
        assertEquals(user, MapRendererStandIn.camera.target)
    }

    @Test
    fun premiumDialOpensPremiumScreenWhenUnpaid() {
        val activity = qibla(true)
        activity.compass().compassAdapter!!.itemClickListener.onItemClicked(6)
        assertEquals(PremiumScreenActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(1, CompasDailPrefrences(app).dialValue)
    }

    private fun submitCity(text: String): android.app.Dialog {
        val activity = qibla(true)
        activity.compass().cardLocation!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<AutoCompleteTextView>(R.id.etLocation).setText(text)
        dialog.findViewById<Button>(R.id.btnOk).performClick()
        return dialog
    }

    @Test
    fun typedCityIsStoredWithItsCoordinates() {
        submitCity("London, United Kingdom")
        assertEquals(listOf("London", "United Kingdom", "51.5074", "-0.1278", "GB"),
            listOf(prefs.cityName, prefs.countryName, prefs.latitude, prefs.longitude, prefs.countryCode))
        assertEquals(1, prefs.locationUpdatePriority)
    }

    @Test
    fun emptyCityIsRefused() {
        val dialog = submitCity("  ")
        assertEquals("Unable to find location", dialog.findViewById<TextView>(R.id.tvDilogLocLbl).text.toString())
        assertFalse(prefs.chkValueSet())
        assertEquals(2, prefs.locationUpdatePriority)
    }
}
