package com.lornetro.qibladirection.web.models

import com.lornetro.qibladirection.models.Prayer

/** The prayer wall, ordered as the request's payersOrderBy asked. */
class AllPrayerResponse {
    var state: Boolean = false
    var prayers: ArrayList<Prayer> = ArrayList()
}
