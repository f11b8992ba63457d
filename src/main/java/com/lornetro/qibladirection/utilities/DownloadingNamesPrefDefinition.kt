/*
 * Koin definition lambda that builds a DownloadingNamesPref from the Context resolved from the
 * scope whenever Koin invokes it.
 */
package com.lornetro.qibladirection.utilities

import android.content.Context

import com.lornetro.qibladirection.DownloadingNamesPref

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DownloadingNamesPrefDefinition: Lambda<DownloadingNamesPref>(2), Function2<Scope, DefinitionParameters, DownloadingNamesPref> {
  /**
   * Fails at call time if the scope cannot resolve a Context.
   */
  override operator fun invoke(scope: Scope, params: DefinitionParameters): DownloadingNamesPref = DownloadingNamesPref(scope.get<Context>())
}
