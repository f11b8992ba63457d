/*
 * Builds the two web-backed view models, handing each the application and the shared
 * WebRepository. Any other requested class makes it throw.
 */
package com.lornetro.qibladirection.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lornetro.qibladirection.web.repository.WebRepository

/**
 * The `as T` casts cannot be checked at runtime because of type erasure.
 */
@Suppress("UNCHECKED_CAST")
class ViewModelProviderFactory(
    val app: Application,
    val webRepository: WebRepository
): ViewModelProvider.Factory{

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This check passes when the requested class is CoumunityViewModel or one of its
        // supertypes. For example, asking for ViewModel itself returns a CoumunityViewModel.
        if(modelClass.isAssignableFrom(CoumunityViewModel::class.java)){
            return CoumunityViewModel(app,webRepository) as T
        }
        if(modelClass.isAssignableFrom(LoginViewModel::class.java)){
            return LoginViewModel(app,webRepository) as T
        }
        // Reached for any class that neither check accepts.
        throw IllegalArgumentException("Unknown class name")
    }

}
