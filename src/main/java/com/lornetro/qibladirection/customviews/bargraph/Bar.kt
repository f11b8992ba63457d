package com.lornetro.qibladirection.customviews.bargraph

import android.graphics.Color

/** One bar of a BarGraph: its label, colour and value. */
class Bar {
    var color: Int = Color.GRAY
    var name: String = ""
    var value: Int = 0
}
