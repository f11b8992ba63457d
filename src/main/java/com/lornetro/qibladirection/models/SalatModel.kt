package com.lornetro.qibladirection.models

/** Per-prayer counts of a salah tracker status. */
class SalatModel {
    var fajar: Int = 0
    var zuhar: Int = 0
    var asar: Int = 0
    var magrib: Int = 0
    var isha: Int = 0
}
