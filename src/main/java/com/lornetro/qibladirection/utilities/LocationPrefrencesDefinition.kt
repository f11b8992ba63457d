/*
 * Builds the LocationPrefrences singleton for Koin, handing it the one constructor argument the
 * scope resolves from its declared parameter type.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.prefrences.LocationPrefrences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LocationPrefrencesDefinition : Function2<Scope, DefinitionParameters, LocationPrefrences> {
	override fun invoke(_scope: Scope, _params: DefinitionParameters): LocationPrefrences =
		LocationPrefrences(
			_scope.get(),
		)
}
