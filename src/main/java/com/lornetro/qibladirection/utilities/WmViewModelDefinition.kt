/*
 * Koin definition lambda that builds a WmViewModel from the Application and a SurhaPrefrences
 * instance, both resolved from the scope.
 */
package com.lornetro.qibladirection.utilities

import android.app.Application

import com.lornetro.qibladirection.prefrences.SurhaPrefrences
import com.lornetro.qibladirection.viewmodels.WmViewModel

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WmViewModelDefinition: Lambda<WmViewModel>(2), Function2<Scope, DefinitionParameters, WmViewModel> {
  /**
   * Argument order follows WmViewModel's constructor, and SurhaPrefrences must have its own
   * definition registered.
   */
  override operator fun invoke(scope: Scope, params: DefinitionParameters): WmViewModel = WmViewModel(scope.get<Application>(),
      scope.get<SurhaPrefrences>())
}
