/*
 * Builds the CompasDailPrefrences singleton for Koin, passing the one constructor argument that
 * the scope resolves from its inferred parameter type.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.prefrences.CompasDailPrefrences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CompasDailPrefrencesDefinition : Function2<Scope, DefinitionParameters, CompasDailPrefrences> {
	override fun invoke(_scope: Scope, _params: DefinitionParameters): CompasDailPrefrences =
		CompasDailPrefrences(
			_scope.get(),
		)
}
