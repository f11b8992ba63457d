/*
 * Koin definition lambda that builds a NinetyNineNameVModel from a DataRepository and the
 * Application, both resolved from the scope whenever Koin invokes it.
 */
package com.lornetro.qibladirection.utilities

import android.app.Application

import com.lornetro.qibladirection.repositories.DataRepository
import com.lornetro.qibladirection.viewmodels.NinetyNineNameVModel

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NinetyNineNameVModelDefinition: Lambda<NinetyNineNameVModel>(2), Function2<Scope, DefinitionParameters, NinetyNineNameVModel> {
  /**
   * Argument order follows the NinetyNineNameVModel constructor, with the repository before the
   * Application.
   */
  override operator fun invoke(scope: Scope, params: DefinitionParameters): NinetyNineNameVModel = NinetyNineNameVModel(scope.get<DataRepository>(),
      scope.get<Application>())
}
