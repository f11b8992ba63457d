package com.lornetro.qibladirection.models

import java.io.Serializable

/** One dua of a category; passed to the details screen inside a Serializable list. */
class DuaModel(
    var id: String,
    var category: String,
    var duaArabic: String,
    var duaEnglish: String,
    var reference: String,
    var additionalInfo: String,
    var audioName: String
) : Serializable
