/*
 * Creates the FontManager singleton from the scope's context and calls init() once, keeping the
 * FontManager that call returns as the shared instance.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.helper.FontManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FontManagerDefinition : Function2<Scope, DefinitionParameters, FontManager> {
	override fun invoke(_scope: Scope, _params: DefinitionParameters): FontManager = FontManager(
		context = _scope.get(),
	).init()
}
