package com.lornetro.qibladirection.models

/** A row of the salah screen: prayer name, its time and the edited alarm time. */
class PrayerTimingsModel(var prayerName: String, var prayerTime: String, var editedTime: String)
