/*
 * Koin definition lambda that builds a SplashViewModel from the Application and a DataRepository,
 * both resolved from the scope on each invocation.
 */
package com.lornetro.qibladirection.utilities

import android.app.Application

import com.lornetro.qibladirection.repositories.DataRepository
import com.lornetro.qibladirection.viewmodels.SplashViewModel

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SplashViewModelDefinition: Lambda<SplashViewModel>(2), Function2<Scope, DefinitionParameters, SplashViewModel> {
  /**
   * Application comes first, following SplashViewModel's constructor; either lookup fails if its
   * type has no definition.
   */
  override operator fun invoke(scope: Scope, params: DefinitionParameters): SplashViewModel = SplashViewModel(scope.get<Application>(),
      scope.get<DataRepository>())
}
