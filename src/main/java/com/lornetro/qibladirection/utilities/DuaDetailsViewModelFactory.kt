/*
 * Creates a DuaDetailsViewModel for Koin with two scope lookups, each resolved by the type of the
 * constructor argument it fills, in order.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.DuaDetailsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DuaDetailsViewModelFactory : Function2<Scope, DefinitionParameters, DuaDetailsViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): DuaDetailsViewModel {
        return DuaDetailsViewModel(scope.get(), scope.get())
    }
}
