/*
 * Shows the about screen with a toolbar whose up arrow goes back. It fills the version line from
 * the installed package and opens ContactUsActvity from the contact button.
 */
package com.lornetro.qibladirection.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R

/** About the app (drawer "About us"): name, version, a short description and the contact form. */
class AboutUs : BaseClass() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        val toolbar = findViewById<Toolbar>(R.id.toolbarAbout)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.about_us)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The version is read at runtime from the installed package, so it follows the build
        // rather than a fixed string.
        findViewById<TextView>(R.id.tvVersion).text =
            getString(R.string.version_fmt, packageManager.getPackageInfo(packageName, 0).versionName)
        findViewById<Button>(R.id.btnContactUs).setOnClickListener {
            startActivity(Intent(this, ContactUsActvity::class.java))
        }
    }
}
