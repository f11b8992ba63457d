package com.lornetro.qibladirection.models

/**
 * One Quran tracker year row: for each month a JSON string of its days
 * (e.g. {"January":[{"date":1,"month":..,"year":..,"readayahs":0},...]}).
 */
class MonthsModel @JvmOverloads constructor(
    var year: Int = 0,
    var january: String? = null,
    var february: String? = null,
    var march: String? = null,
    var april: String? = null,
    var may: String? = null,
    var june: String? = null,
    var july: String? = null,
    var august: String? = null,
    var september: String? = null,
    var october: String? = null,
    var november: String? = null,
    var december: String? = null
)
