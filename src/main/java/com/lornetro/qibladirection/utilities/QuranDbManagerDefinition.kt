/*
 * Builds the QuranDbManager singleton for Koin, using the context resolved from the scope;
 * definition parameters passed at injection are ignored.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.database.QuranDbManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object QuranDbManagerDefinition : Function2<Scope, DefinitionParameters, QuranDbManager> {
	override fun invoke(_scope: Scope, _params: DefinitionParameters): QuranDbManager =
		QuranDbManager(
			context = _scope.get(),
		)
}
