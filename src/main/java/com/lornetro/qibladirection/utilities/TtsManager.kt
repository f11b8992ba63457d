/*
 * Wraps one Android TextToSpeech engine, created with the object, that speaks text at rate 0.7 in
 * English or in a requested language. Engine start-up completes asynchronously, and its callback
 * sets initsuccess, which gates setLangAndSpeakOut and stopTTS; the other methods check only that
 * the engine object exists. shutTTS releases the engine but leaves the reference set.
 */
package com.lornetro.qibladirection.utilities

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.widget.Toast
import java.util.Locale

class TtsManager(private val context: Context) {
    private var textToSpeech: TextToSpeech? = null
    private var initsuccess = false

    init {
        initTextToSpech()
    }

    private fun initTextToSpech() {
        try {
            // The callback runs after construction returns, and only a SUCCESS status sets
            // initsuccess.
            textToSpeech = TextToSpeech(context) { status ->
                if (status == TextToSpeech.SUCCESS) {
                    try {
                        initsuccess = true
                        textToSpeech!!.language = Locale.ENGLISH
                        textToSpeech!!.setSpeechRate(0.7f)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isLanguageSupported(lanName: String?): Boolean {
        val lan = Locale(lanName)
        // Any result other than LANG_NOT_SUPPORTED counts as supported, including
        // LANG_MISSING_DATA.
        return textToSpeech!!.isLanguageAvailable(lan) != TextToSpeech.LANG_NOT_SUPPORTED
    }

    fun speakOut(txt: String?) {
        if (textToSpeech != null) {
            // Stopping first cuts off any speech in progress so the new text starts at once.
            textToSpeech!!.stop()
            textToSpeech!!.speak(txt, TextToSpeech.QUEUE_FLUSH, null)
        }
    }

    fun setLangAndSpeakOut(lan: String, txt: String?) {
        if (textToSpeech != null && initsuccess) {
            val newlan = Locale(lan)
            // The language is changed on every call and stays at the last requested locale for
            // later speakOut calls.
            val result = textToSpeech!!.setLanguage(newlan)
            textToSpeech!!.setSpeechRate(0.7f)
            // For example, a locale whose voice data is not installed returns LANG_MISSING_DATA
            // and shows a toast instead of speaking.
            if (result == TextToSpeech.LANG_NOT_SUPPORTED || result == TextToSpeech.LANG_MISSING_DATA) {
                if (context != null) {
                    Toast.makeText(context, "Audio not available", Toast.LENGTH_SHORT).show()
                }
            } else {
                textToSpeech!!.speak(txt, TextToSpeech.QUEUE_FLUSH, null, null)
            }
        }
    }

    fun stopTTS() {
        if (textToSpeech != null && initsuccess) {
            if (textToSpeech!!.isSpeaking) {
                textToSpeech!!.stop()
            }
        }
    }

    fun shutTTS() {
        if (textToSpeech != null) {
            textToSpeech!!.stop()
            textToSpeech!!.shutdown()
        }
    }

    fun setTextToSpeechListner(utteranceProgressListener: UtteranceProgressListener?) {
        if (textToSpeech != null) {
            textToSpeech!!.setOnUtteranceProgressListener(utteranceProgressListener)
        }
    }
}
