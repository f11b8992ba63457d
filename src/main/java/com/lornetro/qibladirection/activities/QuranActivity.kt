/*
 * Builds the surah list and the sajdah list once from resources, then shows one of four adapters
 * in a single RecyclerView depending on the selected tab. showTab swaps the adapter, the search
 * box (shown only on the surah tab) and the empty text. The bookmark tab reloads from the
 * repository each time it is shown, including on resume and after a delete. Clicks from every
 * adapter end in openReader, which passes a surah number and reader row to QuranReadActivity. The
 * companion adsLayout gives QuranAdapter the ad container while this screen exists.
 */
package com.lornetro.qibladirection.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.FavoriteSurahAdapter
import com.lornetro.qibladirection.adapters.JuzAdapter
import com.lornetro.qibladirection.adapters.QuranAdapter
import com.lornetro.qibladirection.adapters.SajdahAdapter
import com.lornetro.qibladirection.helper.DBManager
import com.lornetro.qibladirection.models.JuzItem
import com.lornetro.qibladirection.models.QuranModel
import com.lornetro.qibladirection.repositories.BookmarksListModel
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.viewmodels.QuranViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The Quran index: tabs for the surahs (filtered by the search box), the 30 juz, the sajdah verses
 * and the bookmarks (with delete). A row opens QuranReadActivity at its verse.
 */
