package com.lornetro.qibladirection.activities

/**
 * No-op callback for places that need a () -> Unit but have nothing to do.
 */
object OnCreateEmptyAction : () -> Unit {
    // Intentionally does nothing.
    override fun invoke() {}
}
