/*
 * Builds the MediaPlayerManager singleton for Koin from the scope's context, so every injection
 * point shares one manager instance within the container.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.MediaPlayerManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MediaPlayerManagerDefinition : Function2<Scope, DefinitionParameters, MediaPlayerManager> {
	override fun invoke(_scope: Scope, _params: DefinitionParameters): MediaPlayerManager =
		MediaPlayerManager(
			context = _scope.get(),
		)
}
