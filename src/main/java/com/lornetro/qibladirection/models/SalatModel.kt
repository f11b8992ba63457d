package com.lornetro.qibladirection.models

/**
 * Per-prayer values of the salah tracker: counts of a status, or one day's statuses
 * (0 not marked, 1 prayed late, 2 prayed) of a user, as stored and sent to the server.
 */
class SalatModel {
    var user_id: Int = 0
    var date: Int = 0
    var month: Int = 0
    var year: Int = 0
    var fajar: Int = 0
    var zuhar: Int = 0
    var asar: Int = 0
    var magrib: Int = 0
    var isha: Int = 0
}
