/*
 * Reports through a listener whether location is on, and asks the user to turn it on when it is
 * off. turnGPSOn first checks the GPS provider itself and answers true without calling Play
 * services. Otherwise it asks the settings client to check a high-accuracy request. When that
 * check fails in a way the user can resolve, control passes to the system dialog, and its answer
 * goes to the activity rather than to the listener.
 */
package com.lornetro.qibladirection.utilities

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.location.LocationManager
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority

private const val GPS_REQUEST = 101

/**
 * Asks Play services to switch location on. When it is off, the system dialog opens with request
 * code 101, which the calling activities handle in onActivityResult.
 */
class LocationUtil(private val activity: Activity) {

    fun turnGPSOn(listener: OnLocationOnListener?) {
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked here. When it is on, the listener gets true at once and
        // no settings request is sent.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            listener?.locationStatus(true)
            return
        }
        val request = LocationSettingsRequest.Builder()
            .addLocationRequest(LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10_000L).build())
            .setAlwaysShow(true)
            .build()
        // The listeners are bound to the activity, so Play services drops them when the activity
        // stops. After a resolvable failure the listener hears nothing, because the outcome
        // reaches only the activity.
        LocationServices.getSettingsClient(activity).checkLocationSettings(request)
            .addOnSuccessListener(activity) { listener?.locationStatus(true) }
            .addOnFailureListener(activity) { e ->
                if ((e as? ApiException)?.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        (e as ResolvableApiException).startResolutionForResult(activity, GPS_REQUEST)
                    } catch (sie: IntentSender.SendIntentException) {
                        // If the dialog cannot be launched, the listener gets false, the same as
                        // for any other failure.
                        listener?.locationStatus(false)
                    }
                } else {
                    listener?.locationStatus(false)
                }
            }
    }

    interface OnLocationOnListener {
        fun locationStatus(isLocationOn: Boolean)
    }
}
