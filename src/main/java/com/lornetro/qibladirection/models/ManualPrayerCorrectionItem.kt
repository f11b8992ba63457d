package com.lornetro.qibladirection.models

/** A prayer's manual time correction: its label and the correction in minutes. */
class ManualPrayerCorrectionItem(var correctionName: String, var correction: Int)
