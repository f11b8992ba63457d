package com.lornetro.qibladirection.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R

/** Shown once, after salah tracking is switched on: start tracking prayers now, or later. */
class FirstOptionsActivity : BaseClass() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_options)
        findViewById<View>(R.id.btnStartTracking).setOnClickListener {
            startActivity(Intent(this, SalahTracker::class.java))
            finish()
        }
        findViewById<View>(R.id.btnLater).setOnClickListener { finish() }
    }
}
