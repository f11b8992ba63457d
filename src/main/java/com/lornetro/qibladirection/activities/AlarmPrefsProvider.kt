/*
 * Supplies AlarmSharedPrefrences as a zero-argument function that resolves it from the Koin root
 * scope on every call.
 */
package com.lornetro.qibladirection.activities

import android.content.ComponentCallbacks
import com.lornetro.qibladirection.prefrences.AlarmSharedPrefrences
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class AlarmPrefsProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> AlarmSharedPrefrences {
    override fun invoke(): AlarmSharedPrefrences {
        // The lookup goes through the Koin instance reached from the callbacks, using the stored
        // qualifier and parameters, and either may be null.
        return callbacks.getKoin().scopeRegistry.rootScope.get(
            AlarmSharedPrefrences::class, qualifier, parameters
        )
    }
}
