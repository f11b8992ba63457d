/*
 * Creates the DataManager singleton and runs init() on it; the value init() returns becomes the
 * stored instance.
 */
package com.lornetro.qibladirection.utilities

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DataManagerDefinition : Function2<Scope, DefinitionParameters, DataManager> {
	override fun invoke(_scope: Scope, _params: DefinitionParameters): DataManager =
		DataManager(
			context = _scope.get(),
		).init()
}
