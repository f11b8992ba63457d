/*
 * Makes the host activity the view model owner; requireActivity throws when the fragment is
 * detached.
 */
package com.lornetro.qibladirection.fragments

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

fun Fragment.provideActivityViewModelOwner(): ViewModelOwner =
    ViewModelOwner.from(requireActivity(), requireActivity())
