/*
 * Builds the QiblaPrefrences singleton for Koin, passing the scope-resolved constructor argument
 * and ignoring any definition parameters supplied at injection.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.prefrences.QiblaPrefrences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object QiblaPrefrencesDefinition : Function2<Scope, DefinitionParameters, QiblaPrefrences> {
	override fun invoke(_scope: Scope, _params: DefinitionParameters): QiblaPrefrences =
		QiblaPrefrences(
			_scope.get(),
		)
}
