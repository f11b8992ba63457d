/*
 * Koin definition lambda that builds a GenericViewModel from a DataRepository and the Application,
 * both resolved from the scope.
 */
package com.lornetro.qibladirection.utilities

import android.app.Application

import com.lornetro.qibladirection.repositories.DataRepository
import com.lornetro.qibladirection.viewmodels.GenericViewModel

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GenericViewModelDefinition: Lambda<GenericViewModel>(2), Function2<Scope, DefinitionParameters, GenericViewModel> {
  /**
   * Arguments follow the constructor's order, repository first and Application second; both types
   * must be registered in the scope.
   */
  override operator fun invoke(scope: Scope, params: DefinitionParameters): GenericViewModel = GenericViewModel(scope.get<DataRepository>(),
      scope.get<Application>())
}
