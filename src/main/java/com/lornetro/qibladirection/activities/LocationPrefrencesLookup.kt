/*
 * Looks up LocationPrefrences in Koin's root scope each time it is invoked, deferring the lookup
 * until first use.
 */
package com.lornetro.qibladirection.activities

import android.content.ComponentCallbacks
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class LocationPrefrencesLookup(
  private val component: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: (() -> ParametersHolder)?
) : () -> LocationPrefrences {
  override operator fun invoke(): LocationPrefrences {
    // The qualifier and parameter factory are forwarded untouched, and a null parameters function
    // supplies no arguments.
    return component.getKoin().scopeRegistry.rootScope.get(LocationPrefrences::class, qualifier, parameters)
  }


}
