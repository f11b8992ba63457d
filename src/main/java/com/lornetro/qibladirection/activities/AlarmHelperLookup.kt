/*
 * Fetches AlarmHelper from Koin's root scope only when invoked, not when constructed.
 */
package com.lornetro.qibladirection.activities

import android.content.ComponentCallbacks
import com.lornetro.qibladirection.helper.AlarmHelper
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class AlarmHelperLookup(
  private val component: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: (() -> ParametersHolder)?
) : () -> AlarmHelper {
  override operator fun invoke(): AlarmHelper {
    // Qualifier and parameters pass through as given, so a null qualifier looks up the unqualified
    // AlarmHelper definition.
    return component.getKoin().scopeRegistry.rootScope.get(AlarmHelper::class, qualifier, parameters)
  }


}
