/*
 * Creates a CalanderViewModel for Koin, resolving both constructor arguments from the scope in
 * declaration order, with each lookup typed by the parameter it fills.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.viewmodels.CalanderViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CalanderViewModelFactory : Function2<Scope, DefinitionParameters, CalanderViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): CalanderViewModel {
        return CalanderViewModel(scope.get(), scope.get())
    }
}
