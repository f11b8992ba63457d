package com.lornetro.qibladirection.models

/** A language to choose: its name and its flag drawable. */
class LanguageItem(var title: String, var flag: Int)
