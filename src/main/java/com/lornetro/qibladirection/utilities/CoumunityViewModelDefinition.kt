/*
 * Koin definition lambda that builds a CoumunityViewModel from the Application resolved from the
 * Koin scope and a WebRepository that it creates itself each time it is invoked.
 */
package com.lornetro.qibladirection.utilities

import android.app.Application

import com.lornetro.qibladirection.viewmodels.CoumunityViewModel
import com.lornetro.qibladirection.web.repository.WebRepository

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CoumunityViewModelDefinition: Lambda<CoumunityViewModel>(2), Function2<Scope, DefinitionParameters, CoumunityViewModel> {
  /**
   * The Application lookup fails at call time if the scope has no Application definition; the
   * WebRepository never comes from the scope.
   */
  override operator fun invoke(scope: Scope, params: DefinitionParameters): CoumunityViewModel = CoumunityViewModel(scope.get<Application>(),
      WebRepository())
}
