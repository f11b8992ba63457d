/*
 * On every invocation it gets a DataManager from Koin's root scope. The lookup uses the qualifier
 * and optional parameters supplied when the object was created.
 */
package com.lornetro.qibladirection.fragments

import android.content.ComponentCallbacks
import com.lornetro.qibladirection.utilities.DataManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class DataManagerInjector(
    private val component: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> DataManager {
    override fun invoke(): DataManager =
        component.getKoin().scopeRegistry.rootScope.get(DataManager::class, qualifier, parameters)
}
