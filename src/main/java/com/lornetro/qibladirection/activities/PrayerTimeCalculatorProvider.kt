/*
 * Supplies a PryaerTimeCalculator as a zero-argument function that resolves it from the Koin root
 * scope on every call.
 */
package com.lornetro.qibladirection.activities

import android.content.ComponentCallbacks
import com.lornetro.qibladirection.helper.PryaerTimeCalculator
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PrayerTimeCalculatorProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> PryaerTimeCalculator {
    override fun invoke(): PryaerTimeCalculator {
        // The qualifier and parameters given at construction are forwarded unchanged, and either
        // may be null.
        return callbacks.getKoin().scopeRegistry.rootScope.get(
            PryaerTimeCalculator::class, qualifier, parameters
        )
    }
}
