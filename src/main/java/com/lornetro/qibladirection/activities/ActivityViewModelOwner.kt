/*
 * Builds a Koin ViewModelOwner on each call, with the one activity acting as both store and state
 * owner.
 */
package com.lornetro.qibladirection.activities

import androidx.activity.ComponentActivity
import org.koin.androidx.viewmodel.ViewModelOwner

class ActivityViewModelOwner(private val activity: ComponentActivity) :
    () -> ViewModelOwner {
    override operator fun invoke(): ViewModelOwner = ViewModelOwner.from(activity,
            activity)


}
