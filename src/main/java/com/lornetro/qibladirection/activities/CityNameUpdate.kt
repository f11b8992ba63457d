package com.lornetro.qibladirection.activities

import kotlin.jvm.internal.Ref

/** Publishes the newly-found [city] name to the view model's location. */
fun publishCityName(activity: MainActivity, city: Ref.ObjectRef<String>) {
    // Copies the ref's current string; later changes to the ref are not published.
    activity.mainViewModel.location.value = city.element
}
