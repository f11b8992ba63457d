/*
 * Shows a dialog whose autocomplete field lists every city row from DBManager as "column 1, column
 * 2". On OK, setCity splits the text at its last comma into city and country and looks the pair up
 * again. On a match, it passes columns 1 to 4 and a time-zone id cut from column 5 to the
 * listener. With no match it shows a toast and leaves the dialog open.
 */
package com.lornetro.qibladirection.ramazanModule

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.Toast
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.helper.DBManager

/**
 * Manual city entry for the Ramadan timetable: "city, country" is looked up in the city database
 * and reported to the listener with its coordinates and time zone id.
 */
class ManulDialog(context: Context, val activity: Activity?, val listner: OnLocationSetListner?) : Dialog(context) {

    private val dbManager = DBManager(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_manual_location)
        val etCity = findViewById<AutoCompleteTextView>(R.id.etCity)
        val cities = ArrayList<String>()
        // use closes the cursor after reading. The ", " join is the form that setCity splits back
        // apart.
        dbManager.open().getAllCities().use { c -> while (c.moveToNext()) cities.add(c.getString(1) + ", " + c.getString(2)) }
        // Suggestions appear after the first typed character.
        etCity.threshold = 1
        etCity.setAdapter(ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, cities))
        findViewById<Button>(R.id.btnOk).setOnClickListener { setCity(etCity.text.toString()) }
        findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }
    }

    /** "Springfield, Illinois, USA" is city "Springfield, Illinois" in country "USA". */
    fun setCity(text: String) {
        val parts = text.split(",").map { it.trim() }
        // Only the last part is the country. Text with no comma gives an empty city and the whole
        // text as the country.
        val city = parts.dropLast(1).joinToString(", ")
        val country = parts.last()
        dbManager.open().getCityInfo(country, city).use { c ->
            if (!c.moveToFirst()) {
                Toast.makeText(context, context.getString(R.string.please_provide_correct_city), Toast.LENGTH_SHORT).show()
                // This returns before dismiss(), so the dialog stays open for correction. use
                // still closes the cursor.
                return
            }
            val timeZone = c.getString(5)
            listner?.onLocationSet(
                c.getString(1), c.getString(2), c.getString(3).toDouble(), c.getString(4).toDouble(),
                timeZone.substring(1, timeZone.indexOf(")"))
            )
        }
        dismiss()
    }
}
