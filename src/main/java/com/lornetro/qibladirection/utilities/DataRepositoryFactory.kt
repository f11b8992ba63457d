/*
 * Builds a DataRepository for Koin with one scope lookup per constructor argument, so adding,
 * removing or reordering a constructor parameter means changing this call to match, and every type
 * needs a definition in the graph.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.repositories.DataRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DataRepositoryFactory : Function2<Scope, DefinitionParameters, DataRepository> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): DataRepository {
        // Each dependency is resolved by the type of the matching constructor parameter.
        return DataRepository(scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get())
    }
}
