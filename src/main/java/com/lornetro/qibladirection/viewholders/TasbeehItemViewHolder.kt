/*
 * Fills one tasbeeh card with its Arabic text and repeat count and wires its start, view-all and
 * share buttons. bindData acts only when data is a TasbeehModel and captures that model in each
 * click handler. The start and view-all taps build intents for TasbeehActivity and TasbeehList and
 * hand them to clickListener rather than starting them here. The share tap sends the Arabic text
 * with its translation through Util.shareMessage. The view-all and share taps first call
 * disableMultiClick with a 2000 ms window.
 */
package com.lornetro.qibladirection.viewholders

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.TasbeehActivity
import com.lornetro.qibladirection.activities.TasbeehList
import com.lornetro.qibladirection.adsutils.disableMultiClick
import com.lornetro.qibladirection.callbacklistener.MainItemClickListener
import com.lornetro.qibladirection.helper.FontManager
import com.lornetro.qibladirection.models.TasbeehModel
import com.lornetro.qibladirection.utilities.Util
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TasbeehItemViewHolder(var view: View, var clickListener: MainItemClickListener) :
    RecyclerView.ViewHolder(view), KoinComponent {

    val fontManager: FontManager by inject()

    fun bindData(data: Any?, position: Int) {
        if (data is TasbeehModel) {
            val context = view.context
            val tasbeehArabic = data.tasbeehArabic
            val translation = data.translation
            // The Arabic typeface comes from the Koin-injected FontManager and is set before the
            // text.
            view.findViewById<TextView>(R.id.tvTasbeeh)?.typeface = fontManager.getFaceArabic3()
            view.findViewById<TextView>(R.id.tvTasbeeh)?.text = tasbeehArabic

            // For example, count 33 with R.string.time reading "times" shows "33 times".
            view.findViewById<TextView>(R.id.tvNumberOfTimes)?.text =
                "${data.count} ${context.getString(R.string.time)}"
            view.findViewById<ImageView>(R.id.ivStartCount)?.setOnClickListener {
                // The icon forwards its tap to the label, so both run the same intent-building
                // handler.
                view.findViewById<TextView>(R.id.tvStartCount).performClick()
            }

            view.findViewById<TextView>(R.id.tvStartCount)?.setOnClickListener {
                val intent = Intent(context, TasbeehActivity::class.java)
                    .putExtra("FormMain", "FormMain")
                // FLAG_ACTIVITY_NEW_TASK is added only here; the view-all intent gets no flags.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("id", data.id)
                // The intent carries the model id under "id", and isTasbeeh is always false from
                // this card.
                intent.putExtra("isTasbeeh", false)
                clickListener.onItemClicked(intent)
            }

            view.findViewById<TextView>(R.id.tvViewAll)?.setOnClickListener {
                disableMultiClick(context, it, 2000L)
                val intent2 = Intent(context, TasbeehList::class.java)
                    .putExtra("FormMain", "FormMain")
                clickListener.onItemClicked(intent2)
            }

            view.findViewById<ImageView>(R.id.ivViewAll)?.setOnClickListener {
                // This call runs before the tap is forwarded to tvViewAll, whose own handler calls
                // disableMultiClick again, so one icon tap runs it twice.
                disableMultiClick(context, it, 2000L)
                view.findViewById<TextView>(R.id.tvViewAll)?.performClick()
            }

            view.findViewById<ImageView>(R.id.ivShare)?.setOnClickListener {
                disableMultiClick(context, it, 2000L)
                // with(Util) brings shareMessage into scope on context; the title names the app,
                // and the body puts the translation on a new line after the Arabic text.
                with(Util) { context.shareMessage(
                    "Tasbeeh shared from ${context.resources.getString(R.string.app_name)}:",
                    "$tasbeehArabic \n $translation"
                ) }
            }
        }

    }
}
