package com.lornetro.qibladirection.activities

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.lornetro.qibladirection.viewmodels.LocationViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Gets LocationViewModel through Koin from the store that owner supplies, so the owner, not
 * activity, decides its scope. Qualifier, state and parameters pass through unchanged.
 */
class LocationViewModelLookup(
  private val activity: ComponentActivity,
  private val qualifier: Qualifier?,
  private val state: (() -> Bundle)?,
  private val owner: () -> ViewModelOwner,
  private val parameters: (() -> ParametersHolder)?
) : () -> LocationViewModel {
  override operator fun invoke(): LocationViewModel {
    return activity.getKoin().getViewModel(
      qualifier = qualifier,
      state = state,
      owner = owner,
      clazz = LocationViewModel::class,
      parameters = parameters
    )
  }


}
