package com.lornetro.qibladirection.activities

import android.location.Geocoder
import android.location.Location

/** Reverse-geocodes [location], storing the result addresses. */
suspend fun lookupAddresses(activity: MainActivity, geocoder: Geocoder, location: Location) =
    runCatching {
        // Geocoder failures and a null result, via !!, end up in the returned Result rather than
        // being thrown, and empty the addresses so no earlier location's address is used.
        activity.addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)!!
    }.onFailure { activity.addresses = emptyList() }
