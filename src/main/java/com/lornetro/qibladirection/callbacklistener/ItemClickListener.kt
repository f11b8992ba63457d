/*
 * Callbacks for a tapped or long-pressed row, with argument order differing.
 */
package com.lornetro.qibladirection.callbacklistener

interface ItemClickListener {
    fun onItemClick(position: Int, type: Int)
    fun onLongClick(type: Int, pos: Int)
}
