package com.lornetro.qibladirection.models

import com.lornetro.qibladirection.ramazanModule.dateModel

/**
 * A cell of the Hijri calendar grid. It is the same cell as the Ramadan calendar's dateModel
 * (day, month number, month name, year, status "within"/"notWithin"/"current", event index).
 */
typealias DateAccessModel = dateModel
