/*
 * Builds the JuzDataManager singleton for Koin, resolving its context from the scope the first
 * time the manager is injected.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.database.JuzDataManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object JuzDataManagerDefinition : Function2<Scope, DefinitionParameters, JuzDataManager> {
	override fun invoke(_scope: Scope, _params: DefinitionParameters): JuzDataManager = JuzDataManager(
		context = _scope.get(),
	)
}
