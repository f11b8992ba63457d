/*
 * Shows a list of selectable languages as rows with a flag, a title and a radio-style icon, and
 * keeps one row marked as chosen. The chosen index starts from the stored translation index and is
 * redrawn in bind. On a tap it is saved back to the preferences and the tapped position is passed
 * to the click listener.
 */
package com.lornetro.qibladirection.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.models.LanguageItem
import com.lornetro.qibladirection.prefrences.SurhaPrefrences

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LanguagesAdapter(
    private val languagesList: ArrayList<LanguageItem>,
    var simpleClickListener: SimpleClickListener,
) :
    RecyclerView.Adapter<LanguagesAdapter.SingleViewHolder>(), KoinComponent {
    val surahPrefrences: SurhaPrefrences by inject()
    /**
     * Declared after the injected preferences because property initializers run in declaration
     * order; -1 means no row is marked.
     */
    private var checkedPosition = surahPrefrences.getTranslationIndex()

    inner class SingleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.textView)
        private val imageView: ImageView = itemView.findViewById(R.id.ivCheckBox)
        private val ivFlag: ImageView = itemView.findViewById(R.id.ivFlag)

        @SuppressLint("NotifyDataSetChanged")
        fun bind(languageItem: LanguageItem) {
            // Every row is drawn unfilled except the one whose adapter position equals
            // checkedPosition.
            if (checkedPosition == -1) {
                imageView.setImageResource(R.drawable.ic_option)
            } else {
                if (checkedPosition == adapterPosition) {
                    imageView.setImageResource(R.drawable.ic_option_filled)
                } else {
                    imageView.setImageResource(R.drawable.ic_option)
                }
            }
            textView.text = languageItem.title
            ivFlag.setImageResource(languageItem.flag)
            // The tapped row gets its filled icon directly, while the previously checked row is
            // rebound through notifyItemChanged so bind redraws it unfilled; for example with row
            // 2 checked, tapping row 5 refreshes row 2 and sets checkedPosition to 5.
            itemView.setOnClickListener {
                imageView.setImageResource(R.drawable.ic_option_filled)
                if (checkedPosition != adapterPosition) {
                    notifyItemChanged(checkedPosition)
                    checkedPosition = adapterPosition
                }
                surahPrefrences.setTranslationIndex(adapterPosition)
                simpleClickListener.onItemClicked(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SingleViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.languages_option_item, viewGroup, false)
        return SingleViewHolder(view)
    }

    override fun onBindViewHolder(singleViewHolder: SingleViewHolder, position: Int) {
        singleViewHolder.bind(languagesList[position])
    }

    override fun getItemCount(): Int {
        return languagesList.size
    }

}
