/*
 * Shows bookmarked verses as a RecyclerView list. Each row gives the surah name, its Arabic name,
 * a running number and a verse/juz line. The juz for each row is looked up during binding through
 * the Koin-injected JuzDataManager. Taps on a row and on its delete icon are passed back to
 * FavoriteClickListener as adapter positions. After construction, the list only grows through
 * setData.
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
import com.lornetro.qibladirection.database.JuzDataManager
import com.lornetro.qibladirection.repositories.BookmarksListModel

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FavoriteSurahAdapter(
    private val facoriteList: ArrayList<BookmarksListModel> = arrayListOf(),
    var itemClickListener: FavoriteClickListener,
) : RecyclerView.Adapter<FavoriteSurahAdapter.ViewHolder>(), KoinComponent {
    /**
     * Koin resolves this lazily on first access, so the lookup happens the first time a row is
     * bound, not when the adapter is created.
     */
    val juzDataManager: JuzDataManager by inject()

    /**
     * Both callbacks receive an adapter position, not a bookmark, so the receiver must index into
     * the same list order this adapter holds.
     */
    interface FavoriteClickListener {
        fun onItemClicked(position: Int)
        fun onItemDeleteClicked(position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val ivDelete: ImageView = view.findViewById(R.id.ivDeleteFav)
        val tvSurahTitle: TextView = view.findViewById(R.id.tvSurahTitleFav)
        val tvDetailes: TextView = view.findViewById(R.id.tvDetailesFav)
        val tvCountNum: TextView = view.findViewById(R.id.tvCountNumFav)
        val tvArabicTitle: TextView = view.findViewById(R.id.tvArabicTitleFav)


    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.row_favorite_item, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        val context = viewHolder.tvCountNum.context
        val arabicNames = context.resources.getStringArray(R.array.surahNamesArabic)
        context.resources.getStringArray(R.array.eng_sign_detail)
        context.resources.getStringArray(R.array.urdu_sign_detail)
        context.resources.getStringArray(R.array.revealedPlaces)

        var mSurahName = facoriteList[position].getsurahName()
        val mAyahNo: Int = facoriteList[position].ayahNo
        // The lambda captures the position from bind time; if items move without a rebind, the
        // reported index can refer to a different bookmark.
        viewHolder.ivDelete.setOnClickListener {
            itemClickListener.onItemDeleteClicked(position)
        }

        // Each row binding triggers one lookup, using this bookmark's surah number and its stored
        // ayah number.
        val juzModel = juzDataManager.getJuzNumber(facoriteList[position].getsurahNo(), mAyahNo)



        // Every bookmarked surah/ayah pair must map to a juz, because a null result throws here
        // and stops the binding.
        val mjuzId = juzModel!!.paraId
        val ayahId = facoriteList[position].ayahNo
        // Surahs 1 and 9 are shown with the verse number shifted by one
        if(facoriteList[position].getsurahNo() != 9 && facoriteList[position].getsurahNo() != 1) {
            viewHolder.tvDetailes.text = "${context.getString(R.string.verse)}$ayahId, ${context.getString(R.string.juz)}${mjuzId}"
        }else {
            // For example, ayahNo 3 displays as verse 4 in surah 1 or 9, but as verse 3 in surah
            // 2.
            viewHolder.tvDetailes.text = "${context.getString(R.string.verse)}${ayahId+1}, ${context.getString(R.string.juz)}${mjuzId}"
        }
        viewHolder.tvSurahTitle.text = mSurahName
        viewHolder.tvCountNum.text = (position + 1).toString()
        // Surah numbers are 1-based and the array is 0-based, so surah 2 reads index 1; a surah
        // number outside 1..array size throws.
        viewHolder.tvArabicTitle.text =
            arabicNames.get(facoriteList[position].getsurahNo() - 1)

        viewHolder.itemView.setOnClickListener {
            itemClickListener.onItemClicked(position)
        }
    }

    override fun getItemCount(): Int {
        return facoriteList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(paraList1: ArrayList<BookmarksListModel>) {
        // New items are added after the ones already held instead of replacing them, and the whole
        // list is then rebound.
        facoriteList.addAll(paraList1)
        notifyDataSetChanged()
    }


}
