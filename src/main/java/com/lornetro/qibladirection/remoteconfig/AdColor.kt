package com.lornetro.qibladirection.remoteconfig

/** The tint of native ads, e.g. "#FF9800". */
class AdColor {
    var adColor: String = "#FF9800"
}
