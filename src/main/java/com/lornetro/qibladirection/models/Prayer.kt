package com.lornetro.qibladirection.models

/** A community prayer request as the server sends it. location_status "1" hides the location. */
class Prayer {
    var prayerId: String? = null
    var userId: String? = null
    var userName: String? = null
    var content: String? = null
    var location: String? = null
    var location_status: String? = null
    var datePosted: String? = null
    var status: String? = null
    var prayedCounter: String? = null
    var inappropriate_counter: String? = null
}
