/*
 * Supplies a MoreFeaturesViewModel to Koin, filling its two constructor arguments with scope
 * lookups typed by each parameter; definition parameters are not read.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.viewmodels.MoreFeaturesViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MoreFeaturesViewModelFactory : Function2<Scope, DefinitionParameters, MoreFeaturesViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): MoreFeaturesViewModel {
        return MoreFeaturesViewModel(scope.get(), scope.get())
    }
}
