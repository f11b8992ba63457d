/*
 * Searches topic verses as the user types. Each edit of the search box trims the text and, if any
 * is left, asks QuranViewModel for matching verses, which fill results and the adapter. Click
 * positions index into results, so it must stay in step with what the adapter shows. A click opens
 * QuranReadActivity at that verse, flagged as coming from a topic.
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
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.QuranReadActivity
import com.lornetro.qibladirection.adapters.QuranSearchAdapter
import com.lornetro.qibladirection.callbacklistener.ItemClickListener
import com.lornetro.qibladirection.helper.TopicModel
import com.lornetro.qibladirection.viewmodels.QuranViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Second page of SearchQuranActivity: the verses of the topics a typed word names
 * (DBManager.getSearchList); a verse opens QuranReadActivity.
 */
class SearchQuranFragment : Fragment(), ItemClickListener {
    private val quranViewModel: QuranViewModel by viewModel()
    /**
     * The adapter is built lazily on first use in onViewCreated, with the fragment as its click
     * listener.
     */
    private val adapter by lazy { QuranSearchAdapter(this) }
    /**
     * search and onItemClick share this list, and the positions the adapter reports index into it.
     */
    private val results = ArrayList<TopicModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search_quran, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.rvSearchQuran).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SearchQuranFragment.adapter
        }
        view.findViewById<EditText>(R.id.etSearchQuran).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // This runs on every edit, so each keystroke starts a new search.
                search(view, s.toString().trim())
            }
        })
    }

    private fun search(view: View, word: String) {
        // The list is cleared first, so an empty word leaves no results.
        results.clear()
        if (word.isNotEmpty()) results.addAll(quranViewModel.searchTopicList(word))
        adapter.setData(results)
        // The note shows only when a word was typed and nothing was found. An empty box shows
        // neither results nor the note.
        view.findViewById<TextView>(R.id.tvNoVerses).visibility =
            if (word.isNotEmpty() && results.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onItemClick(position: Int, type: Int) {
        val verse = results[position]
        val intent = Intent(requireContext(), QuranReadActivity::class.java)
        intent.putExtra("surah_no", verse.surahNo)
        // The reader's rows: surahs 1 and 9 have no separate bismillah row.
        intent.putExtra("ayah_no", if (verse.surahNo == 1 || verse.surahNo == 9) verse.versesNo - 1 else verse.versesNo)
        // istopic tells the reader that it was opened from a topic verse.
        intent.putExtra("istopic", true)
        startActivity(intent)
    }

    /**
     * Long clicks do nothing.
     */
    override fun onLongClick(type: Int, pos: Int) {}

    companion object {
        /**
         * Both parameters are ignored.
         */
        fun newInstance(param1: String, param2: String) = SearchQuranFragment()
    }
}
