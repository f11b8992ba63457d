/*
 * Loads the names list and a millisecond timing for each name. During construction the init block
 * reads a string array resource of timestamps and converts it into nameTiming. addData pulls the
 * list from the repository's data manager. The ad flag falls back to premium status when it is
 * unset, and two helpers convert between playback position and a 0–100 progress value.
 */
package com.lornetro.qibladirection.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import com.lornetro.qibladirection.MediaPlayerManager
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.models.NamesModel
import com.lornetro.qibladirection.repositories.DataRepository

class NinetyNineNameVModel(
    var repository: DataRepository, var application: Application
) : ViewModel() {


    val requestDownload = 3
    val nameTiming: IntArray
    var currentPosition = -1
    private var delayIndex = 0
    var namesData = ArrayList<NamesModel>()

    fun addData(): ArrayList<NamesModel> {

        // The field is replaced by the data manager's list itself, so namesData and the return
        // value are the same object.
        namesData = repository.dataManager.namesData
        return namesData
    }

    fun isAutoAdsRemoved(): Boolean {
        var autoAdsFlag = repository.isAutoAdsRemoved().value
        // A null value means the repository's flag holds nothing yet, so premium status decides.
        if (autoAdsFlag == null) {
            autoAdsFlag = repository.isPremiumUser()
        }
        return autoAdsFlag
    }

    fun getMpManager(): MediaPlayerManager {
        return repository.mediaPlayerManager
    }


    init {

        val timeArray = application.resources.getStringArray(R.array.allah_name_time)
        nameTiming = convertToMillisMinutes(timeArray)

    }

    // Each entry has the form "minutes:seconds.milliseconds"
    fun convertToMillisMinutes(time: Array<String>): IntArray {
        // Slots start at 0 and are filled only after a successful parse, so a bad entry leaves it
        // and all later entries at 0.
        val arr = IntArray(time.size)
        var i = 0
        try {
            while (i < time.size) {
                // Example: "1:05.250" gives 1 minute, 5 seconds and 250, so 60000 + 5000 + 250 =
                // 65250. The digits after the dot are read as a plain integer.
                val values = time[i].trim { it <= ' ' }.split(":".toRegex()).toTypedArray()
                val minutes = values[0].trim { it <= ' ' }.toInt()
                val seconds = values[1].split("\\.".toRegex()).toTypedArray()
                val second = seconds[0].trim { it <= ' ' }.toInt()
                val millisecond = seconds[1].trim { it <= ' ' }.toInt()
                val milliseconds = minutes * 60 * 1000 + second * 1000 + millisecond
                arr[i] = milliseconds
                i++
            }
        } catch (e: Exception) {
            println("Exception occured at ayat = $i")
        }
        return arr
    }

    fun getProgressPercentage(currentDuration: Long, totalDuration: Long): Int {
        var percentage: Double
        // Both values are cut to whole seconds first. For example, 45500 of 180000 ms gives 45 /
        // 180, which is 25.
        val currentSeconds = currentDuration / 1000
        val totalSeconds = totalDuration / 1000
        percentage = (currentSeconds.toDouble() / totalSeconds) * 100
        return percentage.toInt()
    }


    /**
     * This is the reverse of getProgressPercentage, still in whole seconds. For example, progress
     * 25 of 180000 ms gives 180 s, then 45.0, then 45000.
     */
    fun progressToTimer(progress: Int, totalDuration: Int): Int {
        var currentDuration: Int
        val mDuration = totalDuration / 1000 // to seconds
        currentDuration = (progress.toDouble() / 100 * mDuration).toInt() * 1000 // to
        // milliseconds
        return currentDuration
    }
}
