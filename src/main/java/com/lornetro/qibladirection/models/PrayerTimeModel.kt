package com.lornetro.qibladirection.models

/** Automatic prayer-time settings; corrections are minutes for Fajr, Sunrise, Zuhar, Asar, Maghrib, Isha. */
class PrayerTimeModel(
    var juristicIndex: Int,
    var conventionNumber: Int,
    var conventionPosition: Int,
    var corrections: IntArray
)
