package com.lornetro.qibladirection.models

/** One of the 99 names: Arabic, transliteration and meaning. */
class NamesModel(var arabic: String, var eng: String, var meaning: String)
