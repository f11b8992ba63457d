package com.lornetro.qibladirection

import android.content.Context

/**
 * The app's one shared player holder (a Koin single), handed to DataRepository, QuranViewModel and
 * NinetyNineNameVModel; the screens that play recitation and the names add the calls they make.
 */
class MediaPlayerManager(val context: Context)
