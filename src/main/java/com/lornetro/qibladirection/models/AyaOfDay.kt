package com.lornetro.qibladirection.models

/** The verse of the day on the dashboard: the Arabic text and its translation. */
class AyaOfDay(var arabic: String, var translation: String)
