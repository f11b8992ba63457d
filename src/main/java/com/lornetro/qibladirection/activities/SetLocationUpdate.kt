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

    // Needs at least one stored address with non-null locality and country, otherwise this throws.
    newCityName.element = activity.addresses[0].locality!!
    activity.dataManager.setCountryName(activity.addresses[0].countryName!!)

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
