package com.lornetro.qibladirection.models

/** A day of Quran reading of a user, stored locally and sent to the server. */
class QuranTrackerModel {
    var user_id: Int = 0
    var surahNo: Int = 0
    var ayahNo: Int = 0
    var verses: Int = 0
    var date: Int = 0
    var month: Int = 0
    var year: Int = 0
}
