/*
 * JSON body for prayers/delete; Gson writes the field names as the JSON keys.
 */
package com.lornetro.qibladirection.web.models

class DeletePrayerRequest {
    var prayer_id: String? = null
    var userId: String? = null
}
