/*
 * Supplies Koin with a BillingViewModel whose one constructor dependency is looked up in the
 * calling scope by its expected type; definition parameters go unused.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.billing.BillingViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BillingViewModelFactory : Function2<Scope, DefinitionParameters, BillingViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): BillingViewModel {
        return  BillingViewModel(scope.get())
    }
}
