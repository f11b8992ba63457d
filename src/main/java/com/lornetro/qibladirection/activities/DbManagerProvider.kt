/*
 * Supplies a DBManager as a zero-argument function that resolves it from the Koin root scope on
 * every call.
 */
package com.lornetro.qibladirection.activities

import android.content.ComponentCallbacks
import com.lornetro.qibladirection.helper.DBManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DbManagerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> DBManager {
    override fun invoke(): DBManager {
        // The qualifier and parameters given at construction are forwarded unchanged, and either
        // may be null.
        return callbacks.getKoin().scopeRegistry.rootScope.get(
            DBManager::class, qualifier, parameters
        )
    }
}
