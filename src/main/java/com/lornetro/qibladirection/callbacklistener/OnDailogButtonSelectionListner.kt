package com.lornetro.qibladirection.callbacklistener

/** Result of a single-choice dialog: its title, the chosen index and whether it was confirmed. */
interface OnDailogButtonSelectionListner {
    fun onDailogButtonSelectionListner(title: String, savedIndex: Int, selection: Boolean)
}
