/*
 * Fills one Quran topic card with its name and verse count, and turns taps on it into intents
 * passed to clickListener. bindData acts only when data is a TopicList; for any other value,
 * including null, the views keep whatever they showed before. Read taps build a TopicDetailList
 * intent for that topic, and view-all taps build a SearchQuranActivity intent.
 */
package com.lornetro.qibladirection.viewholders

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.SearchQuranActivity
import com.lornetro.qibladirection.activities.TopicDetailList
import com.lornetro.qibladirection.callbacklistener.MainItemClickListener
import com.lornetro.qibladirection.models.TopicList
import com.lornetro.qibladirection.viewmodels.MainViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SearchViewHolder(var view: View, var clickListener: MainItemClickListener) :
    RecyclerView.ViewHolder(view), KoinComponent {
    val mainViewModel: MainViewModel by inject()
    fun bindData(data: Any?, position: Int) {
        if (data is TopicList) {
            view.findViewById<TextView>(R.id.tvSearchedAyah)?.text = data.topicName
            // For example, versesCount 7 displays "Verse: 7".
            view.findViewById<TextView>(R.id.tvNumverOfVerses)?.text =
                "Verse: " + data.versesCount.toString()

            view.findViewById<ImageView>(R.id.ivRead)?.setOnClickListener {
                // The intent carries the topic name under "title" and its id under "topic_id";
                // this holder never starts it, the listener decides.
                val intent = Intent(view.context, TopicDetailList::class.java)
                intent.putExtra("title", data.topicName)
                intent.putExtra("topic_id", data.id)
                clickListener.onItemClicked(intent)
            }


            // The label re-clicks the icon so both share one handler; if ivRead is absent, the
            // label does nothing.
            view.findViewById<TextView>(R.id.tvRead)?.setOnClickListener {
                view.findViewById<ImageView>(R.id.ivRead)?.performClick()
            }



            view.findViewById<TextView>(R.id.tvViewAll)?.setOnClickListener {
                val intent2 = Intent(view.context, SearchQuranActivity::class.java)
                clickListener.onItemClicked(intent2)
            }

            // The icon forwards to the view-all label in the same way the read label forwards to
            // its icon.
            view.findViewById<ImageView>(R.id.ivViewAll)?.setOnClickListener {
                view.findViewById<TextView>(R.id.tvViewAll)?.performClick()
            }
        }


    }
}
