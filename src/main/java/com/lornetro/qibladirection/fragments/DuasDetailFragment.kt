/*
 * Shows one dua passed in the fragment's arguments: the Arabic text in FontManager's faceArabic3,
 * then the transliteration and translation that the view model gives for that dua. A text the view
 * model returns as null is hidden rather than shown blank.
 */
package com.lornetro.qibladirection.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lornetro.qibladirection.DuaDetailsViewModel
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.DuaDetails
import com.lornetro.qibladirection.helper.FontManager
import com.lornetro.qibladirection.models.DuaModel
import org.koin.android.ext.android.inject

/** One page of DuaDetails: the dua in Arabic, its transliteration and translation. */
class DuasDetailFragment : Fragment() {
    private val viewmodel: DuaDetailsViewModel by inject()
    private val fontManager: FontManager by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_dua_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The arguments must hold a DuaModel under EXTRA_DUA_DATA_OBJ. requireArguments throws if
        // there are none, and the cast fails on anything else.
        val dua = requireArguments().getSerializable(DuaDetails.EXTRA_DUA_DATA_OBJ) as DuaModel
        view.findViewById<TextView>(R.id.tvDuaArabic).apply {
            typeface = fontManager.faceArabic3
            text = dua.duaArabic
        }
        show(view.findViewById(R.id.tvDuaTransliteration), viewmodel.transliteration(dua))
        show(view.findViewById(R.id.tvDuaTranslation), viewmodel.translation(dua))
    }

    private fun show(textView: TextView, text: String?) {
        // GONE also gives up the view's space, so the remaining texts close up.
        textView.visibility = if (text == null) View.GONE else View.VISIBLE
        textView.text = text
    }
}
