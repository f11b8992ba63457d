/*
 * Serves the Quran screens by holding a title and a juz subtitle as LiveData. It forwards
 * first-open and second-open flags to the surah preferences. Search and topic queries go to the
 * repository, with null entries dropped. Ad-removal status falls back to premium status when the
 * repository's flag holds no value.
 */
package com.lornetro.qibladirection.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lornetro.qibladirection.MediaPlayerManager
import com.lornetro.qibladirection.database.JuzDataManager
import com.lornetro.qibladirection.database.QuranDbManager
import com.lornetro.qibladirection.helper.FontManager
import com.lornetro.qibladirection.helper.TopicModel
import com.lornetro.qibladirection.models.TopicList
import com.lornetro.qibladirection.prefrences.SurhaPrefrences
import com.lornetro.qibladirection.repositories.DataRepository
import com.lornetro.qibladirection.utilities.DataManager

class QuranViewModel(
    var repository: DataRepository,
    var surahPrefrences: SurhaPrefrences,
    var juzDataManager: JuzDataManager,
    var fontManager: FontManager,
    var quranDbManager: QuranDbManager,
    var dataManager: DataManager,
    val mediaPlayerManager: MediaPlayerManager
) : ViewModel() {

    var title: MutableLiveData<String>
    /**
     * Set to the same object as title in init, but exposed read-only, so observers see every write
     * made to title.
     */
    val toolbarTitile: LiveData<String>
    var subTitle: MutableLiveData<Int>
    /**
     * Set to the same object as subTitle in init. Because it is mutable, a write through either
     * name reaches both.
     */
    var toolbarsubTitle: MutableLiveData<Int>

    fun updateSubTitle(juzNo: Int) {
        // LiveData's value setter must be called on the main thread.
        subTitle.value = juzNo
    }


    fun isFirstTimeQuranOpen(): Boolean {
        return surahPrefrences.isFirstTimeQuranOpen()
    }

    fun setFirstTimeQuranOpen(status: Boolean) {
        surahPrefrences.setFirstTimeQuranOpen(status)
    }


    fun isSecondTimeQuranOpen(): Boolean {
        return surahPrefrences.isSecondTimeQuranOpen()
    }

    fun setSecondTimeQuranOpen(status: Boolean) {
        surahPrefrences.setSecondTimeQuranOpen(status)
    }

    fun isPremiumUser(): Boolean {
        return repository.isPremiumUser()
    }

    fun isAutoAdsRemoved(): Boolean {
        // A null value means no flag has been stored yet, so premium status is used instead.
        var autoAdsFlag = repository.isAutoAdsRemoved().value
        if (autoAdsFlag == null) {
            autoAdsFlag = repository.isPremiumUser()
        }
        return autoAdsFlag
    }


    /**
     * The starting values "Empty" and -1 mean observers get a value as soon as they subscribe.
     */
    init {
        title = MutableLiveData()
        title.value = "Empty";
        toolbarTitile = title

        subTitle = MutableLiveData()
        subTitle.value = -1
        toolbarsubTitle = subTitle
    }

    fun loadSearchList(): List<TopicList> {

        return repository.loadSearchList()
    }

    fun searchTopicList(title: String): List<TopicModel> {

        // filterNotNull turns the repository's results into a list without null items.
        return repository.searchTopicList(title).filterNotNull()
    }

    fun loadTopicDetailList(topicId: Int): List<TopicModel> {

        return repository.loadTopicDetailList(topicId).filterNotNull()
    }
}
