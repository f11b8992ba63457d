/*
 * Gets a LocationViewModel through the fragment's Koin instance. The qualifier, saved-state bundle
 * factory and parameters are optional. The owner comes from ownerProducer, and that owner decides
 * which store keeps the view model and therefore who shares it.
 */
package com.lornetro.qibladirection.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lornetro.qibladirection.viewmodels.LocationViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

fun Fragment.provideLocationViewModel(
    qualifier: Qualifier? = null,
    state: (() -> Bundle)? = null,
    ownerProducer: () -> ViewModelOwner,
    parameters: (() -> ParametersHolder)? = null,
): LocationViewModel = getKoin().getViewModel(
    qualifier,
    state,
    ownerProducer,
    LocationViewModel::class,
    parameters,
)
