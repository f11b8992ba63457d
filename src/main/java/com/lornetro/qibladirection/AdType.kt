/*
 * Names the ad network and format passed with AdListener2 callbacks.
 */
package com.lornetro.qibladirection

enum class AdType{
    ADMOB_BANNER,
    ADMOB_NATIVE,
    ADMOB_INTERSTITIAL,
    FACEBOOK_NATIVE,
    FACEBOOK_INTERSTITIAL,
}
