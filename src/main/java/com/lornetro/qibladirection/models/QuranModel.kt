package com.lornetro.qibladirection.models

/** A surah in the Quran index. */
class QuranModel(
    var engSurahName: String,
    var arabicSurahName: String,
    var surahSize: Int,
    var placeOfRevelation: String,
    var paraIndex: Int
)
