package com.lornetro.qibladirection.activities

import androidx.activity.ComponentActivity
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Wraps the activity as a Koin ViewModelOwner, passing the same activity for both arguments of
 * from on each call.
 */
class SalahViewModelOwnerProvider(private val activity: ComponentActivity) :
    () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        return ViewModelOwner.Companion.from(
            activity,
            activity
        )
    }
}