class QuranActivity : BaseClass(), QuranAdapter.QuranAdapterListener, JuzAdapter.JuzClickListener,
    SajdahAdapter.SajdahClickListener, FavoriteSurahAdapter.FavoriteClickListener {

    private val quranViewModel by viewModel<QuranViewModel>()
    private val rvQuran by lazy { findViewById<RecyclerView>(R.id.rvQuran) }
    private val etSearch by lazy { findViewById<EditText>(R.id.etSearchSurah) }
    private val tvEmpty by lazy { findViewById<TextView>(R.id.tvEmptyQuran) }
    private val tabs by lazy { findViewById<TabLayout>(R.id.quranTabs) }
    private val surahList = ArrayList<QuranModel>()
    private val sajdahList = ArrayList<BookmarksListModel>()
    private val bookmarks = ArrayList<BookmarksListModel>()
    private lateinit var surahAdapter: QuranAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quran)
        // Set here and cleared in onDestroy, so the static field holds the view only while this
        // screen is alive.
        adsLayout = findViewById<FrameLayout>(R.id.quranAdsLayout)
        val toolbar = findViewById<Toolbar>(R.id.quranToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        quranViewModel.toolbarTitile.observe(this) { supportActionBar?.title = it }
        // The extra, if present, replaces the default title. The observer above applies whatever
        // title the view model publishes.
        quranViewModel.title.value = intent.getStringExtra(Constants.KEY_QURAN_SCREEN_TITLE) ?: getString(R.string.quran)

        val names = resources.getStringArray(R.array.surah_names)
        val arabic = resources.getStringArray(R.array.surahNamesArabic)
        val places = resources.getStringArray(R.array.revealedPlaces)
        val sizes = resources.getIntArray(R.array.surah_sizes)
        for (i in names.indices) {
            // The juz holding each surah's first ayah, or 1 when the lookup returns null.
            val juz = quranViewModel.juzDataManager.getJuzNumber(i + 1, 1)?.paraId ?: 1
            // names, arabic, places and sizes are read at the same index, so these arrays must be
            // parallel and at least as long as names.
            surahList.add(QuranModel(names[i], arabic[i], sizes[i], places[i], juz))
        }
        // Each entry has the form "surah:ayah" and is split into two numbers. For example, "32:15"
        // gives surah 32, ayah 15 and the name names[31]. An entry that isn't two integers throws
        // here.
        resources.getStringArray(R.array.sajdah_verses).forEachIndexed { i, verse ->
            val (surah, ayah) = verse.split(":").map { it.toInt() }
            sajdahList.add(BookmarksListModel(i, names[surah - 1], surah, ayah))
        }
        surahAdapter = QuranAdapter(this, surahList, this)
        rvQuran.layoutManager = LinearLayoutManager(this)

        listOf(R.string.surah, R.string.juz, R.string.sajdah, R.string.bookmarks).forEach {
            tabs.addTab(tabs.newTab().setText(it))
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only the surah adapter is filtered; the search box is hidden on the other tabs.
                surahAdapter.filter.filter(s.toString().trim())
            }
        })
        showTab(0)
    }

    override fun onResume() {
        super.onResume()
        // Bookmarks may have been added in the reader meanwhile.
        if (tabs.selectedTabPosition == 3) showTab(3)
    }

    private fun showTab(position: Int) {
        etSearch.visibility = if (position == 0) View.VISIBLE else View.GONE
        tvEmpty.visibility = View.GONE
        // The surah adapter is the one instance made in onCreate. The juz, sajdah and bookmark
        // adapters are built anew on each visit to their tab.
        rvQuran.adapter = when (position) {
            0 -> surahAdapter
            1 -> {
                val english = resources.getStringArray(R.array.juz_names)
                val arabic = resources.getStringArray(R.array.juz_names_arabic)
                JuzAdapter(english.indices.mapTo(ArrayList()) { JuzItem(arabic[it], english[it]) }, this)
            }
            // Adapters get copies, so the lists the click handlers index into stay separate from
            // the adapters' own lists.
            2 -> SajdahAdapter(ArrayList(sajdahList), this)
            else -> {
                bookmarks.clear()
                bookmarks.addAll(quranViewModel.repository.loadFavouriteSurahList())
                // An empty bookmark list still gets an adapter; the empty text is shown over it.
                if (bookmarks.isEmpty()) tvEmpty.visibility = View.VISIBLE
                FavoriteSurahAdapter(ArrayList(bookmarks), this)
            }
        }
    }

    /** ayahNo is the reader's row: for surahs 1 and 9 (no separate bismillah row) one less than the verse. */
    private fun openReader(surahNo: Int, ayahNo: Int) {
        val intent = Intent(this, QuranReadActivity::class.java)
        intent.putExtra("surah_no", surahNo)
        intent.putExtra("ayah_no", ayahNo)
        startActivity(intent)
    }

    override fun onItemSelected(position: Int, contact: QuranModel) {
        // The row position may come from a filtered list, so the surah number comes from the
        // model's index in the full list. Row 0 opens the surah at its top.
        openReader(surahList.indexOf(contact) + 1, 0)
    }

    override fun onItemClicked(position: Int) {
        when (tabs.selectedTabPosition) {
            // The juz position is 0-based and para_id is 1-based, so tapping position 2 queries
            // para_id 3. The stored ayah is a verse number, so for surahs 1 and 9 it is lowered by
            // one to become the reader's row.
            1 -> DBManager.openBundled(this).use { db ->
                db.rawQuery("SELECT surah_no, ayah_no FROM juz WHERE para_id = ?", arrayOf((position + 1).toString())).use {
                    // If no juz row is found, nothing opens.
                    if (it.moveToFirst()) {
                        val surah = it.getInt(0)
                        openReader(surah, if (surah == 1 || surah == 9) it.getInt(1) - 1 else it.getInt(1))
                    }
                }
            }
            2 -> openReader(sajdahList[position].getsurahNo(), sajdahList[position].ayahNo)
            3 -> openReader(bookmarks[position].getsurahNo(), bookmarks[position].ayahNo)
        }
    }

    override fun onItemDeleteClicked(position: Int) {
        // The bookmark tab is rebuilt from the repository afterwards, so positions match the shown
        // list again.
        quranViewModel.quranDbManager.deleteBookmark(bookmarks[position].id)
        showTab(3)
    }

    override fun onDestroy() {
        adsLayout = null
        super.onDestroy()
    }

    companion object {
        /** The ad container under the list; QuranAdapter hides it while no surah matches the filter. */
        var adsLayout: FrameLayout? = null
    }
}
