/*
 * Delivers location fixes only while it has active observers. onActive sets the value from the
 * last known fix, then starts high-accuracy updates every 10 seconds on the main looper.
 * onInactive removes that same callback, so updates stop once nothing is observing.
 */
package com.lornetro.qibladirection.viewmodels

import android.annotation.SuppressLint
import android.app.Application
import android.location.Location
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

/**
 * The device's location while observed: the last known fix, then the fused provider's updates.
 */
class LocationLiveData(application: Application) : MutableLiveData<Location>() {

    private val client = LocationServices.getFusedLocationProviderClient(application)

    private val callback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            // A result without a last location is ignored, so the previous value stays.
            result.lastLocation?.let { value = it }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onActive() {
        super.onActive()
        // Failures while starting, such as a missing location permission, are swallowed and the
        // value stays as it was.
        runCatching {
            client.lastLocation.addOnSuccessListener { it?.let { fix -> value = fix } }
            client.requestLocationUpdates(
                LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10_000L).build(),
                callback, Looper.getMainLooper()
            )
        }
    }

    override fun onInactive() {
        super.onInactive()
        client.removeLocationUpdates(callback)
    }
}
