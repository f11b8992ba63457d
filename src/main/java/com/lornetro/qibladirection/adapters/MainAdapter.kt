/*
 * Builds the home screen list out of mixed cards, each drawn by its own view holder. setData turns
 * MainItem entries into BaseItem wrappers. Each wrapper's itemType picks the layout in
 * onCreateViewHolder, and its bind casts the holder back to the matching class. So a wrapper's
 * type number and the holder created for that number must stay paired. The list is rebuilt from
 * scratch on each setData call, and the whole adapter is then refreshed.
 */
package com.lornetro.qibladirection.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.MainItemClickListener
import com.lornetro.qibladirection.models.BaseItem
import com.lornetro.qibladirection.models.MainItem
import com.lornetro.qibladirection.viewholders.DataItemViewHolder
import com.lornetro.qibladirection.viewholders.DuaViewHolder
import com.lornetro.qibladirection.viewholders.NameItemViewHolder
import com.lornetro.qibladirection.viewholders.SalahItemViewHolder
import com.lornetro.qibladirection.viewholders.SearchViewHolder
import com.lornetro.qibladirection.viewholders.TasbeehItemViewHolder
import com.lornetro.qibladirection.viewholders.VersViewHolder

import java.util.HashMap

import org.koin.core.component.KoinComponent

class MainAdapter(private var context: Context, var clickListener: MainItemClickListener,var listener:SalahAdapter.OnItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {
    var periority = 0
    var list: ArrayList<BaseItem> = ArrayList()
    /**
     * These view type numbers are repeated as literals in the wrapper classes below, and setData
     * compares MainItem.type against them, so changing one means changing both places.
     */
    private val TYPE_SALAH_ITEM = 3
    private val TYPE_TASBEEH_ITEM = 4
    private val TYPE_NAME_ITEM = 5
    private val TYPE_DUA_ITEM = 6
    private val TYPE_VERS_ITEM = 7
    private val TYPE_SEARCH_ITEM = 8
    private val TYPE_DATA_ITEM = 1
    private val adsMap = HashMap<Int, Any>()


    /**
     * Inflates the row layout for the view type reported by getItemViewType; any number outside
     * the listed ones falls back to the same data row as type 1.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_DATA_ITEM -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_data_item, parent, false)
                DataItemViewHolder(view, clickListener)
            }
            TYPE_SALAH_ITEM -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_salah_itemlist, parent, false)
                // Only this holder is given the context and the salah listener from the
                // constructor.
                SalahItemViewHolder(context, view, clickListener,listener)
            }
            TYPE_TASBEEH_ITEM -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_tasbeeh_item, parent, false)
                TasbeehItemViewHolder(view, clickListener)
            }
            TYPE_NAME_ITEM -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_name_itemlist, parent, false)
                NameItemViewHolder(view, clickListener)
            }
            TYPE_DUA_ITEM -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_dua_item, parent, false)
                DuaViewHolder(view, clickListener)
            }

            TYPE_VERS_ITEM -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_verse_item, parent, false)
                VersViewHolder(view, clickListener)
            }
            TYPE_SEARCH_ITEM -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_search_item, parent, false)
                SearchViewHolder(view, clickListener)
            }

            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_data_item, parent, false)
                DataItemViewHolder(view, clickListener)
            }
        }
    }



    /**
     * Binding is delegated to the wrapper at that position, which casts the holder; this holds
     * because getItemViewType reads the same wrapper, so the holder was created for its type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        list[position].bind(holder, position)
    }

    override fun getItemViewType(position: Int): Int {
        return list[position].itemType()
    }

    override fun getItemCount(): Int {
        // Logs the size each time getItemCount is called.
        Log.d("noofitems", list.size.toString())
        return list.size
    }

    /**
     * Replaces the whole list: index 0 always becomes the salah card whatever its type, and each
     * later entry is wrapped by its type, with any unlisted type such as 1 or 3 becoming a data
     * row. Example: types [3, 5, 9] give SalahItem, NameItem, DataItem.
     */
    fun setData(translationList: ArrayList<MainItem>) {
        list.clear()
        // Each entry is wrapped inside a try, so an exception while building one wrapper leaves
        // that entry out and the loop carries on with the rest.
        translationList.forEachIndexed { i, _ ->
            try {
                if (i == 0) {//salahCard on first position always
                    list.add(SalahItem(translationList[i].item))
                    Log.d("CustomAdapter2", "Salah Data ${translationList[i].item}")
                } else {
                    when (translationList[i].type) {
                        TYPE_TASBEEH_ITEM -> {
                            list.add(TasbeehItem(translationList[i].item))
                        }
                        TYPE_NAME_ITEM -> {
                            list.add(NameItem(translationList[i].item))
                        }
                        TYPE_DUA_ITEM -> {
                            list.add(DuaItem(translationList[i].item))
                        }
                        TYPE_VERS_ITEM -> {
                            list.add(VersItem(translationList[i].item))
                        }
                        TYPE_SEARCH_ITEM -> {
                            list.add(SearchItem(translationList[i].item))
                        }
                        else -> {
                            list.add(DataItem(translationList[i].item))
                        }
                    }
                }

            } catch (e: Exception) {
            }
        }
        // A full refresh follows, since the list contents may differ at every position.
        notifyDataSetChanged()
    }


    //list items which need to added into recyclers list
    private class SalahItem(var dataItem: Any?):BaseItem() {
            /**
             * Type 3 matches TYPE_SALAH_ITEM, so onCreateViewHolder makes a SalahItemViewHolder
             * that bind can cast to.
             */
            override fun itemType():Int = 3
            override fun bind(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as SalahItemViewHolder).bindData(dataItem, position)
            }
    }

    private class SearchItem(var dataItem: Any?):BaseItem() {
            /**
             * Type 8 pairs with TYPE_SEARCH_ITEM and the search row holder.
             */
            override fun itemType():Int = 8
            override fun bind(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as SearchViewHolder).bindData(dataItem, position)
            }
    }

    private class TasbeehItem(var nativeAd: Any?):BaseItem() {
            /**
             * Type 4 pairs with TYPE_TASBEEH_ITEM; the field holds whatever item setData passed
             * in.
             */
            override fun itemType(): Int = 4

            override fun bind(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as TasbeehItemViewHolder).bindData(nativeAd, position)
            }
    }

    private class NameItem(var item: Any?):BaseItem() {
            /**
             * Type 5 pairs with TYPE_NAME_ITEM and the name row holder.
             */
            override fun itemType(): Int = 5
            override fun bind(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as NameItemViewHolder).bindData(item, position)
            }
    }

    private class DuaItem(var nativeAd: Any?):BaseItem() {
            /**
             * Type 6 pairs with TYPE_DUA_ITEM and the dua row holder.
             */
            override fun itemType(): Int = 6
            override fun bind(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as DuaViewHolder).bindData(nativeAd, position)
            }
    }

    private class VersItem(var nativeAd: Any?):BaseItem() {
            /**
             * Type 7 pairs with TYPE_VERS_ITEM and the verse row holder.
             */
            override fun itemType(): Int = 7
            override fun bind(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as VersViewHolder).bindData(nativeAd, position)
            }
    }

    /**
     * Unlike the other wrappers this one is public and takes a non-null value, and its type 1 is
     * also the fallback layout in onCreateViewHolder.
     */
    class DataItem(var favoriteTable: Any):BaseItem() {
            override fun itemType(): Int = 1

            override fun bind(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as DataItemViewHolder).bindData(favoriteTable, position)
            }
        }





}
