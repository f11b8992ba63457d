/*
 * A callback whose invoke has an empty body and returns Unit.
 */
package com.lornetro.qibladirection.activities

internal object ShowNativeCallback : () -> Unit {
    override fun invoke() {
    }


}
