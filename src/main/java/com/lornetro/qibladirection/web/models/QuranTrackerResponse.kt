package com.lornetro.qibladirection.web.models

import com.lornetro.qibladirection.models.QuranTrackerModel

/** The user's Quran tracker records as the server keeps them. */
class QuranTrackerResponse {
    var quranTrackerList: ArrayList<QuranTrackerModel> = ArrayList()
}
