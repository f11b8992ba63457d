/*
 * Koin definition lambda that builds a LoginViewModel from the scope's Application and a
 * WebRepository that it constructs directly on every call.
 */
package com.lornetro.qibladirection.utilities

import android.app.Application

import com.lornetro.qibladirection.viewmodels.LoginViewModel
import com.lornetro.qibladirection.web.repository.WebRepository

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoginViewModelDefinition: Lambda<LoginViewModel>(2), Function2<Scope, DefinitionParameters, LoginViewModel> {
  /**
   * Only the Application is looked up in the scope, so only that type needs a registered
   * definition.
   */
  override operator fun invoke(scope: Scope, params: DefinitionParameters): LoginViewModel = LoginViewModel(scope.get<Application>(),
      WebRepository())
}
