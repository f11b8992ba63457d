package com.lornetro.qibladirection.activities

import android.location.Location
import java.util.TimeZone
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.setLocationUpdate(
    activity: MainActivity,
    newCityName: Ref.ObjectRef<String>,
    city: String,
    location: Location
) {
    // Without a geocoder, nothing is looked up, stored or shown.
    val geocoder = activity.geocoder ?: return

    // Reverse-geocoding runs in a child coroutine; the results are then read back and
    // the alert is shown on the main thread.
    async { lookupAddresses(activity, geocoder, location) }.await()

    val tz = TimeZone.getDefault()
    // Short standard-time name followed directly by the zone ID, with no separator.
    val timezone: String = tz.getDisplayName(false, TimeZone.SHORT) + tz.id

    // Skipped unless there is a stored address with non-null locality and country.
    val address = activity.addresses.firstOrNull() ?: return
    val countryName = address.countryName ?: return
    newCityName.element = address.locality ?: return
    activity.dataManager.setCountryName(countryName)

    // Only ask the user to confirm when the detected city differs from [city].
    if (!city.equals(newCityName.element, true)) {
        withContext(Dispatchers.Main) {
            activity.showNewLocationAlert(
                newCityName.element,
                city,
                location.latitude,
                location.longitude,
                timezone
            )
        }
    }
}
