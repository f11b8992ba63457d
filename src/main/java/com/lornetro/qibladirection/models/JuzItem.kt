package com.lornetro.qibladirection.models

/** A juz (or stop sign) row: the Arabic/Urdu title first, then the English one. */
class JuzItem(var arabicTitle: String, var engTitle: String)
