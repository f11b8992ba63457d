package com.lornetro.qibladirection.utilities

import android.content.Context

/** Registered as a Koin single; no caller uses a member yet. */
class UnZipUtil(private val context: Context)
