/*
 * Builds the PrayerTimePrefrences singleton for Koin, giving it the single constructor argument
 * resolved from the scope by its declared type.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.prefrences.PrayerTimePrefrences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PrayerTimePrefrencesDefinition : Function2<Scope, DefinitionParameters, PrayerTimePrefrences> {
	override fun invoke(_scope: Scope, _params: DefinitionParameters): PrayerTimePrefrences =
		PrayerTimePrefrences(
			_scope.get(),
		)
}
