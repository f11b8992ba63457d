/*
 * Hands Koin whatever TinyDB.getInstance returns for a scope-resolved argument, so how instances
 * are created or shared is decided inside TinyDB.
 */
package com.lornetro.qibladirection.utilities

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TinyDBFactory : Function2<Scope, DefinitionParameters, TinyDB> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): TinyDB {
        return TinyDB.getInstance(scope.get())
    }
}
