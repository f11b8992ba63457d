package com.lornetro.qibladirection.remoteconfig

/** Remote settings of the premium screen. */
class PremiumScreenData {
    var showSubscriptionScreen: Boolean = false
}
