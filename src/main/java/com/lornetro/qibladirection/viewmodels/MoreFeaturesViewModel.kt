/*
 * Supplies the item lists for the more-features grid and the dua screens, plus the ads-removed
 * check. The features list is built from a string array, pairing each name with the icon at the
 * same index. The two dua lists use one shared icon and differ only in their labels. One holds the
 * categories as displayed; the other holds the names used to query the duas table, in grid order.
 */
package com.lornetro.qibladirection.viewmodels

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import com.lornetro.qibladirection.MoreFeaturemodel
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.repositories.DataRepository

class MoreFeaturesViewModel(var repository: DataRepository, var application: Application) : ViewModel() {

    /** The grid of MoreFeatureActivity; the order is the one its itemClicked maps (0..17). */
    fun addingMoreFeatures(context: Context): ArrayList<MoreFeaturemodel> {
        val names = context.resources.getStringArray(R.array.more_features_names)
        val icons = intArrayOf(
            R.drawable.ic_feature_quran_tracker, R.drawable.ic_feature_search_quran, R.drawable.ic_feature_community,
            R.drawable.ic_feature_salah_tracker, R.drawable.ic_feature_qibla_map, R.drawable.ic_feature_tasbeeh,
            R.drawable.ic_feature_quran_academy, R.drawable.ic_feature_calendar, R.drawable.ic_feature_surahs,
            R.drawable.ic_feature_hajj_umrah, R.drawable.ic_feature_greetings, R.drawable.ic_feature_ayatul_kursi,
            R.drawable.ic_feature_names, R.drawable.ic_feature_duas, R.drawable.ic_feature_qibla,
            R.drawable.ic_feature_quran, R.drawable.ic_feature_salah, R.drawable.ic_feature_notifications
        )
        // Names and icons are paired by index, so the string array can hold at most 18 entries. A
        // longer array throws an index-out-of-bounds error, and a shorter one leaves the trailing
        // icons unused.
        return ArrayList(names.indices.map { MoreFeaturemodel(names[it], icons[it]) })
    }

    /** The dua grid as shown: the 14 categories and "40 Rabbanas" last (position 14). */
    fun addingDuasCats(context: Context): ArrayList<MoreFeaturemodel> =
        ArrayList(context.resources.getStringArray(R.array.dua_categories).map { MoreFeaturemodel(it, R.drawable.ic_dua_category) })

    /** The category names as stored in the duas table, by grid position (0..13). */
    fun addingDuasCat(context: Context): ArrayList<MoreFeaturemodel> = ArrayList(
        listOf(
            "Morning and Evening", "Sleeping and Waking", "Food and Drink", "Home", "Mosque", "Ablution", "Prayer",
            "Travel", "Clothing", "Forgiveness", "Distress and Anxiety", "Parents and Family", "Protection", "Knowledge"
        ).map { MoreFeaturemodel(it, R.drawable.ic_dua_category) }
    )

    /**
     * Once a billing state has been posted it decides; until then, the stored premium flag
     * decides.
     */
    fun isAutoAdsRemoved(): Boolean = repository.isAutoAdsRemoved().value ?: repository.isPremiumUser()
}
