package com.lornetro.qibladirection.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lornetro.qibladirection.repositories.DataRepository

/** The Hijri calendar screens' view model; they read the repository through it. */
class CalanderViewModel(val repository: DataRepository, app: Application) : AndroidViewModel(app)
