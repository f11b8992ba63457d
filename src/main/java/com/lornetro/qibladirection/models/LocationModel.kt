package com.lornetro.qibladirection.models

/** The saved location; lat and lng stay null until a location is stored. */
class LocationModel(var city: String? = null, var lat: Double? = null, var lng: Double? = null)
