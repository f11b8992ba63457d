/*
 * Koin definition lambda that builds a LocationViewModel from the Application and a
 * DataRepository, both resolved from the scope on each invocation.
 */
package com.lornetro.qibladirection.utilities

import android.app.Application

import com.lornetro.qibladirection.repositories.DataRepository
import com.lornetro.qibladirection.viewmodels.LocationViewModel

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LocationViewModelDefinition: Lambda<LocationViewModel>(2), Function2<Scope, DefinitionParameters, LocationViewModel> {
  /**
   * Application comes first here, the reverse of GenericViewModelDefinition, because the argument
   * order follows LocationViewModel's own constructor.
   */
  override operator fun invoke(scope: Scope, params: DefinitionParameters): LocationViewModel = LocationViewModel(scope.get<Application>(),
      scope.get<DataRepository>())
}
