/*
 * Lists every Quran topic, loaded once from QuranViewModel when the view is created, and narrows
 * the list through the adapter's filter as the user types. Clicking a topic passes its id and name
 * to TopicDetailList. The adapter is local to onViewCreated and captured by the text watcher, so
 * each new view gets a new adapter and a freshly loaded list.
 */
package com.lornetro.qibladirection.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.TopicDetailList
import com.lornetro.qibladirection.adapters.TopicsAdapter
import com.lornetro.qibladirection.models.TopicList
import com.lornetro.qibladirection.viewmodels.QuranViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/** First page of SearchQuranActivity: the Quran topics, filtered by the search box; a topic opens TopicDetailList. */
class SearchTopicFragment : Fragment(), TopicsAdapter.OnTopicListener {
    private val quranViewModel: QuranViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search_topic, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The loaded topics are copied into a new ArrayList before they go to the adapter.
        val adapter = TopicsAdapter(ArrayList(quranViewModel.loadSearchList()), this)
        view.findViewById<RecyclerView>(R.id.rvTopics).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        view.findViewById<EditText>(R.id.etSearchTopic).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each edit refilters with the trimmed text, and the adapter decides what counts
                // as a match.
                adapter.filter.filter(s.toString().trim())
            }
        })
    }

    /**
     * The position is unused because the topic's own id is sent. A filtered list's positions
     * therefore do not matter.
     */
    override fun onTopicClicked(position: Int, topicModel: TopicList) {
        val intent = Intent(requireContext(), TopicDetailList::class.java)
        intent.putExtra("topic_id", topicModel.id)
        intent.putExtra("title", topicModel.topicName)
        startActivity(intent)
    }

    companion object {
        /**
         * Both parameters are ignored.
         */
        fun newInstance(param1: String, param2: String) = SearchTopicFragment()
    }
}
