/*
 * Koin definition lambda that builds a UnZipUtil, a type from this same package, from the Context
 * resolved from the scope.
 */
package com.lornetro.qibladirection.utilities

import android.content.Context

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UnZipUtilDefinition: Lambda<UnZipUtil>(2), Function2<Scope, DefinitionParameters, UnZipUtil> {
  override operator fun invoke(scope: Scope, params: DefinitionParameters): UnZipUtil = UnZipUtil(scope.get<Context>())
}
