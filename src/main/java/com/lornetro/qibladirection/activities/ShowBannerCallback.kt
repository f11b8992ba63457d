/*
 * A callback that does nothing when invoked and returns Unit.
 */
package com.lornetro.qibladirection.activities

internal object ShowBannerCallback : () -> Unit {
    override fun invoke() {
    }


}
