/*
 * Koin definition lambda that builds a QuranTrackerDatabase from the Context resolved from the
 * scope each time it is invoked.
 */
package com.lornetro.qibladirection.utilities

import android.content.Context

import com.lornetro.qibladirection.database.QuranTrackerDatabase

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object QuranTrackerDatabaseDefinition: Lambda<QuranTrackerDatabase>(2), Function2<Scope, DefinitionParameters, QuranTrackerDatabase> {
  /**
   * Fails at call time if the scope holds no Context definition.
   */
  override operator fun invoke(scope: Scope, params: DefinitionParameters): QuranTrackerDatabase = QuranTrackerDatabase(scope.get<Context>())
}
