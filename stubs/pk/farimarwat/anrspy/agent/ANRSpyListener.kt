// Stand-in for the ANRSpy library's listener (pk.farimarwat.anrspy), not served here. No watcher runs,
// so nothing ever calls it.
package pk.farimarwat.anrspy.agent

import pk.farimarwat.anrspy.models.MethodModel

interface ANRSpyListener {
    fun onReportAvailable(methodList: List<MethodModel>)
    fun onAnrDetected(details: String, stackTrace: Array<StackTraceElement>, packageMethods: List<String>?)
    fun onAnrStackTrace(stackstrace: Array<StackTraceElement>)
    fun onWait(ms: Long)
}
