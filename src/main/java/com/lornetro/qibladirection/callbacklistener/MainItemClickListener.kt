package com.lornetro.qibladirection.callbacklistener

import android.content.Intent

/** Dashboard rows hand the screen to open to their host, which starts it. */
interface MainItemClickListener {
    fun onItemClicked(intent: Intent)
}
