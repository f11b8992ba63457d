/*
 * Turns a tapped dial position into a dial number and applies it to the fragment. Positions 6 and
 * above go to the premium screen instead, unless the user has already purchased.
 */
package com.lornetro.qibladirection.fragments

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.lornetro.qibladirection.activities.PremiumScreenActivity
import com.lornetro.qibladirection.adsutils.isAlreadyPurchased
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener

class CompasssFragmentItemClickListener(
    private val act: FragmentActivity,
    private val fragment: CompasssFragment,
) : SimpleClickListener {
    override fun onItemClicked(position: Int) {
        if (position >= 6 && !act.isAlreadyPurchased()) {
            fragment.startActivity(Intent(act, PremiumScreenActivity::class.java))
            return
        }
        fragment.compasDailValue = position
        // The dial number is the position plus one, so 0 gives 1 and 10 gives 11; a position of 11
        // or more wraps to 1.
        if (fragment.compasDailValue < 11) {
            fragment.compasDailValue++
        } else {
            fragment.compasDailValue = 1
        }
        fragment.setDial(fragment.compasDailValue)
    }
}
