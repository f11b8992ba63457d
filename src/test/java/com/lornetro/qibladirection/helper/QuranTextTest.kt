/*
 * Reads a surah's ayah list from packaged Quran XML resources through XMLParser and checks texts
 * and positions. Index 0 holds the marker passed as the third argument, so ayah n sits at index n.
 */
package com.lornetro.qibladirection.helper

import android.app.Application
import com.lornetro.qibladirection.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuranTextTest {
    private val res = RuntimeEnvironment.getApplication().resources

    /**
     * "B" is the marker string that the parser puts at index 0 of each list.
     */
    private fun read(xml: Int, surah: Int) = XMLParser.getTranslatedAyaList(res.getXml(xml), surah, "B")

    @Test
    fun yaSinAyahFiveInArabicAndEnglish() {
        val arabic = read(R.xml.quran_uthmani, 36)
        // With the marker at index 0, 84 entries means indexes 1 to 83 hold the ayahs.
        assertEquals(84, arabic.size)
        assertEquals("B", arabic[0])
        assertEquals("تَنزِيلَ ٱلۡعَزِيزِ ٱلرَّحِيمِ", arabic[5])
        assertEquals("[This is] a revelation of the Exalted in Might, the Merciful", read(R.xml.english_translation, 36)[5])
        // Translations the package lacks point at the English one.
        assertEquals(read(R.xml.english_translation, 18), read(R.xml.eng_translation_pickthal, 18))
    }

    @Test
    fun fatihahHasNoExtraBismillahAndAyatulKursiKeepsItsNumbers() {
        // In surah 1, index 1 already holds the praise ayah, so no separate bismillah entry is
        // added ahead of it.
        assertEquals("[All] praise is [due] to Allah, Lord of the worlds", read(R.xml.english_translation, 1)[1])
        val baqarah = read(R.xml.english_translation, 2)
        // Index 255 must begin Ayat al-Kursi, so the entry matches its ayah number.
        assertEquals(258, baqarah.size)
        assertEquals("", baqarah[254])
        assertEquals(true, baqarah[255].startsWith("Allah - there is no deity except Him"))
    }
}
