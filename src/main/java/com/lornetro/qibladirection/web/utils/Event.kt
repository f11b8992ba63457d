package com.lornetro.qibladirection.web.utils

/**
 * Wraps a LiveData value so that it is handled once: getContentIfNotHandled returns it the first
 * time and null afterwards; peekContent always returns it.
 */
open class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }

    fun peekContent(): T = content
}
