package com.lornetro.qibladirection.web.models

/** Asks for the prayer wall; payersOrderBy "0" = most recent first, "1" = most prayed first. */
class PrayerRequestModel {
    var payersOrderBy: String? = null
}
