package com.lornetro.qibladirection.models

/** A prayer and the name of its adhan voice. */
class PrayerVoiceItem(var prayerName: String, var prayerVoice: String)
