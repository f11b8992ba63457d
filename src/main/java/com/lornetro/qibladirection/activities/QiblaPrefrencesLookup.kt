/*
 * Resolves QiblaPrefrences from Koin's root scope when invoked, so construction itself does no
 * dependency lookup.
 */
package com.lornetro.qibladirection.activities

import android.content.ComponentCallbacks
import com.lornetro.qibladirection.prefrences.QiblaPrefrences
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class QiblaPrefrencesLookup(
  private val component: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: (() -> ParametersHolder)?
) : () -> QiblaPrefrences {
  override operator fun invoke(): QiblaPrefrences {
    // The qualifier picks among QiblaPrefrences definitions, and the optional parameters function
    // supplies constructor arguments.
    return component.getKoin().scopeRegistry.rootScope.get(QiblaPrefrences::class,
        qualifier, parameters)
  }


}
