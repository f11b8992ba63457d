/*
 * Koin definition lambda that builds a SqliteDatabaseHandler from the Context resolved from the
 * scope each time Koin invokes it.
 */
package com.lornetro.qibladirection.utilities

import android.content.Context

import com.lornetro.qibladirection.database.SqliteDatabaseHandler

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SqliteDatabaseHandlerDefinition: Lambda<SqliteDatabaseHandler>(2), Function2<Scope, DefinitionParameters, SqliteDatabaseHandler> {
  /**
   * scope.get fails at call time if no Context definition is available.
   */
  override operator fun invoke(scope: Scope, params: DefinitionParameters): SqliteDatabaseHandler = SqliteDatabaseHandler(scope.get<Context>())
}
