/*
 * Binds the verse-of-the-day card in a RecyclerView: the Arabic text in an injected Arabic
 * typeface, its translation, and the read and share actions. Reading does not start an activity
 * here; it builds an intent for the reader and hands it to the click listener. Koin supplies the
 * font manager and the preferences lazily, on first use.
 */
package com.lornetro.qibladirection.viewholders

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.QuranReadActivity
import com.lornetro.qibladirection.adsutils.disableMultiClick
import com.lornetro.qibladirection.callbacklistener.MainItemClickListener
import com.lornetro.qibladirection.helper.FontManager
import com.lornetro.qibladirection.models.AyaOfDay
import com.lornetro.qibladirection.prefrences.QiblaPrefrences
import com.lornetro.qibladirection.utilities.Util
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Verse of the day card: an ayah of surah 36 (Ya-Sin) with its translation. */
class VersViewHolder(var view: View, var clickListener: MainItemClickListener) :
    RecyclerView.ViewHolder(view), KoinComponent {
    val fontManager: FontManager by inject()
    val qiblaPrefrences: QiblaPrefrences by inject()

    fun bindData(data: Any?, position: Int) {
        // Any other data type leaves the views untouched, so a recycled holder keeps its previous
        // content.
        if (data is AyaOfDay) {
            val context = view.context
            view.findViewById<TextView>(R.id.tvVerse)?.typeface = fontManager.faceArabic3
            view.findViewById<TextView>(R.id.tvVerse)?.text = data.arabic
            view.findViewById<TextView>(R.id.tvVerseTranslation)?.text = data.translation
            view.findViewById<ImageView>(R.id.ivRead)?.setOnClickListener {
                // MainActivity picks the ayah from surah 36 by the stored daily index.
                val intent = Intent(it.context, QuranReadActivity::class.java)
                intent.putExtra("surah_no", 36)
                // The index is read when the user taps, not when the card is bound, so a daily
                // index changed after binding is still picked up.
                intent.putExtra("ayah_no", qiblaPrefrences.dailyRandomIndex)
                clickListener.onItemClicked(intent)
            }
            view.findViewById<TextView>(R.id.tvRead)?.setOnClickListener {
                // The text label forwards its tap to the icon, so both go through one handler.
                view.findViewById<ImageView>(R.id.ivRead)?.performClick()
            }
            view.findViewById<ImageView>(R.id.ivShare)?.setOnClickListener {
                disableMultiClick(context, it, 2000L)
                with(Util) {
                    // shareMessage is an extension in Util and can only be reached inside
                    // with(Util). It gets a line with the app's name and a body in which the
                    // Arabic text and the translation are separated by blank lines.
                    context.shareMessage(
                        "Verse shared from: ${context.resources.getString(R.string.app_name)} App",
                        "Verse of the Day\n\n${data.arabic}\n\n${data.translation}"
                    )
                }
            }
        }
    }
}
