/*
 * Creates a QuranDBHelper for Koin from one scope lookup whose type is inferred from the
 * constructor; definition parameters go unused.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.database.QuranDBHelper

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object QuranDBHelperFactory : Function2<Scope, DefinitionParameters, QuranDBHelper> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): QuranDBHelper {
        return QuranDBHelper(scope.get())
    }
}
