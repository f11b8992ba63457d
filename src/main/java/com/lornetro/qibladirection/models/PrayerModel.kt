package com.lornetro.qibladirection.models

/** A prayer on the dashboard salah card. */
data class PrayerModel(
    var bg: Int,
    var pryerIcon: Int,
    var prayerName: String,
    var prayerTime: String,
    var isSalahTimePassed: Boolean
)
