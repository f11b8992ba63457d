/*
 * Supplies Koin with a DBManager built around the context resolved from the scope; the definition
 * parameters are not used.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.helper.DBManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DBManagerDefinition : Function2<Scope, DefinitionParameters, DBManager> {
	override fun invoke(_scope: Scope, _params: DefinitionParameters): DBManager = DBManager(
		context = _scope.get(),
	)
}
