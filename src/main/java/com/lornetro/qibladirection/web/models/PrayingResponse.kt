package com.lornetro.qibladirection.web.models

/** Answer to pray, report, delete and move-to-top: state true when the server applied it. */
class PrayingResponse {
    var state: Boolean? = null
}
