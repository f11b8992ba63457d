/*
 * Binds a row showing one dua. For a DuaModel it sets the Arabic text in the injected Arabic
 * typeface and sets the English translation. It then wires click handlers on views that may be
 * absent from the layout. The read icon loads every dua of the same category from DuaDbManager and
 * finds this dua's index with loadPosition. The view-all views build an Intent for DuasActivity.
 * No Intent is started here; each goes to clickListener, and sharing goes through Util.
 */
package com.lornetro.qibladirection.viewholders

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.DuaDetails
import com.lornetro.qibladirection.activities.DuasActivity
import com.lornetro.qibladirection.adsutils.disableMultiClick
import com.lornetro.qibladirection.callbacklistener.MainItemClickListener
import com.lornetro.qibladirection.database.DuaDbManager
import com.lornetro.qibladirection.helper.FontManager
import com.lornetro.qibladirection.models.DuaModel
import com.lornetro.qibladirection.utilities.Util
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DuaViewHolder (var view: View, var clickListener: MainItemClickListener) :
    RecyclerView.ViewHolder(view), KoinComponent {
    /**
     * Koin's inject is lazy, so the database manager is first resolved when a read click runs, not
     * when the row binds.
     */
    val duaDbManager by inject<DuaDbManager>()

    val fontManager by inject<FontManager>()
    fun bindData(data: Any?, possition : Int) {

        // Any other type, or null, changes nothing, so the views keep whatever text and listeners
        // an earlier bind set.
        if(data is DuaModel){
            val context = view.context
            val dua = data.duaArabic
            val duaTranslation = data.duaEnglish
            view.findViewById<TextView>(R.id.tvDua).typeface = fontManager.faceArabic3
            view.findViewById<TextView>(R.id.tvDua).text = dua
            view.findViewById<TextView>(R.id.tvDuaTranslation).text = duaTranslation
            view.findViewById<ImageView>(R.id.ivRead)?.setOnClickListener{
                // The list is loaded when the icon is clicked, not at bind time, so it reflects
                // the database at that moment.
                val mylist = duaDbManager.loadAllDuasRecord(data.category)
                var duaPosition = loadPosition(data.id, mylist)

                val intent = Intent(it.context, DuaDetails::class.java)
                val bundle = Bundle()
                bundle.putSerializable("dualist", mylist)
                bundle.putInt("duaPos", duaPosition)
                bundle.putBoolean("isfrommain",true)
                // The category is read from the entry at duaPosition, which is the first entry
                // when no id matched.
                bundle.putString("duaCategory",  mylist[duaPosition].category)
                intent.putExtras(bundle)
                clickListener.onItemClicked(intent)
            }
            view.findViewById<TextView>(R.id.tvReadAll)?.setOnClickListener{
                // Read-all replays the icon's click, so both open the same detail screen; if
                // ivRead is missing, the safe call does nothing.
                view.findViewById<ImageView>(R.id.ivRead)?.performClick()

            }
            view.findViewById<TextView>(R.id.tvViewAll)?.setOnClickListener {
                view.findViewById<TextView>(R.id.tvViewAll)?.context?.let { it1 ->
                    val intent = Intent(it1, DuasActivity::class.java)
                    clickListener.onItemClicked(intent)
                }

            }
            view.findViewById<ImageView>(R.id.ivViewAll)?.setOnClickListener {
                disableMultiClick(context , it , 2000) // 2 Seconds

                view.findViewById<TextView>(R.id.tvViewAll)?.performClick()

            }

            //Share Functionality
            val shareMsg = "Dua of the Day" + "\n\n" + " " + dua + "\n" + "\n" + duaTranslation
            // shareMsg is built at bind time, so each listener shares the texts of the dua bound
            // when it was set.
            view.findViewById<ImageView>(R.id.ivShare)?.setOnClickListener {
                disableMultiClick(context , it , 2000) // 2 Seconds

                with(Util) { context.shareMessage(
                    "Dua shared from: ${context.resources.getString(R.string.app_name)} App",
                    shareMsg
                ) }
            }
        }
    }

    // Index of the last dua with the given id, or 0 if none matches
    private fun loadPosition(id: String, catlist: ArrayList<DuaModel>): Int {

        var bookPosition = 0
        for ((count, value) in catlist.withIndex()) {
            // No break, so later matches overwrite earlier ones: ids [a, b, a] searched for a give
            // 2.
            if (id == value.id) {
                bookPosition = count
            }
        }

        return bookPosition
    }
}
