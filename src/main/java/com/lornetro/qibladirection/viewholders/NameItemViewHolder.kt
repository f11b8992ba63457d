/*
 * Binds a list row that shows one name string in an Arabic typeface and wires its buttons. The
 * read icon and the read text both open the details screen, view-all opens the names list, and the
 * share icon sends the name as a text message. Screen-opening clicks hand their Intent to the
 * MainItemClickListener instead of starting it here. A private helper draws a string into a JPEG
 * in the cache directory and shares that file, working on the IO dispatcher and switching to Main
 * for UI calls.
 */
package com.lornetro.qibladirection.viewholders

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.NamesActivity
import com.lornetro.qibladirection.activities.NamesDetails
import com.lornetro.qibladirection.adsutils.disableMultiClick
import com.lornetro.qibladirection.callbacklistener.MainItemClickListener
import com.lornetro.qibladirection.helper.FontManager
import com.lornetro.qibladirection.prefrences.QiblaPrefrences
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.Util

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.core.component.KoinComponent

import kotlin.LazyThreadSafetyMode

class NameItemViewHolder(var view: View, var clickListener: MainItemClickListener) :
    RecyclerView.ViewHolder(view), KoinComponent {
    /**
     * Resolved from Koin once per holder, on first access, and then reused for later binds.
     */
    val fontManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<FontManager>()
    }
    val qiblaPrefrences by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<QiblaPrefrences>()
    }

    fun bindData(data: Any?, position: Int) {
        // For non-String data nothing is set, so a recycled holder keeps the text and listeners
        // from its earlier bind.
        if (data is String) {
            view.findViewById<TextView>(R.id.tvFeatureName)?.typeface =
                fontManager.faceArabic3
            view.findViewById<TextView>(R.id.tvFeatureName).text = data
            // Captured once so each click lambda below uses the row's context.
            val thisShareName = view.context
            view.findViewById<ImageView>(R.id.ivRead).setOnClickListener {
                val intent = Intent(it.context, NamesDetails::class.java)
                // Opens the details screen at the stored random name index (1-based; "pos" is
                // 0-based), not at the bound position.
                intent.putExtra("pos", qiblaPrefrences.randomNameIndex - 1)
                clickListener.onItemClicked(intent)
            }
            view.findViewById<TextView>(R.id.tvRead)?.setOnClickListener {
                thisShareName.disableMultiClick(it, 2000L)
                // Routes the text click through the icon's listener, so both open the same details
                // Intent.
                view.findViewById<ImageView>(R.id.ivRead)?.performClick()
            }
            // Built once per bind and reused for every view-all click.
            val namesActivity: Intent = Intent(thisShareName, NamesActivity::class.java)
            view.findViewById<TextView>(R.id.tvViewAll)?.setOnClickListener {
                clickListener.onItemClicked(namesActivity)
            }
            view.findViewById<ImageView>(R.id.ivShare)?.setOnClickListener {
                thisShareName.disableMultiClick(it, 2000L)
                // with(Util) brings the shareMessage extension into scope; the shared text is the
                // name captured at bind time.
                with(Util) { thisShareName.shareMessage(
                    "ALLAH Name shared from " + thisShareName.resources.getString(R.string.app_name) + ":",
                    "Name Of ALLAH  \n $data"
                ) }
            }
        }
    }

    // Renders the text into a JPEG in the cache directory and shares that file
    private fun shareName(thisShareName: Context, s: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // Any exception from drawing, writing or closing the file goes to the onFailure branch
            // instead of escaping the coroutine.
            kotlin.runCatching {
                val p = Paint(Paint.ANTI_ALIAS_FLAG)
                p.textSize = thisShareName.resources.getDimension(R.dimen._15sdp)
                p.color = ExtFunctions.loadColor(thisShareName, R.color.colorOnPrimary)
                p.textAlign = Paint.Align.CENTER
                // ascent() is negative, so negating it puts the tallest glyph tops at y = 0; e.g.
                // ascent -14 and descent 4 give baseline 14 and height (4 + 14 + 0.5) = 18.
                val baseline = -p.ascent()
                // Adding 0.5 before toInt rounds to the nearest pixel, e.g. 100.3 becomes 100 and
                // 100.6 becomes 101.
                val width = (p.measureText(s) + 0.5f).toInt()
                val height = (p.descent() + baseline + 0.5f).toInt()
                val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(image)
                canvas.drawText(s, 0f, baseline, p)
                val myDir =
                    File(ExtFunctions.cacheFile(thisShareName), "Names.jpg")
                // The file name is fixed, so each share overwrites the previous image.
                val outFile = FileOutputStream(myDir)
                image.compress(Bitmap.CompressFormat.JPEG, 90, outFile)
                outFile.flush()
                outFile.close()
                return@runCatching myDir

            }.onSuccess { result ->
                withContext(Dispatchers.Main)
                {
                    if (result != null) {
                        ExtFunctions.shareFile(
                            thisShareName,
                            "Verse shared from: " + thisShareName.resources.getString(R.string.app_name) + " App",
                            "",
                            result
                        )

                    } else {
                        ExtFunctions.showShortToast(thisShareName, "Unable to share File")
                    }
                }

            }.onFailure { e: Throwable ->
                Log.d(
                    "share_error",
                    " ddd" + e.stackTrace.toString() + " " + e.message.toString()
                )
                withContext(Dispatchers.Main) { ExtFunctions.showShortToast(thisShareName, "Unable to share File") }

            }


        }

    }


}
