/*
 * Builds the DuaDbManager singleton for Koin, taking its context from the scope when the manager
 * is first requested.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.database.DuaDbManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DuaDbManagerDefinition : Function2<Scope, DefinitionParameters, DuaDbManager> {
	override fun invoke(_scope: Scope, _params: DefinitionParameters): DuaDbManager = DuaDbManager(
		context = _scope.get(),
	)
}
