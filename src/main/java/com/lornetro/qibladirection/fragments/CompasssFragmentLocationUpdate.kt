/*
 * Reverse-geocodes a location to a single address, records its country, and shows a new-location
 * alert when the locality differs from the given city, ignoring case. Nothing happens if the
 * fragment has no geocoder. The lookup writes the fragment's addresses property, and the code
 * after the await reads it.
 */
package com.lornetro.qibladirection.fragments

import android.location.Location
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import java.util.TimeZone

suspend fun CompasssFragment.updateLocation(
    scope: CoroutineScope,
    newCityName: Ref.ObjectRef<String>,
    city: String,
    loc: Location,
) {
    geocoder?.let { safeGeocoder ->
        scope
            .async {
                // A failed lookup empties addresses, so no earlier location's address is used.
                Result.runCatching {
                    // A null result makes !! throw, and onFailure then turns it into an empty list
                    // like any other failure.
                    addresses = safeGeocoder.getFromLocation(loc.latitude, loc.longitude, 1)!!
                }.onFailure { addresses = emptyList() }
            }.await()
        val tz = TimeZone.getDefault()
        // The short display name and the zone id are joined with no separator.
        val timezone = tz.getDisplayName(false, TimeZone.SHORT) + tz.id
        // Skipped unless there is a stored address with non-null locality and country.
        val address = addresses.firstOrNull() ?: return
        val countryName = address.countryName ?: return
        // This is written before the comparison, so the caller's holder keeps the locality even
        // when no alert is shown.
        newCityName.element = address.locality ?: return
        dataManager.countryName = countryName
        if (!city.equals(newCityName.element, ignoreCase = true)) {
            withContext(Dispatchers.Main) {
                showNewLocationAlert(
                    newCityName.element,
                    city,
                    loc.latitude,
                    loc.longitude,
                    timezone,
                )
            }
        }
    }
}
