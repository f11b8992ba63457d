package com.lornetro.qibladirection.activities

import com.lornetro.qibladirection.utilities.ExtFunctions

/** Shows "Failed to find Location" and offers the location settings if location is off. */
fun reportLocationFailure(activity: MainActivity) {
    activity.mainViewModel.location.value = "Failed to find Location"
    // The message is always set; settings are offered only when location services are off.
    if (!ExtFunctions.isLocationEnabled(activity)) {
        ExtFunctions.ShowLocationSettingDialog(activity)
    }
}
