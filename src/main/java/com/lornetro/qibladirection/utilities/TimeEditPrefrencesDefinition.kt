/*
 * Builds the TimeEditPrefrences singleton for Koin, resolving its one constructor argument from
 * the scope; a missing binding fails at first injection.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.prefrences.TimeEditPrefrences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TimeEditPrefrencesDefinition : Function2<Scope, DefinitionParameters, TimeEditPrefrences> {
	override fun invoke(_scope: Scope, _params: DefinitionParameters): TimeEditPrefrences =
		TimeEditPrefrences(
			_scope.get(),
		)
}
