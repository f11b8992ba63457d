package com.lornetro.qibladirection.callbacklistener

/** The salah screen's alarms: re-read the saved alarms, and switch on the alarm of a row. */
interface AlarmLister {
    fun chkAlarms()
    fun onMoveNext(index: Int)
}
