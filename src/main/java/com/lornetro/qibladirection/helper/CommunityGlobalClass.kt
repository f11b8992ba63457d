package com.lornetro.qibladirection.helper

import com.lornetro.qibladirection.fragments.CalanderFragment

/** The Hijri calendar grid on screen, so the converter dialog of HijriCalender can move it. */
object CommunityGlobalClass {
    var mCalenderFragment: CalanderFragment? = null
}
