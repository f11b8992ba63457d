/*
 * Sets the location LiveData to the name, or the set-location text when it is null or empty.
 */
package com.lornetro.qibladirection.activities

import com.lornetro.qibladirection.R

suspend fun updateCityLabel(activity: MainActivity, s: String?) {
    if (s == null || s.isEmpty()) activity.mainViewModel.location.value = activity.getString(R.string.set_location) else activity.mainViewModel.location.value = s
}
