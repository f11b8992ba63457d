package com.lornetro.qibladirection.models

/** A detected location whose city differs from the saved one. */
class NewLocationModel(
    var newCity: String?,
    var oldCity: String?,
    var country: String?,
    var lat: Double,
    var lng: Double
)
