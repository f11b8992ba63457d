package com.lornetro.qibladirection.callbacklistener

import com.lornetro.qibladirection.models.Prayer

/** Actions on other users' prayer requests. */
interface PrayerClickListener {
    fun onReportClicked(position: Int, prayer: Prayer)
    fun onPrayClicked(position: Int, prayer: Prayer)
}
