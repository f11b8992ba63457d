/*
 * Looks up a DBManager in Koin's root scope whenever it is invoked, using the qualifier and
 * optional parameter factory given at construction.
 */
package com.lornetro.qibladirection.fragments

import android.content.ComponentCallbacks
import com.lornetro.qibladirection.helper.DBManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class DBManagerInjector(
    private val component: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> DBManager {
    override fun invoke(): DBManager =
        component.getKoin().scopeRegistry.rootScope.get(DBManager::class, qualifier, parameters)
}
