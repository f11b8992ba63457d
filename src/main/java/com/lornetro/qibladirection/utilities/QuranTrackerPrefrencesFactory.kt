/*
 * Gives Koin a QuranTrackerPrefrences instance built from a single dependency resolved out of the
 * scope by the constructor's parameter type.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.prefrences.QuranTrackerPrefrences

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object QuranTrackerPrefrencesFactory : Function2<Scope, DefinitionParameters, QuranTrackerPrefrences> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): QuranTrackerPrefrences {
        return QuranTrackerPrefrences(scope.get())
    }
}
