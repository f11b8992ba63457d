package com.lornetro.qibladirection.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.helper.XMLParser

/**
 * Ayat al-Kursi (2:255) in the ten phrases the recitation is timed by, Arabic with its translation,
 * read from the bundled Quran text. The row being recited is highlighted.
 */
class AyatulKursiAdapter(context: Context, private val listener: SimpleClickListener) :
    RecyclerView.Adapter<AyatulKursiAdapter.AyahHolder>() {

    private var selectedPosition = 0
    private val highlight = ContextCompat.getColor(context, R.color.colorPrimary)

    init {
        // A phrase ends at a pause mark (Arabic) or at a full stop / ", and" (English); the opening
        // "Allah, there is no god but Him" is a phrase of its own.
        ayahArray = phrases(read(context, R.xml.quran_uthmani), Regex("(?<=[\u06D6-\u06DB]) "), 5)
        ayahTranslation = phrases(read(context, R.xml.english_translation), Regex("(?<=[.?]) |(?<=,) (?=and )"), 8)
    }

    inner class AyahHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvArabic: TextView = view.findViewById(R.id.tvAyahArabic)
        val tvTranslation: TextView = view.findViewById(R.id.tvAyahTranslation)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AyahHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_ayatul_kursi_item, parent, false)
    )

    override fun onBindViewHolder(holder: AyahHolder, position: Int) {
        holder.tvArabic.text = ayahArray[position]
        holder.tvTranslation.text = ayahTranslation[position]
        holder.tvArabic.setTextColor(if (position == selectedPosition) highlight else android.graphics.Color.BLACK)
        holder.itemView.setOnClickListener { listener.onItemClicked(position) }
    }

    override fun getItemCount() = ayahArray.size

    fun updateSelectedView(position: Int) {
        selectedPosition = position
    }

    companion object {
        var ayahArray: Array<String> = arrayOf()
        var ayahTranslation: Array<String> = arrayOf()

        private fun read(context: Context, xml: Int) = context.resources.getXml(xml).use { XMLParser.getTranslatedAyaList(it, 2, "") }[255]

        private fun phrases(ayah: String, ends: Regex, openingWords: Int): Array<String> {
            val parts = ayah.split(ends).toMutableList()
            val words = parts[0].split(" ")
            parts[0] = words.drop(openingWords).joinToString(" ")
            parts.add(0, words.take(openingWords).joinToString(" "))
            return parts.toTypedArray()
        }
    }
}
