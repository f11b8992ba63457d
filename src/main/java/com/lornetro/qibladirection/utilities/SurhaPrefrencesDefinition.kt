/*
 * Builds the SurhaPrefrences singleton for Koin, handing it the one constructor argument resolved
 * from the scope by its declared type.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.prefrences.SurhaPrefrences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SurhaPrefrencesDefinition : Function2<Scope, DefinitionParameters, SurhaPrefrences> {
	override fun invoke(_scope: Scope, _params: DefinitionParameters): SurhaPrefrences = SurhaPrefrences(
		_scope.get(),
	)
}
