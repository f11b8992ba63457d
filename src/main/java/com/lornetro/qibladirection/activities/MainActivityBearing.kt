package com.lornetro.qibladirection.activities

/** Current bearing held by the activity. */
fun MainActivity.bearing() = this.getBearing()
