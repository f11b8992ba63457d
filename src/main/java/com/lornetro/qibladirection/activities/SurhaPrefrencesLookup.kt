/*
 * Retrieves SurhaPrefrences from Koin's root scope on each invocation rather than when the lookup
 * object is built.
 */
package com.lornetro.qibladirection.activities

import android.content.ComponentCallbacks
import com.lornetro.qibladirection.prefrences.SurhaPrefrences
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class SurhaPrefrencesLookup(
  private val component: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: (() -> ParametersHolder)?
) : () -> SurhaPrefrences {
  override operator fun invoke(): SurhaPrefrences {
    // Passes the qualifier and parameter factory straight to Koin, which selects and builds the
    // matching definition.
    return component.getKoin().scopeRegistry.rootScope.get(SurhaPrefrences::class, qualifier, parameters)
  }


}
