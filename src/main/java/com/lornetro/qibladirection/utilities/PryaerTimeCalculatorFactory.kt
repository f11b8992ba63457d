/*
 * Builds a PryaerTimeCalculator for Koin from two dependencies resolved by type out of the calling
 * scope, ignoring the definition parameters entirely.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.helper.PryaerTimeCalculator

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PryaerTimeCalculatorFactory : Function2<Scope, DefinitionParameters, PryaerTimeCalculator> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): PryaerTimeCalculator {
         return PryaerTimeCalculator(scope.get(), scope.get())
    }
}
