/*
 * Invoking this factory looks up a MainViewModel in the Koin container of the given activity. It
 * forwards the optional qualifier, saved-state supplier, owner supplier and parameters supplier to
 * that lookup. Because the class is itself a `() -> MainViewModel` function, it can be passed
 * wherever such a supplier is accepted.
 */
package com.lornetro.qibladirection.activities

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.lornetro.qibladirection.viewmodels.MainViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Resolves the [MainViewModel] for [activity] through Koin. */
class MainViewModelFactory(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val state: (() -> Bundle)?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> ParametersHolder)?,
) : () -> MainViewModel {
    /**
     * Nothing is cached here, so each call asks Koin again, and the lambdas are handed over
     * without being called.
     */
    override fun invoke(): MainViewModel =
        activity.getKoin().getViewModel(qualifier, state, owner, MainViewModel::class, parameters)
}
