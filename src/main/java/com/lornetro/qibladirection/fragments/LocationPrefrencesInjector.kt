/*
 * Calling this returns a LocationPrefrences resolved from the root scope of the component's Koin
 * instance. The stored qualifier and parameter factory are handed to that lookup.
 */
package com.lornetro.qibladirection.fragments

import android.content.ComponentCallbacks
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class LocationPrefrencesInjector(
    private val component: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> LocationPrefrences {
    override fun invoke(): LocationPrefrences =
        component.getKoin().scopeRegistry.rootScope.get(LocationPrefrences::class, qualifier, parameters)
}
