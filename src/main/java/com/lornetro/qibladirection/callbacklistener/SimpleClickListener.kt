/*
 * Reports the position of a clicked list row to its host.
 */
package com.lornetro.qibladirection.callbacklistener

interface SimpleClickListener {
    fun onItemClicked(position: Int)
}
