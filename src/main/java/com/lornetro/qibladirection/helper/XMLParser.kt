package com.lornetro.qibladirection.helper

import org.xmlpull.v1.XmlPullParser
import java.util.ArrayList

/**
 * Reads one surah from the bundled Quran XML (res/xml): <quran><sura index="N" [start="A"]><aya>text</aya>...
 */
object XMLParser {

    /**
     * Position 0 is the bismillah, except for surahs 1 and 9 (1 starts with it as its first ayah, 9 has
     * none), so elsewhere position k is ayah k. A sura holding only a part starts at ayah `start`; the
     * ayahs before it stay empty. A surah not in the file gives only the bismillah.
     */
    fun getTranslatedAyaList(parser: XmlPullParser, surahNo: Int, bismillah: String): ArrayList<String> {
        val ayaList = ArrayList<String>()
        if (surahNo != 1 && surahNo != 9) {
            ayaList.add(bismillah)
        }
        var inSurah = false
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && parser.name == "sura") {
                inSurah = parser.getAttributeValue(null, "index")?.toInt() == surahNo
                val start = parser.getAttributeValue(null, "start")?.toInt() ?: 1
                if (inSurah) {
                    for (i in 1 until start) ayaList.add("")
                }
            } else if (inSurah && event == XmlPullParser.START_TAG && parser.name == "aya") {
                ayaList.add(parser.nextText())
            } else if (inSurah && event == XmlPullParser.END_TAG && parser.name == "sura") {
                break
            }
            event = parser.next()
        }
        return ayaList
    }
}
