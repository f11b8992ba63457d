/*
 * Reverse-geocodes one fixed location into the activity's address list and then chooses the city
 * name to pass to the activity's setNamazTimings. On the first launch it marks the launch as done
 * and stores the coordinates in the location preferences and in the activity fields. It then saves
 * the city, country, coordinates and a time zone label, and sets the timings on the main
 * dispatcher. On later launches, a nonzero locationUpdatePriority together with a known cityName
 * reuses the saved city. Otherwise the geocoded city is used. Cancellation is rethrown, and every
 * other failure ends the call silently.
 */
package com.lornetro.qibladirection.activities

import android.location.Geocoder
import android.location.Location
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import java.io.IOException
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LocationUpdateCoroutine(
    private val activity: SalahActivity,
    private val location: Location
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val geocoder = Geocoder(activity.applicationContext, Locale.ENGLISH)

            location.run {
                println("location_info Latitude ${latitude} Longitude $longitude")

                // At most one result is requested. Any failure, including a null result reaching
                // !!, is caught and leaves activity.addresses as it was.
                activity.addresses = geocoder.getFromLocation(latitude, longitude, 1)!!
            }
        } catch (ignored: Throwable) {
        }

        // Without an address nothing below runs, so a failed lookup on the first launch also skips
        // setFirstLaunch and the stored coordinates.
        if (activity.addresses.isNullOrEmpty()) {
            return
        }

        try {
            if (!activity.locationPrefrences.isFirstLaunch) {
                // A priority of 0, or an empty activity.cityName, falls through to the geocoded
                // city below, even though the saved city comes from the preferences.
                if (activity.locationPrefrences.locationUpdatePriority != 0 && !activity.cityName.isNullOrEmpty()) {
                    if (activity.locationPrefrences.locationUpdatePriority == 1) {
                        activity.setNamazTimings(activity.locationPrefrences.cityName + "")
                        return
                    }

                    // Priority 2 posts setNamazTimings to the UI thread from a Default launch, so
                    // it runs after this call returns. Any other nonzero priority returns without
                    // setting timings.
                    if (activity.locationPrefrences.locationUpdatePriority == 2) {
                        activity.geocoder = Geocoder(activity)

                        try {
                            activity.lifecycleScope.launch(Dispatchers.Default) {
                                activity.runOnUiThread(Runnable {
                                    activity.setNamazTimings(activity.locationPrefrences.cityName + "")
                                })
                            }
                        } catch (ignored: Throwable) {
                        }
                    }

                    return
                }

                val addresses = activity.addresses
                if (addresses.isNullOrEmpty()) {
                    return
                } else {
                    var city: String
                    // When locality is null, the first address line stands in as the city name.
                    if (addresses[0].locality == null) {
                        city = addresses[0].getAddressLine(0)
                    } else {
                        city = addresses[0].locality
                    }

                    activity.setNamazTimings(city)
                    return
                }
            } else {
                activity.locationPrefrences.setFirstLaunch()
                activity.locationPrefrences.latitude = location.latitude.toString()
                activity.locationPrefrences.longitude = location.longitude.toString()
                activity.latitude = location.latitude
                activity.saveLatitude = location.latitude
                activity.longitude = location.longitude
                activity.saveLongitude = location.longitude
                activity.locationData = activity.locationPrefrences.getLocation()

                try {
                    val addresses = activity.addresses
                    if (!addresses.isNullOrEmpty()) {
                        // The label is the short, non-daylight display name directly followed by
                        // the ID, with no separator. For example, Asia/Karachi gives
                        // PKTAsia/Karachi.
                        val tz: TimeZone = TimeZone.getDefault()
                        val timeZoneName =
                            tz.getDisplayName(false, 0) + tz.getID()
                        var city: String
                        if (addresses[0].locality == null) {
                            city = addresses[0].getAddressLine(0)
                        } else {
                            city = addresses[0].locality
                        }

                        activity.locationPrefrences.setLocation(
                            city,
                            addresses[0].countryName, activity.saveLatitude
                                .toString(), activity.saveLongitude
                                .toString(),
                            timeZoneName
                        )
                        activity.locationPrefrences
                            .setCountryCode(addresses[0].countryCode)
                        activity.currentLocation =
                            "$city, ${addresses[0].countryName}"
                        // setNamazTimings updates views, so it is switched to the main dispatcher.
                        // An empty city skips it.
                        withContext(Dispatchers.Main) {
                            if (!TextUtils.isEmpty(city)) {
                                activity.setNamazTimings(city)
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                return
            }
        } catch (e: CancellationException) {
            throw e
        } catch (ignored: Throwable) {
            return
        }
    }
}
