/*
 * Gives Koin a DateConverter built from one dependency resolved out of the scope by the
 * constructor's parameter type; definition parameters are ignored.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.helper.DateConverter

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DateConverterFactory : Function2<Scope, DefinitionParameters, DateConverter> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): DateConverter {
        return DateConverter(scope.get())
    }
}
