package com.lornetro.qibladirection.models

/** A tasbeeh: its text, how many times to say it, and the counts reached. */
class TasbeehModel(
    var id: Int = 0,
    var tasbeehArabic: String = "",
    var tasbeehEng: String = "",
    var translation: String = "",
    var count: Int = 0,
    var total: Int = 0,
    var totalCounterUpto: Int = 0
)
