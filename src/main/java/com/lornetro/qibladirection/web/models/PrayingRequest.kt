package com.lornetro.qibladirection.web.models

/** Sets a prayer's counters to the values sent (the app sends the old count plus one). */
class PrayingRequest {
    var inappropriateCounter: String? = null
    var prayedCounter: String? = null
    var prayerId: String? = null
    var userId: String? = null
}
