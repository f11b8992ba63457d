/*
 * Builds the AlarmSharedPrefrences singleton for Koin, resolving its one constructor argument from
 * the scope by type and ignoring definition parameters.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.prefrences.AlarmSharedPrefrences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AlarmSharedPrefrencesDefinition : Function2<Scope, DefinitionParameters, AlarmSharedPrefrences> {
	override fun invoke(_scope: Scope, _params: DefinitionParameters): AlarmSharedPrefrences = AlarmSharedPrefrences(
		_scope.get(),
	)
}
