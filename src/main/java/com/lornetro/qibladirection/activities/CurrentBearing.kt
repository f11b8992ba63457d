/*
 * Suspends on the activity's bearing computation and returns its result unchanged.
 */
package com.lornetro.qibladirection.activities

suspend fun currentBearing(activity: MainActivity): Float {
    return activity.getBearing()
}
