/*
 * Builds a SalatTrackerDatabase for Koin with its one constructor argument looked up in the scope
 * by type; parameters passed to the definition are ignored.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.database.SalatTrackerDatabase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SalatTrackerDatabaseFactory : Function2<Scope, DefinitionParameters, SalatTrackerDatabase> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): SalatTrackerDatabase {
        return SalatTrackerDatabase(scope.get())
    }
}
