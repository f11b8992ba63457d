/*
 * Shows Material snackbars with fixed background tints. Errors default to the long duration and
 * successes to the short one, and any Snackbar length can be passed instead.
 */
package com.lornetro.qibladirection.utilities

import android.graphics.Color
import android.view.View
import com.google.android.material.snackbar.Snackbar

fun View.errorSnack(message: String, length: Int = Snackbar.LENGTH_LONG) {
    Snackbar.make(this, message, length).setBackgroundTint(Color.rgb(176, 0, 32)).show()
}

fun View.successSnack(message: String, length: Int = Snackbar.LENGTH_SHORT) {
    Snackbar.make(this, message, length).setBackgroundTint(Color.rgb(11, 110, 79)).show()
}
