package com.lornetro.qibladirection

import android.content.Context
import android.media.MediaPlayer

/**
 * The app's one shared player holder (a Koin single), handed to DataRepository, QuranViewModel and
 * NinetyNineNameVModel; the screens that play recitation and the names add the calls they make.
 */
class MediaPlayerManager(val context: Context) {
    var mediaPlayer: MediaPlayer? = null
        private set

    /** Plays the audio file at path from the start, replacing what was playing. */
    fun play(path: String, onCompletion: () -> Unit) {
        stop()
        val player = MediaPlayer()
        try {
            player.apply {
                setDataSource(path)
                setOnCompletionListener { onCompletion() }
                prepare()
                start()
            }
            mediaPlayer = player
        } catch (e: Exception) {
            player.release()
        }
    }

    fun isPlaying(): Boolean = mediaPlayer?.isPlaying == true

    fun pause() {
        mediaPlayer?.pause()
    }

    fun resume() {
        mediaPlayer?.start()
    }

    fun seekTo(millis: Int) {
        mediaPlayer?.seekTo(millis)
    }

    fun currentPosition(): Int = mediaPlayer?.currentPosition ?: 0

    fun duration(): Int = mediaPlayer?.duration ?: 0

    fun stop() {
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
