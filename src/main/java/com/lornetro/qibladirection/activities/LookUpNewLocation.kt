/*
 * Reverse-geocodes a location into one address, then stores the country, coordinates, bearing,
 * city label and saved location preferences. Coordinates equal to 0.0 or -2.0 clear lockCheck, set
 * chkBlankPin and show the blank pin. Geocoder.getFromLocation blocks, while view and LiveData
 * updates switch to Dispatchers.Main. Any Throwable is reported on the main thread through
 * reportLocationFailure.
 */
package com.lornetro.qibladirection.activities

import android.location.Geocoder
import android.location.Location
import android.util.Log
import android.widget.ImageView
import com.lornetro.qibladirection.R
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.lookUpNewLocation(geocoder: Geocoder, location: Location, activity: MainActivity) {
    try {
        // Asks for at most one result, and a null or empty list returns without changing any
        // activity state.
        val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
        if(addresses!=null){
            if (addresses.isEmpty()) {
                return
            }
            Log.d("location_info", addresses.toString())
            val address = addresses[0]
            // Falls back to the first address line when the locality is missing.
            var city: String = if (addresses[0].locality == null) {
                address.getAddressLine(0)
            } else {
                address.locality
            }
            activity.dataManager.setCountryName(address.countryName)

            val latt = location.latitude
            val lang = location.longitude
            // One match on either axis is enough, e.g. latitude 21.4 with longitude 0.0 still
            // shows the blank pin.
            if (latt == 0.0 || latt == -2.0 || lang == 0.0 || lang == -2.0) {
                activity.lockCheck = false
                activity.chkBlankPin = true
                withContext(Dispatchers.Main) {
                    activity.findViewById<ImageView>(R.id.imageViewPointer).setImageResource(R.drawable.blank_pin)
                }
            } else activity.lockCheck = true
            activity.latitude = latt
            activity.longitude = lang
            // The async block is awaited at once, so the bearing is set before the label and
            // preferences are written.
            activity.bearingDegree = async {
                activity.getBearing()
            }.await()
            // An empty city becomes the set-location text, and updateCityLabel checks this again.
            if (city == "") city = activity.getString(R.string.set_location)

            withContext(Dispatchers.Main){
                updateCityLabel(activity, city)
            }

            activity.mainViewModel.repository.locationPrefrences.lat = latt.toString()
            activity.mainViewModel.repository.locationPrefrences.lng = lang.toString()

            val timeZone = java.util.TimeZone.getDefault()
            // Joins the short standard-time name and the zone ID, e.g. PST and America/Los_Angeles
            // give PSTAmerica/Los_Angeles.
            val timeZoneString: String = timeZone.getDisplayName(false, TimeZone.SHORT) + timeZone.id
            // The saved city repeats the locality-or-first-line choice, and the coordinates come
            // from the activity fields set above.
            activity.mainViewModel.repository.locationPrefrences.setLocation(
                if (addresses[0].locality == null)
                    addresses[0].getAddressLine(0)
                else
                    addresses[0].locality,
                addresses[0].countryName,
                activity.latitude.toString(),
                activity.longitude.toString(),
                timeZoneString
            )
            activity.mainViewModel.repository.locationPrefrences.countryCode =
                addresses[0].countryCode
        }
    } catch (e: Throwable) {
        // Any failure while resolving the address is reported on the main thread
        withContext(Dispatchers.Main){
            reportLocationFailure(activity)
        }
    }
}
