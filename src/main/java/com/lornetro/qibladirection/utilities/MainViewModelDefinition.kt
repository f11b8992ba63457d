/*
 * Koin definition lambda that builds a MainViewModel from a DataRepository and the Application,
 * both resolved from the scope.
 */
package com.lornetro.qibladirection.utilities

import android.app.Application

import com.lornetro.qibladirection.repositories.DataRepository
import com.lornetro.qibladirection.viewmodels.MainViewModel

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MainViewModelDefinition: Lambda<MainViewModel>(2), Function2<Scope, DefinitionParameters, MainViewModel> {
  /**
   * The repository comes first, matching MainViewModel's constructor; a missing definition for
   * either type fails the request.
   */
  override operator fun invoke(scope: Scope, params: DefinitionParameters): MainViewModel = MainViewModel(scope.get<DataRepository>(),
      scope.get<Application>())
}
