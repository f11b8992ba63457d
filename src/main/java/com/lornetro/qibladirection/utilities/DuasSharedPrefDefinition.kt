/*
 * Builds the DuasSharedPref singleton for Koin, passing the one constructor argument the scope
 * resolves by type and ignoring definition parameters.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.prefrences.DuasSharedPref
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DuasSharedPrefDefinition : Function2<Scope, DefinitionParameters, DuasSharedPref> {
	override fun invoke(_scope: Scope, _params: DefinitionParameters): DuasSharedPref = DuasSharedPref(
		_scope.get(),
	)
}
