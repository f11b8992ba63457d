package com.lornetro.qibladirection.helper

/** A verse of a Quran topic: its juz (para), surah and verse numbers. */
class TopicModel(var paraNo: Int, var surahNo: Int, var versesNo: Int)
