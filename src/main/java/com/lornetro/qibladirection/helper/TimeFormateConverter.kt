package com.lornetro.qibladirection.helper

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/** Converts between "h:mm am" (the prayer time form) and "HH:mm"; null when the text does not parse. */
object TimeFormateConverter {

    fun convertTime12To24(time: String): String? = convert(time, "h:mm a", "HH:mm")

    fun convertTime24To12(time: String): String? = convert(time, "H:m", "h:mm a")?.lowercase(Locale.ENGLISH)

    private fun convert(time: String, from: String, to: String): String? = try {
        SimpleDateFormat(to, Locale.ENGLISH).format(SimpleDateFormat(from, Locale.ENGLISH).parse(time.trim())!!)
    } catch (e: ParseException) {
        null
    }
}
