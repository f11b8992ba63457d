package com.lornetro.qibladirection.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lornetro.qibladirection.prefrences.SurhaPrefrences

/** The workers' view model over the Quran preferences. */
class WmViewModel(app: Application, val surhaPrefrences: SurhaPrefrences) : AndroidViewModel(app)
