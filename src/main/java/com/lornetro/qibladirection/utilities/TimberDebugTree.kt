package com.lornetro.qibladirection.utilities

import timber.log.Timber

/** Debug tree whose tags also carry the calling line, e.g. "MainActivity:120". */
class TimberDebugTree : Timber.DebugTree() {
    override fun createStackElementTag(element: StackTraceElement): String =
        "${super.createStackElementTag(element)}:${element.lineNumber}"
}
