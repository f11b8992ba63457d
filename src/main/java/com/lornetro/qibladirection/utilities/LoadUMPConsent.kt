package com.lornetro.qibladirection.utilities

import android.app.Activity
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/**
 * Asks Google's consent SDK for the current consent state and shows its form when one is required;
 * onDone runs once the form is dismissed, not needed, or the update fails.
 */
fun loadUMPConsent(activity: Activity, onDone: () -> Unit) {
    val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
    consentInformation.requestConsentInfoUpdate(activity, ConsentRequestParameters.Builder().build(), {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { onDone() }
    }, { onDone() })
}
