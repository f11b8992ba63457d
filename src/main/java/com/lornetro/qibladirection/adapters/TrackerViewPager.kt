/*
 * Supplies the three tracker pages of a ViewPager2: week, month and annual. isQuranTracker chooses
 * between the Quran set (WeekFragment, MonthFragment, AnnualFragment) and the S-prefixed set
 * covering the same three periods. Each page gets a new fragment built with empty arguments, and
 * getItem repeats the same choice as createFragment.
 */
package com.lornetro.qibladirection.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lornetro.qibladirection.fragments.AnnualFragment
import com.lornetro.qibladirection.fragments.MonthFragment
import com.lornetro.qibladirection.fragments.SAnnualFragment
import com.lornetro.qibladirection.fragments.SMonthFragment
import com.lornetro.qibladirection.fragments.SWeekFragment
import com.lornetro.qibladirection.fragments.WeekFragment

class TrackerViewPager(
    fragmentActivity: FragmentActivity,
    var isQuranTracker: Boolean = true
) :
    FragmentStateAdapter(fragmentActivity) {

    /**
     * Maps position to fragment exactly as createFragment does; for example, position 1 with
     * isQuranTracker false gives SMonthFragment.
     */
    fun getItem(position: Int): Fragment {
        return if (isQuranTracker) {
            when (position) {
                0 -> {
                    WeekFragment.newInstance("", "")
                }
                1 -> MonthFragment.newInstance("", "")
                2 -> AnnualFragment.newInstance("", "")
                else -> WeekFragment.newInstance("", "")
            }
        } else {
            when (position) {
                0 -> SWeekFragment.newInstance("", "")
                1 -> SMonthFragment.newInstance("", "")
                2 -> SAnnualFragment.newInstance("", "")
                else -> SWeekFragment.newInstance("", "")
            }
        }

    }

    companion object {
        private const val NUM_PAGES = 3
    }

    /**
     * ViewPager2 calls this when a page needs a fragment, and isQuranTracker is read at that
     * moment, so changing it later affects only pages created afterwards.
     */
    override fun createFragment(position: Int): Fragment {

        return if (isQuranTracker) {
            when (position) {
                0 -> {
                    WeekFragment.newInstance("", "")
                }
                1 -> MonthFragment.newInstance("", "")
                2 -> AnnualFragment.newInstance("", "")
                else -> WeekFragment.newInstance("", "")
            }
        } else {
            when (position) {
                0 -> SWeekFragment.newInstance("", "")
                1 -> SMonthFragment.newInstance("", "")
                2 -> SAnnualFragment.newInstance("", "")
                else -> SWeekFragment.newInstance("", "")
            }
        }
    }

    /**
     * Fixed at three, so positions 0 to 2 are the only ones requested and the else branches fall
     * back to the week page.
     */
    override fun getItemCount(): Int = NUM_PAGES

}
