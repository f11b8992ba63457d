/*
 * Builds the AlarmHelper singleton for Koin, filling its context and prefrences arguments from the
 * scope by their declared parameter types.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.helper.AlarmHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AlarmHelperDefinition : Function2<Scope, DefinitionParameters, AlarmHelper> {
	override fun invoke(_scope: Scope, _params: DefinitionParameters): AlarmHelper = AlarmHelper(
		context = _scope.get(),
		prefrences = _scope.get(),
	)
}
