/*
 * Koin definition lambda that builds a DateAdjustmentPrefrences from the Context resolved from the
 * scope each time Koin invokes it with a Scope and DefinitionParameters.
 */
package com.lornetro.qibladirection.utilities

import android.content.Context

import com.lornetro.qibladirection.prefrences.DateAdjustmentPrefrences

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DateAdjustmentPrefrencesDefinition: Lambda<DateAdjustmentPrefrences>(2), Function2<Scope, DefinitionParameters, DateAdjustmentPrefrences> {
  /**
   * scope.get fails at call time if no Context definition is registered in that scope.
   */
  override operator fun invoke(scope: Scope, params: DefinitionParameters): DateAdjustmentPrefrences = DateAdjustmentPrefrences(scope.get<Context>())
}
