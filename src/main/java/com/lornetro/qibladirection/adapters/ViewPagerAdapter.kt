/*
 * Supplies the two pages of a ViewPager2 for one of several screens, chosen by screenType. Type 2
 * pairs CalanderFragment with EventFragment, and type 3 pairs PrayersFragment with
 * MinePrayersFragment. Type 1, or any other value, pairs topic search with Quran search. Page 0 is
 * the first fragment of each pair and every other position is the second.
 */
package com.lornetro.qibladirection.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lornetro.qibladirection.fragments.CalanderFragment
import com.lornetro.qibladirection.fragments.EventFragment
import com.lornetro.qibladirection.fragments.MinePrayersFragment
import com.lornetro.qibladirection.fragments.PrayersFragment
import com.lornetro.qibladirection.fragments.SearchQuranFragment
import com.lornetro.qibladirection.fragments.SearchTopicFragment

class ViewPagerAdapter(
    fragmentActivity: FragmentActivity,
    var screenType: Int = 1
) : FragmentStateAdapter(fragmentActivity) {

    /**
     * Takes screenType as a parameter that shadows the property, so a caller can ask for any
     * screen's page; for example, getItem(1, 2) gives an EventFragment.
     */
    fun getItem(position: Int, screenType: Int): Fragment {
        return when (screenType) {
            1 -> {
                if (position == 0) {
                    SearchTopicFragment.newInstance("", "")
                } else {
                    SearchQuranFragment.newInstance("", "")
                }
            }
            2 -> {
                when (position) {
                    0 -> {
                        CalanderFragment.newInstance()
                    }

                    else -> EventFragment.newInstance("", "")
                }
            }

            3 -> {
                if (position == 0) {
                    PrayersFragment.newInstance("", "")
                } else {
                    MinePrayersFragment.newInstance("", "")
                }
            }
            else -> {
                if (position == 0) {
                    SearchTopicFragment.newInstance("", "")
                } else {
                    SearchQuranFragment.newInstance("", "")
                }
            }
        }
    }

    companion object {
        private const val NUM_PAGES = 2
    }

    /**
     * Reads the screenType property when ViewPager2 asks for a page, so a change to it takes
     * effect only for pages created after the change.
     */
    override fun createFragment(position: Int): Fragment {

        return when (screenType) {
            1 -> {
                if (position == 0) {
                    SearchTopicFragment.newInstance("", "")
                } else {
                    SearchQuranFragment.newInstance("", "")
                }
            }
            2 -> {
                when (position) {
                    0 -> CalanderFragment.newInstance()

                    else -> EventFragment.newInstance("", "")
                }
            }

            3 -> {
                if (position == 0) {
                    PrayersFragment.newInstance("", "")
                } else {
                    MinePrayersFragment.newInstance("", "")
                }
            }

            else -> {
                if (position == 0) {
                    SearchTopicFragment.newInstance("", "")
                } else {
                    SearchQuranFragment.newInstance("", "")
                }
            }
        }
    }

    /**
     * Always two pages, so position is only ever 0 or 1 here.
     */
    override fun getItemCount(): Int = NUM_PAGES

}
