package com.lornetro.qibladirection.web.models

/** A new prayer request; location_status "1" hides the poster's location on the wall. */
class PostPrayerRequest {
    var userId: String? = null
    var content: String? = null
    var location_status: String? = null
    var device_date_time: String? = null
}
