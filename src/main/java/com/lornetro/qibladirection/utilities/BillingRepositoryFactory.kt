/*
 * Builds a BillingRepository for Koin by pulling its single constructor argument from the current
 * scope and ignoring any definition parameters passed in.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.billing.BillingRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BillingRepositoryFactory : Function2<Scope, DefinitionParameters, BillingRepository> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): BillingRepository {
        return BillingRepository(scope.get())
    }
}
