/*
 * JSON body for prayers/top: the prayer, the user and the device's local time.
 */
package com.lornetro.qibladirection.web.models

class MoveToTopRequest {
    var prayer_id: String? = null
    var userId: String? = null
    var device_date_time: String? = null
}
