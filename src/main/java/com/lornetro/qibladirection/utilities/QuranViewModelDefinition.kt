/*
 * Koin definition lambda that builds a QuranViewModel from seven dependencies, all resolved from
 * the scope, so each of their definitions must be registered before a QuranViewModel is requested.
 */
package com.lornetro.qibladirection.utilities

import com.lornetro.qibladirection.MediaPlayerManager
import com.lornetro.qibladirection.database.JuzDataManager
import com.lornetro.qibladirection.database.QuranDbManager
import com.lornetro.qibladirection.helper.FontManager
import com.lornetro.qibladirection.prefrences.SurhaPrefrences
import com.lornetro.qibladirection.repositories.DataRepository
import com.lornetro.qibladirection.viewmodels.QuranViewModel

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object QuranViewModelDefinition: Lambda<QuranViewModel>(2), Function2<Scope, DefinitionParameters, QuranViewModel> {
  /**
   * Lookups run left to right in the constructor's order; DataManager is this package's own type,
   * and the first type that cannot be resolved stops the whole construction.
   */
  override operator fun invoke(scope: Scope, params: DefinitionParameters): QuranViewModel = QuranViewModel(scope.get<DataRepository>(),
      scope.get<SurhaPrefrences>(), scope.get<JuzDataManager>(), scope.get<FontManager>(), scope.get<QuranDbManager>(),
      scope.get<DataManager>(), scope.get<MediaPlayerManager>())
}
