package com.lornetro.qibladirection.callbacklistener

import com.lornetro.qibladirection.models.Prayer
import com.lornetro.qibladirection.web.models.MoveToTopRequest

/** Actions on the user's own prayer requests. */
interface PrayItemClicklistener {
    fun moveTopClicked(item: MoveToTopRequest)
    fun onShareClicked(prayer: Prayer)
    fun onDelete(prayer: Prayer, pos: Int)
}
