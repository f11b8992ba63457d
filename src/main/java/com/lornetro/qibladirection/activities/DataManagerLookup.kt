/*
 * Resolves DataManager from Koin's root scope at invoke time rather than at construction.
 */
package com.lornetro.qibladirection.activities

import android.content.ComponentCallbacks
import com.lornetro.qibladirection.utilities.DataManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class DataManagerLookup(
  private val component: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: (() -> ParametersHolder)?
) : () -> DataManager {
  override operator fun invoke(): DataManager {
    // Each call repeats the lookup, so whether instances are shared depends on how DataManager is
    // declared in Koin.
    return component.getKoin().scopeRegistry.rootScope.get(DataManager::class, qualifier, parameters)
  }


}
