/*
 * Lists topics in a RecyclerView and lets the user narrow them with a text filter. topicList holds
 * the full set and filteredTopicList holds what is shown. setData resets both to the new list, and
 * the Filter rebuilds filteredTopicList from topicList on each query. Each bind opens the injected
 * DBManager and counts the topic's detail rows to show how many verses it has. Clicks report the
 * position and the shown TopicList to OnTopicListener.
 */
package com.lornetro.qibladirection.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.helper.DBManager
import com.lornetro.qibladirection.models.TopicList

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import java.util.Locale

class TopicsAdapter(
    private var topicList: List<TopicList> = mutableListOf(),
    var listener: OnTopicListener
) : RecyclerView.Adapter<TopicsAdapter.MyViewHolder>(), Filterable, KoinComponent {

    val dbManager: DBManager by inject()
    /**
     * Starts as the same list as topicList, so everything is shown until a filter runs.
     */
    private var filteredTopicList: List<TopicList> = topicList

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val query: String = charSequence.toString()
                // An empty query shows the full list again.
                val resultList: List<TopicList> = if (query.isEmpty()) {
                    topicList
                } else {
                    val filteredList: MutableList<TopicList> = java.util.ArrayList()
                    for (topic in topicList) {
                        // Matches the name case-insensitively in the default locale, or matches
                        // the id's digits. For example, query "ab" keeps a topic named "Abraham",
                        // and "12" keeps ids 12 and 112.
                        if (topic.topicName.lowercase(Locale.getDefault())
                                .contains(query.lowercase(Locale.getDefault())) ||
                            topic.id.toString().contains(charSequence)
                        ) {
                            filteredList.add(topic)
                        }
                    }
                    filteredList
                }
                val results = FilterResults()
                results.values = resultList
                return results
            }

            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // Android runs this on the main thread after performFiltering, swapping in the new
                // result and redrawing every row.
                filteredTopicList = filterResults.values as ArrayList<TopicList>
                notifyDataSetChanged()
            }
        }
    }

    inner class MyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val tvSurahTitle: TextView = view.findViewById(R.id.tvTopicName)
        val tvDetailes: TextView = view.findViewById(R.id.tvTopicDetailes)
        val tvCountNum: TextView = view.findViewById(R.id.tvCountNum)

        init {
            view.setOnClickListener {
                // Uses the current adapter position, so it reads filteredTopicList as it stands at
                // the moment of the click.
                listener.onTopicClicked(
                    adapterPosition,
                    filteredTopicList[adapterPosition]
                )
            }
        }
    }

    interface OnTopicListener {
        fun onTopicClicked(position: Int, topicModel: TopicList)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_search_topic_item, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
        val topicList = filteredTopicList[position]
        dbManager.open()
        // The row's verse count is the size of the detail list fetched for this topic's id.
        val lstTopic = dbManager.getTopicDetailList(topicList.id)
        viewHolder.tvSurahTitle.text = topicList.topicName
        viewHolder.tvDetailes.text = "${lstTopic.size} Verses"

        viewHolder.tvCountNum.text = (position + 1).toString()
        // Replaces the listener set in MyViewHolder's init, so clicks report the position and item
        // captured at bind time.
        viewHolder.itemView.setOnClickListener {
            listener.onTopicClicked(position, topicList)
        }
    }

    override fun getItemCount(): Int {
        return filteredTopicList.size
    }

    fun setData(paraList1: ArrayList<TopicList>) {
        this.topicList = paraList1
        this.filteredTopicList = topicList
        notifyDataSetChanged()
    }

}
